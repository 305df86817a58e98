/*
 * Reports temperature and input current for each CPU entry of the chassis named by reportingName.
 * computeMeasures calls collectMetrics, reads the raw list for reportingName from
 * equipmentChassisServersCPUsHash and converts it with getValueAsHashtable into a map from entry
 * name to attribute map. For each entry it passes two parsed numbers to addNewMeasure under a
 * shortened name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class UCSCsSrvCpuTest extends UCSTestBase{
   
   public  UCSCsSrvCpuTest(String[] args)
    	{
    		super(args);
    		
    		setMeasureCount(measureCount);
    		
    		isNewDynamicInfoTest = true;
    	}
       
   
    @Override
    public void computeMeasures(Hashtable ciAttrs)
    {       
		/* Compute and collect all the metrics */
		try {
		   collectMetrics();
		
		ArrayList rawChassisServers = null;			// CPUs of the chassis servers given by reportingName
		
		if(equipmentChassisServersCPUsHash.containsKey(reportingName))
		{
			rawChassisServers = (ArrayList) equipmentChassisServersCPUsHash.get(reportingName);
		}
		
		Hashtable serverCPUsHash = null;
		
		if(rawChassisServers != null && rawChassisServers.size()>0)
		{
			serverCPUsHash = getValueAsHashtable(rawChassisServers);
		}
       
        if(serverCPUsHash == null || serverCPUsHash.size() == 0)
        {
                return;
        }
        
        Hashtable serverCPUDetails = null;
        
        // Key order is unspecified, so entries are reported in no fixed order. An exception stops
        // the loop, and measures already added are kept.
        Enumeration enumServersCPUs = serverCPUsHash.keys();
        
        while(enumServersCPUs.hasMoreElements())
        {
                String rN=(String) enumServersCPUs.nextElement();
                
                if (rN == null || rN.length() == 0)
                {
                        continue;
                }
                
                // The lookup uses the full key; rN is shortened only after its attributes are
                // read.
                serverCPUDetails = (Hashtable)serverCPUsHash.get(rN);

                if(serverCPUDetails == null || serverCPUDetails.size() == 0)
                {
                        continue;
                }

                String temperature = (String)serverCPUDetails.get("temperature");
                String inputCurrent = (String)serverCPUDetails.get("inputCurrent");
                

             //////////  Datasheet Fields data computation started ///////////////////                
                double temp = getDoubleValue(temperature);
                double inputC = getDoubleValue(inputCurrent);
                
             ///////////  Datasheet Fields data computation completed ///////////////////                

                // strip the leading and trailing parts and the "/board" segment from the name
                if(rN.indexOf("/")>-1){
                    // Example: "sys/chassis-1/blade-2/board/cpu-1/stats" loses "sys/", then
                    // "/stats", then its last "/board", giving "chassis-1/blade-2/cpu-1".
                    rN=rN.substring(rN.indexOf("/")+1);
                    if(rN.indexOf("/")>-1){
                        rN=rN.substring(0,rN.lastIndexOf("/"));
                    }
                    if(rN.indexOf("/board")>-1){
                        int indx=rN.lastIndexOf("/board");
                        String first=rN.substring(0,indx);
                        // indx+6 skips the six characters of "/board" and keeps the "/" that
                        // follows it.
                        String second=rN.substring(indx+6);
                        
                        rN=first+second;
                    }
                }	

                ArrayList measures = new ArrayList();
                
                // Temperature comes first and input current second, and addNewMeasure takes them
                // in this order.
                measures.add(new Double(temp));
                measures.add(new Double(inputC));

             addNewMeasure(rN,measures);
                
        }
                
            }catch(Exception e){
                System.out.println("[UCSCsSrvCpuTest] Exception occured while calling the computerMeasures method : "+e);
                String exceptionStackTrace = EgInstallInfo.getStackTraceAsString(e);
                logToErrorFile("ERROR", entity, exceptionStackTrace);
                e.printStackTrace();
            }
    }
}
