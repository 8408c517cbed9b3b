/*
 * Holds one selectable source entry: a name and a drawable resource fixed at construction, plus a
 * mutable public selection flag.
 */
package com.zenrario.iphoto.data.model;

import android.support.annotation.DrawableRes;

public class Source {
    public final String name;
    @DrawableRes public final int iconRes;
    public boolean isSelected;

    public Source(String name, @DrawableRes int iconRes, boolean isSelected) {
        this.name = name;
        this.iconRes = iconRes;
        this.isSelected = isSelected;
    }
}
