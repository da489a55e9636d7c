/*
 * Stand-in for the host platform (PLM platform): the outcome of a commit or lifecycle operation, a
 * global status (SUCCEEDED when every record succeeded, else FAILED) and per-object records.
 */
package com.lanvebex.vplm.commit;

import java.util.ArrayList;
import java.util.List;

public class CommitReport {

    public static final String SUCCEEDED = "SUCCEEDED";
    public static final String FAILED = "FAILED";

    private final CommitRecord[] records;

    public CommitReport(CommitRecord[] records) {
        this.records = records;
    }

    public String getGlobalStatus() {
        return getErrorRecords().length == 0 ? SUCCEEDED : FAILED;
    }

    public CommitRecord[] getErrorRecords() {
        List<CommitRecord> failed = new ArrayList<>();
        for (CommitRecord r : records) {
            if (!SUCCEEDED.equals(r.getStatus())) {
                failed.add(r);
            }
        }
        return failed.toArray(new CommitRecord[0]);
    }

    public CommitRecord[] getErrorRecordsAndUpdates() {
        return records.clone();
    }

    public String getErrorCode() {
        CommitRecord[] failed = getErrorRecords();
        return failed.length == 0 ? null : failed[0].getErrorCode();
    }

    public String getErrorCatalog() {
        CommitRecord[] failed = getErrorRecords();
        return failed.length == 0 ? null : failed[0].getErrorCatalog();
    }

    public String toString() {
        return "CommitReport[" + getGlobalStatus() + ", " + records.length + " records]";
    }
}
