/*
 * Finds other installed apps that have an activity answering PLUGIN_ACTION. searchPlugin makes one
 * Plugin per package, skipping the host app and repeats; buildPluginDescription then fills in each
 * plugin's description and entry activity. searchPlugin must run first, because
 * buildPluginDescription reads the package info it sets.
 */
package cn.pelvirio.api.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import cn.pelvirio.api.plugin.beans.Plugin;
import cn.pelvirio.api.plugin.beans.PluginIntent;

import java.util.ArrayList;
import java.util.List;

/**
 * 插件管理：查找已安装的插件（有页面响应插件action的其他应用）
 */
public class PluginManager {

	/**
	 * 插件页面在intent-filter中声明的action
	 */
	public static final String PLUGIN_ACTION = "cn.pelvirio.intent.action.PLUGIN";

	private Context context;

	public PluginManager(Context context) {
		this.context = context;
	}

	/**
	 * 每个插件包一个Plugin，带包信息、名称和包的Context
	 */
	public List<Plugin> searchPlugin() {
		List<Plugin> plugins = new ArrayList<Plugin>();
		PackageManager pm = context.getPackageManager();
		// Records packages already added, so a package with several matching activities gives a
		// single Plugin, labelled from the first activity returned.
		List<String> found = new ArrayList<String>();
		for (ResolveInfo info : pm.queryIntentActivities(new Intent(PLUGIN_ACTION), 0)) {
			String packageName = info.activityInfo.packageName;
			// The host's own package is left out, so its own activities that answer the action are
			// not listed.
			if (packageName.equals(context.getPackageName()) || found.contains(packageName)) {
				continue;
			}
			try {
				Plugin plugin = new Plugin();
				plugin.setPkgInfo(pm.getPackageInfo(packageName, 0));
				plugin.setPluginLable(info.loadLabel(pm).toString());
				// The package Context gives access to the plugin package's resources.
				plugin.setContext(context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY));
				plugins.add(plugin);
				found.add(packageName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return plugins;
	}

	/**
	 * 填写每个插件的说明和入口
	 */
	public List<Plugin> buildPluginDescription(List<Plugin> plugins) {
		PackageManager pm = context.getPackageManager();
		for (Plugin plugin : plugins) {
			String packageName = plugin.getPkgInfo().packageName;
			// loadDescription returns null when the app declares no description; the plugin's
			// label is then used instead.
			CharSequence description = plugin.getPkgInfo().applicationInfo.loadDescription(pm);
			plugin.setDescription(description == null ? plugin.getPluginLable() : description.toString());
			Intent intent = new Intent(PLUGIN_ACTION);
			// setPackage limits the query to this plugin's own activities.
			intent.setPackage(packageName);
			List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
			if (!infos.isEmpty()) {
				PluginIntent pluginIntent = new PluginIntent();
				// Only the first matching activity's class name is kept; if none match, the plugin
				// gets no PluginIntent.
				pluginIntent.setAction(infos.get(0).activityInfo.name);
				plugin.setPluginIntent(pluginIntent);
			}
		}
		return plugins;
	}
}
