/*
 * Plain public-field holder for one message-list entry, with a concrete list type for the whole
 * answer.
 */
package com.dradatro.onepass.model.general;

import java.util.ArrayList;

/**
 * One entry of the message list.
 */
public class MessageListObject {
    public int id;
    public String title;
    public String message;
    public String imageId;
    public boolean newFlag;

    /**
     * A concrete subclass, so MessageListObject.List.class can name the result type of a request
     * where ArrayList<MessageListObject>.class cannot be written.
     */
    public static class List extends ArrayList<MessageListObject> {}
}
