package com.melrevex.zn.csa.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The tag rows of GoodsViewGroup under the name the adoption list uses.
 */
public class RenyangViewGroup<T extends TextView> extends GoodsViewGroup<T> {

    public RenyangViewGroup(Context context) {
        super(context);
    }

    public RenyangViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
