package com.zalvilio.padres.clases;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reemplazo de AsyncTask: doInBackground corre en un hilo aparte, onProgressUpdate y
 * onPostExecute se publican en el hilo principal.
 */
public abstract class AsyncTasksNewExecutorService<Params, Progress, Result> {

    private final Handler handler = new Handler(Looper.getMainLooper());

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params params);

    protected void onProgressUpdate(Progress progreso) {
    }

    protected void onPostExecute(Result resultado) {
    }

    protected final void publishProgress(Progress progreso) {
        handler.post(() -> onProgressUpdate(progreso));
    }

    public void execute(Params params) {
        onPreExecute();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            Result resultado = doInBackground(params);
            handler.post(() -> onPostExecute(resultado));
        });
        // El hilo termina al acabar la tarea
        executor.shutdown();
    }

    public void execute() {
        execute(null);
    }
}
