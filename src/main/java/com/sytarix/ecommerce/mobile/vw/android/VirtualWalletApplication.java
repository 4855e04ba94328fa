/*
 * An Application subclass that holds the process-wide model: the wallet, the application state,
 * the app version name and the default WebView user agent string. getInstance returns a static
 * field that starts as an instance built with new, which is not attached to any Android context,
 * and onCreate replaces it with the instance the system creates. Delegates and screens read and
 * write the public wallet and state fields directly. The annotation configures ACRA crash
 * reporting to send JSON reports with HTTP PUT.
 */
package com.sytarix.ecommerce.mobile.vw.android;

import android.app.Application;
import android.content.pm.PackageManager;
import android.util.Log;
import android.webkit.WebView;

import com.sytarix.ecommerce.mobile.vw.domain.ApplicationState;
import com.sytarix.ecommerce.mobile.vw.domain.VirtualWallet;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;
import org.acra.sender.HttpSender;

@ReportsCrashes(
        formUri = "https://crashreports.example/acra-vw/_design/acra-storage/_update/report",
        formUriBasicAuthLogin="REPORT_LOGIN_PLACEHOLDER",
        formUriBasicAuthPassword="REPORT_PASSWORD_PLACEHOLDER",
        httpMethod = HttpSender.Method.PUT,
        reportType = HttpSender.Type.JSON,
        formKey = "")
public class VirtualWalletApplication extends Application {

    private static VirtualWalletApplication singleton = new VirtualWalletApplication();
    public String userAgent;
    public VirtualWallet wallet = new VirtualWallet();
    public ApplicationState applicationState = new ApplicationState();
    public String appVersion = "";

    public VirtualWalletApplication() {
    }

    public static VirtualWalletApplication getInstance() {
        return singleton;
    }

    @Override
    public void onCreate() {
        // The following line triggers the initialization of ACRA
        ACRA.init(this);

        // ACRA is initialised before the rest of start-up, so crashes during the version and
        // user-agent lookups below can still be reported.
        super.onCreate();
        try {
            // If the package lookup fails, appVersion keeps its empty default, and the failure is
            // only logged.
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(getClass().getName(), "Unable to determine app version.", e);
        }

        Log.d(getClass().getName(), "appVersion=[" + appVersion + "]");

        // A WebView is created only to read the default user-agent string of the platform's
        // browser engine.
        final WebView wv = new WebView(this);
        if ((wv != null) && (wv.getSettings() != null))
            userAgent = wv.getSettings().getUserAgentString();

        // From here on, getInstance returns the system-created application; anything stored in the
        // earlier instance's wallet or state is not carried over.
        singleton = this;
        applicationState.init(getApplicationContext());
        applicationState.setLastUserActivity(getApplicationContext());
    }

    /**
     * Resets the application model.
     * <p>
     * Instantiates a new virtual wallet and application state object.
     * Therefore, all data stored in these objects is discarded.
     */
    public void clearAllValues(){
        // Other objects that still hold the old wallet or state keep seeing the old data; only
        // readers that go through these fields get the new objects.
        wallet = new VirtualWallet();
        applicationState = new ApplicationState();
    }
}
