/*
 * Supplies the drill-down handlers for the task load test. Each public *_dd method passes a fixed
 * view name to doDD. doDD fetches that view's rows for one task type from the AsAbapTaskLdTest
 * instance, turns each row into a separator-joined line, and uploads all the lines together.
 */
package unnamed;

import java.util.ArrayList;

public class AsAbapTaskLdTest_DD extends EgTest_DD {
	public AsAbapTaskLdTest_DD(String file){
		super(file);
	}
   
   /**
    * testObject must be an AsAbapTaskLdTest or the cast fails. The rows come from its
    * getTaskTypeDDLists, looked up by task type key and view name.
    */
   private void doDD(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObject, String VS_NAME) {
      boolean firstRow = true;
	  boolean uploadIt = false;
	  AsAbapTaskLdTest td = (AsAbapTaskLdTest)testObject;
      ArrayList rows = null;
      ArrayList row = null;

      com.eg.EgDbInfo conn = new com.eg.EgDbInfo("");
	  String value = null;
      String key = new String(info);

      
      // A leading + on the key is stripped only for the lookup. The upload still sends info
      // unchanged.
      if (info.startsWith("+")) 
        key = info.substring(1,info.length());
        
      System.out.println("doDD : "+VS_NAME+" : trying to get DD for key "+key);
      
      rows = td.getTaskTypeDDLists(key, VS_NAME);
      // A null or empty result ends the call before any line is added, so no upload is attempted.
      if (rows == null || rows.size() < 1){
      	System.out.println("doDD : "+VS_NAME+" : No dd for key "+key);
      	return;
      }

      System.out.println("doDD : "+VS_NAME+" :Got "+rows.size()+" DD rows");

      String perfpoint, perfpoint_def=null, perfKey;
      Double perfpoint_val = null;
      String testResult = null, testResult_def = null; 
      
      int varMatch = 0;

	  	for ( int r = 0; r < rows.size(); r++ ){
	  	   row = (ArrayList)rows.get(r);
	  	   
	  		StringBuffer line = new StringBuffer();
	  		
	  	   
	  	   int i;
	  	   // Every column but the last is followed by fieldSep. A String is appended as is; any
	  	   // other value is cast to Double and formatted through EgDbInfo.formatValue. For
	  	   // example, a row of a String and a Double becomes the String, fieldSep, then the
	  	   // formatted number.
	  	   for ( i = 0; i < row.size()-1 ; i++ ){
	  		   if (row.get(i) instanceof String)
				  line.append((String)row.get(i)).append(fieldSep);
			   else	
	              line.append(com.eg.EgDbInfo.formatValue(((Double)row.get(i))).toString()).append(fieldSep);
	  	   }
	
	  	   // After the loop, i equals row.size()-1, the last column, which is appended without a
	  	   // trailing separator.
	  	   if ((row.get(i) instanceof String))
	  	   	   line.append((String)row.get(i));
	  	   else
	  	   	   line.append(com.eg.EgDbInfo.formatValue(((Double)row.get(i))).toString());
	  	   
	  	    // Lines accumulate through addLine and are sent by a single uploadResults call after
	  	    // the loop; uploadIt records that at least one line was added.
	  	    addLine(line.toString());
	  	    uploadIt = true;
	  	  }	  
			 if(uploadIt){
			 	// A false return from uploadResults is only logged, and the method returns
			 	// normally either way.
			 	if(!uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state))
					System.out.println("doDD : "+VS_NAME+" :"+key+" : DD upload failed");
			 	else
                    System.out.println("doDD : "+VS_NAME+" :"+key+" : DD upload succeeded");
			 }else
			 	System.out.println("doDD : "+VS_NAME+" :"+key+" : No data to upload");
  }

  /**
   * Each public handler forwards its arguments unchanged and differs only in the view name passed
   * as VS_NAME, here RESPTI_DD.
   */
  public void AvgUserRespTime_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObject){
  	 doDD(methodName, measureName, targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, testObject, "RESPTI_DD");
  }
  
  public void WPwaitTime_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObject){
  	 doDD(methodName, measureName, targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, testObject, "QUEUETI_DD");
  }

  public void DBReqTime_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObject){
  	 doDD(methodName, measureName, targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, testObject, "DBREQTIME_DD");
  }

  public void ExtSessMem_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObject){
  	 doDD(methodName, measureName, targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, testObject, "MEMORY_DD");
  }
  
  public void MaxRespTime_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObject){
  	 doDD(methodName, measureName, targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, testObject, "STEP_RESPTI_DD");
  }

  /**
   * Same forwarding pattern, using the NEW_TRANS_DD view.
   */
  public void NewInvocations_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObject){
  	 doDD(methodName, measureName, targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, testObject, "NEW_TRANS_DD");
  }
  
}
