/*
 * Rebuilds a rich push template from an existing one's type, layout style, cards and config, and
 * adds a header-enabled flag that toString() prints last.
 */
package app.widget.template;

import java.util.List;

public final class ExpandedBannerTemplate extends RichPushTemplate {
    public final boolean isHeaderEnabled;

    public ExpandedBannerTemplate(RichPushTemplate template, boolean isHeaderEnabled) {
        super(template.type, template.layoutStyle, (List) template.cards, template.config);
        this.isHeaderEnabled = isHeaderEnabled;
    }

    @Override
    public final String toString() {
        return "ExpandedBannerTemplate(" + "template=" + super.toString() + ", isHeaderEnabled=" + this.isHeaderEnabled + ')';
    }
}
