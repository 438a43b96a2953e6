/*
 * Builds a login dialog in the CustomDialog style from the activity_login layout. It gives callers
 * the user name and password fields and lets them attach handlers to the login button and the
 * forget text. The dialog itself handles no clicks.
 */
package com.daldarex.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.daldarex.R;

public class LoginDialog extends Dialog
{
	private	Button	btn_login; 
	private EditText edt_userName,edt_password;
	private TextView tv_forget;


	/**
	 * Only this constructor inflates the layout. After the other two every field stays null, so
	 * the getters and listener setters depend on this one.
	 */
	public LoginDialog(Context context)
	{
		super(context, R.style.CustomDialog);
		setCustomDialog();
	}

	public LoginDialog(Context context, int theme)
	{
		super(context, theme);
	}

	protected LoginDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
	{
		super(context, cancelable, cancelListener);

	}

	private void setCustomDialog()
	{
		View	mView = LayoutInflater.from(getContext()).inflate(R.layout.activity_login, null);
		edt_userName=(EditText) mView.findViewById(R.id.edt_userName);
		edt_password=(EditText) mView.findViewById(R.id.edt_password);
		btn_login=(Button) mView.findViewById(R.id.btn_login);
		tv_forget=(TextView) mView.findViewById(R.id.tv_forget);
		
		super.setContentView(mView);
	}
	
	
	/**
	 * The field is returned as a View, so callers cast it to EditText to read the text.
	 */
	public View getEditUserName(){
		
		return edt_userName;
	}
	public View getEditPassword(){
		
		return edt_password;
	}
	
	public void setOnLoginListener(View.OnClickListener listener){
		btn_login.setOnClickListener(listener);
	}
	public void setOnForgetListener(View.OnClickListener listener){
		tv_forget.setOnClickListener(listener);
	}
	
	
}
