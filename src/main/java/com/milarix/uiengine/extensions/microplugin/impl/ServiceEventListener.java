/*
 * Callback through which ServiceRegistry reports a service event, with the previous properties for
 * MODIFIED and null for UNREGISTERING.
 */
package com.milarix.uiengine.extensions.microplugin.impl;

import com.milarix.uiengine.extensions.microplugin.UIMpServiceEvent;
import com.milarix.uiengine.utils.UIDictionary;

/**
 * 微型工具插件的服务注册监控者
 */
interface ServiceEventListener {

    void serviceChanged(UIMpServiceEvent event, UIDictionary props);
}
