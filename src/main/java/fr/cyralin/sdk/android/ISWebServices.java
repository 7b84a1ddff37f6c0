/*
 * Sends the SDK's HTTP GET requests and turns their JSON replies into result objects. checkSdk
 * validates the API key together with the app package; authenticate gets a session id from a
 * response header; getCardByNumber sends that id and builds the card with its field positions;
 * getReductions fetches the benefits list in the singleton's current language. Every request goes
 * through callHttpGet, which also writes the shared static sessionHeader when asked to. Failures
 * are logged and come back as null, false, an empty string or an empty list rather than as
 * exceptions.
 */
package fr.cyralin.sdk.android;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class ISWebServices {

    /**
     * Each base URL can be replaced through a system property. The second one carries a #LANGUAGE#
     * placeholder that getReductions fills in.
     */
    private static final String NCDB_BASE_URL = System.getProperty("gtl.ncdb_base_url", "https://cards-api.example/webservices/rest/");
    private static final String NEWXT_BASE_URL = System.getProperty("gtl.newxt_base_url", "https://benefits-api.example/#LANGUAGE#/webservice/v2");
    private static final String CHECK_BASE_URL = System.getProperty("gtl.check_base_url", "https://cards-api.example/webservices/rest/checksdk");
    /**
     * Appended as is to the authenticate query string as webservice_key.
     */
    private static final String NCDB_WEBSERVICE_KEY = "YOUR_WEBSERVICE_KEY";

    /**
     * Session id captured by the last callHttpGet with returnSession true. It starts empty and
     * becomes null if neither header spelling is present. Every caller shares this one static
     * value.
     */
    private static String sessionHeader = "";

    public static boolean checkSdk(Context context, String apiKey) {
        boolean checked = false;

        try {
            String packageName = context.getPackageName();
            // The key is "apiKey:packageName" in UTF-8, Base64-encoded, so the check is tied to
            // the calling app's package as well as the key.
            String key = Base64.encodeToString((apiKey+":"+packageName).getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);

            String url = CHECK_BASE_URL+"?apikey="+key;
            String ret = callHttpGet(url);

            // callHttpGet returns an empty string on any network failure, so an empty reply counts
            // as a failed check.
            if(ret != null && ret.length() > 0){

                JSONObject json = new JSONObject(ret);

                // Only a true "result" field marks the SDK as checked; any other value leaves
                // checked false.
                boolean result = ISJSONUtils.getBooleanValue(json, "result");
                if(result){
                    checked = true;
                    Log.i(ISWebServices.class.getSimpleName(), "SDK initialized with success");
                }
                else{
                    Log.e(ISWebServices.class.getSimpleName(), "SDK not initialized");
                }
            }
            else{
                Log.e(ISWebServices.class.getSimpleName(), "SDK not initialized");
            }
        }
        catch(Exception e){
            // Malformed JSON or any other exception also ends with false.
            Log.e(ISWebServices.class.getSimpleName(), "SDK not initialized");
        }

        return checked;
    }


    public static ISAuthenticateResult authenticate() {

        ISAuthenticateResult result = null;

        try {
            String url = "authenticate";
            // returnSession true makes callHttpGet store the response header in sessionHeader,
            // which is read just below.
            String ret = callHttpGet(NCDB_BASE_URL + url + "?webservice_key="+NCDB_WEBSERVICE_KEY, true, null);

            if (ret != null && ret.length() > 0) {
                JSONObject json = new JSONObject(ret);

                result = new ISAuthenticateResult();
                result.setStatus(ISJSONUtils.getStringValue(json, "status"));
                result.setResult(ISJSONUtils.getBooleanValue(json, "result"));
                // Copies the shared static field, so the id comes from whichever call last wrote
                // it; it may be null when the header was missing.
                result.setAccessControlSessionId(sessionHeader);
            }
        }
        catch(Exception e){
            Log.e(ISWebServices.class.getSimpleName(), "Error : "+e.getMessage());
        }

        return result;
    }



    public static ISCarteResult getCardByNumber(String accessControlSessionId, String isicNumber) {

        ISCarteResult result = null;

        try {

            String url = "getCardByNumber";

            // String concatenation turns a null number into the literal text null in the query.
            String getParams = "?isic_number="+(isicNumber != null ? URLEncoder.encode(isicNumber, "UTF-8") : null);

            // The session id from authenticate travels as the Access-Control-SessionId request
            // header.
            String ret = callHttpGet(NCDB_BASE_URL + url +  getParams, false, accessControlSessionId);

            if(ret != null && ret.length() > 0){

                JSONObject json = new JSONObject(ret);
                String status = ISJSONUtils.getStringValue(json, "status");

                JSONObject jsonRet = ISJSONUtils.getJSONObject(json, "result");

                // A card is built only when status is exactly "ok" and a result object exists;
                // otherwise the method returns null.
                if(status.contentEquals("ok") && jsonRet != null){

                    result = new ISCarteResult();
                    result.setPrintedName(ISJSONUtils.getStringValue(jsonRet, "person_printedname"));
                    result.setSchoolName(ISJSONUtils.getStringValue(jsonRet, "person_schoolname"));
                    result.setValidFrom(ISJSONUtils.getStringValue(jsonRet, "card_validfrom"));
                    result.setValidTo(ISJSONUtils.getStringValue(jsonRet, "card_validto"));
                    result.setBirthDate(ISJSONUtils.getStringValue(jsonRet, "person_dateofbirth"));
                    result.setStateId(ISJSONUtils.getStringValue(jsonRet, "card_state_id"));
                    result.setStickerValidTo(ISJSONUtils.getStringValue(jsonRet, "sticker_validto"));

                    result.setRectoImage(ISJSONUtils.getStringValue(jsonRet, "model_rectoimage"));
                    result.setVersoImage(ISJSONUtils.getStringValue(jsonRet, "model_versoimage"));
                    result.setCustomValues(ISJSONUtils.getJSONObject(jsonRet, "card_customvalues"));

                    List<ISCartePosition> positions = new ArrayList<>();

                    JSONObject fields = ISJSONUtils.getJSONObject(jsonRet, "model_fields_positions");
                    if(fields != null){
                        Iterator<String> keys = fields.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            // Entries that are not objects, or that have no "position" array, add
                            // no position.
                            if (fields.get(key) instanceof JSONObject) {
                                JSONObject position = ISJSONUtils.getJSONObject(fields, key);

                                JSONArray jsonPos = ISJSONUtils.getJSONArray(position, "position");
                                if(jsonPos != null){
                                    ISCartePosition pos = new ISCartePosition();
                                    pos.setKey(key);
                                    pos.setSide(ISJSONUtils.getIntValue(position, "side"));

                                    pos.setPosition(jsonArrayToIntegerArray(jsonPos));

                                    pos.setType(ISJSONUtils.getStringValue(position, "type"));

                                    // Fixed keys take their value from the card fields already
                                    // parsed. Any other key is looked up in the custom values. A
                                    // key matching neither keeps no value but is still added.
                                    if(key.contentEquals("printedname")){
                                        pos.setValue(result.getPrintedName());
                                    }
                                    else if(key.contentEquals("isic_number")){
                                        // Formats the number as its first character followed by space-separated groups of three
                                        StringBuilder isic = new StringBuilder();

                                        // Example: "S123456789" becomes "S 123 456 789", and
                                        // "S12345" becomes "S 123 45". A null or empty number
                                        // gives an empty string.
                                        if(isicNumber != null && isicNumber.length() > 0){
                                            isic.append(isicNumber.substring(0, 1));
                                            String rest = isicNumber.substring(1);

                                            while(rest.length() > 0){
                                                if(rest.length() >= 3){
                                                    isic.append(" ");
                                                    isic.append(rest.substring(0, 3));
                                                    rest = rest.substring(3);
                                                }
                                                else{
                                                    isic.append(" ");
                                                    isic.append(rest);
                                                    rest = "";
                                                }
                                            }
                                        }

                                        pos.setValue(isic.toString());
                                    }
                                    else if(key.contentEquals("etablissement")){
                                        pos.setValue(result.getSchoolName());
                                    }
                                    else if(key.contentEquals("birthday")){
                                        pos.setValue(result.getBirthDate());
                                    }
                                    else if (result.getCustomValues() != null && result.getCustomValues().has(key)) {
                                        pos.setValue(ISJSONUtils.getStringValue(result.getCustomValues(), key));
                                    }


                                    positions.add(pos);
                                }
                            }
                        }
                    }

                    // Set even when empty, so a built card always has a positions list.
                    result.setFieldsPositions(positions);
                }
            }

        }
        catch(Exception e){
            // Any parse or field error discards the partly built card and returns null.
            Log.e(ISWebServices.class.getSimpleName(), "Error : "+e.getMessage());
        }

        return result;
    }

    public static List<ISReduction> getReductions() {
        List<ISReduction> reductions = new ArrayList<>();

        try {

            // The language comes from the Isic singleton. A single request asks for page 1 with a
            // page length of 10000, meant to fetch every benefit at once.
            String url = NEWXT_BASE_URL.replace("#LANGUAGE#", Isic.getInstance().getLanguage().value());
            url += "/benefits?page=1&pagelen=10000";

            String ret = callHttpGet(url);

            if(ret != null && ret.length() > 0){
                JSONObject json = new JSONObject(ret);

                JSONArray jsonReductions = ISJSONUtils.getJSONArray(json, "values");
                if(jsonReductions != null && jsonReductions.length() > 0){
                    for (int i = 0; i<jsonReductions.length(); i++) {
                        JSONObject jsonReduction = ISJSONUtils.getJSONObject(jsonReductions, i);
                        // Each array element is handed whole to ISReduction's constructor for
                        // parsing.
                        ISReduction reduction = new ISReduction(jsonReduction);
                        reductions.add(reduction);
                    }
                }
            }
        }
        catch(Exception e){
            // Reductions added before an exception stay in the returned list, so the caller may
            // get a partial list instead of an error.
            Log.e(ISWebServices.class.getSimpleName(), "Error : "+e.getMessage());
        }

        return reductions;
    }


    /**
     * Returns the response body, or an empty string on any failure. When returnSession is true it
     * also stores the session response header in sessionHeader.
     */
    public static String callHttpGet(String url, boolean returnSession, String accessControlSessionId){
        String ret = "";
        try {
            URL webservice;
            HttpURLConnection urlConnection = null;

            try {
               webservice = new URL(url);

               urlConnection = (HttpURLConnection) webservice.openConnection();
               urlConnection.setRequestProperty("Accept","application/json");
               urlConnection.setRequestProperty("Content-Type","application/json");
               // Both the connect and read timeouts are 30 seconds.
               urlConnection.setReadTimeout(30000);
               urlConnection.setConnectTimeout(30000);
               urlConnection.setRequestMethod("GET");
            } catch (Exception e) {
                Log.e(ISWebServices.class.getSimpleName(), "Error");
                // A malformed URL or a connection that cannot be opened returns the empty string
                // before any request is sent.
                return ret;
            }

            try {
                // The header must be set before getInputStream, which is when the request is
                // actually sent.
                if(accessControlSessionId != null && accessControlSessionId.length() > 0){
                    urlConnection.setRequestProperty("Access-Control-SessionId", accessControlSessionId);
                }

                byte[] bffer = new byte[1000];

                // HttpURLConnection throws here for error status codes, so those replies also end
                // as an empty string.
                InputStream inputStream = urlConnection.getInputStream();

                // Bytes are decoded once at the end so multi-byte characters split across reads stay intact
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                int bytesRead;
                while ((bytesRead = inputStream.read(bffer)) >= 0) {
                    out.write(bffer, 0, bytesRead);
                }

                // Decoded with the platform's default charset.
                ret = out.toString();

                // Without returnSession, the header is never read and sessionHeader keeps its
                // previous value.
                if(!returnSession){
                    return ret;
                }

                try{
                    // Both spellings of the header name are tried; if neither is present,
                    // sessionHeader is left null.
                    sessionHeader = urlConnection.getHeaderField("Access-Control-SessionId");
                    if(sessionHeader == null || sessionHeader.length() == 0){
                        sessionHeader = urlConnection.getHeaderField("access-control-sessionid");
                    }
                }
                catch(Exception e){
                    Log.e(ISWebServices.class.getSimpleName(), "Error");
                }

            } catch (Exception e) {
                Log.e(ISWebServices.class.getSimpleName(), "Error");
            }


        } catch (Exception e) {
            Log.e(ISWebServices.class.getSimpleName(), "Error");
        }

        return ret;
    }


    /**
     * Plain request: no session header is sent and none is captured.
     */
    public static String callHttpGet(String url){
        return callHttpGet(url, false, null);
    }

    /**
     * If an element is not an integer, reading stops and the integers read so far are returned.
     */
    private static ArrayList<Integer> jsonArrayToIntegerArray(JSONArray array){
        ArrayList<Integer> ret = new ArrayList<>();

        if(array != null && array.length() > 0){
            try {
                for (int i = 0; i < array.length(); i++) {
                    ret.add(array.getInt(i));
                }
            }
            catch(Exception e){
                Log.e(ISWebServices.class.getSimpleName(), "Error : "+e.getMessage());
            }
        }

        return ret;
    }
}
