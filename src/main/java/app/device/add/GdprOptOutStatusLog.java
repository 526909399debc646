package app.device.add;

import functions.Action;

/**
 * Gives one of two log prefixes for the device add handler through the Action interface, both
 * ending in a bare separator, picked by the constructor's variant.
 */
public final class GdprOptOutStatusLog implements Action {
    // Selects which of the two messages is returned.
    public final int variant;
    public final DeviceAddHandler handler;

    public GdprOptOutStatusLog(DeviceAddHandler deviceAddHandler, int variant) {
        this.variant = variant;
        this.handler = deviceAddHandler;
    }

    @Override // functions.Action
    public final Object invoke() {
        // 0 returns the registerGdprOptOut prefix; all other values return the initiateDeviceAdd
        // prefix.
        switch (this.variant) {
            case 0:
                this.handler.getClass();
                return "Core_DeviceAddHandler registerGdprOptOut() : ";
            default:
                this.handler.getClass();
                return "Core_DeviceAddHandler initiateDeviceAdd() : ";
        }
    }
}
