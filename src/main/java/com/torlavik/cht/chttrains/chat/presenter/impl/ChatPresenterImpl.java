/*
 * Chat presenter that builds IApiModel calls through RetrofitUtils and runs them with
 * BasePresenter.toSubscrible. It forwards the results to the attached IChatFragment. Both
 * operations return at once when no view is attached. Both also need a non-empty GlobalUtil.UID,
 * and otherwise report GET_SYS_SETTINGS_FAILED without making a request. Callbacks check
 * attachment again, because the view can detach while a request is running.
 */
package com.torlavik.cht.chttrains.chat.presenter.impl;

import android.content.Context;

import com.google.gson.Gson;
import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.base.BasePresenter;
import com.torlavik.cht.chttrains.chat.presenter.IChatPresenter;
import com.torlavik.cht.chttrains.chat.view.IChatFragment;
import com.torlavik.cht.chttrains.config.ErrorCodeConstants;
import com.torlavik.cht.chttrains.model.IApiModel;
import com.torlavik.cht.chttrains.model.MessageEntity;
import com.torlavik.cht.chttrains.model.User;
import com.torlavik.cht.chttrains.utils.DeviceUtil;
import com.torlavik.cht.chttrains.utils.GlobalUtil;
import com.torlavik.cht.chttrains.utils.LoggerUtils;
import com.torlavik.cht.chttrains.utils.RetrofitUtils;
import com.torlavik.cht.chttrains.utils.StringUtils;
import com.torlavik.cht.chttrains.utils.SystemUtils;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ChatPresenterImpl extends BasePresenter<IChatFragment> implements IChatPresenter {
    private Context context;


    public ChatPresenterImpl(Context context) {
        this.context = context;
    }

    /**
     * Collects the message, the global UID and LGC, the name, the email and the device country
     * code into a map. Gson serializes it, and it is sent as a UTF-8 JSON body. Note the parameter
     * order here is messages, email, name.
     */
    private RequestBody getSendMsgTextBody(String messages, String email, String name) {
        HashMap<String, String> data = new HashMap<>();
        data.put("messages", messages);
        data.put("syschtTUID", GlobalUtil.UID);
        data.put("lgc", GlobalUtil.LGC);
        data.put("Name", name);
        data.put("Email", email);
        data.put("Country", DeviceUtil.getCountryCode(context));
        Gson gson = new Gson();
        String content = gson.toJson(data);
        return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), content);
    }

    @Override
    public void getMsgList(String MADGUID) {
        if (!isViewAttached()) {
            return;
        }
        String uid = GlobalUtil.UID;
        // A null or empty UID means no request is made.
        if (uid != null && !uid.equals("")) {
            toSubscrible(RetrofitUtils.getInstance(context).create(IApiModel.class).getMsgList(MADGUID), new BasePresenter.OnSubscribeCallBack<MessageEntity>() {
                @Override
                public void onFailed(String errorMsg) {
                    LoggerUtils.LogDebug("djd Failed->"+errorMsg);
                    if(isViewAttached()){
                        // A failed load reaches the view as a null MessageEntity, so receiveMsg
                        // must accept null.
                        getView().receiveMsg(null);
                    }
                }

                @Override
                public void onNext(MessageEntity json) {
                    LoggerUtils.LogDebug("djd->"+json);
                    if(isViewAttached()){
                        getView().receiveMsg(json);
                    }
                }

                @Override
                public void onComplete() {

                }
            });

        } else {
            // Reached only with a view attached, because of the check at the top.
            getView().onRequestFailed(ErrorCodeConstants.GET_SYS_SETTINGS_FAILED,
                    StringUtils.getStringFromValues(context, R.string.get_system_settings_failed));
        }
    }

    @Override
    public void sendMsgText(String messages, String name, String email, final long sendMsgTime) {
        if (!isViewAttached()) {
            return;
        }
        // When offline, the send is reported as failed with a null id plus a network error, and no
        // request is made.
        if (!SystemUtils.isNetNormal()) {
            if (isViewAttached()) {
                getView().sendTextMsgStatus(false, null, sendMsgTime);
                getView().netError(ErrorCodeConstants.INTERNET_ERROR);
            }
            return;
        }
        String uid = GlobalUtil.UID;
        if (uid != null && !StringUtils.isEmpty(uid)) {

            toSubscrible(RetrofitUtils.getInstance(context).create(IApiModel.class).sendMsgText(getSendMsgTextBody(messages, email, name)), new BasePresenter.OnSubscribeCallBack<String>() {
                @Override
                public void onFailed(String errorMsg) {
                    LoggerUtils.LogDebug(errorMsg);
                    if (isViewAttached()) {
                        // On a request failure, the value of User.getIdList() goes into the
                        // messageId slot, unlike the offline path, which passes null.
                        getView().sendTextMsgStatus(false, User.getIdList(), sendMsgTime);
                    }
                }

                @Override
                public void onNext(String json) {
                    LoggerUtils.LogDebug("test"+json.toString());
                    if (isViewAttached()) {
                        // On success, the raw response string is handed over as the messageId.
                        getView().sendTextMsgStatus(true, json, sendMsgTime);
                    }
                }

                @Override
                public void onComplete() {

                }
            });

        } else {
            getView().onRequestFailed(ErrorCodeConstants.GET_SYS_SETTINGS_FAILED,
                    StringUtils.getStringFromValues(context, R.string.get_system_settings_failed));
        }
    }

}
