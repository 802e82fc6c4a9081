/* Stand-in for rxdownload3 (zlc.season.rxdownload3) core.Failed status. */
package zlc.season.rxdownload3.core;

public class Failed extends Status {
    public final Throwable throwable;

    public Failed(long downloadSize, long totalSize, Throwable throwable) {
        super(downloadSize, totalSize);
        this.throwable = throwable;
    }
}
