/*
 * Shows a card-style keyboard of quick-text categories: a tab strip of category icons above a list
 * of category entries, filled from a server response. Construction inflates the layout and starts
 * the category request; when the response arrives, the parsed categories become both the tabs and
 * the adapter data, one tab per list position. A scroll listener and a tab listener share the
 * isScrolling flag so that scrolling the list moves the tab selection and tapping a tab scrolls
 * the list, without each one re-triggering the other. setStyle and setOnClick push colours,
 * backgrounds and the listener into the child views and the adapter.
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat.helpers.ChatHelper;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.callback.YHttpCallback;
import com.torlavik.cht.chttrains.utils.UtilRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Card view that holds the category tabs and the text list; every constructor runs initView, so
 * the fields below are set once the constructor returns.
 */
public class TextKeyBoardView extends MaterialCardView {

    private List<TextCategory> categories;
    private TabLayout categoryTabs;
    private RecyclerView textListView;
    private LinearLayoutManager layoutManager;
    private TextCategoryAdapter adapter;
    /**
     * True while the list is being dragged or flung; it decides whether a tab change came from the
     * list or from a tap.
     */
    private boolean isScrolling;
    /**
     * Tab icon tints; zero means no style colour was given, and the colour resources in the code
     * below are used instead.
     */
    private int selectedColor;
    private int unselectedColor;
    private EmojiViewConfig style;
    private TextView titleText;
    private TextView separatorText;
    private LinearLayout parentLayout;
    private Context context;
    private CardView scrollDownButton;
    private OnTextSelectListener onClickListener;

    public TextKeyBoardView(@NonNull Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * Sets the listener for text events and passes it on to the adapter.
     *
     * @param setStyleOnChildViews the listener; ignored if null
     */
    public void setOnClick(TextKeyBoardView.OnTextSelectListener setStyleOnChildViews) {
        // A null listener keeps the current one, and the adapter is left unchanged.
        if (setStyleOnChildViews != null) {
            onClickListener = setStyleOnChildViews;
            adapter.setListener(setStyleOnChildViews);
        }
    }
    /**
     * Callbacks for the text entries; this class only stores the listener and hands it to the
     * adapter, which decides when each method fires.
     */
    public interface OnTextSelectListener
    {
         void onTextSent(String emoji);
         void onTextClicked(String text);
    }

    public TextKeyBoardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public TextKeyBoardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void addCategoryTab( TextCategory category) {

        // Maps the category symbol to its tab icon, one tab per call, so tabs are appended in the
        // order categories are passed in.
        switch (category.getSymbol()) {
            case 1:
                categoryTabs.addTab(categoryTabs.newTab().setIcon(getContext().getResources().getDrawable(R.mipmap.trianticket)));
                break;

            case 2:
                categoryTabs.addTab(categoryTabs.newTab().setIcon(getContext().getResources().getDrawable(R.mipmap.boardthetrain2)));
                break;

            case 3:
                categoryTabs.addTab(categoryTabs.newTab().setIcon(getContext().getResources().getDrawable(R.mipmap.trianinfo)));
                break;

            case 4:
                categoryTabs.addTab(categoryTabs.newTab().setIcon(getContext().getResources().getDrawable(R.mipmap.trainstation)));
                break;

            case 5:
                categoryTabs.addTab(categoryTabs.newTab().setIcon(getContext().getResources().getDrawable(R.mipmap.triantransfer)));
                break;

            case 6:
                categoryTabs.addTab(categoryTabs.newTab().setIcon(getContext().getResources().getDrawable(R.mipmap.findingitems)));
                break;

            case 7:
                categoryTabs.addTab(categoryTabs.newTab().setIcon(getContext().getResources().getDrawable(R.mipmap.touristinformation)));
                break;

            case 8:
                categoryTabs.addTab(categoryTabs.newTab().setIcon(getContext().getResources().getDrawable(R.mipmap.shuttleservice)));
                break;


            // Symbols outside 1 to 8 get the same icon as symbol 3, and an exception while adding
            // this tab is printed rather than thrown.
            default:
                try {
                    categoryTabs.addTab(categoryTabs.newTab().setIcon(getContext().getResources().getDrawable(R.mipmap.trianinfo)));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }



        }

    }

    // fetch the text categories from the server
    private void loadCategories(int i )  {


        // The request body is a JSON object with one field, uid; a JSONException here is rethrown
        // unchecked.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", "0");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }


        // Posts to the quicktextlist/ endpoint and handles the reply in the callback; a failure
        // only shows a toast, leaving categories and tabs as they were.
        UtilRequest.postYHttpAuthJson( ChatHelper.buildUrl("quicktextlist/"), jsonObject.toString(), new YHttpCallback() {
            @Override
            public void onFail(String error) {
                Toast.makeText(context, "Something went wrong:"+error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String responseContent) {


                // Responses of 10 characters or fewer are ignored with no message.
                if (responseContent.length() > 10) {
                    try {


                        // A body containing this marker text is treated as an expired login, and
                        // nothing is parsed.
                        if (responseContent.contains("Permission denined")) {
                            Toast.makeText(context, "Login has expired, please reopen the conversation.", Toast.LENGTH_LONG).show();
                        } else {
                            try {
                                // Each successful response replaces the category list; each
                                // element of the textCategory array is mapped to a TextCategory by
                                // Gson, keeping array order.
                                categories =  new ArrayList<>();
                                JSONObject obj = new JSONObject(responseContent);
                                JSONArray categoryList = obj.getJSONArray("textCategory");
                                for (int z = 0; z < categoryList.length(); z++) {
                                    TextCategory cat = new Gson().fromJson(categoryList.getJSONObject(z).toString(), TextCategory.class);
                                    categories.add(cat);
                                }
                                // set adapter
                                tintTabs();
                                // Tabs are built before the adapter gets the same list, so tab i
                                // and list item i refer to the same category.
                                adapter.setCategories(categories);
                                adapter.notifyDataSetChanged();
                                return;
                            } catch (JSONException e) {
                                Toast.makeText(context, "textCategory data Error:" + e.getMessage(), Toast.LENGTH_LONG).show();
                            }

                        }

                    } catch (Exception error) {

                        Toast.makeText(context, "Something went wrong:" + error.getMessage(), Toast.LENGTH_LONG).show();

                    }
                }
            }
        });



    }

    Handler handler = new Handler(Looper.getMainLooper());
  public   LayoutInflater inflater;
  public   ViewGroup container;


    // create the views
    private void initView() {

        // load text categories from the server
        loadCategories(0);

        // init layout
        View view = inflate(getContext(), R.layout.chtchat_text_keyboard_layout, null);

        // set intial style
     ChatHelper.applyKeyboardStyle(this);

        // These lookups need the inflated layout; the server reply uses categoryTabs and the
        // adapter, which are set here.
        categoryTabs = view.findViewById(R.id.category_tabtext);
        titleText = view.findViewById(R.id.title_text);
        separatorText = view.findViewById(R.id.separator_text);
        textListView = view.findViewById(R.id.text_list_view);
        parentLayout = view.findViewById(R.id.text_parent_layout);
        scrollDownButton = view.findViewById(R.id.scroll_down_button_text);

        // A vertical list, so findLastVisibleItemPosition below is the lowest visible category.
        layoutManager = new LinearLayoutManager(getContext());
        textListView.setLayoutManager(layoutManager);
        textListView.setHasFixedSize(true);
        adapter = new TextCategoryAdapter(getContext(), categories);

        textListView.setAdapter(adapter);
        textListView.setItemViewCacheSize(10);
        // Keeps the tab strip in step with the list while the user scrolls it.
        textListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any state other than idle, such as dragging or settling, counts as scrolling.
                isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only scroll-driven changes select a tab; for example, if items 2 to 4 are on
                // screen, tab 4 is selected.
                if (isScrolling) {
                    categoryTabs.getTabAt(layoutManager.findLastVisibleItemPosition()).select();
                }

            }
        });

            // change tab color when we swipe through categories
        categoryTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab selected by the scroll listener does not scroll the list back, which would
                // fight the user's scroll; only a tap does.
                if (!isScrolling) {
                    Log.e("", "onTabSelected: " + tab.getPosition());
                    textListView.scrollToPosition(tab.getPosition());
                }

                // A style colour is used when set, otherwise colorAccent for the selected icon.
                if (selectedColor != 0) {
                    tab.getIcon().setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
                } else {
                    tab.getIcon().setColorFilter(getContext().getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Unselected icons fall back to chtchat_accent800 when no style colour is set.
                if (unselectedColor != 0) {
                    tab.getIcon().setColorFilter(unselectedColor, PorterDuff.Mode.SRC_IN);
                } else {
                    tab.getIcon().setColorFilter(getContext().getResources().getColor(R.color.chtchat_accent800 ), PorterDuff.Mode.SRC_IN);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });



        // The inflated layout becomes the only child added here, inside the card.
        addView(view);
    }

    /**
     * Adds a tab for each category and tints its icon: the first tab with the
     * selected color, the others with the unselected color.
     */
    private void tintTabs() {

        // Tab i is added before getTabAt(i) is read, so the index always exists in this loop.
        for (int i = 0; i < categories.size(); i++) {
            addCategoryTab(categories.get(i));
            // Only the first tab gets the selected tint here; with no style colour it is
            // chtchat_primary, while later taps use colorAccent.
            if (i == 0) {
                if (selectedColor != 0) {
                    categoryTabs.getTabAt(0).getIcon().setTint(selectedColor);
                } else {
                    categoryTabs.getTabAt(0).getIcon().setTint(getContext().getResources().getColor(R.color.chtchat_primary));
                }
            } else {
                if (unselectedColor != 0) {
                    categoryTabs.getTabAt(i).getIcon().setTint(unselectedColor);
                } else {
                    categoryTabs.getTabAt(i).getIcon().setTint(getContext().getResources().getColor(R.color.chtchat_accent600));
                }
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Applies the given style to this view and its child views.
     *
     * @param style EmojiViewConfig
     */
    public void setStyle(EmojiViewConfig style) {
        // A null style leaves the current look unchanged.
        if (style == null) return;
        this.style = style;
        // The unselected tint comes from the style's background colour and the selected tint from
        // getIconRes; neither repaints tabs that already exist.
        unselectedColor = style.getBackgroundColor();
        selectedColor = style.getIconRes();
        if (adapter != null) {
            adapter.setConfig(style);
        }

        // A zero value for any colour below leaves that child view as it was.
        if (style.getHintColor() != 0) titleText.setTextColor(style.getHintColor());
        style.getLabel();
        if (style.getSelectedColor() != 0)
            titleText.setTextAppearance(getContext(), style.getSelectedColor());

        if (style.getBorderColor() != 0)
            scrollDownButton.setCardBackgroundColor(style.getBorderColor());

        if (style.getDividerColor() != 0)
            separatorText.setBackgroundColor(style.getDividerColor());

        // One style background drawable is applied to the parent layout, the tab strip and the
        // list.
        if (style.getBackground() != null) {
            parentLayout.setBackground(style.getBackground());
            categoryTabs.setBackground(style.getBackground());
            textListView.setBackground(style.getBackground());
        }

        // The background drawable takes precedence; the card colour is used only when no drawable
        // is set.
        if (style.getBackground() != null)
            this.setBackground(style.getBackground());
        else if (style.getCardBackgroundColor() != 0)
            this.setCardBackgroundColor(style.getCardBackgroundColor());

        // Zero is a valid stroke width or radius here; only negative values are skipped.
        if (style.getStrokeWidth() >= 0)
            this.setStrokeWidth(style.getStrokeWidth());

        if (style.getRadius() >= 0)
            this.setRadius(style.getRadius());

        if (style.getStrokeColor() != 0)
            this.setStrokeColor(style.getStrokeColor());
        // Requests a redraw so the new card stroke, radius and colours are shown.
        invalidate();
    }


}
