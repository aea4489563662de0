/*
 * Turns HttpClient2 responses into text, entities or local files. parseResponse reads the body
 * through readResponseBody and hands it to one shared Gson, so a missing body yields null and
 * malformed JSON yields an EdriveException. saveResponseToFile streams the body straight to disk
 * instead of holding it as text.
 */
package com.cn21.edrive.sdk.util;

import com.cn21.edrive.sdk.EdriveException;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * 云盘应答的读取与解析. 应答体为JSON.
 */
public class HttpResponseUtil {

	private static final Gson gson = new Gson();

	/**
	 * 把JSON应答解析为实体，字段名即JSON键名；空应答得到null.
	 */
	public static <T> T parseResponse(Class<T> clazz, HttpResponse response) throws EdriveException {
		String body = readResponseBody(response);
		try {
			// Gson returns null for null or empty text, so a caller can get null here; a JSON type
			// mismatch throws JsonSyntaxException, a subclass of the JsonParseException caught
			// below.
			return gson.fromJson(body, clazz);
		} catch (JsonParseException e) {
			throw new EdriveException("can not parse " + clazz.getSimpleName() + " from: " + body, e);
		}
	}

	/**
	 * 以UTF-8读取应答文本；没有应答或应答体时为null.
	 */
	public static String readResponseBody(HttpResponse response) throws EdriveException {
		if (response == null || response.getEntity() == null) {
			return null;
		}
		try {
			// The buffered entity from HttpClient2 can be read again; a streamed entity is used up
			// by this call.
			return EntityUtils.toString(response.getEntity(), Consts.UTF_8);
		} catch (IOException e) {
			throw new EdriveException("read response failed: " + e, e);
		}
	}

	/**
	 * 把应答体写入本地文件，父目录不存在时先创建.
	 */
	public static void saveResponseToFile(HttpResponse response, String localFile) throws EdriveException {
		HttpEntity entity = response.getEntity();
		if (entity == null) {
			throw new EdriveException("empty response for " + localFile);
		}
		File file = new File(localFile);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			// The mkdirs result is not checked; if the directory cannot be made, opening the
			// FileOutputStream fails instead.
			parent.mkdirs();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = entity.getContent();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int length;
			// Copies in 8 KB chunks; an existing file is overwritten, and a failure partway
			// through leaves the partial file on disk.
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
			out.flush();
		} catch (IOException e) {
			throw new EdriveException("save response to " + localFile + " failed: " + e, e);
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
