/*
 * Turns the subsystem rows that AS400SubSystemTest collected into detailed-diagnosis lines and
 * uploads them, with one method for the active list and one for the inactive list. Each method
 * casts the passed EgTest to AS400SubSystemTest and reads its list of five-field rows. It joins
 * each row with fieldSep, hands every line to addLine, then calls uploadResults once with the
 * call's identifying arguments. Both methods store the outcome in the shared uploadStatus field,
 * and any exception is printed and logged instead of being thrown.
 */
package unnamed;

import java.util.ArrayList;

/** 
 This Class extends the EgTest_DD class and is responsible for the Detailed Diagnosis of
 the AS400SubSystemTest class.
 */
public class AS400SubSystemTest_DD extends EgTest_DD {
	boolean uploadStatus = false;

	public AS400SubSystemTest_DD (String testName) { super (testName); }
	
	/**
	 * Nothing is uploaded when the active list is null or empty, or when the test's isActiveDD
	 * flag is false; that flag gates only this method, not the inactive one.
	 */
	public void Active_subsystems_dd(String methodName,String measureName,String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,String state,EgTest impl) {
    try {
       
	// Retrieve the ddactiveList
    AS400SubSystemTest as400systemtest= (AS400SubSystemTest)impl;
    ArrayList ddActiveList =as400systemtest.ddActiveList;
    boolean activeSubSystem=as400systemtest.isActiveDD;
    if((ddActiveList==null)||(ddActiveList.size()==0)||!activeSubSystem )
	{
		return ;
	}
    if(AS400SubSystemTest.debug)
    {
		System.out.println("[AS400SubSystemTest_DD] activeList-->"+ddActiveList);
    	System.out.println( "[AS400SubSystemTest_DD] No of active = "+ddActiveList.size());
	}
    
	int size= ddActiveList.size();
	for(int i=0;i<size;i++)
	{
		    // Null or empty rows are skipped, but a non-empty row must hold at least five strings:
		    // a shorter one makes get throw, the catch below logs it, and no upload happens for
		    // this call.
		    ArrayList currentSelectedList=(ArrayList)ddActiveList.get(i);
	   		if(currentSelectedList==null || currentSelectedList.size()==0)
	   		{
	   			continue;
	   		}
	   		
	   		 String primaryStoragePool =(String)currentSelectedList.get(0);
	   		 String privUserName =(String)currentSelectedList.get(1);
	   		 String cpuRunning =(String)currentSelectedList.get(2);
	   		 String pagingPerSec =(String)currentSelectedList.get(3);
	   		 String batchStr =(String)currentSelectedList.get(4);
	   		 // Fields keep their list order, e.g. a row [A, B, C, D, E] becomes A, B, C, D and E
	   		 // separated by fieldSep.
	   		 String detailStr = primaryStoragePool+fieldSep+privUserName+fieldSep+cpuRunning+fieldSep+pagingPerSec+fieldSep+batchStr;
	   		 
			 if(AS400SubSystemTest.debug)
			 System.out.println("DDLine from AS400SubSystem = "+detailStr);
			 if(addLine(detailStr)){}
	}
		
	uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
	if(uploadStatus)
	{
		return ;
	}
		
    } 
    catch (Exception e)
    {
       e.printStackTrace();
           logToErrorFile("Error", "Exception while uploading For AS400JobTest");
      }
	}
	
	
	/**
	 * Same steps as Active_subsystems_dd, but on ddInActiveList; only a null or empty list stops
	 * it, and no flag is checked.
	 */
	public void Inactive_subsystems_dd(String methodName,String measureName,String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,String state,EgTest impl) {
	    try {
	       
		// Retrieve the ddInActiveList
	    AS400SubSystemTest as400systemtest= (AS400SubSystemTest)impl;
	    ArrayList ddInActiveList =as400systemtest.ddInActiveList;
		  if((ddInActiveList==null)||(ddInActiveList.size()==0) )
			{
				return ;
			}
	    if(AS400SubSystemTest.debug)
	    {
		  System.out.println("[AS400SubSystemTest_DD] inActiveList-->"+ddInActiveList);
	      System.out.println( "[AS400SubSystemTest_DD] No of inActive = "+ddInActiveList.size());
		}
	   
	    
			int size= ddInActiveList.size();
			for(int i=0;i<size;i++)
			{
				    ArrayList currentSelectedList=(ArrayList)ddInActiveList.get(i);
			   		if(currentSelectedList==null || currentSelectedList.size()==0)
			   		{
			   			continue;
			   		}
			   		
			   			 String primaryStoragePool =(String)currentSelectedList.get(0);
				   		 String privUserName =(String)currentSelectedList.get(1);
				   		 String cpuRunning =(String)currentSelectedList.get(2);
				   		 String pagingPerSec =(String)currentSelectedList.get(3);
				   		 String batchStr =(String)currentSelectedList.get(4);
				   		 String detailStr = primaryStoragePool+fieldSep+privUserName+fieldSep+cpuRunning+fieldSep+pagingPerSec+fieldSep+batchStr;				  
					 if(AS400SubSystemTest.debug)
					 System.out.println("DDLine from AS400SubSystem = "+detailStr);
					 if(addLine(detailStr)){}
			}
			
		uploadStatus =uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		if(uploadStatus)
		{
			return ;
		}
			
	    } 
	    catch (Exception e)
	    {
	       e.printStackTrace();
	           logToErrorFile("Error", "Exception while uploading For AS400JobTest");
	      }
    
	}
}
