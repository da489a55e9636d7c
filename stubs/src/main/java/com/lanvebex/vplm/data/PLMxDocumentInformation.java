/*
 * Stand-in for the host platform (PLM platform): the description of one document (file) attached to
 * an entity, as listed by the core access.
 */
package com.lanvebex.vplm.data;

public class PLMxDocumentInformation {
}
