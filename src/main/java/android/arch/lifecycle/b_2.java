package android.arch.lifecycle;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;
import android.support.annotation.VisibleForTesting;
import android.support.annotation.WorkerThread;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import android.arch.core.executor.ArchTaskExecutor;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public abstract class b_2<T> {
    public final Executor a;
    public AtomicBoolean c = new AtomicBoolean(true);

    public AtomicBoolean d = new AtomicBoolean(false);
    public final LiveData<T> b_4;

    @VisibleForTesting
    public final Runnable e = new Runnable() {
        @WorkerThread
        @Override
        public void run() {
            boolean computed;
            do {
                computed = false;
                // compute can happen only in 1 thread but no reason to lock others.
                if (d.compareAndSet(false, true)) {
                    // as long as it is invalid, keep computing.
                    T value = null;
                    try {
                        while (c.compareAndSet(true, false)) {
                            computed = true;
                            value = e();
                        }
                        if (computed) {
                            b_4.postValue(value);
                        }
                    } finally {
                        // release compute lock
                        d.set(false);
                    }
                }
                // check invalid after releasing compute lock to avoid the following scenario.
                // Thread A runs compute()
                // Thread A checks invalid, it is false
                // Main thread sets invalid to true
                // Thread B runs, fails to acquire compute lock and skips
                // Thread A releases compute lock
                // We've left invalid in set state. The check below recovers.
            } while (computed && c.get());
        }
    };

    @VisibleForTesting
    public final Runnable f = new Runnable() {
        @MainThread
        @Override
        public void run() {
            boolean isActive = b_4.hasActiveObservers();
            if (c.compareAndSet(false, true)) {
                if (isActive) {
                    a.execute(e);
                }
            }
        }
    };

    public b_2() {
        this(ArchTaskExecutor.getIOThreadExecutor());
    }

    public b_2(@NonNull Executor executor) {
        this.a = executor;
        b_4 = new LiveData<T>() {
            @Override
            public void onActive() {
                executor.execute(b_2.this.e);
            }
        };
    }

    @NonNull
    public LiveData<T> f() {
        return b_4;
    }

    @WorkerThread
    public abstract T e();

    public void g() {
        ArchTaskExecutor.getInstance().executeOnMainThread(f);
    }
}
