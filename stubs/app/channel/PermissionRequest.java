// Stand-in for a permission request of a bundled plug-in library (not identified).
package app.channel;

public class PermissionRequest {
}
