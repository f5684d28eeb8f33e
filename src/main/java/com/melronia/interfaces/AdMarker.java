/*
 * Empty interface with no methods; implementing it adds no behavior.
 */
package com.melronia.interfaces;

public interface AdMarker {
}
