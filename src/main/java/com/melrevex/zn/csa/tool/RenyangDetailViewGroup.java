package com.melrevex.zn.csa.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The same tag rows as NongchangViewGroup, under the name the adoption screens use.
 */
public class RenyangDetailViewGroup<T extends TextView> extends NongchangViewGroup<T> {

    public RenyangDetailViewGroup(Context context) {
        super(context);
    }

    public RenyangDetailViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
