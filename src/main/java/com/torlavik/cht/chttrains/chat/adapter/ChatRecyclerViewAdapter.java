/*
 * Renders chat messages in a RecyclerView, choosing the layout by item type: 1 for sent text and 3
 * for received text. Every item shows its add-time and a default portrait. Sent items also use
 * their sending status to drive a state icon: 0 spins a loading image, 1 hides it and 2 shows a
 * failure image. Message text from both types goes through SmileUtils before display.
 */
package com.torlavik.cht.chttrains.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.model.MessageEntity;
import com.torlavik.cht.chttrains.utils.SmileUtils;

import java.util.List;

public class ChatRecyclerViewAdapter extends BaseMultiItemQuickAdapter<MessageEntity.SuggestionsdataBean, BaseViewHolder> {
    private Context mContext;

    public ChatRecyclerViewAdapter(Context mContext, List<MessageEntity.SuggestionsdataBean> data) {
        super(data);
        // item type 1: sent text, item type 3: received text
        addItemType(1, R.layout.item_list_send_msg_text);
        addItemType(3, R.layout.item_list_receive_msg_text);
        this.mContext = mContext;
    }

    /**
     * Loads the loading animation and gives it a linear interpolator, so it turns at constant
     * speed. It then starts it on the state icon, which is made visible with the loading image.
     * Each call replaces the animation field.
     */
    private void sendingUI(final ImageView loadingImg) {
        animation = AnimationUtils.loadAnimation(mContext, R.anim.update_loading_progressbar_anim);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        animation.setRepeatCount(Animation.INFINITE);//设置动画重复次数
        loadingImg.setVisibility(View.VISIBLE);
        loadingImg.setBackgroundResource(R.mipmap.xsearch_loading);
        loadingImg.startAnimation(animation);
        animation.startNow();
    }

    /**
     * Clears the animation before hiding, so the spinner stops. GONE also frees the icon's space
     * in the row.
     */
    private void sendSuccess(ImageView loadingImg) {
        loadingImg.clearAnimation();
        loadingImg.setVisibility(View.GONE);
    }

    /**
     * Stops any spinner and swaps in the failure image. The icon stays visible so it can be
     * tapped.
     */
    private void sendFailed(ImageView loadingImg) {
        loadingImg.clearAnimation();
        loadingImg.setBackgroundResource(R.mipmap.msg_state_fail_resend_pressed);
        loadingImg.setVisibility(View.VISIBLE);
    }

    /**
     * Holds the animation most recently created by sendingUI; only sendingUI writes it.
     */
    Animation animation;

    @Override
    protected void convert(BaseViewHolder helper, MessageEntity.SuggestionsdataBean item) {
        String thetime = item.getT_MADDTime();
        // Timestamp and default portrait are set for both item types, before the type-specific
        // binding.
        helper.setVisible(R.id.mychat_time, true);
        helper.setText(R.id.mychat_time, thetime);
        helper.setImageResource(R.id.tb_my_user_icon, R.drawable.rc_default_portrait);
        switch (item.getItemType()) {
            case 1:
                // A status other than 0, 1 or 2 leaves the icon as the recycled view last had it.
                if (item.getSendingStatus() == 0) {
                    //正在发送
                    ImageView loadingImg = helper.getView(R.id.mysend_fail_img);
                    sendingUI(loadingImg);
                } else if (item.getSendingStatus() == 2) {
                    //失败并重发
                    ImageView loadingImg = helper.getView(R.id.mysend_fail_img);
                    sendFailed(loadingImg);
                } else if (item.getSendingStatus() == 1) {
                    //发送成功
                    ImageView loadingImg = helper.getView(R.id.mysend_fail_img);
                    sendSuccess(loadingImg);
                }
                SmileUtils.addFacesToTextView(mContext, (TextView) helper.getView(R.id.mycontent), item.getT_MSG());
                // Registers the state icon for the base adapter's child-click handling, so a tap
                // on it can be handled outside the adapter.
                addChildClickViewIds(R.id.mysend_fail_img);
                break;
            case 3:
                SmileUtils.addFacesToTextView(mContext, (TextView) helper.getView(R.id.content), item.getT_MSG());
                break;
        }
    }
}
