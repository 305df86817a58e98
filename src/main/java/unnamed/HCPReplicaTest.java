/*
 * Polls a table of replication links through getMeasures, one call per column OID, and turns each
 * row into per-link measures plus a descriptive DD string. debugComputeMeasures first joins the
 * columns on their shared row key into measurementHashtable, keyed by link name. It also fills
 * hcpReplicationDDHT with the DD text that HCPReplicaTest_DD later reads. Gauges such as status,
 * suspension and pending work are reported on every call, while transfer, operation and error
 * counts become rates from the difference against prevHCPReplicationHT, the previous call's table.
 * Calls must run in sequence on one instance, and the first call with links reports -5 for the
 * three rates.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

//For replication link status Information
public class HCPReplicaTest extends HCPBase {
	
	
	/**
	 * Stays true until the first poll that finds no links. That poll logs the warning and clears
	 * the flag, so later empty polls stay silent. Nothing sets it back to true.
	 */
	boolean isFirst=true;
	/**
	 * Raw per-link string lists from the last poll that found links, keyed by link name in the
	 * same seven-slot order as measurementHashtable; the rate branch reads slots 4 to 6 from it.
	 * It starts empty, which selects the first-period branch. A poll with no links returns before
	 * replacing it, so the next differences are taken against that older poll.
	 */
	private Hashtable prevHCPReplicationHT = new Hashtable();
	/**
	 * DD text per link name, each value a one-element list holding the joined fields. Entries are
	 * added or overwritten on each poll with links but never removed here; only freeTest swaps in
	 * a fresh table, so a link that disappears keeps its last entry until then.
	 */
	public Hashtable hcpReplicationDDHT = new Hashtable();
	
	public HCPReplicaTest(String[] args) {
		super(args);
	}

	/**
	 * Runs three debug polls on one instance: the first seeds prevHCPReplicationHT and the next
	 * two go through the rate branch. Debug mode prints results without calling addNewMeasure.
	 */
	static public void main (String[] args){
		HCPReplicaTest test = new HCPReplicaTest(args);
		test.debugComputeMeasures(new Hashtable(), true);
		test.debugComputeMeasures(new Hashtable(), true);
		test.debugComputeMeasures(new Hashtable(), true);
	}
	
	
	/*
	 * Free the unwanted objects after the test calculations are over
	 * */
	public void freeTest()
	{
		// Replaces the table instead of clearing it, so a caller still holding the old reference
		// keeps its entries while this object starts empty until the next poll with links.
		hcpReplicationDDHT = new Hashtable();
	}
	
	/**
	 * The hashtable argument is not read; debug false sends every finished list to addNewMeasure.
	 */
	public void computeMeasures(Hashtable hashtable) {
		debugComputeMeasures(hashtable,false);
	}
	
	
	
	/**
	 * Every column table is indexed by the row key taken from the link-name table, so a row
	 * missing from another measure column becomes the text null in that slot. Any exception is
	 * caught and printed. Because prevHCPReplicationHT is reassigned only after the loops
	 * complete, a failing poll leaves the previous table in place.
	 */
	public void debugComputeMeasures(Hashtable hashtable,boolean debug) {
		Hashtable measurementHashtable = new Hashtable();
		String replicationLinkName="";
		try{
			String hcpReplicationLinkOID=".1.3.6.1.4.1.116.5.46.5.7.1.1.2";
			String hcpReplicationStatusOID=".1.3.6.1.4.1.116.5.46.5.7.1.1.6";
			String hcpReplicationLinkSuspendOID=".1.3.6.1.4.1.116.5.46.5.7.1.1.8";
			String hcpReplicationDataTransferOID=".1.3.6.1.4.1.116.5.46.5.7.1.1.11";
			String hcpReplicationOperationOID=".1.3.6.1.4.1.116.5.46.5.7.1.1.13";
			String hcpReplicationErrorsOID=".1.3.6.1.4.1.116.5.46.5.7.1.1.15";
			String hcpReplicationPendingObjectsOID=".1.3.6.1.4.1.116.5.46.5.7.1.1.17";
			String hcpReplicationPendingDataOID=".1.3.6.1.4.1.116.5.46.5.7.1.1.18";
			
			//Storing Values in to Hashtables For Measurement
			Hashtable hcpReplicationLinkHash = getMeasures(hcpReplicationLinkOID);
			// Only keys present in the link-name table are looked up in these tables, so rows that
			// appear only in other columns are ignored.
			Hashtable hcpReplicationStatusHash = getMeasures(hcpReplicationStatusOID);
			Hashtable hcpReplicationLinkSuspendHash = getMeasures(hcpReplicationLinkSuspendOID);
			Hashtable hcpReplicationDataTransferHash = getMeasures(hcpReplicationDataTransferOID);
			Hashtable hcpReplicationOperationHash = getMeasures(hcpReplicationOperationOID);
			Hashtable hcpReplicationErrorsHash = getMeasures(hcpReplicationErrorsOID);
			Hashtable hcpReplicationPendingObjectsHash = getMeasures(hcpReplicationPendingObjectsOID);
			Hashtable hcpReplicationPendingDataHash = getMeasures(hcpReplicationPendingDataOID);
			
			
			printOut("[debugComputeMeasures] :hcpReplicationLinkHash  :" + hcpReplicationLinkHash);
			printOut("[debugComputeMeasures] :hcpReplicationStatusHash  :" + hcpReplicationStatusHash);
			printOut("[debugComputeMeasures] :hcpReplicationLinkSuspendHash  :" + hcpReplicationLinkSuspendHash);
			printOut("[debugComputeMeasures] :hcpReplicationDataTransferHash  :" + hcpReplicationDataTransferHash);
			printOut("[debugComputeMeasures] :hcpReplicationOperationHash  :" + hcpReplicationOperationHash);
			printOut("[debugComputeMeasures] :hcpReplicationErrorsHash  :" + hcpReplicationErrorsHash);
			printOut("[debugComputeMeasures] :hcpReplicationPendingObjectsHash  :" + hcpReplicationPendingObjectsHash);
			printOut("[debugComputeMeasures] :hcpReplicationPendingDataHash  :" + hcpReplicationPendingDataHash);
			
			//DD information from the agent
			String hcpReplicationHostNamesOID=".1.3.6.1.4.1.116.5.46.5.7.1.1.4";
			String hcpReplicationRemotePortOID=".1.3.6.1.4.1.116.5.46.5.7.1.1.5";
			String hcpReplicationLinkMasterOID=".1.3.6.1.4.1.116.5.46.5.7.1.1.9";
			String hcpReplicationLinkNetworkOID=".1.3.6.1.4.1.116.5.46.5.7.1.1.19";
			String hcpReplicationLinkTypeOID=".1.3.6.1.4.1.116.5.46.5.7.1.1.20";
			
			//Storing Values in to Hashtables For DD information
			Hashtable hcpReplicationHostNamesHash = getMeasures(hcpReplicationHostNamesOID);
			Hashtable hcpReplicationRemotePortHash = getMeasures(hcpReplicationRemotePortOID);
			Hashtable hcpReplicationLinkMasterHash = getMeasures(hcpReplicationLinkMasterOID);
			Hashtable hcpReplicationLinkNetworkHash= getMeasures(hcpReplicationLinkNetworkOID);
			Hashtable hcpReplicationLinkTypeHash = getMeasures(hcpReplicationLinkTypeOID);
			
			printOut("[debugComputeMeasures] :hcpReplicationHostNamesHash  :" + hcpReplicationHostNamesHash);
			printOut("[debugComputeMeasures] :hcpReplicationRemotePortHash  :" + hcpReplicationRemotePortHash);
			printOut("[debugComputeMeasures] :hcpReplicationLinkMasterHash:" +hcpReplicationLinkMasterHash);
			printOut("[debugComputeMeasures] :hcpReplicationLinkNetworkHash:" +hcpReplicationLinkNetworkHash);
			printOut("[debugComputeMeasures] :hcpReplicationLinkTypeHash:" +hcpReplicationLinkTypeHash);
			
			// An absent or empty link-name table goes to the else branch below, which returns
			// without touching prevHCPReplicationHT or hcpReplicationDDHT.
			if(hcpReplicationLinkHash!=null&&!hcpReplicationLinkHash.isEmpty() && hcpReplicationLinkHash.size()!=0)
			{
				String strReplicationLinkKey = "";
				for (Enumeration e = hcpReplicationLinkHash.keys(); e != null && e.hasMoreElements();) {
					strReplicationLinkKey = (String) e.nextElement();
					String tmpStr = "";
					replicationLinkName=tmpStr+hcpReplicationLinkHash.get(strReplicationLinkKey);
					printOut("[debugComputeMeasures] :replicationLinkName  :"+ replicationLinkName);
					
					// The stripped name is the key of measurementHashtable and hcpReplicationDDHT
					// and the name passed to addNewMeasure. Two rows with the same name overwrite
					// each other, so the one enumerated last wins.
					replicationLinkName=removeDoubleQuotes(replicationLinkName);
					
					String strRepStatus = ""+hcpReplicationStatusHash.get(strReplicationLinkKey);
					printOut("[debugComputeMeasures] :strRepStatus :" + strRepStatus);
					
					String strRepLinkSusp = ""+hcpReplicationLinkSuspendHash.get(strReplicationLinkKey);
					String	strRepDataTransfer = ""+hcpReplicationDataTransferHash.get(strReplicationLinkKey);
					String	strRepOper = ""+hcpReplicationOperationHash.get(strReplicationLinkKey);
					String	strRepError = ""+hcpReplicationErrorsHash.get(strReplicationLinkKey);
					String	strRepPendingObjs =""+ hcpReplicationPendingObjectsHash.get(strReplicationLinkKey);
					String	strRepPendingData =""+ hcpReplicationPendingDataHash.get(strReplicationLinkKey);
					
					//Storing in to ArrayList
					ArrayList hcpReplicationTmpList = new ArrayList();
					// Slots are read back by position in both branches below: 0 status, 1 suspend,
					// 2 pending objects, 3 pending data, 4 data transfer, 5 operations, 6 errors.
					// Reordering these adds breaks both readers.
					hcpReplicationTmpList.add(strRepStatus); //String
					hcpReplicationTmpList.add(strRepLinkSusp); //String
					hcpReplicationTmpList.add(strRepPendingObjs); //String
					hcpReplicationTmpList.add(strRepPendingData); //String
					hcpReplicationTmpList.add(strRepDataTransfer); //String
					hcpReplicationTmpList.add(strRepOper); //String
					hcpReplicationTmpList.add(strRepError); //String
					
					//Storing in to Hashtable with replication link name
					measurementHashtable.put(replicationLinkName, hcpReplicationTmpList);
					
					//Storing DD information
					//Creating DD Data Input String for the replication link
					
					String hostName="";
					String	strRepRemotePort = "";
					String	strRepLinkRole = "";
					String	strRepLinkStorageNwork = "";
					String	strRepLinkType = "";
					// These casts require text values. A missing row leaves the field null, and
					// the concatenation below renders it as null in the joined string.
					hostName=(String)hcpReplicationHostNamesHash.get(strReplicationLinkKey);
					strRepRemotePort =(String) hcpReplicationRemotePortHash.get(strReplicationLinkKey);
					strRepLinkRole =(String) hcpReplicationLinkMasterHash.get(strReplicationLinkKey);
					strRepLinkStorageNwork =(String) hcpReplicationLinkNetworkHash.get(strReplicationLinkKey);
					strRepLinkType =(String) hcpReplicationLinkTypeHash.get(strReplicationLinkKey);
					hostName=removeDoubleQuotes(hostName);
					
					// Codes 1 and 2 become Primary and Replica, and any other value that
					// getHCPNullNoneCheck accepts becomes Unknown. A rejected value passes through
					// unchanged.
					if(getHCPNullNoneCheck(strRepLinkRole)){
						if(strRepLinkRole.equalsIgnoreCase("1"))
							strRepLinkRole="Primary";
						else 	if(strRepLinkRole.equalsIgnoreCase("2"))
							strRepLinkRole="Replica";
						else
							strRepLinkRole="Unknown";
						
					}
					
					
					// Same scheme for link type: 1 gives Active/Passive, 2 Active/Active, and any
					// other accepted value Unknown.
					if(getHCPNullNoneCheck(strRepLinkType)){
						if(strRepLinkType.equalsIgnoreCase("1"))
							strRepLinkType="Active/Passive";
						else if(strRepLinkType.equalsIgnoreCase("2"))
							strRepLinkType="Active/Active";
						else 
							strRepLinkType="Unknown";
						
					}
					strRepLinkStorageNwork=removeDoubleQuotes(strRepLinkStorageNwork);
					// Five fields in fixed order (host, remote port, role, network, type)
					// separated by the inherited fieldSep. HCPReplicaTest_DD emits this whole
					// string as one DD line.
					String strReplicationDDDataInput = hostName+fieldSep
					+strRepRemotePort+fieldSep+strRepLinkRole+fieldSep+strRepLinkStorageNwork+fieldSep+strRepLinkType;
					printOut("[debugComputeMeasures] :replicationLinkName  :"
							+ replicationLinkName +", DD information  :"+
							strReplicationDDDataInput);
					ArrayList arrDDTmp = new ArrayList();
					arrDDTmp.add(strReplicationDDDataInput);
					hcpReplicationDDHT.put(replicationLinkName, arrDDTmp);
					
				}// end of for loop
			}// end of if
			else
			{
				// No replication links: warn only once
				if(isFirst){
					putWarningMessageToLogfile("[debugComputeMeasures] :There is no replication in given IP address ");
					isFirst=false;
				}
				return;
			}
		
			// Starting values that each processed link overwrites before use. The rate slots come
			// from separate locals that are reset to -5 for every link.
			double hcpReplicationStatus=-5;
			double hcpReplicationLinkSuspend=-1;
			double hcpReplicationPendingObjects=-1;
			double hcpReplicationPendingData=-5;
			double hcpReplicationDataTransfer=-5;
			double hcpReplicationOperation=-5;
			double hcpReplicationErrors=-5;
			
			// A non-empty previous table selects the rate branch. Otherwise this is the first poll
			// with links, and the else branch reports gauges with fixed rate slots.
			if ((prevHCPReplicationHT != null) && (!prevHCPReplicationHT.isEmpty()) && (prevHCPReplicationHT.size() != 0)) {
				if ((measurementHashtable != null) && (!measurementHashtable.isEmpty()) && (measurementHashtable.size() > 0)) {
					ArrayList prevlist = null;
					ArrayList currlist = null;
					String replicationDataTransfer="";
					
					for (Enumeration enumeration = measurementHashtable
							.keys(); (enumeration != null) && enumeration
							.hasMoreElements();) {
						
						replicationLinkName = (String) enumeration.nextElement();
						//Checking the prevHCPReplicationHT is not null
						// or empty
						if ((prevHCPReplicationHT != null)
								&& (!prevHCPReplicationHT.isEmpty())
								&& (prevHCPReplicationHT.size() > 0)) {
							prevlist = (ArrayList) prevHCPReplicationHT
									.get(replicationLinkName);
							currlist = (ArrayList) measurementHashtable
									.get(replicationLinkName);
							String	calRepLinkName=removeDoubleQuotes(replicationLinkName);
							// Rates need the link in both polls. A link missing from the previous
							// table, such as one that appeared since then, gets no measure this
							// poll and is reported from the next poll on.
							if ((prevlist != null) && (!prevlist.isEmpty())
									&& (prevlist.size() != 0) && (currlist != null)
									&& (!currlist.isEmpty())
									&& (currlist.size() != 0 )) {
								//Getting the value from current Replication Status
								replicationDataTransfer=(""+currlist.get(0));
								// Slot 0 is parsed as text by getHCPReplicationStatus, while slots
								// 1 to 3 go through convertToDouble. Pending data is then passed
								// with the factor 1048576 (1024*1024) to getHCPBytesToConverter.
								hcpReplicationStatus=getHCPReplicationStatus(removeDoubleQuotes(replicationDataTransfer));
								hcpReplicationLinkSuspend = convertToDouble(""+currlist.get(1));
								hcpReplicationPendingObjects = convertToDouble(""+currlist.get(2));
								hcpReplicationPendingData=convertToDouble(""+currlist.get(3));
								hcpReplicationPendingData=getHCPBytesToConverter(hcpReplicationPendingData,(1024*1024));
								
								// Each difference comes from the current and previous strings of
								// the same slot, with the stripped link name passed along. Slot 4
								// feeds the transfer rate, 5 the operations and 6 the errors.
								hcpReplicationDataTransfer=getHCPDiffValuesFromString(calRepLinkName,""+currlist.get(4),""+prevlist.get(4));
								hcpReplicationOperation=getHCPDiffValuesFromString(calRepLinkName,""+currlist.get(5),""+prevlist.get(5));
								hcpReplicationErrors=getHCPDiffValuesFromString(calRepLinkName,""+currlist.get(6),""+prevlist.get(6));
								
								double	localhcpReplicationStatus=-5;
								double	localhcpReplicationOperation=-5;
								double	localhcpReplicationErrors=-5;
								
								if(timeSinceLastTest>0)
								{
									// The transfer difference is divided by 1048576 and then by
									// the interval. For example, a difference of 10485760 with
									// timeSinceLastTest 5 gives 10485760 / 1048576 / 5 = 2.0.
									// Operations and errors are divided by the interval only.
									// localhcpReplicationStatus carries the transfer rate into
									// slot 4.
									localhcpReplicationStatus=hcpReplicationDataTransfer/(1024*1024)/timeSinceLastTest;
									localhcpReplicationOperation=hcpReplicationOperation/timeSinceLastTest;
									localhcpReplicationErrors=hcpReplicationErrors/timeSinceLastTest;
									
								}
								else{
									// With a zero or negative interval the three rates stay at -5
									// instead of being divided, and the interval value is logged.
									putInfoMessageToLogfile("[debugComputeMeasures] :timeSinceLastTest value :"+timeSinceLastTest);
									printOut("[debugComputeMeasures] :timeSinceLastTest value :"+timeSinceLastTest);
								}
								
								//Storing in to a ArrayList
								ArrayList measureArrayList = new ArrayList();
								// Reported order: status, suspend, pending objects, pending data,
								// transfer rate, operation rate, error rate.
								measureArrayList.add(new Double(hcpReplicationStatus));
								measureArrayList.add(new Double(hcpReplicationLinkSuspend));
								measureArrayList.add(new Double(hcpReplicationPendingObjects));
								measureArrayList.add(new Double(hcpReplicationPendingData));
								measureArrayList.add(new Double(localhcpReplicationStatus));
								measureArrayList.add(new Double(localhcpReplicationOperation));
								measureArrayList.add(new Double(localhcpReplicationErrors));
								
								// In debug mode nothing is reported, but prevHCPReplicationHT
								// still advances after the loop.
								if(!debug){
									addNewMeasure(calRepLinkName,
										measureArrayList);
								}

								printOut("[debugComputeMeasures] :Info :"
										+ calRepLinkName
										+ ",MeasureArrayList :" + measureArrayList);
							}
							
							else {
								printOut("[debugComputeMeasures] :prevlist or currlist size is null or zero for " + calRepLinkName);
							}
							
						} else {
							// prevHCPReplicationHT is null or empty
							putInfoMessageToLogfile("[debugComputeMeasures] :prevHCPReplicationHT data is null or empty after second measurement period ");
						} // end of if prevHCPReplicationHT is null
						
					} // end of for loop

				} else {
					printOut("[debugComputeMeasures] :currHCPReplicationHT  is null");
					putInfoMessageToLogfile("[debugComputeMeasures] :currHCPReplicationHT  is null");
					
				} // end of if (measurementHashtable != null) && 
				// (!measurementHashtable.isEmpty()) && (measurementHashtable.size()>0))

				
				// update current version to previous version
				prevHCPReplicationHT = measurementHashtable;
			}//end of if(prevHCPReplicationHT!=null)
			else {
				//First measurement period: no previous values,
				//so the rate measures are reported as -5
				String replicationDataTransfer="";
				// Every link is reported here with no previous-list check. The name is used as
				// already stripped at collection time, not stripped a second time.
				for (Enumeration enumeration = measurementHashtable.keys(); (enumeration != null) && enumeration.hasMoreElements();) {
					replicationLinkName = (String) enumeration.nextElement();
					ArrayList arrDDInfo = (ArrayList) measurementHashtable.get(replicationLinkName);
					replicationDataTransfer=(""+arrDDInfo.get(0));
					hcpReplicationStatus=getHCPReplicationStatus(removeDoubleQuotes(replicationDataTransfer));
					hcpReplicationLinkSuspend = convertToDouble(""+arrDDInfo.get(1));
					hcpReplicationPendingObjects = convertToDouble(""+arrDDInfo.get(2));
					hcpReplicationPendingData=convertToDouble(""+arrDDInfo.get(3));
					hcpReplicationPendingData=getHCPBytesToConverter(hcpReplicationPendingData,(1024*1024));
					//Storing in to a ArrayList
					ArrayList	measureArrayList = new ArrayList();
					measureArrayList.add(new Double(hcpReplicationStatus));
					measureArrayList.add(new Double(hcpReplicationLinkSuspend));
					measureArrayList.add(new Double(hcpReplicationPendingObjects));
					measureArrayList.add(new Double(hcpReplicationPendingData));
					// The three -5 slots stand in the same positions as the rates in the other
					// branch, so every report has seven values.
					measureArrayList.add(new Double(-5)); //hcpReplicationDataTransfer
					measureArrayList.add(new Double(-5)); //hcpReplicationOperation
					measureArrayList.add(new Double(-5)); //hcpReplicationErrors
				    if(!debug){
					  	addNewMeasure(replicationLinkName, measureArrayList);
				    }
					printOut("[debugComputeMeasures] :Info :"
							+ replicationLinkName
							+ ",MeasureArrayList :" + measureArrayList);
					
				}//end of for loop
		
			// update current version to previous version
			prevHCPReplicationHT = measurementHashtable;
		} // end of else
	}
	catch(Exception e)
	{
		// This catch handles any failure, such as a null column table or a non-String value under
		// a cast. Links already passed to addNewMeasure stay reported, while the remaining links
		// and the update of prevHCPReplicationHT are skipped.
		printOutStackTrace("[debugComputeMeasures] :Exception occurred ",e);
	
	}
}
	
	
}
