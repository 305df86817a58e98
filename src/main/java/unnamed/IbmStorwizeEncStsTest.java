/*
 * Reports each enclosure's status and five counts as measures and keeps a six-field detail line
 * per enclosure in enclosureStatusDDHashtable. computeMeasures runs the shared guards, calls
 * getEnclosureStatus over ssh or rexec and walks the "measures" table, whose keys also index
 * "ddMeasures". Each row's first column sets the status, and columns two to six are trimmed and
 * parsed as counts. The detail line is then built from the matching ddMeasures entry; the _DD
 * class reads the table by key, and freeTest replaces it.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class IbmStorwizeEncStsTest extends IbmstorwizeHelper {
	/**
	 * Public so IbmStorwizeEncStsTest_DD can read it from the test instance; each value is a
	 * one-element list.
	 */
	public Hashtable enclosureStatusDDHashtable = new Hashtable();

	private static String fieldSep = new String("");
	private static String sync0 = new String("x");

	public IbmStorwizeEncStsTest(String[] strKeys) {
		super(strKeys);

		this.needAgentlessDD = true;
		this.isDynamicInfoTest = true;
		// Double-checked: the outer test skips the lock once the separator is loaded, and the
		// inner one keeps a racing constructor from loading it again.
		if (fieldSep.length() == 0) {
			// the separator is loaded once and shared by all instances
			synchronized (sync0) {
				if (fieldSep.length() == 0) {
					EgTesterInfo ti = new EgTesterInfo("agent");
					fieldSep = ti.getDDSeparator1();
				}

			}
		}

	}

	@Override
	public void computeMeasures(Hashtable summaryHashtable) {
		try {

			if (this.targetHost == null || targetHost.equals(""))
				return;

			if (!meAgentless) {
				System.out
						.println("IbmStorwizeMdiskStsTest  will be executed in agentless mode alone");
				return;
			}

			if (!this.isSSH && !this.isRexec) {
				return;
			}

			if (this.alpassword.equalsIgnoreCase("none")
					|| this.aluser.equalsIgnoreCase("NONE")) {
				errorMsg = "IbmStorwizeMdiskStsTest is configured in Agentless and os/aluser can't  be NONE for "
						+ this.targetHost;
				logToErrorFile("ERROR", entity, errorMsg);

				return;

			}
			// isSSH takes precedence when both flags are set.
			String connNative = "";
			if (this.isSSH) {
				connNative = "ssh";
			} else if (this.isRexec) {
				connNative = "rexec";
			}

			Hashtable dataHT = this.getEnclosureStatus(connNative);

			if (dataHT == null || dataHT.size() == 0 || dataHT.isEmpty()) {
				errorMsg = entity + " command output null or size is zero or empty for "
						+ this.targetHost;
				logToErrorFile("WARNING :", entity, errorMsg);

				return;
			}

			Hashtable measures = (Hashtable) dataHT.get("measures");
			Hashtable ddMeasures = (Hashtable) dataHT.get("ddMeasures");

			double value = 0.0;

			double status = 0.0;

			String measureKey = "";
			String ddMeasureKey = "";
			ArrayList list = null;
			String measureId = "";
			// These -5 starting values are overwritten from the row on every pass before they are
			// added.
			double fanCount = -5;
			double powerCount = -5;
			double tmpSensorCount = -5;
			double canisterCount = -5;
			double driveSlotCount = -5;
			String ddElt1 = "";
			String ddElt2 = "";
			String ddElt3 = "";
			String ddElt4 = "";
			String ddElt5 = "";
			String ddElt6 = "";
			String ddElt7 = "";
			ArrayList data = null;
			StringBuffer sbf = null;
			String lineWithSep = "";
			Iterator iter = measures.keySet().iterator();
			while (iter.hasNext()) {
				measureKey = (String) iter.next();
				list = (ArrayList) measures.get(measureKey);
				status = 0.0;

				measureId = (String) list.get(0);
				// Case-insensitive: offline 0, online 1, degraded 2; other text gives 3 and is
				// logged.
				if (measureId.equalsIgnoreCase("offline")) {
					status = 0.0;
				} else if (measureId.equalsIgnoreCase("online")) {
					status = 1.0;
				} else if (measureId.equalsIgnoreCase("degraded")) {
					status = 2.0;
				} else {
					status = 3.0;
					logToErrorFile("ERROR :", " [ " + reportingName
							+ " ]:[ " + entity + " ] : ",
							" New status  \"" + measureId + "\" found");
				}
				// Column order in the row is status, temperature sensor count, fan, power,
				// canister, drive slot; every count column is trimmed first, so " 4 " reaches the
				// parser as "4".
				String tmpSensorCountStr = (String) list.get(1);
				tmpSensorCount = EgLangInfo
						.getDoubleValue(tmpSensorCountStr.trim());
				String fanCountStr = (String) list.get(2);
				fanCount = EgLangInfo.getDoubleValue(fanCountStr.trim());
				String powerCountStr = (String) list.get(3);
				powerCount = EgLangInfo.getDoubleValue(powerCountStr.trim());
				String canisterCountStr = (String) list.get(4);
				canisterCount = EgLangInfo.getDoubleValue(canisterCountStr
						.trim());
				String driveSlotCountStr = (String) list.get(5);
				driveSlotCount = EgLangInfo.getDoubleValue(driveSlotCountStr
						.trim());

				// Values are added in the same order, status first, so the six measure positions
				// match the row's columns.
				ArrayList measureValues = new ArrayList();
				measureValues.add(new Double(status));
				measureValues.add(new Double(tmpSensorCount));
				measureValues.add(new Double(fanCount));
				measureValues.add(new Double(powerCount));
				measureValues.add(new Double(canisterCount));
				measureValues.add(new Double(driveSlotCount));
				this.addNewMeasure(measureKey, measureValues);

				list = (ArrayList) ddMeasures.get(measureKey);
				// An enclosure without detail fields gets no detail line; remaining enclosures
				// are still processed.
				if (list == null || list.size() == 0 || list.isEmpty())
					continue;

				// Six detail fields are joined with five separators: f1 + sep + f2 + sep + f3 +
				// sep, then f4 + sep + f5 + sep + f6.
				ddElt1 = (String) list.get(0);
				ddElt2 = (String) list.get(1);
				ddElt3 = (String) list.get(2);
				ddElt4 = (String) list.get(3);
				ddElt5 = (String) list.get(4);
				ddElt6 = (String) list.get(5);

				sbf = new StringBuffer();
				sbf.append(ddElt1 + this.fieldSep + ddElt2
						+ this.fieldSep + ddElt3 + this.fieldSep);
				sbf.append(ddElt4 + this.fieldSep + ddElt5 + this.fieldSep
						+ ddElt6);
				lineWithSep = sbf.toString();
				data = new ArrayList();
				data.add(lineWithSep);
				this.enclosureStatusDDHashtable.put(measureKey, data);

				if (this.debug)
					System.out.println(entity + " DDLine    :"
							+ lineWithSep);

			}

		} catch (Exception e) {
			// Any exception ends the loop; enclosures handled before it keep their measures and
			// lines.
			System.out
					.println("Exception occured with IbmStorwizeEncStsTest ______");
			e.printStackTrace();
		}

	}

	@Override
	public void freeTest() {
		// A new table per run means lines from a previous run are not there for the _DD class.
		this.enclosureStatusDDHashtable = new Hashtable();
	}

}
