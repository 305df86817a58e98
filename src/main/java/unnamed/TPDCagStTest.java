/*
 * Polls a CIM server for TPD_DriveCage instances and records five values per cage. Those are the
 * mapped health, operational and detailed status plus the raw CageType and EnclosureID. Each
 * cage's values are stored under a key joined from its Location and ElementName. The constructor
 * prepares connection settings and sets the namespace to /root/tpd. The first poll rebuilds the
 * connection from that namespace and resolves the storage array via setArrayInstanceName and
 * getData("GENERAL"); later polls reuse those settings with a fresh client. The array instance
 * gates enumeration, and the client is closed in a finally block on every poll. main polls
 * standalone every ten seconds.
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
 * and reports the status of TPD drive cages
 * 
 *
 */
public class TPDCagStTest extends SANRAIDBase {
   /**
    * Equals the five values added per cage: health, operational, detailed, cage type and enclosure
    * ID.
    */
   private static final int TPD_CAGE_MEASURE_COUNT = 5;
  
    /**
     * Static separator shared across instances and filled once from EgTesterInfo.
     */
    private static String fieldSep =new String("");
   
    /**
     * Static lock for the one-time fill of fieldSep.
     */
    private static String sync0 =new String("x"); 
  
    /**
     * Array found on a first-pass poll; kept for later polls and required before cages are
     * enumerated.
     */
    private CIMInstance arrayInstance = null;
   	
    /**
     * Selects the branch that rebuilds settings and resolves the array; cleared only after an
     * array is found.
     */
    private boolean isFirstTime = true;
    
    /**
     * A new client is opened each poll and closed in the finally block.
     */
    private CIMClient client = null;
   
    private UserPrincipal principal = null;
    
    private PasswordCredential credential = null;
    
    private CIMNameSpace ns = null;
    
    public TPDCagStTest(String[] args){
        super(args);
        
        setMeasureCount(TPD_CAGE_MEASURE_COUNT);
        // Uses the namespace from the arguments; it is replaced with /root/tpd at the end of the
        // constructor, and the first poll rebuilds ns.
        String url = protocol+"://"+targetHost+":"+port+"/"+namespace;
		ns = new CIMNameSpace(url);
       	printOut("Host - " + ns.getHost() + "  || Port - " + ns.getPort() + " || Scheme - " + ns.getScheme() + " || NameSpace - " + ns.getNameSpace());
		principal = new UserPrincipal(userName);
		credential = new PasswordCredential(password);
		
		// Second check inside the lock keeps concurrent constructors from fetching the separator
		// twice.
		if (fieldSep.length() == 0) {
			synchronized (sync0) {
				if (fieldSep.length() == 0) {
					fieldSep = new EgTesterInfo("agent").getDDSeparator1();
				}
			}
		}
        namespace="/root/tpd";
		
    
    }//End of constructor...


    /*
     * Each drive cage is reported under the key Location + "/" + ElementName.
     */
	@Override
	public void computeMeasures(Hashtable dispatches) {
 		String Cage_classname = "TPD_DriveCage";
 		
		String Cage_elementname = null;
		
		String Cage_property = null;
		
		int operational_status =0;
		int detailed_status =0;
		double Cage_health_status =0;
		double Cage_type =0;
		double Cage_enclouser_id =0;
 		// A blank storage name stops the poll before connecting, so nothing is reported.
 		if(storageUniqueName == null || storageUniqueName.trim().length() == 0){
			printOut("Storage name does not match,please re-enter ");

			return;
		}
 		if(isFirstTime){
			// Rebuilt because namespace now holds /root/tpd.
			String url = protocol + "://"+targetHost+":"+port+"/"+namespace;
			ns = new CIMNameSpace(url);
	       	printOut("Host - " + ns.getHost() + "  || Port - " + ns.getPort() + " || Scheme - " + ns.getScheme() + " || NameSpace - " + ns.getNameSpace());
	       	
			principal = new UserPrincipal(userName);
			credential = new PasswordCredential(password);

  		 	
			
			try {
                // A connection failure is only printed; the poll goes on with the current client
                // value.
                client = new CIMClient(ns,principal,credential);
                
            
			} catch ( CIMException ce1) {
				ce1.printStackTrace();
				
				
			}  catch (Exception e) {
				e.printStackTrace();

			}
			

		printOut("Calling setArrayInstanceName ");
 		setArrayInstanceName(client,namespace,isEmbedded,storageUniqueName);
		Hashtable arrayInstances = getData("GENERAL");
		
		// Leaves arrayInstance as the last entry the key enumeration yields; a null or empty table
		// leaves it unchanged.
		if ((arrayInstances != null) && (!arrayInstances.isEmpty()) && (arrayInstances.size() > 0)) {
				Enumeration en = arrayInstances.keys();
				if (en != null) {
					while (en.hasMoreElements()) {
						String arrayKey = (String) en.nextElement();
						arrayInstance = (CIMInstance) arrayInstances.get(arrayKey);
						}
				}
			}
		// Stays set while no array matched, so the next poll tries resolution again.
		isFirstTime = (arrayInstance == null);
			
			
		}else{
		    
		    try {
                // After resolution only a new client is opened, using the stored ns, principal and
                // credential.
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
	
                // Quotes are stripped from Name for logging; a missing Name property throws into
                // the outer catch.
                String strArrayUniqueName = replaceAll(arrayInstance.getProperty("Name").getValue().toString(),"\"","");	
			    printOut("Storage System Unique name  : " + strArrayUniqueName);

			    // Logged only; the cage enumeration is made by class name and does not use this
			    // path.
			    CIMObjectPath arrayObjectPath = arrayInstance.getObjectPath();
			    if(debug)
			    	printOut("CIM Objectpath :" +arrayObjectPath );
				

				Cage_elementname = "ElementName";

				Cage_property ="OperationalStatus";
				
				
				Enumeration instances = client.enumerateInstances(new CIMObjectPath(Cage_classname), true, false);
				while(instances != null && instances.hasMoreElements()){
					// A new list for each cage, so no values leak between elements.
					ArrayList al = new ArrayList();
					CIMInstance batteryinst =(CIMInstance)instances.nextElement();				
					printOut("For cage statistic1  :" +batteryinst);
					String Cage_name = getPropertyValue(batteryinst, Cage_elementname);
					if (debug)
						printOut("Element Name: "+Cage_name);
				
					// A blank ElementName is only logged; the cage is still reported.
					if (Cage_name == null || Cage_name.trim().length() == 0) {
						printOut("Element Name  is null ");
					}

					String CageLocStr = getPropertyValue(batteryinst, "Location");
					if (debug)
						printOut("Cage Location: "+CageLocStr);
				
					if (CageLocStr == null || CageLocStr.trim().length() == 0) {
						printOut("Cage Location  is null ");
					}

					// String concatenation turns a null part into the text null: Location L1 with
					// ElementName C2 gives L1/C2, and a null Location gives null/C2.
					String key = CageLocStr + "/" + Cage_name;					
					
					try {
											
						Vector opertional_statusvector = getVectorValue(batteryinst, Cage_property);
						// -5 remains when the vector is null, empty or its first entry is not an
						// integer; a one-entry vector such as [2] gives operational 2 and detailed
						// -5.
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
					

					Cage_health_status =getPropertyValue(batteryinst, "HealthState" ,true);
					// CageType and EnclosureID are stored as read, without index mapping.
					Cage_type = getPropertyValue(batteryinst, "CageType", true);
					Cage_enclouser_id = getPropertyValue(batteryinst, "EnclosureID", true);

					if (debug)
					{
						printOut("Cage health  Status :" +Cage_health_status);
					    printOut("Cage Operational Status :" +operational_status);
					    printOut("Cage Detailed  Status :" +detailed_status);
					    printOut("Cage type   :" +Cage_type);
					    printOut("Enclosure ID    :" +Cage_enclouser_id);
					
					}
					
	       	   		// Only the three status values pass through the base class index mappings.
	       	   		Cage_health_status= getHealthStatusIndex((int) Cage_health_status);
	       	   		
					operational_status=getOperationalStatusIndex(operational_status);
						
					detailed_status=getDetailedOperationalStatusIndex(detailed_status);
					
					// This order defines the five measures and must match TPD_CAGE_MEASURE_COUNT.
					al.add(new Double(Cage_health_status));
					al.add(new Double(operational_status));	
					al.add(new Double(detailed_status));		
					al.add(new Double(Cage_type));
					al.add(new Double(Cage_enclouser_id));
					
					
					// Two cages with the same Location and ElementName produce the same key.
					addNewMeasure(key, al);


				}
				
			} 
	
			
		} catch (Exception ex) {
			printOut("Exception : " + ex);
		
			logToErrorFile("[ERROR]", reportingName, entity+ "  Exception : " + ex);
		
			ex.printStackTrace();
		} finally {
			// Runs whether or not an exception occurred in the block above.
			if (client != null) {
				// A client left null by a failed connection is skipped; close errors are only
				// printed.
				try {
					client.close();
				} catch (Exception ce) {
					ce.printStackTrace();
				}
			}
		}
    }
	
	/*
	 * Main method for executing the test provider standalone. Takes the
	 * SMIS agent connection settings as command line arguments
	 */

    public static void main(String[] args) {

        // Printed once before the endless poll starts.
        System.out.println("Usage :<Test_name> -host <SMIS_agent_IP> -user <SMIS_agent_CIM_Server_username> -password <SMIS_agent_CIM_Server_password>"
    			+ " -ssl <ssl> -CIM_Server_Port <CIM_Server_Port> -isEmbedded <SMIS_agent_embeded> -serialNumber <Storage_System_SerialNumber>"+
                  " -nameSpace <Namespace>\n e.g :<Test_name> -host 192.168.8.55 -user admin -password admin -ssl false -CIM_Server_Port 5988 -isEmbedded no -serialNumber FCNMM094900059" +
                      " -nameSpace /root/emc ");
        
        TPDCagStTest tester = new TPDCagStTest(args);
        // Polls every ten seconds with a new empty table that computeMeasures does not read; any
        // exception, including an interrupted sleep, is ignored.
        do {

            try {
                Hashtable data = new Hashtable();
                tester.computeMeasures(data);

                Thread.sleep(10000);

            } catch (Exception ex) {
            }
        } while (true);

	}//end of main method
	
}//End of TPDCagStTest Class
