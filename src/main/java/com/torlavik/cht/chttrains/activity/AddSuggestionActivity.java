/*
 * Shows a form where the user enters a name and email and can pick an avatar image from the camera
 * or the gallery, then signs in, uploads the avatar and moves to ChatListActivity. onCreate fills
 * the fields from preferences and then overwrites them with the first Contact row in the local
 * database, if there is one. On send, the input is checked; when BaseChatActivity.user already
 * matches the typed name and account, the login request is skipped, otherwise LgForUser posts a
 * login and replaces user on success. Both picker listeners store the chosen image path in
 * filepath, onClick reads it, and SendRecorderFile uploads it only for a user with level 1 or
 * higher.
 */
package com.torlavik.cht.chttrains.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import chat.constants.ChatListActivity;
import chat.helpers.ChatHelper;
import chat.models.ChatUser;
import chat.views.SendCallbacks;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.app.MyApplication;
import com.torlavik.cht.chttrains.base.BaseChatActivity;
import com.torlavik.cht.chttrains.callback.YHttpCallback;
import com.torlavik.cht.chttrains.config.IConfig;
import com.torlavik.cht.chttrains.model.Contact;
import com.torlavik.cht.chttrains.utils.GlobalUtil;
import com.torlavik.cht.chttrains.utils.PreferencesUtils;
import com.torlavik.cht.chttrains.utils.StringUtils;
import com.torlavik.cht.chttrains.utils.SysGetPermissions;
import com.torlavik.cht.chttrains.utils.SystemUtils;
import com.torlavik.cht.chttrains.utils.UploadFileToServer;
import com.torlavik.cht.chttrains.utils.UploadROrPTask;
import com.torlavik.cht.chttrains.utils.UtilRequest;
import com.torlavik.cht.chttrains.utils.XUtilsManager;
import com.torlavik.cht.chttrains.view.CommonChoseDg;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import androidx.core.content.ContextCompat;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;

import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import Utils.Logger;

/**
 * The activity is its own View.OnClickListener, so the avatar, back and send views registered in
 * onCreate all go through the single onClick method.
 */
public class AddSuggestionActivity extends BaseChatActivity implements View.OnClickListener {

    private EditText etSuggestName, etSuggestEmail;
    private ImageView avatarIcon;
    private Button btSuggestSend;
    private static final String TAG = "AddSuggestionActivity";
    /**
     * Local path of the image last chosen by either picker listener; while it is null, the send
     * flow skips the upload and goes straight to ChatListActivity.
     */
    private String filepath;
    /**
     * Set to this at the start of onCreate, before any listener can run, because the anonymous
     * listeners and callbacks below use it as their context.
     */
    private AddSuggestionActivity act;
    private ImageView ivBack;  // 添加返回按钮
    private TextView tvTitle;

    /**
     * Two-button chooser built in onCreate; each button's listener dismisses it before opening its
     * picker.
     */
    private CommonChoseDg commonChoseDg;

    /**
     * Opens the camera through PictureSelector and previews the captured image as a circle crop in
     * avatarIcon; there is no permission check here because onClick shows the chooser only after
     * SysGetPermissions reports 1 for CAMERA.
     */
    private View.OnClickListener takePicturesListener = new View.OnClickListener() {
        public void onClick(View v) {
            commonChoseDg.dismiss();

            PictureSelector.create(act)
                    .openCamera(SelectMimeType.ofImage())
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(ArrayList<LocalMedia> result) {
                            // 获取返回的LocalMedia列表
                            String path = result.get(0).getPath();
                            // 将LocalMedia转换为文件路径
                            if (PictureMimeType.isContent(path)) {
                                // A content URI is turned into a filesystem path because the
                                // upload later builds a File from filepath; if the string is still
                                // a content URI, the Glide call below loads it as a Uri instead.
                                path = UploadFileToServer.getFilePathFromContentUri(act, path);
                            }
                            filepath = path;
                            // Only a non-empty path is previewed, and any exception from the Glide
                            // request is caught and dropped, so the activity keeps running with
                            // the old image.
                            if (!TextUtils.isEmpty(filepath)) {
                                try {
                                    filepath = path;
                                    Glide.with(act)
                                            .load(PictureMimeType.isContent(filepath) ? Uri.parse(filepath) : filepath)
                                            .centerCrop()
                                            .apply(RequestOptions.circleCropTransform())
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .into(avatarIcon);
                                } catch (Exception e) {
                                }
                            }
                        }

                        @Override
                        public void onCancel() {
                            // 处理取消操作
                        }
                    });
        }
    };

    /**
     * Follows the same flow as the camera listener but opens the gallery, and only while the
     * CAMERA permission is granted; otherwise a confirm dialog is shown and nothing is picked.
     */
    private final View.OnClickListener fromPhotsListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            commonChoseDg.dismiss();
            if (isCameraPermissionCanUse()) {
                // 使用 PictureSelector 从相册选择图片
                PictureSelector.create(act)
                        .openGallery(SelectMimeType.ofImage()) // 打开相册
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(ArrayList<LocalMedia> result) {
                                // Only the first LocalMedia in the result list is used; an empty
                                // list would throw here.
                                String path = result.get(0).getPath();
                                if(PictureMimeType.isContent(path)){
                                    path = UploadFileToServer.getFilePathFromContentUri(act, path);
                                }
                                filepath = path;
                                if (!TextUtils.isEmpty(filepath)) {
                                    Glide.with(act)
                                            .load(PictureMimeType.isContent(filepath) ? Uri.parse(filepath) : filepath)
                                            .centerCrop()
                                            .apply(RequestOptions.circleCropTransform())
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .into(avatarIcon);
                                }
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
            } else {
                SystemUtils.showConfirmAlertDialog(act, getResources().getString(R.string.open_camera_permission));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        act = this;
        // setTheme runs before super.onCreate and setContentView so that the layout is inflated
        // with this theme.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_suggestion);

        ivBack = (ImageView) findViewById(R.id.ib_back); // 初始化 ImageView
        tvTitle = (TextView) findViewById(R.id.tv_title);  // 初始化 TextView
        avatarIcon = (ImageView) findViewById(R.id.avataricon); // 初始化 ImageView
        btSuggestSend = (Button) findViewById(R.id.btSuggestSend);
        etSuggestName = (EditText) findViewById(R.id.etSuggestName);
        etSuggestEmail = (EditText) findViewById(R.id.etSuggestEmail);
        avatarIcon.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        btSuggestSend.setOnClickListener(this);

        tvTitle.setText(getResources().getString(R.string.title_activity_add_suggestion));
        // Preference values fill the fields first; a stored Contact found further down overrides
        // both of them.
        String userFromDb = PreferencesUtils.getString("USERNAME");
        String emailFromDb = PreferencesUtils.getString("EMAIL");
        etSuggestName.setText(userFromDb);
        etSuggestEmail.setText(emailFromDb);
        // The remote avatar is loaded only for a user who is already signed in and has a non-empty
        // email; getEmail must not return null, since isEmpty is called on its result.
        if(BaseChatActivity.user != null && !BaseChatActivity.user.getEmail().isEmpty()){
            String avataraddress = ChatHelper.getAvatarUrl(BaseChatActivity.user.getEmail());
            Glide.with(this)
                    .load(avataraddress)
                    .apply(RequestOptions.circleCropTransform())
                    .into(avatarIcon);
        }

        // The chooser is built after the views and both listeners exist; its buttons appear in the
        // order camera, then gallery.
        commonChoseDg = new CommonChoseDg(act);
        commonChoseDg.addButton(getString(R.string.take_picture), takePicturesListener);
        commonChoseDg.addButton(getString(R.string.from_photo), fromPhotsListener);

        Contact contact = null;
        try {
            // findFirst gives the first Contact row, or null when the table is empty; a
            // DbException is only logged and leaves contact null, so the preference values stay in
            // the fields.
            contact = XUtilsManager.getInstance().getDbManager(IConfig.DB_NAME,IConfig.DB_VERSION).findFirst(Contact.class);
        } catch (DbException e) {
            Logger.logDebug(TAG, "查詢联系人数据库出错: " + e.getMessage());
        }

        if (contact != null) { //显示上一次保留的联系人
            etSuggestName.setText(contact.getName());
            etSuggestEmail.setText(contact.getEmail());
        }
    }

    @Override
    public void onClick(View v) {
        // Acts on the view id: the avatar opens the image chooser, the send button checks the
        // input and then signs in or goes on, and the back button finishes the activity.
        int id = v.getId();
        if (id == R.id.avataricon) {
            // The chooser is shown only when checkPermissions returns 1; any other value leaves it
            // hidden.
            if (SysGetPermissions.checkPermissions(act, android.Manifest.permission.CAMERA, act) == 1) {
                commonChoseDg.show();
            }
        } else if (id == R.id.btSuggestSend) {
            final String name = etSuggestName.getText().toString();
            final String email = etSuggestEmail.getText().toString();

            // 检查 name 和 email 是否为空
            if (TextUtils.isEmpty(name)) {
                // The checks run in the order empty name, empty email, email format, and the first
                // failure shows a toast and returns; for example, an empty name with a bad email
                // reports only the name.
                showCenterToast("name can't not be empty");
                return;
            }
            if (TextUtils.isEmpty(email)) {
                showCenterToast("email can't not be empty");
                return;
            }

            // 检查邮箱格式
            boolean isValidEmail = GlobalUtil.validateEmail(email);
            if (!isValidEmail) {
                showCenterToast("Invalid email");
                return;
            }

            Bundle dataBundle = new Bundle();
            dataBundle.putString("USERNAME", name);
            dataBundle.putString("EMAIL", email);

            // Skips the login when the current user's name equals the typed name and its account
            // equals the typed email; a null name or account never matches, because both typed
            // values are non-empty at this point.
            if(BaseChatActivity.user != null && Objects.equals(BaseChatActivity.user.getName(), name)
            && Objects.equals(BaseChatActivity.user.getAccount(), email)){
                // With no chosen image, the flow goes straight to the chat list; with one,
                // navigation waits for the upload, and an upload error leaves the user on this
                // screen.
                if(filepath != null){
                    File file = new File(filepath);
                    SendRecorderFile(file, new SendCallbacks.SendCallback() {
                        @Override
                        public void onSendResult(String filePath) {
                            gotoPager(AddSuggestionActivity.this.act, ChatListActivity.class);
                        }
                        @Override
                        public void onSendError(Exception ex){
                        }
                    });
                }else{
                    gotoPager(AddSuggestionActivity.this, ChatListActivity.class);
                }
            }else {
                // LgForUser sets BaseChatActivity.user to null before posting, so the check in
                // onResponse finds a user only if this login response set one.
                LgForUser(name, email, new YHttpCallback() {
                    @Override
                    public void onFail(String errorstr) {
                        showCenterToast("Login failed, please try again later.");
                    }
                    @Override
                    public void onResponse(String response1) {
                        if(BaseChatActivity.user != null){
                            // Name and email are saved to preferences only after a successful
                            // login; onResume and the next onCreate read them back from there.
                            PreferencesUtils.putString("USERNAME", name);
                            PreferencesUtils.putString("EMAIL", email);
                            if(filepath != null) {
                                File file = new File(filepath);
                                SendRecorderFile(file, new SendCallbacks.SendCallback() {
                                    @Override
                                    public void onSendResult(String filePath) {
                                        gotoPager(AddSuggestionActivity.this.act, ChatListActivity.class);
                                    }

                                    @Override
                                    public void onSendError(Exception e) {
                                        // If the upload fails after a fresh login, a toast is
                                        // shown and the user stays here, although user has already
                                        // been replaced and the preferences saved.
                                        Toast.makeText(act, "Error saving avatar." + e.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                });
                            }else{
                                gotoPager(act, ChatListActivity.class);
                            }
                        }
                    }});
            }

        } else if (id == R.id.ib_back) {
            // 点击返回按钮
            this.act.finish();
        }
    }


    /**
     * Posts name, email, the device UID and the platform tag as JSON to the login endpoint and
     * reports the result to yHttpCallback as onResponse("true") or onFail("false"). The boolean it
     * returns is false on every path, so callers learn the outcome only through the callback. An
     * empty name or email returns at once, with no request and no callback.
     */
    private boolean LgForUser(String name, String email, YHttpCallback yHttpCallback){

        if(StringUtils.isNotEmpty(name) && StringUtils.isNotEmpty(email)){
            // Because user is cleared here, a failed or rejected login leaves no signed-in user,
            // even if one existed before the call.
            BaseChatActivity.user = null;
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("name", name);
                jSONObject.put("email", email);
                jSONObject.put("syschtTUID", GlobalUtil.UID);
                jSONObject.put("indentity", "android");
            } catch (JSONException e) {
                // JSONObject.put throws only for a null key or a non-finite number, and neither
                // can occur with these string values, so the exception is rethrown unchecked.
                throw new RuntimeException(e);
            }
            // 指定接口和数据
            String apiEndpoint = ChatHelper.buildUrl("login/");
            String jsonData = jSONObject.toString();

            UtilRequest.postYHttpJsonForLogin(apiEndpoint, jsonData, new YHttpCallback() {
                @Override
                public void onFail(String errorstr) {
                    if(yHttpCallback != null){
                        yHttpCallback.onFail("false");
                    }
                }

                @Override
                public void onResponse(String response) {
                    // A response of 10 characters or fewer is reported to the caller as onFail.
                    if(response.length() > 10){
                        String loginResult = response;
                        try {
                            // A response that contains this text shows a toast and does not call
                            // yHttpCallback; a long response that contains neither this text nor
                            // "status" also ends with no callback.
                            if(loginResult.contains("Permission denined")){
                                Toast.makeText(act, "There is a problem with save data, please try again later. Or contact us via email, WhatsApp, or WeChat to check the problem. Thank you very much!", Toast.LENGTH_LONG).show();
                            }else if(loginResult.contains("status")) {
                                JSONObject resultjSonObejct = null;
                                try {
                                    resultjSonObejct = new JSONObject(response);
                                    Log.d(TAG, "onResponse: ===" + response);
                                    // A status of "Deleted" counts as a rejected login and shows
                                    // only a toast, with no callback; any other status counts as
                                    // success, and a missing status key throws JSONException,
                                    // which is reported as onFail.
                                    if (resultjSonObejct.getString("status").equals("Deleted")) {
                                        Toast.makeText(act, "The error occurred during the data saving process. Please try again later. Or contact us via email to check the problem. Thank you very much!", Toast.LENGTH_LONG).show();
                                    } else {
                                        // Old user data is cleared before ChatUser.fromJson stores
                                        // the parsed user, and the caller is told only after user
                                        // is set, so the caller's onResponse can read
                                        // BaseChatActivity.user.
                                        clearUserInfo();
                                        user = ChatUser.fromJson(loginResult); //再写入User信息
                                        if(yHttpCallback != null){
                                            yHttpCallback.onResponse("true");
                                        }
                                    }
                                } catch (JSONException e) {
                                    if(yHttpCallback != null){
                                        yHttpCallback.onFail("false");
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any other exception in this block, for example one thrown from
                            // fromJson, is reported to the caller as onFail("false").
                            if(yHttpCallback != null){
                                yHttpCallback.onFail("false");
                            }
                        }
                    } else if(yHttpCallback != null){
                        yHttpCallback.onFail("false");
                    }
                }
            });
        }else{
            return false;
        }
        return false;
    }


    @Override
    protected void onDestroy() {
        // Removes this activity from the application's activity list before the framework's own
        // teardown runs.
        MyApplication.instance.removeActivity(this.act);
        super.onDestroy();
    }

    /**
     * Checks only whether the CAMERA permission is granted at runtime and never requests it; it
     * returns true when granted and false otherwise.
     */
    private boolean isCameraPermissionCanUse(){
        boolean canUse = true;
        int mperResult = ContextCompat.checkSelfPermission(act, Manifest.permission.CAMERA);
        // Permission not granted
        if (mperResult != PackageManager.PERMISSION_GRANTED) {
            canUse = false;
        }
        return canUse;
    }
    @Override
    public void onResume(){
        // onResume runs after onCreate and each time the screen comes back to the foreground.
        // The preference values fill only fields that are still empty, so the saved contact and
        // typed input are kept.
        super.onResume();
        String userFromDb = PreferencesUtils.getString("USERNAME");
        String emailFromDb = PreferencesUtils.getString("EMAIL");
        if (TextUtils.isEmpty(etSuggestName.getText())) {
            etSuggestName.setText(userFromDb);
        }
        if (TextUtils.isEmpty(etSuggestEmail.getText())) {
            etSuggestEmail.setText(emailFromDb);
        }
    }

    /**
     * Uploads file as the avatar through UploadROrPTask, with the user's name and email, the
     * device UID, a touid of "0", ftype "avatar" and the session cookie. It needs user to be set
     * with a level of 1 or higher; otherwise it shows only a toast and never calls sendCallback.
     */
    public void SendRecorderFile(File file, SendCallbacks.SendCallback sendCallback) {
        if(user != null && user.getLevel() >= 1){

            String uploadUrl = ChatHelper.buildUrl("uploadorv/");

            // 文件参数名和文件类型
            String fieldName = "avatar";  //头像图片
            HashMap<String, String> params = new HashMap<>();
            params.put("name", user.getName());
            params.put("email", user.getEmail());
            params.put("syschtTUID", GlobalUtil.UID);
            params.put("touid", "0");
            params.put("ftype", fieldName);
            // The cookie value is read from UtilRequest.authoritysession at the moment this call
            // runs, so it sends whatever session that field holds then.
            String cookies = ".TBAdventureWorks=" + UtilRequest.authoritysession;
            // 创建 UploadROrPTask 实例
            UploadROrPTask uploader = new UploadROrPTask(uploadUrl, fieldName, params, cookies, act);
            // 执行上传文件任务
            uploader.uploadFile(file, new UploadROrPTask.UploadCallback() {
                @Override
                public void onUploadResult(String result) {
                    // Success means the result contains "avatar", or contains "/" and is longer
                    // than one character. Any other result is reported through onSendError.
                    if (result.contains("avatar") || (result.contains("/") && result.length() > 1)) {
                        // The returned string is stored as the user's avatar before the callback
                        // runs, so the next screen sees the new value; for example, a result of
                        // "/a" counts as success, while "/" alone or "ok" goes to onSendError.
                        user.setAvatar(result);
                        Toast.makeText(act, "Successfully saved user avatar information.", Toast.LENGTH_SHORT).show();
                        SendCallbacks.SendCallback b_ = sendCallback;
                        if (b_ != null) {
                            b_.onSendResult(result);
                        }
                    } else {
                        Toast.makeText(act, "Save failed, please try again or contact us via email. " + result, Toast.LENGTH_SHORT).show();
                        SendCallbacks.SendCallback b_ = sendCallback;
                        if (b_ != null) {
                            b_.onSendError(new Exception(result));
                        }
                    }
                }

                @Override
                public void onUploadError(Exception e) {
                    // On this error path the callback runs before the toast, while the result path
                    // above shows its toast first.
                    SendCallbacks.SendCallback b_ = sendCallback;
                    if (b_ != null) {
                        b_.onSendError(e);
                    }
                    Toast.makeText(act, "Save failed, please try again or contact us via email. " + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }else{
            Toast.makeText(act, "The error occurred during the data saving process. Please reopen the interface.", Toast.LENGTH_LONG).show();
        }
    }
}
