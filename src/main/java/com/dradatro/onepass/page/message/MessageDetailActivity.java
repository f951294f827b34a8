/*
 * Shows one message, keyed by the "message_id" extra. onCreate starts a detail request whose
 * success handler stores the result in response, lists any attachments as tappable names that open
 * DirectMesageWebViewActivity, and then sends a set-read request. Either outcome of the read
 * request hides the progress bar and calls configureView, which fills the icon, title, date, body
 * and link; only read success sets RESULT_OK. configureView may turn one phrase of the body into a
 * span that sends a broadcast chosen by response.buId. The share menu item sends the title,
 * message and url as plain text once response is set.
 */
package com.dradatro.onepass.page.message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.Gson;
import com.google.inject.Inject;
import com.dradatro.onepass.OnePassApplication;
import com.dradatro.onepass.Utils;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.AbstractSpiceActionBarActivity;
import com.dradatro.onepass.model.general.MessageDetailObject;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.dradatro.onepass.network.VolleySingleton;
import com.sinodynamic.onepass.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_message_detail)
public class MessageDetailActivity extends AbstractSpiceActionBarActivity {

	/**
	 * Injected from the launching intent; it keys both the detail request and the set-read
	 * request.
	 */
	@InjectExtra("message_id")
	int message_id;

	@InjectView(R.id.tv_title)
	TextView tv_title;
	@InjectView(R.id.tv_date)
	TextView tv_date;
	@InjectView(R.id.tv_msg)
	TextView tv_msg;
	@InjectView(R.id.tv_link)
	TextView tv_link;
	@InjectView(R.id.niv_icon)
	NetworkImageView niv_icon;
	@InjectView(R.id.progressbar)
	ProgressBar progressbar;
	@InjectView(R.id.ll_direct_message)
	LinearLayout ll_direct_message;
	@Inject
	SharedPreferences mSharedPreferences;
	/**
	 * Null until the detail request succeeds; the share item and configureView both read it.
	 */
	MessageDetailObject response;
	/**
	 * Menu item id added in onCreateOptionsMenu and matched in onOptionsItemSelected.
	 */
	private static final int MENU_ITEM_SHARE = 1111;
	Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// The action bar shows only a custom view holding a title and a back button that finishes
		// the activity.
		ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.actionbar_layout, null);
        TextView title=(TextView) v.findViewById(R.id.title);
		ImageButton btn_back=(ImageButton)v.findViewById(R.id.btn_back);
		title.setFocusable(true);
		title.requestFocus();
		title.setText(getString(R.string.general_message_detail__title));
		title.setSelected(true);
		 actionBar.setCustomView(v);
		 btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		 
		 // Utils.setBadgeNumberPlus is called only when the "notification" extra is present.
		 String stringNotification = getIntent().getStringExtra("notification");
		if (stringNotification != null) {
			Utils.setBadgeNumberPlus(context);
		}
		// The progress bar stays visible until the detail request fails or the read request
		// returns.
		progressbar.setVisibility(View.VISIBLE);
		// Runs under the cache key "message_detail"; results arrive in
		// MessageDetailRequestListener.
		getSpiceManager().execute(
				new GeneralApiInterface.MessageDetailRequest.Builder(message_id).build(this),
				"message_detail", -1L,
				new MessageDetailRequestListener());


	}
	@Override
	  public boolean onCreateOptionsMenu(Menu menu) {
		// A single share action, always shown in the action bar.
		menu.add(0, MENU_ITEM_SHARE, 0, getString(R.string.general_message_detail__share)).setIcon(R.drawable.msg_content_share_btn).
        setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	      return super.onCreateOptionsMenu(menu);
	  }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean changed = false;
        switch (item.getItemId()) {
           case MENU_ITEM_SHARE:
              // Before the detail arrives there is nothing to share, so the tap is consumed
              // without action.
              if (response == null) return true;
              Intent sendIntent = new Intent();
              sendIntent.setAction(Intent.ACTION_SEND);
              sendIntent.setType("text/plain");
              sendIntent.putExtra(Intent.EXTRA_SUBJECT, response.title);
              // Message plus a newline, then the url, each part dropped when null; for example,
              // message "Hi" with a null url gives "Hi\n".
              sendIntent.putExtra(Intent.EXTRA_TEXT, (response.message != null ? response.message + "\n" : "")+ (response.url != null ? response.url : ""));
              startActivity(sendIntent);
              changed = true;
              break;
           default:
                 changed = super.onOptionsItemSelected(item);
                 break;
        }
        return changed;
	  }

	/**
	 * On failure it only logs and hides the progress bar, so the view stays unfilled. On success
	 * it chains the read request, so configureView runs only after that second request returns.
	 */
	private class MessageDetailRequestListener extends AbstractRequestListener<MessageDetailObject> {

		@Override
		public boolean onRequestFailure(RequestFailObject failObject) {
			Log.v("Kazaf", failObject.error_description);
			progressbar.setVisibility(View.GONE);
			return false;
		}

		@Override
		public void onRequestSuccess(MessageDetailObject result) {
			Log.v("Detail Success", new Gson().toJson(result));
			response = result;		
			// One shared LayoutParams gives each attachment name a bottom margin of 20 pixels.
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp1.setMargins(0, 0, 0, 20);
			if (response.attachments != null) {
				for (int i = 0; i < response.attachments.size(); i++) {
					// The "attachment" heading is added once, before the first item, so an empty
					// list adds nothing.
					if (i == 0) {
						TextView textView_Attachment = new TextView(MessageDetailActivity.this);
						textView_Attachment.setText(getString(R.string.attachment));
						ll_direct_message.addView(textView_Attachment);
					}
					
					TextView text = new TextView(MessageDetailActivity.this);
					text.setText(response.attachments.get(i).name);
					// Underline and color make the name look like a link.
					text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
					text.setTextColor(getResources().getColor(R.color.dr_vio_blue));
					text.setLayoutParams(lp1);
					// The loop index is copied to a final local so the click handler can fetch the
					// same attachment later.
					final int finalI = i;
					text.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(MessageDetailActivity.this,DirectMesageWebViewActivity.class);
							intent.putExtra("id", response.attachments.get(finalI).id);
							intent.putExtra("name", response.attachments.get(finalI).name);
							startActivity(intent);
						}
					});
					ll_direct_message.addView(text);
				}
			}
			// Sent only after the detail succeeded; its listener builds the rest of the view from
			// response.
			getSpiceManager().execute(new GeneralApiInterface.SetMessageReadRequest.Builder(message_id).build(
					MessageDetailActivity.this),
					"set_message_read", -1L,
					new SetMessageReadRequestListener());
		}

		@Override
		public Context getContext() {
			return MessageDetailActivity.this;
		}
	}

	/**
	 * Both callbacks end in configureView, so the message is shown even when marking it read
	 * fails.
	 */
	private class SetMessageReadRequestListener extends
			AbstractRequestListener<Void> {

		@Override
		public boolean onRequestFailure(RequestFailObject failObject) {
			Log.v("Kazaf", "Set Message Read Fail");
			progressbar.setVisibility(View.GONE);
			configureView();
			return false;
		}

		@Override
		public void onRequestSuccess(Void result) {
			Log.v("Kazaf", "Set Message Read Success");
			progressbar.setVisibility(View.GONE);
			configureView();
			// Only the success path sets RESULT_OK; the failure path leaves the result unset.
			setResult(RESULT_OK);
		}

		@Override
		public Context getContext() {
			return MessageDetailActivity.this;
		}
	}

	/**
	 * Requires response to be non-null. It is called only from the read request callbacks.
	 */
	private void configureView() {
		Log.v("kazaf", "image:" + response.imageId);
		Log.d("aaaaaaa", response.imageId + "    " + OnePassApplication.getDomain()
				+ "/onepass/system/blob/" + response.imageId);

		// A null or empty imageId hides the icon; otherwise Volley's shared image loader fetches
		// it from the blob URL.
		if (response.imageId == null || response.imageId.equals("")) {
			niv_icon.setVisibility(View.GONE);
		} else {
			niv_icon.setImageUrl(OnePassApplication.getDomain() + "/onepass/system/blob/"
					+ response.imageId, VolleySingleton.getInstance(this)
					.getImageLoader());
		}
		tv_title.setText(response.title);
		try {
			// The server string is parsed with this pattern, then the same formatter is switched
			// to the display pattern from resources. A parse failure leaves tv_date unchanged.
			SimpleDateFormat fromServer = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			java.util.Date published = fromServer.parse(response.publishDateTime);
			fromServer.applyPattern(getString(R.string.bu_appointment_record_detail__date_format_messagetwo));
			tv_date.setText(fromServer.format(published));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// This branch handles messages containing the localized appointment title or one of two
		// English phrases; one phrase among these becomes the clickable part.
		if (response.message
				.contains(getResources().getString(R.string.bu_appointment_record_detail__title)) ||
				
				response.message.contains(getResources().getString(R.string.bu_appointment_record_detail__title))||
				
				response.message.contains("Appointment Records tab")||
				
				response.message.contains("Appointment History")) {			
			// For "zh_cn" and "zh_tw" the localized title string is the preferred clickable phrase. Any
			// other language prefers whichever English phrase the message contains, and "Appointment
			// Records tab" is checked first. A preferred phrase missing from the message falls back
			// to one that the message contains.
			String stringLang = mSharedPreferences.getString("PREF_LANGUAGE", "en");
			// For example, with language "en" and a message containing only "Appointment History",
			// the else branch picks that phrase and the check below keeps it.
			String stringClick;
			if (stringLang.equals("zh_cn")) {
				stringClick =getResources().getString(R.string.bu_appointment_record_detail__title);
				
			}else if (stringLang.equals("zh_tw")) {
				stringClick = getResources().getString(R.string.bu_appointment_record_detail__title);

			}else{
				if(response.message.contains("Appointment Records tab")){
					stringClick = "Appointment Records tab";
				}else{
					stringClick="Appointment History";
				}
			}
			// For example, with language "zh_cn" and a message containing only "Appointment
			// Records tab", the title string is not found, so that English phrase replaces it.
			if (!response.message.contains(stringClick)) {
				stringClick = response.message.contains("Appointment Records tab") ? "Appointment Records tab"
						: response.message.contains("Appointment History") ? "Appointment History"
						: getResources().getString(R.string.bu_appointment_record_detail__title);
			}
			// Both spans cover the first occurrence of the chosen phrase, from its index to its
			// index plus its length.
			final String sendId = stringClick;
			CharSequence text = response.message;
			SpannableString spannableString = new SpannableString(text);
			spannableString.setSpan(new ClickableSpan() {
			@Override
				public void onClick(View widget) {
					Intent intent = new Intent();
					
					// The broadcast action and extras depend on buId; buId 1 and any value not
					// listed broadcast an Intent with no action.
					if (response.buId == 1) {
						
						
					}else if (response.buId == 2) {
						intent.setAction("aboutbeauty");
						intent.putExtra("appointmentId", response.appointmentId);
						intent.putExtra("creationDate", response.publishDateTime);
						// Only this branch adds a name, formed as last name followed by first name
						// with no separator.
						intent.putExtra("name", response.lastName+response.firstName);
					}else if (response.buId == 3) {
						intent.setAction("drvio");
						intent.putExtra("appointmentId", response.appointmentId);
						intent.putExtra("creationDate", response.publishDateTime);
						Log.d("aaaaaaa", response.appointmentId+" "+response.publishDateTime);

					}else if (response.buId == 4) {
						intent.setAction("thmd");
						intent.putExtra("appointmentId", response.appointmentId);
						intent.putExtra("creationDate", response.publishDateTime);
						
					}else if (response.buId == 5) {
						intent.setAction("hkhc");
						intent.putExtra("appointmentId", response.appointmentId);
						intent.putExtra("creationDate", response.publishDateTime);
						
					}else if (response.buId == 9) {
						intent.setAction("hv");
						intent.putExtra("appointmentId", response.appointmentId);
						intent.putExtra("creationDate", response.publishDateTime);
					}else if (response.buId == 10) {
						intent.setAction("q9");
						intent.putExtra("appointmentId", response.appointmentId);
						intent.putExtra("creationDate", response.publishDateTime);
					}
					sendBroadcast(intent);
				}
			}, response.message.indexOf(sendId), response.message.indexOf(sendId)+sendId.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new  ForegroundColorSpan(getResources().getColor(R.color.telephone_lse)), response.message.indexOf(sendId), response.message.indexOf(sendId)+sendId.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_msg.setText(spannableString);
			// LinkMovementMethod lets the clickable span receive taps.
			tv_msg.setMovementMethod(LinkMovementMethod.getInstance());

			// A null url hides the link line; all three branches treat the url this way.
			if (response.url != null)
				tv_link.setText(response.url);
			else
				tv_link.setVisibility(View.GONE);
		}else if (response.message.contains("[") && response.message.contains("]")) {
			// The bracketed text is shown without brackets and made clickable
			String stringSendID = response.message.split("\\[")[1].split("\\]")[0];
			// Dropping "[" shifts the phrase one character left, so the spans below subtract 1
			// from its index in the original message. In the example, "Clinic A" starts at 7 in
			// the message, so the span runs from 6 to 14 in "Visit Clinic A now".
			CharSequence text = response.message.replace("["+stringSendID+"]", stringSendID);
			SpannableString spannableString = new SpannableString(text);
			spannableString.setSpan(new ClickableSpan() {
			@Override
				public void onClick(View widget) {
					Intent intent = new Intent();
					// Only buId 7 sets an action, and it passes appointmentId under the "clinicId"
					// key; other values broadcast an Intent with no action.
					if (response.buId == 7) {
						intent.setAction("hko");
						intent.putExtra("clinicId", response.appointmentId);
					}
					sendBroadcast(intent);
				}
			}, response.message.indexOf(stringSendID)-1, response.message.indexOf(stringSendID)+stringSendID.length()-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new  ForegroundColorSpan(getResources().getColor(R.color.telephone_lse)), response.message.indexOf(stringSendID)-1, response.message.indexOf(stringSendID)+stringSendID.length()-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_msg.setText(spannableString);
			tv_msg.setMovementMethod(LinkMovementMethod.getInstance());

			if (response.url != null)
				tv_link.setText(response.url);
			else
				tv_link.setVisibility(View.GONE);
		}else {
			// Messages with neither an appointment phrase nor brackets are shown as plain text.
			tv_msg.setText(response.message);
			if (response.url != null)
				tv_link.setText(response.url);
			else
				tv_link.setVisibility(View.GONE);
		}

	}
}
