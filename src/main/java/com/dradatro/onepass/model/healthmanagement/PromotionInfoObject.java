/*
 * Wraps a single result string.
 */
package com.dradatro.onepass.model.healthmanagement;

public class PromotionInfoObject {

    public String result;
}
