/*
 * Turns the I/O module records for this test's reportingName into one measure row per module and a
 * side table of descriptive fields. computeMeasures calls collectMetrics and converts the
 * attribute and stats lists with getValueAsHashtable. For each attribute key it joins the matching
 * "/stats" entry, maps status strings to numbers and passes ten values to addNewMeasure. Under the
 * same shortened key it stores an eight-string list in chassisIOModuleDDHash, which
 * UCSCsIOModuleTest_DD.ConfigState_dd reads to build its line, and freeTest empties that table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class UCSCsIOModuleTest extends UCSTestBase {

    /**
     * Maps a shortened module name to id, model, side, chassisId, switchId, revision, serial and
     * vendor, in that order. ConfigState_dd reads positions 0 to 7 of this list.
     */
    public Hashtable chassisIOModuleDDHash = new Hashtable();
    
    public UCSCsIOModuleTest(String[] mxluns){
	super(mxluns);
	setMeasureCount(measureCount);
	isNewDynamicInfoTest = true;
    }

    @Override
    public void freeTest(){
	// Drops all stored descriptive entries by swapping in a new empty table.
	chassisIOModuleDDHash = new Hashtable();
    }
    
   @Override
   public void computeMeasures(Hashtable performanceHash){
	try{
	    // Runs before the hash lookups below, which read whatever equipmentChassisIOModuleHash and
	    // equipmentChassisIOModuleStatsHash hold after this call.
	    collectMetrics();
	    
	    ArrayList al_chassisIOModulesAttrInfo = null;
	    ArrayList al_chassisIOModulesStatsInfo = null;
	    
	    if(equipmentChassisIOModuleHash.containsKey(reportingName)){
		al_chassisIOModulesAttrInfo = (ArrayList)equipmentChassisIOModuleHash.get(reportingName);
	    }
	    if(equipmentChassisIOModuleStatsHash.containsKey(reportingName)){
		al_chassisIOModulesStatsInfo = (ArrayList)equipmentChassisIOModuleStatsHash.get(reportingName);
	    }
	    
	    Hashtable ht_chassisIOModulesAttrInfo = null;
	    Hashtable ht_chassisIOModulesStatsInfo = null;
	    
	    if(al_chassisIOModulesAttrInfo != null && al_chassisIOModulesAttrInfo.size() > 0){
		ht_chassisIOModulesAttrInfo = getValueAsHashtable(al_chassisIOModulesAttrInfo);
	    }
	    if(al_chassisIOModulesStatsInfo != null && al_chassisIOModulesStatsInfo.size() > 0){
		ht_chassisIOModulesStatsInfo = getValueAsHashtable(al_chassisIOModulesStatsInfo);
	    }
	    
	    // Without attribute data the method returns before chassisIOModuleDDHash is replaced, so
	    // the previous pass's entries stay. Stats data alone produces no measures.
	    if(ht_chassisIOModulesAttrInfo == null || ht_chassisIOModulesAttrInfo.size() == 0){
		return;
	    }
	    
	    // A fresh table each pass, so modules absent this time keep no old entries.
	    chassisIOModuleDDHash = new Hashtable();
	    
	    String equipmentChassisDn    = null;
	    
	    Hashtable chassisIOModuleGroup    = null;
	    Hashtable chassisIOModulesDetail    = null;
	    
	    String configState    = null;
	    String perf    = null;
	    String presence    = null;
	    String thermal    = null;
	    String operState    = null;
	    String operability    = null;
	    String voltage    = null;
	    String power    = null;
	    
	    String id    = null;
	    String side    = null;
	    String chassisId    = null;
	    String switchId    = null;
	    String model    = null;
	    String serial    = null;
	    String revision    = null;
	    String vendor    = null;
	    
	    String ambientTemp = "";
	    String temp = "";
	    
	    
	    
	    double dConfigState = (double)0;
	    double dPerf = (double)0;
	    double dPresence = (double)0;
	    double dThermal = (double)0;
	    double dOperState = (double)0;
	    double dOperability = (double)0;
	    double dVoltage = (double)0;
	    double dPower = (double)0;
	    
	    double dAmbientTemp = (double)0;
	    double dTemp = (double)0;
	    
	    
	    
	    
	    Enumeration enm_chassisIOModulesAttrInfo = ht_chassisIOModulesAttrInfo.keys();
	    
	    Object dummy = null;
	    // Hashtable key order is unspecified, so measures are added in no fixed order. An
	    // exception for any one module ends the loop through the outer catch, leaving later
	    // modules unprocessed.
	    while(enm_chassisIOModulesAttrInfo.hasMoreElements()){
		equipmentChassisDn = (String)enm_chassisIOModulesAttrInfo.nextElement();
		if(equipmentChassisDn == null || equipmentChassisDn.length() == 0){
		    continue;
		}
		
		chassisIOModuleGroup = (Hashtable)ht_chassisIOModulesAttrInfo.get(equipmentChassisDn);
		dummy = null;
		if(chassisIOModuleGroup == null || chassisIOModuleGroup.size() == 0){
		    continue;
		}
		
		configState = (String)chassisIOModuleGroup.get("configState");
		perf = (String)chassisIOModuleGroup.get("perf");
		presence = (String)chassisIOModuleGroup.get("presence");
		thermal = (String)chassisIOModuleGroup.get("thermal");
		operState = (String)chassisIOModuleGroup.get("operState");
		operability = (String)chassisIOModuleGroup.get("operability");
		voltage = (String)chassisIOModuleGroup.get("voltage");
		power = (String)chassisIOModuleGroup.get("power");
		id = (String)chassisIOModuleGroup.get("id");
		side = (String)chassisIOModuleGroup.get("side");
		chassisId = (String)chassisIOModuleGroup.get("chassisId");
		switchId = (String)chassisIOModuleGroup.get("switchId");
		model = (String)chassisIOModuleGroup.get("model");
		serial = (String)chassisIOModuleGroup.get("serial");
		revision = (String)chassisIOModuleGroup.get("revision");
		vendor = (String)chassisIOModuleGroup.get("vendor");
		
	
		//collecting stats info..start
		ambientTemp = "";
		// Both readings are reset per module, so a module with no stats entry does not reuse the
		// previous module's values.
		temp = "";
		
		// The stats key is the full attribute key plus "/stats", so this lookup must happen before
		// the key is shortened below.
		if(ht_chassisIOModulesStatsInfo != null && ht_chassisIOModulesStatsInfo.containsKey(equipmentChassisDn + "/stats")){
		    chassisIOModulesDetail = (Hashtable)ht_chassisIOModulesStatsInfo.get(equipmentChassisDn + "/stats");
		    if(chassisIOModulesDetail != null && chassisIOModulesDetail.size() > 0){
			ambientTemp = (String)chassisIOModulesDetail.get("ambientTemp");
			temp = (String)chassisIOModulesDetail.get("temp");
			
			
		    }
		}
		//collecting stats info..end
	
	
	
		dConfigState = getEquipmentChassisConfigState(configState);
		dOperability = this.getEquipmentOperabilityState(operability);
		// operState goes through the same operability lookup as operability.
		dOperState = this.getEquipmentOperabilityState(operState);
		dPresence = this.getEquipmentPresenceState(presence);
		dThermal = this.getEquipmentSensorThresholdStatus(thermal);
		dPower = this.getEquipmentPowerState(power);
		dPerf = this.getEquipmentSensorThresholdStatus(perf);
		dVoltage = this.getEquipmentSensorThresholdStatus(voltage);
	
		dAmbientTemp =  getDoubleValue(ambientTemp);
		dTemp =  getDoubleValue(temp);
		
		
		
		// Drops everything up to and including the first '/': for "a/b/c" the name becomes "b/c".
		// A key without '/' is kept whole. The shortened name is both the measure name and the
		// table key.
		if(equipmentChassisDn.indexOf("/") > -1){
		    equipmentChassisDn = equipmentChassisDn.substring( equipmentChassisDn.indexOf("/")+1 );
		}
		
		
		ArrayList al_temp = new ArrayList();
		
		
		// Empty or missing attributes become "-", so the DD handler always finds eight non-empty
		// strings.
		id    = (id != null && id.length() > 0 ? id : "-");
		model    = (model != null && model.length() > 0 ? model : "-");
		side    = (side != null && side.length() > 0 ? side : "-");
		chassisId    = (chassisId != null && chassisId.length() > 0 ? chassisId : "-");
		switchId    = (switchId != null && switchId.length() > 0 ? switchId : "-");
		revision    = (revision != null && revision.length() > 0 ? revision : "-");
		serial    = (serial != null && serial.length() > 0 ? serial : "-");
		vendor    = (vendor != null && vendor.length() > 0 ? vendor : "-");
		
		al_temp.add(id);
		al_temp.add(model);
		al_temp.add(side);
		al_temp.add(chassisId);
		al_temp.add(switchId);
		al_temp.add(revision);
		al_temp.add(serial);
		al_temp.add(vendor);


		
		
		
		chassisIOModuleDDHash.put(equipmentChassisDn, al_temp);

		
		//Preparing measures info in Array List
		ArrayList measureList = new ArrayList();
		
		// The order here, not the order of the conversions above, sets each value's position:
		// config state, oper state, operability, presence, thermal, power, perf, voltage, ambient
		// temp, temp.
		measureList.add(new Double(dConfigState));
		measureList.add(new Double(dOperState));
		measureList.add(new Double(dOperability));
		measureList.add(new Double(dPresence));
		measureList.add(new Double(dThermal));
		measureList.add(new Double(dPower));
		measureList.add(new Double(dPerf));
		measureList.add(new Double(dVoltage));
		measureList.add(new Double(dAmbientTemp));
		measureList.add(new Double(dTemp));
		
		addNewMeasure(equipmentChassisDn, measureList);
	    }//end of while loop
	}
	catch(Exception e){
	    System.out.println("[UCSCsIOModuleTest] Exception occured while calling the computeMeasures method " + e);
		        String errMsg = EgInstallInfo.getStackTraceAsString(e);
	                logToErrorFile("ERROR", entity, errMsg);
	    e.printStackTrace();
	}
    }
    
    public static void main(String[] args){
    }
}
