/*
 * Collects per-key disk read and write bandwidth figures and turns each key's raw list into a
 * fourteen-value measure. setData() runs first to prepare base state. Then
 * getVDCAllDisksBandwidth() supplies a Hashtable of ArrayLists, and each list is converted to
 * rounded doubles, with a read total and a write total added. The result is registered through
 * addNewMeasure unless the exec flag marks a debug run. When no data comes back, fourteen default
 * values are registered instead, and main runs the same path with registration turned off.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * VDC disk bandwidth measure java class
 *Contains  measure methods call. All the method calls will return the Hashtable of the data. 
 */


public class EMCECSVDCDBwTest extends EMCECSBase {

	/**
	 * Holds the warning text only while it is printed and logged; it is cleared right after so no
	 * stale message carries into a later run.
	 */
	private String logMessage = "";

	/**
	 Constructor for EMCECSVDCDBwTest class
	 */
	
	public EMCECSVDCDBwTest(String [] args) {
		
		super(args);

	}
		
	/**
	 * Runs one debug pass from the command line: the value after the first -password flag (matched
	 * case-insensitively) is replaced in place by EgCrypt.decrypt before the arguments reach the
	 * base constructor.
	 */
	public static void main(String[] args) {
		
		for(int i=0; i<args.length; i++) {
			
			if(args[i].equalsIgnoreCase("-password")) {
			
				args[i+1] = EgCrypt.decrypt(args[i+1]);
				break;
			}
		}
		
		EMCECSVDCDBwTest vdcDBwMeasure = new EMCECSVDCDBwTest(args);
		// Passing true means values are only printed; nothing is registered through addNewMeasure.
		vdcDBwMeasure.debugComputeMeasures(new Hashtable(),true);
		
	}
	
	
	/**
	 data collection and processing
	 * @param measureGroups
	 */

	@Override
	public void computeMeasures(Hashtable measureGroups) {
		
		// Framework path: exec is false, so each key's list is registered.
		debugComputeMeasures(measureGroups, false);
	}
	
	
	/**
	 data collection and processing
	 * @param measureGroups
	 */
	public void debugComputeMeasures(Hashtable measureGroups, boolean exec) {
		
		String preStringMsg = "[debugComputeMeasures] :";
			
			
			
			// A failure in setData() is only logged; collection below still proceeds with whatever
			// state the base holds.
			try {
				
				//intialize the data here 
				setData();
				
			} catch (Exception e1) 
			{
				e1.printStackTrace();
				printOutStackTrace(preStringMsg+" Exception occured in setData()", e1);
			}
			
			try 	{
				
				Hashtable nodeInfo = getVDCAllDisksBandwidth();
				
				//creating new measure and adding default measures
				if(nodeInfo == null || nodeInfo.isEmpty() || nodeInfo.size() == 0 )
				{
					logMessage = "[debugComputeMeasures] :command output null or size is zero or empty for "+targetHost+",So returning";
					printOut(logMessage);
					putWarningMessageToLogfile(logMessage);
					logMessage = "";
					// Fourteen defaults match the length of a normal list (six read values, read
					// total, six write values, write total), so the column count stays fixed
					// whether or not data arrived.
					ArrayList defaultVals = setDefaultValue(14);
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
				
				// Hashtable enumeration order is unspecified, so keys are registered in no fixed
				// order; each key becomes its own row via addNewMeasure(key, ...).
				if(keys != null && keys.hasMoreElements())
				{
					while(keys != null && keys.hasMoreElements())
					{
						String key = (String)keys.nextElement();
						
						printOut(preStringMsg+"key  :"+key);
						
						ArrayList outData = (ArrayList)nodeInfo.get(key);
						
						// Keys whose list is null or empty are skipped without a default row,
						// unlike the whole-table empty case above.
						if(outData == null || outData.isEmpty() || outData.size() <= 0)
						{
							continue;
						}
						
						printOut(preStringMsg+"key  :"+key+" ,outData  :"+outData);
						
						
						// Positions 0 to 6 are read bandwidths and 7 to 13 write bandwidths in the
						// same category order; a list shorter than 14 throws, and the outer catch
						// then ends the loop.
						String strDiskReadBWEc = ""+outData.get(0);
						
						String strDiskReadBWCc = ""+outData.get(1);
						
						String strDiskReadBWXor = ""+outData.get(2);
						
						String strDiskReadBWUser = ""+outData.get(3);
						
						String strDiskReadBWGeo = ""+outData.get(4);
						
						String strDiskReadBWRecovery = ""+outData.get(5);
						
						String strDiskReadBWUnknown = ""+outData.get(6);
						
						String strDiskWriteBWEc = ""+outData.get(7);
						
						String strDiskWriteBWCc = ""+outData.get(8);
						
						String strDiskWriteBWXor = ""+outData.get(9);
						
						String strDiskWriteBWUser = ""+outData.get(10);
						
						String strDiskWriteBWGeo = ""+outData.get(11);
						
						String strDiskWriteBWRecovery = ""+outData.get(12);
						
						String strDiskWriteBWUnknown = ""+outData.get(13);
						
						
						//Converting string to double and rounding
						double diskReadBWEc  = roundDouble(convertToDouble(strDiskReadBWEc));
						

						double diskReadBWCc = roundDouble(convertToDouble(strDiskReadBWCc));

						double diskReadBWXor = roundDouble(convertToDouble(strDiskReadBWXor));

						double diskReadBWUser = roundDouble(convertToDouble(strDiskReadBWUser));

						double diskReadBWGeo = roundDouble(convertToDouble(strDiskReadBWGeo));

						double diskReadBWRecovery = roundDouble(convertToDouble(strDiskReadBWRecovery));

						double diskWriteBWEc = roundDouble(convertToDouble(strDiskWriteBWEc));

						
						double diskWriteBWCc = roundDouble(convertToDouble(strDiskWriteBWCc));


						double diskWriteBWXor = roundDouble(convertToDouble(strDiskWriteBWXor));


						double diskWriteBWUser = roundDouble(convertToDouble(strDiskWriteBWUser));


						double diskWriteBWGeo = roundDouble(convertToDouble(strDiskWriteBWGeo));


						double diskWriteBWRecovery = roundDouble(convertToDouble(strDiskWriteBWRecovery));

						ArrayList measureList = new ArrayList();
						
						
						measureList.add(new Double(diskReadBWEc));
						printOut(preStringMsg+"diskReadBWEc  :"+diskReadBWEc);
						
						
						measureList.add(new Double(diskReadBWCc));
						printOut(preStringMsg+"diskReadBWCc  :"+diskReadBWCc);


						measureList.add(new Double(diskReadBWXor));
						printOut(preStringMsg+"diskReadBWXor  :"+diskReadBWXor);


						measureList.add(new Double(diskReadBWUser));
						printOut(preStringMsg+"diskReadBWUser  :"+diskReadBWUser);


						measureList.add(new Double(diskReadBWGeo));
						printOut(preStringMsg+"diskReadBWGeo  :"+diskReadBWGeo);

						measureList.add(new Double(diskReadBWRecovery));
						printOut(preStringMsg+"diskReadBWRecovery  :"+diskReadBWRecovery);

						// The read total sums five rounded categories; recovery is added to the
						// list but not to the total. Example: Ec 1.5, Cc 2, Xor 0, User 3, Geo 0.5
						// and Recovery 4 give 7.0.
						double diskReadBWTotal = diskReadBWEc+ diskReadBWCc+ diskReadBWXor+ diskReadBWUser+ diskReadBWGeo;
						measureList.add(new Double(diskReadBWTotal));
						printOut(preStringMsg+"diskReadBWTotal  :"+diskReadBWTotal);


						measureList.add(new Double(diskWriteBWEc));
						printOut(preStringMsg+"diskWriteBWEc  :"+diskWriteBWEc);

						measureList.add(new Double(diskWriteBWCc));
						printOut(preStringMsg+"diskWriteBWCc  :"+diskWriteBWCc);

						measureList.add(new Double(diskWriteBWXor));
						printOut(preStringMsg+"diskWriteBWXor  :"+diskWriteBWXor);

						measureList.add(new Double(diskWriteBWUser));
						printOut(preStringMsg+"diskWriteBWUser  :"+diskWriteBWUser);

						measureList.add(new Double(diskWriteBWGeo));
						printOut(preStringMsg+"diskWriteBWGeo  :"+diskWriteBWGeo);


						measureList.add(new Double(diskWriteBWRecovery));
						printOut(preStringMsg+"diskWriteBWRecovery  :"+diskWriteBWRecovery);

						// Built like the read total from the rounded write values, again leaving
						// recovery out, and placed last as the fourteenth entry.
						double diskWriteBWTotal = diskWriteBWEc+ diskWriteBWCc+ diskWriteBWXor+ diskWriteBWUser+ diskWriteBWGeo;
						measureList.add(new Double(diskWriteBWTotal));
						printOut(preStringMsg+"diskWriteBWTotal  :"+diskWriteBWTotal);

						
						// Registration is skipped in debug mode, but the printout below still
						// shows the exact list that would be sent.
						if(!exec) {
							
							addNewMeasure(key,measureList);
						}
						
						printOut(preStringMsg+"Key :"+key+", Measure list :"+measureList);
						
					}
				}
				
			}
		
			catch (Exception e) 
			{
				// Any exception from fetching or converting lands here and stops the remaining
				// keys; rows already registered stay.
				e.printStackTrace();
				printOutStackTrace(preStringMsg+" Exception occured ", e);
			}
		
	}
}
