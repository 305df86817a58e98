package unnamed;

import com.egurkha.util.EgSorter;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Diagnosis class for TopSrcFlowTest
 * @see EgTest_DD
 * @see TopSrcFlowTest
 */
public class TopSrcFlowTest_DD extends EgTest_DD{
	
	boolean uploadStatus = false;
	
	/**
	 * Constructor which initialise the superclass EgTest_DD
	 * @param encFile
	 * @see EgTest_DD#EgTest_DD(java.lang.String)
	 */
	public TopSrcFlowTest_DD(String encFile) {
		super(encFile);
	}
	
	/**
	 * Adds one line per flow stored for the given key (sorted on the sixth value,
	 * descending) and uploads the results.
	 * @param info key of the flows to report; its first character is skipped.
	 * @param test Reference to the TopSrcFlowTest from which it is invoked. (the caller Test)
	 */
	public void Total_Flow_Data_dd(String methodName,
								String measureName,
								String targetHost,
								String reportingName,
								String portNo,
								String siteName,
								String info,
								String msmtHost, String msmtTime, String state, EgTest test) {
		
		String keyStr = null;
		
		try{
			// Keys of length 0 or 1 leave keyStr null, so nothing is added to the output, but the
			// upload below still runs with the original key.
			if((info!=null)&&(info.length()>1)){
				keyStr = info.substring(1);
			}
			
			// The cast assumes the caller is always a TopSrcFlowTest; any other EgTest throws
			// ClassCastException, which the catch below turns into a stack trace, and the upload
			// still runs.
			Hashtable htDD = ((TopSrcFlowTest)test).htDD_TopSrcFlowTest;
			
			if(htDD!=null){
				if((keyStr!=null)&&(htDD.containsKey(keyStr))){
					
					ArrayList al = (ArrayList)htDD.get(keyStr);
					ArrayList k = new ArrayList();
					
					// If the stored list is null, k stays an empty list and no lines are written.
					if(al!=null)
						k = (ArrayList)(new EgSorter(al, 6).sort(5,"Double","desc"));
					
					if(k!=null && k.size()>0){
						
						for(int i=0;i<k.size();i++){
							
							ArrayList values1 = (ArrayList)k.get(i);
							
							// Only rows with at least six values are reported, because indexes 0
							// to 5 are read; shorter rows are skipped without notice.
							if(values1!=null && values1.size()>5){
								
								String srcIP = (String)values1.get(0);
								String   srcPort = (String)values1.get(1);
								String  destIP = (String)values1.get(2);
								String  destPort = (String)values1.get(3);
								// Values 4 and 5 must be Double objects and values 0 to 3 must be
								// Strings, or the cast throws and the remaining rows are dropped.
								double kps = ((Double)values1.get(4)).doubleValue();
								double avgRTT = ((Double)values1.get(5)).doubleValue();
								
								addLine(srcIP+fieldSep+srcPort+fieldSep+destIP+fieldSep+destPort+
												  fieldSep+round(kps,4)+fieldSep+round(avgRTT,4));
							}
						}
					}
				}
			}
		} catch (Exception e){
				e.printStackTrace();
		}
			
		// The upload runs in its own try block, so a failure while building lines never prevents
		// the upload.
		try {
			uploadStatus =uploadResults(methodName,
				  							measureName,
				  							reportingName,
				  							portNo,
				  							siteName,
				  							info,
				  							msmtHost,
				  							msmtTime,
				  							state);
		} catch(Exception e) {
			e.printStackTrace();									
			logToErrorFile("Error", "Exception while uploading");
		}

	}
	
}
