/*
 * Stand-in for the host platform (PLM platform): the lifecycle modeler: maturity transitions, lock
 * and unlock, and the update of public attributes.
 */
package com.lanvebex.vplm.interfaces.lifecycle;

import com.lanvebex.vplm.commit.CommitReport;
import com.lanvebex.vplm.data.PLMxTransitionSet;
import com.lanvebex.vplm.data.interfaces.PLMIDInterface;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;

public interface ILifeCycleOperations {

    PLMxEntityDef applyTransition(PLMIDInterface id, String transition);

    PLMxTransitionSet getTransitions(PLMIDInterface id);

    CommitReport lock(PLMIDInterface id);

    CommitReport[] lock(PLMIDInterface[] ids);

    CommitReport unlock(PLMIDInterface id);

    CommitReport[] unlock(PLMIDInterface[] ids);

    PLMxEntityDef updatePublicAttributes(PLMxEntityDef entity);
}
