/*
 * Static helpers over fastjson that turn objects into JSON text and parse JSON text into a class
 * or a generic TypeReference.
 */
package cn.pelvirio.api.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;

public class JSONUtils {
	public static String parseJson(Object obj){
		return JSON.toJSONString(obj);
	}
	public static Object parseObject(String jsonString, Class ref){
		return JSON.parseObject(jsonString, ref);
	}
	public static Object parseObject(String jsonString, TypeReference  ref){
		// The empty Feature array adds no parser features beyond fastjson's defaults.
		return JSON.parseObject(jsonString, ref, new Feature[0]);
	}
}
