/*
 * Wraps the drive's HTTP API: each public method joins one of three hosts read at construction
 * with a path looked up in EdriveConfig, sends a GET, a POST form or a PUT through HttpClient2,
 * and turns the reply into an entity or raw JSON text through HttpResponseUtil. The AppVerifyBO
 * set through setAppVerify is state shared by every call and is passed along with most requests.
 * Several methods return null without sending anything while it is unset, and the access-token
 * methods need it for the app key and secret. File and folder calls go to the API host, token
 * calls to the cloud host, and upload data and commit calls to the transfer host. The transfer
 * methods tag data with an Edrive-UploadFileId header and commitUploadFile posts an uploadFileId,
 * so the id has to be known before either is called. Every request is aborted in a finally block
 * once its response has been handled or has failed.
 */
package com.cn21.edrive.sdk;

import com.cn21.edrive.sdk.entity.AppVerifyBO;
import com.cn21.edrive.sdk.entity.EdriveFile;
import com.cn21.edrive.sdk.entity.EdriveFolder;
import com.cn21.edrive.sdk.entity.EdriveUploadFileStatus;
import com.cn21.edrive.sdk.entity.FileDownloadUrl;
import com.cn21.edrive.sdk.entity.FileInfo;
import com.cn21.edrive.sdk.entity.FolderInfo;
import com.cn21.edrive.sdk.entity.ListFiles;
import com.cn21.edrive.sdk.entity.SearchFileCondition;
import com.cn21.edrive.sdk.entity.SearchFileList;
import com.cn21.edrive.sdk.entity.UploadFile;
import com.cn21.edrive.sdk.entity.UserInfo;
import com.cn21.edrive.sdk.util.HttpClient2;
import com.cn21.edrive.sdk.util.HttpResponseUtil;
import com.cn21.edrive.utils.CodecUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.codec.binary.Hex;
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * 对外开放API.
 * 
 */
public class EdriveOpen {

	/** API服务器主机名 */
	private String apiUrl = null;

	/** Cloud服务器主机名 */
	private String cloudUrl = null;

	/** 数据传输服务器主机名 */
	private String transUrl = null;

	/**
	 * Credentials shared by every call on this instance; getUserInfo, getFileInfo, listFiles and
	 * similar methods return null without a request while this is null.
	 */
	private AppVerifyBO appVerify;

	/**
	 * 构造器.
	 * 
	 * @param env
	 */
	public EdriveOpen(String env) {
		// The env string is itself the key for the API host, and the same string with "Cloud" or
		// "Trans" appended names the other two hosts; for env "test" the keys read are test,
		// testCloud and testTrans.
		this.apiUrl = EdriveConfig.getProperty(env);
		this.cloudUrl = EdriveConfig.getProperty(env + "Cloud");
		this.transUrl = EdriveConfig.getProperty(env + "Trans");
	}

	/**
	 * 获得UserInfo.
	 * 
	 * @return UserInfo
	 * @throws EdriveException
	 */
	public UserInfo getUserInfo() throws EdriveException {
		// The URL is the API host followed by the path stored under key getUserInfoUrl, with no
		// query parameters.
		String url = apiUrl + EdriveConfig.getServiceUrl("getUserInfo");

		UserInfo userInfo = null;
		// Without credentials no request is made and null is returned rather than an exception
		// being thrown.
		if (getAppVerify() != null) {
			HttpGet httpGet = new HttpGet(url);
			try {
				boolean bGzip = true;
				HttpResponse response = HttpClient2.executeGet(httpGet, bGzip, getAppVerify());
				userInfo = HttpResponseUtil.parseResponse(UserInfo.class, response);
			} finally {
				// Aborting in finally releases the connection whether parsing succeeded or threw.
				httpGet.abort();
			}
		}
		return userInfo;
	}

	/**
	 * 通过第三方应用账号获得AccessToken.
	 * 
	 * @param account
	 *            账号
	 * @return JSON文本
	 * @throws EdriveException
	 */
	public String getAccessTokenByAccount(String account) throws EdriveException {
		// Token requests go to the cloud host and are sent with null credentials; the app
		// identifies itself through the signature in the query instead.
		String url = cloudUrl + EdriveConfig.getServiceUrl("getAccessToken");
		// Epoch milliseconds from the local clock; the same value is both signed and sent, so the
		// two always match.
		Long timestamp = new Date().getTime();
		// setAppVerify must have been called first: there is no null check here, unlike the
		// metadata calls, so an unset value raises a NullPointerException.
		String appKey = getAppVerify().getAppKey();
		String appSecret = getAppVerify().getAppSecret();
		// The signature covers only the app key and the timestamp, signed with the app secret
		// through CodecUtil.sign.
		String clientID = CodecUtil.sign("appKey=" + appKey + "&timestamp=" + timestamp, appSecret);
		String grantType = "189_passport";
		// appKey, timestamp and signature are appended unencoded; only the user-supplied account
		// goes through encodeQueryValue, so characters such as & or spaces in it cannot split the
		// query.
		url += "?appKey=" + appKey + "&timestamp=" + timestamp + "&appSignature=" + clientID + "&grantType=" + grantType + "&account=" + encodeQueryValue(account);
		HttpGet httpGet = new HttpGet(url);
		try {
			// gzip is off and no credentials are attached; the body is returned as raw JSON text
			// for the caller to parse.
			HttpResponse response = HttpClient2.executeGet(httpGet, false, null);
			return HttpResponseUtil.readResponseBody(response);
		} finally {
			httpGet.abort();
		}
	}

	/**
	 * 通过账号和密码获得AccessToken.
	 * 
	 * @param userName
	 *            账号
	 * @param password
	 *            密码
	 * @return JSON文本
	 * @throws EdriveException
	 */
	public String getAccessTokenByPassword(String userName, String password) throws EdriveException {
		String url = cloudUrl + EdriveConfig.getServiceUrl("getAccessToken");
		Long timestamp = new Date().getTime();
		String appKey = getAppVerify().getAppKey();
		String appSecret = getAppVerify().getAppSecret();
		String clientID = CodecUtil.sign("appKey=" + appKey + "&timestamp=" + timestamp, appSecret);
		String grantType = "password";
		// Same signed query as getAccessTokenByAccount with grant type "password"; loginName and
		// password are both URL-encoded, e.g. "a b&c" becomes "a+b%26c".
		url += "?appKey=" + appKey + "&timestamp=" + timestamp + "&appSignature=" + clientID + "&grantType=" + grantType + "&loginName=" + encodeQueryValue(userName)
				+ "&password=" + encodeQueryValue(password);

		HttpGet httpGet = new HttpGet(url);
		try {
			HttpResponse response = HttpClient2.executeGet(httpGet, false, null);
			return HttpResponseUtil.readResponseBody(response);
		} finally {
			httpGet.abort();
		}
	}

	/**
	 * 通过Auth Code获得Access Token.
	 * 
	 * @param authCode
	 * @return JSON文本
	 * @throws EdriveException
	 */
	public String getAccessTokenByAuthCode(String authCode) throws EdriveException {
		String url = cloudUrl + EdriveConfig.getServiceUrl("getAccessToken");
		Long timestamp = new Date().getTime();
		String appKey = getAppVerify().getAppKey();
		String appSecret = getAppVerify().getAppSecret();
		String clientID = CodecUtil.sign("appKey=" + appKey + "&timestamp=" + timestamp, appSecret);
		String grantType = "authorization_code";
		// Only the grant type and the code parameter differ from the other token methods; the code
		// is URL-encoded like the account.
		url += "?appKey=" + appKey + "&timestamp=" + timestamp + "&appSignature=" + clientID + "&grantType=" + grantType + "&code=" + encodeQueryValue(authCode);

		HttpGet httpGet = new HttpGet(url);
		try {
			HttpResponse response = HttpClient2.executeGet(httpGet, false, null);
			return HttpResponseUtil.readResponseBody(response);
		} finally {
			httpGet.abort();
		}
	}

	/**
	 * 获取指定文件夹内的文件信息.
	 * 
	 * @param fileId
	 *            文件夹内文件ID
	 * @param filePath
	 *            文件路径
	 * @param iconOption
	 *            图标大小
	 * @param mediaAttr
	 *            多媒体属性
	 * @return FileInfo
	 * @throws EdriveException
	 * @throws UnsupportedEncodingException
	 */
	public FileInfo getFileInfo(Long fileId, String filePath, Integer iconOption, Integer mediaAttr) throws EdriveException,
			UnsupportedEncodingException {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(apiUrl);
		stringBuffer.append(EdriveConfig.getServiceUrl("getFileInfo"));
		stringBuffer.append("?");
		// fileId is optional; when it is null the query starts at iconOption. For fileId 5,
		// iconOption 1, mediaAttr 0 and no path, the query is ?fileId=5&iconOption=1&mediaAttr=0.
		if (fileId != null) {
			stringBuffer.append("fileId=").append(fileId).append("&");
		}
		// iconOption and mediaAttr are always written; a null Integer is sent as the text null.
		stringBuffer.append("iconOption=").append(iconOption).append("&mediaAttr=").append(mediaAttr);
		if (filePath != null) {
			// Only filePath is URL-encoded as UTF-8; the numeric values contain nothing that needs
			// encoding.
			stringBuffer.append("&filePath=").append(URLEncoder.encode(filePath, "UTF-8"));
		}

		FileInfo fileInfo = null;
		if (getAppVerify() != null) {
			HttpGet httpGet = new HttpGet(stringBuffer.toString());
			try {
				boolean bGzip = true;
				HttpResponse response = HttpClient2.executeGet(httpGet, bGzip, getAppVerify());
				fileInfo = HttpResponseUtil.parseResponse(FileInfo.class, response);
			} finally {
				httpGet.abort();
			}
		}
		return fileInfo;
	}

	/**
	 * 通过指定文件夹的ID或路径来获取文件夹详细信息.
	 * 
	 * @param folderId
	 *            文件夹ID
	 * @param folderPath
	 *            文件夹路径
	 * @return FolderInfo
	 * @throws EdriveException
	 * @throws UnsupportedEncodingException
	 */
	public FolderInfo getFolderInfo(Long folderId, String folderPath) throws EdriveException, UnsupportedEncodingException {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(apiUrl);
		stringBuffer.append(EdriveConfig.getServiceUrl("getFolderInfo")).append("?");
		// folderId and folderPath are each optional and may both be sent; with only folderId 7 the
		// query is ?folderId=7&.
		if (folderId != null) {
			stringBuffer.append("folderId=" + folderId).append("&");
		}
		if (folderPath != null) {
			stringBuffer.append("folderPath=" + URLEncoder.encode(folderPath, "UTF-8"));
		}

		FolderInfo folderInfo = null;
		if (getAppVerify() != null) {
			HttpGet httpGet = new HttpGet(stringBuffer.toString());
			try {
				boolean bGzip = true;
				HttpResponse response = HttpClient2.executeGet(httpGet, bGzip, getAppVerify());
				folderInfo = HttpResponseUtil.parseResponse(FolderInfo.class, response);
			} finally {
				httpGet.abort();
			}
		}
		return folderInfo;
	}

	/**
	 * Fetches one page of a folder's entries by GET and parses it into ListFiles; returns null
	 * without a request when credentials are unset.
	 */
	public ListFiles listFiles(Long folderId, Integer fileType, Integer iconOption, Integer mediaType, Integer mediaAttr, Integer pageNum, Integer pageSize)
			throws EdriveException {
		String url = apiUrl + EdriveConfig.getServiceUrl("listFiles");
		// All seven parameters are concatenated unencoded in a fixed order, and any null argument
		// is sent as the text null.
		url += "?folderId=" + folderId + "&mediaType=" + mediaType + "&iconOption=" + iconOption + "&pageNum=" + pageNum + "&pageSize=" + pageSize + "&mediaAttr="
				+ mediaAttr + "&fileType=" + fileType;

		ListFiles files = null;
		if (getAppVerify() != null) {
			HttpGet httpGet = new HttpGet(url);
			try {
				boolean bGzip = true;
				HttpResponse response = HttpClient2.executeGet(httpGet, bGzip, getAppVerify());
				files = HttpResponseUtil.parseResponse(ListFiles.class, response);
			} finally {
				httpGet.abort();
			}
		}
		return files;
	}

	/**
	 * Media variant of listFiles: iconOption and mediaAttr are fixed at 1, recursive is passed
	 * through, and no fileType is sent.
	 */
	public ListFiles listMediaFiles(Long folderId, Integer mediaType, Integer recursive, Integer pageNum, Integer pageSize) throws EdriveException {
		String url = apiUrl + EdriveConfig.getServiceUrl("listMediaFiles");
		url += "?mediaType=" + mediaType + "&folderId=" + folderId + "&iconOption=1" + "&pageNum=" + pageNum + "&pageSize=" + pageSize + "&mediaAttr=1"
				+ "&recursive=" + recursive;
		ListFiles files = null;
		if (getAppVerify() != null) {
			HttpGet httpGet = new HttpGet(url);
			try {
				boolean bGzip = true;
				HttpResponse response = HttpClient2.executeGet(httpGet, bGzip, getAppVerify());
				files = HttpResponseUtil.parseResponse(ListFiles.class, response);
			} finally {
				httpGet.abort();
			}
		}
		return files;
	}

	/**
	 * 通过筛选条件对指定的文件夹的文件信息查询.
	 * 
	 * @param condition
	 *            文件信息查询条件
	 * @return JSON文本
	 * @throws EdriveException
	 */
	public String listFilesWithCondition(SearchFileCondition condition) throws EdriveException {
		String url = apiUrl + EdriveConfig.getServiceUrl("listFiles");
		// Parameters travel as name/value pairs in a POST to the same listFiles path rather than
		// in the URL, so fileName is not encoded here.
		List<NameValuePair> nvPairs = new ArrayList<NameValuePair>();
		nvPairs.add(new BasicNameValuePair("folderId", String.valueOf(condition.getFolderId())));
		nvPairs.add(new BasicNameValuePair("fileType", String.valueOf(condition.getFileType())));
		nvPairs.add(new BasicNameValuePair("mediaType", String.valueOf(condition.getMediaType())));
		nvPairs.add(new BasicNameValuePair("mediaAttr", String.valueOf(condition.getMediaAttr())));
		// pageNum, pageSize and fileName are added only when non-null, while the other fields go
		// through String.valueOf and are sent as the text null when unset.
		if (condition.getPageNum() != null) {
			nvPairs.add(new BasicNameValuePair("pageNum", String.valueOf(condition.getPageNum())));
		}
		if (condition.getPageSize() != null) {
			nvPairs.add(new BasicNameValuePair("pageSize", String.valueOf(condition.getPageSize())));
		}
		if (condition.getFileName() != null) {
			nvPairs.add(new BasicNameValuePair("fileName", condition.getFileName()));
		}
		nvPairs.add(new BasicNameValuePair("iconOption", String.valueOf(condition.getIconOption())));
		nvPairs.add(new BasicNameValuePair("recursive", String.valueOf(condition.getRecursive())));

		boolean bGzip = true;
		HttpPost httpPost = new HttpPost(url);
		try {
			// There is no credential check here: the request is sent even when getAppVerify() is
			// null, and the raw response text is returned.
			return HttpResponseUtil.readResponseBody(HttpClient2.executePost(httpPost, nvPairs, bGzip, getAppVerify()));
		} finally {
			httpPost.abort();
		}
	}

	/**
	 * 通过筛选条件对指定的文件夹的文件信息查询.
	 * 
	 * @param condition
	 *            文件信息查询条件
	 * @return SearchFileList
	 * @throws EdriveException
	 */
	public SearchFileList searchFileList(SearchFileCondition condition) throws EdriveException {
		// Uses the searchFiles path with the same fields as listFilesWithCondition, but parses the
		// reply into SearchFileList.
		String url = apiUrl + EdriveConfig.getServiceUrl("searchFiles");

		List<NameValuePair> nvPairs = new ArrayList<NameValuePair>();
		nvPairs.add(new BasicNameValuePair("folderId", String.valueOf(condition.getFolderId())));
		nvPairs.add(new BasicNameValuePair("fileType", String.valueOf(condition.getFileType())));
		nvPairs.add(new BasicNameValuePair("mediaType", String.valueOf(condition.getMediaType())));
		nvPairs.add(new BasicNameValuePair("mediaAttr", String.valueOf(condition.getMediaAttr())));

		if (condition.getFileName() != null) {
			nvPairs.add(new BasicNameValuePair("fileName", condition.getFileName()));
		}
		if (condition.getPageNum() != null) {
			nvPairs.add(new BasicNameValuePair("pageNum", String.valueOf(condition.getPageNum())));
		}
		if (condition.getPageSize() != null) {
			nvPairs.add(new BasicNameValuePair("pageSize", String.valueOf(condition.getPageSize())));
		}

		nvPairs.add(new BasicNameValuePair("iconOption", String.valueOf(condition.getIconOption())));
		nvPairs.add(new BasicNameValuePair("recursive", String.valueOf(condition.getRecursive())));

		HttpPost httpPost = new HttpPost(url);
		try {
			boolean bGzip = true;
			HttpResponse result = HttpClient2.executePost(httpPost, nvPairs, bGzip, getAppVerify());
			return HttpResponseUtil.parseResponse(SearchFileList.class, result);
		} finally {
			httpPost.abort();
		}
	}

	/**
	 * 通过筛选条件对指定的文件夹的文件信息查询.
	 * 
	 * @param condition
	 *            文件信息查询条件
	 * @return JSON文本
	 * @throws EdriveException
	 */
	public String searchFilesAsString(SearchFileCondition condition) throws EdriveException {
		// Same as searchFileList except that no pageNum or pageSize is sent even when the
		// condition holds them, and the raw JSON text is returned.
		String url = apiUrl + EdriveConfig.getServiceUrl("searchFiles");

		List<NameValuePair> nvPairs = new ArrayList<NameValuePair>();
		nvPairs.add(new BasicNameValuePair("folderId", String.valueOf(condition.getFolderId())));
		nvPairs.add(new BasicNameValuePair("fileType", String.valueOf(condition.getFileType())));
		nvPairs.add(new BasicNameValuePair("mediaType", String.valueOf(condition.getMediaType())));
		nvPairs.add(new BasicNameValuePair("mediaAttr", String.valueOf(condition.getMediaAttr())));

		if (condition.getFileName() != null) {
			nvPairs.add(new BasicNameValuePair("fileName", condition.getFileName()));
		}

		nvPairs.add(new BasicNameValuePair("iconOption", String.valueOf(condition.getIconOption())));
		nvPairs.add(new BasicNameValuePair("recursive", String.valueOf(condition.getRecursive())));

		HttpPost httpPost = new HttpPost(url);
		try {
			boolean bGzip = true;
			HttpResponse result = HttpClient2.executePost(httpPost, nvPairs, bGzip, getAppVerify());
			return HttpResponseUtil.readResponseBody(result);
		} finally {
			httpPost.abort();
		}
	}

	/**
	 * 获取文件下载URL.
	 * 
	 * @param fileId
	 *            文件ID
	 * @return FileDownloadUrl
	 * @throws EdriveException
	 */
	public FileDownloadUrl getFileDownloadUrl(Long fileId) throws EdriveException {
		// This path is read with getProperty, so the config key is getFileDownloadUrl itself,
		// without the Url suffix that getServiceUrl would add; fileId is appended as-is.
		String url = apiUrl + EdriveConfig.getProperty("getFileDownloadUrl");
		url += "?fileId=" + fileId;
		HttpGet httpGet = new HttpGet(url);
		try {
			boolean bGzip = true;
			HttpResponse response = HttpClient2.executeGet(httpGet, bGzip, getAppVerify());
			return HttpResponseUtil.parseResponse(FileDownloadUrl.class, response);
		} finally {
			httpGet.abort();
		}
	}

	/**
	 * 下载文件.
	 * 
	 * @param sUrl
	 * @param localFile
	 * @throws EdriveException
	 */
	public void downloadFile2(String sUrl, String localFile) throws EdriveException {
		System.out.println("downloadFile() - url=" + sUrl + ",localPath=" + localFile);
		HttpGet httpGet = new HttpGet(sUrl);
		try {
			// The given URL is fetched as-is, with gzip off and no credentials, and
			// HttpResponseUtil writes the body to localFile.
			HttpResponse response = HttpClient2.executeGet(httpGet, false, null);
			HttpResponseUtil.saveResponseToFile(response, localFile);
		} finally {
			httpGet.abort();
		}
	}

	/**
	 * 创建文件夹.
	 * 
	 * @param parentFolderId
	 *            父文件夹ID
	 * @param folderName
	 *            文件夹名称
	 * @return EdriveFolder
	 * @throws EdriveException
	 */
	public EdriveFolder createFolder(Long parentFolderId, String folderName) throws EdriveException {
		String url = apiUrl + EdriveConfig.getServiceUrl("createFolder");
		List<NameValuePair> nvPairs = new ArrayList<NameValuePair>();
		// A null parent id is sent as the text null; the reply is parsed into the new
		// EdriveFolder.
		nvPairs.add(new BasicNameValuePair("parentFolderId", String.valueOf(parentFolderId)));
		nvPairs.add(new BasicNameValuePair("folderName", folderName));

		boolean bGzip = true;
		HttpPost httpPost = new HttpPost(url);
		try {
			return HttpResponseUtil.parseResponse(EdriveFolder.class, HttpClient2.executePost(httpPost, nvPairs, bGzip, getAppVerify()));
		} finally {
			httpPost.abort();
		}
	}

	/**
	 * 上传文件
	 * 
	 * @param uploadFile
	 *            上传文件属性实体
	 * @return EdriveFile
	 * @throws EdriveException
	 */
	public EdriveFile uploadFile(UploadFile uploadFile, String methodType) throws EdriveException {
		EdriveFile edriveFile = null;
		// Single-request upload: the target URL comes from the UploadFile itself rather than from
		// a configured host, and a missing local file returns null without a request.
		String url = uploadFile.getUploadUrl();
		File localFile = new File(uploadFile.getLocalPath());
		if (localFile.exists()) {
			List<Header> headers = new ArrayList<Header>();
			// The parent and base-file ids become headers only when set.
			if (uploadFile.getParentFolderId() != null) {
				headers.add(new BasicHeader("Edrive-ParentFolderId", String.valueOf(uploadFile.getParentFolderId())));
			}
			if (uploadFile.getBaseFileId() != null) {
				headers.add(new BasicHeader("Edrive-BaseFileId", String.valueOf(uploadFile.getBaseFileId())));
			}
			try {
				// The name is URL-encoded so non-ASCII characters fit in a header value; UTF-8 is
				// supported by every JVM, so the empty catch does not run in practice.
				headers.add(new BasicHeader("Edrive-FileName", URLEncoder.encode(uploadFile.getFileName(), "UTF-8")));
			} catch (UnsupportedEncodingException e) {
			}
			// Length and MD5 are taken from the local file at this moment; computeMd5 reads the
			// whole file once before the upload reads it again.
			headers.add(new BasicHeader("Edrive-FileLength", String.valueOf(localFile.length())));
			headers.add(new BasicHeader("Edrive-FileMD5", computeMd5(localFile)));
			if (getAppVerify() != null) {
				// methodType picks POST through HttpClient2.uploadFile or PUT through putFile,
				// compared case-insensitively; any other value sends nothing and returns null.
				if ("POST".equalsIgnoreCase(methodType)) {
					HttpPost httpPost = new HttpPost(url);
					try {
						HttpResponse response = HttpClient2.uploadFile(httpPost, headers, uploadFile.getLocalPath(), true, getAppVerify());
						edriveFile = HttpResponseUtil.parseResponse(EdriveFile.class, response);
					} finally {
						httpPost.abort();
					}
				} else if ("PUT".equalsIgnoreCase(methodType)) {
					HttpPut httpPut = new HttpPut(url);
					try {
						HttpResponse response = HttpClient2.putFile(httpPut, headers, uploadFile.getLocalPath(), true, getAppVerify());
						edriveFile = HttpResponseUtil.parseResponse(EdriveFile.class, response);
					} finally {
						httpPut.abort();
					}
				}
			}

		}

		return edriveFile;
	}

	/**
	 * 创建上传文件请求.
	 * 
	 * @param uploadFile
	 *            上传文件属性实体
	 * @return JSON文本
	 * @throws EdriveException
	 */
	public String createUploadFile(UploadFile uploadFile) throws EdriveException {
		// Registers an upload on the API host with the file's metadata; the key createUploadFile
		// is read with getProperty, so no Url suffix is added. Returns raw JSON, or null when
		// credentials are unset.
		String url = apiUrl + EdriveConfig.getProperty("createUploadFile");
		List<NameValuePair> nvPairs = new ArrayList<NameValuePair>();
		nvPairs.add(new BasicNameValuePair("parentFolderId", String.valueOf(uploadFile.getParentFolderId())));
		nvPairs.add(new BasicNameValuePair("fileName", uploadFile.getFileName()));
		nvPairs.add(new BasicNameValuePair("size", String.valueOf(uploadFile.getSize())));
		nvPairs.add(new BasicNameValuePair("md5", uploadFile.getMd5()));
		nvPairs.add(new BasicNameValuePair("lastWrite", uploadFile.getLastWrite()));
		nvPairs.add(new BasicNameValuePair("localPath", uploadFile.getLocalPath()));

		String result = null;
		if (getAppVerify() != null) {
			HttpPost httpPost = new HttpPost(url);
			try {
				HttpResponse response = HttpClient2.executePost(httpPost, nvPairs, true, getAppVerify());
				result = HttpResponseUtil.readResponseBody(response);
			} finally {
				httpPost.abort();
			}
		}
		return result;
	}

	/**
	 * 获取上传文件状态
	 * 
	 * @param uploadFileId
	 *            上传的文件ID
	 * @return EdriveUploadFileStatus
	 * @throws EdriveException
	 */
	public EdriveUploadFileStatus getUploadFileStatus(Long uploadFileId) throws EdriveException {
		// Queries the state of an upload by id on the API host; credentials are passed without a
		// null check, and the reply is parsed into EdriveUploadFileStatus.
		String url = apiUrl + EdriveConfig.getServiceUrl("getUploadFileStatus") + "?uploadFileId=" + uploadFileId;

		HttpGet httpGet = new HttpGet(url);
		try {
			HttpResponse result = HttpClient2.executeGet(httpGet, true, getAppVerify());
			return HttpResponseUtil.parseResponse(EdriveUploadFileStatus.class, result);
		} finally {
			httpGet.abort();
		}
	}

	/**
	 * 分段上传.
	 * 
	 * @param uploadFile
	 *            上传文件属性实体
	 * @return EdriveFile
	 * @throws EdriveException
	 */
	public EdriveFile uploadFileChunk(UploadFile uploadFile, Long chunkSize, Long rangeSize) throws EdriveException {
		EdriveFile edriveFile = null;
		/* 上传断点使用的 */
		String localFile = uploadFile.getLocalPath();
		// Sends one slice of the local file: rangeSize is the byte offset to start from and
		// chunkSize the most bytes to send, so the caller advances rangeSize between calls.
		File file = new File(localFile);
		byte[] chunkData = null;
		if (file.exists()) {
			/* 文件默认大小 */
			Long fileSize = file.length();
			/* curSize表示当前文件指针的位置 */
			Long curSize = rangeSize;
			// An offset past the end of the file skips the upload and returns null; an offset
			// equal to the file size still sends a zero-length chunk.
			if ((fileSize - curSize) >= 0) {
				/* 剩下的文件长度 */
				Long remainSize = fileSize - curSize;
				/*
				 * 如果剩余长度比文件块大小还大，那么只读取文件块大小，否则多少读多少
				 */
				Long readSize = (remainSize < chunkSize) ? remainSize : chunkSize;

				// For a 10-byte file with rangeSize 8 and chunkSize 4, 2 bytes remain, so a 2-byte
				// array is read from offset 8; with rangeSize 0 the array holds bytes 0 to 3.
				chunkData = new byte[readSize.intValue()];
				// try-with-resources closes the file before the network call; readFully throws an
				// IOException if fewer bytes remain than requested, and it is rethrown unchecked.
				try (RandomAccessFile rFile = new RandomAccessFile(localFile, "r")) {
					rFile.seek(curSize);
					rFile.readFully(chunkData);
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
				// Chunks go by PUT to the transfer host and carry only the upload id header; the
				// offset itself is not sent in any header.
				String url = transUrl + EdriveConfig.getProperty("uploadFileData");
				List<Header> headers = new ArrayList<Header>();
				headers.add(new BasicHeader("Edrive-UploadFileId", String.valueOf(uploadFile.getUploadFileId())));
				HttpPut httpPut = new HttpPut(url);
				try {
					HttpResponse response = HttpClient2.executePut(httpPut, headers, chunkData, true, getAppVerify());
					// The reply to each chunk is parsed as an EdriveFile.
					edriveFile = HttpResponseUtil.parseResponse(EdriveFile.class, response);
				} finally {
					httpPut.abort();
				}
			}
		}
		return edriveFile;
	}

	/**
	 * 上传文件数据.
	 * 
	 * @param uploadFile
	 *            上传文件实体
	 * @return EdriveFile
	 * @throws EdriveException
	 */
	public EdriveFile uploadFileContent(UploadFile uploadFile, String methodType) throws EdriveException {
		EdriveFile edriveFile = null;
		// Whole-file transfer step: the URL is the transfer host plus uploadFileData, and the only
		// header is the upload id, without the name, length and MD5 headers that uploadFile sends.
		String url = transUrl + EdriveConfig.getProperty("uploadFileData");
		File localFile = new File(uploadFile.getLocalPath());
		if (localFile.exists()) {
			List<Header> headers = new ArrayList<Header>();
			headers.add(new BasicHeader("Edrive-UploadFileId", String.valueOf(uploadFile.getUploadFileId())));
			if (getAppVerify() != null) {
				// As in uploadFile, only POST or PUT in any letter case sends data; any other
				// methodType returns null.
				if ("POST".equalsIgnoreCase(methodType)) {
					HttpPost httpPost = new HttpPost(url);
					try {
						HttpResponse response = HttpClient2.uploadFile(httpPost, headers, uploadFile.getLocalPath(), true, getAppVerify());
						edriveFile = HttpResponseUtil.parseResponse(EdriveFile.class, response);
					} finally {
						httpPost.abort();
					}
				} else if ("PUT".equalsIgnoreCase(methodType)) {
					HttpPut httpPut = new HttpPut(url);
					try {
						HttpResponse response = HttpClient2.putFile(httpPut, headers, uploadFile.getLocalPath(), true, getAppVerify());
						edriveFile = HttpResponseUtil.parseResponse(EdriveFile.class, response);
					} finally {
						httpPut.abort();
					}
				}
			}
		}
		return edriveFile;
	}

	/**
	 * 完成上传请求.
	 * 
	 * @param uploadFileId
	 *            上传文件ID
	 * @return JSON文本
	 * @throws EdriveException
	 */
	public String commitUploadFile(Long uploadFileId) throws EdriveException {
		// Finishes an upload by posting its id to the transfer host; returns raw JSON, or null
		// without a request when credentials are unset.
		String url = transUrl + EdriveConfig.getProperty("commitUploadFile");
		List<NameValuePair> nvPairs = new ArrayList<NameValuePair>();
		nvPairs.add(new BasicNameValuePair("uploadFileId", String.valueOf(uploadFileId)));
		String result = null;
		if (getAppVerify() != null) {
			HttpPost httpPost = new HttpPost(url);
			try {
				HttpResponse response = HttpClient2.executePost(httpPost, nvPairs, true, getAppVerify());
				result = HttpResponseUtil.readResponseBody(response);
			} finally {
				httpPost.abort();
			}
		}
		return result;
	}

	/**
	 * 重命名文件夹.
	 * 
	 * @param folderId
	 *            文件夹ID
	 * @param destFolderName
	 *            文件夹新名称
	 * @throws EdriveException
	 */
	public void renameFolder(Long folderId, String destFolderName) throws EdriveException {
		// Renames post a form to the API host; the response is neither read nor returned.
		String url = apiUrl + EdriveConfig.getServiceUrl("renameFolder");
		List<NameValuePair> nvPairs = new ArrayList<NameValuePair>();
		nvPairs.add(new BasicNameValuePair("folderId", String.valueOf(folderId)));
		nvPairs.add(new BasicNameValuePair("destFolderName", destFolderName));

		HttpPost httpPost = new HttpPost(url);
		try {
			HttpClient2.executePost(httpPost, nvPairs, true, getAppVerify());
		} finally {
			httpPost.abort();
		}
	}

	/**
	 * 重命名文件.
	 * 
	 * @param fileId
	 *            文件ID
	 * @param destFileName
	 *            文件新名称
	 * @throws EdriveException
	 */
	public void renameFile(Long fileId, String destFileName) throws EdriveException {
		String url = apiUrl + EdriveConfig.getServiceUrl("renameFile");
		List<NameValuePair> nvPairs = new ArrayList<NameValuePair>();
		nvPairs.add(new BasicNameValuePair("fileId", String.valueOf(fileId)));
		nvPairs.add(new BasicNameValuePair("destFileName", destFileName));

		HttpPost httpPost = new HttpPost(url);
		try {
			HttpClient2.executePost(httpPost, nvPairs, true, getAppVerify());
		} finally {
			httpPost.abort();
		}
	}

	/**
	 * 复制文件.
	 * 
	 * @param fileId
	 *            文件ID
	 * @param destFileName
	 *            文件目标名称
	 * @param destParentFolderId
	 *            文件目标文件夹ID
	 * @return EdriveFile
	 * @throws EdriveException
	 */
	public EdriveFile copyFile(Long fileId, String destFileName, Long destParentFolderId) throws EdriveException {
		// Copy and move send the target name and parent id and parse the reply as the resulting
		// entity; a null destination id is sent as the text null.
		String url = apiUrl + EdriveConfig.getServiceUrl("copyFile");
		List<NameValuePair> nvPairs = new ArrayList<NameValuePair>();
		nvPairs.add(new BasicNameValuePair("fileId", String.valueOf(fileId)));
		nvPairs.add(new BasicNameValuePair("destFileName", destFileName));
		nvPairs.add(new BasicNameValuePair("destParentFolderId", String.valueOf(destParentFolderId)));

		HttpPost httpPost = new HttpPost(url);
		try {
			return HttpResponseUtil.parseResponse(EdriveFile.class, HttpClient2.executePost(httpPost, nvPairs, true, getAppVerify()));
		} finally {
			httpPost.abort();
		}
	}

	/**
	 * 移动文件夹.
	 * 
	 * @param folderId
	 *            文件夹ID
	 * @param destFolderName
	 *            文件夹目标名称
	 * @param destParentFolderId
	 *            文件夹目标父级文件夹ID
	 * @return EdriveFolder
	 * @throws EdriveException
	 */
	public EdriveFolder moveFolder(Long folderId, String destFolderName, Long destParentFolderId) throws EdriveException {
		// Same form shape as moveFile but keyed by folderId, with the reply parsed into
		// EdriveFolder.
		String url = apiUrl + EdriveConfig.getServiceUrl("moveFolder");
		List<NameValuePair> nvPairs = new ArrayList<NameValuePair>();
		nvPairs.add(new BasicNameValuePair("folderId", String.valueOf(folderId)));
		nvPairs.add(new BasicNameValuePair("destFolderName", destFolderName));
		nvPairs.add(new BasicNameValuePair("destParentFolderId", String.valueOf(destParentFolderId)));

		HttpPost httpPost = new HttpPost(url);
		try {
			return HttpResponseUtil.parseResponse(EdriveFolder.class, HttpClient2.executePost(httpPost, nvPairs, true, getAppVerify()));
		} finally {
			httpPost.abort();
		}
	}

	/**
	 * 移动文件.
	 * 
	 * @param fileId
	 *            文件ID
	 * @param destFileName
	 *            文件目标名称
	 * @param destParentFolderId
	 *            文件目标父级文件夹ID
	 * @return EdriveFile
	 * @throws EdriveException
	 */
	public EdriveFile moveFile(Long fileId, String destFileName, Long destParentFolderId) throws EdriveException {
		String url = apiUrl + EdriveConfig.getServiceUrl("moveFile");
		List<NameValuePair> nvPairs = new ArrayList<NameValuePair>();
		nvPairs.add(new BasicNameValuePair("fileId", String.valueOf(fileId)));
		nvPairs.add(new BasicNameValuePair("destFileName", destFileName));
		nvPairs.add(new BasicNameValuePair("destParentFolderId", String.valueOf(destParentFolderId)));

		HttpPost httpPost = new HttpPost(url);
		try {
			return HttpResponseUtil.parseResponse(EdriveFile.class, HttpClient2.executePost(httpPost, nvPairs, true, getAppVerify()));
		} finally {
			httpPost.abort();
		}
	}

	/**
	 * 删除文件夹.
	 * 
	 * @param folderId
	 *            文件夹ID
	 * @throws EdriveException
	 */
	public void deleteFolder(Long folderId) throws EdriveException {
		// Deletes post only the id and do not read the response.
		String url = apiUrl + EdriveConfig.getServiceUrl("deleteFolder");
		List<NameValuePair> nvPairs = new ArrayList<NameValuePair>();
		nvPairs.add(new BasicNameValuePair("folderId", String.valueOf(folderId)));

		HttpPost httpPost = new HttpPost(url);
		try {
			HttpClient2.executePost(httpPost, nvPairs, true, getAppVerify());
		} finally {
			httpPost.abort();
		}
	}

	/**
	 * 删除文件.
	 * 
	 * @param fileId
	 *            文件ID
	 * @throws EdriveException
	 */
	public void deleteFile(Long fileId) throws EdriveException {
		String url = apiUrl + EdriveConfig.getServiceUrl("deleteFile");
		List<NameValuePair> nvPairs = new ArrayList<NameValuePair>();
		nvPairs.add(new BasicNameValuePair("fileId", String.valueOf(fileId)));

		HttpPost httpPost = new HttpPost(url);
		try {
			HttpClient2.executePost(httpPost, nvPairs, true, getAppVerify());
		} finally {
			httpPost.abort();
		}
	}

	/**
	 * 计算文件的MD5特征码.
	 * 
	 * @param file
	 * @return md5
	 */
	public String computeMd5(File file) {

		// Streams the file through MD5 in 8 KB reads and returns the digest as 32 lowercase hex
		// characters; a 20000-byte file takes reads of 8192, 8192 and 3616 bytes.
		MessageDigest md5Digest = null;
		try {
			md5Digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
		}
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int length = -1;
			while ((length = fis.read(buffer)) != -1) {
				md5Digest.update(buffer, 0, length);
			}
			return new String(Hex.encodeHex(md5Digest.digest()));
		} catch (FileNotFoundException e) {
			throw new IllegalStateException(e);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		} finally {
			// Closing runs in finally after the digest is built; a close failure is only printed
			// and the hash is still returned.
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Null passes through unchanged; other values are UTF-8 form-encoded, with spaces becoming +,
	 * and the checked exception, which cannot occur for UTF-8, is rethrown unchecked.
	 */
	private static String encodeQueryValue(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public AppVerifyBO getAppVerify() {
		return appVerify;
	}

	/**
	 * Credentials may be replaced at any time; later calls use the new value because every method
	 * reads it through getAppVerify.
	 */
	public void setAppVerify(AppVerifyBO appVerify) {
		this.appVerify = appVerify;
	}
}
