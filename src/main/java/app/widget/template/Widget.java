package app.widget.template;

import org.json.JSONArray;

import styles.Style;

/**
 * One widget of a template card: its [id], its [type] (text, image, button, ...), its [content]
 * (text or image URL), its style and the actions a click runs.
 */
public class Widget {
    public final String type;
    public final int id;
    public final String content;
    public final Style style;
    public final JSONArray actions;

    public Widget(String type, int id, String content, Style style, JSONArray actions) {
        this.type = type;
        this.id = id;
        this.content = content;
        this.style = style;
        this.actions = actions;
    }

    /** A copy of [widget], for the subclasses that add properties to it. */
    public Widget(Widget widget) {
        this(widget.type, widget.id, widget.content, widget.style, widget.actions);
    }

    @Override
    public String toString() {
        return "Widget(type='" + this.type + "', id=" + this.id + ", content='" + this.content + "', style=" + this.style + ", actions=" + this.actions + ')';
    }
}
