/*
 * Holds one long value in a field named ids.
 */
package com.dradatro.onepass.model.general;

/**
 *消息模块接口为了获取未读消息ID
 *
 */

public class MessageIDObject {
    public long ids;
}
