/*
 * Returns one of two fixed device add handler log lines through the Action interface, selected by
 * the variant stored when it is built.
 */
package app.device.add;

import functions.Action;

public final class SdkInstanceLog implements Action {
    // Selects which of the two messages is returned.
    public final int variant;
    public final DeviceAddHandler handler;

    public SdkInstanceLog(DeviceAddHandler deviceAddHandler, int variant) {
        this.variant = variant;
        this.handler = deviceAddHandler;
    }

    @Override // functions.Action
    public final Object invoke() {
        // 0 gives the retryDeviceRegistrationIfRequired prefix, which ends in a bare separator;
        // any other value gives the uninitialised-instance line.
        switch (this.variant) {
            case 0:
                this.handler.getClass();
                return "Core_DeviceAddHandler retryDeviceRegistrationIfRequired() : ";
            default:
                this.handler.getClass();
                return "Core_DeviceAddHandler initiateDeviceAdd() : Sdk Instance is not initialised. Will not make device add call.";
        }
    }
}
