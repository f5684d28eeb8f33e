/*
 * Callback that receives UIMpFrameworkEvent notifications.
 */
package com.milarix.uiengine.extensions.microplugin;

public interface UIMpFrameworkListener {

    void onFrameworkEvent(UIMpFrameworkEvent evt);

}
