package status.saver.whatsapp.statusvideo.statussaverforwhatsapps;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import b.c.f;
import b.f.b.i;

import kotlinx.coroutines.ae;
import kotlinx.coroutines.as;
import kotlinx.coroutines.bg;
import kotlinx.coroutines.bk;

/**
 * Activity that acts as a coroutine scope bound to a job created in onCreate
 * and cancelled in onDestroy.
 */
public abstract class CoroutineActivity extends AppCompatActivity implements ae {
    /**
     * Set only in onCreate. It is cancelled in onDestroy, so the scope is valid only between those
     * two callbacks.
     */
    private bg job;

    // Scope context: the activity's job combined with the dispatcher.
    @Override
    public f b() {
        bg job = this.job;
        if (job == null) {
            // Reports the field as uninitialized if the context is requested before onCreate has
            // run.
            i.b("job");
        }
        // The job is combined with the dispatcher, so cancelling the job stops every coroutine
        // started from this scope.
        return job.plus((f) as.b());
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A fresh job is made on each creation, so a recreated activity never reuses a cancelled
        // job.
        this.job = (bg) bk.a(null, 1, null);
    }

    @Override
    protected void onDestroy() {
        // The job is cancelled after the superclass has torn down, which ends all coroutines tied
        // to this activity.
        super.onDestroy();
        bg job = this.job;
        if (job == null) {
            i.b("job");
        }
        // Cancels the job with its default arguments.
        bg.a_2.a(job, null, 1, null);
    }
}
