/*
 * Tests DataManager against stored records. The first test saves eight photos of one user that
 * differ in ShowAuth, SubmitAddress, labels and category. It then calls fetchAllData through
 * titles() with several search types and compares the sorted titles returned. The two photos with
 * ShowAuth other than 1 would match several of the queries, so their absence checks the
 * public-only filter. The second test checks that a Comment keeps the same equality and hash code
 * before and after it is saved and reloaded.
 */
package com.zenrario.iphoto.data;

import com.zenrario.iphoto.TestSupport;
import com.zenrario.iphoto.data.model.Comment;
import com.zenrario.iphoto.data.model.IPhotos;
import com.zenrario.iphoto.data.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The search types of fetchAllData, each kept to public (ShowAuth 1) photos. */
@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {

    @Test
    public void fetchAllDataSearchTypesListOnlyPublicPhotos() throws Exception {
        User me = TestSupport.signUp("ann@mail.example");
        photo(me, "a2", 1, "2", "[\"fox\"]", "风光");
        photo(me, "a3", 1, "3", "[\"sky\"]", "风光");
        photo(me, "a4", 1, "4", "[\"sky\"]", "风光");
        photo(me, "a5", 1, "5", "[\"sky\"]", "fox");
        photo(me, "a6", 1, "6", "[\"sky\"]", "风光");
        // A null SubmitAddress. Its content is also its title, "none", so it is the only photo
        // whose content matches key "none".
        photo(me, "none", 1, null, "[\"sky\"]", "风光");
        // hidden2 has fox in both its labels and its category, so it would appear under types 1, 2
        // and 10 if ShowAuth were not filtered.
        photo(me, "hidden2", 3, "2", "[\"fox\"]", "fox");
        photo(me, "hidden5", 6, "5", "[\"fox\"]", "fox");

        // 1: labels contain keyStr or the category is keyStr; the key (content) is not read
        assertEquals(Arrays.asList("a2", "a5"), titles("none", "fox", 1));
        // 2, 3, 4, 6: that SubmitAddress
        for (int type : new int[]{2, 3, 4, 6}) {
            assertEquals(Collections.singletonList("a" + type), titles("", "", type));
        }
        // 5: every address but 2, 3, 4 and 6
        assertEquals(Arrays.asList("a5", "none"), titles("", "", 5));
        // other types: content contains key, or labels contain keyStr, or the category is keyStr
        assertEquals(Arrays.asList("a2", "a5", "none"), titles("none", "fox", 10));
        // without a key, the content is not searched
        assertEquals(Arrays.asList("a2", "a5"), titles("", "fox", 10));
    }

    @Test
    public void commentsCompareBeforeAndAfterTheyAreSaved() {
        TestSupport.signUp("cid@mail.example");
        Comment draft = new Comment();
        draft.setCommentContent("Nice");
        Set<Comment> drafts = new HashSet<>(Collections.singleton(draft));
        // A hash lookup finds the draft while it has no objectId yet.
        assertTrue(drafts.contains(draft));
        // An unsaved draft is not equal to an empty Comment, so equality compares more than the
        // missing id.
        assertNotEquals(new Comment(), draft);
        new DataManager().createComment(draft).subscribe();
        TestSupport.idle();
        // stored() reloads by objectId into a separate instance. Equality and hash must match the
        // draft now that it has an id.
        assertEquals(draft, TestSupport.stored(draft));
        assertEquals(draft.hashCode(), TestSupport.stored(draft).hashCode());
    }

    private static void photo(User owner, String title, int showAuth, String address, String labels, String type)
            throws Exception {
        IPhotos photo = TestSupport.photo(owner, title, showAuth);
        // Overwrites the address, labels and category set by TestSupport.photo, then saves again.
        // The address may be null.
        photo.setSubmitAddress(address);
        photo.setLabels(labels);
        photo.setJPEGPType(type);
        photo.saveInBackground();
        TestSupport.idle();
    }

    private static List<String> titles(String key, String keyStr, int type) {
        final List<String> titles = new ArrayList<>();
        new DataManager().fetchAllData(key, keyStr, type, false, 0).subscribe(list -> {
            for (IPhotos photo : list) {
                titles.add(photo.getTitleStr());
            }
        });
        TestSupport.idle();
        // Sorted so the assertions do not depend on the order the query returns.
        Collections.sort(titles);
        return titles;
    }
}
