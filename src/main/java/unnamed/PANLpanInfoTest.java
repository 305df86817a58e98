/*
 * Turns the LPAN list gathered by collectMeasures into one row of fifteen measure values per named
 * LPAN, and fills five Hashtables, keyed by trimmed LPAN name, that drill-down code reads later.
 * computeMeasures walks each Lpan, resets its counters, and reads boot status, servers, pools,
 * nodes, vswitches, media images and WWN/MAC ranges before handing the row to addNewMeasure. Pool
 * details are passed to getGlobalPoolInfosForDD and getLocalPoolInfosForDD, which write straight
 * into their own tables. The performance value comes from a second table read by
 * getLpanPerfomanceInfo. Entries from earlier runs stay in the tables until freeTest replaces
 * them.
 */
package unnamed;

import com.egenera.management.web.service.Lpan;
import com.egenera.management.web.service.LpanBootStatus;
import com.egenera.management.web.service.LpanGlobalPoolInfo;
import com.egenera.management.web.service.LpanLocalPoolInfo;
import com.egenera.management.web.service.LpanMacRangeInfo;
import com.egenera.management.web.service.LpanNodeInfo;
import com.egenera.management.web.service.LpanWwnRangeInfo;
import com.egenera.management.web.service.Pserver;
import com.egenera.management.web.service.Vswitch;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class PANLpanInfoTest extends PANMgrTestBase{

	// For Data Drill Down
	public Hashtable globalPool_dd = new Hashtable(); // <"LPAN1", List>
	/**
	 * Each value is a list of Hashtables, one per local pool, with the keys LocalPoolName,
	 * LocalPoolpNodes (comma-joined names) and GlobalPoolLinks; a key is absent when its value was
	 * blank.
	 */
	public Hashtable localPool_dd = new Hashtable();
	/**
	 * Each value is a list of trimmed pServer names, stored only when the count matches the
	 * boot-status server count.
	 */
	public Hashtable pServerNames_dd = new Hashtable();
	/**
	 * Each value is a list of trimmed, non-blank node names for that LPAN.
	 */
	public Hashtable pNodes_dd = new Hashtable();
	/**
	 * Each value is a list of two-element lists holding a vswitch's trimmed name and type, with
	 * "N/A" for a blank type.
	 */
	public Hashtable vSwitch_dd = new Hashtable();

	public PANLpanInfoTest(String args[]) {
		super(args);
		setMeasureCount(measureCount); // number of measures for which results need to be taken.
	}
	
	/**
	 * Replaces all five tables with empty ones so drill-down data from one run does not mix with
	 * the next; the next computeMeasures refills them.
	 */
	public void freeTest() {
		globalPool_dd = new Hashtable();
		localPool_dd = new Hashtable();
		pServerNames_dd = new Hashtable();
		pNodes_dd = new Hashtable();
		vSwitch_dd = new Hashtable();
	}


	/**
	 * Returns early, adding no rows and touching no tables, when there is no "LpanDetails:" entry
	 * for reportingName or the list is empty. An exception ends the loop; rows already given to
	 * addNewMeasure and table entries already stored remain, and the stack trace goes to the error
	 * file.
	 */
	public void computeMeasures(Hashtable ret) {

		// Default value -5.0 for the measures
		double isActive  = -5.0;
		double perfomnInf  = -5.0;
		double pServCount  = -5.0;
		double numBootingPServ  = -5.0;
		double numBootedPServ  = -5.0;
		double numShuttingdownPServ  = -5.0;
		double numShutdownPServ  = -5.0;
		double numFailingOverPServ  = -5.0;
		double numPnodes  = -5.0;
		double numGlblPools  = -5.0;
		double numLclPools  = -5.0;
		double numVswitches  = -5.0;
		double numMediaImgs  = -5.0;
		double numWwns  = -5.0;
		double numMacs  = -5.0;
		List vswitchDetail = null;
		Hashtable bootStatus_dd = null;
		List lpanDetails = null;

		try{
			collectMeasures();

			if( (measureHashTable == null) || (measureHashTable.size() ==0) || !(measureHashTable.containsKey("LpanDetails:"+reportingName)) ){
				System.err.println("Lpan information is not available in ====>"+entity);
				return;
			}

			lpanDetails = (List)measureHashTable.get("LpanDetails:"+reportingName);

			if( (lpanDetails == null) || (lpanDetails.size()==0) ){
				return;
			}

			int lpnaListSize = lpanDetails.size();

			// First Level Loop
			for(int i=0; i<lpnaListSize; i++){ 
				Lpan lpan = (Lpan)lpanDetails.get(i);

				// Null entries and LPANs with blank names are skipped entirely and get no row and
				// no drill-down entries.
				if( lpan != null ){
					String lpanName =  lpan.getName();

					if( lpanName != null && lpanName.trim().length() != 0 ){
						lpanName = lpanName.trim();
						
						// Measures
						isActive  = -5.0;
						perfomnInf  = -5.0;
						pServCount  = 0.0;
						numBootingPServ  = 0.0;
						numBootedPServ  = 0.0;
						numShuttingdownPServ  = 0.0;
						numShutdownPServ  = 0.0;
						numFailingOverPServ  = 0.0;
						numPnodes  = 0.0;
						numGlblPools  = 0.0;
						numLclPools  = 0.0;
						numVswitches  = 0.0;
						numMediaImgs  = 0.0;
						numWwns  = 0.0;
						numMacs  = 0.0;
						List pServerNameList = new ArrayList();
						List lpanPnodesList = new ArrayList();
						List lpanVswitchInforList = new ArrayList();
						
						
						// 1) No datahold required for following measure
						if( lpan.isActive() ){
							isActive  = 1.0;
						}else{
							isActive  = 0.0;
						}
						
						// 2) No datahold required for following measure
						perfomnInf  = getLpanPerfomanceInfo(lpanName);
						
						
						// 3) No Datahold is needed.
						LpanBootStatus bootstatus = lpan.getBootStatus();
						// Each boot count replaces its 0.0 only when the reported int is positive,
						// so zero or negative values leave 0.0. A null status leaves all six
						// counts at 0.0.
						if( bootstatus != null ){
							int pServCountTmp =  bootstatus.getPServerCount();
							if( pServCountTmp > 0 ){
								pServCount = pServCountTmp;
							}
							int numBootingPServTmp = bootstatus.getBootingPServers();
							if( numBootingPServTmp > 0 ){
								numBootingPServ = numBootingPServTmp;
							}
							
							int numBootedPServTmp = bootstatus.getBootedPServers();
							if( numBootedPServTmp > 0 ){
								numBootedPServ = numBootedPServTmp;
							}
							
							 int numShuttingdownPServTmp = bootstatus.getShuttingdownPServers();
							 if( numShuttingdownPServTmp > 0 ){
								 numShuttingdownPServ = numShuttingdownPServTmp;
							 }
							 
							 int numShutdownPServTmp = bootstatus.getShutdownPServers();
							 if( numShutdownPServTmp > 0 ){
								 numShutdownPServ = numShutdownPServTmp;
							 }
							 
							 int numFailingOverPServTmp = bootstatus.getFailingOverPServers();
							 if( numFailingOverPServTmp > 0 ){
								 numFailingOverPServ = numFailingOverPServTmp;
							 }
						}
						
						// pServer names for the data hold
						List pServers = lpan.getPServers();
						// Names are trimmed and null or blank ones skipped, so pServerNameList can
						// be shorter than pServers, which matters for the equality check before
						// storing.
						if( pServers != null && (pServers.size() > 0) ){
							int totalSServs = pServers.size();
							Pserver onePserver = null;
							String oneServName = null;
								
							for(int q=0; q<totalSServs; q++){
								onePserver = (Pserver)pServers.get(q);
								if( onePserver != null ){
									oneServName = onePserver.getName();
								
									if( oneServName != null && oneServName.trim().length()!=0){
										pServerNameList.add(oneServName.trim());
									}
								}
							}
						}
						
						List linkedGlobalPools = lpan.getLinkedGlobalPools();
						// numGlblPools and numLclPools count every list entry, nulls included,
						// while the pool tables only get entries for non-null pools.
						if( linkedGlobalPools != null && (linkedGlobalPools.size() > 0) ){
							numGlblPools = linkedGlobalPools.size();
							getGlobalPoolInfosForDD(linkedGlobalPools, lpanName); // Data Hold for the same
						}
				
						List localPools = lpan.getLocalPools();
						if( localPools != null && (localPools.size() > 0) ){
							numLclPools = localPools.size();
							getLocalPoolInfosForDD( localPools , lpanName) ;
						}
						
						List pNodeList = lpan.getPnodeInfo();
						// numPnodes is the raw list size, while lpanPnodesList keeps only trimmed,
						// non-blank node names.
						if( pNodeList != null && (pNodeList.size() > 0) ){
							int size = pNodeList.size();
							numPnodes = size;
							LpanNodeInfo oneNode = null;
							String oneNodeName  = null;
							
							for(int j=0; j<size; j++){
								oneNode = (LpanNodeInfo)pNodeList.get(j);
								if( oneNode != null ){
									 oneNodeName = oneNode.getNodeName();
									 if( (oneNodeName != null) && (oneNodeName.trim().length()!=0) ){
										 lpanPnodesList.add(oneNodeName.trim());
									 }
								 }
							}
						}

						List vswitchInfoList = lpan.getVswitchInfo();
						if( vswitchInfoList != null && (vswitchInfoList.size() > 0) ){
							int size = vswitchInfoList.size();
							Vswitch oneVSwitch = null;
							ArrayList vswInfo = null;
								
							numVswitches = size;
								
							// A fresh list is made for every vswitch. Only a vswitch with a
							// non-blank name adds its name-and-type pair, but numVswitches still
							// counts every entry.
							for(int j=0; j<size; j++){
								vswInfo = new ArrayList();
								oneVSwitch = (Vswitch)vswitchInfoList.get(j);
								if( oneVSwitch != null ){
									String vswName = oneVSwitch.getName();
									
									if( vswName != null && (vswName.trim().length() != 0) ){
										vswInfo.add(vswName.trim());
										String type = oneVSwitch.getType();
										if( type != null && (type.trim().length() != 0) ){
											vswInfo.add(type.trim());
										}else{
											vswInfo.add("N/A");
										}
										if( vswInfo != null && vswInfo.size() > 0 ){
											lpanVswitchInforList.add(vswInfo);
										}
									}	
								}
							}
						}					
					
						List mradd = lpan.getMediaImageInfo();
						if( mradd != null && (mradd.size() > 0) ){
							int totalSServs = mradd.size();
							numMediaImgs = totalSServs;
						}
						
						// Sum of the WWN range counts
						List wwnList = lpan.getWwnRangeInfo();
						// Range counts are summed, not counted: ranges of 16 and 32 give numWwns
						// 48, and null ranges add nothing.
						if( wwnList != null && (wwnList.size() > 0) ){
							int size = wwnList.size();
							LpanWwnRangeInfo wwmRangeInfo = null;
							
							for(int j=0; j<size; j++){
								wwmRangeInfo = (LpanWwnRangeInfo)wwnList.get(j);
								if( wwmRangeInfo != null  ){
									numWwns += wwmRangeInfo.getCount();
								}
							}
						}

						// Sum of the MAC range counts
						List macList = lpan.getMacRangeInfo();
						// MAC ranges are summed the same way as WWN ranges.
						if( macList != null && (macList.size() > 0) ){
							int size = macList.size();
							LpanMacRangeInfo macRangeInfo = null;
							
							for(int j=0; j<size; j++){
								macRangeInfo = (LpanMacRangeInfo)macList.get(j);
								if( macRangeInfo != null ){
									numMacs += macRangeInfo.getCount();
								}
							}
						}

						
						// Collect the measure values
						ArrayList arr = new ArrayList();
						// Fifteen values in a fixed order, one per measure computed above.
						// Reordering or inserting values changes which value sits at each position
						// of the row passed to addNewMeasure.
						arr.add(new Double(isActive));
						arr.add(new Double(perfomnInf));
						arr.add(new Double(pServCount));
						arr.add(new Double(numBootingPServ));
						arr.add(new Double(numBootedPServ));
						arr.add(new Double(numShuttingdownPServ));
						arr.add(new Double(numShutdownPServ));
						arr.add(new Double(numFailingOverPServ));
						arr.add(new Double(numPnodes));
						arr.add(new Double(numGlblPools));
						arr.add(new Double(numLclPools));
						arr.add(new Double(numVswitches));
						arr.add(new Double(numMediaImgs));
						arr.add(new Double(numWwns));
						arr.add(new Double(numMacs));

							
						// Set Data Hold
						if( pServerNameList != null && pServCount > 0 && pServCount == pServerNameList.size() ){
							// Names are stored only when boot status gave a positive count equal
							// to the number of usable names. For example, a count of 3 with two
							// named servers stores nothing, and any earlier entry for this LPAN is
							// left in place.
							pServerNames_dd.put(lpanName, pServerNameList);
						}
						
						// Nodes and vswitches are stored whenever at least one usable name was
						// found; put replaces any earlier list for the same LPAN.
						if( (numPnodes > 0 ) && (lpanPnodesList != null && (lpanPnodesList.size() >0) )  ){
							pNodes_dd.put(lpanName, lpanPnodesList);
						}
						
						if( (numVswitches > 0) && (lpanVswitchInforList != null) && (lpanVswitchInforList.size() > 0)  ){
							vSwitch_dd.put(lpanName, lpanVswitchInforList);
						}
						
						// The row is added only after every drill-down table for this LPAN has
						// been filled.
						addNewMeasure(lpanName, arr);
					}
				}	

			}// End for loop

		}catch(Exception e){
			String st = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, st);
		}
	}



	// Returns information related to Lpans Performance information in case exception returns default value
	private double getLpanPerfomanceInfo(String lpanName){

		// Reads the "LpanMonitorDetails:" table, which is keyed by LPAN name with string values.
		// The trimmed string goes to getMeasure with "%" and its result is returned unchanged; a
		// missing table or a missing or blank entry gives -5.0.
		double ret = -5.0;
		try{

			// Validation Check
			if( (measureHashTable == null) || (measureHashTable.size() ==0) || !(measureHashTable.containsKey("LpanMonitorDetails:"+reportingName)) ){
				return ret;
			}

			// Getting Environment information and checking validations again
			Hashtable envInfo = (Hashtable)measureHashTable.get("LpanMonitorDetails:"+reportingName);

			if( (envInfo == null) || (envInfo.size()==0) ){
				return ret;
			}

			// The cast expects a String; any other value type throws ClassCastException, which the
			// catch turns into -5.0.
			String val = (String)envInfo.get(lpanName);
			
			if( val != null && (val.trim().length()!=0)){
				val = val.trim();
				double tmpVal = getMeasure( val , "%");
				ret = tmpVal;
			}
			return ret;

		}catch(Exception e){
			String st = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, st);
			return ret;
		}
	}



	

	/**
	 * Builds one Hashtable per non-null pool and stores the list under lpanName only when at least
	 * one pool produced data. Each put is guarded because Hashtable rejects null values. Because
	 * the store into localPool_dd comes last, an exception is logged and nothing is stored for
	 * this LPAN.
	 */
	private void getLocalPoolInfosForDD(List localPools, String lpanName ){

		try{

			Hashtable tmplocalPool = null;
			List poolsList  =  new ArrayList();
			int size = localPools.size();
			LpanLocalPoolInfo pool = null;


			for(int i=0; i<size; i++){
				pool = (LpanLocalPoolInfo)localPools.get(i);

				if( pool != null ){
					tmplocalPool = new  Hashtable();
					String poolName = pool.getName();
					
					if( poolName != null && (poolName.trim().length() > 0) ){
						poolName = poolName.trim();
						tmplocalPool.put("LocalPoolName", poolName);
					}

					List pnodes = pool.getPnodes();
					
					if( pnodes != null ){
						int pnodekListSize = pnodes.size();
						LpanNodeInfo node = null;
						String nodeName = "";
						String tmpNodeName = null;

						// Node names are trimmed and comma-joined, skipping null or blank ones: "
						// n1", null and "n2" give "n1,n2". If none remain, the key stays absent.
						for(int j=0; j<pnodekListSize; j++){
							node = (LpanNodeInfo)pnodes.get(j);
							
							if( node != null ){
								tmpNodeName = node.getNodeName();

								if( tmpNodeName != null && (tmpNodeName.trim().length() != 0)  ){
									tmpNodeName = tmpNodeName.trim();

									if( nodeName != null && (nodeName.trim().length()!=0)){
										nodeName = nodeName + "," + tmpNodeName;
									}else{
										nodeName = tmpNodeName;
									}
								}
							}
						}
						
						if( nodeName != null && (nodeName.trim().length() > 0) ){
							tmplocalPool.put("LocalPoolpNodes", nodeName);
						}
					}

					// The linked global pool name is stored untrimmed, unlike the pool and node
					// names.
					String linkedGlPool = pool.getLinkedGlobalPoolName();
					
					if( linkedGlPool != null && (linkedGlPool.trim().length() > 0) ){
						tmplocalPool.put("GlobalPoolLinks", linkedGlPool);
					}

					if( tmplocalPool != null && (tmplocalPool.size() > 0)){
						poolsList.add(tmplocalPool);
					}
				}
			}

			if( poolsList != null && (poolsList.size() > 0) ){
				localPool_dd.put(lpanName, poolsList);
			}

		}catch(Exception e){
			String st = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, st);
		}
	}	
 
 	
	/**
	 * Has the same shape as getLocalPoolInfosForDD. GlobalPoolCanBoot is always set to "True" or
	 * "False", so every non-null pool yields an entry even without a name. GlobalPoolpNodes is
	 * stored as an Integer, and only when the count is zero or more.
	 */
	private void getGlobalPoolInfosForDD(List listOfPools, String lpanName){
	

		ArrayList arr = new ArrayList();
		Hashtable tmparr = null;

		try{
			int size = listOfPools.size();
			LpanGlobalPoolInfo  glpool = null;
			
			for(int i=0; i<size; i++){
				glpool = (LpanGlobalPoolInfo)listOfPools.get(i);

				if( glpool != null ){
					tmparr = new Hashtable();

					String poolName = glpool.getName();
					if( poolName != null && (poolName.trim().length() >0)){
						tmparr.put("GlobalPoolName", poolName.trim());
					}


					int numPnodes = glpool.getAvailPnodes();
					if( numPnodes >= 0 ){
						tmparr.put("GlobalPoolpNodes", new Integer(numPnodes));
					}

					if( glpool.isBootable() ){
						tmparr.put("GlobalPoolCanBoot", "True");
					}else{
						tmparr.put("GlobalPoolCanBoot", "False");
					}

					List localPoolLst = glpool.getLocalPoolLinks();

					if( localPoolLst != null && (localPoolLst.size() >0 )){
						int sizeTmp = localPoolLst.size();
						String curr = null;
						String res = "";

						// Links are comma-joined without trimming, and null or blank links are
						// skipped, so "lp1", "" and "lp2" give "lp1,lp2".
						for(int j=0; j<sizeTmp; j++){
							curr = (String)localPoolLst.get(j);
							if( curr != null && (curr.trim().length()!=0) ){
								
								if( res != null && (res.trim().length()!=0) ){
																	
									res = res + "," + curr;
								
								}else{

									res = curr;

								}

							}
						}

						if( res != null && (res.trim().length() > 0) ){
							tmparr.put("LocalPoolLinks", res);
						}
					}

					if( tmparr != null && (tmparr.size() > 0) ){
						arr.add(tmparr);
					}
				}
			}
			
			if( arr != null && (arr.size() > 0 ) ){
				globalPool_dd.put(lpanName, arr);
			}
		}catch(Exception e){
			String st = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, st);
		}
	}	



	/**
		Main Method
	*/


	public static void main(String args[]){
		// Builds the test from the command-line arguments and runs one collection.
		PANLpanInfoTest panlpyin = new PANLpanInfoTest(args);
		Hashtable ret = new Hashtable();
		panlpyin.computeMeasures(ret);

		
	}
}
