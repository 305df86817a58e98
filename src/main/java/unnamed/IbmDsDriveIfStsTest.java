/*
 * Reports one link status code for each drive interface found in the helper's controller lines.
 * After a DRIVE INTERFACE header, the CHANNEL and CURRENT ID lines build the key. The next LINK
 * STATUS line produces the measure and closes the section, so later link lines are ignored until
 * another header.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class IbmDsDriveIfStsTest extends GenericTest {
	IbmDiskStorageHelper diskHelper = null;

	public IbmDsDriveIfStsTest(String args[]) {
		super(args);
		isNewDynamicInfoTest = true;
		diskHelper = new IbmDiskStorageHelper(args);
		setMeasureCount(1);
	}

	public void computeMeasures(Hashtable ht1) {
		diskHelper.setData();
		ArrayList dctrArr = diskHelper.getControllerData();
		if (dctrArr == null || dctrArr.size() < 1) {
			logToErrorFile("Error",
					"[IbmDsDriveIfStsTest].computeMeasures",
					"Output not available");
			return;
		}
		boolean sumFound = false;
		String line = "";
		String str = "";
		StringTokenizer tokenizer = null;
		String channel = "";
		String currid = "";
		boolean idFound = false;
		double linkStsDbl = -5.0;
		double eventDbl = -5.0;
		ArrayList measureArr = null;
		try {
			for (int z = 0; z < dctrArr.size(); z++) {
				line = ((String) dctrArr.get(z)).toUpperCase().trim();
				if (line.length() == 0) {
					continue;
				}
				if (line.startsWith("DRIVE INTERFACE:")) {
					sumFound = true;
				} else if (sumFound && line.startsWith("CHANNEL:")) {

					// "CHANNEL: 1" becomes "CHANNEL_1"; if the line has fewer than two colon
					// parts, the previous channel text is kept.
					tokenizer = new StringTokenizer(line, ":");
					if (tokenizer.countTokens() >= 2) {
						channel = "" + tokenizer.nextToken().trim() + "_"
								+ tokenizer.nextToken().trim();
					}

				} else if (sumFound && line.startsWith("CURRENT ID:")) {
					tokenizer = new StringTokenizer(line, ":");
					if (tokenizer.countTokens() >= 2) {
						currid = "" + tokenizer.nextToken().trim() + "_"
								+ tokenizer.nextToken().trim();
					}
				} else if (sumFound && line.startsWith("LINK STATUS:")) {
					tokenizer = new StringTokenizer(line, ":");
					str = "";
					if (tokenizer.countTokens() >= 2) {
						tokenizer.nextToken();
						str = tokenizer.nextToken().trim();
					}
					// Link codes: UP 1, FAILED 0, anything else, including a missing value, 2.
					if (str.equals("UP"))
						linkStsDbl = 1;
					else if (str.equals("FAILED"))
						linkStsDbl = 0;
					else {
						linkStsDbl = 2;

					}
					measureArr = new ArrayList();
					// Key is channel_currentId, for example "CHANNEL_1_CURRENT ID_5" from
					// "CHANNEL: 1" and "CURRENT ID: 5".
					info = channel + "_" + currid;
					measureArr.add(new Double(linkStsDbl));
					if (diskHelper.debug)
						System.out.println("[IbmDsDriveIfStsTest].compute ==>"
								+ info + "  ==> " + measureArr);
					addNewMeasure(info, measureArr);
					// Closing the section means only the first LINK STATUS after each header is
					// reported.
					sumFound = false;

				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error",
					"[IbmDsDriveIfStsTest].computeMeasures",
					ex.toString());
		}
	}

	public static void main(String args[]) {
		IbmDsDriveIfStsTest obj = new IbmDsDriveIfStsTest(args);

		Hashtable h = new Hashtable();
		obj.computeMeasures(h);
	}
}
