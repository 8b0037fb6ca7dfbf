package com.melrevex.zn.csa.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The tag rows of GoodsViewGroup under the name the adoption detail and order screens uses.
 */
public class RenyangDetailViewGroup<T extends TextView> extends GoodsViewGroup<T> {

    public RenyangDetailViewGroup(Context context) {
        super(context);
    }

    public RenyangDetailViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
