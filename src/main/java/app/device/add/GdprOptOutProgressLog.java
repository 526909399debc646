package app.device.add;

import functions.Action;

/**
 * Returns one of two fixed log lines about a request already in progress, through the Action
 * interface. Which one is returned depends on the variant passed to the constructor.
 */
public final class GdprOptOutProgressLog implements Action {
    // Selects which of the two messages is returned.
    public final int variant;
    public final DeviceAddHandler handler;

    public GdprOptOutProgressLog(DeviceAddHandler deviceAddHandler, int variant) {
        this.variant = variant;
        this.handler = deviceAddHandler;
    }

    @Override // functions.Action
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                // getClass only dereferences the handler: a null handler makes invoke throw
                // NullPointerException, and the returned Class is not used.
                this.handler.getClass();
                return "Core_DeviceAddHandler registerGdprOptOut() : Device Add is in progress, will send gdpr opt-out after current request completes.";
            default:
                this.handler.getClass();
                return "Core_DeviceAddHandler initiateDeviceAdd() : pending or Another request already in progress";
        }
    }
}
