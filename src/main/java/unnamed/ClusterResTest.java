package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

/**
   * This Program derieves test class from the <b> Generic Test </b> class
   * includes measure calculation and drill down creation
   * 
   * 
   */

public class ClusterResTest extends GenericTest {
	private EgUtilities egutil;
	String s_cmd;
	boolean debug;
	public Hashtable ddHash = new Hashtable();

	public void freeTest() {
		ddHash = null;
	}

	public static void main(String args[]) {

		Hashtable hashmap = new Hashtable();
		ClusterResTest test = new ClusterResTest(args);
		test.computeMeasures(hashmap);

	}

	/**
	 * Constructor sets the command "CLUSTER RESOURCE" to be run <br> It reads
	 * the debug flag and classifies trace based on that
	 */

	public ClusterResTest(String args[]) {
		super(args);
		setMeasureCount(3);
		this.isDynamicInfoTest = true;

		s_cmd = "CLUSTER RESOURCE";
		String strD = getValueForParam("debug");
		if (strD != null
				&& (strD.equalsIgnoreCase("yes") || strD
						.equalsIgnoreCase("true"))) {
			debug = true;
		} else
			debug = false;
	}

	/**
	 * This method gets the ArrayList from getCommandOutput() <br> If the
	 * arraylist is null or size is zero ArrayList with Default values is
	 * computed
	 */

	public void computeMeasures(Hashtable taskhash) {

		// The table is reset on every run so drill-downs only see lines from the latest command
		// output.
		ddHash = new Hashtable();
		ArrayList A_output = getCommandOutput(s_cmd);
		if (debug) {
			System.out.println(" ARRAYLIST A_OUTPUT is " + A_output);
		}
		if (A_output != null && A_output.size() > 0) {
			this.addNewMeasure(A_output);
		} else {
			ArrayList err = new ArrayList();
			// When the command gives no usable output, all three measures are reported as -5
			// instead of being left out.
			err.add(new Double(-5));
			err.add(new Double(-5));
			err.add(new Double(-5));
			this.addNewMeasure(err);

		}

	}

	/**
	 * This method run the CLUSTER RESOURCE command and returns the Arraylist
	 * with values for online, offline, failed
	 */

	public ArrayList getCommandOutput(String sCommand) {
		// Returns [online, offline, failed] counts as Doubles. It returns null on an empty
		// command, no output, or any stderr line, and the caller then reports -5 for all three.
		double online_count = 0;
		double offline_count = 0;
		double failed_count = 0;
		ArrayList a_Online = new ArrayList();
		ArrayList a_Offline = new ArrayList();
		ArrayList a_Failed = new ArrayList();
		ArrayList ALObj = new ArrayList();
		if ((sCommand == null) || sCommand.length() == 0)
			return null;
		egutil = EgUtilities.createInstance();
		ArrayList ALout = null;
		ArrayList ALObj1 = egutil.getExecOutputLines(sCommand);
		if (ALObj1 == null || ALObj1.size() == 0) {
			return null;
		}
		// Index 0 holds stdout lines and index 1 holds stderr lines.
		ALout = (ArrayList) ALObj1.get(0);
		ArrayList ALerr = (ArrayList) ALObj1.get(1);

		if (ALout == null || ALout.size() == 0) {
			return null;
		}

		if (ALerr != null && ALerr.size() != 0) {
			if (debug) {
				System.out.println(" ERROR IS   " + ALerr);
			}

			return null;
		}

		for (int i = 0; i < ALout.size(); i++) {
			String s_Temp = (String) ALout.get(i);
			if (debug) {
				System.out.println(" S_TEMP   " + s_Temp);
			}
			if (s_Temp == null || s_Temp.trim().length() == 0) {
				continue;
			}
			// Header lines containing "status" and separator lines starting with "-" are not
			// counted.
			if (s_Temp.toLowerCase().indexOf("status") > -1) {
				continue;
			}
			if (s_Temp.toLowerCase().startsWith("-")) {
				continue;
			}

			// Matching is by substring and the checks are independent, so "offline" also contains
			// "online". Such a line is counted as both online and offline.
			if (s_Temp.trim().toLowerCase().indexOf("online") > -1) {
				a_Online.add(s_Temp);
				online_count = online_count + 1;
			}
			ddHash.put("online", a_Online);
			if (s_Temp.trim().toLowerCase().indexOf("offline") > -1) {
				a_Offline.add(s_Temp);
				offline_count = offline_count + 1;
			}
			ddHash.put("offline", a_Offline);
			if (s_Temp.trim().toLowerCase().indexOf("failed") > -1) {
				a_Failed.add(s_Temp);
				failed_count = failed_count + 1;
			}
			ddHash.put("failed", a_Failed);
		}
		ALObj.add(new Double(online_count));
		ALObj.add(new Double(offline_count));
		ALObj.add(new Double(failed_count));
		return ALObj;
	}

}
