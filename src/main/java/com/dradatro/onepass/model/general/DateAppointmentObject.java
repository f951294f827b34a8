/*
 * Holds one appointment with a status id-name pair, the shop and the service, and picks a display
 * color from the status id.
 */
package com.dradatro.onepass.model.general;

import android.content.Context;

import com.special.ResideMenu.R;

import java.util.ArrayList;

/**
 * 用于动态全部预约
 */

public class DateAppointmentObject{
    public static class Status{
        public String id;
        public String name;
    }
    public Status status;
    public String buName;//BU名字
    public Long buId;

    public String appointmentId;//预约 id
    public String date;//日期 yyyy-MM-dd
    public String time;//时间 HH:mm (24小时)
    public String doctorName;//中医师名字 可能为 null


    public String shopName;
    public String service;
    //给预约订单设置颜色
    public int getDisplayStatusColor(Context context) {
        // status and its id must be non-null, because status.id is read directly and then compared
        // with equals.
        String statusTemp = status.id;
        // Grey is both the default for ids outside "0" to "5" and the color chosen for "1", so
        // grey alone does not mark an unknown id.
        int showing = context.getResources().getColor(R.color.dr_vio_grey);

        if (statusTemp.equals("0")) {
            showing = context.getResources().getColor(R.color.dr_vio_red);//已取消
        } else if (statusTemp.equals("1")) {
            showing = context.getResources().getColor(R.color.dr_vio_grey);//等待处理
        } else if (statusTemp.equals("2")) {
            // Ids "2" and "3" share green, so they cannot be told apart by color.
            showing = context.getResources().getColor(R.color.dr_vio_green);//预约成功
        } else if (statusTemp.equals("3")) {
            showing = context.getResources().getColor(R.color.dr_vio_green);//取药中
        } else if (statusTemp.equals("4")) {
            showing = context.getResources().getColor(R.color.hko_check_score_bg);//取药完成
        } else if (statusTemp.equals("5")) {
            showing = context.getResources().getColor(R.color.Rescheduled_yellow);//更改预约时间
        }
        return showing;
    }

    public static class List extends ArrayList<DateAppointmentObject> {

    }
}
