/*
 * Package-private controls for toggling swipe-back and for setting, reading and checking a page
 * animator.
 */
package com.zenrario.iphoto.common.fragment.app;

import com.zenrario.iphoto.common.fragment.animator.PageAnimator;

interface PagerController {

  void allowSwipeBack(boolean allow);

  boolean allowSwipeBack();

  void setPageAnimator(PageAnimator pageAnimator);

  PageAnimator getPageAnimator();

  boolean hasPageAnimator();
}
