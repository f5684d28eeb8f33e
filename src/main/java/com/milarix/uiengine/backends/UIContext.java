package com.milarix.uiengine.backends;

/**
 * an interface for contexts of different environments, those contexts
 * should be used if you need some functions of this environment.<p>
 */
public interface UIContext {
    /**
     * get the application context of current environment.
     * @return the application context.
     */
    public Object getApplicationContext();
    
    /**
     * get the activity context of current environment, usually it is a 
     * instance of {@code android.content.Context}.
     * @return the activity context.
     */
    public Object getActivityContext();
    
    /**
     * get a class loader for the given archive path of current environment,
     * this class loader can be different in multiple unlocked environments.
     * @param fullClassName the path of the archive to load classes from.
     * @return the class loader.
     */
    public ClassLoader getClassLoader(String fullClassName);
    
    /**
     * get the context running in lock-screen environment.
     * @return the context, or <b>null</b> if not exists.
     */
    public Object getKeyguardContext();
    
    /**
     * run the code in a <b>runnable</b> object on the GL thread safely and asynchronously.
     * <b>note</b> that this method is safe to run while current context is valid, otherwise
     * it does nothing, please make sure your operation is safe.
     * @param runnable the operate code.
     */
    public void runOnGLThreadSafely(Runnable runnable);
    
    /**
     * run the code in a <b>runnable</b> object on the UI thread safely and asynchronously.
     * <b>note</b> that this method is safe to run while current context is valid, otherwise
     * it does nothing, please make sure your operation is safe.
     * @param runnable the operate code.
     */
    public void runOnUIThreadSafely(Runnable runnable);

    /**
     * Starts an launcher application based on the Activity specified by the component name
     * @param component the target component name in format as {@code com.example.A/.B}.
     * @param data extra data for the target application, may be null.
     * @return return <b>true</b> if starting successes, otherwise <b>false</b>.
     */
    boolean startApplicationSafely(String component, Object data);
    
    /**
     * terminates current process, usually you should do this after clean up work.
     */
    void terminateProcess();
}
