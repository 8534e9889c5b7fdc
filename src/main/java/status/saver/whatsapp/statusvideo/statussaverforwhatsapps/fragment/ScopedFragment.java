/*
 * Ties a coroutine scope to the fragment lifecycle and caches view lookups. getCoroutineContext
 * joins the job created in onCreate with the main dispatcher, and onDestroy cancels that job.
 * findCachedView stores findViewById results by id in a map that is created on first use and
 * cleared in onDestroyView, so views from a destroyed hierarchy are not handed out.
 */
package status.saver.whatsapp.statusvideo.statussaverforwhatsapps.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

/**
 * Fragment acting as a coroutine scope whose job lives from onCreate until onDestroy; coroutines run on
 * the main dispatcher within that job.
 */
public abstract class ScopedFragment extends Fragment implements CoroutineScope {
    @Override
    public CoroutineContext getCoroutineContext() {
        Job job = this.job;
        if (job == null) {
            // Signals an uninitialized job when the context is read before onCreate runs.
            Intrinsics.throwUninitializedPropertyAccessException("job");
        }
        return job.plus(Dispatchers.getMain());
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.job = JobKt.Job(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Job job = this.job;
        if (job == null) {
            Intrinsics.throwUninitializedPropertyAccessException("job");
        }
        // Cancelling the job also cancels every coroutine launched through this scope's context.
        job.cancel(null);
    }

    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // If findViewById found nothing, a null is stored, so later calls miss the cache and
        // search the view again.
        View view = (View) this.viewCache.get(Integer.valueOf(viewId));
        if (view != null) {
            return view;
        }
        View view2 = getView();
        // Before onCreateView or after the view is gone there is no root view, so null is returned
        // and nothing is cached.
        if (view2 == null) {
            return null;
        }
        view = view2.findViewById(viewId);
        this.viewCache.put(Integer.valueOf(viewId), view);
        return view;
    }

    private Job job;
    private HashMap viewCache;
}
