/*
 * Reads every array pool instance from a CIM server and reports nine values per pool, keyed by the
 * pool's ElementName. The constructor builds the namespace and credentials from fields the base
 * class parses from the arguments. It also loads a separator once, shared by all instances.
 * computeMeasures connects, enumerates the pools and converts each one's health, status, RAID and
 * space properties into a list of doubles. Results are collected in a table first and handed to
 * addNewMeasure only after the client is closed.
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
 * Reports health state, operational status, detailed operational status,
 * managed space figures and RAID level for each IBM DS8K array pool.
 */
public class IBMDS8KAPStTest extends SANRAIDBase {
	
	/**
	 * Must equal the size of the list built per pool in computeMeasures, which fills indices 0 to
	 * 8.
	 */
	private final static int IBM_DS_8K_ARRAY_POOL_MEASURE_COUNT = 9;
	/**
	 * Static and shared by every instance; it stays empty until the first constructor fills it.
	 */
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");
	private CIMClient client = null;
	private UserPrincipal principal = null;
	private PasswordCredential credential = null;
	private CIMNameSpace ns = null;
	

	public IBMDS8KAPStTest( String args[] ) {
		super(args);
		setMeasureCount(IBMDS8KAPStTest.IBM_DS_8K_ARRAY_POOL_MEASURE_COUNT);
		
		// Protocol, host, port and namespace are base-class fields set from the command-line
		// arguments by super(args).
		String nameSpacePath = protocol+"://"+targetHost+":"+port+"/"+namespace;
	    ns = new CIMNameSpace(nameSpacePath);
	    printOut("Host - "+ns.getHost() +"  || Port - "+ ns.getPort() +" || Scheme - "+ns.getScheme()+ " || NameSpace - "+ ns.getNameSpace());
	    principal = new UserPrincipal(userName);
		credential = new PasswordCredential(password);
		
		// Double-checked lock on sync0, so the separator is fetched only once per class; the inner
		// check stops a thread that waited on the lock from fetching it again.
		if (fieldSep.length() == 0) {
			synchronized (sync0) {
				if (fieldSep.length() == 0) {
					EgTesterInfo egTesterInfo = new EgTesterInfo("agent");
					fieldSep = egTesterInfo.getDDSeparator1();
				}
			}
		}
	}

	public void computeMeasures(Hashtable input) {
			
			Enumeration pools = null;
		    CIMInstance pool= null;
			Hashtable  hashtable = new Hashtable();
			Object poolName = null;
			Object seriesName = null;
			Object overallHealthState = null;
			int status[] = {0,0};
			double totalManagedSpace = 0;
			double remainingManagedSpace = 0;
		
		
	    // A missing or blank storage name ends the run before any connection is made, so no
	    // measures are added.
	    if (storageUniqueName == null	||	storageUniqueName.trim().length() == 0) {
	    	printOut("Storage name does not match,please re-enter ");	
	    	return;
	    }
	    try{
	    	client = new CIMClient(ns, principal, credential);
	    }catch(CIMException e){
	    	e.printStackTrace();
	    }
	    
	   String poolClass ="IBMTSDS_ArrayPool";
		
	    try{
	    	pools =client.enumerateInstances(new CIMObjectPath(poolClass),true,false);
	    } catch( Exception e ) {
			printOut( "Exception : "+e );
			e.printStackTrace();
		}
			 
		try{
			while(pools != null	&& pools.hasMoreElements()){
	   		 pool = (CIMInstance)pools.nextElement();
	   		 if(debug){
	   			 printOut("statistic1  :"+pool);  
	   		 }
	   		if(pool != null){
			   ArrayList values = new ArrayList();
			   double healthState = getPropertyValue(pool, "HealthState", true);
			
				try {
					Vector operationalStatusVec = getVectorValue(pool,"OperationalStatus");
					// Both slots are reset to -5 for each pool before parsing, so a pool with a
					// missing, empty or non-numeric status vector reports -5 rather than the
					// previous pool's values; with a one-element vector only status[1] keeps -5.
					status[0] = -5;
				    status[1] = -5;
					status[0] = Integer.parseInt(operationalStatusVec.get(0).toString());
					if(operationalStatusVec.size()>1)
					   status[1] = Integer.parseInt(operationalStatusVec.get(1).toString());
				}catch(Exception e1){
					printOut("Exception while processing  operational status"+e1);
					logToErrorFile("[ERROR]",reportingName,entity + "  Exception while processing  operational status");
			    }
				double raidLevel = 0;
				
				try {
					Vector raidLevelVec = getVectorValue(pool,"RAIDLevel");
					// -5 remains if the RAIDLevel vector is absent or its first entry fails to
					// parse; later entries are ignored.
					raidLevel = -5;

					raidLevel = Integer.parseInt(raidLevelVec.get(0).toString());
				}catch(Exception e1){
					printOut("Exception while processing  RAID Level"+e1);
					logToErrorFile("[ERROR]",reportingName,entity + "  Exception while processing  RAID Level");
			    }
				
				totalManagedSpace = getPropertyValue(pool, "TotalManagedSpace", true);
				remainingManagedSpace = getPropertyValue(pool, "RemainingManagedSpace", true);
				// Percentages are taken from the raw values before conversion, so GB rounding does
				// not skew them: total 1000 and remaining 250 give used 750, usedPCT 75 and
				// freePCT 25.
				double usedSpace = totalManagedSpace - remainingManagedSpace;
				double usedPCT = (usedSpace/totalManagedSpace)*100;
				double freePCT = (remainingManagedSpace/totalManagedSpace) * 100;
				// Divides by 1073741824 (2^30) and keeps two decimals, e.g. 2147483648 becomes
				// 2.0.
				totalManagedSpace = roundDouble((totalManagedSpace/(1024*1024*1024)),2);
				remainingManagedSpace = roundDouble((remainingManagedSpace/(1024*1024*1024)),2);
				usedSpace = roundDouble((usedSpace/(1024*1024*1024)),2);
				
				String elementName = getPropertyValue(pool, "ElementName");
				if(debug){
					printOut("Array Pool Element name :"+elementName);
					printOut("Array Pool HealthState   :"+healthState);
					printOut("Array Pool Operational Status :"+status[0]);
					printOut("Array Pool Detailed Status :"+status[1]);
					printOut("Array Pool totalManagedSpace   :"+totalManagedSpace);
					printOut("Array Pool remainingManagedSpace   :"+remainingManagedSpace);
					printOut("Array Pool usedSpace :"+usedSpace);
					printOut("Array Pool usedPCT :"+usedPCT);
					printOut("Array Pool freePCT  :"+freePCT);
					printOut("Array Pool raidLevel :"+raidLevel);
				}
				// Raw CIM codes are mapped to the base class's index values only here, so the
				// debug lines above print the unmapped codes.
				double gkHealthState    = getHealthStatusIndex((int)healthState);
				status[0] = getOperationalStatusIndex(status[0]);
				status[1] = getDetailedOperationalStatusIndex(status[1]);
				
				values.add(new Double(gkHealthState));//0
				values.add(new Double(status[0]));//1
				values.add(new Double(status[1]));//2
				values.add(new Double(totalManagedSpace));//3
				values.add(new Double(remainingManagedSpace));//4
				values.add(new Double(usedSpace));//5
				values.add(new Double(usedPCT));//6
				values.add(new Double(freePCT));//7
				values.add(new Double(raidLevel));//8
				
				// Keyed by ElementName, so a later pool with the same name replaces the earlier
				// one's row.
				hashtable.put(elementName, values);
	   		}   // pool != null
		}// while
		client.close();
		if(debug){
			printOut("Measure datas are :");
		}
			//getting  measures
			Enumeration enumerateMeasure = hashtable.keys();
			
			// Hashtable key order is not insertion order, so rows reach addNewMeasure in no fixed
			// order, one call per distinct name.
			while(enumerateMeasure != null	&& enumerateMeasure.hasMoreElements()){
				String key = (String)enumerateMeasure.nextElement();
				ArrayList value = (ArrayList)hashtable.get(key);
				if(debug){
				   printOut("Key   :"+key);
				   printOut("Value :"+value);
				}
				addNewMeasure(key,value);
			}
		}catch( Exception e ) {
			printOut( "Exception : "+e );
			logToErrorFile("[ERROR]",reportingName,entity + "  Exception : "+e );
			e.printStackTrace();
		}
		
	}

	/**
	 * Prints the usage text, then runs one pass; computeMeasures never reads the empty table
	 * passed in.
	 */
	public static void main(String [] args) {
	
			System.out.println("Usage :<Test_name> -host <SMIS_agent_IP> -user <SMIS_agent_CIM_Server_username> -password <SMIS_agent_CIM_Server_password> -ssl <ssl> -CIM_Server_Port <CIM_Server_Port> -isEmbedded <SMIS_agent_embeded> -serialNumber <Storage_System_SerialNumber> -nameSpace <Namespace>\n e.g :<Test_name> -host 192.168.8.55 -user admin -password admin -ssl false -CIM_Server_Port 5988 -isEmbedded no -serialNumber FCNMM094900059 -nameSpace /root/emc ");
			IBMDS8KAPStTest testrun = new IBMDS8KAPStTest(args);
			testrun.computeMeasures(new Hashtable());
	}
}
