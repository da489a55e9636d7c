/*
 * Stand-in for the host platform (PLM platform): a modeler session on the in-memory PLM database
 * for a context (any name; null is the default context). Modelers stage changes in the session;
 * commitSession applies them to the database, closeSession drops what is not committed. A session
 * is open from openSession until closeSession or commitSession(true); openSessions counts those.
 */
package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.commit.CommitRecord;
import com.lanvebex.vplm.commit.CommitReport;
import com.lanvebex.vplm.interfaces.access.IPLMxCoreAccess;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PLMCoreModelerSession {

    private static final Set<PLMCoreModelerSession> OPEN = ConcurrentHashMap.newKeySet();

    private final String context;
    /** Staged entities by PLMID; a null value stages a deletion. */
    private final Map<String, PLMxEntityDef> staged = new LinkedHashMap<>();

    private PLMCoreModelerSession(String context) {
        this.context = context;
    }

    public static PLMCoreModelerSession getPLMCoreModelerSession(String sessionOrContext) {
        return new PLMCoreModelerSession(sessionOrContext);
    }

    public String getContext() {
        return context;
    }

    /** The sessions open now, in all contexts. */
    public static int openSessions() {
        return OPEN.size();
    }

    public void openSession() {
        staged.clear();
        OPEN.add(this);
    }

    public void closeSession(boolean b) throws PLMxModelerException {
        staged.clear();
        OPEN.remove(this);
    }

    public CommitReport commitSession(boolean close) throws PLMxModelerException {
        List<CommitRecord> records = new ArrayList<>();
        for (Map.Entry<String, PLMxEntityDef> change : staged.entrySet()) {
            if (change.getValue() == null) {
                PLMDatabase.get().remove(change.getKey());
            } else {
                PLMDatabase.get().put(change.getValue());
            }
            records.add(new CommitRecord(change.getKey(), CommitReport.SUCCEEDED, null, null));
        }
        staged.clear();
        if (close) {
            OPEN.remove(this);
        }
        return new CommitReport(records.toArray(new CommitRecord[0]));
    }

    /** Creates the modeler stand-in class of that name for this session; null if there is none. */
    public Object getModeler(String implClassName) {
        try {
            return Class.forName(implClassName).getConstructor(PLMCoreModelerSession.class).newInstance(this);
        } catch (ClassNotFoundException e) {
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(implClassName, e);
        }
    }

    public IPLMxCoreAccess getVPLMAccess() {
        return new PLMCoreAccess(this);
    }

    /** The entity as this session sees it (its staged change, else the database's), or null. */
    public PLMxEntityDef find(String plmid) {
        if (staged.containsKey(plmid)) {
            PLMxEntityDef e = staged.get(plmid);
            return e == null ? null : e.copy();
        }
        return PLMDatabase.get().find(plmid);
    }

    /** The entity as this session sees it; an unknown PLMID is refused. */
    public PLMxEntityDef open(String plmid) {
        PLMxEntityDef entity = find(plmid);
        if (entity == null) {
            throw new IllegalArgumentException("No PLM entity " + plmid);
        }
        return entity;
    }

    /** All entities as this session sees them. */
    public List<PLMxEntityDef> entities() {
        Map<String, PLMxEntityDef> all = new LinkedHashMap<>();
        for (PLMxEntityDef e : PLMDatabase.get().entities()) {
            all.put(e.getPLMIdentifier(), e);
        }
        for (Map.Entry<String, PLMxEntityDef> change : staged.entrySet()) {
            all.put(change.getKey(), change.getValue() == null ? null : change.getValue().copy());
        }
        List<PLMxEntityDef> seen = new ArrayList<>(all.values());
        seen.removeIf(e -> e == null);
        return seen;
    }

    public void stage(PLMxEntityDef entity) {
        staged.put(entity.getPLMIdentifier(), entity.copy());
    }

    public void stageDeletion(String plmid) {
        staged.put(plmid, null);
    }
}
