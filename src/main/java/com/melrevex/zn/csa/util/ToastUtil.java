/*
 * Shows short toasts and reuses one Toast per style, so a new message replaces the text of the
 * previous one instead of queueing another toast.
 */
package com.melrevex.zn.csa.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melrevex.zn.csa.R;

public class ToastUtil {

    /**
     * Created on the first showToast call with that call's context and reused afterwards; later
     * calls only change its text.
     */
    private static Toast toast;
    private static Toast mytoast;

    public static void showToast(Context mContext,String text) {
        if (toast == null) {
            toast = Toast.makeText(mContext,text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    public static void myShowToast(Context mContext, String str) {
        // A new view is inflated on every call and set on the shared toast.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_toast_shoucang, null);
        TextView toasttext = (TextView) view.findViewById(R.id.toasttext);
        if (mytoast == null) {
            toasttext.setText(str);
            mytoast = new Toast(mContext);
            mytoast.setDuration(Toast.LENGTH_SHORT);
            mytoast.setView(view);
        } else {
            toasttext.setText(str);
            mytoast.setView(view);
        }
        mytoast.show();
    }
}
