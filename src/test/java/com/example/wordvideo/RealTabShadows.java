/*
 * Groups Robolectric shadow classes that a test configuration can register. RealTabHost and
 * RealTabSpec declare no implementations. The two activity shadows only inherit ShadowActivity's,
 * so no tab-specific shadow behaviour is layered over the framework's tab code. The sandbox shadow
 * makes every intent count as something other than an SDK sandbox activity intent.
 */
package com.example.wordvideo;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
public final class RealTabShadows {

    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends ShadowActivity {}

    /**
     * Extends RealActivityGroup to mirror TabActivity extending ActivityGroup, so the shadow
     * hierarchy follows the class hierarchy.
     */
    @Implements(TabActivity.class)
    public static class RealTabActivity extends RealActivityGroup {}

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {}

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {}
    /**
     * Marked isInAndroidSdk = false because the shadowed class is not part of the public SDK. Its
     * one method answers false for any context and intent.
     */
    @Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
    public static class NoSdkSandboxActivities {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }
}
