/*
 * Polls a storage array over CIM/WBEM and reports five measures for each of its ports: three
 * status indices, a data rate in MB per second and IOPS. Each call connects, resolves the array
 * instance until one is found, and walks three associations: array to SCSI protocol controllers,
 * controller to logical ports, and port to block storage statistics. The two rates are derived
 * from the difference between this run's KBytesTransferred and TotalIOs counters and those saved
 * on the previous run, divided by the difference in StatisticTime. Saved counters live in
 * prevHashtable, keyed by port ElementName, and are replaced wholesale each run. Results are
 * gathered in measureTable and passed to addNewMeasure only after the client is closed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.client.CIMClient;
import javax.wbem.client.PasswordCredential;
import javax.wbem.client.UserPrincipal;

public class SANRAIDPortTest extends SANRAIDBase {
	//Health state,Operational status,Detailed operational status,Data transmitted,IOPS
	private static final int GENERIC_PORT_MEASURE_COUNT = 5;
	
	/**
	 * Static and shared by all instances; filled at most once by the constructor under a
	 * double-checked lock on sync0.
	 */
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");
	/**
	 * Holds, per port ElementName, the list [statistic time in ms, KBytesTransferred, TotalIOs]
	 * from the previous run; the rate code reads these by index 0, 1 and 2.
	 */
	private Hashtable prevHashtable = new Hashtable();
	private static ArrayList portPathArrayList1  =new ArrayList();
	static {
		// The array plays the GroupComponent role and each protocol controller the PartComponent
		// role; processPathNode reads the seven entries by position.
		portPathArrayList1.add("CIM_SystemDevice");
		portPathArrayList1.add("CIM_SCSIProtocolController");
		portPathArrayList1.add("GroupComponent");
		portPathArrayList1.add("PartComponent");
		portPathArrayList1.add(Boolean.FALSE);
		portPathArrayList1.add(Boolean.FALSE);
		portPathArrayList1.add(null);
	}
	private static ArrayList portPathArrayList2  =new ArrayList();
	static {
		// In CIM_ProtocolControllerForPort, the controller is the Antecedent and the port the
		// dependent side.
		portPathArrayList2.add("CIM_ProtocolControllerForPort");
		portPathArrayList2.add("CIM_LogicalPort");
		portPathArrayList2.add("Antecedent");
		portPathArrayList2.add("dependent");
		portPathArrayList2.add(Boolean.FALSE);
		portPathArrayList2.add(Boolean.FALSE);
		portPathArrayList2.add(null);
	}
	
	private static ArrayList portPathArrayList3  =new ArrayList();	
	static {
		// Leads from a port, as ManagedElement, to its statistics instance on the Stats side.
		portPathArrayList3.add("CIM_ElementStatisticalData");
		portPathArrayList3.add("CIM_BlockStorageStatisticalData");
		portPathArrayList3.add("ManagedElement");
		portPathArrayList3.add("Stats");
		portPathArrayList3.add(Boolean.FALSE);
		portPathArrayList3.add(Boolean.FALSE);
		portPathArrayList3.add(null);

	}
	private CIMInstance arrayInstance = null;
	private boolean isFirstTime = true;
	private CIMClient client = null;
	private UserPrincipal principal = null;
	private PasswordCredential credential = null;
	private CIMNameSpace ns = null;
	/**
	 * The key order fixes the order of values returned by getPropertyValueArrayList: index 0 is
	 * KBytesTransferred and index 1 is TotalIOs.
	 */
	ArrayList perfKeyArrayList = new ArrayList();

	
	
	
	
	
	public SANRAIDPortTest(String[] args) {
		super(args);
		// Five matches the three status values plus the two rates put in each measure list.
		setMeasureCount(GENERIC_PORT_MEASURE_COUNT);
		if(fieldSep.length() == 0) {
			synchronized(sync0) {
				if(fieldSep.length() == 0) {
					fieldSep = new EgTesterInfo("agent").getDDSeparator1();
				}
			}
		}		
		perfKeyArrayList.add("KBytesTransferred");
		perfKeyArrayList.add("TotalIOs");
	}
	
	
	
	public void computeMeasures(Hashtable h){
		 // Collects this run's counters per port and becomes prevHashtable at the end of a run
		 // that completes.
		 Hashtable currHashtable = new Hashtable();
		 ArrayList prevList = null;
		 double statisticTimeInMills  = 0;
		 Hashtable measureTable = null;
		 Vector operationalStatusVec = null;
		 String elementName = null;
		 
		 int OPERATIONAL_STATUS = 0;
		 int DETAILED_OPERATIONAL_STATUS = 0;
		 double healthState= 0;
		 
		 double kbytesTransferredRow0 = 0.0;
		 double kbytesTransferredRow1 = 0.0;
		 double kbytesTransferredRow2 = 0.0;
		 double kbytesTransferredRow3 = 0.0;
		 double kbytesTransferredRow4 = 0.0;
		 double kbytesTransferredRow5 = 0.0;
		 double portDataRate_1 = -5;
		 double portDataRate_2 = 0.0;
		 double portDataRate_3= 0.0;
		 double portDataRate_4 = 0.0;
		 double DOSP_4 = -5;	
		 
	if (storageUniqueName == null || storageUniqueName.trim().length() == 0) {			
		printOut("Storage name does not match,please re-enter ");		
	    return;
	} else {	
	 // Runs resolve the array instance until one is found; later runs reuse the namespace and
	 // credentials and only reconnect.
	 if (isFirstTime == true) {
			String url =  protocol + "://" +targetHost + ":" + port +"/" + namespace;
			ns = new CIMNameSpace(url);			
			printOut("Host - " + ns.getHost() + "  || Port - " + ns.getPort() + " || Scheme - " + ns.getScheme() + " || NameSpace - " +ns.getNameSpace() );
			
			principal = new UserPrincipal(userName);		
			credential = new PasswordCredential(password);			
			try {
				client = new CIMClient(ns,principal,credential);				
				
			} catch (CIMException cimE) {
				cimE.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();			
			}			
			printOut("Calling setArrayInstanceName ");
			 setArrayInstanceName(client,namespace,isEmbedded,storageUniqueName);
			 // pick the array instance found for the storage system
			 Hashtable arrayInstanceTable = getData("GENERAL");
			 if (arrayInstanceTable != null && !arrayInstanceTable.isEmpty() && arrayInstanceTable.size() > 0) {
				Enumeration arrayInstanceEmun = arrayInstanceTable.keys();
			  if (arrayInstanceEmun != null) {
				// If several entries are found, the one Hashtable enumerates last is kept.
				while (arrayInstanceEmun.hasMoreElements()) {
					String key  = (String)arrayInstanceEmun.nextElement();
					arrayInstance = (CIMInstance)arrayInstanceTable.get(key);				
				}
			  }			  
          }
			 // Cleared only once an array was found, so the lookup is tried again on the next run.
			 isFirstTime = (arrayInstance == null);
		 } else {
			try {
				client = new CIMClient(ns,principal,credential);
			} catch (CIMException cimE) {
				cimE.printStackTrace();
				
			} catch (Exception e) {
				e.printStackTrace();				
			} 
		 }
		 
		 
	  try {		  
		 if(arrayInstance != null) {
						printOut("Storage System Unique name  : " +replaceAll((arrayInstance.getProperty("Name").getValue().toString()),"\"",""));
						CIMObjectPath mypath = arrayInstance.getObjectPath();
						if(debug) {
							printOut("CIM Objectpath :"+mypath);
						}
						Enumeration enum1 = processPathNode(client,mypath,portPathArrayList1);
						// Keyed by element name, so two ports sharing a name leave only the last
						// one processed.
						measureTable = new Hashtable();
						// Returning here skips the swap into prevHashtable, so the next run still
						// compares against the older counters.
						if(enum1 == null) {
							printOut("[computeMeasures ] :enum1 is null to collect port metrics ,so test returing ");
							client.close();
							return;
						}
						
						
						while(enum1 != null && enum1.hasMoreElements()) {
							CIMInstance statistic1  = (CIMInstance)enum1.nextElement();
							if(deepDebug) {
								printOut("statistic1  :"+statistic1);
							}
							if(statistic1 != null) {
								Enumeration enum2 = processPathNode(client,statistic1.getObjectPath(),portPathArrayList2);
								ArrayList measureList = new ArrayList();
								// Only a message; with no ports the loop below does not run and
								// this controller adds nothing.
								if(enum2 == null || !enum2.hasMoreElements()) {
									printOut("enum2  is null or no more elements  ,could not get the Port information ,so test returned ");
								} else {
									printOut("enum2  :"+enum2);
								}
				
								
					while(enum2 != null && enum2.hasMoreElements()) {
							// A fresh list for each port, so values from one port never carry into
							// the next.
							measureList = new ArrayList();
							CIMInstance statistic2  = (CIMInstance)enum2.nextElement();
							if(deepDebug) {
								printOut("statistic2  :"+statistic2);
							}

							elementName = getPropertyValue(statistic2,"ElementName");
							if(debug) {
								printOut("Element Name: "+elementName);
							}
							// A blank name is logged but processing goes on; such a port is never
							// stored in the tables below.
							if(elementName == null || elementName.trim().length() == 0) {
							  printOut("Element Name  is null ");
							}	
					
						try {
								operationalStatusVec = getVectorValue(statistic2,"OperationalStatus");
								// Reset to -5 for each port, so a missing or unparsable status
								// keeps -5; with a one-entry vector the detailed status stays -5.
								OPERATIONAL_STATUS = -5;
								DETAILED_OPERATIONAL_STATUS = -5;
								OPERATIONAL_STATUS = Integer.parseInt(operationalStatusVec.get(0).toString());
	
								if(operationalStatusVec.size() > 1) {
									DETAILED_OPERATIONAL_STATUS = Integer.parseInt(operationalStatusVec.get(1).toString());
								}
							} catch(Exception e) {
								printOut("Exception while processing  operational status");
								logToErrorFile("[ERROR]",reportingName,entity+"  Exception while processing  operational status");
							}								
							
								healthState = getPropertyValue(statistic2,"HealthState",true);								

							if(debug) {
								printOut("Port Element Name  :"+elementName);
								printOut("Port HealthState   :"+healthState);
								printOut("Port Operational Status :"+OPERATIONAL_STATUS);
								printOut("Port Operational detailed  Status :"+DETAILED_OPERATIONAL_STATUS);
								
								
							}
								
							// Raw codes become indices through inherited helpers, added in the
							// order of the measure comment at the top of the class.
							healthState = getHealthStatusIndex((int)healthState);
							OPERATIONAL_STATUS = getOperationalStatusIndex(OPERATIONAL_STATUS);
							DETAILED_OPERATIONAL_STATUS = getDetailedOperationalStatusIndex(DETAILED_OPERATIONAL_STATUS);
							measureList.add(new Double(healthState));
							measureList.add(new Double(OPERATIONAL_STATUS));
							measureList.add(new Double(DETAILED_OPERATIONAL_STATUS));
							if(statistic2 != null) {
								// Only the first statistics instance is used. A port without one
								// gets no measures this run and is not copied into currHashtable,
								// so the next run treats it as new.
								Enumeration enum3 = processPathNode(client,statistic2.getObjectPath(),portPathArrayList3);		
								if(enum3 != null && enum3.hasMoreElements()) {
									
									CIMInstance statistic3  = (CIMInstance)enum3.nextElement();
									if(deepDebug) {
										printOut("statistic3  :"+statistic3);
									}
									// rates need the counters of the previous run
									if(elementName != null && prevHashtable.containsKey(elementName)) {
										ArrayList prevArrayList = (ArrayList)prevHashtable.get(elementName);
										double prev_statisticTimeInMills = ((Double)prevArrayList.get(0)).doubleValue();
										String statisticTime = getPropertyValue(statistic3,"StatisticTime");
										// StatisticTime is converted to milliseconds with the
										// inherited format, so both time stamps share a unit.
										statisticTimeInMills = timeStampToMillsecond(statisticTime ,format);							
										double diffStatisticTimeInMills = statisticTimeInMills - prev_statisticTimeInMills;
										printOut("Current statistic time stamp   :"+statisticTime +"  for the element  ===> "+elementName);
										double dataTransmitted = -5;
										double iops = -5;
										ArrayList perADArrayList = getPropertyValueArrayList(statistic3,perfKeyArrayList,true);
										double prev_KBytesTransferred = ((Double)prevArrayList.get(1)).doubleValue();
										double current_KBytesTransferred = ((Double)perADArrayList.get(0)).doubleValue();
										double diffKBytesTransferred = current_KBytesTransferred -prev_KBytesTransferred;
										double prev_totalIOs =  ((Double)prevArrayList.get(2)).doubleValue();
										double current_totalIOs = ((Double)perADArrayList.get(1)).doubleValue();								
										double diffTotalIOs = current_totalIOs -prev_totalIOs;
										// Worked example: 300000 ms apart, with KBytesTransferred
										// up by 3072000 and TotalIOs up by 60000. That gives
										// 3072000/1024 = 3000 MB over 300 s = 10.0 MB/s and
										// 60000/300 = 200.0 IOPS. A zero or negative time
										// difference leaves both rates at -5.
										if(diffStatisticTimeInMills > 0) {
											//convert KB to MB
											if(diffKBytesTransferred > 0) {
												diffKBytesTransferred = diffKBytesTransferred/1024.0;
											}
											dataTransmitted = (diffKBytesTransferred/(diffStatisticTimeInMills/1000.0));
											// Both rates are rounded to two decimal places.
											dataTransmitted = roundDouble(dataTransmitted,2);
											iops = (diffTotalIOs/(diffStatisticTimeInMills/1000.0));
											iops = roundDouble(iops,2);
										}
										if(debug) {
											printOut("diffStatisticTimeInMills="+diffStatisticTimeInMills);
											printOut("diffKBytesTransferred="+diffKBytesTransferred+" dataTransmitted="+dataTransmitted);
											printOut("diffTotalIOs="+diffTotalIOs+" iops="+iops);
										}
										measureList.add(new Double(dataTransmitted));
										measureList.add(new Double(iops));
										// Written in the same order as the first-run baseline, so
										// index reads on the next run stay aligned.
										ArrayList statisticList = new ArrayList();
										statisticList.add(new Double(statisticTimeInMills));
										statisticList.add(new Double(current_KBytesTransferred));
										statisticList.add(new Double(current_totalIOs));										
										
										// Blank names are neither saved nor reported.
										if(elementName != null && elementName.trim().length() > 0) {
											currHashtable.put(elementName,statisticList);
											measureTable.put(elementName ,measureList);
										}
									} else {
										// First sighting: the statistic time and both counters are
										// saved as the baseline, and rates can only appear from
										// the next run on.
										ArrayList prevArrayList = new ArrayList();
										String statisticTime = getPropertyValue(statistic3,"StatisticTime");
										statisticTimeInMills = timeStampToMillsecond(statisticTime ,format);
										prevArrayList.add(new Double(statisticTimeInMills));
										printOut("Statistic time  :"+statisticTimeInMills +" First time for the element  ===> "+elementName);
										ArrayList perADArrayList = getPropertyValueArrayList(statistic3,perfKeyArrayList,true);
										prevArrayList.add(perADArrayList.get(0));
										prevArrayList.add(perADArrayList.get(1));
										
										ArrayList tempList = new ArrayList();
										tempList.add(new Double(healthState));
										tempList.add(new Double(OPERATIONAL_STATUS));
										tempList.add(new Double(DETAILED_OPERATIONAL_STATUS));
										// Two DEFAULT_MINUS_FIVE placeholders stand in for data
										// transmitted and IOPS, so the list still has five
										// entries.
										for (int i = 0; i < 2; i++) {
											tempList.add(DEFAULT_MINUS_FIVE);
										}													
										
										if(elementName != null && elementName.trim().length() > 0) {
											currHashtable.put(elementName,prevArrayList);
											measureTable.put(elementName ,tempList);
										}
									}
								}
							}
							
						
							
						}
					} else {
						printOut("Controller instance is null ");
					}
					
				}
						
		  }
				
					 // Replaced as a whole, so ports missing from this run lose their saved
					 // counters and restart as new.
					 prevHashtable = currHashtable;
					 client.close();
					 if(debug) {
					   printOut("Measure datas are :");
					 }
					
							// Measures are handed on only after every port is processed and the
							// client is closed.
							Enumeration enum5 = measureTable.keys();
							while(enum5 != null && enum5.hasMoreElements()) {
								String key = (String)enum5.nextElement();
								ArrayList tempList  = (ArrayList)measureTable.get(key);
								if(debug) {
									printOut("Key   :"+key);
									printOut("Value :"+tempList);
								}							
								addNewMeasure(key, tempList);
								
							}
	
     } catch (Exception e){
	  printOut("Exception : "+e);
	  logToErrorFile("[ERROR]",reportingName,entity+"  Exception : "+e);
	  e.printStackTrace();
	  // On an exception the client is closed quietly; if it came before the swap above,
	  // prevHashtable keeps the older counters.
	  if (client != null) {
		  try {
			  client.close();
		  } catch (Exception ce) {
		  }
	  }
     }
	}//end else loop
  }
	
	/**
	 * Prints the usage text, then polls forever every 1000 * 60 * 5 = 300000 ms; this interval is
	 * the time span that normally separates the two counter samples used for the rates.
	 */
	public static void main(String[] args) {
			
		System.out.println("Usage :<Test_name> -host <SMIS_agent_IP> -user <SMIS_agent_CIM_Server_username> -password <SMIS_agent_CIM_Server_password> -ssl <ssl> -CIM_Server_Port <CIM_Server_Port> -isEmbedded <SMIS_agent_embeded> -serialNumber <Storage_System_SerialNumber> -nameSpace <Namespace>\n e.g :<Test_name> -host 192.168.8.55 -user admin -password admin -ssl false -CIM_Server_Port 5988 -isEmbedded no -serialNumber FCNMM094900059 -nameSpace /root/emc ");
		SANRAIDPortTest p = new SANRAIDPortTest(args);		
		while (true) {
			try {
				Hashtable ht = new Hashtable();
				p.computeMeasures(ht);
				Thread.sleep(1000 * 60 * 5);
			} catch (Exception ex) {
				
			}
		}
		
		
	}		
}
