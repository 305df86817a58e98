/*
 * Reads every disk extent instance from a CIM server and reports four values per extent, keyed by
 * its DeviceID. The constructor builds the namespace and credentials from base-class fields and
 * loads a separator once per class. computeMeasures connects, enumerates the extents and derives
 * each capacity from block size times block count. It also maps health and status codes to index
 * values. Rows are gathered in a table and passed to addNewMeasure after the client is closed.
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
 * Reports health state, operational status, detailed operational status
 * and capacity for each IBM DS8K disk extent.
 */
public class IBMDS8KDiskTest extends SANRAIDBase {
	
	/**
	 * Must match the four entries added per extent in computeMeasures.
	 */
	private final static int IBM_DS_8K_DISK_EXTENT_MEASURE_COUNT = 4;
		private static String fieldSep = new String("");
		private static String sync0 = new String("x");
		private CIMClient client = null;
		private UserPrincipal principal = null;
		private PasswordCredential credential = null;
		private CIMNameSpace ns = null;
		

	public IBMDS8KDiskTest( String args[] ) {
		super(args);
		setMeasureCount(IBMDS8KDiskTest.IBM_DS_8K_DISK_EXTENT_MEASURE_COUNT);
		
		String nameSpacePath = protocol+"://"+targetHost+":"+port+"/"+namespace;
	    ns = new CIMNameSpace(nameSpacePath);
	    printOut("Host - "+ns.getHost() +"  || Port - "+ ns.getPort() +" || Scheme - "+ns.getScheme()+ " || NameSpace - "+ ns.getNameSpace());
	    principal = new UserPrincipal(userName);
		credential = new PasswordCredential(password);
		
		// Double-checked lock on sync0, so the static separator is fetched only once; the inner
		// test skips a second fetch by a thread that waited for the lock.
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
			
			Enumeration disks = null;
		    CIMInstance disk= null;
			Hashtable  hashtable = new Hashtable();
			Object poolName = null;
			Object seriesName = null;
			Object overallHealthState = null;
			int status[] = {0,0};
			double totalManagedSpace = 0;
			double remainingManagedSpace = 0;
		
		
	    // A missing or blank storage name returns before connecting, leaving no measures.
	    if (storageUniqueName == null	||	storageUniqueName.trim().length() == 0) {
	    	printOut("Storage name does not match,please re-enter ");	
	    	return;
	    }
	    try{
	    	client = new CIMClient(ns, principal, credential);
	    }catch(CIMException e){
	    	e.printStackTrace();
	    }
	    
	   String diskClass ="IBMTSDS_DiskExtent";
		
	    try{
	    	disks =client.enumerateInstances(new CIMObjectPath(diskClass),true,false);
	    } catch( Exception e ) {
			printOut( "Exception : "+e );
			e.printStackTrace();
		}
			 
		try{
			while(disks != null	&& disks.hasMoreElements()){
	   		 disk = (CIMInstance)disks.nextElement();
	   		 if(debug){
	   			 printOut("statistic1  :"+disk);  
	   		 }
	   		if(disk != null){
			   ArrayList values = new ArrayList();
			   double healthState = getPropertyValue(disk, "HealthState", true);
			
				try {
					Vector operationalStatusVec = getVectorValue(disk,"OperationalStatus");
					// Reset to -5 per extent, so a missing or unparsable status vector yields -5
					// instead of the prior extent's codes; a one-element vector leaves only
					// status[1] at -5.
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
				
				double blocksize = getPropertyValue(disk,"BlockSize",true);
				totalManagedSpace = getPropertyValue(disk,"NumberOfBlocks",true);
				// Capacity in bytes is BlockSize times NumberOfBlocks, e.g. 512 times 4194304
				// gives 2147483648, which becomes 2.0 after dividing by 2^30 and rounding to two
				// places.
				totalManagedSpace = blocksize*totalManagedSpace;
				// Only positive products are converted; zero or negative results are reported
				// unchanged.
				if(totalManagedSpace >0)
				   totalManagedSpace = roundDouble((totalManagedSpace/(1024*1024*1024)),2);

				
				String elementName = getPropertyValue(disk, "DeviceID");
				if(debug){
					printOut("Disk Element name :"+elementName);
					printOut("Disk HealthState   :"+healthState);
					printOut("Disk Operational Status :"+status[0]);
					printOut("Disk Detailed Status :"+status[1]);
					printOut("Disk capacity :"+totalManagedSpace);
				}
				// Codes are mapped to the base class's indices after the debug output, which
				// therefore shows raw CIM values.
				double gkHealthState    = getHealthStatusIndex((int)healthState);
				status[0] = getOperationalStatusIndex(status[0]);
				status[1] = getDetailedOperationalStatusIndex(status[1]);
				
				
				values.add(new Double(gkHealthState));//0
				values.add(new Double(status[0]));//1
				values.add(new Double(status[1]));//2
				values.add(new Double(totalManagedSpace));//3
				
				// Keyed by DeviceID; a repeated ID overwrites the earlier row.
				hashtable.put(elementName, values);
	   		}   
		}
		client.close();
		if(debug){
			printOut("Measure datas are :");
		}
			//getting  measures
			Enumeration enumerateMeasure = hashtable.keys();
			
			// Keys come out in Hashtable order, not enumeration order, with one addNewMeasure call
			// per distinct ID.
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
	 * Prints usage, then runs a single pass; the empty table argument is not read by
	 * computeMeasures.
	 */
	public static void main(String [] args) {
	
			System.out.println("Usage :<Test_name> -host <SMIS_agent_IP> -user <SMIS_agent_CIM_Server_username> -password <SMIS_agent_CIM_Server_password> -ssl <ssl> -CIM_Server_Port <CIM_Server_Port> -isEmbedded <SMIS_agent_embeded> -serialNumber <Storage_System_SerialNumber> -nameSpace <Namespace>\n e.g :<Test_name> -host 192.168.8.55 -user admin -password admin -ssl false -CIM_Server_Port 5988 -isEmbedded no -serialNumber FCNMM094900059 -nameSpace /root/emc ");
			IBMDS8KDiskTest testrun = new IBMDS8KDiskTest(args);
			testrun.computeMeasures(new Hashtable());
	}
}
