/*
 * A screen where an admin enters a group name and an optional password and posts them to the
 * server to create a group. onCreate stores this instance in activity, checks the role, binds the
 * views and wires the send button through handleSendClick to createGroup. The server reply is
 * reported only by toast, and the screen stays open after a success. The same activity reference
 * serves as the toast context and is unregistered from the application in onDestroy.
 */
package chat.constants;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import chat.helpers.ChatHelper;

import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.app.MyApplication;
import com.torlavik.cht.chttrains.base.BaseChatActivity;
import com.torlavik.cht.chttrains.callback.YHttpCallback;
import com.torlavik.cht.chttrains.utils.UtilRequest;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建新群组的页面（仅管理员可访问）。
 *
 * <p>用户在此页面输入群组名称和可选的密码，点击发送按钮后向服务器
 * 发起群组创建请求。创建成功后不跳转页面，仅显示 Toast 提示。
 *
 * @see ChatHelper#buildUrl(String) URL 拼接方法
 * @see UtilRequest#postYHttpAuthJson(String, String, YHttpCallback) 带鉴权的 POST 请求
 */
public class AddGroupActivity extends BaseChatActivity implements View.OnClickListener {

    private static final String TAG = "AddGroupActivity";

    /** 群组名称输入框（必填，不能为空） */
    private EditText nameInput;
    /** 群组密码输入框（选填） */
    private EditText passwordInput;
    /** 提交按钮 */
    private Button sendButton;
    /** 页面标题，显示 "Add Group" */
    private TextView titleView;
    /** 顶部返回图标，点击结束 Activity */
    private ImageView backIconView;
    /**
     * Activity 实例引用。
     * <p>用于结束页面、在 {@link #onDestroy} 中从 {@link com.torlavik.cht.chttrains.app.MyApplication} 注销，
     * 以及作为 Toast 上下文。
     */
    private AddGroupActivity activity;

    /**
     * 处理提交按钮点击：交给 {@link #createGroup()} 执行实际创建。
     *
     * @param activity 当前页面实例
     */
    static void handleSendClick(AddGroupActivity activity) {
        activity.createGroup();
    }

    /**
     * 向服务器创建新群组（{@code addgroup/}）的完整流程封装。
     *
     * <p>请求 JSON 包含 name（群名）和 pas（密码），通过 {@link UtilRequest#postYHttpAuthJson} 发送。
     *
     * <p><b>响应判断逻辑</b>：
     * <ul>
     *   <li>包含 "Permission denined" → 提示登录有问题；</li>
     *   <li>去掉引号后解析为整数，{@code > 0} 表示创建成功；</li>
     *   <li>{@code <= 0} → 创建失败；解析异常 → 显示异常信息；</li>
     * </ul>
     */
    private void createGroup() {
        // The admin role is checked again at send time, using the same user test as onCreate.
        if (user == null || !Objects.equals(user.getRole(), "admin")) {
            activity.finish();
        }
        // Trimming means a name of only spaces, such as "   ", becomes empty and is rejected by
        // the check below, so no request is sent.
        String name = nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "Please enter the name of the group you want to create.", Toast.LENGTH_SHORT).show();
            return;
        }
        // The password is optional: an empty field is still sent as an empty string under pas.
        String pas = passwordInput.getText().toString().trim();

        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("pas", pas);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        // For a name "Team" and no password, the body is {"name":"Team","pas":""}. Both outcomes
        // arrive through the callback, whose toasts use the activity field as context.
        UtilRequest.postYHttpAuthJson(ChatHelper.buildUrl("addgroup/"), json.toString(), new YHttpCallback() {
            @Override
            public void onFail(String errorString) {
                Toast.makeText(activity, "Something went wrong:" + errorString, Toast.LENGTH_LONG).show();
            }
            @Override
            public void onResponse(String response) {
                // An empty response shows nothing at all.
                if (response.length() > 0) {
                    try {
                        // This text is tested before parsing because it is not a number and would
                        // otherwise reach the parse-error toast.
                        if (response.contains("Permission denined")) {
                            Toast.makeText(activity, "There is a problem with logging in, please try again later. Or contact us via email, WhatsApp, or WeChat to check the problem. Thank you very much!", Toast.LENGTH_LONG).show();
                        } else {
                            try {
                                // Surrounding quotes are stripped, so a reply of "5" in quotes
                                // parses as 5 and counts as success, while 0 or a negative value
                                // gives the failure toast.
                                int tmp = Integer.parseInt(response.replace("\"", ""));
                                if (tmp > 0) {
                                    Toast.makeText(activity, "Group create successfully.", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(activity, "Failed to create. Please reopen the chat window or contact us for assistance. Thank you.", Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception pe) {
                                // A non-numeric reply such as "error" makes parseInt throw, and
                                // the exception message is shown here.
                                Toast.makeText(activity, "Something went wrong:" + pe.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (Exception pe) {
                    }
                }
            }
        });
    }

    /**
     * 处理点击事件：点击返回图标时关闭当前 Activity。
     *
     * @param v 被点击的视图
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The send button has its own listener, so this handler only ever acts on the back icon;
        // any other id is ignored.
        if (id != R.id.backIcon) {
            return;
        }
        activity.finish();
    }

    /**
     * 初始化页面：
     * <ol>
     *   <li>检查当前用户是否为管理员，不是则关闭；</li>
     *   <li>绑定视图控件；</li>
     *   <li>为提交按钮和返回图标设置点击监听；</li>
     * </ol>
     *
     * @param savedInstanceState 重建时的状态
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned first because the role check just below finishes through this field.
        activity=this;
        // user is inherited from BaseChatActivity and is read here before super.onCreate runs.
        if (user == null || !Objects.equals(user.getRole(), "admin")) {
            activity.finish();
        }
        // The theme is set before the layout is inflated so that the views below are built with
        // it.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chtchat_create_group);

        backIconView = findViewById(R.id.backIcon);
        titleView = findViewById(R.id.title);
        sendButton = findViewById(R.id.btSuggestSend);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleSendClick(AddGroupActivity.this);
            }
        });

        nameInput = findViewById(R.id.name_input);
        passwordInput = findViewById(R.id.password_input);

        backIconView.setOnClickListener(this);
        titleView.setText("Add Group");
    }



    /**
     * 页面销毁时从 {@link com.torlavik.cht.chttrains.app.MyApplication} 注销本实例。
     */
    @Override
    protected void onDestroy() {
        // Removes the same instance that onCreate stored in activity from the application's
        // registry.
        MyApplication.instance.removeActivity(activity);
        super.onDestroy();
    }
}
