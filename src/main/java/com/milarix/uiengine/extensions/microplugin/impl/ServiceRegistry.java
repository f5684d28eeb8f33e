/*
 * Keeps every registered service and records which bundles are using each one. Registrations are
 * stored per owning bundle, and a name index points each service name at its latest reference.
 * Per-bundle ServiceUsage arrays count how many times a bundle got a service and cache the object
 * it got. Both per-bundle arrays are replaced by new arrays on each change rather than edited in
 * place, so loops over an array read earlier stay stable. getService and ungetService form a
 * counted pair, and unregistering a service drains every user's count before the registration is
 * invalidated.
 */
package com.milarix.uiengine.extensions.microplugin.impl;

import com.milarix.uiengine.extensions.microplugin.UIMpBundle;
import com.milarix.uiengine.extensions.microplugin.UIMpBundleContext;
import com.milarix.uiengine.extensions.microplugin.UIMpServiceEvent;
import com.milarix.uiengine.extensions.microplugin.UIMpServiceReference;
import com.milarix.uiengine.extensions.microplugin.UIMpServiceRegistration;
import com.milarix.uiengine.utils.UIDictionary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 这个类负责管理所有的服务
 */
class ServiceRegistry {
    /**
     * Ids start at 1 and only grow, so no two registrations made by this registry share an id.
     */
    private long nextServiceId = 1;

    private final HashMap<UIMpBundle, UIMpServiceRegistration[]> registrationsByBundle = new HashMap<UIMpBundle, UIMpServiceRegistration[]>();

    private final HashMap<UIMpBundle, ServiceUsage[]> usagesByBundle = new HashMap<UIMpBundle, ServiceUsage[]>();

    /**
     * Holds one reference per service name; a later registration under the same name replaces the
     * entry.
     */
    private final HashMap<String, UIMpServiceReference> referencesByClass = new HashMap<String, UIMpServiceReference>();

    /**
     * May be null, in which case no events are sent.
     */
    private final ServiceEventListener listener;

    public ServiceRegistry(ServiceEventListener listener) {
        this.listener = listener;
    }

    /**
     * 添加某个UIMpServiceRegistration
     */
    private UIMpServiceRegistration[] addRegistration(UIMpServiceRegistration[] registrations, UIMpServiceRegistration reg) {
        // Add the registration
        UIMpServiceRegistration[] newRegs;
        if (registrations == null) {
            // A bundle with no earlier array gets a one-element array; otherwise the old array is
            // copied with reg appended.
            newRegs = new UIMpServiceRegistration[] { reg };
        } else {
            newRegs = new UIMpServiceRegistration[registrations.length + 1];
            System.arraycopy(registrations, 0, newRegs, 0, registrations.length);
            newRegs[registrations.length] = reg;
        }
        return newRegs;
    }

    /**
     * 移除某个具体的UIMpServiceRegistration
     */
    private UIMpServiceRegistration[] removeRegistration(UIMpServiceRegistration[] registrations, UIMpServiceRegistration reg) {
        UIMpServiceRegistration[] rNewRegs = registrations;
        // A null array gives back null, and an array without reg comes back unchanged.
        for (int i = 0; rNewRegs != null && i < rNewRegs.length; i++) {
            // Remove the registration
            if (rNewRegs[i].equals(reg)) {
                // If this is the last registration, then return
                // an empty array.
                if ((rNewRegs.length - 1) == 0) {
                    // Leaves an empty array, not null, so the bundle key stays in
                    // registrationsByBundle.
                    rNewRegs = new UIMpServiceRegistration[0];
                } else {
                    // Otherwise, we need to do some array copying
                    // to remove the registration from the array.
                    UIMpServiceRegistration[] nRegs = new UIMpServiceRegistration[rNewRegs.length - 1];
                    System.arraycopy(rNewRegs, 0, nRegs, 0, i);
                    if (i < nRegs.length) {
                        // Example: removing b from [a, b, c] at i = 1 copies a, then c, giving [a,
                        // c]; when i is the last index this second copy is skipped.
                        System.arraycopy(rNewRegs, i + 1, nRegs, i, nRegs.length - i);
                    }
                    rNewRegs = nRegs;
                }
            }
        }
        return rNewRegs;
    }

    /**
     * 查询某个usage
     */
    private ServiceUsage findUsage(UIMpBundle bundle, UIMpServiceReference ref) {
        ServiceUsage rUsages[] = usagesByBundle.get(bundle);
        for (int i = 0; rUsages != null && i < rUsages.length; i++) {
            // Matches by reference identity; each registration owns one ServiceReferenceImpl, and
            // the first match is returned.
            if (rUsages[i].reference.equals(ref)) {
                return rUsages[i];
            }
        }
        return null;
    }

    /**
     * 添加usage到usagesByBundle 中
     */
    private ServiceUsage addUsage(UIMpBundle bundle, UIMpServiceReference ref) {
        ServiceUsage rUsages[] = usagesByBundle.get(bundle);

        ServiceUsage usage = new ServiceUsage();
        // Only ServiceReferenceImpl references can be recorded; useCount starts at 0 and
        // getService raises it.
        usage.reference = (ServiceReferenceImpl) ref;

        // Add the usage.
        ServiceUsage[] newUsages;
        if (rUsages == null) {
            newUsages = new ServiceUsage[] { usage };
        } else {
            newUsages = new ServiceUsage[rUsages.length + 1];
            System.arraycopy(rUsages, 0, newUsages, 0, rUsages.length);
            newUsages[rUsages.length] = usage;
        }
        usagesByBundle.put(bundle, newUsages);
        return usage;
    }

    /**
     * 移除某个固定的usage
     */
    private void removeUsage(UIMpBundle bundle, UIMpServiceReference ref) {
        ServiceUsage rUsages[] = usagesByBundle.get(bundle);

        for (int i = 0; rUsages != null && i < rUsages.length; i++) {
            if (rUsages[i].reference.equals(ref)) {
                // If this is the last usage, then throw away the
                // usage array.
                if ((rUsages.length - 1) == 0) {
                    // Unlike removeRegistration, removing the last usage leads to the bundle key
                    // being dropped entirely.
                    rUsages = null;
                }
                // Otherwise, we need to do some array copying
                // to remove the usage from the array.
                else {
                    ServiceUsage[] nUsages = new ServiceUsage[rUsages.length - 1];
                    System.arraycopy(rUsages, 0, nUsages, 0, i);
                    if (i < nUsages.length) {
                        System.arraycopy(rUsages, i + 1, nUsages, i, nUsages.length - i);
                    }
                    rUsages = nUsages;
                }
            }
        }

        // Create a new usage index corresponding to the modified
        // index, but only if the new index is not null, so we don't
        // leave any unused indices around.
        if (rUsages != null) {
            usagesByBundle.put(bundle, rUsages);
        } else {
            usagesByBundle.remove(bundle);
        }
    }

    /**
     * 根据服务名称获取服务引用
     */
    public UIMpServiceReference getServiceReference(String clazz) {
        return referencesByClass.get(clazz);
    }

    /**
     *
     * 注册某个服务，会获取到某个具体的注册器 ，对应到所有的注册都会被放到registrationsByBundle 中.
     */
    public UIMpServiceRegistration registerService(UIMpBundleContext pBundleContext, String pService, Object pServiceObj, UIDictionary props) {
        // In BundleContextImpl, getBundle runs checkValid before returning the owner.
        UIMpBundle bundle = pBundleContext.getBundle();
        // Get the service id for the new service registration.
        long serviceId = nextServiceId++;

        ServiceRegistrationImpl reg = new ServiceRegistrationImpl(this, bundle, pService, new Long(serviceId), pServiceObj, props);
        // Get service registration set for the specified bundle.
        UIMpServiceRegistration[] rRegs = registrationsByBundle.get(bundle);

        registrationsByBundle.put(bundle, addRegistration(rRegs, reg));

        // Overwrites any earlier reference for this name; the older registration stays registered
        // but can no longer be found by name.
        referencesByClass.put(pService, reg.getReference());

        return reg;
    }

    /**
     * 获取某个具体的服务
     */
    public Object getService(UIMpBundle bundle, UIMpServiceReference ref) {
        Object svcObj = null;

        // The reference must be a ServiceReferenceImpl, since the cast is the only way to reach
        // its registration.
        ServiceRegistrationImpl reg = ((ServiceReferenceImpl) ref).getRegistration();

        // Can only get service is service is registered.
        if (reg.isValid()) {
            ServiceUsage usage = findUsage(bundle, ref);
            if (usage == null) {
                // Add a usage count for the service.
                usage = addUsage(bundle, ref);
            }
            // The count rises before the object is fetched. Example: the first call takes useCount
            // from 0 to 1 and fetches the object; a second call raises it to 2 and returns the
            // cached object.
            usage.useCount++;

            if (usage.service == null) {
                svcObj = reg.getServiceObject(bundle);
                if (svcObj != null) {
                    usage.service = svcObj;
                } else {
                    // A factory that yields null leaves no usage behind, discarding the count just
                    // added.
                    removeUsage(bundle, ref);
                }
            } else {
                svcObj = usage.service;
            }
        } else {
            // For an invalidated service, any leftover usage by this bundle is dropped and null is
            // returned.
            removeUsage(bundle, ref);
        }

        return svcObj;
    }

    /**
     * 撤销某个具体的注册器
     */
    public void unregisterService(UIMpBundle bundle, UIMpServiceRegistration reg) {
        // Get the registered services for the bundle.
        UIMpServiceRegistration[] rRegs = registrationsByBundle.get(bundle);

        // If the bundle had no array, removeRegistration returns null and null is stored as its
        // entry.
        registrationsByBundle.put(bundle, removeRegistration(rRegs, reg));

        String clazz = (String) reg.getReference().getProperty("service.class");
        // Clears the name index only if it still points at this registration, so a newer service
        // with the same name keeps its entry.
        if (reg.getReference().equals(referencesByClass.get(clazz))) {
            referencesByClass.remove(clazz);
        }

        // notify listeners
        if (listener != null) {
            // Listeners hear UNREGISTERING while the reference is still valid and usages still
            // exist; no old properties are passed.
            listener.serviceChanged(new UIMpServiceEvent(UIMpServiceEvent.UNREGISTERING, reg.getReference()), null);
        }

        // Remove service usage for registered service.
        UIMpBundle[] usingBundles = findUsingBundles(reg.getReference());
        for (int usesIdx = 0; (usingBundles != null) && (usesIdx < usingBundles.length); usesIdx++) {
            // Each call drops one use and returns true until the usage is gone. Example with
            // useCount 2: the first call leaves 1, the second releases the object and removes the
            // usage, and the third returns false and ends the loop.
            while (ungetService(usingBundles[usesIdx], reg.getReference())) {

            }
        }

        ((ServiceRegistrationImpl) reg).invalidate();
    }

    void notifyModified(UIMpServiceRegistration regis, UIDictionary old) {
        // notify listeners
        if (listener != null) {
            // MODIFIED events carry the previous property dictionary so listeners can compare old
            // and new.
            listener.serviceChanged(new UIMpServiceEvent(UIMpServiceEvent.MODIFIED, regis.getReference()), old);
        }
    }

    /**
     * 查询使用了所有某个serviceReference 的UIMpBundle
     *
     */
    public UIMpBundle[] findUsingBundles(UIMpServiceReference reference) {
        // Stays null, not an empty array, when no bundle uses the reference.
        UIMpBundle[] bundles = null;
        Iterator i = usagesByBundle.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry entry = (Map.Entry)i.next();
            UIMpBundle bundle = (UIMpBundle)entry.getKey();
            ServiceUsage[] usages = (ServiceUsage[])entry.getValue();
            // Scans the usages of every bundle, growing the result by a copy for each match.
            for (int ii = 0; ii < usages.length; ii++) {

                if (usages[ii].reference.equals(reference)) {
                    if (bundles == null) {
                        bundles = new UIMpBundle[] { bundle };
                    } else {
                        UIMpBundle[] nBundles = new UIMpBundle[bundles.length + 1];
                        System.arraycopy(bundles, 0, nBundles, 0, bundles.length);
                        nBundles[bundles.length] = bundle;
                        bundles = nBundles;
                    }
                }
            }
        }
        return bundles;
    }

    /**
     * 查询当前某个UIMpBundle 中 注册所有的UIMpServiceReference
     */
    public UIMpServiceReference[] getRegisteredServices(UIMpBundle bundle) {
        // Null when the bundle has no entry, but an empty array when every one of its
        // registrations was unregistered.
        UIMpServiceReference[] refs = null;

        UIMpServiceRegistration[] regs = registrationsByBundle.get(bundle);

        if (regs != null) {
            List list = new ArrayList(regs.length);
            for (int i = 0; i < regs.length; i++) {
                try {
                    list.add(regs[i].getReference());
                } catch (IllegalStateException ex) {
                    // The registration has been unregistered, so it can be
                    // safely ignored.
                }
            }
            refs = (UIMpServiceReference[]) list.toArray(new UIMpServiceReference[list.size()]);
        }

        return refs;
    }

    /**
     * 减少某个usage。
     */
    public boolean ungetService(UIMpBundle bundle, UIMpServiceReference ref) {

        boolean released = false;

        ServiceRegistrationImpl reg = ((ServiceReferenceImpl) ref).getRegistration();

        // Try to find the usage for the bundle for the service reference...
        ServiceUsage usage = findUsage(bundle, ref);

        // if no usage then return false.
        if (usage == null) {
            // A call with no recorded usage returns false, which ends the draining loops in
            // unregisterService and releaseServices.
            released = false;
        } else {
            // If this is the last use, release the service object
            // through the registration.
            if (usage.useCount == 1) {
                ((ServiceReferenceImpl) ref).getRegistration().ungetService(bundle, usage.service);
            }

            // Decrement the usage counter.
            usage.useCount--;

            // If there are no more usages, then get rid of the usage.
            if (!reg.isValid() || (usage.useCount <= 0)) {
                // The usage of an invalidated service is dropped at once, whatever its count;
                // otherwise it is dropped only when the count reaches zero.
                usage.service = null;
                removeUsage(bundle, ref);
            }
            released = true;
        }

        return released;
    }

    /**
     * 查询某个bundle 已经被锁定的服务
     */
    public UIMpServiceReference[] getUsedServices(UIMpBundle bundle) {
        // Null when the bundle holds no usages; otherwise one reference per usage, in the order
        // the usages were added.
        UIMpServiceReference[] refs = null;
        ServiceUsage usages[] = usagesByBundle.get(bundle);
        if (usages != null) {
            refs = new UIMpServiceReference[usages.length];
            for (int i = 0; i < refs.length; i++) {
                refs[i] = usages[i].reference;
            }
        }
        return refs;
    }

    /**
     * 取消某个具体Bundle 中的所有的服务
     */
    public void unregisterServices(UIMpBundle bundle) {
        UIMpServiceRegistration[] regs = registrationsByBundle.get(bundle);
        for (int i = 0; regs != null && i < regs.length; i++) {

            // Only valid registrations are unregistered; each unregister call replaces the map's
            // array, but this loop keeps reading the array fetched above.
            if (((ServiceRegistrationImpl) regs[i]).isValid()) {
                try {
                    regs[i].unregister();
                } catch (IllegalStateException ex) {
                    // Already unregistered; ignore.
                }
            }
        }
        // Drops the bundle's entry, including the empty array that removeRegistration leaves after
        // the last unregister.
        registrationsByBundle.remove(bundle);
    }

    /**
     * 移除某个Bundle 下面锁定的所有服务
     */
    public void releaseServices(UIMpBundle bundle) {
        ServiceUsage[] usages = usagesByBundle.get(bundle);
        if (usages != null) {
            for (int i = 0; i < usages.length; i++) {
                // Calls ungetService until it returns false, so each usage is released fully
                // whatever its count; the local array is unaffected when removeUsage replaces the
                // map entry.
                while (ungetService(bundle, usages[i].reference)) {

                }
            }
        }
    }
}
