/*
 * Sends one message text to everyone signed up for an event, which is identified by the AID extra,
 * and shows the TOTAL extra as the current sign-up count. The sender is the user id read from
 * UserManager when the screen opens. The screen closes only after the send succeeds.
 */
package com.daldarex.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.daldarex.R;
import com.daldarex.inteface.OperateListener;
import com.daldarex.manager.EventManager;
import com.daldarex.manager.UserManager;

public class SendMessageActivity extends BaseActivity{
   private TextView tv_total;
   private TextView tv_cancel;
   private TextView tv_confirm;
   private EditText edt_content;
   private String uid;
   private String aid;
   private int total;
   private String content;
   
   @Override
   protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.activity_send_message);
       // uid is read once in onCreate and reused on each confirm click.
       uid = UserManager.getInstance(this).getCurrentUserId();
       aid=getIntent().getStringExtra("AID");
       // A missing TOTAL extra falls back to 0, so the label reads 当前报名人数0人.
       total=getIntent().getIntExtra("TOTAL", 0);
       findView();
       init();
   }

   private void findView() {
       tv_total=(TextView) findViewById(R.id.tv_total);
       tv_cancel=(TextView) findViewById(R.id.tv_cancel);
       tv_confirm=(TextView) findViewById(R.id.tv_confirm);
       edt_content=(EditText) findViewById(R.id.edt_content);
   }

   private void init(){
       tv_total.setText("当前报名人数" + total + "人");
       tv_cancel.setOnClickListener(new OnClickListener() {
           @Override
           public void onClick(View v) {
               finish();
           }
       });
       tv_confirm.setOnClickListener(new OnClickListener() {
           @Override
           public void onClick(View v) {
               // Trimming makes a field of only spaces count as empty, so it gets the prompt
               // instead of being sent.
               content=edt_content.getText().toString().trim();
               if(content.equals("")){
                   ShowToast("请输入活动消息");
               }else{
                   EventManager.getInstance(SendMessageActivity.this).sendBatchMessage(uid, aid, content, new OperateListener() {
                       
                       @Override
                       public void onSuccess(String info) {
                           ShowToast(info);
                           finish();
                       }
                       
                       @Override
                       public void onFailure(String info) {
                           // On failure the screen stays open with the text kept, so confirm can
                           // be tapped again.
                           ShowToast(info);
                       }
                   });
               }
           }
       });
   }
}
