/*
 * Stand-in for the host platform (PLM platform): the description of a logical reference to create,
 * made by the logical authoring modeler.
 */
package com.lanvebex.vplm.modeler.template;

public interface IPLMReferenceTemplate {
}
