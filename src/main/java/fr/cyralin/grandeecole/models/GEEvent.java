/*
 * Stores a notification event as a Realm object with an id, a timestamp, a title and a message,
 * and supplies a comparator that orders events by timestamp.
 */
package fr.cyralin.grandeecole.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Comparator;

@SuppressWarnings({"unused", "WeakerAccess"})
public class GEEvent extends RealmObject {

    @PrimaryKey
    private String idNotification;
    // A boxed Long that init leaves unset, so it stays null until setDatetime is called.
    private Long datetime;
    private String title;
    private String message;

    // CONSTRUCTOR

    public GEEvent() {

        this.init();
    }

    private void init() {

        this.setIdNotification("");
        this.setTitle("");
        this.setMessage("");
    }

    // GETTER / SETTER

    public String getIdNotification() {

        return idNotification;
    }

    public void setIdNotification(String idNotification) {

        this.idNotification = idNotification;
    }

    public Long getDatetime() {

        return datetime;
    }

    public void setDatetime(Long datetime) {

        this.datetime = datetime;
    }

    public String getTitle() {

        return title;
    }

    public void setTitle(String title) {

        this.title = title;
    }

    public String getMessage() {

        return message;
    }

    public void setMessage(String message) {

        this.message = message;
    }

    // COMPARATOR

    // most recent first
    public static class GEEventComparator implements Comparator<GEEvent> {

        public int compare(GEEvent first, GEEvent second) {

            // Swapping the arguments reverses the natural order: datetimes 100 and 200 put 200
            // first. Every event being sorted needs a datetime, because Long.compareTo throws on
            // null.
            return second.getDatetime().compareTo(first.getDatetime());
        }
    }
}
