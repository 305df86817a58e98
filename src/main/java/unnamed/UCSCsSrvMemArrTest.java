/*
 * Reports one temperature value for each memory array entry of the chassis named by reportingName.
 * computeMeasures calls collectMetrics, reads the raw list from
 * equipmentChassisServersMemArrayHash and converts it with getValueAsHashtable into a map from
 * entry name to attribute map. It then passes each entry's parsed temperature to addNewMeasure
 * under a shortened name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class UCSCsSrvMemArrTest extends UCSTestBase{
   
   public  UCSCsSrvMemArrTest(String[] args)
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
		
		ArrayList rawChassisServers = null;			// memory arrays of the chassis servers given by reportingName
		
		if(equipmentChassisServersMemArrayHash.containsKey(reportingName))
		{
			rawChassisServers = (ArrayList) equipmentChassisServersMemArrayHash.get(reportingName);
		}
		
		Hashtable serverCPUsHash = null;
		
		if(rawChassisServers != null && rawChassisServers.size()>0)
		{
			serverCPUsHash = getValueAsHashtable(rawChassisServers);
		}
       
        // With no entries for this chassis, the method returns before adding any measures.
        if(serverCPUsHash == null || serverCPUsHash.size() == 0)
        {
                return;
        }
        
        Hashtable serverCPUDetails = null;
	

        Enumeration enumServersCPUs = serverCPUsHash.keys();
        
        while(enumServersCPUs.hasMoreElements())
        {
                String rN=(String) enumServersCPUs.nextElement();
                
                if (rN == null || rN.length() == 0)
                {
                        continue;
                }
                
                // This lookup must come before rN is shortened below, since the map is keyed by
                // full names.
                serverCPUDetails = (Hashtable)serverCPUsHash.get(rN);

                if(serverCPUDetails == null || serverCPUDetails.size() == 0)
                {
                        continue;
                }

             //////////  Datasheet Fields data computation started ///////////////////                
                
                if(rN.indexOf("/")>-1){
                    // Example: "sys/chassis-1/blade-2/board/memarray-1/stats" becomes
                    // "chassis-1/blade-2/board/memarray-1", then "chassis-1/blade-2/memarray-1"; a
                    // name without "/" is left whole.
                    rN=rN.substring(rN.indexOf("/")+1);
                    if(rN.indexOf("/")>-1){
                        rN=rN.substring(0,rN.lastIndexOf("/"));
                    }
                    
                    if(rN.indexOf("/board")>-1){
                        int indx=rN.lastIndexOf("/board");
                        String first=rN.substring(0,indx);
                        // Skips the six characters of "/board", so the "/" after it joins the two
                        // halves.
                        String second=rN.substring(indx+6);
                        
                        rN=first+second;
                    }
                    
                }	

                String tempr = (String)serverCPUDetails.get("temperature");
                
                // A missing temperature key gives null here, and that null is passed as is to
                // getDoubleValue.
                double temperature = getDoubleValue(tempr);
                
             //////////  Datasheet Fields data computation completed ///////////////////                
                
                ArrayList measures = new ArrayList();
                measures.add(new Double(temperature));
                // An exception ends the loop in the catch below, and entries already added are
                // kept.
                addNewMeasure(rN,measures);
                
        }
                
            }catch(Exception e){
                System.out.println("[UCSCsSrvMemArrTest] Exception occured while calling the computerMeasures method : "+e);
                String exceptionStackTrace = EgInstallInfo.getStackTraceAsString(e);
                logToErrorFile("ERROR", entity, exceptionStackTrace);
                e.printStackTrace();
            }
    }
}
