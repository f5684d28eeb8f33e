/*
 * Declares no methods; init passes an instance to AdProcess.getInstance.
 */
package com.melronia.interfaces;

public interface AdInitListener {
}
