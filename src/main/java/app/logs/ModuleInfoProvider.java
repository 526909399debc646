package app.logs;

import java.util.List;

import app.model.ModuleInfo;

/**
 * It has a single abstract method, so a lambda can implement it.
 */
public interface ModuleInfoProvider {
    List<ModuleInfo> getModuleInfo();
}
