/*
 * Sends an image to the upload endpoint through HttpUtil as an extension plus a data string, and
 * reports progress to an UploadListener. onStart fires before the request and onFinish when a
 * reply arrives. The listener then gets onSuccess with the stored file value or onFailure with the
 * server's message.
 */
package com.daldarex.manager;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.daldarex.inteface.UploadListener;
import com.daldarex.utils.HttpUtil;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class UploadManager {
    Context context;
    private static UploadManager INSTANCE;
    private static Object INSTANCE_LOCK = new Object();


    /**
     * Same double-checked creation as ShopManager; the context is stored only by calls that find
     * no instance.
     */
    public static UploadManager getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (INSTANCE_LOCK) {
                if (INSTANCE == null) {
                    INSTANCE = new UploadManager();
                }
                INSTANCE.init(context);
            }
        }
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    /**
     * 图片上传
     * @param data
     * @param listener
     */
    public static void uploadPhoto(String ext, String data, final UploadListener listener){
        RequestParams params=new RequestParams();
        params.add("ext",ext);
        params.add("file",data);
        // Fires before the request is queued, so the listener sees onStart even if sending fails.
        listener.onStart();
        HttpUtil.post("upload", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.onFailure(responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // onFinish is called only here, before parsing, so a transport failure reaches
                // onFailure without onFinish.
                listener.onFinish();
                JSONObject js= JSON.parseObject(responseString);
                if (js.getString("code").equals("10000")){
                    // info is read as a string and parsed again, and the file value inside it is
                    // passed to onSuccess.
                    JSONObject jsf= JSON.parseObject(js.getString("info"));
                    listener.onSuccess(jsf.getString("file"));
                }else{
                    listener.onFailure(js.getString("info"));
                }
            }
        });
    }
}
