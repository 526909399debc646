/*
 * Extends the widget property holder with a progress bar's duration and expiry. Only the JSON
 * object from the given properties is kept, and toString() prints both values and then the base
 * holder.
 */
package app.widget.template;

import org.json.JSONObject;

import app.compat.bridge.ProviderHolder;

public final class ProgressbarProperties extends ProviderHolder {
    public final long duration;
    public final long expiry;

    public ProgressbarProperties(long duration, long expiry, ProviderHolder widgetProperties) {
        super((JSONObject) widgetProperties.value);
        this.duration = duration;
        this.expiry = expiry;
    }

    @Override
    public final String toString() {
        return "ProgressbarProperties(" + "duration=" + this.duration + ", expiry=" + this.expiry + ", widgetProperties=" + super.toString() + ')';
    }
}
