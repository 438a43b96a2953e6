/*
 * Wraps a signed HTTP API for system notices, activity notices and one-to-one chat messages. Each
 * method creates a SignHttpUtil, posts form fields to an endpoint and parses the JSON reply in the
 * response handler. A "code" of "10000" counts as success, and "info" carries either the payload
 * or the error text. Results reach the caller only through the listener callbacks. getAllMessage
 * and getMessage also store every parsed Message through DBManager using the context held by the
 * singleton, so getInstance must have been called with a context before either runs.
 */
package com.daldarex.manager;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.daldarex.bean.BaseMessage;
import com.daldarex.bean.Message;
import com.daldarex.inteface.GetBaseMessageListener;
import com.daldarex.inteface.GetMessageListener;
import com.daldarex.inteface.OperateListener;
import com.daldarex.utils.SignHttpUtil;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MessageManager {
	/**
	 * Single shared instance, created lazily by getInstance; its context field is what
	 * getAllMessage and getMessage pass to DBManager.
	 */
	private static MessageManager INSTANCE = null;
	private static Object INSTANCE_LOCK = new Object();
	/**
	 * 全局的上下文
	 */
	Context context;
	
	/**
	 * 获取实例
	 * 
	 * @param global
	 * @return
	 */
	public static MessageManager getInstance(Context global) {
		// 双重检查加锁
		if (INSTANCE == null) {
			// init runs only inside this block, which is reached only by callers that found no
			// instance, so a context passed on any later call is not stored.
			synchronized (INSTANCE_LOCK) {
				if (INSTANCE == null) {
					INSTANCE = new MessageManager();
				}
				INSTANCE.init(global);
			}
		}
		return INSTANCE;
	}

	/**
	 * 初始化
	 * 
	 * @param global
	 */
	public void init(Context global) {
		// 获取全局变量
		this.context = global;
	}
	
	/**
     * 获取系统消息
     * @param uid
     * @param listener
     */
	public void getSystemMessage(String uid, final GetBaseMessageListener listener){
		// A new SignHttpUtil is made per request; the handler below runs when the POST completes,
		// so results arrive only through the listener, never as a return value.
		SignHttpUtil http=new SignHttpUtil();
		http.post3("Unotice/systemList", "uid", uid, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				JSONObject js=JSON.parseObject(responseString);
				// "10000" is the success marker; any other code sends the "info" field, read as
				// error text, to onFailure.
				if(js.getString("code").equals("10000")){
					// On success "info" is an array of objects; each adds one BaseMessage with id,
					// title and content, and an empty array yields an empty list.
					JSONArray jsa=js.getJSONArray("info");
					List<BaseMessage> messageList=new ArrayList<BaseMessage>();
					for(int i=0;i<jsa.size();i++){
						JSONObject jsm=jsa.getJSONObject(i);
						BaseMessage message=new BaseMessage();
						message.setId(jsm.getString("id"));
						message.setTitle(jsm.getString("title"));
						message.setContent(jsm.getString("content"));
						messageList.add(message);
					}
					listener.onSuccess(messageList);
				}else {
					listener.onFailure(js.getString("info"));
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// On a transport or HTTP error the raw response body, which may be empty, is
				// passed on as the failure text.
				listener.onFailure(responseString);
			}
		});
	}
	/**
	 * 获取活动消息
	 * @param uid
	 * @param listener
	 */
	public void getEventMessage(String uid, final GetBaseMessageListener listener){
		SignHttpUtil http=new SignHttpUtil();
		// Same parsing as getSystemMessage; only the endpoint differs.
		http.post3("Unotice/activityList", "uid", uid, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				JSONObject js=JSON.parseObject(responseString);
				if(js.getString("code").equals("10000")){
					JSONArray jsa=js.getJSONArray("info");
					List<BaseMessage> messageList=new ArrayList<BaseMessage>();
					for(int i=0;i<jsa.size();i++){
						JSONObject jsm=jsa.getJSONObject(i);
						BaseMessage message=new BaseMessage();
						message.setId(jsm.getString("id"));
						message.setTitle(jsm.getString("title"));
						message.setContent(jsm.getString("content"));
						messageList.add(message);
					}
					listener.onSuccess(messageList);
				}else {
					listener.onFailure(js.getString("info"));
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				listener.onFailure(responseString);
			}
		});
	}
	
	/**
	 * 发送消息
	 * @param uid
	 * @param to_uid
	 * @param content
	 * @param listener
	 */
	public void sendMessage(String uid, String to_uid, String content, final OperateListener listener){
		SignHttpUtil http=new SignHttpUtil();
		// post2 sends three key/value pairs here: content, to_uid and uid.
		http.post2("Umessage/addMessage", "content", content,"to_uid", to_uid,"uid",uid, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				JSONObject js=JSON.parseObject(responseString);
				if(js.getString("code").equals("10000")){
					// Success reports the server's "info" string rather than a list.
					listener.onSuccess(js.getString("info"));
				}else {
					listener.onFailure(js.getString("info"));
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				listener.onFailure(responseString);
			}
		});
	}
	
	/**
	 * 获取历史消息
	 * @param uid
	 * @param to_uid
	 * @param name
	 * @param fname
	 * @param photo
	 * @param listener
	 */
	public void getAllMessage(String uid,String to_uid,final String name,final String fname,final String photo,final GetMessageListener listener){
		SignHttpUtil http=new SignHttpUtil();
		http.post3("Umessage/messageList", "to_uid", to_uid,"uid",uid, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				JSONObject js=JSON.parseObject(responseString);
				if(js.getString("code").equals("10000")){
					JSONArray jsa=js.getJSONArray("info");
					List<Message> messageList=new ArrayList<Message>();
					for(int i=0;i<jsa.size();i++){
						JSONObject jsm=jsa.getJSONObject(i);
						Message message=new Message();
						// Ids are mapped crosswise: the reply's to_uid becomes the sender id and
						// its uid becomes the receiver id.
						message.setFromId(jsm.getString("to_uid"));
						message.setToId(jsm.getString("uid"));
						message.setTime(jsm.getString("send_time"));
						// The caller's name, fname and photo are applied to every message; only
						// the friend photo comes from each entry.
						message.setName(name);
						message.setFname(fname);
						message.setPhoto(photo);
						message.setFphoto(jsm.getString("friend_photo"));
						message.setContent(jsm.getString("content"));
						// The server type is inverted for local use: "0" becomes 1 and any other
						// number becomes 0, so "1" maps to 0; a non-numeric type makes parseInt
						// throw NumberFormatException.
						if(Integer.parseInt(jsm.getString("type"))==0){
							message.setType(1);
						}else {
							message.setType(0);
						}
						messageList.add(message);
						// Each message is stored through DBManager with the shared context before
						// the listener receives the list.
						DBManager.create(context).addChatMessage(message);
					}
					listener.onSuccess(messageList);
				}else {
					listener.onFailure(js.getString("info"));
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				listener.onFailure(responseString);
			}
		});
	}
	
	/**
	 * 获取最新消息
	 * @param uid
	 * @param to_uid
	 * @param name
	 * @param fname
	 * @param listener
	 */
	public void getMessage(String uid,String to_uid,final String name,final String fname,final GetMessageListener listener){
		SignHttpUtil http=new SignHttpUtil();
		// Same endpoint as getAllMessage, but only unread incoming entries are kept.
		http.post3("Umessage/messageList", "to_uid", to_uid,"uid",uid, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				JSONObject js=JSON.parseObject(responseString);
				if(js.getString("code").equals("10000")){
					JSONArray jsa=js.getJSONArray("info");
					List<Message> messageList=new ArrayList<Message>();
					for(int i=0;i<jsa.size();i++){
						JSONObject jsm=jsa.getJSONObject(i);
						// An entry is kept only when is_read is "0" and type is "1"; a read entry
						// or one with type "0" is skipped, so the list can be empty even on
						// success.
						if(jsm.getString("is_read").equals("0")&&jsm.getString("type").equals("1")){
							Message message=new Message();
							message.setFromId(jsm.getString("to_uid"));
							message.setToId(jsm.getString("uid"));
							message.setTime(jsm.getString("send_time"));
							message.setName(name);
							message.setFname(fname);
							message.setFphoto(jsm.getString("friend_photo"));
							message.setContent(jsm.getString("content"));
							// Server type "1" maps to local 0, matching the inversion in
							// getAllMessage; no own photo is set here.
							message.setType(0);
							messageList.add(message);
							DBManager.create(context).addChatMessage(message);
						}
						
					}
					listener.onSuccess(messageList);
				}else {
					listener.onFailure(js.getString("info"));
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				listener.onFailure(responseString);
			}
		});
	}
	
	/**
	 * 已读消息
	 * @param uid
	 * @param to_uid
	 * @param listener
	 */
	public void readMessage(String uid, String to_uid, final OperateListener listener){
		SignHttpUtil http=new SignHttpUtil();
		// Marks the conversation between uid and to_uid as read; success passes back the "info"
		// text.
		http.post3("Umessage/readMessage", "to_uid", to_uid,"uid",uid, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				JSONObject js=JSON.parseObject(responseString);
				if(js.getString("code").equals("10000")){
					listener.onSuccess(js.getString("info"));
				}else {
					listener.onFailure(js.getString("info"));
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				listener.onFailure(responseString);
			}
		});
	}
	
	/**
	 * 删除消息
	 * @param uid
	 * @param to_uid
	 * @param listener
	 */
	public void deleteMessage(String uid,String to_uid,final OperateListener listener){
		SignHttpUtil http=new SignHttpUtil();
		// Asks the server to delete the messages between uid and to_uid, reporting "info" the same
		// way as readMessage.
		http.post3("Umessage/delMessages", "to_uid", to_uid,"uid",uid, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				JSONObject js=JSON.parseObject(responseString);
				if(js.getString("code").equals("10000")){
					listener.onSuccess(js.getString("info"));
				}else {
					listener.onFailure(js.getString("info"));
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				listener.onFailure(responseString);
			}
		});
	}

}
