/*
 * Holds a plugin's icon id and subtitle; it has no setters because PluginDescription fills the
 * fields by reflection, matching them to meta-data keys with the same names.
 */
package cn.pelvirio.api.plugin;

/**
 * 插件在主页上的描述：图标资源和副标题，取自插件application的同名meta-data
 */
public class MainDescript {

	private int iconResId;
	private String subTitle;

	public int getIconResId() {
		return iconResId;
	}

	public String getSubTitle() {
		return subTitle;
	}
}
