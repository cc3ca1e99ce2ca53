/*
 * Builds an order notification model from a push payload map, where the JSON string under the
 * alert key supplies order number, status (read from title) and restaurant name. An absent payload
 * or any parse failure yields an all-null default whose messageId is -1.
 */
package com.normelor.common;

import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class NotificationData {
    public static final String alert = "alert";
    public static final String order_no_key = "orderNo";
    public static final String order_status_key = "title";
    public static final String restaurant_name_key = "restaurantName";

    public String order_no;
    public String order_status;
    public String restaurant_name;
    public long messageId;

    public static NotificationData fromBundle(HashMap<String, String> data) {
        try {
            String payload = data.get(alert);

            if (payload != null) {
                JSONObject json = new JSONObject(payload);
                // A parsed payload always gets messageId 1; a key missing from the JSON makes
                // getString throw, so the catch returns the default.
                return new NotificationData(json.getString(order_no_key),
                        json.getString(order_status_key),
                        json.getString(restaurant_name_key), "1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return makeDefault();
    }

    public static NotificationData makeDefault() {
        return new NotificationData(null, null, null, null);
    }

    public NotificationData(String order_no, String order_status, String restaurant_name, String message_id) {
        this.order_no = order_no;
        this.order_status = order_status;
        this.restaurant_name = restaurant_name;
        // A null or empty id gives -1, as in makeDefault; any other text must parse as a long or
        // Long.valueOf throws.
        this.messageId = TextUtils.isEmpty(message_id) ? -1 : Long.valueOf(message_id);
    }
}
