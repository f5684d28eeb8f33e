package com.melrelix.livesdk.commons.service;

/**
 * Posted by BackgroundService at each period check; modules with periodic work subscribe to it.
 */
public class PeriodCheckEvent {
}
