package chat.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A chat group of the grouplist/ reply, a JSON array of objects with "Id", "name", "imageUrl"
 * and "time" (milliseconds).
 */
public class ChatGroup {

    private int id;
    private String name;
    private String imageUrl;
    private long time;

    public static List<ChatGroup> parseGroups(String json) throws JSONException {
        JSONArray array = new JSONArray(json);
        List<ChatGroup> groups = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject jo = array.getJSONObject(i);
            ChatGroup group = new ChatGroup();
            group.id = jo.getInt("Id");
            group.name = jo.optString("name");
            group.imageUrl = jo.optString("imageUrl");
            group.time = jo.optLong("time");
            groups.add(group);
        }
        return groups;
    }

    public int getId() { return id; }
    public String getName() { return name; }
    public String getImageUrl() { return imageUrl; }
    public long getTime() { return time; }
}
