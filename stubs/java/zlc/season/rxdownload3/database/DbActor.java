/* Stand-in for rxdownload3 (zlc.season.rxdownload3) database.DbActor: where download records are kept. */
package zlc.season.rxdownload3.database;

import zlc.season.rxdownload3.core.Status;

public interface DbActor {
    void update(String url, Status status);

    /** The stored record (Succeed if finished, else Suspend), or null. */
    Status read(String url);
}
