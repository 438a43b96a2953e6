package com.daldarex.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.daldarex.R;

/**
 * Small input dialog: a title, one edit text, and cancel / confirm buttons whose clicks the caller
 * handles (the dialog does not close by itself).
 */
public class HlpDialog extends Dialog
{
	private TextView tv_title;
	private EditText edt_content;
	private Button btn_positive,btn_negative;

	public HlpDialog(Context context)
	{
		super(context, R.style.CustomDialog);
		View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_hlp, null);
		tv_title=(TextView) mView.findViewById(R.id.tv_dialog_title);
		edt_content=(EditText) mView.findViewById(R.id.edt_dialog_content);
		btn_positive=(Button) mView.findViewById(R.id.btn_dialog_positive);
		btn_negative=(Button) mView.findViewById(R.id.btn_dialog_negative);
		super.setContentView(mView);
	}

	/**
	 * Returned as View; callers cast to TextView / EditText.
	 */
	public View getTitle(){
		return tv_title;
	}
	public View getEditText(){
		return edt_content;
	}

	public void setOnPositiveListener(View.OnClickListener listener){
		btn_positive.setOnClickListener(listener);
	}
	public void setOnNegativeListener(View.OnClickListener listener){
		btn_negative.setOnClickListener(listener);
	}
}
