/*
 * Wraps a list of chat messages, each a SuggestionsdataBean. The nested bean does three jobs at
 * once. xUtils maps its @Column fields onto rows of the T_CHAT_MESSAGE table. A multi-type list
 * adapter asks it for a view type through getItemType. Its compareTo lets a list of messages be
 * sorted by createTime. The integer constants are the view-type keys and the values expected in
 * sendingStatus, but neither the constructor nor the setters check that a value is one of them.
 */
package com.torlavik.cht.chttrains.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

public class MessageEntity implements Serializable {

    /**
     * Null until setSuggestionsdata is called; getter and setter share the list reference, so
     * changes made through either side show in the other.
     */
    private List<SuggestionsdataBean> suggestionsdata;

    public List<SuggestionsdataBean> getSuggestionsdata() {
        return suggestionsdata;
    }

    public void setSuggestionsdata(List<SuggestionsdataBean> suggestionsdata) {
        this.suggestionsdata = suggestionsdata;
    }


    @Table(name = "T_CHAT_MESSAGE")
    public static class SuggestionsdataBean implements MultiItemEntity, Comparable {

        /**
         * Message Data Type
         */
        public static final int USER_SEND_TEXT = 1;
        public static final int USER_SEND_IMG = 2;
        public static final int USER_RECEIVE_TEXT = 3;
        public static final int USER_RECEIVE_IMG = 4;

        /**
         * Sending Status
         */
        public static final int SENDING = 0 ;
        public static final int SEND_SUCCESS = 1;
        public static final int SEND_FAILED = 2;

        /**
         * Primary key column. Neither constructor sets it and there is no getter or setter here,
         * so code outside the ORM cannot read or write it; toString prints it, showing null on
         * newly built messages.
         */
        @Column(isId = true, name = "id", property = "NOT NULL")
        private Integer id;

        @Column(name = "T_MStatus")
        private String T_MStatus;
        @Column(name = "T_MCountry")
        private String T_MCountry;
        @Column(name = "T_MADDTime")
        private String T_MADDTime;
        @Column(name = "T_MRMName")
        private String T_MRMName;
        @Column(name = "T_MSG")
        private String T_MSG;
        @Column(name = "T_MID")
        private String T_MID;
        @Column(name = "T_MRMID")
        private String T_MRMID;
        @Column(name = "isSelfSend")
        private boolean isSelfSend;
        /**
         * Expected to hold SENDING, SEND_SUCCESS or SEND_FAILED; a bean made by the no-argument
         * constructor starts at 0, which equals SENDING.
         */
        @Column(name = "sendingStatus")
        private int sendingStatus;
        /**
         * Sort key used by compareTo; it defaults to 0, so beans never given a time sort before
         * all beans with positive values.
         */
        @Column(name = "createTime")
        private long createTime;

        /**
         * Lets the ORM create an empty bean when loading a row and then fill its fields.
         */
        public SuggestionsdataBean(){}

        public SuggestionsdataBean(String T_MStatus, String T_MCountry, String T_MADDTime, String T_MRMName, String T_MSG, String T_MID, String T_MRMID, boolean isSelfSend, int sendingStatus, long createTime) {
            this.T_MStatus = T_MStatus;
            this.T_MCountry = T_MCountry;
            this.T_MADDTime = T_MADDTime;
            this.T_MRMName = T_MRMName;
            this.T_MSG = T_MSG;
            this.T_MID = T_MID;
            this.T_MRMID = T_MRMID;
            this.isSelfSend = isSelfSend;
            this.sendingStatus = sendingStatus;
            this.createTime = createTime;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        /**
         * Tells whether this message was sent by the user or received from others:
         * {@link #USER_SEND_TEXT} for own messages, {@link #USER_RECEIVE_TEXT} otherwise.
         */
        @Override
        public int getItemType() {
            if (isSelfSend) {
                return USER_SEND_TEXT;
            }
            return USER_RECEIVE_TEXT;
        }

        public int getSendingStatus() {
            return sendingStatus;
        }

        public boolean isSelfSend() {
            return isSelfSend;
        }

        public String getT_MADDTime() {
            return T_MADDTime;
        }

        public String getT_MCountry() {
            return T_MCountry;
        }

        public String getT_MID() {
            return T_MID;
        }

        public String getT_MRMID() {
            return T_MRMID;
        }

        public String getT_MRMName() {
            return T_MRMName;
        }

        public String getT_MSG() {
            return T_MSG;
        }

        public String getT_MStatus() {
            return T_MStatus;
        }

        public void setSelfSend(boolean selfSend) {
            isSelfSend = selfSend;
        }

        public void setSendingStatus(int sendingStatus) {
            this.sendingStatus = sendingStatus;
        }

        public void setT_MADDTime(String t_MADDTime) {
            T_MADDTime = t_MADDTime;
        }

        public void setT_MCountry(String t_MCountry) {
            T_MCountry = t_MCountry;
        }

        public void setT_MID(String t_MID) {
            T_MID = t_MID;
        }

        public void setT_MRMID(String t_MRMID) {
            T_MRMID = t_MRMID;
        }

        public void setT_MRMName(String t_MRMName) {
            T_MRMName = t_MRMName;
        }

        public void setT_MSG(String t_MSG) {
            T_MSG = t_MSG;
        }

        public void setT_MStatus(String t_MStatus) {
            T_MStatus = t_MStatus;
        }

        @Override
        public String toString() {
            return "SuggestionsdataBean{" +
                    "id=" + id +
                    ", T_MStatus='" + T_MStatus + '\'' +
                    ", T_MCountry='" + T_MCountry + '\'' +
                    ", T_MADDTime='" + T_MADDTime + '\'' +
                    ", T_MRMName='" + T_MRMName + '\'' +
                    ", T_MSG='" + T_MSG + '\'' +
                    ", T_MID='" + T_MID + '\'' +
                    ", T_MRMID='" + T_MRMID + '\'' +
                    ", isSelfSend=" + isSelfSend +
                    ", sendingStatus=" + sendingStatus +
                    ", createTime=" + createTime +
                    '}';
        }

        /**
         * Orders messages by createTime ascending, so sorting a list of beans puts the earliest
         * first: 1000 against 2500 gives a negative result. Long.compare avoids the overflow that
         * subtracting two longs and casting to int could cause. Because Comparable is raw, the
         * parameter is Object, so passing anything other than a SuggestionsdataBean throws
         * ClassCastException, and null throws NullPointerException.
         */
        @Override
        public int compareTo(Object o) {
            final SuggestionsdataBean suggestionsdataBean = (SuggestionsdataBean) o;
            return Long.compare(this.createTime, suggestionsdataBean.getCreateTime());
        }
    }
}
