package fr.cyralin.grandeecole.webservices;

import android.util.Log;

import fr.cyralin.grandeecole.models.GEUser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Static helpers that read and update the ISIC account the auth portal signed in (freemium
 * flavour). They make blocking HTTP calls, so they must run off the main thread; the screens call
 * them from GEAsyncTask.doInBackground.
 *
 * The account is found by the auth_token that the portal issued at login or credentials-chose
 * (ISIAuthDataUtils.getAuthToken), sent as "Authorization: Bearer <token>", the same header the
 * benefit pages get. Both calls answer the account as a JSON object with the keys the screens
 * read: person_email, person_firstname, person_lastname, person_dateofbirth, person_mobile,
 * person_schoolname, person_optinmail.
 */
public class GEWebServicesAPI {

    private static final String API_BASE_URL = System.getProperty("gtl.api_base_url", "https://portal.example/api/");
    private static final String USER_PATH = "user";

    private static final String USER_KEY_MOBILE = "person_mobile";
    private static final String USER_KEY_OPTIN_MAIL = "person_optinmail";
    private static final String USER_KEY_PASSWORD = "person_password";

    /**
     * Returns the signed-in account, or null when there is no token, the token is refused (the
     * account API answers 401 to an unknown or expired token) or the call fails. Null never
     * throws here: the callers treat it as "keep the stored values".
     */
    public static JSONObject getUser(String authToken) {
        if (authToken == null || authToken.length() == 0) {
            return null;
        }

        return callHttp("GET", API_BASE_URL + USER_PATH, authToken, null);
    }

    /**
     * Sends only the fields set on user and returns the account as it is after the change, or null
     * on any failure. The deals screen sets only the flag and the details screen only the mobile
     * and the new password, so a field left unset (null) must not reach the server, or it would
     * blank what the other screen owns. An empty new password means "keep the current one" and is
     * not sent either.
     *
     * The current password is not sent: the details screen checks it against the one stored on the
     * device before calling this.
     */
    public static JSONObject updateUser(GEUser user, String authToken) {
        if (user == null || authToken == null || authToken.length() == 0) {
            return null;
        }

        try {
            JSONObject body = new JSONObject();
            if (user.getDealsEnabled() != null) {
                body.put(USER_KEY_OPTIN_MAIL, user.getDealsEnabled().booleanValue());
            }
            if (user.getMobile() != null) {
                body.put(USER_KEY_MOBILE, user.getMobile());
            }
            if (user.getNewPassword() != null && user.getNewPassword().length() > 0) {
                body.put(USER_KEY_PASSWORD, user.getNewPassword());
            }

            return callHttp("PUT", API_BASE_URL + USER_PATH, authToken, body.toString());
        }
        catch (Exception e) {
            Log.e(GEWebServicesAPI.class.getSimpleName(), "Error : " + e.getMessage());
        }

        return null;
    }

    /**
     * Returns the response body as a JSON object, or null for any failure: a non-2xx status (its
     * body is not read), an empty or non-object body, a timeout. Bodies are read and written as
     * UTF-8 rather than the platform charset, since names and school names carry accents.
     */
    private static JSONObject callHttp(String method, String url, String authToken, String body) {
        JSONObject result = null;
        HttpURLConnection urlConnection = null;

        try {
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            urlConnection.setRequestMethod(method);
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setRequestProperty("Authorization", "Bearer " + authToken);
            urlConnection.setReadTimeout(30000);
            urlConnection.setConnectTimeout(30000);

            if (body != null) {
                urlConnection.setDoOutput(true);
                urlConnection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream outputStream = urlConnection.getOutputStream();
                outputStream.write(body.getBytes(StandardCharsets.UTF_8));
                outputStream.close();
            }

            int responseCode = urlConnection.getResponseCode();
            if (responseCode < 200 || responseCode > 299) {
                Log.e(GEWebServicesAPI.class.getSimpleName(), "Error : HTTP " + responseCode + " for " + method + " " + url);
                return null;
            }

            byte[] buffer = new byte[1000];
            InputStream inputStream = urlConnection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) >= 0) {
                out.write(buffer, 0, bytesRead);
            }
            inputStream.close();

            String ret = new String(out.toByteArray(), StandardCharsets.UTF_8);
            if (ret.length() > 0) {
                result = new JSONObject(ret);
            }
        }
        catch (Exception e) {
            Log.e(GEWebServicesAPI.class.getSimpleName(), "Error : " + e.getMessage());
            result = null;
        }
        finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return result;
    }
}
