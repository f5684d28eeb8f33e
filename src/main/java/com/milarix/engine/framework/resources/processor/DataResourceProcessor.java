/*
 * Adds nothing to SDResourceProcessor, so all its behaviour comes from that class.
 */
package com.milarix.engine.framework.resources.processor;

public class DataResourceProcessor extends SDResourceProcessor{

}
