/*
 * Home screen on top of NineGridActivity that shows only the plugins found: it hands the grid an
 * empty fixed-menu map and, on a tap, starts the tapped plugin's activity. Grid positions match
 * indexes in the inherited plugins list one to one, and that holds only while the fixed-menu map
 * stays empty.
 */
package cn.pelvirio.fsdp.view.test;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.pelvirio.api.plugin.beans.Plugin;
import cn.pelvirio.fsdp.view.themes.ninegrid.NineGridActivity;

import java.util.LinkedHashMap;

/**
 * fsdp主页：九宫格，没有固定菜单，只显示找到的插件
 */
public class NineGridIndexActivity extends NineGridActivity {

	@Override
	public void initNineGridDate() {
		setNineGridDate(new LinkedHashMap<String, Integer>());
		// 没有固定菜单，宫格的位置就是插件的序号
		setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Plugin plugin = plugins.get(position);
				// A plugin with no launch intent has nothing to start, so the tap is ignored.
				if (plugin.getPluginIntent() == null) {
					return;
				}
				Intent intent = new Intent();
				// The intent's action holds the plugin activity's class name (PluginManagerTest
				// checks this), so it serves as the class to launch inside the plugin's package.
				intent.setClassName(plugin.getPkgInfo().packageName, plugin.getPluginIntent().getAction());
				startActivity(intent);
			}
		});
	}
}
