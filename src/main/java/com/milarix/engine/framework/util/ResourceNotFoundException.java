/*
 * Unchecked exception that ResourceIdFinder's getters throw when a lookup returns 0.
 */
package com.milarix.engine.framework.util;

/**
 * 自定义资源找不到异常类
 *
 */
public class ResourceNotFoundException extends RuntimeException {

    public ResourceNotFoundException(String errorMessage){
        super(errorMessage);
    }
}
