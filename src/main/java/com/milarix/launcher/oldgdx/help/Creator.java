/*
 * Callback contract for building an object from a variable argument list whose types and order
 * each implementer defines.
 */
package com.milarix.launcher.oldgdx.help;

public interface Creator {
	Object onCreate(Object... args); 
}
