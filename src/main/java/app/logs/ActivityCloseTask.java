package app.logs;

import android.app.Activity;

import functions.Action;
import kotlin.Unit;

/**
 * Only case 0 leaves the activity alone. Every other index calls finish() and returns
 * UnitValue.instance, so invoking twice calls finish() twice.
 */
public final class ActivityCloseTask implements Action {
    public final int caseIndex;
    public final Activity activity;

    public ActivityCloseTask(Activity activity, int caseIndex) {
        this.caseIndex = caseIndex;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                return "Core_CouponCodeHandler showDialogIfRequired() :  Activity " + this.activity.getClass().getName() + " is excluded from showing coupon dialog";
            default:
                this.activity.finish();
                return Unit.INSTANCE;
        }
    }
}
