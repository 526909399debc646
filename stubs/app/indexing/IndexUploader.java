// Stand-in for the view indexer of the Facebook SDK's codeless events (served, but the members
// the tree reads are private there): uploads the view tree of the screen, once per content.
package app.indexing;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.appevents.codeless.ViewIndexer;

public final class IndexUploader {

    /** Digest of the tree uploaded last; the same tree twice in a row is uploaded once. */
    public String previousDigest;

    /** The indexing request for [tree] of [appId]. */
    public static GraphRequest buildRequest(String tree, AccessToken accessToken, String appId) {
        return ViewIndexer.buildAppIndexingRequest(tree, accessToken, appId, "app_indexing");
    }

    /** Sends [request] and remembers [digest] as the last uploaded one. */
    public void processRequest(GraphRequest request, String digest) {
        if (request == null) {
            return;
        }
        request.executeAndWait();
        previousDigest = digest;
    }
}
