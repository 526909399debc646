package app.device.add;

import functions.Action;

/**
 * Returns one of two log prefixes for the device add handler through the Action interface, each
 * ending in a bare separator. The variant given at construction chooses which.
 */
public final class DeviceAddStatusLog implements Action {
    // Selects which of the two messages is returned.
    public final int variant;
    public final DeviceAddHandler handler;

    public DeviceAddStatusLog(DeviceAddHandler deviceAddHandler, int variant) {
        this.variant = variant;
        this.handler = deviceAddHandler;
    }

    @Override // functions.Action
    public final Object invoke() {
        // 0 selects the deviceAdd prefix; every other int selects the initiateDeviceAdd one.
        switch (this.variant) {
            case 0:
                this.handler.getClass();
                return "Core_DeviceAddHandler deviceAdd() : ";
            default:
                this.handler.getClass();
                return "Core_DeviceAddHandler initiateDeviceAdd() : ";
        }
    }
}
