/*
 * Writes the session rows that CtxXcXACityTest left in ddHash for one city key as three-field
 * lines, then uploads them. Returning early because the table or key has no rows skips the upload.
 * An exception during the lookup is logged, and the upload is still attempted.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxXcXACityTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	
	public CtxXcXACityTest_DD(String categoryName)
	{
		super(categoryName);
	}
	
	public void No_of_sessions_dd(String methodName , String measureName , String targetHost , 
						String reportingName , String portNo , String siteName , String info , 
						String msmtHost , String msmtTime , String state , EgTest objTest)
	{
		Hashtable ddHash = null;
		
		try
		{
			// Throws ClassCastException for any other test type; the catch below logs it, and the
			// method goes on to upload.
			ddHash = ((CtxXcXACityTest)objTest).ddHash;
			
			if(ddHash == null || ddHash.size() == 0)
			{
				return;
			}
			
			String hashKey = info;
			
			if(info.startsWith("+"))
			{
				hashKey = info.substring(1 , info.length());
			}
			
			ArrayList dataLst = (ArrayList)ddHash.get(hashKey);
			
			if(dataLst == null || dataLst.size() == 0)
			{
				return;
			}
			
			int cnt = dataLst.size();
			
			ArrayList innList = null;
			
			for(int i=0; i<cnt; i++)
			{
				innList = (ArrayList)dataLst.get(i);
				
				// Rows with fewer than three columns are skipped; columns beyond the third are
				// ignored.
				if(innList == null || innList.size() < 3)
				{
					continue;
				}
				
				String processName = (String)innList.get(0);
				String processUrl = (String)innList.get(1);
				String sessionUser = (String)innList.get(2);
				
				addLine(processName + fieldSep + processUrl + fieldSep + sessionUser);
			}
		}
		catch(Exception e)
		{
			logToErrorFile("ERROR" , "CtxXcXACityTest_DD" , EgInstallInfo.getStackTraceAsString(e));
		}
		
		try
		{
			uploadStatus = uploadResults(methodName , measureName , 
							reportingName , portNo , siteName , info , 
							msmtHost , msmtTime , state);
			if(uploadStatus)
			{
				return;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error" , "Exception while uploading");
		}
	}	
}
