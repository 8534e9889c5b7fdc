// Stand-in for the ad library's mediation base (not served): the listener a mediation reports to.
package com.obrobex.baseadlib.ads.mediation;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.obrobex.baseadlib.ads.ADErrorMessage;

public abstract class Mediation {

    public interface MediationListener {

        void onAdLoad(Context context, View view);

        void onAdLoadFailed(Context context, ADErrorMessage errorMessage);

        void onAdClosed(Context context);

        void onAdClick(Context context);
    }

    public abstract void destroy(Activity activity);
}
