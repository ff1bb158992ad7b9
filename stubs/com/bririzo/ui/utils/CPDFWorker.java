// Stand-in for the PDF SDK's background worker (not served by any registry): each enqueued job
// runs onPreExecute on the main thread at the next loop pass, doInBackground on the worker's own
// thread, and onPostExecute back on the main thread unless the job was cleared meanwhile.
package com.bririzo.ui.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CPDFWorker {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<Job> jobs = ConcurrentHashMap.newKeySet();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "CPDFWorker");
        thread.setDaemon(true);
        return thread;
    });

    public void enqueue(Job job) {
        if (job == null) {
            return;
        }
        jobs.add(job);
        mainHandler.post(() -> {
            if (!jobs.contains(job)) {
                return;
            }
            job.onPreExecute();
            executor.execute(() -> {
                Object result = job.doInBackground();
                mainHandler.post(() -> {
                    if (jobs.remove(job)) {
                        job.onPostExecute(result);
                    }
                });
            });
        });
    }

    public void clear(Job job) {
        if (job != null) {
            jobs.remove(job);
        }
    }

    public void clearAll() {
        jobs.clear();
    }

    public abstract static class Job<T> {
        public void onPreExecute() {
        }

        public abstract T doInBackground();

        public void onPostExecute(T result) {
        }
    }
}
