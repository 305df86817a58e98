/*
 * Reports status and mode codes for each drive in the helper's drive lines. A "DRIVE AT ENCLOSURE"
 * line opens a block and becomes its key. STATUS and MODE lines inside the block are decoded. The
 * USABLE CAPACITY line emits the two measures and closes the block.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class IbmDsDriveStsTest extends GenericTest {
	IbmDiskStorageHelper diskHelper = null;

	public IbmDsDriveStsTest(String args[]) {
		super(args);
		isNewDynamicInfoTest = true;
		diskHelper = new IbmDiskStorageHelper(args);
		setMeasureCount(2);
	}

	public void computeMeasures(Hashtable ht1) {
		diskHelper.setData();
		ArrayList dctrArr = diskHelper.getDriveData();
		if (dctrArr == null || dctrArr.size() < 1) {
			logToErrorFile("Error",
					"[IbmDsDriveStsTest].computeMeasures",
					"Output not available");
			return;
		}
		boolean driveFound = false;
		ArrayList measureArr = null;

		String line = "";
		String drive = "";
		StringTokenizer tokenizer = null;
		String statusStr = "";
		String minuteStr = "";

		double statusDbl = -5.0;
		double modeDbl = -5.0;
		String modeStr = "";

		try {
			for (int z = 0; z < dctrArr.size(); z++) {
				line = ((String) dctrArr.get(z)).toUpperCase().trim();
				if (line.length() == 0) {
					continue;
				}
				if (line.startsWith("DRIVE AT ENCLOSURE")) {
					drive = line;
					driveFound = true;
					// A new list per drive, so each addNewMeasure call gets its own pair of
					// values.
					measureArr = new ArrayList();
				} else if (driveFound && line.startsWith("STATUS:")) {
					tokenizer = new StringTokenizer(line, ":");
					if (tokenizer.countTokens() >= 2) {
						tokenizer.nextToken();
						statusStr = tokenizer.nextToken().trim();
					}
					// Status codes: OPTIMAL 1, ONLINE 2, DEGRADED 3, FAILED 4, OFFLINE 5, other 6.
					if (statusStr.equals("OPTIMAL"))
						statusDbl = 1;
					else if (statusStr.equals("ONLINE"))
						statusDbl = 2;
					else if (statusStr.equals("DEGRADED"))
						statusDbl = 3;
					else if (statusStr.equals("FAILED"))
						statusDbl = 4;
					else if (statusStr.equals("OFFLINE"))
						statusDbl = 5;
					else {
						statusDbl = 6;

					}

				} else if (driveFound && line.startsWith("MODE:")) {
					tokenizer = new StringTokenizer(line, ":");
					if (tokenizer.countTokens() >= 2) {
						tokenizer.nextToken();
						modeStr = tokenizer.nextToken().trim();
					}
					// Mode codes: ASSIGNED 1, any value starting with HOT 0, other 2.
					if (modeStr.equals("ASSIGNED"))
						modeDbl = 1;
					else if (modeStr.startsWith("HOT"))
						modeDbl = 0;
					else {
						modeDbl = 2;

					}

				} else if (driveFound && line.startsWith("USABLE CAPACITY:")) {

					measureArr.add(new Double(statusDbl));
					measureArr.add(new Double(modeDbl));
					if (diskHelper.debug)
						System.out.println("[IbmDsDriveStsTest].computeMeasures "
								+ drive + " ==> " + measureArr);
					addNewMeasure(drive, measureArr);
					driveFound = false;
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error", "[IbmDsDriveStsTest].computeMeasures",
					ex.toString());
		}
	}

	public static void main(String args[]) {
		IbmDsDriveStsTest obj = new IbmDsDriveStsTest(args);

		Hashtable h = new Hashtable();
		obj.computeMeasures(h);
	}
}
