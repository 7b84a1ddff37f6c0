/*
 * Stores a document entry as a Realm object, either built empty or copied field by field from a
 * GEDocumentResult.
 */
package fr.cyralin.grandeecole.models;

import fr.cyralin.grandeecole.models.retrofit.GEDocumentResult;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

@SuppressWarnings({"unused", "WeakerAccess"})
public class GEDocument extends RealmObject {

    // idDocument, not id, is the Realm primary key, so two documents sharing an id but differing
    // in idDocument stay separate, while two with the same idDocument map to one stored row.
    @PrimaryKey
    private int idDocument;
    private int id;
    private String title;
    private String action;
    private String fileName;

    // CONSTRUCTOR

    public GEDocument() {

        this.init();
    }

    public GEDocument(GEDocumentResult documentResult) {

        this.init();
        this.setIdDocument(documentResult.getIdDocument());
        this.setId(documentResult.getId());
        this.setTitle(documentResult.getTitle());
        this.setAction(documentResult.getAction());
        this.setFileName(documentResult.getFileName());
    }

    private void init() {

        // Every field gets a value before use, with ints at 0 and strings empty, so a
        // default-built document returns no null from its getters until a setter changes that.
        this.setIdDocument(0);
        this.setId(0);
        this.setTitle("");
        this.setAction("");
        this.setFileName("");
    }

    // GETTER / SETTER

    public int getIdDocument() {

        return idDocument;
    }

    public void setIdDocument(int idDocument) {

        this.idDocument = idDocument;
    }

    public int getId() {

        return id;
    }

    public void setId(int id) {

        this.id = id;
    }

    public String getTitle() {

        return title;
    }

    public void setTitle(String title) {

        this.title = title;
    }

    public String getAction() {

        return action;
    }

    public void setAction(String action) {

        this.action = action;
    }

    public String getFileName() {

        return fileName;
    }

    public void setFileName(String fileName) {

        this.fileName = fileName;
    }
}
