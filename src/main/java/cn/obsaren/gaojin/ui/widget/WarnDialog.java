/*
 * Shows a cancelable warning dialog built from the dialog_warn layout, and reports a tap on its
 * yes view to a caller-supplied callback. show creates a fresh AlertDialog, shows it, then
 * installs the layout so the yes view exists and can take this instance as its click listener.
 * onClick dismisses that dialog and passes DIALOG_ONCLICK_OK.
 */
package cn.obsaren.gaojin.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obsaren.chuangxiangjia.R;

public class WarnDialog implements View.OnClickListener{
	/**
	 * The dialog this instance showed; onClick dismisses it and reports to its callback.
	 */
	private AlertDialog alert;
	private static Context context;
	private DialogResultCallback callBack;
	
	public void show(Context context, String message,DialogResultCallback callBack) {
		WarnDialog.context = context;
		this.callBack = callBack;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(WarnDialog.context);
		builder.setCancelable(true);
		alert = builder.create();
		if (!alert.isShowing() && context!=null) {
			alert.show();
			Window window = alert.getWindow();
			// The layout goes in only after show(), once the dialog's window is in use.
			window.setContentView(R.layout.dialog_warn);
			TextView dialog_yes = window.findViewById(R.id.dialog_yes);
			dialog_yes.setOnClickListener(this);
		}
	}
	
	public interface DialogResultCallback {
		int DIALOG_ONCLICK_CANNCEL = 0;
		int DIALOG_ONCLICK_OK = 1;
		
		void onClick(int result);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_yes:
			alert.dismiss();
			callBack.onClick(DialogResultCallback.DIALOG_ONCLICK_OK);
			break;
		default:
			break;
		}
	}
}
