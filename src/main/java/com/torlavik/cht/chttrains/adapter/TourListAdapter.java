/*
 * Shows tours from the TourData singleton in a RecyclerView. The item count and each bound row are
 * read from that shared instance, not from a list held by the adapter. onBindViewHolder fills the
 * card and records the row's context in act. Tapping a card passes the Tour to TourDetailActivity
 * through gotoPager, which needs act to be set first.
 */
package com.torlavik.cht.chttrains.adapter;

import Utils.ImageLoaderUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import chat.helpers.ChatHelper;

import com.google.android.material.card.MaterialCardView;
import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.activity.TourDetailActivity;
import com.torlavik.cht.chttrains.model.Tour;
import com.torlavik.cht.chttrains.model.TourData;

public class TourListAdapter extends RecyclerView.Adapter<TourListAdapter.MyViewHolder> {
    private Context act;

    /**
     * 返回 tourData 大小
     *
     * @return int
     */
    @Override
    public int getItemCount() {
        // Because the count comes from the singleton, changes to TourData show only after the
        // adapter is notified.
        return TourData.getInstance().getSize();
    }

    /**
     * 打开页面
     *
     * @param t
     * @param cls
     */
    public void gotoPager(Context t, Class<?> cls) {
        gotoPager(t, cls, null);
    }

    /**
     * 打开页面
     *
     * @param t
     * @param cls
     */
    public void gotoPager(Context t, Class<?> cls, Bundle bundle) {
        // act is assigned only in onBindViewHolder, so this works after at least one row is bound.
        // Any exception is caught, and a failed start is reported with a toast.
        try {
            Intent i = new Intent(t, cls);
            if (bundle != null)
                i.putExtras(bundle);// 带参数打开页面
            // If an instance of the target activity already exists, it is brought to the front
            // instead of a new one being created.
            i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            act.startActivity(i);// 打开页面
        } catch (Exception e) {
            if (t != null) {
                Toast.makeText(t, "Unable to open the page: " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 绑定列表项数据
     *
     * @param holder   保持者
     * @param position 位置
     */
    @SuppressLint({"UseCompatLoadingForDrawables", "DefaultLocale"})
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // act is refreshed on every bind, and gotoPager relies on it.
        act = holder.container.getContext();
        Tour comment = TourData.getInstance().getTour(position);
        String title = comment.getTitle();
        String plistimg = comment.getPlistimg();

        holder.nameSubTitle.setText(comment.getConten());
        // The price is always labelled in US dollars.
        holder.nameSubrice.setText("USD " + comment.getunPrice());
        holder.itemCity.setText(comment.getDeparturecity());

        // An empty or missing image name uses the image_bubble drawable. Otherwise the image URL
        // is built by ChatHelper and loaded with rounded corners.
        if (plistimg != null && plistimg.length() > 0) {
            ImageLoaderUtils.loadRoundedImage(act, ChatHelper.getImageUrl(plistimg), holder.imageAvatar, 3);
        } else {
            holder.imageAvatar.setImageResource(R.drawable.image_bubble);
        }
        holder.nameTitle.setText(title);
        holder.tourContainerView.setOnClickListener(view -> {
            // The click is ignored while the holder has no adapter position, for example after its
            // row was removed. The tour passed on is the one captured when the row was bound.
            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                Bundle bundle = new Bundle();
                // Tour must be Serializable to go through the bundle.
                bundle.putSerializable("tour", comment);
                gotoPager(act, TourDetailActivity.class, bundle);
            }
        });
    }

    /**
     * 创建 recyclerview 列表项
     *
     * @param parent   父视图
     * @param viewType 查看类型
     * @return {@link MyViewHolder}
     */
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        @SuppressLint("InflateParams")
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tour_list_item, null);
        return new MyViewHolder(itemView);
    }

    /**
     * 用户自定义 RecyclerView.ViewHolder {@link MyViewHolder}
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout container;
        private ImageView imageAvatar;
        private TextView imageSubscript;
        private TextView nameTitle;
        private TextView nameSubTitle;
        private ImageView imageTopSubscript;
        private TextView nameSubrice;
        private MaterialCardView tourContainerView;
        private TextView itemCity;


        /**
         * Looks up every view of tour_list_item once per holder, so each bind only sets values.
         */
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.view_foreground);
            imageAvatar = itemView.findViewById(R.id.image);
            imageSubscript = itemView.findViewById(R.id.item_presence);
            nameTitle = itemView.findViewById(R.id.item_title_tour);
            nameSubTitle = itemView.findViewById(R.id.item_status);
            imageTopSubscript = itemView.findViewById(R.id.item_presence_sub);
            nameSubrice = itemView.findViewById(R.id.item_price);
            tourContainerView = itemView.findViewById(R.id.tour_container_view);
            itemCity = itemView.findViewById(R.id.item_city);
        }
    }
}
