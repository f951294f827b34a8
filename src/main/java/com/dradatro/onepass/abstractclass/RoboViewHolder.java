package com.dradatro.onepass.abstractclass;

import android.view.View;

import java.lang.reflect.Field;

import roboguice.inject.InjectView;

/**
 * Base of the list-row holders. The constructor fills every field of the subclass that carries
 * @InjectView, looking the view up in the row's root by id. A field whose view the row does not
 * have stays null, so one holder class can serve row layouts that differ in optional views.
 */
public abstract class RoboViewHolder {

    public RoboViewHolder(View root) {
        for (Field field : getClass().getDeclaredFields()) {
            InjectView injectView = field.getAnnotation(InjectView.class);
            if (injectView == null) {
                continue;
            }
            View view = root.findViewById(injectView.value());
            if (view == null) {
                continue;
            }
            try {
                field.setAccessible(true);
                field.set(this, view);
            } catch (IllegalAccessException e) {
                throw new RuntimeException("Cannot inject view into " + field, e);
            }
        }
    }
}
