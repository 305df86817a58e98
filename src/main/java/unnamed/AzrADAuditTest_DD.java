/*
 * Serves the detail lines behind AzrADAuditTest's five per-user status counts. Each method takes
 * the user from info and looks up that user's bucket in the test's auditLogDDHash under its own
 * key suffix. It adds each non-blank record as a line and uploads them; the methods differ only in
 * that suffix. A missing or empty bucket uploads nothing, so a method must run after the
 * computeMeasures call that filled the map and before the next call replaces it.
 */
package unnamed;

import java.util.ArrayList;

public class AzrADAuditTest_DD extends EgTest_DD
{
	/**
	 * Holds the result of the last upload by any method; every method returns the same way
	 * whatever the result.
	 */
	boolean uploadStatus = false;
	public AzrADAuditTest_DD( String intervalDate)
	{
		super( intervalDate);
	}

	/**
	 * Reads the ':successActivity' bucket, which holds records whose status matched success in any
	 * letter case.
	 */
	public void Success_count_dd( String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj) 
	{
		try
		{
			AzrADAuditTest testObj = (AzrADAuditTest)obj;
			// The user name arrives in info, not measureName, and may carry a leading "+" that
			// must be removed before the lookup.
			String inst_name = info;

			if (inst_name.startsWith("+")) inst_name = inst_name.substring(1);
			ArrayList activityList = (ArrayList) testObj.auditLogDDHash.get(inst_name+":successActivity");

			String auditLogOutput = null;

			if(activityList == null || activityList.size() == 0)
				return;

			int len = activityList.size();
			for(int i = 0; i  < len; i++)
			{
				auditLogOutput = (String)activityList.get(i);

				if(auditLogOutput == null || auditLogOutput.trim().length() == 0)
					continue;

				// Each line is a nine-field '~!~'-separated record rebuilt by AzrADAuditTest,
				// starting with the logged date.
				addLine(auditLogOutput);
			}

			// The original info, with its "+", is passed through unchanged.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus == true) return;
			else return;

		}
		catch(Exception e)
		{
			// This also catches a null info, since startsWith then throws before any lookup.
			e.printStackTrace();
		}
	}

	/**
	 * Same steps as Success_count_dd, using the ':failureActivity' bucket.
	 */
	public void Failure_count_dd( String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj) 
	{
		try
		{
			AzrADAuditTest testObj = (AzrADAuditTest)obj;
			String inst_name = info;

			if (inst_name.startsWith("+")) inst_name = inst_name.substring(1);
			ArrayList activityList = (ArrayList) testObj.auditLogDDHash.get(inst_name+":failureActivity");

			String auditLogOutput = null;

			if(activityList == null || activityList.size() == 0)
				return;

			int len = activityList.size();
			for(int i = 0; i  < len; i++)
			{
				auditLogOutput = (String)activityList.get(i);

				if(auditLogOutput == null || auditLogOutput.trim().length() == 0)
					continue;

				addLine(auditLogOutput);
			}

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus == true) return;
			else return;

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Same steps, using the ':timeoutActivity' bucket.
	 */
	public void Timeout_count_dd( String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj) 
	{
		try
		{
			AzrADAuditTest testObj = (AzrADAuditTest)obj;
			String inst_name = info;

			if (inst_name.startsWith("+")) inst_name = inst_name.substring(1);
			ArrayList activityList = (ArrayList) testObj.auditLogDDHash.get(inst_name+":timeoutActivity");

			String auditLogOutput = null;

			if(activityList == null || activityList.size() == 0)
				return;

			int len = activityList.size();
			for(int i = 0; i  < len; i++)
			{
				auditLogOutput = (String)activityList.get(i);

				if(auditLogOutput == null || auditLogOutput.trim().length() == 0)
					continue;

				addLine(auditLogOutput);
			}

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus == true) return;
			else return;

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Same steps, using the ':unknownFutureActivity' bucket, which holds records whose status was
	 * unknownFutureValue.
	 */
	public void Unknown_future_count_dd( String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj) 
	{
		try
		{
			AzrADAuditTest testObj = (AzrADAuditTest)obj;
			String inst_name = info;

			if (inst_name.startsWith("+")) inst_name = inst_name.substring(1);
			ArrayList activityList = (ArrayList) testObj.auditLogDDHash.get(inst_name+":unknownFutureActivity");

			String auditLogOutput = null;

			if(activityList == null || activityList.size() == 0)
				return;

			int len = activityList.size();
			for(int i = 0; i  < len; i++)
			{
				auditLogOutput = (String)activityList.get(i);

				if(auditLogOutput == null || auditLogOutput.trim().length() == 0)
					continue;

				addLine(auditLogOutput);
			}

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus == true) return;
			else return;

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Same steps, using the ':otherActivity' bucket. It holds records with any other non-blank
	 * status and exists only when the test reported a positive count rather than -5.
	 */
	public void Other_status_count_dd( String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj) 
	{
		try
		{
			AzrADAuditTest testObj = (AzrADAuditTest)obj;
			String inst_name = info;

			if (inst_name.startsWith("+")) inst_name = inst_name.substring(1);
			ArrayList activityList = (ArrayList) testObj.auditLogDDHash.get(inst_name+":otherActivity");

			String auditLogOutput = null;

			if(activityList == null || activityList.size() == 0)
				return;

			int len = activityList.size();
			for(int i = 0; i  < len; i++)
			{
				auditLogOutput = (String)activityList.get(i);

				if(auditLogOutput == null || auditLogOutput.trim().length() == 0)
					continue;

				addLine(auditLogOutput);
			}

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus == true) return;
			else return;

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

}
