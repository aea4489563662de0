/*
 * Runs one HTTP request, GET or POST, whose URL, headers and body come from subclass hooks, and
 * hands the response to selfDealWithResponse. run downloads the response into a temporary cache
 * file with retries and reopens that file for reading on success. It always calls
 * dealWithResponse, even with a null stream on failure, then closes the streams, deletes the file
 * and unregisters from ClientTaskManager. shutdown may be called from another thread to cancel the
 * live connection.
 */
package com.cn21.httpapi;

import android.util.Log;

import com.cn21.httpapi.PushAppClient.Client_Error;
import com.cn21.util.FileSystemUtil;
import com.cn21.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * HttpRequestTask 子Task基础抽象类，处理消息请求与响应，可采用GET方式或者POST方式
 */
/**
 * 请求的URL地址统一由selfGetUrl()函数提供
 */
public abstract class HttpRequestTask extends HttpTaskBase {

    protected static String HTTP_METHOD = "GET";
    protected static final String METHOD_GET = "GET";
    protected static final String METHOD_POST = "POST";

    protected HttpRequestBase httpRequest;

    /**
     * 构造函数
     *
     * @param method
     *            GET方式或者POST方式
     */
    public HttpRequestTask(String method) {
        HTTP_METHOD = method;
        // Matching ignores case: "get" gives HttpGet, while "PUT" or "DELETE" give HttpPost. A
        // null method throws NullPointerException.
        if (method.equalsIgnoreCase(METHOD_GET))
            httpRequest = new HttpGet();
        else {
            // 其余方式均使用HttpPost
            httpRequest = new HttpPost();
        }

    }


    /**
     * 执行线程
     */
    @Override
    public void run() {
        InputStream is = null;
        FileInputStream fileInputStream = null;
        Client_Error error = Client_Error.CLIENT_ERROR_SUCCESS;
        // 将任务加到任务管理器中去
        ClientTaskManager.getInstance().addRunningTask(this);
        // 获取请求Url
        String urlStr = getUrl();
        Log.d("ClientTaskDoGet","url=>" + urlStr);
        // 创建缓存文件
        File cacheFile;
        FileOutputStream outStreamForCache = null;
        cacheFile = getCacheFile();
        synchronized (this) {
            // Set under the lock so a concurrent shutdown can cancel it.
            m_httpConn = new FileDownloader(createHttpParams());
        }
        // The request hooks run after the URI is set and before the download. An
        // UnsupportedEncodingException from httpPostSetEntity maps to
        // CLIENT_ERROR_PARAMSENCODE_ERROR, and a FileNotFoundException from opening a cache stream
        // maps to CLIENT_ERROR_FILEIO.
        try {
            // 设置请求URI
            httpRequest.setURI(URI.create(urlStr));
            // 设置HTTP请求头部
            httpSetHeader();
            // 设置请求内容
            httpPostSetEntity();
            // 将数据从HTTP请求接收到本地文件，失败计数器用于控制循环保护
            outStreamForCache = FileSystemUtil.openOutputStream(cacheFile);
            boolean networkSuccess = false;
            // Up to three attempts, since m_maxTryTimes starts at 3.
            while (m_maxTryTimes-- > 0) {
                // 网络超时或者连接失败后应进行的尝试
                networkSuccess = m_httpConn.download(httpRequest, outStreamForCache);
                if (networkSuccess) {
                    break;
                }
                // 失败后重新打开缓存文件，丢弃本次尝试写入的部分数据
                try {
                    if (outStreamForCache != null)
                        outStreamForCache.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                outStreamForCache = new FileOutputStream(cacheFile);
            }
            // 将数据从本地文件重新读出，由获取到的数据进行解析处理
            if (!networkSuccess) {
                error = Client_Error.CLIENT_ERROR_NETWORK;
                is = null;
            } else {
                // The file is read back only on success, and the streams stay open until
                // dealWithResponse returns.
                fileInputStream = new FileInputStream(cacheFile);
                is = new BufferedInputStream(fileInputStream);
            }
            // m_maxTryTimes ends at -1 only when all three attempts fail (3→2, 2→1, 1→0, then -1),
            // while a first-try success leaves it at 2. It is not reset, so a second run of the
            // same object starts from that value.
            if (m_maxTryTimes < 0)
                error = Client_Error.CLIENT_ERROR_NETWORK;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            error = Client_Error.CLIENT_ERROR_FILEIO;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            error = Client_Error.CLIENT_ERROR_PARAMSENCODE_ERROR;
        }

        // 处理从服务器返回的数据
        dealWithResponse(is, error, m_listener);
        try {
            if (outStreamForCache != null)
                outStreamForCache.close();
            if (fileInputStream != null) {
                fileInputStream.close();
            }
            if (is != null)
                is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (cacheFile != null) {
            // The temporary file is deleted only after the handler has finished reading it.
            cacheFile.delete();
        }
        // 将任务从任务管理器中移除
        ClientTaskManager.getInstance().removeRunningTask(this);
        synchronized(this) {
            m_httpConn = null;
        }

    }

    /**
     * 关闭方法
     */
    @Override
    public void shutdown() {
        // Does nothing if run has not yet created the connection or has already cleared it.
        synchronized (this) {
            if (m_httpConn != null) {
                m_httpConn.cancel();
            }
        }
    }

    /**
     * 处理函数，交由selfDealWithResponse处理
     */
    public void dealWithResponse(InputStream is, Client_Error err, Object listener) {
        selfDealWithResponse(is, err, listener);
    }

    protected abstract void selfDealWithResponse(InputStream is, Client_Error err, Object listener);

    /**
     * 响应内容及错误码
     */
    public static class ResponseResult {
        public String body = null;
        public Client_Error error = Client_Error.CLIENT_ERROR_SUCCESS;
    }

    /**
     * POST方式请求体内容设置方法。由子类重写创建子类自定义请求体内容
     *
     * @throws UnsupportedEncodingException
     */
    protected abstract void httpPostSetEntity() throws UnsupportedEncodingException;

    /**
     * 网络查询参数准备方法， 由子类重写提供若为POST方式则返回对象为请求体内容
     */
    protected abstract List<NameValuePair> selfGetHttpBody();

    /**
     * 设置Http请求头部，由子类重写
     */
    protected abstract void httpSetHeader();

    /**
     * 自身的Url取得。由子类重写
     */
    protected abstract String selfGetUrl();

    /**
     * 读取从服务器获得的数据并生成结果
     */
    protected ResponseResult getResponseObject(InputStream is, Client_Error err) {
        ResponseResult result = new ResponseResult();
        // The body is read only for a success code, and a read failure becomes
        // CLIENT_ERROR_RESPONSEDATA with body null. Any incoming error passes through unchanged,
        // for example NETWORK with is null.
        if (err == Client_Error.CLIENT_ERROR_SUCCESS) {
            try {
                result.body = StringUtil.readStream(is);
            } catch (Exception e) {
                err = Client_Error.CLIENT_ERROR_RESPONSEDATA;
            }
        }
        result.error = err;
        return result;
    }

    /**
     * 获取子类重写的URL地址
     */
    public String getUrl() {
        String url =  selfGetUrl();
        Log.i("ClientTaskDoGet",String.format("Query:%s %s",m_taskId.name(),url));
        return url;
    }
    /**
     * HttpConnection
     */
    private FileDownloader m_httpConn = null;
    private int m_maxTryTimes = 3;

}
