/*
 * Reads the Play install referrer through the Install Referrer library and keeps it in a static
 * string for the process. loadInfo starts a connection only while no client exists, and
 * getInstallReferrerAsync also stops if a referrer is already stored. The listener built by
 * makeInstallReferrerStateListener fills the string when setup succeeds. On the first such success
 * for the app's preferences, it stores whether the referrer contains "continue" and reports that
 * as a metrics event. The static client, listener and referrer are shared with
 * ReferrerConnectTask, which builds and connects a fresh pair the same way.
 */
package com.jalleza.videodownloader.referrer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.se.triad.TriadApplication;

public class InstallReferrerInfo {

    private static final String TAG = "Install Referrer Info";
    private static final boolean DEBUG = true;

    /**
     * Package-visible so ReferrerConnectTask can replace it. It stays non-null after the first
     * loadInfo, even after endConnection, so loadInfo never starts a second connection in the
     * process.
     */
    static InstallReferrerClient mReferrerClient;
    /**
     * Empty until a successful setup, so isContinue returns false until then.
     */
    private static String installReferrer = "";

    public static void loadInfo(Activity activity, TriadApplication application) {

        if (mReferrerClient == null) {
            getInstallReferrerAsync(activity, application);
        }
    }

    /**
     * Writes to logcat under TAG only while DEBUG is set; since DEBUG is the constant true, each
     * call logs.
     */
    private static void log(String message) {
        if (DEBUG) Log.d(TAG, message);
    }

    /**
     * Kept so onInstallReferrerServiceDisconnected can reconnect with the same listener; it is
     * always assigned together with mReferrerClient.
     */
    static InstallReferrerStateListener installReferrerStateListener;

    /**
     * On OK this stores the referrer and records the continue flag once per install;
     * FEATURE_NOT_SUPPORTED and SERVICE_UNAVAILABLE are only reported. Each of the three ends the
     * connection.
     */
    static InstallReferrerStateListener makeInstallReferrerStateListener(final Activity activity, final TriadApplication application) {
        return new InstallReferrerStateListener() {

            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {

                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:

                        log("@@@@ on Install Referrer Setup Finished OK");

                        try {
                            // Runs only on OK, while the connection is still open; the finally
                            // block closes it.
                            ReferrerDetails response = mReferrerClient.getInstallReferrer();
                            setInstallReferrer(response.getInstallReferrer());

                            // The application's, so the listener kept in the static field holds no
                            // screen.
                            SharedPreferences sharedpreferences = application.getSharedPreferences("app_data", Context.MODE_PRIVATE);

                            // The flag defaults to true, so only the first successful read in an
                            // install stores the continue result and turns the flag off; later
                            // reads only refresh the static referrer.
                            if (sharedpreferences.getBoolean("fistTimeLaunch", true)) {
                                sharedpreferences.edit().putBoolean("isContinue", isContinue()).apply();
                                sharedpreferences.edit().putBoolean("fistTimeLaunch", false).apply();

                                // Sends a JSON-shaped string, e.g. {"is_my_ref":"true"} when the
                                // referrer contains continue.
                                application.getYandexMetrika().reportEvent("{\"is_my_ref\":\"" + isContinue() + "\"}");
                            }

                            log(response.getInstallReferrer());

                        } catch (RemoteException e) {
                            e.printStackTrace();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } finally {
                            // Also when getInstallReferrer throws.
                            mReferrerClient.endConnection();
                        }
                        break;

                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        Log.d("InstallReferrerState", "FEATURE_NOT_SUPPORTED");
                        application.getYandexMetrika().reportEvent("{\"InstallReferrerState\":\"FEATURE_NOT_SUPPORTED\"}");
                        mReferrerClient.endConnection();
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        Log.d("InstallReferrerState", "SERVICE_UNAVAILABLE");
                        application.getYandexMetrika().reportEvent("{\"InstallReferrerState\":\"SERVICE_UNAVAILABLE\"}");
                        mReferrerClient.endConnection();
                        break;
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                // Restarts on the same static client with the saved listener, so
                // onInstallReferrerSetupFinished runs again once setup completes.
                mReferrerClient.startConnection(installReferrerStateListener);
            }
        };
    }

    private static void getInstallReferrerAsync(Activity activity, TriadApplication application) {

        // A stored referrer means a read already succeeded, so no new client is built.
        if (!installReferrer.equals(""))
            return;

        // The client is built from the activity, while the listener gets the application for
        // preferences and metrics.
        mReferrerClient = InstallReferrerClient.newBuilder(activity).build();
        installReferrerStateListener = makeInstallReferrerStateListener(activity, application);
        mReferrerClient.startConnection(installReferrerStateListener);
    }

    public static void setInstallReferrer(String installReferrer) {
        InstallReferrerInfo.installReferrer = installReferrer;
    }

    public static boolean isContinue() {
        // Plain substring test, e.g. a referrer of utm_source=x&continue=1 gives true and an empty
        // one gives false.
        return installReferrer.contains("continue");
    }
}
