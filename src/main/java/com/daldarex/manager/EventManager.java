/*
 * Wraps the app's event-related server calls behind one lazily created shared instance, turning
 * JSON responses into bean lists and handing them to listener callbacks. Each request method
 * builds a fresh SignHttpUtil (the type list uses the static HttpUtil instead) and posts form keys
 * to a relative path. An anonymous TextHttpResponseHandler then parses the body with fastjson and
 * compares its code field with a success value, 10000 everywhere except event signup. Results
 * reach callers only through those callbacks, since every request method returns void. Two methods
 * build fixed category and duration lists locally, and getEventCalendar turns events already
 * loaded by getCalendarList into calendar days without a request.
 */
package com.daldarex.manager;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.daldarex.R;
import com.daldarex.activity.CustomApplication;
import com.daldarex.bean.Article;
import com.daldarex.bean.Classify;
import com.daldarex.bean.Comment;
import com.daldarex.bean.Event;
import com.daldarex.bean.EventDetail;
import com.daldarex.bean.Shop;
import com.daldarex.bean.Tag;
import com.daldarex.bean.Ticket;
import com.daldarex.bean.User;
import com.daldarex.inteface.ClassifyListener;
import com.daldarex.inteface.GetCommentListener;
import com.daldarex.inteface.GetDetailListener;
import com.daldarex.inteface.GetListener;
import com.daldarex.inteface.GetSignListener;
import com.daldarex.inteface.OperateListener;
import com.daldarex.inteface.SearchListener;
import com.daldarex.utils.HttpUtil;
import com.daldarex.utils.SharePreferenceUtil;
import com.daldarex.utils.SignHttpUtil;
import com.daldarex.utils.UserSharePreferenceUtil;
import com.loopj.android.http.TextHttpResponseHandler;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * No constructor is declared, so the implicit public one exists. An instance made with it has null
 * application fields until init is called, which getInstance does for the shared instance.
 */
public class EventManager {

    /**
     * Assigned only after init has run. Being volatile, a thread that reads a non-null value also
     * sees the fields init wrote, which the unlocked first check in getInstance depends on.
     */
    private static volatile EventManager INSTANCE;
    /**
     * Guards only the creation path. Once INSTANCE is set, getInstance returns without ever taking
     * this lock.
     */
    private static Object INSTANCE_LOCK = new Object();

    /**
     * Taken from CustomApplication.getInstance() in init. It stays null on an instance that never
     * went through init, as do the two preference helpers below.
     */
    private CustomApplication mApplication;
    /**
     * Filled from the application object's getSpUtil during init. None of the request methods
     * shown read it.
     */
    private SharePreferenceUtil mSharedUtil;
    private UserSharePreferenceUtil mUserSharedUtil;
    /**
     * Package-private and set by init to the context given to the first getInstance call. Later
     * getInstance calls do not replace it.
     */
    Context context;

    /**
     * Double-checked lazy creation. The outer null test skips the lock once the instance exists,
     * and the inner test stops two threads that both saw null from each building one. Only the
     * first caller's context is used; for later callers the argument has no effect.
     */
    public static EventManager getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (INSTANCE_LOCK) {
                if (INSTANCE == null) {
                    // The new object is kept in a local variable until init has finished.
                    // Assigning INSTANCE first would let another thread pass the unlocked check
                    // and take a manager whose fields are still null.
                    EventManager manager = new EventManager();
                    // Runs only during first creation, before the instance is published.
                    // Application-level utilities must exist by then, because init reads them
                    // from CustomApplication.
                    manager.init(context);
                    INSTANCE = manager;
                }
            }
        }
        // Every call after the first returns this same object.
        return INSTANCE;
    }

    /**
     * Stores the context and reads the two preference helpers from the application object, without
     * any network work. Because it is public, a second call overwrites all four fields.
     */
    public void init(Context context) {
        this.context = context;
        mApplication = CustomApplication.getInstance();
        mSharedUtil = mApplication.getSpUtil();
        mUserSharedUtil = mApplication.getmUserSpUtil();
    }


    /**
     * Fetches the activity type list with the plain HttpUtil and sends no form keys. Each entry's
     * typeid and typename become a Classify with no picture id, unlike the entries built in memory
     * by getClassifyList.
     */
    public void getClassify(final ClassifyListener listener) {
        HttpUtil.post("Activity/typeList", new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The raw failure body goes straight to the listener. Nothing is parsed on this
                // path, so the listener gets unparsed text rather than an info message.
                listener.onFailure(responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The body must be a JSON object carrying a code field, because equals is called
                // on the string getString returns. fastjson's getString converts non-string values
                // with toString, so a numeric 10000 in the JSON still matches the string
                // comparison.
                JSONObject js = JSON.parseObject(responseString);
                // Only code 10000 leads to a callback here. With any other code the handler
                // returns without calling the listener.
                if (js.getString("code").equals("10000")) {
                    List<Classify> classifyList = new ArrayList<>();
                    JSONArray jsa = js.getJSONArray("info");
                    // Order from the info array is kept. For example, an array of three type
                    // objects yields a list of three Classify items in the same sequence.
                    for (int i = 0; i < jsa.size(); i++) {
                        Classify classify = new Classify();
                        JSONObject jsc = jsa.getJSONObject(i);
                        classify.setId(jsc.getString("typeid"));
                        classify.setName(jsc.getString("typename"));
                        classifyList.add(classify);
                    }
                    listener.onSuccess(classifyList);
                }

            }
        });
    }

    /**
     * Builds the eight fixed categories in memory, with ids "0" through "7" as strings. Each id is
     * paired with drawable home_sort_tag1 through home_sort_tag8, so the drawable number is always
     * the id plus one. A new list is built on every call, so a caller may change it without
     * affecting other callers.
     */
    public List<Classify> getClassifyList() {
        List<Classify> classifyList = new ArrayList<>();
        // List index and id coincide for all eight entries. For example, index 3 holds the entry
        // with id "3" and drawable home_sort_tag4.
        Classify classify1 = new Classify();
        classify1.setId("0");
        classify1.setName("全部");
        classify1.setPicId(R.drawable.home_sort_tag1);
        classifyList.add(classify1);

        Classify classify2 = new Classify();
        classify2.setId("1");
        classify2.setName("休闲旅行");
        classify2.setPicId(R.drawable.home_sort_tag2);
        classifyList.add(classify2);

        Classify classify3 = new Classify();
        classify3.setId("2");
        classify3.setName("美食聚会");
        classify3.setPicId(R.drawable.home_sort_tag3);
        classifyList.add(classify3);

        Classify classify4 = new Classify();
        classify4.setId("3");
        classify4.setName("文化艺术");
        classify4.setPicId(R.drawable.home_sort_tag4);
        classifyList.add(classify4);

        Classify classify5 = new Classify();
        classify5.setId("4");
        classify5.setName("运动健康");
        classify5.setPicId(R.drawable.home_sort_tag5);
        classifyList.add(classify5);

        Classify classify6 = new Classify();
        classify6.setId("5");
        classify6.setName("讲座沙龙");
        classify6.setPicId(R.drawable.home_sort_tag6);
        classifyList.add(classify6);

        Classify classify7 = new Classify();
        classify7.setId("6");
        classify7.setName("竞技比赛");
        classify7.setPicId(R.drawable.home_sort_tag7);
        classifyList.add(classify7);

        Classify classify8 = new Classify();
        classify8.setId("7");
        classify8.setName("公益其他");
        classify8.setPicId(R.drawable.home_sort_tag8);
        classifyList.add(classify8);

        return classifyList;
    }

    /**
     * Three fixed duration options. Each id is its day count as a string ("10", "20", "30"), and
     * each name repeats that number with a unit suffix. No picture ids are set, unlike
     * getClassifyList.
     */
    public List<Classify> getTimeClassifyList() {
        List<Classify> classifyList = new ArrayList<>();
        Classify classify1 = new Classify();
        classify1.setId("10");
        classify1.setName("10天");
        classifyList.add(classify1);

        Classify classify2 = new Classify();
        classify2.setId("20");
        classify2.setName("20天");
        classifyList.add(classify2);

        Classify classify3 = new Classify();
        classify3.setId("30");
        classify3.setName("30天");
        classifyList.add(classify3);
        return classifyList;
    }

    /**
     * Loads recommended events through SignHttpUtil with no form keys. Every element of info has
     * to carry a tags array, because the inner loop calls size() on it without a null check.
     */
    public void getRecommendEvent(final GetListener listener) {
        SignHttpUtil mSignUtil = new SignHttpUtil();
        mSignUtil.post("Activity/Recommand", new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Unlike the success path, nothing here is parsed; the listener receives the body
                // text exactly as the handler got it.
                listener.onFailure(responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JSONObject js = JSON.parseObject(responseString);
                // Only code 10000 calls back. Other codes end the handler without notifying the
                // listener.
                if (js.getString("code").equals("10000")) {
                    List<Event> eventList = new ArrayList<>();
                    JSONArray jsa = js.getJSONArray("info");
                    for (int i = 0; i < jsa.size(); i++) {
                        // Each event copies seven string fields plus its tags. A field absent from
                        // the JSON is stored as null, because getString returns null for a missing
                        // key.
                        Event event = new Event();
                        JSONObject jse = jsa.getJSONObject(i);
                        event.setAid(jse.getString("aid"));
                        event.setTitle(jse.getString("title"));
                        event.setDesc(jse.getString("desc"));
                        event.setArea(jse.getString("area"));
                        event.setStartTime(jse.getString("starttime"));
                        event.setEndTime(jse.getString("endtime"));
                        event.setPictureUrl(jse.getString("pic_url"));
                        // A fresh tag list is built per event, so no two Event objects share one
                        // list.
                        JSONArray jsta = jse.getJSONArray("tags");
                        List<Tag> tagList = new ArrayList<>();
                        for (int i1 = 0; i1 < jsta.size(); i1++) {
                            JSONObject jst = jsta.getJSONObject(i1);
                            Tag tag = new Tag();
                            tag.setId(jst.getString("id"));
                            tag.setName(jst.getString("name"));
                            tagList.add(tag);
                        }
                        event.setTag(tagList);
                        eventList.add(event);
                    }
                    // The list is delivered once, after every element has been parsed. An
                    // exception in any element stops the whole callback.
                    listener.onSuccess(eventList);
                }

            }
        });
    }


    /**
     * Posts aid and uid to the collect path. The server's info text goes to onSuccess for code
     * 10000 and to onFailure otherwise, so the caller gets a message either way.
     */
    public void eventCollect(String aid, String uid,
                             final OperateListener listener) {
        SignHttpUtil mSignUtil = new SignHttpUtil();
        mSignUtil.post2("Uactivity/collect", "aid", aid, "uid", uid, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.onFailure(responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Logs the raw body at verbose level under tag COLLECT before parsing, so a body
                // that fails to parse still shows up in the log.
                Log.v("COLLECT", responseString);
                JSONObject js = JSON.parseObject(responseString);
                if (js.getString("code").equals("10000")) {
                    listener.onSuccess(js.getString("info"));
                } else {
                    listener.onFailure(js.getString("info"));
                }
            }
        });
    }

    /**
     * Loads one page of the general activity list, with page sent as the only key. Unlike
     * getClassifyEventList, a non-10000 code here is reported to onFailure with the info text.
     */
    public void getEventList(String page,
                             final GetListener listener) {
        SignHttpUtil mSignUtil = new SignHttpUtil();
        mSignUtil.post("Activity/activityList", "page", page, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.onFailure(responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JSONObject js = JSON.parseObject(responseString);
                // Success is again the string 10000. The event parsing below matches the other
                // event lists field for field.
                if (js.getString("code").equals("10000")) {
                    List<Event> eventList = new ArrayList<>();
                    JSONArray jsa = js.getJSONArray("info");
                    for (int i = 0; i < jsa.size(); i++) {
                        Event event = new Event();
                        JSONObject jse = jsa.getJSONObject(i);
                        event.setAid(jse.getString("aid"));
                        event.setTitle(jse.getString("title"));
                        event.setDesc(jse.getString("desc"));
                        event.setArea(jse.getString("area"));
                        event.setStartTime(jse.getString("starttime"));
                        event.setEndTime(jse.getString("endtime"));
                        event.setPictureUrl(jse.getString("pic_url"));
                        // tags is read per event without a null check, the same precondition as in
                        // getRecommendEvent.
                        JSONArray jsta = jse.getJSONArray("tags");
                        List<Tag> tagList = new ArrayList<>();
                        for (int i1 = 0; i1 < jsta.size(); i1++) {
                            JSONObject jst = jsta.getJSONObject(i1);
                            Tag tag = new Tag();
                            tag.setId(jst.getString("id"));
                            tag.setName(jst.getString("name"));
                            tagList.add(tag);
                        }
                        event.setTag(tagList);
                        eventList.add(event);
                    }
                    listener.onSuccess(eventList);
                } else {
                    // On failure, info is read as plain text and passed on, so the caller sees the
                    // server's own message rather than the raw body.
                    listener.onFailure(js.getString("info"));
                }
            }
        });
    }

    /**
     * Posts to the same activityList path as getEventList, adding the key type with typeId. post2
     * receives the two key-value pairs page and type.
     */
    public void getClassifyEventList(String page, String typeId,
                                     final GetListener listener) {
        SignHttpUtil mSignUtil = new SignHttpUtil();
        mSignUtil.post2("Activity/activityList", "page", page, "type", typeId, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.onFailure(responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JSONObject js = JSON.parseObject(responseString);
                // Only code 10000 calls the listener here. Other codes return without a callback,
                // unlike getEventList.
                if (js.getString("code").equals("10000")) {
                    List<Event> eventList = new ArrayList<>();
                    JSONArray jsa = js.getJSONArray("info");
                    for (int i = 0; i < jsa.size(); i++) {
                        Event event = new Event();
                        JSONObject jse = jsa.getJSONObject(i);
                        event.setAid(jse.getString("aid"));
                        event.setTitle(jse.getString("title"));
                        event.setDesc(jse.getString("desc"));
                        event.setArea(jse.getString("area"));
                        event.setStartTime(jse.getString("starttime"));
                        event.setEndTime(jse.getString("endtime"));
                        event.setPictureUrl(jse.getString("pic_url"));
                        JSONArray jsta = jse.getJSONArray("tags");
                        List<Tag> tagList = new ArrayList<>();
                        for (int i1 = 0; i1 < jsta.size(); i1++) {
                            JSONObject jst = jsta.getJSONObject(i1);
                            Tag tag = new Tag();
                            tag.setId(jst.getString("id"));
                            tag.setName(jst.getString("name"));
                            tagList.add(tag);
                        }
                        event.setTag(tagList);
                        eventList.add(event);
                    }
                    listener.onSuccess(eventList);
                }
            }
        });
    }

    /**
     * Fetches one event's detail for an aid and uid. Here info is a single object rather than an
     * array, and one EventDetail is built from it. The is_sign and is_collect values are copied
     * verbatim as strings.
     */
    public void getEventDetail(String aid, String uid, final GetDetailListener listener) {
        SignHttpUtil mSignUtil = new SignHttpUtil();
        mSignUtil.post2("Activity/activityInfo", "aid", aid, "uid", uid, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.onFailure(responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JSONObject js = JSON.parseObject(responseString);
                if (js.getString("code").equals("10000")) {
                    // getJSONObject on info requires it to be an object. The tickets section
                    // further down is the only part of this parse protected against errors.
                    JSONObject jsi = js.getJSONObject("info");
                    EventDetail detail = new EventDetail();

                    detail.setAid(jsi.getString("aid"));
                    detail.setPictureUrl(jsi.getString("pic_url"));
                    detail.setTitle(jsi.getString("title"));
                    detail.setDesc(jsi.getString("desc"));

                    // The content field is stored through setContentUrl exactly as the server sent
                    // it.
                    detail.setContentUrl(jsi.getString("content"));
                    detail.setArea(jsi.getString("area"));
                    detail.setPubUid(jsi.getString("pub_uid"));
                    detail.setStartTime(jsi.getString("starttime"));

                    detail.setEndTime(jsi.getString("endtime"));
                    detail.setNum(jsi.getString("num"));
                    detail.setPubNickname(jsi.getString("pub_nickname"));
                    detail.setPubPhoto(jsi.getString("pub_photo"));

                    detail.setIsSignUp(jsi.getString("is_sign"));
                    // tags must be an array. Unlike tickets below, this loop has no null check and
                    // no try block around it.
                    JSONArray jsta = jsi.getJSONArray("tags");
                    List<Tag> tagList = new ArrayList<>();
                    for (int i1 = 0; i1 < jsta.size(); i1++) {
                        JSONObject jst = jsta.getJSONObject(i1);
                        Tag tag = new Tag();
                        tag.setId(jst.getString("id"));
                        tag.setName(jst.getString("name"));
                        tagList.add(tag);
                    }
                    detail.setTag(tagList);
                    detail.setArea(jsi.getString("area"));
                    detail.setIsCollect(jsi.getString("is_collect"));

                    // The three counts are wrapped in parentheses for display, so a collect_num of
                    // 12 is stored as (12). A missing field would become (null) through string
                    // concatenation.
                    detail.setCollectNum("(" + jsi.getString("collect_num") + ")");
                    detail.setSignupNum("(" + jsi.getString("signup_num") + ")");
                    detail.setViewNum("(" + jsi.getString("view_num") + ")");

                    // Ticket parsing sits in its own try block so that a bad tickets section
                    // cannot stop delivery. Any exception is printed, setTickets is skipped, and
                    // onSuccess still runs with the rest of the detail.
                    try {
                        JSONArray jsat = jsi.getJSONArray("tickets");
                        List<Ticket> tickets = new ArrayList<>();
                        // A missing tickets key makes getJSONArray return null. In that case the
                        // loop is skipped and an empty list, not null, is stored.
                        if (jsat != null) {
                            for (int i = 0; i < jsat.size(); i++) {
                                JSONObject jst = jsat.getJSONObject(i);
                                Ticket ticket = new Ticket();
                                // Every ticket field, including price and the buy limits, stays a
                                // string; no numeric parsing happens here.
                                ticket.setTid(jst.getString("tid"));
                                ticket.setName(jst.getString("ticket_name"));
                                ticket.setType(jst.getString("ticket_type"));
                                ticket.setPrice(jst.getString("price"));
                                ticket.setMin_buy(jst.getString("min_buy"));
                                ticket.setMax_buy(jst.getString("max_buy"));
                                tickets.add(ticket);
                            }
                        }
                        detail.setTickets(tickets);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Called only on code 10000. Other codes end the handler without a callback.
                    listener.onSuccess(detail);
                }

            }
        });
    }

    /**
     * Loads one page of comments for an event through post, sending the aid and page keys. Each
     * comment's time comes from row_addtime and its avatar URL from photo.
     */
    public void getEventComment(String aid, String page, final GetCommentListener listener) {
        SignHttpUtil mSignUtil = new SignHttpUtil();
        mSignUtil.post("Activity/commentList", "aid", aid, "page", page, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.onFailure(responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JSONObject js = JSON.parseObject(responseString);

                // Code 10000 yields the parsed list. Any other code goes to onFailure with the
                // info text, so the caller always hears back once the body has parsed.
                if (js.getString("code").equals("10000")) {
                    List<Comment> commentList = new ArrayList<>();
                    JSONArray jsa = js.getJSONArray("info");
                    for (int i = 0; i < jsa.size(); i++) {
                        Comment comment = new Comment();
                        JSONObject jsi = jsa.getJSONObject(i);
                        comment.setCid(jsi.getString("cid"));
                        comment.setAid(jsi.getString("aid"));
                        comment.setUid(jsi.getString("uid"));
                        comment.setContent(jsi.getString("content"));
                        comment.setAddtime(jsi.getString("row_addtime"));
                        comment.setNickname(jsi.getString("nickname"));
                        comment.setPhotoUrl(jsi.getString("photo"));
                        commentList.add(comment);
                    }
                    listener.onSuccess(commentList);
                } else {
                    listener.onFailure(js.getString("info"));
                }
            }
        });
    }

    /**
     * Adds a comment. The parameters aid, content and uid are sent under keys of the same names,
     * and the info text is reported on both outcomes.
     */
    public void addEventComment(String aid, String content, String uid, final OperateListener listener) {
        SignHttpUtil mSignUtil = new SignHttpUtil();
        mSignUtil.post("Uactivity/addComment", "aid", aid, "content", content, "uid", uid, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.onFailure(responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JSONObject js = JSON.parseObject(responseString);
                // On 10000, info is read as text and passed to onSuccess. The request returns no
                // comment object, so a caller that wants the new comment has to reload the list.
                if (js.getString("code").equals("10000")) {
                    listener.onSuccess(js.getString("info"));
                } else {
                    listener.onFailure(js.getString("info"));
                }
            }
        });
    }

    /**
     * Runs one keyword search that returns three kinds of result at once. info must contain
     * activity, shop and article objects, each holding a list array. All three arrays are read
     * before any element is parsed, so a missing section throws before any callback is made.
     */
    public void search(String keyword, String page, final SearchListener listener) {
        SignHttpUtil mSignUtil = new SignHttpUtil();
        mSignUtil.post("Search/searchList", "keyword", keyword, "page", page, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.onFailure(responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JSONObject js = JSON.parseObject(responseString);
                // Only code 10000 leads to callbacks. This listener has no failure call on this
                // path.
                if (js.getString("code").equals("10000")) {
                    JSONObject jsi = js.getJSONObject("info");
                    JSONObject jsActivity = jsi.getJSONObject("activity");
                    JSONObject jsShop = jsi.getJSONObject("shop");
                    JSONObject jsArticle = jsi.getJSONObject("article");
                    JSONArray jsaActivity = jsActivity.getJSONArray("list");
                    JSONArray jsaShop = jsShop.getJSONArray("list");
                    JSONArray jsaArticle = jsArticle.getJSONArray("list");
                    List<Event> eventList = new ArrayList<>();
                    List<Shop> shopList = new ArrayList<>();
                    List<Article> articleList = new ArrayList<>();
                    // Activity entries are parsed exactly like the event lists elsewhere in this
                    // class, including the required tags array.
                    for (int i = 0; i < jsaActivity.size(); i++) {
                        JSONObject jse = jsaActivity.getJSONObject(i);
                        Event event = new Event();
                        event.setAid(jse.getString("aid"));
                        event.setTitle(jse.getString("title"));
                        event.setDesc(jse.getString("desc"));
                        event.setArea(jse.getString("area"));
                        event.setStartTime(jse.getString("starttime"));
                        event.setEndTime(jse.getString("endtime"));
                        event.setPictureUrl(jse.getString("pic_url"));
                        JSONArray jsta = jse.getJSONArray("tags");
                        List<Tag> tagList = new ArrayList<>();
                        for (int i1 = 0; i1 < jsta.size(); i1++) {
                            JSONObject jst = jsta.getJSONObject(i1);
                            Tag tag = new Tag();
                            tag.setId(jst.getString("id"));
                            tag.setName(jst.getString("name"));
                            tagList.add(tag);
                        }
                        event.setTag(tagList);
                        eventList.add(event);
                    }

                    // For shops, activity_pic becomes the picture URL while photo is kept
                    // separately. support and taste are copied as strings.
                    for (int i = 0; i < jsaShop.size(); i++) {
                        JSONObject jss = jsaShop.getJSONObject(i);
                        Shop shop = new Shop();
                        shop.setSid(jss.getString("sid"));
                        shop.setName(jss.getString("name"));
                        shop.setPosition(jss.getString("position"));
                        shop.setSupport(jss.getString("support"));
                        shop.setTaste(jss.getString("taste"));
                        shop.setPhoto(jss.getString("photo"));
                        shop.setPicUrl(jss.getString("activity_pic"));
                        shopList.add(shop);
                    }

                    // Articles take their time from row_addtime, the same source field comments
                    // use.
                    for (int i = 0; i < jsaArticle.size(); i++) {
                        JSONObject jsac = jsaArticle.getJSONObject(i);
                        Article article = new Article();
                        article.setAid(jsac.getString("aid"));
                        article.setTitle(jsac.getString("title"));
                        article.setPic_url(jsac.getString("pic_url"));
                        article.setAdd_time(jsac.getString("row_addtime"));
                        articleList.add(article);
                    }
                    // The callbacks fire in a fixed order: events, shops, then articles. Each
                    // count is the JSON array's size, which always equals the list's size because
                    // every element is added. For example, two activities, zero shops and five
                    // articles give counts 2, 0 and 5.
                    listener.onEventSuccess(eventList, jsaActivity.size());
                    listener.onShopSuccess(shopList, jsaShop.size());
                    listener.onArticleSuccess(articleList ,jsaArticle.size());
                }
            }
        });

    }


    /**
     * Loads the user's calendar events through post3, with uid as the only key. The resulting list
     * is the kind of input getEventCalendar takes.
     */
    public void getCalendarList(String uid,
                                final GetListener listener) {
        SignHttpUtil mSignUtil = new SignHttpUtil();
        mSignUtil.post3("Uactivity/calendarList", "uid", uid, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.onFailure(responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JSONObject js = JSON.parseObject(responseString);
                // Only code 10000 calls the listener. The event parsing below matches the other
                // event lists.
                if (js.getString("code").equals("10000")) {
                    List<Event> eventList = new ArrayList<>();
                    JSONArray jsa = js.getJSONArray("info");
                    for (int i = 0; i < jsa.size(); i++) {
                        Event event = new Event();
                        JSONObject jse = jsa.getJSONObject(i);
                        event.setAid(jse.getString("aid"));
                        event.setTitle(jse.getString("title"));
                        event.setDesc(jse.getString("desc"));
                        event.setArea(jse.getString("area"));
                        event.setStartTime(jse.getString("starttime"));
                        event.setEndTime(jse.getString("endtime"));
                        event.setPictureUrl(jse.getString("pic_url"));
                        JSONArray jsta = jse.getJSONArray("tags");
                        List<Tag> tagList = new ArrayList<>();
                        for (int i1 = 0; i1 < jsta.size(); i1++) {
                            JSONObject jst = jsta.getJSONObject(i1);
                            Tag tag = new Tag();
                            tag.setId(jst.getString("id"));
                            tag.setName(jst.getString("name"));
                            tagList.add(tag);
                        }
                        event.setTag(tagList);
                        eventList.add(event);
                    }
                    listener.onSuccess(eventList);
                }
            }
        });
    }

    /**
     * Turns a list of events into one CalendarDay per event, in the same order, using only the
     * date part of each start time. Two events on one day give two equal entries, and an empty
     * list gives an empty result. The raw List return type carries CalendarDay elements.
     */
    public List getEventCalendar(List<Event> events) throws Exception {
        List<CalendarDay> calendarDays = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        // The pattern reads year, month and day. DateFormat.parse(String) stops where the pattern
        // ends, so a trailing time part in starttime is ignored. A start time whose beginning does
        // not match throws ParseException out of the method, and no partial list is returned.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        for (int i = 0; i < events.size(); i++) {
            Event event = events.get(i);
            Date startday = df.parse(event.getStartTime());
            // One Calendar is reused for all events. Each pass overwrites its time before
            // CalendarDay.from reads it.
            calendar.setTime(startday);
            CalendarDay calendarDay = CalendarDay.from(calendar);
            calendarDays.add(calendarDay);
        }
        return calendarDays;
    }


    /**
     * Posts the date and uid keys through post2 to the same calendarList path that getCalendarList
     * uses. The method takes no listener.
     */
    public void getCalendarDetail(String uid, String date) {
        SignHttpUtil mSignUtil = new SignHttpUtil();
        mSignUtil.post2("Uactivity/calendarList", "date", date, "uid", uid, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                JSONObject js = JSON.parseObject(responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JSONObject js = JSON.parseObject(responseString);

            }
        });
    }

    /**
     * Adds the event aid to the user's calendar. The info text goes to onSuccess on 10000 and to
     * onFailure otherwise.
     */
    public void addCalendar(String uid, String aid, final OperateListener listener) {
        SignHttpUtil mSignUtil = new SignHttpUtil();
        mSignUtil.post2("Uactivity/addCalendar", "aid", aid, "uid", uid, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.onFailure(responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JSONObject js = JSON.parseObject(responseString);
                if (js.getString("code").equals("10000")) {
                    listener.onSuccess(js.getString("info"));
                } else {
                    listener.onFailure(js.getString("info"));
                }
            }
        });
    }


    /**
     * Mirrors addCalendar against the delCalendar path, with the same aid and uid keys and the
     * same callback rules.
     */
    public void delCalendar(String uid, String aid, final OperateListener listener) {
        SignHttpUtil mSignUtil = new SignHttpUtil();
        mSignUtil.post2("Uactivity/delCalendar", "aid", aid, "uid", uid, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.onFailure(responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JSONObject js = JSON.parseObject(responseString);
                if (js.getString("code").equals("10000")) {
                    listener.onSuccess(js.getString("info"));
                } else {
                    listener.onFailure(js.getString("info"));
                }
            }
        });
    }


    /**
     * Requests a code for the given mobile number, sent together with uid. On 10000, onSuccess
     * receives an empty string rather than info, and info is written to the verbose log under tag
     * VCODE after that callback.
     */
    public void getSignUpVcode(String uid, String mobile, final OperateListener listener) {
        SignHttpUtil mSignUtil = new SignHttpUtil();
        mSignUtil.post2("Uactivity/getVcode", "mobile", mobile, "uid", uid, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.onFailure(responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JSONObject js = JSON.parseObject(responseString);
                if (js.getString("code").equals("10000")) {
                    listener.onSuccess("");
                    Log.v("VCODE", js.getString("info"));
                } else {
                    // On any non-10000 code the info text goes to onFailure, so a caller can tell
                    // the outcomes apart by which callback runs.
                    listener.onFailure(js.getString("info"));
                }
            }
        });
    }

    /**
     * Submits a signup with seven values. The Java parameter order differs from the key order in
     * the request, so each value is matched by key name. For example, tid is the third parameter
     * but the fifth key sent.
     */
    public void eventSignUp(String aid, String uid, String tid, String name, String count,
                            String mobile, String vcode, final OperateListener listener) {
        SignHttpUtil mSignUtil = new SignHttpUtil();
        // The keys are listed alphabetically, as in every request in this class that sends more
        // than one key.
        mSignUtil.post("Uactivity/addSign", "aid", aid, "count", count, "mobile", mobile,
                "name", name, "tid", tid, "uid", uid, "vcode", vcode, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        listener.onFailure(responseString);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        JSONObject js = JSON.parseObject(responseString);
                        // Success here is signalled by 30034 or 30035, not 10000. Both pass info
                        // to onSuccess, so the callback alone does not tell them apart. Any other
                        // code, 10000 included, goes to onFailure.
                        if (js.getString("code").equals("30034")) {
                            listener.onSuccess(js.getString("info"));
                        } else if (js.getString("code").equals("30035")) {
                            listener.onSuccess(js.getString("info"));
                        } else {
                            listener.onFailure(js.getString("info"));
                        }
                    }
                });
    }

    /**
     * Loads one page of the events the user has signed up for, posting page and uid through post2.
     * The parsing is the same as in the other event lists.
     */
    public void getSignUpList(String uid, String page,
                              final GetListener listener) {
        SignHttpUtil mSignUtil = new SignHttpUtil();
        mSignUtil.post2("Uactivity/signList", "page", page, "uid", uid, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.onFailure(responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JSONObject js = JSON.parseObject(responseString);
                // Only code 10000 produces a callback. Other codes end the handler without
                // notifying the listener.
                if (js.getString("code").equals("10000")) {
                    List<Event> eventList = new ArrayList<>();
                    JSONArray jsa = js.getJSONArray("info");
                    for (int i = 0; i < jsa.size(); i++) {
                        Event event = new Event();
                        JSONObject jse = jsa.getJSONObject(i);
                        event.setAid(jse.getString("aid"));
                        event.setTitle(jse.getString("title"));
                        event.setDesc(jse.getString("desc"));
                        event.setArea(jse.getString("area"));
                        event.setStartTime(jse.getString("starttime"));
                        event.setEndTime(jse.getString("endtime"));
                        event.setPictureUrl(jse.getString("pic_url"));
                        JSONArray jsta = jse.getJSONArray("tags");
                        List<Tag> tagList = new ArrayList<>();
                        for (int i1 = 0; i1 < jsta.size(); i1++) {
                            JSONObject jst = jsta.getJSONObject(i1);
                            Tag tag = new Tag();
                            tag.setId(jst.getString("id"));
                            tag.setName(jst.getString("name"));
                            tagList.add(tag);
                        }
                        event.setTag(tagList);
                        eventList.add(event);
                    }
                    listener.onSuccess(eventList);

                }
            }
        });
    }

    /**
     * Same as getSignUpList but against the User/signList path, with the same page and uid keys
     * and identical parsing.
     */
    public void getFriendSignUpList(String uid, String page,
                                    final GetListener listener) {
        SignHttpUtil mSignUtil = new SignHttpUtil();
        mSignUtil.post2("User/signList", "page", page, "uid", uid, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.onFailure(responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JSONObject js = JSON.parseObject(responseString);
                if (js.getString("code").equals("10000")) {
                    List<Event> eventList = new ArrayList<>();
                    JSONArray jsa = js.getJSONArray("info");
                    for (int i = 0; i < jsa.size(); i++) {
                        Event event = new Event();
                        JSONObject jse = jsa.getJSONObject(i);
                        event.setAid(jse.getString("aid"));
                        event.setTitle(jse.getString("title"));
                        event.setDesc(jse.getString("desc"));
                        event.setArea(jse.getString("area"));
                        event.setStartTime(jse.getString("starttime"));
                        event.setEndTime(jse.getString("endtime"));
                        event.setPictureUrl(jse.getString("pic_url"));
                        JSONArray jsta = jse.getJSONArray("tags");
                        List<Tag> tagList = new ArrayList<>();
                        for (int i1 = 0; i1 < jsta.size(); i1++) {
                            JSONObject jst = jsta.getJSONObject(i1);
                            Tag tag = new Tag();
                            tag.setId(jst.getString("id"));
                            tag.setName(jst.getString("name"));
                            tagList.add(tag);
                        }
                        event.setTag(tagList);
                        eventList.add(event);
                    }
                    listener.onSuccess(eventList);

                }
            }
        });
    }


    /**
     * Lists the users signed up for an event, sending aid, page and uid. Each user's status string
     * is copied from the modify field.
     */
    public void getEventSignList(String uid, String aid, String page,
                                 final GetSignListener listener) {
        SignHttpUtil mSignUtil = new SignHttpUtil();
        mSignUtil.post("Activity/aSignList", "aid", aid, "page", page, "uid", uid, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.onFailure(responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JSONObject js = JSON.parseObject(responseString);
                // Code 10000 yields the user list; other codes go to onFailure with the info text.
                if (js.getString("code").equals("10000")) {
                    JSONArray jsa = js.getJSONArray("info");
                    List<User> userList = new ArrayList<>();
                    for (int i = 0; i < jsa.size(); i++) {
                        JSONObject jsu = jsa.getJSONObject(i);
                        User user = new User();
                        user.setUid(jsu.getString("uid"));
                        user.setNickname(jsu.getString("nickname"));
                        user.setPhoto(jsu.getString("photo"));
                        // modify is stored as the user's status without interpretation. Its values
                        // come from the server.
                        user.setStatus(jsu.getString("modify"));
                        userList.add(user);
                    }
                    listener.onSuccess(userList);
                } else {
                    listener.onFailure(js.getString("info"));
                }
            }
        });

    }

    /**
     * Lists events published by uid. Besides the usual fields, modify is copied into isPassed for
     * each event.
     */
    public void getPublishList(String uid, String page,
                               final GetListener listener) {
        SignHttpUtil mSignUtil = new SignHttpUtil();
        mSignUtil.post2("Uactivity/activityList", "page", page, "uid", uid, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.onFailure(responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JSONObject js = JSON.parseObject(responseString);
                if (js.getString("code").equals("10000")) {
                    List<Event> eventList = new ArrayList<>();
                    JSONArray jsa = js.getJSONArray("info");
                    for (int i = 0; i < jsa.size(); i++) {
                        Event event = new Event();
                        JSONObject jse = jsa.getJSONObject(i);
                        event.setAid(jse.getString("aid"));
                        event.setTitle(jse.getString("title"));
                        event.setDesc(jse.getString("desc"));
                        event.setArea(jse.getString("area"));
                        event.setStartTime(jse.getString("starttime"));
                        event.setEndTime(jse.getString("endtime"));
                        event.setPictureUrl(jse.getString("pic_url"));
                        JSONArray jsta = jse.getJSONArray("tags");
                        List<Tag> tagList = new ArrayList<>();
                        for (int i1 = 0; i1 < jsta.size(); i1++) {
                            JSONObject jst = jsta.getJSONObject(i1);
                            Tag tag = new Tag();
                            tag.setId(jst.getString("id"));
                            tag.setName(jst.getString("name"));
                            tagList.add(tag);
                        }
                        // Only this method reads modify for events. Every other event list in this
                        // class leaves isPassed unset.
                        event.setIsPassed(jse.getString("modify"));
                        event.setTag(tagList);
                        eventList.add(event);
                    }
                    listener.onSuccess(eventList);
                }
            }
        });
    }

    /**
     * User/activityList counterpart of getPublishList. It does not read modify, so isPassed stays
     * unset on these events.
     */
    public void getFriendPublishList(String uid, String page,
                                     final GetListener listener) {
        SignHttpUtil mSignUtil = new SignHttpUtil();
        mSignUtil.post2("User/activityList", "page", page, "uid", uid, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.onFailure(responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JSONObject js = JSON.parseObject(responseString);
                if (js.getString("code").equals("10000")) {
                    List<Event> eventList = new ArrayList<>();
                    JSONArray jsa = js.getJSONArray("info");
                    for (int i = 0; i < jsa.size(); i++) {
                        Event event = new Event();
                        JSONObject jse = jsa.getJSONObject(i);
                        event.setAid(jse.getString("aid"));
                        event.setTitle(jse.getString("title"));
                        event.setDesc(jse.getString("desc"));
                        event.setArea(jse.getString("area"));
                        event.setStartTime(jse.getString("starttime"));
                        event.setEndTime(jse.getString("endtime"));
                        event.setPictureUrl(jse.getString("pic_url"));
                        JSONArray jsta = jse.getJSONArray("tags");
                        List<Tag> tagList = new ArrayList<>();
                        for (int i1 = 0; i1 < jsta.size(); i1++) {
                            JSONObject jst = jsta.getJSONObject(i1);
                            Tag tag = new Tag();
                            tag.setId(jst.getString("id"));
                            tag.setName(jst.getString("name"));
                            tagList.add(tag);
                        }
                        event.setTag(tagList);
                        eventList.add(event);
                    }
                    listener.onSuccess(eventList);
                }
            }
        });
    }


    /**
     * Loads collected events for uid one page at a time, parsed like the other event lists. Only
     * code 10000 calls back.
     */
    public void getCollectList(String uid, String page,
                               final GetListener listener) {
        SignHttpUtil mSignUtil = new SignHttpUtil();
        mSignUtil.post2("Uactivity/collectList", "page", page, "uid", uid, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.onFailure(responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JSONObject js = JSON.parseObject(responseString);
                if (js.getString("code").equals("10000")) {
                    List<Event> eventList = new ArrayList<>();
                    JSONArray jsa = js.getJSONArray("info");
                    for (int i = 0; i < jsa.size(); i++) {
                        Event event = new Event();
                        JSONObject jse = jsa.getJSONObject(i);
                        event.setAid(jse.getString("aid"));
                        event.setTitle(jse.getString("title"));
                        event.setDesc(jse.getString("desc"));
                        event.setArea(jse.getString("area"));
                        event.setStartTime(jse.getString("starttime"));
                        event.setEndTime(jse.getString("endtime"));
                        event.setPictureUrl(jse.getString("pic_url"));
                        JSONArray jsta = jse.getJSONArray("tags");
                        List<Tag> tagList = new ArrayList<>();
                        for (int i1 = 0; i1 < jsta.size(); i1++) {
                            JSONObject jst = jsta.getJSONObject(i1);
                            Tag tag = new Tag();
                            tag.setId(jst.getString("id"));
                            tag.setName(jst.getString("name"));
                            tagList.add(tag);
                        }
                        event.setTag(tagList);
                        eventList.add(event);
                    }
                    listener.onSuccess(eventList);
                }
            }
        });
    }

    /**
     * User/collectList counterpart of getCollectList, with identical keys, parsing and callback
     * rules.
     */
    public void getFriendCollectList(String uid, String page,
                                     final GetListener listener) {
        SignHttpUtil mSignUtil = new SignHttpUtil();
        mSignUtil.post2("User/collectList", "page", page, "uid", uid, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.onFailure(responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JSONObject js = JSON.parseObject(responseString);
                if (js.getString("code").equals("10000")) {
                    List<Event> eventList = new ArrayList<>();
                    JSONArray jsa = js.getJSONArray("info");
                    for (int i = 0; i < jsa.size(); i++) {
                        Event event = new Event();
                        JSONObject jse = jsa.getJSONObject(i);
                        event.setAid(jse.getString("aid"));
                        event.setTitle(jse.getString("title"));
                        event.setDesc(jse.getString("desc"));
                        event.setArea(jse.getString("area"));
                        event.setStartTime(jse.getString("starttime"));
                        event.setEndTime(jse.getString("endtime"));
                        event.setPictureUrl(jse.getString("pic_url"));
                        JSONArray jsta = jse.getJSONArray("tags");
                        List<Tag> tagList = new ArrayList<>();
                        for (int i1 = 0; i1 < jsta.size(); i1++) {
                            JSONObject jst = jsta.getJSONObject(i1);
                            Tag tag = new Tag();
                            tag.setId(jst.getString("id"));
                            tag.setName(jst.getString("name"));
                            tagList.add(tag);
                        }
                        event.setTag(tagList);
                        eventList.add(event);
                    }
                    listener.onSuccess(eventList);
                }
            }
        });
    }

    /**
     * Sends one content text for an event. The parameters uid, aid and content go out as the keys
     * aid, content and uid, and the info text reaches the caller on both outcomes.
     */
    public void sendBatchMessage(String uid, String aid, String content,
                                 final OperateListener listener) {
        SignHttpUtil mSignUtil = new SignHttpUtil();
        mSignUtil.post("Uactivity/sendNoticeforSign", "aid", aid, "content", content, "uid", uid, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.onFailure(responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JSONObject js = JSON.parseObject(responseString);
                if (js.getString("code").equals("10000")) {
                    listener.onSuccess(js.getString("info"));
                } else {
                    listener.onFailure(js.getString("info"));
                }
            }
        });
    }

    /**
     * Sends aid, email and uid to the sendEmailforSign path. As in sendBatchMessage, info goes to
     * onSuccess on 10000 and to onFailure otherwise.
     */
    public void exportSignUpList(String uid, String aid, String email,
                                 final OperateListener listener) {
        SignHttpUtil mSignUtil = new SignHttpUtil();
        mSignUtil.post("Uactivity/sendEmailforSign", "aid", aid, "email", email, "uid", uid, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.onFailure(responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JSONObject js = JSON.parseObject(responseString);
                if (js.getString("code").equals("10000")) {
                    listener.onSuccess(js.getString("info"));
                } else {
                    listener.onFailure(js.getString("info"));
                }
            }
        });
    }

    /**
     * Creates an event from twelve string values sent as form keys. tag and tickets are plain
     * strings, so any list they hold must already be encoded by the caller.
     */
    public void publishEvent(String uid, String title, String pic_url, String desc, String area, String starttime, String endtime, String num,
                             String content, String tag, String tickets, String allow_sign, final OperateListener listener) {
        SignHttpUtil mSignUtil = new SignHttpUtil();
        // The keys start with allow_sign even though it is the last value parameter, because the
        // key list is in alphabetical order.
        mSignUtil.post("Uactivity/addActivity", "allow_sign", allow_sign,
                "area", area, "content", content, "desc", desc, "endtime", endtime, "num", num, "pic_url", pic_url,
                "starttime", starttime, "tag", tag, "tickets", tickets, "title", title, "uid", uid, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        listener.onFailure(responseString);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        JSONObject js = JSON.parseObject(responseString);
                        // On 10000 only the info text is returned. No event object or aid is
                        // parsed from this response.
                        if (js.getString("code").equals("10000")) {
                            listener.onSuccess(js.getString("info"));
                        } else {
                            listener.onFailure(js.getString("info"));
                        }
                    }
                });
    }

    /**
     * Creates a ticket from ten string values and reports the new ticket's tid. None of the values
     * is checked before sending, so min_buy and max_buy go out exactly as passed.
     */
    public void addTicket(String uid, String ticket_name, String ticket_type, String price, String num,
                          String note, String starttime, String endtime,
                          String min_buy, String max_buy, final OperateListener listener) {
        SignHttpUtil mSignUtil = new SignHttpUtil();
        mSignUtil.post("Uactivity/addTicket", "endtime", endtime, "max_buy", max_buy, "min_buy", min_buy, "note", note,
                "num", num, "price", price, "starttime", starttime, "ticket_name", ticket_name, "ticket_type", ticket_type,
                "uid", uid, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        listener.onFailure(responseString);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        JSONObject js = JSON.parseObject(responseString);
                        if (js.getString("code").equals("10000")) {
                            // On success, info is an object here rather than text, and its tid
                            // string is what onSuccess receives. On failure, info is read as text
                            // as in the other methods.
                            JSONObject jsi = js.getJSONObject("info");
                            listener.onSuccess(jsi.getString("tid"));
                        } else {
                            listener.onFailure(js.getString("info"));
                        }
                    }
                });
    }
}
