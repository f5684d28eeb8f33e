/*
 * A lazily created singleton that maps resource names to integer ids in the app's own package
 * through Resources.getIdentifier. Each typed getter passes a fixed type string to getResourceId
 * and throws ResourceNotFoundException when the result is 0. Otherwise it looks the name up a
 * second time to return it. getResourceId itself returns 0 for a missing name instead of throwing.
 */
package com.milarix.engine.framework.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * 资源文件统一查找id类
 *
 */
public class ResourceIdFinder {

    /**
     * Built from the first Context given; contexts passed on later calls are ignored.
     */
    private static ResourceIdFinder instance = null;

    private String packageName;
    private Resources resources;

    /**
     * Keeps only the package name and Resources, not the Context itself.
     */
    private ResourceIdFinder(Context context) {
        this.packageName = context.getPackageName();
        this.resources = context.getResources();
    }

    public static ResourceIdFinder getInstance(Context context) {
        if (instance == null) {
            instance = new ResourceIdFinder(context);
        }
        return instance;
    }

    /**
     * For a name with no anim resource in this package, getIdentifier yields 0 and the caller gets
     * an unchecked "file not found" exception instead of an id.
     */
    public int getAnimId(String resourceId) {
        if (getResourceId("anim", resourceId) == 0) {
            throw new ResourceNotFoundException("file not found");
        } else {
            return getResourceId("anim", resourceId);
        }
    }

    public int getArrayId(String resourceId) {
        if (getResourceId("array", resourceId) == 0) {
            throw new ResourceNotFoundException("file not found");
        } else {
            return getResourceId("array", resourceId);
        }
    }

    public int getBoolId(String resourceId) {
        if (getResourceId("bool", resourceId) == 0) {
            throw new ResourceNotFoundException("file not found");
        } else {
            return getResourceId("bool", resourceId);
        }
    }

    public int getDimenId(String resourceId) {
        if (getResourceId("dimen", resourceId) == 0) {
            throw new ResourceNotFoundException("file not found");
        } else {
            return getResourceId("dimen", resourceId);
        }
    }

    public int getDrawableId(String resourceId) {
        if (getResourceId("drawable", resourceId) == 0) {
            throw new ResourceNotFoundException("file not found");
        } else {
            return getResourceId("drawable", resourceId);
        }
    }

    /**
     * Looks up entries of type "id", the kind declared for views in layouts.
     */
    public int getIdId(String resourceId) {
        if (getResourceId("id", resourceId) == 0) {
            throw new ResourceNotFoundException("file not found");
        } else {
            return getResourceId("id", resourceId);
        }
    }

    public int getIntegerId(String resourceId) {
        if (getResourceId("integer", resourceId) == 0) {
            throw new ResourceNotFoundException("file not found");
        } else {
            return getResourceId("integer", resourceId);
        }
    }

    public int getLayoutId(String resourceId) {
        if (getResourceId("layout", resourceId) == 0) {
            throw new ResourceNotFoundException("file not found");
        } else {
            return getResourceId("layout", resourceId);
        }
    }

    public int getStringId(String resourceId) {
        if (getResourceId("string", resourceId) == 0) {
            throw new ResourceNotFoundException("file not found");
        } else {
            return getResourceId("string", resourceId);
        }
    }

    public int getXmlId(String resourceId) {
        if (getResourceId("xml", resourceId) == 0) {
            throw new ResourceNotFoundException("file not found");
        } else {
            return getResourceId("xml", resourceId);
        }
    }

    /**
     * resourceType is a type name such as "layout" or "string"; getIdentifier returns 0 when no
     * resource of that type and name exists in packageName.
     */
    public int getResourceId(String resourceType, String resourceName) {
        return resources.getIdentifier(resourceName, resourceType, packageName);
    }
}
