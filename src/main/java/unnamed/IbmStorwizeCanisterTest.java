/*
 * Turns canister status rows into one numeric status measure per canister. It also keeps a
 * separator-joined detail line for each canister in canisterDDHashtable, keyed by the same measure
 * key. computeMeasures runs a chain of guard checks, then fetches data through
 * getEnclosureCanisterStatus over ssh or rexec and walks the "measures" table. The companion _DD
 * class reads canisterDDHashtable by key, and freeTest swaps in a new table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class IbmStorwizeCanisterTest extends IbmstorwizeHelper {
	/**
	 * Maps a canister's measure key to a one-element list holding its detail line; it is public so
	 * IbmStorwizeCanisterTest_DD can read it straight from the test instance.
	 */
	public Hashtable canisterDDHashtable = new Hashtable();
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");

	public IbmStorwizeCanisterTest(String[] strKeys) {
		super(strKeys);

		this.needAgentlessDD = true;
		this.isDynamicInfoTest = true;
		// The separator is static: the first constructor to find it empty loads it under sync0,
		// and the second check inside the lock stops a racing constructor from loading it again.
		if(fieldSep.length() == 0) {
			 synchronized(sync0) {
				 if(fieldSep.length() == 0) {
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
						.println("IbmStorwizeEncCanisterStsTest  will be executed in agentless mode alone");
				return;
			}

			if (!this.isSSH && !this.isRexec) {
				return;
			}

			if (this.alpassword.equalsIgnoreCase("none")
					|| this.aluser.equalsIgnoreCase("NONE")) {
				errorMsg = "IbmStorwizeEncCanisterStsTest  is configured in Agentless and os/aluser can't  be NONE for "
						+ this.targetHost;
				logToErrorFile("ERROR", entity, errorMsg);

				return;

			}
			// isSSH wins when both flags are set; the guard above returns when neither is set, so
			// connNative is never left empty here.
			String connNative = "";
			if (this.isSSH) {
				connNative = "ssh";
			} else if (this.isRexec) {
				connNative = "rexec";
			}

			Hashtable dataHT = this.getEnclosureCanisterStatus(connNative);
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
			String ddElt1 = "";
			String ddElt2 = "";
			String ddElt3 = "";
			Iterator iter = measures.keySet().iterator();

			while (iter.hasNext()) {
				measureKey = (String) iter.next();
				list = (ArrayList) measures.get(measureKey);
				status = 0.0;

				// Status text maps case-insensitively: "offline" gives 0.0, "Online" 1.0 and
				// "degraded" 2.0, and any other text gives 3.0 and is logged as a new status.
				measureId = (String) list.get(0);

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

				ArrayList agentValues = new ArrayList();
				agentValues.add(new Double(status));

				this.addNewMeasure(measureKey, agentValues);

				list = (ArrayList) ddMeasures.get(measureKey);

				// A canister without detail fields gets no detail line; the loop moves on to the
				// next canister.
				if (list == null || list.size() == 0 || list.isEmpty())
					continue;

				// Only the first three detail fields are used, joined with fieldSep, so fields A,
				// B, C become A + sep + B + sep + C.
				ddElt1 = (String) list.get(0);
				ddElt2 = (String) list.get(1);
				ddElt3 = (String) list.get(2);

				StringBuffer sbf = new StringBuffer();
				sbf.append(ddElt1 + this.fieldSep + ddElt2
					+ this.fieldSep + ddElt3);
				String lineWithSep = sbf.toString();
				ArrayList data = new ArrayList();
				data.add(lineWithSep);
				this.canisterDDHashtable.put(measureKey, data);
				if (this.debug)
					System.out.println(entity + "  DD Line   : "
							+ lineWithSep);

			}

		} catch (Exception e) {
			// Any exception ends the whole loop; measures and detail lines already added for
			// earlier canisters remain.
			System.out
					.println("Exception occured with IbmStorwizeEncCanisterStsTest ______");
			e.printStackTrace();
		}

	}

	@Override
	public void freeTest() {
		// Replacing the table means detail lines from one run are not there for a later one.
		this.canisterDDHashtable = new Hashtable();
	}

}
