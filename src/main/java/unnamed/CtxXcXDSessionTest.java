/*
 * Counts session rows by state and splits the counts by access protocol, and optionally also by
 * server versus desktop machine category, turning each group into one measure row. The constructor
 * reads two parameters. computeMeasures then fetches the session list from outputHash under
 * reportingName plus ":Sessions" and hands it to one of two reporting paths. Each path buckets the
 * rows, counts every group, records per-state row lists in the public tables keyed by measure
 * name, and adds one aggregate row named with "All". setDefaultValues publishes all-zero rows
 * under the same names when no usable sessions exist.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxXcXDSessionTest extends CtxXcXDTestBase{

	// Storing hdx/rdp/sum_x session information
	public Hashtable activeSessionsHash = new Hashtable();
	public Hashtable connectedSessionsHash = new Hashtable();
	public Hashtable disconnectedSessionsHash = new Hashtable();
	public Hashtable reconnectingSessionsHash = new Hashtable();
	public Hashtable preparingSessionsHash = new Hashtable();
	public Hashtable nonBrokeredSessionsHash = new Hashtable();
	public Hashtable unknownSessionsHash = new Hashtable();
	public Hashtable otherSessionsHash = new Hashtable();
	public Hashtable hiddenSessionsHash = new Hashtable();
	public Hashtable autonomouslyBrokeredSessionsHash = new Hashtable();

	/**
	 * Machine-type prefixes; index 0 holds multi-session (server) rows and index 1 single-session
	 * (desktop) rows, and newMachineType uses the same indexing when isReportByNewDescriptor is
	 * set.
	 */
	private static String machineType[]={"Windows Server OS", "Windows Client OS"};
	private static String newMachineType[]={"Server OS Machines", "Desktop OS Machines"};
	/**
	 * Protocol suffixes; index 2 names the aggregate row, so setDefaultValues walks all three
	 * while the bucketing code only ever fills "HDX" and "RDP".
	 */
	private static String descriptor[] = {"HDX", "RDP", "All"};
	/**
	 * Both flags are always overwritten by the constructor, so these initial true values never
	 * reach computeMeasures.
	 */
	private boolean isReportByMachineType = true;
	private boolean isShowSiteWideInfo = true;

	public CtxXcXDSessionTest(String simpleNames[]){
		super(simpleNames);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;

		//See if paramterized to report by machine type
		String reportByMachineType = getValueForParam("Report_by_machine_type");
		// Accepts "true" or "yes" in any case after trimming; a missing or any other value selects
		// the protocol-only report.
		if(reportByMachineType != null && (reportByMachineType.trim().equalsIgnoreCase("true") || reportByMachineType.trim().equalsIgnoreCase("yes"))){
			isReportByMachineType = true;
		}else{
			isReportByMachineType = false;
		}

		String siteWideInfo = getValueForParam("Show_site_wide_information");
		// Unlike the first parameter, "yes" is compared here without trimming, so only an
		// exact-length "yes" (any case) or a trimmed "true" turns site-wide output on.
		if(siteWideInfo != null && (siteWideInfo.trim().equalsIgnoreCase("true") || siteWideInfo.equalsIgnoreCase("yes"))){
			isShowSiteWideInfo = true;
		}else{
			isShowSiteWideInfo = false;
		}
	}//ends constructor

	/**
	 * Resets the local session tables
	 */
	public void freeTest() {
		// Swapping in new tables, rather than clearing the old ones, leaves any list a caller
		// already fetched from the old tables unchanged.
		activeSessionsHash =  new Hashtable();
		connectedSessionsHash =  new Hashtable();
		disconnectedSessionsHash =  new Hashtable();
		reconnectingSessionsHash =  new Hashtable();
		preparingSessionsHash =  new Hashtable();
		nonBrokeredSessionsHash =  new Hashtable();
		unknownSessionsHash =  new Hashtable();
		otherSessionsHash =  new Hashtable();
		hiddenSessionsHash =  new Hashtable();
		autonomouslyBrokeredSessionsHash =  new Hashtable();
	}//ends freeTest

	public void computeMeasures(Hashtable measures) {
		try{
			// collectMetrics must run first because outputHash is read right after it; an empty or
			// null result ends the call with no measures added and the old tables still in place.
			collectMetrics();

			if((outputHash == null) || (outputHash.size() == 0)){
				return;
			}

			//If not ask to show site wide information... don't compute
			if(!isShowSiteWideInfo){
				// With site-wide output off, nothing is published and the tables keep their
				// previous contents.
				return;
			}

			//At this point get all the sessions
			ArrayList s = (ArrayList)outputHash.get(reportingName+":Sessions");

			//Handling null case
			if(s == null || s.size() == 0){
				// A missing or empty session list still yields named rows, all zero, so every
				// expected measure name appears in the output.
				setDefaultValues();
				return;
			}

			// The tables are replaced only once real sessions exist, so the early returns above
			// keep the previous cycle's lists.
			activeSessionsHash = new Hashtable();
			connectedSessionsHash = new Hashtable();
			disconnectedSessionsHash = new Hashtable();
			reconnectingSessionsHash = new Hashtable();
			preparingSessionsHash = new Hashtable();
			nonBrokeredSessionsHash = new Hashtable();
			unknownSessionsHash = new Hashtable();
			otherSessionsHash = new Hashtable();
			hiddenSessionsHash = new Hashtable();
			autonomouslyBrokeredSessionsHash = new Hashtable();


			//Check to see if to report by machine type or not
			if(isReportByMachineType){
				addToReportByMachineTypeMeasures(s);
			}else{
				addToAllMeasures(s);
			}//ends if else
		}catch(Exception e){
			// Any exception from collecting or bucketing, such as a null state or flag cell, ends
			// up here; measures already added before the failure stay, and the rest are skipped.
			String st = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, st);
		}//ends try catch
	}//ends compute measures

	/**
	 * Counts sessions for each machine category and protocol pair, then adds one "All" row per
	 * category that sums that category's protocol rows.
	 */
	private void addToReportByMachineTypeMeasures(ArrayList s){
		double serverTotal = 0;
		double serverActive = 0;
		double serverConnected = 0;
		double serverDisconnected = 0;
		double serverReconnecting = 0;
		double serverPreparing = 0;
		double serverNonBrokered = 0;
		double serverUnknown = 0;
		double serverOther = 0;
		double serverHidden = 0;
		double serverAutonomouslyBrokered = 0;
		double clientTotal = 0;
		double clientActive = 0;
		double clientConnected = 0;
		double clientDisconnected = 0;
		double clientReconnecting = 0;
		double clientPreparing = 0;
		double clientNonBrokered = 0;
		double clientUnknown = 0;
		double clientOther = 0;
		double clientHidden = 0;
		double clientAutonomouslyBrokered = 0;
		// Rows whose category is neither SingleSession nor MultiSession, or whose protocol is
		// neither ICA, HDX nor RDP, are dropped here, so the per-category "All" totals can be
		// smaller than the full session list.
		Hashtable splitByMachineAndTypeTable =  getSessionsByMachineType(s);
		if((splitByMachineAndTypeTable == null) || (splitByMachineAndTypeTable.size() == 0)){
			setDefaultValues();
			return;
		}//ends if block

		// Hashtable enumeration order is not fixed, so the order in which the category rows are
		// added can differ between runs; the two "All" rows are always added last.
		for(Enumeration en = splitByMachineAndTypeTable.keys();en.hasMoreElements();){
			String key = (String)en.nextElement();
			Hashtable splitByMachineTypeTable = (Hashtable)splitByMachineAndTypeTable.get(key);

			// getSessionsByMachineType always puts both HDX and RDP maps in, so this skip fires
			// only for a table with fewer than two protocol entries.
			if((splitByMachineTypeTable == null) || (splitByMachineTypeTable.size() < 2)){
				continue;
			}//ends if block

			for(Enumeration en1 = splitByMachineTypeTable.keys();en1.hasMoreElements();){
				String key1 = (String)en1.nextElement();

				//Split by hdx and rdp
				ArrayList servers = (ArrayList)splitByMachineTypeTable.get(key1);

				double total = 0;
				double active = 0;
				double connected = 0;
				double disconnected = 0;
				double reconnecting = 0;
				double preparing = 0;
				double nonBrokered = 0;
				double unknown = 0;
				double other = 0;
				double hidden = 0;
				double autonomouslyBrokered = 0;
				//No sessions split by this type
				if((servers == null) || (servers.size() == 0)){
					// An empty protocol list gets a zero row of length measureCount under its
					// name, but no entry in the session tables, and it adds nothing to the
					// category sums.
					ArrayList measures = new ArrayList();
					for(int i = 0;i < measureCount;i++){
						measures.add(new Double(0));
					}
					if(key.equalsIgnoreCase("Server")){
						if(isReportByNewDescriptor){
							addNewMeasure(newMachineType[0]+":"+key1,measures);
						}else{
							addNewMeasure(machineType[0]+":"+key1,measures);
						}
						continue;
					}else{
						if(isReportByNewDescriptor){
							addNewMeasure(newMachineType[1]+":"+key1,measures);
						}else{
							addNewMeasure(machineType[1]+":"+key1,measures);
						}
						continue;
					}
				}//ends if block

				// One list per state and per flag for this protocol group; each is stored in the
				// matching public table under the measure name below.
				ArrayList activeSessionsForType = new ArrayList();
				ArrayList connectedSessionsForType = new ArrayList();
				ArrayList disconnectedSessionsForType = new ArrayList();
				ArrayList reconnectingSessionsForType = new ArrayList();
				ArrayList preparingSessionsForType = new ArrayList();
				ArrayList nonBrokeredSessionsForType = new ArrayList();
				ArrayList unknownSessionsForType = new ArrayList();
				ArrayList otherSessionsForType = new ArrayList();
				ArrayList hiddenSessionsForType = new ArrayList();
				ArrayList autonomouslyBrokeredSessionsForType = new ArrayList();

				for(int i = 0,size = servers.size();i < size;i++){
					//s is arraylist within list
					ArrayList a = (ArrayList)servers.get(i);
					// The same 35-element minimum as the splitters; shorter rows are neither
					// counted nor listed.
					if((a == null) || (a.size() < 35)){
						continue;
					}//ends if block

					// Cell 19 holds the session state, and cells 27 and 28 hold the "True"/"False"
					// text for the hidden and autonomously brokered flags.
					String sessionState = (String)a.get(19);
					String hiddenStr = (String)a.get(27);
					String ashStr = (String)a.get(28);

					// Total counts every row that passed the size check, including rows whose
					// state matches none of the names below, so total can exceed the sum of the
					// state counts.
					total++;

					if(sessionState.equalsIgnoreCase("Active")){
						active++;
						activeSessionsForType.add(a);
					}else if(sessionState.equalsIgnoreCase("Connected")){
						connected++;
						connectedSessionsForType.add(a);
					}else if(sessionState.equalsIgnoreCase("Disconnected")){
						disconnected++;
						disconnectedSessionsForType.add(a);
					}else if(sessionState.equalsIgnoreCase("Reconnecting")){
						reconnecting++;
						reconnectingSessionsForType.add(a);
					}else if(sessionState.equalsIgnoreCase("PreparingSession")){
						preparing++;
						preparingSessionsForType.add(a);
					}else if(sessionState.equalsIgnoreCase("NonBrokeredSession")){
						nonBrokered++;
						nonBrokeredSessionsForType.add(a);
					}else if(sessionState.equalsIgnoreCase("Unknown")){
						unknown++;
						unknownSessionsForType.add(a);
					}else if(sessionState.equalsIgnoreCase("Other")){
						other++;
						otherSessionsForType.add(a);
					}

					// The hidden and autonomously brokered flags are counted on their own, apart
					// from the state chain, so one row can add to a state count and to both flag
					// counts.
					if(hiddenStr.equalsIgnoreCase("True")){
						hidden++;
						hiddenSessionsForType.add(a);
					}

					if(ashStr.equalsIgnoreCase("True")){
						autonomouslyBrokered++;
						autonomouslyBrokeredSessionsForType.add(a);
					}

				}//ends for loop

				// The order of the eleven values here (total, the eight states, hidden,
				// autonomously brokered) is the order the category sums and the zero rows follow.
				ArrayList al = new ArrayList();

				al.add(new Double(total));
				al.add(new Double(active));
				al.add(new Double(connected));
				al.add(new Double(disconnected));
				al.add(new Double(reconnecting));
				al.add(new Double(preparing));
				al.add(new Double(nonBrokered));
				al.add(new Double(unknown));
				al.add(new Double(other));
				al.add(new Double(hidden));
				al.add(new Double(autonomouslyBrokered));

				// A key other than "Server" or "Client" would be counted but neither published nor
				// summed; the splitter only produces these two keys.
				if(key.equalsIgnoreCase("Server")){
					serverTotal+=total;
					serverActive+=active;
					serverConnected+=connected;
					serverDisconnected+=disconnected;
					serverReconnecting+=reconnecting;
					serverPreparing+=preparing;
					serverNonBrokered+=nonBrokered;
					serverUnknown+=unknown;
					serverOther+=other;
					serverHidden+=hidden;
					serverAutonomouslyBrokered+=autonomouslyBrokered;

					// The name is built with the old prefix first and replaced when
					// isReportByNewDescriptor is set, for example "Windows Server OS:HDX" or
					// "Server OS Machines:HDX".
					String measureName = machineType[0]+":"+key1;
					if(isReportByNewDescriptor){
						measureName = newMachineType[0]+":"+key1;
					}

					activeSessionsHash.put(measureName,activeSessionsForType);
					connectedSessionsHash.put(measureName,connectedSessionsForType);
					disconnectedSessionsHash.put(measureName,disconnectedSessionsForType);
					reconnectingSessionsHash.put(measureName,reconnectingSessionsForType);
					preparingSessionsHash.put(measureName,preparingSessionsForType);
					nonBrokeredSessionsHash.put(measureName,nonBrokeredSessionsForType);
					unknownSessionsHash.put(measureName,unknownSessionsForType);
					otherSessionsHash.put(measureName,otherSessionsForType);
					hiddenSessionsHash.put(measureName,hiddenSessionsForType);
					autonomouslyBrokeredSessionsHash.put(measureName,autonomouslyBrokeredSessionsForType);

					addNewMeasure(measureName,al);

				}else if(key.equalsIgnoreCase("Client")){
					clientTotal+=total;
					clientActive+=active;
					clientConnected+=connected;
					clientDisconnected+=disconnected;
					clientReconnecting+=reconnecting;
					clientPreparing+=preparing;
					clientNonBrokered+=nonBrokered;
					clientUnknown+=unknown;
					clientOther+=other;
					clientHidden+=hidden;
					clientAutonomouslyBrokered+=autonomouslyBrokered;

					// Desktop rows use index 1 of both prefix arrays, giving names like "Windows
					// Client OS:RDP".
					String measureName = machineType[1]+":"+key1;
					if(isReportByNewDescriptor){
						measureName = newMachineType[1]+":"+key1;
					}

					activeSessionsHash.put(measureName,activeSessionsForType);
					connectedSessionsHash.put(measureName,connectedSessionsForType);
					disconnectedSessionsHash.put(measureName,disconnectedSessionsForType);
					reconnectingSessionsHash.put(measureName,reconnectingSessionsForType);
					preparingSessionsHash.put(measureName,preparingSessionsForType);
					nonBrokeredSessionsHash.put(measureName,nonBrokeredSessionsForType);
					unknownSessionsHash.put(measureName,unknownSessionsForType);
					otherSessionsHash.put(measureName,otherSessionsForType);
					hiddenSessionsHash.put(measureName,hiddenSessionsForType);
					autonomouslyBrokeredSessionsHash.put(measureName,autonomouslyBrokeredSessionsForType);
					addNewMeasure(measureName,al);
				}//ends if else block

			}//ends for loop
		}//ends for loop

		// Each category's "All" row is the sum of its protocol rows; for example, server HDX rows
		// with total 3 and active 2 plus server RDP rows with total 1 and active 1 give total 4
		// and active 3.
		ArrayList serverMeasures = new ArrayList();
		serverMeasures.add(new Double(serverTotal));
		serverMeasures.add(new Double(serverActive));
		serverMeasures.add(new Double(serverConnected));
		serverMeasures.add(new Double(serverDisconnected));
		serverMeasures.add(new Double(serverReconnecting));
		serverMeasures.add(new Double(serverPreparing));
		serverMeasures.add(new Double(serverNonBrokered));
		serverMeasures.add(new Double(serverUnknown));
		serverMeasures.add(new Double(serverOther));
		serverMeasures.add(new Double(serverHidden));
		serverMeasures.add(new Double(serverAutonomouslyBrokered));

		if(isReportByNewDescriptor){
			addNewMeasure(newMachineType[0]+":"+descriptor[2],serverMeasures);
		}else{
			addNewMeasure(machineType[0]+":"+descriptor[2],serverMeasures);
		}

		ArrayList clientMeasures = new ArrayList();
		clientMeasures.add(new Double(clientTotal));
		clientMeasures.add(new Double(clientActive));
		clientMeasures.add(new Double(clientConnected));
		clientMeasures.add(new Double(clientDisconnected));
		clientMeasures.add(new Double(clientReconnecting));
		clientMeasures.add(new Double(clientPreparing));
		clientMeasures.add(new Double(clientNonBrokered));
		clientMeasures.add(new Double(clientUnknown));
		clientMeasures.add(new Double(clientOther));
		clientMeasures.add(new Double(clientHidden));
		clientMeasures.add(new Double(clientAutonomouslyBrokered));

		if(isReportByNewDescriptor){
			addNewMeasure(newMachineType[1]+":"+descriptor[2],clientMeasures);
		}else{
			addNewMeasure(machineType[1]+":"+descriptor[2],clientMeasures);
		}

	}//ends addToReportbyMachineTypeMeasures

	/**
	 * Counts sessions for each protocol with no machine split, then adds one row named "All" that
	 * sums both protocol rows.
	 */
	private void addToAllMeasures(ArrayList s){
		double allTotal = 0;
		double allActive = 0;
		double allConnected = 0;
		double allDisconnected = 0;
		double allReconnecting = 0;
		double allPreparing = 0;
		double allNonBrokered = 0;
		double allUnknown = 0;
		double allOther = 0;
		double allHidden = 0;
		double allAutonomouslyBrokered = 0;

		// Every row that passes the size check lands in one of the two protocol groups, so the
		// "All" row here covers all such rows, unlike the machine-type path.
		Hashtable splitByTypeTable = getSessionsByProtocolType(s);

		if((splitByTypeTable == null) || (splitByTypeTable.size() == 0)){
			setDefaultValues();
			return;
		}//ends if block

		for(Enumeration en = splitByTypeTable.keys();en.hasMoreElements();){
			String key = (String)en.nextElement();
			//Split by hdx and rdp
			ArrayList servers = (ArrayList)splitByTypeTable.get(key);

			// These counters restart for each protocol and are added into the all* sums only after
			// that protocol's rows are counted.
			double total = 0;
			double active = 0;
			double connected = 0;
			double disconnected = 0;
			double reconnecting = 0;
			double preparing = 0;
			double nonBrokered = 0;
			double unknown = 0;
			double other = 0;
			double hidden = 0;
			double autonomouslyBrokered = 0;

			//No sessions split by this type
			if((servers == null) || (servers.size() == 0)){
				// A zero row of length measureCount is added under the bare protocol name, and
				// that protocol gets no entry in the session tables.
				ArrayList measures = new ArrayList();
				for(int i = 0;i < measureCount;i++){
					measures.add(new Double(0));
				}
				//Key here is the protocol
				addNewMeasure(key,measures);
				continue;
			}//ends if block

			ArrayList activeSessionsForType = new ArrayList();
			ArrayList connectedSessionsForType = new ArrayList();
			ArrayList disconnectedSessionsForType = new ArrayList();
			ArrayList reconnectingSessionsForType = new ArrayList();
			ArrayList preparingSessionsForType = new ArrayList();
			ArrayList nonBrokeredSessionsForType = new ArrayList();
			ArrayList unknownSessionsForType = new ArrayList();
			ArrayList otherSessionsForType = new ArrayList();
			ArrayList hiddenSessionsForType = new ArrayList();
			ArrayList autonomouslyBrokeredSessionsForType = new ArrayList();

			for(int i = 0,size = servers.size();i < size;i++){
				//s is arraylist within list
				ArrayList a = (ArrayList)servers.get(i);

				if((a == null) || (a.size() < 35)){
					continue;
				}//ends if block

				// The same cell positions as in the machine-type path: 19 for state, 27 for
				// hidden, 28 for autonomously brokered.
				String sessionState = (String)a.get(19);
				String hiddenSessionStr = (String)a.get(27);
				String autonomousSessionStr = (String)a.get(28);

				total++;

				// The state names are matched without regard to case; a state outside these eight
				// still adds to total but to no state bucket.
				if(sessionState.equalsIgnoreCase("Active")){
					active++;
					activeSessionsForType.add(a);
				}else if(sessionState.equalsIgnoreCase("Connected")){
					connected++;
					connectedSessionsForType.add(a);
				}else if(sessionState.equalsIgnoreCase("Disconnected")){
					disconnected++;
					disconnectedSessionsForType.add(a);
				}else if(sessionState.equalsIgnoreCase("Reconnecting")){
					reconnecting++;
					reconnectingSessionsForType.add(a);
				}else if(sessionState.equalsIgnoreCase("PreparingSession")){
					preparing++;
					preparingSessionsForType.add(a);
				}else if(sessionState.equalsIgnoreCase("NonBrokeredSession")){
					nonBrokered++;
					nonBrokeredSessionsForType.add(a);
				}else if(sessionState.equalsIgnoreCase("Unknown")){
					unknown++;
					unknownSessionsForType.add(a);
				}else if(sessionState.equalsIgnoreCase("Other")){
					other++;
					otherSessionsForType.add(a);
				}

				if(hiddenSessionStr.equalsIgnoreCase("True")){
					hidden++;
					hiddenSessionsForType.add(a);
				}

				if(autonomousSessionStr.equalsIgnoreCase("True")){
					autonomouslyBrokered++;
					autonomouslyBrokeredSessionsForType.add(a);
				}

			}//ends for loop

			// Worked example: rows (HDX, Active, hidden True), (ICA, Active) and (RDP,
			// Disconnected) give an HDX row with total 2, active 2 and hidden 1, an RDP row with
			// total 1 and disconnected 1, and an "All" row with total 3, active 2, disconnected 1
			// and hidden 1.
			allTotal+=total;
			allActive+=active;
			allConnected+= connected;
			allDisconnected+=disconnected;
			allReconnecting+=reconnecting;
			allPreparing+=preparing;
			allNonBrokered+= nonBrokered;
			allUnknown+=unknown;
			allOther+=other;
			allHidden+=hidden;
			allAutonomouslyBrokered+=autonomouslyBrokered;

			// In this path the table keys are the bare protocol names "HDX" and "RDP", not the
			// prefixed machine-type names.
			activeSessionsHash.put(key,activeSessionsForType);
			connectedSessionsHash.put(key,connectedSessionsForType);
			disconnectedSessionsHash.put(key,disconnectedSessionsForType);
			reconnectingSessionsHash.put(key,reconnectingSessionsForType);
			preparingSessionsHash.put(key,preparingSessionsForType);
			nonBrokeredSessionsHash.put(key,nonBrokeredSessionsForType);
			unknownSessionsHash.put(key,unknownSessionsForType);
			otherSessionsHash.put(key,otherSessionsForType);
			hiddenSessionsHash.put(key,hiddenSessionsForType);
			autonomouslyBrokeredSessionsHash.put(key,autonomouslyBrokeredSessionsForType);

			ArrayList al = new ArrayList();

			al.add(new Double(total));
			al.add(new Double(active));
			al.add(new Double(connected));
			al.add(new Double(disconnected));
			al.add(new Double(reconnecting));
			al.add(new Double(preparing));
			al.add(new Double(nonBrokered));
			al.add(new Double(unknown));
			al.add(new Double(other));
			al.add(new Double(hidden));
			al.add(new Double(autonomouslyBrokered));

			//Key here is the protocol
			addNewMeasure(key,al);

		}//ends for loop

		//Add the all also to this test
		ArrayList allMeasures = new ArrayList();
		allMeasures.add(new Double(allTotal));
		allMeasures.add(new Double(allActive));
		allMeasures.add(new Double(allConnected));
		allMeasures.add(new Double(allDisconnected));
		allMeasures.add(new Double(allReconnecting));
		allMeasures.add(new Double(allPreparing));
		allMeasures.add(new Double(allNonBrokered));
		allMeasures.add(new Double(allUnknown));
		allMeasures.add(new Double(allOther));
		allMeasures.add(new Double(allHidden));
		allMeasures.add(new Double(allAutonomouslyBrokered));

		// The name is the literal "All", matching descriptor[2], which setDefaultValues also uses
		// for the zero-valued aggregate.
		addNewMeasure("All",allMeasures);


	}//ends addToAllMeasures

	/**
	 * Use List all sessions to split sessions by machine type and access type with ICA/HDX and RDP
	 */
	private Hashtable getSessionsByMachineType(ArrayList s){
		// Builds a two-level table: "Server" and "Client" each map to "HDX" and "RDP" lists, and
		// all four lists are present even when empty.
		Hashtable splitByMachineTypeTable = new Hashtable();
		//Server
		//Access types
		//HDX,RDP
		ArrayList MServerSessionListHDX=new ArrayList();
		ArrayList MServerSessionListRDP = new ArrayList();
		ArrayList SClientSessionListHDX=new ArrayList();
		ArrayList SClientSessionListRDP = new ArrayList();

		for(int i = 0,size = s.size();i < size;i++){
			//s is arraylist within list
			ArrayList a = (ArrayList)s.get(i);

			if((a == null) || (a.size() < 35)){
				continue;
			}//ends if block

			// Cell 18 holds the access protocol and cell 32 holds the session category; ICA and
			// HDX share one bucket.
			String protocol = (String)a.get(18);
			String category = (String)a.get(32);

			// SingleSession rows go to the client (desktop) side and MultiSession rows to the
			// server side; any other category is left out of both.
			if(category.equalsIgnoreCase("SingleSession")){

				if(protocol.equalsIgnoreCase("ICA") || protocol.equalsIgnoreCase("HDX")){
					SClientSessionListHDX.add(a);
				}else if(protocol.equalsIgnoreCase("RDP")){
					SClientSessionListRDP.add(a);
				}

			}else if(category.equalsIgnoreCase("MultiSession")){

				if(protocol.equalsIgnoreCase("ICA") || protocol.equalsIgnoreCase("HDX")){
					MServerSessionListHDX.add(a);
				}else if(protocol.equalsIgnoreCase("RDP")){
					MServerSessionListRDP.add(a);
				}

			}//ends if block


		}//ends for loop

		//Now build the serverHashMap and clientHashMap and add each map to the the other first map
		Hashtable serverMap = new Hashtable();
		serverMap.put("HDX",MServerSessionListHDX);
		serverMap.put("RDP",MServerSessionListRDP);

		Hashtable clientMap = new Hashtable();
		clientMap.put("HDX",SClientSessionListHDX);
		clientMap.put("RDP",SClientSessionListRDP);

		// The keys "Server" and "Client" are what addToReportByMachineTypeMeasures compares
		// against to choose its prefix and running sums.
		splitByMachineTypeTable.put("Server", serverMap);
		splitByMachineTypeTable.put("Client", clientMap);

		return splitByMachineTypeTable;
	}//ends getSessionByMachineType

	/**
	 * Getting all sessions by protocol type always : In this case HDX/RDP
	 */
	private Hashtable getSessionsByProtocolType(ArrayList s){
		// Returns both "HDX" and "RDP" lists every time, so the caller's empty-table check only
		// fails if this table is null.
		Hashtable splitByTypeTable = new Hashtable();
		//Access types
		//HDX,RDP
		ArrayList HDXSessionList = new ArrayList();
		ArrayList RDPSessionList = new ArrayList();

		for(int i = 0,size = s.size();i < size;i++){
			//s is arraylist within list
			ArrayList a = (ArrayList)s.get(i);

			if((a == null) || (a.size() < 35)){
				continue;
			}//ends if block

			String protocol = (String)a.get(18);

			// Any protocol other than ICA or HDX lands in the RDP list, whether it reads "RDP" or
			// not, so this split never drops a row that passes the size check.
			if(protocol.equalsIgnoreCase("ICA") || protocol.equalsIgnoreCase("HDX")){
				HDXSessionList.add(a);
			}else if(protocol.equalsIgnoreCase("RDP")){
				RDPSessionList.add(a);
			}else{
				RDPSessionList.add(a);
			}

		}//ends for loop

		splitByTypeTable.put("HDX",HDXSessionList);
		splitByTypeTable.put("RDP",RDPSessionList);

		return splitByTypeTable;
	}//ends method

	/**
	 * In case there is no site wide session information found - Set all above measures to 0 by default
	 *
	 */
	private void setDefaultValues(){
		// Writes zero rows of length measureCount under every name the active path could produce,
		// including the "All" names: six prefixed names for the machine-type report and three bare
		// names otherwise. It leaves the session tables as they are.
		if(isReportByMachineType){
			for(int i = 0;i < machineType.length;i++){
				for(int j = 0;j < descriptor.length;j++){

					// For example, i = 0 and j = 2 give "Windows Server OS:All", or "Server OS
					// Machines:All" when isReportByNewDescriptor is set.
					String measureName = machineType[i]+":"+descriptor[j];
					if(isReportByNewDescriptor){
						measureName = newMachineType[i]+":"+descriptor[j];
					}

					ArrayList temp = new ArrayList();

					for(int k = 0;k < measureCount;k++){
						temp.add(new Double(0));
					}//ends for loop

					addNewMeasure(measureName,temp);
				}//ends inner for loop
			}//ends for loop
		}else{
			// Without the machine split the names are just "HDX", "RDP" and "All", matching the
			// keys used by addToAllMeasures.
			for(int i = 0;i < descriptor.length;i++){

				String measureName = descriptor[i];

				ArrayList temp = new ArrayList();

				for(int k = 0;k < measureCount;k++){
					temp.add(new Double(0));
				}//ends for loop

				addNewMeasure(measureName,temp);

			}//ends for loop
		}//ends if else

	}//ends method

}//ends class
