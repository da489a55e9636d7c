/*
 * Stand-in for the host platform (PLM platform): one entry of a commit report, the outcome for one
 * PLM object and, when it failed, its error catalog and code.
 */
package com.lanvebex.vplm.commit;

public class CommitRecord {

    private final String plmid;
    private final String status;
    private final String errorCatalog;
    private final String errorCode;

    public CommitRecord(String plmid, String status, String errorCatalog, String errorCode) {
        this.plmid = plmid;
        this.status = status;
        this.errorCatalog = errorCatalog;
        this.errorCode = errorCode;
    }

    public String getStatus() {
        return status;
    }

    public String getPLMObjectIdentifier() {
        return plmid;
    }

    public String getErrorCatalog() {
        return errorCatalog;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
