/*
 * Downloads one URL into one file in parallel. It first reads the content length, splits it into
 * threadNum byte ranges and hands each range to its own HttpDownloadThread, which writes into the
 * shared file at its offset. All threads are started, then joined, and download returns true only
 * if every one of them finished its range. Any exception, including a division by zero when
 * threadNum is 0, is logged and gives false.
 */
package cn.pelvirio.api.file;

import cn.pelvirio.adcore.async.IAsyncObject;
import cn.pelvirio.api.logger.LoggerUtils;

import java.io.File;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class DownloadTask {
	private static Logger logger = LoggerUtils.getLogger(DownloadTask.class.getName());
	
	private IAsyncObject async = null;
	private String urlStr = null;
	private int threadNum = 0;
	private String fileName = "";
	
	public DownloadTask(IAsyncObject async, String urlStr, int threadNum, String fileName) {
		this.async = async;
		this.urlStr = urlStr;
		this.threadNum = threadNum;
		this.fileName = fileName;
	}
	
	public boolean download() {
		try {
			URL url = new URL(urlStr);
			URLConnection conn = url.openConnection();
			conn.setConnectTimeout(30000);
			int fileSize = conn.getContentLength();
			// only the length was wanted: release the connection
			conn.getInputStream().close();
			// getContentLength returns -1 when the length is unknown, so such downloads fail at
			// once.
			if (fileSize <= 0) {
				return false;
			}
			
			// For 1000 bytes and 3 threads, blockSize is 333 and the ranges are 0-332, 333-665 and
			// 666-999.
			int blockSize = fileSize / threadNum;
			logger.debug("fileSize=" + fileSize + ",blockSize=" + blockSize);
			File file = new File(fileName);
			List<HttpDownloadThread> list = new ArrayList<HttpDownloadThread>();
			for (int i = 0; i < threadNum; i++) {
				HttpDownloadThread t = null;
				// the last thread also takes the remainder of the division
				if (i == (threadNum - 1)) {
					t = new HttpDownloadThread(
						this.async,
						url,
						file,
						i * blockSize,
						fileSize - 1);
				}
				else {
					t = new HttpDownloadThread(
						this.async,
						url, file, 
						i * blockSize, 
						(i + 1) * blockSize - 1);
				}
				list.add(t);
			}
			
			for (HttpDownloadThread t : list) {
				t.start();
			}
			
			for (HttpDownloadThread t : list) {
				t.join();
			}
			
			for (HttpDownloadThread t : list) {
				if (!t.isFinished()) {
					return false;
				}
			}
			
			return true;
		}
		catch (Exception e) {
			logger.error(e);
		}
		
		return false;
	}
}
