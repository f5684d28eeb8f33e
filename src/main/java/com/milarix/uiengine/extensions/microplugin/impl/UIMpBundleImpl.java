package com.milarix.uiengine.extensions.microplugin.impl;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.StreamUtils;
import com.milarix.uiengine.extensions.microplugin.UIMpBundle;
import com.milarix.uiengine.extensions.microplugin.UIMpBundleActivator;
import com.milarix.uiengine.extensions.microplugin.UIMpBundleArchive;
import com.milarix.uiengine.extensions.microplugin.UIMpBundleContext;
import com.milarix.uiengine.extensions.microplugin.UIMpBundleException;
import com.milarix.uiengine.extensions.microplugin.UIMpServiceReference;
import com.milarix.uiengine.utils.UIDictionary;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * An UIMpBundle represents an installed bundle in the framework.
 */
public class UIMpBundleImpl implements UIMpBundle {

	/**
	 * The activator of this bundle, null if no activator specified.
	 */
	private UIMpBundleActivator activator;

	/**
	 * The archive which provides data for this bundle.
	 */
	private final UIMpBundleArchive bundleArchive;

	/**
	 * The system assigned unique identifier of this bundle.
	 */
	private final int bundleId;

	/**
	 * The context of this bundle, only available if bundle is started.
	 */
	private UIMpBundleContext bundleContext;

	/*
	 * State of this bundle.
	 */
	private int bundleState;

	/**
	 * Framework where this bundle is installed in.
	 */
	private final UIMpFrameworkImpl framework;

	/**
	 * True if bundle is uninstalled and may not be used.
	 */
	private boolean deleted;

	/**
	 * Construct an empty bundle without framework or archive.
	 */
	protected UIMpBundleImpl() {
		bundleId = 0;
		// Both constructors start a bundle in state INSTALLED; only setState changes it later.
		bundleState = INSTALLED;
		framework = null;
		bundleArchive = null;
	}

	/**
	 * Construct a Bundle from an archive.
	 * 
	 * @param bundleId Unique id assigned to this bundle.
	 * @param framework Framework this bundle is a member of.
	 * @param bundleArchive Archive where this bundle is loaded from.
	 */
	public UIMpBundleImpl(final int bundleId, final UIMpFrameworkImpl framework,
			final UIMpBundleArchive bundleArchive) {
		this.bundleId = bundleId;
		this.bundleState = INSTALLED;
		this.framework = framework;
		this.bundleArchive = bundleArchive;
	}

	/**
	 * Close and release the archive part of this bundle.
	 */
	public void close() {
		// Dropping the activator and context means a closed bundle reports no context, as it does
		// when not started.
		activator = null;
		bundleContext = null;
		if (bundleArchive!=null)
			bundleArchive.closeArchive();
	}

	/**
	 * Close and delete the archive part of this bundle.
	 */
	public void closeAndDelete() {
		// The flag makes this run at most once, so repeated uninstalls do not delete the archive
		// twice; close() does not set it.
		if (!deleted) {
			deleted = true;
			activator = null;
			bundleContext = null;
			if (bundleArchive!=null)
				bundleArchive.closeAndDelete();
		}
	}

	/**
	 * Compare two bundles, compares using bundle id.
	 * 
	 * @param other Other bundle to compare this bundle to.
	 * @return -1 if this bundle has smaller id than other, 0 if equal and 1 if
	 *         this bundle is bigger.
	 */
	@Override
	public int compareTo(final UIMpBundle other) {
		final int here = getBundleId();
		final int there = other.getBundleId();
		// Compares instead of subtracting, so ids far apart cannot overflow the result.
		return here < there ? -1 : (here == there ? 0 : 1);
	}

	/**
	 * Get the activator of this bundle.
	 * 
	 * @return The activator or null if none is specified.
	 */
	public UIMpBundleActivator getActivator() {
		return activator;
	}

	/**
	 * Get the archive associated with this bundle.
	 * 
	 * @return The bundle's archive.
	 */
	@Override
	public UIMpBundleArchive getBundleArchive() {
		return bundleArchive;
	}

	/**
	 * Get the context of this bundle.
	 * 
	 * @return The context of this bundle if it is started, otherwise null.
	 */
	@Override
	public UIMpBundleContext getBundleContext() {
		return bundleContext;
	}

	/**
	 *<p> 获取对该插件的描述,支持本地化的插件描述文件会根据locale显示不同语言的描述文本 </p>
	 */
	@Override
	public String getBundleDescription() {
		String language = Locale.getDefault().getLanguage();
		String countryLocal = Locale.getDefault().getCountry();
		String key = null;

		if (countryLocal != null && countryLocal.length() > 0) {
			// Builds the locale key in the form "Plugin-Description-<language>-r<country>", for
			// example "Plugin-Description-zh-rCN"; with no country it becomes
			// "Plugin-Description-zh".
			key = "Plugin-Description-" + language + "-r" + countryLocal;
		} else {
			key = "Plugin-Description-" + language;
		}

		String description = (String) getHeader().objectForKey(key);

		// 如果找不到本地化的描述信息,则使用默认的描述信息
		if (description == null) {
			// The unsuffixed key is the final fallback; if it is also absent, null is returned.
			description = (String) getHeader().objectForKey("Plugin-Description");
		}

		return description;
	}

	/**
	 *<p> 按照指定的语种和国家地区获取对该插件的描述,支持本地化的插件描述文件会根据locale显示不同语言的描述文本 </p>
	 */
	@Override
	public String getBundleDescription(final String language, final String country) {
		// Always uses the "-r" form and never falls back to the default key, so a missing entry
		// returns null.
		String key = "Plugin-Description-" + language + "-r" + country;
		return (String) getHeader().objectForKey(key);
	}

	/**
	 *<p> 获取插件图标,没有图标或读取失败时返回null </p>
	 */
	@Override
	public Pixmap getBundleIcon() {
		String locaizeBundleIcon = (String) getHeader().objectForKey("Plugin-Icon");

		// An empty value or the literal text "null" in the header means the bundle has no icon.
		if (locaizeBundleIcon == null || locaizeBundleIcon.length() <= 0 || locaizeBundleIcon.equals("null")) {
			return null;
		}

		Pixmap pixmap = null;

		InputStream is = null;
		try {
			is = bundleArchive.getAssetManager().open(locaizeBundleIcon);
			if (is == null) {
				return null;
			}

			ByteArrayOutputStream os = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			while (true) {
				// Reads the whole asset into memory before decoding, since the Pixmap is built
				// from one byte array; the loop stops at the first read that returns zero or less.
				int n = is.read(buffer, 0, buffer.length);
				if (n <= 0) {
					break;
				}
				os.write(buffer, 0, n);
			}

			final byte[] arr = os.toByteArray();
			// The byte array holds the encoded image file, which Pixmap decodes in full.
			pixmap = new Pixmap(arr, 0, arr.length);

		} catch (UIMpBundleException e) {
			// Load and decode failures are only printed, so the caller sees null, the same as for
			// a bundle with no icon.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The stream is still null if opening failed; closeQuietly accepts that.
			StreamUtils.closeQuietly(is);
		}

		return pixmap;
	}

	/**
	 *<p> 返回插件的id </p>
	 */
	@Override
	public int getBundleId() {
		return bundleId;
	}

	/**
	 *<p> 获取该插件的名称,支持本地化的插件描述文件会根据locale显示不同语言的名称 </p>
	 */
	@Override
	public String getBundleName() {
		String language = Locale.getDefault().getLanguage();
		String countryLocal = Locale.getDefault().getCountry();
		String key = null;

		if (countryLocal != null && countryLocal.length() > 0) {
			// Same key scheme as the description, for example "Plugin-Name-zh-rCN", or
			// "Plugin-Name-zh" when the locale has no country.
			key = "Plugin-Name-" + language + "-r" + countryLocal;
		} else {
			key = "Plugin-Name-" + language;
		}

		String description = (String) getHeader().objectForKey(key);

		// 如果找不到本地化的名称,则使用默认的名称
		if (description == null) {
			description = (String) getHeader().objectForKey("Plugin-Name");
		}

		return description;
	}

	/**
	 *<p> 按照指定的语种和国家地区获取该插件的名称,支持本地化的插件描述文件会根据locale显示不同语言和国家地区的名称 </p>
	 */
	@Override
	public String getBundleName(final String language, final String country) {
		String key = "Plugin-Name-" + language + "-r" + country;
		return (String) getHeader().objectForKey(key);
	}

	/**
	 *<p> 获取该插件的作者或者拥有者信息 </p>
	 */
	@Override
	public String getBundleProvider() {
		return (String) getHeader().objectForKey("Plugin-Provider");
	}

	/**
	 *<p> 获取该插件的当前状态 </p>
	 */
	@Override
	public int getBundleState() {
		return bundleState;
	}

	/**
	 *<p> 获取该插件的当前版本 </p>
	 */
	@Override
	public String getBundleVersion() {
		return (String) getHeader().objectForKey("Plugin-Version");
	}

	/**
	 * Get the Framework associated with this bundle.
	 * 
	 * @return Framework for this bundle.
	 */
	public UIMpFrameworkImpl getFramework() {
		return framework;
	}

	/**
	 *<p> 从框架的安装列表中返回该插件对应的UIDictionary </p>
	 */
	@Override
	public UIDictionary getHeader() {
		// Every header-based getter reads this dictionary from the framework's install list, keyed
		// by the bundle id as a string (id 7 gives "7"), so it needs a framework to be set.
		return (UIDictionary) getFramework().getInstallList().objectForKey(String.valueOf(bundleId));
	}

	/**
	 *<p> 获取插件注册到服务管理器中的服务句柄列表 </p>
	 */
	@Override
	public UIMpServiceReference[] getRegisteredServices() {
		return getFramework().getServiceReferences(this);
	}

	/**
	 *<p> 获取插件正在使用的服务句柄列表 </p>
	 */
	@Override
	public UIMpServiceReference[] getServicesInUse() {
		return getFramework().getUsedServices(this);
	}

	/**
	 * Set the activator of this bundle.
	 * 
	 * @param activator The new activator.
	 */
	protected void setActivator(final UIMpBundleActivator activator) {
		this.activator = activator;
	}

	/**
	 * Set the context of this bundle.
	 * 
	 * @param bundleContext The new context.
	 */

	protected void setBundleContext(final UIMpBundleContext bundleContext) {
		this.bundleContext = bundleContext;
	}

	/**
	 * Set the state of the bundle. Should only be called by framework.
	 * 
	 * @param state The new state.
	 */
	protected void setState(final int state) {
		bundleState = state;
	}

	/**
	 *<p> 启动插件,可能会抛出异常 </p>
	 */
	@Override
	public void start() throws UIMpBundleException {
		getFramework().startBundle(this);
	}

	/**
	 *<p> 停止插件,可能会抛出异常 </p>
	 */
	@Override
	public void stop() throws UIMpBundleException {
		getFramework().stopBundle(this);
	}

	/**
	 * Register in the framework that this Bundle is uninstalled.
	 */
	@Override
	public void uninstall() throws UIMpBundleException {
		getFramework().uninstallBundle(this);
	}

	/**
	 * Register in the framework that this Bundle is updated.
	 * 
	 * @param in Stream of the new bundle archive.
	 */
	@Override
	public void update(final InputStream in) throws UIMpBundleException {
		getFramework().updateBundleArchive(this, in);
	}

}
