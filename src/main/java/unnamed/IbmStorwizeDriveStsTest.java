/*
 * Reports each drive's status and downtime as measures and keeps a seven-field detail line per
 * drive in driveDDHashtable. computeMeasures checks target, agentless mode, transport and
 * credentials. It then reads getDriveStatus output, split into a "measures" table and a
 * "ddMeasures" table that share keys. Each measure key yields a status/downtime pair for
 * addNewMeasure and, where detail fields exist, one joined line. freeTest resets the table, and
 * IbmStorwizeDriveStsTest_DD reads it by key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class IbmStorwizeDriveStsTest extends IbmstorwizeHelper {
	/**
	 * Key is the drive's measure key; the value is a one-element list holding its joined detail
	 * line.
	 */
	public Hashtable driveDDHashtable = new Hashtable();

	private static String fieldSep = new String("");
	private static String sync0 = new String("x");

	public IbmStorwizeDriveStsTest(String[] strKeys) {
		super(strKeys);

		this.needAgentlessDD = true;
		this.isDynamicInfoTest = true;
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

			// An empty or null target ends the run with no measures and no log entry.
			if (this.targetHost == null || targetHost.equals(""))
				return;

			if (!meAgentless) {
				System.out
						.println("IbmStorwizeDriveStsTest  will be executed in agentless mode alone");
				return;
			}

			if (!this.isSSH && !this.isRexec) {
				return;
			}

			// A user or password of "none", in any letter case, stops the run with an error log.
			if (this.alpassword.equalsIgnoreCase("none")
					|| this.aluser.equalsIgnoreCase("NONE")) {
				errorMsg = "IbmStorwizeDriveStsTest  is configured in Agentless and os/aluser can't  be NONE for "
						+ this.targetHost;
				logToErrorFile("ERROR", entity, errorMsg);

				return;

			}
			String connNative = "";
			if (this.isSSH) {
				connNative = "ssh";
			} else if (this.isRexec) {
				connNative = "rexec";
			}

			Hashtable dataHT = this.getDriveStatus(connNative);

			// Empty output is logged as a warning and no measures are added.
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
			String downtime = "";
			String measureId = "";
			String ddElt1 = "";
			String ddElt2 = "";
			String ddElt3 = "";
			String ddElt4 = "";
			String ddElt5 = "";
			String ddElt6 = "";
			String ddElt7 = "";
			String ddElt8 = "";
			String ddElt9 = "";
			String ddElt10 = "";
			StringBuffer sbf = null;
			String lineWithSep = "";
			ArrayList data = null;

			Iterator iter = measures.keySet().iterator();
			while (iter.hasNext()) {
				measureKey = (String) iter.next();
				list = (ArrayList) measures.get(measureKey);
				value = 0.0;
				status = 0.0;

				measureId = (String) list.get(0);

				// Mapping is case-insensitive: offline 0, online 1, degraded 2; any other text
				// becomes 3 and is logged.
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

				// The second field must parse as a number: new Double on text such as "12" gives
				// 12.0, and non-numeric text throws, which the outer catch turns into the end of
				// the whole loop.
				downtime = (String) list.get(1);

				ArrayList agentValues = new ArrayList();
				agentValues.add(new Double(status));
				// Value order is status then downtime, so the measure's positions follow that
				// order.
				agentValues.add(new Double(downtime));

				this.addNewMeasure(measureKey, agentValues);

				list = (ArrayList) ddMeasures.get(measureKey);

				// A drive without detail fields gets no detail line; remaining drives are still
				// processed.
				if (list == null || list.size() == 0 || list.isEmpty())
					continue;

				// Only the first seven detail fields are used; the line is built as f1 + sep + f2
				// and so on up to f7, with six separators.
				ddElt1 = (String) list.get(0);
				ddElt2 = (String) list.get(1);
				ddElt3 = (String) list.get(2);
				ddElt4 = (String) list.get(3);
				ddElt5 = (String) list.get(4);
				ddElt6 = (String) list.get(5);
				ddElt7 = (String) list.get(6);

				sbf = new StringBuffer();
				sbf.append(ddElt1 + this.fieldSep + ddElt2
						+ this.fieldSep + ddElt3 + this.fieldSep + ddElt4
						+ this.fieldSep);
				sbf.append(ddElt5 + this.fieldSep + ddElt6 + this.fieldSep
						+ ddElt7

				);
				lineWithSep = sbf.toString();
				data = new ArrayList();
				data.add(lineWithSep);
				this.driveDDHashtable.put(measureKey, data);

				if (this.debug)
					System.out.println(entity + "  DD Line   :"
							+ lineWithSep);

			}

		} catch (Exception e) {
			System.out
					.println("Exception occured with IbmStorwizeDriveStsTest ______");
			e.printStackTrace();
		}

	}

	@Override
	public void freeTest() {
		this.driveDDHashtable = new Hashtable();
	}

}
