/*
 * Extends the widget property holder with a chronometer's duration, expiry and display format, and
 * toString() prints all three followed by the base holder.
 */
package app.widget.template;

import org.json.JSONObject;

import app.compat.bridge.ProviderHolder;

public final class ChronometerProperties extends ProviderHolder {
    public final long duration;
    public final long expiry;
    public final String format;

    public ChronometerProperties(long duration, long expiry, String format, ProviderHolder widgetProperties) {
        // Only the value held by widgetProperties is passed up; if that value is not a JSONObject,
        // the cast throws.
        super((JSONObject) widgetProperties.value);
        this.duration = duration;
        this.expiry = expiry;
        this.format = format;
    }

    @Override
    public final String toString() {
        return "ChronometerProperties(" + "duration='" + this.duration + "', expiry=" + this.expiry + ", format=" + this.format + ", widgetProperties=" + super.toString() + ')';
    }
}
