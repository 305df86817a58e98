package unnamed;

import java.util.ArrayList;

/**
 * DD part of 'BWOHDStatTest' Test class to publish DD.
 */
public class BWOHDStatTest_DD extends EgTest_DD {

	
	private BWOHDStatTest obj=null;
	boolean uploadStatus=false;
	

	/**
	 * Constructor function  
	 * @param reportingName
	 */
	public BWOHDStatTest_DD(String reportingName){
		super(reportingName);
	}
	
	/**
	 * Contains the logic to add lines to Detail data(DD). addlines method is used to add lines.
	 * @param testName   the test holding the errored requests
	 */
	public void Error_requests_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime, String state,EgTest testName){
		
		try{
		obj=(BWOHDStatTest)testName;
		ArrayList t = obj.errDDList;
		// An empty error list skips the upload as well.
		if(t==null || t.size() <1)return;
		for(int i=0;i < t.size();i++){
		String tmp = (String)t.get(i);
		// A null entry is sent as "-" so the line count stays the same.
		if(tmp == null) {
			tmp = "-";
		}
		addLine(tmp);
		System.out.println("BWOHDStatTest_ex_DD :::::: Average_run_time DEBUG: ADDLINE method invoked and added");
		}
	}catch(Exception e){
	       System.out.println("BWOHDStatTest_ex_DD ::::: DEBUG : Exception occur while addline");
		   logToErrorFile("Error", getClass().getName()+" "+e.toString());
	       e.printStackTrace();
	}
	    try{
	    	//Upload result
	    	uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
	    	
	    	if (uploadStatus) {
				return;
			} else {
				return;
			}
	    }catch(Exception e){
	    	System.out.println("BWOHDStatTest_ex_DD ::::: Average_run_time Exception occurs while uploading");
	        e.printStackTrace();
	 	   logToErrorFile("Error",getClass().getName()+"    Exception while uploading");	
	    }
}


	/**
	 * Contains the logic to add lines to Detail data(DD). addlines method is used to add lines.
	 * @param testName   the test holding the request DD lines
	 */
	public void Response_time_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime, String state,EgTest testName){
		
		try{
		obj=(BWOHDStatTest)testName;
		ArrayList t = obj.slowDDList;
		// An empty slowDDList skips the upload as well.
		if(t==null || t.size() <1)return;
		for(int i=0;i < t.size();i++){
		// These lines come from makeDDForm, already joined with the test's field separator.
		String tmp = (String)t.get(i);
		if(tmp == null) {
			tmp = "-";
		}
		addLine(tmp);
		System.out.println("BWOHDStatTest_ex_DD :::::: Average_run_time DEBUG: ADDLINE method invoked and added");
		}
	}catch(Exception e){
	       System.out.println("BWOHDStatTest_ex_DD ::::: DEBUG : Exception occur while addline");
		   logToErrorFile("Error", getClass().getName()+" "+e.toString());
	       e.printStackTrace();
	}
	    try{
	    	//Upload result
	    	uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
	    	
	    	if (uploadStatus) {
				return;
			} else {
				return;
			}
	    }catch(Exception e){
	    	System.out.println("BWOHDStatTest_ex_DD ::::: Average_run_time Exception occurs while uploading");
	        e.printStackTrace();
	 	   logToErrorFile("Error",getClass().getName()+"    Exception while uploading");	
	    }
}
	
}
