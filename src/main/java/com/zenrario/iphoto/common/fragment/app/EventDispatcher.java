/*
 * Package-private contract for receiving touch, key, trackball, shortcut and generic motion
 * events, where each method returns whether the event was handled.
 */
package com.zenrario.iphoto.common.fragment.app;

import android.view.KeyEvent;
import android.view.MotionEvent;

interface EventDispatcher {
  boolean dispatchTouchEvent(MotionEvent event);

  boolean dispatchKeyEvent(KeyEvent event);

  boolean dispatchTrackballEvent(MotionEvent event);

  boolean dispatchKeyShortcutEvent(KeyEvent event);

  boolean dispatchGenericMotionEvent(MotionEvent motionEvent);
}
