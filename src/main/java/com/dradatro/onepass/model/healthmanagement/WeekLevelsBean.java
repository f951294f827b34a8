/*
 * Holds one date together with the list of levels recorded for it, using private fields behind
 * getters and setters. Each WeekLevelsEntity carries a level with its period, type and color.
 * WeekList groups several dated beans.
 */
package com.dradatro.onepass.model.healthmanagement;

import java.util.ArrayList;
import java.util.List;

public class WeekLevelsBean {

    private String date;

    /**
     * Stays null until setWeekLevels is called.
     */
    private List<WeekLevelsEntity> weekLevels;

    public void setDate(String date) {
        this.date = date;
    }

    public void setWeekLevels(List<WeekLevelsEntity> weekLevels) {
        this.weekLevels = weekLevels;
    }

    public String getDate() {
        return date;
    }

    /**
     * Returns the stored list itself, so a caller that changes it also changes this bean's list.
     */
    public List<WeekLevelsEntity> getWeekLevels() {
        return weekLevels;
    }

    /**
     * Plain holder whose level defaults to 0 and whose strings default to null until their setters
     * run.
     */
    public static class WeekLevelsEntity {

        private String color;
        private String period;
        private float level;
        private String type;


        public void setColor(String color) {
            this.color = color;
        }

        public void setPeriod(String period) {
            this.period = period;
        }

        public void setLevel(float level) {
            this.level = level;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getColor() {
            return color;
        }

        public String getPeriod() {
            return period;
        }

        public float getLevel() {
            return level;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * Typed list of dated beans, one per date.
     */
    public static class WeekList extends ArrayList<WeekLevelsBean>{}
}
