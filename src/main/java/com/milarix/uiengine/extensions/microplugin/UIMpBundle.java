package com.milarix.uiengine.extensions.microplugin;

import com.badlogic.gdx.graphics.Pixmap;
import com.milarix.uiengine.utils.UIDictionary;

import java.io.InputStream;

/**
 * Bundles are Comparable to one another; the ordering is left to implementations.
 */
public interface UIMpBundle extends Comparable<UIMpBundle> {

    /**
     * Bundles states. A bundle may be in one of the following states:
     *
     * <ul>
     * <li><code>UNINSTALLED</code></li>
     * <li><code>INSTALLED</code></li>
     * <li><code>RESOLVED</code></li>
     * <li><code>STARTING</code></li>
     * <li><code>STOPPING</code></li>
     * <li><code>ACTIVE</code></li>
     * </ul>
     */
    public static final int UNINSTALLED = 1;
    /**
     * Each state is a distinct power of two, so states can be combined as a mask, e.g. INSTALLED |
     * RESOLVED = 6.
     */
    public static final int INSTALLED = 2;
    public static final int RESOLVED = 4;
    public static final int STARTING = 8;
    public static final int STOPPING = 16;
    public static final int ACTIVE = 32;

    /**
     * Gets the current bundle's state.
     *
     * @return the current bundle's state.
     * @see #UNINSTALLED
     * @see #INSTALLED
     * @see #RESOLVED
     * @see #ACTIVE
     * @see #STOPPING
     * @see #STARTING
     */
    int getBundleState();

    /**
     * Gets the current bundle's identifier.
     *
     * @return the current bundle's identifier.
     */
    int getBundleId();

    /**
     * Starts the Bundle.
     *
     * @throws UIMpBundleException If the bundle can not be started
     * @see UIMpConstants#PLUGIN_ACTIVATOR
     */
    void start() throws UIMpBundleException;

    /**
     * Stops the <code>Bundle</code>.
     *
     * @throws UIMpBundleException If the bundle can not be stopped
     * @see UIMpConstants#PLUGIN_ACTIVATOR
     */
    void stop() throws UIMpBundleException;

    /**
     * Updates the <code>Bundle</code> from the given stream.
     *
     * @param input Is an <code>InputStream</code> of an extension file
     * @throws UIMpBundleException If the update fails.
     */
    void update(InputStream input) throws UIMpBundleException;

    /**
     * Uninstall the <code>Bundle</code>.
     *
     * @throws UIMpBundleException If some error occurs.
     */
    void uninstall() throws UIMpBundleException;

    /**
     * Bundle's version.
     *
     * @return the bundle's version.
     * @see UIMpConstants#PLUGIN_VERSION
     */
    String getBundleVersion();

    /**
     * Bundle's user readable name.
     *
     * @return the bundle's user readable name.
     * @see UIMpConstants#PLUGIN_NAME
     */
    String getBundleName();

    /**
     * Localized name for the given three-letter language and country codes.
     */
    String getBundleName(String iso3Language, String iso3Country);

    /**
     * Bundle's icon.
     *
     * @return the bundle's icon.
     * @see UIMpConstants#PLUGIN_ICON
     */
    Pixmap getBundleIcon();

    /**
     * Bundle's vendor.
     *
     * @return the bundle's vendor.
     * @see UIMpConstants#PLUGIN_PROVIDER
     */
    String getBundleProvider();

    /**
     * Bundle's user readable short description about itself.
     *
     * @return the bundle's user readable short description about itself
     * @see UIMpConstants#PLUGIN_DESCRIPTION
     */
    String getBundleDescription();

    /**
     * Localized description for the given three-letter language and country codes.
     */
    String getBundleDescription(String iso3Language, String iso3Country);

    /**
     * Provides access to <code>Bundle</code> storage system.
     *
     * @return the bundle archive.
     */
    UIMpBundleArchive getBundleArchive();

    /**
     * Gets <code>Bundle</code>'s manifest header.
     *
     * @return the current <code>Bundle</code>'s header.
     */
    UIDictionary getHeader();

    /**
     * Gets the Bundle context of the current Bundle.
     *
     * @return the bundle context.
     * @see UIMpBundleContext
     */
    UIMpBundleContext getBundleContext();

    /**
     * Gets all <b>registered <code>Services</code></b> by this <code>Bundle</code>.
     *
     * @return the registered services by this <code>Bundle</code>
     */
    UIMpServiceReference[] getRegisteredServices();

    /**
     * Gets all <b>used <code>Services</code></b> by this <code>Bundle</code>.
     *
     * @return the used services by this <code>Bundle</code>
     */
    UIMpServiceReference[] getServicesInUse();
}
