/*
 * Tests plugin discovery: installPlugin registers a package whose activity filters
 * PluginManager.PLUGIN_ACTION. searchPlugin and buildPluginDescription must then yield one Plugin
 * with its label, package, context and launch intent, and PluginDescription must read the
 * package's meta-data into a MainDescript.
 */
package cn.pelvirio.api.plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.pelvirio.api.plugin.beans.Plugin;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PluginManagerTest {

	/**
	 * Installs a package whose activity answers the plugin action; its application meta-data give a
	 * framework icon (any package context resolves it) and subTitle, or none when subTitle is null.
	 */
	public static void installPlugin(String packageName, String label, String subTitle) {
		// Null meta-data models a plugin with no description; otherwise both keys are set
		// together.
		Bundle metaData = null;
		if (subTitle != null) {
			metaData = new Bundle();
			metaData.putInt("iconResId", android.R.drawable.star_on);
			metaData.putString("subTitle", subTitle);
		}
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		PackageInfo pkg = new PackageInfo();
		pkg.packageName = packageName;
		pkg.applicationInfo = new ApplicationInfo();
		pkg.applicationInfo.packageName = packageName;
		// nonLocalizedLabel supplies the label directly, with no resource lookup.
		pkg.applicationInfo.nonLocalizedLabel = label;
		pkg.applicationInfo.metaData = metaData;
		shadowOf(pm).installPackage(pkg);
		ComponentName activity = new ComponentName(packageName, packageName + ".MainActivity");
		// The activity gets an intent filter for PLUGIN_ACTION, so queries for that action find
		// it.
		shadowOf(pm).addActivityIfNotPresent(activity);
		shadowOf(pm).addIntentFilterForActivity(activity, new IntentFilter(PluginManager.PLUGIN_ACTION));
	}

	@Test
	public void findsAnInstalledPluginWithItsDescription() throws Exception {
		installPlugin("com.example.attendance", "考勤", "考勤插件");

		// The search result is fed into buildPluginDescription, so the two calls run in this
		// order.
		PluginManager manager = new PluginManager(RuntimeEnvironment.getApplication());
		List<Plugin> plugins = manager.buildPluginDescription(manager.searchPlugin());
		assertEquals(1, plugins.size());
		Plugin plugin = plugins.get(0);
		assertEquals("考勤", plugin.getPluginLable());
		assertEquals("com.example.attendance", plugin.getPkgInfo().packageName);
		// The plugin carries a context for its own package, not the host's.
		assertEquals("com.example.attendance", plugin.getContext().getPackageName());
		// The launch intent's action is the activity's class name, which NineGridIndexActivity
		// uses as the class to start.
		assertEquals("com.example.attendance.MainActivity", plugin.getPluginIntent().getAction());

		// PluginDescription fills the class passed to it, here MainDescript, from the plugin's
		// meta-data.
		MainDescript des = new PluginDescription<MainDescript>(MainDescript.class)
				.getDescription(RuntimeEnvironment.getApplication(), plugin);
		assertEquals(android.R.drawable.star_on, des.getIconResId());
		assertEquals("考勤插件", des.getSubTitle());
	}
}
