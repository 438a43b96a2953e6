/*
 * Shows the current user's profile and lets its rows be edited, updating a row only after the
 * server or a child screen reports the new value. onCreate reads the screen size, binds the views,
 * loads the profile for the stored user id and then wires the click handlers. All row clicks go to
 * the shared onClick switch. Nickname, email and sex changes go to UserManager.changeInfo. A new
 * avatar goes from the popup to the camera or gallery, then to a crop activity, then to
 * saveCropAvatar, with each step chained by request codes in onActivityResult.
 */
package com.daldarex.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldarex.R;
import com.daldarex.bean.UserInfo;
import com.daldarex.config.HlpConstants;
import com.daldarex.config.ImageLoadOptions;
import com.daldarex.inteface.ChangeListener;
import com.daldarex.inteface.GetUserListener;
import com.daldarex.inteface.UploadListener;
import com.daldarex.manager.UploadManager;
import com.daldarex.manager.UserManager;
import com.daldarex.utils.UserSharePreferenceUtil;
import com.daldarex.view.CircleImageView;
import com.daldarex.view.HlpDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class InfoModifyActivity extends BaseActivity implements OnClickListener{
	private ImageButton imgBtn_back;
	private CircleImageView iv_photo;
	private RelativeLayout layout_nick;
	private RelativeLayout layout_mobile;
	private RelativeLayout layout_email;
	private RelativeLayout layout_city;
	private RelativeLayout layout_school;
	private RelativeLayout layout_sex;
	private RelativeLayout layout_like;
	private RelativeLayout layout_intro;
	private RelativeLayout layout_all;
	private TextView tv_nick;
	private TextView tv_mobile;
	private TextView tv_email;
	private TextView tv_city;
	private TextView tv_school;
	private TextView tv_sex;
	private TextView tv_like;
	private TextView tv_intro;
	
	private CustomApplication mApplication;
	private UserSharePreferenceUtil mUserSharedUtil;
	
	private String uid;
	/**
	 * Built anew on every showPhotoPop call; onActivityResult dismisses it on gallery and crop
	 * results, so it is null-checked there in case no popup was ever shown.
	 */
	PopupWindow avatarPop;
	private Button btn_take_photo, btn_choose_photo, btn_cancel; // 照相，相册，取消
	/**
	 * Screen size read in onCreate; the width is the popup's initial width before showPhotoPop
	 * resets it.
	 */
	protected int mScreenHeight;
	protected int mScreenWidth;
	/**
	 * Absolute path the camera was told to write to. It is set when the camera starts, read back
	 * for request code 11 and cleared after a crop result that has data.
	 */
	public String filePath = "";
	String path;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_modify);
		mApplication = CustomApplication.getInstance();
		mUserSharedUtil = mApplication.getmUserSpUtil();
		
		// Measured before any click handler is set, so showPhotoPop always sees a real screen
		// width.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		mScreenWidth = metric.widthPixels;
		mScreenHeight = metric.heightPixels;
		
		findView();
		uid = UserManager.getInstance(InfoModifyActivity.this).getCurrentUserId();
		
		// With no logged-in id nothing is fetched and the rows keep their layout text, but the
		// click handlers are still wired below.
		if(uid!=null){
			UserManager.getInstance(InfoModifyActivity.this).getUserInfo(uid, new GetUserListener() {
				@Override
				public void onSuccess(UserInfo userInfo) {
					// A null or empty photo URL falls back to the bundled default head image.
					if(userInfo.getPhoto()!=null&&!userInfo.getPhoto().equals("")){
						ImageLoader.getInstance().displayImage(userInfo.getPhoto(), iv_photo, ImageLoadOptions.getOptions());
					}else{
						iv_photo.setImageResource(R.drawable.login_register_head);
					}
					tv_nick.setText(userInfo.getNickname());
					tv_mobile.setText(userInfo.getUsername());
					tv_email.setText(userInfo.getEmail());
					tv_city.setText(userInfo.getCity());
					tv_school.setText(userInfo.getSchool());
					tv_sex.setText(userInfo.getSex());
					tv_intro.setText(userInfo.getIntro());
				}
				
				@Override
				public void onFailure(String info) {
					ShowToast(info);
				}
			});
		}
		
		// Must follow findView, because it sets listeners on the views that findView looked up.
		init();
	}
	
	private void findView(){
		imgBtn_back = (ImageButton) findViewById(R.id.imgBtn_back);
		iv_photo = (CircleImageView) findViewById(R.id.iv_photo);
		layout_all = (RelativeLayout) findViewById(R.id.layout_all);
		layout_nick = (RelativeLayout) findViewById(R.id.layout_nick);
		layout_mobile = (RelativeLayout) findViewById(R.id.layout_mobile);
		layout_email = (RelativeLayout) findViewById(R.id.layout_email);
		layout_city = (RelativeLayout) findViewById(R.id.layout_city);
		layout_school = (RelativeLayout) findViewById(R.id.layout_school);
		layout_sex = (RelativeLayout) findViewById(R.id.layout_sex);
		layout_like = (RelativeLayout) findViewById(R.id.layout_like);
		layout_intro = (RelativeLayout) findViewById(R.id.layout_intro);
		
		tv_nick = (TextView) findViewById(R.id.tv_nick);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		tv_email = (TextView) findViewById(R.id.tv_email);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_school = (TextView) findViewById(R.id.tv_school);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_like = (TextView) findViewById(R.id.tv_like);
		tv_intro = (TextView) findViewById(R.id.tv_intro);
	}
	
	private void init(){
		iv_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPhotoPop();
			}
		});
		imgBtn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setListener();
	}
	
	private void setListener() {
		layout_nick.setOnClickListener(this);
		layout_mobile.setOnClickListener(this);
		layout_email.setOnClickListener(this);
		layout_city.setOnClickListener(this);
		layout_school.setOnClickListener(this);
		layout_sex.setOnClickListener(this);
		layout_like.setOnClickListener(this);
		layout_intro.setOnClickListener(this);
	}
	
	/**
	 * Inflates a fresh popup layout on every call and rebinds the three buttons to it, then shows
	 * it anchored to the bottom of layout_all.
	 */
	private void showPhotoPop(){
		View view = LayoutInflater.from(this)
				.inflate(R.layout.pop_photo_choose, null);
		btn_take_photo = (Button) view.findViewById(R.id.btn_take_photo);
		btn_choose_photo = (Button) view.findViewById(R.id.btn_choose_photo);
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		
		// 照相
		btn_take_photo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//保存路径   
                File dir=new File(HlpConstants.PhotoDir);   
                // mkdirs also creates any missing parent directories of the photo folder.
                if(!dir.exists()){   
                    dir.mkdirs();   
                }   
                //用当前时间给取得的图片命名   
                File file=new File(dir,new SimpleDateFormat("yyMMddHHmmss")
                				   .format(new Date()));
                filePath = file.getAbsolutePath();
                Uri imageUri = Uri.fromFile(file);
                Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);  
                // Request 11 is handled in onActivityResult, which sends this same file to the
                // crop step.
                startActivityForResult(intent, 11); 
			}
		});
		// 选取相册对话框
		btn_choose_photo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				// Request 2 returns the picked image URI, which onActivityResult passes to the
				// crop step.
				startActivityForResult(intent, 2); // 打开相册
			}
		});
		// 取消
		btn_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				avatarPop.dismiss();
			}
		});
		// The 600 height and screen width are replaced by MATCH_PARENT and WRAP_CONTENT below,
		// before the popup is shown.
		avatarPop = new PopupWindow(view, mScreenWidth, 600);
		avatarPop.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					avatarPop.dismiss();
					return true;
				}
				return false;
			}
		});
		avatarPop.setWidth(LayoutParams.MATCH_PARENT);
		avatarPop.setHeight(LayoutParams.WRAP_CONTENT);
		// A background drawable together with outside-touchable lets taps outside the popup reach
		// it; the interceptor above dismisses it on ACTION_OUTSIDE.
		avatarPop.setBackgroundDrawable(new BitmapDrawable());
		avatarPop.setTouchable(true);
		avatarPop.setFocusable(true);
		avatarPop.setOutsideTouchable(true);
		avatarPop.setAnimationStyle(R.style.Animations_GrowFromBottom);
		
		avatarPop.showAtLocation(layout_all, Gravity.BOTTOM, 0, 0); 
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 2:
			if (avatarPop != null) {
				avatarPop.dismiss();
			}
			// A cancelled gallery pick can return no intent, so it returns here before resultCode
			// is checked.
			if (data == null) {
				return;
			}
			if (resultCode == Activity.RESULT_OK) {
				// External storage must be mounted before the image is handed to the crop step.
				if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					ShowToast("SD卡不可用");
					return;
				}
				Uri uri = data.getData();
				// Asks for a 200 by 200 crop, and the result comes back under request code 3.
				startImageAction(uri, 200, 200, 3, true);
			} else {
				ShowToast("照片获取失败");
			}
			break;
		case 11:
			if (resultCode == Activity.RESULT_OK) {
				if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					ShowToast("SD卡不可用");
					return;
				}
				File file = new File(filePath);
				// The camera result is not read from the returned intent; the file saved in
				// filePath is cropped instead.
				startImageAction(Uri.fromFile(file), 200, 200, 3, true);
			}
			break;
		case 3:
			if (avatarPop != null) {
				avatarPop.dismiss();
			}
			if (data != null) {
				// filePath is cleared only when a crop result carries data, so the next camera
				// launch sets a new path.
				saveCropAvatar(data);
				filePath = "";
			}
			break;
		case 4:
			// The school, intro and city screens return only display text here, and no server call
			// is made.
			if (data != null) {
				tv_school.setText(data.getStringExtra("NEW_SCHOOL"));
			}
			break;
		case 40:
			if(data != null){
				tv_intro.setText(data.getStringExtra("NEW_INTRO"));
			}
			break;
		case 60:
			if(data != null){
				tv_city.setText(data.getStringExtra("NEW_CITY"));
			}
			break;
		}

	}
	/**
	 * Builds the crop request with a square 1:1 aspect ratio and the given output size.
	 * return-data asks for the bitmap in the "data" extra that saveCropAvatar reads. The extras
	 * are added in both branches, including the GET_CONTENT one.
	 */
	private void startImageAction(Uri uri, int outputX, int outputY,
			int requestCode, boolean isCrop) {
		Intent intent = null;
		if (isCrop) {
			intent = new Intent("com.android.camera.action.CROP");
		} else {
			intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		}
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("outputFormat", "JPEG");// 返回格式
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Reads the cropped bitmap, PNG-encodes and Base64-encodes it, and uploads it. The URL or id
	 * returned by the upload becomes the user's new photo through changePhoto. A final profile
	 * fetch copies the server's photo value into the user preferences.
	 */
	private void saveCropAvatar(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap bitmap = extras.getParcelable("data");
			if(bitmap != null){
				final ProgressDialog pd = new ProgressDialog(InfoModifyActivity.this);
				pd.setProgress(0);
				pd.setMessage("正在修改头像...");
				// PNG bytes match the "png" type passed to uploadPhoto.
				byte[] photoData = Bitmap2Bytes(bitmap);
				String photoBase64 = Base64.encodeToString(photoData, Base64.DEFAULT);
				UploadManager.getInstance(InfoModifyActivity.this);
				UploadManager.uploadPhoto("png", photoBase64, new UploadListener() {
					
					@Override
					public void onSuccess(String data) {
						// The upload result string is passed as the new photo value for this uid.
						UserManager.getInstance(InfoModifyActivity.this).changePhoto(uid, data, new ChangeListener() {
							
							@Override
							public void onSuccess(String info) {
								pd.dismiss();
								ShowToast("头像修改成功");
								
								// Fetches the profile again so the cached photo is the value the
								// server now holds, not the local bitmap.
								UserManager.getInstance(InfoModifyActivity.this).getUserInfo(uid, new GetUserListener() {
									
									@Override
									public void onSuccess(UserInfo userInfo) {
										mUserSharedUtil.setPhoto(userInfo.getPhoto());
									}
									
									@Override
									public void onFailure(String info) {
										
									}
								});
							}
							
							@Override
							public void onFailure(String info) {
								pd.dismiss();
								ShowToast("头像修改失败");
							}
						});
					}
					
					@Override
					public void onFailure(String info) {
						pd.dismiss();
						ShowToast("头像修改失败");
					}
					
					@Override
					public void onStart() {
						// The progress dialog is shown only when the upload reports onStart, and
						// it is dismissed on every later callback.
						pd.show();
					}
					
					@Override
					public void onFinish() {
						pd.dismiss();
					}
				});
				// The preview is set at once, before the upload callbacks run, and it is not
				// reverted on failure.
				iv_photo.setImageBitmap(bitmap);
				String filename = new SimpleDateFormat("yyMMddHHmmss")
								.format(new Date()) + ".png";
				path = HlpConstants.PhotoDir + filename;
			}
		}
	}
	
	/**
	 * Bitmap.compress ignores the quality value for lossless PNG, so the 100 has no effect here.
	 */
	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_nick:
			final HlpDialog dialog = new HlpDialog(InfoModifyActivity.this);
			TextView textView = (TextView) dialog.getTitle();
			final EditText editText = (EditText) dialog.getEditText();
			textView.setText("编辑昵称");
			editText.setText(tv_nick.getText());
			dialog.setOnPositiveListener(new OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					final String content = editText.getText().toString();
					// Empty input and input equal to the current row text end here without a
					// server call.
					if(content.equals("") || content.equals(tv_nick.getText())){
						return;
					}else{
						UserManager.getInstance(InfoModifyActivity.this).changeInfo(uid, "nickname", content, new ChangeListener() {
							@Override
							public void onSuccess(String info) {
								tv_nick.setText(content);
								ShowToast(info);
								// Only the nickname is also cached in the user preferences; the
								// email branch below updates just the row.
								mUserSharedUtil.setNickname(content);
							}
							
							@Override
							public void onFailure(String info) {
								ShowToast(info);
							}
						});
					}						
				}
			});
			dialog.setOnNegativeListener(new OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
			break;
		case R.id.layout_mobile:
			// Started without a result code, so this row is not updated on return.
			startActivity(new Intent().setClass(InfoModifyActivity.this, ChangeMobileActivity.class));
			break;
		case R.id.layout_email:
			final HlpDialog emailDialog = new HlpDialog(InfoModifyActivity.this);
			TextView emailTitle = (TextView) emailDialog.getTitle();
			final EditText emailEdit = (EditText) emailDialog.getEditText();
			emailTitle.setText("编辑邮箱");
			emailEdit.setText(tv_email.getText());
			emailDialog.setOnPositiveListener(new OnClickListener() {
				public void onClick(View v) {
					emailDialog.dismiss();
					final String content = emailEdit.getText().toString();
					if(content.equals("") || content.equals(tv_email.getText())){
						return;
					}else{
						UserManager.getInstance(InfoModifyActivity.this).changeInfo(uid, "email", content, new ChangeListener() {
							@Override
							public void onSuccess(String info) {
								tv_email.setText(content);
								ShowToast(info);
							}
							
							@Override
							public void onFailure(String info) {
								ShowToast(info);
							}
						});
					}						
				}
			});
			emailDialog.setOnNegativeListener(new OnClickListener() {
				public void onClick(View v) {
					emailDialog.dismiss();
				}
			});
			emailDialog.show();
			break;
		case R.id.layout_city:
			Intent cityIntent = new Intent();
			cityIntent.setClass(InfoModifyActivity.this, CityChooseActivity.class);
			// Request 60 comes back in onActivityResult as the NEW_CITY extra.
			startActivityForResult(cityIntent, 60);
			break;
		case R.id.layout_school:
			startActivityForResult(
					new Intent()
							.setClass(activity, ChooseSchoolActivity.class), 4);
			break;
		case R.id.layout_sex:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final String[] sex = {"男","女"};
			builder.setItems(sex, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, final int which) {
					// The first item maps to "1" and the second to "2"; "0" is kept only if
					// neither string matches. For example, tapping which = 1 sends "2".
					String newinfo = "0";
					if(sex[which].equals("男")){
						newinfo = "1";
					}
					if(sex[which].equals("女")){
						newinfo = "2";
					}
					UserManager.getInstance(InfoModifyActivity.this).changeInfo(uid, "sex", newinfo, new ChangeListener() {
						
						@Override
						public void onSuccess(String info) {
							// which is final so this later callback can label the row with the
							// chosen item.
							tv_sex.setText(sex[which]);
							ShowToast(info);
						}
						
						@Override
						public void onFailure(String info) {
							ShowToast(info);
						}
					});
				}
			});
			builder.show();
			break;
		case R.id.layout_intro:
			Intent introIntent = new Intent();
			// The current intro is passed as INTRO, and the edited text returns under request 40
			// as NEW_INTRO.
			introIntent.putExtra("INTRO", tv_intro.getText());
			introIntent.setClass(InfoModifyActivity.this, ModifyContentActivity.class);
			startAnimActivityForResult(introIntent, 40);
			break;
		}
	}

}
