/*
 * Makes com.eg.EgCrypt available in this package under the same name, adding nothing.
 */
package unnamed;

public class EgCrypt extends com.eg.EgCrypt {}
