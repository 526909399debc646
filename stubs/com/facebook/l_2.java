// Stand-in for l_2, the app's shrunk copy of the Facebook SDK's graph response (only passed on by
// the tree).
package com.facebook;

/** The response to one graph request. */
public class l_2 {
}
