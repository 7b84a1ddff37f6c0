package fr.cyralin.grandeecole.models.retrofit.ncdb;

import java.util.ArrayList;
import java.util.List;

/**
 * One field placed over the card, an element of GEIsicCardResult's field positions. It holds the
 * same fields as an entry of model_fields_positions: the key, the side (0 front, 1 back), the
 * position as left, top, width and height, the type ("barcode", "qrcode", "image" or text) and
 * the value to show.
 */
public class GEIsicCardPosition {

    private String key;
    private int side;
    private List<Integer> position;
    private String type;
    private String value;

    public GEIsicCardPosition() {
        init();
    }

    private void init() {
        key = "";
        side = 0;
        position = new ArrayList<>();
        type = "";
        value = "";
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getSide() {
        return side;
    }

    public void setSide(int side) {
        this.side = side;
    }

    public List<Integer> getPosition() {
        return position;
    }

    public void setPosition(ArrayList<Integer> position) {
        this.position = position;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
