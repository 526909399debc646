// Stand-in for a bundled plug-in library's pairing of permission arguments with their request
// (not identified).
package app.permission;

import app.channel.PermissionRequest;

public final class PermissionWrapper {

    public final Object args;
    public final PermissionRequest request;

    public PermissionWrapper(Object args, PermissionRequest request) {
        this.args = args;
        this.request = request;
    }
}
