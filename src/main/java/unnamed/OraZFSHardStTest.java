/*
 * Walks a three-level table from getOracleZFSChassisInfo, going from chassis to component to
 * sensor, and records two counts for each sensor as a measure keyed by its path. Each sensor entry
 * is expected to be a two-element list of Doubles, read as a fault/unknown count and a warning
 * count. Any other size yields a -5 pair that is added without an info name. computeMeasures runs
 * this for real, while main runs it with test set, so results are only logged. Null or empty
 * tables at the chassis or component level are skipped rather than treated as errors.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class OraZFSHardStTest extends OracleZFSStorageBase{
	private String logMessage = "";
	/**
	 * Size of the placeholder list used for a sensor whose entry does not hold exactly two values.
	 */
	private static final int ORACLE_ZFS_STORAGE_HARDWARE_STATUS_MEASURE_COUNT =2;
	
	public OraZFSHardStTest(String[] args) {
		super(args);
	}

	@Override
	public void computeMeasures(Hashtable measures) {		
		debugComputeMeasures(measures, false);
	}

	@Override
	public void debugComputeMeasures(Hashtable measures, boolean test) {
		
		try {
		
			// Get the data from device
			Hashtable zfsInfoHashtable = getOracleZFSChassisInfo();
			// Without chassis data nothing is recorded, not even placeholders.
			if(zfsInfoHashtable == null || zfsInfoHashtable.isEmpty() == true || zfsInfoHashtable.size() == 0){
				logMessage = "[debugComputeMeasures] :command output null or size is zero or empty for "+targetHost+",So returning";
				printOut(logMessage,debug);
				putWarningMessageToLogfile(logMessage);
				logMessage="";
				return;
			}
			printOut("[debugComputeMeasures] :Data :"+zfsInfoHashtable,debug);
			// Add hardware component information as measurements
			double zfsHardWareStatusWarningFaultCount = -5;
			double zfsHardWareStatusUnKnownCount = -5;
			ArrayList tempMeasureArrayList = null;
			
			String chassisKey =null;
			Hashtable chassisNameHashtable = null;
			Enumeration chassisNameKeysEnumeration = null;
			String hardWareComponent = null;
			Hashtable hardWareCompNameHashtable = null;
			Enumeration hardWareCompENameKeysEnumeration = null;
			String SensorKey = null;
			Hashtable SensorNameHashtable = null;
			Enumeration SensorKeysEnumeration = null;
			
			// Hashtable key order is unspecified, so measures are added in no fixed order across
			// chassis, components and sensors.
			chassisNameKeysEnumeration = zfsInfoHashtable.keys();
			while((chassisNameKeysEnumeration != null) && (chassisNameKeysEnumeration.hasMoreElements())){
				// Chassis  Key
				chassisKey = (String)chassisNameKeysEnumeration.nextElement();
				
				// Chassis  Key specific Hash Table 
				chassisNameHashtable = (Hashtable)zfsInfoHashtable.get(chassisKey);
				// A chassis with no component table is passed over; the remaining chassis are
				// still visited.
				if(chassisNameHashtable == null || chassisNameHashtable.isEmpty() == true || chassisNameHashtable.size() <= 0){
					// Skip
					continue;
				}
				// Get the Hardware Component names
				hardWareCompENameKeysEnumeration = chassisNameHashtable.keys();
				while((hardWareCompENameKeysEnumeration != null) && (hardWareCompENameKeysEnumeration.hasMoreElements())){
					hardWareComponent = (String)hardWareCompENameKeysEnumeration.nextElement();
					
					//	Get the  actual specific hard ware key
					hardWareCompNameHashtable = (Hashtable)chassisNameHashtable.get(hardWareComponent);
					// The same skip rule applies one level down, so one empty component does not
					// stop the other components of its chassis.
					if(hardWareCompNameHashtable == null || hardWareCompNameHashtable.isEmpty() == true || hardWareCompNameHashtable.size() <= 0){
						// Skip
						continue;
					}
					// Get the sensor names
					SensorKeysEnumeration = hardWareCompNameHashtable.keys();
					while((SensorKeysEnumeration != null) && (SensorKeysEnumeration.hasMoreElements())){
						SensorKey = (String)SensorKeysEnumeration.nextElement();
						// A missing sensor entry makes size() throw, which the outer catch logs,
						// so the walk stops there and the entries after it are not visited.
						tempMeasureArrayList =(ArrayList)hardWareCompNameHashtable.get(SensorKey);
						if(tempMeasureArrayList.size() == 2){
							
							//Get the values from the ArrayList,which is filled from the results
							
							double fault_unknown_count = ((Double)tempMeasureArrayList.get(0)).doubleValue();
							double warning_count = ((Double)tempMeasureArrayList.get(1)).doubleValue();		
							
							ArrayList measureArrayList = new ArrayList();
							//0 This value is represents fault_unknown_count value.	
							measureArrayList.add(new Double(fault_unknown_count));
							//1 This value is represents warning_count value.	
							measureArrayList.add(new Double(warning_count));
							// Joins the three keys with #, e.g. keys A, B and C give the info name
							// A#B#C.
							String infoName = chassisKey+"#"+hardWareComponent+"#"+SensorKey;
							
							if(!test)	addNewMeasure(infoName, measureArrayList);	
							
							printOut("[debugComputeMeasures] :Info name :"+infoName+",MeasureArrayList :"+measureArrayList);
							printOut("[debugComputeMeasures] :measureList size= "+measureArrayList.size());
						}else{
			
							ArrayList measureDefErrArrayList = new ArrayList();
							/* Unexpected data: add "-5" as default values */
							for(int i=0;i<ORACLE_ZFS_STORAGE_HARDWARE_STATUS_MEASURE_COUNT;i++){
								measureDefErrArrayList.add(new Double(-5));
							}
							
							// This placeholder uses the addNewMeasure form without an info name,
							// unlike the per-sensor call above.
							if(!test) addNewMeasure(measureDefErrArrayList);	
							
							printOut("[debugComputeMeasures] : adding default MeasureArrayList :"+measureDefErrArrayList);
						}
					}

				}
				
					
			}
			
			
		}catch(Exception e){
			logMessage = "[debugComputeMeasures] :Exception occured ";
			// Logs the exception with its stack trace; measures added before the failure are not
			// undone here.
			printOutStackTrace(logMessage,e);
			logMessage="";
		}
	}

	public static void main(String args[]){
		for(int i=0;i<args.length;i++ ){		
			if(args[i].equalsIgnoreCase("-password")){
				// Replaces the value after the first -password flag with the result of
				// EgCrypt.decrypt before construction.
				args[i+1] = EgCrypt.decrypt(args[i+1]);
				break;}                                  
		}

		OraZFSHardStTest zfsStTestObj = new OraZFSHardStTest(args);
		zfsStTestObj.debugComputeMeasures(new Hashtable(),true);
	}
}
