/*
 * Resolves service names to server base URLs and posts JSON requests to them. init() parses
 * servicecaller.xml into one shared static ServiceCallerDomain holding a default URL and a
 * name-to-server map. checkInit() triggers that parse lazily on first lookup, and refresh() forces
 * a fresh parse. call() builds the URL, posts the argument object, and wraps the reply in a
 * ReturnValueDomain.
 */
package cn.pelvirio.api.service;

import cn.pelvirio.adcore.common.AndroidApplication;
import cn.pelvirio.api.http.HttpClientUtil;
import cn.pelvirio.api.logger.LoggerUtils;
import cn.pelvirio.common.domain.ResultDomain;
import cn.pelvirio.common.domain.ReturnValueDomain;
import cn.pelvirio.common.domain.ServiceCallerDomain;

import com.alibaba.fastjson.TypeReference;

import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * ServiceCaller,远程服务调用入口类，用于解析【servicecaller.xml】文件， 并据此调用远程服务，同时根据请求结果对业务数据进行解析。
 * 根据服务名从配置中得到服务器地址，未配置的服务使用默认地址。
 * 
 */
public class ServiceCaller {
	/**
	 * 日志
	 */
	private static Logger logger = LoggerUtils
			.getLogger(ServiceCaller.class.getName());

	/**
	 * ServiceCaller配置文件路径
	 */
	private static String servicecallerxml = "assets/servicecaller.xml";

	/**
	 * 解析配置文件后的ServiceCA配置对象
	 */
	private static ServiceCallerDomain servicecallerdomain = null;

	/**
	 * 私有化构造函数，禁止外部new实例
	 */
	private ServiceCaller() {
	}

	/**
	 * 检查当前是否已经解析过servicecaller.xml配置文件
	 */
	private static synchronized void checkInit() {
		// Any non-null domain counts as loaded, including one left half filled by a failed parse;
		// after that, only refresh() rereads the file.
		if (servicecallerdomain != null) {
			return;
		}
		init();
	}

	/**
	 * 根据指定配置文件路径初始化
	 */
	public static synchronized void init() {
		// 如果尚未创建配置对象，则新建一个
		if (servicecallerdomain == null) {
			// A direct init() reuses the existing domain, so fields not reached before a parse
			// error keep their earlier values.
			servicecallerdomain = new ServiceCallerDomain();
		}

		logger.info("开始初始化" + servicecallerxml);
		// 用于存放所有的服务号对按服务器URL的HashMap
		HashMap<String, String> serviceapshm = new HashMap<String, String>();
		try {
			// 获得XML的输入流
			InputStream is = AndroidApplication.getInstance()
					.getApplicationContext().getClass().getClassLoader()
					.getResourceAsStream(servicecallerxml);
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setIgnoringElementContentWhitespace(true);
			// 获得文档解析器
			DocumentBuilder db = dbf.newDocumentBuilder();
			// 开始解析XML
			Document doc = db.parse(is);
			// 获得根节点对象
			Element rootElement = doc.getDocumentElement();
			// 获得配置文件中默认的服务URL路径
			String defaulturl = rootElement.getAttributes()
					.getNamedItem("defaulturl").getNodeValue();

			// 将XML配置的默认服务URL放入
			servicecallerdomain.setDefaulturl(defaulturl);
			logger.info("\tdefaulturl：" + defaulturl);

			// 解析XML中全部的服务器项
			NodeList servers = rootElement.getElementsByTagName("server");
			// 服务器节点主文档中有多少
			int serversnum = servers.getLength();
			// Each server element under the root is visited in document order, and its url
			// attribute becomes the base for every service it lists.
			for (int i = 0; i < serversnum; i++) {
				// 取得一个服务器项节点
				Node server = servers.item(i);
				// 载入当前服务器的服务项URL
				String url = server.getAttributes().getNamedItem("url")
						.getNodeValue();
				logger.info("\tserver：" + url);

				// 遍历服务器中的所有服务项
				NodeList serviceaps = server.getChildNodes();
				// 本服务器实际有多少个服务项
				int serviceapsnum = serviceaps.getLength();

				// Text and comment children are skipped, and each element child needs a name
				// attribute. A name listed under two servers ends up mapped to the later one,
				// because put replaces the earlier entry.
				for (int j = 0; j < serviceapsnum; j++) {
					Node serviceap = serviceaps.item(j);
					// 服务项都是1类型的节点
					if (serviceap.getNodeType() == Node.ELEMENT_NODE) {
						// 获得服务节点
						String name = serviceap.getAttributes()
								.getNamedItem("name").getNodeValue();
						// 将此服务URL对放入HashMap中
						serviceapshm.put(name, url);
						logger.info("\t\t" + name);
					}
				}
			}
			// 生成当前服务对的HashMap到对象中
			servicecallerdomain.setServiceaps(serviceapshm);
		} catch (Exception ex) {
			// Missing resources, malformed XML or a missing attribute all end here. init() still
			// returns normally, and because setServiceaps was not reached, the previous map stays
			// in place.
			logger.error(ex.getMessage());
		}
		logger.info("完成初始化" + servicecallerxml);
	}

	/**
	 * 刷新配置文件解析
	 */
	public static synchronized void refresh() {
		// Clearing the reference makes init() build a new domain, so nothing from the last parse
		// survives.
		servicecallerdomain = null;
		init();
	}

	/**
	 * 根据服务名；获取到服务地址
	 * 
	 * @param uri
	 *            要调用的服务名称
	 * @return 服务的完整地址，未定义时返回null
	 */
	public static String getServiceUrl(String uri) {
		// 检查配置文件是否解析完成
		checkInit();
		String serviceap = uri;

		// 将URI改为参数格式
		int index = serviceap.indexOf("?");
		// For "user/login?id=1" the lookup key is "user/login". A uri starting with "?" is looked
		// up whole.
		if (index > 0) {
			serviceap = uri.substring(0, index);
		}
		// 根据请求服务名称，从配置项中获取服务器根地址
		String url = servicecallerdomain.getServiceaps().get(serviceap);
		// 如果为空，那么用系统默认服务对
		if (url == null) {
			// Names not listed under any server fall back to the root defaulturl.
			url = servicecallerdomain.getDefaulturl();
		}

		// 还是空？那就只能没法了...
		if (url == null) {
			logger.error("服务：" + uri + "未定义，无法访问");
			return null;
		}
		// URL必须以/结尾
		if (!url.endsWith("/")) {
			url += "/";
		}
		// 组织调用服务的完整url
		url += uri;
		return url;
	}

	/**
	 * 调用远程服务（不带参数）
	 * 
	 * @param serviceap
	 *            要调用的服务名称
	 * @param type
	 *            返回结果的类型
	 * @return 返回服务器端返回的对象（如果是服务器端返回的Domain对象，那么请自行解析）
	 */
	public static <T> ReturnValueDomain<T> call(String serviceap,
			TypeReference<ReturnValueDomain<T>> type) {
		return call(serviceap, null, type);
	}

	/**
	 * 调用远程服务
	 * 
	 * @param serviceap
	 *            要调用的服务名称
	 * @param obj
	 *            发送给服务的参数对象（一般为Domain对象，可JSON序列化）
	 * @param type
	 *            返回结果的类型
	 * @return 返回服务器端返回的对象（如果是服务器端返回的Domain对象，那么请自行解析）
	 */
	public static <T> ReturnValueDomain<T> call(String serviceap, Object obj,
			TypeReference<ReturnValueDomain<T>> type) {
		ReturnValueDomain<T> ret = null;
		try {
			String url = getServiceUrl(serviceap);
			ResultDomain result = HttpClientUtil.httpPostJson(url, obj);
			// A null reply is passed up as a null result, not as a failed ReturnValueDomain.
			if (result == null) {
				return null;
			}
			// 请求失败时直接用返回的结果码和描述构造结果，否则将返回内容按JSON解析
			if (result.getResultcode().equals("FAIL")) {
				// 此处注意：服务器端会把Exception回传给客户端，所以如果捕获到服务器Exception信息，就不对ReturnValue进行字串解析提高处理效率。
				ret = new ReturnValueDomain<T>(result.getResultcode(),
						result.getResultdesc());
			} else {
				// For any code other than "FAIL", resultdesc is parsed as JSON with the caller's
				// TypeReference, so the generic payload type T is kept.
				ret = (ReturnValueDomain<T>) JSONUtils.parseObject(
						result.getResultdesc(), type);
			}
		} catch (Exception ex) {
			// Any exception, including a parse error or a null result code, becomes a failed
			// ReturnValueDomain carrying the exception message.
			logger.error("请求失败", ex);
			ret = new ReturnValueDomain<T>();
			ret.setFail("请求失败：" + ex.getMessage());
		}
		return ret;
	}
}
