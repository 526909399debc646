package styles;

/**
 * The style of a template part: its background colour ("" when none is set). [kind] tells the
 * styled part apart (1: a layout or widget).
 */
public class Style {
    private final String backgroundColor;
    public final int kind;

    public Style(String backgroundColor, int kind) {
        this.backgroundColor = backgroundColor;
        this.kind = kind;
    }

    public String getBackgroundColor() {
        return this.backgroundColor;
    }

    @Override
    public String toString() {
        return "Style(backgroundColor='" + getBackgroundColor() + "')";
    }
}
