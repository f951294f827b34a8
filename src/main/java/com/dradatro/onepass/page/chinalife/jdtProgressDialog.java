/*
 * Shows a spinner progress dialog with the given message in a shared static dialog; jdtdialog must
 * be assigned elsewhere before jdtProgressDialoga is called.
 */
package com.dradatro.onepass.page.chinalife;

import android.app.ProgressDialog;

public class jdtProgressDialog {
	public static ProgressDialog jdtdialog;
	public static void jdtProgressDialoga(String message)
	{
		jdtdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); 

		jdtdialog.setMessage(message);
		jdtdialog.setMax(100);
		jdtdialog.setCancelable(true);
		jdtdialog.setCanceledOnTouchOutside(false);
		jdtdialog.show();
		
		jdtdialog.setProgress(66);
	}
}
