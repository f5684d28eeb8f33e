/*
 * Runs a small plugin framework that is itself the system bundle. It installs plugin archives on a
 * worker thread and commits them on the Gdx application thread. It restores installed plugins from
 * a saved install list, which is keyed by plugin id and written under a configurable storage
 * folder. It moves each bundle through the INSTALLED, RESOLVED, STARTING, ACTIVE and STOPPING
 * states, calling the bundle's activator along the way. Bundle, framework and service events reach
 * listeners that are grouped per bundle context, so a bundle's listeners and services are all
 * dropped together when it stops. start() must run before bundles are used, and stop() ends in
 * frameworkFinalize(), which clears all state.
 */
package com.milarix.uiengine.extensions.microplugin.impl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.TimeUtils;
import com.milarix.uiengine.extensions.microplugin.UIMpBundle;
import com.milarix.uiengine.extensions.microplugin.UIMpBundleActivator;
import com.milarix.uiengine.extensions.microplugin.UIMpBundleArchive;
import com.milarix.uiengine.extensions.microplugin.UIMpBundleEvent;
import com.milarix.uiengine.extensions.microplugin.UIMpBundleException;
import com.milarix.uiengine.extensions.microplugin.UIMpBundleListener;
import com.milarix.uiengine.extensions.microplugin.UIMpFramework;
import com.milarix.uiengine.extensions.microplugin.UIMpFrameworkEvent;
import com.milarix.uiengine.extensions.microplugin.UIMpFrameworkListener;
import com.milarix.uiengine.extensions.microplugin.UIMpServiceEvent;
import com.milarix.uiengine.extensions.microplugin.UIMpServiceException;
import com.milarix.uiengine.extensions.microplugin.UIMpServiceListener;
import com.milarix.uiengine.extensions.microplugin.UIMpServiceReference;
import com.milarix.uiengine.extensions.microplugin.UIMpServiceRegistration;
import com.milarix.uiengine.utils.UIDictionary;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 微插件框架
 */
public final class UIMpFrameworkImpl extends UIMpBundleImpl implements UIMpFramework {
	/**
	 * Private copy of the settings passed to the constructor; storage, temp and install-list paths
	 * are all derived from it.
	 */
	private UIDictionary                                                  config;
	/**
	 * Framework header read from the classpath XML; it stays null if that read fails.
	 */
	private UIDictionary                                                  header;
	/**
	 * Known bundles keyed by their Plugin-ID; install, uninstall and a failed start add or remove
	 * entries here together with installList.
	 */
	private IntMap<UIMpBundleImpl>                                        bundles;
	/**
	 * Holds service registrations; every change it reports is forwarded to fireServiceEvent by the
	 * callback set in the constructor.
	 */
	private ServiceRegistry                                               serviceRegistry;
	/**
	 * Maps the plugin id as a string to that plugin's header dictionary, including
	 * Plugin-Location, and is persisted by saveInstallList.
	 */
	private UIDictionary                                                  installList;                                                                             //已安装插件列表
	/**
	 * Keyed by bundle context rather than by bundle, so cleanupBundle can drop all of one started
	 * bundle's listeners with a single remove.
	 */
	private final HashMap<BundleContextImpl, ArrayList<UIMpBundleListener>>    bundleListeners    = new HashMap<BundleContextImpl, ArrayList<UIMpBundleListener>>(4);     //插件状态变化监听器
	private final HashMap<BundleContextImpl, ArrayList<UIMpFrameworkListener>> frameworkListeners = new HashMap<BundleContextImpl, ArrayList<UIMpFrameworkListener>>(4); //框架状态变化监听器
	private final HashMap<BundleContextImpl, ArrayList<UIMpServiceListener>>   serviceListeners   = new HashMap<BundleContextImpl, ArrayList<UIMpServiceListener>>(4);   //微服务变化监听器

	/**
	 * Clones a non-null config so later changes by the caller do not affect the framework; a null
	 * config becomes an empty dictionary.
	 */
	public UIMpFrameworkImpl(UIDictionary config) {
		if (config != null) {
			this.config = config.clone();
		} else {
			this.config = new UIDictionary();
		}
		try {
			// An IOException here is only printed, leaving header null and getHeader returning
			// null.
			this.header = UIDictionary.createWithFile(Gdx.files.classpath("com/milarix/uiengine/extensions/microplugin/microplugin.xml"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		bundles = new IntMap<UIMpBundleImpl>(4);
		// Service registry changes are routed straight into this framework's own service event
		// dispatch.
		serviceRegistry = new ServiceRegistry(new ServiceEventListener() {

			@Override
			public void serviceChanged(UIMpServiceEvent ev, UIDictionary sd) {
				fireServiceEvent(ev, sd);
			}
		});
	}

	/**
	 * Reads Plugin-Activator from the bundle header, trims it, and loads that class with the
	 * bundle archive's class loader. A missing or blank value returns null, meaning no activator.
	 * A missing class is wrapped in UIMpBundleException, while other reflection failures propagate
	 * as they are.
	 */
	private UIMpBundleActivator createActivator(UIMpBundle bundle) throws Exception {
		UIMpBundleActivator activator = null;
		String activatorClass = (String) bundle.getHeader().objectForKey("Plugin-Activator");
		if ((activatorClass != null) && (activatorClass.trim().length() > 0)) {
			activatorClass = activatorClass.trim();
			ClassLoader cl = bundle.getBundleArchive().getClassLoader();
			try {
				activator = (UIMpBundleActivator) cl.loadClass(activatorClass).newInstance();
			} catch (ClassNotFoundException e) {
				throw new UIMpBundleException("Not found: " + activatorClass, e);
			}
		}

		return activator;
	}

	/**
	 * Joins the storage folder and the id without doubling the slash; for example id 7 with the
	 * default storage gives "microplugin-cache/bundle7", and storage "cache/" gives
	 * "cache/bundle7".
	 */
	static String bundlePath(int id, UIDictionary config) {
		String path = storagePath(config);
		if (path.endsWith("/")) {
			path = path + "bundle" + id;
		} else {
			path += "/bundle" + id;
		}
		return path;
	}

	/**
	 * Uses framework.storage from the config, or "microplugin-cache" when the config or key is
	 * absent.
	 */
	private static String storagePath(UIDictionary config) {
		String path = null;
		if (config != null) {
			path = (String) config.objectForKey("framework.storage");
		}
		if (path == null) {
			path = "microplugin-cache";
		}
		return path;
	}

	/**
	 * State is set to ACTIVE before onStart runs, so the activator already sees an active bundle.
	 * On any failure the bundle gets a STOPPING event, goes back to RESOLVED and has its context,
	 * archive, services and listeners cleaned up. The Throwable is then rethrown, wrapped with
	 * ACTIVATOR_ERROR unless it is already a UIMpBundleException. startup=false leaves the STARTED
	 * event to the caller.
	 */
	private void startActivator(UIMpBundleImpl bundle, boolean startup) throws UIMpBundleException {
		try {
			final UIMpBundleActivator activator = createActivator((UIMpBundle) bundle);
			bundle.setActivator(activator);
			bundle.setState(UIMpBundle.ACTIVE);
			// A bundle without an activator starts as it is (stopBundle checks the same).
			if (activator != null) {
				activator.onStart(bundle.getBundleContext());
			}
			if (startup) {
				postBundleEvent(UIMpBundleEvent.STARTED, bundle);
			}
		} catch (Throwable t) {
			postBundleEvent(UIMpBundleEvent.STOPPING, bundle);
			bundle.setState(UIMpBundle.RESOLVED);
			cleanupBundle(bundle);
			if (t instanceof UIMpBundleException) {
				throw (UIMpBundleException) t;
			} else {
				throw new UIMpBundleException("Activator start error in bundle " + bundle + ".", UIMpBundleException.ACTIVATOR_ERROR, t);
			}
		}
	}

	/**
	 * Builds the stored archive file name; for example id 7, version "1.2" and date "x" give
	 * "7.1.2.x.apk". The ".apk" suffix is what frameworkInitialize later tests to choose the zip
	 * archive type.
	 */
	private static String apkName(int id, String version, String date) {
		return id + "." + version + "." + date + ".apk";
	}

	/**
	 * Defaults to the "temp" subfolder, so with no config keys this returns
	 * "microplugin-cache/temp".
	 */
	private static String tempPath(UIDictionary config) {
		String path = storagePath(config);
		String temp = null;
		if (config != null) {
			temp = (String) config.objectForKey("framework.storage.temporary");
		}
		if (temp == null) {
			temp = "temp";
		}
		if (path.endsWith("/")) {
			path += temp;
		} else {
			path = path + "/" + temp;
		}
		return path;
	}

	/**
	 * An empty list deletes the file instead of writing it, so a missing file at the next start
	 * means nothing is installed; write errors are only printed.
	 */
	private void saveInstallList() {
		String path = installListPath(config);
		FileHandle file = Gdx.files.local(path);
		try {
			if (installList.count() > 0) {
				installList.writeToFile(file);
			} else {
				file.delete();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Defaults to "installlist.plist" in the storage folder, giving
	 * "microplugin-cache/installlist.plist" with an empty config.
	 */
	private static String installListPath(UIDictionary config) {
		String path = storagePath(config);
		String installList = null;
		if (config != null) {
			installList = (String) config.objectForKey("framework.cache.installlist");
		}
		if (installList == null) {
			installList = "installlist.plist";
		}
		if (path.endsWith("/")) {
			path += installList;
		} else {
			path = path + "/" + installList;
		}
		return path;
	}

	/**
	 * The context is read before it is cleared, because it is the key for removing this bundle's
	 * listeners from all three maps. Services the bundle registered are unregistered and services
	 * it used are released.
	 */
	private void cleanupBundle(UIMpBundleImpl bundle) {
		BundleContextImpl bci = (BundleContextImpl) bundle.getBundleContext();
		UIMpBundleArchive ba = bundle.getBundleArchive();

		if (ba != null) {
			ba.closeArchive();
		}

		bundle.setActivator(null);
		bundle.setBundleContext(null);

		serviceRegistry.unregisterServices(bundle);
		serviceRegistry.releaseServices(bundle);

		if (bci != null) {
			serviceListeners.remove(bci);
			bundleListeners.remove(bci);
			frameworkListeners.remove(bci);
		}
	}

	UIMpBundle findBundle(int id) {
		return bundles.get(id);
	}

	/**
	 * Looks up a registered service reference by its string id through the registry.
	 */
	UIMpServiceReference findServiceReference(String id) {
		return serviceRegistry.getServiceReference(id);
	}

	UIDictionary getInstallList() {
		return installList;
	}

	/**
	 * A UIMpServiceException from the registry is turned into a null result plus a framework ERROR
	 * event naming the bundle that owns the service.
	 */
	Object getService(UIMpBundle bundle, UIMpServiceReference ref) {
		Object service = null;
		try {
			service = serviceRegistry.getService(bundle, ref);
		} catch (UIMpServiceException sre) {
			postFrameworkEvent(UIMpFrameworkEvent.ERROR, ref.getBundle());
		}
		return service;
	}

	void postFrameworkEvent(int type, UIMpBundle bundle) {
		fireFrameworkEvent(new UIMpFrameworkEvent(type, bundle));
	}

	/**
	 * Only listeners whose owning bundle's state passes the bit mask get the event. The try
	 * encloses the whole list, so one throwing listener skips the rest of that context's listeners
	 * and raises an ERROR event for its bundle.
	 */
	void fireBundleEvent(UIMpBundleEvent ev) {
		for (final Map.Entry<BundleContextImpl, ArrayList<UIMpBundleListener>> e : bundleListeners.entrySet()) {

			final UIMpBundle bundle = e.getKey().getBundle();
			if ((bundle.getBundleState() & 0x38) != 0) {
				try {
					final ArrayList<UIMpBundleListener> list = e.getValue();
					if ((list != null) && !list.isEmpty()) {
						for (final UIMpBundleListener l : list) {
							l.onBundleChanged(ev);
						}
					}
				} catch (final Throwable t) {
					postFrameworkEvent(UIMpFrameworkEvent.ERROR, bundle);
				}
			}
		}
	}

	/**
	 * Same dispatch as fireBundleEvent, except that a failure while delivering an ERROR event does
	 * not post another ERROR, which keeps a listener that always throws from recursing without
	 * end.
	 */
	void fireFrameworkEvent(UIMpFrameworkEvent ev) {
		for (final Map.Entry<BundleContextImpl, ArrayList<UIMpFrameworkListener>> e : frameworkListeners.entrySet()) {
			final UIMpBundle bundle = e.getKey().getBundle();
			if ((bundle.getBundleState() & 0x38) != 0) {
				try {
					final ArrayList<UIMpFrameworkListener> list = e.getValue();
					if ((list != null) && !list.isEmpty()) {
						for (final UIMpFrameworkListener l : list) {
							l.onFrameworkEvent(ev);
						}
					}
				} catch (final Throwable t) {
					if (ev.getType() != UIMpFrameworkEvent.ERROR) {
						postFrameworkEvent(UIMpFrameworkEvent.ERROR, bundle);
					}
				}
			}
		}
	}

	/**
	 * Delivers a service event to the listeners of every context whose bundle passes the state
	 * mask; a throwing listener ends delivery for that context and raises a framework ERROR event.
	 */
	void fireServiceEvent(UIMpServiceEvent ev, UIDictionary oldProps) {
		for (final Map.Entry<BundleContextImpl, ArrayList<UIMpServiceListener>> e : serviceListeners.entrySet()) {

			final UIMpBundle bundle = e.getKey().getBundle();

			if ((bundle.getBundleState() & 0x38) != 0) {
				try {
					final ArrayList<UIMpServiceListener> list = e.getValue();
					if ((list != null) && !list.isEmpty()) {

						for (UIMpServiceListener l : list) {
							l.onServiceChanged(ev);
						}
					}
				} catch (Throwable t) {
					postFrameworkEvent(UIMpFrameworkEvent.ERROR, bundle);
				}
			}
		}
	}

	/**
	 * Uses the bundle's current context as the key and creates its list on first use. The same
	 * listener added twice is stored twice and called twice.
	 */
	void addBundleListener(UIMpBundleImpl bundle, UIMpBundleListener l) {
		BundleContextImpl bci = (BundleContextImpl) bundle.getBundleContext();
		ArrayList<UIMpBundleListener> list = null;
		if (bundleListeners.containsKey(bci)) {
			list = bundleListeners.get(bci);
		} else {
			list = new ArrayList<UIMpBundleListener>(4);
			bundleListeners.put(bci, list);
		}
		list.add(l);
	}

	void addFrameworkListener(UIMpBundleImpl bundle, UIMpFrameworkListener l) {
		BundleContextImpl bci = (BundleContextImpl) bundle.getBundleContext();
		ArrayList<UIMpFrameworkListener> list = null;
		if (frameworkListeners.containsKey(bci)) {
			list = frameworkListeners.get(bci);
		} else {
			list = new ArrayList<UIMpFrameworkListener>(4);
			frameworkListeners.put(bci, list);
		}
		list.add(l);
	}

	void addServiceListener(UIMpBundleImpl bundle, UIMpServiceListener l) {
		BundleContextImpl bci = (BundleContextImpl) bundle.getBundleContext();
		ArrayList<UIMpServiceListener> list = null;
		if (serviceListeners.containsKey(bci)) {
			list = serviceListeners.get(bci);
		} else {
			list = new ArrayList<UIMpServiceListener>(4);
			serviceListeners.put(bci, list);
		}
		list.add(l);

	}

	/**
	 * Always throws; archive updates are not implemented.
	 */
	void updateBundleArchive(UIMpBundleImpl bundle, InputStream is) throws UIMpBundleException {
		throw new UIMpBundleException("updateBundle() not supported yet");
	}

	/**
	 * Returns at once; the stream is copied and examined on a new thread, and the result is
	 * applied later on the application thread. The temp file is named with the current time in
	 * milliseconds plus ".mpt" inside the temp folder.
	 */
	void installBundle(final InputStream is, final UIMpBundleListener listener) throws UIMpBundleException {
		final String path = tempPath(config);
		final FileHandle dir = Gdx.files.local(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		final FileHandle tempHandle = dir.child(TimeUtils.millis() + ".mpt");
		
		new Thread() {
			@Override
			public void run() {

				boolean isZip = false;
				int optType = UIMpBundleEvent.INSTALLED;

				UIMpBundle bundle = null;
				int id = -1;
				UIDictionary table = null;
				
				tempHandle.write(is, false);
				
				//判断是否为zip文件头(PK\3\4)
				byte [] magic = new byte[4];
				tempHandle.readBytes(magic, 0, magic.length);
				if(magic[0]=='P'&&magic[1]=='K'&&magic[2]==0x03&&magic[3]==0x04){
					isZip = true;
				}else{
					isZip = false;
				}	
				
				if(isZip){
					
					//以zip方式打开文件
					String tempBundle = tempHandle.file().getAbsolutePath();
					
					// For a zip, the header is read from the temp copy. The plugin's folder is
					// then emptied and recreated, and the file is moved there under apkName, so a
					// reinstall of the same id replaces the older file.
					UIMpBundleArchive archive = new UIMpBundleArchiveZipImpl(tempBundle).openArchive();
					if (archive != null && (table = archive.getHeader()) != null) {
						id = ((Integer) table.objectForKey("Plugin-ID")).intValue();
						String bundlePath = bundlePath(id, config);
						FileHandle bundleDir = Gdx.files.local(bundlePath);
						if (bundleDir.exists()) {
							bundleDir.deleteDirectory();
						}
						if (!bundleDir.exists()) {
							bundleDir.mkdirs();
						}
						FileHandle handle = bundleDir.child(apkName(id, (String) table.objectForKey("Plugin-Version"), (String) table.objectForKey("Plugin-Date")));
						tempHandle.moveTo(handle);

						String bundleLocation = handle.file().getAbsolutePath();
						table.setObject("Plugin-Location", bundleLocation);
						archive.closeArchive();

						// The archive is recreated on the moved file because the temp path it was
						// opened on no longer exists after moveTo.
						archive = new UIMpBundleArchiveZipImpl(bundleLocation);
						bundle = new UIMpBundleImpl(id, getFramework(), archive);

					} else {
						optType = UIMpBundleEvent.UNINSTALLED;
					}
				}else{
					// A file without the zip signature is taken as a UTF-8 path to an existing
					// package, and that package is opened in place instead of being copied.
					String bundleLocation = tempHandle.readString("UTF-8");
					tempHandle.delete();
					
					UIMpBundleArchive archive = null;
					try {
						// The package archive class is loaded by name at run time, so any failure
						// to find or build it is only printed and leaves archive null.
						Constructor<?> constructor = Class.forName("com.milarix.uiengine.extensions.microplugin.impl.UIMpBundleArchiveApkImpl").getConstructor(
								new Class[] { String.class });
						archive = (UIMpBundleArchive) constructor.newInstance(new Object[] {bundleLocation});
						archive = archive.openArchive();
					} catch (Exception e) {
						e.printStackTrace();
					}
	                
					if (archive != null && (table = archive.getHeader()) != null) {
						table.setObject("Plugin-Location", bundleLocation);
						id = ((Integer) table.objectForKey("Plugin-ID")).intValue();
						String bundlePath = bundlePath(id, config);
						FileHandle bundleDir = Gdx.files.local(bundlePath);
						if (bundleDir.exists()) {
							bundleDir.deleteDirectory();
						}
						if (!bundleDir.exists()) {
							bundleDir.mkdirs();
						}
						archive.closeArchive();

						bundle = new UIMpBundleImpl(id, getFramework(), archive);

					} else {
						// A failed read is reported as UNINSTALLED, and id stays -1.
						optType = UIMpBundleEvent.UNINSTALLED;
					}
				}

				final UIMpBundle threadBundle = bundle;
				final int threadOptType = optType;
				final int threadId = id;
				final UIDictionary threaTable = table;
				// Bundle map, install list and listener callback are all changed on the
				// application thread, so the worker thread never touches them.
				Gdx.app.postRunnable(new Runnable() {
					public void run() {
						// Runs for a successful install or for any failure; a failure drops id -1
						// from the records and passes the listener an event with a null bundle.
						if (threadBundle != null || threadOptType != UIMpBundleEvent.INSTALLED) {
							if (threadOptType == UIMpBundleEvent.INSTALLED) {
								installList.setObject(String.valueOf(threadId), threaTable);
								bundles.put(threadId, (UIMpBundleImpl) threadBundle);
								saveInstallList();
							} else {
								bundles.remove(threadId);
								if (installList.objectForKey(String.valueOf(threadId)) != null) {
									installList.removeObjectForKey(String.valueOf(threadId));
									saveInstallList();
								}
							}
							if (listener != null) {
								listener.onBundleChanged(new UIMpBundleEvent(threadOptType, threadBundle));
							}
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Throws for an uninstalled bundle; otherwise returns the services that bundle registered.
	 */
	UIMpServiceReference[] getServiceReferences(UIMpBundleImpl bundle) {
		if (bundle.getBundleState() == UIMpBundle.UNINSTALLED) {
			throw new IllegalStateException("The bundle is uninstalled.");
		}
		return serviceRegistry.getRegisteredServices(bundle);
	}

	void postBundleEvent(int type, UIMpBundle bundle) {
		fireBundleEvent(new UIMpBundleEvent(type, bundle));
	}

	/**
	 * Does nothing when the bundle's context has no listeners; otherwise removes a single
	 * occurrence of the listener.
	 */
	void removeBundleListener(UIMpBundleImpl bundle, UIMpBundleListener l) {
		BundleContextImpl bci = (BundleContextImpl) bundle.getBundleContext();
		if (bundleListeners.containsKey(bci)) {
			bundleListeners.get(bci).remove(l);
		}
	}

	void removeFrameworkListener(UIMpBundleImpl bundle, UIMpFrameworkListener l) {
		BundleContextImpl bci = (BundleContextImpl) bundle.getBundleContext();
		if (frameworkListeners.containsKey(bci)) {
			frameworkListeners.get(bci).remove(l);
		}
	}

	void removeServiceListener(UIMpBundleImpl bundle, UIMpServiceListener l) {
		BundleContextImpl bci = (BundleContextImpl) bundle.getBundleContext();
		if (serviceListeners.containsKey(bci)) {
			serviceListeners.get(bci).remove(l);
		}
	}

	boolean ungetService(UIMpBundle bundle, UIMpServiceReference ref) {
		return serviceRegistry.ungetService(bundle, ref);
	}

	UIMpServiceReference[] getUsedServices(UIMpBundleImpl bundle) {
		return serviceRegistry.getUsedServices(bundle);
	}

	/**
	 * An INSTALLED bundle is resolved first and then falls through to the RESOLVED case, because
	 * there is no break, so one call both resolves and starts it.
	 */
	void startBundle(UIMpBundleImpl bundle) throws UIMpBundleException {
		switch (bundle.getBundleState()) {
		case UIMpBundle.UNINSTALLED:
			throw new IllegalStateException("Cannot start an uninstalled bundle.");
		case UIMpBundle.STARTING:
			throw new UIMpBundleException("Bundle " + bundle + " cannot be started, since it is starting.");
		case UIMpBundle.STOPPING:
			throw new UIMpBundleException("Bundle " + bundle + " cannot be started, since it is stopping.");
		// Does nothing if we are already started.
		case UIMpBundle.ACTIVE:
			return;
		case UIMpBundle.INSTALLED:

			// Changes bundle state.
			if (bundle.getBundleArchive().exists()) {
				bundle.setState(UIMpBundle.RESOLVED);
				postBundleEvent(UIMpBundleEvent.RESOLVED, bundle);
			} else {
				// When the archive file is gone, the bundle is deleted and removed from the
				// install list and the bundle map before the error is thrown, so it is not
				// restored on a later start.
				bundle.getBundleArchive().closeAndDelete();
				int bundleId = bundle.getBundleId();
				if (installList.objectForKey(String.valueOf(bundleId)) != null) {
					installList.removeObjectForKey(String.valueOf(bundleId));
					saveInstallList();
				}
				bundles.remove(bundleId);

				throw new UIMpBundleException("Bundle " + bundle + " cannot be started, since it is invalid.");
			}
		case UIMpBundle.RESOLVED:

			// A fresh context is created on every start, because cleanupBundle clears the context
			// on every stop or failed start.
			bundle.getBundleArchive().openArchive();

			// Changes bundle state.
			bundle.setBundleContext(new BundleContextImpl(this, bundle));
			bundle.setState(UIMpBundle.STARTING);
			postBundleEvent(UIMpBundleEvent.STARTING, bundle);

			// Start the activator.
			UIMpBundleException rethrow = null;
			try {
				startActivator(bundle, false);
			} catch (UIMpBundleException ex) {
				rethrow = ex;
			}

			// If activator threw an exception, then rethrow it to
			// indicate to the caller that bundle did not start properly.
			if (rethrow != null) {
				// startActivator has already posted STOPPING and cleaned up, so the STOPPED event
				// here finishes that sequence before the error goes back to the caller.
				postBundleEvent(UIMpBundleEvent.STOPPED, bundle);
				throw rethrow;
			} else {
				postBundleEvent(UIMpBundleEvent.STARTED, bundle);
			}
			break;
		}
	}

	/**
	 * INSTALLED and RESOLVED bundles return without any change; only an ACTIVE bundle runs its
	 * activator's onStop.
	 */
	void stopBundle(UIMpBundleImpl bundle) throws UIMpBundleException {
		switch (bundle.getBundleState()) {
		case UIMpBundle.UNINSTALLED:
			throw new IllegalStateException("Cannot start an uninstalled bundle.");
		case UIMpBundle.INSTALLED:
		case UIMpBundle.RESOLVED:
			// Does nothing
			return;
		case UIMpBundle.STARTING:
		case UIMpBundle.STOPPING:
			throw new UIMpBundleException("Stopping a starting or stopping bundle is currently not supported.");
		case UIMpBundle.ACTIVE:
			// Changes bundle state.
			bundle.setState(UIMpBundle.STOPPING);
			postBundleEvent(UIMpBundleEvent.STOPPING, bundle);

			// Stop activator and record any error.
			Throwable rethrow = null;
			try {
				UIMpBundleActivator activator = bundle.getActivator();
				if (activator != null) {
					activator.onStop(bundle.getBundleContext());
				}
			} catch (Throwable ex) {
				rethrow = ex;
			}

			// Always cleanup the bundle.
			bundle.setState(UIMpBundle.RESOLVED);
			postBundleEvent(UIMpBundleEvent.STOPPED, bundle);
			cleanupBundle(bundle);

			// If stopping the activator threw an error, propagate it.
			if (rethrow != null) {
				if (rethrow instanceof UIMpBundleException) {
					throw (UIMpBundleException) rethrow;
				} else {
					throw new UIMpBundleException("Activator stop error in bundle " + bundle + ".", rethrow);
				}
			}
			break;
		}
	}

	/**
	 * The bundle is removed from the install list and the map first. An active bundle is then
	 * stopped, and the archive is closed and deleted between the UNRESOLVED and UNINSTALLED
	 * events.
	 */
	void uninstallBundle(UIMpBundleImpl bundle) throws UIMpBundleException {

		int bundleId = bundle.getBundleId();
		if (installList.objectForKey(String.valueOf(bundleId)) != null) {
			installList.removeObjectForKey(String.valueOf(bundleId));
			saveInstallList();
		}
		bundles.remove(bundleId);

		int state = bundle.getBundleState();
		UIMpBundleArchive ba = bundle.getBundleArchive();

		if (state == UIMpBundle.UNINSTALLED) {
			throw new IllegalStateException("Cannot uninstall an uninstalled bundle.");
		}

		// Stop the bundle first.
		if (state == UIMpBundle.ACTIVE) {
			stopBundle(bundle);
		}
		// Changes bundle state to INSTALLED.
		bundle.setState(UIMpBundle.INSTALLED);
		postBundleEvent(UIMpBundleEvent.UNRESOLVED, bundle);

		ba.closeAndDelete();

		bundle.setState(UIMpBundle.UNINSTALLED);
		postBundleEvent(UIMpBundleEvent.UNINSTALLED, bundle);
	}

	@Override
	public void frameworkFinalize() throws UIMpBundleException {
		saveInstallList();

		if (header != null) {
			header.removeAllObjects();
			header = null;
		}
		if (config != null) {
			config.removeAllObjects();
			config = null;
		}
		if (installList != null) {
			installList.removeAllObjects();
			installList = null;
		}
		if (bundles != null) {
			bundles.clear();
			bundles = null;
		}
		if (serviceRegistry != null) {
			serviceRegistry = null;
		}

		frameworkListeners.clear();
		bundleListeners.clear();
		serviceListeners.clear();
	}

	@Override
	public void frameworkInitialize() throws UIMpBundleException {
		// Runs only when the framework's state passes this bit mask, which lets start() call it
		// and then become ACTIVE.
		if ((getBundleState() & 6) != 0) {
			String path = storagePath(config);
			FileHandle folder = Gdx.files.local(path);
			// Any non-null value of framework.storage.clean wipes the whole storage folder,
			// including the install list and every stored plugin archive.
			if ((String) config.objectForKey("framework.storage.clean") != null) {
				if (folder.exists()) {
					folder.deleteDirectory();
				}
			}
			if (!folder.exists()) {
				folder.mkdirs();
			}

			path = installListPath(config);
			FileHandle installListFile = Gdx.files.local(path);
			if ((installListFile != null) && installListFile.exists()) {
				try {
					installList = UIDictionary.createWithFile(installListFile);
				} catch (Exception e) {
					// A damaged file gives an unchecked parse error; the framework then stays
					// down and the saved list is kept.
					e.printStackTrace();
					throw new UIMpBundleException("Cannot read install list " + path + ".", e);
				}
			}

			if (installList != null) {
				UIDictionary installList = this.installList;

				ArrayList<Object> keyArray = installList.allKeys();
				UIMpFrameworkImpl framework = getFramework();
				IntMap<UIMpBundleImpl> bundles = this.bundles;
				//给已安装的插件生成对象
				for (String key : (ArrayList<String>) (ArrayList) keyArray) {
					UIDictionary headerTable = (UIDictionary) installList.objectForKey(key);
					int pluginId = ((Integer) headerTable.objectForKey("Plugin-ID")).intValue();
					String location = (String) headerTable.objectForKey("Plugin-Location");
					
					UIMpBundleArchive ba = null;
					if(location.endsWith(".apk")){
						ba = new UIMpBundleArchiveZipImpl(location);
					}else{
						try {
							Constructor<?> constructor = Class.forName("com.milarix.uiengine.extensions.microplugin.impl.UIMpBundleArchiveApkImpl").getConstructor(new Class[] { String.class });
							ba = (UIMpBundleArchive) constructor.newInstance(new Object[] {location});
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (ba != null) {
						bundles.put(pluginId, new UIMpBundleImpl(pluginId, framework, ba));
					}
				}
				keyArray.clear();
			} else {
				// With no saved list, an empty one is started so later installs can add to it.
				installList = new UIDictionary();
			}
			setState(UIMpBundle.RESOLVED);
		}
	}

	/**
	 * Returns null, not an empty array, when no bundles are known.
	 */
	public Array getBundles() {
		return bundles.size != 0 ? bundles.values().toArray() : null;
	}

	public UIDictionary getConfig() {
		return this.config;
	}

	@Override
	public UIMpFrameworkImpl getFramework() {
		return this;
	}

	@Override
	public UIDictionary getHeader() {
		return this.header;
	}

	/**
	 * Rejects null class names and services before registering; the REGISTERED event carries no
	 * old properties because the service is new.
	 */
	public UIMpServiceRegistration registerService(BundleContextImpl bci, String clazzName, Object service, UIDictionary properties) {
		if (clazzName == null) {
			throw new NullPointerException("Service class name cannot be null.");
		}
		if (service == null) {
			throw new IllegalArgumentException("Service object cannot be null.");
		}
		UIMpServiceRegistration reg = serviceRegistry.registerService(bci, clazzName, service, properties);
		fireServiceEvent(new UIMpServiceEvent(UIMpServiceEvent.REGISTERED, reg.getReference()), null);
		return reg;
	}

	@Override
	public void start() throws UIMpBundleException {
		// Initializes storage and saved bundles, then becomes ACTIVE with its own context so it
		// can hold listeners and services like any bundle.
		if ((getBundleState() & 6) != 0) {
			frameworkInitialize();
			setState(UIMpBundle.ACTIVE);
			setBundleContext(new BundleContextImpl(this, this));

			postFrameworkEvent(UIMpFrameworkEvent.STARTED, this);
		}
	}

	@Override
	public void stop() throws UIMpBundleException {
		// Stops every bundle with the ACTIVE bit set, reporting failures as ERROR events and going
		// on with the rest. It then stops the framework bundle itself, posts STOPPED and
		// finalizes, which leaves bundles and installList null.
		if ((getBundleState() & 6) == 0) {
			if (bundles.size > 0) {
				for (IntMap.Entry<UIMpBundleImpl> e : bundles.entries()) {
					UIMpBundleImpl bundle = e.value;
					if ((bundle.getBundleState() & UIMpBundle.ACTIVE) != 0) {
						try {
							bundle.stop();
						} catch (Throwable t) {
							postFrameworkEvent(UIMpFrameworkEvent.ERROR, bundle);
						}
					}
				}
			}
			stopBundle(this);
			postFrameworkEvent(UIMpFrameworkEvent.STOPPED, this);
			
			frameworkFinalize();
		}
	}

	@Override
	public void uninstall() throws UIMpBundleException {
		// The framework bundle can never be uninstalled or updated, so both calls always throw.
		throw new UIMpBundleException("Cannot uninstall the system bundle.");
	}

	@Override
	public void update(InputStream is) throws UIMpBundleException {
		throw new UIMpBundleException("Cannot update the system bundle.");
	}

}
