package cn.pelvirio.api.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;

/**
 * Thin wrappers over fastjson; results come back as Object, so callers must cast.
 */
public class JSONUtils {
	public static String parseJson(Object obj){
		String json = JSON.toJSONString(obj);
		return json;
	}
	public static Object parseObject(String jsonString, Class ref){
		Object ret = JSON.parseObject(jsonString, ref);
		return ret;
	}
	public static Object parseObject(String jsonString, TypeReference  ref){
		// TypeReference keeps generic arguments, so nested types like ReturnValueDomain<T> parse
		// into their declared element types.
		Object ret = JSON.parseObject(jsonString, ref, new Feature[0]);
		return ret;
	}
}
