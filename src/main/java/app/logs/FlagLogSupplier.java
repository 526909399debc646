/*
 * Returns one of three log lines, each ending with a boolean flag rendered as "true" or "false".
 * The kind chosen at construction picks the line and the class the target is cast to; a null
 * target throws NullPointerException.
 */
package app.logs;

import app.inapp.widget.WidgetViewFactory;
import app.push.PushHandler;

/** Lazy log messages that report a boolean flag; {@code kind} selects which one. */
public final class FlagLogSupplier implements functions.Action {
    public final int kind;
    public final Object target;
    public final boolean flag;

    /**
     * Parameters come in the order target, flag, kind. For example, new FlagLogSupplier(factory,
     * true, 1) yields the focus-change line ending in "true".
     */
    public FlagLogSupplier(Object obj, boolean z, int i) {
        this.kind = i;
        this.target = obj;
        this.flag = z;
    }

    @Override
    public final Object invoke() {
        boolean z = this.flag;
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                ComplianceHelper complianceHelper = (ComplianceHelper) obj;
                complianceHelper.getClass();
                return "Core_ComplianceHelper disableSdk(): isAsyncOperation: " + z;
            case 1:
                WidgetViewFactory widgetViewFactory = (WidgetViewFactory) obj;
                widgetViewFactory.getClass();
                return "InApp_9.3.0_WidgetBuilder onFocusChange() : hasFocus: " + z;
            // Kind 2 and any other value outside 0 and 1 land here and require a PushHandler
            // target.
            default:
                PushHandler pushHandler = (PushHandler) obj;
                pushHandler.getClass();
                return "PushBase_9.2.2_ConditionValidator shouldDismissPreviousCampaign() : should previous campaign be dismissed? " + z;
        }
    }
}
