/*
 * Wraps calls to the app's backend through SignHttpUtil and hands parsed results to listener
 * callbacks. The methods that parse a reply treat a JSON code of "10000" as success, and send the
 * server's info text to onFailure on any other code, or the raw body when the request itself
 * fails. getPublic fetches system and activity notices, marks each one read through readNotice,
 * and saves it locally through DBManager once that call succeeds. getCommon builds on getPublic to
 * raise one notification per notice. The singleton keeps a Context that getPublic's save callbacks
 * use, so getInstance(context) must run before getPublic.
 */
package com.daldarex.manager;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.daldarex.R;
import com.daldarex.activity.NoticeContentActivity;
import com.daldarex.bean.Notice;
import com.daldarex.bean.Weather;
import com.daldarex.inteface.GetCommonMessageListener;
import com.daldarex.inteface.GetWeatherListener;
import com.daldarex.inteface.OperateListener;
import com.daldarex.utils.SignHttpUtil;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
* 用处：应用中常用的管理
*/
public class CommonManager {
    /**
     * Lazily created single instance; creation is guarded by INSTANCE_LOCK.
     */
    private static CommonManager INSTANCE=null;
    private static Object INSTANCE_LOCK=new Object();
    /**
     * Context that getPublic's callbacks pass to DBManager.create; set only through init.
     */
    Context context;
    /**
     * Double-checked creation: once the instance exists, calls skip the lock and return it
     * unchanged, so init, and with it the stored context, runs only on a call that found no
     * instance; use init directly to replace the context later.
     */
    public static CommonManager getInstance(Context context){
        if (INSTANCE == null){
            synchronized (INSTANCE_LOCK){
                if (INSTANCE == null){
                    INSTANCE = new CommonManager();
                }
                INSTANCE.init(context);
            }
        }
        return INSTANCE;
    }
    public void init(Context context){
        this.context = context;
    }

    /**
     * 获取天气状况和空气质量指数PM2.5
     *
     * @param weatherListener 回调监听
     */
    public static void getWeather(final GetWeatherListener weatherListener) {
        // Static and context-free; posts to Index/weather with no parameters, and the handler runs
        // when the reply arrives, so the listener is called asynchronously.
        SignHttpUtil client = new SignHttpUtil();
        client.post("Index/weather", new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString){
                JSONObject js=JSON.parseObject(responseString);
                if (js.getString("code").equals("10000")){
                    // On success, info holds pm25 directly and a nested weather object carrying
                    // the day and night picture URLs and the current temperature.
                    JSONObject jsw=js.getJSONObject("info");
                    JSONObject jsweather=jsw.getJSONObject("weather");
                    Weather weather=new Weather();
                    weather.setDay_weather_url(jsweather.getString("dayPictureUrl"));
                    weather.setNight_weather_url(jsweather.getString("nightPictureUrl"));
                    weather.setPm25(jsw.getString("pm25"));
                    weather.setNowTemperature(jsweather.getString("now"));
                    weatherListener.onSuccess(weather);
                }else{
                    weatherListener.onFailure(js.getString("info"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Request-level failure: the raw response body goes to onFailure instead of a
                // parsed info field.
                weatherListener.onFailure(responseString);
            }
        });
    }

    /**
     * 获取系统消息
     * @param uId 用户id、
     * @param listener 返回结果监听
     */
    public void getPublic(final String uId,final GetCommonMessageListener listener){
        SignHttpUtil client=new SignHttpUtil();
        // Sends the user id as uid; a successful reply's info object holds a system array and an
        // activity array of notices.
        client.post2("Ucenter/publicApi", "uid", uId, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.onFailure(responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JSONObject js=JSON.parseObject(responseString);
                if (js.getString("code").equals("10000")){
                    JSONObject jsi=js.getJSONObject("info");
                    JSONArray jsaSys=jsi.getJSONArray("system");
                    JSONArray jsaEve=jsi.getJSONArray("activity");
                    // Index shared by both loops below.
                    int i;
                    List<Notice> sysNotice=new ArrayList<>();
                    List<Notice> eveNotice=new ArrayList<>();
                    for (i=0;i<jsaSys.size();i++){
                        JSONObject jsSys=jsaSys.getJSONObject(i);
                        // The 1 here and the 2 in the activity loop set the same constructor
                        // argument, telling system notices from activity notices; 0 is the unread
                        // state noted inline.
                        final Notice notice=new Notice(jsSys.getString("id"),uId,jsSys.getString("title"),jsSys.getString("show_time"),jsSys.getString("content"),1,0);//状态为0,表示没读
                        sysNotice.add(notice);
                        // Each notice is marked read on the server at once, and only a successful
                        // mark saves it locally through DBManager with this instance's context; a
                        // failed mark is ignored, so that notice is not stored.
                        readNotice(uId, jsSys.getString("id"), new OperateListener() {
                            @Override
                            public void onSuccess(String info) {
                                // notice is final so this later-running callback can refer to the
                                // notice built in this iteration.
                                DBManager.create(context).addNotice(notice);
                            }

                            @Override
                            public void onFailure(String info) {}
                        });
                    }
                    // Same handling for activity notices, tagged 2 instead of 1.
                    for (i=0;i<jsaEve.size();i++){
                        JSONObject jsEve=jsaEve.getJSONObject(i);
                        final Notice notice=new Notice(jsEve.getString("id"),uId,jsEve.getString("title"),jsEve.getString("show_time"),jsEve.getString("content"),2,0);//状态为0,表示没读;
                        eveNotice.add(notice);
                        readNotice(uId, jsEve.getString("id"), new OperateListener() {
                            @Override
                            public void onSuccess(String info) {
                                DBManager.create(context).addNotice(notice);
                            }

                            @Override
                            public void onFailure(String info) {}
                        });
                    }
                    // Called right after both loops, while the readNotice replies are still
                    // outstanding, so the local saves may not have happened yet when the caller
                    // gets the lists.
                    listener.onSuccess(sysNotice,eveNotice);
                }else{
                    // Non-success code: no lists are delivered, only the server's info text.
                    listener.onFailure(js.getString("info"));
                }
            }
        });
    }

    /**
     * 已读通知消息
     * @param uId 用户id
     * @param nId 通知消息id
     */
    public void readNotice(String uId, String nId, final OperateListener listener){
        SignHttpUtil client=new SignHttpUtil();
        // Posts the notice id as id and the user id as uid; on success the server's info text is
        // forwarded.
        client.post2("Unotice/readNotice", "id", nId, "uid", uId, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.onFailure(responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JSONObject js=JSON.parseObject(responseString);
                if (js.getString("code").equals("10000")){
                    listener.onSuccess(js.getString("info"));
                }else{
                    listener.onFailure(js.getString("info"));
                }
            }
        });
    }

    /**
     * 意见反馈
     */
    public void feedback(String mobile, String email, String qq, String content, final OperateListener listener){
        SignHttpUtil client=new SignHttpUtil();
        // Posts the four feedback fields keyed as content, email, mobile and qq, in a different
        // order from the method's parameters.
        client.post("Feedback/add","content",content,"email",email, "mobile", mobile, "qq", qq,new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.onFailure(responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JSONObject js=JSON.parseObject(responseString);
                // Same "10000" rule: success and failure both receive the server's info text.
                if (js.getString("code").equals("10000")){
                    listener.onSuccess(js.getString("info"));
                }else{
                    listener.onFailure(js.getString("info"));
                }
            }
        });
    }

    /**
     * 获取启动页广告
     */
    public void getStartAd(final OperateListener listener){
        SignHttpUtil client=new SignHttpUtil();
        client.post("Index/topAd", new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.onFailure(responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JSON.parseObject(responseString);
            }
        });
    }

    /**
     * 后台自动获取通知
     * @param uid 用户id
     * @param context 目的,方便获取资源文件
     */
    public void getCommon(String uid, final Context context){
        // Fetches notices through getPublic and raises one notification per notice, titled with
        // the system_notice string for system notices and event_notice for activity ones, each
        // opening NoticeContentActivity; the context argument, not the stored one, supplies the
        // strings and the NotifyManager.
        getPublic(uid, new GetCommonMessageListener() {
            @Override
            public void onSuccess(List<Notice> sysMsgList, List<Notice> eveMsgList) {
                for (int i=0;i<sysMsgList.size();i++){
                    Notice message=sysMsgList.get(i);
                    // Passes the notice's id, title, content and time along with the launcher
                    // icon.
                    NotifyManager.getInstance(context).showNotify(true, true, R.drawable.ic_launcher,context.getString(R.string.system_notice),message.getId(),message.getTitle(),message.getContent(),message.getTime(),NoticeContentActivity.class);
                }
                for (int i=0;i<eveMsgList.size();i++){
                    Notice message=eveMsgList.get(i);
                    NotifyManager.getInstance(context).showNotify(true, true, R.drawable.ic_launcher,context.getString(R.string.event_notice),message.getId(),message.getTitle(),message.getContent(),message.getTime(),NoticeContentActivity.class);
                }
            }

            // Failures are dropped: no notification is shown and nothing is reported.
            @Override
            public void onFailure(String info) {

            }
        });
    }
}
