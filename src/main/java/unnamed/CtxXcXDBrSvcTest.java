/*
 * Reports controller service states from the rows collected under reportingName +
 * ":ControllerServices". computeMeasures calls collectMetrics from the base class, then for each
 * row with at least ten columns converts the broker status with getBrokerStatus and the other nine
 * statuses with getServiceStatus into numeric codes and passes them to addNewMeasure as one
 * measure. The two mappers use different code tables, so the same status text can give different
 * numbers in different columns.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxXcXDBrSvcTest extends CtxXcXDTestBase
{
	public CtxXcXDBrSvcTest(String[] argArray)
	{
		super(argArray);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}
	
	
	public void computeMeasures(Hashtable htResults)
	{
		try
		{
			//collect the data
			collectMetrics();
			
			if (outputHash == null || outputHash.size() == 0)
				return;
			
			//get the controller service states
			ArrayList connectorServers						= (ArrayList)outputHash.get(reportingName + ":ControllerServices");
			
			//check for not-null or not-empty
			if (connectorServers == null || connectorServers.size() == 0)
				return;
			
			
			int totalConncetorServers				= connectorServers.size();
			for (int connectorServersIndex = 0; connectorServersIndex < totalConncetorServers; connectorServersIndex++)
			{
				ArrayList nextConnectorServer		= (ArrayList)connectorServers.get(connectorServersIndex);
				
				// Null rows and rows with fewer than ten columns produce no measure at all.
				if (nextConnectorServer == null || nextConnectorServer.size() < 10)
					continue;
				
				
				String ConfigService				= (String)nextConnectorServer.get(0);
				String BrokerService				= (String)nextConnectorServer.get(1);
				String HypService					= (String)nextConnectorServer.get(2);
				String MonitorService				= (String)nextConnectorServer.get(3);
				String EnvTestService				= (String)nextConnectorServer.get(4);
				String HypCommandService			= (String)nextConnectorServer.get(5);
				String WorkstationService			= (String)nextConnectorServer.get(6);
				String AnalyticsService				= (String)nextConnectorServer.get(7);
				String AppLibraryService			= (String)nextConnectorServer.get(8);
				String AppLifeCycleMgrService		= (String)nextConnectorServer.get(9);
				
				
				double ConfigServiceFlag				= -5;
				double HypServiceFlag					= -5;
				double MonitorServiceFlag				= -5;
				double BrokerServiceFlag				= -5;
				double EnvTestServiceFlag				= -5;
				double HypCommandServiceFlag			= -5;
				double WorkstationServiceFlag			= -5;
				double AnalyticsServiceFlag				= -5;
				double AppLibraryServiceFlag			= -5;
				double AppLifeCycleMgrServiceFlag		= -5;
				
				
				// The broker status sits in column 1 but is reported first; the config status from
				// column 0 comes second, followed by the remaining columns in their own order.
				double BrokerServiceVal			= getBrokerStatus(BrokerService);
				ConfigServiceFlag	= getServiceStatus(ConfigService);
				HypServiceFlag					= getServiceStatus(HypService);
				MonitorServiceFlag				= getServiceStatus(MonitorService);
				EnvTestServiceFlag				= getServiceStatus(EnvTestService);
				HypCommandServiceFlag			= getServiceStatus(HypCommandService);
				WorkstationServiceFlag			= getServiceStatus(WorkstationService);
				AnalyticsServiceFlag			= getServiceStatus(AnalyticsService);
				AppLibraryServiceFlag			= getServiceStatus(AppLibraryService);
				AppLifeCycleMgrServiceFlag		= getServiceStatus(AppLifeCycleMgrService);
				
				
				ArrayList valuesList = new ArrayList();
				
				valuesList.add(new Double(BrokerServiceVal));
				valuesList.add(new Double(ConfigServiceFlag));
				valuesList.add(new Double(HypServiceFlag));
				valuesList.add(new Double(MonitorServiceFlag));
				valuesList.add(new Double(EnvTestServiceFlag));
				valuesList.add(new Double(HypCommandServiceFlag));
				valuesList.add(new Double(WorkstationServiceFlag));
				valuesList.add(new Double(AnalyticsServiceFlag));
				valuesList.add(new Double(AppLibraryServiceFlag));
				// The tenth value is added only when measureCount exceeds 9, so a test set up with
				// nine measures sends nine values and the last service status is computed but not
				// reported.
				if (measureCount > 9)
					valuesList.add(new Double(AppLifeCycleMgrServiceFlag));
				
				// No measure name is passed, unlike the machine test; each qualifying row adds one
				// value list.
				addNewMeasure(valuesList);					
			}
		}
		catch (Exception e)
		{
			String trace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, trace);
		}
	}
	
	
	/**
	 * Codes 1 to 13, compared ignoring case but without trimming, so " OK" stays 10. "DBNotFound"
	 * gives 11 here but 5 from getServiceStatus, and "PendingFailure" is known only here. A null
	 * state throws, which ends the row loop through the catch in computeMeasures.
	 */
	private int getBrokerStatus(String state)
	{
		int ServiceFlag = 10;
		
		
		//map the broker status to its code, unrecognised states stay 10
		if (state.equalsIgnoreCase("OK") )
			ServiceFlag = 1;
		else if (state.equalsIgnoreCase("DBUnconfigured") )
			ServiceFlag = 2;
		else if (state.equalsIgnoreCase("DBRejectedConnection") )
			ServiceFlag = 3;
		else if (state.equalsIgnoreCase("InvalidDBConfigured") )
			ServiceFlag = 4;
		else if (state.equalsIgnoreCase("DBNewerVersionThanService") )
			ServiceFlag = 5;
		else if (state.equalsIgnoreCase("DBOlderVersionThanService") )
			ServiceFlag = 6;
		else if (state.equalsIgnoreCase("DBVersionChangeInProgress") )
			ServiceFlag = 7;
		else if (state.equalsIgnoreCase("PendingFailure") )
			ServiceFlag = 8;
		else if (state.equalsIgnoreCase("Failed") )
			ServiceFlag = 9;
		else if (state.equalsIgnoreCase("Unknown") )
			ServiceFlag = 10;
		else if (state.equalsIgnoreCase("DBNotFound") )
			ServiceFlag = 11;
		else if (state.equalsIgnoreCase("DBMissingOptionalFeature") )
			ServiceFlag = 12;
		else if (state.equalsIgnoreCase("DBMissingMandatoryFeature") )
			ServiceFlag = 13;
		
		return ServiceFlag;
		
	}
	
	/**
	 * Codes 1 to 10 for the listed states, compared ignoring case without trimming;
	 * "PendingFailure" and the missing-feature states fall to -5. A null state throws, ending the
	 * row loop through the caller's catch.
	 */
	private int getServiceStatus(String state)
	{
		int ServiceFlag = 10;
		
		//map the service status to its code, unrecognised states give -5
		if (state.equalsIgnoreCase("OK") )
			ServiceFlag = 1;
		else if (state.equalsIgnoreCase("DBUnconfigured") )
			ServiceFlag = 2;
		else if (state.equalsIgnoreCase("DBRejectedConnection") )
			ServiceFlag = 3;
		else if (state.equalsIgnoreCase("InvalidDBConfigured") )
			ServiceFlag = 4;
		else if (state.equalsIgnoreCase("DBNotFound") )
			ServiceFlag = 5;
		else if (state.equalsIgnoreCase("DBNewerVersionThanService") )
			ServiceFlag = 6;
		else if (state.equalsIgnoreCase("DBOlderVersionThanService") )
			ServiceFlag = 7;
		else if (state.equalsIgnoreCase("DBVersionChangeInProgress") )
			ServiceFlag = 8;
		else if (state.equalsIgnoreCase("Failed") )
			ServiceFlag = 9;
		else if (state.equalsIgnoreCase("Unknown") )
			ServiceFlag = 10;
		else
			ServiceFlag = -5;
		
		return ServiceFlag;
		
	}
}
