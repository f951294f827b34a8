/*
 * Describes one card binding, with its ids, registered member name and clinic details.
 */
package com.dradatro.onepass.model.general;

public class AccountBuCardObjectFather {
    public int bindingId;
    public int buId;//bu
    public String shopId;
    public String memberId;//card
    public String memberName;//注册名
    public String clinicName;
    public String clinicAddress;
}
