// Stand-in for the ad library's video mediation base (not served): a mediation that loads for an activity.
package com.obrobex.baseadlib.ads.mediation;

import android.app.Activity;

import com.obrobex.baseadlib.ads.ADRequest;

public abstract class VideoMediation extends Mediation {

    public abstract void load(Activity activity, ADRequest request, Mediation.MediationListener listener);
}
