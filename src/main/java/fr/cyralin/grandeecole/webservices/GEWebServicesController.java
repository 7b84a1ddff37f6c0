/*
 * Wraps each endpoint of a remote HTTP API in one method that builds its own Gson, OkHttpClient,
 * Retrofit instance and GEWebServices proxy, enqueues one asynchronous call and returns at once.
 * Results come back only through listener fields, one per endpoint, which callers set through the
 * setters and which each response handler reads when the reply arrives. Every handler uses the
 * same rule: a 2xx status with a non-null decoded body goes to success() with that body, while any
 * other status, a null body, or a transport or decoding failure goes to error(). No client or
 * connection pool is shared between calls, and the listeners are the only instance state.
 */
package fr.cyralin.grandeecole.webservices;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import fr.cyralin.grandeecole.models.retrofit.GECarteResult;
import fr.cyralin.grandeecole.models.retrofit.GEChangePasswordResult;
import fr.cyralin.grandeecole.models.retrofit.GECountryResult;
import fr.cyralin.grandeecole.models.retrofit.GEDocumentDetailResult;
import fr.cyralin.grandeecole.models.retrofit.GEDocumentPeriodeResult;
import fr.cyralin.grandeecole.models.retrofit.GEForgotPasswordResult;
import fr.cyralin.grandeecole.models.retrofit.GEInscriptionResult;
import fr.cyralin.grandeecole.models.retrofit.GELoginResult;
import fr.cyralin.grandeecole.models.retrofit.GEPeriodeResult;
import fr.cyralin.grandeecole.models.retrofit.GEPermissionsProfileResult;
import fr.cyralin.grandeecole.models.retrofit.GEPhotoResult;
import fr.cyralin.grandeecole.models.retrofit.GEServiceResult;
import fr.cyralin.grandeecole.models.retrofit.GESetPhotoBody;
import fr.cyralin.grandeecole.models.retrofit.GESetPhotoResult;
import fr.cyralin.grandeecole.models.retrofit.GEUrlWebViewResult;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Each endpoint has a single listener slot. Two screens that set the same listener type on one
 * instance overwrite each other, and whichever was set last receives every later reply of that
 * type, including replies to requests the other screen started.
 */
public class GEWebServicesController
{
    // - > Constants
    private static final String BASE_URL = System.getProperty("gtl.base_url", "https://api.example/app/");

    // - > Attributes
    private OnWebServicesControllerLoginListener onWebServicesControllerLoginListener;
    /**
     * As with the login listener above it, this field is read inside the response handler, not
     * captured when the request is sent. Replacing it while a request is in flight redirects that
     * reply, and a null field drops the reply without notice.
     */
    private OnWebServicesControllerGetInscriptionListener onWebServicesControllerGetInscriptionListener;
    private OnWebServicesControllerGetPermissionsProfileListener onWebServicesControllerGetPermissionsProfileListener;
    private OnWebServicesControllerGetPeriodesListener onWebServicesControllerGetPeriodesListener;
    private OnWebServicesControllerGetPhotoListener onWebServicesControllerGetPhotoListener;
    /**
     * This is the only listener field with a public getter as well as a setter. The other fields
     * can only be written from outside.
     */
    private OnWebServicesControllerGetListDocumentPeriodListener onWebServicesControllerGetListDocumentPeriodListener;
    private OnWebServicesControllerGetDocumentListener onWebServicesControllerGetDocumentListener;
    private OnWebServicesControllerGetListServicesListener onWebServicesControllerGetListServicesListener;
    /**
     * Serves setPhoto, whose client allows 60 seconds for reading and writing, so this listener
     * can wait about twice as long as the others before error() fires.
     */
    private OnWebServicesControllerSetPhotoListener onWebServicesControllerSetPhotoListener;
    private OnWebServicesControllerGetListeCarteListener onWebServicesControllerGetListeCarteListener;
    /**
     * Receives update's reply as raw text, because that endpoint is decoded by the scalars
     * converter rather than by Gson.
     */
    private OnWebServicesControllerUpdateListener onWebServicesControllerUpdateListener;
    private OnWebServicesControllerGetUrlWebViewListener onWebServicesControllerGetUrlWebViewListener;
    private OnWebServicesControllerGetCountriesListener onWebServicesControllerGetCountriesListener;
    private OnWebServicesControllerForgotPasswordListener onWebServicesControllerForgotPasswordListener;
    private OnWebServicesControllerChangePasswordListener onWebServicesControllerChangePasswordListener;

    // - > Accessors
    public void setOnWebServicesControllerLoginListener(OnWebServicesControllerLoginListener onWebServicesControllerLoginListener) {
        // Passing null turns off login callbacks. A later login call still sends its request, and
        // the reply is discarded.
        this.onWebServicesControllerLoginListener = onWebServicesControllerLoginListener;
    }

    public void setOnWebServicesControllerGetInscriptionListener(OnWebServicesControllerGetInscriptionListener onWebServicesControllerGetInscriptionListener) {
        // Must be set before the reply to getInscription arrives, not necessarily before the call,
        // since the handler looks the field up only on arrival.
        this.onWebServicesControllerGetInscriptionListener = onWebServicesControllerGetInscriptionListener;
    }

    public void setOnWebServicesControllerGetPermissionsProfileListener(OnWebServicesControllerGetPermissionsProfileListener onWebServicesControllerGetPermissionsProfileListener) {
        this.onWebServicesControllerGetPermissionsProfileListener = onWebServicesControllerGetPermissionsProfileListener;
    }

    public void setOnWebServicesControllerGetPeriodesListener(OnWebServicesControllerGetPeriodesListener onWebServicesControllerGetPeriodesListener) {
        this.onWebServicesControllerGetPeriodesListener = onWebServicesControllerGetPeriodesListener;
    }

    public void setOnWebServicesControllerGetPhotoListener(OnWebServicesControllerGetPhotoListener onWebServicesControllerGetPhotoListener) {
        this.onWebServicesControllerGetPhotoListener = onWebServicesControllerGetPhotoListener;
    }

    /**
     * Returns whatever listener is set now, possibly null. This is not necessarily the listener
     * that a pending getListeDocumentPeriode reply will reach, because that handler reads the
     * field only when the reply comes in.
     */
    public OnWebServicesControllerGetListDocumentPeriodListener getOnWebServicesControllerGetListDocumentPeriodListener() {
        return onWebServicesControllerGetListDocumentPeriodListener;
    }

    public void setOnWebServicesControllerGetDocumentListener(OnWebServicesControllerGetDocumentListener onWebServicesControllerGetDocumentListener) {
        this.onWebServicesControllerGetDocumentListener = onWebServicesControllerGetDocumentListener;
    }

    /**
     * Write access for the field the getter above exposes. getListeDocumentPeriode reports through
     * this listener.
     */
    public void setOnWebServicesControllerGetListDocumentPeriodListener(OnWebServicesControllerGetListDocumentPeriodListener onWebServicesControllerGetListDocumentPeriodListener) {
        this.onWebServicesControllerGetListDocumentPeriodListener = onWebServicesControllerGetListDocumentPeriodListener;
    }

    public void setOnWebServicesControllerGetListServicesListener(OnWebServicesControllerGetListServicesListener onWebServicesControllerGetListServicesListener) {
        this.onWebServicesControllerGetListServicesListener = onWebServicesControllerGetListServicesListener;
    }

    public void setOnWebServicesControllerSetPhotoListener(OnWebServicesControllerSetPhotoListener onWebServicesControllerSetPhotoListener) {
        // setPhoto results go here. Setting null lets the upload proceed but hides whether it
        // worked.
        this.onWebServicesControllerSetPhotoListener = onWebServicesControllerSetPhotoListener;
    }

    public void setOnWebServicesControllerGetListeCarteListener(OnWebServicesControllerGetListeCarteListener onWebServicesControllerGetListeCarteListener) {
        this.onWebServicesControllerGetListeCarteListener = onWebServicesControllerGetListeCarteListener;
    }

    public void setOnWebServicesControllerUpdateListener(OnWebServicesControllerUpdateListener onWebServicesControllerUpdateListener) {
        // update's listener gets a plain String, not a decoded model, on success.
        this.onWebServicesControllerUpdateListener = onWebServicesControllerUpdateListener;
    }

    public void setOnWebServicesControllerGetUrlWebViewListener(OnWebServicesControllerGetUrlWebViewListener onWebServicesControllerGetUrlWebViewListener) {
        this.onWebServicesControllerGetUrlWebViewListener = onWebServicesControllerGetUrlWebViewListener;
    }

    public void setOnWebServicesControllerGetCountriesListener(OnWebServicesControllerGetCountriesListener onWebServicesControllerGetCountriesListener) {
        this.onWebServicesControllerGetCountriesListener = onWebServicesControllerGetCountriesListener;
    }

    public void setOnWebServicesControllerForgotPasswordListener(OnWebServicesControllerForgotPasswordListener onWebServicesControllerForgotPasswordListener) {
        // Serves forgotPassword only. changePassword has its own slot below, so the two flows can
        // use different listeners on one instance.
        this.onWebServicesControllerForgotPasswordListener = onWebServicesControllerForgotPasswordListener;
    }

    public void setOnWebServicesControllerChangePasswordListener(OnWebServicesControllerChangePasswordListener onWebServicesControllerChangePasswordListener) {
        this.onWebServicesControllerChangePasswordListener = onWebServicesControllerChangePasswordListener;
    }

    // - > Public methods
    // - > Login
    public void login(String login, String password)
    {
        // setLenient lets Gson accept JSON that strict parsing rejects, such as unquoted names or
        // single-quoted strings. A body it still cannot parse makes Retrofit call onFailure, so
        // the listener sees error() rather than success().
        Gson gson = new GsonBuilder().setLenient().create();

        // OkHttpClient
        // No logging here: the request carries the credentials
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        // Connect and read each get 30 seconds, and writing keeps OkHttp's default of 10 seconds.
        // A server that accepts the connection but sends nothing for 30 seconds causes a
        // SocketTimeoutException, which goes to onFailure and then to error().
        OkHttpClient okClient = new OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor)
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .build();

        // Retrofit
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(okClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        // A new proxy is made on every call. If a GEWebServices method's annotations are invalid,
        // Retrofit throws when that method is first invoked on the next line, on the caller's
        // thread, and the listener is never called.
        GEWebServices api = retrofit.create(GEWebServices.class);
        // login and password are each passed twice, in the order login, password, login, password.
        // These positions must line up with the parameters of GEWebServices.login, or the server
        // gets swapped values.
        Call<GELoginResult> resultCall = api.login(login, password, login, password);
        // enqueue returns immediately. The Callback runs later on Retrofit's callback executor,
        // which is the main thread on Android and an OkHttp worker thread on a plain JVM, so
        // listener code runs on that thread.
        resultCall.enqueue(new Callback<GELoginResult>() {
            @Override
            public void onResponse(Call<GELoginResult> call, Response<GELoginResult> response) {
                // Result
                GELoginResult result = null;
                // isSuccessful is true only for statuses 200 to 299. For 401 or 500, for example,
                // result stays null and the listener gets error(), and the error body is never
                // read.
                if (response.isSuccessful()) {
                    // body() can be null even on a 2xx reply. Retrofit returns null without
                    // decoding for 204 and 205, and Gson gives null for a literal JSON null, so
                    // both of those cases also reach error().
                    result = response.body();
                }

                // Callback
                if (GEWebServicesController.this.onWebServicesControllerLoginListener != null) {
                    // Non-null is the only test applied to the reply. No field of GELoginResult is
                    // examined here, so any decodable 2xx body reaches success(), whatever it
                    // contains.
                    if (result != null) {
                        GEWebServicesController.this.onWebServicesControllerLoginListener.success(GEWebServicesController.this, result);
                    } else {
                        GEWebServicesController.this.onWebServicesControllerLoginListener.error(GEWebServicesController.this);
                    }
                }
            }

            // Retrofit calls exactly one of onResponse and onFailure per request, so the listener
            // hears about each login at most once.
            @Override
            public void onFailure(Call<GELoginResult> call, Throwable t) {
                // Callback
                if (GEWebServicesController.this.onWebServicesControllerLoginListener != null) {
                    // The Throwable is dropped here. A lost network, a failed DNS lookup, a
                    // timeout and an undecodable body all reach the same error(), with nothing to
                    // tell them apart.
                    GEWebServicesController.this.onWebServicesControllerLoginListener.error(GEWebServicesController.this);
                }
            }
        });
    }

    // - > Inscription
    public void getInscription(int idPersonne)
    {
        Gson gson = new GsonBuilder().setLenient().create();

        // OkHttpClient
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // Level NONE, as login: the bodies carry personal data and photos, so none reach the log.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        OkHttpClient okClient = new OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor)
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .build();

        // Retrofit
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(okClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        GEWebServices api = retrofit.create(GEWebServices.class);
        // The same int goes in both positions without any check, so 0 or a negative id reaches the
        // server as is, and any failure it causes comes back as error() or as a decoded result.
        Call<GEInscriptionResult> resultCall = api.getInscription(idPersonne, idPersonne);
        // Uses the same handler pattern as login. Only the result type and the listener field
        // differ.
        resultCall.enqueue(new Callback<GEInscriptionResult>() {
            @Override
            public void onResponse(Call<GEInscriptionResult> call, Response<GEInscriptionResult> response) {
                // Result
                GEInscriptionResult result = null;
                // A non-2xx status here also leaves result null, so an unknown idPersonne the
                // server answers with 404 reaches error(), not success().
                if (response.isSuccessful()) {
                    result = response.body();
                }

                // Callback
                if (GEWebServicesController.this.onWebServicesControllerGetInscriptionListener != null) {
                    // The listener was checked non-null on the line above, but it is read again
                    // for the call itself, so another thread clearing the field between the two
                    // reads would cause a NullPointerException in this callback.
                    if (result != null) {
                        GEWebServicesController.this.onWebServicesControllerGetInscriptionListener.success(GEWebServicesController.this, result);
                    } else {
                        GEWebServicesController.this.onWebServicesControllerGetInscriptionListener.error(GEWebServicesController.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<GEInscriptionResult> call, Throwable t) {
                // Callback
                if (GEWebServicesController.this.onWebServicesControllerGetInscriptionListener != null) {
                    // Called for transport and decoding failures only. HTTP error statuses reach
                    // error() through onResponse above.
                    GEWebServicesController.this.onWebServicesControllerGetInscriptionListener.error(GEWebServicesController.this);
                }
            }
        });
    }

    // - > Permissions profile
    public void getPermissionsProfile(int idPersonne)
    {
        Gson gson = new GsonBuilder().setLenient().create();

        // OkHttpClient
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        OkHttpClient okClient = new OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor)
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .build();

        // Retrofit
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(okClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        GEWebServices api = retrofit.create(GEWebServices.class);
        // idPersonne is sent twice, in the same duplicated form as getInscription.
        Call<GEPermissionsProfileResult> resultCall = api.getPermissionsProfile(idPersonne, idPersonne);
        resultCall.enqueue(new Callback<GEPermissionsProfileResult>() {
            @Override
            public void onResponse(Call<GEPermissionsProfileResult> call, Response<GEPermissionsProfileResult> response) {
                // Result
                GEPermissionsProfileResult result = null;
                // The body is decoded before this point, inside Retrofit. If it is not valid JSON
                // for GEPermissionsProfileResult, this handler never runs and onFailure does
                // instead.
                if (response.isSuccessful()) {
                    result = response.body();
                }

                // Callback
                if (GEWebServicesController.this.onWebServicesControllerGetPermissionsProfileListener != null) {
                    if (result != null) {
                        // Any non-null decoded profile is passed on, even one whose fields Gson
                        // left at their defaults because the JSON omitted them.
                        GEWebServicesController.this.onWebServicesControllerGetPermissionsProfileListener.success(GEWebServicesController.this, result);
                    } else {
                        GEWebServicesController.this.onWebServicesControllerGetPermissionsProfileListener.error(GEWebServicesController.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<GEPermissionsProfileResult> call, Throwable t) {
                // Callback
                if (GEWebServicesController.this.onWebServicesControllerGetPermissionsProfileListener != null) {
                    // Failures carry no detail, so callers that need a retry policy must decide it
                    // without knowing the cause.
                    GEWebServicesController.this.onWebServicesControllerGetPermissionsProfileListener.error(GEWebServicesController.this);
                }
            }
        });
    }

    // - > Liste des périodes
    public void getPeriodes(int idPersonne)
    {
        Gson gson = new GsonBuilder().setLenient().create();

        // OkHttpClient
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        OkHttpClient okClient = new OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor)
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .build();

        // Retrofit
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(okClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        GEWebServices api = retrofit.create(GEWebServices.class);
        // The reply is declared as a JSON array. A top-level object fails to decode as an
        // ArrayList, which sends control to onFailure and so to error().
        Call<ArrayList<GEPeriodeResult>> resultCall = api.getPeriodes(idPersonne, idPersonne);
        resultCall.enqueue(new Callback<ArrayList<GEPeriodeResult>>() {
            @Override
            public void onResponse(Call<ArrayList<GEPeriodeResult>> call, Response<ArrayList<GEPeriodeResult>> response) {
                // Result
                ArrayList<GEPeriodeResult> periodesResults = null;
                // Only a 2xx status reads the body. On other statuses the list stays null.
                if (response.isSuccessful()) {
                    periodesResults = response.body();
                }

                // Callback
                if (GEWebServicesController.this.onWebServicesControllerGetPeriodesListener != null) {
                    // An empty array [] decodes to an empty, non-null list, so it goes to
                    // success() with size 0. Only an absent or JSON-null body gives error().
                    if (periodesResults != null) {
                        GEWebServicesController.this.onWebServicesControllerGetPeriodesListener.success(GEWebServicesController.this, periodesResults);
                    } else {
                        GEWebServicesController.this.onWebServicesControllerGetPeriodesListener.error(GEWebServicesController.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<GEPeriodeResult>> call, Throwable t) {
                // Callback
                if (GEWebServicesController.this.onWebServicesControllerGetPeriodesListener != null) {
                    // Same error path as the other list endpoints. The listener receives no
                    // partial list on failure.
                    GEWebServicesController.this.onWebServicesControllerGetPeriodesListener.error(GEWebServicesController.this);
                }
            }
        });
    }

    // - > Photo
    public void getPhoto(int idPersonne)
    {
        Gson gson = new GsonBuilder().setLenient().create();

        // OkHttpClient
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        OkHttpClient okClient = new OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor)
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .build();

        // Retrofit
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(okClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        GEWebServices api = retrofit.create(GEWebServices.class);
        // The photo arrives inside a decoded GEPhotoResult, so its content passes through lenient
        // Gson like any other field.
        Call<GEPhotoResult> resultCall = api.getPhoto(idPersonne, idPersonne);
        resultCall.enqueue(new Callback<GEPhotoResult>() {
            @Override
            public void onResponse(Call<GEPhotoResult> call, Response<GEPhotoResult> response) {
                // Result
                GEPhotoResult result = null;
                // A large photo must arrive within the 30-second read timeout of this client. A
                // stall longer than that between bytes ends in onFailure.
                if (response.isSuccessful()) {
                    result = response.body();
                }

                // Callback
                if (GEWebServicesController.this.onWebServicesControllerGetPhotoListener != null) {
                    if (result != null) {
                        // The result is handed over as decoded, with no further check of the photo
                        // data here.
                        GEWebServicesController.this.onWebServicesControllerGetPhotoListener.success(GEWebServicesController.this, result);
                    } else {
                        GEWebServicesController.this.onWebServicesControllerGetPhotoListener.error(GEWebServicesController.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<GEPhotoResult> call, Throwable t) {
                // Callback
                if (GEWebServicesController.this.onWebServicesControllerGetPhotoListener != null) {
                    // A photo that fails to decode looks the same to the listener as a lost
                    // connection.
                    GEWebServicesController.this.onWebServicesControllerGetPhotoListener.error(GEWebServicesController.this);
                }
            }
        });
    }

    // - > Documents périodes
    public void getListeDocumentPeriode(int idPersonne, String langue)
    {
        // langue must not be null. toLowerCase() on null throws NullPointerException on the caller's
        // thread before any request is made, and no listener is called.
        Gson gson = new GsonBuilder().setLenient().create();

        // OkHttpClient
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        OkHttpClient okClient = new OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor)
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .build();

        // Retrofit
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(okClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        // The proxy is built the same way as in every other method, so GEWebServices' annotations
        // decide the path and the parameter names.
        GEWebServices api = retrofit.create(GEWebServices.class);
        // Both copies of langue are lowercased with the device's default locale, so the sent text
        // depends on that locale. For example, under a Turkish locale "I" becomes a dotless "ı".
        // idPersonne and langue each appear twice, and their positions must match the GEWebServices
        // declaration.
        Call<ArrayList<GEDocumentPeriodeResult>> resultCall = api.getListeDocumentPeriode(idPersonne, idPersonne, langue.toLowerCase(), langue.toLowerCase());
        // Handled like getPeriodes: the reply must be a JSON array, or the call fails in decoding.
        resultCall.enqueue(new Callback<ArrayList<GEDocumentPeriodeResult>>() {
            @Override
            public void onResponse(Call<ArrayList<GEDocumentPeriodeResult>> call, Response<ArrayList<GEDocumentPeriodeResult>> response) {
                // Result
                ArrayList<GEDocumentPeriodeResult> documentPeriodeResults = null;
                // The list is whatever Gson produced. Elements whose JSON was null may appear as
                // null entries inside a non-null list.
                if (response.isSuccessful()) {
                    documentPeriodeResults = response.body();
                }

                // Callback
                if (GEWebServicesController.this.onWebServicesControllerGetListDocumentPeriodListener != null) {
                    // An empty list counts as success, so the listener must handle a period with
                    // no documents itself.
                    if (documentPeriodeResults != null) {
                        GEWebServicesController.this.onWebServicesControllerGetListDocumentPeriodListener.success(GEWebServicesController.this, documentPeriodeResults);
                    } else {
                        GEWebServicesController.this.onWebServicesControllerGetListDocumentPeriodListener.error(GEWebServicesController.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<GEDocumentPeriodeResult>> call, Throwable t) {
                // Callback
                if (GEWebServicesController.this.onWebServicesControllerGetListDocumentPeriodListener != null) {
                    // On any failure the listener is told nothing about which idPersonne or langue
                    // the request used, so callers with several requests in flight cannot match
                    // errors to requests.
                    GEWebServicesController.this.onWebServicesControllerGetListDocumentPeriodListener.error(GEWebServicesController.this);
                }
            }
        });
    }

    // - > Document
    public void getDocument(String action, int id)
    {
        // action is passed through as given, without the lowercasing applied to langue elsewhere.
        Gson gson = new GsonBuilder().setLenient().create();

        // OkHttpClient
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        OkHttpClient okClient = new OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor)
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .build();

        // Retrofit
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(okClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        // Only the two parameters given here are sent, and neither depends on any listener or
        // earlier call, so getDocument can be called without first calling
        // getListeDocumentPeriode.
        GEWebServices api = retrofit.create(GEWebServices.class);
        // The arguments alternate action and id and repeat that pair. The order must
        // match GEWebServices.getDocument.
        Call<GEDocumentDetailResult> resultCall = api.getDocument(action, id, action, id);
        // A single document is expected: the reply must decode as one JSON object, not an array.
        resultCall.enqueue(new Callback<GEDocumentDetailResult>() {
            @Override
            public void onResponse(Call<GEDocumentDetailResult> call, Response<GEDocumentDetailResult> response) {
                // Result
                GEDocumentDetailResult result = null;
                if (response.isSuccessful()) {
                    result = response.body();
                }

                // Callback
                if (GEWebServicesController.this.onWebServicesControllerGetDocumentListener != null) {
                    // success() receives the decoded detail as is. Fields the JSON lacked remain
                    // null or zero in the object.
                    if (result != null) {
                        GEWebServicesController.this.onWebServicesControllerGetDocumentListener.success(GEWebServicesController.this, result);
                    } else {
                        GEWebServicesController.this.onWebServicesControllerGetDocumentListener.error(GEWebServicesController.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<GEDocumentDetailResult> call, Throwable t) {
                // Callback
                if (GEWebServicesController.this.onWebServicesControllerGetDocumentListener != null) {
                    // error() also fires when the body is not a JSON object. For example, a 200
                    // reply whose body is an array fails in decoding and lands here.
                    GEWebServicesController.this.onWebServicesControllerGetDocumentListener.error(GEWebServicesController.this);
                }
            }
        });
    }

    // - > Services
    public void getListServices(int idPersonne, String langue)
    {
        // The same null rule for langue applies as in getListeDocumentPeriode, and both lowercased
        // copies depend on the default locale. An empty service list is still a success.
        Gson gson = new GsonBuilder().setLenient().create();

        // OkHttpClient
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        OkHttpClient okClient = new OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor)
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .build();

        // Retrofit
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(okClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        GEWebServices api = retrofit.create(GEWebServices.class);
        // Argument order is idPersonne, idPersonne, then the two lowercased copies of langue, as
        // in getListeDocumentPeriode. For langue "FR", both copies become "fr".
        Call<ArrayList<GEServiceResult>> resultCall = api.getListServices(idPersonne, idPersonne, langue.toLowerCase(), langue.toLowerCase());
        resultCall.enqueue(new Callback<ArrayList<GEServiceResult>>() {
            @Override
            public void onResponse(Call<ArrayList<GEServiceResult>> call, Response<ArrayList<GEServiceResult>> response) {
                // Result
                ArrayList<GEServiceResult> serviceResults = null;
                if (response.isSuccessful()) {
                    serviceResults = response.body();
                }

                // Callback
                if (GEWebServicesController.this.onWebServicesControllerGetListServicesListener != null) {
                    if (serviceResults != null) {
                        // A non-null list of any size, including zero, is passed on.
                        GEWebServicesController.this.onWebServicesControllerGetListServicesListener.success(GEWebServicesController.this, serviceResults);
                    } else {
                        GEWebServicesController.this.onWebServicesControllerGetListServicesListener.error(GEWebServicesController.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<GEServiceResult>> call, Throwable t) {
                // Callback
                if (GEWebServicesController.this.onWebServicesControllerGetListServicesListener != null) {
                    // There is no retry. Another request needs a new call to getListServices,
                    // which builds a new client again.
                    GEWebServicesController.this.onWebServicesControllerGetListServicesListener.error(GEWebServicesController.this);
                }
            }
        });
    }

    // - > Set photo
    public void setPhoto(int idPersonne, GESetPhotoBody params)
    {
        Gson gson = new GsonBuilder().setLenient().create();

        // OkHttpClient
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        // There is no connectTimeout here, so connecting falls back to OkHttp's 10-second default,
        // while reading and writing each get 60 seconds, double the limit of the other methods.
        // The order of the builder calls does not change the result.
        OkHttpClient okClient = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(httpLoggingInterceptor)
                .build();

        // Retrofit
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(okClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        GEWebServices api = retrofit.create(GEWebServices.class);
        // idPersonne is sent once here, not twice. params becomes the request body, written as
        // JSON by the lenient Gson created above.
        Call<GESetPhotoResult> resultCall = api.setPhoto(idPersonne, params);
        resultCall.enqueue(new Callback<GESetPhotoResult>() {
            @Override
            public void onResponse(Call<GESetPhotoResult> call, Response<GESetPhotoResult> response) {
                // Result
                GESetPhotoResult result = null;
                // A 2xx status with an empty body and a 204 status both leave result null here, so
                // the upload is reported through error() even if the server stored the photo.
                if (response.isSuccessful()) {
                    result = response.body();
                }

                // Callback
                if (GEWebServicesController.this.onWebServicesControllerSetPhotoListener != null) {
                    if (result != null) {
                        // The decoded result is passed unchanged. Whether the upload was accepted
                        // has to be read from its fields by the listener.
                        GEWebServicesController.this.onWebServicesControllerSetPhotoListener.success(GEWebServicesController.this, result);
                    } else {
                        GEWebServicesController.this.onWebServicesControllerSetPhotoListener.error(GEWebServicesController.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<GESetPhotoResult> call, Throwable t) {
                // Callback
                if (GEWebServicesController.this.onWebServicesControllerSetPhotoListener != null) {
                    // Covers a timeout while writing, which with the 60-second write limit means
                    // the body could not be sent within a minute.
                    GEWebServicesController.this.onWebServicesControllerSetPhotoListener.error(GEWebServicesController.this);
                }
            }
        });
    }

    // - > Liste des cartes
    public void getListeCarte(int idPersonne)
    {
        Gson gson = new GsonBuilder().setLenient().create();

        // OkHttpClient
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        OkHttpClient okClient = new OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor)
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .build();

        // Retrofit
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(okClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        GEWebServices api = retrofit.create(GEWebServices.class);
        // Both positions carry the same id. As elsewhere, their order must match the GEWebServices
        // declaration.
        Call<ArrayList<GECarteResult>> resultCall = api.getListeCarte(idPersonne, idPersonne);
        resultCall.enqueue(new Callback<ArrayList<GECarteResult>>() {
            @Override
            public void onResponse(Call<ArrayList<GECarteResult>> call, Response<ArrayList<GECarteResult>> response) {
                // Result
                ArrayList<GECarteResult> carteResults = null;
                if (response.isSuccessful()) {
                    carteResults = response.body();
                }

                // Callback
                if (GEWebServicesController.this.onWebServicesControllerGetListeCarteListener != null) {
                    // The list is non-null, possibly empty. An account with no cards still reaches
                    // success().
                    if (carteResults != null) {
                        GEWebServicesController.this.onWebServicesControllerGetListeCarteListener.success(GEWebServicesController.this, carteResults);
                    } else {
                        GEWebServicesController.this.onWebServicesControllerGetListeCarteListener.error(GEWebServicesController.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<GECarteResult>> call, Throwable t) {
                // Callback
                if (GEWebServicesController.this.onWebServicesControllerGetListeCarteListener != null) {
                    // The listener receives the same error() for a network failure and for a body
                    // that could not be read as a card array.
                    GEWebServicesController.this.onWebServicesControllerGetListeCarteListener.error(GEWebServicesController.this);
                }
            }
        });
    }

    // - > Update
    public void update(int idPersonne, String parameters)
    {
        // OkHttpClient
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // update builds no Gson, because its converter is the scalars one set up below.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        // Uses the same 30-second connect and read limits as the JSON endpoints, even though the
        // body is plain text.
        OkHttpClient okClient = new OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor)
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .build();

        // Retrofit
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(okClient)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        // Unlike the methods that take langue, this one sends its text unchanged as a plain-text
        // request body instead of lowercasing it. OkHttp encodes the string as UTF-8 and adds
        // charset=utf-8 to the text/plain type.
        RequestBody data = RequestBody.create(MediaType.parse("text/plain"), parameters);

        // Only the scalars converter is registered. The RequestBody argument is passed through as
        // is, and the reply is read as a String, so a JSON reply reaches the listener as its raw
        // text.
        GEWebServices api = retrofit.create(GEWebServices.class);
        // idPersonne is sent once, and the text goes only as the body.
        Call<String> resultCall = api.update(idPersonne, data);
        resultCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Result
                String result = null;
                if (response.isSuccessful()) {
                    // A 200 reply with an empty body decodes to "", which is non-null and so
                    // reaches success() with an empty string. A 204 or 205 reply gives null and
                    // error().
                    result = response.body();
                }

                // Callback
                if (GEWebServicesController.this.onWebServicesControllerUpdateListener != null) {
                    if (result != null) {
                        // The listener receives the server's text unparsed and must interpret it
                        // itself.
                        GEWebServicesController.this.onWebServicesControllerUpdateListener.success(GEWebServicesController.this, result);
                    } else {
                        GEWebServicesController.this.onWebServicesControllerUpdateListener.error(GEWebServicesController.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Callback
                if (GEWebServicesController.this.onWebServicesControllerUpdateListener != null) {
                    // A failure while sending the text body also ends up here, with the same
                    // single error() as any other failure.
                    GEWebServicesController.this.onWebServicesControllerUpdateListener.error(GEWebServicesController.this);
                }
            }
        });
    }

    // - > Get UrlWebView
    public void getUrlWebView(String langue) {
        // langue is lowercased and sent twice. A null langue throws before any request is made.
        Gson gson = new GsonBuilder().setLenient().create();

        // OkHttpClient
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        OkHttpClient okClient = new OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor)
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .build();

        // Retrofit
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(okClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        GEWebServices api = retrofit.create(GEWebServices.class);
        // langue is the only input, sent as two identical lowercased copies. For example, "EN"
        // becomes "en", "en".
        Call<ArrayList<GEUrlWebViewResult>> resultCall = api.getUrlWebView(langue.toLowerCase(), langue.toLowerCase());
        resultCall.enqueue(new Callback<ArrayList<GEUrlWebViewResult>>() {
            @Override
            public void onResponse(Call<ArrayList<GEUrlWebViewResult>> call, Response<ArrayList<GEUrlWebViewResult>> response) {
                // Result
                ArrayList<GEUrlWebViewResult> urlWebViewResults = null;
                // A non-2xx reply discards the body, even if it holds an error message.
                if (response.isSuccessful()) {
                    urlWebViewResults = response.body();
                }

                // Callback
                if (GEWebServicesController.this.onWebServicesControllerGetUrlWebViewListener != null) {
                    if (urlWebViewResults != null) {
                        // The URLs arrive inside decoded result objects and are not validated
                        // here.
                        GEWebServicesController.this.onWebServicesControllerGetUrlWebViewListener.success(GEWebServicesController.this, urlWebViewResults);
                    } else {
                        GEWebServicesController.this.onWebServicesControllerGetUrlWebViewListener.error(GEWebServicesController.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<GEUrlWebViewResult>> call, Throwable t) {
                // Callback
                if (GEWebServicesController.this.onWebServicesControllerGetUrlWebViewListener != null) {
                    // An error here leaves the caller with no URL list, so any screen waiting on
                    // one must cope with error().
                    GEWebServicesController.this.onWebServicesControllerGetUrlWebViewListener.error(GEWebServicesController.this);
                }
            }
        });
    }

    // - > Get Countries
    public void getCountries(String langue) {
        // langue is lowercased and sent once here. A null langue throws NullPointerException before the
        // request, and no listener is called.
        Gson gson = new GsonBuilder().setLenient().create();

        // OkHttpClient
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        OkHttpClient okClient = new OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor)
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .build();

        // Retrofit
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(okClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        GEWebServices api = retrofit.create(GEWebServices.class);
        // Here the call takes a single argument, unlike most other endpoints, which pass each
        // value twice.
        Call<ArrayList<GECountryResult>> resultCall = api.getCountries(langue.toLowerCase());
        resultCall.enqueue(new Callback<ArrayList<GECountryResult>>() {
            @Override
            public void onResponse(Call<ArrayList<GECountryResult>> call, Response<ArrayList<GECountryResult>> response) {
                // Result
                ArrayList<GECountryResult> countryResults = null;
                if (response.isSuccessful()) {
                    // An empty JSON array gives an empty list, which counts as a success.
                    countryResults = response.body();
                }

                // Callback
                if (GEWebServicesController.this.onWebServicesControllerGetCountriesListener != null) {
                    if (countryResults != null) {
                        // The list is passed in the order the server sent it. No sorting or
                        // filtering is done here.
                        GEWebServicesController.this.onWebServicesControllerGetCountriesListener.success(GEWebServicesController.this, countryResults);
                    } else {
                        GEWebServicesController.this.onWebServicesControllerGetCountriesListener.error(GEWebServicesController.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<GECountryResult>> call, Throwable t) {
                // Callback
                if (GEWebServicesController.this.onWebServicesControllerGetCountriesListener != null) {
                    // Country lookup failures carry no cause, so the listener cannot tell whether
                    // to retry.
                    GEWebServicesController.this.onWebServicesControllerGetCountriesListener.error(GEWebServicesController.this);
                }
            }
        });
    }

    // - > Forgot password
    public void forgotPassword(String login)
    {
        // login is the school login as typed, sent twice like every value of this API. A known
        // login and an unknown one both answer 2xx, with "OK" or "KO" in the result, so they reach
        // success(); only a transport failure or a non-2xx status reaches error().
        Gson gson = new GsonBuilder().setLenient().create();

        // OkHttpClient
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        OkHttpClient okClient = new OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor)
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .build();

        // Retrofit
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(okClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        GEWebServices api = retrofit.create(GEWebServices.class);
        // login is passed untrimmed and with its case unchanged, so leading or trailing spaces
        // reach the server exactly as typed.
        Call<GEForgotPasswordResult> resultCall = api.forgotPassword(login, login);
        resultCall.enqueue(new Callback<GEForgotPasswordResult>() {
            @Override
            public void onResponse(Call<GEForgotPasswordResult> call, Response<GEForgotPasswordResult> response) {
                // Result
                GEForgotPasswordResult result = null;
                // Only the HTTP status and a non-null body are checked before the result is handed
                // on.
                if (response.isSuccessful()) {
                    result = response.body();
                }

                // Callback
                if (GEWebServicesController.this.onWebServicesControllerForgotPasswordListener != null) {
                    if (result != null) {
                        GEWebServicesController.this.onWebServicesControllerForgotPasswordListener.success(GEWebServicesController.this, result);
                    } else {
                        GEWebServicesController.this.onWebServicesControllerForgotPasswordListener.error(GEWebServicesController.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<GEForgotPasswordResult> call, Throwable t) {
                // Callback
                if (GEWebServicesController.this.onWebServicesControllerForgotPasswordListener != null) {
                    // Reached for transport and decoding failures. The login is not repeated to
                    // the listener.
                    GEWebServicesController.this.onWebServicesControllerForgotPasswordListener.error(GEWebServicesController.this);
                }
            }
        });
    }

    // - > Change password
    public void changePassword(int idPersonne, String currentPassword, String newPassword)
    {
        // Both passwords must already be encrypted by the caller with
        // GEUtils.encryptRSAToString, as login's are; this method sends them as given. A wrong
        // current password answers 2xx with "KO" and reaches success(), like a change that
        // succeeded with "OK".
        Gson gson = new GsonBuilder().setLenient().create();

        // OkHttpClient
        // No logging here: the request carries the credentials
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        OkHttpClient okClient = new OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor)
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .build();

        // Retrofit
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(okClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        GEWebServices api = retrofit.create(GEWebServices.class);
        // The three values are sent twice, in the same order as login's pairs.
        Call<GEChangePasswordResult> resultCall = api.changePassword(idPersonne, currentPassword, newPassword, idPersonne, currentPassword, newPassword);
        resultCall.enqueue(new Callback<GEChangePasswordResult>() {
            @Override
            public void onResponse(Call<GEChangePasswordResult> call, Response<GEChangePasswordResult> response) {
                // Result
                GEChangePasswordResult result = null;
                // A non-2xx status leaves the result null, so the listener gets error(), never a
                // result object.
                if (response.isSuccessful()) {
                    result = response.body();
                }

                // Callback
                if (GEWebServicesController.this.onWebServicesControllerChangePasswordListener != null) {
                    if (result != null) {
                        // The decoded result goes to the listener unchecked. Nothing in this
                        // method reads its fields.
                        GEWebServicesController.this.onWebServicesControllerChangePasswordListener.success(GEWebServicesController.this, result);
                    } else {
                        GEWebServicesController.this.onWebServicesControllerChangePasswordListener.error(GEWebServicesController.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<GEChangePasswordResult> call, Throwable t) {
                // Callback
                if (GEWebServicesController.this.onWebServicesControllerChangePasswordListener != null) {
                    // Both the Throwable and the HTTP status are dropped, so the listener learns
                    // only that the request failed.
                    GEWebServicesController.this.onWebServicesControllerChangePasswordListener.error(GEWebServicesController.this);
                }
            }
        });
    }

    // - > Interfaces
    public interface OnWebServicesControllerLoginListener {
        /**
         * Called at most once per login request, on Retrofit's callback thread, and always with a
         * non-null result.
         */
        void success(GEWebServicesController webServicesController, GELoginResult result);
        /**
         * No cause is passed. An HTTP 500, a timeout and an unreadable body all look the same
         * here.
         */
        void error(GEWebServicesController webServicesController);
    }

    public interface OnWebServicesControllerGetInscriptionListener {
        /**
         * The result is non-null whenever this is called.
         */
        void success(GEWebServicesController webServicesController, GEInscriptionResult result);
        void error(GEWebServicesController webServicesController);
    }

    public interface OnWebServicesControllerGetPermissionsProfileListener {
        void success(GEWebServicesController webServicesController, GEPermissionsProfileResult result);
        void error(GEWebServicesController webServicesController);
    }

    public interface OnWebServicesControllerGetPeriodesListener {
        /**
         * The list is never null here, but it may be empty.
         */
        void success(GEWebServicesController webServicesController, ArrayList<GEPeriodeResult> result);
        void error(GEWebServicesController webServicesController);
    }

    public interface OnWebServicesControllerGetPhotoListener {
        /**
         * Receives the decoded photo result on the callback thread.
         */
        void success(GEWebServicesController webServicesController, GEPhotoResult result);
        void error(GEWebServicesController webServicesController);
    }

    public interface OnWebServicesControllerGetListDocumentPeriodListener {
        /**
         * The list is non-null and may be empty when a period has no documents.
         */
        void success(GEWebServicesController webServicesController, ArrayList<GEDocumentPeriodeResult> result);
        void error(GEWebServicesController webServicesController);
    }

    public interface OnWebServicesControllerGetDocumentListener {
        /**
         * Receives one decoded document object, never a list.
         */
        void success(GEWebServicesController webServicesController, GEDocumentDetailResult result);
        void error(GEWebServicesController webServicesController);
    }

    public interface OnWebServicesControllerGetListServicesListener {
        /**
         * The list is non-null. A size of zero still arrives through this method.
         */
        void success(GEWebServicesController webServicesController, ArrayList<GEServiceResult> result);
        void error(GEWebServicesController webServicesController);
    }

    public interface OnWebServicesControllerSetPhotoListener {
        /**
         * Receives only a decoded result. A 2xx reply with an empty body goes to error() instead.
         */
        void success(GEWebServicesController webServicesController, GESetPhotoResult result);
        void error(GEWebServicesController webServicesController);
    }

    public interface OnWebServicesControllerGetListeCarteListener {
        /**
         * The list is non-null and in server order.
         */
        void success(GEWebServicesController webServicesController, ArrayList<GECarteResult> result);
        void error(GEWebServicesController webServicesController);
    }

    public interface OnWebServicesControllerUpdateListener {
        /**
         * result is the raw reply text. It may be the empty string when the server sent a 200 with
         * no body.
         */
        void success(GEWebServicesController webServicesController, String result);
        void error(GEWebServicesController webServicesController);
    }

    public interface OnWebServicesControllerGetUrlWebViewListener {
        /**
         * The list is non-null. Entries are passed as decoded, without checking the URLs.
         */
        void success(GEWebServicesController webServicesController, ArrayList<GEUrlWebViewResult> result);
        void error(GEWebServicesController webServicesController);
    }

    public interface OnWebServicesControllerGetCountriesListener {
        /**
         * The list is non-null and is not sorted or filtered by the controller.
         */
        void success(GEWebServicesController webServicesController, ArrayList<GECountryResult> result);
        void error(GEWebServicesController webServicesController);
    }

    public interface OnWebServicesControllerForgotPasswordListener {
        /**
         * result.isOk() is true when the login is known and the reset is recorded, false when no
         * account has this login. error() means the request itself failed.
         */
        void success(GEWebServicesController webServicesController, GEForgotPasswordResult result);
        /**
         * Fires for a non-2xx status, a 204, an undecodable body or a transport failure, with no
         * way to tell which.
         */
        void error(GEWebServicesController webServicesController);
    }

    public interface OnWebServicesControllerChangePasswordListener {
        /**
         * result.isOk() is true when the password was changed, false when the current password
         * was wrong and nothing changed. error() means the request itself failed.
         */
        void success(GEWebServicesController webServicesController, GEChangePasswordResult result);
        /**
         * As with forgotPassword, this reports only that the request failed, with no status or
         * exception.
         */
        void error(GEWebServicesController webServicesController);
    }
}
