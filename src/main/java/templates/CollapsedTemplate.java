package templates;

/**
 * The collapsed view of a rich template: its [type], the layout's style and its cards. [kind]
 * tells the template kinds apart (1: a banner).
 */
public class CollapsedTemplate {
    public final Object type;
    public final Object layoutStyle;
    public final Object cards;
    public final int kind;

    public CollapsedTemplate(Object type, Object layoutStyle, Object cards, int kind) {
        this.type = type;
        this.layoutStyle = layoutStyle;
        this.cards = cards;
        this.kind = kind;
    }

    @Override
    public String toString() {
        return "CollapsedTemplate(type=" + this.type + ", layoutStyle=" + this.layoutStyle + ", cards=" + this.cards + ')';
    }
}
