/*
 * Stand-in for the host platform (PLM platform): one entry of a commit report, the outcome for one
 * PLM object and, when it failed, its error catalog and code.
 */
package com.lanvebex.vplm.commit;

public class CommitRecord {

    public String getStatus() {
        throw new UnsupportedOperationException("CommitRecord.getStatus");
    }

    public String getPLMObjectIdentifier() {
        throw new UnsupportedOperationException("CommitRecord.getPLMObjectIdentifier");
    }

    public String getErrorCatalog() {
        throw new UnsupportedOperationException("CommitRecord.getErrorCatalog");
    }

    public String getErrorCode() {
        throw new UnsupportedOperationException("CommitRecord.getErrorCode");
    }
}
