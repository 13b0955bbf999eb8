/*
 * Dialog subclass with two factory methods that build the same loading box: a
 * R.layout.progressdialog view in the Custom_Progress style, with the message text set and the
 * image's background animation started. The window is centred and its background dimmed to 0.2.
 * showDialog shows the box right away and lets the back key cancel it. showProgressDialog returns
 * it unshown and not cancelable, so the caller must call show and dismiss.
 */
package com.wk.zsplat.big_portal.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.wk.zsplat.big_portal.R;

/**
 * 加载提示框
 */

public class ProgressDialog extends Dialog {

	public ProgressDialog(Context context, int theme) {
		super(context, theme);

	}

	public ProgressDialog(Context context) {
		super(context);
	}

	public static ProgressDialog showDialog(Context context, CharSequence message,
			boolean indeterminate, OnCancelListener cancelListener) {
		ProgressDialog dialog = new ProgressDialog(context,
				R.style.Custom_Progress);
		dialog.setTitle("");
		// The layout must be set before findViewById, or both views would be null.
		dialog.setContentView(R.layout.progressdialog);
		TextView text = (TextView) dialog.findViewById(R.id.dialogTv);
		text.setText(message);
		ImageView imageView = (ImageView) dialog.findViewById(R.id.dialogImg);
		// The dialogImg background must be an AnimationDrawable, or this cast throws
		// ClassCastException.
		AnimationDrawable drawable = (AnimationDrawable) imageView
				.getBackground();
		drawable.start();
		
		// The back key cancels the dialog and calls cancelListener, but taps outside it are
		// ignored.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		
		dialog.setOnCancelListener(cancelListener);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		
		WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
		// 0.2 darkens what lies behind the dialog lightly, on a scale from 0 for none to 1 for
		// fully dark.
		wl.dimAmount = 0.2f;  
		dialog.getWindow().setAttributes(wl);
		dialog.show();
		return dialog;
	}
	
	public static ProgressDialog showProgressDialog(Context context, CharSequence message,
			boolean indeterminate, OnCancelListener cancelListener) {
		ProgressDialog dialog = new ProgressDialog(context,
				R.style.Custom_Progress);
		dialog.setTitle("");
		dialog.setContentView(R.layout.progressdialog);
		TextView text = (TextView) dialog.findViewById(R.id.dialogTv);
		text.setText(message);
		ImageView imageView = (ImageView) dialog.findViewById(R.id.dialogImg);
		AnimationDrawable drawable = (AnimationDrawable) imageView
				.getBackground();
		drawable.start();
		// Without cancel by back key or outside tap, cancelListener is not triggered by the user,
		// and only the caller's dismiss closes the dialog.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		
		dialog.setOnCancelListener(cancelListener);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		
		WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
		wl.dimAmount = 0.2f;  
		dialog.getWindow().setAttributes(wl);
		// Returned without show, unlike showDialog.
		return dialog;
	}
	

}
