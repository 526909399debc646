/*
 * Builds one of two device add handler log messages through the Action interface. Variant 0 adds
 * the handler's request, and any other variant returns a fixed prefix.
 */
package app.device.add;

import functions.Action;

public final class InitiateDeviceAddLog implements Action {
    // Selects which of the two messages is returned.
    public final int variant;
    public final DeviceAddHandler handler;

    public InitiateDeviceAddLog(DeviceAddHandler deviceAddHandler, int variant) {
        this.variant = variant;
        this.handler = deviceAddHandler;
    }

    @Override // functions.Action
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                DeviceAddHandler deviceAddHandler = this.handler;
                deviceAddHandler.getClass();
                StringBuilder sb = new StringBuilder("Core_DeviceAddHandler initiateDeviceAdd() : Device add call initiated: ");
                // The request is read when invoke runs, not at construction, so the message shows
                // the request as it is at that moment; StringBuilder.append writes a null
                // reference as the text null.
                sb.append(deviceAddHandler.request);
                return sb.toString();
            default:
                this.handler.getClass();
                return "Core_DeviceAddHandler registerDevice() : ";
        }
    }
}
