/*
 * Adds a chronometer text color to a base style; toString() prints the color and then the base
 * style.
 */
package app.widget.template;

import styles.Style;

public final class ChronometerStyle extends Style {
    public final String textColor;

    public ChronometerStyle(String textColor) {
        super("", 1);
        this.textColor = textColor;
    }

    @Override
    public final String toString() {
        return "ChronometerStyle(textColor=" + this.textColor + ", style=" + super.toString() + ')';
    }
}
