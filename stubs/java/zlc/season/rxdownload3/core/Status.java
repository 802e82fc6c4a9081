/* Stand-in for rxdownload3 (zlc.season.rxdownload3) core.Status: a download's state with its byte counts. */
package zlc.season.rxdownload3.core;

import java.util.Locale;

public class Status {
    private final long downloadSize;
    private final long totalSize;

    public Status(long downloadSize, long totalSize) {
        this.downloadSize = downloadSize;
        this.totalSize = totalSize;
    }

    public long getDownloadSize() { return downloadSize; }

    public long getTotalSize() { return totalSize; }

    /** "1.50 MB/3.00 MB" */
    public String formatString() { return size(downloadSize) + "/" + size(totalSize); }

    private static String size(long b) {
        if (b < 1024) return b + " B";
        String[] units = {"KB", "MB", "GB"};
        double v = b / 1024.0;
        int i = 0;
        while (v >= 1024 && i < units.length - 1) { v /= 1024; i++; }
        return String.format(Locale.US, "%.2f %s", v, units[i]);
    }
}
