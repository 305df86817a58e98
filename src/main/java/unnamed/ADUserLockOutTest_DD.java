/*
 * Builds detailed-diagnosis lines for three lockout measures from data an ADUserLockOutTest has
 * already gathered, then uploads them. Each method casts the test it is given and turns one of its
 * collections into lines through addLine. It then calls uploadResults with the call's own
 * identifying arguments. Upload errors are printed and logged rather than thrown. Each method
 * uploads even when its collection holds no entries.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ADUserLockOutTest_DD extends EgTest_DD {
	
	/**
	 * Holds the result of the latest upload from any of the three methods; each call overwrites
	 * it.
	 */
	boolean uploadStatus = false;
	
	public static void main(String args[])
	{		
		// Only constructs the object with a fixed test name; no measure method is called.
		new ADUserLockOutTest_DD("trr");
	}
	
	public ADUserLockOutTest_DD(String testName)
	{
		super(testName);
	}
	
	public void Account_locked_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest test) {

		// The cast throws ClassCastException if the caller passes any other test type.
		ADUserLockOutTest accLockOutTest=(ADUserLockOutTest)test;						
		String strData = "";
		// Entries are read as strings, and any "~*~" in them marks a field boundary that the loop
		// below may rewrite.
		ArrayList userLockOutList=accLockOutTest.userLockOutList;
		
		int size=userLockOutList.size();
		if(userLockOutList!=null && size > 0)
		{
			for(int i=0;i<size;i++)
			{
				strData=(String)userLockOutList.get(i);
				strData=strData.trim();
				// Blank entries are skipped, so they add no empty rows.
				if (strData == null || strData.length() == 0) 
					continue;
				
				// Lines keep "~*~" when that is already the configured separator; otherwise every
				// occurrence is swapped, so with fieldSep "|" the entry "jdoe~*~3" becomes
				// "jdoe|3".
				if(fieldSep.equals("~*~"))
					addLine(strData);
				else
					addLine(findAndReplace(strData,"~*~",fieldSep));
			}
		}
		
		// Upload here
		try
		{
			// targetHost is not passed on. Only its value goes to the upload.
			uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);	
			
			// The branch is empty, so a false result changes nothing beyond the stored flag.
			if(uploadStatus)
			{
				//We are done
			}

		}
		catch(Exception ex)
		{
			ex.printStackTrace();	
			// Failures go to the error log as well as being printed, and the method still returns
			// normally.
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	public void Users_locked_out_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest test) {

		ADUserLockOutTest accLockOutTest=(ADUserLockOutTest)test;						
		// Maps user names to Integer counts; rows come out in the table's key enumeration order,
		// which Hashtable does not define.
		Hashtable userCountHash=accLockOutTest.userCountHash;
		
		Integer intVal;		
		
		if(userCountHash!=null && userCountHash.size() > 0)
		{
			Enumeration enum1=userCountHash.keys();
			String userName="";
			String failureCount="";
			String strFailureCt="";
			
			while(enum1.hasMoreElements())
			{
				userName=(String)enum1.nextElement();				
				userName=userName.trim();
				if (userName == null || userName.length() == 0) 
					continue;
				
				intVal=(Integer)userCountHash.get(userName);
				if(intVal!=null)
					strFailureCt=intVal.toString();
				if (strFailureCt == null || strFailureCt.length() == 0) 
					continue;							
				
				// Each row is the name and count joined by fieldSep, so "jdoe" with 3 gives
				// "jdoe|3" when fieldSep is "|".
				addLine(userName+fieldSep+strFailureCt);
			}
		}
		
		// Upload here
		try
		{
			uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);	
			
			if(uploadStatus)
			{
				//We are done
			}

		}
		catch(Exception ex)
		{
			ex.printStackTrace();	
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	public void Users_locked_cur_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest test) {

		ADUserLockOutTest accLockOutTest=(ADUserLockOutTest)test;						
		String strData = "";
		// These entries are added as they are, with no separator substitution, unlike the first
		// method.
		ArrayList curLockOutList=accLockOutTest.curLockOutList;
		
		int size=curLockOutList.size();
		if(curLockOutList!=null && curLockOutList.size() > 0)
		{
			for(int i=0;i<size;i++)
			{
				strData=(String)curLockOutList.get(i);
				strData=strData.trim();
				if (strData == null || strData.length() == 0) 
					continue;
				
				addLine(strData);
			}
		}
		
		// Upload here
		try
		{
			// Uploads whatever rows were added above, including none.
			uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);	
			
			if(uploadStatus)
			{
				//We are done
			}

		}
		catch(Exception ex)
		{
			ex.printStackTrace();	
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	
}
