/*
 * Wraps a non-cancelable AlertDialog whose window content is replaced by the loading layout. Each
 * show builds a new dialog, and closeView dismisses the one shown most recently.
 */
package com.pelvoria.inquiry.activity.progress;

import android.app.Activity;
import android.app.AlertDialog;

import com.pelvoria.inquiry.R;

public class LoadingProgress {

	private AlertDialog dlg;
	private Activity activity;
	
	public LoadingProgress(Activity activity){
		this.activity = activity;
	}
	
	public void show() {
		
		dlg = new AlertDialog.Builder(activity).create();
		dlg.setCancelable(false);
		dlg.show();
		dlg.getWindow().setContentView(R.layout.dialog_loading);

	}
	
	public void closeView(){
		if(dlg!=null){
			dlg.dismiss();
		}
	}
	
}
