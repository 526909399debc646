package app.logs;

import java.util.List;

import modules.ModuleInfo;

/**
 * It has a single abstract method, so a lambda can implement it.
 */
public interface ModuleInfoProvider {
    List<ModuleInfo> getModuleInfo();
}
