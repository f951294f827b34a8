/*
 * Wraps a list of card bindings under a single list field.
 */
package com.dradatro.onepass.model.general;

import java.util.ArrayList;

public class AccountBuCardObject {
    public ArrayList<AccountBuCardObjectFather> list;
 }
