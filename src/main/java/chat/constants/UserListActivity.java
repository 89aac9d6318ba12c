package chat.constants;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat.adapter.UserGroupAdapter;
import chat.helpers.ChatDbHelper;
import chat.helpers.ChatHelper;
import chat.models.BaseEntity;
import chat.models.ChatGroup;
import chat.models.ChatMessage;
import chat.models.ChatUser;
import chat.models.MemberRegistry;

import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.base.BaseChatActivity;
import com.torlavik.cht.chttrains.callback.YHttpCallback;
import com.torlavik.cht.chttrains.utils.UtilRequest;

import java.util.List;
import java.util.Objects;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Admin screen with three modes chosen by extras: no extras lists all users, "isShowUser" lists
 * one group's members, and "isSelectUser" picks users to add to a group. Unread counts are polled
 * while the screen is resumed.
 */
public class UserListActivity extends BaseChatActivity
{
    private static final String TAG = ChatListActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private UserGroupAdapter adapter;
    public OkHttpClient httpClient;
    private ChatDbHelper chatHelper;
    private List<ChatMessage> groups;
    private List<BaseEntity> contacts;
    private Context context;
    private ChatGroup groupInfo;
    private ImageView backIcon;
    private TextView titleView;
    private Button addUserButton;
    private UserListActivity activity;
    private MemberRegistry userManager;
    private int pageSize = 50;
    private String title = "User List";
    private String filterText = "";
    private boolean isSelectMode = false;
    private boolean loading = false;
    private int groupId = 0;
    // Comma-separated member ids of the group, starting with "0" and ending with ","
    private String groupUserIds = "";
    private Handler handler;
    private Runnable refreshTask;
    /**
     * Poll period of 10 seconds. It is static, so all instances share it.
     */
    private static long refreshIntervalMs = 10000;
    private LifecycleObserver lifecycleObserver;
    private static long lastUpdateTime = 0L;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes later getIntent() calls see the new extras. The extras then
        // switch this same instance to the new mode.
        setIntent(intent);

        Bundle extras = intent.getExtras();
        if (extras != null) {
            applyArguments(extras);
        }
    }

    @Override
    protected void onResume() {
        if (user == null || !Objects.equals(user.getRole(),"admin"))
        {
            activity.finish();
        }
        else {
            adapter.currentUser = user;
            // Back from the select screen, which filled the shared registry with all users: the
            // group-members view loads its group's users again.
            if (groupId > 0) requestUserList(0, groupId);
        }
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        activity = this;
        
        if (user == null || !Objects.equals(user.getRole(),"admin"))
        {
            // finish() does not stop the setup below, and it still runs for non-admins.
            activity.finish();
        }
        context = this;

        setContentView(R.layout.usergroup_list_container);
        bindViews();

        // The adapter must exist before applyArguments, which writes its fields. bindViews must
        // run earlier still, for addUserButton and titleView.
        setupAdapter();

        userManager = MemberRegistry.getInstance();


        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            applyArguments(extras);
        }
        else
        {
            // Without extras the full user list is shown, with no add button.
            addUserButton.setVisibility(View.GONE);
            requestUserList(0,0);
        }
        // initRefreshTask creates lifecycleObserver, so it must run before addObserver. ON_RESUME
        // then starts the polling.
        initRefreshTask();
        getLifecycle().addObserver(lifecycleObserver);
    }
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Removes the pending task so it stops reposting itself after destroy.
        stopRefresh();
        getLifecycle().removeObserver(lifecycleObserver);
    }

    private void bindViews()
    {
        recyclerView = findViewById(R.id.rv_chat_user_group_list);
        backIcon = findViewById(R.id.backIcon);
        titleView = findViewById(R.id.title);
        addUserButton = findViewById(R.id.btn_Add_User);
        addUserButton.setOnClickListener(v -> onAddUserClick(v));
        titleView.setText(title);
        backIcon.setOnClickListener(v -> onBackIconClick(v));
    }

    private void onAddUserClick(View v)
    {
        // Only acts in a group-members view. It opens another instance in select mode, carrying
        // the group id and the current member id string.
        if (groupId>0)
        {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isSelectUser", true);
            bundle.putInt("groupId", groupId);
            bundle.putString("groupUserId", groupUserIds);
            bundle.putString("title", "Add user to the group: " + title);
            gotoPager(activity, UserListActivity.class,bundle);
        }
    }

    private void onBackIconClick(View v)
    {
        if (groupId > 0) {
            // The shared MemberRegistry holds this group's members, and it is emptied only when
            // leaving a group view.
            userManager.clear();
        }
        activity.finish();
    }

    private void setupAdapter()
    {
        adapter = new UserGroupAdapter();
        adapter.showUsers = true;
        if (user != null)
            adapter.currentUser = user;
        
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.context);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }
    
    private void notifyUi(
            String cmd,
            String content,
            int done,
            Integer success,
            long id,
            int index,
            String msg)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {

            }
        });
    }
    
    /**
     * isnew 1 only updates unread counts of members already in the registry. isnew 0 replaces the
     * registry. A gid above 0 asks for one group and rebuilds groupUserIds.
     */
    private void requestUserList(int isnew, int gid)
    {
        if (user == null || user.getId()<1)
        {
            Toast.makeText(context,"Login has expired, please reopen the conversation.",Toast.LENGTH_LONG).show();
            return;
        }
        JSONObject json = buildRequestJson("",isnew, gid);
        UtilRequest.postYHttpAuthJson(ChatHelper.buildUrl("userlist/"), json.toString(),
                new YHttpCallback()
                {

                    @Override
                    public void onFail(String errorInfo)
                    {
                        Toast.makeText(context, "Something went wrong:" + errorInfo,Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(String response)
                    {
                        // Unlike the group list, a response of 10 characters or fewer here clears
                        // the registry and the list.
                        if (response.length()>10)
                        {
                            Log.i("123",response);
                            try
                            {
                                if (response.contains("Permission denined") )
                                {
                                    Toast.makeText(context,"Login has expired, please reopen the conversation.",Toast.LENGTH_LONG).show();
                                }
                                else
                                {
                                    try
                                    {
                                        if (isnew == 1)
                                        {
                                            JSONArray jsonArray = new JSONArray(response);
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                                JSONObject obj = new JSONObject(jsonObject.toString());

                                                // Entries without "Id" are skipped. Counts are
                                                // applied to members found in the registry, and
                                                // nothing is added.
                                                if (obj.has("Id")) {
                                                    int id = obj.getInt("Id");
                                                    ChatUser member = userManager.findMember(id);
                                                    // If the key is present, we can call getInt
                                                    if (obj.has("unreadcount")) {
                                                        member.setUnreadCount(obj.getInt("unreadcount"));
                                                    }
                                                }
                                            }
                                        }
                                        else
                                        {
                                            List<ChatUser> users = ChatUser.parseUsers(response);
                                            if (gid > 0)
                                            {
                                                // For example, members 3 and 8 give "0,3,8,", and a
                                                // group with no members gives "0,".
                                                groupUserIds = "0";
                                                for (ChatUser u: users)
                                                {
                                                    groupUserIds += "," + u.getId();
                                                }
                                                groupUserIds += ",";
                                            }
                                            userManager.setMembers(users);
                                        }
                                        adapter.notifyDataSetChanged();
                                    }
                                    catch (JSONException e)
                                    {
                                        Toast.makeText(context, "Something went wrong:" + e.getMessage(),Toast.LENGTH_LONG).show();
                                    }

                                }
                            }
                            catch (Exception e)
                            {
                                Toast.makeText(context, "Something went wrong:" + e.getMessage(),Toast.LENGTH_LONG).show();
                            }
                        }
                        else
                        {
                            userManager.clear();
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }


    /**
     * "isShowUser" wins when both keys are present. Each branch takes the title from extras, and
     * that title is set on the view at the end.
     */
    private void applyArguments(Bundle extras) {
        if (extras != null) {
            if (extras.containsKey("isShowUser")) {
                isSelectMode = extras.getBoolean("isShowUser");
                title = extras.getString("title");
                groupId = extras.getInt("groupId");
                adapter.addMode = false;
                adapter.showUsers = true;
                // Group-members view: loads only that group's users and shows the add button.
                requestUserList(0,groupId);
                addUserButton.setVisibility(View.VISIBLE);
            }
            else if (extras.containsKey("isSelectUser")) {
                isSelectMode = extras.getBoolean("isSelectUser");
                title = extras.getString("title");
                int selectedGroupId = extras.getInt("groupId");
                // Select mode keeps the member id string it was given. It is passed to the adapter
                // together with the group id.
                groupUserIds = extras.getString("groupUserId");
                adapter.addMode = true;
                adapter.showUsers = true;
                adapter.groupId = selectedGroupId;
                adapter.memberIds = groupUserIds;
                addUserButton.setVisibility(View.GONE);
                // Select mode loads all users (gid 0), so groupUserIds is not rebuilt here.
                requestUserList(0,0);
            }
            else
            {
                addUserButton.setVisibility(View.GONE);
            }
            titleView.setText(title);
        }
    }


    /**
     * gnew is always sent, while gId is added only when it is positive.
     */
    private JSONObject buildRequestJson(String prompt, int isnewgroup,int groupid)
    {
        JSONObject json = new JSONObject();
        try
        {
            json.put("uid", user.getId());
            json.put("text", prompt);
            if (chatuser == null)
            {
                json.put("touid","0");
            }
            else{
                json.put("touid", chatuser.getId());
            }
            json.put("role", user.getRole());
            json.put("gnew", isnewgroup);
            if (groupid >0)
            {
                json.put("gId", groupid);
            }

        }
        catch (JSONException e)
        {
            throw new RuntimeException(e);
        }
        return json;
    }

    private void fetchUsersInBackground()
    {
        // Each tick starts a new thread that refreshes unread counts for the current group, or for
        // all users when groupId is 0. Any exception is discarded.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    if (groupId >0)
                    {
                        requestUserList(1 ,groupId);
                    }
                    else
                    {
                        requestUserList(1, 0);
                    }
                }
                catch (Exception e)
                {
                }
            }
        }).start();
    }

    private void startRefresh()
    {
        // The first run comes a full interval after resume, not immediately.
        handler.postDelayed(refreshTask, refreshIntervalMs);
    }

    private void stopRefresh()
    {
        handler.removeCallbacks(refreshTask);
    }

    private void initRefreshTask()
    {
        // The main looper runs refreshTask on the UI thread, and the network work is moved to its
        // own thread.
        handler = new Handler(Looper.getMainLooper());

        refreshTask = new Runnable()
        {
            @Override
            public void run()
            {
                fetchUsersInBackground();
                // The task reposts itself, so it repeats until stopRefresh removes it.
                handler.postDelayed(this, refreshIntervalMs);
            }
        };

        // Polling runs only between ON_RESUME and ON_PAUSE.
        lifecycleObserver = new LifecycleObserver()
        {
            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            public void onResume()
            {
                startRefresh();
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            public void onPause()
            {
                stopRefresh();
            }
        };
    }
}
