/*
 * Reports three status codes per drive channel from the helper's drive-channel lines that follow a
 * SUMMARY line: channel status, controller A link status and controller B link status. Values are
 * collected while scanning. A channel's measures are sent when a different DRIVE CHANNEL header
 * appears, and the last channel is sent after the loop.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class IbmDsDrChanStsTest extends GenericTest {
	EgUtilities egu;
	IbmDiskStorageHelper diskHelper = null;

	public IbmDsDrChanStsTest(String args[]) {
		super(args);
		diskHelper = new IbmDiskStorageHelper(args);
		isNewDynamicInfoTest = true;
		setMeasureCount(3);
	}

	public void computeMeasures(Hashtable ht1) {
		diskHelper.setData();
		ArrayList dataArr = new ArrayList();
		ArrayList dctrArr = diskHelper.getDrChannData();
		if (dctrArr == null || dctrArr.size() < 1) {
			logToErrorFile("Error",
					"[IbmDsDrChanStsTest].computeMeasures",
					"Output not available");
			return;
		}

		boolean sumFound = false;

		double statusDbl = -5.0;
		double linkAstsDbl = -5.0;
		double linkBstsDbl = -5.0;

		ArrayList measureArr = null;
		// Header of the channel whose values are being collected; empty until the first header
		// after SUMMARY.
		String last = "";

		try {
			for (int z = 0; z < dctrArr.size(); z++) {
				String line = ((String) dctrArr.get(z)).toUpperCase().trim();

				if (line == null || line.length() == 0)
					continue;

				if (line.equalsIgnoreCase("SUMMARY")) {
					sumFound = true;
					continue;
				}
				// Everything before the SUMMARY line is ignored.
				if (!sumFound) {
					continue;
				}
				String str1 = "";
				if (line.startsWith("DRIVE CHANNEL")) {
					info = line;
					// A new, different header flushes the values gathered for the previous one; a
					// repeated identical header does not flush.
					if ((!last.equals("")) && (!last.equals(info))) {
						measureArr = new ArrayList();
						measureArr.add(new Double(statusDbl));
						measureArr.add(new Double(linkAstsDbl));
						measureArr.add(new Double(linkBstsDbl));
						if (diskHelper.debug)
							System.out
									.println("[IbmDsDrChanStsTest].1111computeMeasures "
											+ last + " ==> " + measureArr);
						if (last != null && !last.equals("")
								&& measureArr != null && measureArr.size() > 0) {
							System.out
									.println("IbmDsDrChanStsTest :Before addNew Measure :"
											+ last + "  Measures :" + measureArr);
							addNewMeasure(last, measureArr);
						}

					}
					last = info;
				} else if (line.startsWith("STATUS:")) {
					String str = line.substring(line.indexOf(":") + 1).trim();

					if (str == null || str.length() == 0) {
						double emptyStatusDbl = -5.0;
					}
					// Status codes: OPTIMAL 1, ONLINE 2, DEGRADED 3, FAILED 4, OFFLINE 5, and
					// anything else, including an empty value, 6.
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

				} else if (line.startsWith("CONTROLLER A LINK STATUS:")) {
					// 25 is the length of "CONTROLLER A LINK STATUS:", so the substring is the
					// value after the label.
					String str = line
							.substring(
									line.indexOf("CONTROLLER A LINK STATUS:") + 25)
							.trim();
					if (str == null || str.length() == 0) {
						linkAstsDbl = -5;
					} else {
						// Link codes: UP 0, FAILED 1, DOWN 2, other 3, and -5 when the value is
						// empty; the B link below uses the same mapping.
						if (str.equals("UP"))
							linkAstsDbl = 0;
						else if (str.equals("FAILED"))
							linkAstsDbl = 1;
						else if (str.equals("DOWN"))
							linkAstsDbl = 2;
						else {
							linkAstsDbl = 3;
						}
					}

				} else if (line.startsWith("CONTROLLER B LINK STATUS:")) {

					String str = line
							.substring(
									line.indexOf("CONTROLLER B LINK STATUS:") + 25)
							.trim();

					if (str == null || str.length() == 0) {
						linkBstsDbl = -5.0;
					} else {
						if (str.equals("UP"))
							linkBstsDbl = 0;
						else if (str.equals("FAILED"))
							linkBstsDbl = 1;
						else if (str.equals("DOWN"))
							linkBstsDbl = 2;
						else {
							linkBstsDbl = 3;
						}
					}
				}

			}
			// Flushes the final channel, which no later header would trigger.
			if (!last.equals("")) {
				measureArr = new ArrayList();
				measureArr.add(new Double(statusDbl));
				measureArr.add(new Double(linkAstsDbl));
				measureArr.add(new Double(linkBstsDbl));
				if (diskHelper.debug)
					System.out.println("[IbmDsDrChanStsTest].22222computeMeasures "
							+ info + " ==> " + measureArr);
				if (last != null && !last.equals("") && measureArr != null
						&& measureArr.size() > 0) {
					System.out.println("[IbmDsDrChanStsTest].22222computeMeasures "
							+ info + " ==> " + measureArr);
					addNewMeasure(last, measureArr);
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error", "[IbmDsDrChanStsTest].computeMeasures",
					ex.toString());
		}
	}

	/**
	 * Same backward-scanning replace as in the error test: every occurrence of oldString is
	 * replaced, last first.
	 */
	public static final String replace(String line, String oldString,
			String newString) {
		StringBuffer strBuff = new StringBuffer(line);
		int i = 0;
		int itemLength = oldString.length();
		int lineLength = line.length();
		i = lineLength;
		while ((i = line.lastIndexOf(oldString, i - 1)) > -1) {
			strBuff.replace(i, i + itemLength, newString);
		}
		return strBuff.toString();
	}

	public static void main(String args[]) {
		IbmDsDrChanStsTest obj = new IbmDsDrChanStsTest(args);

		Hashtable h = new Hashtable();
		obj.computeMeasures(h);
	}
}
