/*
 * Shows train photos in a RecyclerView. Each ImageModel's image path is prefixed with
 * IConfig.sysdomain and loaded by Glide into the row's ImageView, center-cropped and with full
 * disk caching. Each holder gets one click listener when it is created, and it forwards the tapped
 * view and the holder's current layout position to an optional OnItemClickListener set after
 * construction.
 */
package com.torlavik.cht.chttrains.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.config.IConfig;
import com.torlavik.cht.chttrains.model.ImageModel;

import java.util.List;

import com.luck.picture.lib.config.PictureMimeType;

public class DetailTrainInfoPhotoRecyclerViewAdapter extends RecyclerView.Adapter<DetailTrainInfoPhotoRecyclerViewAdapter.MyViewHolder> {

    private Context context;
    /**
     * Kept by reference as passed in; getItemCount and onBindViewHolder both read it directly, so
     * a null list throws on first use.
     */
    private List<ImageModel> datas;
    private OnItemClickListener onItemClickListener;

    public DetailTrainInfoPhotoRecyclerViewAdapter(Context context, List<ImageModel> datas) {
        this.context = context;
        this.datas = datas;

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Plain concatenation with no separator added, e.g. sysdomain "base/" plus "img/1.jpg"
        // gives "base/img/1.jpg"; strings PictureMimeType recognises as content URIs are parsed
        // into a Uri, and all others go to Glide as plain strings.
        String str = IConfig.sysdomain + datas.get(position).getImage();
        ((RequestBuilder) ((RequestBuilder) Glide.with(context)
                .load(PictureMimeType.isContent(str) ? Uri.parse(str) : str)
                .centerCrop())
                .diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(holder.imageView);

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflating with a null parent means the item root's layout params are not applied, and
        // RecyclerView assigns default params when it adds the view.
        View inflate = View.inflate(context, R.layout.item_recycler_view_train_photo, null);


        MyViewHolder myViewHolder = new MyViewHolder(inflate);
        return myViewHolder;
    }

    /**
     * Non-static so the click handler can read the adapter's current onItemClickListener.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
        private ImageView imageView;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_img);
            // Set once per holder rather than per bind; getLayoutPosition is read at click time,
            // so a recycled holder reports the row it shows now.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap before any listener is set is ignored.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(view, getLayoutPosition());
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
