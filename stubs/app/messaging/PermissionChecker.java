// Stand-in for the notification-permission helper of the FlutterFire messaging plug-in (a Flutter
// plug-in, which no registry serves).
package app.messaging;

import android.content.Context;

public class PermissionChecker {

    public final Context context;

    public PermissionChecker(Context context) {
        this.context = context;
    }
}
