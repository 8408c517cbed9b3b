/*
 * Maps a remote record of class "Comments" onto an AVObject: every accessor reads or writes one
 * key in the object's field map, tying a comment to an IPhotos item, an author User, a
 * reply-target User, its text and an int kept under "ShowAuth". Equality and hashing depend on
 * objectId alone.
 */
package com.zenrario.iphoto.data.model;

import android.os.Parcel;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

@AVClassName("Comments")
public class Comment extends AVObject implements Cloneable {


    /**
     * Parcelable creator taken from AVObject; together with the Parcel constructor below it lets a
     * Comment be rebuilt after passing through a Parcel.
     */
    public static final AVObject.AVObjectCreator CREATOR = AVObject.AVObjectCreator.instance;

    public Comment() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Comment comment = (Comment) o;
        // Equality uses only objectId; a comment not yet saved has none and equals only itself.
        return objectId != null && objectId.equals(comment.objectId);

    }

    @Override
    public int hashCode() {
        // Kept in step with equals: it hashes the same objectId, or the instance while there is none.
        return objectId != null ? objectId.hashCode() : System.identityHashCode(this);
    }

    @Override
    public Comment clone() {
        // Returns null when super.clone throws CloneNotSupportedException, because the catch only
        // prints the trace, so a caller can receive null.
        Comment comment = null;
        try {
            comment = (Comment) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return comment;
    }


    protected Comment(Parcel in) {
        super(in);
    }

    /**
     * Stored under key "IPhotos"; the cast throws ClassCastException if that key holds another
     * type.
     */
    public IPhotos getSouvenir() {
        return (IPhotos) get("IPhotos");
    }

    public void setSouvenir(IPhotos souvenir) {
        put("IPhotos", souvenir);
    }

    public User getAuhtor() {
        return (User) get("CommentUser");
    }

    public void setAuhtor(User auhtor) {
        put("CommentUser", auhtor);
    }

    public User getReply() {
        return (User) get("ReplyUser");
    }

    public void setReply(User replyTo) {
        put("ReplyUser", replyTo);
    }

    public String getCommentContent() {
        return getString("CommentContent");
    }

    public void setCommentContent(String comment) {
        put("CommentContent", comment);
    }

    public int getCommentShowAuth() {
        return getInt("ShowAuth");
    }

    public void setCommentShowAuth(int showAuth) {
        put("ShowAuth", showAuth);
    }


}
