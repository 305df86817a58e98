/*
 * Turns enclosure slot rows into four measures per slot: two statuses, an active flag and a number
 * parsed from the fourth column. Unlike the detail-producing tests, it uses the map from
 * getEnclosureSlotStatus directly, from measure key to a list of columns, with no detail table.
 * This class sets isDynamicInfoTest but not needAgentlessDD and has no freeTest override.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class IbmStorwizeEncSlotTest extends IbmstorwizeHelper {

	public IbmStorwizeEncSlotTest(String[] strKeys) {
		super(strKeys);
		this.isDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures(Hashtable summaryHashtable) {
		try {

			if (this.targetHost == null || targetHost.equals(""))
				return;

			if (!meAgentless) {
				System.out
						.println("IbmStorwizeEncSlotStsTest  will be executed in agentless mode alone");
				return;
			}

			if (!this.isSSH && !this.isRexec) {
				return;
			}
			if (this.alpassword.equalsIgnoreCase("none") || this.aluser.equalsIgnoreCase("NONE")) {
				errorMsg = "IbmStorwizeEncSlotStsTest  is configured in Agentless and os/aluser can't  be NONE for "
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

			// There is no "measures" or "ddMeasures" split here: each key of dataHT maps straight
			// to its column list.
			Hashtable dataHT = this.getEnclosureSlotStatus(connNative);
			if (dataHT == null || dataHT.size() == 0 || dataHT.isEmpty()) {
				errorMsg = entity + " command output null or size is zero or empty for "
						+ this.targetHost;
				logToErrorFile("WARNING :", entity, errorMsg);

				return;
			}

			double status1 = 0.0;
			double mdiskuid = 0.0;
			double status2 = 0.0;
			double active = 0.0;
			String drive = "";
			String slot = "";
			String measureKey = "";
			ArrayList list = null;
			String status1Id = "";
			String status2Id = "";
			String activeId = "";
			Iterator iter = dataHT.keySet().iterator();
			while (iter.hasNext()) {

				measureKey = (String) iter.next();

				list = (ArrayList) dataHT.get(measureKey);

				status1 = 0.0;
				mdiskuid = 0.0;
				status2 = 0.0;
				// status1 text maps case-insensitively: offline 0, online 1, excluded_by_drive 2,
				// excluded_by_enclosure 3, excluded_by_system 4, excluded_by_cluster 5; anything
				// else gives 6 and is logged.
				status1Id = (String) list.get(0);
				if (status1Id.equalsIgnoreCase("offline")) {
					status1 = 0.0;
				} else if (status1Id.equalsIgnoreCase("online")) {
					status1 = 1.0;
				} else if (status1Id.equalsIgnoreCase("excluded_by_drive")) {
					status1 = 2.0;
				} else if (status1Id.equalsIgnoreCase("excluded_by_enclosure")) {
					status1 = 3.0;
				} else if (status1Id.equalsIgnoreCase("excluded_by_system")) {
					status1 = 4.0;
				} else if (status1Id.equalsIgnoreCase("excluded_by_cluster")) {
					status1 = 5.0;
				} else {
					status1 = 6.0;
					logToErrorFile("ERROR :", " [ " + reportingName
							+ " ]:[ " + entity + " ] : ",
							" New status  \"" + status1Id + "\" found");
				}

				// The second column uses the same six-way mapping, so "Excluded_By_System" gives
				// 4.0.
				status2Id = (String) list.get(1);
				if (status2Id.equalsIgnoreCase("offline")) {
					status2 = 0.0;
				} else if (status2Id.equalsIgnoreCase("online")) {
					status2 = 1.0;
				} else if (status2Id.equalsIgnoreCase("excluded_by_drive")) {
					status2 = 2.0;
				} else if (status2Id.equalsIgnoreCase("excluded_by_enclosure")) {
					status2 = 3.0;
				} else if (status2Id.equalsIgnoreCase("excluded_by_system")) {
					status2 = 4.0;
				} else if (status2Id.equalsIgnoreCase("excluded_by_cluster")) {
					status2 = 5.0;
				} else {
					status2 = 6.0;
					logToErrorFile("ERROR :", " [ " + reportingName
							+ " ]:[ " + entity + " ] : ",
							" New status  \"" + status2Id + "\" found");
				}
				activeId = (String) list.get(2);
				// "yes" gives 1.0 and "no" gives 2.0, in any letter case.
				if (activeId.equalsIgnoreCase("Yes")) {
					active = 1.0;
				} else if (activeId.equalsIgnoreCase("No")) {
					active = 2.0;
				}
				// The fourth column is trimmed before EgLangInfo.getDoubleValue parses it.
				String UidStr = (String) list.get(3);
				mdiskuid = EgLangInfo.getDoubleValue(UidStr.trim());

				// Value order is status1, status2, active, then the parsed fourth column.
				ArrayList values = new ArrayList();

				values.add(new Double(status1));
				values.add(new Double(status2));
				values.add(new Double(active));
				values.add(new Double(mdiskuid));

				this.addNewMeasure(measureKey, values);

			}

		} catch (Exception e) {
			// An exception from any slot ends the loop; earlier slots keep their measures.
			System.out
					.println("Exception occured with IbmStorwizeEncSlotStsTest ______");
			e.printStackTrace();
		}

	}


}
