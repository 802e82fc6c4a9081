/* Stand-in for rxdownload3 (zlc.season.rxdownload3) core.Waiting status. */
package zlc.season.rxdownload3.core;

public class Waiting extends Status {
    public Waiting(long downloadSize, long totalSize) { super(downloadSize, totalSize); }
}
