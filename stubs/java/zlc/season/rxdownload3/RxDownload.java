/* Stand-in for rxdownload3 (zlc.season.rxdownload3) RxDownload: fetches a URL over HTTP into
   getExternalFilesDir(DOWNLOADS)/<last path segment> on Schedulers.io(), publishing Status per URL. */
package zlc.season.rxdownload3;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.schedulers.Schedulers;
import zlc.season.rxdownload3.core.DownloadConfig;
import zlc.season.rxdownload3.core.Downloading;
import zlc.season.rxdownload3.core.Failed;
import zlc.season.rxdownload3.core.Normal;
import zlc.season.rxdownload3.core.Status;
import zlc.season.rxdownload3.core.Succeed;
import zlc.season.rxdownload3.core.Waiting;
import zlc.season.rxdownload3.database.DbActor;
import zlc.season.rxdownload3.extension.Extension;

/**
 * Keeps one download record per URL in a static map, which is cleared whenever
 * DownloadConfig.context changes, and each record replays its latest Status to new subscribers.
 * Starting a record runs one HTTP GET on Schedulers.io(), writes to a ".part" file that is renamed
 * on success, and reports progress about every 64 KiB. A Succeed read back from the record store
 * counts only when the file's length still matches it. Each new start fetches from byte zero, with
 * no resume from a partial file.
 */
public final class RxDownload {
    private static final Map<String, Mission> MISSIONS = new HashMap<>();
    private static Context missionsContext;

    private RxDownload() {}

    /** Current status of url (a finished download recorded in the DB counts as Succeed), then every change. */
    public static Flowable<Status> create(String url) {
        return mission(url).status.onBackpressureLatest();
    }

    /** Starts the download unless it is running or done. */
    public static Maybe<Object> start(String url) {
        return Maybe.fromCallable(() -> {
            mission(url).start();
            return url;
        });
    }

    public static Maybe<File> file(String url) {
        return Maybe.fromCallable(() -> {
            File f = mission(url).file;
            return f.exists() ? f : null;
        });
    }

    /** Runs an extension registered with DownloadConfig.Builder.addExtension on the downloaded file. */
    public static Maybe<Object> extension(String url, Class<? extends Extension> type) {
        return Maybe.fromCallable(() -> {
            if (!DownloadConfig.extensions.contains(type)) throw new IllegalStateException(type.getName() + " not added");
            File f = mission(url).file;
            if (!f.exists()) throw new FileNotFoundException(f.getPath());
            type.newInstance().action(DownloadConfig.context, f);
            return url;
        });
    }

    private static synchronized Mission mission(String url) {
        Context context = DownloadConfig.context;
        if (context == null) throw new IllegalStateException("DownloadConfig.init not called");
        if (missionsContext != context) {
            MISSIONS.clear();
            missionsContext = context;
        }
        Mission m = MISSIONS.get(url);
        if (m == null) MISSIONS.put(url, m = new Mission(context, url));
        return m;
    }

    private static final class Mission {
        final String url;
        final File file;
        final DbActor db = DownloadConfig.dbActor;
        final FlowableProcessor<Status> status;
        private Status current;
        private boolean running;

        Mission(Context context, String url) {
            this.url = url;
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (dir == null) dir = new File(context.getFilesDir(), "download");
            String name = Uri.parse(url).getLastPathSegment();
            file = new File(dir, name == null || name.isEmpty() ? "download" : name);
            Status saved = db == null ? null : db.read(url);
            current = saved instanceof Succeed && file.length() == saved.getDownloadSize() ? saved : new Normal(0, 0);
            status = BehaviorProcessor.createDefault(current).toSerialized();
        }

        synchronized void start() {
            if (running || current instanceof Succeed) return;
            running = true;
            emit(new Waiting(current.getDownloadSize(), current.getTotalSize()));
            Schedulers.io().scheduleDirect(this::download);
        }

        private synchronized void emit(Status s) {
            current = s;
            status.onNext(s);
        }

        private void download() {
            long done = 0, total = -1;
            HttpURLConnection c = null;
            try {
                c = (HttpURLConnection) new URL(url).openConnection();
                c.setConnectTimeout(15000);
                c.setReadTimeout(30000);
                int code = c.getResponseCode();
                if (code / 100 != 2) throw new IOException("HTTP " + code + " for " + url);
                total = c.getContentLengthLong();
                emit(new Downloading(0, Math.max(total, 0)));
                File part = new File(file.getPath() + ".part");
                file.getParentFile().mkdirs();
                try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buf = new byte[8192];
                    long reported = 0;
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                        done += n;
                        if (done - reported >= 65536) {
                            reported = done;
                            emit(new Downloading(done, Math.max(total, done)));
                        }
                    }
                }
                if (total >= 0 && done != total) throw new IOException("incomplete: " + done + " of " + total + " bytes");
                file.delete();
                if (!part.renameTo(file)) throw new IOException("cannot write " + file);
                finish(new Succeed(done, done));
            } catch (Exception e) {
                finish(new Failed(done, Math.max(total, 0), e));
            } finally {
                if (c != null) c.disconnect();
            }
        }

        private void finish(Status s) {
            if (db != null) db.update(url, s);
            synchronized (this) {
                running = false;
                emit(s);
            }
        }
    }
}
