/*
 * Serves detail data for six user-load measures. Each public _dd method forwards its arguments to
 * doDD with a fixed table name. doDD strips a leading "+" from info and asks the AsAbapUsrLdTest
 * for rows through getUserDDLists(key, tableName). It joins each row into one fieldSep-separated
 * line, adds the lines, and calls uploadResults once for the whole batch. When the lookup returns
 * null or no rows, nothing is added or uploaded and only a console message is printed.
 */
package unnamed;

import java.util.ArrayList;

public class AsAbapUsrLdTest_DD extends EgTest_DD {
    
    
	public AsAbapUsrLdTest_DD( String bind ) {
        super(bind);
    }

	/**
	 * Each row must be a non-empty list whose elements are Strings or Doubles. Strings are copied
	 * as they are, and every other element is cast to Double and passed through
	 * EgDbInfo.formatValue.
	 */
	private void doDD(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,String state, EgTest testObj, String tableName) {
		
        boolean dataExists = false;
        AsAbapUsrLdTest asAbapUsrLdTestObj = (AsAbapUsrLdTest) testObj;
        ArrayList resultsTable = null;
        new com.eg.EgDbInfo("");
        //Strip a leading + from info
        String genericDescriptor = new String(info);
        // "+ALL" and "ALL" look up the same key, but the upload still receives the original
        // info.
        if(info.startsWith("+")) genericDescriptor = info.substring(1,info.length());
		System.out.println("doDD : "+ tableName + " : trying to get the DD for key : " + genericDescriptor);
		resultsTable = asAbapUsrLdTestObj.getUserDDLists(genericDescriptor,tableName);
		// A null or empty result prints "No dd" and skips the upload.
		if (resultsTable != null && resultsTable.size() >= 1) {
			System.out.println("doDD: "+ tableName + " :Got " + resultsTable.size() + " DD rows");
			ArrayList row = null;        

            for(int d=0;d<resultsTable.size();d++){
				row = (ArrayList) resultsTable.get(d);
				StringBuffer values = new StringBuffer();                
                // Every element except the last is followed by fieldSep. The last is appended on
                // its own, so a line has no trailing separator. For example, ["u1", 2.0, "x"]
                // becomes "u1", sep, the formatted 2.0, sep, "x".
                for(int e=0;e<row.size()-1;e++){                	
                    Object obj = row.get(e);
                    if(obj instanceof String){
						values.append((String) obj).append(fieldSep);
                    } else {
						values.append(com.eg.EgDbInfo.formatValue((Double) obj).toString()).append(fieldSep);								
                    }
                }

                Object obj = row.get(row.size()-1);
                if(obj instanceof String){
                    values.append((String) obj);
                } else {
                    values.append(com.eg.EgDbInfo.formatValue((Double) obj).toString());
                }     

                // Each row becomes one line. All lines from this call are sent together by the
                // single uploadResults call below.
                addLine(values.toString());
				dataExists=true;            	
			} 
            if(dataExists){
                // targetHost is not passed to the upload.
                boolean uplStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
                // The outcome is only printed. Nothing is stored or logged to the error file.
                if(uplStatus)
                    System.out.println("doDD : "+tableName+" :"+ genericDescriptor + " : DD upload succeeded");
                else
                    System.out.println("doDD : "+tableName+" :"+ genericDescriptor + " : DD upload failed");
            } else
                System.out.println("doDD : "+tableName+" :"+ genericDescriptor + " : No data to upload");			
        } else
            System.out.println("doDD: "+tableName+" : No dd for key " + genericDescriptor);
		
	}

	/**
	 * The same order of arguments reaches doDD, so reportingName and portNo keep their names
	 * there.
	 */
	public void AvgUserRespTime_dd( String methodName, String measureName, String targetHost, String reportingName, 
								String portNo, String siteName, String info, String msmtHost, String msmtTime,String state, EgTest testObj) {
		doDD(methodName, measureName, targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime,state, testObj, "RESPTI_DD");	
	}

   /**
    * These wrappers differ from AvgUserRespTime_dd only in the table name they pass, which selects
    * which detail list getUserDDLists returns.
    */
   public void WPwaitTime_dd( String methodName, String measureName, String targetHost, String reportingName, 
							   String portNo, String siteName, String info, String msmtHost, String msmtTime,String state, EgTest testObj) {
		doDD(methodName, measureName, targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime,state, testObj, "QUEUETI_DD");	
	}

   public void DBReqTime_dd( String methodName, String measureName, String targetHost, String reportingName, 
								String portNo, String siteName, String info, String msmtHost, String msmtTime,String state, EgTest testObj) {
		doDD(methodName, measureName, targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime,state, testObj, "DBREQTIME_DD");	
	}

   public void ExtSessMem_dd( String methodName, String measureName, String targetHost, String reportingName, 
							   String portNo, String siteName, String info, String msmtHost, String msmtTime,String state, EgTest testObj) {
		doDD(methodName, measureName, targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime,state, testObj, "MEMORY_DD");	
	}

   public void MaxRespTime_dd( String methodName, String measureName, String targetHost, String reportingName, 
								String portNo, String siteName, String info, String msmtHost, String msmtTime,String state, EgTest testObj) {
		doDD(methodName, measureName, targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime,state, testObj, "STEP_RESPTI_DD");	
	}

   public void NewInvocations_dd( String methodName, String measureName, String targetHost, String reportingName, 
								   String portNo, String siteName, String info, String msmtHost, String msmtTime,String state, EgTest testObj) {
		doDD(methodName, measureName, targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime,state, testObj, "NEW_TRANS_DD");	
	}

}
