/*
 * Supplies the detailed diagnosis for one unavailable repository: the descriptor is looked up in
 * the HrznThinRepoTest instance's repository_dd, the stored path is passed to addLine as the only
 * line, and uploadResults is called.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class HrznThinRepoTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	HrznThinRepoTest CompsrObj = null;
	public boolean isDebugOn = true;
	public Hashtable res_dd = new Hashtable();

	public HrznThinRepoTest_DD(String logName) {
		super(logName);
	}
	public void Availability_dd(String methodName,String measureName,String targetHost,String reportingName,
			String portNo,String siteName,String info,
			String msmtHost,String msmtTime,
			String state,EgTest fEgTest)
	{
		String agentMesg="";
		try	{

			// Any other test type throws ClassCastException; the catch logs it and the upload
			// below still runs.
			CompsrObj = (HrznThinRepoTest) fEgTest;
			// The descriptor arrives in info; a leading "+" is stripped before lookup.
			String selectedMeasure = info;
			if (selectedMeasure.startsWith("+")) {
				selectedMeasure = selectedMeasure.substring(1);
			}
			Hashtable dd_hash = CompsrObj.repository_dd;
			// An empty table or unknown descriptor returns here, skipping uploadResults; a
			// descriptor is present only when its dir listing gave errors alone.
			if (dd_hash == null || dd_hash.size() == 0) {
				if (isDebugOn) {
					System.out.println("[" + "HrznThinRepoTest_DD" + "] " + "No_of_errors_dd details is null so return!");
				}
				return;
			}
			String line = (String)dd_hash.get(selectedMeasure);
			if (isDebugOn) {
				System.out.println("[" + "HrznThinRepoTest_DD" + "] " + "line -->" + line);
			}
			if(line==null || line.length()==0)	{
				if(isDebugOn){
					System.out.println("["+"HrznThinRepoTest_DD"+"] "+"line is null so return!");
				}
				return;
			}
			addLine(line);

		}
		catch(Exception exp) {
			String recentException = EgInstallInfo.getStackTraceAsString(exp);
			fEgTest.logToErrorFile ("ERROR", fEgTest.entity, recentException);

		}
		try
		{
			// Reached after the line is added or after a logged exception above; an upload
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
	 * report reads CompsrObj.entity, which Availability_dd sets.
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
			System.err.println("[" + CompsrObj.entity + "] error message ->" + recentException);
		}
		return v;
	}


}
