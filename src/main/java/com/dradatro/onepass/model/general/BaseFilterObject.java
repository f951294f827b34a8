/*
 * Base for filter objects. It holds an enum of filter keys, each tied to a string resource for its
 * display name and to an index, plus id-name pairs for filter options.
 */
package com.dradatro.onepass.model.general;

import android.content.Context;

import com.sinodynamic.onepass.R;

import java.util.ArrayList;

/**
 *
 * 此类为过滤器基类 BU 找大夫
 *
 */

public abstract class BaseFilterObject {

    public enum FilterKey {
        Favourite(R.string.bu_filter_key__favourite, 0),
        ServiceType(R.string.bu_filter_key__servicetype, 1),
        Gender(R.string.bu_filter_key__gender, 2),
        Specialist(R.string.bu_filter_key__specialist, 3),
        Location(R.string.bu_filter_key__location, 4),
        AppointmentDate(R.string.bu_filter_key__date, 5),
        /**
         * AppointmentTime and AppointmentTimeTo use the same string resource, so getKeyName
         * returns identical text for both.
         */
        AppointmentTime(R.string.bu_filter_key__appointment_time_to, 6),
        AppointmentTimeFrom(R.string.bu_filter_key__appointment_time_from, 7),
        AppointmentTimeTo(R.string.bu_filter_key__appointment_time_to, 8)
        ;

        private int keyIndex;
        private int keyNameResourceId;

        /**
         * Parameters come in resource-then-index order, the reverse of the field declarations, so
         * each new constant must list the resource id first.
         */
        FilterKey (int keyNameResourceId, int keyIndex) {
            this.keyIndex = keyIndex;
            this.keyNameResourceId = keyNameResourceId;
        }

        public String getKeyName(Context context) {
            return context.getString(keyNameResourceId);
        }
    }

    /**
     * These are non-static inner classes, so creating one needs an enclosing instance of a
     * BaseFilterObject subclass. The nested List likewise needs a FilterSubObjectString instance.
     */
    public class FilterSubObjectInt {
        public int id;
        public String name;
    }

    public class FilterSubObjectString {
        public String id;
        public String name;

        public class List extends ArrayList<FilterSubObjectString> {}
    }
}
