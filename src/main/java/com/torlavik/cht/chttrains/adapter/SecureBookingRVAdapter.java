/*
 * Binds booking items (GoodsCarBean) to cards in a RecyclerView through BaseQuickAdapter.convert.
 * Each card shows order, train, seat, ticket-collection and contact text, a stock tip, and one
 * inflated row per passenger. The contact and passenger data are parsed from JSON with Gson on
 * every bind. A show-more icon flips the item's needShowMore flag and rebinds the list, which
 * shows or hides the extra block.
 */
package com.torlavik.cht.chttrains.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.model.Contact;
import com.torlavik.cht.chttrains.model.GoodsCarBean;
import com.torlavik.cht.chttrains.model.Passenger;

import java.util.List;

public class SecureBookingRVAdapter extends BaseQuickAdapter<GoodsCarBean, BaseViewHolder> {
    private Context mContext;
    private String ticketNumsSelf;

    public SecureBookingRVAdapter(Context context, @Nullable List<GoodsCarBean> data) {
        super(R.layout.item_booking_list, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsCarBean item) {
        // The extra block's visibility and the toggle icon both follow needShowMore, so they stay
        // in step after each rebind.
        helper.setVisible(R.id.llMore, item.isNeedShowMore()).setImageResource(R.id.ivShowMore, item.isNeedShowMore() ? R.drawable.hide : R.drawable.show);

        ticketNumsSelf = item.getTicketNumsSelf();

        // The icon's view id is set to the item's index in the data, so the click handler below
        // can find the item again from the view alone.
        helper.getView(R.id.ivShowMore).setId(getData().indexOf(item));
        helper.setText(R.id.tvSBAOrderNo, item.getOrderNo());
        helper.setText(R.id.tvSBATrainInfo, item.getTrainName() + "," + item.getDepatureCityPinyin() + "-" + item.getArriveCityPinyin() + "");
        if (!TextUtils.isEmpty(item.getAlternatives())) {
            helper.setText(R.id.tvSBASeatInfo, item.getTicketType() + "\n" + mContext.getResources().getString(R.string.selected));
        } else {
            helper.setText(R.id.tvSBASeatInfo, item.getTicketType() + "\n" + mContext.getResources().getString(R.string.have_not_choose_yet));
        }
        try {
            TextView tvSYBtips = helper.getView(R.id.tvSYBtips);
            // The label's original colours are stored in a tag on first use. A recycled card that
            // was turned green can then get its normal colour back in the else branch.
            if (tvSYBtips.getTag(R.id.tvSYBtips) == null) {
                tvSYBtips.setTag(R.id.tvSYBtips, tvSYBtips.getTextColors());
            }
            String ticketNumsSelf = item.getTicketNumsSelf();
            // A trailing "+" is dropped before parsing. "10+" becomes 10, which shows confirm_tips
            // in the original colour. "5" is below 10, so "%d" in few_tickest becomes 5 and the
            // text turns green.
            if (ticketNumsSelf.contains("+")) {
                ticketNumsSelf = ticketNumsSelf.replace("+", "").trim();
            }
            if (Integer.parseInt(ticketNumsSelf) < 10) {
                helper.setText(R.id.tvSYBtips, mContext.getResources().getString(R.string.few_tickest).replace("%d", ticketNumsSelf)).setTextColor(R.id.tvSYBtips, ContextCompat.getColor(mContext, R.color.green));
            } else {
                helper.setText(R.id.tvSYBtips, mContext.getResources().getString(R.string.confirm_tips));
                tvSYBtips.setTextColor((ColorStateList) tvSYBtips.getTag(R.id.tvSYBtips));
            }
        } catch (Exception e) {
        }
        // This check runs after the isEmpty check above and replaces its text, so the seat text
        // finally depends on whether alternatives is "-1".
        if (!item.getAlternatives().equals("-1")) {
            helper.setText(R.id.tvSBASeatInfo, item.getTicketType() + "\n" + mContext.getResources().getString(R.string.selected));
        } else {
            helper.setText(R.id.tvSBASeatInfo, item.getTicketType() + "\n" + mContext.getResources().getString(R.string.have_not_choose_yet));

        }
        // Collection mode: 1 is delivery to a hotel (with the hotel name), 2 is delivery to a
        // personal address (with the receiver name), and any other value is collect-myself.
        if(item.getTicketCollectionCheckBoxPos() == 1){
            helper.setText(R.id.tvSBATicketCollection,mContext.getResources().getString(R.string.delivery_to_hotel)+"\n hotelName:"+item.getHotelnameD());
        }else if(item.getTicketCollectionCheckBoxPos() == 2){
            helper.setText(R.id.tvSBATicketCollection,
                    mContext.getResources().getString(R.string.delivery_to_personal_address)+"\n receiverName:"+item.getReceiverName());
        }else{
            helper.setText(R.id.tvSBATicketCollection,
                    mContext.getResources().getString(R.string.collect_myself));
        }

        Gson gson = new Gson();
        Contact contact = gson.fromJson(item.getContactJson(), Contact.class);
        helper.setText(R.id.tvSBAContact,contact.getName()+","+contact.getContactPhone()+","+contact.getEmail());

        LinearLayout llPassenger = (LinearLayout) helper.getView(R.id.llPassenger);
        List<Passenger> passengerList = gson.fromJson(item.getPassengerListJson(), new TypeToken<List<Passenger>>(){}.getType());
        // Old passenger rows are removed first. Without this, a recycled card would keep the
        // previous item's passengers and add the new ones after them.
        llPassenger.removeAllViews();
        for (Passenger passenger : passengerList) {


            View view = LayoutInflater.from(mContext).inflate(R.layout.item_secure_booking, null);
            ImageView ivAdult = (ImageView) view.findViewById(R.id.ivAdult);
            TextView tvSBAPassenger = (TextView) view.findViewById(R.id.tvSBAPassenger);

            if (passenger.isChild()) {
                ivAdult.setImageResource(R.drawable.child);
            } else {
                ivAdult.setImageResource(R.drawable.adult);
            }
            tvSBAPassenger.setText(passenger.getName() + " " + passenger.getlastName() + ", " + passenger.getPassportNum());
            llPassenger.addView(view);
        }

        helper.getView(R.id.ivShowMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // v.getId() is the data index set above. Flipping the flag and calling
                // notifyDataSetChanged rebinds every card, which applies the new visibility.
                GoodsCarBean item = getData().get(v.getId());
                item.setNeedShowMore(!item.isNeedShowMore());
                getData().set(v.getId(), item);
                notifyDataSetChanged();
            }
        });
    }
}
