package com.zenrario.iphoto.common.fresco.view;

abstract class ProgressNotifyRunnable implements Runnable {
    protected int mProgress = -1;

    // Return true if no notification was pending before this update.
    public boolean update(int progress) {
        boolean scheduled = (mProgress == -1);
        mProgress = progress;
        return scheduled;
    }

    public void notified() {
        mProgress = -1;
    }
}
