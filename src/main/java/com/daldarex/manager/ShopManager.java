/*
 * Wraps the shop, article, event, comment, collection and ad endpoints in asynchronous signed POST
 * requests, each returning before its reply arrives. Every method builds a new SignHttpUtil and
 * passes it the endpoint path, alternating key/value strings and a TextHttpResponseHandler. That
 * handler parses the reply body with fastjson. A "code" of "10000" counts as success, and the
 * "info" field is mapped into beans (a list, a single object or a plain string) for the caller's
 * listener. Any other code sends the "info" text to onFailure. No state is shared between
 * requests, so calls may be made in any order and several may be in flight at once.
 */
package com.daldarex.manager;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.daldarex.bean.Ad;
import com.daldarex.bean.Article;
import com.daldarex.bean.Comment;
import com.daldarex.bean.Event;
import com.daldarex.bean.Shop;
import com.daldarex.bean.ShopInfo;
import com.daldarex.bean.Tag;
import com.daldarex.inteface.GetAdListener;
import com.daldarex.inteface.GetArticleListener;
import com.daldarex.inteface.GetAtiListener;
import com.daldarex.inteface.GetCommentListener;
import com.daldarex.inteface.GetListener;
import com.daldarex.inteface.GetShopInfoListener;
import com.daldarex.inteface.GetShopListener;
import com.daldarex.inteface.OperateListener;
import com.daldarex.utils.SignHttpUtil;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * The first five request methods are static and need no instance. The collection, comment and ad
 * methods are instance methods reached through getInstance, and none of the request methods reads
 * the stored context.
 */
public class ShopManager {

    /**
     * Context handed to getInstance when it finds no instance, or to a direct init call.
     */
    Context context;
    private static ShopManager INSTANCE;
    /**
     * Plain object used only as the monitor for the creation block in getInstance.
     */
    private static Object INSTANCE_LOCK = new Object();


    /**
     * Double-checked lazy creation: the outer null test skips locking once the instance exists,
     * and the inner test stops two threads that both passed the outer test from creating two
     * instances. Because init sits inside the outer test, a context is stored only by calls that
     * found no instance; later calls return the existing instance with its earlier context
     * unchanged.
     */
    public static ShopManager getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (INSTANCE_LOCK) {
                if (INSTANCE == null) {
                    INSTANCE = new ShopManager();
                }
                // Runs for every thread that got past the outer test, so a racing second thread
                // stores its own context on the instance the first one created.
                INSTANCE.init(context);
            }
        }
        return INSTANCE;
    }

    /**
     * Replaces the stored context; calling it directly is the only way to change the context after
     * creation, since getInstance skips it once the instance exists.
     */
    public void init(Context context) {
        this.context = context;
    }


    /**
     * 获取店铺列表
     * @param page
     * @param type
     * @param listener
     */
    public static void getShopList(String page, String type, final GetShopListener listener) {
        // A fresh SignHttpUtil per call keeps requests independent; page and type are sent as two
        // key/value pairs.
        SignHttpUtil signHttpUtil = new SignHttpUtil();
        signHttpUtil.post2("Shop/shopList", "page", page, "type", type,new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Transport or HTTP failure: the listener gets the raw response body rather than a
                // server "info" message.
                listener.onFailure(responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JSONObject js = JSON.parseObject(responseString);
                // Only the code "10000" counts as success; every other code goes to the else
                // branch with the server's info text.
                if (js.getString("code").equals("10000")) {
                    JSONArray jsa = js.getJSONArray("info");
                    List<Shop> shopList = new ArrayList<>();
                    // Each element of the info array becomes one Shop; an empty array yields an
                    // empty list that is still reported through onSuccess.
                    for (int i = 0; i < jsa.size(); i++) {
                        JSONObject jss = jsa.getJSONObject(i);
                        Shop shop = new Shop();
                        shop.setSid(jss.getString("sid"));
                        shop.setName(jss.getString("name"));
                        shop.setPosition(jss.getString("position"));
                        shop.setSupport(jss.getString("support"));
                        shop.setTaste(jss.getString("taste"));
                        shop.setPhoto(jss.getString("photo"));
                        // The activity_pic key, not photo or pic_url, fills picUrl.
                        shop.setPicUrl(jss.getString("activity_pic"));
                        shopList.add(shop);
                    }
                    listener.onSuccess(shopList);
                } else {
                    listener.onFailure(js.getString("info"));
                }
            }
        });
    }

    /**
     * 获取店铺详情
     * @param sid
     * @param uid
     * @param listener
     */
    public static void getShopInfo(String sid, String uid, final GetShopInfoListener listener) {
        SignHttpUtil signHttpUtil = new SignHttpUtil();
        signHttpUtil.post2("Shop/shopInfo", "sid", sid, "uid", uid, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.onFailure(responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JSONObject js = JSON.parseObject(responseString);
                // Same success test as the list calls, but here info is a single object rather
                // than an array.
                if (js.getString("code").equals("10000")) {
                    JSONObject jssi = js.getJSONObject("info");
                    ShopInfo shopInfo = new ShopInfo();
                    shopInfo.setName(jssi.getString("name"));
                    // The position is stored with a fixed label already in front of it, so the
                    // bean never holds the bare position from the reply.
                    shopInfo.setPosition("地址：" + jssi.getString("position"));
                    shopInfo.setDesc(jssi.getString("desc"));
                    shopInfo.setCollect_num(jssi.getString("collect_num"));
                    shopInfo.setPic_url(jssi.getString("pic_url"));
                    shopInfo.setPhoto(jssi.getString("photo"));
                    // The reply's content field is what fills the intro URL.
                    shopInfo.setIntro_url(jssi.getString("content"));
                    // is_collect is kept as the server's string, not converted to a boolean.
                    shopInfo.setIs_collect(jssi.getString("is_collect"));
                    listener.onSuccess(shopInfo);
                } else {
                    listener.onFailure(js.getString("info"));
                }
            }
        });
    }

    /**
     * 获取店铺文章列表
     * @param sid
     * @param type
     * @param listener
     */
    public static void getArticleList(String sid, String type, final GetArticleListener listener) {
        SignHttpUtil signHttpUtil = new SignHttpUtil();
        signHttpUtil.post2("Shop/articleList", "sid", sid,"type", type, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.onFailure(responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JSONObject js = JSON.parseObject(responseString);
                // Success here means the info field is an array of article summaries.
                if (js.getString("code").equals("10000")) {
                    JSONArray jsa = js.getJSONArray("info");
                    List<Article> articleList = new ArrayList<>();
                    for (int i = 0; i < jsa.size(); i++) {
                        JSONObject jsac = jsa.getJSONObject(i);
                        Article article = new Article();
                        article.setAid(jsac.getString("aid"));
                        article.setTitle(jsac.getString("title"));
                        article.setPic_url(jsac.getString("pic_url"));
                        // row_addtime fills add_time; the content URL and collect flag are left
                        // unset here and are filled only by getArticleDetail.
                        article.setAdd_time(jsac.getString("row_addtime"));
                        articleList.add(article);
                    }
                    listener.onSuccess(articleList);
                } else {
                    listener.onFailure(js.getString("info"));
                }
            }
        });
    }

    /**
     * 获取文章详情
     * @param aid
     * @param uid
     * @param listener
     */
    public static void getArticleDetail(String aid, String uid,final GetAtiListener listener) {
        SignHttpUtil signHttpUtil = new SignHttpUtil();
        signHttpUtil.post2("Shop/articleInfo", "aid", aid,"uid", uid, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.onFailure(responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JSONObject js = JSON.parseObject(responseString);
                if (js.getString("code").equals("10000")) {
                    // Single object; unlike list entries, this Article also gets its content URL
                    // and collect flag.
                    JSONObject jsa = js.getJSONObject("info");
                    Article article = new Article();
                    article.setAid(jsa.getString("aid"));
                    article.setTitle(jsa.getString("title"));
                    article.setPic_url(jsa.getString("pic_url"));
                    article.setContentUrl(jsa.getString("content"));
                    article.setAdd_time(jsa.getString("row_addtime"));
                    article.setIs_collect(jsa.getString("is_collect"));
                    listener.onSuccess(article);
                } else {
                    listener.onFailure(js.getString("info"));
                }
            }
        });
    }

    /**
     * 获取店铺活动列表
     * @param sid
     * @param page
     * @param listener
     */

    public static void getShopEventList(String sid, String page, final GetListener listener) {
        SignHttpUtil signHttpUtil = new SignHttpUtil();
           // Uses post rather than post2, as addComment, getComment and getAdList also do, and
           // sends page before sid.
           signHttpUtil.post("Shop/activityList","page",page, "sid", sid,new TextHttpResponseHandler() {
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
                       // Builds one Event per array element and keeps them in the reply's order.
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
                           // Each event's own tags array is parsed in an inner loop into a fresh
                           // Tag list, so no list is shared between events.
                           JSONArray jsta = jse.getJSONArray("tags");
                           List<Tag> tagList = new ArrayList<>();
                           for (int j = 0; j < jsta.size(); j++) {
                               JSONObject jst = jsta.getJSONObject(j);
                               Tag tag = new Tag();
                               tag.setId(jst.getString("id"));
                               tag.setName(jst.getString("name"));
                               tagList.add(tag);
                           }
                           // The tag list is attached only after all its tags are built.
                           event.setTag(tagList);
                           eventList.add(event);
                       }
                       listener.onSuccess(eventList);
                   } else {
                       listener.onFailure(js.getString("info"));
                   }
               }
           });
    }

    /**
     * 获取收藏的店铺列表
     * @param uid
     * @param page
     * @param listener
     */
    public void getCollectList (String uid, String page, final GetShopListener listener){
        SignHttpUtil signHttpUtil=new SignHttpUtil();
        // Same parsing as getShopList against the Ushop/collectList endpoint, so a change to the
        // Shop mapping has to be made in both places.
        signHttpUtil.post2("Ushop/collectList", "page", page, "uid", uid,new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.onFailure(responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JSONObject js=JSON.parseObject(responseString);
                // The uid decides whose collection is returned; a failing code passes the server's
                // info text on.
                if (js.getString("code").equals("10000")){
                    JSONArray jsa=js.getJSONArray("info");
                    List<Shop> shopList=new ArrayList<>();
                    for (int i=0;i<jsa.size();i++){
                        JSONObject jss=jsa.getJSONObject(i);
                        Shop shop=new Shop();
                        shop.setSid(jss.getString("sid"));
                        shop.setName(jss.getString("name"));
                        shop.setPosition(jss.getString("position"));
                        shop.setSupport(jss.getString("support"));
                        shop.setTaste(jss.getString("taste"));
                        shop.setPhoto(jss.getString("photo"));
                        shop.setPicUrl(jss.getString("activity_pic"));
                        shopList.add(shop);
                    }
                    listener.onSuccess(shopList);
                }else {
                    listener.onFailure(js.getString("info"));
                }
            }
        });
    }

    /**
     * 收藏店铺
     * @param uid
     * @param sid
     * @param listener
     */
    public void collectShop(String uid, String sid, final OperateListener listener){
        SignHttpUtil signHttpUtil=new SignHttpUtil();
        // Sends sid and uid; the reply carries no bean, only a message string.
        signHttpUtil.post2("Ushop/collect", "sid", sid, "uid", uid,new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.onFailure(responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JSONObject js=JSON.parseObject(responseString);
                if (js.getString("code").equals("10000")){
                    // The info string, not a parsed object, is what the listener receives on
                    // success.
                    listener .onSuccess(js.getString("info"));
                }else {
                    listener.onFailure(js.getString("info"));
                }
            }
        });
    }

    /**
     * 关注文章
     * @param uid
     * @param aid
     * @param listener
     */
    public void collectArticle(String uid, String aid,final OperateListener listener){
        SignHttpUtil signHttpUtil=new SignHttpUtil();
        // Same handling as collectShop, but keyed by aid for an article instead of sid for a shop.
        signHttpUtil.post2("Ushop/collectArticle", "aid", aid, "uid", uid,new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.onFailure(responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JSONObject js=JSON.parseObject(responseString);
                if (js.getString("code").equals("10000")){
                    listener .onSuccess(js.getString("info"));
                }else {
                    listener.onFailure(js.getString("info"));
                }
            }
        });
    }

    /**
     * 获取收藏文章列表
     * @param uid
     * @param page
     * @param listener
     */
    public void getCollectArticleList(String uid,String page,final GetArticleListener listener){
        SignHttpUtil signHttpUtil=new SignHttpUtil();
        // Parses the same four Article fields as getArticleList, so the two mappings must be kept
        // in step.
        signHttpUtil.post2("Ushop/collectArticleList", "page", page, "uid", uid,new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.onFailure(responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JSONObject js=JSON.parseObject(responseString);
                if (js.getString("code").equals("10000")){
                    JSONArray jsa=js.getJSONArray("info");
                    List<Article> articleList=new ArrayList<>();
                    for (int i=0;i<jsa.size();i++){
                        JSONObject jsac=jsa.getJSONObject(i);
                        Article article=new Article();
                        article.setAid(jsac.getString("aid"));
                        article.setTitle(jsac.getString("title"));
                        article.setPic_url(jsac.getString("pic_url"));
                        article.setAdd_time(jsac.getString("row_addtime"));
                        articleList.add(article);
                    }
                    listener.onSuccess(articleList);
                }else {
                    listener.onFailure(js.getString("info"));
                }
            }
        });
    }

    /**
     * 店铺评论
     */
    public void addComment(String uid,String sid,String content,final OperateListener listener){
        SignHttpUtil signHttpUtil=new SignHttpUtil();
        // Three key/value pairs in the order content, sid, uid.
        signHttpUtil.post("Ushop/addComment", "content", content, "sid", sid,"uid",uid, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.onFailure(responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JSONObject js=JSON.parseObject(responseString);
                if (js.getString("code").equals("10000")){
                    // The info message is passed on as-is; the created comment is not returned.
                    listener .onSuccess(js.getString("info"));
                }else {
                    listener.onFailure(js.getString("info"));
                }
            }
        });
    }

    /**
     * 获取评论列表
     * @param sid
     * @param page
     * @param listener
     */
    public void getComment(String sid, String page, final GetCommentListener listener){
        SignHttpUtil signHttpUtil=new SignHttpUtil();
        // Sends page then sid through post.
        signHttpUtil.post("Shop/commentList", "page", page, "sid", sid,new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.onFailure(responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JSONObject js=JSON.parseObject(responseString);
                if (js.getString("code").equals("10000")){
                    List<Comment> commentList=new ArrayList<>();
                    JSONArray jsa=js.getJSONArray("info");
                    for (int i=0;i<jsa.size();i++){
                        Comment comment=new Comment();
                        JSONObject jsi=jsa.getJSONObject(i);
                        comment.setCid(jsi.getString("cid"));
                        // Each comment carries an aid as well as its cid and uid; row_addtime
                        // fills addtime and photo fills photoUrl.
                        comment.setAid(jsi.getString("aid"));
                        comment.setUid(jsi.getString("uid"));
                        comment.setContent(jsi.getString("content"));
                        comment.setAddtime(jsi.getString("row_addtime"));
                        comment.setNickname(jsi.getString("nickname"));
                        comment.setPhotoUrl(jsi.getString("photo"));
                        commentList.add(comment);
                    }
                    listener.onSuccess(commentList);
                }else {
                    listener.onFailure(js.getString("info"));
                }
            }
        });
    }

    /**
     * 获取广告列表
     * @param listener
     */
    public void getAdList(final GetAdListener listener){
        SignHttpUtil signHttpUtil=new SignHttpUtil();
        // No request parameters beyond the endpoint path.
        signHttpUtil.post("Shop/adList",new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.onFailure(responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JSONObject js=JSON.parseObject(responseString);
                if (js.getString("code").equals("10000")){
                    JSONArray jsa=js.getJSONArray("info");
                    List<Ad> adList=new ArrayList<>();
                    for (int i=0;i<jsa.size();i++){
                        JSONObject jsad=jsa.getJSONObject(i);
                        Ad ad=new Ad();
                        // The reply keys u_id and u_type fill id and type.
                        ad.setId(jsad.getString("u_id"));
                        ad.setType(jsad.getString("u_type"));
                        ad.setPic_url(jsad.getString("pic_url"));
                        adList.add(ad);
                    }listener.onSuccess(adList);
                }else {
                    listener.onFailure(js.getString("info"));
                }
            }
        });
    }
}
