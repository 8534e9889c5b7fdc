package status.saver.whatsapp.statusvideo.statussaverforwhatsapps;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

/**
 * Activity that acts as a coroutine scope bound to a job created in onCreate
 * and cancelled in onDestroy.
 */
public abstract class CoroutineActivity extends AppCompatActivity implements CoroutineScope {
    /**
     * Set only in onCreate. It is cancelled in onDestroy, so the scope is valid only between those
     * two callbacks.
     */
    private Job job;

    // Scope context: the activity's job combined with the dispatcher.
    @Override
    public CoroutineContext getCoroutineContext() {
        Job job = this.job;
        if (job == null) {
            // Reports the field as uninitialized if the context is requested before onCreate has
            // run.
            Intrinsics.throwUninitializedPropertyAccessException("job");
        }
        // The job is combined with the dispatcher, so cancelling the job stops every coroutine
        // started from this scope.
        return job.plus(Dispatchers.getMain());
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A fresh job is made on each creation, so a recreated activity never reuses a cancelled
        // job.
        this.job = JobKt.Job(null);
    }

    @Override
    protected void onDestroy() {
        // The job is cancelled after the superclass has torn down, which ends all coroutines tied
        // to this activity.
        super.onDestroy();
        Job job = this.job;
        if (job == null) {
            Intrinsics.throwUninitializedPropertyAccessException("job");
        }
        // Cancels the job with its default arguments.
        job.cancel(null);
    }
}
