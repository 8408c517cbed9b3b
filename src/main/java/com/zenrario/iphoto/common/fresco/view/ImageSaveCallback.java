/*
 * Reports the outcome of saving an image: a string on success, or the failure's Throwable.
 */
package com.zenrario.iphoto.common.fresco.view;

public interface ImageSaveCallback {
    void onSuccess(String image);

    void onFail(Throwable t);
}
