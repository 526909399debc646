/*
 * Returns one of two fixed messages for the push ActionHandler on invoke(). The handler is held
 * only for a null check. caseIndex 0 selects the no-suitable-action text, and any other value
 * selects the invalid-phone-number text.
 */
package app.dravetor;

import functions.Action;

/** Builds a push action log message lazily; {@code caseIndex} selects which message. */
public final class PushCallLogSupplier implements Action {
    public final int caseIndex;
    public final ActionHandler target;
    public PushCallLogSupplier(ActionHandler target, int caseIndex) {
        this.caseIndex = caseIndex;
        this.target = target;
    }
    @Override
    public Object invoke() {
        switch (caseIndex) {
            case 0: {
                ActionHandler _this = target;
                // The result is unused; the call only makes a null handler throw
                // NullPointerException before the text is built.
                _this.getClass();
                StringBuilder sb = new StringBuilder();
                sb.append("PushBase_9.2.2_ActionHandler onActionPerformed() : Did not find a suitable action");
                return sb.toString();
            }
            default: {
                ActionHandler _this_2 = target;
                _this_2.getClass();
                StringBuilder sb_2 = new StringBuilder();
                sb_2.append("PushBase_9.2.2_ActionHandler callAction() : Not a valid phone number");
                return sb_2.toString();
            }
        }
    }
}
