/*
 * Computes three desktop-level measures for the current reportingName: mean positive bandwidth per
 * desktop divided by one million, desktop count, and total session count. It first calls
 * collectMetrics, then reads this target's entries from hdxDesktopHash and hdxDesktopSessionHash.
 * It records the desktop names in ddList for the diagnosis handler to read.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * HDX for VDI
 */
public class CtxNsIsHdxVdiTest extends CtxNsIsTestBase {
	public ArrayList ddList = new ArrayList();

	public CtxNsIsHdxVdiTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	public void freeTest() {
		ddList = new ArrayList();
	}

	public void computeMeasures(Hashtable objects) {
		try {

			ddList = new ArrayList();

			collectMetrics();

			Hashtable dataHash = null;
			if (hdxDesktopHash != null && hdxDesktopHash.containsKey(reportingName)) {
				dataHash = (Hashtable) hdxDesktopHash.get(reportingName);
			}

			if (dataHash == null)
				dataHash = new Hashtable();

			Hashtable shash = null;
			if (hdxDesktopSessionHash != null && hdxDesktopSessionHash.containsKey(reportingName)) {
				shash = (Hashtable) hdxDesktopSessionHash.get(reportingName);
			}

			if (shash == null)
				shash = new Hashtable();

			double bw = 0;
			double ucount = 0;
			double scount = 0;

			Enumeration e = dataHash.keys();

			while (e.hasMoreElements()) {
				String deskName = (String) e.nextElement();
				// Every key is counted, including ones skipped just below for a short list, so
				// such desktops lower the mean but add no sessions and are not listed in ddList.
				ucount++;

				ArrayList li = (ArrayList) dataHash.get(deskName);
				Double net = 0d;
				if (li == null || li.size() < 3)
					continue;

				net = (Double) li.get(2);
				double na = 0;
				if (net != null) {
					na = (double) net;
				}

				// Zero, negative and missing bandwidth values add nothing to the sum but still
				// count toward the divisor.
				if (na > 0) {
					bw += na;
				}
				
				ArrayList slis = (ArrayList) shash.get(deskName);
				if(slis != null) {
					scount += slis.size();
				}

				ddList.add(deskName);
			}

			// Example: two desktops with 3,000,000 and 1,000,000 give 4,000,000 / 2 / 1,000,000 =
			// 2.0.
			if (bw > 0 && ucount > 0) {
				bw = bw / ucount;
				bw = bw / 1000000;
			}

			ArrayList out = new ArrayList();
			out.add(new Double(bw));
			out.add(new Double(ucount));
			out.add(new Double(scount));
			
			addNewMeasure(out);

		} catch (Exception e) {
			System.out.println("[CtxNsIsHdxVdiTest] " + "Exception occured while calling the computeMeasures method " + e);
			this.logToErrorFile("ERROR", "CtxNsIsHdxVdiTest", EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}
	}

}
