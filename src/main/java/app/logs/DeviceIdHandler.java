/*
 * Starts device-id retrieval for one SdkInstance: fetchDeviceId logs an entry message through the
 * instance's logger, then submits an SdkTask tagged "TAG_GET_DEVICE_ID" that carries a
 * DeviceIdCallback bound to this handler.
 */
package app.logs;

import android.content.Context;

import app.executor.SdkTask;
import app.logger.Logger2;
import app.model.SdkInstance;

public final class DeviceIdHandler {
    public final SdkInstance sdkInstance;

    public DeviceIdHandler ( Context context , SdkInstance sdkInstance ) {
        super ( );
        this.sdkInstance = sdkInstance;
    }

    public final void fetchDeviceId ( ) {
        SdkInstance sdkInstance = this.sdkInstance;
        OwnerContext logMessage = new OwnerContext ( this , 1 );
        Logger2.print ( sdkInstance.logger , 0 , null , null , logMessage , 7 );
        try {
            // Any Throwable from building or submitting the task is caught and logged together
            // with DeviceIdErrorCallback's message, so a failed submission is reported instead of
            // propagating to the caller.
            sdkInstance.taskHandler.submit ( new SdkTask ( "TAG_GET_DEVICE_ID" , true , new DeviceIdCallback ( this , 0 ) ) );
        } catch ( Throwable th ) {
            DeviceIdErrorCallback errorMessage = new DeviceIdErrorCallback ( this , 1 );
            Logger2.print ( sdkInstance.logger , 1 , th , null , errorMessage , 4 );
        }
    }
}
