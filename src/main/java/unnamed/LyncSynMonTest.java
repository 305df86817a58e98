/*
 * Runs a PowerShell script with two sets of credentials and a URL, then splits its output lines
 * into blocks that open on a "Started" line and close on an "Ended" or blank line. Each block
 * yields an availability value and a duration under a key taken from its opening line. When
 * availability is 0, the block's third value is kept in `dd_map` for the detailed-diagnosis class
 * to read.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

public class LyncSynMonTest extends GenericTest {
	/**
	 * Maps a block key to its error text; entries are only added or overwritten here, and
	 * `LyncSynMonTest_DD` reads this map through the test instance.
	 */
	HashMap dd_map = new HashMap();
	public String userone, pwdone, usertwo, pwdtwo, url;

	public static String installDir = EgInstallInfo.getInstallDir();

	public LyncSynMonTest(String[] args) {
		super(args);
		setMeasureCount(2);
		userone = getValueForParam("user_1");
		pwdone = getValueForParam("pass_1");
		// The stored parameters are decrypted once, so the command line built later carries plain
		// passwords.
		pwdone = EgCrypt.decrypt(pwdone);
		usertwo = getValueForParam("user_2");
		pwdtwo = getValueForParam("pass_2");
		pwdtwo = EgCrypt.decrypt(pwdtwo);
		url = getValueForParam("urlName");
	}

	public void computeMeasures(Hashtable ht) {
		try {
			HashMap map = new HashMap();
			ArrayList temparr = null;
			ArrayList errarr = new ArrayList();
			String stg = "";
			String error = "";
			String cmd = installDir + "\\bin\\LyncSyntheticMonitor.ps1" + " " + userone + " " + pwdone + " " + usertwo
					+ " " + pwdtwo + " " + url;
			// passwords are masked in the logged command
			System.out.println("[LyncSynMonTest] Constructed cmd= " + installDir + "\\bin\\LyncSyntheticMonitor.ps1"
					+ " " + userone + " ***** " + usertwo + " ***** " + url);
			ArrayList outputList = EgUtilities.createInstance().getExecOutputLinesForPSCommand(cmd);
			System.out.println("[LyncSynMonTest] After Executing cmd :: " + outputList);
			if (outputList == null || outputList.size() == 0)
				return;
			// A two-element result is treated as a wrapper whose first element is the actual list
			// of lines.
			if (outputList != null && outputList.size() == 2)
				outputList = (ArrayList) outputList.get(0);
			for (Iterator it = outputList.iterator(); it.hasNext();) {
				String hashval = (String) it.next();
				// Lines with "Started" begin a new value list; the other lines of a block are
				// reduced to the text after their first colon.
				if (hashval.indexOf("Started") >= 0) {
					temparr = new ArrayList();
					stg = keysplit(hashval);
					continue;
				}
				// A later block with the same key overwrites the earlier one in `map`.
				if (hashval.indexOf("Ended") >= 0 || hashval.equals("")) {
					if (temparr != null)
						map.put(stg, temparr);
				} else {
					temparr.add(valueSplit(hashval));
				}
			}

			Iterator it = map.entrySet().iterator();
			while (it.hasNext()) {
				double duration = -5, availability = -5;
				String errorMsg = "";
				ArrayList measurelist = new ArrayList();
				@SuppressWarnings("rawtypes")
				Map.Entry entry = (Map.Entry) it.next();
				String actualkey = (String) entry.getKey();
				ArrayList result = (ArrayList) entry.getValue();
				// Position 0 is availability, position 1 is time, and position 2 is the optional
				// error. A block with fewer than two values throws, and the outer catch stops all
				// remaining blocks.
				String availStr = (String) result.get(0);
				String timetaken = (String) result.get(1);

				availability = Double.parseDouble(availStr);
				// hh:mm:ss is converted to seconds
				StringTokenizer timein = new StringTokenizer(timetaken, ":");
				// Example: " 00:01:30" gives 0*3600 + 1*60 + 30 = 90 seconds (`parseDouble`
				// ignores the leading space). Any other form is parsed as a plain number.
				if (timein.countTokens() >= 3) {
					duration = ((Double.parseDouble(timein.nextToken()) * 60 * 60 * 1000)
							+ (Double.parseDouble(timein.nextToken()) * 60 * 1000)
							+ (Double.parseDouble(timein.nextToken()) * 1000)) / 1000;
				} else {
					duration = Double.parseDouble(timetaken);
				}
				if (availability == 0 && result.size() >= 3) {
					errorMsg = (String) result.get(2);
					dd_map.put(actualkey, errorMsg);
				}
				measurelist.add(new Double(availability));
				measurelist.add(new Double(duration));

				System.out.println("[LyncSynMonTest] Info =" + actualkey);
				System.out.println("[LyncSynMonTest] Measures = " + measurelist);
				addNewMeasure(actualkey, measurelist);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Needs exactly two space-separated tokens; it takes the second and drops its first seven
	 * characters. Any other token count returns an empty key, and a second token shorter than
	 * seven characters throws.
	 */
	public String keysplit(String ky) {
		String output = "";
		StringTokenizer strtk = new StringTokenizer(ky, " ");
		if (strtk.countTokens() == 2) {
			while (strtk.hasMoreTokens()) {
				output = strtk.nextToken();
			}
			output = output.substring(7);
		}
		return output;
	}

	/**
	 * Returns everything after the first colon, for example "A: 1" gives " 1"; with no colon it
	 * returns an empty string, which later fails to parse as a number.
	 */
	public String valueSplit(String val) {
		String output = "";
		int ind = val.indexOf(":");
		if (ind >= 0) {
			if (ind + 1 <= val.length())
				output = val.substring(ind + 1);
		}
		return output;
	}
}
