/*
 * Extends a widget built from an existing one with chronometer properties; toString() prints the
 * base widget, then the properties.
 */
package app.widget.template;

public final class ChronometerWidget extends Widget {
    public final ChronometerProperties properties;

    public ChronometerWidget(Widget widget, ChronometerProperties properties) {
        super(widget);
        this.properties = properties;
    }

    @Override
    public final String toString() {
        return "ChronometerWidget(" + "widget= " + super.toString() + ",properties= " + this.properties + ")";
    }
}
