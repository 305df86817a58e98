package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 *  This class is a prototype for all classes which report measurements for
 *  E-Gurkha supported management servers. A management test keeps, for each
 *  device the management server reports on, the detailed diagnosis lines of
 *  each of its tests; the fields of a line are separated by "#~#".
 */
public class EgManagementTest extends GenericTest {

	// device -> (test -> ArrayList of "#~#" separated lines)
	protected Hashtable ddResults = new Hashtable();

	public EgManagementTest(String[] args) {
		super(args);
	}

	/**
	 * All the detailed diagnosis lines kept for the device, whatever the test.
	 */
	public ArrayList getDDResults(String device) {
		ArrayList lines = new ArrayList();
		if (device == null) {
			return lines;
		}
		Hashtable deviceResults = (Hashtable) ddResults.get(device);
		if (deviceResults == null) {
			return lines;
		}
		Enumeration tests = deviceResults.keys();
		while (tests.hasMoreElements()) {
			ArrayList testLines = (ArrayList) deviceResults.get(tests.nextElement());
			if (testLines != null) {
				lines.addAll(testLines);
			}
		}
		return lines;
	}

	/**
	 * The detailed diagnosis lines kept for one test of the device.
	 */
	public ArrayList getDDResults(String device, String test) {
		ArrayList lines = new ArrayList();
		if (device == null || test == null) {
			return lines;
		}
		Hashtable deviceResults = (Hashtable) ddResults.get(device);
		if (deviceResults == null) {
			return lines;
		}
		ArrayList testLines = (ArrayList) deviceResults.get(test);
		if (testLines != null) {
			lines.addAll(testLines);
		}
		return lines;
	}
}
