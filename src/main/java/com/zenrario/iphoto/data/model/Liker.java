/*
 * Holds four booleans that describe which like or favorite steps apply. It is not an AVObject, so
 * it is never saved to the cloud, and each flag starts false until its setter runs. Each has only
 * a plain getter and setter.
 */
package com.zenrario.iphoto.data.model;

/**
 * 点赞和收藏的状态模型，不存入数据库
 */
public class Liker {
    private boolean isSave;
    private boolean isIncrementLikeCount;
    private boolean isSaveLikeState;
    private boolean isIncrementUserLikeCount;

    public boolean isSave() { return isSave; }
    public void setSave(boolean save) { isSave = save; }
    public boolean isIncrementLikeCount() { return isIncrementLikeCount; }
    public void setIncrementLikeCount(boolean incrementLikeCount) {
        isIncrementLikeCount = incrementLikeCount; }
    public boolean isSaveLikeState() {
        return isSaveLikeState; }
    public void setSaveLikeState(boolean saveLikeState) {
        isSaveLikeState = saveLikeState; }
    public boolean isIncrementUserLikeCount() {
        return isIncrementUserLikeCount; }
    public void setIncrementUserLikeCount(boolean incrementUserLikeCount) {
        isIncrementUserLikeCount = incrementUserLikeCount; }
}
