/*
 * Appends device and OS query parameters to a Uri.Builder, logging each value through the SDK
 * instance's logger before it is written.
 */
package payloads

import android.net.Uri
import app.session.DeviceType
import app.model.SdkInstance
import app.network.BaseRequest

internal class UriParamsAppender(
    private val sdkInstance: SdkInstance,
    private val attributes: Map<String, Any?>
) {

    fun appendDeviceType(builder: Uri.Builder, deviceType: DeviceType) {
        // TV devices get no "device_type" parameter, and every other type is written using its
        // toString().
        if (deviceType != DeviceType.TV) {
            sdkInstance.logger.log { "appendDeviceType(): Appending device type: $deviceType" }
            builder.appendQueryParameter(
                "device_type",
                deviceType.toString()
            )
        }
    }

    fun appendOsType(builder: Uri.Builder, request: BaseRequest) {
        // A null os type returns early, so neither the log line nor the parameter is added.
        val osType = request.platformInfo.osType ?: return
        sdkInstance.logger.log { "appendOsType(): Appending os type: $osType" }
        builder.apply {
            appendQueryParameter(
                "moe_os_type",
                request.platformInfo.osType
            )
        }
    }
}
