package com.dradatro.onepass.model.hko;

/**
 * The answer of the shop look-up by code (HKOApiInterface.GetHKOShop). No screen reads its
 * content yet, so it declares no fields.
 */
public class HKOShopObject {
}
