package com.melrelix.livesdk.commons.moduleframework;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The registry of the SDK's modules by name.
 */
public class ModuleManager {
    private static final ModuleManager sInstance = new ModuleManager();
    private final Map<String, BaseModule> modules = new LinkedHashMap<String, BaseModule>();

    private ModuleManager() {
    }

    public static ModuleManager getInstance() {
        return sInstance;
    }

    public synchronized void register(BaseModule module) {
        modules.put(module.getName(), module);
    }

    /**
     * The registered module of that name, or null.
     */
    public synchronized AbsModule getModule(String name) {
        BaseModule module = modules.get(name);
        return module instanceof AbsModule ? (AbsModule) module : null;
    }
}
