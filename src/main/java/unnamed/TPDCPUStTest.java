/*
 * Polls a CIM server for TPD_NodeCPU instances and records two values per CPU, keyed by DeviceID:
 * the mapped operational and detailed status from its OperationalStatus property. The constructor
 * fixes the connection settings and switches the namespace to /root/tpd. The first poll rebuilds
 * the connection from that namespace, opens a client and resolves the storage array; later polls
 * only open a new client. Enumeration runs only while an array instance is held, and a finally
 * block closes the client at the end of every poll. main runs the class alone on a ten-second
 * loop.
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
 * and reports the status of TPD node CPUs
 *
 */
public class TPDCPUStTest extends SANRAIDBase {
    /**
     * Matches the two values added per CPU: operational index, then detailed index.
     */
    private static final int TPD_CPU_MEASURE_COUNT = 2;
    
    /**
     * Per-class separator shared by all instances, fetched once from EgTesterInfo.
     */
    private static String fieldSep =new String("");
    
    /**
     * Static lock guarding the one-time fill of fieldSep.
     */
    private static String sync0 =new String("x");
    
    /**
     * Array resolved on a first-pass poll and kept afterwards; while it is null no CPUs are
     * enumerated.
     */
    private CIMInstance arrayInstance = null;
  		
    /**
     * Stays true until an array instance is found, so resolution is attempted on every poll until
     * then.
     */
    private boolean isFirstTime = true;
    
    /**
     * Opened anew on every poll and closed in the finally block of that same poll.
     */
    private CIMClient client = null;
    
   private UserPrincipal principal = null;
    
    private PasswordCredential credential = null;
  
    private CIMNameSpace ns = null;
    
    public TPDCPUStTest(String[] args){
        super(args);
        
        setMeasureCount(TPD_CPU_MEASURE_COUNT);
        // Uses the namespace given on the command line; it is overwritten with /root/tpd at the
        // end of this constructor.
        String url = protocol+"://"+targetHost+":"+port+"/"+namespace;
        ns = new CIMNameSpace(url);
        printOut("Host - " + ns.getHost() + "  || Port - " + ns.getPort() + " || Scheme - " + ns.getScheme() + " || NameSpace - " + ns.getNameSpace());
        
        principal = new UserPrincipal(userName);
        credential = new PasswordCredential(password);
		
		// Rechecked under the lock so concurrent constructors fetch the separator once.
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
 		String Cpu_classname = "TPD_NodeCPU";
 		
 		String Cpu_propName = null;
		
		String Cpu_property = null;
		
		int operational_status =0;
		int detailed_status =0;
		
		// Without a storage name the poll returns before connecting and reports nothing.
		if(storageUniqueName == null || storageUniqueName.trim().length() == 0){
			printOut("Storage name does not match,please re-enter ");

			return;
		}
 		if(isFirstTime){
            // Rebuilt because namespace now holds /root/tpd rather than the constructor's value.
            String url = protocol+"://"+targetHost+":"+port+"/"+namespace;
            ns = new CIMNameSpace(url);
            printOut("Host - " + ns.getHost() + "  || Port - " + ns.getPort() + " || Scheme - " + ns.getScheme() + " || NameSpace - " + ns.getNameSpace());
			principal = new UserPrincipal(userName);
			credential = new PasswordCredential(password);

  		 	
			
			try {
                // A failed connection is printed and the poll carries on with the current value of
                // client.
                client = new CIMClient(ns,principal,credential);
                
            
			} catch ( CIMException ce1) {
				ce1.printStackTrace();
				
				
			}  catch (Exception e) {
				e.printStackTrace();

			}
			

		printOut("Calling setArrayInstanceName ");
 		setArrayInstanceName(client,namespace,isEmbedded,storageUniqueName);
		Hashtable arrayInstances = getData("GENERAL");
		
		// arrayInstance ends as the last entry yielded by the key enumeration; an empty or null
		// table leaves it as it was.
		if ((arrayInstances != null) && (!arrayInstances.isEmpty()) && (arrayInstances.size() > 0)) {
				Enumeration en = arrayInstances.keys();
				if (en != null) {
					while (en.hasMoreElements()) {
						String arrayKey = (String) en.nextElement();
						arrayInstance = (CIMInstance) arrayInstances.get(arrayKey);
						}
				}
			}
		// Cleared only once an array instance is found, so resolution is retried until it succeeds.
		isFirstTime = (arrayInstance == null);
			
			
		}else{
		    
		    try {
                // Once the array is resolved, only a new client is opened; the first-pass settings
                // are reused.
                client = new CIMClient(ns,principal,credential);
            } catch (CIMException ce1) {
                ce1.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
		
		}
       
        try {

			if(arrayInstance != null){
			    // Quotes are removed from Name before logging; a missing Name property throws into
			    // the outer catch.
			    String strArrayUniqueName = replaceAll(arrayInstance.getProperty("Name").getValue().toString(),"\"","");	
			    printOut("Storage System Unique name  : " + strArrayUniqueName);

			    // Logged only; the CPU enumeration below does not use this path.
			    CIMObjectPath arrayObjectPath = arrayInstance.getObjectPath();
			    if(debug)
			    	printOut("CIM Objectpath :" +arrayObjectPath );
				

				Cpu_propName = "DeviceID";
				
				Cpu_property ="OperationalStatus";
				
				
				// Enumerates TPD_NodeCPU instances by class name; a null enumeration skips the
				// loop.
				Enumeration instances = client.enumerateInstances(new CIMObjectPath(Cpu_classname), true, false);
				while(instances != null && instances.hasMoreElements()){
					ArrayList al = new ArrayList();

					CIMInstance CpuInst =(CIMInstance)instances.nextElement();
			
						
						String CPU_name = getPropertyValue(CpuInst, Cpu_propName);
						if (debug)
							printOut("Element Name: "+CPU_name);
					
						// A blank DeviceID is logged but the CPU is still reported under it.
						if (CPU_name == null || CPU_name.trim().length() == 0) {
							printOut("Element Name  is null ");
						}
					
						
						try {
							Vector opertional_statusvector = getVectorValue(CpuInst, Cpu_property );
							// Both default to -5, which survives when the vector is null, empty or
							// has a non-integer first entry; a one-entry vector such as [3] sets
							// operational 3 and leaves detailed at -5.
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
						
						
						if (debug)
						{
						    printOut("CPU Operational Status :" +operational_status);
						    printOut("CPU Detailed  Status :" +detailed_status);					
						}
						// Raw values are turned into indexes by the base class before being
						// stored.
						operational_status=getOperationalStatusIndex(operational_status);
								
						

						detailed_status=getDetailedOperationalStatusIndex(detailed_status);

						// Operational first, then detailed; this order must agree with
						// TPD_CPU_MEASURE_COUNT.
						al.add(new Double(operational_status));			

						al.add(new Double(detailed_status));
					
						
					
					addNewMeasure(CPU_name, al);


				}
			} 
	
			
			} catch (Exception ex) {
			printOut("Exception : " + ex);
		
			logToErrorFile("[ERROR]", reportingName, entity+ "  Exception : " + ex);
		
			ex.printStackTrace();
		} finally {
			// Runs after success or failure; a client that was never opened stays null and is
			// skipped.
			if (client != null) {
				try {
					client.close();
				} catch (Exception ce) {
					ce.printStackTrace();
				}
			}
		}
    }//End of computeMeasures method.
	

	public static void main(String[] args) {

	    System.out.println("Usage :<Test_name> -host <SMIS_agent_IP> -user <SMIS_agent_CIM_Server_username> -password <SMIS_agent_CIM_Server_password>"
				+ " -ssl <ssl> -CIM_Server_Port <CIM_Server_Port> -isEmbedded <SMIS_agent_embeded> -serialNumber <Storage_System_SerialNumber>"+
              " -nameSpace <Namespace>\n e.g :<Test_name> -host 192.168.8.55 -user admin -password admin -ssl false -CIM_Server_Port 5988 -isEmbedded no -serialNumber FCNMM094900059" +
                  " -nameSpace /root/emc ");
		
		TPDCPUStTest cputester = new TPDCPUStTest(args);
	    // Endless poll every ten seconds; exceptions, including an interrupted sleep, are ignored
	    // so the loop keeps going.
	    do {

            try {
                Hashtable data = new Hashtable();
                cputester.computeMeasures(data);

                Thread.sleep(10000);

            } catch (Exception ex) {
            }
        } while (true);

	}//end of main method
}//End of class TPDCPUStTest
