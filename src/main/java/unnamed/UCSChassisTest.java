/*
 * Reports ten numeric measures per chassis and keeps five descriptive fields for detail rows.
 * computeMeasures calls collectMetrics, reads the chassis and chassis-stats lists stored under
 * reportingName in inherited tables and converts both into tables keyed by dn. For each chassis it
 * maps state strings to numbers with inherited helpers and reads input and output power from the
 * matching stats entry. chassisDDHash is rebuilt each cycle with the shortened dn as key, and
 * freeTest empties it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class UCSChassisTest extends UCSTestBase
{
  
	   /**
	    * Maps the shortened dn to id, model, revision, serial and vendor, in that order.
	    */
	   public Hashtable chassisDDHash =new Hashtable(); 
       public UCSChassisTest(String[] args) {
           super(args);
                
           //How many number of measures this class will generate 
           setMeasureCount(measureCount);
           isNewDynamicInfoTest = true;
       }
  
  public void freeTest() 
  {
      chassisDDHash =new Hashtable();

  }

  public void computeMeasures(Hashtable measures)
  {
      
        try{
            collectMetrics();
        
		ArrayList localList =null;
		ArrayList chassisStatsList = null;
		
        // Both lookups use reportingName, so only entries collected under this reporting name are
        // processed.
        if( equipmentChassisHash.containsKey(reportingName)){
            localList = (ArrayList)equipmentChassisHash.get(reportingName);
        }
		if(equipmentChassisStatsHash.containsKey(reportingName)){
            chassisStatsList = (ArrayList)equipmentChassisStatsHash.get(reportingName);
        }
        
        Hashtable localHash = null;  
        Hashtable chassisStatsHash = null;

        if((localList!=null) && (localList.size()>0)){
              localHash = getValueAsHashtable(localList);
        }

        if((chassisStatsList!=null) && (chassisStatsList.size()>0)){
              chassisStatsHash = getValueAsHashtable(chassisStatsList);
        }
		
        // Without chassis entries the method returns before chassisDDHash is replaced, so the
        // previous cycle's details remain.
        if(localHash==null || localHash.size()==0 )
        {
            return;
        }

      
        chassisDDHash = new Hashtable();

        String dn = null;
        String tempDN = null;    
        Enumeration e = localHash.keys();
        
        while(e.hasMoreElements())
		{
             dn =(String)e.nextElement();
              
              if(dn == null || dn.length() == 0){
                    continue;
               }
             Hashtable tempHash = (Hashtable)localHash.get(dn);  
             if(tempHash==null || tempHash.size()==0)
             {
                continue;
             }
			String adminState = (String)tempHash.get("adminState");
			String configState = (String)tempHash.get("configState");
			String id = (String)tempHash.get("id");
			String licState = (String)tempHash.get("licState");
			String model = (String)tempHash.get("model");
			String operState = (String)tempHash.get("operState");
			String operability = (String)tempHash.get("operability");
			String power = (String)tempHash.get("power");
			String presence = (String)tempHash.get("presence");
			String revision = (String)tempHash.get("revision");
			String serial = (String)tempHash.get("serial");
			String thermal = (String)tempHash.get("thermal");
			String vendor = (String)tempHash.get("vendor");

			String inputPower = "";
			String outputPower = "";

			// Stats are stored under the dn plus '/stats'; if they are absent, both power values
			// stay empty when passed to getDoubleValue.
			if(chassisStatsHash != null  && chassisStatsHash.containsKey(dn+"/stats"))
			{
				Hashtable tempStatStable = (Hashtable)chassisStatsHash.get(dn+"/stats");
				if(tempStatStable != null && tempStatStable.size() > 0)
				{
					inputPower = (String)tempStatStable.get("inputPower");
					outputPower = (String)tempStatStable.get("outputPower");

				}
			}

			// The values enter tempList in this order: admin, config, license, oper state,
			// operability, power, presence, thermal, input power, output power. operState and
			// operability go through the same helper.
			double ucsChassisAdminState = getEquipmentChassisAdminState(adminState);
			double ucsChassisConfigState = getEquipmentChassisConfigState(configState);
			double ucsLicenseState = getLicenseState(licState);
			double ucsChassisOperState = getEquipmentOperabilityState(operState);
			double ucsChassisOperability = getEquipmentOperabilityState(operability);
			double ucsChassisPower = getEquipmentChassisPowerOperState(power);
			double ucsChassisPresence = getEquipmentPresenceState(presence);
			double ucsChassisThermal = getEquipmentSensorThresholdStatus(thermal);
			double ucsChassisInputPower = getDoubleValue(inputPower);
            double ucsChassisOutputPower = getDoubleValue(outputPower);
			
			// Drops the text up to the first '/', e.g. 'a/b' becomes 'b'. Two dns that differ only
			// before the first '/' map to one key, and the later put replaces the earlier detail
			// entry.
			if(dn.indexOf("/") > -1 )
			{
				dn = dn.substring(dn.indexOf("/")+1);
			}
			ArrayList chassisList = new ArrayList();

			// Missing or empty descriptive values become '-', so each detail entry has five
			// non-empty fields.
			id = ((id != null)&&(id.length() > 0))?id:"-";
			model = ((model != null)&&(model.length() > 0))?model:"-";
			revision = ((revision != null)&&(revision.length() > 0))?revision:"-";
			serial = ((serial != null)&&(serial.length() > 0))?serial:"-";
			vendor = ((vendor != null)&&(vendor.length() > 0))?vendor:"-";
			chassisList.add(id);
			chassisList.add(model);
			chassisList.add(revision);
			chassisList.add(serial);
			chassisList.add(vendor);

			chassisDDHash.put(dn,chassisList);
			ArrayList tempList = new ArrayList();
            tempList.add(new Double(ucsChassisAdminState));
            tempList.add(new Double(ucsChassisConfigState));
            tempList.add(new Double(ucsLicenseState));
            tempList.add(new Double(ucsChassisOperState));
			tempList.add(new Double(ucsChassisOperability));
			tempList.add(new Double(ucsChassisPower));
            tempList.add(new Double(ucsChassisPresence));
            tempList.add(new Double(ucsChassisThermal));
			tempList.add(new Double(ucsChassisInputPower));
			tempList.add(new Double(ucsChassisOutputPower));

			// Ten values per chassis, added under the shortened dn.
			addNewMeasure(dn,tempList);
			
		}		
              
       }
	   catch(Exception ex)
	   {
		   
		        // Any exception stops processing of the remaining chassis and is logged with its
		        // stack trace under entity.
		        System.out.println("[UCSChassisTest] Exception occured while calling the computerMeasures method : "+ex);
                String message=EgInstallInfo.getStackTraceAsString(ex);
                logToErrorFile("ERROR",entity,message);
	            ex.printStackTrace();
	   }
        
  }

  public static void main(String[] args){

  }
}
