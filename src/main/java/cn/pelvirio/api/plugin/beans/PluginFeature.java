package cn.pelvirio.api.plugin.beans;

/**
 * 插件功能项
 */
public class PluginFeature {
}
