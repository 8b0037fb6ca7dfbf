/*
 * Feeds a list of category sections. Each row shows a title from list_title and a non-scrolling
 * grid of the subtypes held in list_content at the same index. getCount uses only the titles, so
 * list_content must be aligned with list_title and at least as long. Each bind attaches a fresh
 * ClassGridAdapter and a click listener that opens one of three activities through IntentUtil,
 * which requires the context passed in to be an Activity.
 */
package com.melrevex.zn.csa.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.activity.CsaRenyangActivity;
import com.melrevex.zn.csa.activity.ShangpinActivity;
import com.melrevex.zn.csa.activity.TourismActivity;
import com.melrevex.zn.csa.bean.ClassificationBean;
import com.melrevex.zn.csa.tool.NoScrollGridView;
import com.melrevex.zn.csa.util.IntentUtil;
import com.melrevex.zn.csa.util.ViewHolder;

import java.util.List;

public class ClassListAdapter extends BaseAdapter {

    private Context context;
    private List<String> list_title;
    private List<ClassificationBean.DataBean> list_content;
    public ClassListAdapter(Context context, List<String> list_title,List<ClassificationBean.DataBean> list_content) {
        this.context = context;
        this.list_title = list_title;
        this.list_content = list_content;
    }

    @Override
    public int getCount() {
        return  list_title!=null && list_title.size()>0?list_title.size():0;
    }

    @Override
    public Object getItem(int position) {
        return list_title.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_class_listview,null);
        }
        TextView tv_list_tip= (TextView) ViewHolder.get(convertView,R.id.tv_list_tip);
        tv_list_tip.setText(list_title.get(position));
        NoScrollGridView nsc_class= (NoScrollGridView) ViewHolder.get(convertView,R.id.nsc_class);
        // A new grid adapter is built on every getView, recycled rows included, so the grid always
        // reflects the category at this row's current position.
        ClassGridAdapter adapter=new ClassGridAdapter(context,list_content.get(position).getSubtypes(),list_content.get(position).getTypeid());
        nsc_class.setAdapter(adapter);
        // A tapped subcategory opens the screen of its parent, with the extras and targets of
        // Classificationfragment2's grid.
        final List<ClassificationBean.DataBean.SubtypesBean> subtypes = list_content.get(position).getSubtypes();
        nsc_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                ClassificationBean.DataBean.SubtypesBean subtype = subtypes.get(i);
                String[] key = {"typeid", "ptypeid", "title"};
                // The ids travel as strings, e.g. a typeid of 25 becomes "25", in the same order
                // as the keys above.
                String[] value = {subtype.getTypeid() + "", subtype.getParent_id() + "", subtype.getName()};
                // A parent id of 1 opens TourismActivity and 918 opens CsaRenyangActivity; any
                // other parent id, e.g. 5, fails both tests and opens ShangpinActivity.
                Class<?> target = subtype.getParent_id() == 1 ? TourismActivity.class
                        : subtype.getParent_id() == 918 ? CsaRenyangActivity.class : ShangpinActivity.class;
                // Throws ClassCastException if the adapter was built with a context that is not an
                // Activity.
                IntentUtil.showIntent((Activity) context, target, key, value);
            }
        });
        return convertView;
    }

}
