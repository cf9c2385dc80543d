// Stand-in for the infinite cycle pager library (no registry serves it): a plain ViewPager whose
// pages do not cycle, so the real item is the current one.
package com.gigamole.infinitecycleviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

import androidx.viewpager.widget.ViewPager;

public class HorizontalInfiniteCycleViewPager extends ViewPager {

    private Interpolator interpolator;

    public HorizontalInfiniteCycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public int getRealItem() {
        return getCurrentItem();
    }
}
