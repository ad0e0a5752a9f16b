/*
 * A TimerTask that, when run on its timer's thread, builds a new referrer client and listener in
 * InstallReferrerInfo's shared static fields and starts the connection. The result then reaches
 * the same listener path that loadInfo uses.
 */
package com.jalleza.videodownloader.referrer;

import android.app.Activity;

import com.android.installreferrer.api.InstallReferrerClient;
import com.se.triad.TriadApplication;

import java.util.TimerTask;

class ReferrerConnectTask extends TimerTask {
    final Activity activity;
    final TriadApplication application;

    ReferrerConnectTask(Activity activity, TriadApplication application) {
        this.activity = activity;
        this.application = application;
    }

    @Override
    public void run() {
        // Replaces any client already held without ending its connection.
        InstallReferrerInfo.mReferrerClient = InstallReferrerClient.newBuilder(activity).build();
        InstallReferrerInfo.installReferrerStateListener = InstallReferrerInfo.makeInstallReferrerStateListener(activity, application);
        InstallReferrerInfo.mReferrerClient.startConnection(InstallReferrerInfo.installReferrerStateListener);
    }
}
