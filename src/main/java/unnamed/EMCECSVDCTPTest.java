/*
 * Reads per-key transaction info from getVDCAllTransactionInfo, where each list holds 15
 * string-like values followed by two Hashtables at positions 15 and 16. Thirteen of the 15 values
 * are reported per key through addNewMeasure, unless the run started from main. The two nested
 * tables are flattened into per-key lists of non-blank strings and kept in
 * userErrorTotalDDHashtable and systemErrorTotalDDHashtable. setData runs first, and freeTest
 * swaps both tables for new ones.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/*
 *********************************************************************
 #   Class EMCECSVDCTPTest is child class of EMCECSBase class
 #   It is used for display the transaction information
 *
 *********************************************************************
 */


public class EMCECSVDCTPTest extends EMCECSBase
{
	 private String logMessage = "";
	 /**
	  * Both tables use the keys of vdctpHash, and each value is an ArrayList of strings gathered
	  * from all inner lists. Entries persist across runs until freeTest, and a key whose error
	  * table is null or empty is not rewritten, so its older entry stays.
	  */
	 public Hashtable userErrorTotalDDHashtable			= new Hashtable();
	 public Hashtable systemErrorTotalDDHashtable			= new Hashtable();
	 /*
	 *@discription this is constructor of the class
	 *@param args command line arguments such as -target, -port_number, -username and -password
 	*/
	public EMCECSVDCTPTest(String args [])
	{
		super(args);
	}
	
	/*
	 *to free a instace variable
	*/
	@Override
	public void freeTest(){
		// New instances replace the old tables instead of clearing them, so a holder of an old
		// reference keeps its contents.
		userErrorTotalDDHashtable			= new Hashtable();
	 	systemErrorTotalDDHashtable			= new Hashtable();
	}
		
	 /**
     * Used to Convert EgTest keyword to as harness into java code.
     * @param argv String[]
     */
    
    public static void main(String[] argv)
    {
    		// Only the first -password token is handled; the token after it is replaced with its
    		// decrypted form before construction.
    		for(int i = 0; i < argv.length;i++){
    			if(argv[i].equalsIgnoreCase("-password")){
    				argv[i+1] = EgCrypt.decrypt(argv[i+1]);
    				break;
    			}
    		}
        EMCECSVDCTPTest obj = new EMCECSVDCTPTest(argv);
        // With runFromMain true, measures are computed and printed but addNewMeasure is never
        // called.
        obj.debugComputeMeasures(new Hashtable(), true);
    }
    
     /**
     * Computes the Measures to be uploaded.
     * @param mesMap MeasureList of Measures to be Uploaded.
     */
    
    @Override
    public void computeMeasures(Hashtable mesMap)
    {
    	  debugComputeMeasures(mesMap, false);
    }

     /**
     * Function main logic goes here of computing measures.
     * @param mesMap Hashtable
     * @param runFromMain boolean
     */
    
    public void debugComputeMeasures(Hashtable mesMap, boolean runFromMain)
    {
     	 String method 	= "[debugComputeMeasures] :";
     	 try
     	 {
    	 		// A setData failure is only logged, and the data fetch still goes ahead.
    	 		this.setData();
    	 }
    	 catch (Exception ex)
    	 {
    	 		ex.printStackTrace();
    			printOutStackTrace(method+" Exception occured in setData()",ex);
    	 }
    		// These starting objects are replaced for each key inside the loop.
    		Hashtable userErrorHash			= new Hashtable();
    		Hashtable systemErrorHash		= new Hashtable();
    		
			ArrayList userErrorHashToList 	= new ArrayList();
			ArrayList systemErrorHashToList 	= new ArrayList();
    		
    	try {
				Hashtable vdctpHash = getVDCAllTransactionInfo();
				if (vdctpHash == null || vdctpHash.isEmpty() || vdctpHash.size() == 0) {
					logMessage = "[debugComputeMeasures] :command output null or size is zero or empty for "+targetHost+",So returning";
					printOut(logMessage);
					putWarningMessageToLogfile(logMessage);
					logMessage = "";
					// The default count of 13 matches the number of values added to dataList for
					// each key.
					ArrayList defValueList = setDefaultValue(13);
					if(!runFromMain){
							addNewMeasure(defValueList);
					}
					printOut(method +"No Data for this measure  ,Assinging default values ,Measure list :"+defValueList);
					return;
				}
				printOut(method+"Measure from node info : "+vdctpHash);
				printOut(method+"Measure from node info size : "+vdctpHash.size());
				ArrayList outDataList = null;
				String key = null;
					// Every value here is reassigned for each key, so nothing carries over between
					// keys.
					double sampleTimeInSecondDoubleValue						=0.0;
					double timeToBlockEMALarmThresholdInSecondsDoubleValue	=0.0;
					double emaUserErrorTransactionInMinuteDoubleValue			=0.0;
					double emaBlockTimeInSecondsDoubleValue						=0.0;
					double emaTransactionErrorThresholdDoubleValue			=0.0;
					double emaTransactionTypeInPercentageDoubleValue			=0.0;
					double emaMonitorTimeInDaysDoubleValue						=0.0;
					double emaOutputSampleIntervalDoubleValue					=0.0;
					double emaPerformanceCheckTimeDoubleValue					=0.0;
					double emaSytemErrorPercentageInPercentageDoubleValue		=0.0;
					double emaSystemErrorDoubleValue							=0.0;
					double transactionValue1DoubleValue							=0.0;
					double transactionValue2DoubleValue							=0.0;
		       // Hashtable enumeration order is undefined, so keys are reported in no fixed order.
		       Enumeration en = vdctpHash.keys();
					while (en != null && en.hasMoreElements())
					{
							key = (String) en.nextElement();
							printOut(method+"key  :"+key);
							outDataList = (ArrayList) vdctpHash.get(key);
							// Each list needs at least 17 elements. A shorter list, or a wrong
							// type at positions 15 and 16, throws, and the outer catch then stops
							// processing for all remaining keys.
							if(outDataList == null || outDataList.isEmpty() || outDataList.size() <= 0)
							{
								continue;
							}
							printOut(method+"key  :"+key+" ,outData  :"+outDataList);
							// The ""+ concatenation turns a null element into the text "null".
							String sampleTimeInSecond						= ""+outDataList.get(0);
							String timeToBlockEMALarmThresholdInSeconds	= ""+outDataList.get(1);
							String emaUserErrorTransactionInMinute			= ""+outDataList.get(2);
							String emaBlockTimeInSeconds						= ""+outDataList.get(3);
							String emaTransactionErrorThresholdInPercentage	= ""+outDataList.get(4);
							String emaTransactionTypeInPercentage			= ""+outDataList.get(5);
							String emaMonitorTimeInDays						= ""+outDataList.get(6);
							String emaOutputSampleIntervalInMinute			= ""+outDataList.get(7);
							String emaPerformanceAlarmThresholdInPercentage= ""+outDataList.get(8);
							String emaPerformanceCheckTimeInMinute			= ""+outDataList.get(9);
							String emaSytemErrorPercentageInPercentage		= ""+outDataList.get(10);
							String emaSystemError							= ""+outDataList.get(11);
							String transactionAverageInMillisecond			= ""+outDataList.get(12);
							String transactionValue1						= ""+outDataList.get(13);
							String transactionValue2						= ""+outDataList.get(14);
							
							// Only positions 0 to 7, 9 to 11, 13 and 14 become measures. Positions
							// 8 and 12 are converted below, but their results are discarded.
							sampleTimeInSecondDoubleValue						=convertToDouble(sampleTimeInSecond);
							timeToBlockEMALarmThresholdInSecondsDoubleValue	=convertToDouble(timeToBlockEMALarmThresholdInSeconds);
							emaUserErrorTransactionInMinuteDoubleValue			=convertToDouble(emaUserErrorTransactionInMinute);
							emaBlockTimeInSecondsDoubleValue						=convertToDouble(emaBlockTimeInSeconds);
							emaTransactionErrorThresholdDoubleValue			=convertToDouble(emaTransactionErrorThresholdInPercentage);
							emaTransactionTypeInPercentageDoubleValue			=convertToDouble(emaTransactionTypeInPercentage);
							emaMonitorTimeInDaysDoubleValue						=convertToDouble(emaMonitorTimeInDays);
							emaOutputSampleIntervalDoubleValue					=convertToDouble(emaOutputSampleIntervalInMinute);
							// converted but not reported as a measure
							convertToDouble(emaPerformanceAlarmThresholdInPercentage);
							emaPerformanceCheckTimeDoubleValue					=convertToDouble(emaPerformanceCheckTimeInMinute);
							emaSytemErrorPercentageInPercentageDoubleValue		=convertToDouble(emaSytemErrorPercentageInPercentage);
							// Only the system error count and the two transaction values go
							// through roundDouble; the rest are taken as converted.
							emaSystemErrorDoubleValue							=roundDouble(convertToDouble(emaSystemError));
							// converted but not reported as a measure
							roundDouble(convertToDouble(transactionAverageInMillisecond));
							transactionValue1DoubleValue						=roundDouble(convertToDouble(transactionValue1));
							transactionValue2DoubleValue						=roundDouble(convertToDouble(transactionValue2));
							
							// A null here leads to the "no error" branches below, which leave the
							// DD tables untouched for this key.
							userErrorHash						= (Hashtable) outDataList.get(15);
							systemErrorHash						= (Hashtable) outDataList.get(16);
							
							// The list order sets which measure each value feeds, and it must stay
							// at 13 entries to match the default list.
							ArrayList dataList = new ArrayList();
							
							dataList.add(new Double(sampleTimeInSecondDoubleValue));
							dataList.add(new Double(timeToBlockEMALarmThresholdInSecondsDoubleValue));
							dataList.add(new Double(emaUserErrorTransactionInMinuteDoubleValue));
							dataList.add(new Double(emaBlockTimeInSecondsDoubleValue));
							dataList.add(new Double(emaTransactionErrorThresholdDoubleValue));
							dataList.add(new Double(emaTransactionTypeInPercentageDoubleValue));
							dataList.add(new Double(emaMonitorTimeInDaysDoubleValue));
							dataList.add(new Double(emaOutputSampleIntervalDoubleValue));
							dataList.add(new Double(emaPerformanceCheckTimeDoubleValue));
							dataList.add(new Double(emaSytemErrorPercentageInPercentageDoubleValue));
							dataList.add(new Double(emaSystemErrorDoubleValue));
							dataList.add(new Double(transactionValue1DoubleValue));
							dataList.add(new Double(transactionValue2DoubleValue));
							
							
							// Measures are reported before the error tables are flattened, so a
							// failure while flattening does not undo this key's measures.
							if(!runFromMain){
							  addNewMeasure(key,dataList);
					}
					printOut(method+"Key :"+key+", Measure ArrayList :"+dataList);
					printOut(method+"Key :"+key+", User Error Hashtable :"+userErrorHash);
					printOut(method+"Key :"+key+", System Error Hashtable :"+systemErrorHash);
					
					 // New lists for each key keep the entries of different keys from sharing one
					 // list.
					 userErrorHashToList	= new ArrayList();
					 systemErrorHashToList	= new ArrayList();
					 
						if(userErrorHash != null && !userErrorHash.isEmpty() && userErrorHash.size()>0){
							Enumeration ucEn = userErrorHash.keys();
							if (ucEn != null & ucEn.hasMoreElements()) {
								while (ucEn != null & ucEn.hasMoreElements()){
									// Each inner value is cast to ArrayList, and its elements are
									// turned into strings; those that are blank after trim are
									// dropped. For example, inner lists ["a"," "] and ["b"] give
									// ["a","b"], in enumeration order.
									String rId = (String) ucEn.nextElement();
									ArrayList rList =(ArrayList) userErrorHash.get(rId);
									if(rList == null || rList.isEmpty() || rList.size() <= 0){
										continue;
									}
									String rTem = "";
									int rSize = rList.size();
									for(int i = 0; i < rSize; i++ ){
										String rTString = ""+rList.get(i);
										if(rTString.trim().length() > 0){
											userErrorHashToList.add(rTString);
										}
										rTem = "";
									}
								}
								// The put runs whenever the table has at least one key, even if
								// every inner list was empty or blank, so an empty list can be
								// stored for the key.
								userErrorTotalDDHashtable.put(key,userErrorHashToList);
							}
						}else{
							printOut(method+"There is no user error transction ");	
						}
						if(systemErrorHash != null && !systemErrorHash.isEmpty() && systemErrorHash.size()>0){
							Enumeration scEn = systemErrorHash.keys();
							if (scEn != null & scEn.hasMoreElements()) {
								while (scEn != null & scEn.hasMoreElements()){
									String sId = (String) scEn.nextElement();
									ArrayList sList =(ArrayList) systemErrorHash.get(sId);
									if(sList == null || sList.isEmpty() || sList.size() <= 0){
										continue;
									}
									String sTem = "";
									int sSize = sList.size();
									for(int i = 0; i < sSize; i++ ){
										String sTString = ""+sList.get(i);
										if(sTString.trim().length() > 0){
											systemErrorHashToList.add(sTString);
										}
										sTem = "";
									}
								}
								// Same rule as for user errors: a table with no usable strings
								// still stores an empty list under the key.
								systemErrorTotalDDHashtable.put(key,systemErrorHashToList);
							}
						}else{
							printOut(method+"There is no system error transction ");	
						}
					
			}
			// Prints the full accumulated tables, which can include keys kept from earlier runs.
			printOut(method+"User Error DD Hashtable :"+userErrorTotalDDHashtable);
			printOut(method+"System Error DD Hashtable :"+systemErrorTotalDDHashtable);
    	}
    	catch (Exception ex)
    	{
    			ex.printStackTrace();
    			printOutStackTrace(method+" Exception occured ",ex);
    	}
    }
    
}
