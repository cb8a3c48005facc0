/*
 * Feeds an animated expandable list in which each group is a category header and its single child
 * row is a grid of that category's subcategories. The header shows the name, the recommend-list
 * names joined by spaces, and an up or down arrow chosen by the group's open flag. The child row
 * builds a fresh CategoryChildAdapter on each bind and sizes the grid so all its rows fit. A
 * tapped subcategory opens GoodsActivity.
 */
package com.rentabex.hezhou.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentabex.hezhou.R;
import com.rentabex.hezhou.activity.goods.GoodsActivity;
import com.rentabex.hezhou.bean.CategoryBean;
import com.rentabex.hezhou.framework.expandListviewWithAnimation.AnimatedExpandableListView;
import com.rentabex.hezhou.util.DensityUtil;
import com.rentabex.hezhou.util.Log;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CategoryNewAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    private Activity context;
    private List<CategoryBean> group;

    public CategoryNewAdapter(Activity context, List<CategoryBean> group) {
        this.context = context;
        this.group = group;
    }

    @Override
    public int getGroupCount() {
        Log.i("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX===" + group.size());
        return group.size();
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // Every group has exactly one child, the grid, however many subcategories it holds.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return group.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the whole subcategory list, since the one child stands for all of them.
        return group.get(groupPosition).getChild_list();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they shift whenever the group list changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_category, null);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.category_name.setText(group.get(groupPosition).getName());
        String comment = "";
        List<CategoryBean> recommendList = group.get(groupPosition).getRecommend_list();
        // Builds a space-separated string, e.g. recommend names A, B and C give "A B C". An empty
        // list leaves the comment empty.
        for (CategoryBean bean : recommendList) {
            if (comment.equals("")) {
                comment += bean.getName();
            } else {
                comment += " " + bean.getName();
            }
        }

        // An open flag of "2" shows the up arrow. Any other value, including null, shows the down
        // arrow.
        if ("2".equals(group.get(groupPosition).getIsopen())) {
            holder.category_iv.setBackgroundResource(R.mipmap.category_arrow_up);
        } else {
            holder.category_iv.setBackgroundResource(R.mipmap.category_arrow_down);
        }
        Log.i("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX-" + group.get(groupPosition).getName());
        holder.category_comment.setText(comment);
        return convertView;
    }

    @Override
    public View getRealChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder2 holder2;
        if (convertView == null) {

            holder2 = new ViewHolder2();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_category_child, null);
            x.view().inject(holder2, convertView);
            convertView.setTag(holder2);
        } else {
            holder2 = (ViewHolder2) convertView.getTag();
        }
        // A new child adapter on every bind, so a recycled child view shows the current group's
        // subcategories.
        final CategoryChildAdapter adapter = new CategoryChildAdapter(context, group.get(groupPosition).getChild_list());
        holder2.mygridview.setAdapter(adapter);

        DisplayMetrics outMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Log.i("ccccccccccccccccccccccccccccclist size = " + group.get(groupPosition).getChild_list().size());
        // three items per grid row, 50dp per row
        layout.height = (DensityUtil.dip2px(context, 50) * ((group.get(groupPosition).getChild_list().size() + 2) / 3));
        Log.i("ccccccccccccccccccccccccccccclist height = " + layout.height);
        // Full screen width minus 20dp, read from the display metrics just fetched.
        layout.width = outMetrics.widthPixels - DensityUtil.dip2px(context, 20);
        holder2.mygridview.setLayoutParams(layout);
        adapter.notifyDataSetChanged();

        holder2.mygridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes the same child list that the grid adapter was built
                // from.
                GoodsActivity.navToGoodsActivity(context, group.get(groupPosition).getChild_list().get(position).getId(), "list", null);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // The child row is not selectable as a whole; taps reach the grid's item listener instead.
        return false;
    }

    class ViewHolder {
        @ViewInject(R.id.category_name)
        TextView category_name;

        @ViewInject(R.id.category_comment)
        TextView category_comment;

        @ViewInject(R.id.category_iv)
        ImageView category_iv;
    }

    class ViewHolder2 {
        @ViewInject(R.id.mygridview)
        GridView mygridview;

    }

}
