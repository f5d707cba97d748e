/*
 * Uploads one local file to a URL as a raw POST body in the background and records the server's
 * reply. doLoading checks the file, calls filePost, and copies its status code, body text and any
 * exception message into the result Intent that getResultData hands back. Only status 200 counts
 * as OK. A client given through setHttpClient is reused and left open; otherwise filePost makes
 * and shuts down its own.
 */
package com.torritor.android.tasks;

import android.content.Intent;

import com.torritor.android.http.HttpResponseContent;
import com.torritor.android.tasks.TaskManager.AsyncTask.IAsyncTask;
import com.torritor.android.tasks.TaskManager.AsyncTask.ResultCode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 文件上传 
 * 
 */
public class UploadFileTask implements IAsyncTask {

	/**
	 * 异步执行任务过程中的数据，或最终返回的数据
	 */
	private Intent result = new Intent();

	/**
	 * 上传的文件地址
	 */
	private File file;
	/**
	 * Optional shared client. When it is null, filePost creates one for a single request and
	 * resets this field to null afterwards.
	 */
	private DefaultHttpClient mHttpClient;

	/**
	 * 处理服务器的地址
	 */
	private String url;

	/**
	 * 创建文件上传任务，需要地址和文件
	 * 
	 * @param url
	 *            服务器端上传地址，请包含完整的地址
	 * @param file
	 *            要上传的文件
	 */
	public UploadFileTask(String url, File file) {
		this.url = url;
		this.file = file;
	}

	public void setHttpClient(DefaultHttpClient pHttpClient){
		mHttpClient=pHttpClient;
	}
	/**
	 * 后台异步执行任务
	 * 
	 * @return 执行结果状态码
	 * @see ResultCode.OK,ResultCode.FAILED
	 */
	public int doLoading() {
		// A missing file or a directory skips the request entirely, so the result Intent keeps no
		// extras and FAILED is returned.
		if (file != null && file.exists() && file.isFile()) {
			HttpResponseContent responseContent = filePost(url, file);
			result.putExtra("StatusCode", responseContent.getStatusCode());
			result.putExtra("Content", responseContent.getContent());
			result.putExtra("ExceptionMessage", responseContent
					.getExceptionMsg());
			// Any other code, such as 201 or 204, gives FAILED even though the extras are already
			// filled.
			if (responseContent.getStatusCode() == 200) {
				return ResultCode.OK;
			}
		}
		return ResultCode.FAILED;
	}

	/**
	 * 文件上传不需要额外的数据
	 */
	public Object getExtraData() {
		return null;
	}

	/**
	 * 返回文件上传结果，主要包括{ StatusCode, Content, ExceptionMessage }
	 */
	public Intent getResultData() {
		return result;
	}

	/**
	 * 使用Post方式上传文件，内容类型为："binary/octet-stream"
	 * 
	 * @param url
	 *            服务器端上传地址，请包含完整的地址
	 * @param file
	 *            要上传的文件地址
	 * @return Post上传后服务器返回状态、内容及异常。
	 * 
	 */
	private HttpResponseContent filePost(String url, File file) {
		HttpPost httppost = new HttpPost(url);
		HttpResponseContent resultContent = new HttpResponseContent();
		// A client handed in by setHttpClient stays open for its owner; only one made here is shut.
		boolean own = mHttpClient == null;
		if(own){
			mHttpClient=new DefaultHttpClient();			
		}
		try {
			// If the file has become unreadable since the check in doLoading, the POST is still
			// sent, but with no body.
			if (file != null && file.isFile() && file.canRead()) {
				HttpEntity entity = new FileEntity(file,
						"binary/octet-stream");
				httppost.setEntity(entity);
			}
			HttpResponse response = mHttpClient.execute(httppost);

			HttpEntity resEntity = response.getEntity();

			InputStream inputStream = resEntity.getContent();
			ByteArrayOutputStream content = new ByteArrayOutputStream();

			// GZIP

			Header contentEncoding = response
					.getFirstHeader("Content-Encoding");
			// The check ignores case and matches gzip anywhere in the header value, so the raw
			// stream is wrapped for decompression before it is read.
			if (contentEncoding != null
					&& contentEncoding.getValue().toLowerCase().indexOf("gzip") > -1) {
				// create inputStream
				inputStream = new GZIPInputStream(inputStream);
			}

			byte[] sBuffer = new byte[512];
			int readLen = 0;
			while ((readLen = inputStream.read(sBuffer)) != -1) {
				content.write(sBuffer, 0, readLen);
			}
			inputStream.close();

			resultContent.setStatusCode(response.getStatusLine().getStatusCode());
			// The bytes are decoded with the platform's default charset.
			resultContent.setContent(new String(content.toByteArray()));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// No status code is set on this path; only the message describes the failure.
			resultContent.setExceptionMsg(e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			resultContent.setExceptionMsg(e.getMessage());

		} catch (Exception e) {
			e.printStackTrace();
			resultContent.setExceptionMsg(e.getMessage());

		} finally {
			// When HttpClient instance is no longer needed,
			// shut down the connection manager to ensure
			// immediate deallocation of all system resources
			if (own) {
				mHttpClient.getConnectionManager().shutdown();
				mHttpClient = null;
			}
		}
		return resultContent;
	}
}
