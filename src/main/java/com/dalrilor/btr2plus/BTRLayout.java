/*
 * A plain FrameLayout, so children stack in the order added, with later ones drawn on top.
 */
package com.dalrilor.btr2plus;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * BTRActivity's root view: the engine's GL view, the banner slot and, when shown, the house ad.
 */
public class BTRLayout extends FrameLayout {
    public BTRLayout(Context context) {
        super(context);
    }
}
