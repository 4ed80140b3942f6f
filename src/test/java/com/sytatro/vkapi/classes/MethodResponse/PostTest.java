/*
 * Checks how Post reads VK JSON. Plain fields and the nested likes object come through
 * fillResponse. Attachments come through setAttachments, which is expected to build one typed
 * Attachment per known type and count each kind. The JSON uses org.json's lenient syntax, with
 * unquoted keys and single quotes.
 */
package com.sytatro.vkapi.classes.MethodResponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PostTest {

    @Test
    public void fillsFieldsAndTypedAttachmentsFromVkJson() throws Exception {
        Post post = new Post();
        // likes is a nested object, so its user_likes 1 and can_like 0 should become true and
        // false through Response's 0/1 flag rule.
        post.fillResponse(new JSONObject("{id: 7, from_id: -5, text: 'hi', likes: {count: 3, user_likes: 1, can_like: 0}}"));
        // Two photos, then one of each other kind, so the expected counts are 2 for photos and 1
        // for the rest; the second photo at index 1 is not inspected.
        post.setAttachments(new JSONArray("[{type: 'photo', photo: {text: 'cat'}}, {type: 'photo', photo: {id: 2}},"
                + " {type: 'poll', poll: {question: 'q'}}, {type: 'page', page: {title: 'p'}}, {type: 'video', video: {duration: 9}},"
                + " {type: 'link', link: {url: 'u'}}, {type: 'doc', doc: {ext: 'pdf'}}]"));

        assertEquals(Arrays.asList(7, -5, "hi"), Arrays.asList(post.id, post.from_id, post.text));
        // can_publish is absent from the JSON yet expected true, which can only come from the
        // Likes default because fillResponse skips missing keys.
        assertEquals(Arrays.asList(3, true, false, true),
                Arrays.asList(post.likes.count, post.likes.user_likes, post.likes.can_like, post.likes.can_publish));
        // reposts is missing from the JSON, so fillResponse leaves it null.
        assertNull(post.reposts);
        // The index checks rely on attachments keeping the JSON order.
        List<Attachment> attachments = new ArrayList<>(post.attachments);
        assertEquals("cat", ((Attachment.Photo) attachments.get(0)).text);
        assertEquals("q", ((Attachment.Poll) attachments.get(2)).question);
        assertEquals("p", ((Attachment.Page) attachments.get(3)).title);
        assertEquals(9, ((Attachment.Video) attachments.get(4)).duration);
        assertEquals("u", ((Attachment.Link) attachments.get(5)).url);
        assertEquals("pdf", ((Attachment.Doc) attachments.get(6)).ext);
        assertEquals(Arrays.asList(2, 1, 1, 1, 1, 1), Arrays.asList(post.getAttachmentPhotosCount(), post.getAttachmentPollsCount(),
                post.getAttachmentPageCount(), post.getAttachmentVideosCount(), post.getAttachmentLinksCount(), post.getAttachmentDocsCount()));
    }

    @Test
    public void skipsAttachmentsOfOtherTypes() throws Exception {
        Post post = new Post();
        // An unknown type such as sticker is expected to be dropped without failing.
        post.setAttachments(new JSONArray("[{type: 'sticker', sticker: {id: 1}}]"));

        assertTrue(post.attachments.isEmpty());
        assertEquals(0, post.getAttachmentPhotosCount());
    }
}
