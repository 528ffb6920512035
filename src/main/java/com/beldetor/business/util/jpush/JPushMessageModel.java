package com.beldetor.business.util.jpush;

/**
 * A push message as the mini program receives it (serialised with Gson): the event name
 * (push_message when opened, push_message_arrived when it arrived), the notification's title and
 * text, the sender's extras (a JSON string) and the whole notification as JSON.
 */
public class JPushMessageModel {
    private String event;
    private String title;
    private String content;
    private String extras;
    private String jsonMessage;

    public JPushMessageModel() {
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public String getJsonMessage() {
        return jsonMessage;
    }

    public void setJsonMessage(String jsonMessage) {
        this.jsonMessage = jsonMessage;
    }
}
