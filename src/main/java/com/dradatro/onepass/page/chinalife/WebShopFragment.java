/*
 * An activity despite its name: it fetches a JSON configuration on an AsyncTask, reads the
 * china_life_webshop_url value and loads that address in its web view. The background thread hands
 * results to a main-thread Handler through the shared stringWebUrl field and message codes, 0 to
 * load the URL and 1 to toast a server error. The back key walks the web view's history before
 * leaving.
 */
package com.dradatro.onepass.page.chinalife;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dradatro.onepass.Constants;
import com.sinodynamic.onepass.R;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class WebShopFragment extends Activity implements View.OnClickListener {
	private WebView webContent;
	private LinearLayout btn_back;
	private Handler handler;
	private String stringWebUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_shop);
		btn_back=(LinearLayout) findViewById(R.id.btn_back);
		webContent = (WebView) findViewById(R.id.web_content);
		btn_back.setOnClickListener(this);
		// Created on the main thread in onCreate, so handleMessage runs there, where WebView and
		// Toast calls are allowed.
		handler=new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					webContent.loadUrl(stringWebUrl);
					break;
				case 1:
					Toast.makeText(WebShopFragment.this, getString(R.string.Server_Error), Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
			};
		};
		// Started only after handler is assigned, because doInBackground posts to it.
		WebViewURLRequestTask task = new WebViewURLRequestTask();
		task.execute();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}
 @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isReturn = false;
		// Consumes back while the page has history; on the first page the default handling closes
		// the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webContent.canGoBack()) { 
			webContent.goBack();
			isReturn = true;
		} else {
			isReturn = super.onKeyDown(keyCode, event);
		} 

		return isReturn;
	}
	class WebViewURLRequestTask extends AsyncTask<String, String, String>{
		@Override
		protected String doInBackground(String... uri) {
			String responseString = null;
			 
				
			URI url = URI.create(Constants.WEBSHOP_CONFIGURE_URL);
			HttpGet httpget=new HttpGet(url);
			DefaultHttpClient httpClient = new DefaultHttpClient();
			try {
				HttpResponse responses = httpClient.execute(httpget);
				BasicResponseHandler basicResponseHandler = new BasicResponseHandler();
		    	// BasicResponseHandler throws for status codes of 300 and above, which, like
		    	// network or JSON errors, ends in the catch and posts code 1.
		    	String jsons = basicResponseHandler.handleResponse(responses);
		    	JSONObject jo = new JSONObject(jsons);
		    	// Written before the message is sent, so the handler reads the new value when
		    	// handling code 0.
		    	stringWebUrl=jo.getString("china_life_webshop_url");
		    	Message message = handler.obtainMessage();
				message.what = 0;
				message.sendToTarget();
			} catch ( Exception e) {
				Message errorMessage = handler.obtainMessage();
				errorMessage.what = 1;
				errorMessage.sendToTarget();
			} finally {
				// Releases the client's connections on both the success and the error path.
				httpClient.getConnectionManager().shutdown();
			}
			return responseString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}
}
