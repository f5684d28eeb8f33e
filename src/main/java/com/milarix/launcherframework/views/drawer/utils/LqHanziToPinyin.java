/*
 * Declares an empty class with no fields or methods.
 */
package com.milarix.launcherframework.views.drawer.utils;

public class LqHanziToPinyin {
}
