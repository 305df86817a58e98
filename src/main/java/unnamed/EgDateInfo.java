/*
 * Makes com.eg.EgDateInfo available in this package unchanged, adding and overriding nothing.
 */
package unnamed;

public class EgDateInfo extends com.eg.EgDateInfo
{

}
