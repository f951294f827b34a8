/*
 * Loads the message list from the server each time the screen resumes and shows it through an
 * adapter that reads the response field directly. The request listener stores the result,
 * refreshes the adapter and only then attaches the empty label. Rows carry their message id in a
 * view holder that is read at click time. The search box hands its text to another screen instead
 * of filtering this list.
 */
package com.dradatro.onepass.page.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradatro.onepass.OnePassApplication;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.AbstractSpiceActionBarActivity;
import com.dradatro.onepass.model.general.MessageListObject;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.dradatro.onepass.network.VolleySingleton;
import com.dradatro.onepass.page.message.MessageSearchResultActivity.MessageViewHolder;
import com.sinodynamic.onepass.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * The user's messages. A row opens MessageDetailActivity; a search typed in the box opens
 * MessageSearchResultActivity. The list is reloaded on every resume, so read flags follow the
 * detail screen.
 */
@ContentView(R.layout.activity_message_list)
public class MessageListActivity extends AbstractSpiceActionBarActivity {

    @InjectView(R.id.et_search) EditText et_search;
    @InjectView(R.id.progressbar) ProgressBar progressbar;
    @InjectView(R.id.listview) ListView listview;
    @InjectView(R.id.tv_empty_msg) TextView tv_empty_msg;

    /**
     * response is null until the first successful load, and the adapter reports zero rows until
     * then. Each later success replaces it whole.
     */
    MessageListAdapter adapter;
    MessageListObject.List response;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View v = LayoutInflater.from(this).inflate(R.layout.actionbar_layout, null);
        TextView title = (TextView) v.findViewById(R.id.title);
        ImageButton btn_back = (ImageButton) v.findViewById(R.id.btn_back);
        title.setText(getString(R.string.general_message_list__title));
        actionBar.setCustomView(v);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        adapter = new MessageListAdapter();
        listview.setAdapter(adapter);

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The text is not trimmed, so a query of only spaces still opens the results
                    // screen.
                    String searchString = et_search.getText().toString();
                    if (!searchString.equals("")) {
                        dismissKeyboard();
                        Intent i = new Intent(MessageListActivity.this, MessageSearchResultActivity.class);
                        i.putExtra("searchString", searchString);
                        startActivity(i);
                    }
                }
                // Returning true consumes every editor action, including ones other than search.
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        progressbar.setVisibility(View.VISIBLE);
        // The spinner shows on each resume until the listener answers, on success or failure.
        getSpiceManager().execute(new GeneralApiInterface.MessageListRequest.Builder().build(this), "message_list", -1L, new MessageListRequestListener());
    }

    private class MessageListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return response == null ? 0 : response.size();
        }

        @Override
        public MessageListObject getItem(int position) {
            // This is only called for positions below getCount, so response is non-null here.
            return response.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MessageListObject object = getItem(position);
            MessageViewHolder messageViewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(MessageListActivity.this).inflate(R.layout.item_list_message, parent, false);
                // A new holder takes this row's id, and a recycled one has msgId overwritten
                // below, so the id always matches the row now shown.
                messageViewHolder = new MessageViewHolder(convertView, object.id);
                convertView.setTag(messageViewHolder);
            } else {
                messageViewHolder = (MessageViewHolder) convertView.getTag();
                messageViewHolder.msgId = object.id;
            }
            messageViewHolder.niv_icon.setDefaultImageResId(R.drawable.placeholder);
            // The image URL is the app domain plus the blob path and imageId. The placeholder
            // shows while the image loads.
            messageViewHolder.niv_icon.setImageUrl(OnePassApplication.getDomain() + "/onepass/system/blob/" + object.imageId, VolleySingleton.getInstance(MessageListActivity.this).getImageLoader());
            messageViewHolder.tv_title.setText(object.title);
            messageViewHolder.tv_msg.setText(object.message);
            messageViewHolder.iv_new.setVisibility(object.newFlag ? View.VISIBLE : View.GONE);
            // The listener reads the id from the view's tag when tapped instead of capturing
            // object, so a recycled row opens the message it currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(MessageListActivity.this, MessageDetailActivity.class);
                    i.putExtra("message_id", ((MessageViewHolder) v.getTag()).msgId);
                    startActivity(i);
                }
            });
            return convertView;
        }
    }

    private class MessageListRequestListener extends AbstractRequestListener<MessageListObject.List> {

        @Override
        public void onRequestSuccess(MessageListObject.List result) {
            Log.v("Kazaf", "Get Message List Success:" + result.size());
            progressbar.setVisibility(View.GONE);
            response = result;
            adapter.notifyDataSetChanged();
            // The empty label is tied to the list only after a success. Until then its visibility
            // is whatever the layout gives, and after a failure it stays that way.
            listview.setEmptyView(tv_empty_msg);
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Kazaf", "Get Message List Fail");
            // A failure keeps any list shown from an earlier load.
            progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public Context getContext() {
            return MessageListActivity.this;
        }
    }
}
