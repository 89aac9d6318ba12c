/*
 * Runs a chat screen that shows a list of message beans, sends typed text, and offers a two-page
 * emoji picker plus an extra bottom panel for picking images. initView binds the widgets and
 * creates the presenter, the polling Timer and the adapter; initDatas reads the contact extras,
 * builds the emoji pages and starts the timer; doViews then attaches the listeners. Each timer
 * tick asks the presenter for the message list, and the presenter answers through receiveMsg and
 * sendTextMsgStatus. Both callbacks switch to the UI thread, merge the messages into the local
 * xUtils database and rebuild messagesDatas, the list the adapter shares. A global layout listener
 * infers the soft keyboard from height changes and uses the isEmojiClick and isAddImageClick flags
 * to decide which panel stays open.
 */
package com.torlavik.cht.chttrains.chat.view.impl;

import android.Manifest;
import android.net.Uri;
import android.os.BaseBundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.lzy.widget.ExpandGridView;
import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.app.MyApplication;
import com.torlavik.cht.chttrains.base.BaseActivity;
import com.torlavik.cht.chttrains.base.BaseFragment;
import com.torlavik.cht.chttrains.chat.adapter.ChatRecyclerViewAdapter;
import com.torlavik.cht.chttrains.chat.adapter.ExpressionAdapter;
import com.torlavik.cht.chttrains.chat.adapter.ExpressionPagerAdapter;
import com.torlavik.cht.chttrains.chat.interfaces.ICameraResultCallBack;
import com.torlavik.cht.chttrains.chat.presenter.impl.ChatPresenterImpl;
import com.torlavik.cht.chttrains.chat.view.IChatFragment;
import com.torlavik.cht.chttrains.config.IConfig;
import com.torlavik.cht.chttrains.model.MessageEntity;
import com.torlavik.cht.chttrains.model.User;
import com.torlavik.cht.chttrains.utils.AndroidBug5497Workaround;
import com.torlavik.cht.chttrains.utils.DateUtil;
import com.torlavik.cht.chttrains.utils.DialogUtils;
import com.torlavik.cht.chttrains.utils.KeyBoardUtils;
import com.torlavik.cht.chttrains.utils.LoggerUtils;
import com.torlavik.cht.chttrains.utils.ScreenUtils;
import com.torlavik.cht.chttrains.utils.SmileUtils;
import com.torlavik.cht.chttrains.utils.StringUtils;
import com.torlavik.cht.chttrains.utils.SystemUtils;
import com.torlavik.cht.chttrains.view.ChatBottomView;
import com.torlavik.cht.chttrains.view.HeadIconSelectorView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * Acts as the view side of ChatPresenterImpl. It receives presenter callbacks through
 * IChatFragment, acts as the host activity's camera result callback, and handles clicks on the
 * emoji, more and send buttons.
 */
@SuppressWarnings("all")
public class ChatFragment extends BaseFragment implements IChatFragment, ICameraResultCallBack, View.OnClickListener {
    /**
     * View references are null until initView assigns them with findViewById, so no listener or
     * helper may run before initView.
     */
    ViewPager vPager;
    ImageView emoji;
    LinearLayout emojiGroup;
    ImageView firstDot;
    ImageView secondDot;
    RecyclerView recyclerView;
    ChatBottomView chatBottomView;
    ImageView messIv;
    EditText messEt;
    TextView sendEmojiIcon;
    RelativeLayout fragmentRootView;

    LinearLayout bottomContainerLl;
    LinearLayout tongbaoUtils;

    /**
     * Holds the emoji resource names "f1" to "f40". getGridChildView splits them into pages of
     * indices 0 to 19 and 20 to the end.
     */
    private List<String> reslist;

    private ChatPresenterImpl chatPresenter;
    private LinearLayoutManager linearLayoutManager;
    private Timer timer;
    private TimerTask timerTask;

    /**
     * The same list object is handed to ChatRecyclerViewAdapter, so each mutation needs a later
     * notifyDataSetChanged. It is changed only on the UI thread: in click handlers or inside
     * runOnUiThread blocks.
     */
    private List<MessageEntity.SuggestionsdataBean> messagesDatas;

    /**
     * These flags record which panel the user asked for. onGlobalLayout reads them when the
     * keyboard appears or disappears, and clears them once the keyboard is gone and the panel is
     * restored.
     */
    private boolean isAddImageClick;
    private boolean isEmojiClick;
    /**
     * These values are replaced by the "USERNAME" and "EMAIL" intent extras when extras exist.
     * They are passed along with every sendMsgText call.
     */
    private String contactPersonName = "";
    private String contactPersonEmail = "";

    private ChatRecyclerViewAdapter adapter;

    private static final String TAG = ChatFragment.class.getSimpleName();

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Reads the pager's current item instead of the callback's position. The result is the
            // same once a page is selected, and only pages 0 and 1 change the dots.
            changeEmojiPageDot(vPager.getCurrentItem());
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chat;
    }

    @Override
    protected void doViews() {
        emoji.setOnClickListener(this);
        messIv.setOnClickListener(this);
        sendEmojiIcon.setOnClickListener(this);
        adapter.setOnItemChildClickListener(onRecyclerViewChildClickListener);
        chatBottomView.setOnHeadIconClickListener(headIconClickListener);
        // Every layout pass calls onGlobalLayout, which is how keyboard show and hide events are
        // detected.
        fragmentRootView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        vPager.setOnPageChangeListener(pageChangeListener);
    }

    /**
     * Only index 0 and index 1 are handled, matching the two emoji pages. Any other index leaves
     * both dots as they were.
     */
    private void changeEmojiPageDot(int index) {
        switch (index) {
            case 0:
                firstDot.setImageResource(R.drawable.icon_dot_black);
                secondDot.setImageResource(R.drawable.icon_dot_grey);
                break;
            case 1:
                firstDot.setImageResource(R.drawable.icon_dot_grey);
                secondDot.setImageResource(R.drawable.icon_dot_black);
                break;
        }
    }

    @Override
    protected void initDatas(View view) {
        // getString returns null when a key is absent, so a missing extra replaces the
        // empty-string default with null.
        BaseBundle extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            contactPersonName = extras.getString("USERNAME");
            contactPersonEmail = extras.getString("EMAIL");
        }

        // Must run before getGridChildView, which slices this list. With 40 names the pages hold
        // f1 to f20 and f21 to f40.
        reslist = getExpressionRes(40);
        //初始化表情
        List<View> views = new ArrayList<>();
        //两页表情布局
        View gl1 = getGridChildView(1);
        View gl2 = getGridChildView(2);
        views.add(gl1);
        views.add(gl2);

        vPager.setAdapter(new ExpressionPagerAdapter(views));
        changeEmojiPageDot(0);

        /**
         * 定时拉取消息列表
         */
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // When the network is down, the tick is skipped and the next period tries again.
                if (!SystemUtils.isNetNormal()) {
                    return;
                }

                // Passes the id last stored by sendTextMsgStatus after a successful send.
                chatPresenter.getMsgList(User.getIdList());
            }
        };
        // The first poll fires after 100 ms and then repeats every IConfig.GET_MSG_LIST_TIME ms.
        // The timer is created in initView, so this call depends on that method having run.
        timer.schedule(timerTask, 100, IConfig.GET_MSG_LIST_TIME);
    }


    @Override
    protected void initView(View view) {
        messEt = view.findViewById(R.id.mess_et);
        emoji = view.findViewById(R.id.emoji);
        messIv = view.findViewById(R.id.mess_iv);
        sendEmojiIcon = view.findViewById(R.id.send_emoji_icon);
        tongbaoUtils = view.findViewById(R.id.tongbao_utils);
        vPager = view.findViewById(R.id.vPager);
        emojiGroup = view.findViewById(R.id.emoji_group);
        firstDot = view.findViewById(R.id.firstDot);
        secondDot = view.findViewById(R.id.secondDot);
        bottomContainerLl = view.findViewById(R.id.bottom_container_ll);
        recyclerView = view.findViewById(R.id.recyclerView);
        chatBottomView = view.findViewById(R.id.other_lv);
        fragmentRootView = view.findViewById(R.id.fragmentRootView);
        AndroidBug5497Workaround.assistActivity(getActivity());

        // Attaches this fragment as the presenter's view. onDestroy detaches it again.
        chatPresenter = new ChatPresenterImpl(getActivity());
        chatPresenter.attachView(this);
        timer = new Timer();
        ((BaseActivity) getActivity()).setCameraResultCallBack(this);


        messagesDatas = new ArrayList<>();
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The adapter gets the live messagesDatas list rather than a copy.
        adapter = new ChatRecyclerViewAdapter(getActivity(), messagesDatas);
        recyclerView.setAdapter(adapter);
        // Scrolling to the list size targets the end of the list. The same idiom is used after
        // every change to the list.
        recyclerView.smoothScrollToPosition(messagesDatas.size());
    }

    @Override
    public void cropResultCallBack(Uri photoImageUri) {

    }

    @Override
    public void onRequestSuccess(Object... args) {

    }

    @Override
    public void onRequestFailed(Integer requestType, String errMsg) {

    }

    @Override
    public void netError(Integer requestType) {
        // Can be reached from the presenter's background work, so the toast is posted to the UI
        // thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showCenterToast(getActivity(), StringUtils.getStringFromValues(getActivity(), R.string.internet_error));
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.send_emoji_icon:
                // Sending is refused until User.getIdList holds a value, because that id is
                // stamped into the outgoing bean.
                if (StringUtils.isEmpty(User.getIdList())) {
                    showCenterToast(getActivity(), StringUtils.getStringFromValues(getActivity(), R.string.get_system_settings_failed));
                    return;
                }

                String chatText = messEt.getText().toString().trim();
                if (!StringUtils.isEmpty(chatText)) {
                    // The send time serves as the only key linking this bean to its later
                    // sendTextMsgStatus callback, which looks it up by createTime.
                    long sendMsgTime = System.currentTimeMillis();

                    MessageEntity.SuggestionsdataBean bean = new MessageEntity.SuggestionsdataBean();
                    bean.setSelfSend(true);
                    bean.setT_MSG(chatText);

                    // Status 0 marks a message still in flight. sendTextMsgStatus later changes it
                    // to 1 or 2, and messages from the server arrive with 1.
                    bean.setSendingStatus(0);
                    bean.setT_MRMID(User.getIdList());
                    bean.setT_MADDTime(DateUtil.getChineseDate());
                    bean.setCreateTime(sendMsgTime);
                    // The message appears in the list before the network call, so the user sees it
                    // at once with the pending status.
                    messagesDatas.add(bean);
                    adapter.notifyDataSetChanged();

                    chatPresenter.sendMsgText(chatText, contactPersonName, contactPersonEmail, sendMsgTime);
                    messEt.setText("");
                    recyclerView.smoothScrollToPosition(messagesDatas.size());
                } else {
                    showCenterToast(getActivity(), StringUtils.getStringFromValues(getActivity(), R.string.input_content));
                }
                break;

            case R.id.emoji:
                // 设置bottom布局为隐藏
                chatBottomView.setVisibility(View.GONE);

                // When the emoji panel is hidden, it is shown, the keyboard is hidden and
                // isEmojiClick is set. onGlobalLayout then keeps the panel open once the keyboard
                // collapses.
                if (emojiGroup.getVisibility() == View.GONE) {
                    messEt.setVisibility(View.VISIBLE);
                    // 恢复更多按钮图片
                    messIv.setBackgroundResource(R.mipmap.tb_more);
                    // 最后显示表情
                    emojiGroup.setVisibility(View.VISIBLE);
                    emoji.setBackgroundResource(R.mipmap.chatting_setmode_keyboard_btn_normal);

                    KeyBoardUtils.hideKeyBoard(getActivity(), messEt);
                    isEmojiClick = true;
                } else {
                    // When the emoji panel is visible, it is closed and the keyboard is reopened.
                    // Clearing the flag lets onGlobalLayout keep the panel hidden.
                    emojiGroup.setVisibility(View.GONE);
                    emoji.setBackgroundResource(R.mipmap.emoji);
                    KeyBoardUtils.showKeyBoard(getActivity(), messEt);
                    isEmojiClick = false;
                }
                break;
            case R.id.mess_iv:
                // 设置表情布局为隐藏
                emojiGroup.setVisibility(View.GONE);
                // Works like the emoji toggle: it opens the bottom panel, hides the keyboard and
                // sets isAddImageClick for onGlobalLayout.
                if (chatBottomView.getVisibility() == View.GONE) {
                    messEt.setVisibility(View.VISIBLE);
                    messIv.setFocusable(true);
                    // 设置emoji图片为表情
                    emoji.setBackgroundResource(R.mipmap.emoji);
                    // 显示底部布局
                    chatBottomView.setVisibility(View.VISIBLE);
                    // 隐藏键盘
                    KeyBoardUtils.hideKeyBoard(getActivity(), messEt);
                    // 设置消息图片为键盘
                    messIv.setBackgroundResource(R.mipmap.chatting_setmode_keyboard_btn_normal);
                    isAddImageClick = true;
                } else {
                    // This branch does not hide the panel itself. onGlobalLayout hides it when the
                    // keyboard rises, because isAddImageClick is now false.
                    KeyBoardUtils.showKeyBoard(getActivity(), messEt);
                    isAddImageClick = false;
                }
                break;
        }
    }

    /**
     * Index 1 takes names 0 to 19 and index 2 takes names 20 to the end. Any other index yields
     * only the delete item. Each page ends with a "delete_expression" cell, so page two holds 21
     * items.
     */
    private View getGridChildView(int index) {
        View view = View.inflate(getActivity(), R.layout.layout_expression_gridview, null);
        ExpandGridView gv = view.findViewById(R.id.gridview);
        List<String> list = new ArrayList<>();
        if (index == 1) {
            List<String> list1 = reslist.subList(0, 20);
            list.addAll(list1);
        } else if (index == 2) {
            List<String> list2 = reslist.subList(20, reslist.size());
            list.addAll(list2);
        }
        list.add("delete_expression");
        final ExpressionAdapter expressionAdapter = new ExpressionAdapter(getActivity(), 1, list);
        gv.setAdapter(expressionAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String filename = expressionAdapter.getItem(position);
                try {
                    // Any cell other than the delete cell inserts its emoji name through
                    // SmileUtils at the input box.
                    if (filename != "delete_expression") {
                        // 将表情插入到输入框中
                        SmileUtils.addEmojiToEditText(getActivity(), messEt, filename);
                    } else {
                        // The delete cell acts as backspace. Example: with "ab[x]" and the cursor
                        // at 5, body is "ab[x]", the last "[" is at 2 and the candidate is "[x]".
                        // If SmileUtils knows "[x]", characters 2 to 5 are removed as one emoji,
                        // leaving "ab". Otherwise only index 4 is removed, leaving "ab[x".
                        if (!TextUtils.isEmpty(messEt.getText())) {
                            int selectionStart = messEt.getSelectionStart();
                            // With the cursor at position 0 there is nothing before it, so nothing
                            // is deleted.
                            if (selectionStart > 0) {
                                String body = messEt.getText().toString().substring(0, selectionStart);
                                int lastIndexOf = body.lastIndexOf("[");
                                if (lastIndexOf != -1) {
                                    CharSequence charSequence = body.substring(lastIndexOf, selectionStart);
                                    if (SmileUtils.containsKey(charSequence.toString())) {
                                        messEt.getEditableText().delete(lastIndexOf, selectionStart);
                                        return;
                                    }
                                }

                                messEt.getEditableText().delete(selectionStart - 1, selectionStart);
                            }
                        }
                    }
                } catch (Exception e) {
                    LoggerUtils.LogDebug(e.getLocalizedMessage());
                }
            }
        });
        return view;
    }

    /**
     * 生成表情资源名称列表 f1 ... f{getSum}
     */
    public List<String> getExpressionRes(int getSum) {
        List<String> reslist = new ArrayList<>();
        for (int x = 1; x <= getSum; x++) {
            String filename = "f" + x;
            reslist.add(filename);
        }
        return reslist;
    }

    /**
     * Returns true when either the bottom panel or the emoji panel is showing.
     */
    public boolean getEmojiOrChatViewVisible() {
        return chatBottomView.getVisibility() == View.VISIBLE || emojiGroup.getVisibility() == View.VISIBLE;
    }

    /**
     * Closes both panels and restores both button icons. The isEmojiClick and isAddImageClick
     * flags are left unchanged.
     */
    public void hideEmojiOrChatViewVisible() {
        chatBottomView.setVisibility(View.GONE);
        messIv.setBackgroundResource(R.mipmap.tb_more);

        emojiGroup.setVisibility(View.GONE);
        emoji.setBackgroundResource(R.mipmap.emoji);
    }

    private OnItemChildClickListener onRecyclerViewChildClickListener = new OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // Only a tap on the failed-send icon inside a row does anything. It resends the
            // message at that adapter position.
            if (view.getId() == R.id.mysend_fail_img) {
                reSend(position);
            }
        }
    };

    /**
     * Removes the failed bean and appends a fresh copy of its text at the end with a new
     * timestamp. The status callback then matches the new bean's createTime. The position must be
     * a valid index into messagesDatas.
     */
    private void reSend(int position) {
        MessageEntity.SuggestionsdataBean timBean = messagesDatas.get(position);
        messagesDatas.remove(position);

        long sendMsgTime = System.currentTimeMillis();
        MessageEntity.SuggestionsdataBean bean = new MessageEntity.SuggestionsdataBean();
        bean.setSelfSend(true);
        bean.setT_MSG(timBean.getT_MSG());

        bean.setSendingStatus(0);
        bean.setT_MADDTime(DateUtil.getChineseDate());
        bean.setT_MRMID(User.getIdList());
        bean.setCreateTime(sendMsgTime);

        messagesDatas.add(bean);
        adapter.notifyDataSetChanged();

        chatPresenter.sendMsgText(bean.getT_MSG(), contactPersonName, contactPersonEmail, sendMsgTime);
        recyclerView.smoothScrollToPosition(messagesDatas.size());
    }

    /**
     * 注意事项：
     * <p/>
     * 问题：软键盘弹起后 ，占屏幕高度使底布局位置上移，可获取内容布局高度。
     * <p/>
     * 方法：在布局中给内容布局设置固定id，设置监听以获取高度
     */
    ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // 根视图高度与内容布局高度之差
            int screenHeight = fragmentRootView.getRootView().getHeight();
            int softHeight = fragmentRootView.getHeight();
            // Example: a root height of 2000 px and a fragment height of 1200 px give 800. That is
            // above 300, so the keyboard is treated as shown.
            int softInputHeight = screenHeight - softHeight;
            LoggerUtils.LogDebug(softInputHeight + " AAA");
            // When the gap is at least the full screen height, the host activity's bottom view is
            // shown and nothing else changes.
            if (softInputHeight >= ScreenUtils.getScreenHeightPixel()) {
                ((BaseActivity) getActivity()).showBottomView();

            } else {
                recyclerView.smoothScrollToPosition(messagesDatas.size());

                // A 300 px gap is the threshold for treating the keyboard as open. While it is
                // open, each panel follows its flag and the activity's bottom view is hidden.
                if (softInputHeight > 300) {
                    /**
                     * 这里软键盘被显示
                     */
                    if (isEmojiClick) {
                        //存在布局就显示布局
                        emojiGroup.setVisibility(View.VISIBLE);
                        emoji.setBackgroundResource(R.mipmap.chatting_setmode_keyboard_btn_normal);
                    } else {
                        //不存在布局就隐藏布局
                        emojiGroup.setVisibility(View.GONE);
                        emoji.setBackgroundResource(R.mipmap.emoji);
                    }

                    if (isAddImageClick) {
                        chatBottomView.setVisibility(View.VISIBLE);
                        messIv.setBackgroundResource(R.mipmap.chatting_setmode_keyboard_btn_normal);
                    } else {
                        chatBottomView.setVisibility(View.GONE);
                        messIv.setBackgroundResource(R.mipmap.tb_more);
                    }


                    ((BaseActivity) getActivity()).hideBottomView();
                } else {
                    ((BaseActivity) getActivity()).showBottomView();

                    // When the keyboard has closed, the panels the user asked for are reopened and
                    // their flags cleared. Later layout passes then do not reopen them.
                    if (isAddImageClick) {
                        chatBottomView.setVisibility(View.VISIBLE);
                        messIv.setBackgroundResource(R.mipmap.chatting_setmode_keyboard_btn_normal);

                        isAddImageClick = false;
                    }

                    if (isEmojiClick) {
                        //存在布局就显示布局
                        emojiGroup.setVisibility(View.VISIBLE);
                        emoji.setBackgroundResource(R.mipmap.chatting_setmode_keyboard_btn_normal);

                        isEmojiClick = false;
                    }
                }
            }
        }
    };

    @Override
    public void receiveMsg(MessageEntity msg) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DbManager dbManagerInstance = null;
                try {
                    dbManagerInstance = MyApplication.instance.getDbManagerInstance();
                } catch (DbException e) {
                    e.printStackTrace();
                }

                if (msg != null) {
                    List<MessageEntity.SuggestionsdataBean> messages = msg.getSuggestionsdata();
                    if (StringUtils.isNotEmpty(messages)) {
                        for (int i = 0; i < messages.size(); i++) {
                            MessageEntity.SuggestionsdataBean bean = messages.get(i);
                            // A message counts as sent by this user when T_MStatus is "1" or when
                            // its T_MID equals the stored id.
                            bean.setSelfSend(bean.getT_MStatus().equals("1") || bean.getT_MID().equals(User.getIdList()));
                            bean.setSendingStatus(1);
                            messages.set(i, bean);
                        }

                        // Without a database, the marked messages are never shown and the list
                        // stays as it was.
                        if (dbManagerInstance == null) {
                            return;
                        }

                        try {
                            List<MessageEntity.SuggestionsdataBean> all = dbManagerInstance.findAll(MessageEntity.SuggestionsdataBean.class);
                            // On an empty database, the whole server batch is saved and shown as
                            // it arrived.
                            if (StringUtils.isEmpty(all)) {
                                for (int i = 0; i < messages.size(); i++) {
                                    dbManagerInstance.save(messages.get(i));
                                }

                                messagesDatas.clear();
                                messagesDatas.addAll(messages);

                            } else {
                                // 初始化本地保存的t_mid数据
                                TreeSet<String> localTMidSet = getLocalMIdSet(all);

                                // TreeSet keeps the beans in their natural ordering and keeps only
                                // one bean of any group that compares equal.
                                TreeSet<MessageEntity.SuggestionsdataBean> serverTMidSet = getServerTMIdSet(messages);
                                Iterator<MessageEntity.SuggestionsdataBean> iterator = serverTMidSet.iterator();
                                while (iterator.hasNext()) {
                                    MessageEntity.SuggestionsdataBean bean = iterator.next();
                                    /**
                                     * 如果获取的网络数据为无效T_MID，跳过
                                     */
                                    if (StringUtils.isEmpty(bean.getT_MID())) {
                                        continue;
                                    }

                                    /**
                                     * 比较本地保存的T_MID，
                                     * 本地不存在的数据才保存
                                     */
                                    if (localTMidSet.add(bean.getT_MID())) {
                                        dbManagerInstance.save(bean);
                                    }
                                }

                                // After saving, the visible list is rebuilt in full from the
                                // database, in the order findAll returns.
                                List<MessageEntity.SuggestionsdataBean> beans = dbManagerInstance.findAll(MessageEntity.SuggestionsdataBean.class);
                                for (MessageEntity.SuggestionsdataBean bean : beans) {
                                    LoggerUtils.LogError("A: >> " + bean.toString());
                                }

                                messagesDatas.clear();
                                messagesDatas.addAll(beans);
                            }

                            /**
                             * 只需要主动调用adapter的notifyDataSetChanged
                             * 即可在消息到达后重新加载消息列表
                             */
                            adapter.notifyDataSetChanged();
                            recyclerView.smoothScrollToPosition(messagesDatas.size());
                        } catch (DbException e) {
                            e.printStackTrace();
                        }

                    } else {
                        // An empty server batch still refreshes the screen from whatever the
                        // database holds.
                        try {
                            if (dbManagerInstance != null) {
                                List<MessageEntity.SuggestionsdataBean> all = dbManagerInstance.findAll(MessageEntity.SuggestionsdataBean.class);
                                for (MessageEntity.SuggestionsdataBean bean : all) {
                                    LoggerUtils.LogError("A: >> " + bean.toString());
                                }

                                messagesDatas.clear();
                                messagesDatas.addAll(all);

                                /**
                                 * 只需要主动调用adapter的notifyDataSetChanged
                                 * 即可在消息到达后重新加载消息列表
                                 */
                                adapter.notifyDataSetChanged();

                                recyclerView.smoothScrollToPosition(messagesDatas.size());
                            }

                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }


    /**
     * Collects the non-empty T_MIDs already stored, for the duplicate check in receiveMsg.
     */
    private TreeSet<String> getLocalMIdSet(List<MessageEntity.SuggestionsdataBean> all) {
        TreeSet<String> tids = new TreeSet<>();
        for (int i = 0; i < all.size(); i++) {
            if (!StringUtils.isEmpty(all.get(i).getT_MID())) {
                tids.add(all.get(i).getT_MID());
            }
        }
        return tids;
    }

    /**
     * Copies the server batch into a TreeSet, which sorts it and drops beans that compare equal.
     */
    private TreeSet<MessageEntity.SuggestionsdataBean> getServerTMIdSet(List<MessageEntity.SuggestionsdataBean> messages) {
        TreeSet<MessageEntity.SuggestionsdataBean> tids = new TreeSet<>();
        tids.addAll(messages);
        return tids;
    }

    @Override
    public void onDestroy() {
        chatPresenter.detachView();
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void sendTextMsgStatus(boolean isSuccess, String id, long sendMsgTime) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isSuccess) {
                    // A successful send stores the returned id, which later polls pass to
                    // getMsgList and later sends stamp into new beans.
                    User.setIdList(id);
                }

                if (StringUtils.isNotEmpty(messagesDatas)) {
                    for (int i = 0; i < messagesDatas.size(); i++) {
                        long sendTime = messagesDatas.get(i).getCreateTime();
                        if (sendTime == sendMsgTime) {
                            MessageEntity.SuggestionsdataBean bean = messagesDatas.get(i);
                            bean.setSelfSend(true);
                            bean.setSendingStatus(id == null || !isSuccess ? 2 : 1);
                            messagesDatas.set(i, bean);
                            adapter.notifyDataSetChanged();
                            DbManager DbManagerInstance = null;
                            try {
                                DbManagerInstance = MyApplication.instance.getDbManagerInstance();
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            if (DbManagerInstance != null) {
                                try {
                                    DbManagerInstance.save(bean);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                    Utils.Logger.logDebug(TAG, "保存聊天发送记录数据库 insert SuggestionsdataBean error: " + e.getMessage());
                                }
                            }

                            return;
                        }
                    }
                }

            }
        });
    }

    //HEARD ICON CLICK TYPE
    private HeadIconSelectorView.OnHeadIconClickListener headIconClickListener = new HeadIconSelectorView.OnHeadIconClickListener() {
        @Override
        public void onClick(int type) {
            // Types 1 and 2 do the same thing: they open the image picker when the camera
            // permission is usable and otherwise show a dialog. Other types are ignored.
            switch (type) {
                case 1:
                    if (SystemUtils.isPermissionCanUse(getActivity(), Manifest.permission.CAMERA)) {
                        ((BaseActivity) getActivity()).openImagePicker();
                    } else
                        DialogUtils.showConfirmAlertDialog(getActivity(), getResources().getString(R.string.open_camera_permission));
                    break;
                case 2:
                    if (SystemUtils.isPermissionCanUse(getActivity(), Manifest.permission.CAMERA)) {
                        ((BaseActivity) getActivity()).openImagePicker();
                    } else
                        DialogUtils.showConfirmAlertDialog(getActivity(), getResources().getString(R.string.open_camera_permission));
                    break;
            }
        }
    };
}
