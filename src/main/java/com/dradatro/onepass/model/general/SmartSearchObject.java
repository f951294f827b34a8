/*
 * A smart-search result: clinic fields inherited from AbstractClinicObject plus doctor, buId,
 * gender and phone number strings.
 */
package com.dradatro.onepass.model.general;

import java.io.Serializable;
import java.util.ArrayList;

public class SmartSearchObject extends AbstractClinicObject {
    public String doctorId;
    public String buId;
    public String gender;
    public String phoneNumber;

    public static class List extends ArrayList<SmartSearchObject> implements Serializable{}
}
