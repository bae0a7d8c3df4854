/*
 * Sends one POST request on an AsyncTask worker and hands the reply to an HttpCallback on the main
 * thread. doInBackground takes the URL and an optional payload, encodes the payload, adds identity
 * and session headers, runs the request with a fresh client and reads the reply. onPostExecute
 * then passes the result to deliverResult. The result is a brace-wrapped string on HTTP 200, null
 * for any other status, or ErrorMessages.ERROR_REQUEST when an exception occurs; only the first
 * reaches onSuccess. The callback fires at most once and never after cancellation.
 */
package com.lordanix.winedealer.request;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.lordanix.winedealer.Utils.Base64Utils;
import com.lordanix.winedealer.Utils.PreferenceHelper;
import com.lordanix.winedealer.Utils.StringCodec;
import com.lordanix.winedealer.Utils.CommonUtils;
import com.lordanix.winedealer.Utils.UserInfoManager;
import com.lordanix.winedealer.WineDealerApplication;
import com.lordanix.winedealer.constant.AppConstants;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpTask extends AsyncTask<String, Void, String> {

    private static final String TAG = "HttpTask";
    private Context context;
    private int requestType;
    private HttpCallback callback;

    /**
     * Runs on a worker thread. The execute arguments are the URL first and the optional payload
     * second.
     */
    @Override
    protected String doInBackground(String... params) {
        return doRequest(params);
    }

    /**
     * AsyncTask calls this on the main thread only when the task was not cancelled.
     */
    @Override
    protected void onPostExecute(String result) {
        deliverResult(result);
    }

    /**
     * 构造函数
     *
     * @param context     上下文
     * @param requestType 请求类型
     * @param callback    回调函数
     */
    public HttpTask(Context context, int requestType, HttpCallback callback) {
        // requestType is echoed back unchanged to both callback methods. UserApi passes
        // ApiEndpoint.getCode() here.
        super();
        this.context = context;
        this.requestType = requestType;
        this.callback = callback;
    }

    /**
     * 执行请求转发结果
     *
     * @param params url, data...
     * @return 请求返回数据
     */
    protected final String doRequest(String... params) {
        // With no arguments there is no URL. Returning null makes deliverResult report onError.
        if (params.length == 0)
            return null;

        String url = params[0];

        String data = null;

        String sid = null;
        String unionid = null;

        // Both ids are read fresh for each request. They decide whether the body and reply are
        // encoded, and they are sent as the KW and SID headers.
        unionid = CommonUtils.generateClientId();
        sid = PreferenceHelper.getStringValue(context,
                AppConstants.PREFS_NAME,
                AppConstants.SID_KEY, "");
        data = buildRequestBody(unionid, sid, params);

        HttpPost postReq = new HttpPost(url);
        // set Req timeout
        HttpParams ps = new BasicHttpParams();
        // A stalled connect or read makes execute throw once 30000 ms pass, and the catch below
        // turns that into ERROR_REQUEST.
        HttpConnectionParams.setConnectionTimeout(ps, AppConstants.TIMEOUT_MS);// 链接超时
        HttpConnectionParams.setSoTimeout(ps, AppConstants.TIMEOUT_MS);// 请求超时
        // A new client per call. Its connection manager is shut down in finally, so no connection
        // is reused between requests.
        HttpClient httpClient = new DefaultHttpClient(ps);
        String result = "";
        try {
            addRequestHeaders(postReq, data, unionid, sid);
            HttpResponse httpResponse = httpClient.execute(postReq);
            result = readResponseBody(httpResponse, unionid, sid);
            Log.e(TAG, "return: url--" + url);
        } catch (Exception e) {
            Log.e(TAG, "HttpTask exception:" + url, e);
            // Failures in headers, transport or reply decoding all become the ERROR_REQUEST
            // marker, which deliverResult sends to onError.
            result = ErrorMessages.ERROR_REQUEST;
        } finally {
            httpClient.getConnectionManager().shutdown();
        }

        return result;
    }

    /**
     * build the request body, encrypt it if needed
     *
     * @param unionId
     * @param sid
     * @param params
     * @return
     */
    private String buildRequestBody(String unionId, String sid, String... params) {
        String data = null;
        // Only the second argument is the payload; any further arguments are ignored. A null or
        // empty payload yields null, so the POST goes out without a body.
        if (params.length > 1) {
            data = params[1];
            if (data != null && !"".equals(data)) {
                Log.e(TAG, "send: url = " + params[0]);
                // Plain text is sent only when both ids are null. Otherwise the payload bytes,
                // taken with the platform default charset, pass through Base64Utils.encode and
                // then StringCodec.encode.
                if (unionId == null && sid == null) {
                    return data;
                } else
                    return StringCodec.encode(Base64Utils.encode(data.getBytes()));
            }
        } else {
            Log.d(TAG, params[0]);
        }
        return null;
    }

    /**
     * 添加请求头设置
     *
     * @param postReq
     * @param data
     * @param unionId
     * @param sessionId    sid
     * @throws UnsupportedEncodingException
     */
    private void addRequestHeaders(HttpPost postReq, String data,
                                   String unionId, String sessionId)
            throws UnsupportedEncodingException {
        // Sets the socket timeout again on the request's own params, with the same TIMEOUT_MS the
        // client uses.
        postReq.getParams().setParameter("http.socket.timeout", AppConstants.TIMEOUT_MS);

        if (data != null) {
            // Whatever produced the body, it is sent as UTF-8 text.
            StringEntity stringEntity = new StringEntity(data, "UTF-8");
            postReq.setEntity(stringEntity);
        }
        if (unionId != null) {
            postReq.setHeader("KW", unionId);
        }
        if (sessionId != null) {
            postReq.setHeader(AppConstants.SID_KEY, sessionId);
        }

        // The token and uid headers are sent only while WineDealerApplication.isLoggedIn is set
        // and the stored user has a value; a user id of 0 counts as absent.
        if (null != UserInfoManager.getUserInfo().getToken() && WineDealerApplication.isLoggedIn) {
            postReq.setHeader("token", UserInfoManager.getUserInfo().getToken());
        }
        if (0 != UserInfoManager.getUserInfo().getUserId() && WineDealerApplication.isLoggedIn) {
            postReq.setHeader("uid", String.valueOf(UserInfoManager.getUserInfo().getUserId()));
        }
        // These headers go on every request, logged in or not. channel is always sent empty.
        postReq.setHeader("clientName", "ANDROID");
        postReq.setHeader("version", CommonUtils.getVersionName());
        postReq.setHeader("imei", CommonUtils.getDeviceId(context));
        postReq.setHeader("imsi", CommonUtils.getSubscriberId(context));
        postReq.setHeader("channel", "");

    }

    /**
     * read response body, if the response is encrypted, decrypt it
     *
     * @param httpResponse the http response
     * @param unionId
     * @param sessionId    the session of server
     * @return the http body
     * @throws Exception the exception
     */
    private String readResponseBody(HttpResponse httpResponse, String unionId,
                                    String sessionId) throws Exception {
        InputStream inputStream = null;
        ByteArrayOutputStream content = null;
        String response = null;
        // 请求成功
        if (httpResponse.getStatusLine().getStatusCode() == 200) {
            // The whole body is read into memory in 1 KB chunks, because decoding below needs the
            // complete text.
            inputStream = httpResponse.getEntity().getContent();
            content = new ByteArrayOutputStream();
            int readBytes = 0;
            byte[] sBuffer = new byte[1024];
            while ((readBytes = inputStream.read(sBuffer)) != -1) {
                content.write(sBuffer, 0, readBytes);
            }
            inputStream.close();
            // Mirrors buildRequestBody: the reply is decoded with StringCodec.decode and then
            // Base64Utils.decode unless both ids were null. Both toString and new String use the
            // platform default charset.
            if (unionId == null && sessionId == null) {
                response = content.toString();
            } else {
                char[] s = content.toString().toCharArray();
                response = new String(Base64Utils
                        .decode(StringCodec.decode(s)));
            }

            // Normalises the reply so callers always receive an object. An empty reply becomes {},
            // and anything not starting with { is wrapped: [1,2] becomes {"DATA":[1,2]}.
            if (response.length() == 0) {
                response = "{}";
            }
            if (!response.startsWith("{")) {
                response = "{\"DATA\":" + response + "}";
            }
            // 请求失败
        } else {
            // error code try to close the input stream also
            inputStream = httpResponse.getEntity().getContent();
            // A non-200 body is read and discarded, draining the stream. null is returned so the
            // callback gets onError rather than an error page.
            content = new ByteArrayOutputStream();
            int readBytes = 0;
            byte[] sBuffer = new byte[1024];
            while ((readBytes = inputStream.read(sBuffer)) != -1) {
                content.write(sBuffer, 0, readBytes);
            }
            inputStream.close();
            response = null;
        }
        return response;
    }

    /**
     * 返回数据给主线程
     *
     * @param data
     */
    protected final void deliverResult(String data) {
        // A cancelled task never calls back, so a request replaced in UserApi.startRequest stays
        // silent.
        if (!isCancelled() && callback != null) {

            // null (a non-200 status or no URL) and the ERROR_REQUEST text both go to onError. Any
            // other string is a success, including {} for an empty reply.
            if (data != null && !data.equals(ErrorMessages.ERROR_REQUEST)) {
                callback.onSuccess(requestType, data);
            } else {
                callback.onError(requestType);
            }

            // Clearing the callback after delivery releases what it references and keeps it from
            // firing twice.
            callback = null;
        }
    }

}
