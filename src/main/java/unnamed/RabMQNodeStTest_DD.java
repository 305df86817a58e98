package unnamed;

import java.util.ArrayList;

/**
 * DD class for RabMQNodeStTest
 *
 */
public class RabMQNodeStTest_DD extends EgTest_DD{
	boolean uploadStatus =false;
	ArrayList ddaList = null;
	String className = this.getClass().getName();
	

	/**
	 * Constructor 
	 **/
	public RabMQNodeStTest_DD(String name) {
		super(name);
		System.out.println(className + " constructor");
	}

	
	public void stoppedNodes_dd(String methodName, String measureName, String targetHost, String reportingName,
	    String portNo, String siteName, String info,
	    String msmtHost, String msmtTime, String state, EgTest test) {
		
		try{
			/**
			 * Get the list of stopped nodes from test object
			 * 
			 */
			ddaList =((RabMQNodeStTest)test).ddMeasureList;
			System.out.println("ddaList RabMQNodeStTest DD " + ddaList);
			
			// With no stopped nodes no lines are added, but upload still runs below.
			if((ddaList == null) || (ddaList.size() < 1))
				return;
			
			/**
			 * Each node entry is written as a line, so call addLine for each entry 
			 */
			for (int i = 0; i< ddaList.size(); i++)
				addLine((String) ddaList.get(i));
			
		}
		catch(Exception e){
			System.out.println("Exception in " + className + ".stoppedNodes_dd():" + e.toString());
			e.printStackTrace();
		}
		
		/**
		 * Uploading results 
		 **/
		try{
			// Upload runs even when the list was empty or reading it failed; its status is not
			// acted on.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime, state);
			
			if(uploadStatus)
				;
		}
		catch(Exception e){
			logToErrorFile("Error", "Exception while uploading " + className);
			e.printStackTrace();
		}
	}

}
