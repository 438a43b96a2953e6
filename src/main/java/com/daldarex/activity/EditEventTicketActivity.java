/*
 * A form for creating one ticket type for an event, prefilled from a TICKET extra when present,
 * with defaults taken from the NUM and END_TIME extras. The type comes from a two-item dialog that
 * also sets a numeric type code and shows or hides the price row. The note is edited on a separate
 * screen and read back in onActivityResult, and each time is picked through a date dialog that
 * then opens a time dialog. On finish, add fills blanks with defaults, validates, sends the ticket
 * to the server through EventManager and, on success, returns the new Ticket with result code 40.
 */
package com.daldarex.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.daldarex.R;
import com.daldarex.bean.Ticket;
import com.daldarex.inteface.OperateListener;
import com.daldarex.manager.EventManager;
import com.daldarex.manager.UserManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 描述：编辑票种
 */
public class EditEventTicketActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Request code for the note editor, matched in onActivityResult.
     */
    private static final int EDIT_INTRO = 10;
    private TextView tv_ticket_type, tv_ticket_intro,tv_ticket_starttime,tv_ticket_endtime;
    private EditText edt_ticket_name,edt_ticket_num, edt_ticket_price, edt_ticket_min_buy, edt_ticket_max_buy;
    private RelativeLayout layout_price;
    /**
     * type is the label stored in the returned Ticket; it starts as the free label to match
     * type_num "0".
     */
    private String name,type="免费票",price,num,note,starttime,endtime,min_buy,max_buy;
    /**
     * Code sent to the server, "0" for free and "1" for paid; add uses it to decide whether a
     * price is required.
     */
    private String type_num = "0";
    private String uid;
    private Ticket ticket;
    private String start_date,end_date;
    /**
     * Fallbacks that add uses for blank fields; starttime_default is filled in onCreate.
     */
    private String num_default = "",starttime_default,endtime_default = "";//默认值


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_event_ticket);
        uid = UserManager.getInstance(this).getCurrentUserId();
        if(getIntent().getStringExtra("NUM")!=null){
            // Default stock is NUM times 1.1, truncated: 100 gives 110, 15 gives 16. NUM must be
            // an integer string or parseInt throws; without NUM the default stays empty.
            double num = Integer.parseInt(getIntent().getStringExtra("NUM"));
            num = num*1.1;
            int numInt = (int)num;
            num_default = Integer.toString(numInt);
        }

        //获取当前时间作为开始时间的默认值
        Date date = new Date();
        // Uses the same pattern as the picker listeners, so a blank start time falls back to the
        // minute at which this screen opened.
        SimpleDateFormat dateFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm");
        starttime_default = dateFormat.format(date);

        //获取结束时间的默认值
        if(getIntent().getStringExtra("END_TIME")!=null){
            // Without END_TIME the end default stays empty, and a blank end time then fails
            // validation.
            endtime_default = getIntent().getStringExtra("END_TIME");
        }

        findView();
        init();

    }

    private void findView(){
        tv_ticket_type = (TextView) findViewById(R.id.tv_ticket_type);
        tv_ticket_intro = (TextView) findViewById(R.id.tv_ticket_intro);
        edt_ticket_name = (EditText) findViewById(R.id.edt_ticket_name);
        edt_ticket_price = (EditText) findViewById(R.id.edt_ticket_price);
        edt_ticket_num = (EditText) findViewById(R.id.edt_ticket_num);
        tv_ticket_starttime = (TextView) findViewById(R.id.tv_ticket_starttime);
        tv_ticket_endtime = (TextView) findViewById(R.id.tv_ticket_endtime);
        edt_ticket_min_buy = (EditText) findViewById(R.id.edt_ticket_min_buy);
        edt_ticket_max_buy = (EditText) findViewById(R.id.edt_ticket_max_buy);
        layout_price = (RelativeLayout) findViewById(R.id.layout_price);
    }

    private void init(){
        // The price row starts hidden because the default type is free; only the paid case below
        // shows it.
        layout_price.setVisibility(View.GONE);

        setListener();

        //获取传递过来的票种值
        ticket = (Ticket) getIntent().getSerializableExtra("TICKET");
        if (ticket != null) {
        //将值set到相应控件上
            switch (ticket.getType()) {
                case "免费票":
                    layout_price.setVisibility(View.GONE);
                    tv_ticket_type.setText("免费票");
                    edt_ticket_name.setText(ticket.getName());
                    tv_ticket_intro.setText(ticket.getNote());
                    edt_ticket_price.setEnabled(false);
                    edt_ticket_num.setText(ticket.getNum());
                    tv_ticket_starttime.setText(ticket.getStarttime());
                    tv_ticket_endtime.setText(ticket.getEndtime());
                    edt_ticket_min_buy.setText(ticket.getMin_buy());
                    edt_ticket_max_buy.setText(ticket.getMax_buy());
                    break;

                case "收费票":
                    // type_num and type must both change, so that the server call and the returned
                    // Ticket agree that the ticket is paid.
                    type_num = "1";
                    type = "收费票";
                    layout_price.setVisibility(View.VISIBLE);
                    tv_ticket_type.setText("收费票");
                    edt_ticket_name.setText(ticket.getName());
                    tv_ticket_intro.setText(ticket.getNote());
                    edt_ticket_price.setEnabled(true);
                    edt_ticket_price.setText(ticket.getPrice());
                    edt_ticket_num.setText(ticket.getNum());
                    tv_ticket_starttime.setText(ticket.getStarttime());
                    tv_ticket_endtime.setText(ticket.getEndtime());
                    edt_ticket_min_buy.setText(ticket.getMin_buy());
                    edt_ticket_max_buy.setText(ticket.getMax_buy());
                    break;
            }
        }
    }

    private void setListener(){
        //设置监听器
        findViewById(R.id.imgBtn_back).setOnClickListener(this);
        findViewById(R.id.tv_finish).setOnClickListener(this);
        findViewById(R.id.type_layout).setOnClickListener(this);
        findViewById(R.id.intro_layout).setOnClickListener(this);
        findViewById(R.id.starttime_layout).setOnClickListener(this);
        findViewById(R.id.endtime_layout).setOnClickListener(this);
    }

    /**
     * Reads every field as a string and fills blanks with defaults before validating: 1 for min
     * and max buy, the screen-open time, the END_TIME extra and the 1.1x stock, e.g. a blank min
     * buy becomes "1".
     */
    private void add(){
        //获取票种信息
        name = edt_ticket_name.getText().toString();
        num = edt_ticket_num.getText().toString();
        price = edt_ticket_price.getText().toString();
        note = tv_ticket_intro.getText().toString();
        starttime = tv_ticket_starttime.getText().toString();
        endtime = tv_ticket_endtime.getText().toString();
        min_buy = edt_ticket_min_buy.getText().toString();
        max_buy = edt_ticket_max_buy.getText().toString();
        if (min_buy.equals("")){
            min_buy = "1";
        }
        if (max_buy.equals("")){
            max_buy = "1";
        }
        if(starttime.equals("")){
            starttime = starttime_default;
        }
        if(endtime.equals("")){
            endtime = endtime_default;
        }
        //当库存未填写，设置库存为事件参与人数（假设所有人参与）的1.1倍
        if(num.equals("")){
            num = num_default;
        }

        // Validation runs after the defaults, so only name, note and fields whose default is empty
        // can still fail, e.g. stock when no NUM was passed.
        if(validate()){
            //后台添加票种
            if(type_num.equals("1")&&(edt_ticket_price.getText().toString().equals("0")||price.equals(""))){
                ShowToast("请设置票价");
            }else {
                EventManager.getInstance(this).addTicket(uid, name, type_num, price, num, note, starttime, endtime, min_buy, max_buy, new OperateListener() {
                    @Override
                    public void onSuccess(String info) {
                        //info为返回的tid
                        Ticket ticket = new Ticket(info, type, name, price, num, note, starttime, endtime, min_buy, max_buy);
                        //添加后将票种返回上一界面
                        Intent intent = new Intent();
                        intent.putExtra("TICKET", ticket);
                        // The caller must match result code 40 to read the TICKET extra.
                        setResult(40, intent);
                        animFinish();
                    }

                    @Override
                    public void onFailure(String info) {
                        // The server's failure text is shown and the screen stays open for another
                        // try.
                        ShowToast(info);
                    }
                });
            }
        }else
        {
            ShowToast("票种信息不完整");
        }
    }

    /**
     * Returns false when any required string is empty or the note still equals the fixed prompt
     * string; the price is not checked here.
     */
    private boolean validate(){
        if (name.equals("") || type_num.equals("") || num.equals("") || note.equals("")||note.equals("票种详细说明信息(最多300字)") || starttime.equals("") || endtime.equals("") || min_buy.equals("") || max_buy.equals(""))
            return false;
        else
            return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgBtn_back:
                animFinish();
                break;
            case R.id.tv_finish:
                //完成编辑并返回
                add();
                break;
            case R.id.type_layout:
                // Choosing free forces the price text to "0" and disables the field; choosing paid
                // enables it but keeps whatever price was already typed.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                final String[] choiceArray = new String[]{"免费票","收费票"};
                builder.setItems(choiceArray, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (choiceArray[which].equals("免费票")){
                            type_num = "0";
                            type = "免费票";
                            layout_price.setVisibility(View.GONE);
                            //免费时设置票价为0
                            edt_ticket_price.setText("0");
                            edt_ticket_price.setEnabled(false);
                        }
                        if(choiceArray[which].equals("收费票")){
                            type_num = "1";
                            type = "收费票";
                            layout_price.setVisibility(View.VISIBLE);
                            edt_ticket_price.setEnabled(true);
                        }
                        tv_ticket_type.setText(choiceArray[which]);
                    }
                });
                builder.show();
                break;
            case R.id.intro_layout:
                Intent introIntent = new Intent();
                // The current note text is passed as a CharSequence and comes back under the same
                // INTRO key.
                introIntent.putExtra("INTRO",tv_ticket_intro.getText());
                introIntent.setClass(this,EditEventTicketIntroActivity.class);
                startAnimActivityForResult(introIntent,EDIT_INTRO);
                break;
            case R.id.starttime_layout:
                //日期和时间选择
                Calendar d = Calendar.getInstance(Locale.CHINA);
                Date myDate = new Date();
                d.setTime(myDate);
                int year = d.get(Calendar.YEAR);
                int month = d.get(Calendar.MONTH);
                int day = d.get(Calendar.DAY_OF_MONTH);
                //时间
                int hour = d.get(Calendar.HOUR_OF_DAY);
                int minutes = d.get(Calendar.MINUTE);
                DatePickerDialog dlg = new DatePickerDialog(this,StartDateListener,year,month,day);
                startTimeDialog = new TimePickerDialog(this,StarttimeListener,hour,minutes,true);
                dlg.show();
                break;
            case R.id.endtime_layout:
                //日期和时间选择
                Calendar d1 = Calendar.getInstance(Locale.CHINA);
                Date myDate1 = new Date();
                d1.setTime(myDate1);
                int year1 = d1.get(Calendar.YEAR);
                int month1 = d1.get(Calendar.MONTH);
                int day1 = d1.get(Calendar.DAY_OF_MONTH);
                //时间
                int hour1 = d1.get(Calendar.HOUR_OF_DAY);
                int minutes1 = d1.get(Calendar.MINUTE);
                DatePickerDialog dlg1 = new DatePickerDialog(this,EndDateListener,year1,month1,day1);
                // Mirrors the start branch, with end_date and endTimeDialog.
                endTimeDialog = new TimePickerDialog(this,EndtimeListener,hour1,minutes1,true);
                dlg1.show();
                break;
        }
    }
    /**
     * Both are created on each tap in onClick before the date dialog appears, and the date
     * listeners rely on them being non-null.
     */
    TimePickerDialog startTimeDialog,endTimeDialog;
    //编辑票种说明
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case EDIT_INTRO:
                // Any result code is accepted; only a null data intent leaves the note unchanged.
                if (data != null) {
                    tv_ticket_intro.setText(data.getStringExtra("INTRO"));
                }
                break;
        }
    }

    //开始的日期选择
    private DatePickerDialog.OnDateSetListener StartDateListener =
            new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    // The picker's month is zero-based, hence the +1, and the fields are not
                    // zero-padded, e.g. month index 2 and day 7 give "-3-7".
                    start_date = Integer.toString(year)+"-"+Integer.toString(monthOfYear+1)+"-"+Integer.toString(dayOfMonth);
                    startTimeDialog.show();
                }
            } ;
    //结束日期选择
    private DatePickerDialog.OnDateSetListener EndDateListener =
            new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    end_date = Integer.toString(year)+"-"+Integer.toString(monthOfYear+1)+"-"+Integer.toString(dayOfMonth);
                    endTimeDialog.show();

                }
            } ;
    //开始时间选择
    private TimePickerDialog.OnTimeSetListener StarttimeListener =
            new  TimePickerDialog.OnTimeSetListener(){

                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    // Hour and minute are not padded either, e.g. 9 and 5 give "9:5". Parsing with
                    // the pattern accepts single digits and formatting rewrites them as "09:05",
                    // so the label gets a fixed format. A failed parse is only printed and leaves
                    // the label as it was.
                    String strTime = Integer.toString(hourOfDay)+":"+Integer.toString(minute);
                    //将日期和时间组合起来
                    String strInput =start_date +" "+ strTime;
                    SimpleDateFormat dateFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    try {
                        Date date1 = dateFormat.parse(strInput);
                        tv_ticket_starttime.setText(dateFormat.format(date1));//将得到的date转换为自定义格式
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };
    //结束时间选择
    private TimePickerDialog.OnTimeSetListener EndtimeListener =
            new  TimePickerDialog.OnTimeSetListener(){

                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    // Same parse and reformat as the start time, using end_date.
                    String strTime = Integer.toString(hourOfDay)+":"+Integer.toString(minute);
                    //将日期和时间组合起来
                    String strInput =end_date +" "+ strTime;
                    SimpleDateFormat dateFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    try {
                        Date date2 = dateFormat.parse(strInput);
                        tv_ticket_endtime.setText(dateFormat.format(date2));
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };
}
