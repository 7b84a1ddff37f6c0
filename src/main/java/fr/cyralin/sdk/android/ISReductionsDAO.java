package fr.cyralin.sdk.android;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.util.Log;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Sub-method to facilitate reductions interrogation.
 */
class ISReductionsDAO {

    /**
     * Save the reductions in the local application database.
     * @param context The context.
     * @param reductions The reductions to save.
     */
    public static void saveReductions(Context context, List<ISReduction> reductions){

        /* Determine if the sdk is initialized and the list is not empty */
        if(!Isic.getInstance().isInitialized() || reductions == null || reductions.size() == 0){
            // A null or empty list also returns here, so an empty result never wipes the stored
            // reductions.
            Log.e("ISReductionsDAO", "Can't use this method. The SDK should be initialized first.");
            return;
        }

        // Emptying and refilling both tables happens in one transaction, committed by
        // closeDatabaseForTransactionalQueries(true).
        try {

            /* Open the database */
            if (ISQueriesLibrary.getInstance(context).openDatabaseForTransactionalQueries(true)) {

                /* Clean up the tables */
                ISQueriesLibrary.getInstance(context).exec("DELETE FROM reductions ");
                ISQueriesLibrary.getInstance(context).exec("DELETE FROM reductions_lieux ");

                /* Prepare the insert sql parts */
                String reductionSql = "INSERT INTO reductions ( id_reduction, ";
                reductionSql += "titre, ";
                reductionSql += "offre, ";
                reductionSql += "remise, ";
                reductionSql += "photo, ";
                reductionSql += "lien, ";
                reductionSql += "position, ";
                reductionSql += "keywords ";
                reductionSql += ") VALUES (?, ?, ?, ?, ?, ?, ?, ?) ";
                String lieuSql = "INSERT INTO reductions_lieux ( reduction_id, ";
                lieuSql += "position, ";
                lieuSql += "latitude, ";
                lieuSql += "longitude";
                lieuSql += ") VALUES (?, ?, ?, ?) ";

                /* Save each reductions */
                int r = 1;
                // r is the 1-based index of the reduction in the given list. getReductions sorts
                // on it, so list order becomes display order.
                for (ISReduction reduction : reductions) {

                    /* Normalize the keywords */
                    String keywords = reduction.getTitre() + " " + reduction.getOffre();
                    // Example: "Café Étoile -20%". NFD splits off the accents, the ASCII filter
                    // drops them, upper-casing gives "CAFE ETOILE -20%", and removing symbols
                    // gives "CAFE ETOILE 20".
                    keywords = Normalizer.normalize(keywords, Normalizer.Form.NFD);
                    keywords = keywords.replaceAll("[^\\p{ASCII}]", "");
                    keywords = keywords.toUpperCase();
                    keywords = keywords.replaceAll("[^A-Za-z0-9 ]", "");
                    // Two passes turn runs of up to four spaces into one. The stored column then
                    // holds only A-Z, 0-9 and spaces, and searches match against this form.
                    keywords = keywords.replace("  ", " ").replace("  ", " ").trim();

                    /* Save the reduction */
                    List<String> reductionParams = new ArrayList<>();
                    reductionParams.add(String.valueOf(reduction.getIdReduction()));
                    reductionParams.add(reduction.getTitre());
                    reductionParams.add(reduction.getOffre());
                    reductionParams.add(reduction.getRemise());
                    reductionParams.add(reduction.getPhoto());
                    reductionParams.add(reduction.getLien());
                    // Stored in the position column, which orders getReductions results.
                    reductionParams.add(String.valueOf(r));
                    reductionParams.add(keywords);
                    String[] params = new String[reductionParams.size()];
                    params = reductionParams.toArray(params);
                    ISQueriesLibrary.getInstance(context).exec(reductionSql, params);

                    /* Save the lieux of the reduction */
                    if (reduction.getLieux() != null && reduction.getLieux().size() > 0) {
                        // l restarts at 1 for each reduction and orders its lieux.
                        int l = 1;
                        for (Location lieu : reduction.getLieux()) {

                            /* Save the lieu */
                            List<String> lieuParams = new ArrayList<>();
                            // Lieux are linked by id_reduction, not by list position.
                            lieuParams.add(String.valueOf(reduction.getIdReduction()));
                            lieuParams.add(String.valueOf(l));
                            lieuParams.add(String.valueOf(lieu.getLatitude()));
                            lieuParams.add(String.valueOf(lieu.getLongitude()));
                            String[] paramsLieu = new String[lieuParams.size()];
                            paramsLieu = lieuParams.toArray(paramsLieu);
                            ISQueriesLibrary.getInstance(context).exec(lieuSql, paramsLieu);

                            l++;
                        }

                    }

                    /* Increment the current position */
                    r++;

                }

            }
            // Commits every row inserted above.
            ISQueriesLibrary.getInstance(context).closeDatabaseForTransactionalQueries(true);

        }
        catch (Exception e){

            /* Close the database */
            if(ISQueriesLibrary.getInstance(context)!=null) {
                // The failure path closes with false, so the tables are rolled back to what they
                // held before the save.
                ISQueriesLibrary.getInstance(context).closeDatabaseForTransactionalQueries(false);
            }

            /* Unlock the database manually */
            ISQueriesLibrary.getInstance(context).isLocked = false;

            /* Tell the caller */
            throw new IllegalStateException("Saving the reductions failed: " + e.getMessage(), e);

        }
    }

    /**
     * Return an array of reduction stored in the database built from specific criteria.
     * @param context The context.
     * @param page The current page the SDK should return.
     * @param keywords The keywords of the search.
     * @return A list of reductions.
     */
    public static List<ISReduction> getReductions(Context context, int page, String keywords) {

        /* Determine if the sdk is initialized or not */
        if(!Isic.getInstance().isInitialized()){
            Log.e("ISReductionsDAO", "Can't use this method. The SDK should be initialized first.");
            // Null only when the SDK is not initialized; no match gives an empty list.
            return null;
        }

        /* Build the list to return */
        List<ISReduction> reductions = new ArrayList<>();

        /* Open the database */
        if(ISQueriesLibrary.getInstance(context).openDatabase()) {

            /* Prepare the sql query */
            StringBuilder sql = new StringBuilder();
            // COALESCE keeps nulls out of the setters: missing text becomes "" and a missing id
            // becomes 0.
            sql.append("SELECT COALESCE(id_reduction, 0), ");
            sql.append("COALESCE(titre, ''), ");
            sql.append("COALESCE(offre, ''), ");
            sql.append("COALESCE(remise, ''), ");
            sql.append("COALESCE(photo, ''), ");
            sql.append("COALESCE(lien, '') ");
            sql.append("FROM reductions ");
            sql.append("WHERE 1 = 1 ");
            if (keywords != null && keywords.length() > 0) {
                // The split is on a single space, so two spaces produce an empty word, whose
                // pattern '%' matches every row.
                String[] keywordsArray = keywords.split(Pattern.quote(" "));
                for (String keyword : keywordsArray) {
                    // Each word must start keywords or follow a space, which is a word-prefix
                    // match: "CAFE ET" matches "CAFE ETOILE 20". Every word must match.
                    sql.append("AND (keywords LIKE ?||'%' OR keywords LIKE '% '||?||'%') ");
                }
            }
            // Saved list order first; equal positions fall back to the higher id.
            sql.append("ORDER BY position ASC, ");
            sql.append("id_reduction DESC ");
            sql.append("LIMIT ? ");
            sql.append("OFFSET ? ");

            /* Prepare the sql params */
            List<String> sqlparams = new ArrayList<>();
            // Parameters are added in placeholder order: two per keyword, then LIMIT, then OFFSET.
            if (keywords != null && keywords.length() > 0) {
                String[] keywordsArray = keywords.split(Pattern.quote(" "));
                for (String keyword : keywordsArray) {
                    sqlparams.add(keyword);
                    sqlparams.add(keyword);
                }
            }
            sqlparams.add(String.valueOf(Isic.getInstance().getReductionsPageSize()));
            // page is 0-based: with a page size of 20, page 2 skips 40 rows.
            sqlparams.add(String.valueOf(page * Isic.getInstance().getReductionsPageSize()));
            String[] params = new String[sqlparams.size()];
            params = sqlparams.toArray(params);

            /* Run the query */
            Cursor cursor = ISQueriesLibrary.getInstance(context).cursor(sql.toString(), params);
            while (cursor.moveToNext()) {
                ISReduction reduction = new ISReduction();
                reduction.setIdReduction(cursor.getInt(0));
                reduction.setTitre(cursor.getString(1));
                reduction.setOffre(cursor.getString(2));
                reduction.setRemise(cursor.getString(3));
                reduction.setPhoto(cursor.getString(4));
                reduction.setLien(cursor.getString(5));
                reductions.add(reduction);
            }
            cursor.close();

        }
        ISQueriesLibrary.getInstance(context).closeDatabase();

        /* Finish */
        return reductions;

    }

    /**
     * Return a specific offer stored in the database from its id.
     * @param context The context.
     * @param idReduction The id of the reduction.
     * @return The reduction or null otherwise.
     */
    public static ISReduction getReduction(Context context, int idReduction) {

        /* Determine if the sdk is initialized or not */
        if (!Isic.getInstance().isInitialized()) {
            Log.e("ISReductionsDAO", "Can't use this method. The SDK should be initialized first.");
            // Null both when the SDK is not initialized and when no row has this id.
            return null;
        }

        /* Init return reduction */
        ISReduction reductionRetour = null;

        /* Open the database */
        if(ISQueriesLibrary.getInstance(context).openDatabase()) {

            /* Prepare the sql query */
            String sql = "SELECT COALESCE(id_reduction, 0), ";
            sql += "COALESCE(titre, ''), ";
            sql += "COALESCE(offre, ''), ";
            sql += "COALESCE(remise, ''), ";
            sql += "COALESCE(photo, ''), ";
            sql += "COALESCE(lien, '') ";
            sql += "FROM reductions ";
            sql += "WHERE id_reduction = ? ";

            /* Prepare the sql params */
            List<String> sqlparams = new ArrayList<>();
            sqlparams.add(String.valueOf(idReduction));
            String[] params = new String[sqlparams.size()];
            params = sqlparams.toArray(params);

            /* Run the query */
            Cursor cursor = ISQueriesLibrary.getInstance(context).cursor(sql, params);
            // If several rows share the id, the last one read wins.
            while (cursor.moveToNext()) {
                reductionRetour = new ISReduction();
                reductionRetour.setIdReduction(cursor.getInt(0));
                reductionRetour.setTitre(cursor.getString(1));
                reductionRetour.setOffre(cursor.getString(2));
                reductionRetour.setRemise(cursor.getString(3));
                reductionRetour.setPhoto(cursor.getString(4));
                reductionRetour.setLien(cursor.getString(5));
            }
            cursor.close();


        }
        ISQueriesLibrary.getInstance(context).closeDatabase();

        /* Finish */
        return reductionRetour;
    }

    /**
     * Return an array of lieu stored in the database built from specific criteria.
     * @param context The context.
     * @param region The region the SDK should return.
     * @param keywords The keywords of the search.
     * @return A list of lieux.
     */
    public static List<ISLieu> getLieux(Context context, ISRegion region, String keywords) {

        /* Determine if the sdk is initialized or not */
        if (!Isic.getInstance().isInitialized()) {
            Log.e("ISReductionsDAO", "Can't use this method. The SDK should be initialized first.");
            return null;
        }

        /* Build the list to return */
        List<ISLieu> lieux = new ArrayList<>();

        /* Return an empty list for a wrong request */
        if(region == null) {
            // A null region gives an empty list, not null.
            return lieux;
        }

        /* Open the database */
        if(ISQueriesLibrary.getInstance(context).openDatabase()) {

            /* Prepare the sql query */
            StringBuilder sql = new StringBuilder();
            // The join yields one row per stored lieu, so a reduction appears once for each of its
            // locations inside the region.
            sql.append("SELECT COALESCE(id_reduction, 0), ");
            sql.append("COALESCE(titre, ''), ");
            sql.append("COALESCE(photo, ''), ");
            sql.append("COALESCE(lien, ''), ");
            sql.append("COALESCE(condition_acces, ''), ");
            sql.append("COALESCE(latitude, 0.0), ");
            sql.append("COALESCE(longitude, 0.0) ");
            sql.append("FROM reductions, ");
            sql.append("reductions_lieux ");
            sql.append("WHERE id_reduction = reduction_id ");
            // The bounds are inclusive. South-west gives the minimum latitude and longitude;
            // north-east gives the maximum.
            sql.append("AND latitude >= ? ");
            sql.append("AND latitude <= ? ");
            sql.append("AND longitude >= ? ");
            sql.append("AND longitude <= ? ");
            if (keywords != null && keywords.length() > 0) {
                String[] keywordsArray = keywords.split(Pattern.quote(" "));
                for (String keyword : keywordsArray) {
                    sql.append("AND (keywords LIKE ?||'%' OR keywords LIKE '% '||?||'%') ");
                }
            }

            /* Prepare the sql params */
            List<String> sqlparams = new ArrayList<>();
            // Both region corners must be set, since their coordinates are read here. The order
            // matches the four bound placeholders, followed by the keyword pairs.
            sqlparams.add(String.valueOf(region.getSouthWestLocation().getLatitude()));
            sqlparams.add(String.valueOf(region.getNorthEstLocation().getLatitude()));
            sqlparams.add(String.valueOf(region.getSouthWestLocation().getLongitude()));
            sqlparams.add(String.valueOf(region.getNorthEstLocation().getLongitude()));
            if (keywords != null && keywords.length() > 0) {
                String[] keywordsArray = keywords.split(Pattern.quote(" "));
                for (String keyword : keywordsArray) {
                    sqlparams.add(keyword);
                    sqlparams.add(keyword);
                }
            }
            String[] params = new String[sqlparams.size()];
            params = sqlparams.toArray(params);

            /* Run the query */
            Cursor cursor = ISQueriesLibrary.getInstance(context).cursor(sql.toString(), params);
            while (cursor.moveToNext()) {
                ISLieu lieu = new ISLieu();
                lieu.setIdReduction(cursor.getInt(0));
                lieu.setTitre(cursor.getString(1));
                lieu.setPhoto(cursor.getString(2));
                lieu.setLien(cursor.getString(3));
                lieu.setAccessCondition(cursor.getString(4));
                lieu.setLatitude(cursor.getDouble(5));
                lieu.setLongitude(cursor.getDouble(6));
                lieux.add(lieu);
            }
            cursor.close();

        }
        ISQueriesLibrary.getInstance(context).closeDatabase();

        /* Finish */
        return lieux;

    }

}
