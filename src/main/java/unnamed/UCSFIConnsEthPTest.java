/*
 * Turns per-port Ethernet interface data for the reporting name into measures. Each cycle it reads
 * port properties plus rx and tx counter tables, builds a display key per port, and reports admin
 * state, oper state, speed and twelve traffic deltas through addNewMeasure. Counter readings carry
 * over from one computeMeasures call to the next in prevValueHash, so a port gets real deltas only
 * once it has a stored reading. It also fills the public ethPortsDDHash with eight descriptive
 * strings per port. The companion _DD class reads that table by the same display key, and freeTest
 * empties it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class UCSFIConnsEthPTest extends UCSTestBase {

	/**
	 * Maps a display key to an eight-string list (port, slot, if type, role, transport, type, mac,
	 * mode), with "-" for missing values. It is rebuilt on each computeMeasures call that finds
	 * port data, and the detail class reads it from outside.
	 */
	public Hashtable ethPortsDDHash = new Hashtable();

	/**
	 * Maps a display key to the previous run's twelve counter readings, rx first then tx, in the
	 * order prevList is filled. The whole table is replaced at the end of each completed run, so
	 * ports absent this time lose their history.
	 */
	private Hashtable prevValueHash = new Hashtable();

	/**
	 * When false, ports whose converted admin state is 2 report -5 as their oper state instead of
	 * the converted value.
	 */
	private boolean isShowOverAllStatus = true;

	public UCSFIConnsEthPTest(String argArray[]) {
		super(argArray);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;

		// Only "false" or "no", trimmed and in any case, turn the flag off; a missing parameter or
		// any other text leaves it on.
		String showStatus = getValueForParam("show_overall_status");

		if ( (showStatus != null) &&
			((showStatus.trim()).equalsIgnoreCase("false") || (showStatus.trim()).equalsIgnoreCase("no")) ) {

			isShowOverAllStatus = false;
		}
		else {
			isShowOverAllStatus = true;
		}
	}

	/**
	 * Drops only the detail rows; prevValueHash is kept, so deltas continue on the next run.
	 */
	public void freeTest() {
		ethPortsDDHash = new Hashtable();
	}

	public void computeMeasures(Hashtable measures) {
		try {
			collectMetrics();

			ArrayList ioArrList = null;
			ArrayList txStatsArrList = null;
			ArrayList rxStatsArrList = null;

			// Each inherited table is looked up by reportingName after collectMetrics has run. A
			// missing entry leaves its list null, and then its hash stays null too.
			if(equipmentFIEthPIoHash.containsKey(reportingName))
				ioArrList = (ArrayList)equipmentFIEthPIoHash.get(reportingName);

			if(equipmentFIEthTxStatsHash.containsKey(reportingName))
				txStatsArrList = (ArrayList)equipmentFIEthTxStatsHash.get(reportingName);

			if(equipmentFIEthRxStatsHash.containsKey(reportingName))
				rxStatsArrList = (ArrayList)equipmentFIEthRxStatsHash.get(reportingName);

			Hashtable ethIoDataHash = null;
			Hashtable ethTxStatsHash = null;
			Hashtable ethRxStatsHash = null;

			if(ioArrList!= null && ioArrList.size() > 0){
				ethIoDataHash = getValueAsHashtable(ioArrList);
			}

			if(txStatsArrList!= null && txStatsArrList.size() > 0){
				ethTxStatsHash = getValueAsHashtable(txStatsArrList);
			}

			if(rxStatsArrList!= null && rxStatsArrList.size() > 0){
				ethRxStatsHash = getValueAsHashtable(rxStatsArrList);
			}

			// Without port data there is nothing to report. History is cleared, so the next run
			// with data starts over with -1 deltas, and ethPortsDDHash keeps its previous rows.
			if(ethIoDataHash == null || ethIoDataHash.size() == 0) {
				prevValueHash = new Hashtable();
				return;
			}

			// Collects this run's readings under the display keys. It replaces prevValueHash only
			// after the loop finishes, so an exception mid-loop keeps the old history.
			Hashtable prevValueHash1 = new Hashtable();

			ethPortsDDHash = new Hashtable();

			Enumeration ethIoKeysEnum = null;

			Object tmpObj = null;
			Object tmpObj1 = null;
			String ethIoParentKey = null;
			Hashtable ethIoIndexPropHash = null;

	    	String adminState ="";
			String operState = "";
			String operSpeed = "";
			String portId = "";
			String slotId = "";
			String ifType = "";
			String ifRole = "";
			String transport = "";
			String type = "";
			String mac = "";
			String mode = "";

			double convertedAdminState = 0;
			double convertedOperState = 0;
			double convertedOperSpeed = 0;

			ArrayList prevList = null;
			ArrayList measureList = null;

			Hashtable ethRxStatsPropHash = null;
			Hashtable ethTxStatsPropHash = null;

			String broadcastPacketsReceived = "";
			String jumboPacketsReceived = "";
			String multicastPacketsReceived ="";
			String totalBytesReceived ="";
			String totalPacketsReceived ="";
			String unicastPacketsReceived ="";

			String broadcastPacketsTransmitted = "";
			String jumboPacketsTransmitted = "";
			String multicastPacketsTransmitted ="";
			String totalBytesTransmitted ="";
			String totalPacketsTransmitted ="";
			String unicastPacketsTransmitted ="";

			double varBroadcastPacketsReceived = 0;
			double varJumboPacketsReceived = 0;
			double varMulticastPacketsReceived = 0;
			double varTotalBytesReceived = 0;
			double varTotalPacketsReceived = 0;
			double varUnicastPacketsReceived = 0;

			double varBroadcastPacketsTransmitted = 0;
			double varJumboPacketsTransmitted = 0;
			double varMulticastPacketsTransmitted = 0;
			double varTotalBytesTransmitted = 0;
			double varTotalPacketsTransmitted = 0;
			double varUnicastPacketsTransmitted = 0;

			// -1 marks a delta that cannot be computed. The old values are reset to -1 for each
			// port below, so one port's history never carries into the next.
			double deltaBroadcastPacketsReceived = -1;
			double deltaJumboPacketsReceived = -1;
			double deltaMulticastPacketsReceived = -1;
			double deltaTotalBytesReceived = -1;
			double deltaTotalPacketsReceived = -1;
			double deltaUnicastPacketsReceived = -1;

			double deltaBroadcastPacketsTransmitted = -1;
			double deltaJumboPacketsTransmitted = -1;
			double deltaMulticastPacketsTransmitted = -1;
			double deltaTotalBytesTransmitted = -1;
			double deltaTotalPacketsTransmitted = -1;
			double deltaUnicastPacketsTransmitted = -1;

			double oldBroadcastPacketsReceived = -1;
			double oldJumboPacketsReceived = -1;
			double oldMulticastPacketsReceived = -1;
			double oldTotalBytesReceived = -1;
			double oldTotalPacketsReceived = -1;
			double oldUnicastPacketsReceived = -1;

			double oldBroadcastPacketsTransmitted = -1;
			double oldJumboPacketsTransmitted = -1;
			double oldMulticastPacketsTransmitted = -1;
			double oldTotalBytesTransmitted = -1;
			double oldTotalPacketsTransmitted = -1;
			double oldUnicastPacketsTransmitted = -1;

			ethIoKeysEnum = ethIoDataHash.keys();

			while (ethIoKeysEnum.hasMoreElements()) {
				ethIoParentKey = (String) ethIoKeysEnum.nextElement();

				if(ethIoParentKey == null || ethIoParentKey.length() == 0)
					continue;

				ethIoIndexPropHash = (Hashtable) ethIoDataHash.get(ethIoParentKey);

				if(ethIoIndexPropHash == null)
					continue;
				if(ethIoIndexPropHash.size() == 0)
					continue;

				adminState = (String)ethIoIndexPropHash.get("adminState");
				operState = (String)ethIoIndexPropHash.get("operState");
				operSpeed = (String)ethIoIndexPropHash.get("operSpeed");
				portId = (String)ethIoIndexPropHash.get("portId");
				slotId = (String)ethIoIndexPropHash.get("slotId");
				ifType = (String)ethIoIndexPropHash.get("ifType");
				ifRole = (String)ethIoIndexPropHash.get("ifRole");
				transport = (String)ethIoIndexPropHash.get("transport");
				type = (String)ethIoIndexPropHash.get("type");
				mac = (String)ethIoIndexPropHash.get("mac");
				mode = (String)ethIoIndexPropHash.get("mode");

				// Reset per port so that a port without rx or tx stats does not reuse the previous
				// port's strings.
				broadcastPacketsReceived ="";
				jumboPacketsReceived = "";
				multicastPacketsReceived ="";
				totalBytesReceived = "";
				totalPacketsReceived = "";
				unicastPacketsReceived = "";

				broadcastPacketsTransmitted = "";
				jumboPacketsTransmitted = "";
				multicastPacketsTransmitted = "";
				totalBytesTransmitted = "";
				totalPacketsTransmitted = "";
				unicastPacketsTransmitted = "";

				// Stats are looked up with the raw key plus "/rx-stats" or "/tx-stats", which is
				// why this happens before the key is rewritten for display.
				if(ethRxStatsHash != null && ethRxStatsHash.containsKey(ethIoParentKey+"/rx-stats")) {
					ethRxStatsPropHash = (Hashtable)ethRxStatsHash.get(ethIoParentKey+"/rx-stats");
					if(ethRxStatsPropHash != null && ethRxStatsPropHash.size() > 0) {
						broadcastPacketsReceived = (String)ethRxStatsPropHash.get("broadcastPackets");
						jumboPacketsReceived = (String)ethRxStatsPropHash.get("jumboPackets");
						multicastPacketsReceived = (String)ethRxStatsPropHash.get("multicastPackets");
						totalBytesReceived = (String)ethRxStatsPropHash.get("totalBytes");
						totalPacketsReceived = (String)ethRxStatsPropHash.get("totalPackets");
						unicastPacketsReceived = (String)ethRxStatsPropHash.get("unicastPackets");
					}
				}

				if(ethTxStatsHash != null && ethTxStatsHash.containsKey(ethIoParentKey+"/tx-stats")) {
					ethTxStatsPropHash =(Hashtable)ethTxStatsHash.get(ethIoParentKey+"/tx-stats");
					if(ethTxStatsPropHash != null && ethTxStatsPropHash.size() > 0) {
						broadcastPacketsTransmitted = (String)ethTxStatsPropHash.get("broadcastPackets");
						jumboPacketsTransmitted = (String)ethTxStatsPropHash.get("jumboPackets");
						multicastPacketsTransmitted = (String)ethTxStatsPropHash.get("multicastPackets");
						totalBytesTransmitted = (String)ethTxStatsPropHash.get("totalBytes");
						totalPacketsTransmitted = (String)ethTxStatsPropHash.get("totalPackets");
						unicastPacketsTransmitted = (String)ethTxStatsPropHash.get("unicastPackets");
					}
				}

				// Converting the state and speed strings is left to inherited helpers; the raw
				// strings are not kept in the detail row.
				convertedAdminState = getFCAdminState(adminState);
				convertedOperState = getNetworkPortOperState(operState);
				convertedOperSpeed = getEthPortSpeed( operSpeed);

				varBroadcastPacketsReceived = getDoubleValue(broadcastPacketsReceived);
				varJumboPacketsReceived = getDoubleValue(jumboPacketsReceived);
				varMulticastPacketsReceived = getDoubleValue(multicastPacketsReceived);
				varTotalBytesReceived = getDoubleValue(totalBytesReceived);
				varTotalPacketsReceived = getDoubleValue(totalPacketsReceived);
				varUnicastPacketsReceived = getDoubleValue(unicastPacketsReceived);

				varBroadcastPacketsTransmitted =getDoubleValue(broadcastPacketsTransmitted);
				varJumboPacketsTransmitted = getDoubleValue(jumboPacketsTransmitted);
				varMulticastPacketsTransmitted = getDoubleValue(multicastPacketsTransmitted);
				varTotalBytesTransmitted = getDoubleValue(totalBytesTransmitted);
				varTotalPacketsTransmitted = getDoubleValue(totalPacketsTransmitted);
				varUnicastPacketsTransmitted = getDoubleValue(unicastPacketsTransmitted);

				// drop the leading parent segment and the last "/switch-ether" part from the port key
				if (ethIoParentKey.indexOf("/") > -1) {
					// Example: "A/B/switch-ether/C" becomes "B/switch-ether/C" here and "B/C"
					// below. Only the first slash counts, and only the last "/switch-ether" is
					// removed.
					ethIoParentKey = ethIoParentKey.substring(ethIoParentKey.indexOf("/")+1);

					if (ethIoParentKey.indexOf("/switch-ether") > -1) {
						String tmpStr = "/switch-ether";
						int startIndex = ethIoParentKey.lastIndexOf(tmpStr);

						ethIoParentKey = ethIoParentKey.substring(0, startIndex) + ethIoParentKey.substring(startIndex+tmpStr.length());
					}
				}

				// The role picks the group prefix, and a role outside these six leaves the key
				// unprefixed. A null role skips the port entirely, so it gets no measures, detail
				// row or stored history.
				if(ifRole != null) {
					if(ifRole.equalsIgnoreCase("nas-storage")) {
						ethIoParentKey = "Appliance Ports:" + ethIoParentKey;
					} else if(ifRole.equalsIgnoreCase("fcoe-storage")) {
			    		ethIoParentKey = "FCoE Storage Ports:" + ethIoParentKey;
			    	} else if(ifRole.equalsIgnoreCase("server")) {
			    		ethIoParentKey = "Server Ports:" + ethIoParentKey;
			    	} else if(ifRole.equalsIgnoreCase("network")) {
			    		ethIoParentKey = "Uplink Ethernet Ports:" + ethIoParentKey;
			    	} else if(ifRole.equalsIgnoreCase("monitor")) {
			    		ethIoParentKey = "Monitoring Ethernet Ports:" + ethIoParentKey;
			    	} else if(ifRole.equalsIgnoreCase("unknown")) {
			    		ethIoParentKey = "UnConfigured Ethernet Ports:" + ethIoParentKey;
			    	}
				}
				else {
					continue;
				}

				// This override changes only the reported oper state; the admin state, detail row
				// and counters are untouched.
				if(isShowOverAllStatus == false && convertedAdminState == 2) {
					convertedOperState = -5;
				}

				ArrayList ddList = new ArrayList();

				// Missing or empty descriptive values become "-", so every detail row has eight
				// non-empty strings.
				portId = (portId != null && portId.length() > 0) ? portId : "-";
				slotId = (slotId != null && slotId.length() > 0) ? slotId : "-";
				ifType = (ifType != null && ifType.length() > 0) ? ifType : "-";
				ifRole = (ifRole != null && ifRole.length() > 0) ? ifRole : "-";
				transport = (transport != null && transport.length() > 0) ? transport : "-";
				type = (type != null && type.length() > 0) ? type : "-";
				mac = (mac != null && mac.length() > 0) ? mac : "-";
				mode = (mode != null && mode.length() > 0) ? mode : "-";

				ddList.add(portId);
				ddList.add(slotId);
				ddList.add(ifType);
				ddList.add(ifRole);
				ddList.add(transport);
				ddList.add(type);
				ddList.add(mac);
				ddList.add(mode);

				// Two raw keys that differ only in the stripped parts give the same display key,
				// and the later port then overwrites the earlier row and history.
				ethPortsDDHash.put(ethIoParentKey, ddList);

				// Stored order is six rx counters then six tx counters, indexes 0 to 11; the
				// read-back below depends on this order.
				prevList = new ArrayList();

				prevList.add(new Double( varBroadcastPacketsReceived));
				prevList.add(new Double( varJumboPacketsReceived));
				prevList.add(new Double( varMulticastPacketsReceived));
				prevList.add(new Double( varTotalBytesReceived));
				prevList.add(new Double( varTotalPacketsReceived));
				prevList.add(new Double( varUnicastPacketsReceived));

				prevList.add(new Double( varBroadcastPacketsTransmitted));
				prevList.add(new Double( varJumboPacketsTransmitted));
				prevList.add(new Double( varMulticastPacketsTransmitted));
				prevList.add(new Double( varTotalBytesTransmitted));
				prevList.add(new Double( varTotalPacketsTransmitted));
				prevList.add(new Double( varUnicastPacketsTransmitted));

				prevValueHash1.put(ethIoParentKey, prevList);

				oldBroadcastPacketsReceived = -1;
				oldJumboPacketsReceived = -1;
				oldMulticastPacketsReceived = -1;
				oldTotalBytesReceived = -1;
				oldTotalPacketsReceived = -1;
				oldUnicastPacketsReceived = -1;

				oldBroadcastPacketsTransmitted = -1;
				oldJumboPacketsTransmitted = -1;
				oldMulticastPacketsTransmitted = -1;
				oldTotalBytesTransmitted = -1;
				oldTotalPacketsTransmitted = -1;
				oldUnicastPacketsTransmitted = -1;

				// History is matched by display key, so a port whose role changes starts over
				// without deltas. Lists shorter than twelve are ignored, which leaves every old
				// value at -1.
				if(prevValueHash != null && prevValueHash.containsKey(ethIoParentKey)) {
					prevList = (ArrayList)prevValueHash.get(ethIoParentKey);
					if(prevList != null && prevList.size() >= 12) {

						oldBroadcastPacketsReceived = ((Double) prevList.get(0)).doubleValue();
						oldJumboPacketsReceived = ((Double) prevList.get(1)).doubleValue();
						oldMulticastPacketsReceived = ((Double) prevList.get(2)).doubleValue();
						oldTotalBytesReceived = ((Double) prevList.get(3)).doubleValue();
						oldTotalPacketsReceived = ((Double) prevList.get(4)).doubleValue();
						oldUnicastPacketsReceived = ((Double) prevList.get(5)).doubleValue();

						oldBroadcastPacketsTransmitted = ((Double) prevList.get(6)).doubleValue();
						oldJumboPacketsTransmitted = ((Double) prevList.get(7)).doubleValue();
						oldMulticastPacketsTransmitted = ((Double) prevList.get(8)).doubleValue();
						oldTotalBytesTransmitted = ((Double) prevList.get(9)).doubleValue();
						oldTotalPacketsTransmitted = ((Double) prevList.get(10)).doubleValue();
						oldUnicastPacketsTransmitted = ((Double) prevList.get(11)).doubleValue();
					}
				}

				// Each delta is current minus previous. It is -1 when timeSinceLastTest is
				// negative or no earlier reading exists. Example: previous 1,000 and current 1,250
				// give 250, while a port seen for the first time gives -1.
				deltaBroadcastPacketsReceived = (timeSinceLastTest<0 || oldBroadcastPacketsReceived  <0) ? -1 : varBroadcastPacketsReceived - oldBroadcastPacketsReceived;
				deltaJumboPacketsReceived = (timeSinceLastTest<0 || oldJumboPacketsReceived  <0) ? -1 : varJumboPacketsReceived - oldJumboPacketsReceived;
				deltaMulticastPacketsReceived = (timeSinceLastTest<0 || oldMulticastPacketsReceived  <0) ? -1 : varMulticastPacketsReceived - oldMulticastPacketsReceived;
				deltaTotalBytesReceived = (timeSinceLastTest<0 || oldTotalBytesReceived  <0) ? -1 : varTotalBytesReceived - oldTotalBytesReceived;
				deltaTotalPacketsReceived = (timeSinceLastTest<0 || oldTotalPacketsReceived  <0) ? -1 : varTotalPacketsReceived - oldTotalPacketsReceived;
				deltaUnicastPacketsReceived = (timeSinceLastTest<0 || oldUnicastPacketsReceived  <0) ? -1 : varUnicastPacketsReceived - oldUnicastPacketsReceived;

				deltaBroadcastPacketsTransmitted = (timeSinceLastTest<0 || oldBroadcastPacketsTransmitted  <0) ? -1 : varBroadcastPacketsTransmitted - oldBroadcastPacketsTransmitted;
				deltaJumboPacketsTransmitted = (timeSinceLastTest<0 || oldJumboPacketsTransmitted  <0) ? -1 : varJumboPacketsTransmitted - oldJumboPacketsTransmitted;
				deltaMulticastPacketsTransmitted = (timeSinceLastTest<0 || oldMulticastPacketsTransmitted  <0) ? -1 : varMulticastPacketsTransmitted - oldMulticastPacketsTransmitted;
				deltaTotalBytesTransmitted = (timeSinceLastTest<0 || oldTotalBytesTransmitted  <0) ? -1 : varTotalBytesTransmitted - oldTotalBytesTransmitted;
				deltaTotalPacketsTransmitted = (timeSinceLastTest<0 || oldTotalPacketsTransmitted  <0) ? -1 : varTotalPacketsTransmitted - oldTotalPacketsTransmitted;
				deltaUnicastPacketsTransmitted = (timeSinceLastTest<0 || oldUnicastPacketsTransmitted  <0) ? -1 : varUnicastPacketsTransmitted - oldUnicastPacketsTransmitted;

				// bytes to MB
				if(deltaTotalBytesReceived > 0) {
					// Example: a delta of 5,242,880 bytes becomes 5.0. Zero and negative values
					// are left as they are.
					deltaTotalBytesReceived = deltaTotalBytesReceived/(1024*1024.0);
				}

				if(deltaTotalBytesTransmitted > 0) {
					deltaTotalBytesTransmitted = deltaTotalBytesTransmitted/(1024*1024.0);
				}

					// With a positive interval, every negative delta becomes -5, whether it is the
					// -1 marker or a counter that went down. With an interval of exactly zero,
					// negatives stay as computed. Example: 100 then 40 gives -60, reported as -5.
					if(timeSinceLastTest > 0) {
					deltaBroadcastPacketsReceived = deltaBroadcastPacketsReceived<0 ? -5 : deltaBroadcastPacketsReceived;
					deltaBroadcastPacketsTransmitted = deltaBroadcastPacketsTransmitted<0 ? -5 : deltaBroadcastPacketsTransmitted;

					deltaJumboPacketsReceived = deltaJumboPacketsReceived<0 ? -5 : deltaJumboPacketsReceived;
					deltaJumboPacketsTransmitted = deltaJumboPacketsTransmitted<0 ? -5 : deltaJumboPacketsTransmitted;

					deltaMulticastPacketsReceived = deltaMulticastPacketsReceived<0 ? -5 : deltaMulticastPacketsReceived;
					deltaMulticastPacketsTransmitted = deltaMulticastPacketsTransmitted<0 ? -5 : deltaMulticastPacketsTransmitted;

					deltaTotalBytesReceived = deltaTotalBytesReceived<0 ? -5 : deltaTotalBytesReceived;
					deltaTotalBytesTransmitted = deltaTotalBytesTransmitted<0 ? -5 : deltaTotalBytesTransmitted;

					deltaTotalPacketsReceived = deltaTotalPacketsReceived<0 ? -5 : deltaTotalPacketsReceived;
					deltaTotalPacketsTransmitted = deltaTotalPacketsTransmitted<0 ? -5 : deltaTotalPacketsTransmitted;

					deltaUnicastPacketsReceived = deltaUnicastPacketsReceived<0 ? -5 : deltaUnicastPacketsReceived;
					deltaUnicastPacketsTransmitted = deltaUnicastPacketsTransmitted<0 ? -5 : deltaUnicastPacketsTransmitted;
				}

				// The measure order differs from prevList: admin, oper and speed come first, then
				// each counter as an rx/tx pair, fifteen values in all. The position of each value
				// is fixed here.
				measureList = new ArrayList();

				measureList.add(new Double(convertedAdminState));
				measureList.add(new Double(convertedOperState));
				measureList.add(new Double(convertedOperSpeed));
				measureList.add(new Double(deltaBroadcastPacketsReceived));
				measureList.add(new Double(deltaBroadcastPacketsTransmitted));
				measureList.add(new Double(deltaJumboPacketsReceived));
				measureList.add(new Double(deltaJumboPacketsTransmitted));
				measureList.add(new Double(deltaMulticastPacketsReceived));
				measureList.add(new Double(deltaMulticastPacketsTransmitted));
				measureList.add(new Double(deltaTotalBytesReceived));
				measureList.add(new Double(deltaTotalBytesTransmitted));
				measureList.add(new Double(deltaTotalPacketsReceived));
				measureList.add(new Double(deltaTotalPacketsTransmitted));
				measureList.add(new Double(deltaUnicastPacketsReceived));
				measureList.add(new Double(deltaUnicastPacketsTransmitted));

				addNewMeasure(ethIoParentKey, measureList);
			}

			// This run's readings become the history only after every port has been processed.
			prevValueHash = prevValueHash1;
		} catch(Exception exp) {
			System.out.println("[UCSFIConnsEthPTest] Exception occured while calling the computeMeasures method " + exp);
			String methodName = "ERROR";
			String className = entity;
			String stackTrace = EgInstallInfo.getStackTraceAsString(exp);
			logToErrorFile(methodName, className, stackTrace);
			exp.printStackTrace();
		}
	}
}
