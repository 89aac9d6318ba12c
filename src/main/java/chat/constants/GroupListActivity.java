/*
 * Screen for admin users that fetches the chat group list from the server and shows it in a
 * RecyclerView. onCreate binds the views, builds the adapter and calls loadGroups, which posts a
 * JSON body from buildRequestJson to the grouplist endpoint. A successful reply is parsed into
 * ChatGroup objects, handed to the shared ItemListStore, and the adapter is told to redraw. The
 * signed-in user and the chat partner come from BaseChatActivity, and the admin role is checked
 * again on every resume.
 */
package chat.constants;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat.adapter.UserGroupAdapter;
import chat.core.ChatIdEncoder;
import chat.helpers.ChatDbHelper;
import chat.helpers.ChatHelper;
import chat.models.BaseEntity;
import chat.models.ChatGroup;
import chat.models.ChatMessage;
import chat.models.ItemListStore;

import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.base.BaseChatActivity;
import com.torlavik.cht.chttrains.callback.YHttpCallback;
import com.torlavik.cht.chttrains.utils.UtilRequest;

import java.util.List;
import java.util.Objects;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupListActivity extends BaseChatActivity
{
    private static final String TAG = "GroupListActivity";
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
    private GroupListActivity activity;
    private ItemListStore groupManager;
    private int pageSize = 50;
    private String searchKeyword = "";
    private String lastId;
    private String filterText = "";

    @Override
    protected void onResume() {
        // Runs after onCreate, so the adapter already exists; a user who lost the admin role since
        // creation closes the screen here.
        if (user == null || !Objects.equals(user.getRole(),"admin"))
        {
            activity.finish();
        }
        else {
            // Refreshes the adapter's user on each resume and keeps the user rows hidden in group
            // mode.
            adapter.currentUser = user;
            adapter.showUsers = false;
        }
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        activity = this;
        
        // finish() does not return from onCreate, so the setup below still runs; loadGroups then
        // stops on a null user by itself.
        if (user == null || !Objects.equals(user.getRole(),"admin"))
        {
            activity.finish();
        }

        // Starting cursor used only when a request asks for the next page (isnew == 1).
        lastId = "0";
        context = this;

        setContentView(R.layout.usergroup_list_container);
        // Shared singleton store; the parsed groups are put there rather than into a field of this
        // activity.
        groupManager = ItemListStore.getInstance();
        bindViews();
        setupRecyclerView();
        // Passes 0, so the first request carries no lastid key.
        loadGroups(0);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

    }

    private void bindViews()
    {
        recyclerView = findViewById(R.id.rv_chat_user_group_list);
        backIcon = findViewById(R.id.backIcon);
        titleView = findViewById(R.id.title);
        titleView.setText("Group List");
        // The back icon closes the screen without checking for unsaved state.
        backIcon.setOnClickListener(v -> onBackIconClick(v));
    }

    private void onBackIconClick(View v)
    {
        
        activity.finish();
    }


    private void setupRecyclerView()
    {
        adapter = new UserGroupAdapter();
        // The user may be null when onCreate's admin check failed; onResume assigns it again
        // otherwise.
        if (user != null)
            adapter.currentUser = user;
        
        adapter.showUsers = false;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.context);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * isnew is forwarded to buildRequestJson; only 1 adds the encoded lastid cursor, every other
     * value sends the plain request.
     */
    private void loadGroups(int isnew)
    {
        // Ids below 1 count as not signed in; this also keeps buildRequestJson from dereferencing
        // a null user.
        if (user == null || user.getId()<1)
        {
            Toast.makeText(context,"Login has expired, please reopen the conversation.",Toast.LENGTH_LONG).show();
            return;
        }
        JSONObject json = buildRequestJson("",isnew);
        UtilRequest.postYHttpAuthJson(ChatHelper.buildUrl("grouplist/"), json.toString(),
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
                        // Responses of 10 characters or fewer are dropped with no message and the
                        // list is left unchanged.
                        if (response.length()>10)
                        {
                            try
                            {
                                // A reply containing this marker text is treated as an expired
                                // login rather than as JSON to parse.
                                if (response.contains("Permission denined") )
                                {
                                    Toast.makeText(context,"Login has expired, please reopen the conversation.",Toast.LENGTH_LONG).show();
                                }
                                else
                                {
                                    try
                                    {
                                        // The list is refreshed only after parsing succeeds; a
                                        // malformed reply leaves the old items in the store.
                                        List<ChatGroup> groups = ChatGroup.parseGroups(response);
                                        groupManager.setItems(groups);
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
                                // Outer catch reports any other runtime failure from the store or
                                // adapter as a toast instead of crashing.
                                Toast.makeText(context, "Something went wrong:" + e.getMessage(),Toast.LENGTH_LONG).show();
                            }

                        }
                    }
                });
    }


    /**
     * Requires a non-null user; prompt goes out as "text" and is empty for the group list request.
     */
    private JSONObject buildRequestJson(String prompt, int isnewgroup)
    {
        JSONObject json = new JSONObject();
        try
        {
            json.put("uid", user.getId());
            json.put("text", prompt);
            // With no chat partner set, touid is sent as the string "0" rather than a number.
            if (chatuser == null)
            {
                json.put("touid","0");
            }
            else{
                json.put("touid", chatuser.getId());
            }
            json.put("role", user.getRole());

            if (isnewgroup == 1) {
                // Example: user id 7 with lastId "0" encodes the string "7to0"; the encoder's
                // output is sent as lastid.
                json.put("lastid", ChatIdEncoder.encode(user.getId() + "to" +lastId));
            }

        }
        catch (JSONException e)
        {
            // Wraps the checked JSONException so callers need no try block; a failure here ends as
            // an unchecked exception.
            throw new RuntimeException(e);
        }
        return json;
    }
}
