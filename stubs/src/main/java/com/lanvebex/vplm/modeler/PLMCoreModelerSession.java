/*
 * Stand-in for the host platform (PLM platform): a modeler session on the PLM database for a
 * context: opens, hands out modelers by implementation class name, commits or drops the staged
 * changes.
 */
package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.commit.CommitReport;
import com.lanvebex.vplm.interfaces.access.IPLMxCoreAccess;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

public class PLMCoreModelerSession {

    public static PLMCoreModelerSession getPLMCoreModelerSession(String sessionOrContext) {
        throw new UnsupportedOperationException("PLMCoreModelerSession.getPLMCoreModelerSession");
    }

    public void openSession() {
        throw new UnsupportedOperationException("PLMCoreModelerSession.openSession");
    }

    public void closeSession(boolean b) throws PLMxModelerException {
        throw new UnsupportedOperationException("PLMCoreModelerSession.closeSession");
    }

    public CommitReport commitSession(boolean b) throws PLMxModelerException {
        throw new UnsupportedOperationException("PLMCoreModelerSession.commitSession");
    }

    public Object getModeler(String implClassName) {
        throw new UnsupportedOperationException("PLMCoreModelerSession.getModeler");
    }

    public IPLMxCoreAccess getVPLMAccess() {
        throw new UnsupportedOperationException("PLMCoreModelerSession.getVPLMAccess");
    }
}
