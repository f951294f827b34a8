/*
 * Holds a single head string behind a getter and a setter.
 */
package com.dradatro.onepass.model.general;

public class OnePassVersionObject {
    String head;

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }
}
