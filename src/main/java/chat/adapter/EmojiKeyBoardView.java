/*
 * Shows emoji grouped by category inside a card, with a scrolling list of categories fed by
 * EmojiCategoryAdapter and a TabLayout holding one icon tab per category. initView loads the
 * categories from EmojiLoader, inflates the layout and wires both listeners, while the tabs
 * themselves are only added in onAttachedToWindow. The list and the tabs drive each other, and the
 * scrolling flag keeps a scroll-driven tab selection from scrolling the list again. setStyle
 * passes tint and color values to the tabs, the adapter and the child views, and setOnClick hands
 * the click listener to the adapter.
 */
package chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat.helpers.ChatHelper;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;
import com.torlavik.cht.chttrains.R;

import java.util.List;

public class EmojiKeyBoardView extends MaterialCardView {

    public ViewGroup container;
    public LayoutInflater inflater;
    private EmojiClickListener clickListener;
    Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private List<EmojiCategory> categories;
    private EmojiCategoryAdapter emojiAdapter;
    /**
     * Zero means unset: with 0 the listeners and addAllTabs fall back to the built-in colors, so a
     * style color of 0 (fully transparent) can't be chosen.
     */
    private int selectedTint, unselectedTint;
    private LinearLayoutManager layoutManager;
    private TabLayout categoryTab;
    private TextView titleView, separator;
    private RecyclerView emojiList;
    private CardView scrollDownButton;
    private LinearLayout parentLayout;
    private EmojiViewConfig style;
    /**
     * True while the list is dragging or settling, and false once it is idle.
     */
    private boolean scrolling;

    public EmojiKeyBoardView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public EmojiKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EmojiKeyBoardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void addCategoryTab(EmojiCategory category) {
        String id = category.getId();

        if ("people".equalsIgnoreCase(id)) {
            categoryTab.addTab(
                    categoryTab.newTab().setIcon(getContext().getResources().getDrawable(R.drawable.chtchat_smileys))
            );
        } else if ("animals_and_nature".equalsIgnoreCase(id)) {
            categoryTab.addTab(
                    categoryTab.newTab().setIcon(getContext().getResources().getDrawable(R.drawable.chtchat_animals))
            );
        } else if ("food_and_drink".equalsIgnoreCase(id)) {
            categoryTab.addTab(
                    categoryTab.newTab().setIcon(getContext().getResources().getDrawable(R.drawable.chtchat_food))
            );
        } else if ("activity".equalsIgnoreCase(id)) {
            categoryTab.addTab(
                    categoryTab.newTab().setIcon(getContext().getResources().getDrawable(R.drawable.chtchat_activity))
            );
        } else if ("travel_and_places".equalsIgnoreCase(id)) {
            categoryTab.addTab(
                    categoryTab.newTab().setIcon(getContext().getResources().getDrawable(R.drawable.chtchat_travel))
            );
        } else if ("objects".equalsIgnoreCase(id)) {
            categoryTab.addTab(
                    categoryTab.newTab().setIcon(getContext().getResources().getDrawable(R.drawable.chtchat_objects))
            );
        } else if ("symbols".equalsIgnoreCase(id)) {
            categoryTab.addTab(
                    categoryTab.newTab().setIcon(getContext().getResources().getDrawable(R.drawable.chtchat_symbols))
            );
        } else if ("flags".equalsIgnoreCase(id)) {
            categoryTab.addTab(
                    categoryTab.newTab().setIcon(getContext().getResources().getDrawable(R.drawable.chtchat_flags))
            );
        } else {
            try {
                categoryTab.addTab(
                        categoryTab.newTab().setIcon(getContext().getResources().getDrawable(R.drawable.chtchat_flags))
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initView() {
        // The loader has to run before getCategories, because the category list is read a few
        // lines later and handed to the adapter.
        EmojiLoader.ensureLoaded(getContext());
        // Inflated with no parent and attached by addView at the end, once every child view has
        // been found and wired.
        View view = inflate(getContext(), R.layout.chtchat_emoji_keyboard_layout, null);
        ChatHelper.prepareView(this);
        categories = EmojiLoader.getCategories();
        categoryTab = view.findViewById(R.id.category_tab);
        titleView = view.findViewById(R.id.title);
        separator = view.findViewById(R.id.separator);
        emojiList = view.findViewById(R.id.emoji_list_view);
        parentLayout = view.findViewById(R.id.emoji_parent_layout);
        scrollDownButton = view.findViewById(R.id.scroll_down_button);


        layoutManager = new LinearLayoutManager(getContext());
        emojiList.setLayoutManager(layoutManager);
        emojiList.setHasFixedSize(true);
        emojiAdapter = new EmojiCategoryAdapter(getContext(), categories);
        emojiList.setAdapter(emojiAdapter);
        emojiList.setItemViewCacheSize(10);
        emojiList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (scrolling) {
                    // Uses the last visible row as the tab index, which relies on one list row per
                    // category. For example, with rows 2 and 3 on screen, tab 3 is selected.
                    categoryTab.getTabAt(layoutManager.findLastVisibleItemPosition()).select();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
            }
        });
        categoryTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A selection made by onScrolled happens while scrolling is true, so the list is
                // not scrolled back. Only a tap while the list is idle jumps the list to that
                // category.
                if (!scrolling) {
                    Log.e("", "onTabSelected: " + tab.getPosition());
                    emojiList.scrollToPosition(tab.getPosition());
                }
                if (selectedTint != 0) {
                    tab.getIcon().setColorFilter(selectedTint, PorterDuff.Mode.SRC_IN);
                } else {
                    tab.getIcon().setColorFilter(getContext().getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (unselectedTint != 0) {
                    tab.getIcon().setColorFilter(unselectedTint, PorterDuff.Mode.SRC_IN);
                } else {
                    tab.getIcon().setColorFilter(getContext().getResources()
                            .getColor(R.color.chtchat_accent800), PorterDuff.Mode.SRC_IN);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });


        addView(view);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The count check keeps the tabs from being added twice when the view is detached and
        // attached again. Adding tabs here, not in initView, lets a setStyle call made before
        // attaching set the starting tints.
        if (categoryTab.getTabCount() == 0) {
            addAllTabs();
        }
    }

    private void addAllTabs() {
        // Adding the first tab to an empty TabLayout selects it, so onTabSelected runs for tab 0.
        // The loop then sets tab 0 to the selected tint and every other tab to the unselected
        // tint.
        for (int i = 0; i < categories.size(); i++) {
            addCategoryTab(categories.get(i));

            if (i == 0) {
                if (selectedTint != 0) {
                    categoryTab.getTabAt(0).getIcon().setTint(selectedTint);
                } else {
                    categoryTab.getTabAt(0).getIcon().setTint(getContext().getResources().getColor(R.color.chtchat_primary));
                }
            } else
//                UNSELECTED tint
            {
                if (unselectedTint != 0) {
                    categoryTab.getTabAt(i).getIcon().setTint(unselectedTint);
                } else {
                    categoryTab.getTabAt(i).getIcon().setTint(getContext().getResources().getColor(R.color.chtchat_accent600));
                }
            }

        }

    }

    public void setOnClick(EmojiClickListener listener) {
        // A null listener is ignored and the previous listener stays in place.
        if (listener != null) {
            this.clickListener = listener;
            emojiAdapter.setListener(listener);
        }
    }

    /**
     * Does nothing when style is null. New tints only reach tabs that are added or change
     * selection afterwards, so icons already shown keep their color until then.
     */
    public void setStyle(EmojiViewConfig style) {
        if (style != null) {
            this.style = style;
            // The unselected tint comes from getBackgroundColor and the selected tint from
            // getIconRes.
            unselectedTint = style.getBackgroundColor();
            selectedTint = style.getIconRes();

            if (emojiAdapter != null) {
                emojiAdapter.setConfig(style);
            }
            if (style.getHintColor() != 0) {
                titleView.setTextColor(style.getHintColor());
            }
            style.getLabel();
            // A non-zero value is passed to setTextAppearance as a style resource, not as a color.
            if (style.getSelectedColor() != 0)
                titleView.setTextAppearance(getContext(), style.getSelectedColor());

            if (style.getBorderColor() != 0) {
                scrollDownButton.setCardBackgroundColor(style.getBorderColor());
            }

            if (style.getDividerColor() != 0) {
                separator.setBackgroundColor(style.getDividerColor());
            }


            // A background drawable is applied to the parent layout, the tab bar, the list and the
            // card itself. The card background color is used only when there is no drawable.
            if (style.getBackground() != null) {
                parentLayout.setBackground(style.getBackground());
                categoryTab.setBackground(style.getBackground());
                emojiList.setBackground(style.getBackground());
            }


            if (style.getBackground() != null) {
                this.setBackground(style.getBackground());
            } else if (style.getCardBackgroundColor() != 0)
                this.setCardBackgroundColor(style.getCardBackgroundColor());

            // Zero is applied here, giving no stroke or square corners, while a negative value
            // leaves the current setting.
            if (style.getStrokeWidth() >= 0)
                this.setStrokeWidth(style.getStrokeWidth());

            if (style.getRadius() >= 0)
                this.setRadius(style.getRadius());
            if (style.getStrokeColor() != 0)
                this.setStrokeColor(style.getStrokeColor());
            invalidate();

        }
    }

    /**
     * Callbacks that setOnClick passes to the adapter, one for picking an emoji and one for
     * backspace.
     */
    public interface EmojiClickListener {
        void onEmojiClick(String emoji);

        void onBackspaceClick(String emoji);
    }

}
