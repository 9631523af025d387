package com.solderio.gratisff.Notification;

/**
 * One notification row, holding the three strings exactly as given, null included.
 */
public class NotificationModel {
    private String Title, Message, Date;

    public NotificationModel(String title, String message, String date) {
        Title = title;
        Message = message;
        Date = date;
    }

    public String getTitle() {
        return Title;
    }

    public String getMessage() {
        return Message;
    }

    public String getDate() {
        return Date;
    }
}
