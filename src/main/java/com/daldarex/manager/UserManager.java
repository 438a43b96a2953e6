/*
 * Wraps the app's user-related server calls: login, registration, profile reads and edits,
 * follows, sign-up lists, school search and password changes. Each method posts its arguments as
 * name/value pairs to one endpoint through SignHttpUtil with an asynchronous
 * TextHttpResponseHandler and parses the reply with fastjson. A code of exactly "10000" counts as
 * success and yields parsed beans or the server's info text. Any other code sends the server's
 * info to the failure callback, and a transport failure sends the raw response string. Login
 * methods are static; the rest need the singleton, whose init links it to the shared-preference
 * store used for the current uid and logout.
 */
package com.daldarex.manager;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.daldarex.activity.CustomApplication;
import com.daldarex.bean.Friend;
import com.daldarex.bean.School;
import com.daldarex.bean.User;
import com.daldarex.bean.UserInfo;
import com.daldarex.inteface.ChangeListener;
import com.daldarex.inteface.GetFriendListener;
import com.daldarex.inteface.GetSchoolListener;
import com.daldarex.inteface.GetSignListener;
import com.daldarex.inteface.GetUserListener;
import com.daldarex.inteface.LoginListener;
import com.daldarex.inteface.OperateListener;
import com.daldarex.inteface.RegisterListener;
import com.daldarex.utils.CommonUtils;
import com.daldarex.utils.SignHttpUtil;
import com.daldarex.utils.UserSharePreferenceUtil;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class UserManager {

	/**
	 * Lazily created single instance. It stays null until the first getInstance call and is never
	 * reset in this class.
	 */
	private static UserManager INSTANCE;
	/**
	 * Monitor for the creation check in getInstance, so two threads arriving together build only
	 * one UserManager.
	 */
	private static Object INSTANCE_LOCK = new Object();

	/**
	 * Set by init, so it holds whichever context was passed on the call that created the instance.
	 * Later getInstance calls do not replace it.
	 */
	Context context;
	private CustomApplication mApplication;
	/**
	 * Preference helper owned by CustomApplication. getCurrentUserId reads the uid from it, and
	 * logout clears the user from it. It is null until init has run.
	 */
	private UserSharePreferenceUtil mUserSharedUtil;

	/**
	 * Double-checked creation: the outer null test skips locking once the instance exists, and the
	 * inner test stops a second thread that waited on the lock from building another one. The
	 * returned object is shared by every caller.
	 */
	public static UserManager getInstance(Context context) {
		if (INSTANCE == null) {
			synchronized (INSTANCE_LOCK) {
				if (INSTANCE == null) {
					INSTANCE = new UserManager();
				}
				// Runs only inside the locked block, which is reached only when the outer check
				// saw null. A call after creation returns the existing instance without re-running
				// init, so a different Context passed later is ignored.
				INSTANCE.init(context);
			}
		}
		return INSTANCE;
	}

	/**
	 * Must run before getCurrentUserId, logout or register's failure handler, since they use
	 * mApplication or mUserSharedUtil. It depends on CustomApplication.getInstance() already
	 * returning the application object.
	 */
	public void init(Context context) {
		this.context = context;
		this.mApplication = CustomApplication.getInstance();
		this.mUserSharedUtil = mApplication.getmUserSpUtil();
	}

	/**
	 * Reads the uid from local preferences only. No server call is made, so the value is whatever
	 * was last stored there.
	 */
	public String getCurrentUserId(){
		return mUserSharedUtil.getUid();
	}

	/**
	 * Static, so it touches no instance state. On success the listener gets only the uid; storing
	 * it is left to the caller. A transport failure reports a fixed message rather than the server
	 * body, while a refused login goes to onLoginFailure with the server's info text.
	 */
	public static void login(String username, String password, final LoginListener listener) {
		new SignHttpUtil().post("User/Login", "mobile", username, "password", password, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				listener.onFailure("登录失败，未知错误");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				JSONObject js = JSON.parseObject(responseString);
				// Only the exact string "10000" is success; any other code, for example a wrong
				// password, is treated as a refusal, not as a network error.
				if(js.getString("code").equals("10000")){
					// info is read as text and parsed again. For example,
					// {"code":"10000","info":{"uid":"7"}} leads to listener.onSuccess("7").
					JSONObject jsi = JSON.parseObject(js.getString("info"));
					listener.onSuccess(jsi.getString("uid"));
				} else {
					listener.onLoginFailure(js.getString("info"));
				}
			}
		});
	}

	/**
	 * Registers by external account and type; codes 10000 and 30020 both end in listener.onSuccess
	 * with a uid, any other answer (or a failed login after 30020) in listener.onFailure.
	 */
	public static void thirdLogin(final String account, final String type, final OperateListener listener){
		new SignHttpUtil().post2("User/RegisterbyAccount", "account", account, "type", type, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				listener.onFailure(responseString);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				JSONObject js = JSON.parseObject(responseString);
				// Here info is taken directly as a nested JSON object, unlike login, which
				// re-parses it from text.
				if(js.getString("code").equals("10000")){
					JSONObject jsi = js.getJSONObject("info");
					listener.onSuccess(jsi.getString("uid"));
				}else if(js.getString("code").equals("30020")){
					//code 30020: log in with the same account instead
					loginByThird(account,type,new OperateListener() {
						
						// Passes the follow-up login result through unchanged, so thirdLogin's
						// caller cannot tell whether the uid came from a new registration or an
						// existing account.
						@Override
						public void onSuccess(String info) {
							listener.onSuccess(info);
						}
						
						@Override
						public void onFailure(String info) {
							listener.onFailure(info);
						}
					});
				}else{
					listener.onFailure(js.getString("info"));
				}
			}
		});
		
	}
	/**
	 * Logs in with an external account and type. On code "10000" it returns the uid; otherwise it
	 * returns the server's info, or the raw response on transport failure. thirdLogin also calls
	 * it after code 30020.
	 */
	public static void loginByThird(final String account, final String type, final OperateListener listener){
		new SignHttpUtil().post2("User/LoginbyAccount", "account", account, "type", type, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				listener.onFailure(responseString);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				JSONObject js = JSON.parseObject(responseString);
				if(js.getString("code").equals("10000")){
					JSONObject jsi = js.getJSONObject("info");
					listener.onSuccess(jsi.getString("uid"));
				}else {
					listener.onFailure(js.getString("info"));
				}
			}
		});
		
	}
	
	/**
	 * Takes four parameter names paired with their values, so the caller decides which fields are
	 * sent. For example, the caller might pass "mobile" with a number as the first pair. On
	 * success the listener gets the new uid, and a server refusal goes to onRegisterFailure.
	 */
	public void register(String param1, String value1, String param2, String value2, String param3,
			String value3, String param4, String value4, final RegisterListener listener) {

		new SignHttpUtil().post2("User/Register", param1,value1,param2,value2,param3,value3,param4,value4,  new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				// The raw response is always reported first. If the network is also unavailable,
				// the listener receives a second onFailure call with a friendlier message, so
				// listeners may be called twice.
				listener.onFailure(responseString);
				if(!CommonUtils.isNetworkAvailable(mApplication)){
					listener.onFailure("网络不给力，请稍后再试");
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				JSONObject js = JSON.parseObject(responseString);
				if(js.getString("code").equals("10000")){
					JSONObject jsi = JSON.parseObject(js.getString("info"));
					listener.onSuccess(jsi.getString("uid"));
				} else {
					listener.onRegisterFailure(js.getString("info"));
				}
			}
		});

	}

	/**
	 * Fetches one user's profile by uid and copies each field into a new UserInfo. Some server
	 * keys are renamed: signature becomes intro, collect_num becomes followNum, and activity_num
	 * becomes event_publish_num.
	 */
	public void getUserInfo(String uid, final GetUserListener listener) {
		new SignHttpUtil().post3("Uinfo/getInfo", "uid", uid, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				listener.onFailure(responseString);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				JSONObject js = JSON.parseObject(responseString);
				if(js.getString("code").equals("10000")){
					JSONObject jsu = JSON.parseObject(js.getString("info"));
					UserInfo userInfo = new UserInfo();
					userInfo.setNickname(jsu.getString("nickname"));
					userInfo.setUsername(jsu.getString("username"));
					userInfo.setEmail(jsu.getString("email"));
					userInfo.setIntro(jsu.getString("signature"));
					userInfo.setPhoto(jsu.getString("photo"));
					// Converts the numeric sex code into a display label through getSex before
					// storing it.
					userInfo.setSex(getSex(jsu.getString("sex")));
					userInfo.setSchool(jsu.getString("school"));
					userInfo.setPhoto(jsu.getString("photo"));
					// The VIP flag comes from an integer "code" field inside info, separate from
					// the outer response code. 0 gives false and any other value, such as 1 or 2,
					// gives true.
					if(jsu.getInteger("code")==0){
						userInfo.setIsVip(false);
					} else {
						userInfo.setIsVip(true);
					}
					userInfo.setCity(jsu.getString("city"));
					userInfo.setFollowNum(jsu.getString("collect_num"));
					userInfo.setFansNum(jsu.getString("fans_num"));
					userInfo.setShop_collect_num(jsu.getString("shop_collect_num"));
					userInfo.setEvent_collect_num(jsu.getString("activity_collect_num"));
					userInfo.setEvent_signup_num(jsu.getString("activity_signup_num"));
					userInfo.setEvent_publish_num(jsu.getString("activity_num"));
					listener.onSuccess(userInfo);
				} else {
					listener.onFailure(js.getString("info"));
				}
			}
		});
	}

	/**
	 * Sends the new photo URL together with the uid. The listener gets the server's info text in
	 * both the success and the refusal case.
	 */
	public void changePhoto(String uid, String photoUrl, final ChangeListener listener) {
		new SignHttpUtil().post2("Uinfo/changePhoto", "photo",photoUrl,"uid",uid, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				listener.onFailure(responseString);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				JSONObject js = JSON.parseObject(responseString);
				if(js.getString("code").equals("10000")){
					listener.onSuccess(js.getString("info"));
				} else {
					listener.onFailure(js.getString("info"));
				}
			}
		});
	}

	/**
	 * The param argument names the profile field to change. For example, passing "city" with a
	 * value sends that city pair plus the uid. One field changes per call.
	 */
	public void changeInfo(String uid, String param, String value, final ChangeListener listener) {
		new SignHttpUtil().post2("Uinfo/changeInfo", param,value,"uid",uid, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				listener.onFailure(responseString);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				JSONObject js = JSON.parseObject(responseString);
				if(js.getString("code").equals("10000")){
					listener.onSuccess(js.getString("info"));
				} else {
					listener.onFailure(js.getString("info"));
				}
			}
		});
	}

	/**
	 * Sends the new mobile number together with a verification code; the server decides whether
	 * the code is valid. The listener gets the server's info text either way.
	 */
	public void changeMobile(String uid, String mobile, String vcode, final OperateListener listener) {
		new SignHttpUtil().post2("Uinfo/changeMobile", "mobile", mobile,"uid",uid,"vcode",vcode, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				listener.onFailure(responseString);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				JSONObject js = JSON.parseObject(responseString);
				if(js.getString("code").equals("10000")){
					listener.onSuccess(js.getString("info"));
				} else {
					listener.onFailure(js.getString("info"));
				}
			}
		});
	}

	/**
	 * Maps "0" to unknown, "1" to male and any other string to female. sex must not be null,
	 * because equals is called on it.
	 */
	private String getSex(String sex) {
		String label;
		if(sex.equals("0")){
			label = "未知";
		} else if(sex.equals("1")){
			label = "男";
		} else
			label = "女";
		return label;
	}

	/**
	 * Only clears the locally stored user; no server request is made.
	 */
	public void logout() {
		mUserSharedUtil.removeUser();
	}

	/**
	 * Loads one page of users who signed up for activity aid. Server name becomes nickname and
	 * modify becomes status.
	 */
	public void getSignUpUserList(String aid, String uid, String page, final GetSignListener listener) {
		new SignHttpUtil().post("Uactivity/aSignList", "aid", aid, "page", page, "uid", uid, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				listener.onFailure(responseString);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				//解析json文件
				JSONObject js = JSON.parseObject(responseString);
				//解析状态码
				if(js.getString("code").equals("10000")){
					//解析info
					JSONArray jsa = js.getJSONArray("info");
					// An empty info array still reaches onSuccess, as an empty list.
					List<User> userList = new ArrayList<>();
					for(int i=0;i<jsa.size();i++){
						JSONObject jsu = jsa.getJSONObject(i);
						User user = new User();
						user.setSid(jsu.getString("sid"));
						user.setUid(jsu.getString("uid"));
						user.setNickname(jsu.getString("name"));
						user.setStatus(jsu.getString("modify"));
						user.setPhoto(jsu.getString("photo"));
						user.setMobile(jsu.getString("mobile"));
						userList.add(user);
					}
					listener.onSuccess(userList);
				}else {
					listener.onFailure(js.getString("info"));
				}
			}

		});
	}

	/**
	 * Forwards the caller's modify value unchanged for sign-up sid. What the value means is
	 * decided by the caller and the server.
	 */
	public void refuseSignUp(String uid, String sid, String modify, final OperateListener listener) {
		new SignHttpUtil().post3("Uactivity/modifySign", "modify",modify,"sid",sid,"uid",uid, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				listener.onFailure(responseString);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				//解析json文件
				JSONObject js = JSON.parseObject(responseString);
				//解析状态码
				if(js.getString("code").equals("10000")){
					//解析info
					listener.onSuccess(js.getString("info"));
				}else {
					listener.onFailure(js.getString("info"));
				}
			}

		});
	}

	/**
	 * Follows user suid on behalf of uid. Success returns the server's info text.
	 */
	public void followFriend(String uid, final String suid, final OperateListener listener) {
		new SignHttpUtil().post2("Uinfo/collect", "suid", suid, "uid", uid, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				listener.onFailure(responseString);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				//解析json文件
				JSONObject js = JSON.parseObject(responseString);
				//解析状态码
				if(js.getString("code").equals("10000")){
					//解析info
					listener.onSuccess(js.getString("info"));
				}else {
					listener.onFailure(js.getString("info"));
				}
			}

		});
	}

	/**
	 * Removes suid from uid's follow list, using the same request shape as followFriend but a
	 * different endpoint.
	 */
	public void deleteFriend(String uid, String suid, final OperateListener listener) {
		new SignHttpUtil().post2("Uinfo/delCollect", "suid", suid, "uid", uid, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				listener.onFailure(responseString);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				//解析json文件
				JSONObject js = JSON.parseObject(responseString);
				//解析状态码
				if(js.getString("code").equals("10000")){
					//解析info
					listener.onSuccess(js.getString("info"));
				}else {
					listener.onFailure(js.getString("info"));
				}
			}

		});
	}

	/**
	 * Requests the users that uid follows and maps each entry to a Friend. The uid becomes fid,
	 * and the three activity counters become publish, join and like counts.
	 */
	public void getFriendList(String uid, final GetFriendListener listener) {
		new SignHttpUtil().post3("Uinfo/collectList", "uid", uid, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				listener.onFailure(responseString);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				//解析json文件
				JSONObject js = JSON.parseObject(responseString);
				//解析状态码
				if(js.getString("code").equals("10000")){
					//解析info
					JSONArray jsa = js.getJSONArray("info");
					List<Friend>  friendList = new ArrayList<>();
					for(int i=0;i<jsa.size();i++){
						Friend friend = new Friend();
						JSONObject jsf = jsa.getJSONObject(i);
						friend.setFid(jsf.getString("uid"));
						friend.setName(jsf.getString("nickname"));
						friend.setPhoto(jsf.getString("photo"));
						// The counts are kept as strings exactly as the server sent them.
						friend.setPublish_count(jsf.getString("activity_num"));
						friend.setJoin_count(jsf.getString("activity_signup_num"));
						friend.setLike_count(jsf.getString("activity_collect_num"));
						friendList.add(friend);
					}
					listener.onSuccess(friendList);
				}else {
					listener.onFailure(js.getString("info"));
				}
			}

		});
	}

	/**
	 * Both callbacks are empty, so the caller gets no result or error. Anything that shows
	 * deletion must check again separately.
	 */
	public void deleteEvent(String uid,String aid) {
		new SignHttpUtil().post2("Uactivity/delActivity", "aid", aid, "uid", uid, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
			}

		});
	}

	/**
	 * Uses the collectsList endpoint, unlike the follow list's collectList, and the same Friend
	 * mapping. On success the listener receives the fans as a list.
	 */
	public void getFansList(String uid,final GetFriendListener listener) {
		new SignHttpUtil().post2("Uinfo/collectsList", "uid", uid, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				listener.onFailure(responseString);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				//解析json文件
				JSONObject js = JSON.parseObject(responseString);
				//解析状态码
				if(js.getString("code").equals("10000")){
					//解析info
					JSONArray jsa = js.getJSONArray("info");
					List<Friend>  friendList = new ArrayList<>();
					for(int i=0;i<jsa.size();i++){
						Friend friend = new Friend();
						JSONObject jsf = jsa.getJSONObject(i);
						friend.setFid(jsf.getString("uid"));
						friend.setName(jsf.getString("nickname"));
						friend.setPhoto(jsf.getString("photo"));
						friend.setPublish_count(jsf.getString("activity_num"));
						friend.setJoin_count(jsf.getString("activity_signup_num"));
						friend.setLike_count(jsf.getString("activity_collect_num"));
						friendList.add(friend);
					}
					listener.onSuccess(friendList);
				}else {
					listener.onFailure(js.getString("info"));
				}
			}

		});
	}

	/**
	 * Same endpoint and parsing as getFriendList, but the request is sent through post2 instead of
	 * post3.
	 */
	public void getFollowList(String uid, final GetFriendListener listener) {
		new SignHttpUtil().post2("Uinfo/collectList", "uid", uid, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				listener.onFailure(responseString);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				//解析json文件
				JSONObject js = JSON.parseObject(responseString);
				//解析状态码
				if(js.getString("code").equals("10000")){
					//解析info
					JSONArray jsa = js.getJSONArray("info");
					List<Friend>  friendList = new ArrayList<>();
					for(int i=0;i<jsa.size();i++){
						Friend friend = new Friend();
						JSONObject jsf = jsa.getJSONObject(i);
						friend.setFid(jsf.getString("uid"));
						friend.setName(jsf.getString("nickname"));
						friend.setPhoto(jsf.getString("photo"));
						friend.setPublish_count(jsf.getString("activity_num"));
						friend.setJoin_count(jsf.getString("activity_signup_num"));
						friend.setLike_count(jsf.getString("activity_collect_num"));
						friendList.add(friend);
					}
					listener.onSuccess(friendList);
				}else {
					listener.onFailure(js.getString("info"));
				}
			}

		});
	}

	/**
	 * Searches schools by the given name. Each entry's sid becomes the School id. A search with no
	 * match returns an empty list to onSuccess.
	 */
	public void getSchoolList(String name, final GetSchoolListener listener) {
		new SignHttpUtil().post("School/schoolList", "name", name, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				listener.onFailure(responseString);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				//通过接口成功访问到
				JSONObject js = JSON.parseObject(responseString);
				//如果返回状态码正常
				if(js.getString("code").equals("10000")){
					//开始解析info
					List<School> schools = new ArrayList<>();
					JSONArray jsa = js.getJSONArray("info");
					for(int i=0;i<jsa.size();i++){
						JSONObject jss = jsa.getJSONObject(i);
						School school = new School();
						school.setId(jss.getString("sid"));
						school.setName(jss.getString("name"));
						schools.add(school);
					}
					listener.onSuccess(schools);
				} else {
					listener.onFailure(js.getString("info"));
				}
			}
		});
	}

	//根据uid获取验证码
	public void getpwdVcode(String uid, final OperateListener listener) {
		// Asks the server to issue a password-reset code for uid. Success returns only the
		// server's info text, not the code.
		new SignHttpUtil().post2("User/getpwdVcode", "uid", uid, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
								  Throwable throwable) {
				listener.onFailure(responseString);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				JSONObject js = JSON.parseObject(responseString);
				if(js.getString("code").equals("10000")){
					listener.onSuccess(js.getString("info"));
				} else {
					listener.onFailure(js.getString("info"));
				}
			}
		});
	}
	//修改密码
	public void changePassword(String mobile, String password, String vcode, final ChangeListener listener) {
		// Resets the password for a mobile number, using the code issued earlier. No uid is sent,
		// so the mobile number identifies the account.
		new SignHttpUtil().post("User/changePwd", "mobile", mobile,"password",password,"vcode",vcode, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
								  Throwable throwable) {
				listener.onFailure(responseString);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				JSONObject js = JSON.parseObject(responseString);
				if(js.getString("code").equals("10000")){
					listener.onSuccess(js.getString("info"));
				} else {
					listener.onFailure(js.getString("info"));
				}
			}
		});
	}

}
