/*
 * Packs the stored startup configuration into a single measure: an XML-like string that wraps each
 * line in its own ul element inside a config element. collectMetrics fills the inherited
 * totalHashNew, and computeMeasures reads the "StartupConfigList" entry for reportingName. It
 * drops lines containing "ntp clock-period" and builds the string in one pass.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CisStartupConfgTest_cf extends CisRouteCMDOutBaseNew {

	boolean isFirst = true;

	public CisStartupConfgTest_cf(String argv[]) {
		super(argv);
		setConfigInfoTestFlag(false);
		setMeasureCount(1);
	}

	public void computeMeasures(Hashtable selectedElemsHash) {
		try {

			collectMetrics();
			// output will be returned to this list.
			ArrayList tempList = (ArrayList) ((Hashtable) totalHashNew
					.get(reportingName)).get("StartupConfigList");
			System.out.println(entity + " Temp List == >" + tempList);
			ArrayList measureList1 = new ArrayList();

			String s = "";
			StringBuffer outSb = new StringBuffer();

			// A null or empty list is logged once per instance. A list whose lines were all
			// dropped adds nothing and logs nothing.
			if (tempList != null && tempList.size() > 0) {

				for (int i = 0; i < tempList.size(); i++) {
					String msg = (String) tempList.get(i);
					if (msg.indexOf("ntp clock-period") < 0)
						measureList1.add(msg);
				}
				if (measureList1.size() > 0) {

					outSb.append("<?configuration?>");
					outSb.append("<config>");
					s = "";
					for (int i = 0; i < measureList1.size(); i++) {

						s = (String) measureList1.get(i);
						if (((s == null) || (s.trim().length() == 0))) {
							// A blank line becomes a character reference for a line feed, so empty
							// lines keep their place.
							outSb.append("<ul>&#xA;</ul>");
						} else {
							// Line text is escaped so that "&", "<" and ">" cannot break the markup.
							outSb.append("<ul>" + s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</ul>");
						}

					}
					outSb.append("</config>");
					String totalConfig = outSb.toString();
					ArrayList measureList = new ArrayList();
					// The row holds this one string, matching the measure count of 1 set in the
					// constructor.
					measureList.add(new String(totalConfig));

					System.out.println(entity + "Measure List == >"
							+ measureList);
					this.addNewMeasure(measureList);

				}
			} else {
				if (isFirst) {
					logToErrorFile(
							"Info :",
							" CisStartupConfgTest_cf error occured in getMeasure for targetHost:",
							targetHost);
					isFirst = false;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			if (isFirst) {
				logToErrorFile(
						"Info :",
						" CisStartupConfgTest_cf error occured in getMeasure for targetHost:",
						targetHost);

				isFirst = false;
			}
		}

	}

	public static void main(String arg[]) {

		CisStartupConfgTest_cf e2 = new CisStartupConfgTest_cf(arg);
		Hashtable hs = new Hashtable();
		e2.computeMeasures(hs);
	}

}
