/*
 * Shows an emoji keyboard view inside a Material bottom sheet that is half the screen tall. The
 * context constructor builds the keyboard view with the app theme and caches the activity's
 * support FragmentManager. onCreateView then reuses that view, hands it the inflater and
 * container, and sizes it. Callers set a click listener and a style on the view, then call
 * showIfNotShown or showSafely. Both skip showing while the sheet is already added or the manager
 * has saved its state.
 */
package chat.constants;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import chat.adapter.EmojiKeyBoardView;
import chat.adapter.EmojiViewConfig;
import chat.helpers.ChatHelper;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.torlavik.cht.chttrains.R;

public class EmojiBottomSheet extends BottomSheetDialogFragment {

    /**
     * Built in the context constructor. If the no-arg constructor was used, as when the framework
     * re-creates the fragment, it is built lazily in onCreateView.
     */
    private EmojiKeyBoardView emojilView;

    private FragmentManager fragmentManager;

    public EmojiBottomSheet(Context context) {
        Context context2 = new ContextThemeWrapper(context, R.style.AppTheme);
        emojilView = new EmojiKeyBoardView(context2);
        initFragmentManager(context);
    }

    public EmojiBottomSheet() {
    }

    private void initFragmentManager(Context context) {
        // The context must be an AppCompatActivity; any other context makes this cast throw
        // ClassCastException.
        fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
    }

    @Override
    public int getTheme() {
        return R.style.AppBottomSheetDialogTheme2;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        // An int stored under "dialog_theme" in the arguments overrides this value; without
        // arguments or without that key, AppBottomSheetDialogTheme2 is kept.
        int theme = R.style.AppBottomSheetDialogTheme2; // Default theme

        if (getArguments() != null) {
            theme = getArguments().getInt("dialog_theme", R.style.AppBottomSheetDialogTheme2);
        }

        return new BottomSheetDialog(getContext(), theme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (emojilView == null) {
            emojilView = new EmojiKeyBoardView(new ContextThemeWrapper(inflater.getContext(), R.style.AppTheme));
        }
        emojilView.inflater = inflater;
        emojilView.container = container;
        ChatHelper.initKeyboardView(emojilView);
        // The height is half the screen height by integer division, so a screen height of 2001
        // gives 1000.
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ChatHelper.getScreenHeight(getContext()) / 2);
        emojilView.setLayoutParams(layoutParams);
        return emojilView;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    public void setOnClickListener(EmojiKeyBoardView.EmojiClickListener emojiClickListener) {
        if (emojiClickListener != null) {
            emojilView.setOnClick(emojiClickListener);
        }
    }

    public void setStyle(EmojiViewConfig emojiViewConfig) {
        emojilView.setStyle(emojiViewConfig);
    }

    public void showIfNotShown() {
        // DialogFragment.show commits a transaction, and that commit throws IllegalStateException
        // once the manager has saved its state, so nothing is shown in that case.
        if (!isAdded() && !fragmentManager.isStateSaved()) {
            show(fragmentManager, EmojiBottomSheet.class.getName());
        }
    }

    public void showSafely(Context context) {

        if (isAdded()) {
            return;
        }

        if (!fragmentManager.isStateSaved()) {
            show(fragmentManager, EmojiBottomSheet.class.getName());
        } else {
            // The cached manager has saved its state, so the manager is re-fetched from the given
            // context, which may be a newer activity. The sheet is shown only if that manager can
            // still commit.
            initFragmentManager(context);
            if (fragmentManager.isStateSaved()) {
                return;
            }
            show(fragmentManager, EmojiBottomSheet.class.getName());
        }
    }
}
