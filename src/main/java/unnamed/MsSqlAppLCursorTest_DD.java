/*
 * Emits the per-cursor detail lines for one info and uploads them. No_of_cursor_dd reads ddhash
 * from the MsSqlAppLCursorTest it is handed, adds each non-empty stored row with addLine, and then
 * calls uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MsSqlAppLCursorTest_DD extends EgTest_DD{

	boolean uploadStatus = false;
	private  MsSqlAppLCursorTest obj = null;
	
	public MsSqlAppLCursorTest_DD(String dataDir) 
	{
		super(dataDir);

	}
	
	public void No_of_cursor_dd(String methodName, String measureName, String targetHost, String reportingName, 
			String portNo, String siteName, String info, String msmtHost, 
			String msmtTime, String state, EgTest test) 
	{
		try{
			// The test must be a MsSqlAppLCursorTest; any other type throws, which is logged, and
			// the upload below still runs.
			obj = (MsSqlAppLCursorTest)test;
			Hashtable referrerHash = obj.ddhash;  
			String key = null; 
			ArrayList subList = null;		    
			int count = 0;if(referrerHash !=null){count = referrerHash.size();}
			
		   if(referrerHash != null && count > 0){
			   	// A leading "+" on info is removed before the lookup, since ddhash keys are
			   	// stored without it.
			   	key = new String(info);if (info.startsWith("+")){	key = info.substring(1,info.length());}
				subList = (ArrayList)referrerHash.get(key);
				int subsize = 0;if(subList != null){subsize = subList.size();}
				for(int j = 0 ;j < subsize ;j++ ){ 					   
					String value = (String)subList.get(j);
					if(value != null && value.length() > 0 ) {addLine(value);}
				}					
		    } 
		}catch (Exception e){	
			logToErrorFile("Error","MssqlAppLongCursorTest_DD_ex "+e.toString());
			e.printStackTrace();
		}
			
		// Runs even when the lookup failed or found no rows, so an upload is attempted on every
		// call.
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state); 
			if(uploadStatus) {}
		} catch (Exception e) {	
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}
 }
