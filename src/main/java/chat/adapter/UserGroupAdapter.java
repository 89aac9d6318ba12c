package chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import chat.constants.ChatListActivity;
import chat.constants.UserListActivity;
import chat.helpers.ChatHelper;
import chat.models.ChatGroup;
import chat.models.ChatMessageStore;
import chat.models.ChatUser;
import chat.models.ItemListStore;
import chat.models.MemberRegistry;

import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.base.BaseChatActivity;
import com.torlavik.cht.chttrains.callback.YHttpCallback;
import com.torlavik.cht.chttrains.utils.UtilRequest;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户与群组列表适配器。
 *
 * <p>{@code showUsers=true} 时展示 {@link MemberRegistry} 中的 {@link ChatUser} 用户；
 * 否则展示 {@link ItemListStore} 中的 {@link ChatGroup} 群组。
 *
 * <p>用户模式下：
 * <ul>
 *   <li>{@code addMode=false}：点击用户跳转到单聊；</li>
 *   <li>{@code addMode=true}：显示“已加入”角标，点击将用户加入或移出 {@link #groupId} 群组；</li>
 * </ul>
 * 群组模式下点击群组打开 {@code UserListActivity} 显示成员。
 */
public class UserGroupAdapter extends RecyclerView.Adapter<UserGroupAdapter.UserGroupViewHolder> {


    public class UserGroupViewHolder extends RecyclerView.ViewHolder {
        /** 整行容器 */
        private LinearLayout container;
        /** 备用文本（bind 中未使用） */
        private TextView textView;
        /** 头像图片 */
        private ImageView imageView;
        /** 未读消息计数角标 */
        private TextView presenceView;
        /** 标题（用户名或群名） */
        private TextView titleView;
        /** 状态文本 */
        private TextView statusView;
        /** 平台小角标（Android / Apple） */
        private ImageView presenceSubView;
        /** 成员管理模式下“已加入”角标 */
        private ImageView presenceStartSubView;

        public UserGroupViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.horizontal_container_UserGroup);
            textView = itemView.findViewById(R.id.text);
            imageView = itemView.findViewById(R.id.image);
            presenceView = itemView.findViewById(R.id.item_presence);
            titleView = itemView.findViewById(R.id.item_title);
            statusView = itemView.findViewById(R.id.item_status);
            presenceSubView = itemView.findViewById(R.id.item_presence_sub);
            presenceStartSubView = itemView.findViewById(R.id.item_presence_start_sub);
        }
    }

    /**
     * RecyclerView 的上下文，用于启动新 Activity 和显示 Toast。
     * <p>在 {@link #onBindViewHolder} 中更新。
     */
    private Context context;
    /**
     * true = 显示 {@link ChatUser} 用户列表（来自 {@link MemberRegistry}）；
     * false = 显示 {@link ChatGroup} 群组列表（来自 {@link ItemListStore}）。
     */
    public boolean showUsers = false;
    /**
     * 成员管理模式开关（仅在 {@code showUsers=true} 时有意义）：
     * <ul>
     *   <li>false：点击 → 跳转单聊；</li>
     *   <li>true：显示“已加入”角标，点击切换成员状态；</li>
     * </ul>
     */
    public boolean addMode = false;
    /**
     * 成员管理模式下的目标群组 ID。
     */
    public Integer groupId = 0;
    /**
     * 成员管理模式下的已加入成员 ID 拼接串（每个 ID 前后均有逗号，如 ",uid1,uid2,"）。
     * 用于判断用户是否已经是群成员。
     */
    public String memberIds = "";
    /**
     * 当前登录用户，用于校验用户信息以及判断是否与自己对话。
     */
    public ChatUser currentUser;

    /**
     * 根据 {@link #showUsers} 决定返回用户列表还是群组列表的大小。
     *
     * @return 用户数量或群组数量
     */
    @Override
    public int getItemCount() {
        // Both modes read the singletons at call time. onBindViewHolder must index the same store
        // that this count comes from.
        if (showUsers) {
            return MemberRegistry.getInstance().getCount();
        } else {
            return ItemListStore.getInstance().size();
        }
    }

    /**
     * 跳转到指定 Activity（无附加 Bundle）。
     *
     * @param context   起始上下文
     * @param className 目标 Activity 类
     */
    public void gotoPager(Context context, Class className) {
        gotoPager(context, className, null);
    }

    /**
     * 将列表项数据绑定到 ViewHolder。
     *
     * <p>根据 {@link #showUsers} 分别处理用户模式和群组模式：
     * <ul>
     *   <li>用户模式：显示名称、状态、头像、平台角标、未读数，并设置点击行为；</li>
     *   <li>群组模式：显示群名、群头像、时间，隐藏未读角标和平台角标，点击 → 打开 {@code UserListActivity}。</li>
     * </ul>
     *
     * @param holder   ViewHolder 持有的行布局
     * @param position 数据在 {@link MemberRegistry} 或 {@link ItemListStore} 中的索引
     */
    @SuppressLint({"UseCompatLoadingForDrawables", "DefaultLocale"})
    @Override
    public void onBindViewHolder(@NonNull UserGroupViewHolder holder, int position) {
        // Refreshed on every bind. Toasts and navigation use whichever context was stored last.
        context = holder.container.getContext();
        if (showUsers) {
            ChatUser chatuser = MemberRegistry.getInstance().getMember(position);
            String title = chatuser.getName();
            String url = chatuser.getAvatarUrl();
            String message = ChatHelper.formatTime(chatuser.getTime()) + " " + chatuser.getStatusText();

            holder.statusView.setText(message);

            // Any platform other than exactly "android", including null, gets the Apple badge and
            // the black placeholder.
            if (Objects.equals(chatuser.getPlatform(), "android")) {
                holder.presenceSubView.setImageResource(R.mipmap.adnroid);
                if (url != null && !url.isEmpty()) {
                    // Clears the recycled image before the asynchronous load so the previous row's
                    // avatar does not linger.
                    holder.imageView.setImageResource(android.R.color.transparent);
                    Utils.ImageLoaderUtils.loadBackground(context, url, holder.imageView, R.color.darkgreen);
                } else {
                    holder.imageView.setImageResource(R.drawable.defaultuser);
                }

            } else {
                holder.presenceSubView.setImageResource(R.mipmap.apple);
                if (url != null && !url.isEmpty()) {
                    holder.imageView.setImageResource(android.R.color.transparent);
                    Utils.ImageLoaderUtils.loadBackground(context, url, holder.imageView, R.color.black);
                } else {
                    holder.imageView.setImageResource(R.drawable.defaultuser);
                }
            }

            // A count of zero or below hides the badge.
            if (chatuser.getUnreadCount() > 0) {
                holder.presenceView.setVisibility(View.VISIBLE);
                holder.presenceView.setText(String.valueOf(chatuser.getUnreadCount()));
            } else {
                holder.presenceView.setVisibility(View.GONE);
            }

            holder.titleView.setText(title);

            // IDs are wrapped in commas so only a whole ID matches. With ",12,123,", ID 12 finds
            // ",12," but ID 23 finds no ",23,". Set on every bind, so a recycled row never keeps
            // the badge of the user it showed before.
            holder.presenceStartSubView.setVisibility(addMode && memberIds.contains("," + chatuser.getId() + ",")
                    ? View.VISIBLE : View.GONE);
            if (!addMode) {
                holder.itemView.setOnClickListener(view -> onUserClick(holder, chatuser, view));
            } else {
                holder.itemView.setOnClickListener(view -> toggleUserInGroup(holder, chatuser, view));
            }

        } else {
            ChatGroup chatgroup = ItemListStore.getInstance().getItem(position);

            String name = chatgroup.getName();
            String url = chatgroup.getImageUrl();
            Context context = holder.container.getContext();

            // A literal "null" string is treated like a missing URL and gets the default group
            // icon.
            if (url != null && url.length() > 0 && !"null".equals(url)) {
                Utils.ImageLoaderUtils.loadBackground(context, url, holder.imageView, R.color.black);
            } else {
                holder.imageView.setImageResource(R.mipmap.group);
            }

            holder.titleView.setText(name);
            holder.statusView.setText(ChatHelper.formatTime(chatgroup.getTime()));

            // Hidden because users and groups share one layout; group rows show neither an unread
            // count nor a platform badge.
            holder.presenceView.setVisibility(View.GONE);
            holder.presenceSubView.setVisibility(View.GONE);

            holder.itemView.setOnClickListener(view -> onGroupClick(holder, chatgroup, name, context, view));
        }
    }


    /**
     * 创建 ViewHolder，两种模式都使用同一布局 {@code chtch_usergroup_list_item}，
     * 具体内容在 {@link #onBindViewHolder} 中根据模式填充。
     *
     * @param parent   父容器
     * @param viewType 未使用
     * @return 新创建的 ViewHolder
     */
    @NonNull
    @Override
    public UserGroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chtch_usergroup_list_item, parent, false);
        return new UserGroupViewHolder(view);
    }

    /**
     * 启动新 Activity（可携带 Bundle）。
     *
     * <p>使用 {@code FLAG_ACTIVITY_REORDER_TO_FRONT} 标志。
     *
     * @param context   用于创建 Intent 的上下文（启动时使用 {@link #context} 字段）
     * @param className 目标 Activity 类
     * @param bundle    可选的 Bundle 数据，{@code null} 则不附加
     */
    public void gotoPager(Context context, Class className, Bundle bundle) {
        try {
            Intent intent = new Intent(context, className);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // The Intent is built from the parameter, but it is started from the field, which
            // holds the context from the most recent bind. Any exception is caught, and a failed
            // start is reported with a toast.
            this.context.startActivity(intent);
        } catch (Exception ne) {
            if (context != null) {
                Toast.makeText(context, "Unable to open the page: " + ne.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 群组点击事件处理。
     *
     * <p>位置有效且 {@link #currentUser} 有效（{@link ChatUser#isValid()}）时，
     * 打开 {@code UserListActivity} 显示该群组的成员。
     *
     * @param holder   被点击的 ViewHolder
     * @param group    群组对象
     * @param name     群组名称（传递给 UserListActivity）
     * @param context  调用时的上下文
     * @param v        被点击的视图
     */
    private void onGroupClick(UserGroupViewHolder holder, ChatGroup group, String name, Context context, View v) {
        // NO_POSITION means the row is being removed or is not yet laid out; clicks then do
        // nothing.
        int i = holder.getAdapterPosition();
        if (i != RecyclerView.NO_POSITION
                && currentUser != null && currentUser.isValid()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isShowUser", true);
            bundle.putInt("groupId", group.getId());
            bundle.putString("title", name);
            gotoPager(context, UserListActivity.class, bundle);
        }
    }

    /**
     * 用户点击事件处理。
     *
     * <p>完整流程：
     * <ol>
     *   <li>校验点击位置有效；</li>
     *   <li>不能对自己发起对话（用户 ID 比对）；</li>
     *   <li>刷新 {@link ChatMessageStore}，设置聊天目标，跳转到 {@code ChatListActivity}。</li>
     * </ol>
     *
     * @param holder   被点击的 ViewHolder
     * @param chatuser 被点击的用户对象
     * @param v        被点击的视图
     */
    private void onUserClick(UserGroupViewHolder holder, ChatUser chatuser, View v) {
        int i = holder.getAdapterPosition();
        if (i != RecyclerView.NO_POSITION) {
            // Objects.equals treats two null IDs as the same user. currentUser must be non-null
            // here because it is dereferenced.
            if (Objects.equals(chatuser.getId(), currentUser.getId())) {
                Toast.makeText(context, "Don't talk to yourself.", Toast.LENGTH_LONG).show();
                return;
            }
            // Both the store refresh and the chat target are set before navigation, so they are in
            // place when ChatListActivity starts.
            ChatMessageStore.getInstance().refresh();
            BaseChatActivity.chatuser = chatuser;
            gotoPager(context, ChatListActivity.class);

        }
    }

    /**
     * 向服务器发送"加入/移除群成员"的 HTTP 请求。
     *
     * <p>请求端点：POST {@code addtogroup/}，
     * 请求体 JSON 包含三个字段：
     * <ul>
     *   <li>{@code gid}：群组 ID；</li>
     *   <li>{@code adduid}：目标用户 ID；</li>
     *   <li>{@code isadd}：1=加入，0=移除；</li>
     * </ul>
     *
     * <p>服务器响应说明：
     * <ul>
     *   <li>包含 "Permission denined"：提示登录有问题；</li>
     *   <li>响应数值 &gt;= 1：成功，按 {@code isadd} 显示或隐藏角标，并同步 {@link #memberIds}；</li>
     *   <li>响应数值 &lt; 1：提示失败；</li>
     * </ul>
     *
     * @param gid       目标群组 ID
     * @param adduid    要添加/移除的用户 ID
     * @param isadd     true=加入群组，false=移除
     * @param isaddView 成功后需要设置可见/不可见的角标 View
     */
    private void addUserToGroup(Integer gid, Integer adduid, boolean isadd, ImageView isaddView) {
        if (currentUser == null || !currentUser.isValid()) {
            Toast.makeText(context, "User information error.", Toast.LENGTH_SHORT).show();
            return;
        }

        // Only negative IDs are rejected, so 0, the default of groupId, passes. Both arguments are
        // unboxed here, so a null ID throws.
        if (gid < 0 || adduid < 0) {
            Toast.makeText(context, "Please slelect a user you want to join the group.", Toast.LENGTH_SHORT).show();
            return;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("gid", gid);
            json.put("adduid", adduid);
            if (isadd) {
                json.put("isadd", 1);
            } else {
                json.put("isadd", 0);
            }
        } catch (JSONException e) {
            // Not expected with fixed keys and integer values, so it is rethrown unchecked.
            throw new RuntimeException(e);
        }

        UtilRequest.postYHttpAuthJson(ChatHelper.buildUrl("addtogroup/"), json.toString(), new YHttpCallback() {
            @Override
            public void onFail(String errorString) {
                Toast.makeText(context, "Something went wrong:" + errorString, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response) {
                if (response.length() > 0) {
                    try {
                        // Checked before parsing because this reply is text and would otherwise
                        // surface as a parse error.
                        if (response.contains("Permission denined")) {
                            Toast.makeText(context, "There is a problem with logging in, please try again later. Or contact us via email, WhatsApp, or WeChat to check the problem. Thank you very much!", Toast.LENGTH_LONG).show();
                        } else {
                            try {
                                // The reply is a number that may be wrapped in quotes; after
                                // stripping them a reply of "3" parses to 3. Values below 1 mean
                                // failure, and non-numeric text throws into the catch below.
                                int tmp = Integer.parseInt(response.replace("\"", ""));
                                if (tmp < 1) {
                                    Toast.makeText(context, "Failed to create. Please reopen the chat window or contact us for assistance. Thank you.", Toast.LENGTH_LONG).show();
                                } else {
                                    if (isadd) {
                                        isaddView.setVisibility(View.VISIBLE);
                                        memberIds += (memberIds.isEmpty() ? "," : "") + adduid + ",";
                                    } else {
                                        isaddView.setVisibility(View.GONE);
                                        memberIds = memberIds.replace("," + adduid + ",", ",");
                                    }

                                }
                            } catch (Exception pe) {
                                Toast.makeText(context, "Something went wrong:" + pe.getMessage(), Toast.LENGTH_LONG).show();
                            }

                        }
                    } catch (Exception pe) {
                    }
                }
            }
        });
    }

    /**
     * 切换成员状态（成员管理模式专用）。
     *
     * <p>点击成员列表项时的完整流程：
     * <ol>
     *   <li>校验位置有效且 {@link #currentUser} 有效；</li>
     *   <li>如果"已加入"角标当前可见 → 调用 {@link #addUserToGroup} 移除；</li>
     *   <li>如果"已加入"角标当前不可见 → 调用 {@link #addUserToGroup} 加入；</li>
     *   <li>请求成功后在 {@link #addUserToGroup} 内部更新角标。</li>
     * </ol>
     *
     * @param holder   被点击的 ViewHolder
     * @param chatuser 被点击的成员
     * @param v        被点击的视图
     */
    private void toggleUserInGroup(UserGroupViewHolder holder, ChatUser chatuser, View v) {
        int i = holder.getAdapterPosition();
        if (i != RecyclerView.NO_POSITION
                && currentUser != null && currentUser.isValid()) {
            // The badge's visibility stands for membership: visible sends a removal, hidden sends
            // an add. It changes only after the server answers, so taps made before then send the
            // same request again.
            if (holder.presenceStartSubView.getVisibility() == View.VISIBLE) {
                addUserToGroup(groupId, chatuser.getId(), false, holder.presenceStartSubView);
            } else {
                addUserToGroup(groupId, chatuser.getId(), true, holder.presenceStartSubView);
            }
        }
    }

    /**
     * Maps 0, 1 and 2 to icons, and any other value hides the view. Cases 0 to 2 set the image
     * without touching visibility.
     */
    public void setStatusIcon(int n, ImageView imageView) {
        switch (n) {
            // 状态为0：显示感叹号图标
            case 0:
                imageView.setImageResource(R.drawable.exclamation_mark);
                break;

            // 状态为1：显示 double_hook0
            case 1:
                imageView.setImageResource(R.drawable.double_hook0);
                break;

            // 状态为2：显示 double_hook
            case 2:
                imageView.setImageResource(R.drawable.double_hook);
                break;

            default:
                imageView.setVisibility(View.GONE);
                break;
        }
    }
}
