/*
 * Copies the detail lines gathered by an MITKRUserTest into this detail-data object through
 * addLine, then uploads them together with the given measure fields. The two steps sit in separate
 * try blocks, so an error while copying lines is logged and the upload still runs.
 */
package unnamed;

import java.util.ArrayList;

public class MITKRUserTest_DD extends EgTest_DD
{
	public MITKRUserTest_DD(String instName)
	{
		super(instName);
	}
	boolean uploadStatus=false;
	private MITKRUserTest obj=null;
	public void uniqueUserCount_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest egTest)
	{ 
	     try
	     {
	    	 // The cast needs egTest to be an MITKRUserTest; any other type throws here, and the
	    	 // first catch logs it.
	    	 obj=(MITKRUserTest)egTest;
	    	 ArrayList ddList=obj.ddList;
	    	 System.out.println("[MITKRUserTest]"+"ddList1=====>"+ddList);
	    	 String ddLine=null;
	    	 if(ddList!=null && ddList.size()>0)
	    	 {
	    		 for(int i=0;i<ddList.size();i++)
	    		 {
	    			 ddLine=(String)ddList.get(i);
	    			 addLine(ddLine);
	    			 System.out.println("[MITKRUserTest]"+"ddLine=====>"+ddLine);
	    		 }
	    	 }
	     }
	     catch(Exception e)
	     {
	    	 logToErrorFile("Error", ",Exception occur in MITKRUserTest_DD:::"+e.toString());
	    	e.printStackTrace();
	     }

		 try
		 {
				// The upload result is kept in the uploadStatus field; targetHost and egTest are
				// not among the values passed on.
				uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
				if(uploadStatus)
				{
				}
		 }
		 catch(Exception e)
			{
			 e.printStackTrace();
				logToErrorFile("Error", "Exception while uploading in MITKRUserTest_DD:::"+e.toString());
			}
			
	}

}
