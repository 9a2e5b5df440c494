/*
 * Static entry points for the external storage root and for segmented downloads.
 */
package cn.pelvirio.api.file;

import android.os.Environment;

import cn.pelvirio.adcore.async.IAsyncObject;

/**
 * 文件管理：存储路径与分段下载
 */
public class FileManager {

	/**
	 * 外部存储根路径
	 */
	public static String getExtSDCard() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * 用threadNum个线程分段下载url到fileName，下载进度经async回传
	 */
	public static boolean download(IAsyncObject async, String url, int threadNum, String fileName) {
		// Each call builds its own DownloadTask, so two downloads share no state here.
		return new DownloadTask(async, url, threadNum, fileName).download();
	}
}
