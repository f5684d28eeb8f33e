package com.milarix.uiengine.extensions.microplugin;

/**
 * Keys used across the plugin framework. Plugin-* names are bundle header entries, framework.*
 * names are framework configuration keys, and service.* names are service properties.
 */
public interface UIMpConstants {

    /**
     * Defines specific <b>plugin environment</b> as a separated comma list,
     * paths must be relative to root plugin.
     */
    String PLUGIN_ENVIRONMENT = "Plugin-Environment";

    /**
     * Defines a full qualified name to the <i>activator</i> of this bundle.
     */
    String PLUGIN_ACTIVATOR = "Plugin-Activator";

    /**
     * Defines the <i>icon</i> for this bundle.
     */
    String PLUGIN_ICON = "Plugin-Icon";

    /**
     * Defines the <i>version</i> for this bundle.
     */
    String PLUGIN_VERSION = "Plugin-Version";

    /**
     * Defines the <i>short description</i> for this bundle.
     */
    String PLUGIN_DESCRIPTION = "Plugin-Description";

    /**
     * Defines the <i>name</i> of the vendor for this bundle.
     */
    String PLUGIN_PROVIDER = "Plugin-Provider";

    /**
     * Defines the <i>creation date</i> of this bundle.
     */
    String PLUGIN_DATE = "Plugin-Date";

    /**
     * Defines the <i>unique identifier</i> of this bundle.
     */
    String PLUGIN_ID = "Plugin-ID";

    /**
     * Defines the <i>initial location</i> of this bundle.
     */
    String PLUGIN_LOCATION = "Plugin-Location";

    /**
     * Defines the <i>plugin name</i> of this bundle.
     */
    String PLUGIN_NAME = "Plugin-Name";

    /**
     * Defines the <i>start level in the chain of activation</i> of this bundle.
     */
    String PLUGIN_START_LEVEL = "Plugin-StartLevel";

    /**
     * Defines the required resources by this bundle for running.
     */
    String PLUGIN_DEPENDENCIES = "Plugin-Dependencies";

    /**
     * Storage key for the general <b>storage path</b>, the root path
     * where bundle data is saved.
     */
    String FRAMEWORK_STORAGE = "framework.storage";

    /**
     * Storage key for the path of temporary files created for bundles.
     */
    String FRAMEWORK_STORAGE_TEMP = "framework.storage.temporary";

    /**
     * Defines a <b>comma separated list</b> with the <b>locations</b> of the
     * bundles to install in the <code>Framework</code>.
     */
    String FRAMEWORK_INSTALL_LIST = "framework.cache.installlist";

    /**
     * Defines if the <b>storage</b> must be cleared before installing the
     * bundles in the <code>Framework</code>.
     */
    String FRAMEWORK_STORAGE_CLEAN = "framework.storage.clean";

    /**
     * Defines the service class or interfaze name.
     */
    String SERVICE_CLASS = "service.class";

    /**
     * Defines the service's id.
     */
    String SERVICE_ID = "service.id";
}
