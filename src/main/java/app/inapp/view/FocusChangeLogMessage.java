/*
 * Builds the focus-change log text for an HTML in-app view. The view's ids and its focus are read
 * only when invoke runs, not when the object is created.
 */
package app.inapp.view;

import android.view.View;

import functions.Action;

public final class FocusChangeLogMessage implements Action {
    public final HtmlInAppViewEngine engine;
    public final View view;
    public final boolean hasFocus;

    public FocusChangeLogMessage(HtmlInAppViewEngine engine, View view, boolean flag) {
        this.engine = engine;
        this.view = view;
        this.hasFocus = flag;
    }

    @Override
    public final Object invoke() {
        StringBuilder builder = new StringBuilder().append(this.engine.tag).append(" handleBackPress(): " +
                "onFocusChanged() : id: ").
                append(this.view.getId()).
                append(" hasFocus:").
                append(this.hasFocus).
                append(" focusId: ");
        // findFocus returns this view or a descendant that holds focus, or null. A null is
        // appended as the word null, so view 12 with focus elsewhere gives id: 12 hasFocus:false
        // focusId: null.
        View focusedView = this.view.findFocus();
        return builder.append(focusedView != null ? Integer.valueOf(focusedView.getId()) : null).toString();
    }
}
