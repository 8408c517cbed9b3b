/*
 * Builds photos as the server would send them, runs SRRankUtils.onRank on each and checks the
 * stored rank and heat. The tests cover how the rank drops in steps with whole days since the
 * update, how the four counts raise the heat, which rank each SubmitAddress value gives, and that
 * a comma decimal separator changes nothing. parsed makes the photo from JSON; photo also ranks
 * it.
 */
package com.zenrario.iphoto.util;

import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.AVObject;
import com.zenrario.iphoto.data.model.IPhotos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rank and heat that opening a photo stores (SRRankUtils.onRank). */
@RunWith(RobolectricTestRunner.class)
public class SRRankUtilsTest {

    /**
     * One day in milliseconds: 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /** The photo below after onRank. */
    private static IPhotos photo(String address, long created, long updated, long... counts) {
        IPhotos photo = parsed(address, created, updated, counts);
        SRRankUtils.onRank(photo);
        return photo;
    }

    /** A photo as the server hands it: dates, SubmitAddress and the four counts. */
    private static IPhotos parsed(String address, long created, long updated, long... counts) {
        // Dates are written in UTC, so each stored instant equals the given millisecond count
        // whatever the machine's time zone.
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        JSONObject json = new JSONObject();
        json.put("className", "IPhotos");
        json.put("createdAt", iso.format(new Date(created)));
        json.put("updatedAt", iso.format(new Date(updated)));
        json.put("SubmitAddress", address);
        // Counts fill these keys in order, so a single count sets only PreviewCount; keys with no
        // count stay out of the JSON, and more than four counts throw
        // ArrayIndexOutOfBoundsException.
        String[] keys = {"PreviewCount", "LikeCount", "ShareCount", "CommentCount"};
        for (int i = 0; i < counts.length; i++) {
            json.put(keys[i], counts[i]);
        }
        return (IPhotos) AVObject.parseAVObject(json.toJSONString());
    }

    @Test
    public void rankDecaysByWholeDaysSinceTheUpdate() {
        // createdAt = -updatedAt makes the time term 0, so the rank is minus the decay.
        long now = System.currentTimeMillis() / 2 * 2;
        // Pairs with decay by index: day 4 expects a rank of -0.08, and day 31 one of -1.01.
        long[] days = {0, 3, 4, 5, 6, 7, 8, 10, 11, 20, 21, 30, 31};
        double[] decay = {0, 0, 0.08, 0.08, 0.15, 0.15, 0.25, 0.25, 0.35, 0.35, 0.45, 0.45, 1.01};
        for (int i = 0; i < days.length; i++) {
            // The extra hour keeps the time since the update a little past days[i] whole days, so
            // it counts as exactly days[i].
            long updated = now - days[i] * DAY - 60 * 60 * 1000L;
            assertEquals("day " + days[i], -decay[i], photo("5", -updated, updated).getRanknumber(), 1e-9);
        }
    }

    @Test
    public void heatWeighsViewsLikesSharesAndComments() {
        long now = System.currentTimeMillis();
        assertEquals(5.3, photo("5", now, now).getHeatnumber(), 1e-9);
        // 100 views, 10 likes, no shares and 5 comments lift the heat from 5.3 to 66.8.
        assertEquals(66.8, photo("5", now, now, 100, 10, 0, 5).getHeatnumber(), 1e-9);
    }

    @Test
    public void submitAddressPicksTheRankFormula() {
        // Dated 1970 with no counts: time term 0 and decay 1.01, so the base rank is -1.01.
        assertEquals(-1.01, photo("5", 0, 0).getRanknumber(), 1e-9);
        assertEquals(0, photo("2", 0, 0).getRanknumber(), 1e-9);
        assertEquals(3.11, photo("6", 0, 0).getRanknumber(), 1e-9);
        assertEquals(2.31, photo("3", 0, 0).getRanknumber(), 1e-9);
        assertEquals(1.91, photo("4", 0, 0).getRanknumber(), 1e-9);
        // A recent photo's rank is its time over its weight: "2" doubles it.
        long now = System.currentTimeMillis();
        double rank = photo("5", now, now).getRanknumber();
        assertEquals(2 * rank, photo("2", now, now).getRanknumber(), 1e-3);
    }

    @Test
    public void ranksAlikeWhereTheDecimalSeparatorIsAComma() {
        long now = System.currentTimeMillis();
        double rank = photo("5", now, now).getRanknumber();
        // The rank must have a fractional part, or a comma-formatted value would read back the
        // same.
        assertTrue(rank != Math.rint(rank));
        Locale locale = Locale.getDefault();
        // Germany writes decimals with a comma.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals(rank, photo("5", now, now).getRanknumber(), 1e-9);
            IPhotos photo = parsed("5", now, now);
            SRRankUtils.onRank2(photo);
            // onRank2 on the same unranked photo gives 50 more than onRank.
            assertEquals(rank + 50, photo.getRanknumber(), 1e-9);
        } finally {
            // Restoring the default keeps the German locale out of later tests.
            Locale.setDefault(locale);
        }
    }
}
