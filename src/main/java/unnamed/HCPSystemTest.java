/*
 * Gathers system-wide capacity, object-count and status figures from thirteen getMeasures tables
 * and reports them as one seventeen-value numeric measure. The system table decides whether there
 * is data, and only its first enumerated key is used, so a single row is read from each table. Raw
 * values are parsed with convertToDouble, and capacity percentages are worked out from the raw
 * byte figures. The five capacity values are then rescaled with getHCPBytesToConverter.
 * computeMeasures passes the list to addNewMeasure, while main runs the same path with isTest
 * true, so the list is only printed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HCPSystemTest extends HCPBase {
	/**
	 * Cleared on the first poll that finds no system table data, so the warning is not repeated.
	 */
	boolean isFirst = true;

	/*********Constructor *******/	
	public HCPSystemTest(String args[]){
		super(args);
	}
	
	public static void main(String args[]){
		 new HCPSystemTest(args).debugComputeMeasures(new Hashtable(), true);
	}
	
	@Override
	public void computeMeasures(Hashtable arg0) {
		debugComputeMeasures(arg0, false);	
	}
	
	public void debugComputeMeasures(Hashtable arg0, boolean isTest) {
		// Printed before the try, so it appears even when fetching the tables fails.
		printOut("[debugComputeMeasures] :I am here ");
		try{
			
			/********************************* Get Measures ***************************/
			Hashtable hcpSystemHash = getMeasures(".1.3.6.1.4.1.116.5.46.7.1.2");
			Hashtable hcpCapacityHash = getMeasures(".1.3.6.1.4.1.116.5.46.7.1.6"); 
		    Hashtable hcpProtectedVolumeCapacityNamesHash = getMeasures(".1.3.6.1.4.1.116.5.46.7.1.7");
		    Hashtable hcpIngestedVolumeCapacityHash = getMeasures(".1.3.6.1.4.1.116.5.46.7.1.8");
	     	Hashtable hcpObjectCountHash = getMeasures(".1.3.6.1.4.1.116.5.46.7.1.9");
			Hashtable hcpIndexedObjectCountHash = getMeasures(".1.3.6.1.4.1.116.5.46.7.1.10");
			Hashtable hcpReplicationEnabledHash = getMeasures(".1.3.6.1.4.1.116.5.46.7.1.12");
			Hashtable hcpSearchEnabledHash = getMeasures(".1.3.6.1.4.1.116.5.46.7.1.13");
			Hashtable hcpIsDPLUnsafedHash = getMeasures(".1.3.6.1.4.1.116.5.46.7.1.14");
			Hashtable hcpIrreparableHash = getMeasures(".1.3.6.1.4.1.116.5.46.7.1.15");
			Hashtable hcpUnavailableHash = getMeasures(".1.3.6.1.4.1.116.5.46.7.1.16");
			Hashtable nRIrreparableObjectsHash = getMeasures(".1.3.6.1.4.1.116.5.46.7.1.35");
			Hashtable nonReplicatingOpenObjectsHash = getMeasures(".1.3.6.1.4.1.116.5.46.7.1.36");
			
			printOut("[debugComputeMeasures] :hcpSystemHash  :" + hcpSystemHash);
			printOut("[debugComputeMeasures] :hcpCapacityHash  :" + hcpCapacityHash);
			printOut("[debugComputeMeasures] :hcpProtectedVolumeCapacityNamesHash  :" + hcpProtectedVolumeCapacityNamesHash);
			printOut("[debugComputeMeasures] :hcpIngestedVolumeCapacityHash  :" + hcpIngestedVolumeCapacityHash);
			printOut("[debugComputeMeasures] :hcpObjectCountHash  :" + hcpObjectCountHash);
		    printOut("[debugComputeMeasures] :hcpIndexedObjectCountHash  :" + hcpIndexedObjectCountHash);
			printOut("[debugComputeMeasures] :hcpReplicationEnabledHash  :" + hcpReplicationEnabledHash);
			printOut("[debugComputeMeasures] :hcpSearchEnabledHash  :" + hcpSearchEnabledHash);
			printOut("[debugComputeMeasures] :hcpIsDPLUnsafedHash  :" + hcpIsDPLUnsafedHash);
			printOut("[debugComputeMeasures] :hcpIrreparableHash  :" + hcpIrreparableHash);
			printOut("[debugComputeMeasures] :hcpUnavailableHash  :" + hcpUnavailableHash);
			printOut("[debugComputeMeasures] :nRIrreparableObjectsHash" + nRIrreparableObjectsHash );
			printOut("[debugComputeMeasures] :nonReplicatingOpenObjectsHash  :" + nonReplicatingOpenObjectsHash);

			// Only the system table is tested for data; the other twelve are read without a null
			// or empty check.
			if (hcpSystemHash == null || hcpSystemHash.isEmpty() || hcpSystemHash.size() == 0){
				
				if(isFirst){
					putWarningMessageToLogfile("[debugComputeMeasures] :There is no HCP System configured in given IP address ");
					isFirst=false;
				}	
				return;
			}

			Enumeration keyEnum = hcpSystemHash.keys();
			
			// An if, not a while: only one key is read, and since Hashtable enumeration order is
			// unspecified, the row picked when there are several keys is not fixed.
			if (keyEnum != null && keyEnum.hasMoreElements()) {

				String systemID=(String) keyEnum.nextElement();
				String hcpSystemSerialNumber=""+hcpSystemHash.get(systemID);
				
				printOut("[debugComputeMeasures] :systemID :" + systemID+",systemSerialNumber  :" +hcpSystemSerialNumber);

				// Each lookup uses the system ID; a missing entry becomes the text null before
				// convertToDouble parses it.
				String hcpCapacity=""+hcpCapacityHash.get(systemID);
			    String hcpProtectedVolumeCapacity=""+hcpProtectedVolumeCapacityNamesHash.get(systemID);
		        String hcpIngestedVolumeCapacity=""+hcpIngestedVolumeCapacityHash.get(systemID);
			    String hcpObjectCount=""+hcpObjectCountHash.get(systemID);	
				String hcpIndexedObjectCount=""+hcpIndexedObjectCountHash.get(systemID);
				String hcpReplicationEnabled=""+hcpReplicationEnabledHash.get(systemID);
				String hcpSearchEnabled=""+hcpSearchEnabledHash.get(systemID);
				String hcpIsDPLUnsafed=""+hcpIsDPLUnsafedHash.get(systemID);
				String hcpIrreparable=""+hcpIrreparableHash.get(systemID);
				String hcpUnavailable=""+hcpUnavailableHash.get(systemID);
				String hcpNRIrreparableObjects=""+nRIrreparableObjectsHash.get(systemID);
				String hcpNonReplicatingOpenObjects=""+nonReplicatingOpenObjectsHash.get(systemID);
				
				
			    /************* Converting to double *********************/
				
                double iHcpCapacity = convertToDouble(hcpCapacity);					
			    double iHcpProtectedVolumeCapacity = convertToDouble(hcpProtectedVolumeCapacity);
			    double iHcpIngestedVolumeCapacity = convertToDouble(hcpIngestedVolumeCapacity);
			    double iHcpObjectCount = convertToDouble(hcpObjectCount);
				double iHcpIndexedObjectCount = convertToDouble(hcpIndexedObjectCount);
				double iHcpReplicationEnabled = convertToDouble(hcpReplicationEnabled);
				double iHcpSearchEnabled = convertToDouble(hcpSearchEnabled);
				double iHcpIsDPLUnsafed = convertToDouble(hcpIsDPLUnsafed);
				double iHcpIrreparable = convertToDouble(hcpIrreparable);
				double iHcpUnavailable = convertToDouble(hcpUnavailable);
				double iHcpRIrreparableObjects = convertToDouble(hcpNRIrreparableObjects);
				double iHcpNonReplicatingOpenObjects = convertToDouble(hcpNonReplicatingOpenObjects);
				
				/**** Calculating % Capacity, %ProtectVolumeCapacity and %IngestVolumeCapacity**********************/

				double hcpPctProtectedVolumeCapacity =-5;
		        double hcpPctIngestedVolumeCapacity = -5 ;
				double iHcpCapacityUsed = -5;
				double iHcpCapacityFree = -5;
				double hcpPctCapacity = -5;
				
				// Guards the divisions below; with a capacity of 0 the double ratios would be
				// infinite or NaN.
				if (iHcpCapacity > 0) {								

					// Used is protected plus ingested, and free is what remains. With capacity
					// 1000, protected 200 and ingested 300, used is 500 and free is 500, and
					// before roundDouble the overall, protected and ingested percentages are 50,
					// 20 and 30.
					iHcpCapacityUsed = iHcpProtectedVolumeCapacity + iHcpIngestedVolumeCapacity;
					iHcpCapacityFree = iHcpCapacity - iHcpCapacityUsed;
					hcpPctCapacity = roundDouble((iHcpCapacityUsed / iHcpCapacity)* 100);			
					double dHcpPctProtectedVolumeCapacity = ((iHcpProtectedVolumeCapacity /iHcpCapacity) * 100);			
					double dHcpPctIngestedVolumeCapacity = ((iHcpIngestedVolumeCapacity / iHcpCapacity) * 100);		  
					hcpPctProtectedVolumeCapacity =roundDouble(dHcpPctProtectedVolumeCapacity);
					hcpPctIngestedVolumeCapacity  =roundDouble(dHcpPctIngestedVolumeCapacity);
				}


				/****************** Converting bytes to TB*******************/

				iHcpCapacity=getHCPBytesToConverter(iHcpCapacity,1.099511627776E12);

				iHcpProtectedVolumeCapacity=getHCPBytesToConverter(iHcpProtectedVolumeCapacity,1.099511627776E12);

				iHcpIngestedVolumeCapacity=getHCPBytesToConverter(iHcpIngestedVolumeCapacity,1.099511627776E12);

				/************ For calculating CapacityUseFree Rule *********************/
			    iHcpCapacityUsed = getHCPBytesToConverter(iHcpCapacityUsed, 1.099511627776E12);
				iHcpCapacityFree =getHCPBytesToConverter(iHcpCapacityFree,1.099511627776E12);
								
				/*********** Hcp System measures ********************/
  
				ArrayList<Double> measureArrayList = new ArrayList<Double>();
				
				// Seventeen values in a fixed order: capacity, protected size and percent,
				// ingested size and percent, then the nine remaining figures in the order they
				// were read, then used, free and overall percent.
				measureArrayList.add(new Double(iHcpCapacity));
				measureArrayList.add(new Double(iHcpProtectedVolumeCapacity));
				measureArrayList.add(new Double(hcpPctProtectedVolumeCapacity));
				measureArrayList.add(new Double(iHcpIngestedVolumeCapacity));
				measureArrayList.add(new Double(hcpPctIngestedVolumeCapacity));
				measureArrayList.add(new Double(iHcpObjectCount));
				measureArrayList.add(new Double(iHcpIndexedObjectCount));
				measureArrayList.add(new Double(iHcpReplicationEnabled));
				measureArrayList.add(new Double(iHcpSearchEnabled));
				measureArrayList.add(new Double(iHcpIsDPLUnsafed));
				measureArrayList.add(new Double(iHcpIrreparable));
				measureArrayList.add(new Double(iHcpUnavailable));
				measureArrayList.add(new Double(iHcpRIrreparableObjects));
				measureArrayList.add(new Double(iHcpNonReplicatingOpenObjects));
				measureArrayList.add(new Double(iHcpCapacityUsed));
				measureArrayList.add(new Double(iHcpCapacityFree));
				measureArrayList.add(new Double(hcpPctCapacity));		

				
			    // Test mode skips addNewMeasure; the list is still printed below with the serial
			    // number.
			    if(!isTest) addNewMeasure(measureArrayList);

				printOut("[debugComputeMeasures] :System serial number  :" + hcpSystemSerialNumber+",MeasureArrayList :" + measureArrayList);

			} 
		}catch(Exception e ) {
			// Any exception, including one from calling get on a null table, drops the whole
			// measure for this poll after the stack trace is logged.
			printOutStackTrace("[debugComputeMeasures] :Exception occurred ", e);
		}
	}
}
