/*
 * Pairs an id and a buNmae string with an integer version code.
 */
package com.dradatro.onepass.model.general;

public class VersionObject {
    public int id;
    public String buNmae;
    public int versionCode;
}
