/*
 * Entry screen that offers account login, registration, third-party login from a bottom popup, or
 * entering the home screen without logging in. For account login, a dialog collects the inputs and
 * validates them, then UserManager logs in. The uid, mobile and password are saved to user
 * preferences, and the profile photo and nickname are fetched before the screen leaves.
 * Third-party login first authorizes with the social SDK, then sends the platform uid and a
 * numeric login_type code to UserManager.thirdLogin, followed by the same profile fetch. SSO
 * results that arrive in onActivityResult are handed to the SDK handler, which is how the
 * authorization callbacks get their data.
 */
package com.daldarex.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldarex.R;
import com.daldarex.bean.UserInfo;
import com.daldarex.inteface.GetUserListener;
import com.daldarex.inteface.LoginListener;
import com.daldarex.inteface.OperateListener;
import com.daldarex.manager.UserManager;
import com.daldarex.utils.SharePreferenceUtil;
import com.daldarex.utils.UserSharePreferenceUtil;
import com.daldarex.view.LoginDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.Map;

/**
 * 主Activity 用户选择登录、注册、第三方登录或直接进入HomeActivity
 */
public class MainActivity extends BaseActivity {

	/**
	 * Read from the DIRECT_FINISH intent extra. When it is non-null, a successful account login
	 * only closes this screen instead of opening HomeActivity.
	 */
	private static String directFinish;
	private CustomApplication mApplication;
	private UserSharePreferenceUtil mUserSharedUtil;
	private SharePreferenceUtil mSharedUtil;
	private Context mContext;
	private Button btn_login;
	private Button btn_register;
	private TextView tv_third_login;
	private TextView tv_go;
	private PopupWindow pop = null;
	/**
	 * Assigned in onCreate, so it refers to the most recently created MainActivity.
	 */
	public static MainActivity instance;
	/**
	 * Social SDK service used for OAuth verification, deauthorization and platform info, and for
	 * looking up SSO handlers in onActivityResult.
	 */
	private UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	private LinearLayout ll_popup;
	private View parentView;
	/**
	 * Platform code sent with thirdLogin. The popup click handler sets it just before calling
	 * login(): "1" QQ, "2" Sina, "3" Renren, "4" Douban.
	 */
	private String login_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		instance = this;
		mContext = this;
		mApplication = CustomApplication.getInstance();
		mSharedUtil = mApplication.getSpUtil();
		mUserSharedUtil = mApplication.getmUserSpUtil();
		// Read during onCreate so the login callbacks can later choose between finishing and
		// opening HomeActivity.
		directFinish = getIntent().getStringExtra("DIRECT_FINISH");
		// 添加QQ、QZone平台
		addQZoneQQPlatform();

		// Views must be bound before init attaches listeners to them.
		findView();
		init();
	}

	private void findView() {
		parentView = getWindow().getDecorView();
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_register = (Button) findViewById(R.id.btn_register);
		tv_third_login = (TextView) findViewById(R.id.tv_third_login);
		tv_go = (TextView) findViewById(R.id.tv_go);
	}

	private void initOauth() {
		isLogin();
	}

	/**
	 * 判断是否登录
	 * 
	 * @return
	 */
	private boolean isLogin() {
		// A stored uid means an earlier successful login saved credentials, so the saved mobile
		// and password are replayed.
		String uid = mUserSharedUtil.getUid();
		// uid=null，没有登陆过
		if (uid == null) {
			return false;
		}
		// 已经登陆过，用之前的账号密码去登陆
		else {
			String mobile = mUserSharedUtil.getMobile();
			String password = mUserSharedUtil.getPassword();
			UserManager.getInstance(mContext).login(mobile, password,
					new LoginListener() {
						@Override
						public void onSuccess(String uid) {
							// Starting HomeActivity with CLEAR_TOP and then finishing keeps this
							// screen off the back stack.
							startActivity(new Intent().setClass(
									MainActivity.this, HomeActivity.class)
									.setFlags(
											Intent.FLAG_ACTIVITY_CLEAR_TOP));
							finish();
						}

						@Override
						public void onFailure(String info) {
						}

						@Override
						public void onLoginFailure(String info) {
						}
					});

		}
		// Returns true as soon as the login request is issued, before its result is known.
		return true;
	}

	/**
	 * 初始化
	 */
	private void init() {

		btn_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showLogin();
			}
		});

		btn_register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent().setClass(MainActivity.this,
						RegisterActivity.class));
			}
		});

		tv_third_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup content plays its own slide-in animation on top of the window's style
				// animation. pop and ll_popup exist by now because init calls initPop before any
				// click can arrive.
				ll_popup.startAnimation(AnimationUtils.loadAnimation(
						MainActivity.this, R.anim.activity_translate_in));
				pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
			}
		});

		tv_go.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Enters HomeActivity without any login and closes this screen.
				startActivity(new Intent().setClass(MainActivity.this,
						HomeActivity.class));
				finish();
			}
		});

		// Builds the third-party popup that the tv_third_login listener shows.
		initPop();
	}

	/**
	 * 用户登录
	 */

	private void showLogin() {

		// LoginDialog exposes its edit fields so the click handler can read them.
		final LoginDialog loginDialog = new LoginDialog(MainActivity.this);
		final EditText edt_userName = (EditText) loginDialog.getEditUserName();
		final EditText edt_password = (EditText) loginDialog.getEditPassword();

		loginDialog.setOnLoginListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The trimmed values drive validation and are what gets saved to preferences.
				final String username = edt_userName.getText().toString().trim();
				final String password = edt_password.getText().toString().trim();
				if (validate(username, password)) {
					// Each callback path below dismisses this dialog before showing its toast.
					final ProgressDialog pd = new ProgressDialog(
							MainActivity.this);
					pd.setProgress(0);
					pd.setMessage("正在登陆...");
					pd.show();
					UserManager.getInstance(MainActivity.this).login(
							edt_userName.getText().toString(),
							edt_password.getText().toString(),
							new LoginListener() {

								@Override
								public void onSuccess(String uid) {
									// Credentials are stored before the profile fetch, so isLogin
									// can replay them on a later launch even if the profile
									// request fails.
									mUserSharedUtil.setUid(uid);
									mUserSharedUtil.setMobile(username);
									mUserSharedUtil.setPassword(password);
									UserManager.getInstance(mContext)
											.getUserInfo(uid,
													new GetUserListener() {
														@Override
														public void onSuccess(
																UserInfo userInfo) {
															mUserSharedUtil
																	.setPhoto(userInfo
																			.getPhoto());
															mUserSharedUtil
																	.setNickname(userInfo
																			.getNickname());
															pd.dismiss();
															ShowToast("登录成功");
															// Without DIRECT_FINISH the app goes to
															// HomeActivity. With it, the screen just closes and
															// returns to whatever opened it.
															if (directFinish == null) {
																startActivity(new Intent()
																		.setClass(
																				MainActivity.this,
																				HomeActivity.class)
																		.setFlags(
																				Intent.FLAG_ACTIVITY_CLEAR_TOP));
																finish();
															} else {
																finish();
															}
														}

														@Override
														public void onFailure(
																String info) {
															pd.dismiss();
															ShowToast(info);
														}
													});

								}

								@Override
								public void onFailure(String info) {
									pd.dismiss();
									ShowToast(info);
								}

								@Override
								public void onLoginFailure(String info) {
									pd.dismiss();
									ShowToast(info);
								}

							});

				}

			}
		});

		loginDialog.setOnForgetListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent().setClass(activity,
						FindPasswordActivity.class));

			}
		});
		loginDialog.show();

	}

	/**
	 * 用户输入合法性的判断
	 */
	private boolean validate(String uname, String pword) {

		// Checks the user name first, so if both fields are empty only the account-required toast
		// appears. Any failing check shows its toast and returns false.
		boolean valid = false;

		if (uname.equals("")) {
			Toast.makeText(activity, "用户账户是必填项", Toast.LENGTH_SHORT).show();
		} else if (pword.equals("")) {
			Toast.makeText(activity, "用户口令是必填项", Toast.LENGTH_SHORT).show();
		} else {
			valid = true;
		}

		return valid;

	}

	/**
	 * 初始化第三方登录弹出菜单
	 */
	private void initPop() {
		// Builds the popup once. Each tap on tv_third_login reshows the same instance.
		pop = new PopupWindow(this);

		View view = getLayoutInflater().inflate(R.layout.pop_third_login, null);

		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

		RelativeLayout weibo_layout = (RelativeLayout) view
				.findViewById(R.id.weibo_layout);
		RelativeLayout qq_layout = (RelativeLayout) view
				.findViewById(R.id.qq_layout);
		RelativeLayout renren_layout = (RelativeLayout) view
				.findViewById(R.id.renren_layout);
		RelativeLayout douban_layout = (RelativeLayout) view
				.findViewById(R.id.douban_layout);

		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		// A non-null background together with outside-touchable and focusable lets outside touches
		// and the back key dismiss the popup.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setTouchable(true);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
		RelativeLayout layout_cancel = (RelativeLayout) view
				.findViewById(R.id.layout_cancel);
		layout_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				// Clears the slide-in animation so it can start again on the next show.
				ll_popup.clearAnimation();
			}
		});

		weibo_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// login_type must be set before login(), because the auth callback reads this
				// field when it calls thirdLogin.
				login_type = "2";
				login(SHARE_MEDIA.SINA);
			}
		});

		qq_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				login_type = "1";
				login(SHARE_MEDIA.QQ);
			}
		});

		renren_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				login_type = "3";
				login(SHARE_MEDIA.RENREN);
			}
		});

		douban_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				login_type = "4";
				login(SHARE_MEDIA.DOUBAN);
			}
		});
		// Window animation applied whenever the popup is shown.
		pop.setAnimationStyle(R.style.Animations_GrowFromBottom);
	}

	/**
	 * 解除平台授权
	 */
	private void logout(final SHARE_MEDIA platform) {
		// Revokes the SDK's stored authorization for the platform. Status 200 counts as success.
		// Any other status is shown in brackets, e.g. 500 gives a failure toast ending in "[500]".
		mController.deleteOauth(MainActivity.this, platform,
				new SocializeListeners.SocializeClientListener() {
					@Override
					public void onStart() {

					}

					@Override
					public void onComplete(int status, SocializeEntity entity) {
						String showText = "解除" + platform.toString() + "平台授权成功";
						if (status != 200) {
							showText = "解除" + platform.toString() + "平台授权失败["
									+ status + "]";
						}
						Toast.makeText(MainActivity.this, showText,
								Toast.LENGTH_SHORT).show();

					}
				});
	}

	/**
	 * 第三方平台授权后登录
	 */

	private void login(final SHARE_MEDIA platform) {
		// Starts OAuth for the platform. Results come back through onActivityResult into the
		// registered SSO handler and then into this listener.
		mController.doOauthVerify(MainActivity.this, platform,
				new SocializeListeners.UMAuthListener() {

					@Override
					public void onCancel(SHARE_MEDIA platform) {

					}

					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {
						// 获取uid
						Toast.makeText(MainActivity.this, "完成授权，开始登录",
								Toast.LENGTH_SHORT).show();
						// The uid from the authorization bundle identifies the third-party
						// account. A missing or empty uid is reported as an authorization failure.
						String uid = value.getString("uid");
						if (!TextUtils.isEmpty(uid)) {
							// uid不为空，用第三方uid登录
							UserManager.getInstance(MainActivity.this)
									.thirdLogin(uid, login_type,
											new OperateListener() {

												@Override
												public void onSuccess(
														String info) {
													// thirdLogin reports the app's own uid as its
													// success info. That uid is stored and used to fetch
													// the profile.
													mUserSharedUtil
															.setUid(info);
													UserManager
															.getInstance(
																	mContext)
															.getUserInfo(
																	info,
																	new GetUserListener() {

																		@Override
																		public void onSuccess(
																				UserInfo userInfo) {
																			mUserSharedUtil
																					.setPhoto(userInfo
																							.getPhoto());
																			mUserSharedUtil
																					.setNickname(userInfo
																							.getNickname());
																			Toast.makeText(
																					mContext,
																					"登录成功",
																					Toast.LENGTH_SHORT)
																					.show();
																			// Unlike account login, this path does not check
																			// directFinish and opens HomeActivity.
																			startActivity(new Intent()
																					.setClass(
																							activity,
																							HomeActivity.class));
																			finish();

																		}

																		@Override
																		public void onFailure(
																				String info) {
																			ShowToast("登录失败");
																		}
																	});
												}

												@Override
												public void onFailure(
														String info) {
													ShowToast("登录失败");
												}
											});
						} else {
							Toast.makeText(MainActivity.this, "授权失败...",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onError(SocializeException e,
							SHARE_MEDIA platform) {

					}

					@Override
					public void onStart(SHARE_MEDIA platform) {
						Toast.makeText(MainActivity.this, "开始获取授权信息",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 获取用户的授权信息
	 * 
	 * @param platform
	 */
	private void getUserInfo(SHARE_MEDIA platform) {
		// Fetches platform profile data and shows it only as a toast and a verbose log entry.
		mController.getPlatformInfo(MainActivity.this, platform,
				new SocializeListeners.UMDataListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(int status, Map<String, Object> info) {
						if (info != null) {
							Toast.makeText(MainActivity.this, info.toString(),
									Toast.LENGTH_SHORT).show();
							Log.v("INFO", info.toString());
						}
					}
				});
	}

	/**
	 * Registers the QQ and QZone SSO handlers with the SDK, using one app id/key pair. This must
	 * happen before a QQ login is started, which is why onCreate calls it.
	 */
	private void addQZoneQQPlatform() {
		// 添加QQ支持
		String appId = "YOUR_QQ_APP_ID";
		String appKey = "YOUR_QQ_APP_KEY";
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, appId, appKey);
		// 设置分享目标url
		qqSsoHandler.setTargetUrl("http://www.umeng.com");
		qqSsoHandler.addToSocialSDK();

		// 添加QQ空间支持
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, appId,
				appKey);
		qZoneSsoHandler.addToSocialSDK();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SSO authorization returns its result here. The handler registered for this request code
		// completes the auth flow. Request codes with no handler are ignored.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back exits the whole app through CustomApplication and consumes the key, so this screen
		// never simply closes on back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CustomApplication.getInstance().exit();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
