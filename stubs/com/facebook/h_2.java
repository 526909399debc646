// Stand-in for h_2, the app's shrunk copy of the Facebook SDK's graph request (the served class
// keeps these members under other names): the callback of one request.
package com.facebook;

/** A graph request. */
public class h_2 {
    /** Told of the response to one request. */
    public interface b_2 {
        void b(l_2 response);
    }
}
