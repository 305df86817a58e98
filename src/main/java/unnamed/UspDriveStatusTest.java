/*
 * Polls a Hitachi USP array over SNMP for per-drive status and reports one availability-style
 * measure per drive. It also keeps each drive's raw status and a configured text message for a
 * later detailed-diagnosis reader. computeMeasures first clears the two public tables and copies
 * the index OID walk into a local table. It then walks the name and status OIDs through
 * getStringFromSnmp, joining all three by the same row key. Each walk reuses the inherited lhs and
 * rhs arrays, so results must be copied out before the next walk starts.
 */
package unnamed;

import com.eg.IniFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class UspDriveStatusTest extends EgSnmpGenericTest {

	/**
	 * Only the index walk decides which rows are processed; a row absent from the status walk is
	 * skipped, and its name comes from the name walk under the same key.
	 */
	private static String indexOid = ".1.3.6.1.4.1.116.5.11.4.1.1.6.1.1";
	private static String nameOid = ".1.3.6.1.4.1.116.5.11.4.1.1.5.1.2";
	private static String deviceOid = ".1.3.6.1.4.1.116.5.11.4.1.1.7.1.5";
	
	//to get drive status message
	public Hashtable ddDeviceSts = null;
	public Hashtable ddDeviceMsg = null;
    /**
     * Stays null when the INI file is missing or empty, in which case every message falls back to
     * "-".
     */
    IniFile hitUspIni= null;
	

	public UspDriveStatusTest(String[] args)
    {
        super(args);
        setMeasureCount(1);
        File iniFile=new File(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
	   	if((iniFile.exists()) && (iniFile.length()>0))
	   	{
	   		hitUspIni= new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
	   	}else{
	   			logToErrorFile("Error:","UspDriveStatusTest.Constructor", "eGurkha/agent/config/eg_tests.ini file not found or empty");
		}
    }
	
	public void computeMeasures(Hashtable seconds)
    {
        Hashtable finalData = new Hashtable();
		Hashtable sostbl = new Hashtable();
		Hashtable nodesStatuses = new Hashtable();
		//Free the variable used to return Drive Status messages
	    freeTest();
				
		try
		{
			//Get the Detailed values table
     			if(!runSnmpCmdForOid(indexOid))
     			{
       	        	return;
       	    	}
       	    	if (lhs == null || lhs.length == 0) 
	    	    {
	    	   	 	return;
	    	   	 }
       	    	// Copies the index walk before the next runSnmpCmdForOid calls replace lhs and
       	    	// rhs.
       	    	for(int g=0 ; g<lhs.length ; g++)
       	    	{
       	    	
       	    		String nodeIndex = lhs[g];
       	    		String nodeValue = rhs[g];
       	    		finalData.put(nodeIndex,nodeValue);
       	    	}
	
		//Get the nodeid's
			Hashtable nodeIDtbl = getStringFromSnmp(nameOid);
			
		//Get the status values
			Hashtable deviceStatus = getStringFromSnmp(deviceOid);
			
			String node="";
			String keyNode="";
			Integer sustemStatusInt;
			for(Enumeration enum2 = finalData.keys(); enum2.hasMoreElements();)
			{
				keyNode = (String) enum2.nextElement();
				node = (String)finalData.get(keyNode);
				String nodeName = (String)nodeIDtbl.get(keyNode);
				String deviceSts = (String)deviceStatus.get(keyNode);
				// A row whose key has no status value is skipped, so later rows are still handled.
				if(deviceSts == null)
					continue;
				String DriveStsOrig = deviceSts.trim();						
		 		
				// Looked up in section TestName_Measure_DD, so status "2" reads key
				// "HitachiUspSnmp:2".
				String msgKey = "HitachiUspSnmp:" + DriveStsOrig ;
				String message= null;

				//mapping the status values to support availability mechanism
		 		sustemStatusInt = Integer.parseInt(DriveStsOrig);
		 		// Statuses above 1 are reported as 0 while 0 and 1 pass through: status "3" gives
		 		// measure 0.0 but still stores "3" as the raw status. A non-numeric status throws
		 		// into the outer catch, ending the pass.
		 		if(sustemStatusInt > 1)
		 		  deviceSts = "0";

				// Get the values from INI file
				try {
					if(hitUspIni != null){
					 message= hitUspIni.getValue("TestName_Measure_DD",msgKey);	
					}
					else{
				 	 message= null;
				 	 } 
				  	if(message==null){
				  	 message= "-";
				  	 }
				}
				catch(Exception et){
					logToErrorFile("Error:","UspDriveStatusTest.computeMeasures",et.toString()); 
				}

				ArrayList measureList = new ArrayList();
						
		 		measureList.add(new Double(deviceSts));
				addNewMeasure(nodeName, measureList);

				//putting diskstatus and status message to drive status
		 		ddDeviceSts.put(nodeName, DriveStsOrig); 
				// Keyed by the drive name, which is what the detailed-diagnosis class looks up.
				ddDeviceMsg.put(nodeName, message); 
	 		}
            
		}
		catch(Exception e)
		{
			logToErrorFile("Error:","UspDriveStatusTest.computeMeasures",e.toString());
		}
	}

	public void freeTest(){
		ddDeviceSts = new Hashtable();
		ddDeviceMsg = new Hashtable();
	}
	
	/**
	 * Returns the walk of one OID as a table of key to trimmed value, or an empty table when the
	 * walk fails or yields no rows.
	 */
	private Hashtable getStringFromSnmp(String oid)
	{
		Hashtable t = new Hashtable();
		if(!runSnmpCmdForOid(oid))
		              {
                return t;
            }
            if(this.lhs == null || this.lhs.length == 0)
	        {
                return t;
            }
            for(int i=0; i<lhs.length; i++)
            {
            try{
                String indexes = lhs[i];
                String values = rhs[i].trim();
                t.put(indexes, values);
            	}
            	catch(Exception e){
            		logToErrorFile("Error:","UspDriveStatusTest.getStringFromSnmp",e.toString());
            		return null;
            	}
            }
            return t;
	}
	
	public static void main(String[] args)
    {
		// Runs one measurement pass from the command line.
		new UspDriveStatusTest(args).computeMeasures(new Hashtable());
    }
}
