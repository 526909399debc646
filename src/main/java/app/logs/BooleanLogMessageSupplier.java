/*
 * Builds a log text on invoke() from a target and a boolean flag, with the integer selector
 * choosing between a compliance message and an in-app nudge-position message.
 */
package app.logs;

import app.nudge.NudgePosition;

// Supplies a log message, selected by type, that includes a boolean flag.
public final class BooleanLogMessageSupplier implements functions.Action {
    public final Object target;
    public final boolean flag;
    public final int type;

    public BooleanLogMessageSupplier ( Object obj , boolean z , int type ) {
        super ( );
        this.type = type;
        this.target = obj;
        this.flag = z;
    }

    @Override
    public final Object invoke ( ) {
        // Selector 0 gives the compliance text; every other value casts the target to
        // NudgePosition and embeds it through string concatenation, so a null position prints
        // "null" instead of throwing.
        switch ( this.type ) {
            case 0: {
                ( ( ComplianceHelper ) this.target ).getClass ( );
                return "Core_ComplianceHelper enableSdk(): isAsyncOperation: " + this.flag;
            }
            default: {
                NudgePosition nudgePosition = ( NudgePosition ) this.target;
                return "InApp_9.3.0_InAppModuleManager isNudgePositionProcessing(): position: " + nudgePosition + ": isNudgeProcessing: " + this.flag;
            }
        }
    }
}
