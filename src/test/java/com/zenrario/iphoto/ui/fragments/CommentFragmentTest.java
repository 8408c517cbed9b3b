/*
 * Checks a photo's comment page: only public comments of that photo are listed, newest first and
 * twenty to a page, a tapped row sets up a reply, and sending covers empty text, success and a
 * server failure. Data is made through the two helpers, then the page is reached from the feed and
 * the photo details through MainActivity.
 */
package com.zenrario.iphoto.ui.fragments;

import android.view.inputmethod.EditorInfo;

import com.avos.avoscloud.AVOSCloud;
import com.zenrario.iphoto.TestSupport;
import com.zenrario.iphoto.data.model.Comment;
import com.zenrario.iphoto.data.model.IPhotos;
import com.zenrario.iphoto.data.model.User;
import com.zenrario.iphoto.ui.activitys.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A photo's comments, opened from its details. */
@RunWith(RobolectricTestRunner.class)
public class CommentFragmentTest {

    @Rule
    public final TestRule io = TestSupport.ioOnCaller();

    /**
     * Signs up a user and saves its nickname, which the reply hint and reply text show.
     */
    private static User user(String name, String nickName) {
        User user = TestSupport.signUp(name);
        user.setNickName(nickName);
        user.saveInBackground();
        TestSupport.idle();
        return user;
    }

    /**
     * Saves without waiting, so many comments can be queued and then finished by one
     * TestSupport.idle() call.
     */
    private static void comment(User author, IPhotos photo, String text, int showAuth) {
        Comment comment = new Comment();
        comment.setAuhtor(author);
        comment.setSouvenir(photo);
        comment.setCommentContent(text);
        comment.setCommentShowAuth(showAuth);
        comment.saveInBackground();
    }

    @Test
    public void publicCommentsNewestFirstPagedAndAReplySent() throws Exception {
        User ann = user("ann@mail.example", "Ann");
        // The photo opened first from the feed must be Lake, since the comments asserted below are
        // Lake's.
        IPhotos other = TestSupport.photo(ann, "Other", 1);
        IPhotos photo = TestSupport.photo(ann, "Lake", 1);
        for (int i = 0; i < 21; i++) {
            comment(ann, photo, "c" + i, 1);
        }
        // Besides the 21 public comments, a hidden one (show flag 0) and one on another photo are
        // saved; neither may appear, so the two pages add up to exactly 21.
        comment(ann, photo, "hidden", 0);
        comment(ann, other, "elsewhere", 1);
        TestSupport.idle();
        // bob signs up last and is expected as the author of the reply sent below.
        User bob = user("bob@mail.example", "Bob");
        MainActivity main = TestSupport.startMain();
        PhotoFragment details = Steps.openFirstFromFeed(main);
        CommentFragment page = (CommentFragment) Steps.tap(main, details.mBtnComment);
        List<?> rows = Steps.rows(page.mRecyclerView);
        assertEquals(20, rows.size());
        // c20 was saved last and heads the first page, so the list is newest first.
        assertEquals("c20", ((Comment) rows.get(0)).getCommentContent());
        Steps.loadMore(page.mRecyclerView);
        assertEquals(21, Steps.rows(page.mRecyclerView).size());
        // rows was fetched before loading more, so get(20) works only if the page fills that same
        // list in place; c0, the oldest, ends it.
        assertEquals("c0", ((Comment) rows.get(20)).getCommentContent());

        // Text of only spaces is refused with a message, and nothing is sent.
        page.mCommentEdit.setText("  ");
        page.mCommentEdit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        TestSupport.idle();
        assertTrue(TestSupport.texts(main.getWindow().getDecorView()).contains("评论内容不能为空"));

        // Tapping Ann's comment turns the hint into a reply to her nickname.
        Steps.tapRow(page.mRecyclerView, 0);
        assertEquals("回复 Ann", page.mCommentEdit.getHint().toString());
        page.mCommentEdit.setText("Nice");
        page.mCommentEdit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        TestSupport.idle();
        assertEquals(22, Steps.rows(page.mRecyclerView).size());
        // The new comment is added at the end of the list.
        page.mRecyclerView.scrollToPosition(21);
        TestSupport.idleFor(50);
        assertTrue(TestSupport.texts(main.getWindow().getDecorView()).contains("回复 Ann：Nice"));
        Comment stored = TestSupport.stored((Comment) Steps.rows(page.mRecyclerView).get(21));
        assertEquals(ann, stored.getReply());
        assertEquals(bob, stored.getAuhtor());
        assertEquals(1, stored.getCommentShowAuth());
        // Comments saved directly do not change the photo's count; the one reply sent through the
        // page makes it 1.
        assertEquals(1, TestSupport.stored(photo).getCommentCount());

        // A send that fails (the photo is gone from the server) says so and keeps the typed text.
        ReflectionHelpers.callStaticMethod(AVOSCloud.class, "delete",
                ClassParameter.from(String.class, "IPhotos"), ClassParameter.from(String.class, photo.getObjectId()));
        page.mCommentEdit.setText("Again");
        page.mCommentEdit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        TestSupport.idle();
        assertTrue(TestSupport.texts(main.getWindow().getDecorView()).contains("评论发送失败"));
        // The failed send leaves the typed text in the field.
        assertEquals("Again", page.mCommentEdit.getText().toString());
    }
}
