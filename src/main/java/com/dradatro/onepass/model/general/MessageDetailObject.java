/*
 * Holds one message with its text, link, image reference, publish time and attachment list, plus a
 * factory that fills in sample values.
 */
package com.dradatro.onepass.model.general;

import java.util.ArrayList;

/**
 *
 * 单条消息的object
 *
 */

public class MessageDetailObject {
    public int id;
    public int buId;
    public String title;
    public String message;
    public String url;
    public String imageId;
    public String publishDateTime;
    public String appointmentId; // (if any)
    public String firstName;
    public String lastName;
    public ArrayList<attachments> attachments; // {"id":"","name":""}
    public static MessageDetailObject dummy(int messageId){
        // Only id, title, message, url, imageId and publishDateTime are set. buId stays 0, and
        // appointmentId, the names and attachments stay null.
        MessageDetailObject object = new MessageDetailObject();
        object.id = messageId;
        // The title is built from the id, so messageId 7 gives "Title 7".
        object.title = "Title " + messageId;
        object.message = "A LayoutManager is responsible for measuring and positioning item views within a RecyclerView as well as determining the policy for when to recycle item views that are no longer visible to the user. By changing the LayoutManager a RecyclerView can be used to implement a standard vertically scrolling list, a uniform grid, staggered grids, horizontally scrolling collections and more. Several stock layout managers are provided for general use.";
        object.url = "http://www.google.com";
        object.imageId = "http://cdn.example/images/banner-design.jpg";
        object.publishDateTime = "201504231216";
        return object;
    }
    /**
     * Element type of the attachments list, sharing its name with that field, with one id and one
     * name per attachment.
     */
    public static class attachments {
        public String id;
        public String name;
    }
}
