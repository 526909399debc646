/*
 * Logs each focus change on a view of an HTML in-app engine, with the view's id, its new focus
 * state and the id of the focused view, and changes nothing else.
 */
package app.inapp.view;

import android.view.View;

import app.logger.Logger2;

public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final HtmlInAppViewEngine engine;

    public FocusChangeListener(HtmlInAppViewEngine engine) {
        this.engine = engine;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        HtmlInAppViewEngine host = this.engine;
        Logger2.log(host.sdkInstance.logConfig, 0, null, null, new FocusChangeLogMessage(host, view, hasFocus), 7);
    }
}
