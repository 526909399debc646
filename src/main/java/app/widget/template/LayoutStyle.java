/*
 * Holds a layout background color and passes the same string to the base style.
 * getBackgroundColor() returns this class's own field.
 */
package app.widget.template;

import styles.Style;

public final class LayoutStyle extends Style {
    public final String backgroundColor;

    public LayoutStyle(String backgroundColor) {
        super(backgroundColor, 1);
        this.backgroundColor = backgroundColor;
    }

    @Override
    public final String getBackgroundColor() {
        return this.backgroundColor;
    }

    @Override
    public final String toString() {
        return "LayoutStyle(" + "backgroundColor='" + this.backgroundColor + "')";
    }
}
