/*
 * Stand-in for the host platform (PLM platform): a filter that narrows an expand (by attribute
 * values or by volume).
 */
package com.lanvebex.vplm.data.interfaces;

public interface IPLMExpandFilter {
}
