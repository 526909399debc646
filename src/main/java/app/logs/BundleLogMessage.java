package app.logs;

import functions.Action;
import text.LogStringFormatter;

/**
 * Joins the caller's detail to a fixed message. In cases 0 and 2, plain concatenation prints a
 * null detail as "null".
 */
public final class BundleLogMessage implements Action {
    public final int caseIndex;
    public final String detail;

    public BundleLogMessage(String detail, int caseIndex) {
        this.caseIndex = caseIndex;
        this.detail = detail;
    }

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                return "Core_CoreInternalHelper initialiseSDKIfNotInitialised(): " + this.detail;
            case 1:
                return LogStringFormatter.concat(new StringBuilder(), this.detail, " -------End of bundle extras-------");
            default:
                return "InApp_9.3.0_ViewEngineUtils removeViewOnAppBackgroundIfRequired() : removing " + this.detail;
        }
    }
}
