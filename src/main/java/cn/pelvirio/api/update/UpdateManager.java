/*
 * Checks a server for newer app versions, downloads an update package and hands it to the system
 * installer. checkUpdate sends the package name, version and user id through a ServiceCallerTask
 * that runs on the async object. update derives a local file name from the URL, downloads into the
 * update directory and launches an install intent. Both use the shared async object, so
 * setAsyncObject must be called before either of them. getUpdatePackage reads package entries from
 * an XML file into UpdateInfo objects.
 */
package cn.pelvirio.api.update;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.pelvirio.adcore.async.IAsyncObject;
import cn.pelvirio.adcore.common.Constant;
import cn.pelvirio.adcore.common.RequestCode;
import cn.pelvirio.api.file.FileManager;
import cn.pelvirio.api.logger.LoggerUtils;
import cn.pelvirio.api.service.ServiceCallerTask;
import cn.pelvirio.common.domain.ReturnValueDomain;
import cn.pelvirio.fsdp.service.upgrade.domain.AppUpgrade;

import com.alibaba.fastjson.TypeReference;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * 更新包管理器
 */
public class UpdateManager
{
    private static Logger logger = LoggerUtils.getLogger(UpdateManager.class.getName());
    /**
     * 异步IO
     */
    private IAsyncObject async;
    /**
     * 上下文
     */
    private Context context;

    /**
     * 更新程序包管理
     * @param context 全局Context
     */
    public UpdateManager(Context context)
    {
        this.context = context;
    }
    
    /**
     * 设置异步
     * @param async
     */
    public void setAsyncObject(IAsyncObject async)
    {
    	this.async = async;
    }
    
    /**
     * 检测更新
     */
    public void checkUpdate(String strPackageName, int versionCode, String strUserId)
    {
    	// The request carries the user id in objid, and the TypeReference below types the response
    	// as ReturnValueDomain<AppUpgrade>.
    	AppUpgrade appUpgrade = new AppUpgrade();
    	appUpgrade.setPackagename(strPackageName);
    	appUpgrade.setVersion(versionCode);
    	appUpgrade.setObjid(strUserId);
    	ServiceCallerTask<AppUpgrade> task_check = new ServiceCallerTask<AppUpgrade>(async, RequestCode.CHECK_UPDATE_CODE);
        task_check.setContext(context);
        task_check.setAction("service/pelvirio/app/check");
        task_check.setGenerics(new TypeReference<ReturnValueDomain<AppUpgrade>>() {});
        task_check.setMessage("检测更新中，请等待...");
        task_check.setShowProcess(false);
        task_check.execute(new Object[]{appUpgrade});
    }

    /**
     * 解析安装包
     * @param uploadFileName 配置文件
     */
    @SuppressLint("UseValueOf")
	private List<UpdateInfo> getUpdatePackage(String uploadFileName)
    {
        List<UpdateInfo> list = new ArrayList<UpdateInfo>();

        try
        {
            SAXReader reader = new SAXReader();
            // 不加载外部实体
            reader.setEntityResolver(new EntityResolver()
            {
                @Override
                public InputSource resolveEntity(String publicId, String systemId)
                {
                    return new InputSource(new StringReader(""));
                }
            });
            Document document = reader.read(new File(uploadFileName));
            Element root = document.getRootElement();
            logger.debug(root.asXML());
            // Absolute path: only package elements under a root element named root and its
            // packages child are matched.
            List<Node> nodeList = root.selectNodes("/root/packages/package");

            for (Node node : nodeList)
            {
                Element ele = (Element) node;
                UpdateInfo p = new UpdateInfo();
                // Parsed as a double and then truncated, so a version text of "3.0" gives 3 and
                // "3.7" also gives 3; a missing child element throws, and the catch below handles
                // it.
                p.versionCode= new Double(ele.selectSingleNode("version").getText().trim()).intValue();
                p.packageName = ele.selectSingleNode("packagename").getText().trim();
                p.packageUrl = ele.selectSingleNode("packageurl").getText().trim();
                list.add(p);
            }
        }
        catch (Exception e)
        {
            // Any parse failure is logged, and the list keeps the entries read so far, which can
            // be none.
            logger.error("解析安装包失败", e);
        }

        return list;
    }

    /**
     * 更新
     */
    public void update(String url)
    {
        String packageFile =Constant.UPDATE_DIR+File.separator+(url.lastIndexOf("/")==-1? url:url.substring(url.lastIndexOf("/")+1));
        File f = new File(packageFile);
        // An existing file with the same name is removed so the download starts fresh.
        if(f.exists()){
        	f.delete();
        }
        FileManager.download(async, url, 1, packageFile);
        install(packageFile);
    }

    private void install(String filePath)
    {
    	Intent intent = new Intent(Intent.ACTION_VIEW); 
    	// The APK MIME type routes the file to the system package installer, and NEW_TASK allows
    	// the start from a non-activity context such as the application context.
    	intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive"); 
    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	context.startActivity(intent);
    }
}
