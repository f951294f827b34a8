/*
 * Holds one public text field, param, with no behavior of its own.
 */
package com.dradatro.onepass.model;

public class TestObject {

    public String param;
}
