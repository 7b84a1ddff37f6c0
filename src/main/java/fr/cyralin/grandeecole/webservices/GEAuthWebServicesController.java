/*
 * Sends six authentication requests to a remote service, each asynchronously through Retrofit with
 * a Gson converter, against a base URL read once from the gtl.auth_base_url system property. Each
 * request method builds its own lenient Gson, OkHttp client with basic logging and 30-second
 * timeouts, and Retrofit instance, then enqueues one call from GEAuthWebServices. Nothing is
 * returned. Each operation reports to its own listener field, set through the matching setter,
 * with either the parsed model or an error message. That message comes from the error body's
 * message field or from a string resource. The listener fields are the only state the calls share,
 * and they are read when the response arrives, not when the request starts.
 */
package fr.cyralin.grandeecole.webservices;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.models.authentication.ISICredentialsChose;
import fr.cyralin.grandeecole.models.authentication.ISIIdentityCheck;
import fr.cyralin.grandeecole.models.authentication.ISIIsicNumber;
import fr.cyralin.grandeecole.models.authentication.ISILogin;
import fr.cyralin.grandeecole.models.authentication.ISIMissingInformation;
import fr.cyralin.grandeecole.models.authentication.ISIPreAuthentication;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GEAuthWebServicesController {
    /**
     * Read once when the class is initialized, so changing the system property afterwards has no
     * effect. Retrofit rejects a base URL whose path does not end in a slash, so an override must
     * keep the trailing slash or every request method will throw while building its Retrofit
     * instance.
     */
    private static final String AUTH_BASE_URL = System.getProperty("gtl.auth_base_url", "https://portal.example/auth/");

    /**
     * For each preAuthentication request, exactly one of success or error runs, provided a
     * listener is set when the response arrives. The controller argument is this instance, so one
     * listener can tell apart several controllers.
     */
    public interface OnGEAuthWebServicesControllerPreAuthenticationListener {
        void success(GEAuthWebServicesController controller, ISIPreAuthentication isiPreAuthentication);
        void error(GEAuthWebServicesController controller, String errorMessage);
    }
    /**
     * Same contract as the pre-authentication pair, fed by login.
     */
    public interface OnGEAuthWebServicesControllerLoginListener {
        void success(GEAuthWebServicesController controller, ISILogin isiLogin);
        void error(GEAuthWebServicesController controller, String errorMessage);
    }
    /**
     * Same contract, fed by missingInformation.
     */
    public interface OnGEAuthWebServicesControllerMissingInformationListener {
        void success(GEAuthWebServicesController controller, ISIMissingInformation isiMissingInformation);
        void error(GEAuthWebServicesController controller, String errorMessage);
    }
    /**
     * Same contract, fed by both identityCheck overloads.
     */
    public interface OnGEAuthWebServicesControllerIdentityCheckListener {
        void success(GEAuthWebServicesController controller, ISIIdentityCheck isiIdentityCheck);
        void error(GEAuthWebServicesController controller, String errorMessage);
    }
    /**
     * Same contract, fed by isicNumber.
     */
    public interface OnGEAuthWebServicesControllerIsicNumberListener {
        void success(GEAuthWebServicesController controller, ISIIsicNumber isiIsicNumber);
        void error(GEAuthWebServicesController controller, String errorMessage);
    }
    /**
     * Same contract, fed by all three credentialsChose methods, whichever request variant was
     * sent.
     */
    public interface OnGEAuthWebServicesControllerCredentialsChoseListener {
        void success(GEAuthWebServicesController controller, ISICredentialsChose isiCredentialsChose);
        void error(GEAuthWebServicesController controller, String errorMessage);
    }

    /**
     * One listener per operation, replaced by its setter and read only inside the response
     * callbacks. Two requests of the same kind in flight both report to whatever listener is set
     * when each completes, and nothing tells the listener which request finished.
     */
    private OnGEAuthWebServicesControllerPreAuthenticationListener onAuthWebServicesControllerPreAuthenticationListener;
    private OnGEAuthWebServicesControllerLoginListener onAuthWebServicesControllerLoginListener;
    private OnGEAuthWebServicesControllerMissingInformationListener onAuthWebServicesControllerMissingInformationListener;
    private OnGEAuthWebServicesControllerIdentityCheckListener onAuthWebServicesControllerIdentityCheckListener;
    private OnGEAuthWebServicesControllerIsicNumberListener onAuthWebServicesControllerIsicNumberListener;
    private OnGEAuthWebServicesControllerCredentialsChoseListener onAuthWebServicesControllerCredentialsChoseListener;

    /**
     * Plain assignment with no null check. Passing null makes later pre-authentication results go
     * nowhere.
     */
    public void setOnAuthWebServicesControllerPreAuthenticationListener(OnGEAuthWebServicesControllerPreAuthenticationListener onAuthWebServicesControllerPreAuthenticationListener) {
        this.onAuthWebServicesControllerPreAuthenticationListener = onAuthWebServicesControllerPreAuthenticationListener;
    }
    public void setOnAuthWebServicesControllerLoginListener(OnGEAuthWebServicesControllerLoginListener onAuthWebServicesControllerLoginListener) {
        this.onAuthWebServicesControllerLoginListener = onAuthWebServicesControllerLoginListener;
    }
    public void setOnAuthWebServicesControllerMissingInformationListener(OnGEAuthWebServicesControllerMissingInformationListener onAuthWebServicesControllerMissingInformationListener) {
        this.onAuthWebServicesControllerMissingInformationListener = onAuthWebServicesControllerMissingInformationListener;
    }
    public void setOnAuthWebServicesControllerIdentityCheckListener(OnGEAuthWebServicesControllerIdentityCheckListener onAuthWebServicesControllerIdentityCheckListener) {
        this.onAuthWebServicesControllerIdentityCheckListener = onAuthWebServicesControllerIdentityCheckListener;
    }
    public void setOnAuthWebServicesControllerIsicNumberListener(OnGEAuthWebServicesControllerIsicNumberListener onAuthWebServicesControllerIsicNumberListener) {
        this.onAuthWebServicesControllerIsicNumberListener = onAuthWebServicesControllerIsicNumberListener;
    }
    public void setOnAuthWebServicesControllerCredentialsChoseListener(OnGEAuthWebServicesControllerCredentialsChoseListener onAuthWebServicesControllerCredentialsChoseListener) {
        this.onAuthWebServicesControllerCredentialsChoseListener = onAuthWebServicesControllerCredentialsChoseListener;
    }

    /**
     * Returns at once and the outcome arrives later on the pre-authentication listener. The
     * context is captured by the callbacks and used only to load the fallback error string
     * R.string.veuillez_reessayer_ulterieurement.
     */
    public void preAuthentication(final Context context, String email) {
        // Lenient mode lets Gson accept JSON that strict parsing would reject, such as unquoted
        // names or single-quoted strings.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // Request bodies carry personal data, so they are not logged here
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        // Both timeouts are 30 seconds. A connect or read timeout reaches onFailure, never
        // onResponse.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor)
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .build();

        // The converter turns 2xx bodies into model objects. Error bodies bypass it and are parsed
        // by hand with JSONObject below.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AUTH_BASE_URL)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        // A new service proxy is made on every call, so no client, connection pool or converter is
        // shared between requests.
        GEAuthWebServices geAuthWebServices = retrofit.create(GEAuthWebServices.class);
        Call<ISIPreAuthentication> preAuthenticationCall = geAuthWebServices.preAuthentication(email);
        // enqueue runs the request on OkHttp's dispatcher threads. On Android, Retrofit posts
        // onResponse and onFailure to the main thread by default, so listeners are called there.
        preAuthenticationCall.enqueue(new Callback<ISIPreAuthentication>() {
            @Override
            public void onResponse(Call<ISIPreAuthentication> call, Response<ISIPreAuthentication> response) {
                ISIPreAuthentication isiPreAuthentication = null;
                String errorMessage = "";
                // isSuccessful means a status from 200 to 299. A 2xx with an empty body, such as a
                // 204, leaves the model null and errorMessage empty, which ends in the fallback
                // error below.
                if (response.isSuccessful()) {
                    isiPreAuthentication = response.body();
                } else {
                    try {
                        if (response.errorBody() != null) {
                            // The error body is consumed by string(), so it can be read only once.
                            // For example, a 400 with {"message":"Unknown email"} yields
                            // errorMessage "Unknown email". A body that is not JSON, or has no
                            // message key, throws here and the catch substitutes the fallback
                            // string.
                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            errorMessage = jsonObject.getString("message");
                        } else {
                            errorMessage = context.getString(R.string.veuillez_reessayer_ulterieurement);
                        }
                    } catch (Exception e) {
                        errorMessage = context.getString(R.string.veuillez_reessayer_ulterieurement);
                    }
                }
                // The listener is read now, not when the request was started. A null listener
                // silently discards the outcome.
                if (onAuthWebServicesControllerPreAuthenticationListener != null) {
                    if (isiPreAuthentication != null) {
                        onAuthWebServicesControllerPreAuthenticationListener.success(GEAuthWebServicesController.this, isiPreAuthentication);
                    } else {
                        // A server message that is the empty string arrives here with length 0 and
                        // is replaced by the fallback string, so error never receives an empty
                        // message.
                        if (errorMessage.length() > 0) {
                            onAuthWebServicesControllerPreAuthenticationListener.error(GEAuthWebServicesController.this, errorMessage);
                        } else {
                            onAuthWebServicesControllerPreAuthenticationListener.error(GEAuthWebServicesController.this, context.getString(R.string.veuillez_reessayer_ulterieurement));
                        }
                    }
                }
            }
            @Override
            public void onFailure(Call<ISIPreAuthentication> call, Throwable t) {
                // Network errors, timeouts, cancellation and failures to convert a 2xx body all
                // land here. The Throwable is dropped and the listener gets only the fallback
                // string.
                if (onAuthWebServicesControllerPreAuthenticationListener != null) {
                    onAuthWebServicesControllerPreAuthenticationListener.error(GEAuthWebServicesController.this, context.getString(R.string.veuillez_reessayer_ulterieurement));
                }
            }
        });
    }

    /**
     * Uses the same request pipeline and error mapping as preAuthentication, with the outcome
     * going to the login listener. Email and password are handed to GEAuthWebServices.login
     * unchanged.
     */
    public void login(final Context context, String email, String password) {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        // Only request and response lines are logged at this level, not headers or bodies.
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // Request bodies carry the credentials, so they are not logged here
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor)
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AUTH_BASE_URL)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        GEAuthWebServices geAuthWebServices = retrofit.create(GEAuthWebServices.class);
        Call<ISILogin> loginCall = geAuthWebServices.login(email, password);
        // Each call to login enqueues an independent request. Calling it twice quickly gives two
        // results on the same login listener.
        loginCall.enqueue(new Callback<ISILogin>() {
            @Override
            public void onResponse(Call<ISILogin> call, Response<ISILogin> response) {
                ISILogin isiLogin = null;
                String errorMessage = "";
                // Any 2xx with a body counts as success, whatever its fields hold. Only a null
                // body falls through to the error path.
                if (response.isSuccessful()) {
                    isiLogin = response.body();
                } else {
                    try {
                        if (response.errorBody() != null) {
                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            // getString throws when the key is absent. The catch turns that into
                            // the fallback string, so the login listener never receives a null
                            // message.
                            errorMessage = jsonObject.getString("message");
                        } else {
                            errorMessage = context.getString(R.string.veuillez_reessayer_ulterieurement);
                        }
                    } catch (Exception e) {
                        errorMessage = context.getString(R.string.veuillez_reessayer_ulterieurement);
                    }
                }
                // Exactly one listener method runs: success for a parsed body, otherwise error
                // with the server message or the fallback.
                if (onAuthWebServicesControllerLoginListener != null) {
                    if (isiLogin != null) {
                        onAuthWebServicesControllerLoginListener.success(GEAuthWebServicesController.this, isiLogin);
                    } else {
                        if (errorMessage.length() > 0) {
                            onAuthWebServicesControllerLoginListener.error(GEAuthWebServicesController.this, errorMessage);
                        } else {
                            onAuthWebServicesControllerLoginListener.error(GEAuthWebServicesController.this, context.getString(R.string.veuillez_reessayer_ulterieurement));
                        }
                    }
                }
            }
            @Override
            public void onFailure(Call<ISILogin> call, Throwable t) {
                // The same fallback text is used whether the failure was a timeout, a lost
                // connection or an unparseable success body.
                if (onAuthWebServicesControllerLoginListener != null) {
                    onAuthWebServicesControllerLoginListener.error(GEAuthWebServicesController.this, context.getString(R.string.veuillez_reessayer_ulterieurement));
                }
            }
        });
    }

    /**
     * Sends the ISIC number, the SSO value and the optinmail flag unchanged. The outcome goes to
     * the missing-information listener.
     */
    public void missingInformation(final Context context, String isicNumber, String sso, int optinmail) {
        // Request construction repeats preAuthentication's. A change to timeouts, logging or the
        // converter has to be made in each request method for them to keep behaving alike.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // Request bodies carry the credentials, so they are not logged here
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor)
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AUTH_BASE_URL)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        GEAuthWebServices geAuthWebServices = retrofit.create(GEAuthWebServices.class);
        // optinmail is an int passed straight through with no range check, so any value the caller
        // gives reaches the request.
        Call<ISIMissingInformation> missingInformationCall = geAuthWebServices.missingInformation(isicNumber, sso, optinmail);
        missingInformationCall.enqueue(new Callback<ISIMissingInformation>() {
            @Override
            public void onResponse(Call<ISIMissingInformation> call, Response<ISIMissingInformation> response) {
                ISIMissingInformation isiMissingInformation = null;
                String errorMessage = "";
                // On a 2xx, the parsed ISIMissingInformation is the result. Otherwise the message
                // is taken from the error body as in the other operations.
                if (response.isSuccessful()) {
                    isiMissingInformation = response.body();
                } else {
                    try {
                        if (response.errorBody() != null) {
                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            // A message value that is not a string is still returned as text by
                            // getString, so a numeric message would reach the listener as its
                            // string form.
                            errorMessage = jsonObject.getString("message");
                        } else {
                            errorMessage = context.getString(R.string.veuillez_reessayer_ulterieurement);
                        }
                    } catch (Exception e) {
                        errorMessage = context.getString(R.string.veuillez_reessayer_ulterieurement);
                    }
                }
                // A null missing-information listener drops the outcome, including any server
                // message already extracted.
                if (onAuthWebServicesControllerMissingInformationListener != null) {
                    if (isiMissingInformation != null) {
                        onAuthWebServicesControllerMissingInformationListener.success(GEAuthWebServicesController.this, isiMissingInformation);
                    } else {
                        if (errorMessage.length() > 0) {
                            onAuthWebServicesControllerMissingInformationListener.error(GEAuthWebServicesController.this, errorMessage);
                        } else {
                            onAuthWebServicesControllerMissingInformationListener.error(GEAuthWebServicesController.this, context.getString(R.string.veuillez_reessayer_ulterieurement));
                        }
                    }
                }
            }
            @Override
            public void onFailure(Call<ISIMissingInformation> call, Throwable t) {
                // Reports only the fallback string. The Throwable's own message is never shown to
                // the listener.
                if (onAuthWebServicesControllerMissingInformationListener != null) {
                    onAuthWebServicesControllerMissingInformationListener.error(GEAuthWebServicesController.this, context.getString(R.string.veuillez_reessayer_ulterieurement));
                }
            }
        });
    }

    /**
     * Checks identity from the ISIC number and name. The email is included only when it is
     * non-empty. The outcome goes to the identity-check listener.
     */
    public void identityCheck(final Context context, String isicNumber, String firstname, String lastname, String email) {
        // Built the same way as in the other request methods. Only the choice of service overload
        // below differs.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // Request bodies carry personal data, so they are not logged here
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor)
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AUTH_BASE_URL)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        GEAuthWebServices geAuthWebServices = retrofit.create(GEAuthWebServices.class);
        // Assigned in exactly one of the two branches, so it is never null when enqueued.
        Call<ISIIdentityCheck> callIdentityCheck;
        // A null or empty email selects the three-argument request, so an empty email
        // is never sent as a field.
        if (email != null && email.length() > 0) {
            callIdentityCheck = geAuthWebServices.identityCheck(isicNumber, firstname, lastname, email);
        } else {
            callIdentityCheck = geAuthWebServices.identityCheck(isicNumber, firstname, lastname);
        }
        // Whichever overload was chosen, the result type and listener are the same, so callers
        // cannot tell from the callback which variant was sent.
        callIdentityCheck.enqueue(new Callback<ISIIdentityCheck>() {
            @Override
            public void onResponse(Call<ISIIdentityCheck> call, Response<ISIIdentityCheck> response) {
                ISIIdentityCheck isiIdentityCheck = null;
                String errorMessage = "";
                if (response.isSuccessful()) {
                    isiIdentityCheck = response.body();
                } else {
                    try {
                        if (response.errorBody() != null) {
                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            errorMessage = jsonObject.getString("message");
                        } else {
                            errorMessage = context.getString(R.string.veuillez_reessayer_ulterieurement);
                        }
                    } catch (Exception e) {
                        errorMessage = context.getString(R.string.veuillez_reessayer_ulterieurement);
                    }
                }
                // Both identityCheck overloads end here, on the identity-check listener.
                if (onAuthWebServicesControllerIdentityCheckListener != null) {
                    if (isiIdentityCheck != null) {
                        onAuthWebServicesControllerIdentityCheckListener.success(GEAuthWebServicesController.this, isiIdentityCheck);
                    } else {
                        if (errorMessage.length() > 0) {
                            onAuthWebServicesControllerIdentityCheckListener.error(GEAuthWebServicesController.this, errorMessage);
                        } else {
                            onAuthWebServicesControllerIdentityCheckListener.error(GEAuthWebServicesController.this, context.getString(R.string.veuillez_reessayer_ulterieurement));
                        }
                    }
                }
            }
            @Override
            public void onFailure(Call<ISIIdentityCheck> call, Throwable t) {
                if (onAuthWebServicesControllerIdentityCheckListener != null) {
                    // Network and conversion failures are reported the same way for both request
                    // variants.
                    onAuthWebServicesControllerIdentityCheckListener.error(GEAuthWebServicesController.this, context.getString(R.string.veuillez_reessayer_ulterieurement));
                }
            }
        });
    }
    /**
     * Convenience overload for callers with no email. The outcome still arrives on the
     * identity-check listener.
     */
    public void identityCheck(final Context context, String isicNumber, String firstname, String lastname) {
        // Passing null takes the same path as an empty email in the full overload.
        identityCheck(context, isicNumber, firstname, lastname, null);
    }

    /**
     * Shared body of the two public credentialsChose overloads. Exactly one of three requests is
     * sent, chosen by personId and birthday in that order.
     */
    private void credentialsChose(final Context context, String isicNumber, String firstname, String lastname, String email, String hmac, String phone, String password, String passwordConfirm, int optinmail, boolean terms, int personId, String schoolname, Calendar birthday) {
        // The branch choice below decides the request shape. The client setup before it is the
        // same as in every other request method.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // Request bodies carry personal data, so they are not logged here
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor)
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AUTH_BASE_URL)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        GEAuthWebServices geAuthWebServices = retrofit.create(GEAuthWebServices.class);
        // Set in exactly one of three branches, so exactly one request is enqueued per call.
        Call<ISICredentialsChose> callCredentialsChose;
        // Any personId above zero takes this branch. Schoolname and birthday are then ignored even if
        // set. Zero or a negative value selects the schoolname branch.
        if (personId > 0) {
            callCredentialsChose = geAuthWebServices.credentialsChose(isicNumber, firstname, lastname, email, hmac, phone, password, passwordConfirm, optinmail, terms, personId);
        } else if (birthday != null) {
            // The year is not padded: 1998 is sent as "1998".
            String year = String.valueOf(birthday.get(Calendar.YEAR));
            // Calendar.MONTH is zero-based, so one is added. A birthday in March gives 2 + 1 = 3,
            // which is padded to "03", while December gives 11 + 1 = 12 and stays "12".
            String month = String.valueOf(birthday.get(Calendar.MONTH) + 1);
            if (month.length() < 2) {
                month = "0" + month;
            }
            // DAY_OF_MONTH starts at 1, so no offset is applied. Day 7 becomes "07" and day 21
            // stays "21".
            String day = String.valueOf(birthday.get(Calendar.DAY_OF_MONTH));
            if (day.length() < 2) {
                day = "0" + day;
            }
            // The date goes out as three separate strings, for example "1998", "03", "07",
            // alongside schoolname, rather than as one formatted date.
            callCredentialsChose = geAuthWebServices.credentialsChose(isicNumber, firstname, lastname, email, hmac, phone, password, passwordConfirm, optinmail, terms, schoolname, year, month, day);
        } else {
            // With no birthday, the schoolname request is still sent, with all three date parts as
            // empty strings.
            callCredentialsChose = geAuthWebServices.credentialsChose(isicNumber, firstname, lastname, email, hmac, phone, password, passwordConfirm, optinmail, terms, schoolname, "", "", "");
        }
        // All three variants share this callback, so the credentials-chose listener sees the same
        // result type whatever branch was taken.
        callCredentialsChose.enqueue(new Callback<ISICredentialsChose>() {
            @Override
            public void onResponse(Call<ISICredentialsChose> call, Response<ISICredentialsChose> response) {
                ISICredentialsChose isiCredentialsChose = null;
                String errorMessage = "";
                if (response.isSuccessful()) {
                    isiCredentialsChose = response.body();
                } else {
                    try {
                        if (response.errorBody() != null) {
                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            // As elsewhere, a missing message key or non-JSON body falls to the
                            // catch and becomes the fallback string.
                            errorMessage = jsonObject.getString("message");
                        } else {
                            errorMessage = context.getString(R.string.veuillez_reessayer_ulterieurement);
                        }
                    } catch (Exception e) {
                        errorMessage = context.getString(R.string.veuillez_reessayer_ulterieurement);
                    }
                }
                // A parsed body calls success. Otherwise error is called with the server message
                // or the fallback.
                if (onAuthWebServicesControllerCredentialsChoseListener != null) {
                    if (isiCredentialsChose != null) {
                        onAuthWebServicesControllerCredentialsChoseListener.success(GEAuthWebServicesController.this, isiCredentialsChose);
                    } else {
                        if (errorMessage.length() > 0) {
                            onAuthWebServicesControllerCredentialsChoseListener.error(GEAuthWebServicesController.this, errorMessage);
                        } else {
                            onAuthWebServicesControllerCredentialsChoseListener.error(GEAuthWebServicesController.this, context.getString(R.string.veuillez_reessayer_ulterieurement));
                        }
                    }
                }
            }
            @Override
            public void onFailure(Call<ISICredentialsChose> call, Throwable t) {
                // Failures before any HTTP response, including timeouts, reach only error, with
                // the fallback string.
                if (onAuthWebServicesControllerCredentialsChoseListener != null) {
                    onAuthWebServicesControllerCredentialsChoseListener.error(GEAuthWebServicesController.this, context.getString(R.string.veuillez_reessayer_ulterieurement));
                }
            }
        });
    }
    /**
     * Selects the request by personId alone. The personId branch needs a value above zero to be
     * taken.
     */
    public void credentialsChose(final Context context, String isicNumber, String firstname, String lastname, String email, String hmac, String phone, String password, String passwordConfirm, int optinmail, boolean terms, int personId) {
        // Schoolname and birthday are null here. If personId is zero or negative, the request goes out
        // on the schoolname path with a null schoolname and empty date parts.
        credentialsChose(context, isicNumber, firstname, lastname, email, hmac, phone, password, passwordConfirm, optinmail, terms, personId, null, null);
    }
    /**
     * Overload for callers that identify by school name and birthday. A null birthday still sends
     * the request with empty date parts.
     */
    public void credentialsChose(final Context context, String isicNumber, String firstname, String lastname, String email, String hmac, String phone, String password, String passwordConfirm, int optinmail, boolean terms, String schoolname, Calendar birthday) {
        // Forces personId to 0 so the schoolname and birthday path is always taken, whatever the
        // server-side meaning of personId.
        credentialsChose(context, isicNumber, firstname, lastname, email, hmac, phone, password, passwordConfirm, optinmail, terms, 0, schoolname, birthday);
    }

    /**
     * Sends a typed ISIC number with the stored email. The outcome goes to the
     * ISIC-number listener.
     */
    public void isicNumber(final Context context, String isicNumber, String email) {
        // Built the same way as in the other request methods, with results going to the
        // ISIC-number listener.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // Request bodies carry personal data, so they are not logged here
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor)
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AUTH_BASE_URL)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        GEAuthWebServices geAuthWebServices = retrofit.create(GEAuthWebServices.class);
        // Both values are passed to GEAuthWebServices.isicNumber as given. No check is made here
        // for null or empty strings.
        Call<ISIIsicNumber> isicNumberCall = geAuthWebServices.isicNumber(isicNumber, email);
        // Enqueued asynchronously. The method returns before any network work completes.
        isicNumberCall.enqueue(new Callback<ISIIsicNumber>() {
            @Override
            public void onResponse(Call<ISIIsicNumber> call, Response<ISIIsicNumber> response) {
                ISIIsicNumber isiIsicNumber = null;
                String errorMessage = "";
                // A 2xx with a body gives success. A 2xx without one falls through to the fallback
                // error.
                if (response.isSuccessful()) {
                    isiIsicNumber = response.body();
                } else {
                    try {
                        if (response.errorBody() != null) {
                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            errorMessage = jsonObject.getString("message");
                        } else {
                            errorMessage = context.getString(R.string.veuillez_reessayer_ulterieurement);
                        }
                    } catch (Exception e) {
                        errorMessage = context.getString(R.string.veuillez_reessayer_ulterieurement);
                    }
                }
                // Read at response time, so a listener set after the call but before completion
                // still receives the result.
                if (onAuthWebServicesControllerIsicNumberListener != null) {
                    if (isiIsicNumber != null) {
                        onAuthWebServicesControllerIsicNumberListener.success(GEAuthWebServicesController.this, isiIsicNumber);
                    } else {
                        if (errorMessage.length() > 0) {
                            onAuthWebServicesControllerIsicNumberListener.error(GEAuthWebServicesController.this, errorMessage);
                        } else {
                            onAuthWebServicesControllerIsicNumberListener.error(GEAuthWebServicesController.this, context.getString(R.string.veuillez_reessayer_ulterieurement));
                        }
                    }
                }
            }
            @Override
            public void onFailure(Call<ISIIsicNumber> call, Throwable t) {
                // The last failure path. As in every operation, the listener gets only the
                // fallback string, and a null listener drops it.
                if (onAuthWebServicesControllerIsicNumberListener != null) {
                    onAuthWebServicesControllerIsicNumberListener.error(GEAuthWebServicesController.this, context.getString(R.string.veuillez_reessayer_ulterieurement));
                }
            }
        });
    }
}
