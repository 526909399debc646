/*
 * Interface that extends ModuleInfoProvider without declaring any members of its own.
 */
package app.config;

import app.logs.ModuleInfoProvider;

public interface ModuleSource extends ModuleInfoProvider {
}
