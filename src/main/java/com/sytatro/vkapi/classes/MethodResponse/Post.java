/*
 * Models a post read from a JSON API response, with public fields for ids, dates and text, nested
 * Likes, Reposts and Comments counters, and a typed attachment list. setAttachments is the only
 * code here that parses JSON. It turns an array of type-tagged entries into Attachment subclasses
 * and keeps a count per kind, which the getters expose. The counters are reset on each call, so
 * they reflect only the entries added by the latest call.
 */
package com.sytatro.vkapi.classes.MethodResponse;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;

public class Post extends Response {

    /**
     * Values that the post_type and copy_post_type strings can be compared with; nothing in this
     * class reads them.
     */
    public final static String POST_TYPE_POST = "post";
    public final static String POST_TYPE_COPY = "copy";
    public final static String POST_TYPE_REPLY = "reply";
    public final static String POST_TYPE_POSTPONE = "postpone";
    public final static String POST_TYPE_SUGGEST = "suggest";

    private static final long serialVersionUID = -1905519988050350602L;
    public int id;
    public int from_id;
    public int to_id;
    public int date;
    public int reply_post_id;
    public int reply_owner_id;
    public int signer_id;
    public int friends_only;
    public int copy_owner_id;
    public int copy_post_id;
    public int copy_post_date;
    public String copy_text;
    public String text;
    public String post_type;
    public String copy_post_type;
    public Likes likes;
    public Reposts reposts;
    public Comments comments;

    /**
     * Starts empty and grows only through setAttachments, which appends one element per recognised
     * entry.
     */
    public Collection<Attachment> attachments = new ArrayList<>();
    /**
     * Per-kind tallies written by setAttachments; subclasses can reach them directly, other
     * callers only through the getters.
     */
    protected int attachmentPhotosCount = 0;
    protected int attachmentVideosCount = 0;
    protected int attachmentPollsCount = 0;
    protected int attachmentPageCount = 0;
    protected int attachmentLinksCount = 0;
    protected int attachmentDocsCount = 0;

    //region getters
    public int getAttachmentPhotosCount() {
        return attachmentPhotosCount;
    }

    public int getAttachmentPollsCount() {
        return attachmentPollsCount;
    }

    public int getAttachmentVideosCount() {
        return attachmentVideosCount;
    }

    public int getAttachmentPageCount() {
        return attachmentPageCount;
    }

    public int getAttachmentLinksCount() {
        return attachmentLinksCount;
    }

    public int getAttachmentDocsCount() {
        return attachmentDocsCount;
    }
    //endregion

    public void setAttachments(JSONArray jArray) throws JSONException, InstantiationException, IllegalAccessException {
        // A fresh instance is assigned in every matching branch, so no object is shared between
        // list entries.
        Attachment attachmentObj = null;
        // The counters are zeroed first so that they describe only the array passed to this call.
        attachmentPhotosCount = 0;
        attachmentPollsCount = 0;
        attachmentPageCount = 0;
        attachmentVideosCount = 0;
        attachmentLinksCount = 0;
        attachmentDocsCount = 0;

        for (int j = 0; j < jArray.length(); j++) {
            String objType = jArray.getJSONObject(j).getString("type");
            if (objType.equals("photo")) {
                attachmentObj = new Attachment.Photo();
                attachmentObj.fillResponse(jArray.getJSONObject(j).getJSONObject("photo"));
                attachments.add(attachmentObj);
                attachmentPhotosCount++;
            } else if (objType.equals("poll")) {
                attachmentObj = new Attachment.Poll();
                attachmentObj.fillResponse(jArray.getJSONObject(j).getJSONObject("poll"));
                attachments.add(attachmentObj);
                attachmentPollsCount++;
            } else if (objType.equals("page")) {
                attachmentObj = new Attachment.Page();
                attachmentObj.fillResponse(jArray.getJSONObject(j).getJSONObject("page"));
                attachments.add(attachmentObj);
                attachmentPageCount++;
            } else if (objType.equals("video")) {
                attachmentObj = new Attachment.Video();
                attachmentObj.fillResponse(jArray.getJSONObject(j).getJSONObject("video"));
                attachments.add(attachmentObj);
                attachmentVideosCount++;
            } else if (objType.equals("link")) {
                attachmentObj = new Attachment.Link();
                attachmentObj.fillResponse(jArray.getJSONObject(j).getJSONObject("link"));
                attachments.add(attachmentObj);
                attachmentLinksCount++;
            } else if (objType.equals("doc")) {
                attachmentObj = new Attachment.Doc();
                attachmentObj.fillResponse(jArray.getJSONObject(j).getJSONObject("doc"));
                attachments.add(attachmentObj);
                attachmentDocsCount++;
            }
        }
    }

    /**
     * The Boolean fields start at these values, so a post whose data never sets them reports not
     * liked, likeable and publishable.
     */
    public static class Likes extends Response {
        public int count;
        public Boolean user_likes = false;
        public Boolean can_like = true;
        public Boolean can_publish = true;
    }

    /**
     * user_reposted starts at false until it is set from response data.
     */
    public static class Reposts extends Response {
        public int count;
        public Boolean user_reposted = false;
    }

    /**
     * can_post starts at true until it is set from response data.
     */
    public static class Comments extends Response {
        public int count;
        public Boolean can_post = true;
    }
}
