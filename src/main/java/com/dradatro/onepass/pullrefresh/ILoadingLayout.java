package com.dradatro.onepass.pullrefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Interface that allows you to set "Pull Label", "Release Label" and "Loading Label"
 *
 */
@SuppressWarnings("ALL")
public interface ILoadingLayout {

    /**
     * Set the pull label, this is what is displayed when the user has pulled
     * but not enough to refresh
     *
     * @param pullLabel - CharSequence to display
     */
    public void setPullLabel(CharSequence pullLabel);

    /**
     * Set the refreshing label, this is what is displayed when the user has
     * pulled far enough to refresh
     *
     * @param refreshingLabel - CharSequence to display
     */
    public void setRefreshingLabel(CharSequence refreshingLabel);

    /**
     * Set the release label, this is what is displayed while the user is
     * currently pulling and will refresh when they let go
     *
     * @param releaseLabel - CharSequence to display
     */
    public void setReleaseLabel(CharSequence releaseLabel);
    
    /**
     * Set's the Drawable that should be used in the Loading Layout.
     * 
     * @param imageDrawable - Drawable to display
     */
    public void setLoadingDrawable(Drawable imageDrawable);

    /**
     * Set the typeface to be used in all of the TextView's in this ILoadingLayout.
     *
     * @param tf Typeface to be set.
     */
    public void setTextTypeface(Typeface tf);

    /**
     * Sets the text for the last-updated label. It has no Javadoc of its own; what is shown, and
     * when, depends on the implementing loading layout, like the other label setters declared
     * above.
     */
    public void setLastUpdatedLabel(CharSequence label);
}
