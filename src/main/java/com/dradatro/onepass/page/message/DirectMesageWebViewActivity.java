/*
 * Displays one message attachment, named by the "id" and "name" extras, in a zoomable WebView
 * titled with the attachment name, with a back button that finishes the activity.
 */
package com.dradatro.onepass.page.message;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dradatro.onepass.OnePassApplication;
import com.dradatro.onepass.abstractclass.AbstractSpiceActivity;
import com.sinodynamic.onepass.R;

import roboguice.inject.InjectView;

/**
 * Started by MessageDetailActivity when an attachment name is tapped; both extras come from that
 * attachment's id and name.
 */
public class DirectMesageWebViewActivity extends AbstractSpiceActivity implements View.OnClickListener{

	@InjectView(R.id.btn_back)
	ImageButton btn_back;
	@InjectView(R.id.webview_directmessage)
	WebView webview_directmessage;
	@InjectView(R.id.tv_name)
	TextView tv_name;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_direct_message_webview);
		
		Intent intent = getIntent();
		
		// The id becomes the last path segment of the blob URL, built as
		// OnePassApplication.getDomain() plus "/onepass/system/blob/" plus the id, on both loading
		// paths.
		String stringDirectMessageId = intent.getStringExtra("id");
		String stringNameMessage = intent.getStringExtra("name");
		tv_name.setText(stringNameMessage);
		Log.v("domin", "http://docs.google.com/gview?embedded=true&url="+OnePassApplication.getDomain()+"/onepass/system/blob/"+stringDirectMessageId);
		WebSettings webSettings = webview_directmessage.getSettings();
		 webSettings.setBuiltInZoomControls(true);  
		 // Zoom is set before loading, so both direct images and viewer pages can be zoomed.
		 webSettings.setSupportZoom(true);  
		// Images are shown directly; other attachments go through the Google Docs viewer
		if (stringNameMessage.contains(".png") || stringNameMessage.contains(".jpg")) {
			// The test is a case-sensitive substring match, so a name such as "scan.PNG" takes the
			// viewer branch.
			webview_directmessage.loadUrl(OnePassApplication.getDomain()+"/onepass/system/blob/"+stringDirectMessageId);
		}else{
			webview_directmessage.loadUrl("http://docs.google.com/viewer?embedded=true&url="+OnePassApplication.getDomain()+"/onepass/system/blob/"+stringDirectMessageId);
		}
		
		
		// The activity is its own click listener and dispatches on the view id in onClick.
		btn_back.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View view) {
		// btn_back is the only view registered here, so other ids fall through to default and do
		// nothing.
		switch (view.getId()) {
		case R.id.btn_back:
			
			finish();
			
			break;

		default:
			break;
		}
		
	}

		
}
