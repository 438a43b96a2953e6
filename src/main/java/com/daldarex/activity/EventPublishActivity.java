/*
 * Builds a form for creating an event, then either publishes it through EventManager or stores it
 * as a draft through DBManager. Each field is filled in the layout itself, by a dialog, or by a
 * child activity. onActivityResult routes each child result by request code into view text or into
 * pic_url, content, editEventList and ticketList. The poster goes from camera or gallery through
 * the system crop intent to a Base64 PNG upload, whose returned URL becomes pic_url. At publish or
 * draft time the views are read back into the string fields and ticket ids are joined with "|".
 * Both the back button and the back key open the draft popup.
 */
package com.daldarex.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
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
import android.view.WindowManager;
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
import com.daldarex.bean.EditEvent;
import com.daldarex.bean.PublishEvent;
import com.daldarex.bean.Tag;
import com.daldarex.bean.Ticket;
import com.daldarex.config.HlpConstants;
import com.daldarex.inteface.OperateListener;
import com.daldarex.inteface.UploadListener;
import com.daldarex.manager.DBManager;
import com.daldarex.manager.EventManager;
import com.daldarex.manager.UploadManager;
import com.daldarex.manager.UserManager;
import com.daldarex.view.ListViewForScrollView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EventPublishActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Read once in onCreate, then passed to both publishEvent and saveDrafts.
     */
    private String uid;
    private TextView tv_tag, tv_verify;
    private EditText edt_num, edt_event_name;
    private ImageView iv_poster;
    private Button btn_take_photo, btn_choose_photo, btn_cancel, btn_save_drafts, btn_not_save_drafts, btn_save_cancel;
    private TextView tv_starttime, tv_endtime, tv_area, tv_desc, tv_edit_content;
    private ListViewForScrollView lv_ticket;
    /**
     * Request codes for the poster flow. They must stay distinct from the editor codes 10 to 40,
     * because onActivityResult switches on requestCode alone.
     */
    private static final int CHOOSE_POSTER_FROM_CAMERA = 1;
    private static final int CHOOSE_POSTER_FROM_PHOTO = 2;
    private static final int POSTER_CUT = 3;
    /**
     * Both popups are rebuilt on every show. photoPop is also dismissed when a gallery or crop
     * result comes back.
     */
    PopupWindow photoPop, saveDraftsPop;
    /**
     * Each is created in onClick next to its date dialog and shown by that date dialog's listener.
     */
    TimePickerDialog startTimeDialog, endTimeDialog;
    /**
     * Hold "year-month-day" with no zero padding. A date listener writes them and the matching
     * time listener reads them.
     */
    private String start_date, end_date;

    private static final int EVENT_EDIT = 10;
    private static final int EVENT_AREA_EDIT = 20;
    private static final int EVENT_DESC_EDIT = 30;
    private static final int EVENT_TICKET_EDIT = 40;


    /**
     * These are snapshots taken from the views only when publishing or saving a draft. desc starts
     * as " " and validate never checks it.
     */
    private String title, desc = " ", area, starttime, endtime, num, tickets, allow_sign;
    /**
     * Holds "1" for the first verify option or "0" for the second. It is copied into allow_sign at
     * publish and draft time.
     */
    private String verify_num="0";
    /**
     * Stays empty until a poster upload succeeds. validate rejects an empty value, so publishing
     * is blocked until an upload works.
     */
    private String pic_url = "";
    /**
     * HTML from the event editor with its first and last characters removed by strCut.
     */
    private String content = "";
    List<Tag> tagList = new ArrayList<>();
    /**
     * Pipe-joined tag ids sent with publish. tag_ids and tags keep the raw intent extras, and the
     * draft stores tag_ids as received.
     */
    private String tag;
    String tag_ids;
    String tags;

    /**
     * Absolute path of the camera output file. It is set just before the camera starts, read in
     * the camera result, and cleared after a crop result.
     */
    public String filePath = "";
    /**
     * Screen size in pixels. The width is only used as the initial popup width, which setWidth
     * then replaces.
     */
    protected int mScreenWidth;
    protected int mScreenHeight;
    private TicketAdapter ticketAdapter;
    /**
     * The same list instance is handed to TicketAdapter, so changing it and calling
     * notifyDataSetChanged refreshes the list view.
     */
    private List<Ticket> ticketList = new ArrayList<Ticket>();
    /**
     * Sent to the event editor and replaced by its result, so reopening the editor shows the
     * previously entered blocks.
     */
    private List<EditEvent> editEventList = new ArrayList<EditEvent>();
    /**
     * The position of the ticket being edited, or -1 while a new ticket is added.
     */
    private int edit_position = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_publish);
        uid = UserManager.getInstance(this).getCurrentUserId();

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        mScreenWidth = metric.widthPixels;       // 屏幕宽度（像素）
        mScreenHeight = metric.heightPixels;     // 屏幕高度（像素）
        // findView must run before init, because init sets text on tv_tag and an adapter on
        // lv_ticket.
        findView();
        init();
    }

    /**
     * Reads the form into fields, checks it, then asks for confirmation before sending the publish
     * request.
     */
    private void publish() {
        title = edt_event_name.getText().toString();
        desc = tv_desc.getText().toString();
        area = tv_area.getText().toString();
        starttime = tv_starttime.getText().toString();
        endtime = tv_endtime.getText().toString();
        num = edt_num.getText().toString();
        allow_sign = verify_num;

        // With tickets whose ids are a and b, toString gives "[a, b]", the replace gives "[a| b]",
        // and strCut gives "a| b"; the space after the pipe stays. An empty list gives "[]", then
        // "", which fails validate.
        List<String> tidList = new ArrayList<String>();
        for (int i = 0; i < ticketList.size(); i++) {
            Ticket ticket = ticketList.get(i);
            tidList.add(ticket.getTid());
        }
        tickets = strCut(tidList.toString().replace(",", "|"));
        if (validate()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("点击“确定”后，内容将提交审核，无法修改，是否继续？");
            builder.setTitle("提示");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Sends the request only after the user confirms. All values are the fields
                    // captured just above.
                    EventManager.getInstance(EventPublishActivity.this).publishEvent(uid,
                            title, pic_url, desc, area, starttime, endtime, num, content,
                            tag, tickets, allow_sign,
                            new OperateListener() {
                                @Override
                                public void onSuccess(String info) {
                                    // The success toast is shown before finish, so it appears as
                                    // the screen closes.
                                    showSuccess();
                                    finish();
                                }

                                @Override
                                public void onFailure(String info) {
                                    // On failure the activity stays open with everything entered
                                    // still in place.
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
        } else {
            ShowToast("活动内容不完整");
        }
    }

    /**
     * True only when every listed field is a non-empty string. desc is not among them. Each field
     * must be non-null here; publish and init assign all of them before this is called.
     */
    private boolean validate() {
        return !title.equals("") && !pic_url.equals("") && !area.equals("") && !starttime.equals("") &&
                !endtime.equals("") && !num.equals("") && !content.equals("") && !tag.equals("")
                && !tickets.equals("") && !allow_sign.equals("");
    }


    /**
     * Binds only the views this class reads or writes later. Click targets are looked up
     * separately in setListener.
     */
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

    private void init() {
        setListener();
        // Both extras must be present and at least two characters long, since strCut drops their
        // first and last characters. An extra "[3, 7]" becomes "3| 7".
        tag_ids = getIntent().getStringExtra("TAG_IDS_LIST");
        tags = getIntent().getStringExtra("TAG_LIST");
        tv_tag.setText(strCut(tags.replace(",", "|")));
        tag = strCut(tag_ids.replace(",", "|"));
        // The adapter is built on ticketList itself, not a copy.
        ticketAdapter = new TicketAdapter(this, ticketList);
        lv_ticket.setAdapter(ticketAdapter);
        lv_ticket.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Ticket ticket = (Ticket) ticketAdapter.getItem(position);
                // The tapped ticket stays in the list while it is edited. It is taken out only
                // when the editor returns data, and the edited one is appended at the end, so its
                // position changes.
                edit_position = position;
                Intent intent = new Intent();
                intent.putExtra("TICKET", ticket);
                intent.setClass(activity, EditEventTicketActivity.class);
                startActivityForResult(intent, EVENT_TICKET_EDIT);
            }
        });
    }

    /**
     * Drops the first and last characters, which removes the brackets of a List.toString result.
     * The input must be at least two characters long, or substring throws
     * StringIndexOutOfBoundsException.
     */
    private String strCut(String str) {
        return str.substring(1, str.length() - 1);
    }



    /**
     * Every clickable area routes to onClick, which dispatches on the view id.
     */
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

    /**
     * Dispatches on requestCode alone, and most branches act only when data is non-null.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // data is not read here, because the camera was given EXTRA_OUTPUT and writes to
            // filePath. Only RESULT_OK moves on to cropping.
            case CHOOSE_POSTER_FROM_CAMERA:
                if (resultCode == RESULT_OK) {
                    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        ShowToast("SD卡不可用");
                        return;
                    } else {
                        File file = new File(filePath);
                        // A 200 by 300 output matches the 2:3 aspect ratio set in
                        // startImageAction.
                        startImageAction(Uri.fromFile(file), 200, 300, POSTER_CUT, true);
                    }
                }
                break;
            case CHOOSE_POSTER_FROM_PHOTO:
                if (photoPop != null) {
                    photoPop.dismiss();
                }
                // A null data (a cancelled pick) does nothing and shows no toast. A non-OK result
                // that carries data shows the failure toast.
                if (data != null) {
                    if (resultCode == RESULT_OK) {
                        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            ShowToast("SD卡不可用");
                            return;
                        } else {
                            Uri uri = data.getData();
                            startImageAction(uri, 200, 300, POSTER_CUT, true);
                        }
                    } else {
                        ShowToast("照片获取失败");
                    }
                }
                break;
            case POSTER_CUT:
                if (photoPop != null) {
                    photoPop.dismiss();
                }
                if (data != null) {
                    // Clearing filePath after the crop means a later camera result always needs a
                    // fresh path from the take-photo button.
                    saveCropPoster(data);
                    filePath = "";
                }
                break;
            case EVENT_EDIT:
                if (data != null) {
                    // The HTML extra must be at least two characters long because of strCut.
                    content = strCut(data.getStringExtra("HTML"));
                    // Unchecked cast. The editor must return a List of EditEvent under this key.
                    editEventList = (List<EditEvent>) data.getSerializableExtra("EDIT_EVENT");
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
                    // Editing removes the old entry and appends the returned one at the end.
                    // Adding (-1) only appends.
                    if (edit_position != -1) {
                        ticketList.remove(edit_position);
                    }
                    ticketList.add(ticket);
                    ticketAdapter.notifyDataSetChanged();
                }
                // Reset even when data is null. A cancelled edit therefore leaves the next add
                // treated as an append.
                edit_position = -1;
                break;
        }
    }
    /**
     * The start and end flows mirror each other. A date listener stores the date and shows the
     * time dialog; a time listener joins both and writes normalised text.
     */
    private DatePickerDialog.OnDateSetListener StartDateListener =
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view,int year,int monthOfYear,int dayOfMonth)
                {
                    // monthOfYear is zero-based, hence +1. Only the date part is stored here. The
                    // matching time dialog is shown next, and its listener combines the two, so
                    // startTimeDialog must already exist when this runs.
                    start_date = Integer.toString(year)+"-"+Integer.toString(monthOfYear+1)+"-"+Integer.toString(dayOfMonth);
                    startTimeDialog.show();
                }
            };
    private DatePickerDialog.OnDateSetListener EndDateListener =
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view,int year,int monthOfYear,int dayOfMonth)
                {
                    end_date = Integer.toString(year)+"-"+Integer.toString(monthOfYear+1)+"-"+Integer.toString(dayOfMonth);
                    endTimeDialog.show();
                }
            };
    /**
     * Joins start_date with the chosen time, then parses and reformats so that every part is zero
     * padded.
     */
    private TimePickerDialog.OnTimeSetListener StarttimeListener =
            new TimePickerDialog.OnTimeSetListener() {
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    // For hour 9, minute 5 this gives "9:5". A month of 3 and a day of 7 become 03
                    // and 07 after the format round trip, and the time becomes 09:05.
                    String str = Integer.toString(hourOfDay)+":"+Integer.toString(minute);
                    final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    try {
                        final Date date = format.parse(start_date+" "+str);
                        tv_starttime.setText(format.format(date));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
    /**
     * Same as StarttimeListener, but uses end_date and writes to tv_endtime.
     */
    private TimePickerDialog.OnTimeSetListener EndtimeListener =
            new TimePickerDialog.OnTimeSetListener() {
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    String str = Integer.toString(hourOfDay)+":"+Integer.toString(minute);
                    final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    try {
                        final Date date = format.parse(end_date+" "+str);
                        tv_endtime.setText(format.format(date));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

    /**
     * Dispatches on the ids registered in setListener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBtn_back:
                showSaveDrafts();
                break;
            case R.id.starttime_layout:
                // Both pickers open at the current date and time. Calendar.MONTH is zero-based,
                // which is the month form DatePickerDialog expects.
                Calendar c = Calendar.getInstance(Locale.CHINA);
                Date dd = new Date();
                c.setTime(dd);
                int mYear = c.get(Calendar.YEAR); // 获取当前年份
                int mMonth = c.get(Calendar.MONTH);// 获取当前月份
                int mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
                int mHour = c.get(Calendar.HOUR_OF_DAY);//时
                int mMinute = c.get(Calendar.MINUTE);//分
                DatePickerDialog startDateDialog = new DatePickerDialog(EventPublishActivity.this,StartDateListener,mYear,mMonth,mDay);
                startTimeDialog = new TimePickerDialog(EventPublishActivity.this,StarttimeListener,mHour,mMinute,true);
                startDateDialog.show();
                break;
            case R.id.endtime_layout:

                Calendar c1 = Calendar.getInstance(Locale.CHINA);
                Date dd1 = new Date();
                c1.setTime(dd1);
                int mYear1 = c1.get(Calendar.YEAR); // 获取当前年份
                int mMonth1 = c1.get(Calendar.MONTH);// 获取当前月份
                int mDay1 = c1.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
                int mHour1 = c1.get(Calendar.HOUR_OF_DAY);//时
                int mMinute1 = c1.get(Calendar.MINUTE);//分
                // endTimeDialog is created here because EndDateListener shows it.
                DatePickerDialog endDateDialog = new DatePickerDialog(EventPublishActivity.this,EndDateListener,mYear1,mMonth1,mDay1);
                endTimeDialog = new TimePickerDialog(EventPublishActivity.this,EndtimeListener,mHour1,mMinute1,true);
                endDateDialog.show();
                break;
            case R.id.iv_poster:
                showPhotoPop();
                break;
            case R.id.imgBtn_publish:
                publish();
                break;
            case R.id.area_layout:
                // Each editor gets the current text, so it opens with the existing value.
                edt_num.requestFocus();
                Intent areaIntent = new Intent();
                areaIntent.putExtra("AREA", tv_area.getText());
                areaIntent.setClass(this, EditEventAreaActivity.class);
                startAnimActivityForResult(areaIntent, EVENT_AREA_EDIT);
                break;
            case R.id.desc_layout:
                edt_num.clearFocus();
                Intent descIntent = new Intent();
                descIntent.putExtra("DESC", tv_desc.getText());
                descIntent.setClass(this, EditEventDescActivity.class);
                startAnimActivityForResult(descIntent, EVENT_DESC_EDIT);
                break;
            case R.id.event_edit_layout:
                edt_num.clearFocus();
                Intent contentIntent = new Intent();
                // The list is passed as Serializable, so the editor gets the current blocks to
                // continue editing.
                contentIntent.putExtra("EDIT_EVENT", (Serializable) editEventList);
                contentIntent.setClass(this, EventEditNewActivity.class);
                startAnimActivityForResult(contentIntent, EVENT_EDIT);
                break;
            case R.id.add_ticket_layout:
                edt_num.clearFocus();
                // A ticket needs the start time, end time and headcount set first. Checks run in
                // that order, and only the first missing one is reported.
                if (tv_starttime.getText().toString().equals("")) {
                    ShowToast("请先设置活动开始时间");
                } else if (tv_endtime.getText().toString().equals("")) {
                    ShowToast("请先设置活动结束时间");
                } else if (edt_num.getText().toString().equals("")) {
                    ShowToast("请先设置人数限制");
                } else {
                    Intent ticketIntent = new Intent();
                    // Passes the headcount and end time as displayed text. The editor receives no
                    // edit_position; the result handler applies it.
                    ticketIntent.putExtra("NUM", edt_num.getText().toString());
                    ticketIntent.putExtra("END_TIME", tv_endtime.getText().toString());
                    ticketIntent.setClass(this, EditEventTicketActivity.class);
                    startAnimActivityForResult(ticketIntent, EVENT_TICKET_EDIT);
                }

                break;
            case R.id.verify_layout:
                // A two-item list dialog. The chosen label is shown in tv_verify and mapped to
                // verify_num.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                final String verify[] = {"需审核", "不需审核"};
                builder.setItems(verify, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The first option maps to "1" and the second to "0". Any other index
                        // leaves verify_num unchanged.
                        if (verify[which].equals("需审核")) {
                            verify_num = "1";
                        }
                        if (verify[which].equals("不需审核")) {
                            verify_num = "0";
                        }
                        tv_verify.setText(verify[which]);
                    }
                });
                builder.show();
                break;
        }
    }

    /**
     * 显示选择照片的对话框
     */
    private void showPhotoPop() {
        // Inflates a new popup on each call and wires its three buttons: camera, gallery and
        // cancel.
        View view = LayoutInflater.from(this).inflate(R.layout.pop_photo_choose, null);
        btn_take_photo = (Button) view.findViewById(R.id.btn_take_photo);
        btn_choose_photo = (Button) view.findViewById(R.id.btn_choose_photo);
        btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        btn_take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File dir = new File(HlpConstants.PhotoDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // The file name is a timestamp to the second with no extension, so two shots in
                // the same second share one file.
                File file = new File(dir, new SimpleDateFormat("yyMMddHHmmss").format(new Date()));
                filePath = file.getAbsolutePath();//保存文件的绝对路径
                Uri imageUri = Uri.fromFile(file);
                // EXTRA_OUTPUT makes the camera write to this file. onActivityResult then reads it
                // through filePath, not through data.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intent, CHOOSE_POSTER_FROM_CAMERA);
            }
        });
        btn_choose_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gallery pick limited to images. The result arrives as a content URI in data.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, CHOOSE_POSTER_FROM_PHOTO);
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoPop.dismiss();
            }
        });
        // The 600 pixel height and screen width given here are replaced by the MATCH_PARENT and
        // WRAP_CONTENT calls below.
        photoPop = new PopupWindow(view, mScreenWidth, 600);
        photoPop.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // 点击弹窗外部时关闭
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    photoPop.dismiss();
                    return true;
                }
                return false;
            }
        });
        photoPop.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        photoPop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // A background drawable combined with outside-touchable lets a touch outside the popup
        // dismiss it. The interceptor above also dismisses on ACTION_OUTSIDE.
        photoPop.setBackgroundDrawable(new BitmapDrawable());
        photoPop.setTouchable(true);
        photoPop.setFocusable(true);
        photoPop.setOutsideTouchable(true);
        photoPop.setAnimationStyle(R.style.Animations_GrowFromBottom);
        // Anchored to rootView at the bottom edge, using the grow-from-bottom animation style.
        photoPop.showAtLocation((View) findViewById(R.id.rootView), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Set by saveCropPoster to the photo directory plus a timestamped .png name.
     */
    String path;

    /**
     * 调用图片裁切操作
     *
     * @param uri      图片的URI地址
     * @param outputX  输出的X轴的像素大小
     * @param outputY  输出的Y轴的像素大小
     * @param whichPic 返回结果时使用的请求码
     * @param isCrop   是否需要裁切操作 true为需要  false为不需要
     */
    private void startImageAction(Uri uri, int outputX, int outputY, int whichPic, boolean isCrop) {
        // Both calls in this class pass isCrop true. With false, the crop extras below are still
        // added to a GET_CONTENT intent.
        Intent intent = null;
        if (isCrop) {
            intent = new Intent("com.android.camera.action.CROP");           //系统切图组件
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT, null);            //本地选图
        }
        intent.setDataAndType(uri, "image/*");
        // Extras read by the system crop component: a 2:3 aspect ratio, the output size, and JPEG
        // as the output format.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 2);
        intent.putExtra("aspectY", 3);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        // return-data makes the crop result carry the bitmap in the "data" extra, which
        // saveCropPoster reads.
        intent.putExtra("return-data", true);
        // The result comes back under whichPic. Both calls here pass POSTER_CUT.
        startActivityForResult(intent, whichPic);
    }

    /**
     * 保存裁切后的图片至服务器，展示到iv_poster上
     *
     * @param data 经过剪切后的data
     */
    private void saveCropPoster(Intent data) {
        // Expects the cropped bitmap in the "data" extra. Without extras or a bitmap, nothing
        // happens and pic_url is unchanged.
        Bundle extras = data.getExtras();
        if (null != extras) {
            final Bitmap bitmap = extras.getParcelable("data");
            if (bitmap != null) {
                final ProgressDialog pd = new ProgressDialog(this);
                pd.setProgress(0);
                pd.setMessage("正在上传海报...");
                // The bitmap is re-encoded as PNG, not the JPEG the crop asked for, and sent as
                // Base64 with the "png" type.
                byte[] picData = Bitmap2Bytes(bitmap);
                String imgBase64 = Base64.encodeToString(picData, Base64.DEFAULT);
                UploadManager.getInstance(EventPublishActivity.this);
                // onStart shows the progress dialog. onSuccess, onFailure and onFinish each
                // dismiss it.
                UploadManager.uploadPhoto("png", imgBase64, new UploadListener() {
                    @Override
                    public void onSuccess(String data) {
                        pd.dismiss();
                        // pic_url changes only on success. After a failure it keeps whatever value
                        // it had before.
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
                // The cropped image is shown at once, before the upload reports its result.
                iv_poster.setImageBitmap(bitmap);
                String fname = new SimpleDateFormat("yyMMddHHmmss").format(new Date()) + ".png";
                path = HlpConstants.PhotoDir + fname;

            }
        }
    }


    /**
     * Encodes the bitmap as PNG. PNG is lossless, so the quality value 100 has no effect.
     */
    public byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event opens the draft popup; repeats are ignored. Every key
        // returns false, and super is never called.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            showSaveDrafts();
        }
        return false;
    }

    /**
     * Offers to save the draft, discard and close, or cancel, in a popup set up the same way as
     * the photo popup.
     */
    private void showSaveDrafts() {
        // Hides the keyboard first so it does not cover the bottom popup.
        closeInputMethod();
        View view = LayoutInflater.from(this).inflate(R.layout.pop_save_drafts, null);
        btn_save_drafts = (Button) view.findViewById(R.id.btn_save_drafts);
        btn_not_save_drafts = (Button) view.findViewById(R.id.btn_not_save_drafts);
        btn_save_cancel = (Button) view.findViewById(R.id.btn_save_cancel);
        btn_save_drafts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same snapshot publish takes, but with no validate call, so an incomplete
                // draft can be saved.
                title = edt_event_name.getText().toString();
                desc = tv_desc.getText().toString();
                area = tv_area.getText().toString();
                starttime = tv_starttime.getText().toString();
                endtime = tv_endtime.getText().toString();
                num = edt_num.getText().toString();
                allow_sign = verify_num;

                List<String> tidList = new ArrayList<String>();
                for (int i = 0; i < ticketList.size(); i++) {
                    Ticket ticket = ticketList.get(i);
                    tidList.add(ticket.getTid());

                }
                // Tickets are stored on their own and also inside the event through setTickets.
                DBManager.create(EventPublishActivity.this).saveTicketDrafts(ticketList);
                // trim only strips the ends; the space after each pipe stays.
                tickets = strCut(tidList.toString().replace(",", "|").trim());

                PublishEvent event = new PublishEvent();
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
                // The draft keeps the raw tag_ids extra and the pipe-joined display text, not the
                // tag field sent by publish.
                event.setStrTag(tv_tag.getText().toString());
                event.setIsVerify(allow_sign);
                // The draft is stored under the current uid, then the screen closes.
                DBManager.create(EventPublishActivity.this).saveDrafts(uid, event);
                finish();
            }
        });
        btn_not_save_drafts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_save_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDraftsPop.dismiss();
            }
        });
        saveDraftsPop = new PopupWindow(view, mScreenWidth, 600);
        saveDraftsPop.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    saveDraftsPop.dismiss();
                    return true;
                }
                return false;
            }
        });
        saveDraftsPop.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        saveDraftsPop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        saveDraftsPop.setBackgroundDrawable(new BitmapDrawable());
        saveDraftsPop.setTouchable(true);
        saveDraftsPop.setFocusable(true);
        saveDraftsPop.setOutsideTouchable(true);
        saveDraftsPop.setAnimationStyle(R.style.Animations_GrowFromBottom);
        saveDraftsPop.showAtLocation((View) findViewById(R.id.rootView), Gravity.BOTTOM, 0, 0);
    }

    private void showSuccess() {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_publish_success,null);
        // A toast with a custom layout, centred vertically, instead of the plain ShowToast text.
        Toast toast = new Toast(EventPublishActivity.this);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }
    /**
     * isActive with no view reports whether the input method is active at all. Hiding uses the
     * rootView window token.
     */
    private void closeInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(findViewById(R.id.rootView).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
