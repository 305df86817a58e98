/*
 * Polls eleven SNMP values from a UPS, one OID at a time, and records them as a single measure
 * row. The constructor takes the SNMP port, version and community from test parameters and
 * declares eleven measures to match the eleven values added. computeMeasures calls getMeasure for
 * each OID, scales seven of the readings and hands the list to addNewMeasure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class DeltaUpsOutputTest extends EgSnmpGenericTest{
	
	public DeltaUpsOutputTest(String[] testInfo){
		super(testInfo);
		setMeasureCount(11);		
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion  = getValueForParam("snmpVersion"); 
		community = 	getValueForParam("snmpCommunity");	
		isNewDynamicInfoTest = true;
	}
	
    @Override
	public void computeMeasures(Hashtable nmsCache){
	    try{
    		double outputVoltage, outputVoltageClass, frequency, powerFactor,
    			percentLoad, outputCurrentA, outputCurrentN, activePowerA, activePowerN, activePowerB, activePowerC;
    
    		outputVoltage = getMeasure(".1.3.6.1.4.1.2254.2.4.5.3");
    		outputVoltageClass = getMeasure(".1.3.6.1.4.1.2254.2.4.5.2");
    		frequency = getMeasure(".1.3.6.1.4.1.2254.2.4.5.4");
    		powerFactor = getMeasure(".1.3.6.1.4.1.2254.2.4.5.5");
    		percentLoad = getMeasure(".1.3.6.1.4.1.2254.2.4.5.6");
    		outputCurrentA = getMeasure(".1.3.6.1.4.1.2254.2.4.5.8");
    		outputCurrentN = getMeasure(".1.3.6.1.4.1.2254.2.4.5.9");
    		activePowerA = getMeasure(".1.3.6.1.4.1.2254.2.4.5.10");
    		activePowerN = getMeasure(".1.3.6.1.4.1.2254.2.4.5.12");
    		activePowerB = getMeasure(".1.3.6.1.4.1.2254.2.4.5.13");
    		activePowerC = getMeasure(".1.3.6.1.4.1.2254.2.4.5.14");
    		
    		
    		// Only positive readings are multiplied by ten, so 23.4 becomes 234. The -5 that
    		// getMeasure returns on failure and a zero stay as they are.
    		if(outputVoltageClass > 0)
    			outputVoltageClass *= 10;
    		if(frequency > 0)
    			frequency *= 10;
    		if(powerFactor > 0)
    			powerFactor *= 10;
    		if(outputCurrentA > 0)
    			outputCurrentA *= 10;
    		if(outputCurrentN > 0)
    			outputCurrentN *= 10;
    		if(activePowerN > 0)
    			activePowerN *= 10;
    		if(activePowerB > 0)
    			activePowerB *= 10;
    		
    		
    		// The order of adds fixes which measure each value fills and must stay in step with
    		// setMeasureCount(11).
    		ArrayList alValue = new ArrayList();
    		alValue.add(new Double(outputVoltage));
    		alValue.add(new Double(outputVoltageClass));
    		alValue.add(new Double(frequency));    		
    		alValue.add(new Double(powerFactor));    		
    		alValue.add(new Double(percentLoad));    		
    		alValue.add(new Double(outputCurrentA));    		
    		alValue.add(new Double(outputCurrentN));    		
    		alValue.add(new Double(activePowerA));    		
    		alValue.add(new Double(activePowerN));    		
    		alValue.add(new Double(activePowerB));    		
    		alValue.add(new Double(activePowerC));    		
    		
    		System.out.println("[DeltaUpsOutputTest]  value===>"+alValue);
    				
    		// An exception anywhere above is caught below, and then no row is added for this run.
    		addNewMeasure(alValue);
    	}catch(Exception e){e.printStackTrace();}
    }
      
    /**
     * Runs the SNMP query for one OID and parses the reply as a double. It returns -5 when the
     * query fails, when no values come back or when the text is not a number. The loop walks lhs
     * but reads rhs, so both arrays need the same length.
     */
    public double getMeasure(String oid){
    	boolean snmpSuccess = runSnmpCmdForOid(oid);
    	String strValue = "";
    	double value = -5;
        if(snmpSuccess){
			for(int i=0;i<lhs.length;i++){
				// only the last value returned is kept
				strValue = rhs[i];
				try{
					value = Double.parseDouble(strValue);
				}catch(Exception e){
					value = -5;
					e.printStackTrace();
				}
			}
			
        }
		return value;
    }
    
}
