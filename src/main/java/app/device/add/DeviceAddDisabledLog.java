/*
 * Provides one of two fixed log lines for the device add handler through the Action interface,
 * picked by the variant given at construction.
 */
package app.device.add;

import functions.Action;

public final class DeviceAddDisabledLog implements Action {
    // Selects which of the two messages is returned.
    public final int variant;
    public final DeviceAddHandler handler;

    public DeviceAddDisabledLog(DeviceAddHandler deviceAddHandler, int variant) {
        this.variant = variant;
        this.handler = deviceAddHandler;
    }

    @Override // functions.Action
    public final Object invoke() {
        // Variant 0 yields the disabled-account line. Any other value, negatives included, yields
        // the second line, which ends in a bare separator.
        switch (this.variant) {
            case 0:
                this.handler.getClass();
                return "Core_DeviceAddHandler deviceAdd() : Account or SDK Disabled.";
            default:
                this.handler.getClass();
                return "Core_DeviceAddHandler processPendingRequestIfRequired() : ";
        }
    }
}
