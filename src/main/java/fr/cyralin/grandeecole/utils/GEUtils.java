/*
 * Gathers static helpers used across the app: pixel conversion, soft-keyboard control, an email
 * format check, a blocking progress dialog, RSA encryption of short strings, image and PDF
 * storage, image Base64 conversion and scaling, and comma-decimal and HTML-entity formatting.
 * Stored files live in the app's private files directory under two fixed names, so each save
 * replaces the last file and the matching get method returns its path. Image data moves between
 * Uri, Bitmap and Base64 forms: getImageBase64 yields line-broken Base64 that
 * prepareImageBase64ToJSON flattens into a JSON body. The public methods that read, write, decode
 * or encrypt catch their own exceptions and signal failure through a null or empty result or a log
 * entry.
 */
package fr.cyralin.grandeecole.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;

import fr.cyralin.grandeecole.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

public class GEUtils {

    /**
     * Mutable and shared by every caller; any class can reassign it and all later readers see the
     * new value.
     */
    public static String languageCode = "FR";

    /**
     * Read from resources, so the answer follows whichever resource set the build and device
     * configuration select.
     */
    public static boolean isFreemium(Context context){
        return context.getResources().getBoolean(R.bool.settings_is_freemium);
    }

    public static final int ISIC_CARD_RESULT = 1;

    /**
     * Multiplies by screen density and truncates: 16 dp at density 2.0 gives 32, 5 dp at density
     * 1.5 gives 7.5 cast down to 7.
     */
    public static int getValueFromDP(Context context, int value){
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }

    /**
     * toggleSoftInput flips the current state, so calling this while the keyboard is already
     * visible hides it.
     */
    public static void showKeyboard(Activity activity){
        // Show keyboard
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Uses the focused view's window token; with no focused view nothing happens.
     */
    public static void hideKeyboard(final Activity activity){
        // Hide keyboard
        View view = activity.getCurrentFocus();
        if (view != null){
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null)
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Uses the given field's token, so it works even when that field is not focused; a null field
     * does nothing.
     */
    public static void hideKeyboard(final Context context, final EditText editText){
        // Hide keyboard
        if (editText != null){
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null)
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public static boolean isValidEmailAddress(String emailAddress) {
        final Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile(
                "[a-zA-Z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}",
                Pattern.CASE_INSENSITIVE);
        return EMAIL_ADDRESS_PATTERN.matcher(emailAddress).matches();
    }

    /**
     * The spinner cannot be dismissed by back press or outside touch and does not close itself, so
     * the caller must call dismiss() when the work ends.
     */
    public static MaterialDialog getLoadingDialog(final Context context, final String label){
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.content(label);
        builder.progress(true, 0);
        builder.cancelable(false);
        builder.autoDismiss(false);
        return builder.build();
    }


    /**
     * Returns the Base64 RSA ciphertext of the UTF-8 text, or an empty string if any step throws,
     * including plaintext longer than the key's OAEP limit.
     */
    public static String encryptRSAToString(String clearText) {

        String encryptedBase64 = "";

        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");

            // Read RSA Public Key
            String public_key = System.getProperty("gtl.rsa_public_key", rsaPublicKey);
            // The system property gtl.rsa_public_key, when set, replaces the embedded key; PEM
            // header and footer are stripped before decoding.
            String public_key_header = "-----BEGIN PUBLIC KEY-----";
            String public_key_footer = "-----END PUBLIC KEY-----";
            public_key = public_key.replace(public_key_header, "").replace(public_key_footer, "");

            // Base64.DEFAULT decoding skips the newlines left inside the PEM body; the bytes are
            // parsed as an X.509 public key.
            byte[] publicKeyBytes = Base64.decode(public_key.trim().getBytes(), Base64.DEFAULT);
            X509EncodedKeySpec spec = new X509EncodedKeySpec(publicKeyBytes);
            PublicKey key = keyFactory.generatePublic(spec);

            // OAEP padding is randomized, so encrypting the same text twice gives different
            // ciphertexts.
            Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPwithSHA-1andMGF1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] cipherText = cipher.doFinal(clearText.getBytes("UTF-8"));
            encryptedBase64 = new String(Base64.encode(cipherText, Base64.DEFAULT));

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Removes the CR/LF that Base64.DEFAULT inserts every 76 characters, giving one line; the
        // empty result on failure passes through unchanged.
        return encryptedBase64.replaceAll("(\\r|\\n)", "");
    }

    /**
     * Default PEM key, used only when the system property above is absent.
     */
    private static final String rsaPublicKey = "-----BEGIN PUBLIC KEY-----\n" +
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDe8VrPD2ghz+gNu6B6UgpoTtVw\n" +
            "v4Q4De1H41wS9MIoRp4yzpgQ5ImK373XkrttMeZHBEPXFyo0f8Ootjm9W+cRDB7b\n" +
            "rOMo5cBpA2/MaGbMUE9GqqZu+ncFaWCHCORhatVHIbBMV+lV18YeulVmS6rJTMzT\n" +
            "ryAe/HkRIUvYjvF+RwIDAQAB\n" +
            "-----END PUBLIC KEY-----";

    private static final String profileImage = "profile_image.png";

    /**
     * Returns the path whether or not the file has been saved yet; callers should check exists().
     */
    public static File getProfileImage(Context context){
        return new File(context.getFilesDir(), profileImage);
    }

    /**
     * Decodes Base64 straight to the file; null or empty input leaves any existing file as it is.
     */
    public static void saveProfileImage(Context context, String base64Image){
        try {
            if (base64Image != null && base64Image.length() > 0) {
                FileOutputStream fos = context.openFileOutput(profileImage, Context.MODE_PRIVATE);
                fos.write(Base64.decode(base64Image, Base64.DEFAULT));
                fos.flush();
                fos.close();
            }
        } catch (Exception e){
            Log.d("GEUtils", "Error saveProfileImage : " + e.getMessage());
        }
    }

    /**
     * PNG is lossless, so the quality argument 100 has no effect on the output.
     */
    public static void saveProfileImage(Context context, Bitmap sourceBitmap){
        try {
                FileOutputStream fos = context.openFileOutput(profileImage, Context.MODE_PRIVATE);
                sourceBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
        } catch (Exception e){
            Log.d("GEUtils", "Error saveProfileImage : " + e.getMessage());
        }
    }

    /**
     * Copies the content in 1024-byte chunks until read returns no data; a null Uri or stream
     * writes nothing.
     */
    public static void saveProfileImage(Context context, Uri imageUri){
        try {
            if (imageUri != null) {
                InputStream is = context.getContentResolver().openInputStream(imageUri);
                if (is != null) {
                    FileOutputStream fos = context.openFileOutput(profileImage, Context.MODE_PRIVATE);
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, len);
                    }
                    is.close();
                    fos.flush();
                    fos.close();
                }
            }
        } catch (Exception e){
            Log.d("GEUtils", "Error saveProfileImage : " + e.getMessage());
        }
    }

    private static final String documentPDF = "document.pdf";

    /**
     * Like getProfileImage, the path is returned even if no document has been stored.
     */
    public static File getDocumentPDF(Context context){
        return new File(context.getFilesDir(), documentPDF);
    }

    /**
     * Same pattern as the Base64 profile save: empty input keeps the old file, errors are only
     * logged.
     */
    public static void saveDocumentPDF(Context context, String sourceDocumentPDF){
        try {
            try {
                if (sourceDocumentPDF != null && sourceDocumentPDF.length() > 0) {
                    FileOutputStream fos = context.openFileOutput(documentPDF, Context.MODE_PRIVATE);
                    fos.write(Base64.decode(sourceDocumentPDF, Base64.DEFAULT));
                    fos.flush();
                    fos.close();
                }
            } catch (Exception e) {
                Log.d("GEUtils", "Error saveDocumentPDF : " + e.getMessage());
            }
        } finally {

        }
    }

    /**
     * Decodes the image, re-encodes it as JPEG and returns line-broken Base64; returns null if the
     * stream cannot be opened or decoded.
     */
    public static String getImageBase64(Context context, Uri imageUri){
        String fileData = null;
        try (InputStream inputStream = context.getContentResolver().openInputStream(imageUri)) {
            fileData = encodeImage(BitmapFactory.decodeStream(inputStream));
        } catch (Exception e){
            Log.d("GEUtils", "Error getImageBase64 : " + e.getMessage());
        }
        return fileData;
    }

    /**
     * Quality 90 JPEG drops any alpha channel; a null bitmap throws, which getImageBase64 catches.
     */
    private static String encodeImage(Bitmap finalImage) {
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        finalImage.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOS);
        return Base64.encodeToString(byteArrayOS.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Strips the newlines Base64.DEFAULT adds so the value sits on one JSON line: "ab\ncd" becomes
     * {"Contenu": "abcd"}.
     */
    public static String prepareImageBase64ToJSON(String base64String){
        return "{\"Contenu\": \"" + base64String.replace("\n", "") + "\"}";
    }

    /**
     * Splits into integer part and dec digits after the comma: 1234.5 with dec 1 gives factor 10,
     * front 1234, back 12345 % 10 = 5, so "1234,5".
     */
    static String formatDec(float val, int dec) {
        int factor = (int) Math.pow(10, dec);

        int front = (int) val;
        int back = (int) Math.abs(val * (factor)) % factor;

        return front + "," + back;
    }

    /**
     * Below 10000 one decimal is shown, 1234.5 gives "1234,5 KM"; otherwise the fraction is
     * truncated, 12345.6 gives "12345 KM".
     */
    public static String formatDist(float dist) {
        if (dist < 10000)			return formatDec(dist, 1) + " KM";
        else						return ((int) dist) + " KM";
    }

    /**
     * Replaces French letters, quotes and symbols with HTML entities one after another; the "..."
     * rule turns three dots into a single ellipsis entity.
     */
    public static String htmlEncode(String text) {
        String output = text;
        output = output.replace("€", "&euro;");
        output = output.replace("é", "&eacute;");
        output = output.replace("É", "&Eacute;");
        output = output.replace("è", "&egrave;");
        output = output.replace("È", "&Egrave;");
        output = output.replace("ê", "&ecirc;");
        output = output.replace("Ê", "&Ecirc;");
        output = output.replace("ë", "&euml;");
        output = output.replace("Ë", "&Euml;");
        output = output.replace("à", "&agrave;");
        output = output.replace("À", "&Agrave;");
        output = output.replace("â", "&acirc;");
        output = output.replace("ç", "&ccedil;");
        output = output.replace("ù", "&ugrave;");
        output = output.replace("û", "&ucirc;");
        output = output.replace("'", "&#39;");
        output = output.replace("'", "&#8217;");
        output = output.replace("'", "&rsquo;");
        output = output.replace("’", "&rsquo;");
        // Both guillemets map to the same &quot; entity, so their direction is lost.
        output = output.replace("«", "&quot;");
        output = output.replace("»", "&quot;");
        output = output.replace("ô", "&ocirc;");
        output = output.replace("î", "&icirc;");
        output = output.replace("œ", "&oelig;");
        output = output.replace("...", "&#8230;");
        // None of the entities produced above contain %, so this step cannot corrupt earlier
        // output.
        output = output.replace("%", "&#37;");
        output = output.replace("\u00a0", "&#160;");
        return output;
    }

    /**
     * Returns the bitmap downsampled by a power of two, or null if re-decoding fails.
     */
    public static Bitmap resizeImage(final Context context, Bitmap image, final int maxImageSize){
        Bitmap resizedBitmap = null;
        try {
            int width = image.getWidth();
            int height = image.getHeight();

            int inSampleSize = 1;

            // Halves while both halves still reach the limit: 4000x3000 with limit 1000 gives
            // 2000x1500 and sample 2, then stops because 750 < 1000.
            while ((width / 2) >= maxImageSize && (height / 2) >= maxImageSize) {
                width /= 2;
                height /= 2;
                inSampleSize *= 2;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = inSampleSize;

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // inSampleSize only acts while decoding, so the bitmap is round-tripped through PNG
            // bytes to apply it.
            image.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();

            resizedBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(byteArray), null, options);

            return resizedBitmap;

        } catch (Exception e) {
            return resizedBitmap;
        }
    }

    /**
     * Two passes over the Uri: first reads only dimensions, then decodes pixels at the chosen
     * sample size; returns null on any failure.
     */
    public static Bitmap resizeImage(final Context context, final Uri imageUri, final int maxImageSize) {

        Bitmap resizedBitmap = null;

        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decode fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;

            InputStream boundsStream = context.getContentResolver().openInputStream(imageUri);
            BitmapFactory.decodeStream(boundsStream, null, options);
            boundsStream.close();

            int width = options.outWidth;
            int height = options.outHeight;

            int inSampleSize = 1;

            while ((width / 2) >= maxImageSize && (height / 2) >= maxImageSize) {
                width /= 2;
                height /= 2;
                inSampleSize *= 2;
            }

            BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
            sampleOptions.inSampleSize = inSampleSize;
            // The first stream was consumed and closed, so a fresh stream is opened for the real
            // decode.
            InputStream imageStream = context.getContentResolver().openInputStream(imageUri);
            resizedBitmap = BitmapFactory.decodeStream(imageStream, null, sampleOptions);
            imageStream.close();

        } catch (Exception e) {
        }

        return resizedBitmap;
    }

}
