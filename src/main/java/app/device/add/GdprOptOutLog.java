package app.device.add;

import functions.Action;

/**
 * Supplies one of two fixed log lines for the device add handler through the Action interface,
 * selected by the variant stored at construction.
 */
public final class GdprOptOutLog implements Action {
    // Selects which of the two messages is returned.
    public final int variant;
    public final DeviceAddHandler handler;

    public GdprOptOutLog(DeviceAddHandler deviceAddHandler, int variant) {
        this.variant = variant;
        this.handler = deviceAddHandler;
    }

    @Override // functions.Action
    public final Object invoke() {
        // Variant 0 gives the GDPR opt-out line; any other value falls to default and gives the
        // device add line.
        switch (this.variant) {
            case 0:
                this.handler.getClass();
                return "Core_DeviceAddHandler registerGdprOptOut() : Initiating request to send GDPR opt out.";
            default:
                this.handler.getClass();
                return "Core_DeviceAddHandler initiateDeviceAdd() : Initiating device add call";
        }
    }
}
