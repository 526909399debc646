/*
 * Extends a widget built from an existing one with progress bar properties; toString() prints the
 * base widget, then the properties.
 */
package app.widget.template;

public final class ProgressbarWidget extends Widget {
    public final ProgressbarProperties properties;

    public ProgressbarWidget(Widget widget, ProgressbarProperties properties) {
        super(widget);
        this.properties = properties;
    }

    @Override
    public final String toString() {
        return "ProgressbarWidget(" + "widget= " + super.toString() + ",properties= " + this.properties + ")";
    }
}
