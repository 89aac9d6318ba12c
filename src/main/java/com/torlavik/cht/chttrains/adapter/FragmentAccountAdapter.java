/*
 * Renders a list of strings as rows of item_fragment_account through MyBaseAdapter. Row views are
 * reused by keeping a ViewHolder in the view's tag, and when isPDFView is true each row's text
 * size is set to 12.
 */
package com.torlavik.cht.chttrains.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.base.MyBaseAdapter;

import java.util.List;

public class FragmentAccountAdapter extends MyBaseAdapter<String> {
    private Context context;
    private List<String> datas;
    /**
     * Fixed at construction, so every row from one adapter gets the same text size handling.
     */
    private boolean isPDFView;

    public FragmentAccountAdapter(Context context, List<String> datas, boolean isPDFView) {
        super(context, datas);
        this.context = context;
        this.datas = datas;
        this.isPDFView = isPDFView;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated only when no recycled view is passed; otherwise the holder is
        // recovered from the tag set here.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fragment_account, null);
            viewHolder = new ViewHolder();
            viewHolder.tvName = convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Size is only set, never reset, which works because the flag is constant per adapter, so
        // a reused row already has the matching size; setTextSize(float) uses scaled pixels.
        if (isPDFView){
            viewHolder.tvName.setTextSize(12);
        }
        viewHolder.tvName.setText(datas.get(position));
        return convertView;
    }

    static class ViewHolder {
        TextView tvName;
    }
}
