/*
 * Lists text categories as rows, each with a heading and a single-column nested list driven by its
 * own TextAdapter. Binding records the row's category and starts a thread whose only job is to
 * post back to the main looper. There, showTexts fills the nested list if the row still shows that
 * category. setListener and setConfig keep shared state on the adapter and rebind the rows, and
 * bind rebuilds the nested adapter when the listener reference has changed.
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

public class TextCategoryAdapter extends RecyclerView.Adapter<TextCategoryAdapter.TextCategoryViewHolder> {

    private Context context;

    private List<TextCategory> categories;

    private Handler handler;

    private TextKeyBoardView.OnTextSelectListener listener;

    private EmojiViewConfig config;

    float offset = 0f;

    /**
     * A null list becomes empty; a given list is kept by reference.
     */
    public TextCategoryAdapter(Context context, List<TextCategory> categoryList) {
        this.context = context;
        if (categoryList != null) {
            this.categories = categoryList;
        } else {
            this.categories = new ArrayList<>();
        }
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Null is ignored and no refresh is triggered, so the caller must call notifyDataSetChanged to
     * show the new categories.
     */
    public void setCategories(List<TextCategory> textCategory) {
        if (textCategory != null) {
            this.categories = textCategory;
        }
    }

    @Override
    public int getItemCount() {
        // Guards against a null list even though the constructor and setCategories never store
        // one.
        if (categories == null) {
            categories = new ArrayList<>();
        }
        return categories.size();
    }

    @Override
    public void onBindViewHolder(TextCategoryViewHolder myViewHolder, int i) {
        myViewHolder.bind(categories.get(i), i);
    }

    @Override
    public TextCategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chtchat__text_container, viewGroup, false);
        return new TextCategoryViewHolder(view);
    }

    public class TextCategoryViewHolder extends RecyclerView.ViewHolder {

        private TextView categoryName;
        private TextView textsText;
        private RecyclerView textList;

        private TextAdapter adapter;

        private TextKeyBoardView.OnTextSelectListener boundListener;

        /**
         * Last category bound to this row, used by showTexts to ignore loads for a category the
         * recycled row has moved away from.
         */
        private TextCategory boundCategory;

        public TextCategoryViewHolder(View itemView) {
            super(itemView);
            categoryName = itemView.findViewById(R.id.category_name_text);
            textsText = itemView.findViewById(R.id.texts_text);
            textList = itemView.findViewById(R.id.text_list_view_text);

            // The listener and config are read when the holder is built and again in bind, so
            // holders created earlier pick up later changes.
            adapter = new TextAdapter(context, listener);
            boundListener = listener;
            textList.setLayoutManager(new GridLayoutManager(context, 1));
            textList.setAdapter(adapter);

            applyConfig();
        }

        /**
         * A text colour or appearance of 0 is treated as unset and leaves the heading's layout
         * styling in place.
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

        public void bind(TextCategory category, int position) {
            categoryName.setText(category.getName());
            boundCategory = category;
            // Reference check: after setListener rebinds the rows, any row still holding the old
            // listener gets a new TextAdapter carrying the new one.
            if (boundListener != listener) {
                boundListener = listener;
                adapter = new TextAdapter(context, listener);
                textList.setAdapter(adapter);
            }
            applyConfig();

            Thread thread = new Thread(new TextCategoryViewHolder.TextCategoryLoader(category));
            thread.start();
            categoryName.setText(""+category.getName());
        }

        public class TextCategoryLoader implements Runnable {

            final TextCategory category;

            TextCategoryLoader(TextCategory category) {
                this.category = category;
            }

            @Override
            public void run() {
                handler.post(()->{
                    showTexts(category);
                });
            }

            public void showTexts(TextCategory category) {
                // Example: the row was bound to category A, then rebound to B before this ran;
                // boundCategory is B, so A's texts are dropped and B's own loader fills the list.
                if (category != boundCategory) {
                    return;
                }
                adapter.setTexts(category.getTexts());
                adapter.notifyDataSetChanged();
            }
        }

    }


    public void setListener(TextKeyBoardView.OnTextSelectListener listener) {

        // Null leaves the current listener in place, so it cannot be cleared this way.
        if (listener != null) {
            this.listener = listener;
            notifyDataSetChanged();
        }
    }

    /**
     * Null is stored too, which stops further heading styling without undoing what applyConfig
     * already set.
     */
    public void setConfig(EmojiViewConfig config) {
        this.config = config;
        notifyDataSetChanged();
    }

}
