// Stand-in for the infinite cycle pager library (no registry serves it): a plain ViewPager whose
// pages do not cycle.
package com.gigamole.infinitecycleviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

import androidx.viewpager.widget.ViewPager;

public class HorizontalInfiniteCycleViewPager extends ViewPager {

    public HorizontalInfiniteCycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // the plain pager keeps its own page-change animation
    public void setInterpolator(Interpolator interpolator) {
    }
}
