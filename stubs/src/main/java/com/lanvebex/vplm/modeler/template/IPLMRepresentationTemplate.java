/*
 * Stand-in for the host platform (PLM platform): the description of a logical representation to
 * create, with the semantic relations it is to carry.
 */
package com.lanvebex.vplm.modeler.template;

import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;

public interface IPLMRepresentationTemplate {

    void addRelation(PLMxSemanticRelation relation);
}
