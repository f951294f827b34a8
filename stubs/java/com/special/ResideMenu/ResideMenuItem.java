// A plain stand-in for the ResideMenu library's com.special.ResideMenu.ResideMenuItem, not the real library.
package com.special.ResideMenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An entry of the menu, written in a layout: an icon and a title (attributes re_icon and
 * re_title, layout residemenu_item), followed by the entry's own children.
 */
public class ResideMenuItem extends LinearLayout {

    public ResideMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.residemenu_item, this);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ResideMenuItem);
        ImageView icon = (ImageView) findViewById(R.id.iv_icon);
        TextView title = (TextView) findViewById(R.id.tv_title);
        icon.setImageResource(a.getResourceId(R.styleable.ResideMenuItem_re_icon, 0));
        title.setText(a.getText(R.styleable.ResideMenuItem_re_title));
        a.recycle();
    }
}
