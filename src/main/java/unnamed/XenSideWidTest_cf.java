/*
 * Reports the "Site Wide Settings" section of this component's collected configuration as one row
 * of values. computeMeasures runs collectMetrics, which fills XenDDCConfigBaseHash keyed by
 * reportingName. It keeps the text after the first colon of each row and adds the values as a
 * single measure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class XenSideWidTest_cf extends XenDDCConfigBase {

	public XenSideWidTest_cf(String args[]) {
		super(args);
		// Declares five values per row.
		setMeasureCount(5);
		setConfigInfoTestFlag(false);
	}

	public void computeMeasures(Hashtable dependencies) {
		
		collectMetrics();

		Hashtable currentDictionary = (Hashtable)this.XenDDCConfigBaseHash.get(this.reportingName);

		if (currentDictionary == null || currentDictionary.size() == 0) {
			return;
		}

		String segmentName = "Site Wide Settings";
		
		ArrayList tmpData = new ArrayList();
		ArrayList finalData = new ArrayList();
		String nextRow = null;
		String tmpStr = null;
		int ind = -1;

		if (currentDictionary.containsKey(segmentName)) {

			tmpData = (ArrayList)currentDictionary.get(segmentName);
			if (tmpData == null || tmpData.size() == 0) {
				return;
			}

			int nRows = tmpData.size();

			for (int rowCounter = 0; rowCounter < nRows; rowCounter++) {

				nextRow = (String)tmpData.get(rowCounter);

				if (nextRow != null && nextRow.length() != 0) {
					nextRow = nextRow.trim();
					ind = nextRow.indexOf(":");
					// Rows with no colon, or with the colon first, are skipped; "Zone: East"
					// yields "East", and "Zone:" yields "-".
					if (ind > 0) {
						tmpStr = nextRow.substring(ind + 1, nextRow.length());
						if (tmpStr == null || tmpStr.length() == 0) {
							tmpStr = "-";
						}
						finalData.add(tmpStr.trim());
					}
				}

			}
		}


		// Nothing is added when no row had a usable value.
		if (finalData == null || finalData.size() == 0) {
			return;
		}

		addNewMeasure(finalData);
		return;

	}


	public static void main(String args[]) {
		XenSideWidTest_cf xsc = new XenSideWidTest_cf(args);
		Hashtable h = new Hashtable();
		xsc.computeMeasures(h);
	}
}
