/*
 * Marker type: extends ModuleInfoProvider and declares no members of its own.
 */
package app.logging.core;

import app.logs.ModuleInfoProvider;

public interface SdkLogger extends ModuleInfoProvider {
}
