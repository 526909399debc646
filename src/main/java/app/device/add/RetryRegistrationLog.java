package app.device.add;

import functions.Action;

/**
 * Supplies one of two fixed device add handler log lines through the Action interface, about
 * whether a registration will be attempted, chosen by the constructor's variant.
 */
public final class RetryRegistrationLog implements Action {
    // Selects which of the two messages is returned.
    public final int variant;
    public final DeviceAddHandler handler;

    public RetryRegistrationLog(DeviceAddHandler deviceAddHandler, int variant) {
        this.variant = variant;
        this.handler = deviceAddHandler;
    }

    @Override // functions.Action
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                // Dereferences the handler only, so a null handler throws NullPointerException;
                // the Class result is ignored.
                this.handler.getClass();
                return "Core_DeviceAddHandler retryDeviceRegistrationIfRequired() : Device not registered yet. Will try to register device.";
            // Every value other than 0 lands here, including negatives.
            default:
                this.handler.getClass();
                return "Core_DeviceAddHandler initiateDeviceAdd() : App is disabled or Storage and API calls are disabled. Will not make device add call.";
        }
    }
}
