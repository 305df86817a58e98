/*
 * Polls a CIM server for TPD_Battery instances and records four status values per battery under
 * its DeviceID. The constructor prepares the connection settings. Each computeMeasures call opens
 * a CIMClient. On the first successful poll it also resolves the storage array through
 * setArrayInstanceName and getData("GENERAL"). Once an array instance is held, it enumerates the
 * batteries and passes each one's mapped health, operational, detailed and battery-status values
 * to addNewMeasure. The resolved array and the isFirstTime flag persist across polls, so the array
 * lookup repeats only until it succeeds. main drives the class standalone, polling every ten
 * seconds.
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

/**
 * 
 * This test provider connects to an SMIS agent CIM server
 * and reports the status of TPD batteries
 *
 */
public class TPDBattTest extends SANRAIDBase {
    /**
     * Must equal the number of values added to each battery's list in computeMeasures: health,
     * operational, detailed and battery status.
     */
    private static final int TPD_BATTERY_MEASURE_COUNT = 4;
  
    /**
     * Shared by all instances of this class; filled once from EgTesterInfo by the first
     * constructor that finds it empty.
     */
    private static String fieldSep =new String("");
  
    /**
     * Lock for the one-time fill of fieldSep; static so every instance locks the same object.
     */
    private static String sync0 =new String("x");
	  
    /**
     * Storage array resolved on the first successful poll; it stays set for later polls and
     * decides whether batteries are enumerated at all.
     */
    private CIMInstance arrayInstance = null;
    
	
    
    /**
     * True until an array instance is found; selects the branch that rebuilds connection settings
     * and resolves the array.
     */
    private boolean isFirstTime = true;
    
    /**
     * Replaced on every poll, since both branches of computeMeasures construct a new client.
     */
    private CIMClient client = null;
    
	
    private UserPrincipal principal = null;
	
    private PasswordCredential credential = null;
	
    private CIMNameSpace ns = null;
    
    public TPDBattTest(String[] args){
        super(args);
        setMeasureCount(TPD_BATTERY_MEASURE_COUNT);
        // Built from the namespace as passed in, before it is replaced with /root/tpd below; the
        // first poll rebuilds ns from the new value.
        String url = protocol+"://"+targetHost+":"+port+"/"+namespace;
		ns = new CIMNameSpace(url);
       	printOut("Host - " + ns.getHost() + "  || Port - " + ns.getPort() + " || Scheme - " + ns.getScheme() + " || NameSpace - " + ns.getNameSpace());
		principal = new UserPrincipal(userName);
		credential = new PasswordCredential(password);
		
		// Checked again inside the lock so two constructors running at once fetch the separator
		// only once.
		if (fieldSep.length() == 0) {
			synchronized (sync0) {
				if (fieldSep.length() == 0) {
					fieldSep = new EgTesterInfo("agent").getDDSeparator1();
				}
			}
		}
        namespace="/root/tpd";
		
    
    }//End of constructor...


	@Override
	public void computeMeasures(Hashtable dispatches) {
 		String batt_classname = "TPD_Battery";
 		
		String batt_propName = null;
		
		String batt_property = null;
		
		int operational_status =0;
		int detailed_status =0;
		double batt_health_status =0;
		double batt_status=0;
 	
 		// A blank storage name ends the poll before any connection is made, so no measures are
 		// added.
 		if(storageUniqueName == null || storageUniqueName.trim().length() == 0){
			printOut("Storage name does not match,please re-enter ");

			return;
		}
 		if(isFirstTime){
			// namespace is /root/tpd by now, so this URL differs from the one built in the
			// constructor.
			String url = protocol + "://"+targetHost+":"+port+"/"+namespace;
			ns = new CIMNameSpace(url);
	       	printOut("Host - " + ns.getHost() + "  || Port - " + ns.getPort() + " || Scheme - " +ns.getScheme() + " || NameSpace - " + ns.getNameSpace());
	       	
			principal = new UserPrincipal(userName);
			credential = new PasswordCredential(password);

  		 	
			
			try {
                // A connection failure is only printed; processing continues with whatever client
                // then holds.
                client = new CIMClient(ns,principal,credential);
                
            
			} catch ( CIMException ce1) {
				ce1.printStackTrace();
				
				
			}  catch (Exception e) {
				e.printStackTrace();

			}
			

		printOut("Calling setArrayInstanceName ");
 		setArrayInstanceName(client,namespace,isEmbedded,storageUniqueName);
		Hashtable arrayInstances = getData("GENERAL");
		
		// With several entries, the loop leaves arrayInstance set to the last one the enumeration
		// yields; a null or empty table leaves it unchanged.
		if ((arrayInstances != null) && (!arrayInstances.isEmpty()) && (arrayInstances.size() > 0)) {
				Enumeration en = arrayInstances.keys();
				if (en != null) {
					while (en.hasMoreElements()) {
						String arrayKey = (String) en.nextElement();
						arrayInstance = (CIMInstance) arrayInstances.get(arrayKey);
						}
				}
			}
		// Cleared only once an array was found, so a failed lookup is retried on the next poll.
		isFirstTime = (arrayInstance == null);
			
			
		}else{
		    
		    try {
                // Later polls reuse the ns, principal and credential built on the first pass and
                // open a fresh client each time.
                client = new CIMClient(ns,principal,credential);
            } catch (CIMException ce1) {
                ce1.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
		
		}
        printOut("Storage System Unique name  : " + arrayInstance);
        
        try {

			if(arrayInstance != null){
			    // Strips double quotes from the array's Name property for logging; a missing Name
			    // property throws and lands in the outer catch.
			    String strArrayUniqueName = replaceAll(arrayInstance.getProperty("Name").getValue().toString(),"\"","");	
			    printOut("Storage System Unique name  : " + strArrayUniqueName);

			    // The object path is only logged; the enumeration below is not scoped by it.
			    CIMObjectPath arrayObjectPath = arrayInstance.getObjectPath();
			    if(debug)
			    	printOut("CIM Objectpath :" +arrayObjectPath );
				

				batt_propName = "DeviceID";
				batt_property ="OperationalStatus";
				
				
				Enumeration instances = client.enumerateInstances(new CIMObjectPath(batt_classname), true, false);
				while(instances != null && instances.hasMoreElements()){
					// A fresh list per battery, so values never carry over between elements.
					ArrayList al = new ArrayList();
					CIMInstance batteryinst =(CIMInstance)instances.nextElement();				
					printOut("statistic1 for TPD battery :" +batteryinst);
					String batt_name = getPropertyValue(batteryinst, batt_propName);
					if (debug)
						printOut("Element Name: "+batt_name);
				
					// A blank DeviceID is only logged; the battery is still reported under that
					// value.
					if (batt_name == null || batt_name.trim().length() == 0) {
						printOut("Element Name  is null ");
					}
					
					try {
											
						Vector opertional_statusvector = getVectorValue(batteryinst, batt_property );
						// -5 marks a missing value: if the vector is null, empty or its first
						// entry is not an integer, both stay -5; a one-entry vector such as [2]
						// gives operational 2 and detailed -5.
						operational_status=-5;
						detailed_status=-5;
						operational_status = Integer.parseInt(opertional_statusvector.get(0).toString());
						if (opertional_statusvector.size() > 1) {
							detailed_status = Integer.parseInt(opertional_statusvector.get(1).toString());
						}
	
       	   		} catch (Exception exc) {
       	   		    printOut("Exception while processing  operational status");
           	   		logToErrorFile("[ERROR]", reportingName, entity+ "  Exception while processing  operational status" );
 	       		}
					
					// Read as doubles and cast to int for the index lookups below.
					batt_health_status =getPropertyValue(batteryinst, "HealthState" ,true);
					batt_status =getPropertyValue(batteryinst, "BatteryStatus" ,true);
					if (debug)
					{
						printOut("Battery health  Status :" +batt_health_status);
					    printOut("Battery Operational Status :" +operational_status);
					    printOut("Battery Detailed  Status :" +detailed_status);
					    printOut("Battery State   :" +batt_status);
					
					}
					
					// Each raw status is replaced by its index from the base class mapping methods
					// before it is stored.
					batt_health_status=
						
	       	   		 getHealthStatusIndex((int) batt_health_status);
	       	   		
					operational_status=getOperationalStatusIndex(operational_status);
						
				

					detailed_status=getDetailedOperationalStatusIndex(detailed_status);
			   		
					batt_status=
						getbatteryStatusIndex((int) batt_status);
					// This order fixes the measure order: health, operational, detailed, battery
					// status.
					al.add(new Double(batt_health_status));
					al.add(new Double(operational_status));	
					al.add(new Double(detailed_status));
					al.add(new Double(batt_status));

					
					addNewMeasure(batt_name, al);


				}
	
				
			} 
		
			// Reached only when the block above completed without an exception.
			client.close();
			
			} catch (Exception ex) {
			printOut("Exception : " + ex);
			logToErrorFile("[ERROR]", reportingName, entity+ "  Exception : " + ex);
		
			ex.printStackTrace();
		} 
    }
	
	/*
	 * Main method for executing the test provider standalone. Takes the
	 * SMIS agent connection settings as command line arguments
	 */

    public static void main(String[] args) {

        // Prints the expected arguments once, then polls indefinitely.
        System.out.println("Usage :<Test_name> -host <SMIS_agent_IP> -user <SMIS_agent_CIM_Server_username> -password <SMIS_agent_CIM_Server_password>"
    			+ " -ssl <ssl> -CIM_Server_Port <CIM_Server_Port> -isEmbedded <SMIS_agent_embeded> -serialNumber <Storage_System_SerialNumber>"+
                  " -nameSpace <Namespace>\n e.g :<Test_name> -host 192.168.8.55 -user admin -password admin -ssl false -CIM_Server_Port 5988 -isEmbedded no -serialNumber FCNMM094900059" +
                      " -nameSpace /root/emc ");
        
        TPDBattTest tester = new TPDBattTest(args);
        // Each pass gets a new empty table, which computeMeasures does not read; any exception,
        // including an interrupted sleep, is swallowed so polling continues.
        do {

            try {
                Hashtable data = new Hashtable();
                tester.computeMeasures(data);

                Thread.sleep(10000);

            } catch (Exception ex) {

            }
        } while (true);


	
	}//end of main method
	
}//End of class TPDBattTest
