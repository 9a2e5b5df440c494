/*
 * Fetches one inclusive byte range of a URL with an HTTP Range request and writes it into a file
 * at the range's offset, so several instances can fill disjoint parts of one file. run only calls
 * download, which streams in 1024-byte reads and reports a percentage for this range to the async
 * callback. On any exception, download closes its streams and restarts the range from
 * startPosition. After five failed attempts it gives up, leaving finished false and downloadSize
 * -1; isFinished and getDownloadSize are read once the thread has ended.
 */
package cn.pelvirio.api.file;

import android.annotation.SuppressLint;

import cn.pelvirio.adcore.async.IAsyncObject;
import cn.pelvirio.adcore.common.RequestCode;
import cn.pelvirio.api.logger.LoggerUtils;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.log4j.Logger;

public class HttpDownloadThread extends Thread {
	
	private static Logger logger = LoggerUtils.getLogger(HttpDownloadThread.class.getName());
	
	private static final int BUFFER_SIZE = 1024;
	
	private URL url;
	private File file;
	private int startPosition;
	private int endPosition;
	private int curPosition;
	private boolean finished = false;
	
	private int downloadSize = 0;
	
	/**
	 * This counts attempts, not retries: failures 1 to 4 recurse into download, and the fifth
	 * failure stops.
	 */
	private int maxRetry = 5;
	private int retryCount = 0;
	
	private IAsyncObject async = null;
	
	public HttpDownloadThread(IAsyncObject async, URL url, File file, int startPosition, int endPosition) {
		this.async = async;
		this.url = url;
		this.file = file;
		
		this.startPosition = startPosition;
		this.curPosition = startPosition;
		this.endPosition = endPosition;
	}
	
	@Override
	public void run() {
		download();
	}
	
	@SuppressLint("UseValueOf")
	public void download() {
		HttpURLConnection con 	= null;
		BufferedInputStream bis = null;
		RandomAccessFile fos 	= null;
		byte[] buf 				= new byte[BUFFER_SIZE];
		try {
			con = (HttpURLConnection) url.openConnection();
			con.setConnectTimeout(30000);
			con.setAllowUserInteraction(true);
			
			// Both ends of the range are inclusive, so bytes=0-332 asks for 333 bytes.
			con.setRequestProperty("Range", 
				"bytes=" +
				this.startPosition +
				"-" +
				this.endPosition);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// A server that ignores Range answers 200 with the whole file, which is right only for
			// a range that starts at 0.
			if (con.getResponseCode() != HttpURLConnection.HTTP_PARTIAL && this.startPosition > 0) {
				throw new IOException("range not served, status " + con.getResponseCode());
			}
			bis = new BufferedInputStream(con.getInputStream());
			// "rw" creates the file when it is absent; each thread seeks to its own start, so the
			// ranges can be written in any order.
			fos = new RandomAccessFile(this.file, "rw");
			
			fos.seek(this.startPosition);
			double total = this.endPosition - this.startPosition;
			double download = 0;
			int progress = 0;
            while (this.curPosition <= this.endPosition) {
            	int len = bis.read(buf, 0, BUFFER_SIZE);
            	if (len == -1) {
            		break;
            	}
            	
            	fos.write(buf, 0, len);
            	
            	this.curPosition = this.curPosition + len;
            	if (this.curPosition > this.endPosition) {
            		// Only bytes up to endPosition are counted. With start 0 and end 332, if cur
            		// is at 300 and a read returns 100 bytes, cur becomes 400 and 100 - 68 + 1 =
            		// 33 bytes are counted, which are bytes 300 to 332.
            		this.downloadSize += len - (this.curPosition - this.endPosition) + 1;
            	}
            	else {
            		this.downloadSize += len;
            	}
            	if(this.async != null) {
            		download = this.downloadSize;
            		progress = new Double((download / total) * 100).intValue();
            		// The percentage is for this range alone, not the whole file, and every thread
            		// of a download reports to the same callback.
            		this.async.callback(RequestCode.DOWN_PRGRESS_CODE, progress);
            	}            	
            }
            // the stream ended before the range did: retry it
            if (this.curPosition <= this.endPosition) {
            	throw new EOFException("range ended at " + this.curPosition);
            }
            
			this.finished = true;
			bis.close();
			fos.close();
		}
		catch (Exception e) {
			logger.error(e);
			this.retryCount = this.retryCount + 1;
			try {
				if (null != bis) {
					bis.close();
					bis = null;
				}
				if (null != fos) {
					fos.close();
					fos = null;
				}
			}
			catch (Exception ex) {
				
			}
			
			// restart the whole range from the beginning
			if (this.retryCount < this.maxRetry) {
				logger.debug("retryCount=" + this.retryCount);
				// Resetting curPosition and downloadSize makes the retry write the range again
				// from its first byte.
				this.curPosition = this.startPosition;
				this.downloadSize = 0;
				download();
			}
			else {
				this.finished = false;
				this.downloadSize = -1;
			}
		}
		finally {
			try {
				con.disconnect();
			}
			catch (Exception disconnectEx) {
				logger.error("disconnect http connection failed", disconnectEx);
			}
		}
	}
	
	public boolean isFinished() {
		return finished;
	}

	public int getDownloadSize() {
		return downloadSize;
	}
}
