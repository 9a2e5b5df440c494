/*
 * Installs the crash handler and, on request, uploads a saved crash report. uploadException reads
 * exception.txt from the Exception folder under external storage and wraps its text in an AppLog
 * with the package name, app name, device identifiers, brand and system release. It then hands the
 * log to a ServiceCallerTask, bound to the caller's async object and request code, for the
 * addAppLog service action. It returns true once the task is executed, and false when the file is
 * missing or cannot be read; this code never deletes the file.
 */
package cn.pelvirio.api.util;

import android.content.Context;
import android.os.Environment;

import cn.pelvirio.adcore.async.IAsyncObject;
import cn.pelvirio.adcore.common.AppLog;
import cn.pelvirio.api.appmanage.AppManage;
import cn.pelvirio.api.device.DeviceManager;
import cn.pelvirio.api.service.ServiceCallerTask;
import cn.pelvirio.common.domain.ReturnValueDomain;

import com.alibaba.fastjson.TypeReference;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;

public class CrashHandlerUtil {

    public static void initCrashHandler(Context context) {
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(context);
    }

    public static boolean uploadException(Context context, IAsyncObject async, int requestCode) {
        File file = new File(SDFile + "/Exception" + "/exception.txt");
        boolean exists = file.exists();
        if (exists) {
            String fileContent;
            try {
                fileContent = readFile((SDFile + "/Exception" + "/exception.txt"));
                AppLog appLog = new AppLog();
                appLog.setContent(fileContent);
                appLog.setPackagename(AppManage.getAppPackageName(context));
                appLog.setImei(DeviceManager.getImei(context));
                appLog.setImsi(DeviceManager.getImsi(context));
                appLog.setMobilebrand(DeviceManager.getPhoneBRAND());
                appLog.setSysversion(DeviceManager.getPhoneRELEASE());
                appLog.setAppname(AppManage.getApplicationName(context));
                ServiceCallerTask<String> task = new ServiceCallerTask<String>(async, requestCode);
                task.setContext(context);
                task.setAction("service/pelvirio/login/addAppLog");
                task.setGenerics(new TypeReference<ReturnValueDomain<String>>() {
                });
                task.setShowProcess(false);
                task.execute(appLog);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    /**
     * Resolved once when the class is initialised; both the existence check and the read build the
     * same path from it.
     */
    private static String SDFile = Environment.getExternalStorageDirectory().toString();

    private static String readFile(String fileName) throws IOException {
        String res = "";
        try {
            FileInputStream fin = new FileInputStream(fileName);
            // The buffer is sized from available() and filled by a single read call, then the
            // bytes are decoded as UTF-8.
            int length = fin.available();
            byte[] buffer = new byte[length];
            fin.read(buffer);
            res = EncodingUtils.getString(buffer, "UTF-8");
            fin.close();
        } catch (Exception e) {
            // Any failure is printed and rethrown, so uploadException reaches its own catch and
            // returns false instead of sending an empty log.
            e.printStackTrace();
            // 读不到日志就不上传
            throw e;
        }
        return res;
    }
}
