package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * VDC GeR measure java class
 * Contains  measure methods call. All the method calls will return the Hashtable of the data. 
 */


public class EMCECSVDCGeRTest extends EMCECSBase {

	
	private String logMessage = "";
	
	/**
	 Constructor for EMCECSVDCGeRTest class
	 */
	
	public EMCECSVDCGeRTest(String [] args) {
		
		super(args);		

	}
	
	/**
	 * Command-line entry point. The first "-password" value is decrypted through EgCrypt before
	 * construction.
	 */
	public static void main(String[] args) {
		
		for(int i=0; i<args.length; i++) {
			
			if(args[i].equalsIgnoreCase("-password")) {
			
				args[i+1] = EgCrypt.decrypt(args[i+1]);
				break;
			}
		}
		
		EMCECSVDCGeRTest vdcGeRMeasure = new EMCECSVDCGeRTest(args);
		// Debug run: values are printed only and nothing is registered.
		vdcGeRMeasure.debugComputeMeasures(new Hashtable(),true);
	
	} 
	
	
	/**
	 data collection and processing
	 * @param measureGroups
	 */

	@Override
	public void computeMeasures(Hashtable measureGroups) {
		
		// The framework path, which registers the measures.
		debugComputeMeasures(measureGroups, false);
	}
	
	
	/**
	 data collection and processing
	 * @param measureGroups
	 */
	public void debugComputeMeasures(Hashtable measureGroups, boolean exec) {
		
		// Reads geo-replication size figures per key. Each row gives 4 measures.
		String preStringMsg = "[debugComputeMeasures] :";
			
			// A failure in setData is logged, and collection continues.
			try 
			{
				//intialize the data here 
				setData();
				
			} catch (Exception e1) 
			{
				e1.printStackTrace();
				printOutStackTrace(preStringMsg+" Exception occured in setData()", e1);
			}
			
			try 
			{
				//Calling the VDC node info method to detect the GeR data 
				Hashtable nodeInfo = getVDCAllGeoReplicationsInfo();

				
				// With no data, 4 defaults are reported to match the per-row count, and the method
				// returns.
				if(nodeInfo == null || nodeInfo.isEmpty() || nodeInfo.size() == 0 )
					{
						logMessage = "[debugComputeMeasures] :command output null or size is zero or empty for "+targetHost+",So returning";
						printOut(logMessage);
						putWarningMessageToLogfile(logMessage);
						logMessage = "";
						ArrayList defaultVals = setDefaultValue(4);
						if(!exec) {
							
							addNewMeasure(defaultVals);
						}
						printOut(preStringMsg+"No Data for this measure  ,Assinging default values ,Measure list :"+defaultVals);
						return;
					}
				
				printOut(preStringMsg+"Measure from node info : "+nodeInfo);
				
				printOut(preStringMsg+"Measure from node info size : "+nodeInfo.size());
				
				
				/*
				Getting the data and putting into the ArrayList and Mapping to Hashtable for each key
				adding new measure and setting values 
				
				*/
				Enumeration keys = nodeInfo.keys();
				
				if(keys != null && keys.hasMoreElements())
				{
					while(keys != null && keys.hasMoreElements())
					{
						
						
						
						// A cast failure reaches the outer catch and ends processing of the
						// remaining keys.
						String key = (String)keys.nextElement();
						
						printOut(preStringMsg+"key  :"+key);
						
						ArrayList outData = (ArrayList)nodeInfo.get(key);
						
						// Keys with empty rows are skipped.
						if(outData == null || outData.isEmpty() || outData.size() <= 0)
						{
							continue;
						}
						
						printOut(preStringMsg+"key  :"+key+" ,outData  :"+outData);
						
						
						// A row needs at least 4 entries. A shorter row throws and aborts the
						// loop.
						String strEstimatedReplicationSize = ""+outData.get(0);
						
						String strEstimatedPendingReplicationSize = ""+outData.get(1);
						
						String strEstimatedFailedReplicationSize = ""+outData.get(2);
						
						String strEstimatedInProgressReplicationSize = ""+outData.get(3);
						
						//converting string to double
						
						double EstimatedReplicationSize = convertToDouble(strEstimatedReplicationSize);

						double EstimatedPendingReplicationSize = convertToDouble(strEstimatedPendingReplicationSize);

						double EstimatedFailedReplicationSize = convertToDouble(strEstimatedFailedReplicationSize);

						double EstimatedInProgressReplicationSize = convertToDouble(strEstimatedInProgressReplicationSize);

						ArrayList measureList = new ArrayList();

						measureList.add(new Double(EstimatedReplicationSize));

						measureList.add(new Double(EstimatedPendingReplicationSize));

						measureList.add(new Double(EstimatedFailedReplicationSize));

						measureList.add(new Double(EstimatedInProgressReplicationSize));

						if(!exec) {
							
							// Each key is registered separately, and only when exec is false.
							addNewMeasure(key,measureList);
						}
						printOut(preStringMsg+"Key :"+key+", Measure list :"+measureList);

					}
				}
				
			} //end of try
			
			catch(Exception e)
			{
				e.printStackTrace();
				printOutStackTrace(preStringMsg+" Exception occured ", e);
			}
		
	}

	
}
