/*
 * Builds one of two log messages ending in the fromOnResume flag. Kind 0 casts the target to
 * ReferrerHandler and prints only the flag, while any other kind casts it to Activity and adds its
 * fully qualified class name. A target of the wrong type throws ClassCastException in invoke.
 */
package app.trigger;

import android.app.Activity;

import app.compat.bridge.ReferrerHandler;

import functions.Action;

public final class RegisterActivityLogSupplier implements Action {
    public final Object target;
    public final int kind;
    public final boolean fromOnResume;

    public RegisterActivityLogSupplier(Object target, boolean fromOnResume, int kind) {
        this.kind = kind;
        this.target = target;
        this.fromOnResume = fromOnResume;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                ((ReferrerHandler) this.target).getClass();
                return "TriggerEvaluator_2.1.0_Evaluator hasCampaignSecondaryPathExpired() : " + this.fromOnResume;
            default:
                return "InApp_9.3.0_InAppModuleManager registerActivity() : " + ((Activity) this.target).getClass().getName() + ", fromOnResume: " + this.fromOnResume;
        }
    }
}
