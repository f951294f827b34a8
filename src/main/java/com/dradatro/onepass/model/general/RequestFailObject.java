/*
 * Holds the fields of an error response: a numeric status plus error code, description and error
 * strings.
 */
package com.dradatro.onepass.model.general;

/**
 *
 * 此Model对应的是 WebServer 返回的400/401 状态码
 *
 */

public class RequestFailObject {
    public int status;
    public String error_code;
    public String error_description;
    public String error;
}
