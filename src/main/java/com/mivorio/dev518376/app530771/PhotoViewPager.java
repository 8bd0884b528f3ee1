/*
 * A ViewPager with the code and XML-inflation constructors, plus a public activeView field for
 * holding one of its views.
 */
package com.mivorio.dev518376.app530771;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class PhotoViewPager extends ViewPager {
    public View activeView;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
