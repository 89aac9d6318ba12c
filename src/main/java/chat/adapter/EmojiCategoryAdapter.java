/*
 * Lists emoji categories as rows, each holding a heading and a nested eight-column grid driven by
 * its own EmojiAdapter. On bind, a row records which category it now shows and starts a thread
 * that posts back to the main looper. The posted task fills the grid only if the row still shows
 * that category. setListener and setConfig store shared state on the adapter and rebind the rows.
 * Each bind swaps in a fresh EmojiAdapter when the listener has changed and reapplies the heading
 * style.
 */
package chat.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlavik.cht.chttrains.R;

import java.util.ArrayList;
import java.util.List;

public class EmojiCategoryAdapter extends RecyclerView.Adapter<EmojiCategoryAdapter.EmojiCategoryViewHolder> {

    private Context context;

    private List<EmojiCategory> categories;

    /**
     * Bound to the main looper, so the grid adapter is only touched on the UI thread whichever
     * thread the loader runs on.
     */
    private Handler handler;

    private EmojiKeyBoardView.EmojiClickListener listener;

    private EmojiViewConfig config;

    float offset = 0f;

    /**
     * A null list becomes empty so getItemCount returns 0; a given list is kept by reference, not
     * copied.
     */
    public EmojiCategoryAdapter(Context context, List<EmojiCategory> categoryList) {
        this.context = context;
        if (categoryList != null) {
            this.categories = categoryList;
        } else {
            this.categories = new ArrayList<>();
        }
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onBindViewHolder( EmojiCategoryViewHolder myViewHolder, int i) {

        myViewHolder.bind(categories.get(i), i);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public EmojiCategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chtchat__emoji_container, viewGroup, false);
        return new EmojiCategoryViewHolder(view);
    }

    public class EmojiCategoryViewHolder extends RecyclerView.ViewHolder {

        private TextView categoryName;
        private TextView emojisText;
        private RecyclerView emojiList;

        private EmojiAdapter adapter;

        /**
         * The category this holder was last bound to; loaders compare against it to drop results
         * for a category the recycled row no longer shows.
         */
        private EmojiCategory boundCategory;

        private EmojiKeyBoardView.EmojiClickListener boundListener;

        public EmojiCategoryViewHolder(View itemView) {
            super(itemView);
            categoryName = itemView.findViewById(R.id.category_name);
            emojisText = itemView.findViewById(R.id.emojis_text);
            emojiList = itemView.findViewById(R.id.emoji_list_view);

            // The listener and config are read when the holder is built and again in bind, so
            // holders created before setListener or setConfig pick up later changes.
            adapter = new EmojiAdapter(context, listener);
            boundListener = listener;
            emojiList.setLayoutManager(new GridLayoutManager(context, 8));
            emojiList.setAdapter(adapter);

            applyConfig();
        }

        /**
         * Zero counts as unset for both text colour and text appearance, so a colour value of 0 is
         * never applied and the layout's colour stays.
         */
        private void applyConfig() {
            if (config != null) {
                if (config.getTextColor() != 0) {
                    categoryName.setTextColor(config.getTextColor());
                }
                config.getFontFamily();
                if (config.getTextAppearance() != 0) {
                    categoryName.setTextAppearance(context, config.getTextAppearance());
                }
            }
        }

        public void bind(EmojiCategory category, int position) {
            categoryName.setText(category.getName());

            boundCategory = category;
            // Reference comparison: after setListener, notifyDataSetChanged rebinds the rows, and
            // a row whose grid still carries the old listener gets a new EmojiAdapter so emoji
            // taps reach the new listener.
            if (boundListener != listener) {
                boundListener = listener;
                adapter = new EmojiAdapter(context, listener);
                emojiList.setAdapter(adapter);
            }
            applyConfig();
            Thread thread = new Thread(new EmojiCategoryViewHolder.EmojiCategoryLoader(category));
            thread.start();
            categoryName.setText(""+category.getName());
        }


        public class EmojiCategoryLoader implements Runnable {

            final EmojiCategory category;

            EmojiCategoryLoader(EmojiCategory category) {
                this.category = category;
            }

            @Override
            public void run() {
                handler.post(()->{
                    // Example: a row bound to category A is recycled for B before this task runs;
                    // boundCategory is then B, so A's emojis are not written into B's grid.
                    if (boundCategory == category) {
                        showEmojis(category);
                    }
                });
            }

            public void showEmojis(EmojiCategory category) {
                adapter.setEmojis(category.getEmojis());
                adapter.notifyDataSetChanged();
            }
        }

    }


    public void setListener(EmojiKeyBoardView.EmojiClickListener listener) {

        // A null listener is ignored, so once set a listener can be replaced but not cleared.
        if (listener != null) {
            this.listener = listener;
            notifyDataSetChanged();
        }
    }

    /**
     * Rebinds the rows so applyConfig runs again; passing null stops further styling but does not
     * undo colours already applied.
     */
    public void setConfig(EmojiViewConfig config) {
        this.config = config;
        notifyDataSetChanged();
    }

}
