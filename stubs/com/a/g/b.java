// Stand-in for the download library's request: downloads the file with okhttp and reports on the main thread.
package com.a.g;

import android.os.Handler;
import android.os.Looper;

import com.a.c.a_2;
import com.a.e.d;
import com.a.e.e;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class b {
    private static final long PROGRESS_INTERVAL_NS = 100000000L;
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Set<Call> RUNNING = new HashSet<Call>();

    private final a builder;
    private e progressListener;

    b(a builder) {
        this.builder = builder;
    }

    public b a(e progressListener) {
        this.progressListener = progressListener;
        return this;
    }

    /** Starts the download on okhttp's background thread. */
    public void a(final d downloadListener) {
        Request request = new Request.Builder().url(builder.url).tag(builder.tag).build();
        final Call call = CLIENT.newCall(request);
        synchronized (RUNNING) {
            RUNNING.add(call);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException error) {
                finish(call, downloadListener, error);
            }

            @Override
            public void onResponse(Call c, Response response) {
                File file = new File(builder.dirPath, builder.fileName);
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    save(response.body(), file);
                    finish(call, downloadListener, null);
                } catch (IOException error) {
                    file.delete();
                    finish(call, downloadListener, error);
                } finally {
                    response.close();
                }
            }
        });
    }

    /** Writes the body to file, reporting progress at most every 100 ms (real time) and after the last bytes. */
    private void save(ResponseBody body, File file) throws IOException {
        File dir = file.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        long total = body.contentLength();
        long done = 0;
        long lastReport = System.nanoTime() - PROGRESS_INTERVAL_NS;
        byte[] buffer = new byte[8192];
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                long now = System.nanoTime();
                if (now - lastReport >= PROGRESS_INTERVAL_NS || done == total) {
                    lastReport = now;
                    reportProgress(done, total);
                }
            }
        } finally {
            out.close();
        }
    }

    private void reportProgress(final long done, final long total) {
        if (progressListener == null) {
            return;
        }
        final e listener = progressListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(done, total);
            }
        });
    }

    /** Reports completion (error == null) or failure on the main thread; a cancelled call reports nothing. */
    private static void finish(Call call, final d listener, final IOException error) {
        synchronized (RUNNING) {
            RUNNING.remove(call);
        }
        if (call.isCanceled() || listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    listener.a();
                } else {
                    listener.a(new a_2(error.getMessage(), error));
                }
            }
        });
    }

    /** Cancels every running download. */
    public static void cancelAll() {
        synchronized (RUNNING) {
            for (Call call : RUNNING) {
                call.cancel();
            }
            RUNNING.clear();
        }
    }
}
