/*
 * Stores a named group of documents as a Realm object, built from a GEDocumentPeriodeResult by
 * converting each document result into a GEDocument.
 */
package fr.cyralin.grandeecole.models;

import fr.cyralin.grandeecole.models.retrofit.GEDocumentPeriodeResult;
import fr.cyralin.grandeecole.models.retrofit.GEDocumentResult;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

@SuppressWarnings({"unused", "WeakerAccess"})
public class GEDocumentPeriod extends RealmObject {

    // The name is the primary key, so Realm keeps one stored period per name.
    @PrimaryKey
    private String name;
    private RealmList<GEDocument> documents;

    // CONSTRUCTOR

    public GEDocumentPeriod() {

        this.init();
    }

    public GEDocumentPeriod(GEDocumentPeriodeResult documentPeriodeResult) {

        // init must run before the loop, because the duplicate check walks getDocuments() and
        // needs a list to be there.
        this.init();
        this.setName(documentPeriodeResult.getName());
        // add each document only once, keyed by its document id
        for (GEDocumentResult documentResult : documentPeriodeResult.getDocuments()) {

            boolean found = false;
            for (GEDocument tmpDocument : this.getDocuments()) {

                // First occurrence wins: result ids 3, 5, 3 give documents 3 and 5. The check
                // scans the whole list again for each result.
                if (tmpDocument.getIdDocument() == documentResult.getIdDocument()) {

                    found = true;
                    break;
                }
            }
            if (!found) {

                this.getDocuments().add(new GEDocument(documentResult));
            }
        }
    }

    private void init() {

        this.setName("");
        this.setDocuments(new RealmList<GEDocument>());
    }

    // GETTER / SETTER

    public String getName() {

        return name;
    }

    public void setName(String name) {

        this.name = name;
    }

    public RealmList<GEDocument> getDocuments() {

        return documents;
    }

    public void setDocuments(RealmList<GEDocument> documents) {

        this.documents = documents;
    }
}
