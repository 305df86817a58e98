/*
 * Supplies the detail rows behind each issue-count measure. Each _dd method takes the finished
 * BitBuktIssueTest and picks its table for one state. It looks up the repository named by info and
 * emits one line per stored row through getDDline, then calls uploadResults. The ten methods
 * differ only in the table they read, and they rely on computeMeasures having filled the tables
 * and freeTest not having cleared them yet. obj and ddHash are overwritten on every call, so they
 * carry nothing between calls.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class BitBuktIssueTest_DD extends EgTest_DD 
{
	/**
	 * Result of the latest uploadResults call in any method; each call overwrites it.
	 */
	public boolean uploadStatus = false;
	private BitBuktIssueTest obj = null;  
	private Hashtable ddHash = null;
	public BitBuktIssueTest_DD(String measureName)
	{
		super(measureName);
	}
	/**
	 * Details for new issues; newHash is filled for every repository that has new issues, whatever
	 * the switches say.
	 */
	public void newCount_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObject)
	{
		try
	 	{
			// Any other test type fails this cast; the empty catch below swallows the exception
			// and the upload still runs.
			obj = (BitBuktIssueTest)testObject;	
			ddHash = obj.newHash;
			// An empty table returns before uploadResults, so nothing is uploaded for this
			// measure. A repository missing from a non-empty table still uploads.
			if(ddHash == null || ddHash.size() == 0)
			 	return;
			
			String modifiedEntity = "";			
			// The table key is info minus a leading "+"; info without that prefix leaves the key
			// empty.
			if(info.startsWith("+"))
				modifiedEntity = info.substring(1,info.length());
			
			// A repository missing from the table gives null, which getDDline treats as no rows.
			ArrayList list = (ArrayList)ddHash.get(modifiedEntity);
			getDDline(list);
	 	}
	 	catch(Exception e)
	 	{
	 	} 
		
		// Runs even when line building threw, uploading whatever lines were already added.
		try
		{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			// This return is the last statement anyway, and a false status is not logged.
			if(uploadStatus)
				return;
		}
		catch(Exception e)
	 	{
			e.printStackTrace();
	 		logToErrorFile("Error","Exception while uploading");
	 	}
	}
	
	/**
	 * Same flow against openHash, which is also filled without any switch.
	 */
	public void openCount_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObject)
	{
		try
	 	{
			obj = (BitBuktIssueTest)testObject;	
			ddHash = obj.openHash;
			if(ddHash == null || ddHash.size() == 0)
			 	return;
			
			String modifiedEntity = "";			
			if(info.startsWith("+"))
				modifiedEntity = info.substring(1,info.length());
			
			ArrayList list = (ArrayList)ddHash.get(modifiedEntity);
			getDDline(list);
			
	 	}
	 	catch(Exception e)
	 	{
	 	} 
		
		try
		{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus)
				return;
		}
		catch(Exception e)
	 	{
			e.printStackTrace();
	 		logToErrorFile("Error","Exception while uploading");
	 	}
	}
	
	/**
	 * closedHash is filled only when show_closed_issues_dd is "true"; with it off the table stays
	 * empty and this method returns before uploading.
	 */
	public void closedCount_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObject)
	{
		try
	 	{
			obj = (BitBuktIssueTest)testObject;	
			ddHash = obj.closedHash;
			if(ddHash == null || ddHash.size() == 0)
			 	return;
			
			String modifiedEntity = "";			
			if(info.startsWith("+"))
				modifiedEntity = info.substring(1,info.length());
			
			ArrayList list = (ArrayList)ddHash.get(modifiedEntity);
			getDDline(list);
			
	 	}
	 	catch(Exception e)
	 	{
	 	} 
		
		try
		{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus)
				return;
		}
		catch(Exception e)
	 	{
			e.printStackTrace();
	 		logToErrorFile("Error","Exception while uploading");
	 	}
	}
	
	/**
	 * resolvedHash depends on show_resolved_issues_dd; if it is off, the early return skips the
	 * upload.
	 */
	public void resolvedCount_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObject)
	{
		try
	 	{
			obj = (BitBuktIssueTest)testObject;	
			ddHash = obj.resolvedHash;
			if(ddHash == null || ddHash.size() == 0)
			 	return;
			
			String modifiedEntity = "";			
			if(info.startsWith("+"))
				modifiedEntity = info.substring(1,info.length());
			
			ArrayList list = (ArrayList)ddHash.get(modifiedEntity);
			getDDline(list);
			
	 	}
	 	catch(Exception e)
	 	{
	 	} 
		
		try
		{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus)
				return;
		}
		catch(Exception e)
	 	{
			e.printStackTrace();
	 		logToErrorFile("Error","Exception while uploading");
	 	}
	}
	
	/**
	 * wontfixHash depends on show_wontfix_issues_dd; if it is off, the early return skips the
	 * upload.
	 */
	public void wontfixCount_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObject)
	{
		try
	 	{
			obj = (BitBuktIssueTest)testObject;	
			ddHash = obj.wontfixHash;
			if(ddHash == null || ddHash.size() == 0)
			 	return;
			
			String modifiedEntity = "";			
			if(info.startsWith("+"))
				modifiedEntity = info.substring(1,info.length());
			
			ArrayList list = (ArrayList)ddHash.get(modifiedEntity);
			getDDline(list);
			
	 	}
	 	catch(Exception e)
	 	{
	 	} 
		
		try
		{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus)
				return;
		}
		catch(Exception e)
	 	{
			e.printStackTrace();
	 		logToErrorFile("Error","Exception while uploading");
	 	}
	}
	
	/**
	 * onholdHash holds issues whose state is "on hold", with a space, and is filled only when
	 * show_onhold_issues_dd is on.
	 */
	public void onholdCount_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObject)
	{
		try
	 	{
			obj = (BitBuktIssueTest)testObject;	
			ddHash = obj.onholdHash;
			if(ddHash == null || ddHash.size() == 0)
			 	return;
			
			String modifiedEntity = "";			
			if(info.startsWith("+"))
				modifiedEntity = info.substring(1,info.length());
			
			ArrayList list = (ArrayList)ddHash.get(modifiedEntity);
			getDDline(list);
			
	 	}
	 	catch(Exception e)
	 	{
	 	} 
		
		try
		{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus)
				return;
		}
		catch(Exception e)
	 	{
			e.printStackTrace();
	 		logToErrorFile("Error","Exception while uploading");
	 	}
	}
	
	/**
	 * invalidHash is filled only when show_invalid_issues_dd is "true".
	 */
	public void invalidCount_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObject)
	{
		try
	 	{
			obj = (BitBuktIssueTest)testObject;	
			ddHash = obj.invalidHash;
			if(ddHash == null || ddHash.size() == 0)
			 	return;
			
			String modifiedEntity = "";			
			if(info.startsWith("+"))
				modifiedEntity = info.substring(1,info.length());
			
			ArrayList list = (ArrayList)ddHash.get(modifiedEntity);
			getDDline(list);
			
	 	}
	 	catch(Exception e)
	 	{
	 	} 
		
		try
		{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus)
				return;
		}
		catch(Exception e)
	 	{
			e.printStackTrace();
	 		logToErrorFile("Error","Exception while uploading");
	 	}
	}
	
	/**
	 * duplicateHash is filled only when show_duplicate_issues_dd is "true".
	 */
	public void duplicateCount_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObject)
	{
		try
	 	{
			obj = (BitBuktIssueTest)testObject;	
			ddHash = obj.duplicateHash;
			if(ddHash == null || ddHash.size() == 0)
			 	return;
			
			String modifiedEntity = "";			
			if(info.startsWith("+"))
				modifiedEntity = info.substring(1,info.length());
			
			ArrayList list = (ArrayList)ddHash.get(modifiedEntity);
			getDDline(list);
			
	 	}
	 	catch(Exception e)
	 	{
	 	} 
		
		try
		{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus)
				return;
		}
		catch(Exception e)
	 	{
			e.printStackTrace();
	 		logToErrorFile("Error","Exception while uploading");
	 	}
	}
	
	/**
	 * watchingHash holds rows only for issues whose watch link answered 204, each one costing an
	 * extra request in computeMeasures.
	 */
	public void watchingCount_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObject)
	{
		try
	 	{
			obj = (BitBuktIssueTest)testObject;	
			ddHash = obj.watchingHash;
			if(ddHash == null || ddHash.size() == 0)
			 	return;
			
			String modifiedEntity = "";			
			if(info.startsWith("+"))
				modifiedEntity = info.substring(1,info.length());
			
			ArrayList list = (ArrayList)ddHash.get(modifiedEntity);
			getDDline(list);
			
	 	}
	 	catch(Exception e)
	 	{
	 	} 
		
		try
		{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus)
				return;
		}
		catch(Exception e)
	 	{
			e.printStackTrace();
	 		logToErrorFile("Error","Exception while uploading");
	 	}
	}
	
	/**
	 * myIssueHash holds issues whose assignee nickname matches the configured username, ignoring
	 * case.
	 */
	public void myIssueCount_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObject)
	{
		try
	 	{
			obj = (BitBuktIssueTest)testObject;	
			ddHash = obj.myIssueHash;
			if(ddHash == null || ddHash.size() == 0)
			 	return;
			
			String modifiedEntity = "";			
			if(info.startsWith("+"))
				modifiedEntity = info.substring(1,info.length());
			
			ArrayList list = (ArrayList)ddHash.get(modifiedEntity);
			getDDline(list);
			
	 	}
	 	catch(Exception e)
	 	{
	 	} 
		
		try
		{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus)
				return;
		}
		catch(Exception e)
	 	{
			e.printStackTrace();
	 		logToErrorFile("Error","Exception while uploading");
	 	}
	}
	
	/**
	 * Turns each eight-field row from getDDlist into one line joined by fieldSep and adds it with
	 * addLine. Rows shorter than eight, such as the empty row getDDlist returns on error, are
	 * skipped. Returns only the last line built, or an empty string if none was built.
	 */
	public String getDDline(ArrayList list)
	{
		String line = "";
		try
		{
			if(list != null)
			{
				int listSize = list.size();		
				for(int j=0; j < listSize; j++)
				{	
					ArrayList list2 = (ArrayList)list.get(j);
					int iSize = list2.size();
					if(list2 != null && iSize >= 8 )
					{
						int i=0;	

						String title = (String)list2.get(i++);
					 	String type = (String)list2.get(i++);
					 	String priority = (String)list2.get(i++);
						// votes and watches are Long, so a null value prints as "null" in the
						// line.
						Long votes = (Long)list2.get(i++);
						Long watches = (Long)list2.get(i++);
						String assigneTo = (String)list2.get(i++);
						String create_on= (String)list2.get(i++);
						String update_on= (String)list2.get(i++);
						

						// For example, a row of "Crash", "bug", "major", 3, 1 and an empty
						// assignee gives Crash, bug, major, 3, 1 and an empty field, each
						// separated by fieldSep, followed by the two dates.
						line = title + fieldSep + type + fieldSep + priority + fieldSep + votes + fieldSep + watches + fieldSep + assigneTo + fieldSep
							+ create_on + fieldSep + update_on;
						addLine(line);
					}
				}
			}
		}
		catch(Exception e)
		{
			// A cast failure stops the loop, but lines already added stay in place.
			e.printStackTrace();
		}
		return line;
	}
}
