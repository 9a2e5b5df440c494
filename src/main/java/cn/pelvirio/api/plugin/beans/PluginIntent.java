/*
 * Holds the class name of a plugin's entry activity, set by PluginManager.buildPluginDescription.
 */
package cn.pelvirio.api.plugin.beans;

/**
 * 插件入口：action为插件页面的类名
 */
public class PluginIntent {

	private String action;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}
}
