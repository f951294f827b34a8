/*
 * Shows the messages that match a search keyword. getAdapter builds an empty adapter and starts a
 * message-list request for searchString. On success the listener stores the rows in response,
 * hides the progress bar and refreshes the adapter. The adapter reads its count and rows straight
 * from response. Tapping a row opens MessageDetailActivity with that row's message id, read back
 * from the view holder kept in the row's tag.
 */
package com.dradatro.onepass.page.message;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.dradatro.onepass.OnePassApplication;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.AbstractSearchResultActivity;
import com.dradatro.onepass.abstractclass.RoboViewHolder;
import com.dradatro.onepass.model.general.MessageListObject;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.dradatro.onepass.network.VolleySingleton;
import com.sinodynamic.onepass.R;

import roboguice.inject.InjectView;

public class MessageSearchResultActivity extends AbstractSearchResultActivity {


    /**
     * Set in getAdapter and used again by the request listener, which calls notifyDataSetChanged
     * on it once data arrives.
     */
    MessageListAdapter adapter;


    @Override
    protected ListAdapter getAdapter() {
        // The adapter is created empty on purpose, because getCount and getView read the shared
        // response field, not ArrayAdapter's own item storage.
        adapter = new MessageListAdapter(this, R.layout.item_list_message);

        // The request filters by the searchString keyword and is sent under the key
        // "message_list". Its result or failure is delivered to MessageListRequestListener.
        getSpiceManager().execute(new GeneralApiInterface.MessageListRequest.Builder().setKeyword(searchString).build(this), "message_list", -1L, new MessageListRequestListener());
        return adapter;
    }




    /**
     * Holds the row's injected child views and the id of the message the row currently shows. The
     * row's click handler reads this id back through the view's tag.
     */
    public static class MessageViewHolder extends RoboViewHolder {

        @InjectView(R.id.niv_icon)
        public NetworkImageView niv_icon;

        @InjectView(R.id.tv_title)
        public TextView tv_title;

        @InjectView(R.id.tv_msg)
        public TextView tv_msg;

        @InjectView(R.id.iv_new)
        public ImageView iv_new;

        public int msgId;

        public MessageViewHolder(View v,int msgId){
            super(v);
            this.msgId = msgId;
        }
    }

    public class MessageListAdapter extends ArrayAdapter<MessageListObject> {

        public MessageListAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public int getCount() {
            // response stays null until the request succeeds, so the list shows zero rows in the
            // meantime.
            return response == null ? 0 : response.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Indexing response directly is valid because getCount reports exactly
            // response.size().
            MessageListObject object = response.get(position);
            MessageViewHolder messageViewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(
                        MessageSearchResultActivity.this).inflate(
                        R.layout.item_list_message, parent, false);
                messageViewHolder = new MessageViewHolder(convertView,object.id);
                // The tag is how a recycled convertView and the click handler get this holder
                // back.
                convertView.setTag(messageViewHolder);
            } else {
                messageViewHolder = (MessageViewHolder) convertView.getTag();
                // a recycled row must point to the message it now shows
                messageViewHolder.msgId = object.id;
            }
            // The placeholder is shown until the image loader delivers the bitmap for the URL set
            // on the next line.
            messageViewHolder.niv_icon.setDefaultImageResId(R.drawable.placeholder);
            // The image URL is the application domain followed by the blob path and the message's
            // imageId.
            messageViewHolder.niv_icon.setImageUrl(OnePassApplication.getDomain() + "/onepass/system/blob/" + object.imageId, VolleySingleton.getInstance(MessageSearchResultActivity.this).getImageLoader());

            messageViewHolder.tv_title.setText(object.title);
            messageViewHolder.tv_msg.setText(object.message);
            // Both branches are needed because a recycled row keeps the visibility it had for the
            // message it showed before.
            if (object.newFlag)
                messageViewHolder.iv_new.setVisibility(View.VISIBLE);
            else
                messageViewHolder.iv_new.setVisibility(View.GONE);
            // The handler reads msgId from the tag when the row is clicked, so a recycled row
            // opens the message it shows now.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent i = new Intent(MessageSearchResultActivity.this, MessageDetailActivity.class);
                    i.putExtra("message_id", ((MessageViewHolder)v.getTag()).msgId);
                    startActivity(i);
                }
            });
            return convertView;
        }
    }

    /**
     * Written by the request listener and read by the adapter. It is null until the first success.
     */
    MessageListObject.List response;
    private class MessageListRequestListener extends AbstractRequestListener<MessageListObject.List> {

        @Override
        public void onRequestSuccess(MessageListObject.List result) {
            Log.v("Kazaf","Get Message List Success:"+result.size());
            progressbar.setVisibility(View.GONE);
            // response must be assigned before notifyDataSetChanged, so the adapter recounts with
            // the new size.
            response = result;
            adapter.notifyDataSetChanged();
            // The empty view is attached only after a result arrives, so it doesn't appear while
            // the request is still running.
            listView.setEmptyView(empty);

        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Kazaf", "Get Message List Fail");
            // On failure only the progress bar is hidden. response keeps its earlier value, which
            // on the first load means an empty list.
            progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public Context getContext() {
            return MessageSearchResultActivity.this;
        }
    }
}
