/*
 * Builds a template from nine fields of an existing one, passing them to the base constructor in
 * the same order. It attaches timer properties, which toString() prints after the base template
 * text.
 */
package app.widget.template;

public final class TimerTemplate extends Template {
    public final TimerProperties timerProperties;

    public TimerTemplate(Template template, TimerProperties timerProperties) {
        super(template.templateName, template.defaultText, template.defaultAction, template.collapsedTemplate, template.expandedTemplate, template.assetColor, template.showLargeIcon, template.headerStyle, template.dismissAction);
        this.timerProperties = timerProperties;
    }

    @Override
    public final String toString() {
        return "Template(" + "template=" + super.toString() + "timerProperties=" + this.timerProperties + ")";
    }
}
