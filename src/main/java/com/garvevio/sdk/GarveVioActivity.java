package com.garvevio.sdk;

import android.os.Bundle;

import com.garvevio.payment.GarveVioSDK;
import com.garvevio.payment.common.AuthListener;
import com.garvevio.payment.common.LicenseCheckerCallback;
import com.garvevio.payment.common.PaymentListener;
import com.garvevio.payment.common.QooToast;
import com.garvevio.payment.common.RequestListener;
import com.garvevio.payment.common.model.CallbackResult;
import com.garvevio.payment.common.model.GarveVioError;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class GarveVioActivity extends UnityPlayerActivity {

    private GarveVioSDK mGarveVioSDK;

    public GarveVioSDK getGarveVioSDK() {
        if (mGarveVioSDK == null) {
            throw new IllegalStateException("`GarveVioSDK#get()` must be invoked before `initialize(Context)`");
        }
        return mGarveVioSDK;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * initialize GarveVioSDK
     *
     * @param garveVioId the game id
     * @param appKey   The special key for the game
     * @param isDebug  true for debug mode
     */
    public void initialize(String garveVioId, String appKey, boolean isDebug) {
        mGarveVioSDK = GarveVioSDK.initialize(this, garveVioId, appKey, isDebug);
    }

    public void initialize(String garveVioId, String appKey) {
        initialize(garveVioId, appKey, false);
    }

    /**
     * bind the user id on the GarveVio platform
     *
     * @param cpUserId user id
     */
    public void bindUserId(String cpUserId) {
        getGarveVioSDK().bindUserId(cpUserId);
    }

    /**
     * login garvevio platform
     *
     * @param listener the listener for the auth result
     */
    public void login(final AuthCallback listener) {
        login(listener, false, false);
    }


    public void login(final AuthCallback listener, boolean reBindAccount) {
        login(listener, reBindAccount, false);
    }

    /**
     * login garvevio platform
     *
     * @param listener      the listener for the auth result
     * @param reBindAccount retrieve information of another GarveVio account
     */
    public void login(final AuthCallback listener, boolean reBindAccount, boolean silent) {
        getGarveVioSDK().login(new AuthListener() {
            @Override
            public void onAuthorized(final String json) {
                listener.onAuthorized(json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String qooUserId = jsonObject.getString("user_id");
                    bindUserId(qooUserId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onUnauthorized(final String errorMessage) {
                listener.onUnauthorized(errorMessage);
            }
        }, reBindAccount, silent);
    }

    /**
     * @param callback you can do the update or exit the game according to the result
     */
    public void verify(final VerifyCallback callback) {
        getGarveVioSDK().verify(new LicenseCheckerCallback() {
            @Override
            public void allow(CallbackResult result) {
                callback.allow(result.code, result.msg);
            }

            @Override
            public void disAllow(CallbackResult result) {
                callback.disAllow(result.code, result.msg);
            }

            @Override
            public void onError(String errorMessage) {
                callback.onError(errorMessage);
            }
        });
    }

    public void showPaymentUI(final PaymentCallback listener) {
        showPaymentUI(listener, null);
    }

    /**
     * show the product list for sale
     *
     * @param listener  the purchase result for the user
     * @param productId the iap id for setting.
     */
    public void showPaymentUI(final PaymentCallback listener, String productId) {
        getGarveVioSDK().showPaymentUI(this, new PaymentListener() {
            @Override
            public void onComplete(String result) {
                listener.onComplete(result);
            }

            @Override
            public void onError(GarveVioError error) {
                listener.onError(error.getErrorMsg());

            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        }, productId);
    }

    /**
     * get all the products configured on the page
     * <p>
     * 费用相关类 产品列表信息
     *
     * @param callback the callback for the response of the products
     */
    public void getProducts(final RequestCallback callback) {
        getGarveVioSDK().getProducts(new RequestListener() {
            @Override
            public void onSuccess(String response) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(String errorMessage) {
                callback.onError(errorMessage);
            }
        });
    }

    /**
     * get list of user's already paid products
     *
     * @param callback the callback for the response of PurchasedRecord
     */
    public void getPurchasedRecords(final RequestCallback callback) {
        getGarveVioSDK().getPurchasedRecords(new RequestListener() {
            @Override
            public void onSuccess(String response) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(String errorMessage) {
                callback.onError(errorMessage);
            }
        });
    }

    /**
     * consume a purchase the user already paid for
     */
    public void consumePurchase(final RequestCallback callback, String dealsId, String itemDealNo) {
        getGarveVioSDK().consumePurchase(new RequestListener() {
            @Override
            public void onSuccess(String response) {
                if (callback != null)
                    callback.onSuccess(response);
            }

            @Override
            public void onError(String errorMessage) {
                if (callback != null)
                    callback.onError(errorMessage);
            }
        }, dealsId, itemDealNo);
    }

    /**
     * Query paid record
     */
    public void checkPurchases() {
        getGarveVioSDK().checkPurchases();
    }

    /**
     * show the text in a result dialog
     *
     * @param text the text for the dialog
     */
    public void showToast(final String text) {
        QooToast.showResultDialog(this, text, null);
    }


    /**
     * hide payment page
     */
    public void hidePaymentUI() {
        getGarveVioSDK().hidePaymentUI();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
