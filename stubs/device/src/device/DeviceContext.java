/*
 * Device stand-in (stubs/device): the phone's check of a service intent. Robolectric refuses an
 * intent that names neither a component nor a package whatever the app targets; a phone refuses it
 * only for an app that targets Android 5.0 (API 21) or later, and lets an older one through. It is
 * named in src/test/resources/robolectric.properties.
 */
package device;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

@Implements(className = ShadowContextImpl.CLASS_NAME)
public class DeviceContext extends ShadowContextImpl {
    @Override
    protected void validateServiceIntent(Intent service) {
        if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            super.validateServiceIntent(service);
        }
    }
}
