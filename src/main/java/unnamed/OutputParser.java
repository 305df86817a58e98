/*
 * Two methods that read command output lines into a hashtable, each returning a boolean.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public interface OutputParser {
	public boolean parse(ArrayList outLines, Hashtable dataHash) throws Exception;
	public boolean putErr(ArrayList outLines, Hashtable dataHash) throws Exception;
}
