/*
 * Turns the log test's detail lists into uploaded detail rows. Each of the four methods casts the
 * given test to OraZFSSysLogTest and reads one public list (error, warning, notice or other). It
 * adds each non-empty line with addLine and then calls uploadResults. The upload sits in its own
 * try, so it runs even when the list is empty or reading it failed. The rows reflect whatever the
 * test's last collection left in those lists.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraZFSSysLogTest_DD extends EgTest_DD
{
    /**
     * Result of the most recent uploadResults call made by any of the four methods.
     */
    boolean uploadStatus=false;
    Hashtable ddHashtable=null;
	/**
	 * Used in the log prefix of each method.
	 */
	String className = getClass().getName();
    /**
     * Overwritten by every method call with the test passed in.
     */
    OraZFSSysLogTest obj=null;
 
	public OraZFSSysLogTest_DD(String whichDatabase)
    {
        super(whichDatabase);
    }

	/**
	 * Adds the error lines. methodName is the prefix that ends in "_dd" in the log messages.
	 */
	public void errors_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest theTest)
	{
	  String logMessage="";
	  // For example, methodName "errors" gives a prefix ending in ">> [ errors_dd ] ".
	  String ingrianMethodNameTemplate = " >> [ "+reportingName+" ] : [ "+className+" ] : [ "+msmtTime+" ] : >> [ "+methodName+"_dd ] ";
      
	 	try
	    { 
			// A test of another class throws ClassCastException here. The catch below logs it, and
			// the upload still runs with no lines added.
			obj=(OraZFSSysLogTest)theTest;
			
		    ArrayList errorDDArrayList=obj.zfsErrorDDArrayList;
		   
		    logMessage=ingrianMethodNameTemplate;
		    		    
			if(errorDDArrayList==null || errorDDArrayList.isEmpty() || errorDDArrayList.size()<=0)
			{
				logMessage+=":DD ArrayList empty or null ";
				System.out.println(logMessage);
			}
			else//if size >0
			{
				int errorsArrayListSize=errorDDArrayList.size();
				String tempData=null;
				for(int i=0;i<errorsArrayListSize;i++)
				{
					tempData=(String)errorDDArrayList.get(i);
					// Null or empty lines are skipped, so they add no blank rows.
					if(tempData==null || tempData.length()<=0)
					{
					}else{
						addLine(tempData);		
					}
				}
			}
		}//try close
		catch(Exception exp)
		{
		    logMessage=ingrianMethodNameTemplate+":Exception :"+exp.toString();
		    System.out.println(logMessage);
		    exp.printStackTrace();
		}
		try
		{
		  // Runs after the read step whether or not it failed. An exception goes to the error file
		  // with only the prefix, without the exception text.
		  uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		  if(uploadStatus==false)
		  {
		  }else{}
		}
		catch(Exception exp)
		{
		     logToErrorFile("Error",ingrianMethodNameTemplate+":Exception while uploading ");
		}
  }
  
  /**
   * Same steps as errors_dd, applied to the warning list.
   */
  public void warnings_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest theTest)
  {
    String logMessage="";
    String ingrianMethodNameTemplate = " >> [ "+reportingName+" ] : [ "+className+" ] : [ "+msmtTime+" ] : >> [ "+methodName+"_dd ] ";
      
	 	try
	    { 
			obj=(OraZFSSysLogTest)theTest;
			
		    ArrayList warningDDArrayList=obj.zfsWarningDDArrayList;
		   
		    logMessage=ingrianMethodNameTemplate;
		    		    
			if(warningDDArrayList==null || warningDDArrayList.isEmpty() || warningDDArrayList.size()<=0)
			{
				logMessage+=":DD ArrayList empty or null ";
				System.out.println(logMessage);
			}
			else//if size >0
			{
				int warningsArrayListSize=warningDDArrayList.size();
				String tempData=null;
				for(int i=0;i<warningsArrayListSize;i++)
				{
					tempData=(String)warningDDArrayList.get(i);
					if(tempData==null || tempData.length()<=0)
					{
					}else{
						addLine(tempData);		
					}
				}
			}
		}//try close
		catch(Exception exp)
		{
		    logMessage=ingrianMethodNameTemplate+":Exception :"+exp.toString();
		    System.out.println(logMessage);
		    exp.printStackTrace();
		}
		try
		{
		  uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		  if(uploadStatus==false)
		  {
		  }else{}
		}
		catch(Exception exp)
		{
		     logToErrorFile("Error",ingrianMethodNameTemplate+":Exception while uploading ");
		}
  }

 /**
  * Same steps as errors_dd, applied to the notice list.
  */
 public void notice_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest theTest)
 {
   String logMessage="";
   String ingrianMethodNameTemplate = " >> [ "+reportingName+" ] : [ "+className+" ] : [ "+msmtTime+" ] : >> [ "+methodName+"_dd ] ";
      
	 	try
	    { 
			obj=(OraZFSSysLogTest)theTest;
			
		    ArrayList noticeDDArrayList=obj.zfsNoticeDDArrayList;
		   
		    logMessage=ingrianMethodNameTemplate;
		    		    
			if(noticeDDArrayList==null || noticeDDArrayList.isEmpty() || noticeDDArrayList.size()<=0)
			{
				logMessage+=":DD ArrayList empty or null ";
				System.out.println(logMessage);
			}
			else//if size >0
			{
				int noticesArrayListSize=noticeDDArrayList.size();
				String tempData=null;
				for(int i=0;i<noticesArrayListSize;i++)
				{
					tempData=(String)noticeDDArrayList.get(i);
					if(tempData==null || tempData.length()<=0)
					{
					}
					else
					{
						addLine(tempData);		
					}
				}
			}
		}//try close
		catch(Exception exp)
		{
		    logMessage=ingrianMethodNameTemplate+":Exception :"+exp.toString();
		    System.out.println(logMessage);
		    exp.printStackTrace();
		}
		try
		{
		  uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		  if(uploadStatus==false)
		  {
		  }else{}
		}
		catch(Exception exp)
		{
		     logToErrorFile("Error",ingrianMethodNameTemplate+":Exception while uploading ");
		}
   }
   
/**
 * Same steps as errors_dd, applied to the other list. Its exception message also names others_dd.
 */
public void others_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest theTest)
{
  String logMessage="";
  String ingrianMethodNameTemplate = " >> [ "+reportingName+" ] : [ "+className+" ] : [ "+msmtTime+" ] : >> [ "+methodName+"_dd ] ";
      
	 	try
	    { 
			obj=(OraZFSSysLogTest)theTest;
			
		    ArrayList otherDDArrayList=obj.zfsOtherDDArrayList;
		    logMessage=ingrianMethodNameTemplate;
		    		    
			if(otherDDArrayList==null || otherDDArrayList.isEmpty() || otherDDArrayList.size()<=0)
			{
				logMessage+=":DD ArrayList empty or null ";
				System.out.println(logMessage);
			}
			else//if size >0
			{
				int othersArrayListSize=otherDDArrayList.size();
				String tempData=null;
				for(int i=0;i<othersArrayListSize;i++)
				{
					tempData=(String)otherDDArrayList.get(i);
					if(tempData==null || tempData.length()<=0)
					{
					}
					else
					{
						addLine(tempData);		
					}
				}
			}
		}//try close
		catch(Exception exp)
		{
		    logMessage=ingrianMethodNameTemplate+":";
		    logMessage+="Exception in others_dd():"+exp.toString();
		    System.out.println(logMessage);
		    exp.printStackTrace();
		}
		try
		{
		  uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		  if(uploadStatus==false)
		  {
		  }else{}
		}
		catch(Exception exp)
		{
		     logToErrorFile("Error",ingrianMethodNameTemplate+":Exception while uploading ");
		}
  }	

}//class close
