/*
 * Stand-in for the host platform (PLM platform): the lifecycle modeler of a session. The maturity
 * (V_maturity) moves along IN_WORK -> FROZEN -> RELEASED -> OBSOLETE and FROZEN -> IN_WORK, a
 * transition naming the state it leads to (none from an entity without a maturity); transitions and attribute updates are staged in the
 * session. A lock is held by a context name in LOCKUSER; lock and unlock apply at once, with one
 * commit report an entity, failed with a record naming the entity when another context holds it.
 */
package com.lanvebex.vplm.modeler.implementation;

import com.lanvebex.vplm.commit.CommitRecord;
import com.lanvebex.vplm.commit.CommitReport;
import com.lanvebex.vplm.data.PLMxTransitionSet;
import com.lanvebex.vplm.data.interfaces.PLMIDInterface;
import com.lanvebex.vplm.interfaces.lifecycle.ILifeCycleOperations;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.PLMDatabase;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;

import java.util.Arrays;
import java.util.Map;

public class PLMxLifeCycleOperations implements ILifeCycleOperations {

    private static final Map<String, String[]> GRAPH = Map.of("IN_WORK", new String[] { "FROZEN" },
            "FROZEN", new String[] { "RELEASED", "IN_WORK" }, "RELEASED", new String[] { "OBSOLETE" });

    private final PLMCoreModelerSession session;

    public PLMxLifeCycleOperations(PLMCoreModelerSession session) {
        this.session = session;
    }

    private PLMxEntityDef find(PLMIDInterface id) {
        return session.open(id.toPLMQLFormat());
    }

    public PLMxTransitionSet getTransitions(PLMIDInterface id) {
        return new PLMxTransitionSet(GRAPH.getOrDefault(String.valueOf(find(id).getAttributes().get("V_maturity")), new String[0]));
    }

    public PLMxEntityDef applyTransition(PLMIDInterface id, String transition) {
        PLMxEntityDef e = find(id);
        if (!Arrays.asList(getTransitions(id).getMaturityStates()).contains(transition)) {
            throw new IllegalArgumentException("No transition from " + e.getAttributes().get("V_maturity") + " to " + transition);
        }
        e.updateAttribute("V_maturity", transition);
        session.stage(e);
        return e;
    }

    public CommitReport lock(PLMIDInterface id) {
        return setLock(id, true);
    }

    public CommitReport[] lock(PLMIDInterface[] ids) {
        return setLocks(ids, true);
    }

    public CommitReport unlock(PLMIDInterface id) {
        return setLock(id, false);
    }

    public CommitReport[] unlock(PLMIDInterface[] ids) {
        return setLocks(ids, false);
    }

    private CommitReport[] setLocks(PLMIDInterface[] ids, boolean lock) {
        CommitReport[] reports = new CommitReport[ids.length];
        for (int i = 0; i < ids.length; i++) {
            reports[i] = setLock(ids[i], lock);
        }
        return reports;
    }

    private CommitReport setLock(PLMIDInterface id, boolean lock) {
        PLMxEntityDef e = find(id);
        Object holder = e.getAttributes().get("LOCKUSER");
        if (holder != null && !holder.equals(session.getContext())) {
            return new CommitReport(new CommitRecord[] {
                    new CommitRecord(e.getPLMIdentifier(), CommitReport.FAILED, "PLMLifeCycle", "Locked by " + holder) });
        }
        if (lock) {
            e.updateAttribute("LOCKUSER", session.getContext());
        } else {
            e.getAttributes().remove("LOCKUSER");
        }
        PLMDatabase.get().put(e);
        return new CommitReport(new CommitRecord[] { new CommitRecord(e.getPLMIdentifier(), CommitReport.SUCCEEDED, null, null) });
    }

    public PLMxEntityDef updatePublicAttributes(PLMxEntityDef entity) {
        session.stage(entity);
        return entity;
    }
}
