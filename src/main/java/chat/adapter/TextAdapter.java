/*
 * Shows one category's canned text lines as tappable rows and hands the chosen text to a
 * TextKeyBoardView.OnTextSelectListener. A tap sends the text through onTextSent and a long press
 * through onTextClicked. The owning category row supplies the list via setTexts and triggers the
 * refresh.
 */
package chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import chat.models.Text;

import com.torlavik.cht.chttrains.R;

import java.util.ArrayList;
import java.util.List;

public class TextAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Text> texts = new ArrayList<>();
    private TextKeyBoardView.OnTextSelectListener listener;

    private Context context;

    public TextAdapter(Context context, TextKeyBoardView.OnTextSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Stores the list without notifying, so the caller must call notifyDataSetChanged afterwards.
     */
    public void setTexts(List<Text> texts) {
        this.texts = texts;
    }

    @Override
    public int getItemCount() {
        // A null list from setTexts is replaced here with an empty one, so a category without
        // texts shows no rows instead of failing.
        if (texts == null) {
            texts = new ArrayList<>();
        }
        return texts.size();
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only creates TextViewHolder.
        TextViewHolder myViewHolder = (TextViewHolder) viewHolder;
        myViewHolder.bind(texts.get(i));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chtchat_text_item, viewGroup, false);
        return new TextViewHolder(view);
    }

    public class TextViewHolder extends RecyclerView.ViewHolder {

        private TextView text;

        public TextViewHolder(View itemView) {
            super(itemView);

            text = itemView.findViewById(R.id.cometchat_text_item_text);
        }

        public void bind(Text t) {
            text.setText(t.getText());
            text.setOnClickListener((view)->{
                handleClick(t, view);
            });

            text.setOnLongClickListener((view)->{
                return handleLongClick(t, view);
            });

        }

        public boolean handleLongClick(Text text, View view) {
            if (listener != null) {
                listener.onTextClicked(text.getText());
            }
            // Returning true consumes the long press, so the tap handler does not run for it as
            // well.
            return true;
        }

        public void handleClick(Text text, View view) {
            if (listener != null) {
                listener.onTextSent(text.getText());
            }
        }

    }
}
