package app.widget.template;

import org.json.JSONArray;
import org.json.JSONObject;

import styles.Style;
import templates.CollapsedTemplate;
import text.content.TextContent;

/**
 * A rich-push template as the payload gives it: its name, the text and actions shown when no
 * template view can be built, its collapsed and expanded views, the accent colour, whether the
 * large icon shows, the header style and the action run on dismissal.
 */
public class Template {
    public final String templateName;
    public final TextContent defaultText;
    public final JSONArray defaultAction;
    public final CollapsedTemplate collapsedTemplate;
    public final RichPushTemplate expandedTemplate;
    public final String assetColor;
    public final boolean showLargeIcon;
    public final Style headerStyle;
    public final JSONObject dismissAction;

    public Template(String templateName, TextContent defaultText, JSONArray defaultAction,
                    CollapsedTemplate collapsedTemplate, RichPushTemplate expandedTemplate, String assetColor,
                    boolean showLargeIcon, Style headerStyle, JSONObject dismissAction) {
        this.templateName = templateName;
        this.defaultText = defaultText;
        this.defaultAction = defaultAction;
        this.collapsedTemplate = collapsedTemplate;
        this.expandedTemplate = expandedTemplate;
        this.assetColor = assetColor;
        this.showLargeIcon = showLargeIcon;
        this.headerStyle = headerStyle;
        this.dismissAction = dismissAction;
    }

    @Override
    public String toString() {
        return "Template(templateName='" + this.templateName + "', defaultText=" + this.defaultText + ", defaultAction=" + this.defaultAction
                + ", collapsedTemplate=" + this.collapsedTemplate + ", expandedTemplate=" + this.expandedTemplate + ", assetColor='" + this.assetColor
                + "', showLargeIcon=" + this.showLargeIcon + ", headerStyle=" + this.headerStyle + ", dismissAction=" + this.dismissAction + ')';
    }
}
