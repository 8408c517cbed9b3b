/*
 * Contract for a progress display inside a BigImageView: it supplies its view, then receives
 * start, progress and finish events.
 */
package com.zenrario.iphoto.common.fresco.indicator;

import android.view.View;

import com.zenrario.iphoto.common.fresco.view.BigImageView;

public interface ProgressIndicator {

    // get the indicator view
    View getView(BigImageView parent);

    void onStart();

    void onProgress(int progress);

    void onFinish();
}
