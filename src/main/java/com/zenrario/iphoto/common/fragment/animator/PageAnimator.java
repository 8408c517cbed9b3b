package com.zenrario.iphoto.common.fragment.animator;

/**
 * Page transition of the fragment master. Only named by PagerController; no animator is used.
 */
public abstract class PageAnimator {
}
