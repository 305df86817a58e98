/*
 * Supplies the detailed diagnosis for one HrznThinAppsTest descriptor: it reads the host names the
 * test stored in thinAppHost_dd for that descriptor, passes each to addLine, then calls
 * uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class HrznThinAppsTest_DD  extends EgTest_DD {
	boolean uploadStatus = false;
	HrznThinAppsTest thinAppObj = null;
	public boolean isDebugOn = true;
	public Hashtable res_dd = new Hashtable();

	public HrznThinAppsTest_DD(String logName) {
		super(logName);
	}
	public void Assignments_dd(String methodName,String measureName,String targetHost,String reportingName,
			String portNo,String siteName,String info,
			String msmtHost,String msmtTime,
			String state,EgTest fEgTest)
	{
		String agentMesg="";
		try	{

			// Any other test type throws ClassCastException; the catch logs it and the upload
			// below still runs.
			thinAppObj = (HrznThinAppsTest) fEgTest;
			// The descriptor arrives in info and may start with "+", which is stripped
			// before lookup.
			String selectedMeasure = info;
			if (selectedMeasure.startsWith("+")) {
				selectedMeasure = selectedMeasure.substring(1);
			}
			Hashtable dd_hash = thinAppObj.thinAppHost_dd;
			// An empty table or a descriptor with no host list returns here, so uploadResults is
			// not called on these paths.
			if (dd_hash == null || dd_hash.size() == 0) {
				if (isDebugOn) {
					System.out.println("[" + "HrznThinAppsTest_DD" + "] " + "No_of_errors_dd details is null so return!");
				}
				return;
			}
			ArrayList aList = (ArrayList) dd_hash.get(selectedMeasure);
			if (isDebugOn) {
				System.out.println("[" + "HrznThinAppsTest_DD" + "] " + "aList -->" + aList);
			}
			if(aList==null || aList.size()==0)	{
				if(isDebugOn){
					System.out.println("["+"HrznThinAppsTest_DD"+"] "+"line is null so return!");
				}
				return;
			}
			int null_size=aList.size();
			for(int i = 0;i<null_size;i++)
			{
				// Empty names are skipped; each other name is added in the order the test
				// extracted them.
				String line = (String)aList.get(i);	
				if(line==null || line.length()==0)
				{
					continue;
				}
				addLine(line);
			}
		}
		catch(Exception exp) {
			String recentException = EgInstallInfo.getStackTraceAsString(exp);
			fEgTest.logToErrorFile ("ERROR", fEgTest.entity, recentException);

		}
		try
		{
			// Reached after the lines are added or after a logged exception above; an upload
			// exception is only logged with a fixed message.
			uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus)
			{
				return;
			}
		}
		catch(Exception exception)
		{
			logToErrorFile ("Error", "Exception while uploading");
		}
	}
	/**
	 * Splits on each separator occurrence, trimming pieces and keeping empty ones; its error
	 * report reads thinAppObj.entity, which Assignments_dd sets.
	 */
	public  ArrayList myTokenizer(String inputString, String separationChar)
	{
		  ArrayList v = null;
		  String temp = null;
		  int index = -1;
		  int offset = 0;

		  if(inputString == null)
		  {
			  return new ArrayList();
		  }
		  if (inputString.length() == 0)
		  {
			  return new ArrayList();
		  }
		  
		  v = new ArrayList();
		  try
		  {
			  index = inputString.indexOf(separationChar);
			  
			  while (index >= 0)
			  {
				  temp = inputString.substring(offset,index);
				  v.add(temp.trim());
				  offset = index + separationChar.length();
				  index = inputString.indexOf(separationChar,offset);
			  }
			  v.add(inputString.substring(offset).trim());
		  }
		  catch (Exception exception)
		  {
			  String recentException = EgInstallInfo.getStackTraceAsString(exception);
			  System.err.println("[" + thinAppObj.entity + "] error message ->" + recentException);
		  }
		  return v;
	}


}
