/*
 * Binds chat messages from the shared ChatMessageStore into RecyclerView rows and plays voice
 * recordings from those rows. onBindViewHolder reads the message at a position and sets the
 * holder's bot flag from the owner. It then shows one pair of layouts (text, image, recorder or
 * file) and hides the others, because every row inflates the same item_chat layout. Voice rows
 * route play and pause clicks into startPlayback and releaseAudio, which drive the media helper,
 * audio focus and the play/progress/pause icons. The adapter keeps one focus listener at a time,
 * so a new playback drops the focus held by the last one.
 */
package chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import chat.constants.FullScreenActivity;
import chat.helpers.ChatHelper;
import chat.helpers.FileOpener;
import chat.helpers.PlaybackCallback;
import chat.helpers.SoundPlayer;
import chat.models.ChatMessage;
import chat.models.ChatMessageStore;
import chat.models.ChatUser;

import com.bumptech.glide.Glide;
import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.utils.http.Android;

/**
 * Keeps no message list of its own: both the row count and each bound item come from
 * ChatMessageStore, so the store and this adapter must change together.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {

    /**
     * Replaced by SoundPlayer.getInstance() on every bind, so playback methods work only after at
     * least one row has been bound.
     */
    public SoundPlayer mediaHelper;
    /**
     * Set from outside; its showSender() is read for every non-bot voice, file, image and text
     * row, so it must be assigned before such a row is bound.
     */
    public ChatUser settings;
    /**
     * Audio manager that holds the current focus request; set only when startPlayback finds other
     * music active.
     */
    private AudioManager audioManager;
    /**
     * Listener of the single focus request shared by all rows; abandonFocus clears it, so at most
     * one request is tracked at a time.
     */
    private AudioManager.OnAudioFocusChangeListener focusListener;

    @NonNull
    @Override
    public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is passed only so layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_chat, parent, false);
        return new MessageViewHolder(view);
    }

    @SuppressLint({"UseCompatLoadingForDrawables", "DefaultLocale"})
    @Override
    public void onBindViewHolder(@NonNull final MessageViewHolder holder, final int position) {
        // Position indexes straight into the store, so the store must not have changed since the
        // last notify call to this adapter.
        ChatMessage message = ChatMessageStore.getInstance().getItem(position);
        final String path = message.getMsg();
        final String type = message.getOwner();
        // Context is taken from a view of the row, so it is the context the row was inflated with.
        final Context context = MessageViewHolder.getBotLayout(holder).getContext();
        // For voice rows this string is parsed as a float and shown as a size in KB, so it must
        // hold a decimal number there.
        final String size = message.getSubmsg();


        // Refreshed on each bind so the playback methods below have a helper.
        mediaHelper = SoundPlayer.getInstance();
        // Only the exact owner "OWNER_HUMAN" counts as human; any other owner, including an
        // unknown one, is drawn as a bot on the left side. The owner must not be null.
        if (type.equals("OWNER_HUMAN")) {
            MessageViewHolder.setBot(holder, false);
        } else {
            MessageViewHolder.setBot(holder, true);
        }

        // 1 text, 2 image, 3 voice recording, 4 file
        switch (message.getType()) {

            // Bot recordings use the left recorder layout and human ones the right; the other side
            // is hidden because the recycled row may have shown it.
            case 3:
                if (MessageViewHolder.isBot(holder)) {
                    MessageViewHolder.getRecorderLeftLayout(holder).setVisibility(View.VISIBLE);
                    MessageViewHolder.getRecorderRightLayout(holder).setVisibility(View.GONE);
                    // The listeners capture the holder, not the path, so startPlayback reads
                    // whatever audio path the holder has when clicked, which is the one set at the
                    // end of this case.
                    MessageViewHolder.getPlayLeft(holder).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startPlayback(context, holder);
                        }
                    });
                    MessageViewHolder.getPauseLeft(holder).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            releaseAudio(holder);
                        }
                    });

                    // Show only the last segment of a slash or backslash separated path
                    if (path.contains("/") || path.contains("\\")) {
                        String currentName;
                        // Example: "a/b\c.m4a" splits on "/" into "a" and "b\c.m4a"; the last part
                        // still has a backslash, so it splits again into "b" and "c.m4a", giving
                        // "c.m4a".
                        if (path.contains("/")) {
                            String[] split = path.split("/");
                            currentName = split[split.length - 1];
                            if (currentName.contains("\\")) {
                                split = currentName.split("\\\\");
                            }
                            // When the last part has no backslash, split still holds the slash
                            // parts, so this picks the same name again.
                            currentName = split[split.length - 1];
                        } else if (path.contains("\\")) {
                            String[] split = path.split("\\\\");
                            currentName = split[split.length - 1];
                        } else {
                            currentName = path;
                        }
                        MessageViewHolder.getTitleRecorderLeft(holder).setText(currentName);
                    } else {
                        MessageViewHolder.getTitleRecorderLeft(holder).setText(path);
                    }
                    // Example: a size of "12.345" is shown as "12.3 KB"; formatting uses the
                    // default locale, so the decimal mark follows the device.
                    MessageViewHolder.getSubtitleRecorderLeft(holder).setText(String.format("%.1f KB", Float.parseFloat(size)));
                    // The status icon and time are set on the left recorder's own views; each
                    // layout has its own time and icon.
                    setStatusIcon(message.getState(), MessageViewHolder.getTimeEndImageRecorderLeft(holder));
                    MessageViewHolder.getTimeRecorderLeft(holder).setText(ChatHelper.formatTime(message.getTime()));
                } else {
                    MessageViewHolder.getRecorderRightLayout(holder).setVisibility(View.VISIBLE);
                    MessageViewHolder.getRecorderLeftLayout(holder).setVisibility(View.GONE);
                    MessageViewHolder.getPlayRight(holder).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startPlayback(context, holder);
                        }
                    });
                    MessageViewHolder.getPauseRight(holder).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            releaseAudio(holder);
                        }
                    });

                    // Show only the last segment of a slash or backslash separated path
                    if (path.contains("/") || path.contains("\\")) {
                        String currentName;
                        if (path.contains("/")) {
                            String[] split = path.split("/");
                            currentName = split[split.length - 1];
                            if (currentName.contains("\\")) {
                                split = currentName.split("\\\\");
                            }
                            currentName = split[split.length - 1];
                        } else if (path.contains("\\")) {
                            String[] split = path.split("\\\\");
                            currentName = split[split.length - 1];
                        } else {
                            currentName = path;
                        }
                        MessageViewHolder.getTitleRecorderRight(holder).setText(currentName);
                    } else {
                        MessageViewHolder.getTitleRecorderRight(holder).setText(path);
                    }
                    MessageViewHolder.getSubtitleRecorderRight(holder).setText(String.format("%.1f KB", Float.parseFloat(size)));
                    setStatusIcon(message.getState(), MessageViewHolder.getTimeEndImageRecorderRight(holder));
                    // For human rows the sender name can be put before the time, e.g. a sender
                    // "Ann" gives "Ann 10:15" if formatTime yields "10:15".
                    if (settings.showSender()) {
                        MessageViewHolder.getTimeRecorderRight(holder).setText(message.getSender() + " " + ChatHelper.formatTime(message.getTime()));
                    } else {
                        MessageViewHolder.getTimeRecorderRight(holder).setText(ChatHelper.formatTime(message.getTime()));
                    }
                }
                // The file, text and image containers are hidden here because the same recycled
                // row may have held another type before.
                MessageViewHolder.getFileRightLayout(holder).setVisibility(View.GONE);
                MessageViewHolder.getFileLeftLayout(holder).setVisibility(View.GONE);
                MessageViewHolder.getHumanLayout(holder).setVisibility(View.GONE);
                MessageViewHolder.getBotLayout(holder).setVisibility(View.GONE);
                // Stored last so both play listeners above see this message's path at click time.
                MessageViewHolder.setAudioPath(holder, path);
                break;

            // File rows first hide both recorder layouts, then show the left or right file layout
            // by the bot flag.
            case 4:
                MessageViewHolder.getRecorderRightLayout(holder).setVisibility(View.GONE);
                MessageViewHolder.getRecorderLeftLayout(holder).setVisibility(View.GONE);
                if (MessageViewHolder.isBot(holder)) {
                    MessageViewHolder.getFileLeftLayout(holder).setVisibility(View.VISIBLE);
                    MessageViewHolder.getFileRightLayout(holder).setVisibility(View.GONE);
                    // Like the voice listeners, this reads the path from the holder at click time,
                    // which setFilePath below fills in for this bind.
                    MessageViewHolder.getFileLeftLayout(holder).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String path = MessageViewHolder.getFilePath(holder);
                            String timeStampString;
                            Long timeStampLong = System.currentTimeMillis();
                            // The current time in milliseconds, as a decimal string, is passed to
                            // FileOpener with each open request.
                            timeStampString = timeStampLong.toString();
                            FileOpener.openFile(context, path, timeStampString, "", "open");
                        }
                    });
                    // Title and subtitle are cleared so text from an earlier bind of this recycled
                    // row does not remain.
                    MessageViewHolder.getFileTitleLeft(holder).setText("");
                    MessageViewHolder.getFileSubtitleLeft(holder).setText("");
                    setStatusIcon(message.getState(), MessageViewHolder.getTimeEndImageFileLeft(holder));
                    MessageViewHolder.getTimeFileLeft(holder).setText(ChatHelper.formatTime(message.getTime()));
                } else {
                    MessageViewHolder.getFileRightLayout(holder).setVisibility(View.VISIBLE);
                    MessageViewHolder.getFileLeftLayout(holder).setVisibility(View.GONE);
                    MessageViewHolder.getFileRightLayout(holder).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String path = MessageViewHolder.getFilePath(holder);
                            String timeStampString;
                            Long timeStampLong = System.currentTimeMillis();
                            timeStampString = timeStampLong.toString();
                            FileOpener.openFile(context, path, timeStampString, "", "open");
                        }
                    });
                    MessageViewHolder.getFileTitleRight(holder).setText("");
                    MessageViewHolder.getFileSubtitleRight(holder).setText("");
                    setStatusIcon(message.getState(), MessageViewHolder.getTimeEndImageFileRight(holder));
                    if (settings.showSender()) {
                        MessageViewHolder.getTimeFileRight(holder).setText(message.getSender() + " " + ChatHelper.formatTime(message.getTime()));
                    } else {
                        MessageViewHolder.getTimeFileRight(holder).setText(ChatHelper.formatTime(message.getTime()));
                    }
                }
                MessageViewHolder.getHumanLayout(holder).setVisibility(View.GONE);
                MessageViewHolder.getBotLayout(holder).setVisibility(View.GONE);
                // Saved on the holder so the click listener opens the file of the message now
                // bound, not one captured earlier.
                MessageViewHolder.setFilePath(holder, path);
                break;

            // Image rows hide recorder, file and both text views, so only the image is shown
            // inside the bot or human container.
            case 2:
                MessageViewHolder.getRecorderRightLayout(holder).setVisibility(View.GONE);
                MessageViewHolder.getRecorderLeftLayout(holder).setVisibility(View.GONE);
                MessageViewHolder.getFileRightLayout(holder).setVisibility(View.GONE);
                MessageViewHolder.getFileLeftLayout(holder).setVisibility(View.GONE);
                MessageViewHolder.getTextBot(holder).setVisibility(View.GONE);
                MessageViewHolder.getMsgHuman(holder).setVisibility(View.GONE);

                if (MessageViewHolder.isBot(holder)) {
                    // The image row reuses the recorder background on the container, in place of
                    // the text background that case 1 sets on the same layout.
                    MessageViewHolder.getBotLayout(holder).setBackgroundResource(R.drawable.bg_recorder_msg);
                    MessageViewHolder.getBotLayout(holder).setVisibility(View.VISIBLE);
                    MessageViewHolder.getHumanLayout(holder).setVisibility(View.GONE);
                    MessageViewHolder.getMsgImageBot(holder).setVisibility(View.VISIBLE);
                    // Glide loads the image from the string ChatHelper.getFullUrl makes from the
                    // message text, and puts it into the bot image view.
                    Glide.with(context)
                            .load(ChatHelper.getFullUrl(path))
                            .into(MessageViewHolder.getMsgImageBot(holder));
                    MessageViewHolder.getMsgImageBot(holder).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, FullScreenActivity.class);
                            // The extra keyed "imageResId" carries the same getFullUrl string used
                            // to load the thumbnail, not a resource id.
                            intent.putExtra("imageResId", ChatHelper.getFullUrl(path));
                            v.getContext().startActivity(intent);
                        }
                    });
                    setStatusIcon(message.getState(), MessageViewHolder.getTimeEndImageBot(holder));
                    MessageViewHolder.getTimeBot(holder).setText(ChatHelper.formatTime(message.getTime()));
                } else {
                    MessageViewHolder.getHumanLayout(holder).setBackgroundResource(R.drawable.bg_recorder_msg);
                    MessageViewHolder.getHumanLayout(holder).setVisibility(View.VISIBLE);
                    MessageViewHolder.getBotLayout(holder).setVisibility(View.GONE);
                    MessageViewHolder.getMsgImageHuman(holder).setVisibility(View.VISIBLE);
                    Glide.with(context)
                            .load(ChatHelper.getFullUrl(path))
                            .into(MessageViewHolder.getMsgImageHuman(holder));
                    MessageViewHolder.getMsgImageHuman(holder).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, FullScreenActivity.class);
                            intent.putExtra("imageResId", ChatHelper.getFullUrl(path));
                            v.getContext().startActivity(intent);
                        }
                    });
                    setStatusIcon(message.getState(), MessageViewHolder.getTimeEndImageHuman(holder));
                    if (settings.showSender()) {
                        MessageViewHolder.getTimeHuman(holder).setText(message.getSender() + " " + ChatHelper.formatTime(message.getTime()));
                    } else {
                        MessageViewHolder.getTimeHuman(holder).setText(ChatHelper.formatTime(message.getTime()));
                    }
                    // The time color and icon tint are set here because a text bind of this
                    // recycled row sets them to white_DA; without this, an image row could keep
                    // white text.
                    MessageViewHolder.getTimeHuman(holder).setTextColor(ContextCompat.getColor(context, R.color.chtchat_secondary_text_color));
                    MessageViewHolder.getTimeEndImageHuman(holder).setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.chtchat_secondary_text_color)));
                }
                break;

            // Text rows hide recorder, file and both image views, then show the bot or human text
            // inside its container.
            case 1:
                MessageViewHolder.getRecorderRightLayout(holder).setVisibility(View.GONE);
                MessageViewHolder.getRecorderLeftLayout(holder).setVisibility(View.GONE);
                MessageViewHolder.getFileRightLayout(holder).setVisibility(View.GONE);
                MessageViewHolder.getFileLeftLayout(holder).setVisibility(View.GONE);
                MessageViewHolder.getMsgImageBot(holder).setVisibility(View.GONE);
                MessageViewHolder.getMsgImageHuman(holder).setVisibility(View.GONE);

                if (MessageViewHolder.isBot(holder)) {
                    MessageViewHolder.getHumanLayout(holder).setVisibility(View.GONE);
                    MessageViewHolder.getBotLayout(holder).setBackgroundResource(R.drawable.bg_bot_msg);
                    MessageViewHolder.getBotLayout(holder).setVisibility(View.VISIBLE);
                    MessageViewHolder.getTextBot(holder).setVisibility(View.VISIBLE);
                    MessageViewHolder.getTextBot(holder).setText(path);
                    // Linkify marks web, email, phone and map text as links, and
                    // LinkMovementMethod makes those spans respond to taps; without it the links
                    // would show but not react.
                    Linkify.addLinks(MessageViewHolder.getTextBot(holder), Linkify.ALL);
                    MessageViewHolder.getTextBot(holder).setMovementMethod(LinkMovementMethod.getInstance());
                    setStatusIcon(message.getState(), MessageViewHolder.getTimeEndImageBot(holder));
                    int primaryTextColor = ContextCompat.getColor(context, R.color.chtchat_primary_text_color);
                    // The filter is applied after setStatusIcon has chosen the drawable, so the
                    // chosen icon is drawn in the primary text color.
                    MessageViewHolder.getTimeEndImageBot(holder).setColorFilter(primaryTextColor, PorterDuff.Mode.SRC_IN);
                    MessageViewHolder.getTimeBot(holder).setText(ChatHelper.formatTime(message.getTime()));
                } else {
                    MessageViewHolder.getHumanLayout(holder).setBackgroundResource(R.drawable.bg_human2_msg);
                    MessageViewHolder.getHumanLayout(holder).setVisibility(View.VISIBLE);
                    MessageViewHolder.getBotLayout(holder).setVisibility(View.GONE);
                    MessageViewHolder.getMsgHuman(holder).setVisibility(View.VISIBLE);
                    MessageViewHolder.getMsgHuman(holder).setText(path);
                    Linkify.addLinks(MessageViewHolder.getMsgHuman(holder), Linkify.ALL);
                    MessageViewHolder.getMsgHuman(holder).setMovementMethod(LinkMovementMethod.getInstance());
                    setStatusIcon(message.getState(), MessageViewHolder.getTimeEndImageHuman(holder));
                    // Human text rows draw the status icon and time in white_DA, which case 2 sets
                    // back for image rows.
                    final int whiteColor = ContextCompat.getColor(context, R.color.white_DA);
                    MessageViewHolder.getTimeEndImageHuman(holder).setColorFilter(whiteColor, PorterDuff.Mode.SRC_IN);
                    MessageViewHolder.getTimeHuman(holder).setTextColor(ContextCompat.getColor(context,R.color.white_DA));
                    if (settings.showSender()) {
                        MessageViewHolder.getTimeHuman(holder).setText(message.getSender() + " " + ChatHelper.formatTime(message.getTime()));
                    } else {
                        MessageViewHolder.getTimeHuman(holder).setText(ChatHelper.formatTime(message.getTime()));
                    }
                }
                break;
        }
    }

    /**
     * Progress state: the spinner is shown and both play and pause are hidden; it is called from
     * the preparing callback set in startPlayback.
     */
    public void showProgress(@NonNull final MessageViewHolder holder) {
        // The view changes are handed to PictureThreadUtils.runOnUiThread rather than made at
        // once, because this runs from a playback callback.
        com.luck.picture.lib.thread.PictureThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (MessageViewHolder.isBot(holder)) {
                    MessageViewHolder.getPauseLeft(holder).setVisibility(View.GONE);
                    MessageViewHolder.getProgressLeft(holder).setVisibility(View.VISIBLE);
                    MessageViewHolder.getPlayLeft(holder).setVisibility(View.GONE);
                } else {
                    MessageViewHolder.getPauseRight(holder).setVisibility(View.GONE);
                    MessageViewHolder.getProgressRight(holder).setVisibility(View.VISIBLE);
                    MessageViewHolder.getPlayRight(holder).setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Playing state: only the pause button is shown, so the next tap on that row goes to
     * releaseAudio.
     */
    public void showPlay(@NonNull final MessageViewHolder holder) {
        com.luck.picture.lib.thread.PictureThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (MessageViewHolder.isBot(holder)) {
                    MessageViewHolder.getPauseLeft(holder).setVisibility(View.VISIBLE);
                    MessageViewHolder.getProgressLeft(holder).setVisibility(View.GONE);
                    MessageViewHolder.getPlayLeft(holder).setVisibility(View.GONE);
                } else {
                    MessageViewHolder.getPauseRight(holder).setVisibility(View.VISIBLE);
                    MessageViewHolder.getProgressRight(holder).setVisibility(View.GONE);
                    MessageViewHolder.getPlayRight(holder).setVisibility(View.GONE);
                }
            }
        });
    }

    // Shows the delivery state icon; unknown states hide it
    public void setStatusIcon(int state, ImageView timeEndImage) {
        // Made visible first because a recycled row may have been hidden by the default branch on
        // an earlier bind.
        timeEndImage.setVisibility(View.VISIBLE);
        switch (state) {
            case 0:
                timeEndImage.setImageResource(R.drawable.exclamation_mark);
                break;
            case 1:
                timeEndImage.setImageResource(R.drawable.double_hook0);
                break;
            case 2:
                timeEndImage.setImageResource(R.drawable.double_hook);
                break;
            default:
                timeEndImage.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Pauses the helper and puts the row back to its play icon, but keeps any audio focus held.
     */
    public void stopAudio(@NonNull final MessageViewHolder holder) {
        mediaHelper.pause();
        resetPlayerIcons(holder);

    }


    public void pauseAudio(@NonNull final MessageViewHolder holder) {
        mediaHelper.resume();
    }

    /**
     * Called by the pause buttons and by audio focus loss; it stops the helper, shows the play
     * icon and gives up focus.
     */
    public void releaseAudio(@NonNull final MessageViewHolder holder) {
        mediaHelper.stop();
        resetPlayerIcons(holder);
        abandonFocus();
    }

    /**
     * Does nothing unless a focus request is being tracked, so calling it twice or with no request
     * is harmless.
     */
    private void abandonFocus() {
        if (audioManager != null && focusListener != null) {
            audioManager.abandonAudioFocus(focusListener);
            // Clearing the listener makes the next call a no-op, even though audioManager stays
            // set.
            focusListener = null;
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from the same store onBindViewHolder reads, so both show one view of the
        // data.
        return ChatMessageStore.getInstance().getCount();
    }

    /**
     * Only the icons change; the helper and audio focus are not touched.
     */
    public void resetPlayback(@NonNull final MessageViewHolder holder) {
        resetPlayerIcons(holder);
    }

    /**
     * Starts a recording for the holder's stored path: the helper is reset, focus may be taken,
     * row icons follow the helper's callbacks, and completion brings the row back to idle.
     */
    public void startPlayback(final Context context, @NonNull final MessageViewHolder holder) {
        // A holder bound to a non-voice message has no audio path, so a play tap on it does
        // nothing.
        if (MessageViewHolder.getAudioPath(holder) != null) {
            mediaHelper.reset();
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Any focus from an earlier playback is given up first, so only this playback's
            // listener stays tracked.
            abandonFocus();
            // Focus is requested only while other music is playing; otherwise no listener is kept
            // and no focus is held.
            if (am.isMusicActive()) {
                audioManager = am;
                focusListener = new AudioManager.OnAudioFocusChangeListener() {
                                         @Override
                                         public void onAudioFocusChange(int focusChange) {
                                             // Only a permanent loss stops playback; transient
                                             // losses and ducking do not reach releaseAudio.
                                             if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                                                 releaseAudio(holder);
                                             }
                                         }
                                     };
                am.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
            }

            // A new callback is set for each start, so the preparing and started events update
            // this holder's icons; progress and errors are ignored.
            mediaHelper.setCallback(new PlaybackCallback() {
                @Override
                public void onPreparing(String path) {
                    showProgress(holder);
                }

                @Override
                public void onStarted(String path) {
                    showPlay(holder);
                }


                @Override
                public void onProgress(String path, int progress) {
                }

                @Override
                public void onError(String path, Exception e) {
                }
            });
            // Local recordings are played directly, others are resolved to a full address
            String currentPath;
            // Any path containing "storage", such as "/storage/emulated/0/rec.m4a", is played as
            // is; others like "voice/abc.m4a" go through ChatHelper.getFullUrl first.
            if (MessageViewHolder.getAudioPath(holder).contains("storage")) {
                currentPath = MessageViewHolder.getAudioPath(holder);
            }
            else {
                currentPath = ChatHelper.getFullUrl(MessageViewHolder.getAudioPath(holder));
            }
            Android.Log(currentPath);
            // On completion the row goes back to its play icon and the focus taken above is given
            // up, the same end state as releaseAudio without the stop call.
            mediaHelper.playAsync(currentPath
                , new MediaPlayer.OnCompletionListener() {
                @Override
                public final void onCompletion(MediaPlayer mp) {
                    resetPlayerIcons(holder);
                    abandonFocus();
                }
            });
        }
    }

    /**
     * Idle state: only the play button on the row's side is shown; the side comes from the
     * holder's bot flag set during bind.
     */
    public void resetPlayerIcons(@NonNull final MessageViewHolder holder) {
        if (MessageViewHolder.isBot(holder)) {
            MessageViewHolder.getPauseLeft(holder).setVisibility(View.GONE);
            MessageViewHolder.getProgressLeft(holder).setVisibility(View.GONE);
            MessageViewHolder.getPlayLeft(holder).setVisibility(View.VISIBLE);
        } else {
            MessageViewHolder.getPauseRight(holder).setVisibility(View.GONE);
            MessageViewHolder.getProgressRight(holder).setVisibility(View.GONE);
            MessageViewHolder.getPlayRight(holder).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up every view of the shared item_chat layout once, and keeps per-bind state: the bot
     * flag, audio path and file path. The adapter reaches fields only through the static accessors
     * below, passing the holder in.
     */
    public class MessageViewHolder extends RecyclerView.ViewHolder {
        private final ConstraintLayout botLayout;
        private final ConstraintLayout humanLayout;
        private final ConstraintLayout recorderLeftLayout;
        private final ConstraintLayout recorderRightLayout;
        private final ConstraintLayout fileLeftLayout;
        private final ConstraintLayout fileRightLayout;
        private TextView fileTitleLeft;
        private TextView fileTitleRight;
        private TextView fileSubtitleLeft;

        private TextView fileSubtitleRight;
        private ProgressBar progressLeft;
        private ImageView playLeft;
        private ImageView pauseLeft;
        private TextView titleRecorderLeft;
        private TextView subtitleRecorderLeft;
        private TextView textBot;
        private TextView timeBot;
        private TextView timeHuman;
        private TextView timeRecorderLeft;
        private TextView timeFileLeft;
        private TextView timeFileRight;
        private ImageView timeEndImageHuman;
        private ImageView timeEndImageRecorderLeft;
        private ProgressBar progressRight;
        private ImageView playRight;
        private ImageView pauseRight;
        private TextView titleRecorderRight;
        private TextView subtitleRecorderRight;
        private TextView msgHuman;
        private ImageView copyIcon;
        private ImageView msgImageBot;
        private ImageView msgImageHuman;
        private ImageView timeEndImageBot;
        private ImageView timeEndImageFileLeft;
        private ImageView timeEndImageRecorderRight;
        private ImageView timeEndImageFileRight;
        private ProgressBar thinkProgress;
        /**
         * Set on each voice bind and read by startPlayback; stays null until this holder has shown
         * a voice message.
         */
        private String audioPath;
        /**
         * Set on each file bind and read by the file click listeners at click time.
         */
        private String filePath;
        /**
         * True for any owner other than "OWNER_HUMAN"; chooses the left views for bots and the
         * right views for humans.
         */
        private boolean isBot;

        private TextView timeRecorderRight;

        /**
         * Each field is filled from the inflated row by id, so ids missing from item_chat leave
         * the field null.
         */
        public MessageViewHolder(@NonNull View itemView) {
            super(itemView);
            timeBot = itemView.findViewById(R.id.tv_time_bot);
            timeEndImageBot = itemView.findViewById(R.id.tv_timeEndImage_bot);

            timeHuman = itemView.findViewById(R.id.tv_time_human);
            timeEndImageHuman = itemView.findViewById(R.id.tv_timeEndImage_human);

            timeRecorderLeft = itemView.findViewById(R.id.tv_time_recorder_left);
            timeEndImageRecorderLeft = itemView.findViewById(R.id.tv_timeEndImage_recorder_left);

            timeRecorderRight = itemView.findViewById(R.id.tv_time_recorder_right);
            timeEndImageRecorderRight = itemView.findViewById(R.id.tv_timeEndImage_recorder_right);

            timeFileLeft = itemView.findViewById(R.id.tv_time_file_left);
            timeEndImageFileLeft = itemView.findViewById(R.id.tv_timeEndImage_file_left);

            timeFileRight = itemView.findViewById(R.id.tv_time_file_right);
            timeEndImageFileRight = itemView.findViewById(R.id.tv_timeEndImage_file_right);

            botLayout = itemView.findViewById(R.id.rl_bot);

            humanLayout = itemView.findViewById(R.id.rl_human);

            recorderLeftLayout = itemView.findViewById(R.id.rl_recorder_left);
            recorderRightLayout = itemView.findViewById(R.id.rl_recorder_right);

            fileLeftLayout = itemView.findViewById(R.id.rl_file_left);
            fileRightLayout = itemView.findViewById(R.id.rl_file_rihgt);

            progressRight = itemView.findViewById(R.id.iv_progress_right);
            playRight = itemView.findViewById(R.id.iv_play_right);
            pauseRight = itemView.findViewById(R.id.iv_pause_right);

            progressLeft = itemView.findViewById(R.id.iv_progress_left);
            playLeft = itemView.findViewById(R.id.iv_play_left);
            pauseLeft = itemView.findViewById(R.id.iv_pause_left);

            titleRecorderRight = itemView.findViewById(R.id.tv_title_recorder_right);
            subtitleRecorderRight = itemView.findViewById(R.id.tv_subtitle_recorder_right);

            titleRecorderLeft = itemView.findViewById(R.id.tv_title_recorder_left);
            subtitleRecorderLeft = itemView.findViewById(R.id.tv_subtitle_recorder_left);

            textBot = itemView.findViewById(R.id.tv_text_bot);

            msgHuman = itemView.findViewById(R.id.tv_msg_human);
            thinkProgress = itemView.findViewById(R.id.pb_think);

            copyIcon = itemView.findViewById(R.id.iv_icon_copy);

            msgImageBot = itemView.findViewById(R.id.tv_msgImage_bot);
            msgImageHuman = itemView.findViewById(R.id.tv_msgImage_human);

            fileTitleRight = itemView.findViewById(R.id.tvfile_title_rihgt);
            fileSubtitleRight = itemView.findViewById(R.id.tv_subtitle_file_right);

            fileTitleLeft = itemView.findViewById(R.id.tvfile_title_left);
            fileSubtitleLeft = itemView.findViewById(R.id.tv_subtitle_file_left);
        }

        /**
         * Static accessors take the holder as an argument and return its field as stored, with no
         * checks.
         */
        static boolean isBot(MessageViewHolder holder) {
            return holder.isBot;
        }

        static TextView getTitleRecorderLeft(MessageViewHolder holder) {
            return holder.titleRecorderLeft;
        }

        static TextView getTitleRecorderRight(MessageViewHolder holder) {
            return holder.titleRecorderRight;
        }

        static TextView getSubtitleRecorderLeft(MessageViewHolder holder) {
            return holder.subtitleRecorderLeft;
        }

        static TextView getSubtitleRecorderRight(MessageViewHolder holder) {
            return holder.subtitleRecorderRight;
        }

        static ImageView getPauseLeft(MessageViewHolder holder) {
            return holder.pauseLeft;
        }

        static ImageView getPauseRight(MessageViewHolder holder) {
            return holder.pauseRight;
        }

        static ProgressBar getProgressLeft(MessageViewHolder holder) {
            return holder.progressLeft;
        }

        static ProgressBar getProgressRight(MessageViewHolder holder) {
            return holder.progressRight;
        }

        static ImageView getPlayLeft(MessageViewHolder holder) {
            return holder.playLeft;
        }

        static ImageView getPlayRight(MessageViewHolder holder) {
            return holder.playRight;
        }

        static String getAudioPath(MessageViewHolder holder) {
            return holder.audioPath;
        }

        /**
         * Written at the start of every bind, before any case reads it, so a recycled holder never
         * keeps the old side.
         */
        static void setBot(MessageViewHolder holder, boolean bot) {
            holder.isBot = bot;
        }

        static void setAudioPath(MessageViewHolder holder, String audioPath) {
            holder.audioPath = audioPath;
        }

        static void setFilePath(MessageViewHolder holder, String filePath) {
            holder.filePath = filePath;
        }

        static TextView getFileTitleLeft(MessageViewHolder holder) {
            return holder.fileTitleLeft;
        }

        static TextView getFileTitleRight(MessageViewHolder holder) {
            return holder.fileTitleRight;
        }

        static TextView getFileSubtitleLeft(MessageViewHolder holder) {
            return holder.fileSubtitleLeft;
        }

        static TextView getFileSubtitleRight(MessageViewHolder holder) {
            return holder.fileSubtitleRight;
        }

        static String getFilePath(MessageViewHolder holder) {
            return holder.filePath;
        }

        static ConstraintLayout getHumanLayout(MessageViewHolder holder) {
            return holder.humanLayout;
        }

        static ConstraintLayout getBotLayout(MessageViewHolder holder) {
            return holder.botLayout;
        }

        static TextView getTimeBot(MessageViewHolder holder) {
            return holder.timeBot;
        }

        static TextView getTimeHuman(MessageViewHolder holder) {
            return holder.timeHuman;
        }

        static TextView getTimeRecorderLeft(MessageViewHolder holder) {
            return holder.timeRecorderLeft;
        }

        static TextView getTimeRecorderRight(MessageViewHolder holder) {
            return holder.timeRecorderRight;
        }

        static TextView getTimeFileLeft(MessageViewHolder holder) {
            return holder.timeFileLeft;
        }

        static TextView getTimeFileRight(MessageViewHolder holder) {
            return holder.timeFileRight;
        }

        static ImageView getTimeEndImageBot(MessageViewHolder holder) {
            return holder.timeEndImageBot;
        }

        static ImageView getTimeEndImageHuman(MessageViewHolder holder) {
            return holder.timeEndImageHuman;
        }

        static ImageView getTimeEndImageRecorderLeft(MessageViewHolder holder) {
            return holder.timeEndImageRecorderLeft;
        }

        static ImageView getTimeEndImageRecorderRight(MessageViewHolder holder) {
            return holder.timeEndImageRecorderRight;
        }

        static ImageView getTimeEndImageFileLeft(MessageViewHolder holder) {
            return holder.timeEndImageFileLeft;
        }

        static ImageView getTimeEndImageFileRight(MessageViewHolder holder) {
            return holder.timeEndImageFileRight;
        }

        static ConstraintLayout getRecorderLeftLayout(MessageViewHolder holder) {
            return holder.recorderLeftLayout;
        }

        static ConstraintLayout getRecorderRightLayout(MessageViewHolder holder) {
            return holder.recorderRightLayout;
        }

        static ConstraintLayout getFileLeftLayout(MessageViewHolder holder) {
            return holder.fileLeftLayout;
        }

        static ConstraintLayout getFileRightLayout(MessageViewHolder holder) {
            return holder.fileRightLayout;
        }

        static ImageView getMsgImageBot(MessageViewHolder holder) {
            return holder.msgImageBot;
        }

        static ImageView getMsgImageHuman(MessageViewHolder holder) {
            return holder.msgImageHuman;
        }

        static TextView getTextBot(MessageViewHolder holder) {
            return holder.textBot;
        }

        static TextView getMsgHuman(MessageViewHolder holder) {
            return holder.msgHuman;
        }
    }
}
