/*
 * Shows Slide's more-games entries in a Gallery instead of a list; the titles, links and tap
 * handling all stay Slide's.
 */
package com.dalrilor.btr2plus;

import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Gallery;

/**
 * More games for larger screens: Slide's entries in a horizontal gallery.
 */
public class CoverFlowExample extends Slide {
    @Override
    protected AdapterView<? super ArrayAdapter<String>> newWidget() {
        return new Gallery(this);
    }
}
