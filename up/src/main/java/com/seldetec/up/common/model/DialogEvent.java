/*
 * Holds the settings of a server-driven dialog, parsed from a JSON string: a background image, two
 * button labels with their click targets, and product, price, channel and validity values. Getters
 * expose the image, the buttons, the clicks and the product id, while the other values appear only
 * in toString.
 */
package com.seldetec.up.common.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogEvent {

    private int eventId;
    private String bgImg;
    private String leftButton;
    private String rightButton;
    private String leftClick;
    private String rightClick;
    private String productId;
    private String price;
    private String channel;
    private int valid;

    public DialogEvent(String dialogEventJsonStr) {
        // A null or empty string skips parsing and leaves every field at its default, null for the
        // strings and 0 for the ints.
        if (!TextUtils.isEmpty(dialogEventJsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(dialogEventJsonStr);
                // Each strict get throws on a missing or mistyped key, and the catch then leaves
                // that field and every later one at its default while earlier fields keep their
                // parsed values; e.g. a missing r_button leaves rightButton through valid unset.
                eventId = jsonObject.getInt("id");
                bgImg = jsonObject.getString("bg_img");
                leftButton = jsonObject.getString("l_button");
                rightButton = jsonObject.getString("r_button");
                leftClick = jsonObject.getString("l_click");
                rightClick = jsonObject.getString("r_click");
                productId = jsonObject.getString("product_id");
                price = jsonObject.getString("price");
                channel = jsonObject.getString("channel");
                valid = jsonObject.getInt("valid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getBgImg() {
        return bgImg;
    }

    public String getLeftButton() {
        return leftButton;
    }

    public String getRightButton() {
        return rightButton;
    }

    public String getLeftClick() {
        return leftClick;
    }

    public String getRightClick() {
        return rightClick;
    }

    public String getProductId() {
        return productId;
    }

    @Override
    public String toString() {
        return "DialogEvent{" +
                "id=" + eventId +
                ", bg_img='" + bgImg + '\'' +
                ", l_button='" + leftButton + '\'' +
                ", r_button='" + rightButton + '\'' +
                ", l_click='" + leftClick + '\'' +
                ", r_click='" + rightClick + '\'' +
                ", product_id='" + productId + '\'' +
                ", price='" + price + '\'' +
                ", channel='" + channel + '\'' +
                ", valid=" + valid +
                '}';
    }
}
