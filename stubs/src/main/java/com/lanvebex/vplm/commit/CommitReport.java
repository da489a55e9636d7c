/*
 * Stand-in for the host platform (PLM platform): the outcome of a commit or lifecycle operation, a
 * global status (SUCCEEDED when all went well) and per-object records.
 */
package com.lanvebex.vplm.commit;

public class CommitReport {

    public static final String SUCCEEDED = "SUCCEEDED";

    public String getGlobalStatus() {
        throw new UnsupportedOperationException("CommitReport.getGlobalStatus");
    }

    public CommitRecord[] getErrorRecords() {
        throw new UnsupportedOperationException("CommitReport.getErrorRecords");
    }

    public CommitRecord[] getErrorRecordsAndUpdates() {
        throw new UnsupportedOperationException("CommitReport.getErrorRecordsAndUpdates");
    }

    public String getErrorCode() {
        throw new UnsupportedOperationException("CommitReport.getErrorCode");
    }

    public String getErrorCatalog() {
        throw new UnsupportedOperationException("CommitReport.getErrorCatalog");
    }
}
