/*
 * Checks that a search submitted from the feed's menu finds public photos whose title, labels or
 * JPEGPType match the query and shows them 20 at a time. It also checks that typing a new query
 * without submitting empties the list.
 */
package com.zenrario.iphoto.ui.fragments;

import android.support.v7.widget.RecyclerView;

import com.zenrario.iphoto.R;
import com.zenrario.iphoto.TestSupport;
import com.zenrario.iphoto.data.model.IPhotos;
import com.zenrario.iphoto.data.model.User;
import com.zenrario.iphoto.ui.activitys.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static com.zenrario.iphoto.ui.fragments.Steps.loadMore;
import static com.zenrario.iphoto.ui.fragments.Steps.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Search from the feed finds public photos by content, labels or category, paged. */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    @Rule
    public final TestRule io = TestSupport.ioOnCaller();

    @Test
    public void searchFindsPublicPhotosByContentLabelsOrCategoryPagedAndTypingClears() throws Exception {
        User me = TestSupport.signUp("ann@mail.example");
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            TestSupport.photo(me, "red fox " + i, 1);
            expected.add("red fox " + i);
        }
        IPhotos labelled = TestSupport.photo(me, "labelled", 1);
        // The title holds no fox, so this row can match only through its labels.
        labelled.setLabels("[\"fox\"]");
        IPhotos typed = TestSupport.photo(me, "typed", 1);
        // This one can likewise be found only through JPEGPType.
        typed.setJPEGPType("fox");
        // Made with 3 instead of 1, so it must not be found although its title matches; cat
        // matches nothing.
        TestSupport.photo(me, "hidden fox", 3);
        TestSupport.photo(me, "cat", 1);
        labelled.saveInBackground();
        typed.saveInBackground();
        TestSupport.idle();
        expected.addAll(Arrays.asList("labelled", "typed"));

        MainActivity main = TestSupport.startMain();
        SearchFragment search = (SearchFragment) Steps.menu(TestSupport.top(main), R.id.action_search);
        RecyclerView rv = search.mRecyclerView;

        // The second argument submits the query, which starts the search.
        search.mSearchView.setQuery("fox", true);
        TestSupport.idle();
        assertEquals(20, titles(rv).size());
        loadMore(rv);
        List<String> found = titles(rv);
        // 20 red fox rows plus labelled and typed make 22; hidden fox and cat stay out.
        assertEquals(22, found.size());
        assertEquals(new HashSet<>(expected), new HashSet<>(found));

        // This query is not submitted, and the rows from the earlier search are expected to be
        // gone.
        search.mSearchView.setQuery("fo", false);
        TestSupport.idle();
        assertTrue(titles(rv).isEmpty());
    }
}
