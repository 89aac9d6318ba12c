/*
 * Binds each TrainPrice into a recycled list row that shows seat type, a price pair and a ticket
 * count. The row is greyed out when no tickets remain or when DetailTrainInfoActivity.diffHour is
 * below 1. Low counts get highlight colors. Child views and their original colors and button image
 * are cached in a ViewHolder stored as the row's tag. Every bind first restores those defaults,
 * then applies the state for the current row.
 */
package com.torlavik.cht.chttrains.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.activity.DetailTrainInfoActivity;
import com.torlavik.cht.chttrains.base.MyBaseAdapter;
import com.torlavik.cht.chttrains.model.TrainPrice;
import com.torlavik.cht.chttrains.utils.TypeConvertorUtil;

import java.util.List;

public class TrainPriceAdapter extends MyBaseAdapter<TrainPrice> implements View.OnClickListener {
    /**
     * Own reference to the list given to the constructor; getItemView reads each row's TrainPrice
     * from it by position.
     */
    private List<TrainPrice> datas;
    private Context context;

    public TrainPriceAdapter(Context context, List<TrainPrice> datas) {
        super(context, datas);
        this.context = context;
        this.datas = datas;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflate and look up child views only when there is no recycled row to reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_train_price_list, null);
            holder = new ViewHolder();
            holder.tvSeatType = (TextView) convertView.findViewById(R.id.tvSeat);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
            holder.tvTickets = (TextView) convertView.findViewById(R.id.tvTicketNum);
            holder.btnSelect = (ImageButton) convertView.findViewById(R.id.imgBtnSelect);
            // Captured right after inflation, before any bind changes them, so later binds can
            // restore the layout's own colors and button image.
            holder.defaultSeatColors = holder.tvSeatType.getTextColors();
            holder.defaultPriceColors = holder.tvPrice.getTextColors();
            holder.defaultTicketsColors = holder.tvTickets.getTextColors();
            holder.defaultBtnImage = holder.btnSelect.getDrawable();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TrainPrice trainPrice = datas.get(position);
        // Reset first, because a recycled row may still carry gray or highlight colors from the
        // item it showed before.
        holder.tvSeatType.setTextColor(holder.defaultSeatColors);
        holder.tvPrice.setTextColor(holder.defaultPriceColors);
        holder.tvTickets.setTextColor(holder.defaultTicketsColors);
        holder.btnSelect.setImageDrawable(holder.defaultBtnImage);
        holder.tvSeatType.setText(trainPrice.getSeatType());
        // Foreign price and China price joined by a slash, for example 45 and 300 give "$45/300".
        holder.tvPrice.setText("$" + trainPrice.getForeignPrice() + "/" + trainPrice.getChinaPrice());
        String text = context.getString(R.string.have_word);
        String numStr = trainPrice.getTrainsNum();
        // "*" or the localized have_word text marks plenty of tickets with no exact count, so
        // "30+" is shown instead of a number.
        if (numStr.equals("*") || numStr.equals(text)) {
            holder.tvTickets.setText("30+");
            if (DetailTrainInfoActivity.diffHour >= 1) {
                holder.btnSelect.setOnClickListener(this);
            } else {
                holder.tvSeatType.setTextColor(context.getResources().getColor(R.color.gray));
                holder.tvPrice.setTextColor(context.getResources().getColor(R.color.gray));
                holder.tvTickets.setTextColor(context.getResources().getColor(R.color.gray));
                holder.btnSelect.setImageResource(R.drawable.detailseletbtnoff);
                holder.btnSelect.setOnClickListener(this);
            }
        } else {
            // Any other value is parsed as a ticket count, for example "5" becomes 5 and is
            // displayed as "5".
            int number = TypeConvertorUtil.ConvertStringToInt(numStr);
            holder.tvTickets.setText(String.valueOf(number));
            // Sold out, or diffHour below 1: gray text and the off button image, whatever the
            // count.
            if (number == 0 || (DetailTrainInfoActivity.diffHour < 1)) {
                holder.tvSeatType.setTextColor(context.getResources().getColor(R.color.gray));
                holder.tvPrice.setTextColor(context.getResources().getColor(R.color.gray));
                holder.tvTickets.setTextColor(context.getResources().getColor(R.color.gray));
                holder.btnSelect.setImageResource(R.drawable.detailseletbtnoff);
                holder.btnSelect.setOnClickListener(this);
            } else {
                // Counts 1 to 9 get the ticket-number and green price colors. Counts of 10 or more
                // keep the defaults restored above.
                if (number > 0 && number < 10) {
                    holder.tvTickets.setTextColor(context.getResources().getColor(R.color.ticketnumbercolor));
                    holder.tvPrice.setTextColor(context.getResources().getColor(R.color.main_green_stroke_color));
                }
                holder.btnSelect.setOnClickListener(this);
            }
        }
        return convertView;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * Per-row cache of child views plus their original colors and drawable, so a bind does no view
     * lookups and can undo earlier coloring.
     */
    static class ViewHolder {
        TextView tvSeatType;
        TextView tvPrice;
        TextView tvTickets;
        ImageButton btnSelect;
        ColorStateList defaultSeatColors;
        ColorStateList defaultPriceColors;
        ColorStateList defaultTicketsColors;
        Drawable defaultBtnImage;
    }
}
