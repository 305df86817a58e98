/*
 * Reports battery status and days until replacement from the helper's enclosure lines. A BATTERY
 * STATUS line opens a block, creates its measure list and decodes the status. LOCATION lines set
 * the key. The DAYS UNTIL REPLACEMENT line parses the day count, emits both measures under the
 * latest location and closes the block.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class IbmDsEncBattStsTest extends GenericTest {
	IbmDiskStorageHelper diskHelper = null;

	public IbmDsEncBattStsTest(String args[]) {
		super(args);
		isNewDynamicInfoTest = true;
		diskHelper = new IbmDiskStorageHelper(args);
		setMeasureCount(2);

	}

	public void computeMeasures(Hashtable ht1) {
		diskHelper.setData();
		ArrayList dctrArr = diskHelper.getEnclosureData();
		if (dctrArr == null || dctrArr.size() < 1) {
			logToErrorFile("Error",
					"[IbmDsEncBattStsTest].computeMeasures",
					"Output not available");
			return;
		}
		boolean sumFound = false;
		String line = "";
		String str = "";
		StringTokenizer tokenizer = null;
		String location = "";
		String restring = "";
		double statusDbl = -5.0;
		double typeDbl = -5.0;
		double replacebleDbl = -5.0;

		ArrayList measureArr = null;
		try {
			for (int z = 0; z < dctrArr.size(); z++) {
				line = ((String) dctrArr.get(z)).toUpperCase().trim();
				if (line.length() == 0) {
					continue;
				}
				// Status codes: OPTIMAL 1, ONLINE 2, DEGRADED 3, FAILED 4, OFFLINE 5, other 6; if
				// the line has no value, the previous status text is reused.
				if (line.startsWith("BATTERY STATUS:")) {
					sumFound = true;
					measureArr = new ArrayList();

					tokenizer = new StringTokenizer(line, ":");
					if (tokenizer.countTokens() >= 2) {
						tokenizer.nextToken();
						str = tokenizer.nextToken().trim();
					}
					if (str.equals("OPTIMAL"))
						statusDbl = 1;
					else if (str.equals("ONLINE"))
						statusDbl = 2;
					else if (str.equals("DEGRADED"))
						statusDbl = 3;
					else if (str.equals("FAILED"))
						statusDbl = 4;
					else if (str.equals("OFFLINE"))
						statusDbl = 5;
					else {
						statusDbl = 6;
					}

				} else if (line.startsWith("LOCATION:")) {
					tokenizer = new StringTokenizer(line, ":");
					if (tokenizer.countTokens() >= 2) {
						tokenizer.nextToken();
						location = tokenizer.nextToken().trim();
					}

				} else if (sumFound
						&& line.startsWith("DAYS UNTIL REPLACEMENT:")) {

					// the day count is the fourth space-separated token
					tokenizer = new StringTokenizer(line, " ");
					// "DAYS UNTIL REPLACEMENT: 1,234" splits into DAYS, UNTIL, REPLACEMENT: and
					// 1,234, and after comma removal this gives 1234.0; a missing or non-numeric
					// token gives -5.0.
					try {
						for (int i = 0; i < 3; i++) {
							tokenizer.nextToken();
						}
						restring = tokenizer.nextToken().trim();
						if (restring.indexOf(",") > 0) {
							restring = diskHelper.replace(restring, ",", "");
						}
						replacebleDbl = Double.parseDouble(restring);

					} catch (Exception ex) {
						replacebleDbl = -5.0;
					}

					// Measure order is status, then days; closing the block means further days
					// lines are ignored until the next battery status.
					measureArr.add(new Double(statusDbl));
					measureArr.add(new Double(replacebleDbl));
					if (diskHelper.debug)
						System.out
								.println("[IbmDsEncBattStsTest].computeMeasures "
										+ location + " ==> " + measureArr);
					addNewMeasure(location, measureArr);
					sumFound = false;

				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error", "[IbmDsEncBattStsTest].computeMeasures",
					ex.toString());
		}
	}

	public static void main(String args[]) {
		IbmDsEncBattStsTest obj = new IbmDsEncBattStsTest(args);

		Hashtable h = new Hashtable();
		obj.computeMeasures(h);
	}
}
