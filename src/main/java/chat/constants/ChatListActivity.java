/*
 * Runs a chat screen against a remote server: it logs in with a name and email taken from intent
 * extras or preferences, fetches messages into a shared store shown by a RecyclerView adapter,
 * sends text, photos and voice recordings, and polls for new messages while resumed. Login, fetch,
 * send and upload all go through asynchronous HTTP helpers. Their callbacks add entries to the
 * store through postAddMessage and then refresh the adapter. These paths share the inherited user
 * and chatuser fields, chatPartnerId, and the static poll delay and error count. onCreate must
 * bind views and build the adapter before the lifecycle observer starts polling on resume, and
 * every request needs a logged-in user whose id is 1 or more.
 */
package chat.constants;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat.adapter.EmojiKeyBoardView;
import chat.adapter.EmojiViewConfig;
import chat.adapter.MessageAdapter;
import chat.adapter.TextKeyBoardView;
import chat.core.ChatIdEncoder;
import chat.helpers.ChatDbHelper;
import chat.helpers.ChatHelper;
import chat.models.BaseEntity;
import chat.models.ChatGroup;
import chat.models.ChatHistory;
import chat.models.ChatListStore;
import chat.models.ChatMessage;
import chat.models.ChatMessageStore;
import chat.models.ChatUser;
import chat.models.DefaultChatHistory;
import chat.views.ChatTheme;
import chat.views.RecorderFragment;
import chat.views.SendCallbacks.SendCallback;

import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.activity.AddSuggestionActivity;
import com.torlavik.cht.chttrains.activity.chtChatManagerActivity;
import com.torlavik.cht.chttrains.base.BaseChatActivity;
import com.torlavik.cht.chttrains.callback.YHttpCallback;
import com.torlavik.cht.chttrains.utils.GlobalUtil;
import com.torlavik.cht.chttrains.utils.PreferencesUtils;
import com.torlavik.cht.chttrains.utils.StringUtils;
import com.torlavik.cht.chttrains.utils.SysGetPermissions;
import com.torlavik.cht.chttrains.utils.SystemUtils;
import com.torlavik.cht.chttrains.utils.UploadFileToServer;
import com.torlavik.cht.chttrains.utils.UploadROrPTask;
import com.torlavik.cht.chttrains.utils.UtilRequest;
import com.torlavik.cht.chttrains.view.CommonChoseDg;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import com.luck.picture.lib.interfaces.OnResultCallbackListener;

public class ChatListActivity extends BaseChatActivity {
    private static final String TAG = "ChatListActivity";

    /**
     * Static, so this delay and the counter below are shared by every instance. fetchMessages sets
     * it to 6000 after a parsed reply, and to 10000 or 15000 as empty replies pile up.
     * pollRunnable reads it each time it reschedules, so a change takes effect from the next tick.
     */
    private static long pollDelayMs = 10000;
    /**
     * Counts consecutive fetch replies of 10 characters or fewer; setErrorCount(0) resets it after
     * a reply is parsed.
     */
    private static long errorCount = 0;
    private EditText questionInput;
    private Button sendButton;
    private RecyclerView chatList;
    private TextBottomSheet textKeyboard;
    private EmojiBottomSheet emojiKeyboard;
    private LinearLayout recordLayout;
    private Button recordButton;
    private Button stopSpeechButton;
    private Button modeSwitchButton;
    private ImageView emojiButton, addTextButton, backButton;
    private ImageView avatar, messageIcon;

    private Context context;
    private String username = "";
    private String email = "";
    /**
     * Held as a string: "0" or any value below 1 means no partner yet, and onCreate and onResume
     * then take chatuser's uid. It also forms the lastid key, for example "7to12" for user 7 and
     * partner 12.
     */
    private String chatPartnerId ="";


    private List<String> messageTypes = new ArrayList<>();
    private List<String> actionTypes = new ArrayList<>();
    private int pageSize = 50;
    private List<ChatMessage> messages;
    private List<BaseEntity> pendingMessages; // Messages yet to be sent

    private ChatGroup chatGroup;

    private String imagePath;

    private CommonChoseDg attachDialog;
    /**
     * Set to this at the very start of onCreate so the static accessors and the anonymous
     * listeners can reach the instance.
     */
    private ChatListActivity activity;

    private TextView userName;
    private boolean pendingFlag;
    /**
     * Marks that the setup screen has been opened, so login does not open it a second time;
     * onResume clears it.
     */
    private boolean setupOpened;
    private String pendingText;
    private String pendingTitle;
    /**
     * When non-null, both keyboards use this style in place of the one built from the theme.
     */
    private EmojiViewConfig keyboardConfig;

    private LifecycleObserver lifecycleObserver;


    private Handler handler;
    private Runnable pollRunnable;


    public OkHttpClient httpClient;

    /**
     * Obtained from ChatMessageStore.getInstance in onCreate; callbacks add entries to it, and
     * callers refresh the adapter afterward.
     */
    private ChatListStore messageStore;
    private ChatHistory chatRepository;
    private ChatDbHelper helper;
    private MessageAdapter messageAdapter;


    /**
     * These package-level static accessors let the callback classes in this package reach private
     * fields and methods of a given instance.
     */
    static ChatListActivity getActivity(ChatListActivity activity) {
        return activity.activity;
    }

    static Context getContext(ChatListActivity activity) {
        return activity.context;
    }

    static ChatListStore getMessageStore(ChatListActivity activity) {
        return activity.messageStore;
    }

    static MessageAdapter getMessageAdapter(ChatListActivity activity) {
        return activity.messageAdapter;
    }

    static RecyclerView getChatList(ChatListActivity activity) {
        return activity.chatList;
    }

    /**
     * Always yields false, because login returns false on every path; the real outcome of the
     * login arrives through callback.
     */
    static boolean loginThen(ChatListActivity activity, YHttpCallback callback) {
        return activity.login(callback);
    }

    /**
     * Goes through postAddMessage, so the entry is added to the store on the main thread.
     */
    static void addMessage(ChatListActivity activity, String owner, String text, int type, Integer messageId,
            long timestamp, int assistant, String extra, String taobaoMessage) {
        activity.postAddMessage(owner, text, type, messageId, timestamp, assistant, extra, taobaoMessage);
    }

    /**
     * Posts the text again. resent set to true stops SendMessageCallback from starting another
     * login on a -9 reply.
     */
    static void resendMessage(ChatListActivity activity, String text, boolean resent) {
        activity.postMessage(text, resent);
    }

    /**
     * Called by fetchMessages as replies succeed or come back empty.
     */
    static void setPollDelay(long delay) {
        pollDelayMs = delay;
    }

    static void setErrorCount(long count) {
        errorCount = count;
    }

    /**
     * Passing an empty string makes sendText read the input field instead.
     */
    private void onSendClick(View view) {
        sendText("");
    }

    private void onRecordClick(View view) {
        startRecording();
    }

    private void onStopSpeechClick(View view) {
        // Only hides the stop-speech button.
        stopSpeechButton.setVisibility(View.GONE);
    }

    /**
     * Routes by role. "default" opens AddSuggestionActivity, and "admin" or "super" opens
     * chtChatManagerActivity. Any other role does nothing. With no user, AddSuggestionActivity
     * opens.
     */
    private void onModeSwitchClick(View view) {
        if (user != null) {
            if(Objects.equals(user.getRole(), "default")){
                Intent intent = new Intent(context, AddSuggestionActivity.class);
                startActivity(intent);
            }
            else if (Objects.equals(user.getRole(), "admin")) {
                Intent intent = new Intent(context, chtChatManagerActivity.class);
                startActivity(intent);
            } else if (Objects.equals(user.getRole(), "super")) {
                Intent intent = new Intent(context, chtChatManagerActivity.class);
                startActivity(intent);
            }
        }
        else {
            Intent intent = new Intent(context, AddSuggestionActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Replaces whatever fragment is in recorder_frame_layout; a null fragment is ignored.
     */
    private void showRecorderFragment(Fragment fragment){
        if(fragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.recorder_frame_layout, fragment)
                    .commit();
        }
    }


    /**
     * Opens the camera for one image and uploads the first result.
     */
    private View.OnClickListener takePhotoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            attachDialog.dismiss();
            com.luck.picture.lib.basic.PictureSelector.create(getActivity(ChatListActivity.this))
                    .openCamera(SelectMimeType.ofImage())
                    .forResult(new OnResultCallbackListener<com.luck.picture.lib.entity.LocalMedia>() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onResult(ArrayList<com.luck.picture.lib.entity.LocalMedia> result) {
                            // 保存图片的地址;
                            String path = result.get(0).getPath();
                            // A content URI is turned into a file path so a File can be built for
                            // the upload. An empty path skips the upload.
                            if (PictureMimeType.isContent(path)) {
                                path = UploadFileToServer.getFilePathFromContentUri(getActivity(ChatListActivity.this), path);
                            }
                            imagePath = path;
                            if (!TextUtils.isEmpty(path)) {
                                imagePath = path;
                                File image = new File(imagePath);

                                // Uploads as "image", so uploadFile2 adds a type 2 entry. Both
                                // callbacks here are empty, so a failure shows only as
                                // uploadFile2's own toast.
                                uploadFile2(image, imagePath, "image",
                                        new SendCallback() {
                                            @Override
                                            public void onSendError(Exception e) {

                                            }

                                            @Override
                                            public void onSendResult(String result) {

                                            }
                                        });

                            }
                        }
                    });

        }
    };

    /**
     * Picks one image from the gallery and uploads it the same way as a camera photo.
     */
    private final View.OnClickListener pickPhotoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            attachDialog.dismiss();
            // The gallery opens only when the CAMERA permission is granted; otherwise a confirm
            // dialog asks for that permission.
            boolean pickOk = isCameraPermissionCanUse();
            if (pickOk) {
                com.luck.picture.lib.basic.PictureSelector.create(getActivity(ChatListActivity.this))

                        .openGallery(SelectMimeType.ofImage())
                        .forResult(new OnResultCallbackListener<com.luck.picture.lib.entity.LocalMedia>() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onResult(ArrayList<com.luck.picture.lib.entity.LocalMedia> result) {
                                // 保存图片的地址
                                String path = result.get(0).getPath();
                                if (PictureMimeType.isContent(path)) {
                                    path = UploadFileToServer.getFilePathFromContentUri(getActivity(ChatListActivity.this), path);
                                }
                                imagePath = path;
                                if (!TextUtils.isEmpty(path)) {
                                    File image = new File(imagePath);
                                    uploadFile2(image, imagePath, "image",
                                            new SendCallback() {
                                                @Override
                                                public void onSendError(Exception e) {

                                                }

                                                @Override
                                                public void onSendResult(String result) {

                                                }
                                            });
                                }

                            }
                        });
            } else {
                SystemUtils.showConfirmAlertDialog(getActivity(ChatListActivity.this),
                        getResources().getString(R.string.open_camera_permission));
            }
        }
    };

    /**
     * Checks the CAMERA permission against the activity field.
     */
    private boolean isCameraPermissionCanUse() {
        boolean canUse = false;
        if (androidx.core.content.ContextCompat.checkSelfPermission(activity,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            canUse = true;
        }
        return canUse;
    }

    private void onInputChanged(String text) {

    }

    private void startRecording() {

        // Without RECORD_AUDIO, the user gets a settings dialog and a permission request; only
        // with the permission does a recorder appear.
        if (androidx.core.content.ContextCompat.checkSelfPermission(ChatListActivity.this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {

            // The dialog offers the app's system settings page. The runtime request, with request
            // code 1, is made at the same time whichever button is chosen.
            new AlertDialog.Builder(ChatListActivity.this)
                    .setMessage("This app needs microphone permission to support recording. Please enable the permission in the settings.")
                    .setPositiveButton("goto seting", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent2 = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent2.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(intent2);
                        }
                    })
                    .setNegativeButton("Cancel", null)
                    .show();
            ActivityCompat.requestPermissions(ChatListActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        }
        else {
            // Each call builds a new fragment, which replaces any earlier one in the frame.
            final RecorderFragment recorder = new RecorderFragment();
            showRecorderFragment(recorder);


            recorder.setRecordListener(new RecorderFragment.RecordListener() {

                @Override
                public void onRecorded(View view, File audioFile, String filename, SendCallback callback) {
                    // A null file means the recording failed, and only a toast is shown.
                    if (audioFile != null) {
                        // audioFile is the recorded file
                        uploadFile2(audioFile, filename, "recorder",
                                new SendCallback() {
                                    @Override
                                    public void onSendError(Exception e) {
                                        Toast.makeText(getActivity(ChatListActivity.this), "Send failed：" + e.getMessage(), Toast.LENGTH_SHORT).show();


                                    }

                                    @Override
                                    public void onSendResult(String result) {
                                        // Tells the recorder the upload finished; onSendResult
                                        // runs only when the server returned a positive id.
                                        recorder.onSendComplete();


                                    }
                                });

                    }
                    else {
                        Toast.makeText(getContext(ChatListActivity.this), "Something went wrong: Recording error.", Toast.LENGTH_LONG).show();
                    }
                }
            });

        }
    }

    /**
     * Validates the user, picks the text to send and hands it to postMessage.
     */
    private void sendText(String text) {

        // A missing user or an id below 1 stops here with a toast. The same guard opens
        // fetchMessages and uploadFile2.
        if (user == null || user.getId() < 1) {
            Toast.makeText(context,
                    "Login has expired, please reopen the conversation.", Toast.LENGTH_LONG).show();
            return;
        }

        String message = "";
        // Non-empty text, such as the string from the emoji keyboard, is sent as it is and leaves
        // the input field alone. Otherwise the field is read, trimmed and cleared before the
        // check, so a field of only spaces is emptied and triggers the prompt below.
        if (StringUtils.isNotEmpty(text)) {
            message = text;
        } else {
            message = questionInput.getText().toString().trim();
            questionInput.setText("");
        }

        if (TextUtils.isEmpty(message)) {
            Toast.makeText(this, "Please enter the question you want to ask", Toast.LENGTH_SHORT).show();
            return;
        }

        postMessage(message, false);
    }

    /**
     * Builds the body with t set to 0, so no lastid is added, and posts it to addmsg/.
     * SendMessageCallback handles the reply, including the one-time login and resend.
     */
    private void postMessage(String message, boolean resent) {

        JSONObject jsonObject = buildMessageJson(message, 0);
        UtilRequest.postYHttpAuthJson(ChatHelper.buildUrl("addmsg/"),
                jsonObject.toString(), new SendMessageCallback(this,
                        message, resent));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        activity = this;
        // "0" counts as no partner, so the chatuser block below fills in the partner's uid.
        chatPartnerId = "0";
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_main);
        // Initialised before any buildMessageJson call, which reads the last id through this
        // encoder.
        ChatIdEncoder.init(getApplicationContext());

        addTextButton = findViewById(R.id.addtext);
        addTextButton.setOnClickListener((v) -> {showTextKeyboard(getActivity(ChatListActivity.this));});

        emojiButton = findViewById(R.id.emoji);
        emojiButton.setOnClickListener((v) -> {showEmojiKeyboard(getActivity(ChatListActivity.this));});

        messageIcon = findViewById(R.id.mess_iv);
        messageIcon.setOnClickListener((v) -> {
                    // The attach dialog opens only when the helper returns 1. It is created
                    // further down in onCreate, and taps are handled only after onCreate returns,
                    // so it exists by then.
                    int hasPermission = SysGetPermissions.checkPermissions(getActivity(ChatListActivity.this),
                            Manifest.permission.CAMERA, getActivity(ChatListActivity.this));
                    if (hasPermission == 1) {
                        attachDialog.show();
                    }

                }
        );

        avatar = findViewById(R.id.user_avatar);
        userName = findViewById(R.id.user_name);

        backButton = findViewById(R.id.chtChat_back_button);
        backButton.setOnClickListener((v) -> {getActivity(ChatListActivity.this).finish();});

        Bundle extras = getIntent().getExtras();


        // Intent extras take precedence over stored preferences, even when the extras lack
        // these keys. Read also for a user already logged in, whose session may expire (-9).
        if (extras != null) {
            username = extras.getString("USERNAME");
            email = extras.getString("EMAIL");

        }
        else {
            username = PreferencesUtils.getString("USERNAME");
            email = PreferencesUtils.getString("EMAIL");

        }
        // With no logged-in user and both name and email empty, the setup screen opens and
        // setupOpened stops login from opening it again; login then returns without a request.
        // Otherwise login runs, and because it has no callback it fetches messages on success.
        if (user == null) {
            if (!StringUtils.isNotEmpty(username) && !StringUtils.isNotEmpty(email)) {

                Toast.makeText(context,
                        "Please set up the conversation information before starting.", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(context, AddSuggestionActivity.class);
                startActivity(intent);
                setupOpened = true;
            }
            login(null);
        }
        else {
            // Argument 0 builds the request without a lastid.
            fetchMessages(0);
        }

        // chatuser comes from the base class. Its uid fills chatPartnerId while that is below 1,
        // and its avatar and name fill the header. The same block runs again in onResume.
        if (chatuser != null) {
            if (chatPartnerId ==null || Integer.parseInt(chatPartnerId) < 1) {
                chatPartnerId = chatuser.getUid();
            }
            if (chatuser.getAvatar().length() > 0) {
                Utils.ImageLoaderUtils.loadBackgroundForActivity(this, chatuser.getAvatar(), avatar);
            } else {
                avatar.setImageResource(R.drawable.defaultuser);
            }

            userName.setVisibility(View.VISIBLE);
            userName.setText(chatuser.getFirstName() + " " + chatuser.getLastName());
            // The add-text button shows only when isAdmin is true.
            if (user.isAdmin())
            {
                addTextButton.setVisibility(View.VISIBLE);
            }else {
                addTextButton.setVisibility(View.GONE);
            }
        }

        messageStore = ChatMessageStore.getInstance();
        chatRepository = DefaultChatHistory.getInstance();

        // bindViews must run before setupRecyclerView, which attaches the layout manager and
        // adapter to the chatList found there.
        bindViews();
        setupRecyclerView();

        messageTypes.add("message");
        actionTypes = new ArrayList<>();
        actionTypes.add("action");

        // The attach dialog has two buttons, camera and gallery, whose listeners are the fields
        // defined above.
        attachDialog = new CommonChoseDg(activity);


        attachDialog.addButton(getString(R.string.take_picture), takePhotoListener);
        attachDialog.addButton(getString(R.string.from_photo), pickPhotoListener);

        // initHandlersAndLifecycle creates lifecycleObserver, so it must run before addObserver.
        // The observer then starts polling on each ON_RESUME.
        initHandlersAndLifecycle();
        getLifecycle().addObserver(lifecycleObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending poll and the observer so the runnable does not fire after the
        // activity is destroyed.
        stopPolling();
        getLifecycle().removeObserver(lifecycleObserver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new extras.
        setIntent(intent);
        // As in onCreate: onResume then takes the partner id from chatuser, the user now shown.
        chatPartnerId = "0";
        handleIntentExtras(intent.getExtras());
    }

    /**
     * Also runs right after onCreate, so a logged-in user gets a second fetch. Argument 1, used
     * when there is no chatuser, adds lastid to the request, while 0 does not.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (user == null ) {
            login(null);
        }
        else {
            // Hands the adapter the current user on every resume.
            messageAdapter.settings = user;
            if (chatuser == null) {
                fetchMessages(1);
            } else  {
                fetchMessages(0);
            }
        }
        // Cleared after login has had its chance to skip the setup screen, so a later resume with
        // no name or email opens setup again.
        setupOpened = false;
        if (chatuser != null) {
            if (chatPartnerId ==null || Integer.parseInt(chatPartnerId) < 1) {
                chatPartnerId = chatuser.getUid();
            }
            if (chatuser.getAvatar().length() > 0) {
                Utils.ImageLoaderUtils.loadBackgroundForActivity(this, chatuser.getAvatar(), avatar);
            } else {
                avatar.setImageResource(R.drawable.defaultuser);
            }
            userName.setVisibility(View.VISIBLE);
            userName.setText(chatuser.getFirstName() + " " + chatuser.getLastName());
            if (user.isAdmin())
            {
                addTextButton.setVisibility(View.VISIBLE);
            }else {
                addTextButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }




    private void startPolling() {
        // Schedules one run after the current delay; the runnable then reschedules itself.
        handler.postDelayed(pollRunnable, pollDelayMs);
    }

    private void stopPolling() {
        // Removes the pending run, which ends the self-rescheduling chain.
        handler.removeCallbacks(pollRunnable);
    }

    private boolean login(final YHttpCallback callback) {
        // With both name and email empty, no request is made, and the setup screen opens at most
        // once until setupOpened is cleared.
        if (!StringUtils.isNotEmpty(username) && !StringUtils.isNotEmpty(email)) {

            if (!setupOpened) {
                setupOpened = true;
                Intent intent = new Intent(this, AddSuggestionActivity.class);
                startActivity(intent);
            }
            return false;
        }

        // The request body holds the name, the email, the global UID and a fixed "indentity" value
        // of "android". A JSONException while building it is rethrown unchecked.
        JSONObject infojson = new JSONObject();

        try {
            infojson.put("name", username);
            infojson.put("email", email);
            infojson.put("syschtTUID", GlobalUtil.UID);
            infojson.put("indentity", "android");

        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        UtilRequest.postYHttpJsonForLogin(ChatHelper.buildUrl("login/"),
                infojson.toString(), new YHttpCallback() {
                    @Override
                    public void onFail(String errMsg) {
                        Toast.makeText(getContext(ChatListActivity.this), "Something went wrong:" + errMsg, Toast.LENGTH_LONG).show();
                        if (callback != null) {
                            callback.onFail(errMsg);
                        }
                    }

                    @Override
                    public void onResponse(String userjson) {

                        // A reply of 10 characters or fewer is ignored: no toast, no user change,
                        // and the callback is never called.
                        if (userjson.length() > 10) {
                            Log.i("123",userjson);
                            try {
                                // Checks run in order: the "Permission denined" marker, then a
                                // "status" field. "Deleted" shows a toast and keeps the old user,
                                // while any other status replaces it. A reply with neither marker
                                // does nothing.
                                if (userjson.contains("Permission denined")) {
                                    Toast.makeText(getContext(ChatListActivity.this),
                                            "There is a problem with logging in, please try again later. Or contact us via email, WhatsApp, or WeChat to check the problem. Thank you very much!",
                                            Toast.LENGTH_LONG).show();
                                }
                                else  if (userjson.contains("status")) {
                                    JSONObject userJO = null;
                                    try {
                                        userJO = new JSONObject(userjson);
                                        String departmentId = userJO.getString("status");

                                        if (departmentId.equals("Deleted")) {
                                            Toast.makeText(getContext(ChatListActivity.this),
                                                    "There is a problem with logging in, please try again later. Or contact us via email to check the problem. Thank you very much!",
                                                    Toast.LENGTH_LONG).show();
                                        }
                                        else {
                                            // Old user data is cleared before the new ChatUser is
                                            // parsed from the same reply; the adapter and header
                                            // then pick it up.
                                            clearUserInfo();

                                            user = ChatUser.fromJson(userjson);

                                            if (messageAdapter != null) {
                                                messageAdapter.settings = user;
                                            }
                                            updateUserView();
                                            // With a callback, the caller decides what follows, as
                                            // when ResendAfterLoginCallback posts the message
                                            // again; without one, messages are fetched.
                                            if (callback != null) {
                                                callback.onResponse(userjson);
                                            }
                                            else {
                                                fetchMessages(0);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        Toast.makeText(getContext(ChatListActivity.this), "Something went wrong:" + e.getMessage(), Toast.LENGTH_LONG).show();
                                        if (callback != null) {
                                            callback.onFail(e.getMessage());
                                        }
                                    }
                                }
                            }
                            catch (Exception e) {
                                Toast.makeText(getContext(ChatListActivity.this), "Something went wrong:" + e.getMessage(), Toast.LENGTH_LONG).show();
                                if (callback != null) {
                                    callback.onFail(e.getMessage());
                                }
                            }
                        }
                    }
                });

        // Both return paths give false, and success or failure is reported only through callback.
        return false;
    }

    private void postAddMessage(String owner,
                                String text,
                                int type,
                                Integer messageId,
                                long timestamp,
                                int assistant,
                                String extra,
                                String taobaoMessage) {
        // runOnUiThread runs the block at once on the main thread and queues it from any other
        // thread. The adapter is not notified here; callers do that.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChatListActivity.getMessageStore(ChatListActivity.this)
                        .addEntry(owner, text, type, messageId, timestamp, assistant, extra, taobaoMessage);
            }
        });
    }

    /**
     * Rounds to the nearest pixel. For example, 10dp at density 1.5 gives 15 + 0.5 = 15.5, which
     * truncates to 15.
     */
    private int dpToPx(float dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int)(dp * density + 0.5f);
    }

    /**
     * Loads the user's avatar as the background of the mode-switch button. Here the add-text
     * button shows only for the exact role "admin", unlike the isAdmin check in onCreate and
     * onResume.
     */
    private void updateUserView() {
        if (user != null) {
            if (user.getAvatar().length() > 0) {
                Utils.ImageLoaderUtils.loadBackgroundForActivity(this, user.getAvatar(), modeSwitchButton);
            }
            if(Objects.equals(user.getRole(), "admin")){
                addTextButton.setVisibility(View.VISIBLE);
            }
            else {
                addTextButton.setVisibility(View.GONE);
            }
        }
    }



    /**
     * Needs a non-null user. touid is "0" without a chatuser and the partner's id with one.
     */
    private JSONObject buildMessageJson(String message, int t) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", user.getId());
            jsonObject.put("text", message);
            if (chatuser == null) {
                jsonObject.put("touid", "0");
            } else {
                jsonObject.put("touid", chatuser.getId());
            }
            jsonObject.put("role", user.getRole());
            // Only t equal to 1 adds lastid, looked up under user id + "to" + chatPartnerId; for
            // user 7 and partner "12" the key is "7to12".
            if (t == 1) {
                jsonObject.put("lastid", ChatIdEncoder.getLastId(user.getId() + "to" + chatPartnerId));
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return jsonObject;
    }
    private void setupRecyclerView() {

        messageAdapter = new MessageAdapter();
        if (user != null) {
            messageAdapter.settings = user;
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // Stacking from the end keeps the list anchored at the bottom, next to the input.
        layoutManager.setStackFromEnd(true);
        chatList.setLayoutManager(layoutManager);
        chatList.setAdapter(messageAdapter);
    }
    private void initHandlersAndLifecycle(){
        // A main-looper handler runs every poll tick on the main thread.
        handler = new Handler( Looper.getMainLooper() );

        pollRunnable = new Runnable() {
            @Override
            public void run() {
                pollMessages();

                // Reschedules with the delay read at that moment, so setPollDelay changes the next
                // interval; stopPolling removes the pending run.
                handler.postDelayed(this, pollDelayMs);
            }
        };

        // Ties polling to the lifecycle: it stops on ON_PAUSE and starts on ON_RESUME, so it runs
        // only while the screen is resumed.
        lifecycleObserver = new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            public void onPause() {

                stopPolling();
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            public void onResume() {

                startPolling();
            }
        };
    }

    /**
     * The updateUserView call at the end needs modeSwitchButton, bound just above, and
     * addTextButton, bound earlier in onCreate.
     */
    private void bindViews() {
        questionInput = findViewById( R.id.et_question );
        sendButton = findViewById( R.id.btn_send );
        sendButton.setOnClickListener( this::onSendClick );

        chatList = findViewById( R.id.rv_chatlist );
        recordLayout = findViewById( R.id.ll_record );
        recordButton = findViewById( R.id.btn_record );

        recordButton.setOnClickListener( this::onRecordClick );

        stopSpeechButton = findViewById( R.id.btn_icon_stop_speech );

        stopSpeechButton.setOnClickListener( this::onStopSpeechClick );

        modeSwitchButton = findViewById( R.id.btn_icon_mode_switch );

        modeSwitchButton.setOnClickListener( this::onModeSwitchClick );

        updateUserView();

    }


    public  void showEmojiKeyboard(Context context) {

        // The sheet is created once and reused on later calls.
        if(emojiKeyboard == null) emojiKeyboard = new EmojiBottomSheet(context);

        EmojiViewConfig emojiViewConfig;
        emojiViewConfig = new EmojiViewConfig()
                .setDividerColor(ChatTheme.getInstance().getPalette().getDividerColor(activity))
                .setBorderColor(ChatTheme.getInstance().getPalette().getDividerColor(activity))
                .setHintColor(ChatTheme.getInstance().getPalette().getHintColor(activity))
                .setSelectedColor(ChatTheme.getInstance().getStyle().getSelectedColor())
                .setBackgroundColor(ChatTheme.getInstance().getPalette().getBackgroundColor(activity))
                .setIconRes(ChatTheme.getInstance().getPalette().getIconRes(context))
                .setTextColor(ChatTheme.getInstance().getPalette().getTextColor(activity))
                .setTextAppearance(ChatTheme.getInstance().getStyle().getTextAppearance())
                .setAccentColor(ChatTheme.getInstance().getPalette().getAccentColor(activity));

        // keyboardConfig, when set, wins over the theme-built config.
        emojiKeyboard.setStyle(keyboardConfig != null ? keyboardConfig : emojiViewConfig);

        emojiKeyboard.showSafely(context);

        // The listener is set again on every show. Only onBackspaceClick acts: it sends the string
        // it receives through sendText and closes the sheet.
        emojiKeyboard.setOnClickListener(new EmojiKeyBoardView.EmojiClickListener() {
            @Override
            public void onEmojiClick(String emoji) {

            }

            @Override
            public void onBackspaceClick(String emoji) {
                sendText(emoji);
                emojiKeyboard.dismiss();
            }
        });


    }
    public  void showTextKeyboard(Context context) {

        // Created once and reused, like the emoji sheet.
        if(textKeyboard == null) textKeyboard = new TextBottomSheet(context);

        EmojiViewConfig emojiViewConfig;
        emojiViewConfig = new EmojiViewConfig()
                .setDividerColor(ChatTheme.getInstance().getPalette().getDividerColor(activity))
                .setBorderColor(ChatTheme.getInstance().getPalette().getDividerColor(activity))
                .setHintColor(ChatTheme.getInstance().getPalette().getHintColor(activity))
                .setSelectedColor(ChatTheme.getInstance().getStyle().getSelectedColor())
                .setBackgroundColor(ChatTheme.getInstance().getPalette().getBackgroundColor(activity))
                .setIconRes(ChatTheme.getInstance().getPalette().getIconRes(context))
                .setTextColor(ChatTheme.getInstance().getPalette().getTextColor(activity))
                .setTextAppearance(ChatTheme.getInstance().getStyle().getTextAppearance())
                .setAccentColor(ChatTheme.getInstance().getPalette().getAccentColor(activity));


        textKeyboard.setStyle(keyboardConfig != null ? keyboardConfig : emojiViewConfig);

        textKeyboard.showSafely(context);

        textKeyboard.setOnClickListener(new TextKeyBoardView.OnTextSelectListener() {

            @Override
            public void onTextSent(String text) {
                // Puts the chosen text in the input field without sending it; the send button then
                // posts it.
                questionInput.setText(text);
                textKeyboard.dismiss();
            }

            @Override
            public void onTextClicked(String text) {

            }
        });


    }



    /**
     * Asks the server for messages and turns each returned entity into a store entry, adjusting
     * the poll delay by how the reply went.
     */
    private void fetchMessages(int messageId)
    {
        if (user == null || user.getId() < 1) {
            Toast.makeText(context,
                    "Login has expired, please reopen the conversation.", Toast.LENGTH_LONG).show();
            return;
        }

        // The argument reaches buildMessageJson as t: 1 adds lastid and 0 does not.
        JSONObject jsonObject = buildMessageJson("", messageId);

        UtilRequest.postYHttpAuthJson(ChatHelper.buildUrl("messages/"), jsonObject.toString(), new YHttpCallback() {
            @Override
            public void onFail(String errMsg) {
                Toast.makeText(getContext(ChatListActivity.this), "Something went wrong:" + errMsg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response) {
                // A reply over 10 characters is parsed; a shorter one counts as empty and feeds
                // the back-off below.
                if (response.length() > 10) {
                    try {
                        if (response.contains("Permission denined")) {
                            Toast.makeText(getContext(ChatListActivity.this),
                                    "Login has expired, please reopen the conversation.", Toast.LENGTH_LONG).show();
                        }

                        else {
                            try {
                                // Parsing is given the same user-to-partner key that
                                // buildMessageJson uses for lastid.
                                List<BaseEntity> entities = BaseEntity.parseList(response, user.getId() + "to" + chatPartnerId);

                                for (BaseEntity entity : entities) {

                                    // Entities whose message id the store reports as selected are
                                    // skipped.
                                    if (getMessageStore(ChatListActivity.this).isSelected(entity.getMessageId())) continue;
                                    // Status code: 4 when read, else 2 when received, else 1. A
                                    // message with both times set gets 4.
                                    int assistant = 1;
                                    if (entity.getReadTime() > 0) {
                                        assistant = 4;
                                    }
                                    else if (entity.getReceiveTime() > 0) {
                                        assistant = 2;
                                    }
                                    int type = Integer.parseInt(entity.getType());
                                    // For an admin with a chatuser, messages from that chatuser
                                    // are marked OWNER_BOT. Without a chatuser, and for
                                    // non-admins, anything not sent by the user is OWNER_BOT.
                                    if (user.isAdmin()) {
                                        String owner = "OWNER_HUMAN";
                                        if (chatuser != null) {
                                            if (entity.getFromUid() == chatuser.getId()) owner = "OWNER_BOT";
                                        }
                                        else {
                                            if (entity.getFromUid() != user.getId()) owner = "OWNER_BOT";
                                        }
                                        // Type 1 entries carry the text; other types carry the
                                        // file name.
                                        if (type == 1) {
                                            addMessage(ChatListActivity.this, owner, entity.getText(),
                                                    type, entity.getMessageId(), entity.getTimestamp(),
                                                    assistant, entity.getExtra(), entity.getSenderName());
                                        }
                                        else {
                                            addMessage(ChatListActivity.this, owner, entity.getFileName(),
                                                    type, entity.getMessageId(), entity.getTimestamp(),
                                                    assistant, entity.getExtra(), entity.getSenderName());
                                        }

                                    }
                                    else {
                                        if (type == 1) {
                                            addMessage(ChatListActivity.this,
                                                    (entity.getFromUid() != user.getId()) ? "OWNER_BOT" : "OWNER_HUMAN",
                                                    entity.getText(),
                                                    type, entity.getMessageId(),
                                                    entity.getTimestamp(),
                                                    assistant,
                                                    entity.getExtra(), entity.getSenderName());
                                        }
                                        else {
                                            addMessage(ChatListActivity.this,
                                                    (entity.getFromUid() != user.getId()) ? "OWNER_BOT" : "OWNER_HUMAN",
                                                    entity.getFileName(),
                                                    type, entity.getMessageId(),
                                                    entity.getTimestamp(),
                                                    assistant,
                                                    entity.getExtra(), entity.getSenderName());
                                        }

                                    }
                                }
                                messageAdapter.notifyDataSetChanged();
                                // Scrolls to the store's count once the loop has finished.
                                chatList.smoothScrollToPosition(getMessageStore(ChatListActivity.this).getCount());
                                // A parsed reply sets polling to 6000 ms and clears the count of
                                // empty replies.
                                if (pollDelayMs != 6000) {
                                    setPollDelay(6000);
                                }
                                setErrorCount(0);
                            } catch (JSONException ex) {
                                Toast.makeText(getContext(ChatListActivity.this), "Something went wrong:" + ex.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    catch(Exception e){
                        Toast.makeText(getContext(ChatListActivity.this), "Something went wrong:" + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // For an admin, an empty reply to a request without lastid refreshes the store
                    // and the list.
                    if (messageId == 0) {
                        if (user.isAdmin()) {
                            getMessageStore(ChatListActivity.this).refresh();
                            messageAdapter.notifyDataSetChanged();
                        }
                    }
                    // slow down polling after repeated empty responses
                    errorCount++;
                    // Each short reply adds one to the count. Starting from 0, the sixth in a row
                    // moves the delay to 10000 ms and the twenty-first to 15000 ms. A parsed reply
                    // brings it back to 6000.
                    if (errorCount > 20) {
                        if (pollDelayMs != 15000)
                            setPollDelay(15000);

                    }
                    else if (errorCount > 5) {
                        if (pollDelayMs != 10000)
                            setPollDelay(10000);
                    }
                }
            }
        });
    }



    private void pollMessages() {


        // Each tick starts a new thread that calls fetchMessages(1), so the request carries
        // lastid; any exception it throws is discarded.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    fetchMessages(1);
                } catch (Exception e) { }
            }
        }).start();
    }

    private void handleIntentExtras(Bundle extras) {

    }

    /**
     * Uploads a file with the chat session and, given a positive id in the reply, adds it as the
     * user's own entry.
     */
    public void uploadFile2(File file,  String name, String type, SendCallback callback) {
        if (user == null || user.getId() < 1) {
            Toast.makeText(this.context,
                    "Login has expired, please reopen the conversation.", Toast.LENGTH_LONG).show();
            return;
        }

        String actionUrl = ChatHelper.buildUrl("uploadorv/");

        HashMap<String, String> params = new HashMap<String, String>();
        // The "default" role always sends to touid "0", and other roles send to chatPartnerId.
        if (Objects.equals(user.getRole(), "default")) {
            params.put("touid", "0");
        }
        else {
            params.put("touid", chatPartnerId);
        }
        params.put("ftype", type);

        // The session value is passed to the upload task under the ".TBAdventureWorks" name.
        String dotBAWsession = ".TBAdventureWorks=" + UtilRequest.authoritysession;

        double fileSize = 0;

        // Size in kilobytes is computed only for recordings. For example, 3072 bytes gives 3.0,
        // later stored with one decimal as the entry's extra.
        if (type == "recorder") {
            fileSize = (double) file.length() / 1024; // unit kb
        }


        UploadROrPTask uploadTask = new UploadROrPTask
                (actionUrl, type, params, dotBAWsession, this.activity);

        // An effectively final copy so the anonymous callback can read it.
        double finalFileSize = fileSize;
        uploadTask.uploadFile(file, new UploadROrPTask.UploadCallback() {
            @Override
            public void onUploadResult(String result) {
                String newresult;
                String fileName;
                int messid = 0;
                // A reply longer than 2 characters is tried as JSON with "Id" and "filename". If
                // that fails, or the reply is shorter, the whole reply with quotes removed is the
                // id and the local name is kept.
                if (result.length() > 2) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                        newresult = jsonObject.getString("Id").replace("\"", "");
                        fileName = jsonObject.getString("filename");
                    } catch (JSONException e) {
                        newresult = result.replace("\"", "");
                        fileName = name;
                    }
                }
                else  {
                    newresult = result.replace("\"", "");
                    fileName = name;
                }

                // For example, "\"42\"" gives 42. A non-numeric reply is reported as an upload error.
                try {
                    messid = Integer.parseInt(newresult);
                } catch (NumberFormatException e) {
                    onUploadError(e);
                    return;
                }

                // Recordings become type 3 entries and images type 2. A zero or negative id adds
                // nothing and calls neither callback method.
                if (messid > 0) {
                    if (type == "recorder") {
                        addMessage(activity, "OWNER_HUMAN", fileName, 3,
                                messid,
                                System.currentTimeMillis(),
                                1, String.format("%.1f", finalFileSize) , user.getFirstName());

                    }
                    else {
                        addMessage(activity, "OWNER_HUMAN", fileName, 2,
                                messid,
                                System.currentTimeMillis(),
                                1, "", user.getFirstName());
                    }
                    messageAdapter.notifyDataSetChanged();
                    chatList.smoothScrollToPosition(getMessageStore(ChatListActivity.this).getCount());
                }
                if (messid > 0 && callback != null) {
                    callback.onSendResult(result);
                }
            }

            @Override
            public void onUploadError(Exception e) {
                // Reports to the caller first, then shows a toast with the exception message.
                if ( callback != null) {
                    callback.onSendError(e);
                }
                Toast.makeText(getActivity(ChatListActivity.this), "Sending failed, please try again or contact us via email. " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }



}
