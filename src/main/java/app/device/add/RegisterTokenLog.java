package app.device.add;

import functions.Action;

/**
 * Returns one of two fixed log lines for the device add handler through the Action interface,
 * chosen by the variant set at construction.
 */
public final class RegisterTokenLog implements Action {
    // Selects which of the two messages is returned.
    public final int variant;
    public final DeviceAddHandler handler;

    public RegisterTokenLog(DeviceAddHandler deviceAddHandler, int variant) {
        this.variant = variant;
        this.handler = deviceAddHandler;
    }

    @Override // functions.Action
    public final Object invoke() {
        // Variant 0 returns the registerToken prefix with nothing after its separator; any other
        // value returns the already-in-progress line.
        switch (this.variant) {
            case 0:
                this.handler.getClass();
                return "Core_DeviceAddHandler registerToken() : ";
            default:
                this.handler.getClass();
                return "Core_DeviceAddHandler registerDevice() : Device add is already in progress, will not make another call.";
        }
    }
}
