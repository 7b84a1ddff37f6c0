package fr.cyralin.sdk.android;

import java.util.ArrayList;
import java.util.List;

/**
 * One field drawn over the card, read from an entry of model_fields_positions. Every string
 * starts as "" and position as an empty list, so the adapter can compare them without a null
 * check.
 */
class ISCartePosition {
    private String key;
    private int side;
    private List<Integer> position;
    private String type;
    private String value;

    public ISCartePosition() {
        init();
    }

    private void init() {
        key = "";
        // 0 is the front of the card, 1 the back.
        side = 0;
        position = new ArrayList<>();
        type = "";
        value = "";
    }

    /**
     * @return the key
     */
    public String getKey() {
        return key;
    }

    /**
     * @param key the key to set
     */
    public void setKey(String key) {
        // Name of the field in model_fields_positions, such as "printedname", "isic_number" or
        // "picture". "picture" is drawn as the profile photo whatever its type.
        this.key = key;
    }

    /**
     * @return the side
     */
    public int getSide() {
        return side;
    }

    /**
     * @param side the side to set
     */
    public void setSide(int side) {
        this.side = side;
    }

    /**
     * @return the position
     */
    public List<Integer> getPosition() {
        return position;
    }

    /**
     * @param position the position to set
     */
    public void setPosition(ArrayList<Integer> position) {
        // Left, top, width and height in card units, in this order; the adapter scales them by
        // its ratio and reads all four, so a shorter list makes it throw.
        this.position = position;
    }

    /**
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * @param type the type to set
     */
    public void setType(String type) {
        // "barcode" and "qrcode" are drawn as codes, "image" as a picture loaded from value; any
        // other type is drawn as text.
        this.type = type;
    }

    /**
     * @return the value
     */
    public String getValue() {
        return value;
    }

    /**
     * @param value the value to set
     */
    public void setValue(String value) {
        // Text, code content or image URL, depending on type. Left "" when the card has no value
        // for this key.
        this.value = value;
    }
}
