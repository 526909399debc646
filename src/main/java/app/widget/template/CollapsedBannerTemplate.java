/*
 * Rebuilds a collapsed template from an existing one's type, layout style and cards, and adds a
 * header-enabled flag. toString() prints the base template text followed by the flag.
 */
package app.widget.template;

import java.util.ArrayList;

import templates.CollapsedTemplate;

public final class CollapsedBannerTemplate extends CollapsedTemplate {
    public final boolean isHeaderEnabled;

    public CollapsedBannerTemplate(CollapsedTemplate template, boolean isHeaderEnabled) {
        super((String) template.type, (LayoutStyle) template.layoutStyle, (ArrayList) template.cards, 1);
        this.isHeaderEnabled = isHeaderEnabled;
    }

    @Override
    public final String toString() {
        return "CollapsedBannerTemplate(" + "template=" + super.toString() + ", isHeaderEnabled=" + this.isHeaderEnabled + ')';
    }
}
