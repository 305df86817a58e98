/*
 * Writes the detailed-diagnosis lines for one measure and then uploads them. Num_of_attributes_dd
 * casts the current test to SapMonPerfTest and reads its detailed-diagnosis hashtable. It looks up
 * the list stored under the measure's info key, adds each non-empty string with addLine, and then
 * calls uploadResults with the measurement details.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SapMonPerfTest_DD extends EgTest_DD {

	
	boolean uploadStatus = false;
	private SapMonPerfTest mpTest = null;

	/**
	 * Prefix used only in the console messages below.
	 */
	private static final String 
		testName = "SapAlertsTest_DD";
	
	public SapMonPerfTest_DD(String className){
		super(className);
	}
	


	public void Num_of_attributes_dd(String methodName,
		String measureName,

		String targetHost,
		String reportingName,

		String portNo,
		String siteName,

		String info,
		String msmtHost,
		String msmtTime,
		String state,
		EgTest currentTest) {

			
		try{

			mpTest = (SapMonPerfTest)currentTest;
			
			
			Hashtable alhash = mpTest.getDDData();
			
			// With no data at all the method returns here, so nothing is uploaded for this call.
			if(alhash == null || alhash.isEmpty() || alhash.size() == 0){
				return;
			}
			int keysize = 0;
			if(alhash != null){
				keysize = alhash.size();
			}

			if(alhash != null && keysize > 0){
			
				// A leading plus is dropped before the lookup, e.g. info "+SetA" looks up key
				// "SetA"; other values are used as given.
				String tmpKeyName = new String(info);
				if(info.startsWith("+")){
					
					tmpKeyName = info.substring(1,info.length());
				}
				
				ArrayList ar = (ArrayList)(alhash.get(tmpKeyName));
				
				int vsize  = 0;
				if(ar != null){
					vsize = ar.size();
				}
				String logVal = "";
				
				int logLineCount = 0;
				
				for(int k = 0; k < vsize ; k++){
					
					logVal = (String) ar.get(k);
					
					if(logVal != null && logVal.length() > 0){
						
						addLine(logVal);
						logLineCount++;
					}
				}
				
				System.out.println(testName + " [ " + tmpKeyName + " ] Added " + logLineCount + " lines.");
				
			}//If keySize > 0
		}catch(Exception e){

			logToErrorFile("Error","SapMonPerfTest_DD "+ e.toString());
			e.printStackTrace();
		}

		// Reached even when the block above failed, since that exception is only logged; a false
		// upload status ends the method quietly.
		try {

			this.uploadStatus = uploadResults( methodName,
				measureName,
				reportingName,
				portNo,
				siteName,
				info,
				msmtHost,
				msmtTime,
				state);

			//check if upload was successful.
			if (!uploadStatus) {
				return;
			}


			System.out.println(testName + " [ " +info + " ] : uploaded successfully.");

		}
		catch (Exception ex) {

			ex.printStackTrace();
			this.logToErrorFile("Error","Exception while uploading");
			return;
		}		
		
	}

}
