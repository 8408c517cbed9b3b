/*
 * Maps the cloud class "Report" onto an AVObject that holds the reporting user, the report text
 * and a pointer to the reported IPhotos record, each under its own key.
 */
package com.zenrario.iphoto.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

@AVClassName("Report")
public class Report extends AVObject {

    public static final Parcelable.Creator CREATOR = AVObject.AVObjectCreator.instance;

    public Report() {
    }

    public Report(Parcel in) {
        super(in);
    }

    public User getReportUser() {
        return getAVUser("ReportUser");
    }

    public void setReportUser(User user) {
        put("ReportUser", user);
    }

    public String getReportContent() {
        return getString("ReportContent");
    }

    public void setReportContent(String content) {
        put("ReportContent", content);
    }

    /**
     * Plain cast of get("IPhotos"); a value of another type under that key throws
     * ClassCastException.
     */
    public IPhotos getSouvenir() {
        return (IPhotos) get("IPhotos");
    }

    public void setSouvenir(IPhotos iPhotos) {
        put("IPhotos", iPhotos);
    }
}
