// Stand-in for the Play services cloud-messaging RPC client (obfuscated): sends a request bundle
// to the messaging service. No such service runs on this host, so every send fails.
package q4;

import android.os.Bundle;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.io.IOException;

public final class MessengerTokenClient {

    public Task<Bundle> send(Bundle data) {
        return Tasks.forException(new IOException("MISSING_INSTANCEID_SERVICE"));
    }
}
