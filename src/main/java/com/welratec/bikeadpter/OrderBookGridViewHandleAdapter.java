/*
 * Shows each Hardlercontent of a list as a button-like TextView, and styles the last item
 * differently from the rest. The list is created lazily on first read, so the count is 0 before
 * setHardlerlist. setHardlerlist only stores the reference, so callers must call
 * notifyDataSetChanged, which here also logs the new size. getView reuses rows through a
 * ViewHolder kept in the view's tag, and it sets text, padding, background and color on every call
 * so a recycled row never keeps another item's look.
 */
package com.welratec.bikeadpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welratec.BikeBean.Hardlercontent;
import com.welratec.R;
import com.welratec.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderBookGridViewHandleAdapter extends BaseAdapter {
    private Context context;
    private List<Hardlercontent> hardlerlist;

    public OrderBookGridViewHandleAdapter(Context context) {
        this.context = context;
    }

    /**
     * Creating the list on first access means getCount, getItem and getView never meet a null
     * list, and a caller can add items straight into the returned list.
     */
    public List<Hardlercontent> getHardlerlist() {
        if (hardlerlist == null) {
            hardlerlist = new ArrayList<Hardlercontent>();
        }
        return hardlerlist;
    }

    /**
     * Stores the reference as given, null included; a null is replaced by a new empty list on the
     * next getHardlerlist call, and no redraw is triggered here.
     */
    public void setHardlerlist(List<Hardlercontent> hardlerlist) {
        this.hardlerlist = hardlerlist;
    }

    @Override
    public int getCount() {
        return getHardlerlist().size();
    }

    @Override
    public Object getItem(int position) {
        return getHardlerlist().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        LogUtils.i( "adapter data size is " + getCount());
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final  Hardlercontent bean = getHardlerlist().get(position);
        // A null item is reported only by printing the stack trace of a wrapped exception; nothing
        // leaves this block, and binding goes on after it.
        if (bean == null) {
            Exception exception = new Exception("hot task gridview getview exception", new Throwable("adapter data at" + position + "is null"));
            try {
                throw exception;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ViewHolder holder;
        // A row is inflated and its holder tagged only when no recycled view is offered; otherwise
        // the holder comes back from the tag set in this branch.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.itme_roderbooklist_btn, null, false);
            holder.tv_orderbook_btn= (TextView) convertView.findViewById(R.id.tv_orderbook_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getDimension gives pixels as a float, and the cast truncates; the small padding is one
        // pixel under view_small_margin, so 8.6px becomes 8 and then 7.
        final int smallPadding = (int) context.getResources().getDimension(R.dimen.view_small_margin)-1;
        final int largePadding = (int) context.getResources().getDimension(R.dimen.view_max_margin);

        holder.tv_orderbook_btn.setText(bean.getName());
        // Names of up to two characters get the wide horizontal padding, and longer ones get the
        // small padding on all sides: a 2-character name is padded largePadding left and right, a
        // 3-character one smallPadding.
        if(bean.getName().length()<=2){
            holder.tv_orderbook_btn.setPadding(largePadding, smallPadding, largePadding, smallPadding);
        }else{
            holder.tv_orderbook_btn.setPadding(smallPadding, smallPadding, smallPadding, smallPadding);
        }
        // Only the last position gets the white red-line background and orange text; the others
        // get the layout's gray line and dark text back, also in a view that showed the last one.
        if(position==(getHardlerlist().size()-1)){
            holder.tv_orderbook_btn.setBackgroundDrawable( context.getResources().getDrawable(R.drawable.shape_bg_white_redline));
            holder.tv_orderbook_btn.setTextColor(context.getResources().getColor(R.color.text_orange));
        }else{
            holder.tv_orderbook_btn.setBackgroundDrawable( context.getResources().getDrawable(R.drawable.shape_bg_white_grayle));
            holder.tv_orderbook_btn.setTextColor(context.getResources().getColor(R.color.text_black));
        }
        // The listener only logs position, name and id, and it is replaced on each bind, so it
        // always refers to the bean at the row's current position.
        holder.tv_orderbook_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e( "position" + position+"--getName--" + bean.getName()+"--getName--"+bean.getId());
            }
        });
        return convertView;
    }

    /**
     * Caches the row's TextView so findViewById runs only when a row is first inflated.
     */
    private class ViewHolder {
        public TextView tv_orderbook_btn;
    }

}
