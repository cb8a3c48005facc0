/*
 * Lists company entries with name, mobile, review status and full address, each with edit and
 * delete buttons. Status "1" hides the edit button and colors the status green; other statuses
 * keep the button visible and the status gray. Edit opens CompanyMsgAddActivity with the entry id.
 * Delete hands the id to the Onclick callback registered through setOndeleteClick.
 */
package com.rentabex.hezhou.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentabex.hezhou.R;
import com.rentabex.hezhou.activity.mine.CompanyMsgAddActivity;
import com.rentabex.hezhou.bean.CompanyMsgBean;

import java.util.ArrayList;
import java.util.List;

public class CompanyMsgListAdapter extends BaseAdapter {
    private List<CompanyMsgBean> list = new ArrayList<CompanyMsgBean>();
    private Context context;
    private Onclick onclick;

    public CompanyMsgListAdapter(List<CompanyMsgBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * Must be called before any delete button is tapped, because the delete handler calls the
     * stored callback directly.
     */
    public void setOndeleteClick(Onclick onclick) {
        this.onclick = onclick;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // Views are looked up once per inflated row and cached in the holder for reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_company_msg_list_item, null);
            holder.list_company_name = (TextView) convertView.findViewById(R.id.list_company_name);
            holder.list_shr_name = (TextView) convertView.findViewById(R.id.list_shr_name);
            holder.list_sh_state = (TextView) convertView.findViewById(R.id.list_sh_state);
            holder.list_company_adress = (TextView) convertView.findViewById(R.id.list_company_adress);
            holder.list_company_update = (ImageView) convertView.findViewById(R.id.list_company_update);
            holder.list_company_delete = (ImageView) convertView.findViewById(R.id.list_company_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches set visibility and color, so a recycled row doesn't carry the previous
        // entry's styling.
        if ("1".equals(list.get(position).getStatus())) {
            holder.list_company_update.setVisibility(View.GONE);
            holder.list_sh_state.setTextColor(context.getResources().getColor(R.color.green_text_background));
        } else {
            holder.list_company_update.setVisibility(View.VISIBLE);
            holder.list_sh_state.setTextColor(context.getResources().getColor(R.color.gray_black2));
        }
        holder.list_company_name.setText(list.get(position).getCompany_name());
        holder.list_shr_name.setText(list.get(position).getMobile());
        holder.list_sh_state.setText(" [ " + list.get(position).getStatus_name() + " ]");
        // Joins province, city, district and street address in that order, separated by single
        // spaces.
        holder.list_company_adress.setText(list.get(position).getProvince() + " " + list.get(position).getCity() + " " + list.get(position).getDistrict() + " " + list.get(position).getAddress());
        holder.list_company_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CompanyMsgAddActivity.class);
                // Passes the entry id under the key "id" for the edit screen to load.
                intent.putExtra("id", list.get(position).getId());
                context.startActivity(intent);
            }
        });
        holder.list_company_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onclick.setOnClick(list.get(position).getId());
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView list_company_name;
        TextView list_shr_name;
        TextView list_company_adress;
        TextView list_sh_state;
        ImageView list_company_update;
        ImageView list_company_delete;
    }

    /**
     * Receives the id of the entry whose delete button was tapped; the adapter itself removes
     * nothing.
     */
    public interface Onclick {
        void setOnClick(String id);
    }
}
