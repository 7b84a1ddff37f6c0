/*
 * Public entry point of the SDK, built around a lazily created singleton that holds the
 * initialized flag, language and reductions page size. initialize runs the API-key check in a
 * background task and sets the flag from its outcome. Every other data method refuses to work
 * until that flag is true: it logs and returns null, or reports through its listener.
 * loadReductions downloads benefits and saves them through ISReductionsDAO, and the query methods
 * read from that local store.
 */
package fr.cyralin.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.List;

public class Isic {

    /**
     * Created on the first getInstance call, with no synchronization.
     */
    private static Isic isic;
    /**
     * Written only by CheckSDKTask: true after a successful check, false after a failed one.
     */
    private boolean initialized = false;

    /**
     * Read by ISWebServices.getReductions to pick the language segment of the benefits URL.
     */
    private ISLanguage language = ISLanguage.FRENCH;

    private int reductionsPageSize = 20;

    public static Isic getInstance(){
        if(isic == null){
            isic = new Isic();
        }
        return isic;
    }

    public boolean isInitialized(){
        return initialized;
    }

    public ISLanguage getLanguage() {
        return language;
    }

    public void setLanguage(ISLanguage language) {
        this.language = language;
    }
    public int getReductionsPageSize() {
        return reductionsPageSize;
    }

    public void setReductionsPageSize(int reductionsPageSize) {
        this.reductionsPageSize = reductionsPageSize;
    }

    /**
     * Returns at once; the flag is set later by the background task, so other calls made before
     * the listener fires are refused. The listener may be null.
     */
    public void initialize(Context context, String apiKey, OnIsicInitializationListener onIsicInitializationListener){
        CheckSDKTask task = new CheckSDKTask();
        task.setContext(context);
        task.setApiKey(apiKey);
        task.setOnIsicInitializationListener(onIsicInitializationListener);
        task.startTask();
    }

    public void initialize(Context context, String apiKey){
        initialize(context, apiKey, null);
    }

    public void loadReductions(Context context, OnIsicReductionsListener onIsicReductionsListener){

        // The not-initialized error is reported synchronously, and no task is started.
        if(!Isic.getInstance().isInitialized()) {
            Log.e(Isic.class.getSimpleName(), "Can't use this method. The SDK should be initialized first.");

            if(onIsicReductionsListener != null){
                onIsicReductionsListener.loadingError("Can't use this method. The SDK should be initialized first.");
            }
            return;
        }

        UpdateReductionsDatas task = new UpdateReductionsDatas();
        task.setContext(context);
        task.setOnIsicReductionsListener(onIsicReductionsListener);
        task.startTask();
    }

    public void loadReductions(Context context){
        loadReductions(context, null);
    }

    /**
     * Reads only the local store filled by loadReductions. Null here means not initialized, which
     * is distinct from an empty result.
     */
    public List<ISReduction> getReductions(Context context, int page, String keywords){
        if(!Isic.getInstance().isInitialized()) {
            Log.e(Isic.class.getSimpleName(), "Can't use this method. The SDK should be initialized first.");
            return null;
        }

        return ISReductionsDAO.getReductions(context, page, keywords);
    }

    public ISReduction getReduction(Context context, int reductionId){
        if(!Isic.getInstance().isInitialized()) {
            Log.e(Isic.class.getSimpleName(), "Can't use this method. The SDK should be initialized first.");
            return null;
        }

        return ISReductionsDAO.getReduction(context, reductionId);
    }

    public List<ISLieu> getLieux(Context context, ISRegion region, String keywords){
        if(!Isic.getInstance().isInitialized()) {
            Log.e(Isic.class.getSimpleName(), "Can't use this method. The SDK should be initialized first.");
            return null;
        }

        return ISReductionsDAO.getLieux(context, region, keywords);
    }

    /**
     * A non-static inner class, so it can write the outer instance's initialized flag.
     */
    private class CheckSDKTask extends ISAsyncTask {
        private Context context;
        private String apiKey;
        private OnIsicInitializationListener onIsicInitializationListener;

        private String errorMessage = "";

        private void setContext(Context context) {
            this.context = context;
        }

        private void setApiKey(String apiKey) {
            this.apiKey = apiKey;
        }

        private void setOnIsicInitializationListener(OnIsicInitializationListener onIsicInitializationListener) {
            this.onIsicInitializationListener = onIsicInitializationListener;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                if(ISWebServices.checkSdk(context, apiKey)) {
                    initialized = true;
                }
                else{
                    initialized = false;
                    // A non-empty errorMessage is what later selects the failure callback.
                    errorMessage = "SDK not initialized";
                }
            } catch (Exception e) {
                initialized = false;
                errorMessage = "SDK not initialized - "+e.getMessage();
                Log.e(Isic.class.getSimpleName(), "SDK not initialized - "+e.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if(onIsicInitializationListener != null){
                if(errorMessage.length() > 0) {
                    onIsicInitializationListener.initializationFailed(errorMessage);
                }
                else{
                    onIsicInitializationListener.initializationFinished();
                }
            }
        }
    }

    /**
     * Static because it touches no state of the outer instance.
     */
    private static class UpdateReductionsDatas extends ISAsyncTask{
        private Context context;
        private OnIsicReductionsListener onIsicReductionsListener;
        private String errorMessage = "";

        private void setContext(Context context) {
            this.context = context;
        }

        private void setOnIsicReductionsListener(OnIsicReductionsListener onIsicReductionsListener) {
            this.onIsicReductionsListener = onIsicReductionsListener;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                List<ISReduction> reductions = ISWebServices.getReductions();
                // ISWebServices.getReductions catches its own errors, so a failed download arrives
                // as an empty list. Saving is then skipped, the stored data stays as it was, and
                // loadingFinished is still reported. Only a saving error reaches the catch.
                if(reductions.size() > 0){
                    ISReductionsDAO.saveReductions(context, reductions);
                }
            } catch (Exception e) {
                Log.e(Isic.class.getSimpleName(), "Error : "+e.getMessage());
                // An exception without a message still reports an error.
                errorMessage = e.getMessage() != null ? e.getMessage() : e.toString();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if(onIsicReductionsListener != null){
                if(errorMessage.length() > 0) {
                    onIsicReductionsListener.loadingError(errorMessage);
                }
                else{
                    onIsicReductionsListener.loadingFinished();
                }
            }
        }
    }

    /**
     * Callbacks for the outcome of initialize.
     */
    public interface OnIsicInitializationListener{
        void initializationFinished();
        void initializationFailed(String message);
    }

    /**
     * Callbacks for the outcome of loadReductions, including the refusal when the SDK is not
     * initialized.
     */
    public interface OnIsicReductionsListener{
        void loadingFinished();
        void loadingError(String message);
    }
}
