/*
 * Builds diagnosis rows from the lists collected by the last CtxFarmTest run and uploads them.
 * Each method splits the test's '#'-separated lines into four columns joined by fieldSep and adds
 * them with addLine. It then calls uploadResults, so it must run after the test's computeMeasures
 * has filled its public lists. The zone method fills the last two columns with "N/A".
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class CtxFarmTest_DD extends EgTest_DD
{
	boolean uploadStatus   = false;

	public CtxFarmTest_DD(String targetHost)
	{
		super(targetHost);
	}

	/**
	 * Gets the details of all zones of the farm and uploads them to the server
	 */
	public void No_of_zones_dd(String testName, String methodName, String entity, String sampleTime, String testType, String testId, String fromTime, String toTime, String tier,EgTest pmtest)
	{
		try
		{
			// pmtest must be a CtxFarmTest; any exception while building rows is swallowed, and
			// the upload below still runs with whatever rows were added.
			ArrayList vFinalDisplay = ((CtxFarmTest)pmtest).zonesList;

			// An empty or missing list returns before uploading anything.
			if((vFinalDisplay == null) || (vFinalDisplay.size() == 0))
			{
				return;
			}

			String str = null;
			String fullName = null;
			String zoneNo = null;			
			StringTokenizer st= null;

			for(int i = 0, cnt = vFinalDisplay.size(); i < cnt; i++)
			{
				str  = (String) vFinalDisplay.get(i);
				str  = str.trim();

				if((str == null) || (str.length() == 0))
					continue;

				// Zone lines are "name#number"; a line without '#' throws on the second nextToken,
				// which ends row building early, leaving earlier rows in place.
				st  = new StringTokenizer(str,"#");
				fullName = st.nextToken();
				zoneNo = st.nextToken();

				if((fullName == null) || (fullName.length() == 0)) {fullName = "N/A";}
				if((zoneNo == null) || (zoneNo.length() == 0)){zoneNo = "N/A";}

				fullName  = EgTest.getValidValue(fullName,128);
				zoneNo = EgTest.getValidValue(zoneNo,128);
				// The last two columns are fixed at "N/A" so that zone rows have the same
				// four-column layout as server rows.
				addLine(fullName + fieldSep + zoneNo + fieldSep + "N/A" +fieldSep + "N/A");				
			}
		}catch(Exception e){}

		try
		{
			uploadStatus = uploadResults(testName, methodName, entity, sampleTime, testType, testId, fromTime, toTime, tier);
			if(uploadStatus)
				return;
		}catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}

	/**
	 * Gets the details of all servers in the zones of the farm and uploads them to the server
	 */
	public void No_of_servers_dd(String testName, String methodName, String entity, String sampleTime, String testType, String testId, String fromTime, String toTime, String tier,EgTest pmtest)
	{
		try
		{
			ArrayList vFinalDisplay = ((CtxFarmTest)pmtest).zoneServersList;

			if((vFinalDisplay == null) || (vFinalDisplay.size() == 0))
			{
				return;
			}

			String str  = null;
			StringTokenizer st= null;
			String serverName = null;
			String zoneName = null;
			String ServerState = null;
			String Info = null;

			for(int i = 0, cnt = vFinalDisplay.size(); i < cnt; i++)
			{
				str  = (String) vFinalDisplay.get(i);
				str  = str.trim();

				if((str == null) || (str.length() == 0))
					continue;

				// Line format: Server#Zone#State#Info
				String[] fields = str.split("#", -1);
				// The split limit of -1 keeps trailing empty fields, so "S1#Z1##" yields four
				// fields and the empty ones become "N/A". A line with fewer than three '#' throws,
				// which stops row building, and the upload still runs.
				serverName  = fields[0];
				zoneName = fields[1];
				ServerState = fields[2];
				Info = fields[3];

				if((serverName == null) || (serverName.length() == 0)) {serverName = "N/A";}
				if((zoneName == null) || (zoneName.length() == 0)){zoneName = "N/A";}				
				if((ServerState == null) || (ServerState.length() == 0)) {ServerState = "N/A";}
				if((Info == null) || (Info.length() == 0)){Info = "N/A";}

				serverName  = EgTest.getValidValue(serverName,128);
				zoneName = EgTest.getValidValue(zoneName,128);				
				ServerState = EgTest.getValidValue(ServerState,128);
				Info = EgTest.getValidValue(Info,256);
				addLine(serverName + fieldSep + zoneName + fieldSep + ServerState + fieldSep + Info);
			}
		}catch(Exception e){e.printStackTrace();}

		try
		{
			uploadStatus = uploadResults(testName, methodName, entity, sampleTime, testType, testId, fromTime, toTime, tier);
			if(uploadStatus)
				return;
		}catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}
}
