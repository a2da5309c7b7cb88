/*
 * Checks that PluginRegistry reports a registered plugin as active only when a package for it is
 * installed and carries the same signature as the host app. Probes are PluginInfo objects that
 * carry nothing but a class name. A registry subclass registers them from its instance
 * initializer. install fakes a package through Robolectric's ShadowPackageManager, giving it one
 * signature and an activity named after the package plus ".Main" that answers the REGISTER action
 * in the DEFAULT category. That activity name is the same class name the probes report.
 */
package app.plugin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class PluginRegistryTest {
    /**
     * Plugin package names begin with this prefix, and a probe's class name is the package name
     * followed by ".Main".
     */
    private static final String PREFIX = "com.JalnoVo.XmlViewer.Plugin.";
    private final Context context = RuntimeEnvironment.getApplication();

    private static PluginInfo probe(final String className) {
        return new PluginInfo() {
            @Override
            public String getClassName() {
                return className;
            }
        };
    }

    /**
     * The initializer block runs after the PluginRegistry constructor, so each register call
     * reaches an already built base registry.
     */
    private static PluginRegistry registry(Context context, final PluginInfo... infos) {
        return new PluginRegistry(context, "XmlViewer") {
            {
                for (PluginInfo info : infos) register(info);
            }
        };
    }

    private void install(ShadowPackageManager spm, String pkg, String sig) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = 1;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // The signature is the only value that differs between the Foreign and Own installs below.
        info.signatures = new Signature[]{new Signature(sig)};
        spm.installPackage(info);
        ComponentName cn = new ComponentName(pkg, pkg + ".Main");
        spm.addActivityIfNotPresent(cn);
        IntentFilter filter = new IntentFilter("jalnovo.intent.action.REGISTER");
        filter.addCategory("android.intent.category.DEFAULT");
        spm.addIntentFilterForActivity(cn, filter);
    }

    @Test
    public void noPluginInstalledIsNotActive() {
        // No package is installed for this probe, so the registry has nothing to find for it.
        PluginInfo noAd = probe(PREFIX + "NoAd.Main");
        assertFalse(registry(context, noAd).isActive(noAd));
    }

    @Test
    public void pluginSignedDifferentlyIsRefused() throws Exception {
        PackageManager pm = context.getPackageManager();
        ShadowPackageManager spm = shadowOf(pm);
        // The host app's own PackageInfo is edited in place. Own's signature matches it and
        // Foreign's does not.
        PackageInfo app = spm.getInternalMutablePackageInfo(context.getPackageName());
        app.signatures = new Signature[]{new Signature("0a0b")};
        app.versionCode = 1;
        install(spm, PREFIX + "Foreign", "0c0d");
        install(spm, PREFIX + "Own", "0a0b");

        PluginInfo foreign = probe(PREFIX + "Foreign.Main");
        PluginInfo own = probe(PREFIX + "Own.Main");
        PluginRegistry registry = registry(context, foreign, own);
        assertFalse(registry.isActive(foreign));
        assertTrue(registry.isActive(own));
    }
}
