// A plain stand-in for the cardsui library's com.fima.cardsui.objects.RecyclableCard, not the real library.
package com.fima.cardsui.objects;

import android.view.View;

/**
 * A card with a title and a background, whose subclass names its layout and fills a view of it.
 */
public abstract class RecyclableCard {
    protected String title;
    protected int backgroundResource;

    public RecyclableCard(String title, int backgroundResource) {
        this.title = title;
        this.backgroundResource = backgroundResource;
    }

    protected abstract int getCardLayoutId();

    protected abstract void applyTo(View convertView);
}
