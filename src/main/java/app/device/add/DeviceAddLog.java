/*
 * Returns one of two fixed device add handler log lines through the Action interface. The
 * constructor's variant decides which, and nothing is computed from the handler.
 */
package app.device.add;

import functions.Action;

public final class DeviceAddLog implements Action {
    // Selects which of the two messages is returned.
    public final int variant;
    public final DeviceAddHandler handler;

    public DeviceAddLog(DeviceAddHandler deviceAddHandler, int variant) {
        this.variant = variant;
        this.handler = deviceAddHandler;
    }

    @Override // functions.Action
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                // Only dereferences the handler, so a null handler makes invoke throw
                // NullPointerException; the returned Class is discarded.
                this.handler.getClass();
                return "Core_DeviceAddHandler deviceAdd() : App Id not present, cannot make API request.";
            default:
                this.handler.getClass();
                return "Core_DeviceAddHandler processPendingRequestIfRequired() : User registration flow is not enabled. Will retry device add if required.";
        }
    }
}
