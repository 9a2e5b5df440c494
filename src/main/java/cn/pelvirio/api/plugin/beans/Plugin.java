/*
 * Mutable holder for one plugin's display label, Android package info, description, Context,
 * PluginIntent and list of features. Every field is plain get/set state.
 */
package cn.pelvirio.api.plugin.beans;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

public class Plugin {
	private String pluginLable;
	private PackageInfo pkgInfo;
	/**
	 * Starts as an empty list that addFeature appends to. getFeatures returns this same list
	 * object, so callers' changes to it show up here.
	 */
	private List<PluginFeature> features = new ArrayList<PluginFeature>();
	private String description;
	private Context context;
	private PluginIntent pluginIntent;
	public PluginIntent getPluginIntent() {
		return pluginIntent;
	}
	public void setPluginIntent(PluginIntent pluginIntent) {
		this.pluginIntent = pluginIntent;
	}
	public String getPluginLable() {
		return pluginLable;
	}
	public void setPluginLable(String pluginLable) {
		this.pluginLable = pluginLable;
	}
	public PackageInfo getPkgInfo() {
		return pkgInfo;
	}
	public void setPkgInfo(PackageInfo pkgInfo) {
		this.pkgInfo = pkgInfo;
	}
	public List<PluginFeature> getFeatures() {
		return features;
	}
	public void addFeature(PluginFeature feature){
		this.features.add(feature);
	}
	/**
	 * Swaps the list reference. Later addFeature calls go into the list passed in, and a null
	 * argument makes them fail.
	 */
	public void setFeatures(List<PluginFeature> features) {
		this.features = features;
	}
	
	public void setDescription(String description){
		this.description = description;
	}
	
	public String getDescription(){
		return description;
	}
	public Context getContext() {
		return context;
	}
	public void setContext(Context context) {
		this.context = context;
	}
		
}
