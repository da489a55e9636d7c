/*
 * Stand-in for the host platform (PLM platform): a reference entity (core type 1).
 */
package com.lanvebex.vplm.modeler.entity;

public class PLMxReferenceEntity extends PLMxEntityDef {
}
