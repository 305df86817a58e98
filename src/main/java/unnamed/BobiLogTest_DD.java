/*
 * Each of the six methods takes the test object and reads one of its per-category tables, keyed by
 * the info value. It feeds every stored line for that info to addLine and then calls uploadResults
 * with the measurement details. The methods differ only in which table they read. Nothing is added
 * or uploaded when the table is absent or empty, the key is missing or its list is null. Upload
 * exceptions are logged, not thrown.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class BobiLogTest_DD extends EgTest_DD  {
    /**
     * Each handler overwrites this with the result of its uploadResults call; an exception leaves
     * the earlier value in place.
     */
    boolean uploadStatus=false; 
public BobiLogTest_DD(String name) {
		super(name);
	}

 public void highImportance_dd(String methodName, String measureName,
		 String targetHost, String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state, EgTest entityObj)
    	{     	
    		// The cast needs entityObj to be a BobiLogTest. Any other type throws
    		// ClassCastException out of the method, since the cast is outside the try.
    		BobiLogTest t=(BobiLogTest)entityObj;
    		
    		// An absent or empty table ends the call before any line is added or any upload is
    		// made.
    		if(t.highImpDDTbl == null || t.highImpDDTbl.size() == 0)
    			return;
    		
    		if( !t.highImpDDTbl.containsKey(info))
    			return;
    		
    		ArrayList lines = (ArrayList)t.highImpDDTbl.get(info);
    		if(lines == null)
    			return;
    		
			int lineLen = lines.size();
			String line = null;
			// Lines go to addLine in list order, all of them before uploadResults is called.
			for ( int i=0; i < lineLen; i++)
			{
				line = (String)lines.get(i);
				addLine(line);
			}
    		
    		try{
    			// A failure here is printed and logged under Error rather than thrown, so the
    			// caller is not told of it.
    			uploadStatus = uploadResults(methodName, measureName, reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
				if(uploadStatus==true){
				}
    		}
    		catch (Exception ue)
    		{
    			ue.printStackTrace();
    			logToErrorFile("Error", "Exception while uploading");
    		}
    	}
 	
 /**
  * Same steps as highImportance_dd, reading highestImpDDTbl instead.
  */
 public void highestImportance_dd(String methodName, String measureName,
		 String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state, EgTest entityObj)
    	{     	
    		BobiLogTest t=(BobiLogTest)entityObj;
    		
    		if(t.highestImpDDTbl == null || t.highestImpDDTbl.size() == 0)
    			return;
    		if( !t.highestImpDDTbl.containsKey(info))
    			return;
    		
    		ArrayList lines = (ArrayList)t.highestImpDDTbl.get(info);
    		if(lines == null)
    			return;
    		
			int lineLen = lines.size();
			String line = null;
			for ( int i=0; i < lineLen; i++)
			{
				line = (String)lines.get(i);
				addLine(line);
			}
			
    		try{
    			uploadStatus = uploadResults(methodName, measureName, reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
				if(uploadStatus==true){
				}
    		}
    		catch (Exception ue)
    		{
    			ue.printStackTrace();
    			logToErrorFile("Error", "Exception while uploading");
    		}
    	}
    	
 /**
  * Same steps as highImportance_dd, reading errorsDDTbl.
  */
 public void errors_dd(String methodName, String measureName,
		 String targetHost, String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state, EgTest entityObj)
    	{     	
    		BobiLogTest t=(BobiLogTest)entityObj;
    		
    		if(t.errorsDDTbl == null || t.errorsDDTbl.size() == 0)
    			return;
    		if( !t.errorsDDTbl.containsKey(info))
    			return;
    		
    		ArrayList lines = (ArrayList)t.errorsDDTbl.get(info);
    		if(lines == null)
    			return;
    		
			int lineLen = lines.size();
			String line = null;
			for ( int i=0; i < lineLen; i++)
			{
				line = (String)lines.get(i);
				addLine(line);
			}
			
    		try{
    			uploadStatus = uploadResults(methodName, measureName, reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
				if(uploadStatus==true){
				}
    		}
    		catch (Exception ue)
    		{
    			ue.printStackTrace();
    			logToErrorFile("Error", "Exception while uploading");
    		}
    		
    		
    		}
    	


 		/**
 		 * Same steps as highImportance_dd, reading assertsDDTbl.
 		 */
 		public void asserts_dd(String methodName, String measureName,
		 String targetHost, String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state, EgTest entityObj)
    	{     	
    		BobiLogTest t=(BobiLogTest)entityObj;
    		
    		if(t.assertsDDTbl == null || t.assertsDDTbl.size() == 0)
    			return;
    		if( !t.assertsDDTbl.containsKey(info))
    			return;
    		
    		ArrayList lines = (ArrayList)t.assertsDDTbl.get(info);
    		if(lines == null)
    			return;
    		
			int lineLen = lines.size();
			String line = null;
			for ( int i=0; i < lineLen; i++)
			{
				line = (String)lines.get(i);
				addLine(line);
			}
			
    		try{
    			uploadStatus = uploadResults(methodName, measureName, reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
				if(uploadStatus==true){
				}
    		}
    		catch (Exception ue)
    		{
    			ue.printStackTrace();
    			logToErrorFile("Error", "Exception while uploading");
    		}
    		
    		}
    	

 		/**
 		 * Same steps as highImportance_dd, reading fatalsDDTbl.
 		 */
 		public void fatals_dd(String methodName, String measureName,
		 String targetHost, String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state, EgTest entityObj)
    	{     	
    		BobiLogTest t=(BobiLogTest)entityObj;
    		
    		if(t.fatalsDDTbl == null || t.fatalsDDTbl.size() == 0)
    			return;
    		if( !t.fatalsDDTbl.containsKey(info))
    			return;
    		ArrayList lines = (ArrayList)t.fatalsDDTbl.get(info);
    		if(lines == null)
    			return;
    		
			int lineLen = lines.size();
			String line = null;
			for ( int i=0; i < lineLen; i++)
			{
				line = (String)lines.get(i);
				addLine(line);
			}
			
    		try{
    			uploadStatus = uploadResults(methodName, measureName, reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
				if(uploadStatus==true){
				}
    		}
    		catch (Exception ue)
    		{
    			ue.printStackTrace();
    			logToErrorFile("Error", "Exception while uploading");
    		}    		
    		}
    	


 		/**
 		 * Same steps as highImportance_dd, but reads allLinesDDTbl, whose name does not follow the
 		 * method name.
 		 */
 		public void newMsgs_dd(String methodName, String measureName,
		 String targetHost, String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state, EgTest entityObj)
    	{     	
    		BobiLogTest t=(BobiLogTest)entityObj;
    		
    		if(t.allLinesDDTbl == null || t.allLinesDDTbl.size() == 0)
    			return;
    		if( !t.allLinesDDTbl.containsKey(info))
    			return;
    		ArrayList lines = (ArrayList)t.allLinesDDTbl.get(info);
    		if(lines == null)
    			return;
    		
			int lineLen = lines.size();
			String line = null;
			for ( int i=0; i < lineLen; i++)
			{
				line = (String)lines.get(i);
				addLine(line);
			}
			
    		try{
    			uploadStatus = uploadResults(methodName, measureName, reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
				if(uploadStatus==true){
				}
    		}
    		catch (Exception ue)
    		{
    			ue.printStackTrace();
    			logToErrorFile("Error", "Exception while uploading");
    		}
    		
    		}
    	}
