/*
 * Produces one of two fixed ComplianceHelper log texts when invoke() runs: selector 0 picks the
 * enable-SDK text and any other value the data-tracking text.
 */
package app.logs;

public final class ComplianceLogMessageSupplier implements functions.Action {
    public final int type;
    public final ComplianceHelper handler;

    public ComplianceLogMessageSupplier ( ComplianceHelper handler , int type ) {
        super ( );
        this.type = type;
        this.handler = handler;
    }

    @Override
    public final Object invoke ( ) {
        switch ( this.type ) {
            case 0: {
                // getClass() makes a null handler throw NullPointerException when the message is
                // built, although neither returned text uses the handler.
                this.handler.getClass ( );
                return "Core_ComplianceHelper enableSdk() : ";
            }
            default: {
                this.handler.getClass ( );
                return "Core_ComplianceHelper enableDataTracking() : ";
            }
        }
    }
}
