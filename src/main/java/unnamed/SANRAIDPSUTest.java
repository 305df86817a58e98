/*
 * Polls a storage array over CIM/WBEM and reports three status measures for each of its power
 * supplies. Each computeMeasures call opens a CIMClient from the inherited connection settings.
 * Until an array is found, it resolves the array instance through setArrayInstanceName and
 * getData("GENERAL"). It then follows the association in powerSupplyPathArrayList1 from the array
 * to its power supplies, converts their raw HealthState and OperationalStatus codes to indices,
 * and hands one list per DeviceID to addNewMeasure. The namespace, principal, credential and array
 * instance are kept in fields between calls, while the client is rebuilt and closed on every call
 * that gets past the storage-name check.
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

public class SANRAIDPSUTest extends SANRAIDBase {
	//Health state,Operational status,Detailed operational status
	private static final int GENERIC_PSU_MEASURE_COUNT = 3;
	/**
	 * Static and shared by all instances; the constructor fills it at most once, with a
	 * double-checked lock on sync0, a String object of its own built with new rather than the
	 * interned literal.
	 */
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");
	// association path from the storage system to its power supplies
	private static ArrayList powerSupplyPathArrayList1  =new ArrayList();
	static {
		// The array plays the GroupComponent role of CIM_SystemDevice and each power supply the
		// PartComponent role; processPathNode reads these seven entries by position.
		powerSupplyPathArrayList1.add("CIM_SystemDevice");
		powerSupplyPathArrayList1.add("CIM_PowerSupply");
		powerSupplyPathArrayList1.add("GroupComponent");
		powerSupplyPathArrayList1.add("PartComponent");
		powerSupplyPathArrayList1.add(Boolean.FALSE);
		powerSupplyPathArrayList1.add(Boolean.FALSE);
		powerSupplyPathArrayList1.add(null);
	}
	private CIMInstance arrayInstance = null;
	private boolean isFirstTime = true;
	private CIMClient client = null;
	private UserPrincipal principal = null;
	private PasswordCredential credential = null;
	private CIMNameSpace ns = null;
	
	
	
	public SANRAIDPSUTest(String[] args) {
		super(args);
		// Three matches the three values put into every measure list below.
		setMeasureCount(GENERIC_PSU_MEASURE_COUNT);
		if(fieldSep.length() == 0) {
			synchronized(sync0) {
				if(fieldSep.length() == 0) {
					fieldSep = new EgTesterInfo("agent").getDDSeparator1();
				}
			}
		}		
	}
	
	
	
	public void computeMeasures(Hashtable h){
		ArrayList prevList = null;
		Hashtable measureTable = null;
		Vector operationalStatusVec = null;
		String elementName = null;
		
		int OPERATIONAL_STATUS = 0;
		int DETAILED_OPERATIONAL_STATUS = 0;
		
		double healthState= 0;			
		
	// A blank name returns before any connection is made, so the finally block below is never
	// reached.
	if (storageUniqueName == null || storageUniqueName.trim().length() == 0) {	
		printOut("Storage name does not match,please re-enter ");		
	    return;
	} else {	
		// Runs resolve the array instance until one is found; later runs reuse the stored namespace
		// and credentials and only reconnect.
		if (isFirstTime == true) {
			String url =  protocol + "://" +targetHost + ":" + port +"/" + namespace;
			ns = new CIMNameSpace(url);	
			// The inherited flag is switched on here and never reset, so verbose output stays on
			// for this run and every later one.
			debug = true;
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
			 // If the table holds several entries, the one Hashtable enumerates last is kept.
			 if (arrayInstanceTable != null && !arrayInstanceTable.isEmpty() && arrayInstanceTable.size() > 0) {
				Enumeration arrayInstanceEmun = arrayInstanceTable.keys();
			  if (arrayInstanceEmun != null) {
				while (arrayInstanceEmun.hasMoreElements()) {
					String key  = (String)arrayInstanceEmun.nextElement();
					arrayInstance = (CIMInstance)arrayInstanceTable.get(key);				
				}
			  }			  
          }
			 // Cleared only once an array was found, so a failed lookup is retried on the next run.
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
						// The enumeration yields the power supply instances reached from the
						// array; null is treated the same as none.
						Enumeration enum1 = processPathNode(client,mypath,powerSupplyPathArrayList1);
						while(enum1 != null && enum1.hasMoreElements()) {
							ArrayList measureList = new ArrayList();
							CIMInstance statistic1  = (CIMInstance)enum1.nextElement();
							if(deepDebug) {
								printOut("statistic1  :"+statistic1);
							}

							elementName = getPropertyValue(statistic1,"DeviceID");
							if(debug) {
								printOut("Element Name: "+elementName);
							}
							// A blank DeviceID is only logged; the supply is still reported under
							// that name.
							if(elementName == null || elementName.trim().length() == 0) {
							  printOut("Element Name  is null ");
							  
							}
								
						try {
								operationalStatusVec = getVectorValue(statistic1,"OperationalStatus");
								// Reset to -5 for each supply, so a missing or unparsable
								// OperationalStatus leaves -5 rather than the previous supply's
								// value. A one-entry vector such as [2] gives 2 and leaves the
								// detailed status at -5.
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
							
							healthState = getPropertyValue(statistic1,"HealthState",true);								

							if(debug) {
								printOut("Power supply HealthState   :"+healthState);
								printOut("Power supply Operational Status :"+OPERATIONAL_STATUS);
								printOut("Power supply Detailed Status :"+DETAILED_OPERATIONAL_STATUS);						  
							}
								
							// The three raw codes become indices through inherited helpers, in the
							// same order they are added to the list.
							healthState = getHealthStatusIndex((int)healthState);
							OPERATIONAL_STATUS = getOperationalStatusIndex(OPERATIONAL_STATUS);
							DETAILED_OPERATIONAL_STATUS = getDetailedOperationalStatusIndex(DETAILED_OPERATIONAL_STATUS);
							measureList.add(new Double(healthState));
							measureList.add(new Double(OPERATIONAL_STATUS));
							measureList.add(new Double(DETAILED_OPERATIONAL_STATUS));

							printOut("Element name :"+elementName+ "  Measure List :"+measureList);
							addNewMeasure(elementName, measureList);


						}
	  }
	  
     } catch (Exception e){
	  printOut("Exception : "+e);
	  logToErrorFile("[ERROR]",reportingName,entity+"  Exception : "+e);
	  e.printStackTrace();
     } finally {
	  // The connection is closed whether or not the poll succeeded.
	  if (client != null) {
		  try {
			  client.close();
		  } catch (Exception e) {
			  e.printStackTrace();
		  }
	  }
     }
	}
  }
	/**
	 * Prints the usage text, then polls forever at an interval of 1000 * 60 * 5 = 300000 ms, five
	 * minutes; exceptions are swallowed so the loop keeps running.
	 */
	public static void main(String[] args) {
			
		System.out.println("Usage :<Test_name> -host <SMIS_agent_IP> -user <SMIS_agent_CIM_Server_username> -password <SMIS_agent_CIM_Server_password> -ssl <ssl> -CIM_Server_Port <CIM_Server_Port> -isEmbedded <SMIS_agent_embeded> -serialNumber <Storage_System_SerialNumber> -nameSpace <Namespace>\n e.g :<Test_name> -host 192.168.8.55 -user admin -password admin -ssl false -CIM_Server_Port 5988 -isEmbedded no -serialNumber FCNMM094900059 -nameSpace /root/emc ");
		SANRAIDPSUTest p = new SANRAIDPSUTest(args);		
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
