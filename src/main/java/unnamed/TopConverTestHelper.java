/*
 * Holds one public static Hashtable, shared through the class itself.
 */
package unnamed;

import java.util.Hashtable;

public class TopConverTestHelper {

	public static Hashtable htDD_networkinterface = new Hashtable();

}
