package unnamed;

import java.util.ArrayList;

/**
* This class extracts the detailed diagnosis lists of the CassNodeDetTest class 
* and uploads them
*/

public class CassNodeDetTest_DD extends EgTest_DD 
{
  	/**
  	 * Holds only the result of the most recent upload call.
  	 */
  	boolean uploadStatus = false;
    
	//reference to the test object
	private CassNodeDetTest obj = null;
	
	//Constructor
	public CassNodeDetTest_DD(String templateName)
	{
		super(templateName);
	}
	
	/**
	 * Writes each stored live-node string of the given test object as one detail line, then
	 * uploads. obj1 must be a CassNodeDetTest or the cast throws, which is logged.
	 */
	public void Available_nodes_dd(String methodName, String measureName, String targetHost, String reportingName, 
				String portNo,String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj1)
	{
		try
		{
			this.obj = (CassNodeDetTest)obj1;

			ArrayList liveNodeDDList = obj.liveNodeDDList;
			
			if((liveNodeDDList == null) || (liveNodeDDList != null && liveNodeDDList.size() < 1))
			{
		
				// Returning here skips the upload, so an empty list sends nothing. An exception
				// above does not skip it: the upload block still runs with whatever lines were
				// added.
				return;
      		}
			
			
			
			int ddList_size = liveNodeDDList.size();
			
			//To retrieve the list of contents from the list populated in the test file
			for(int index = 0; index < ddList_size; index++)
			{
				String nodeName = (String) liveNodeDDList.get(index);
					
				// Blank or null entries are skipped, so they produce no empty lines.
				if((nodeName != null) && (nodeName.length() > 0)) {
					
					addLine(nodeName);
				}
		    }
		}
		
	
		catch(Exception e)
		{
			logToErrorFile("Error", " CassNodeDetTest_ex_DD "+e.toString());
			
			e.printStackTrace();
		}
		
		try
		{			
		 // targetHost is accepted but not passed on.
		 uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		
			if(uploadStatus)
			{
				// Data successfully uploaded.
				
				
			}
		}
		
		catch(Exception e)
		{
			 e.printStackTrace();

			//Logging to the error log file if the upload fails
			logToErrorFile("Error", "Exception while uploading");
        	
		}
		
	}
	
	/**
	 * Same steps as Available_nodes_dd, over joiningNodeDDList.
	 */
	public void Joining_nodes_dd(String methodName, String measureName, String targetHost, String reportingName, 
			String portNo,String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj2)
	{
		try
		{
			this.obj = (CassNodeDetTest)obj2;

			ArrayList joiningNodeDDList = obj.joiningNodeDDList;
			
			if((joiningNodeDDList == null) || (joiningNodeDDList != null && joiningNodeDDList.size() < 1))
			{
		
				
				return;
			}
			
			
			
			int ddList_size = joiningNodeDDList.size();
			
		
			//To retrieve the list of contents from the list populated in the test file
			for(int index = 0; index < ddList_size; index++)
			{
				String nodeName = (String) joiningNodeDDList.get(index);
				
				
				if((nodeName != null) && (nodeName.length() > 0)) {
					
					addLine(nodeName);
				}
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", " CassNodeDetTest_ex_DD "+e.toString());
			
			e.printStackTrace();
		}
		try
		{			
		 uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		
			if(uploadStatus)
			{
				// Data successfully uploaded.
				
				
				
			}
		}
		catch(Exception e)
		{
			 e.printStackTrace();
			//Logging to the error log file if the upload fails
			logToErrorFile("Error", "Exception while uploading");
        	
		}
		
	}
	
	/**
	 * Same steps as Available_nodes_dd, over movingNodeDDList.
	 */
	public void Moving_nodes_dd(String methodName, String measureName, String targetHost, String reportingName, 
			String portNo,String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj3)
	{
		try
		{
			this.obj = (CassNodeDetTest)obj3;

			ArrayList movingNodeDDList = obj.movingNodeDDList;
			
			if((movingNodeDDList == null) || (movingNodeDDList != null && movingNodeDDList.size() < 1))
			{
		
				
				return;
         	}
			
			
			
			
			int ddList_size = movingNodeDDList.size();
			
		
			//To retrieve the list of contents from the list populated in the test file
			for(int index = 0; index < ddList_size; index++)
			{
				String nodeName = (String) movingNodeDDList.get(index);
			
				
					if((nodeName != null) && (nodeName.length() > 0)) {
						
						addLine(nodeName);
					}
			
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", " CassNodeDetTest_ex_DD "+e.toString());
			
			e.printStackTrace();
		}
		try
		{			
		 uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		
			if(uploadStatus)
			{
				// Data successfully uploaded.
				
				
			}
		}
		catch(Exception e)
		{
			 e.printStackTrace();
			//Logging to the error log file if the upload fails
			logToErrorFile("Error", "Exception while uploading");
        	
		}
		
	}
	
	/**
	 * Same steps as Available_nodes_dd, over leavingNodeDDList.
	 */
	public void Leaving_nodes_dd(String methodName, String measureName, String targetHost, String reportingName, 
			String portNo,String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj4)
	{
		try
		{
			this.obj = (CassNodeDetTest)obj4;

			ArrayList leavingNodeDDList = obj.leavingNodeDDList;
			
			if((leavingNodeDDList == null) || (leavingNodeDDList != null && leavingNodeDDList.size() < 1))
			{
		
				
				return;
         	}
			
			
			
			
			int ddList_size = leavingNodeDDList.size();
			
		
			//To retrieve the list of contents from the list populated in the test file
			for(int index = 0; index < ddList_size; index++)
			{
				String nodeName = (String) leavingNodeDDList.get(index);
				
				if((nodeName != null) && (nodeName.length() > 0)) {
					
					addLine(nodeName);
				}
			
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", " CassNodeDetTest_ex_DD "+e.toString());
			
			e.printStackTrace();
		}
		try
		{			
		 uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		
			if(uploadStatus)
			{
				// Data successfully uploaded.
				
				
			}
		}
		catch(Exception e)
		{
			 e.printStackTrace();
			//Logging to the error log file if the upload fails
			logToErrorFile("Error", "Exception while uploading");
        	
		}
		
	}
	
	/**
	 * Same steps as Available_nodes_dd, over unReachNodeDDList.
	 */
	public void Unreach_nodes_dd(String methodName, String measureName, String targetHost, String reportingName, 
			String portNo,String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj5)
	{
		try
		{
			this.obj = (CassNodeDetTest)obj5;

			ArrayList unReachNodeDDList = obj.unReachNodeDDList;
			
			if((unReachNodeDDList == null) || (unReachNodeDDList != null && unReachNodeDDList.size() < 1))
			{
		
				
				return;
         	}
			
			
			
			
			int ddList_size = unReachNodeDDList.size();
			
		
			//To retrieve the list of contents from the list populated in the test file
			for(int index = 0; index < ddList_size; index++)
			{
				String nodeName = (String) unReachNodeDDList.get(index);
			
				
					if((nodeName != null) && (nodeName.length() > 0)) {
						
						addLine(nodeName);
					}
			
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", " CassNodeDetTest_ex_DD "+e.toString());
			
			e.printStackTrace();
		}
		try
		{			
		 uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		
			if(uploadStatus)
			{
				// Data successfully uploaded.
				
				
			}
		}
		catch(Exception e)
		{
			 e.printStackTrace();
			//Logging to the error log file if the upload fails
			logToErrorFile("Error", "Exception while uploading");
        	
		}
		
	}
}
