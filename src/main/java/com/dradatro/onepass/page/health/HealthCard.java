/*
 * Renders a recyclable card with a background, title and icon, then passes a view holder to an
 * optional listener. The listener fills the card's summary text views and other views for the
 * caller. applyTo binds the fixed parts first and calls the listener last, so the listener can
 * overwrite them.
 */
package com.dradatro.onepass.page.health;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fima.cardsui.objects.RecyclableCard;
import com.dradatro.onepass.abstractclass.RoboViewHolder;
import com.sinodynamic.onepass.R;

import roboguice.inject.InjectView;

/**
 * Card with a title and an icon whose remaining views are configured through a listener.
 */
public class HealthCard extends RecyclableCard {
    /**
     * Zero until setIconResource is called; returns the card so the call can be chained after
     * construction.
     */
    private int iconResource;
    private OnCardGetViewListener onCardGetViewListener;

    public HealthCard(String title, int backgroundRId) {
        super(title, backgroundRId);
    }

    public HealthCard setIconResource(int iconResource) {
        this.iconResource = iconResource;
        return this;
    }

    @Override
    protected int getCardLayoutId() {
        return R.layout.health_card;
    }

    public void setOnCardGetViewListener(OnCardGetViewListener onCardGetViewListener) {
        this.onCardGetViewListener = onCardGetViewListener;
    }

    @Override
    protected void applyTo(View convertView) {
        // Background, title and icon are reapplied on every bind, because a recycled view may
        // still show another card's values.
        convertView.setBackgroundResource(backgroundResource);

        // A fresh holder injects its views from this convertView each time; nothing is cached
        // between binds.
        CardViewHolder viewHolder = new CardViewHolder(convertView);
        viewHolder.tv_title.setText(title);
        viewHolder.iv_card_icon.setImageResource(iconResource);

        // With no listener set, the summary views keep whatever the layout or a previous bind left
        // in them.
        if (onCardGetViewListener != null) {
            onCardGetViewListener.configView(viewHolder);
        }
    }

    public interface OnCardGetViewListener {
        public void configView(CardViewHolder viewHolder);
    }

    /**
     * A non-static inner class, so each holder is tied to the card that created it.
     */
    public class CardViewHolder extends RoboViewHolder {
        @InjectView(com.fima.cardsui.R.id.title)
        public TextView tv_title;

        @InjectView(R.id.tv_last_update_time)
        public TextView tv_last_update_time;
        @InjectView(R.id.tv_right_top)
        public TextView tv_right_top;
        @InjectView(R.id.tv_left_top)
        public TextView tv_left_top;
        @InjectView(R.id.tv_left_bottom)
        public TextView tv_left_bottom;
        @InjectView(R.id.tv_right_middle)
        public TextView tv_right_middle;
        @InjectView(R.id.tv_right_bottom)
        public TextView tv_right_bottom;

        @InjectView(R.id.iv_card_icon)
        public ImageView iv_card_icon;
        @InjectView(R.id.vg_left_summary)
        public View vg_left_summary;

        public CardViewHolder(View root) {
            super(root);
        }
    }
}
