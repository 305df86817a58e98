/*
 * When the test's pattern table holds the info key, every non-empty line in the nested lists under
 * that key is passed to addLine, and then uploadResults sends the results. Upload exceptions are
 * printed and logged instead of thrown.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SiebelSvrLogTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;

	public SiebelSvrLogTest_DD (String alertkey)
	{
		super (alertkey);	}
		public void Num_recent_errors_dd (String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest test)
	{
		
		// The test must be a SiebelSvrLogTest, or this cast throws ClassCastException.
		SiebelSvrLogTest sql = (SiebelSvrLogTest) test;
		Hashtable h_AL = sql.h_patternsAL;
		
		if( h_AL == null || h_AL.size() == 0){
			return;
		}
		
		if( !sql.h_patternsAL.containsKey(info)){
			return;
		}
			
		ArrayList contentAL = (ArrayList)sql.h_patternsAL.get(info);
		
		if(contentAL == null) return;
		
		int contentALSize = contentAL.size();
		
		for( int i = 0 ; i < contentALSize ; i++){
			
			ArrayList lineAL = (ArrayList)contentAL.get(i);
			
			if(lineAL == null )continue;
			
			int lineALSize = lineAL.size();
			
			for(int j = 0 ; j < lineALSize ; j++){
					
				String line = (String)lineAL.get(j);
		
				// Empty lines are skipped, but a null entry would throw here.
				if(!(line.length() == 0)){		
					
					addLine(line);
				
				}//end of if
			}//end of for
		}//end of for
		
		
		try {
			// If an exception is thrown, uploadStatus keeps its earlier value.
			uploadStatus = uploadResults (methodName, measureName, reportingName, portNo,
			siteName, info, msmtHost, msmtTime, state);
			
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile ("Error", "Exception while uploading" );
		}// end of catch		
	}//end of Num_recent_errors_dd function
}//end of class
