/*
 * Stand-in for the host platform (PLM platform): a database context handed to some services; it
 * carries nothing the callers use.
 */
package matrix.db;

public class Context {
}
