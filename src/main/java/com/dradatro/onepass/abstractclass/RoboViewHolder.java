package com.dradatro.onepass.abstractclass;

import android.view.View;

import java.lang.reflect.Field;

import roboguice.inject.InjectView;

/**
 * Base of the list-row holders. The constructor fills every field of the subclass (and of the
 * classes between it and this one) that carries @InjectView, looking the view up in the row's
 * root by id (or by tag when the annotation gives one). A field whose view the row does not have
 * stays null, so one holder class can serve row layouts that differ in optional views.
 */
public abstract class RoboViewHolder {

    public RoboViewHolder(View root) {
        for (Class<?> c = getClass(); c != null && c != RoboViewHolder.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                InjectView injectView = field.getAnnotation(InjectView.class);
                if (injectView == null) {
                    continue;
                }
                View view = injectView.value() >= 0 ? root.findViewById(injectView.value()) : root.findViewWithTag(injectView.tag());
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
}
