package com.garvevio.payment;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.garvevio.payment.common.AuthListener;
import com.garvevio.payment.common.Config;
import com.garvevio.payment.common.LicenseCheckerCallback;
import com.garvevio.payment.common.PaymentListener;
import com.garvevio.payment.common.QooToast;
import com.garvevio.payment.common.RequestListener;
import com.garvevio.payment.common.model.AuthInfo;
import com.garvevio.payment.common.model.Purchase;
import com.garvevio.payment.common.model.GarveVioArguments;
import com.garvevio.payment.metadata.SdkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * GarveVioSDK is a singleton class, use this class to initialize GarveVioSDK and invoke payment action.
 */
public class GarveVioSDK {
    private static final String BETA_SANDBOX_URL = "https://beta-sdk-sandbox.paysdk.example/%1$s";
    private static final String BETA_URL = "https://beta-sdk.paysdk.example/%1$s";
    private static final String DEVEL_SANDBOX_URL = "https://devel-sdk-sandbox.paysdk.example/%1$s";
    private static final String DEVEL_URL = "https://devel-sdk.paysdk.example/%1$s";
    /**
     * 10 * 2000 = 20000 ms, the same 20 seconds passed to HttpTransport.setTimeoutSeconds in
     * initialize.
     */
    private static final long REQUEST_TIMEOUT_MS = 10 * 2000;
    private static final int BUILD_NUMBER = 226;
    private static final String DOMAIN = "paysdk.example";
    private static final String FORBID_VISITOR_KEY = "forbid_visitor";
    /**
     * Guards writes to instance and the read in get().
     */
    static final Object LOCK = new Object();
    private static final String SDK_VERSION_KEY = "sdk_version";
    /**
     * Keyed API tasks, re-run by onNetWorkChanged. Filled only after initialization.
     */
    private static Map tasks;
    /**
     * Network interceptors queued before initialize. dispatchInterceptors attaches them and then
     * drops the list.
     */
    private static List interceptors;
    static GarveVioSDK instance;
    public static String BUILD_TYPE = "release";
    private static String PRODUCTION_URL = System.getProperty("garvevio.api_url", "https://sdk.paysdk.example/%1$s");
    private static String SANDBOX_URL = System.getProperty("garvevio.api_url", "https://sdk-sandbox.paysdk.example/%1$s");
    public static final String GARVEVIO_PACKAGE_NAME = StringCodec.decode("Y29tLnFvb2FwcC5xb29oZWxwZXI=");

    private static String locale;

    private HttpTransport transport;
    private Object initLock;
    private long lastCheckTime;
    private JSONArray purchases;
    /**
     * base URL template for API requests
     */
    private String apiBase = PRODUCTION_URL;
    /**
     * user id, app id, app secret and token.
     */
    AuthInfo auth;
    /**
     * payment UI
     */
    private WebPaymentFragment paymentUi;
    /**
     * callback for payment result
     */
    PaymentListener paymentListener;

    static {
        StringCodec.decode("Y29tLnFvb2FwcC5xb29oZWxwZXIuYWN0aW9uLkNIRUNL");
        StringCodec.decode("cW9vLWdhbWUtc2Rr");
        StringCodec.decode("YmluZF9mcm9t");
    }

    protected GarveVioSDK() {

    }

    /**
     * Saves the app id and secret, then picks apiBase from BUILD_TYPE and the debug flag.
     * Config.isDebug is set before isDebug() is read below.
     */
    GarveVioSDK(Context context, String appId, String appSecret, boolean isDebug) {
        initLock = new Object();
        auth = new AuthInfo();
        auth.setAppId(appId);
        auth.setAppSecret(appSecret);
        LocalStore.saveAuthInfo(context, auth);
        Config.isDebug = isDebug;
        paymentUi = WebPaymentFragment.newInstance();
        // String.valueOf turns a null BUILD_TYPE into "null", so the switch falls to the default
        // branch instead of throwing NullPointerException.
        switch (String.valueOf(BUILD_TYPE)) {
            case "debug":
            case "fairytest":
                if (isDebug()) {
                    apiBase = BETA_SANDBOX_URL;
                    return;
                }

                apiBase = BETA_URL;
                return;
            default:
                if (isDebug()) {
                    apiBase = SANDBOX_URL;
                    return;
                }

                apiBase = PRODUCTION_URL;
                break;
        }
    }

    /**
     * Runs InitTask on the single-thread executor, so init tasks run one at a time in submission
     * order.
     */
    private static void startInitTask(Context context) {
        ExecutorProvider
                .getSingleExecutor()
                .execute(new InitTask(context));
    }

    /**
     * add custom network interceptor in GarveVioSDK
     * <p>
     * Warning: invoke this method before GarveVioSDK#initialize(Context)
     *
     * @param networkInterceptor GarveVioNetworkInterceptor
     */
    private static void addGarveVioNetworkInterceptor(NetworkInterceptor networkInterceptor) {
        // Interceptors are only picked up by dispatchInterceptors during initialize, so adding one
        // later is rejected.
        if (isInitialized()) {
            throw new IllegalStateException("`GarveVioSDK#addGarveVioNetworkInterceptor(GarveVioNetworkInterceptor)` must be invoked before `GarveVioSDK#initialize(Context)`");
        }
        if (interceptors == null) {
            interceptors = new ArrayList();
        }
        interceptors.add(networkInterceptor);
    }

    public static void addGarveVioTask(String key, ApiTask task) {
        // Tasks added before initialization are silently dropped.
        if (isInitialized()) {
            if (tasks == null) {
                tasks = new HashMap();
            }

            tasks.put(key, task);
        }
    }

    static void loadConfig() {
        fetchConfig();
    }

    private static void removeInterceptor(NetworkInterceptor interceptor) {
        // Removal is only allowed while the interceptor list has not yet been dispatched.
        if (isInitialized()) {
            throw new IllegalStateException("`GarveVioSDK#removeGarveVioNetworkInterceptor(GarveVioNetworkInterceptor)` must be invoked before `GarveVioSDK#initialize(Context)`");
        } else {
            if (interceptors != null) {
                interceptors.remove(interceptor);
            }
        }
    }

    /**
     * pick the API base URL from BUILD_TYPE and the debug flag
     */
    private void updateApiBase() {
        // debug and fairytest builds use the beta hosts; every other build type uses production.
        // The debug flag selects the sandbox variant in both cases.
        switch (String.valueOf(BUILD_TYPE)) {
            case "debug":
            case "fairytest":
                if (isDebug()) {
                    apiBase = BETA_SANDBOX_URL;
                    return;
                }

                apiBase = BETA_URL;
                return;
            default:
                if (isDebug()) {
                    apiBase = SANDBOX_URL;
                    return;
                }

                apiBase = PRODUCTION_URL;
                break;
        }
    }

    private void useBetaApi() {
        apiBase = isDebug() ? BETA_SANDBOX_URL : BETA_URL;
    }

    /**
     * Writes under LOCK so get() sees the assigned instance.
     */
    static void setInstance(GarveVioSDK sdk) {
        synchronized (LOCK) {
            instance = sdk;
        }
    }

    private void useDevelApi() {
        apiBase = isDebug() ? DEVEL_SANDBOX_URL : DEVEL_URL;
    }

    private static void clearInstance() {
        synchronized (LOCK) {
            instance = null;
        }
    }

    private static HttpTransport createTransport() {
        return HttpTransport.create(10000, null);
    }

    /**
     * get GarveVioSDK instance
     *
     * @return GarveVioSDK
     */
    public static GarveVioSDK get() {
        // Throws until initialize has set the instance.
        if (!isInitialized()) {
            throw new IllegalStateException("`GarveVioSDK#get()` must be invoked before `GarveVioSDK#initialize(Context)`");
        } else {
            synchronized (LOCK) {
                return instance;
            }
        }
    }

    public static Context getContext() {
        requireContext();
        // The instance must be a VerifyManager, otherwise this cast throws ClassCastException.
        return ((VerifyManager) get()).appContext;
    }

    public static String getLocale() {
        return locale;
    }

    private static void dispatchInterceptors() {
        if (interceptors != null) {
            List transports = new ArrayList();
            // The SDK's own transport is the only one that receives queued interceptors.
            transports.add(get().getTransport());

            for (Object item : transports) {
                HttpTransport transport = (HttpTransport) item;
                Iterator iterator = interceptors.iterator();
                // The gzip interceptor is added once per dispatch, before the queued network
                // interceptors.
                transport.addInterceptor(new GzipDecompressInterceptor());

                while (iterator.hasNext()) {
                    NetworkInterceptor interceptor = (NetworkInterceptor) iterator.next();
                    transport.addNetworkInterceptor(interceptor);
                }
            }
            // Clearing the list makes later calls no-ops, so interceptors are attached only once.
            interceptors = null;
        }
    }

    private static void requireContext() {
        // Fails fast with a setup hint instead of a later NullPointerException.
        if (((VerifyManager) get()).appContext == null) {
            throw new RuntimeException("Context is null. You must call GarveVioSDK.initialize(Context) before using the GarveVioSDK library.");
        }
    }

    /**
     * initialize GarveVioSDK
     *
     * @param context   Application Context
     * @param appId     GarveVio App Id
     * @param appSecret GarveVio App Secret
     */
    public static GarveVioSDK initialize(Context context, String appId, String appSecret) {
        return initialize(context, appId, appSecret, false);
    }

    /**
     * initialize GarveVioSDK
     *
     * @param context   Application Context
     * @param appId     GarveVio App Id
     * @param appSecret GarveVio App Secret
     * @param isDebug   debugging for GarveVioSDK
     */
    public static GarveVioSDK initialize(Context context, String appId, String appSecret, boolean isDebug) {
        // The application context is what reaches InitTask, so no Activity is kept by the
        // background task.
        Context appContext = context.getApplicationContext();

        // Must run first: every get() below throws until an instance exists.
        VerifyManager.init(context, appId, appSecret, isDebug);
        HttpTransport.setDebug(isDebug);
        HttpTransport.setTimeoutSeconds(20);
        // ApiTask must receive the transport before dispatchInterceptors mutates it and before any
        // request is sent.
        ApiTask.setTransport(get().getTransport());
        dispatchInterceptors();
        // Without a stored ad id, InitTask runs in the background; otherwise the config is fetched
        // right away.
        if (TextUtils.isEmpty(LocalStore.getAdId())) {
            startInitTask(appContext);
        } else {
            fetchConfig();
        }
        return get();
    }

    public static GarveVioSDK initialize(Context context, boolean isDebug) {
        Context appContext = context.getApplicationContext();
        // Reads APP_ID and APP_SECRET from the manifest meta-data.
        Bundle data = SdkUtils.getAppMetaData(appContext);

        if (data == null) {
            throw new RuntimeException("Can't get Application Metadata");
        }

        int intId = data.getInt("com.garvevio.APP_ID");
        String appId = String.valueOf(intId);

        // getInt gives 0 for an id written as text, which is then read as a string.
        if (intId == 0) {
            appId = data.getString("com.garvevio.APP_ID");
        }

        String appSecret = data.getString("com.garvevio.APP_SECRET");

        // A missing id or secret throws with the expected meta-data snippet.
        if (appId == null) {
            throw new RuntimeException(
                    "APP_ID not defined. You must provide APP_ID in AndroidManifest.xml.\n<meta-data\n    android:name=\"com.garvevio.APP_ID\"\n    android:value=\"<Your App Id>\" />");
        }

        if (appSecret == null) {
            throw new RuntimeException(
                    "APP_SECRET not defined. You must provide APP_SECRET in AndroidManifest.xml.\n<meta-data\n    android:name=\"com.garvevio.APP_SECRET\"\n    android:value=\"<Your App Secret>\" />");
        }
        return initialize(appContext, appId, appSecret, isDebug);
    }

    /**
     * return GarveVioSDK debug status
     *
     * @return the debug status of GarveVioSDK
     */
    public static boolean isDebug() {
        return Config.isDebug;
    }

    /**
     * return this static instance initialized status
     *
     * @return initialized or not
     */
    public static boolean isInitialized() {
        // Reads instance without LOCK.
        return instance != null;
    }

    /**
     * reset WebPaymentFragment instance for data reset
     */
    private void refreshPaymentUi() {
        paymentUi = WebPaymentFragment.newInstance();
    }

    /**
     * fetch config information
     */
    private static void fetchConfig() {
        new PostClientInfoRequest()
                .fetch(new EmptyCallback());
    }

    /**
     * refresh AuthInfo if needed
     */
    private void refreshAuthIfStale() {
        // Throttled to one auth request per 3000 ms, and only while auth is not valid.
        // lastCheckTime starts at 0, so the first call always passes the time check.
        if (System.currentTimeMillis() - lastCheckTime >= DateUtils.SECOND_IN_MILLIS * 3 && !this.auth.isValid()) {
            lastCheckTime = System.currentTimeMillis();
            new ActionAuthRequest().fetch(new NoOpAuthCallback(this));
        }
    }

    public static void onNetWorkChanged(boolean isConnected) {
        if (tasks != null) {
            Iterator iterator = tasks.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                ApiTask task = (ApiTask) entry.getValue();

                // Each registered task is re-run with its own callback only when connectivity
                // comes back. A disconnect does nothing.
                if (isConnected) {
                    task.fetch(task.callback);
                }
            }
        }
    }

    public static void removeGarveVioTask(String key) {
        // Ignored before initialization or when no task was ever added.
        if (tasks != null && isInitialized()) {
            tasks.remove(key);
        }
    }

    /**
     * set language code
     *
     * @param language language 2 code or other identifier
     */
    public static void setLocale(String language) {
        locale = language;
    }

    final HttpTransport getTransport() {
        // Created lazily under initLock so concurrent callers share one transport. The header
        // interceptor is attached only at creation.
        synchronized (initLock) {
            if (transport == null) {
                transport = createTransport();
                transport.addInterceptor(new HeaderInterceptor(this));
            }
        }
        return transport;
    }

    /**
     * store purchased records (JSONArray from server) used by GarveVioSDK#getPurchase(String)
     *
     * @param jsonArray purchased records
     */
    public void addPurchase(JSONArray jsonArray) {
        purchases = jsonArray;
    }

    /**
     * get AuthInfo (user_id, app_secret, token...) object
     *
     * @return AuthInfo object
     */
    public AuthInfo authInfo() {
        // Falls back to the stored AuthInfo when none is held in memory.
        if (this.auth == null) {
            this.auth = LocalStore.loadAuthInfo();
        }

        return this.auth;
    }

    /**
     * bind user id; the token is cleared when it differs from the stored user id
     *
     * @param userId user id of your app
     */
    public void bindUserId(String userId) {
        this.auth.setUserId(userId);
        // A different user id from the stored one drops the token, so the check below sees invalid
        // auth and requests a new one.
        if (!TextUtils.equals(userId, LocalStore.getUserId())) {
            this.auth.setToken(null);
        }

        // Same 3-second throttle as refreshAuthIfStale.
        if (System.currentTimeMillis() - lastCheckTime >= DateUtils.SECOND_IN_MILLIS * 3 && !this.auth.isValid()) {
            lastCheckTime = System.currentTimeMillis();
            new ActionAuthRequest().fetch(new NoOpAuthCallback(this));
        }
    }

    /**
     * check the user's purchases, authorizing first when the auth info is not valid
     */
    public void checkPurchases() {
        // With a null auth, nothing is requested and no callback runs.
        if (this.auth != null && this.auth.isValid()) {
            new PurchasesTask()
                    .fetch(new PurchaseResultCallback(this));
        } else if (this.auth != null) {
            new ActionAuthRequest()
                    .fetch(new PurchaseCheckCallback(this));
        }
    }

    /**
     * consume a purchased product
     *
     * @param listener RequestListener result will callback with RequestListener#onSuccess(String)
     *                 or RequestListener#onError(String)
     * @param token    the token value of JSONObject in JSONArray
     *                 which you always called GarveVioSDK#getProducts(RequestListener)
     */
    public void consumePurchase(final RequestListener listener, String token) {
        consumePurchase(listener, token, null);
    }

    /**
     * consume a purchased product
     *
     * @param listener RequestListener result will callback with RequestListener#onSuccess(String)
     *                 or RequestListener#onError(String)
     * @param token the token value of JSONObject in JSONArray
     *                 which you always called GarveVioSDK#getProducts(RequestListener)
     * @param id the id value Of JSONObject in JSONArray; looked up by token when empty
     */
    public void consumePurchase(final RequestListener listener, String token, String id) {
        // Without a payment UI, nothing is sent and the listener is never called.
        if (paymentUi != null) {
            // An empty id is looked up by token in the stored purchases. If the token is not
            // found, id stays as passed and is sent that way.
            if (TextUtils.isEmpty(id)) {
                Purchase purchase = get().getPurchase(token);
                if (purchase != null) {
                    id = purchase.getId();
                }
            }

            Map params = new HashMap();
            params.put("token", token);
            params.put("id", id);

            new ConsumePurchaseRequest(params)
                    .fetch(new ConsumeCallback(paymentUi, listener));
        }
    }

    public String getApi() {
        return apiBase;
    }

    /**
     * get the products, authorizing first when the auth info is not valid
     *
     * @param listener A GarveVioListener interface
     */
    public void getProducts(RequestListener listener) {
        // With a null auth, the listener is never called.
        if (this.auth != null && this.auth.isValid()) {
            new ProductsTask().fetch(new ListenerCallback(this, listener));
        } else if (this.auth != null) {
            new ActionAuthRequest().fetch(new ProductsCallback(this, listener));
        }
    }

    /**
     * return the purchase with the given token from the records added by GarveVioSDK#addPurchase(JSONArray)
     *
     * @param token the token value of JSONObject in JSONArray
     *              which you always called GarveVioSDK#getProducts(RequestListener)
     * @return Purchase
     */
    public Purchase getPurchase(String token) {
        Purchase purchase = null;
        // Returns null until addPurchase has stored records.
        if (purchases != null) {
            purchase = PurchasesTask.findPurchaseByToken(purchases, token);
        }
        return purchase;
    }

    /**
     * get user purchased records, authorizing first when the auth info is not valid
     *
     * @param listener A GarveVioListener interface
     */
    public void getPurchasedRecords(RequestListener listener) {
        // With a null auth, the listener is never called.
        if (this.auth != null && this.auth.isValid()) {
            new PurchasedRecordsTask().fetch(new PurchaseSyncCallback(this, listener));
        } else if (this.auth != null) {
            new ActionAuthRequest().fetch(new RecordsCallback(this, listener));
        }
    }

    /**
     * should always invoked when activity result will callback by this method at special activity
     *
     * @param requestCode Appointed request code when startActivityForResult
     * @param resultCode  Result code of the starting activity
     * @param data        Data from the starting activity
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards to the payment UI so its started activities get their results.
        if (paymentUi != null) {
            paymentUi.handleActivityResult(requestCode, resultCode, data);
        }
    }

    public void hidePaymentUI() {
        if (paymentUi != null) {
            paymentUi.dismissSafely();
        }
    }

    /**
     * trigger GarveVioSDK authorization
     *
     * @param listener AuthListener
     */
    public void login(AuthListener listener) {
        login(listener, false, false);
    }

    /**
     * trigger GarveVioSDK authorization
     *
     * @param listener       AuthListener
     * @param refreshAuthing refresh authorization
     */
    public void login(AuthListener listener, boolean refreshAuthing) {
        login(listener, refreshAuthing, false);
    }

    /**
     * trigger GarveVioSDK authorization
     *
     * @param listener              AuthListener
     * @param refreshAuthing        refresh authorization
     * @param skipExternalEntryPage skip the external entry page
     */
    public void login(AuthListener listener, boolean refreshAuthing, boolean skipExternalEntryPage) {
        ((VerifyManager) get()).authManager.authorize(listener, !refreshAuthing, skipExternalEntryPage);
    }

    /**
     * trigger GarveVioSDK payment page
     *
     * @param activity GarveVioSDK will show payment dialog as an DialogFragment
     * @param listener PaymentListener
     */
    public void showPaymentUI(Activity activity, PaymentListener listener) {
        showPaymentUI(activity, listener, null, null);
    }

    /**
     * trigger GarveVioSDK payment page and host webview as nested style
     *
     * @param activity  GarveVioSDK will show payment dialog as an DialogFragment
     * @param listener  PaymentListener
     * @param arguments GarveVioArguments
     */
    public void showPaymentUI(Activity activity, PaymentListener listener, GarveVioArguments arguments) {
        showPaymentUI(activity, listener, null, arguments);
    }

    /**
     * trigger GarveVioSDK payment page
     *
     * @param activity  GarveVioSDK will show payment dialog as an DialogFragment
     * @param listener  PaymentListener
     * @param productId product id of GarveVioSDK
     */
    public void showPaymentUI(Activity activity, PaymentListener listener, String productId) {
        showPaymentUI(activity, listener, productId, null);
    }

    /**
     * trigger GarveVioSDK payment page
     *
     * @param activity  GarveVioSDK will show payment dialog as an DialogFragment
     * @param listener  PaymentListener
     * @param productId product id of GarveVioSDK
     * @param arguments GarveVioArguments; style 1 nests the page in arguments.containerViewId
     */
    public void showPaymentUI(Activity activity, PaymentListener listener, String productId, GarveVioArguments arguments) {
        // Throws when there is no context, before any listener or fragment state is changed.
        requireContext();
        paymentListener = listener;
        if (paymentUi != null) {
            if (arguments != null) {
                // Passing arguments switches Config.useV7Theme to true. A call without arguments
                // does not reset it.
                Config.useV7Theme = true;
                paymentUi.setGarveVioArguments(arguments);
            }
            paymentUi.setProductId(productId);
            paymentUi.mQooListener = listener;

            FragmentManager fragmentManager = activity.getFragmentManager();
            // Style 1 hosts the page inside the caller's container view instead of showing a
            // dialog.
            if (arguments != null && arguments.style == GarveVioArguments.STYLE_NESTED) {
                try {
                    // Removing before adding keeps one fragment instance from being added twice.
                    if (arguments.containerViewId != 0) {
                        fragmentManager
                                .beginTransaction()
                                .remove(paymentUi)
                                .add(arguments.containerViewId, paymentUi)
                                .commit();
                    } else {
                        // A container id of 0 cannot host the fragment, so only a hint is shown.
                        QooToast.showLongText(
                                getContext(),
                                "Please set containerViewId{GarveVioArguments.newBuilder().containerViewId()}," +
                                        "When called GarveVioArguments.newBuilder().style(GarveVioArguments.STYLE_NESTED)");
                    }
                } catch (IllegalStateException e) {
                    // commit throws IllegalStateException after the activity has saved its state.
                    // This retries and accepts possible state loss.
                    fragmentManager
                            .beginTransaction()
                            .remove(paymentUi)
                            .add(arguments.containerViewId, paymentUi)
                            .commitAllowingStateLoss();
                }
            } else {
                // Detaches any earlier attachment so show() can add the dialog again.
                try {
                    fragmentManager
                            .beginTransaction()
                            .remove(paymentUi)
                            .commit();
                } catch (IllegalStateException e) {
                    fragmentManager
                            .beginTransaction()
                            .remove(paymentUi)
                            .commitAllowingStateLoss();
                }
                // The dialog is always shown with the tag "GarveVioDialog".
                paymentUi.show(fragmentManager, "GarveVioDialog");
            }
        }
    }

    /**
     * Requires the instance to be a VerifyManager.
     */
    public void verify(LicenseCheckerCallback callback) {
        ((VerifyManager) get()).verifier.checkLicense(callback);
    }
}
