/*
 * Reports eight numeric measures per chassis fan and keeps descriptive fields for the detail
 * handler. computeMeasures calls collectMetrics, takes the fan and fan-stats lists stored under
 * reportingName in inherited tables and turns each into a table keyed by dn. For each fan it maps
 * state strings to numbers with inherited helpers. The descriptive fields go into chassisFanDDHash
 * under the shortened dn, which UCSChassisFanTest_DD reads.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class UCSChassisFanTest extends UCSTestBase
{
  
  /**
   * Maps the shortened dn to seven strings in the order id, model, module, revision, serial, tray,
   * vendor; UCSChassisFanTest_DD reads them by position.
   */
  public Hashtable chassisFanDDHash =new Hashtable();
       
  public UCSChassisFanTest(String[] args) {
     super(args);
     //How many number of measures this class will generate 
     setMeasureCount(measureCount);
     
     isNewDynamicInfoTest =true;

    
  } 
  
  /**
   * Drops the detail data, so a later detail request finds nothing until the next cycle fills it.
   */
  public void freeTest() 
  {
	  chassisFanDDHash =new Hashtable();
  }

  public void computeMeasures(Hashtable measures)
  {
      
        try{
           collectMetrics();
        
        ArrayList localList =null;
		ArrayList chassisStatsList = null;
		
        if( equipmentChassisFanHash.containsKey(reportingName)){
            localList = (ArrayList)equipmentChassisFanHash.get(reportingName);
        }
        
        if(equipmentChassisFanStatsHash.containsKey(reportingName)){
            chassisStatsList = (ArrayList)equipmentChassisFanStatsHash.get(reportingName);
        }
        
        Hashtable localHash = null;
        Hashtable chassisStatsHash = null;
       
        if((localList!=null) && (localList.size()>0)){
              localHash = getValueAsHashtable(localList);
        }
		        if((chassisStatsList!=null) && (chassisStatsList.size()>0)){
              chassisStatsHash = getValueAsHashtable(chassisStatsList);
        }

		// With no fan entries the method returns before chassisFanDDHash is replaced, so the
		// previous cycle's detail rows remain.
		if(localHash==null || localHash.size()==0 )
        {
            return;
        }

        // A fresh table each cycle drops fans that are no longer reported.
        chassisFanDDHash = new Hashtable(); 
 
        String dn = null;
        String tempDN = null;    
        Enumeration e = localHash.keys();
        
        while(e.hasMoreElements()){
             dn =(String)e.nextElement();

              
              if(dn == null || dn.length() == 0){
                    continue;
               }
             Hashtable tempHash = (Hashtable)localHash.get(dn);  
             if(tempHash==null || tempHash.size()==0)
             {
                continue;
             }
			String id = (String)tempHash.get("id");
			String model = (String)tempHash.get("model");
			String module = (String)tempHash.get("module");
			String operState = (String)tempHash.get("operState");
			String operability = (String)tempHash.get("operability");
			String perf = (String)tempHash.get("perf");
			String power = (String)tempHash.get("power");
			String presence = (String)tempHash.get("presence");
			String revision = (String)tempHash.get("revision");
			String serial = (String)tempHash.get("serial");
			String thermal = (String)tempHash.get("thermal");
			String tray = (String)tempHash.get("tray");
			String voltage = (String)tempHash.get("voltage");
			String vendor = (String)tempHash.get("vendor");

			String speed = "";
		
			// Stats are stored under the fan's dn plus '/stats'; without them, speed stays empty
			// when passed to getDoubleValue.
			if(chassisStatsHash != null  && chassisStatsHash.containsKey(dn+"/stats"))
			{
				Hashtable tempStatStable = (Hashtable)chassisStatsHash.get(dn+"/stats");

				if(tempStatStable != null && tempStatStable.size() > 0)
				{
					speed = (String)tempStatStable.get("speed");
				}
			}

			// The eight values enter tempList in this order: oper state, operability, perf, power,
			// presence, thermal, voltage, speed.
			double ucsChassisFanOperState = getEquipmentOperabilityState(operState);
			double ucsChassisFanOperability = getEquipmentOperabilityState(operability);
			double ucsChassisFanPerf = getEquipmentSensorThresholdStatus(perf);
			double ucsChassisFanPower = getEquipmentPowerState(power);
			double ucsChassisFanPresence = getEquipmentPresenceState(presence);
			double ucsChassisFanThermal = getEquipmentSensorThresholdStatus(thermal);
			double ucsChassisFanVolatage = getEquipmentSensorThresholdStatus(voltage);
			double ucsChassisFanSpeed = getDoubleValue(speed);


			// Both the measure key and the detail key drop everything up to the first '/', e.g.
			// 'a/b/c' becomes 'b/c'.
			if(dn.indexOf("/") > -1 )
			{
				dn = dn.substring(dn.indexOf("/")+1);
			}

			ArrayList chassisFanList = new ArrayList();
			// Missing or empty descriptive fields become '-', so each detail row has seven
			// non-empty columns.
			id = ((id != null)&&(id.length() > 0))?id:"-";
			model = ((model != null)&&(model.length() > 0))?model:"-";
			module = ((module != null)&&(module.length() > 0))?module:"-";
			revision = ((revision != null)&&(revision.length() > 0))?revision:"-";
			serial = ((serial != null)&&(serial.length() > 0))?serial:"-";
			tray = ((tray != null)&&(tray.length() > 0))?tray:"-";
			vendor = ((vendor != null)&&(vendor.length() > 0))?vendor:"-";
			chassisFanList.add(id);
			chassisFanList.add(model);
			chassisFanList.add(module);
			chassisFanList.add(revision);
			chassisFanList.add(serial);
			chassisFanList.add(tray);
			chassisFanList.add(vendor);

			chassisFanDDHash.put(dn,chassisFanList);

			
			ArrayList tempList = new ArrayList();
            tempList.add(new Double(ucsChassisFanOperState));
            tempList.add(new Double(ucsChassisFanOperability));
            tempList.add(new Double(ucsChassisFanPerf));
            tempList.add(new Double(ucsChassisFanPower));
			tempList.add(new Double(ucsChassisFanPresence));
			tempList.add(new Double(ucsChassisFanThermal));
            tempList.add(new Double(ucsChassisFanVolatage));
            tempList.add(new Double(ucsChassisFanSpeed));

			// One measure row per fan, keyed by the same shortened dn used in chassisFanDDHash.
			addNewMeasure(dn,tempList);
			

		}		
              
       }
	   catch(Exception ex)
	   {
		        // Any exception stops processing of the remaining fans and is logged with its
		        // stack trace under entity.
		        System.out.println("[UCSChassisFanTest] Exception occured while calling the computeMeasures method "+ex);
                String message=EgInstallInfo.getStackTraceAsString(ex);
                logToErrorFile("ERROR",entity,message);
                ex.printStackTrace();
	   }
        
  }

  public static void main(String[] args){

  }
}
