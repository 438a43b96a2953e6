/*
 * Lets a user reopen a saved event draft, edit it, and then either submit it to the server or
 * write it back to local draft storage. init fills the form from a PublishEvent extra and two tag
 * extras. onClick sends each row to a picker, a popup or a child screen, and onActivityResult
 * writes each returned value back into the views or fields. A poster goes from camera or gallery
 * to the crop screen to saveCropPoster, which uploads a Base64 PNG and keeps the returned name in
 * pic_url. publish and the save-drafts button both copy the views into the String fields and join
 * the ticket ids into one pipe-separated string; a successful publish deletes the draft through
 * DBManager and closes the screen.
 */
package com.daldarex.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.daldarex.R;
import com.daldarex.adapter.TicketAdapter;
import com.daldarex.bean.PublishEvent;
import com.daldarex.bean.Tag;
import com.daldarex.bean.Ticket;
import com.daldarex.config.HlpConstants;
import com.daldarex.config.ImageLoadOptions;
import com.daldarex.inteface.OperateListener;
import com.daldarex.inteface.UploadListener;
import com.daldarex.manager.DBManager;
import com.daldarex.manager.EventManager;
import com.daldarex.manager.UploadManager;
import com.daldarex.manager.UserManager;
import com.daldarex.view.ListViewForScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/*
 * 草稿中发布活动
 */
public class EventPublishFromDraftsActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes for startActivityForResult; each must differ from the others so
	 * onActivityResult can tell which camera, gallery, crop or editor step has returned.
	 */
	private final static int CHOOSE_POSTER_FROM_CAMERA = 1;
	private final static int CHOOSE_POSTER_FROM_PHOTO = 2;
	private final static int POSTER_CUT = 3;
	private final static int EVENT_EDIT = 10;
	private final static int EVENT_AREA_EDIT = 20;
	private final static int EVENT_DESC_EDIT = 30;
	private final static int EVENT_TICKET_EDIT = 40;

	protected int mScreenHeight;
	protected int mScreenWidth;

	private String title;
	/**
	 * Sent as allow_sign: the verify dialog sets "1" for 需审核 and "0" for 不需审核, so the default
	 * matches 不需审核.
	 */
	private String verify_num = "0";
	private String area;
	private String end_date;
	private String start_date;
	private String endtime;
	private String starttime;
	private String num;
	private String desc = " ";
	private String allow_sign;
	/**
	 * Detail content from the editor screen or the draft; an empty value means it is not set, and
	 * publish reports that with its own toast rather than through validate.
	 */
	private String content = "";
	/**
	 * Server name of the uploaded poster; it stays empty until an upload succeeds or a draft
	 * supplies one, and validate rejects an empty value.
	 */
	private String pic_url = "";
	private String tickets;
	private String uid;
	private String tag;
	private String pid;
	
	PopupWindow photoPop;
	PopupWindow saveDraftsPop;

	private TextView tv_edit_content;
	private TextView tv_starttime;
	private TextView tv_endtime;
	private TextView tv_area;
	private TextView tv_desc;
	private TextView tv_tag;
	private TextView tv_verify;
	private ImageView iv_poster;
	private Button btn_take_photo;
	private Button btn_choose_photo;
	private Button btn_cancel;
	private Button btn_save_drafts;
	private Button btn_not_save_drafts;
	private Button btn_save_cancel;
	private EditText edt_event_name;
	private EditText edt_num;
	private ListViewForScrollView lv_ticket;

	String path;
	String tag_ids;
	String tags;

	List<Tag> tagList = new ArrayList<Tag>();

	/**
	 * Absolute path the camera writes to; it is set when take-photo is tapped, read when the
	 * camera returns, and cleared after cropping.
	 */
	public String filePath = "";

	private List<Ticket> ticketList = new ArrayList<Ticket>();
	private TicketAdapter ticketAdapter;
	// 正在编辑的票种位置，-1为新增票种
	private int edit_position = -1;
	PublishEvent publishEvent;
	
	/**
	 * Built on each start or end row click, before the date dialog shows, because the date
	 * listeners open these right after they store the date.
	 */
	TimePickerDialog startTimeDialog;
	TimePickerDialog endTimeDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_publish);
		uid = UserManager.getInstance(this).getCurrentUserId();
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		mScreenWidth = metric.widthPixels;
		// The screen width is used as the first width of both bottom popups.
		mScreenHeight = metric.heightPixels; 
		findView();
		init();
	}

	/**
	 * Copies the form into the String fields and builds the ticket id string, then checks that the
	 * form is complete; the server call runs only after the user taps 确定 in the confirm dialog.
	 */
	private void publish() {
		title = edt_event_name.getText().toString();
		desc = tv_desc.getText().toString();
		area = tv_area.getText().toString();
		starttime = tv_starttime.getText().toString();
		endtime = tv_endtime.getText().toString();
		num = edt_num.getText().toString();
		allow_sign = verify_num;
		List<String> tidList = new ArrayList<String>();
		{
			for (int i = 0; i < ticketList.size(); i++) {
				Ticket ticket = ticketList.get(i);
				tidList.add(ticket.getTid());
			}
			// Worked example: ids a and b give "[a, b]", then "[a| b]", then "a| b" after strCut;
			// an empty ticket list gives "", so validate fails.
			tickets = strCut(tidList.toString().replace(",", "|"));
		}
		if (validate()) {
			// content is checked only after validate passes, so a form that is complete except for
			// its details gets this specific toast.
			if (content.equals("")) {
				ShowToast("请设置活动详情");
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("点击“确定”后，内容将提交审核，无法修改，是否继续？");
				builder.setTitle("提示");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						EventManager.getInstance(EventPublishFromDraftsActivity.this).publishEvent(uid, title, pic_url, desc, area,
								starttime, endtime, num, content, tag, tickets, allow_sign, new OperateListener() {
									@Override
									public void onSuccess(String info) {
										// showSuccess reads tickets and pid to remove the draft,
										// so it has to run before finish.
										showSuccess();
										finish();
									}

									@Override
									public void onFailure(String info) {
										ShowToast(info);
									}
								});
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		} else {
			ShowToast("活动内容不完整");
		}
	}

	/**
	 * True only when every required field is non-empty; desc and content are not checked here.
	 */
	private boolean validate() {
		if (title.equals("") || pic_url.equals("") || area.equals("") || starttime.equals("") || endtime.equals("") || num.equals("") || tag.equals("") || tickets.equals("")
				|| allow_sign.equals("")) {
			return false;
		}
		return true;
	}

	private void findView() {
		tv_edit_content = (TextView) findViewById(R.id.tv_edit_content);
		tv_starttime = (TextView) findViewById(R.id.tv_starttime);
		tv_endtime = (TextView) findViewById(R.id.tv_endtime);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		tv_tag = (TextView) findViewById(R.id.tv_tag);
		tv_verify = (TextView) findViewById(R.id.tv_verify);
		iv_poster = (ImageView) findViewById(R.id.iv_poster);
		lv_ticket = (ListViewForScrollView) findViewById(R.id.ticket_list);
		edt_event_name = (EditText) findViewById(R.id.edt_event_name);
		edt_num = (EditText) findViewById(R.id.edt_num);
	}

	/**
	 * Listeners are attached first, then the draft values fill the views; the tags always come
	 * from separate intent extras.
	 */
	private void init() {
		setListener();
		tag_ids = getIntent().getStringExtra("TAG_IDS_LIST");
		tags = getIntent().getStringExtra("TAG_LIST");
		publishEvent = (PublishEvent) getIntent().getSerializableExtra("PUBLISH_EVENT");
		if (publishEvent != null) {
			pid = publishEvent.getId();
			edt_event_name.setText(publishEvent.getTitle());
			tv_starttime.setText(publishEvent.getStartTime());
			tv_endtime.setText(publishEvent.getEndTime());
			tv_area.setText(publishEvent.getArea());
			edt_num.setText(publishEvent.getNum());
			tv_desc.setText(publishEvent.getDesc());
			// Restoring pic_url lets a draft that already has a poster pass validate without
			// another upload.
			content = publishEvent.getContentUrl();
			pic_url = publishEvent.getPictureUrl();
			if(publishEvent.getPictureUrl()!=null&&!publishEvent.getPictureUrl().equals("")){
				// The poster URL is the server_url string resource, then "Uploads/", then the
				// stored picture name.
				ImageLoader.getInstance().displayImage(getString(R.string.server_url) + "Uploads/" + publishEvent.getPictureUrl(), iv_poster, ImageLoadOptions.getOptions());
			}
			// The adapter shares this list object, so adds and removes made in onActivityResult
			// show up after notifyDataSetChanged.
			ticketList = publishEvent.getTickets();
			ticketAdapter = new TicketAdapter(this, ticketList);
			lv_ticket.setAdapter(ticketAdapter);
			lv_ticket.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Ticket ticket = (Ticket) ticketAdapter.getItem(position);
					// Kept so that the ticket returned from the editor replaces this entry instead
					// of being added as a new one.
					edit_position = position;
					
					Intent intent = new Intent();
					intent.putExtra("TICKET", ticket);
					intent.setClass(activity, EditEventTicketActivity.class);
					startActivityForResult(intent, EVENT_TICKET_EDIT);
				}
			});
		}
		// The extras are bracketed comma lists; for example "[3, 5]" becomes "[3| 5]" and then "3|
		// 5", both for the label and for the tag ids.
		tv_tag.setText(strCut(tags.replace(",", "|")));
		tag = strCut(tag_ids.replace(",", "|"));
	}

	/**
	 * Drops the first and the last character, such as the brackets from List.toString; value needs
	 * at least two characters, and "[]" gives "".
	 */
	private String strCut(String value) {
		return value.substring(1, value.length() - 1);
	}

	private void setListener() {
		findViewById(R.id.imgBtn_back).setOnClickListener(this);
		findViewById(R.id.imgBtn_publish).setOnClickListener(this);
		findViewById(R.id.iv_poster).setOnClickListener(this);
		findViewById(R.id.starttime_layout).setOnClickListener(this);
		findViewById(R.id.endtime_layout).setOnClickListener(this);
		findViewById(R.id.area_layout).setOnClickListener(this);
		findViewById(R.id.desc_layout).setOnClickListener(this);
		findViewById(R.id.event_edit_layout).setOnClickListener(this);
		findViewById(R.id.add_ticket_layout).setOnClickListener(this);
		findViewById(R.id.verify_layout).setOnClickListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// The camera wrote the full image to filePath through EXTRA_OUTPUT, so that file, not the
		// result intent, goes to the cropper.
		case CHOOSE_POSTER_FROM_CAMERA:
			if (resultCode == RESULT_OK) {
				if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					ShowToast("SD卡不可用");
					return;
				}
				File file = new File(filePath);
				// A 200 by 300 output matches the 2:3 aspect ratio that startImageAction requests.
				startImageAction(Uri.fromFile(file), 200, 300, POSTER_CUT, true);
			}
			break;
		case CHOOSE_POSTER_FROM_PHOTO:
			if (photoPop != null)
				photoPop.dismiss();
			// A cancelled pick can return null data, which is skipped with no message; a non-OK
			// result that carries data shows the failure toast.
			if (data != null) {
				if (resultCode == RESULT_OK) {
					if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						ShowToast("SD卡不可用");
						return;
					}
					Uri uri = data.getData();
					startImageAction(uri, 200, 300, POSTER_CUT, true);
				} else {
					ShowToast("照片获取失败");
					return;
				}
			}
			break;
		case POSTER_CUT:
			if (photoPop != null)
				photoPop.dismiss();
			if (data != null) {
				// The crop result carries the bitmap itself because startImageAction sets
				// return-data.
				saveCropPoster(data);
				filePath = "";
			}
			break;
		case EVENT_EDIT:
			if (data != null) {
				// Stores the editor's HTML with its first and last characters dropped, then marks
				// the row as set.
				content = strCut(data.getStringExtra("HTML"));
				tv_edit_content.setText("活动详情已设置");
			}
			break;
		case EVENT_AREA_EDIT:
			if (data != null) {
				tv_area.setText(data.getStringExtra("AREA"));
			}
			break;
		case EVENT_DESC_EDIT:
			if (data != null) {
				tv_desc.setText(data.getStringExtra("DESC"));
			}
			break;
		case EVENT_TICKET_EDIT:
			if (data != null) {
				Ticket ticket = (Ticket) data.getSerializableExtra("TICKET");
				// An edit removes the old entry and appends the new one, so an edited ticket moves
				// to the end of the list.
				if (edit_position != -1) {
					ticketList.remove(edit_position);
				}
				ticketList.add(ticket);
				ticketAdapter.notifyDataSetChanged();
			}
			// Reset even when data is null, as after a cancel, so the next added ticket is not
			// treated as an edit.
			edit_position = -1;
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Back opens the save-drafts popup and publish runs publish; the edit rows open child
		// screens whose results come back under the matching request codes.
		switch (v.getId()) {
		case R.id.imgBtn_back:
			showSaveDrafts();
			break;
		case R.id.starttime_layout:
			// Both pickers open at the current date and time; the time dialog is built before the
			// date dialog shows because StartDateListener opens it.
			Calendar calendar = Calendar.getInstance(Locale.CHINA);
			Date date = new Date();
			calendar.setTime(date);
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DATE);

			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minutes = calendar.get(Calendar.MINUTE);

			DatePickerDialog dlg = new DatePickerDialog(this, StartDateListener, year, month, day);
			startTimeDialog = new TimePickerDialog(this, new StarttimeListener(), hour, minutes, true);
			dlg.show();
			break;
		case R.id.endtime_layout:
			Calendar calendar1 = Calendar.getInstance(Locale.CHINA);
			Date date1 = new Date();
			calendar1.setTime(date1);

			int year1 = calendar1.get(Calendar.YEAR);
			int month1 = calendar1.get(Calendar.MONTH);
			int day1 = calendar1.get(Calendar.DATE);

			int hour1 = calendar1.get(Calendar.HOUR_OF_DAY);
			int minutes1 = calendar1.get(Calendar.MINUTE);
			DatePickerDialog dlg1 = new DatePickerDialog(this, EndDateListener, year1, month1, day1);
			endTimeDialog = new TimePickerDialog(this, new EndtimeListener(), hour1, minutes1, true);
			dlg1.show();
			break;
		case R.id.iv_poster:
			showPhotoPop();
			break;
		case R.id.imgBtn_publish:
			publish();
			break;
		case R.id.area_layout:
			edt_num.requestFocus();
			Intent areaIntent = new Intent();
			areaIntent.putExtra("AREA", tv_area.getText());
			areaIntent.setClass(activity, EditEventAreaActivity.class);
			startAnimActivityForResult(areaIntent, EVENT_AREA_EDIT);
			break;
		case R.id.desc_layout:
			edt_num.clearFocus();
			Intent descIntent = new Intent();
			descIntent.putExtra("DESC", tv_desc.getText());
			descIntent.setClass(activity, EditEventDescActivity.class);
			startAnimActivityForResult(descIntent, EVENT_DESC_EDIT);
			break;
		case R.id.event_edit_layout:
			edt_num.clearFocus();
			Intent contentIntent = new Intent();
			contentIntent.setClass(activity, EventEditNewActivity.class);
			startAnimActivityForResult(contentIntent, EVENT_EDIT);
			break;
		case R.id.add_ticket_layout:
			edt_num.clearFocus();
			// Start time, end time and headcount must be set first, because the ticket editor
			// receives NUM and END_TIME.
			if (tv_starttime.getText().toString().equals(""))
				ShowToast("请先设置活动开始时间");
			else if (tv_endtime.getText().toString().equals(""))
				ShowToast("请先设置活动结束时间");
			else if (edt_num.getText().toString().equals(""))
				ShowToast("请先设置人数限制");
			else {
				Intent ticketIntent = new Intent();
				ticketIntent.putExtra("NUM", edt_num.getText().toString());
				ticketIntent.putExtra("END_TIME", tv_endtime.getText().toString());
				ticketIntent.setClass(this, EditEventTicketActivity.class);
				startAnimActivityForResult(ticketIntent, EVENT_TICKET_EDIT);
			}
			break;
		case R.id.verify_layout:
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			final String[] verify = new String[] { "需审核", "不需审核" };
			builder.setItems(verify, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Turns the chosen label into the flag that publish sends as allow_sign.
					if (verify[which].equals("需审核"))
						verify_num = "1";
					if (verify[which].equals("不需审核"))
						verify_num = "0";
					tv_verify.setText(verify[which]);
				}
			});
			builder.show();
			break;
		}
	}

	/**
	 * Builds a new bottom popup on each call; take-photo and choose-photo launch activities whose
	 * results come back in onActivityResult.
	 */
	private void showPhotoPop() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.pop_photo_choose, null);
		btn_take_photo = (Button) contentView.findViewById(R.id.btn_take_photo);
		btn_choose_photo = (Button) contentView.findViewById(R.id.btn_choose_photo);
		btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);

		btn_take_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				File file = new File(HlpConstants.PhotoDir);
				if (!file.exists()) {
					file.mkdirs();
				}
				// The file is named by the current time to the second, yyMMddHHmmss, inside
				// PhotoDir, which is created first if it does not exist.
				file = new File(file, (new SimpleDateFormat("yyMMddHHmmss")).format(new Date()));
				filePath = file.getAbsolutePath();
				Uri imageUri = Uri.fromFile(file);
				Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(openCameraIntent, CHOOSE_POSTER_FROM_CAMERA);
			}
		});

		btn_choose_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Picks from external images; the chosen Uri comes back under
				// CHOOSE_POSTER_FROM_PHOTO and is sent to the cropper.
				Intent openAlbumIntent = new Intent(Intent.ACTION_PICK, null);
				openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(openAlbumIntent, CHOOSE_POSTER_FROM_PHOTO);
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				photoPop.dismiss();
			}
		});

		// The width and height given here are replaced by the setWidth and setHeight calls below.
		photoPop = new PopupWindow(contentView, mScreenWidth, 600);
		photoPop.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					photoPop.dismiss();
					return true;
				}
				return false;
			}
		});

		photoPop.setWidth(LayoutParams.MATCH_PARENT);
		photoPop.setHeight(LayoutParams.WRAP_CONTENT);
		photoPop.setBackgroundDrawable(new BitmapDrawable());
		photoPop.setTouchable(true);
		photoPop.setFocusable(true);
		// Outside touches let the interceptor above receive ACTION_OUTSIDE and dismiss the popup.
		photoPop.setOutsideTouchable(true);
		photoPop.setAnimationStyle(R.style.Animations_GrowFromBottom);
		photoPop.showAtLocation((View) findViewById(R.id.rootView), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * isCrop chooses the system crop action, otherwise GET_CONTENT; both get the same crop extras,
	 * and return-data asks for the bitmap in the result intent.
	 */
	private void startImageAction(Uri uri, int outputX, int outputY, int requestCode, boolean isCrop) {
		Intent intent = null;
		if (isCrop) {
			intent = new Intent("com.android.camera.action.CROP");
		} else {
			intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		}
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 2);
		intent.putExtra("aspectY", 3);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Shows the cropped bitmap at once and uploads it; pic_url changes only when the upload
	 * succeeds, so a failed upload keeps the previous value.
	 */
	private void saveCropPoster(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			final Bitmap bitmap = extras.getParcelable("data");
			if (bitmap != null) {
				final ProgressDialog pd = new ProgressDialog(this);
				pd.setProgress(0);
				pd.setMessage("正在上传海报...");
				byte[] photoData = Bitmap2Bytes(bitmap);
				String photoBase64 = Base64.encodeToString(photoData, Base64.DEFAULT);
				UploadManager.getInstance(this);
				// onStart shows the progress dialog, and onSuccess, onFailure and onFinish each
				// dismiss it.
				UploadManager.uploadPhoto("png", photoBase64, new UploadListener() {
					@Override
					public void onSuccess(String data) {
						pd.dismiss();
						pic_url = data;
						ShowToast("海报上传成功");
					}

					@Override
					public void onFailure(String info) {
						pd.dismiss();
						ShowToast("海报上传失败");
					}

					@Override
					public void onStart() {
						pd.show();
					}

					@Override
					public void onFinish() {
						pd.dismiss();
					}
				});
				// The preview is set without waiting for the upload result.
				iv_poster.setImageBitmap(bitmap);
				String filename = new SimpleDateFormat("yyMMddHHmmss").format(new Date());
				filename += ".png";
				path = HlpConstants.PhotoDir + filename;
			}
		}
	}

	/**
	 * Encodes the bitmap losslessly as PNG into memory.
	 */
	public byte[] Bitmap2Bytes(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	// 选择活动开始日期
		private DatePickerDialog.OnDateSetListener StartDateListener = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {

				/*
				 * 保存设置的日期 并弹出时间选择对话框
				 */
				start_date = Integer.toString(year) + "-" + Integer.toString(month + 1) + "-" + Integer.toString(dayOfMonth);
				startTimeDialog.show();
			}
		};

		// 选择活动结束日期
		private DatePickerDialog.OnDateSetListener EndDateListener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {

				/*
				 * 保存设置的日期 并弹出时间选择对话框
				 */
				end_date = Integer.toString(year) + "-" + Integer.toString(month + 1) + "-" + Integer.toString(dayOfMonth);
				endTimeDialog.show();
			}
		};

		// 选择活动开始时间
		private class StarttimeListener implements TimePickerDialog.OnTimeSetListener {

			@Override
			public void onTimeSet(TimePicker tp, int hourOfDay, int minute) {
				/*
				 * 保存设置的时间
				 */
				String strTime = Integer.toString(hourOfDay) + ":" + Integer.toString(minute);

				/*
				 * 格式：yyyy-MM-dd HH:mm
				 */
				SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");

				try {
					// Parsing and then formatting pads each part, so "-3-7" with "9:5" shows as
					// "-03-07 09:05"; on a parse error the stack trace is printed and the view
					// keeps its text.
					Date date = fmt.parse(start_date + " " + strTime);
					tv_starttime.setText(fmt.format(date));

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// 选择活动结束时间
		private class EndtimeListener implements TimePickerDialog.OnTimeSetListener {
			@Override
			public void onTimeSet(TimePicker tp, int hourOfDay, int minute) {

				/*
				 * 保存设置的时间
				 */
				String strTime = Integer.toString(hourOfDay) + ":" + Integer.toString(minute);

				/*
				 * 格式：yyyy-MM-dd HH:mm
				 */
				SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");

				try {
					// Same parse-and-format step as the start time, written to the end-time view
					// from end_date.
					Date date = fmt.parse(end_date + " " + strTime);
					tv_endtime.setText(fmt.format(date));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Only the first press opens the popup, not key repeats, so holding back does not
			// stack popups.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				showSaveDrafts();
			}
			return false;
		}

		/**
		 * Hides the keyboard, then offers save, discard or cancel; save and discard both finish
		 * the activity, and cancel only closes the popup.
		 */
		private void showSaveDrafts() {

			closeInputMethod();

			View contentView = LayoutInflater.from(this).inflate(R.layout.pop_save_drafts, null);
			btn_save_drafts = (Button) contentView.findViewById(R.id.btn_save_drafts);
			btn_not_save_drafts = (Button) contentView.findViewById(R.id.btn_not_save_drafts);
			btn_save_cancel = (Button) contentView.findViewById(R.id.btn_save_cancel);

			btn_save_drafts.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Same copy of the form as in publish, but with no validation, so an
					// incomplete draft can still be stored.
					title = edt_event_name.getText().toString();
					desc = tv_desc.getText().toString();
					area = tv_area.getText().toString();
					starttime = tv_starttime.getText().toString();
					endtime = tv_endtime.getText().toString();
					num = edt_num.getText().toString();
					allow_sign = verify_num;
					List<String> tidList = new ArrayList<String>();
					{
						for (int i = 0; i < ticketList.size(); i++) {
							Ticket ticket = ticketList.get(i);
							tidList.add(ticket.getTid());
						}
						// The ticket objects are saved before the draft that lists their ids.
						DBManager.create(activity).saveTicketDrafts(ticketList);
						tickets = strCut(tidList.toString().replace(",", "|"));
						PublishEvent event=new PublishEvent();
						// Reuses pid from the loaded draft, so updateDrafts is called for the same
						// draft id under uid.
						event.setId(pid);
						event.setPictureUrl(pic_url);
						event.setTitle(title);
						event.setDesc(desc);
						event.setStartTime(starttime);
						event.setEndTime(endtime);
						event.setArea(area);
						event.setNum(num);
						event.setContentUrl(content);
						event.setStrTicket(tickets);
						event.setTickets(ticketList);
						event.setTag_ids(tag_ids);
						event.setStrTag(tv_tag.getText().toString());
						event.setIsVerify(allow_sign);
						DBManager.create(activity).updateDrafts(uid, event);
					}
					finish();
				}
			});

			btn_not_save_drafts.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});

			btn_save_cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					saveDraftsPop.dismiss();
				}
			});

			// Same bottom-popup setup as the photo chooser, including dismissal when the user
			// touches outside.
			saveDraftsPop = new PopupWindow(contentView, mScreenWidth, 600);
			saveDraftsPop.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						saveDraftsPop.dismiss();
						return true;
					}
					return false;
				}
			});

			saveDraftsPop.setWidth(LayoutParams.MATCH_PARENT);
			saveDraftsPop.setHeight(LayoutParams.WRAP_CONTENT);
			saveDraftsPop.setBackgroundDrawable(new BitmapDrawable());
			saveDraftsPop.setTouchable(true);
			saveDraftsPop.setFocusable(true);
			saveDraftsPop.setOutsideTouchable(true);
			saveDraftsPop.setAnimationStyle(R.style.Animations_GrowFromBottom);
			saveDraftsPop.showAtLocation((View) findViewById(R.id.rootView), Gravity.BOTTOM, 0, 0);

		}
		
		/**
		 * Shows the custom centred success toast, then removes the published draft and its tickets
		 * from local storage.
		 */
		private void showSuccess() {
			View view = getLayoutInflater().inflate(R.layout.toast_publish_success, null);
			Toast toast = new Toast(this);
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(view);
			toast.show();
			
			// Splits on "|" together with any spaces around it, so "a| b" becomes the ids a and b,
			// removing the space left by List.toString.
			String[] ticketIds=tickets.split("\\s*\\|\\s*");
			List<String> idList=Arrays.asList(ticketIds);
			DBManager.create(activity).deleteDrafts(pid, idList);
		}
		
		// 关闭输入法
		private void closeInputMethod() {
			// Hides the keyboard only when the input method is active, so it does not sit over the
			// bottom popup.
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			boolean isOpen = imm.isActive();
			if (isOpen) {
				imm.hideSoftInputFromWindow(findViewById(R.id.rootView).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
}
