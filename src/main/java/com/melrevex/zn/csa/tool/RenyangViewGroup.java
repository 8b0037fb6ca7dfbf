package com.melrevex.zn.csa.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The same tag rows as NongchangViewGroup, under the name the adoption screens use.
 */
public class RenyangViewGroup<T extends TextView> extends NongchangViewGroup<T> {

    public RenyangViewGroup(Context context) {
        super(context);
    }

    public RenyangViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
