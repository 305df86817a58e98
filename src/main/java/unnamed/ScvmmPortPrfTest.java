/*
 * Reports nine measures for each port profile row found in scvmmOutputHash under the reporting
 * name plus ":Port Profiles", after collectMetrics has run. Each value at positions 1 to 9 of a
 * row goes through booleanValueOfString and is added in that order. The measure is keyed by the
 * profile's table key. Unlike the MAC pool and network tests, it keeps no detail table and has no
 * detail lookup path.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ScvmmPortPrfTest extends  ScvmmTestBase
{


	public ScvmmPortPrfTest(String args[])
	{
		super(args);
		this.setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	

	public void computeMeasures(Hashtable netAuthHash) {

		try
		{
			//Collect Metrics first.
			collectMetrics();

			Hashtable UpHash = (Hashtable)scvmmOutputHash.get(reportingName + ":Port Profiles");
			
			if(UpHash == null || UpHash.size() == 0)
				return;
			
			// Declared outside the loop but reassigned from every accepted row before use, so no
			// value carries over from one profile to the next.
			String	Enabled						= "";
			String	ForwardingDelayTime			= "";
			String	MinimumWaitTime				= "";
			String	LearnDuplicateTTL			= "";
			String	LearnDuplicateThreshold		= "";
			String	MACRemainderTimeToDiscovery	= "";
			String	MACPurgeTime				= "";
			String	MACExpiredDiscoveryTime		= "";
			String	LastSetting					= "";

			Enumeration keys = UpHash.keys();
			while(keys.hasMoreElements())
			{

				String key		= (String)keys.nextElement();
				ArrayList ucHash 	= (ArrayList)UpHash.get(key);
				// Rows need ten entries because position 9 is read. Position 0 is ignored, and
				// shorter rows produce no measure.
				if(ucHash != null && ucHash.size() >= 10)
				{
					Enabled 					= (String)ucHash.get(1);
					ForwardingDelayTime 		= (String)ucHash.get(2);
					MinimumWaitTime 			= (String)ucHash.get(3);
					LearnDuplicateTTL 			= (String)ucHash.get(4);
					LearnDuplicateThreshold 	= (String)ucHash.get(5);
					MACRemainderTimeToDiscovery = (String)ucHash.get(6);
					MACPurgeTime 				= (String)ucHash.get(7);
					MACExpiredDiscoveryTime		= (String)ucHash.get(8);
					LastSetting					= (String)ucHash.get(9);
										
					// All nine fields, including those named as times or thresholds, go through
					// the same booleanValueOfString conversion. Changing how one field is read
					// therefore means replacing its call here.
					double f_EnabledE			= booleanValueOfString(Enabled);
					double f_ForwardingDelayTime= booleanValueOfString(ForwardingDelayTime);
					double f_MinimumWaitTime	= booleanValueOfString(MinimumWaitTime);
					double f_LearnDuplicateTTL	= booleanValueOfString(LearnDuplicateTTL);
					double f_LearnDuplicateThreshold		= booleanValueOfString(LearnDuplicateThreshold);
					double f_MACRemainderTimeToDiscovery		= booleanValueOfString(MACRemainderTimeToDiscovery);
					double f_MACPurgeTime					= booleanValueOfString(MACPurgeTime);
					double f_MACExpiredDiscoveryTime		= booleanValueOfString(MACExpiredDiscoveryTime);
					double f_LastSetting					= booleanValueOfString(LastSetting);
					

					//Create an Arraylist which has the parameter that are part of the measure here.
					ArrayList alist0	= new ArrayList();
						
					alist0.add(new Double(f_EnabledE));
					alist0.add(new Double(f_ForwardingDelayTime));
					alist0.add(new Double(f_MinimumWaitTime));
					alist0.add(new Double(f_LearnDuplicateTTL));
					alist0.add(new Double(f_LearnDuplicateThreshold));
					alist0.add(new Double(f_MACRemainderTimeToDiscovery));
					alist0.add(new Double(f_MACPurgeTime));
					alist0.add(new Double(f_MACExpiredDiscoveryTime));
					alist0.add(new Double(f_LastSetting));
	
	
					// Keyed by the table key, unlike ScvmmMacAddrTest, which names its measures
					// from position 1 of the row.
					addNewMeasure(key, alist0);
					
					
				} //end if ucHash != null

			}//End while loop

		}
		catch (Exception ee){

			// Any exception stops the remaining profiles for this pass. Profiles handled before
			// the failure have already been passed to addNewMeasure.
			System.out.println("[ScvmmPortPrfTest] Exception occured while calling the computeMeasures method " + ee);
			logToErrorFile("ERROR", "ScvmmPortPrfTest", EgInstallInfo.getStackTraceAsString(ee));
			ee.printStackTrace();
		}

	}
	

	
}
