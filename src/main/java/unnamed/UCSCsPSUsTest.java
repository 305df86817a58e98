/*
 * Reports power supply status and readings for the chassis named by reportingName, in the same
 * steps as the I/O module test. computeMeasures calls collectMetrics and converts the PSU
 * attribute and stats lists with getValueAsHashtable. For each attribute entry it joins the
 * "/stats" entry of the same key, maps seven status strings to numbers, parses six readings, and
 * passes thirteen values to addNewMeasure. Under the same shortened key it stores id, model,
 * revision, serial and vendor in chassisPSUsDDHash, which freeTest empties.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class UCSCsPSUsTest extends UCSTestBase {

    /**
     * Public table from a shortened PSU name to a five-string list: id, model, revision, serial,
     * vendor, with blanks stored as "-".
     */
    public Hashtable chassisPSUsDDHash = new Hashtable();
    public UCSCsPSUsTest(String[] mxluns){
	super(mxluns);
	setMeasureCount(measureCount);
	isNewDynamicInfoTest = true;
    }
    
    @Override
    public void freeTest(){
	chassisPSUsDDHash = new Hashtable();
    }
    
    
   @Override
   public void computeMeasures(Hashtable performanceHash){
	try{
	    // Runs before the PSU hashes below are read.
	    collectMetrics();
	    
	    ArrayList al_chassisPSUsAttrInfo = null;
	    ArrayList al_chassisPSUsStatsInfo = null;
	    
	    if(equipmentChassisPSUsHash.containsKey(reportingName)){
		al_chassisPSUsAttrInfo = (ArrayList)equipmentChassisPSUsHash.get(reportingName);
	    }
	    if(equipmentChassisPSUsStatsHash.containsKey(reportingName)){
		al_chassisPSUsStatsInfo = (ArrayList)equipmentChassisPSUsStatsHash.get(reportingName);
	    }
	    
	    Hashtable ht_chassisPSUsAttrInfo = null;
	    Hashtable ht_chassisPSUsStatsInfo = null;
	    
	    if(al_chassisPSUsAttrInfo != null && al_chassisPSUsAttrInfo.size() > 0){
		ht_chassisPSUsAttrInfo = getValueAsHashtable(al_chassisPSUsAttrInfo);
	    }
	    if(al_chassisPSUsStatsInfo != null && al_chassisPSUsStatsInfo.size() > 0){
		ht_chassisPSUsStatsInfo = getValueAsHashtable(al_chassisPSUsStatsInfo);
	    }
	    
	    // Returns before chassisPSUsDDHash is replaced, so when attribute data is missing the
	    // previous pass's entries remain. Stats without attributes give no measures.
	    if(ht_chassisPSUsAttrInfo == null || ht_chassisPSUsAttrInfo.size() == 0){
		return;
	    }
	    
	    // Replaced each pass, so PSUs missing from this pass leave no stale entries.
	    chassisPSUsDDHash = new Hashtable();
	    
	    String equipmentChassisDn    = null;
	    
	    Hashtable chassisPSUGroup    = null;
	    Hashtable chassisPSUDetail    = null;
	    
	    String operState    = null;
	    String operability    = null;
	    String perf    = null;
	    String power    = null;
	    String presence    = null;
	    String thermal    = null;
	    String voltage    = null;
	    
	    
	    String id    = null;
	    String model    = null;
	    String revision    = null;
	    String serial    = null;
	    String vendor    = null;
	    
	    
	    String ambientTemp = "";
	    String input210v = "";
	    String output12v = "";
	    String output3v3 = "";
	    String outputCurrent = "";
	    String outputPower = "";
	    
	    
	    
	    
	    double dOperState = (double)0;
	    double dOperability = (double)0;
	    double dPerf = (double)0;
	    double dPower = (double)0;
	    double dPresence = (double)0;
	    double dThermal = (double)0;
	    double dVoltage = (double)0;
	    
	    double dAmbientTemp = (double)0;
	    double dInput210v = (double)0;
	    double dOutput12v = (double)0;
	    double dOutput3v3 = (double)0;
	    double dOutputCurrent = (double)0;
	    double dOutputPower = (double)0;
	    
	    
	    
	    Enumeration enm_chassisPSUsAttrInfo = ht_chassisPSUsAttrInfo.keys();
	    
	    Object dummy = null;
	    // Key order is unspecified. An exception for one PSU ends the loop through the outer
	    // catch, so later PSUs are skipped.
	    while(enm_chassisPSUsAttrInfo.hasMoreElements()){
		equipmentChassisDn = (String)enm_chassisPSUsAttrInfo.nextElement();
		if(equipmentChassisDn == null || equipmentChassisDn.length() == 0){
		    continue;
		}
		
		chassisPSUGroup = (Hashtable)ht_chassisPSUsAttrInfo.get(equipmentChassisDn);
		dummy = null;
		if(chassisPSUGroup == null || chassisPSUGroup.size() == 0){
		    continue;
		}
		
		operState = (String)chassisPSUGroup.get("operState");
		operability = (String)chassisPSUGroup.get("operability");
		perf = (String)chassisPSUGroup.get("perf");
		power = (String)chassisPSUGroup.get("power");
		presence = (String)chassisPSUGroup.get("presence");
		thermal = (String)chassisPSUGroup.get("thermal");
		voltage = (String)chassisPSUGroup.get("voltage");
		
		id = (String)chassisPSUGroup.get("id");
		model = (String)chassisPSUGroup.get("model");
		revision = (String)chassisPSUGroup.get("revision");
		serial = (String)chassisPSUGroup.get("serial");
		vendor = (String)chassisPSUGroup.get("vendor");
		
		
		
		//collecting stats info..start
		ambientTemp = "";
		// Readings are reset per PSU, so one without a stats entry does not inherit the previous
		// PSU's values.
		input210v = "";
		output12v = "";
		output3v3 = "";
		outputCurrent = "";
		outputPower = "";
		
		// Uses the full key plus "/stats", so this lookup must come before the key is shortened
		// below.
		if(ht_chassisPSUsStatsInfo != null && ht_chassisPSUsStatsInfo.containsKey(equipmentChassisDn + "/stats")){
		    chassisPSUDetail = (Hashtable)ht_chassisPSUsStatsInfo.get(equipmentChassisDn + "/stats");
		    if(chassisPSUDetail != null && chassisPSUDetail.size() > 0){
			ambientTemp = (String)chassisPSUDetail.get("ambientTemp");
			input210v = (String)chassisPSUDetail.get("input210v");
			output12v = (String)chassisPSUDetail.get("output12v");
			output3v3 = (String)chassisPSUDetail.get("output3v3");
			outputCurrent = (String)chassisPSUDetail.get("outputCurrent");
			outputPower = (String)chassisPSUDetail.get("outputPower");
		    }
		}
		//collecting stats info..end
		
		
		
		dOperState = getEquipmentOperabilityState(operState);
		// operState and operability share one lookup, and perf, thermal and voltage share the
		// sensor-threshold lookup.
		dOperability = getEquipmentOperabilityState(operability);
		dPerf = getEquipmentSensorThresholdStatus(perf);
		dPower = getEquipmentPowerState(power);
		dPresence = getEquipmentPresenceState(presence);
		dThermal = getEquipmentSensorThresholdStatus(thermal);
		dVoltage = getEquipmentSensorThresholdStatus(voltage);
		
		
		dAmbientTemp =  getDoubleValue(ambientTemp);
		dInput210v =  getDoubleValue(input210v);
		dOutput12v =  getDoubleValue(output12v);
		dOutput3v3 =  getDoubleValue(output3v3);
		dOutputCurrent =  getDoubleValue(outputCurrent);
		dOutputPower =  getDoubleValue(outputPower);
		
		
		
		
		// Removes everything through the first '/': "a/b/c" becomes "b/c". A key with no '/' stays
		// whole. The result is both the measure name and the table key.
		if(equipmentChassisDn.indexOf("/") > -1){
		    equipmentChassisDn = equipmentChassisDn.substring( equipmentChassisDn.indexOf("/")+1 );
		}
		
		
		ArrayList al_temp = new ArrayList();
		
		
		// Missing or empty descriptive fields are stored as "-".
		id    = (id != null && id.length() > 0 ? id : "-");
		model    = (model != null && model.length() > 0 ? model : "-");
		revision    = (revision != null && revision.length() > 0 ? revision : "-");
		serial    = (serial != null && serial.length() > 0 ? serial : "-");
		vendor    = (vendor != null && vendor.length() > 0 ? vendor : "-");
		
		al_temp.add(id);
		al_temp.add(model);
		al_temp.add(revision);
		al_temp.add(serial);
		al_temp.add(vendor);
		
		
		
		chassisPSUsDDHash.put(equipmentChassisDn, al_temp);
		
		//Preparing measures info in Array List
		ArrayList measureList = new ArrayList();
		
		// Position sets meaning: first the seven status values (oper state, operability, perf,
		// power, presence, thermal, voltage), then ambient temp, input 210v, output 12v, output
		// 3v3, output current and output power.
		measureList.add(new Double(dOperState));
		measureList.add(new Double(dOperability));
		measureList.add(new Double(dPerf));
		measureList.add(new Double(dPower));
		measureList.add(new Double(dPresence));
		measureList.add(new Double(dThermal));
		measureList.add(new Double(dVoltage));
		measureList.add(new Double(dAmbientTemp));
		measureList.add(new Double(dInput210v));
		measureList.add(new Double(dOutput12v));
		measureList.add(new Double(dOutput3v3));
		measureList.add(new Double(dOutputCurrent));
		measureList.add(new Double(dOutputPower));
		
		
		addNewMeasure(equipmentChassisDn, measureList);
		
	    }//end of while loop
	}
	catch(Exception e){
	    // Prints and logs the exception under entity. PSUs the loop had not reached get no
	    // measures this pass.
	    System.out.println("[UCSCsPSUsTest] Exception occured while calling the computeMeasures method " + e);
		        String errMsg = EgInstallInfo.getStackTraceAsString(e);
	                logToErrorFile("ERROR", entity, errMsg);
	    e.printStackTrace();
	}
    }
    
    public static void main(String[] args){
    }
}
