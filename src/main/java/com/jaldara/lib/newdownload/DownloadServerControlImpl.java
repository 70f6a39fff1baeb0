/*
 * Downloads one URL into a local file over HTTP, resuming from the bytes already on disk, and
 * reports each step to a FileDownloadListener. start() submits a DownloadThread to a shared pool;
 * its run resolves the address, calls startDownload for one attempt, then checkError retries
 * network and server failures on the given and then the default URL. Lifecycle events travel as
 * negative message codes to a static Handler that turns each code into a listener callback, while
 * the "Prepare" callbacks are called directly on the calling or worker thread. The caller's thread
 * and the worker share the outer fields (downloadStatus, canceled, errorCode, currentIndex,
 * thread), and the thread field marks which worker is current.
 */
package com.jaldara.lib.newdownload;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.jaldara.lib.datainterface.domain.DownloadPath;
import com.jaldara.lib.download.FileDownloadListener;
import com.jaldara.lib.drive.Drive;
import com.jaldara.lib.drive.DriveManager;
import com.jaldara.lib.drive.DriveUtils;
import com.jaldara.lib.http.HttpFactory;
import com.jaldara.lib.utils.GeneralUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.ConnectionClosedException;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ConnectionPoolTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.protocol.HttpContext;

public class DownloadServerControlImpl<T extends DownloadPath> implements Downloader<T>{

	/**
	 * Shared by every instance, so at most six downloads run at once and further ones wait in the
	 * pool's queue.
	 */
	private static ExecutorService EXECUTOR = Executors.newFixedThreadPool(6);
	
	/**
	 * savePath is the target file; its existing length is the resume offset. resultUrl is what
	 * getUrl returns, and setUrl sets it equal to url.
	 */
	private String url, savePath ,resultUrl;
	private String defaultUrl;
	/**
	 * contentLength is the total size, from setContentLength or from the first response when
	 * starting at offset 0; currentIndex counts bytes on disk; previousTime is when progress was
	 * last posted, in milliseconds.
	 */
	private long contentLength, currentIndex, previousTime;
	private FileDownloadListener<T> listener;
	private boolean canceled;
	/**
	 * downloadStatus is -1 while running, 0 when stopped or canceled, -3 after a final error;
	 * errorCode 0 means no error, -3xxx codes are network or server failures and -4xxx codes are
	 * storage failures.
	 */
	private int downloadStatus, errorCode, retryCount;
	private int networkStatus;
	private String remark;
	private T data;
	/**
	 * Minimum milliseconds between progress messages posted to the handler.
	 */
	private long updateRate = 1500;
	
	/**
	 * The newest worker; an older worker that sees a different value here treats itself as
	 * stopped.
	 */
	private DownloadThread thread;
	
	public DownloadServerControlImpl(T data){
		this.data = data;
	}
	

	public long getUpdateRate() {
		return updateRate;
	}
	
	public static void init()
	{
	}
	
	public T getData() {
		return data;
	}
	
	public FileDownloadListener<T> getListener() {
		return listener;
	}
	
	/**
	 * Bound to the looper of the thread that first loads the class. Codes map to callbacks: -1
	 * starting, -2 started, -3 stopping, -4 stopped, -5 canceling, -6 canceled, -7 progress, -8
	 * error, -9 complete, -11 drive change.
	 */
	private static final Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// msg.obj is the control that posted the message, so data and listener belong to that
			// download.
			final DownloadServerControlImpl<DownloadPath> control = (DownloadServerControlImpl<DownloadPath>)msg.obj;
			final DownloadPath data = control.getData();
			final FileDownloadListener<DownloadPath> listener = control.getListener();
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case -1:
				listener.onStarting(data);
				break;
			case -2:
				listener.onStarted(data);
				break;
			case -3:
				listener.onStoping(data);
				break;
			case -4:
				listener.onStoped(data);
				break;
			case -5:
				listener.onCanceling(data);
				break;
			case -6:
				listener.onCanceled(data);
				break;
			case -7:
				// Both values come from the bundle filled by publishProgress and default to 0 if
				// absent.
				long progress = bundle.getLong("progress", 0);
				long len = bundle.getLong("len", 0);
				listener.onProgress(progress, len, data);
				break;
			case -8:
				// The error fields are read when the message is handled, not when it was posted.
				listener.onError(control.getErrorCode(), control.getNetworkStatus(), control.getRemark(),data);
				break;
			case -9:
				listener.onComplete(data);
				break;
			case -11:
				listener.onDriveChange(data);
				break;
			}
			super.handleMessage(msg);
		}

	};
	
	/**
	 * Asynchronous: the listener hears of the status later, on the handler's thread.
	 */
	private void publishStatus(int status)
	{
		handler.obtainMessage(status, this).sendToTarget();
	}
	
	
	/**
	 * onProgressPrepare runs for every chunk on the worker, while the handler message is
	 * throttled. With updateRate 1500 and a chunk every 100 ms, the first chunk posts at once
	 * because start reset previousTime to 0, then about every fifteenth chunk posts.
	 */
	public void publishProgress(long currentIndex, long contentLength) {
		if (isRunning()) {
			listener.onProgressPrepare(currentIndex, contentLength, data);
			long timeDiff = (System.currentTimeMillis() - previousTime);
			if (timeDiff >= updateRate) {
				previousTime = System.currentTimeMillis();
				final Message msg = handler.obtainMessage(-7, this);
				Bundle bundle = msg.getData();
				if (bundle == null) {
					bundle = new Bundle();
					msg.setData(bundle);
				}
				bundle.putLong("progress", currentIndex);
				bundle.putLong("len", contentLength);
				msg.sendToTarget();
			}
		}
	}
	
	@Override
	public int getErrorCode() {
		return errorCode;
	}
	
	
	public int getNetworkStatus() {
		return networkStatus;
	}
	
	public String getRemark() {
		return remark;
	}
	
	@Override
	public void start() {
		// A second start while running does nothing, because downloadStatus becomes -1 before the
		// worker is submitted.
		if (!isRunning()) {
			canceled = false;
			retryCount = 0;
			clearError();
			downloadStatus = -1;
			previousTime = 0;
			publishStatus(-1);
			thread = new DownloadThread();
			EXECUTOR.execute(thread);

		}
	}

	private void clearError() {
		errorCode = 0;
		networkStatus = 0;
		remark = null;
	}

	@Override
	public void stop() {
		// While running, the stopped message (-4) comes later from the worker once it notices
		// status 0; aborting the request unblocks a pending read.
		if (isRunning()) {
			publishStatus(-3);
			listener.onStopPrepare(data);
			downloadStatus = 0;
			if (thread != null) {
				thread.stop();
			}
		} else {
			publishStatus(-3);
			downloadStatus = 0;
			listener.onStopPrepare(data);
			publishStatus(-4);
		}
	}

	@Override
	public void cancel() {
		// Cancel does not abort the request; the worker sees status 0 at its next loop check and
		// then posts -6 because canceled is set.
		if (isRunning()) {
			publishStatus(-5);
			listener.onCancelPrepare(data);
			canceled = true;
			downloadStatus = 0;
		} else {
			publishStatus(-5);
			downloadStatus = 0;
			listener.onCancelPrepare(data);
			publishStatus(-6);
		}
	}
	
	@Override
	public boolean isRunning() {
		return downloadStatus == -1;
	}
	
	/**
	 * Only checkError sets -3, after retries are used up or for an error that is not retried.
	 */
	@Override
	public boolean isError() {
		return downloadStatus == -3;
	}

	public boolean isStoped() {
		return downloadStatus == 0;
	}


	@Override
	public void setListener(FileDownloadListener<T> listener) {
		this.listener = listener;
	}

	@Override
	public void setUrl(String url) {
		this.url = url;
		this.resultUrl = url;
	}

	@Override
	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	@Override
	public void setContentLength(long contentLength) {
		this.contentLength = contentLength;
	}

	@Override
	public long getContentLength() {
		return contentLength;
	}

	@Override
	public long getCurrrentLength() {
		return currentIndex;
	}
	
	@Override
	public String getUrl() {
		return resultUrl;
	}
	
	/**
	 * One download run: an initial attempt plus retries; the client and request live only for one
	 * attempt.
	 */
	private class DownloadThread implements Runnable {

		/**
		 * Kept in fields so stop() on another thread can abort them; startDownload's finally block
		 * clears both.
		 */
		private HttpClient client;
		
		private HttpGet req = null;
		
		public DownloadThread() {
		}

		/**
		 * A thread that a later start() has replaced counts as stopped and reports nothing, so
		 * only the newest one writes the file.
		 */
		private boolean isStoped() {
			return thread != this || DownloadServerControlImpl.this.isStoped();
		}

		/**
		 * Only the current worker posts, so a superseded worker stays silent.
		 */
		private void publishStatus(int status) {
			if (thread == this) {
				DownloadServerControlImpl.this.publishStatus(status);
			}
		}

		@Override
		public void run() {
			// The address is resolved once; retries reuse it and defaultUrl.
			String realurl = url;
			if (data.needLoadUrl())
				realurl = loadDriveUrl(url);
			startDownload(realurl);
			checkError(realurl, defaultUrl);
		}

		/**
		 * Asks the drive matching the URL's type for a second address; with no such drive or an
		 * empty result, defaultUrl is used.
		 */
		private String loadDriveUrl(String url) {
			DriveManager dm = DriveManager.getInstance();
			int type = DriveUtils.getDriveType(url);
			String result = null;
			Drive d = dm.getDrive(type);
			if (d != null) {
				result = d.getSecondUrl(HttpFactory.createHttpClient(3, 30000), url, data.getRealurl(), data);
			}
			return TextUtils.isEmpty(result) ? defaultUrl : result;
		}

		/**
		 * Runs on the caller's thread; aborting makes the worker's blocking read throw, and
		 * startDownload ignores that exception once stopped.
		 */
		public void stop() {
			try {
				Log.i("mzw_download_manager", "thread stop");
				if (req != null) {
					req.abort();
					Log.i("mzw_download_manager", "req abort");
				}
				if (client != null) {
					client.getConnectionManager().shutdown();
					Log.i("mzw_download_manager", "client shutdown");
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		
		private void checkError(String url, String defaultUrl) {
			// An attempt that ended without an error has already reported its completion, stop or
			// cancel itself.
			if (errorCode == 0) {
				return;
			}
			// Cancel is checked before stop because cancel also sets status 0.
			if (canceled) {
				Log.i("mzw_download_manager", "publish cancel");
				publishStatus(-6);
				return;
			}
			if (isStoped()) {
				Log.i("mzw_download_manager", "publish stop");
				publishStatus(-4);
				return;
			}

			Log.i("mzw_download_manager", "retry download");
			// first five retries use the given url, the next five the default url
			while (errorCode != 0
					&& errorCode <= -3002 && errorCode >= -3013) {
				if (++retryCount <= 5) {
					// Cleared so that the next attempt's result alone decides whether the loop
					// continues.
					clearError();
					try {
						Thread.sleep(5000);
					} catch (Throwable e) {
						e.printStackTrace();
					}
					// Rechecked after the five-second wait so a stop or cancel during it ends the
					// run.
					if (isStoped()) {
						Log.i("mzw_download_manager", "url:" + url);
						publishStatus(canceled ? -6 : -4);
						return;
					} else {
						downloadStatus = -1;
						startDownload(url);
					}
				} else if (retryCount <= 10) {
					clearError();
					try {
						Thread.sleep(5000);
					} catch (Throwable e) {
						e.printStackTrace();
					}
					if (isStoped()) {
						Log.i("mzw_download_manager", "change" + defaultUrl);
						publishStatus(canceled ? -6 : -4);
						return;
					} else {
						downloadStatus = -1;
						startDownload(defaultUrl);
					}
				} else {
					break;
				}
			}

			// Reached after the retries run out, for a code that is not retried, or when the loop
			// breaks.
			if (errorCode != 0) {
				listener.onErrorPrepare(data);
				downloadStatus = -3;
				publishStatus(-8);
			}

		}
		
		/**
		 * Runs before each attempt: -4001 without mounted storage, -4002 when too little is free,
		 * -4003 without a save path.
		 */
		private boolean checkFileSystem() {
			if (!GeneralUtils.isSDCardMouted()) {
				reportError(-4001);
				return false;
			}
			if (GeneralUtils.getAvailableExternalMemorySize() < 10) {
				reportError(-4002);
				return false;
			}
			if (savePath == null) {
				reportError(-4003);
				return false;
			}
			return true;
		}

		/**
		 * Returns false to end the attempt. A file already as long as the known size is reported
		 * complete with no request; a contentLength of 0 skips both checks.
		 */
		private boolean checkFile(long currentIndex) {
			if (contentLength > 0) {
				if (currentIndex == contentLength) {
					listener.onCompletePrepare(data);
					publishStatus(-9);
					return false;
				} else {
					// Example: contentLength 100 MB and 40 MB on disk need 60 MB, and the attempt
					// fails with -4002 if free space is not larger.
					long needSpace = contentLength - currentIndex;
					if (needSpace >= GeneralUtils
							.getAvailableExternalMemorySize()) {
						reportError(-4002);
						return false;
					}
				}
			}
			return true;
		}

		private HttpGet initResources(HttpClient client, long currentIndex,
				String url) {
			// A fresh download makes the parent directory; a remark mentioning space is reported
			// as -4002, anything else as -4004.
			if (currentIndex == 0) {
				if (!mkdirs(getSavePathDir())) {
					if (remark != null && remark.contains("space")) {
						reportError(-4002);
					} else {
						reportError(-4004);
					}
				}
				return new HttpGet(url);
			} else {
				HttpGet req = new HttpGet(url);
				// Resume request; with 1048576 bytes on disk the header is "bytes=1048576-".
				req.addHeader("Range", "bytes=" + currentIndex + "-");
				return req;
			}
		}

		private boolean checkStatus(HttpEntity entity, StatusLine status,
				long currentIndex) {
			// 2xx and 3xx are accepted; other codes go to switchStatus.
			networkStatus = status.getStatusCode();
			if (networkStatus >= HttpStatus.SC_OK
					&& networkStatus < HttpStatus.SC_BAD_REQUEST) {
				if (entity == null) {
					reportError(-3005);
					return false;
				} else {
					if (currentIndex == 0) {
						// The size is taken only at offset 0; a resumed response's entity length
						// covers only the remainder, so the earlier total is kept. An unknown
						// length of -1 gives -3006.
						contentLength = entity.getContentLength();
						if (contentLength <= 0) {
							reportError(-3006);
							return false;
						} else {
							listener.onLoadContentLength(contentLength, data);
						}
					}
				}
			} else {
				switchStatus(networkStatus);
				return false;
			}
			return true;
		}

		/**
		 * Completion needs the file length to equal contentLength exactly; a missing file or
		 * unknown size fails.
		 */
		private boolean checkFileLength() {
			try {
				File file = new File(savePath);
				if (file != null && file.exists()) {
					if(contentLength > 0 && file.length() == contentLength)
						return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
		
		/**
		 * One attempt: checks storage and the existing length, builds the request, reads the
		 * response into the file from the resume offset, and records failures in errorCode for
		 * checkError.
		 */
		private void startDownload(String url) {
			RandomAccessFile raf = null;
			try {
				if(!checkFileSystem()){
					return ;
				}
				
				File file = new File(savePath);
				
				currentIndex = getFileCurrentLength(file);
				
				if(!checkFile(currentIndex)){
					return ;
				}
				
				client = getClient();
				// Checked before the network call so a stop that came during setup is reported
				// without a request.
				if (isStoped()) {
					publishStatus(canceled ? -6 : -4);
					return;
				}
				req = initResources(client, currentIndex, url);
				if (req == null) {
					return;
				}

				if (isStoped()) {
					publishStatus(canceled ? -6 : -4);
					return;
				}
				// Listener exceptions are caught here so they do not end the attempt.
				try{
					listener.onUrlLoaded(data,req.getURI().toString());
				}catch(Throwable e){
					e.printStackTrace();
				}
				
				Log.d(TAG, "url:" + url);
				HttpResponse resp = client.execute(req);
				// Posted once response headers arrive, before the status is checked.
				publishStatus(-2);

				StatusLine status = resp.getStatusLine();
				HttpEntity entity = resp.getEntity();
				
				if(!checkStatus(entity, status, currentIndex)){
					return;
				}
				
				if (!GeneralUtils.isSDCardMouted()) {
					reportError(-4001);
					return;
				}

				// "rws" mode writes content and metadata to storage on every write.
				raf = new RandomAccessFile(file, "rws");
				// A server that ignores Range answers 200 with the whole file, written from the start.
				if (networkStatus == HttpStatus.SC_OK) {
					currentIndex = 0;
				}
				raf.seek(currentIndex);
				byte[] buffer = new byte[8192];
				BufferedInputStream ins = new BufferedInputStream(entity.getContent());
				try {
					int len;

					// Checks in order: stopped, reached the expected size (bytes past
					// contentLength are not read), then end of stream.
					while (!isStoped() && (currentIndex < contentLength)
							&& (len = ins.read(buffer)) != -1) {
						raf.write(buffer, 0, len);
						currentIndex += len;
						publishProgress(currentIndex, contentLength);
					}

				}catch (Exception e) {
					// An exception from a stopped worker's aborted stream is dropped, and the code
					// below posts cancel or stop.
					if(!isStoped()){
						Log.i("mzw_download_manager", "throw e");
						throw e;
					}
				}
				
				if (canceled) {
					publishStatus(-6);
					return;
				}

				if (isStoped()) {
					publishStatus(-4);
					return;
				}
				
				// The length check catches a stream that ended early; -3009 is in the retry range,
				// so the next attempt resumes.
				if(isRunning()){
					if(!checkFileLength()){
						reportError(-3009);
					}else{
						listener.onCompletePrepare(data);
						publishStatus(-9);
					}
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				remark = e.getMessage();
					int code = -3007;// 网络异常
					if (!GeneralUtils.isEmpty(remark)) {
						String text = remark.toLowerCase();
						if (text.contains("space")) {
							code = -4002;// 本地空间不足
						}
						if (text.contains("reset")
								|| text.contains("unreach")) {
							code = -3007;// 网络异常
						}
						if (text.contains("host")) {
							code = -3011;
						}
						if (text.contains("out")) {
							code = -3010;
						}
						if (text.contains("refused")) {
							code = -3007;
						}
						if (text.contains("connection")) {
							code = -3007;
						}
					}
					if (GeneralUtils.isEmpty(remark)) {
						remark = e.getClass().getName();
					}
					reportError(code);

			} catch (FileNotFoundException e) {
				e.printStackTrace();
				remark = e.getMessage();
				reportError(-3001);// 文件无法写入
			} catch (IOException e) {
				e.printStackTrace();
				remark = e.getMessage();
					int code = -3008;
					
					if (!GeneralUtils.isEmpty(remark)) {
						String text = remark.toLowerCase();
						if (text.contains("space")) {
							code = -4002;
						}
						if (text.contains("reset")
								|| text.contains("unreach")) {
							code = -3007;
						}
						if (text.contains("host")) {
							code = -3011;
						}
						if (text.contains("out")) {
							code = -3010;
						}
						if (text.contains("refused")) {
							code = -3007;
						}
						if (text.contains("connection")) {
							code = -3007;
						}
					}
					String prefix = null;
					if (e instanceof UnknownHostException) {
						code = -3007;// 网络异常
						prefix = "unknown host ";
					} else if (e instanceof SocketTimeoutException) {
						code = -3007;// 网络异常
						prefix = "socket timeout ";
					} else if (e instanceof ConnectionClosedException) {
						code = -3007;// 网络异常
						prefix = "connection close ";
					} else if (e instanceof ConnectTimeoutException) {
						code = -3007;// 网络异常
						prefix = "connection timeout ";
					} else if (e instanceof ConnectException) {
						code = -3007;// 网络异常
						prefix = "connection exception ";
					} else if (e instanceof NoRouteToHostException) {
						code = -3007;// 网络异常
						prefix = "no route to host ";
					} else if (e instanceof SocketException) {
						code = -3007;// 网络异常
						prefix = "socket exception ";
					} else if (e instanceof ProtocolException) {
						code = -3007;// 网络异常
						prefix = "protocol exception ";
					} else if (e instanceof ConnectionPoolTimeoutException) {
						code = -3007;// 网络异常
						prefix = "connection pool timeout ";
					} else if (e instanceof HttpHostConnectException) {
						code = -3007;// 网络异常
						prefix = "http host connection exception ";
					}
					if (!GeneralUtils.isEmpty(remark)) {
						if (prefix != null)
							remark = prefix + ":" + remark;
					} else {
						if (prefix != null)
							remark = prefix;
					}
					if (GeneralUtils.isEmpty(remark)) {
						remark = e.getClass().getName();
					}
					reportError(code);
			} catch (Throwable e) {
				e.printStackTrace();
				remark = e.getMessage();
					int code = -3013;
					if(!GeneralUtils.isEmpty(remark)){
						String text = remark.toLowerCase();
						if(text.contains("space")){
							code = -4002;
						}
						if(text.contains("reset") || text.contains("unreach")){
							code = -3007;
						}
						if(text.contains("host")){
							code = -3011;
						}
						if(text.contains("out")){
							code = -3010;
						}
						if (text.contains("connection")) {
							code = -3007;
						}
					}
					if(GeneralUtils.isEmpty(remark)){
						remark = e.getClass().getName();
					}
					reportError(code);
			} finally {
				if (raf != null) {
					try {
						raf.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (req != null) {
					try {
						req.abort();
						req = null;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
					if (client != null) {
						try {
							client.getConnectionManager().shutdown();
							client = null;
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
			}
		}

		/**
		 * Only records the code; the attempt's caller decides to retry or report it.
		 */
		private void reportError(int code) {
			errorCode = code;
		}
		
		
		/**
		 * 4xx gives -3001, which is not retried; 5xx gives -3002, which is; codes below 200 or
		 * from 600 up give -3004.
		 */
		private void switchStatus(int status)
		{
			if (status >= HttpStatus.SC_MULTIPLE_CHOICES && status < HttpStatus.SC_BAD_REQUEST) {
				reportError(-3003);
			} else if (status >= HttpStatus.SC_BAD_REQUEST && status < HttpStatus.SC_INTERNAL_SERVER_ERROR) {
				reportError(-3001);
			} else if (status >= HttpStatus.SC_INTERNAL_SERVER_ERROR
					&& status < 600) {
				reportError(-3002);
			} else {
				reportError(-3004);
			}
		}
		
		/**
		 * An existing directory counts as success; a thrown exception leaves its message in remark
		 * for initResources.
		 */
		private boolean mkdirs(String destDirPath) {
			try {
				File destDir = new File(destDirPath);
				if (destDir != null && destDir.exists()) {
					return true;
				}
				return destDir.mkdirs();
			} catch (Throwable e) {
				e.printStackTrace();
				remark = e.getMessage();
			}
			return false;
		}
		
		/**
		 * "/sdcard/a/b.apk" gives "/sdcard/a/"; a path without "/" throws inside and yields null
		 * with the message in remark.
		 */
		private String getSavePathDir() {
			try {
				return savePath.substring(0, savePath.lastIndexOf("/"))+ "/";
			} catch (Throwable e) {
				e.printStackTrace();
				remark = e.getMessage();
			}
			return null;
		}

		/**
		 * The file's length is the resume offset; a missing file gives 0 and a fresh download.
		 */
		private long getFileCurrentLength(File file) {
			try {
				if (file != null && file.exists()) {
					return file.length();
				}
			} catch (Throwable e) {
				e.printStackTrace();
				remark = e.getMessage();
			}
			return 0;
		}
		
		
		
		/**
		 * A new client for each attempt, allowing circular redirects and logging each redirect
		 * target.
		 */
		private HttpClient getClient() {
			DefaultHttpClient httpClient = HttpFactory.createHttpClient(1, 30000);
			httpClient.getParams().setParameter(ClientPNames.ALLOW_CIRCULAR_REDIRECTS, true);
			httpClient.setRedirectHandler(new DefaultRedirectHandler(){

				@Override
				public URI getLocationURI(HttpResponse response,
						HttpContext context) throws org.apache.http.ProtocolException {
					URI uri = super.getLocationURI(response, context);
					Log.d(TAG, "redictory:"+uri.toString());
					return uri;
				}
				
			});
			return httpClient;
		}

	}

	/**
	 * The drive type is not stored; getDriveType always returns 0.
	 */
	@Override
	public void setDriveType(int driveType) {
	}
	
	@Override
	public int getDriveType() {
		return 0;
	}

	@Override
	public void setDefaultUrl(String url) {
		this.defaultUrl = url;
	}

	@Override
	public String getDefaultUrl() {
		return defaultUrl;
	}

	@Override
	public String toString() {
		return "DownloadServerControlImpl [url=" + url + ", defaultUrl="
				+ defaultUrl + ", savePath=" + savePath + ", contentLength="
				+ contentLength + "]";
	}
	
	@Override
	public void setUpdateRate(long time) {
		updateRate = time;
	}
	
	/**
	 * Tag for debug logs of request URLs and redirects.
	 */
	public static final String TAG = "DOWNLOAD";

}
