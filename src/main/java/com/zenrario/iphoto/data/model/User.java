/*
 * Extends the SDK's AVUser with profile fields, counters and a report pointer, each read or
 * written under a fixed key in the user's field map. The built-in "emailVerified" flag is read but
 * not set here, and IllegalCount is read-only.
 */
package com.zenrario.iphoto.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;

public class User extends AVUser {

    /**
     * Android needs this static CREATOR for Parcelable; it reuses the SDK's shared AVObject
     * creator.
     */
    public static final Parcelable.Creator CREATOR = AVObject.AVObjectCreator.instance;

    public User() {}

    /**
     * Rebuilds the user's key map from the parcel through AVUser.
     */
    public User(Parcel in) {
        super(in);
    }

    public boolean isEmailVerified() {
        return getBoolean("emailVerified");
    }

    public String getInstallationId() {
        return getString("InstallationId");
    }

    public void setInstallationId(String installationId) {
        put("InstallationId", installationId);
    }

    /**
     * Uses the same "Report" key as IPhotos, and the generic getAVObject below returns the value
     * typed as Report.
     */
    public void setReport2(Report report) {
        put("Report", report);
    }

    public Report getReport2() {
        return getAVObject("Report");
    }

    /**
     * isJPEGP and isJPEGPUser read different keys, "isJPEGP" and "JPEGPUser"; only the second has
     * a setter here.
     */
    public boolean isJPEGP() {
        return getBoolean("isJPEGP");
    }

    public void setAvatar(String avatar) {
        put("AvatarUrl", avatar);
    }

    public String getAvatar() {
        return getString("AvatarUrl");
    }

    public void setCountry(String country) {
        put("Country", country);
    }

    public String getCountry() {
        return getString("Country");
    }

    public void setCity(String city) {
        put("City", city);
    }

    public String getCity() {
        return getString("City");
    }

    /**
     * Stored under the plural key "Locations", while the method name is singular.
     */
    public void setLocation(String location) {
        put("Locations", location);
    }

    public String getLocation() {
        return getString("Locations");
    }

    public void setSummary(String summary) {
        put("Summary", summary);
    }

    public String getSummary() {
        return getString("Summary");
    }

    public void setNickName(String nickName) {
        put("NickName", nickName);
    }

    public String getNickName() {
        return getString("NickName");
    }

    /**
     * Counters are stored as whole values passed in by the caller, not incremented on the server.
     */
    public void setFollowCount(int count) {
        put("FollowCount", count);
    }

    public int getFollowCount() {
        return getInt("FollowCount");
    }

    public void setFansCount(int count) {
        put("FansCount", count);
    }

    public int getFansCount() {
        return getInt("FansCount");
    }

    public void setPhotoCount(int count) {
        put("PhotoCount", count);
    }

    public void setLikePhotoCount(int count) {
        put("LikePhotoCount", count);
    }

    public int getLikePhotoCount() {
        return getInt("LikePhotoCount");
    }

    public int getPhotoCount() {
        return getInt("PhotoCount");
    }

    public void setJPEGPUser(boolean isJPEGPUser) {
        put("JPEGPUser", isJPEGPUser);
    }

    public boolean isJPEGPUser() {
        return getBoolean("JPEGPUser");
    }

    public int getIllegalCount() {
        return getInt("IllegalCount");
    }

}
