/*
 * Receives an OkHttp download on OkHttp's thread and writes it to a ".part" file next to the
 * target. The file is renamed onto the target only after it is complete and, when a checksum is
 * given, verified. Subclasses supply onSuccess and onFailure and may override onProgress; each
 * report is posted to the main looper, so several progress updates can be queued ahead of the
 * final result.
 */
package com.seldetec.common.api.callback;

import com.seldetec.common.async.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Streams a download into {@link #file}. With a checksum, the finished file must have that md5, else it
 * is deleted and reported as a failure. Progress (0..1) and the result are reported on the main thread.
 */
public abstract class CallCallback implements Callback {
    protected File file;
    protected String checksum;

    public CallCallback(File file) {
        this(file, null);
    }

    public CallCallback(File file, String checksum) {
        this.file = file;
        this.checksum = checksum;
    }

    public abstract void onSuccess(File file);

    public abstract void onFailure(int statusCode, Throwable error);

    public void onProgress(float progress) {
    }

    @Override
    public void onFailure(Call call, IOException e) {
        post(() -> onFailure(0, e));
    }

    @Override
    public void onResponse(Call call, Response response) {
        // The code is read up front so the failure report can use it after the body has failed.
        final int code = response.code();
        try {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + code);
            }
            // contentLength is -1 when the size is unknown, and progress is then not reported.
            long total = response.body().contentLength();
            // Writing under a temporary name means a partial download never appears at the target
            // path.
            File temp = new File(file.getPath() + ".part");
            try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                // read returns -1 at end of stream, and the > 0 test ends the loop there.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        // For example, 4096 of 16384 bytes gives 0.25; the value is copied to a
                        // final local for the posted lambda.
                        final float progress = done / (float) total;
                        post(() -> onProgress(progress));
                    }
                }
            }
            // A null or empty checksum skips the check; the comparison ignores case, so upper-case
            // hex also matches.
            if (checksum != null && !checksum.isEmpty() && !checksum.equalsIgnoreCase(FileUtil.md5OfFile(temp))) {
                temp.delete();
                throw new IOException("md5 mismatch");
            }
            // renameTo returns false rather than throwing, so a failed move is turned into an
            // IOException and goes down the failure path.
            if (!temp.renameTo(file)) {
                throw new IOException("cannot write " + file);
            }
            post(() -> onSuccess(file));
        } catch (Exception e) {
            // A 200 response that fails later (checksum, disk or rename) is reported as status 0,
            // like a network failure; any other code is passed through.
            post(() -> onFailure(code == 200 ? 0 : code, e));
        } finally {
            // Closing in finally releases the connection in every outcome.
            response.close();
        }
    }

    private static void post(Runnable runnable) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(runnable);
    }
}
