/*
 * Computes a rank number and a heat number for a photo from its view, like, share and comment
 * counts and its created and updated times, then stores both on the photo and saves it in the
 * background. onRank and onRank2 follow one pipeline. They clamp the counts to at least 1, build a
 * weight, divide a time value by it and round the result to three decimals through format. They
 * then subtract a staleness penalty from reduce, based on the days since the last update. They
 * differ only in how the final rank is offset, while getHeat supplies the heat number for both.
 */
package com.zenrario.iphoto.util;

import com.zenrario.iphoto.data.model.IPhotos;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.SaveCallback;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Locale;

/**
 * suprise rank number Helper
 */
public class SRRankUtils {


    /**
     * A null photo scores 1. Otherwise each count is raised to at least 1 before weighting, so
     * under the formula below a photo with no activity scores 0.3 + 3 + 0.8 + 1.2 = 5.3.
     */
    private static double getHeat(IPhotos photo) {
        double totle;
        if (null == photo) {
            totle = 1;
        } else {

            long view = photo.getPreviewCount();
            if(view <= 0){
                view = 1;
            }

            long love = photo.getLikeCount();
            if(love <= 0){
                love = 1;
            }

            long share = photo.getShareCount();
            if(share <= 0){
                share = 1;
            }

            long comment = photo.getCommentCount();
            if(comment <= 0){
                comment = 1;
            }

            /** view * 0.3 + love * 3 + share * 0.8 + comment * 1.2
             *
             * Heat number.
             */
            final double viewHeat = MathExtend.multiply(view, 0.3);
            final double commentHeat = MathExtend.multiply(comment, 1.2);

            final double loveHeat = MathExtend.multiply(love, 3.0);
            final double shareHeat = MathExtend.multiply(share, 0.8);

            final double viewCommentHeat = MathExtend.add(viewHeat, commentHeat);
            final double loveShareHeat = MathExtend.add(loveHeat, shareHeat);

            totle = MathExtend.add(viewCommentHeat, loveShareHeat);

            Timber.d("==========getRank Heat：" + totle);

        }

        return totle;
    }

    /**
     * Sets rank and heat on the photo and saves it, and skips a null photo. It reads getCreatedAt
     * and getUpdatedAt directly, so both dates must be present.
     */
    public static void onRank(final IPhotos photo) {


        if (null != photo) {


            final double weight, totle, reduce, nz, nd, day;
            final long time, time2;
            // Counts of zero or less become 1, so ln(view) is at least 0 and the weight never
            // drops below 1 + 1 - 1 = 1.
            long view = photo.getPreviewCount();
            if(view <= 0){
                view = 1;
            }

            long love = photo.getLikeCount();
            if(love <= 0){
                love = 1;
            }

            long share = photo.getShareCount();
            if(share <= 0){
                share = 1;
            }

            long comment = photo.getCommentCount();
            if(comment <= 0){
                comment = 1;
            }

            /**
             * 权重: 4 * ln(浏览量) + 喜欢数 + 分享数 + sin(评论数)
             */
            double d1, d2, d3, d4;
            d1 = MathExtend.multiply(Math.log(view), 4.0);
            d2 = love;
            d3 = share;
            // sin takes the comment count in radians, so this term swings between -1 and 1 rather
            // than growing; for example, sin(1) ≈ 0.84 and sin(3) ≈ 0.14.
            d4 = Math.sin(comment);

            // With every count at 1, the weight is 0 + 1 + 1 + 0.84 ≈ 2.84.
            weight = d1 + d2 + d3 + d4;
            Timber.d("==========getRank weight：" + weight);

            /**
             * 图片被上传时间 / 2 + 图片更新时间 / 2 + 1
             */
            time = MathExtend.divide2(photo.getCreatedAt().getTime(), 2L)
                    + MathExtend.divide2(photo.getUpdatedAt().getTime(), 2L) + 1L;

            Timber.d("==========getRank time：" + time);

            // Pattern "0" prints plain digits without grouping, so parsing gives back the same
            // long. XOR with 1 then flips the lowest bit, so 1000 becomes 1001 and 1001 becomes
            // 1000.
            long l = Long.parseLong(new DecimalFormat("0").format(time));
            time2 = l ^ 1L;

            Timber.d("==========getRank time2：" + time2);

            // 时间值除以权重
            totle = MathExtend.divide(time2, weight);

            Timber.d("==========getRank totle：" + totle);

            String nTotle = format(new BigDecimal(totle));

            Timber.d("==========getRank new totle：" + nTotle);

            nd = Double.parseDouble(nTotle);

            Timber.d("==========getRank nd totle：" + nd);

            // Long division by 86,400,000 ms truncates to whole days before the value becomes a
            // double, so 36 hours gives 1.0. An update time in the future gives a negative day,
            // for which reduce returns 0.
            day = (System.currentTimeMillis() - photo.getUpdatedAt().getTime()) / (1000 * 24 * 60 * 60);

            Timber.d("==========getRank day totle：" + day);
            reduce = reduce(day);

            Timber.d("==========getRank reduce totle：" + reduce);

            nz = MathExtend.subtract(nd, reduce);

            Timber.d("==========getRank nz totle：" + nz);

            // The rank is first set to the rounded nz and then overwritten by the branch on submit
            // address. "5" keeps nz, while "6", "3" and any other address use 2.1, 1.3 or 0.9 plus
            // |nz|; for example, nz = -0.4 under "6" gives 2.5 before rounding. A null submit
            // address makes equals throw.
            photo.setRanknumber(MathExtend.round(nz, 5));
            if (photo.getSubmitAddress().equals("5")) {
                photo.setRanknumber(MathExtend.round(nz, 5));
            } else if (photo.getSubmitAddress().equals("2")) {
                // "2" adds |nz| to what getRanknumber returns, which the line above has just set.
                photo.setRanknumber(MathExtend.round(photo.getRanknumber() + Math.abs(nz), 5));
            } else if (photo.getSubmitAddress().equals("6")) {
                photo.setRanknumber(MathExtend.round(2.1 + Math.abs(nz), 5));
            } else if (photo.getSubmitAddress().equals("3")) {
                photo.setRanknumber(MathExtend.round(1.3 + Math.abs(nz), 5));
            } else {
                photo.setRanknumber(MathExtend.round(0.9 + Math.abs(nz), 5));
            }

            // Heat comes from getHeat, which clamps the same counts again on its own.
            photo.setHeatnumber(getHeat(photo));

            photo.setFetchWhenSave(true);

            // The save runs in the background and its callback only logs the exception value. This
            // method returns before the save ends, and callers learn nothing of the outcome.
            photo.saveInBackground(new SaveCallback() {
                @Override
                public void done(AVException e) {
                    Timber.d("==========heatNumber save：" + e);
                }
            });
        }
    }


    /**
     * Follows the same pipeline as onRank with two changes. A missing created or updated date
     * counts as 0 ms, and every photo's final rank is the rounded nz plus 50, with no branch on
     * submit address.
     */
    public static void onRank2(final IPhotos photo) {

        if (null != photo) {

            Date da = photo.getCreatedAt();
            final long la = null != da ? da.getTime() : 0;

            Date db = photo.getUpdatedAt();
            final long lb = null != db ? db.getTime() : 0;

            final double weight, totle, reduce, nz, nd, day;
            final long time, time2;
            long view = photo.getPreviewCount();
            if(view <= 0){
                view = 1;
            }

            long love = photo.getLikeCount();
            if(love <= 0){
                love = 1;
            }

            long share = photo.getShareCount();
            if(share <= 0){
                share = 1;
            }

            long comment = photo.getCommentCount();
            if(comment <= 0){
                comment = 1;
            }

            /**
             * 权重: 4 * ln(浏览量) + 喜欢数 + 分享数 + sin(评论数)
             */
            double d1, d2, d3, d4;
            d1 = MathExtend.multiply(Math.log(view), 4.0);
            d2 = love;
            d3 = share;
            d4 = Math.sin(comment);

            weight = d1 + d2 + d3 + d4;

            Timber.d("==========getRank weight：" + weight);

            /**
             * 图片被上传时间 / 2 + 图片更新时间 / 2 + 1
             */
            time = MathExtend.divide2(la, 2L) + MathExtend.divide2(lb, 2L) + 1L;

            Timber.d("==========getRank time：" + time);

            long l = Long.parseLong(new DecimalFormat("0").format(time));
            time2 = l ^ 1L;

            Timber.d("==========getRank time2：" + time2);

            // 时间值除以权重
            totle = MathExtend.divide(time2, weight);

            Timber.d("==========getRank totle：" + totle);

            String nTotle = format(new BigDecimal(totle));

            Timber.d("==========getRank new totle：" + nTotle);

            nd = Double.parseDouble(nTotle);

            Timber.d("==========getRank nd totle：" + nd);

            // A missing update date leaves lb at 0, so day becomes the whole days since the epoch
            // and reduce returns its largest value, 1.01.
            day = (System.currentTimeMillis() - lb) / (1000 * 24 * 60 * 60);

            Timber.d("==========getRank day totle：" + day);
            reduce = reduce(day);

            Timber.d("==========getRank reduce totle：" + reduce);

            nz = MathExtend.subtract(nd, reduce);

            Timber.d("==========getRank nz totle：" + nz);

            photo.setRanknumber(MathExtend.round(nz, 5) + 50);

            photo.setHeatnumber(getHeat(photo));

            photo.setFetchWhenSave(true);

            photo.saveInBackground(new SaveCallback() {
                @Override
                public void done(AVException e) {
                    Timber.d("==========heatNumber save：" + e);
                }
            });
        }
    }


    /**
     * 保留小数
     */
    private static String format(BigDecimal var) {
        // Whole values print with no decimals and others with up to three, e.g. 4 → "4" and
        // 3.14159 → "3.142". intValue truncates to int, so values beyond int range always take the
        // second pattern, which prints no point for a whole number anyway.
        // A point as the separator in every locale, since the callers parse the text back with
        // Double.parseDouble.
        DecimalFormat format1 = new DecimalFormat("###", DecimalFormatSymbols.getInstance(Locale.US));
        DecimalFormat format2 = new DecimalFormat("###.###", DecimalFormatSymbols.getInstance(Locale.US));
        String formatStr;
        if (new BigDecimal(var.intValue()).compareTo(var) == 0) {
            formatStr = format1.format(var);
        } else {
            formatStr = format2.format(var);
        }
        return formatStr;
    }

    /**
     * 随时间递减
     *
     * @return 随时间递减的数
     */
    private static double reduce(double day) {

        // Maps whole days since the last update to a penalty: up to 3 days (and negatives) give 0,
        // 4–5 give 0.08, 6–7 give 0.15, 8–10 give 0.25, 11–20 give 0.35, 21–30 give 0.45 and more
        // than 30 give 1.01. A fraction such as 3.5 would fall in the 0.08 band.
        double nz = 0.0;

        if (day > 30) {

            nz = 1.01;

        } else if (day > 20 && day <= 30) {

            nz = 0.45;

        } else if (day > 10 && day <= 20) {

            nz = 0.35;

        } else if (day > 7 && day <= 10) {

            nz = 0.25;

        } else if (day > 5 && day <= 7) {

            nz = 0.15;

        } else if (day > 3 && day <= 5) {

            nz = 0.08;

        }


        return nz;
    }


}
