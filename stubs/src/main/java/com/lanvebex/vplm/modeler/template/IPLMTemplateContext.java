/*
 * Stand-in for the host platform (PLM platform): the optional context in which a template is made.
 */
package com.lanvebex.vplm.modeler.template;

public interface IPLMTemplateContext {
}
