/* Stand-in for rxdownload3 (zlc.season.rxdownload3) core.Suspend status. */
package zlc.season.rxdownload3.core;

public class Suspend extends Status {
    public Suspend(long downloadSize, long totalSize) { super(downloadSize, totalSize); }
}
