/*
 * Reports two state measures per LUN of a clustered storage system, read page by page through
 * lun-get-iter over the ONTAP management API: whether the LUN is offline and how its I/O is
 * aligned. The constructor takes the exclude list and page size from parameters. computeMeasures
 * opens a connection, walks the pages, filters LUNs with isMatch, calls addNewMeasure for each
 * remaining LUN and closes the connection at the end.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import netapp.manage.NaElement;
import netapp.manage.NaServer;

class NetCluLunSateTest extends NAUSDCluBase {

	ArrayList excludeList = new ArrayList();
	/**
	 * Sent unchanged as max-records on each page; it is not parsed, so records_per_call goes
	 * straight to the server.
	 */
	private String maxRecords = "10";

	public NetCluLunSateTest(String[] super_args) {
		super(super_args);
		setMeasureCount(2);

		isNewDynamicInfoTest = true;

		// This parameter is exclude_luns, comma separated; none or a missing value excludes
		// nothing.
		String excludeLun = getValueForParam("exclude_luns");
		String strMaxRecords = getValueForParam("records_per_call");

		// Populate excluded LUNs from input to arraylist for checking;
		excludeList = new ArrayList();

		if (excludeLun != null
				&& !excludeLun.equalsIgnoreCase("none")) {
			StringTokenizer str = new StringTokenizer(excludeLun, ",");
			int j = str.countTokens();
			for (int i = 0; i < j; i++) {
				String tempStr = str.nextToken().trim();
				excludeList.add(tempStr);

			}
		}

		if (strMaxRecords != null
				&& !strMaxRecords.equalsIgnoreCase("none")) {
			maxRecords = strMaxRecords;

		}
	}

	public void computeMeasures(Hashtable inputHt) {

		
		NaServer com = null;
		NaElement outElem = null;
		List attrList = null;

		try {
			com = getConnection();
			if (com == null) {
				closeConnection(com);
				logToErrorFile("Error :", "NetCluLunSateTest ",
						"Connection is null");
				printOut("Error", "NetCluLunSateTest Connection is null:");
				return;
			}

		} catch (Exception e) {
			logToErrorFile("Error :",
					"NetCluLunSateTest error occured while connecting ",
					e.toString());
			printOut("Error",
					new StringBuffer().append(
							"NetCluLunSateTest error occured while connecting :")
							.append(e.toString()).toString());
			e.printStackTrace();
		}

		try {

			NaElement xmlin = new NaElement("lun-get-iter");
			String nextTag = "";
			// The first request has an empty tag and each later request carries the returned
			// next-tag. The loop stops when no tag comes back or a page reports zero records.
			while (nextTag != null) {
				NaElement ne4 = new NaElement("lun-get-iter");
				ne4.addNewChild("max-records", maxRecords);
				if (!(nextTag.equals(""))) {
					ne4.addNewChild("tag", nextTag);
				}
				outElem = execONTAPI(com, ne4);
				if (outElem == null) {
					closeConnection(com);
					printOut("DEBUG",
					"NetCluLunSateTest output is null");
					return;
				}
				nextTag = outElem.getChildContent("next-tag");
				int noOfRecords = outElem.getChildIntValue("num-records", 0);
				if (noOfRecords <= 0) {
					printOut("DEBUG",
							"NetCluLunSateTest noOfRecords is zero");
					break;
				}
				// get luns from the output
				attrList = outElem.getChildByName("attributes-list")
						.getChildren();
				Iterator attrIter = null;
				attrIter = attrList.iterator();
				NaElement attrNe = null;
				ArrayList measList = null;

				boolean matchExclude = false;
				while (attrIter.hasNext()) {
					// Both slots start at -5. Slot 0 is always set below; slot 1 is set only for a
					// recognised alignment value.
					measList = new ArrayList();
					measList.add(new Double(-5));
					measList.add(new Double(-5));
					attrNe = (NaElement) attrIter.next();

					String lunName = attrNe.getChildContent("path");

					String alignment = attrNe.getChildContent("alignment");

					String online = attrNe.getChildContent("online");

					// Entries without a path are skipped, as are those matching any exclude
					// pattern.
					if (lunName == null)
						continue;
					matchExclude = false;
					if (excludeList != null && excludeList.size() > 0) {
						for (int i = 0; i < excludeList.size(); i++) {
							matchExclude = isMatch(lunName, (String) excludeList
									.get(i));
							if (matchExclude)
								break;
						}
					}

					if (matchExclude)
						continue;

					// Alignment codes, compared ignoring case: aligned 0, partial_writes 1,
					// indeterminate 2, misaligned 3. Any other or missing value leaves -5.
					if (alignment != null) {
						if (alignment.equalsIgnoreCase("aligned")) {
							measList.set(1, new Double(0));
						} else if (alignment.equalsIgnoreCase("partial_writes")) {
							measList.set(1, new Double(1));
						}

						else if (alignment.equalsIgnoreCase("indeterminate")) {
							measList.set(1, new Double(2));
						}

						else if (alignment.equalsIgnoreCase("misaligned")) {
							measList.set(1, new Double(3));
						}

					}

					// Only the text false, ignoring case, marks the LUN offline with 1; any other
					// value gives 0.
					if (online.equalsIgnoreCase("false")) {
						measList.set(0, new Double(1));
					} else {
						measList.set(0, new Double(0));
					}
					addNewMeasure(lunName, measList);
				}
			}
		}

		catch (Exception e) {
			// An exception anywhere ends paging for this run; it is logged, and the connection is
			// still closed below.
			logToErrorFile("Error :",
					"NetCluLunSateTest error occured in computeMeasure ",
					e.toString());
			printOut("Error",
					new StringBuffer().append(
							"NetCluLunSateTest error occured in computeMeasure:")
							.append(e.toString()).toString());
			e.printStackTrace();
		}
		closeConnection(com);
	}

	public static void main(String[] args) {
		NetCluLunSateTest cluLunState = new NetCluLunSateTest(
				args);

		cluLunState.computeMeasures(new Hashtable());
	}

}
