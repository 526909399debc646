/*
 * Contract for reading a token, fetching one as a Task, deleting it, and clearing.
 */
package app.token;

import com.google.android.gms.tasks.Task;

public interface TokenSource {
    String getToken();

    Task<String> fetchToken();

    void deleteToken();

    void clear();
}
