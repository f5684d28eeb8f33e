/*
 * Builds a UIMpFramework from a UIDictionary configuration.
 */
package com.milarix.uiengine.extensions.microplugin;

import com.milarix.uiengine.utils.UIDictionary;

public interface UIMpFrameworkFactory {

    UIMpFramework newFramework(UIDictionary config);

}
