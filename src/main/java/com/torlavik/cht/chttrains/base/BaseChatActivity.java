package com.torlavik.cht.chttrains.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import chat.models.ChatUser;

import com.torlavik.cht.chttrains.app.MyApplication;

/**
 * Base of the chat screens: holds the signed-in chat user and the user being talked to, and
 * registers each screen with MyApplication (the screens unregister in onDestroy).
 */
public class BaseChatActivity extends AppCompatActivity {

    /** The signed-in chat user; null until login/ answers. */
    public static ChatUser user;
    /** The user an admin is talking to; null in a user's own conversation. */
    public static ChatUser chatuser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.instance.addActivity(this);
    }

    /**
     * Forgets the signed-in user before a new login is read.
     */
    public void clearUserInfo() {
        user = null;
    }

    public void gotoPager(Context context, Class<?> className) {
        gotoPager(context, className, null);
    }

    public void gotoPager(Context context, Class<?> className, Bundle bundle) {
        Intent intent = new Intent(context, className);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    public void showCenterToast(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
