/*
 * Grid menu screen whose entries come from two sources: a name-to-icon map supplied by a subclass,
 * then plugins found at runtime. onCreate lets the subclass supply the map through
 * initNineGridDate, then init turns the map into grid items and binds the adapter. loadPlugins
 * then adds one item per plugin whose description loads. The click listener and the map are read
 * only during init, so both must be set inside initNineGridDate.
 */
package cn.pelvirio.fsdp.view.themes.ninegrid;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import cn.pelvirio.adcore.view.ActivitySupport;
import cn.pelvirio.api.file.ResUtil;
import cn.pelvirio.api.plugin.MainDescript;
import cn.pelvirio.api.plugin.PluginDescription;
import cn.pelvirio.api.plugin.PluginManager;
import cn.pelvirio.api.plugin.beans.Plugin;
import cn.pelvirio.fadp.adapter.MainPageAdapter;
import cn.pelvirio.fadp.model.MainPageItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 九宫格布局显示，基于网格布局GridView
 * 
 * 该类动态加载插件
 */
public abstract class NineGridActivity extends ActivitySupport {

	/**
	 * Menu names mapped to drawable resource ids; insertion order gives the order of the grid
	 * items.
	 */
	private LinkedHashMap<String, Integer> mDateHashMap;
	List<MainPageItem> list = null;
	private MainPageAdapter adapter;
	private GridView gridview;
	// 动态加载插件，插件列表
	protected List<Plugin> plugins;
	private AdapterView.OnItemClickListener mListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 窗口属性
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(ResUtil.getLayout(this, "activity_plugin"));
		// Must run before init, because loadMenuList reads mDateHashMap and a null map would throw
		// there.
		initNineGridDate();
		init();
		// 动态加载插件
		loadPlugins();

	}

	/**
	 * 设置主菜单数据
	 */
	public void setNineGridDate(LinkedHashMap<String, Integer> hashMap) {

		this.mDateHashMap = hashMap;

	}

	protected void loadMenuList() {

		list = new ArrayList<MainPageItem>();
		// 系统加载的主菜单
		for (int i = 0; i < mDateHashMap.size(); i++) {
			ImageView image = new ImageView(getApplicationContext());
			String key = (String) mDateHashMap.keySet().toArray()[i];
			Integer value = mDateHashMap.get(key);
			image.setImageResource(value);
			list.add(new MainPageItem(key, image));
		}

	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mListener = listener;
	}

	/**
	 * 初始化gridview对应的adapter.
	 */
	private void init() {

		// The list must be built before the adapter receives it just below.
		loadMenuList();
		gridview = (GridView) findViewById(ResUtil.getID(this, "gridview"));
		adapter = new MainPageAdapter(this);
		adapter.setList(list);
		gridview.setAdapter(adapter);
		// mListener is read only here, so a listener set after onCreate never reaches the grid.
		gridview.setOnItemClickListener(mListener);

	}

	/**
	 * 加载插件列表
	 */
	private void loadPlugins() {
		PluginManager pmanager = new PluginManager(this);

		plugins = pmanager.searchPlugin();
		// 构建插件描述内容
		plugins = pmanager.buildPluginDescription(plugins);

		for (Iterator<Plugin> it = plugins.iterator(); it.hasNext();) {
			Plugin plug = it.next();
			// 获取描述
			// 描述中知道，图标资源和名字等
			PluginDescription<MainDescript> pdes;
			// A plugin that fails here is logged and leaves the list; the rest still load.
			try {
				pdes = new PluginDescription<MainDescript>(MainDescript.class);

				MainDescript des = pdes.getDescription(this, plug);

				// 显示插件名称和图标
				Drawable d = plug.getContext().getResources()
						.getDrawable(des.getIconResId());
				ImageView image = new ImageView(this);
				image.setImageDrawable(d);
				adapter.addItem(new MainPageItem(des.getSubTitle(), image));
			} catch (Exception e) {
				// Removing through the iterator drops failed plugins from the plugins field.
				it.remove();
				e.printStackTrace();
			}
		}
		// Refreshes once, after every plugin item has been added.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Subclasses should call setNineGridDate here, and setOnItemClickListener if they need clicks.
	 */
	public abstract void initNineGridDate();

}
