/*
 * Builds an admin-only menu screen for chat management. On creation it checks that the static
 * BaseChatActivity.user has the role "admin", inflates the list layout and wires four rows to pass
 * a target activity class to gotoPager. Each row re-reads the static user and repeats the admin
 * check when it is clicked, so the check uses the user at tap time rather than the one seen at
 * creation. The back icon finishes the screen, and onDestroy hands the activity to MyApplication's
 * removeActivity before the framework teardown.
 */
package com.torlavik.cht.chttrains.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import chat.constants.AddGroupActivity;
import chat.constants.GroupListActivity;
import chat.constants.UserListActivity;
import chat.models.ChatUser;

import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.app.MyApplication;
import com.torlavik.cht.chttrains.base.BaseChatActivity;
import com.torlavik.cht.chttrains.view.CommonChoseDg;

import java.util.Objects;

public class chtChatManagerActivity extends BaseChatActivity implements View.OnClickListener{
    private static final String TAG = "chtChatManagerActivity";

    private chtChatManagerActivity managerActivity;
    private ImageView ivBack;

    private TextView tvTitle;
    private LinearLayout userslistLayout;
    private LinearLayout userdetailsLayout;
    private LinearLayout grouplistLayout;
    private LinearLayout creategroupLayout;

    private CommonChoseDg commonChoseDg;
    private String filepath;
    private ImageView avatarIcon;
    private EditText etSuggestName;
    private EditText etSuggestEmail;
    private Button btSuggestSend;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Holds this same activity so the lambdas below and onDestroy refer to it by one field.
        managerActivity = chtChatManagerActivity.this;
        ChatUser currentUser = BaseChatActivity.user;
        // Objects.equals accepts a null role, so a user with no role fails the check just like a
        // missing user; finish() does not return from onCreate, so the setup below still runs.
        if (currentUser == null || !Objects.equals(currentUser.getRole(), "admin")) {
            managerActivity.finish();
        }
        // The theme is applied before setContentView because views take their theme when they are
        // inflated.
        this.setTheme(R.style.AppTheme);
        setContentView(R.layout.chtcaht_component_list);

        ivBack = (ImageView) findViewById(R.id.backIcon);

        tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setText("Manage chat");

        userslistLayout = findViewById(R.id.users);
        userdetailsLayout = findViewById(R.id.user_details);
        grouplistLayout = findViewById(R.id.view_group);
        creategroupLayout = findViewById(R.id.create_group);

        // The user is read inside the lambda, not captured from onCreate, so a change to
        // BaseChatActivity.user after creation is seen on the next tap.
        userslistLayout.setOnClickListener(view -> {
            ChatUser clickUser = BaseChatActivity.user;
            if (clickUser != null && Objects.equals(clickUser.getRole(), "admin")) {
                gotoPager(managerActivity, UserListActivity.class);
            }
        });

        ivBack.setOnClickListener(view -> {
            managerActivity.finish();
        });

        userdetailsLayout.setOnClickListener(view -> {
            ChatUser clickUser = BaseChatActivity.user;
            if (clickUser != null && Objects.equals(clickUser.getRole(), "admin")) {
                // Despite the layout id, this row opens AddSuggestionActivity.
                gotoPager(managerActivity, AddSuggestionActivity.class);
            }
        });

        grouplistLayout.setOnClickListener(view -> {
            ChatUser clickUser = BaseChatActivity.user;
            if (clickUser != null && Objects.equals(clickUser.getRole(), "admin")) {
                gotoPager(managerActivity, GroupListActivity.class);
            }
        });

        creategroupLayout.setOnClickListener(view -> {
            ChatUser clickUser = BaseChatActivity.user;
            if (clickUser != null && Objects.equals(clickUser.getRole(), "admin")) {
                gotoPager(managerActivity, AddGroupActivity.class);
            }
        });

    }
    @Override
    protected void onDestroy() {
        // The activity is removed from the shared application instance before super.onDestroy runs
        // the platform teardown.
        MyApplication.instance.removeActivity(managerActivity);
        super.onDestroy();
    }
    @Override
    public void onClick(View view) {


    }

}
