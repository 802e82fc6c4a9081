/* Stand-in for rxdownload3 (zlc.season.rxdownload3) core.DownloadConfig: the context, record store and extensions downloads use. */
package zlc.season.rxdownload3.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import zlc.season.rxdownload3.database.DbActor;
import zlc.season.rxdownload3.database.SQLiteActor;
import zlc.season.rxdownload3.extension.Extension;

/**
 * Holds, in static fields that RxDownload reads, what init copies from a Builder. The record store
 * stays null unless enableDb is set, and then falls back to SQLiteActor. Each init call replaces
 * the extension list.
 */
public final class DownloadConfig {
    public static Context context;
    public static DbActor dbActor;
    public static final List<Class<? extends Extension>> extensions = new ArrayList<>();

    private DownloadConfig() {}

    public static void init(Builder b) {
        context = b.context;
        dbActor = !b.enableDb ? null : b.dbActor != null ? b.dbActor : new SQLiteActor(b.context);
        extensions.clear();
        extensions.addAll(b.extensions);
    }

    public static final class Builder {
        final Context context;
        boolean enableDb;
        DbActor dbActor;
        final List<Class<? extends Extension>> extensions = new ArrayList<>();

        private Builder(Context context) { this.context = context; }

        public static Builder create(Context context) { return new Builder(context); }

        /** Ignored: downloads start only on RxDownload.start. */
        public Builder enableAutoStart(boolean enable) { return this; }

        public Builder setDebug(boolean debug) { return this; }

        public Builder enableDb(boolean enable) { enableDb = enable; return this; }

        public Builder setDbActor(DbActor actor) { dbActor = actor; return this; }

        /** Ignored: no notifications. */
        public Builder enableNotification(boolean enable) { return this; }

        public Builder addExtension(Class<? extends Extension> type) { extensions.add(type); return this; }
    }
}
