/*
 * Collects per-server data for the chassis named by reportingName and turns each server into one
 * measure row and one row of text details. computeMeasures calls collectMetrics, takes the raw
 * list for reportingName from equipmentChassisServersHash and converts it with getValueAsHashtable
 * into a map from server name to attribute map. For each server it maps state strings to numbers
 * through the getCompute and getEquipment helpers and parses counts with getDoubleValue. It then
 * stores ten text fields in chassisServersDDHash under the trimmed name and passes eighteen
 * numbers to addNewMeasure. UCSCsServerTest_DD reads chassisServersDDHash from this instance, so
 * computeMeasures must run before it, and freeTest empties the table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class UCSCsServerTest extends UCSTestBase{
	
	/**
	 * Public because UCSCsServerTest_DD reads it after a cast. It is keyed by trimmed server name,
	 * and each value is a ten-entry list in the order built in computeMeasures.
	 */
	public Hashtable chassisServersDDHash=new Hashtable();
    
   public  UCSCsServerTest(String[] args)
    	{
    		super(args);
    		
    		setMeasureCount(measureCount);
    		
    		isNewDynamicInfoTest = true;
    	}
	@Override
	public void freeTest() {
		
		// Replaces the table so details from one run do not carry into the next.
		chassisServersDDHash = new Hashtable();
	}
	
    @Override
    public void computeMeasures(Hashtable ciAttrs)
    {       
		/* Compute and collect all the metrics */
		try {
		   // Any exception from here on ends the whole method in the catch at the bottom, and
		   // measures already added are kept.
		   collectMetrics();
		
		ArrayList rawChassisServers = null;			// servers of the chassis given by reportingName
		
		// A chassis with no entry leaves rawChassisServers null, and the check below turns that
		// into an early return.
		if(equipmentChassisServersHash.containsKey(reportingName))
		{
			rawChassisServers = (ArrayList) equipmentChassisServersHash.get(reportingName);
		}
		
		Hashtable chassisServersHash = null;
		
		if(rawChassisServers != null && rawChassisServers.size()>0)
		{
			chassisServersHash = getValueAsHashtable(rawChassisServers);
		}
       
        // Returns before the details table is rebuilt, so no measures are added for this chassis.
        if(chassisServersHash == null || chassisServersHash.size() == 0)
        {
                return;
        }
        
        // Rebuilt whenever there are servers, so the _DD reader sees only servers from this run.
        chassisServersDDHash = new Hashtable();
        
        Hashtable chassisServerDetails = null;
        
        // Hashtable key order is unspecified, so servers reach addNewMeasure in no fixed order.
        Enumeration enumServers = chassisServersHash.keys();
        
        while(enumServers.hasMoreElements())
        {
                String rN=(String) enumServers.nextElement();
                
                if (rN == null || rN.length() == 0)
                {
                        continue;
                }
                
                // Looked up with the full key; rN is shortened only later, after every lookup is
                // done.
                chassisServerDetails = (Hashtable)chassisServersHash.get(rN);

                if(chassisServerDetails == null || chassisServerDetails.size() == 0)
                {
                        continue;
                }

                // An attribute missing from the map comes back null. The text fields below replace
                // null with "-", while the numeric ones go straight to the helpers.
                String operState = (String)chassisServerDetails.get("operState");
                String adminState = (String)chassisServerDetails.get("adminState");
                
                String association = (String)chassisServerDetails.get("association");
                String availability = (String)chassisServerDetails.get("availability");
                String checkPoint = (String)chassisServerDetails.get("checkPoint");
                String discovery = (String)chassisServerDetails.get("discovery");
                String operability = (String)chassisServerDetails.get("operability");
                String operPower = (String)chassisServerDetails.get("operPower");
                String presence = (String)chassisServerDetails.get("presence");
                
                String availableMemory = (String)chassisServerDetails.get("availableMemory");
                String totalMemory = (String)chassisServerDetails.get("totalMemory");
                String numOfCpus = (String)chassisServerDetails.get("numOfCpus");
                String numOfCores = (String)chassisServerDetails.get("numOfCores");
                String numOfCoresEnabled = (String)chassisServerDetails.get("numOfCoresEnabled");
                String numOfThreads = (String)chassisServerDetails.get("numOfThreads");
                String numOfAdaptors = (String)chassisServerDetails.get("numOfAdaptors");
                String numOfEthHostIfs = (String)chassisServerDetails.get("numOfEthHostIfs");
                String numOfFcHostIfs = (String)chassisServerDetails.get("numOfFcHostIfs");
                
                String slotId = (String)chassisServerDetails.get("slotId");
                String chassisId = (String)chassisServerDetails.get("chassisId");
                
                String model = (String)chassisServerDetails.get("model");
                String revision = (String)chassisServerDetails.get("revision");
                String serial = (String)chassisServerDetails.get("serial");
                String vendor = (String)chassisServerDetails.get("vendor");
                
                String name = (String)chassisServerDetails.get("name");
                String uuid = (String)chassisServerDetails.get("uuid");
                String assignedToDn = (String)chassisServerDetails.get("assignedToDn");
                String originalUuid = (String)chassisServerDetails.get("originalUuid");
              
             //////////  Datasheet Fields data computation started ///////////////////                
                double oS = getComputeOperState(operState);
                // Like oS, each state string is mapped by its own helper. These nine results must
                // stay in the same order as the first nine values added to measures.
                double aS = getComputeAdminState(adminState);
                double aSt = getComputeAssociateState(association);
                double avail = getComputeAvailState(availability);
                double cHPS = getComputeCheckPointState(checkPoint);
                double dS = getComputeDiscoveryState(discovery);
                double eOS = getEquipmentOperabilityState(operability);
                double power = getEquipmentPowerState(operPower);
                double cSS = getComputeSlotState(presence);
                // Memory sizes and counts are parsed as plain numbers with no state mapping.
                double availM = getDoubleValue(availableMemory);
                double totalM = getDoubleValue(totalMemory);
                double nCpu = getDoubleValue(numOfCpus);
                double nCores = getDoubleValue(numOfCores);
                double nCoresE = getDoubleValue(numOfCoresEnabled);
                double nThreads = getDoubleValue(numOfThreads);
                double nAdaptors = getDoubleValue(numOfAdaptors);
                double nEth = getDoubleValue(numOfEthHostIfs);
                double nFc = getDoubleValue(numOfFcHostIfs);

                
             ///////////  Datasheet Fields data computation completed ///////////////////                

                if(rN.indexOf("/")>-1){
                    // Keeps everything after the first "/", so "sys/chassis-1/blade-2" becomes
                    // "chassis-1/blade-2"; a name without "/" is kept whole.
                    rN=rN.substring(rN.indexOf("/")+1);
                 
                }	
                
                ///////////  Details Fields data got started  ///////////////////
                ArrayList rDetails = new ArrayList();
                
                // Empty or missing text becomes "-", so every one of the ten entries is a non-null
                // String. The _DD reader casts these entries with no null check.
                if(slotId == null || slotId.length() <= 0)
                    slotId="-";
                if(chassisId == null || chassisId.length() <= 0)
                    chassisId = "-";

                if(model == null || model.length() <= 0)
                    model = "-";
                if(revision == null || revision.length() <= 0)
                    revision = "-";
                
                if(serial == null || serial.length() <= 0)
                    serial = "-";
                if(vendor == null || vendor.length() <= 0)
                    vendor = "-";

                if(name == null || name.length() <= 0)
                    name = "-";
                if(uuid == null || uuid.length() <= 0)
                    uuid = "-";

                if(assignedToDn == null || assignedToDn.length() <= 0)
                    assignedToDn = "-";
                if(originalUuid == null || originalUuid.length() <= 0)
                    originalUuid = "-";

                
                // The add order here is the index order UCSCsServerTest_DD reads: slotId at 0
                // through originalUuid at 9.
                rDetails.add(slotId);
                rDetails.add(chassisId);
                
                rDetails.add(model);
                rDetails.add(revision);
                
                rDetails.add(serial);
                rDetails.add(vendor);
                
                rDetails.add(name);
                rDetails.add(uuid);
                
                rDetails.add(assignedToDn);
                rDetails.add(originalUuid);
                
                // If a later server trims to the same name as an earlier one, it replaces that
                // server's details.
                chassisServersDDHash.put(rN,rDetails);
                
                ///////////  Details Fields data got completed /////////////////// 
                
                
                ArrayList measures = new ArrayList();
                
                // Eighteen values in all: nine state codes, then the two memory values, then the
                // seven counts, in the order addNewMeasure receives them.
                measures.add(new Double(oS));
                measures.add(new Double(aS));
                
                measures.add(new Double(aSt));
                measures.add(new Double(avail));
                
                measures.add(new Double(cHPS));
                measures.add(new Double(dS));
                
                measures.add(new Double(eOS));
                measures.add(new Double(power));
                
                measures.add(new Double(cSS));
                
                
                measures.add(new Double(availM));
                measures.add(new Double(totalM));
                
                measures.add(new Double(nCpu));
                measures.add(new Double(nCores));
                
                measures.add(new Double(nCoresE));
                measures.add(new Double(nThreads));
                
                measures.add(new Double(nAdaptors));
                
                measures.add(new Double(nEth));
                measures.add(new Double(nFc));




             // Uses the trimmed name, which is the same key as in chassisServersDDHash.
             addNewMeasure(rN,measures);
                
        }
                
            }catch(Exception e){
                System.out.println("[UCSCsServerTest] Exception occured while calling the computeMeasures method "+e);
    	        String exceptionStackTrace = EgInstallInfo.getStackTraceAsString(e);
    	        logToErrorFile("ERROR", entity, exceptionStackTrace);
                e.printStackTrace();
            }
        
    }
 public static void main(String[] args){

	}    

}
