/*
 * Builds Message objects from JSON given as raw bytes, a single JSONObject or a JSONArray. The
 * byte and array entry points decode the input and pass each object to fromJson. fromJson reads
 * the base fields, then the optional sender, then either image or text content depending on
 * msgAddType. Parse failures are logged: single-message calls return null, while the list calls
 * skip bad elements and return a possibly empty list, never null.
 */
package com.zaltenex.im.message;

import android.text.TextUtils;

import com.zaltenex.hqbase.log.HqbLog;
import com.zaltenex.im.content.Content;
import com.zaltenex.im.content.ContentStatus;
import com.zaltenex.im.content.ContentType;
import com.zaltenex.im.content.ImageContent;
import com.zaltenex.im.content.TextContent;
import com.zaltenex.im.user.RoleType;
import com.zaltenex.im.user.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageFactory {

    public static Message fromBytes(byte[] data) {
        if (data == null) {
            return null;
        } else {
            // Bytes are decoded with the platform default charset.
            String json = new String(data);
            try {
                JSONObject jsonObject = new JSONObject(json);
                return fromJson(jsonObject);
            } catch (JSONException e) {
                HqbLog.w("UserFactory", "create message fail: " + json);
                e.printStackTrace();
                return null;
            }
        }
    }

    public static Message fromJson(JSONObject jsonObject) {
        try {
            // Every get call below throws JSONException when its key is absent or of the wrong
            // kind. So all base fields, msgAddType and the fields inside any present sender,
            // msgAddInfo or fileInfo object are required, and one failure makes the whole method
            // log and return null.
            Message message = new Message();
            //消息基本信息
            message.setId(jsonObject.getLong("id"));
            message.setReqSeq(jsonObject.getLong("reqSeq"));
            message.setSendTime(jsonObject.getLong("sendTime"));
            // Unknown status or type codes yield null from fromCode, so these fields can end up
            // null even though their defaults are not.
            message.setStatus(MessageStatus.fromCode(jsonObject.getInt("status")));
            message.setBeenReCalled(jsonObject.getBoolean("beenReCall"));
            message.setType(MessageType.fromCode(jsonObject.getInt("type")));
            message.setToUid(jsonObject.getLong("toUid"));

            //发送人相关信息
            if (jsonObject.has("sender") == true) {
                // The sender object is optional; without it the message keeps the default User
                // (uid 0, empty nickname, STUDENT). Level and state are never read here.
                JSONObject senderInfo = jsonObject.getJSONObject("sender");
                // Fills the message's existing User in place instead of creating a new one.
                User sender = message.getSender();
                sender.setUid(senderInfo.getLong("uid"));
                sender.setNickname(senderInfo.getString("nickname"));
                sender.setRoleType(RoleType.fromCode(senderInfo.getInt("roleType")));
            }

            // An IMAGE code builds ImageContent. Every other value, including an unknown code
            // mapped to null, takes the text branch, which requires a content string.
            ContentType type = ContentType.fromCode(jsonObject.getInt("msgAddType"));
            // 内容信息
            if(type == ContentType.IMAGE){
                // Image status is LOAD_SUCCESS unless fileInfo supplies one.
                ContentStatus status = ContentStatus.LOAD_SUCCESS;
                String imageUrl = "";
                String thumbnailUrl = "";
                int width = 0;
                int height = 0;
                // Without msgAddInfo, the image keeps empty URLs and a 0x0 size.
                if(jsonObject.has("msgAddInfo") == true){
                    JSONObject contentInfo = jsonObject.getJSONObject("msgAddInfo");
                    imageUrl = contentInfo.getString("imageURL");
                    thumbnailUrl = contentInfo.getString("thumbnailURL");
                    width = contentInfo.getInt("imageWidth");
                    height = contentInfo.getInt("imageHeight");
                }

                // fileInfo is read after msgAddInfo, so a non-empty fileInfo imageURL replaces
                // both URLs. For example, thumbnail "t" from msgAddInfo and imageURL "f" from
                // fileInfo give url "f" and thumbnail "f", while width and height stay from
                // msgAddInfo.
                if(jsonObject.has("fileInfo") == true){
                    JSONObject fileInfo = jsonObject.getJSONObject("fileInfo");
                    String fileImageUrl = fileInfo.getString("imageURL");
                    if(!TextUtils.isEmpty(fileImageUrl)) {
                        imageUrl = fileImageUrl;
                        thumbnailUrl = imageUrl;
                    }
                    // This status replaces the default even when the fileInfo URL was empty, and
                    // an unknown code sets null.
                    status = ContentStatus.fromCode(fileInfo.getInt("status"));
                }

                Content imageContent = new ImageContent(imageUrl, thumbnailUrl, width, height);
                imageContent.setStatus(status);
                message.setContent(imageContent);
            }else{
                String text = jsonObject.getString("content");
                Content content = new TextContent(text);
                content.setStatus(ContentStatus.LOAD_SUCCESS);
                message.setContent(content);
            }

            return message;
        } catch (JSONException e) {
            HqbLog.w("UserFactory", "create message fail: " + jsonObject.toString());
            e.printStackTrace();
            return null;
        }
    }

    public static List<Message> listFromBytes(byte[] data) {
        if (data == null) {
            // Null input gives an empty list rather than null.
            return new ArrayList<Message>();
        }

        String json = new String(data);
        try {
            JSONArray jsonArray = new JSONArray(json);
            return fromJsonArray(jsonArray);
        } catch (JSONException e) {
            HqbLog.w("UserFactory", "create message fail: " + json);
            e.printStackTrace();
            return new ArrayList<Message>();
        }
    }

    /**
     * Each element is parsed on its own. Non-object elements throw from getJSONObject and are
     * skipped, and elements that fromJson rejects are dropped. The result keeps input order
     * without those gaps, e.g. [valid, 5, missing-id] yields one message.
     */
    public static List<Message> fromJsonArray(JSONArray jsonArray) {

        List<Message> messageArr = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                Message message = fromJson(jsonArray.getJSONObject(i));
                if (message != null) {
                    messageArr.add(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return messageArr;
    }
}
