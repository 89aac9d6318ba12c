/*
 * Process-wide registry of chat members held in one list and reached through getInstance. Id
 * lookups scan the list linearly, and getMember indexes it by position. clear, removeLast and
 * setMembers change the list that every caller shares.
 */
package chat.models;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class MemberRegistry {
    /**
     * Volatile, so the double-checked creation in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile MemberRegistry instance;
    private List<ChatUser> members = new ArrayList<>();

    private MemberRegistry() {
    }

    public static MemberRegistry getInstance() {
        if (instance == null) {
            synchronized (MemberRegistry.class) {
                if (instance == null) {
                    instance = new MemberRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * Despite the parameter name, this compares against each member's id rather than a list index,
     * and it returns at the first match.
     */
    public boolean containsId(@NonNull int position) {
        for (ChatUser member : members) {
            if (member.getId() == position) {
                return true;
            }
        }
        return false;
    }

    public ChatUser getMember(@NonNull int position) {
        return members.get(position);
    }

    public ChatUser findMember(@NonNull int position) {
        for (ChatUser member : members) {
            if (member.getId() == position) {
                return member;
            }
        }
        return null;
    }

    public int getCount() {
        return members.size();
    }

    /**
     * Returns the live list itself, so changes made by the caller alter the registry.
     */
    public List<ChatUser> getMembers() {
        return members;
    }

    public boolean isOwnerBot(@NonNull String uid) {
        if (uid.equals("OWNER_BOT")) {
            return true;
        }
        return false;
    }

    /**
     * Swaps in a new list instead of emptying the old one, so a list obtained earlier from
     * getMembers keeps its members.
     */
    public void clear() {
        members = new ArrayList<>();
    }

    /**
     * Does nothing on an empty list.
     */
    public void removeLast() {
        if (members.size() > 0)
            members.remove(members.size() - 1);
    }

    public void setMembers(List<ChatUser> members) {
        this.members = members;
    }
}
