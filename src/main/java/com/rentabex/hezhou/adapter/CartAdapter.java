/*
 * Binds each cart line to a row with a thumbnail, name, price, a remark in its own color, a
 * selection icon and an editable quantity with plus and minus buttons. Row actions go back to the
 * owning CartActivity. Selection toggles go to switchChoseGoods, plus and minus go to addGoods and
 * subGoods, and typed quantities go to changeGoods. The public flags isScorll and isedtScorll,
 * together with clickPosintion, are shared state that lets the quantity field's text watcher tell
 * a user edit on a given row from text set while binding. Each row view gets its watcher once, and
 * that watcher reads the row index stored in the holder.
 */
package com.rentabex.hezhou.adapter;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentabex.hezhou.R;
import com.rentabex.hezhou.activity.cart.CartActivity;
import com.rentabex.hezhou.base.MyApplication;
import com.rentabex.hezhou.base.WebViewActivity2;
import com.rentabex.hezhou.bean.CartBean;
import com.rentabex.hezhou.framework.xutils.MXUtils;
import com.rentabex.hezhou.util.Log;
import com.rentabex.hezhou.util.SharepreferenceUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CartAdapter extends BaseAdapter {
    private CartActivity ctx;
    private List<CartBean> mData;
    private LayoutInflater inflater;
    /**
     * A plus or minus click sets this false, so the next quantity text change at clickPosintion is
     * forwarded. The text watcher sets it back to true after forwarding.
     */
    public boolean isScorll = true;
    /**
     * Set false when the quantity field is touched, which opens the same gate as isScorll. The
     * watcher in this class resets only isScorll and leaves this flag as the touch listener set
     * it.
     */
    public boolean isedtScorll = true;
    /**
     * Row index of the last plus, minus or quantity-field touch. The watcher forwards a change
     * only for the row whose index matches.
     */
    public int clickPosintion;

    public CartAdapter(CartActivity ctx, List<CartBean> mData) {
        this.ctx = ctx;
        inflater = LayoutInflater.from(ctx);
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_cart_goods, null);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled view still shows its previous row; these resets are overwritten below by
            // the new row's values.
            holder.item_select.setImageResource(R.mipmap.icon_chosed);
            holder.goods_name.setText("");
            holder.goods_price.setText("");
        }

        final CartBean vb = mData.get(position);
        // Written on every bind because the one watcher attached to a reused view reads this to
        // learn which row it now serves.
        holder.position = position;
        Log.i("show goods=" + vb.getGoods_name());
        if (vb.getThumb() != null && !"".equals(vb.getThumb())) {
            MXUtils.loadImage(holder.goods_pic, vb.getThumb());
        } else {
            holder.goods_pic.setImageResource(R.mipmap.head_default);
        }

        final ViewHolder finalHolder = holder;
        holder.goods_pic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String url = vb.getUrl();
                // The token is appended only when the URL ends with '&', e.g. "...?id=5&" becomes
                // "...?id=5&token=" followed by the stored token. Any other URL opens unchanged.
                if (url.endsWith("&")) {
                    url += "token=" + SharepreferenceUtil.readString(MyApplication.context, "token");
                }
                WebViewActivity2.navToWebViewActivity(ctx, url, "商品详情");
            }
        });
        holder.goods_name.setText(vb.getGoods_name());
        holder.goods_price.setText("￥" + vb.getPrice());
        holder.discountInfoTv.setText(vb.getRemark());
        // Color.parseColor throws on text it can't parse, so the remark color must be a valid
        // color string such as "#FF0000".
        holder.discountInfoTv.setTextColor(Color.parseColor(vb.getRemark_color()));
        // This setText fires the watcher. The watcher ignores it unless a gate is open for this
        // row, and even then it returns early because the text equals the stored count.
        holder.by_num.setText(vb.getCart_goods_number());
        // Puts the cursor after the last digit.
        holder.by_num.setSelection(vb.getCart_goods_number().length());
        if (vb.getIsSelect().equals("1")) {
            holder.item_select.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.icon_chosed));
        } else {
            holder.item_select.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.icon_not_chosed));
        }
        holder.item_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon flips at once. The second argument is 1 when the row was selected ("1")
                // and is being cleared, and 0 when it is being selected.
                if (vb.getIsSelect().equals("1")) {
                    finalHolder.item_select.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.icon_not_chosed));
                    ctx.switchChoseGoods(position, 1);
                } else {
                    finalHolder.item_select.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.icon_chosed));
                    ctx.switchChoseGoods(position, 0);
                }
            }
        });
        holder.by_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the watcher gate for this row before the activity changes the count, so
                // the resulting text change is forwarded.
                isScorll = false;
                clickPosintion = position;
                ctx.addGoods(position, finalHolder.by_num);
            }
        });

        holder.by_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isScorll = false;
                clickPosintion = position;
                ctx.subGoods(position, finalHolder.by_num);
            }
        });

        holder.by_num.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only touch-down opens the gate. Returning false leaves the event to the
                // EditText, so it still takes focus and places the cursor.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isedtScorll = false;
                    clickPosintion = position;
                }
                return false;
            }
        });
        // The watcher is attached once per row view and reads the row the view shows now, so a
        // reused view forwards its edit for its current row.
        if (!holder.watched) {
            holder.by_num.addTextChangedListener(new TextWatcher() {//输入事件

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Shadows the bind-time position with the holder's current one, because this
                    // watcher outlives the bind that created it.
                    final int position = finalHolder.position;
                    // Passes only when clickPosintion matches this row and at least one of the two
                    // flags is false.
                    if ((!isScorll && clickPosintion == position) || (!isedtScorll && clickPosintion == position)) {
                        final CartBean vb = mData.get(position);
                        String num = s.toString().trim();
                        // Text that equals the stored count stops here, e.g. the count just
                        // written during binding.
                        if (num.equals(vb.getCart_goods_number())) {
                            return;
                        }

                        // An empty field is forwarded as empty. A value starting with 0, such as
                        // "0" or "05", is replaced by the buy multiple, e.g. "6" when
                        // getBuy_multi() is 6.
                        if (num.equals("")) {
                            num = "";
                        } else if (num.startsWith("0")) {
                            num = vb.getBuy_multi() + "";
                        }
                        ctx.changeGoods(position, finalHolder.by_num, num);
                        // Closes only the button gate.
                        isScorll = true;
                    }
                }
            });
            holder.watched = true;
        }
        return convertView;
    }

    /**
     * Views are filled by xUtils injection from the row layout. position and watched are per-view
     * state that the watcher relies on.
     */
    private static class ViewHolder {
        @ViewInject(R.id.by_add)
        public TextView by_add;

        @ViewInject(R.id.by_minus)
        public TextView by_minus;

        @ViewInject(R.id.by_num)
        public EditText by_num;

        @ViewInject(R.id.discount_info_tv)
        public TextView discountInfoTv;

        @ViewInject(R.id.goods_name)
        public TextView goods_name;

        @ViewInject(R.id.goods_pic)
        public ImageView goods_pic;

        @ViewInject(R.id.goods_price)
        public TextView goods_price;

        @ViewInject(R.id.item_select)
        public ImageView item_select;

        public int position;

        public boolean watched;

    }

    public List<CartBean> getmData() {
        return mData;
    }

    public void setmData(List<CartBean> mData) {
        // Swaps the list reference only; the ListView redraws from it after notifyDataSetChanged.
        this.mData = mData;
    }

}
