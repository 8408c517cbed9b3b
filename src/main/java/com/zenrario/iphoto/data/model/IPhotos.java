package com.zenrario.iphoto.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;

import java.util.List;

/**
 * Binds this subclass to the cloud class name used when it is saved or queried.
 */
@AVClassName("IPhotos")
public class IPhotos extends AVObject {

    /**
     * Android looks up a static field named CREATOR to unparcel this type; it reuses the SDK's
     * shared AVObject creator instead of a class-specific one.
     */
    public static final Parcelable.Creator CREATOR = AVObject.AVObjectCreator.instance;

    // 是否已开始淡入
    private boolean hasFadedIn;
    // 图片是否加载成功
    private boolean loadPhotoSuccess;

    public IPhotos() {}

    /**
     * Restores the key map from the parcel through the superclass; the two local display flags are
     * not part of it and start false.
     */
    public IPhotos(Parcel in) {
        super(in);
    }

    public boolean isLikedOther() {
        return this.getBoolean("isLikedOther");
    }

    public void setLikedOther(boolean isLikedOther) {
        this.put("isLikedOther", isLikedOther);
    }

    public boolean isLikedMine() {
        return this.getBoolean("isLikedMine");
    }

    public void setLikedMine(boolean isLikedMine) {
        this.put("isLikedMine", isLikedMine);
    }

    /**
     * Stores the report as a pointer under "Report", the same key User uses for its own report
     * link.
     */
    public void setJPEGPReport(Report report) {
        put("Report", report);
    }

    /**
     * The generic getAVObject takes its type from the return type, so the value under "Report" is
     * handed back as a Report.
     */
    public Report getJPEGPReport() {
        return getAVObject("Report");
    }

    public String getAndroidVersion() {
        return this.getString("AndroidVersion");
    }

    public void setAndroidVersion(String androidVersion) {
        this.put("AndroidVersion", androidVersion);
    }

    public AVFile getJPEGPAVFile() {
        return this.getAVFile("JPEGPAVFile");
    }

    public void setJPEGPAVFile(AVFile avFile) {
        this.put("JPEGPAVFile", avFile);
    }

    /**
     * Keeps a URL as raw bytes under "AVFileUrl", apart from the AVFile held under "JPEGPAVFile".
     */
    public byte[] getAVFileUrl() {
        return this.getBytes("AVFileUrl");
    }

    public void setAVFileUrl(byte[] url) {
        this.put("AVFileUrl", url);
    }

    public String getFileMimeType() {
        return this.getString("FileMimeType");
    }

    public void setFileMimeType(String mimeType) {
        this.put("FileMimeType", mimeType);
    }

    public User getJPEGPAVUser() {
        return getAVUser("JPEGPAVUser");
    }

    public void setJPEGPAVUser(User user) {
        put("JPEGPAVUser", user);
    }

    /**
     * Read as an int, although setCommentCount writes a long; both use the same "CommentCount"
     * key.
     */
    public int getCommentCount() {
        return this.getInt("CommentCount");
    }

    /**
     * LikeCount and ReportCount have no setters in this class, so they are only read here.
     */
    public long getLikeCount() {
        return getLong("LikeCount");
    }

    public void setCommentCount(long commentCount) {
        this.put("CommentCount", commentCount);
    }

    public int getReportCount() {
        return this.getInt("ReportCount");
    }

    public String getTitleStr() {
        return this.getString("Title");
    }

    public void setTitleStr(String title) {
        this.put("Title", title);
    }

    public String getContentStr() {
        return this.getString("Content");
    }

    public void setContentStr(String content) {
        this.put("Content", content);
    }

    public String getExifStr() {
        return this.getString("ExifStr");
    }

    public void setExifStr(String exifStr) {
        this.put("ExifStr", exifStr);
    }

    public String getExifInterface() {
        return this.getString("ExifInterface");
    }

    public void setExifInterface(String exifStr) {
        this.put("ExifInterface", exifStr);
    }

    public String getExifStr2() {
        return this.getString("ExifStr2");
    }

    public void setExifStr2(String exifStr) {
        this.put("ExifStr2", exifStr);
    }

    public String getFileName() {
        return this.getString("FileName");
    }

    public void setFileName(String fileName) {
        this.put("FileName", fileName);
    }

    public boolean isAdult() {
        return this.getBoolean("isAdult");
    }

    public void setAdult(boolean adult) {
        this.put("isAdult", adult);
    }

    public boolean isFavorite() {
        return this.getBoolean("isFavorite");
    }

    public void setFavorite(boolean favorite) {
        this.put("isFavorite", favorite);
    }

    /**
     * isLike, isLikedMine and isLikedOther are three separate keys, and setting one does not touch
     * the others.
     */
    public boolean isLike() {
        return this.getBoolean("isLike");
    }

    public void setLike(boolean like) {
        this.put("isLike", like);
    }

    /**
     * Labels are held as one string, not as a list.
     */
    public String getLabels() {
        return this.getString("Labels");
    }

    public void setLabels(String labels) {
        this.put("Labels", labels);
    }

    /**
     * Unchecked cast: the list holds whatever the SDK decoded under "Likers", so its elements are
     * only assumed to be User objects.
     */
    public List<User> getLikers() {
        return (List<User>) getList("Likers");
    }

    public void setLikers(List<User> likes) {
        this.put("Likers", likes);
    }

    /**
     * PreviewCount and ShareCount are read through getLong, which matches the long that
     * setShareCount stores.
     */
    public long getPreviewCount() {
        return this.getLong("PreviewCount");
    }

    public String getModelInfo() {
        return this.getString("ModelInfo");
    }

    public void setModelInfo(String modelInfo) {
        this.put("ModelInfo", modelInfo);
    }

    public long getShareCount() {
        return this.getLong("ShareCount");
    }

    public void setIPaddress(String ip) {
        this.put("IPaddress", ip);
    }

    public String getIPaddress() {
        return this.getString("IPaddress");
    }

    public void setShareCount(long shareCount) {
        this.put("ShareCount", shareCount);
    }

    public int getShowAuth() { return this.getInt("ShowAuth"); }

    public void setShowAuth(int showAuth) { this.put("ShowAuth", showAuth); }

    public String getJPEGPType() {
        return this.getString("JPEGPType");
    }

    public void setJPEGPType(String type) {
        this.put("JPEGPType", type);
    }

    public String getUserId() { return this.getString("UserId"); }

    public void setUserId(String userId) {
        this.put("UserId", userId);
    }

    public String getSubmitAddress() {
        return this.getString("SubmitAddress");
    }

    public void setSubmitAddress(String address) { this.put("SubmitAddress", address); }

    /**
     * Latitude and longitude are kept as strings, so any arithmetic needs them parsed first.
     */
    public String getSubmitLatitude() {
        return this.getString("SubmitLatitude");
    }

    public void setSubmitLatitude(String latitude) { this.put("SubmitLatitude", latitude); }

    public String getSubmitLongitude() {
        return this.getString("SubmitLongitude");
    }

    public void setSubmitLongitude(String longitude) { this.put("SubmitLongitude", longitude); }

    public double getRanknumber() { return this.getDouble("Ranknumber"); }

    public void setRanknumber(double rankNumber) {
        this.put("Ranknumber", rankNumber);
    }

    public double getHeatnumber() {
        return this.getDouble("Heatnumber");
    }

    public void setHeatnumber(double heatNumber) {
        this.put("Heatnumber", heatNumber);
    }

    /**
     * Local flag only: it is never put into the key map, so saving or fetching the object leaves
     * it unchanged.
     */
    public boolean isHasFadedIn() {
        return hasFadedIn;
    }

    public void setHasFadedIn(boolean hasFadedIn) {
        this.hasFadedIn = hasFadedIn;
    }

    /**
     * Also local; it records whether the image load succeeded for this in-memory instance.
     */
    public boolean isLoadPhotoSuccess() {
        return loadPhotoSuccess;
    }

    public void setLoadPhotoSuccess(boolean loadPhotoSuccess) {
        this.loadPhotoSuccess = loadPhotoSuccess;
    }

}
