package cn.pelvirio.api.plugin;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.pelvirio.api.plugin.beans.Plugin;

import java.lang.reflect.Field;

/**
 * 由插件application的meta-data生成描述对象，T的每个字段取同名meta-data的值
 */
public class PluginDescription<T> {

	/**
	 * Holds the description type whose fields are filled in from meta-data.
	 */
	private Class<T> clazz;

	public PluginDescription(Class<T> clazz) {
		this.clazz = clazz;
	}

	public T getDescription(Context context, Plugin plugin) throws Exception {
		Bundle metaData = context.getPackageManager().getApplicationInfo(
				plugin.getPkgInfo().packageName, PackageManager.GET_META_DATA).metaData;
		// T needs a no-argument constructor that newInstance can reach.
		T description = clazz.newInstance();
		// getDeclaredFields returns only T's own fields, so inherited fields stay unset.
		for (Field field : clazz.getDeclaredFields()) {
			Object value = metaData.get(field.getName());
			if (value != null) {
				// setAccessible is needed for private fields such as those in MainDescript; set
				// throws if the meta-data value's type does not fit the field.
				field.setAccessible(true);
				field.set(description, value);
			}
		}
		return description;
	}
}
