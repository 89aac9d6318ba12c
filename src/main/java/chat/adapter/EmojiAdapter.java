/*
 * Shows one category's emojis as tappable text cells and passes the chosen emoji string to an
 * EmojiKeyBoardView.EmojiClickListener. The owning category row fills the cells through setEmojis
 * and then calls notifyDataSetChanged itself. Each bind re-attaches the tap and long-press
 * handlers for the emoji now in that cell.
 */
package chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import chat.models.EmojiKeywords;

import com.torlavik.cht.chttrains.R;

import java.util.ArrayList;
import java.util.List;

public class EmojiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty so getItemCount is 0 before the first setEmojis; setEmojis then swaps in the
     * caller's list by reference.
     */
    private List<EmojiKeywords> emojis = new ArrayList<>();
    private EmojiKeyBoardView.EmojiClickListener listener;

    private Context context;

    public EmojiAdapter(Context context, EmojiKeyBoardView.EmojiClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Does not notify the RecyclerView, so the caller must call notifyDataSetChanged or the old
     * cells stay on screen.
     */
    public void setEmojis(List<EmojiKeywords> emojis) {
        this.emojis = emojis;
    }

    @Override
    public int getItemCount() {
        return emojis.size();
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only ever builds EmojiViewHolder.
        EmojiViewHolder myViewHolder = (EmojiViewHolder) viewHolder;
        myViewHolder.bind(emojis.get(i));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chtchat_emoji_item, viewGroup, false);
        return new EmojiViewHolder(view);
    }

    public class EmojiViewHolder extends RecyclerView.ViewHolder {

        private TextView text;

        public EmojiViewHolder(View itemView) {
            super(itemView);

            text = itemView.findViewById(R.id.cometchat_emoji_item_text);
        }

        public void bind(EmojiKeywords emojiKeywords) {
            text.setText(emojiKeywords.getEmoji());
            // Handlers are replaced on every bind, so a recycled cell acts on its new emoji rather
            // than the one it showed before.
            text.setOnClickListener((view)->{
                handleClick(emojiKeywords, view);
            });

            text.setOnLongClickListener((view)->{
                return handleLongClick(emojiKeywords, view);
            });

        }

        public boolean handleLongClick(EmojiKeywords emoji, View view) {
            if (listener != null) {
                listener.onEmojiClick(emoji.getEmoji());
            }
            // Returning true consumes the long press, so the tap handler does not also fire for
            // the same gesture.
            return true;
        }

        public void handleClick(EmojiKeywords emoji, View view) {
            // With no listener the tap is ignored; an adapter built before setListener was called
            // on its owner holds null here.
            if (listener != null) {
                listener.onBackspaceClick(emoji.getEmoji());
            }
        }

    }
}
