package com.milarix.uiengine.extensions.microplugin;

import com.milarix.uiengine.utils.UIDictionary;

/**
 * Storage behind one bundle: its location, class loader, header and assets. closeAndDelete closes
 * the archive and removes it, so exists can be used to check it afterwards.
 */
public interface UIMpBundleArchive {

	/**
	 * Gets the location of the current bundle archive.
	 * 
	 * @return the location of the current bundle archive.
	 */
	String getLocation();

	/**
	 * Gets the {@link ClassLoader} of the current bundle archive.
	 * 
	 * @return the {@link ClassLoader} of the current bundle archive.
	 */
	ClassLoader getClassLoader();

	/**
	 * Gets the header of the current bundle.
	 * 
	 * @return a dictionary with the header of the current bundle.
	 */
	UIDictionary getHeader();
        
    /**
     * Gets the asset resources manager for the current bundle.
     *
     * @return the resources manager for the current bundle.
     */    
    UIMpBundleAssetManager getAssetManager();
        
	/**
	 * Open an archive
	 */
    UIMpBundleArchive openArchive();
        
    /**
	 * Close an archive
     */
	void closeArchive();
        
	/**
	 * Close an archive and delete it
     */
	void closeAndDelete();
        
	/**
	 * Whether the archive exists
     */
	boolean exists();

}
