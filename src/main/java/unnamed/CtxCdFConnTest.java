/*
 * Counts failed connections per delivery group, split into five failure kinds, and keeps each
 * failure's details for later display. computeMeasures calls collectMetrics, then reads the
 * delivery-group and connection-failure tables from siteOutputHash. It tallies each group's
 * failure rows by type code, stores per-kind detail lists in the five public hashtables under the
 * group's instance name, and adds one five-value measure per group. It ends with aggregate rows,
 * either per machine type or as one "All" row, depending on the Report_by_machine_type parameter
 * read in the constructor. The public tables are rebuilt on each run and emptied by freeTest.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxCdFConnTest extends CtxCdODataBase {

	/**
	 * Per-instance lists of failure detail entries, with one table per failure kind. Each value is
	 * a list of lists built by getDDInformation, keyed the same way as the measure instances.
	 */
	public Hashtable clientConnFailHash = new Hashtable();
	public Hashtable configErrorHash = new Hashtable();
	public Hashtable machFailHash = new Hashtable();
	public Hashtable unavailCapacityHash = new Hashtable();
	public Hashtable unavailLicHash = new Hashtable();

	private boolean isShowSiteWideInfo = true;

	/**
	 * Always replaced in the constructor by the parsed Report_by_machine_type value.
	 */
	private boolean isReportByMachineType = true;
	/**
	 * Set when any group, with or without failures, is SingleSession or MultiSession. These flags
	 * decide which "...:All" rows are emitted and are reset at the start of each computeMeasures.
	 */
	private boolean isFoundDesktopOSMachines = false;
	private boolean isFoundServerOSMachines = false;

	public CtxCdFConnTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;

		needAgentlessDD = true;


		// Only "true" or "yes", trimmed and in any case, turn machine-type reporting on. A missing
		// parameter or any other value turns it off.
		String reportByInstance = getValueForParam("Report_by_machine_type");

		if(reportByInstance != null && (reportByInstance.trim().equalsIgnoreCase("true") || reportByInstance.trim().equalsIgnoreCase("yes"))) {
			isReportByMachineType = true;
		} else {
			isReportByMachineType = false;
		}

	}

	@Override
	public void freeTest() {
		clientConnFailHash = new Hashtable();
		configErrorHash = new Hashtable();
		machFailHash = new Hashtable();
		unavailCapacityHash = new Hashtable();
		unavailLicHash = new Hashtable();
	}

	@Override
	public void computeMeasures(Hashtable subInstanceHash) {
		try {
			// Fresh tables on each run, so detail from a previous run cannot remain under groups
			// that no longer report failures.
			clientConnFailHash = new Hashtable();
			configErrorHash = new Hashtable();
			machFailHash = new Hashtable();
			unavailCapacityHash = new Hashtable();
			unavailLicHash = new Hashtable();

			isFoundDesktopOSMachines = false;
			isFoundServerOSMachines = false;


			// Fills siteOutputHash. An empty result, or no delivery groups, returns without adding
			// any measure.
			collectMetrics();

			if(siteOutputHash == null || siteOutputHash.size() == 0){
				return;
			}

			Hashtable deliveryGrpHash = (Hashtable) siteOutputHash.get(reportingName+":Delivery Groups");

			if(deliveryGrpHash == null || deliveryGrpHash.size() == 0){
				return;
			}

			// Three sets of totals: the overall ones are used when machine-type reporting is off,
			// and the desktop and server ones when it is on.
			double connFailures = 0;
			double cfgError = 0;
			double startErr = 0;
			double availError = 0;
			double licError = 0;

			double connFailures_desktopOS = 0;
			double cfgError_desktopOS = 0;
			double startErr_desktopOS = 0;
			double availError_desktopOS = 0;
			double licError_desktopOS = 0;

			double connFailures_serverOS = 0;
			double cfgError_serverOS = 0;
			double startErr_serverOS = 0;
			double availError_serverOS = 0;
			double licError_serverOS = 0;

			Hashtable connFailDataHash = (Hashtable) siteOutputHash.get(reportingName+":Connection Failures");

			// With no failure table, every group falls through to setDefaultMeasures and reports
			// zeros.
			if(connFailDataHash == null){
				connFailDataHash = new Hashtable();
			}

			Enumeration deliveryGrpEnum = deliveryGrpHash.keys();
			ArrayList deliveryGrpList = null;

			String deliveryGrpName = null;
			String sessSupportStr = null;

			while(deliveryGrpEnum.hasMoreElements()){

				deliveryGrpName = (String) deliveryGrpEnum.nextElement();

				if(deliveryGrpName == null || deliveryGrpName.trim().length() == 0){
					continue;
				}

				deliveryGrpList = (ArrayList) deliveryGrpHash.get(deliveryGrpName);

				// Groups whose list has fewer than 8 values are skipped and get no measure. Index
				// 1 holds the id used to find failures, and index 5 holds the session-support
				// code.
				if(deliveryGrpList == null || deliveryGrpList.size() < 8){
					continue;
				}

				String deliveryGrpId = (String) deliveryGrpList.get(1);

				sessSupportStr = getSessionSupport((Integer)deliveryGrpList.get(5));

				ArrayList connFailList = (ArrayList) connFailDataHash.get(deliveryGrpId);

				// With no failures, the group still reports zeros, and setDefaultMeasures handles
				// its name prefix and machine-type flags. Nothing is put in the detail tables for
				// it.
				if(connFailList == null || connFailList.size() == 0){
					setDefaultMeasures(deliveryGrpId,sessSupportStr);
					continue;
				}

				double connFailures_tmp = 0;
				double cfgError_tmp = 0;
				double availError_tmp = 0;
				double licError_tmp = 0;
				double machState_tmp =0;

				ArrayList connFail_connFailArr = new ArrayList();
				ArrayList connFail_cfgErrArr = new ArrayList();
				ArrayList connFail_startErArr = new ArrayList();
				ArrayList connFail_avalErrArr = new ArrayList();
				ArrayList connFail_licErrArr = new ArrayList();
				ArrayList  connFail_DataArr =null;
				int failureTp = 0;

				ArrayList connFailDataList = null;

				int connDataListSize = connFailList.size();

				for(int i=0;i<connDataListSize;i++){

					connFailDataList = (ArrayList) connFailList.get(i);
					// Failure rows shorter than 27 values are skipped, as getDDInformation reads
					// up to index 26.
					if(connFailDataList == null || connFailDataList.size() < 27){
						continue;
					}
					
					connFail_DataArr = getDDInformation(connFailDataList);

					// failure type: 1 client connection, 2 machine failure, 3 no capacity, 4 no licence, 5 configuration error
					failureTp = (Integer) connFailDataList.get(6);

					// Type codes outside 1 to 5 are counted nowhere. For example, types 1, 1 and 5
					// for one group give measures 2, 1, 0, 0, 0, because the measure order is
					// client, configuration, machine, capacity, licence rather than the code
					// order.
					if(failureTp == 1){
						connFailures_tmp++;
						connFail_connFailArr.add(connFail_DataArr);
					}else if(failureTp == 2){
						machState_tmp++;
						connFail_startErArr.add(connFail_DataArr);
					}else if(failureTp == 3){
						availError_tmp++;
						connFail_avalErrArr.add(connFail_DataArr);
					}else if(failureTp == 4){
						licError_tmp++;
						connFail_licErrArr.add(connFail_DataArr);
					}else if(failureTp == 5){
						cfgError_tmp++;
						connFail_cfgErrArr.add(connFail_DataArr);
					}
				}
				String instance_tmp = deliveryGrpId;

				// With machine-type reporting on, a group whose session support is neither
				// SingleSession nor MultiSession keeps its bare id and adds to no total. A null
				// session support sends counts to the overall totals, which are reported only when
				// machine-type reporting is off.
				if(isReportByMachineType && sessSupportStr != null){
					if(sessSupportStr.equalsIgnoreCase("SingleSession")){
						isFoundDesktopOSMachines = true;
						instance_tmp = "Desktop OS Machines:"+deliveryGrpId;
						connFailures_desktopOS = connFailures_desktopOS + connFailures_tmp;
						cfgError_desktopOS = cfgError_desktopOS + cfgError_tmp;
						startErr_desktopOS = startErr_desktopOS + machState_tmp;
						availError_desktopOS = availError_desktopOS + availError_tmp;
						licError_desktopOS = licError_desktopOS + licError_tmp;
					}else if(sessSupportStr.equalsIgnoreCase("MultiSession")){
						isFoundServerOSMachines = true;
						instance_tmp = "Server OS Machines:"+deliveryGrpId;
						connFailures_serverOS = connFailures_serverOS + connFailures_tmp;
						cfgError_serverOS = cfgError_serverOS + cfgError_tmp;
						startErr_serverOS = startErr_serverOS + machState_tmp;
						availError_serverOS = availError_serverOS + availError_tmp;
						licError_serverOS = licError_serverOS + licError_tmp;
					}
				}else{
					connFailures = connFailures + connFailures_tmp;
					cfgError = cfgError + cfgError_tmp;
					startErr = startErr + machState_tmp;
					availError = availError + availError_tmp;
					licError = licError+ licError_tmp;
				}

				// Detail lists are stored even when empty, so a lookup by instance finds an empty
				// list rather than null for kinds with no failures.
				clientConnFailHash.put(instance_tmp, connFail_connFailArr);
				configErrorHash.put(instance_tmp, connFail_cfgErrArr);
				machFailHash.put(instance_tmp, connFail_startErArr);
				unavailCapacityHash.put(instance_tmp, connFail_avalErrArr);
				unavailLicHash.put(instance_tmp, connFail_licErrArr);

				// Per-group measure row in the order client, configuration, machine, capacity,
				// licence, matching the aggregate rows below.
				ArrayList measuresArray = new ArrayList();
				measuresArray.add(new Double(connFailures_tmp));
				measuresArray.add(new Double(cfgError_tmp));
				measuresArray.add(new Double(machState_tmp));
				measuresArray.add(new Double(availError_tmp));
				measuresArray.add(new Double(licError_tmp));
				addNewMeasure(instance_tmp, measuresArray);

			}

			// An aggregate row appears only for a machine type seen in this run, including groups
			// reported with zeros. If neither type was seen, no aggregate row is added.
			if (isReportByMachineType ) {
				ArrayList measuresArray = new ArrayList();

				if(isFoundDesktopOSMachines){
					measuresArray.add(new Double(connFailures_desktopOS));
					measuresArray.add(new Double(cfgError_desktopOS));
					measuresArray.add(new Double(startErr_desktopOS));
					measuresArray.add(new Double(availError_desktopOS));
					measuresArray.add(new Double(licError_desktopOS));

					addNewMeasure("Desktop OS Machines:All", measuresArray);
				}
				if(isFoundServerOSMachines){

					measuresArray = new ArrayList();
					measuresArray.add(new Double(connFailures_serverOS));
					measuresArray.add(new Double(cfgError_serverOS));
					measuresArray.add(new Double(startErr_serverOS));
					measuresArray.add(new Double(availError_serverOS));
					measuresArray.add(new Double(licError_serverOS));

					addNewMeasure("Server OS Machines:All", measuresArray);
				}
			} else {
				// Overall totals are reported under "All" when machine-type reporting is off.
				ArrayList measuresArray = new ArrayList();

				measuresArray.add(new Double(connFailures));
				measuresArray.add(new Double(cfgError));
				measuresArray.add(new Double(startErr));
				measuresArray.add(new Double(availError));
				measuresArray.add(new Double(licError));

				addNewMeasure("All", measuresArray);
			}

		} catch (Exception e) {
			// Any exception ends the run. Measures already added stay, and the stack trace is
			// logged for this entity.
			String errorMessage = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, errorMessage);
		}
	}

	/**
	 * Builds an 18-entry detail list from a failure row. It translates the error code at index 5
	 * into reason text via getConnectionFailureReason and reorders fields so the entry begins with
	 * index 24, then the reason, the failure id at 26 and the time at 25. If a cast throws before
	 * the list is created, null is returned, and that null is what the caller stores.
	 */
	private ArrayList getDDInformation(ArrayList failData) {
		ArrayList ddDatclub = null;
		try {
			Integer errInt = (Integer)failData.get(5);
			String connFail_failedMachName = (String) failData.get(8);
			String connFail_desktopGrp = (String) failData.get(9);
			String connFail_hostedMachNm = (String) failData.get(10);
			String connFail_hostIPAdd = (String) failData.get(11);
			String connFail_hypName = (String) failData.get(12);
			String connFail_hypServConName = (String) failData.get(13);
			String connFail_allocNm = (String) failData.get(14);
			String connFail_hypAdminCrdName = (String) failData.get(15);
			String connFail_currentUserNm = (String) failData.get(18);
			String connFail_currentUserAdminCredName = (String) failData.get(19);
			String connFail_hypServAdminCredName = (String) failData.get(20);
			String connFail_hypServConTypeName = (String) failData.get(21);
			String connFail_brokerServerName = (String) failData.get(22);
			String connFail_brokerServerSite = (String) failData.get(23);
			String connFail_hypConConName = (String) failData.get(24);
			String connFail_dateTime = (String) failData.get(25);
			String connFail_failureId = (String) failData.get(26);

			String connFail_errMsgStr = getConnectionFailureReason(errInt);

			ddDatclub = new ArrayList();
			ddDatclub.add(connFail_hypConConName);
			ddDatclub.add(connFail_errMsgStr);
			ddDatclub.add(connFail_failureId);
			ddDatclub.add(connFail_dateTime);

			ddDatclub.add(connFail_failedMachName);
			ddDatclub.add(connFail_desktopGrp);
			ddDatclub.add(connFail_hostedMachNm);
			ddDatclub.add(connFail_currentUserNm);
			ddDatclub.add(connFail_currentUserAdminCredName);
			ddDatclub.add(connFail_hypServAdminCredName);
			ddDatclub.add(connFail_hypServConTypeName);
			ddDatclub.add(connFail_brokerServerName);
			ddDatclub.add(connFail_brokerServerSite);
			ddDatclub.add(connFail_allocNm);
			ddDatclub.add(connFail_hypAdminCrdName);
			ddDatclub.add(connFail_hypName);
			ddDatclub.add(connFail_hypServConName);
			ddDatclub.add(connFail_hostIPAdd);

		} catch (Exception e) {
		}
		return ddDatclub;
	}

	/**
	 * Adds measureCount zeros for a group without failures. It applies the same machine-type
	 * prefix and flags as the main loop, so the group is named consistently and counts toward
	 * deciding which aggregate rows appear.
	 */
	private void setDefaultMeasures(String instance,String sessSupportStr) {

		ArrayList measuresArray = new ArrayList();

		for (int i = 0; i < measureCount; i++) {
			measuresArray.add(new Double(0));
		}

		if(isReportByMachineType && sessSupportStr != null){
			if(sessSupportStr.equalsIgnoreCase("SingleSession")){
				isFoundDesktopOSMachines = true;
				instance = "Desktop OS Machines:"+instance;
			}else if(sessSupportStr.equalsIgnoreCase("MultiSession")){
				isFoundServerOSMachines = true;
				instance = "Server OS Machines:"+instance;
			}
		}
		addNewMeasure(instance, measuresArray);

	}
}
