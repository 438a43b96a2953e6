/*
 * Lets the user edit an event's description: the field is prefilled from the DESC extra when
 * present, and on finish the entered text is returned under DESC with result code 30.
 */
package com.daldarex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.daldarex.R;

/**
 * 描述：编辑事件描述
 */

public class EditEventDescActivity extends BaseActivity {
    private ImageButton imgBtn_back;
    private TextView tv_finish;
    private EditText edt_content;
    private String desc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_event_desc);
        findView();
        init();
    }

    private void findView(){
        imgBtn_back = (ImageButton) findViewById(R.id.imgBtn_back);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        edt_content = (EditText) findViewById(R.id.edt_content);
    }

    private void init(){
        desc = getIntent().getStringExtra("DESC");
        // Without the extra, the field keeps its layout default.
        if(desc!=null){
            edt_content.setText(desc);
        }

        imgBtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back sets no result, so the caller gets a canceled result with no data.
                animFinish();
            }
        });
        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String content = edt_content.getText().toString();
                //将描述传回
                Intent intent = new Intent();
                intent.putExtra("DESC",content);
                // The caller must check for code 30 rather than RESULT_OK; an empty field still
                // returns an empty string.
                setResult(30,intent);
                animFinish();
            }
        });
    }
}
