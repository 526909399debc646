/*
 * Returns one of two fixed messages on invoke() once the held ActionHandler passes a null check.
 * caseIndex 0 gives the not-a-navigation-action text. Every other value gives the bare
 * onActionPerformed prefix, which ends in a colon and a space with nothing after it.
 */
package app.dravetor;

import functions.Action;

/** Builds a push action log message lazily; {@code caseIndex} selects which message. */
public final class PushNavigationLogSupplier implements Action {
    public final int caseIndex;
    public final ActionHandler target;
    public PushNavigationLogSupplier(ActionHandler target, int caseIndex) {
        this.caseIndex = caseIndex;
        this.target = target;
    }
    @Override
    public Object invoke() {
        switch (caseIndex) {
            case 0: {
                ActionHandler _this = target;
                // The result is discarded; a null handler throws NullPointerException here, before
                // any text is built.
                _this.getClass();
                StringBuilder sb = new StringBuilder();
                sb.append("PushBase_9.2.2_ActionHandler navigationAction() : Not a navigation action");
                return sb.toString();
            }
            default: {
                ActionHandler _this_2 = target;
                _this_2.getClass();
                StringBuilder sb_2 = new StringBuilder();
                sb_2.append("PushBase_9.2.2_ActionHandler onActionPerformed() : ");
                return sb_2.toString();
            }
        }
    }
}
