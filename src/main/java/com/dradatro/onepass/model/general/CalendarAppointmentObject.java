package com.dradatro.onepass.model.general;

/**
 * 日历预约
 */
public class CalendarAppointmentObject {
    /**
     * 目前支持一下时间类型
     * [SMART_APPT]  智能预约 + 其他也是代表智能预约
     * [VIP_FT_OPTI]VIP即时叫号
     * [VIP_FT_FULL]VIP定时叫号
     * [USER_CS3]   员工套餐叫号
     * [user_cs3_group]员工套餐普通预约
     * [NON_VIP_reward] 普通客户快速叫号
     * [NON_VIP_comm]  普通客户普通预约
     * [user_rg]       员工特色服务
     */
    public String orderType;
}
