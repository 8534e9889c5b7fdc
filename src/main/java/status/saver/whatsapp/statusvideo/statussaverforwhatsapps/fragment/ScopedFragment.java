package status.saver.whatsapp.statusvideo.statussaverforwhatsapps.fragment;

import android.os.Bundle;
import android.support.v4.app.f;
import android.view.View;

import b.f.b.i;

import java.util.HashMap;

import kotlinx.coroutines.ae;
import kotlinx.coroutines.as;
import kotlinx.coroutines.bg;
import kotlinx.coroutines.bk;

/**
 * Fragment acting as a coroutine scope whose job lives from a(Bundle) until v(); coroutines run on
 * the dispatcher from as.b() within that job.
 */
public abstract class ScopedFragment extends f implements ae {
    @Override
    public b.c.f b() {
        bg job = this.job;
        if (job == null) {
            // Signals an uninitialized job when the context is read before a(Bundle) runs.
            i.b("job");
        }
        return job.plus((b.c.f) as.b());
    }

    @Override
    public void a(Bundle bundle) {
        super.a(bundle);
        // A new job per creation, so coroutines started after a recreation are not tied to a
        // cancelled job.
        this.job = (bg) bk.a(null, 1, null);
    }

    @Override
    public void v() {
        super.v();
        bg job = this.job;
        if (job == null) {
            i.b("job");
        }
        // Cancelling the job stops every coroutine started in this scope.
        bg.a_2.a(job, null, 1, null);
    }

    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void e() {
        super.e();
        // Cached views belong to the destroyed view hierarchy and must not be reused.
        clearViewCache();
    }

    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(viewId));
        if (view != null) {
            return view;
        }
        View view2 = s();
        if (view2 == null) {
            // No view yet means nothing is cached, so a later call can still look it up.
            return null;
        }
        view = view2.findViewById(viewId);
        // A missing id is cached as null, so it is looked up again on the next call.
        this.viewCache.put(Integer.valueOf(viewId), view);
        return view;
    }

    private bg job;
    private HashMap viewCache;
}
