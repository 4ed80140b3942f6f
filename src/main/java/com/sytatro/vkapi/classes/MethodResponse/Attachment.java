/*
 * Data holders for the attachment kinds of a post: photo, poll, page, video, link and document.
 * Each nested class only declares public fields named as the JSON keys, so Response.fillResponse
 * can set them by reflection. int fields read int keys and String fields read string keys. A key
 * that is missing or null leaves its field at the Java default, 0 or null.
 */
package com.sytatro.vkapi.classes.MethodResponse;

/**
 * An attachment of a VK post, one class for each type that a post shows.
 */
public abstract class Attachment extends Response {

    public static class Photo extends Attachment {
        public int id;
        public int album_id;
        public int owner_id;
        public String text;
        public int date;
        public int width;
        public int height;
    }

    public static class Poll extends Attachment {
        public int id;
        public int owner_id;
        public String question;
        public int votes;
        public int created;
    }

    public static class Page extends Attachment {
        public int id;
        public int group_id;
        public String title;
        public String view_url;
    }

    public static class Video extends Attachment {
        public int id;
        public int owner_id;
        public String title;
        public String description;
        public int duration;
        public int date;
    }

    public static class Link extends Attachment {
        public String url;
        public String title;
        public String description;
        public String caption;
    }

    public static class Doc extends Attachment {
        public int id;
        public int owner_id;
        public String title;
        public int size;
        public String ext;
        public String url;
    }
}
