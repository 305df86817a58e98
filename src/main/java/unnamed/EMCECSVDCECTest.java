package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * VDC EC measure java class
 * Contains  measure methods call. All the method calls will return the Hashtable of the data. 
 */


public class EMCECSVDCECTest extends EMCECSBase {

	private String logMessage = "";

	/**
	 Constructor for EMCECSVDCECTest class
	 */
	
	public EMCECSVDCECTest(String [] args) {
		
		super(args);
	}
	
	
	/**
	 * Command-line entry point. The first "-password" value is decrypted via EgCrypt before
	 * construction.
	 */
	public static void main(String[] args) {
		
		for(int i=0; i<args.length; i++) {
			
			if(args[i].equalsIgnoreCase("-password")) {
			
				args[i+1] = EgCrypt.decrypt(args[i+1]);
				break;
			}
		}
		
		EMCECSVDCECTest vdcECMeasure = new EMCECSVDCECTest(args);
		// Debug run: output is printed only and nothing is registered.
		vdcECMeasure.debugComputeMeasures(new Hashtable(),true);
	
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
		
		// Reads erasure-coding figures per key. Each row produces 4 measures.
		String preStringMsg = "[debugComputeMeasures] :";
			
			// A failure in setData is logged, and collection still goes on.
			try {
				
				//intialize the data here 
				
				setData();
				
			} catch (Exception e1) 
			{
				e1.printStackTrace();
				printOutStackTrace(preStringMsg+" Exception occured in setData()", e1);
			}
			
			try 
			{
				
				//Calling the method to detect the data 
				Hashtable nodeInfo = getVDCAllErasureCodingInfo();

				
				// With no data, 4 defaults are reported, matching the 4 values per row, and the
				// method returns.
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
						
						// A cast failure here reaches the outer catch and ends processing of all
						// keys.
						String key = (String)keys.nextElement();
						
						printOut(preStringMsg+"key  :"+key);
						
						ArrayList outData = (ArrayList)nodeInfo.get(key);
						
						// Empty rows are skipped without adding a measure.
						if(outData == null || outData.isEmpty() || outData.size() <= 0)
						{
							continue;
						}
						
						printOut(preStringMsg+"key  :"+key+" ,outData  :"+outData);
						
						
						// A row needs at least 4 entries. Indexes 0-1 are sizes and 2-3 are
						// counts. A shorter row throws.
						String strCodingCEncodedDataSize = ""+outData.get(0);
						
						String strCodingCOriginalDataSize = ""+outData.get(1);
						
						String strNumberOfECEncodedObjects = ""+outData.get(2);
						
						String strNumberOfECReEncodingRequired = ""+outData.get(3);
						
						
						//converting size value from bytes to GB
						double CodingCEncodedDataSize = getBytesToGBConverter(convertToDouble(strCodingCEncodedDataSize));

						double CodingCOriginalDataSize = getBytesToGBConverter(convertToDouble(strCodingCOriginalDataSize));

						// Object counts are kept as plain numbers without GB conversion.
						double NumberOfECEncodedObjects = convertToDouble(strNumberOfECEncodedObjects);

						double NumberOfECReEncodingRequired = convertToDouble(strNumberOfECReEncodingRequired);

						ArrayList measureList = new ArrayList();

						measureList.add(new Double(CodingCEncodedDataSize));

						measureList.add(new Double(CodingCOriginalDataSize));

						measureList.add(new Double(NumberOfECEncodedObjects));

						measureList.add(new Double(NumberOfECReEncodingRequired));

						// Only the framework run with exec false registers this key.
						if(!exec) {
							
							addNewMeasure(key,measureList);
						}
						printOut(preStringMsg+"Key :"+key+", Measure list :"+measureList); 

					} //end of while loop
				} //end of if	
				

			} //end of try
			
			
			catch (Exception e)
			{
				e.printStackTrace();
				printOutStackTrace(preStringMsg+" Exception occured ", e);
			}
			
		
	}

}
