package com.melrelix.livesdk.modules.locker;

/**
 * A locker resource; lockers are not part of this build.
 */
public class Locker {
}
