package com.melrevex.zn.csa.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The tag rows of GoodsViewGroup under the name the farm detail tab uses.
 */
public class NongchangViewGroup<T extends TextView> extends GoodsViewGroup<T> {

    public NongchangViewGroup(Context context) {
        super(context);
    }

    public NongchangViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
