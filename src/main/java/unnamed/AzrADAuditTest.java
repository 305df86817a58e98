/*
 * Groups the audit records collected for this reportingName by user and reports how many records
 * each user has per result status. collectAuditLogActivity fills the inherited
 * AzureADAuditLogHash, whose reportingName entry is a list of '~!~'-separated records. Each record
 * is rebuilt without the user name and user agent, filed under its user, then sorted into status
 * buckets. Non-empty buckets go into auditLogDDHash for AzrADAuditTest_DD, and five counts are
 * added as each user's measure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AzrADAuditTest extends AzureAADTestBase
{

	/**
	 * Keys are a user name plus ':successActivity', ':failureActivity', ':timeoutActivity',
	 * ':unknownFutureActivity' or ':otherActivity'; each value holds that user's rebuilt records
	 * with that status.
	 */
	public Hashtable auditLogDDHash 			= new Hashtable();

	public AzrADAuditTest(String argv[])
    {
        super(argv);

		setMeasureCount( measureCount);
		isNewDynamicInfoTest = true;

    }
	
	public void freeTest()
    {
		// Emptying the map here and at the start of each cycle keeps an earlier cycle's records
		// from being served as detail lines.
		auditLogDDHash 			= new Hashtable();
	}

	public void computeMeasures(Hashtable payload)
    {
		auditLogDDHash 			= new Hashtable();

		try
		{
			collectAuditLogActivity();

			if (isDebugOn)
			{
				System.out.println("[AzrADAuditTest] AzureADAuditLogHash --->"+ AzureADAuditLogHash);
			}

			if (AzureADAuditLogHash == null || !AzureADAuditLogHash.containsKey(reportingName))
				return;

			ArrayList auditLogList = (ArrayList) AzureADAuditLogHash.get(reportingName);

			if (isDebugOn)
			{
				System.out.println("[AzrADAuditTest] auditLogList --->"+ auditLogList);
			}

			if(auditLogList == null || auditLogList.size() == 0)
				return;

			Hashtable auditLogHash = new Hashtable();

			int len = auditLogList.size();

			for (int i = 0; i <len; i++)
			{
				String auditLogDetails = (String) auditLogList.get(i);

				if (auditLogDetails == null || auditLogDetails.trim().length() == 0)
					continue;

				auditLogDetails = auditLogDetails.trim();

				ArrayList auditLogInfo = myTokenizer(auditLogDetails, "~!~");

				// Records with fewer than eleven fields are skipped.
				if(auditLogInfo != null && auditLogInfo.size() >= 11)
				{
					String userName = (String) auditLogInfo.get(0);
					String appDisplayName = (String) auditLogInfo.get(1);
					String ipAddres = (String) auditLogInfo.get(2);
					String resultStatus = (String) auditLogInfo.get(3);

					String loggedDate = (String) auditLogInfo.get(4);

					String eventTime = (String) auditLogInfo.get(5);
					String operationType = (String) auditLogInfo.get(6);
					String logoutTime = (String) auditLogInfo.get(7);
					String sessionId = (String) auditLogInfo.get(8);
					String applicationId = (String) auditLogInfo.get(9);
					String usrAgentString = (String) auditLogInfo.get(10);

					String ipAddrDate = userName+":"+loggedDate ;

					// The rebuilt record has nine fields: logged date, app, status, IP address,
					// event time, operation type, logout time, session id and application id. The
					// status moves from input index 3 to index 2, where the check below reads it.
					auditLogDetails = loggedDate + "~!~"+ appDisplayName+ "~!~" + resultStatus + "~!~" + ipAddres + "~!~"+eventTime + "~!~"+operationType+ "~!~" + logoutTime + "~!~" + sessionId + "~!~" + applicationId;
					// A user's records stay in their input order within that user's list.
					ArrayList auditLoglist = (ArrayList) auditLogHash.get(userName);

					if (auditLoglist == null)
						auditLoglist = new ArrayList();

					auditLoglist.add(auditLogDetails);

					auditLogHash.put(userName, auditLoglist);

				}
			}

			if (isDebugOn)
			{
				System.out.println("[AzrADAuditTest] AuditLogHash --->"+ auditLogHash);
			}

			// Hashtable key order is unspecified, so users' measures are added in no fixed order.
			Enumeration enu = auditLogHash.keys();

			while (enu.hasMoreElements())
			{
				String entity = (String)enu.nextElement();

				if (entity == null || entity.trim().length() == 0)
					continue;

				entity = entity.trim();

				ArrayList activityList = (ArrayList) auditLogHash.get(entity);

				if(activityList == null || activityList.size() == 0)
					continue;

				int userLen = activityList.size();

				ArrayList successList = new ArrayList();
				ArrayList timeoutList = new ArrayList();
				ArrayList failureList = new ArrayList();
				ArrayList unknownFuture = new ArrayList();
				ArrayList otherStatusList = new ArrayList();

				for (int j = 0; j <userLen; j++)
				{
					String activityInfo = (String) activityList.get(j);

					if(activityInfo == null || activityInfo.trim().length() == 0)
						continue;

					activityInfo = activityInfo.trim();

					ArrayList activityList1 = myTokenizer(activityInfo, "~!~");

					if(activityList1 == null ||activityList1.size() < 9)
						continue;

					// Index 2 of the regrouped record is the status (index 0 is the logged date).
					// Records whose status matches none of the named values land in otherStatusList.
					String status = (String) activityList1.get(2);

					status = status.trim();

					// Matching ignores case, so 'Success' and 'SUCCESS' both count as success; a
					// blank status goes into no list and is not counted.
					if (status != null && status.equalsIgnoreCase("success"))
					{
						successList.add(activityInfo);
					}
					else if (status != null && status.equalsIgnoreCase("failure"))
					{
						failureList.add(activityInfo);
					}
					else if (status != null && status.equalsIgnoreCase("timeout"))
					{
						timeoutList.add(activityInfo);
					}
					else if (status != null && status.equalsIgnoreCase("unknownFutureValue"))
					{
						unknownFuture.add(activityInfo);
					}
					else if(status != null && status.trim().length() > 0)
					{
						otherStatusList.add(activityInfo);
					}
				}

				if (isDebugOn)
				{
					System.out.println("[AzrADAuditTest] successList --->"+ successList);
					System.out.println("[AzrADAuditTest] failureList --->"+ failureList);
					System.out.println("[AzrADAuditTest] timeoutList --->"+ timeoutList);
					System.out.println("[AzrADAuditTest] unknownFutureValue --->"+ unknownFuture);
					System.out.println("[AzrADAuditTest] otherStatusList --->"+ otherStatusList);
				}

				double successCount  = successList.size();
				double failureCount  = failureList.size();
				double timeoutCount  = timeoutList.size();
				double unknownFutueCount  = unknownFuture.size();
				double otherStatusCount  = otherStatusList.size();

				// An empty other bucket is reported as -5, while the other four counts report 0
				// when empty.
				if (otherStatusCount <= 0)
					otherStatusCount = -5;

				if (successList != null && successList.size() > 0)
					auditLogDDHash.put(entity+":successActivity", successList);

				if (failureList != null && failureList.size() > 0)
					auditLogDDHash.put(entity+":failureActivity", failureList);

				if (timeoutList != null && timeoutList.size() > 0)
					auditLogDDHash.put(entity+":timeoutActivity", timeoutList);

				if (unknownFuture != null && unknownFuture.size() > 0)
					auditLogDDHash.put(entity+":unknownFutureActivity", unknownFuture);
				
				if (otherStatusList != null && otherStatusList.size() > 0)
					auditLogDDHash.put(entity+":otherActivity", otherStatusList);

				ArrayList measureList = new ArrayList();
				measureList.add(new Double(successCount));
				measureList.add(new Double(failureCount));
				measureList.add(new Double(timeoutCount));
				measureList.add(new Double(unknownFutueCount));
				measureList.add(new Double(otherStatusCount));

				// The five values go out in the order success, failure, timeout,
				// unknownFutureValue and other, with the trimmed user name as the descriptor.
				addNewMeasure(entity, measureList);

			}
		}
		catch(Exception e)
		{
			// Any exception ends the cycle and its stack trace is logged; users handled before it
			// keep their measures and detail entries.
			String eMessage = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, eMessage);
		}
	}
}
