/*
 * Makes a view able to take keyboard focus and gives it focus. It then passes the view, with its
 * payload, context, layout and SDK instance, to InAppViewUtilsKt.setKeyListener. The work runs
 * only when invoke is called, and invoke returns Kotlin's Unit.
 */
package app.inapp.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import functions.Action;
import app.inapp.model.PayloadInfo;
import kotlin.Unit;
import app.model.SdkInstance;

public final class FocusRequestTask implements Action {
    public final View view;
    public final Context context;
    public final SdkInstance sdkInstance;
    public final RelativeLayout layout;
    public final PayloadInfo payload;

    public FocusRequestTask(PayloadInfo payload, Context context, View view, RelativeLayout relativeLayout, SdkInstance sdkInstance) {
        this.view = view;
        this.context = context;
        this.sdkInstance = sdkInstance;
        this.layout = relativeLayout;
        this.payload = payload;
    }

    @Override
    public final Object invoke() {
        View view = this.view;
        // Both focusable flags are set before requestFocus, because Android refuses focus to a
        // view that is not focusable and, in touch mode, to one that is not focusable in touch
        // mode.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InAppViewUtilsKt.setKeyListener(this.payload, this.context, view, this.layout, this.sdkInstance);
        return Unit.INSTANCE;
    }
}
