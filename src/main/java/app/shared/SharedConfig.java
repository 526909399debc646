/*
 * Gives ModuleInfoProvider this extra type name without adding any members.
 */
package app.shared;

import app.logs.ModuleInfoProvider;

public interface SharedConfig extends ModuleInfoProvider
{
}
