/*
 * Holds one entry of the customer-service chat log as a mutable bean: the constructor fills all
 * eight fields, getters read them, and setters change every field except type, which only the
 * constructor sets.
 */
package chat.models;

/**
 * 这个是客服面板聊天记录的单个内容
 */
public class ChatMessage {
    private String owner;
    private String msg;
    private String submsg;
    private String sender;
    /**
     * type and id are boxed, so unlike state and time they can hold null.
     */
    private Integer type;
    private Integer id;
    private int state;
    private long time;

    /**
     * Argument order differs from field order: type comes before id and time before state, so the
     * bot greeting in ChatMessageStore passes 0, 0, 0, 0 as type, id, time and state.
     */
    public ChatMessage(String owner, String msg, Integer type, Integer id, long time, int state, String submsg, String sender) {
        this.owner = owner;
        this.msg = msg;         //消息内容
        this.submsg = submsg;
        this.sender = sender;
        this.type = type;
        this.time = time;
        this.state = state;
        this.id = id;           //消息ID号
    }

    public Integer getId() {
        return id;
    }

    public String getMsg() {
        return msg;
    }

    public String getOwner() {
        return owner;
    }

    public String getSender() {
        return sender;
    }

    public int getState() {
        return state;
    }

    public String getSubmsg() {
        return submsg;
    }

    public long getTime() {
        return time;
    }

    public Integer getType() {
        return type;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setSubmsg(String submsg) {
        this.submsg = submsg;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        // Prints every field with its value in single quotes; a null field appears as the text
        // null.
        return "ChatMessage{" +
                "msg='" + msg + '\'' +
                ", owner='" + owner + '\'' +
                ", Id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", time='" + time + '\'' +
                ", state='" + state + '\'' +
                ", submsg='" + submsg + '\'' +
                ", sender='" + sender + '\'' +
                '}';
    }
}
