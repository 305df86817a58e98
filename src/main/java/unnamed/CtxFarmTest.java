/*
 * Runs "query farm /continue" locally or on the remote NetBIOS host and judges farm availability
 * from the first non-empty output line. It then reports availability (100 or 0) and response time
 * in seconds. When more than two measures are configured, it also reports the zone count and
 * zone-server count taken from the base class's zoneHash. zonesList and zoneServersList are public
 * so that CtxFarmTest_DD can read them after a run; freeTest replaces them with empty lists.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

/*
 * Checks that a Citrix XenApp farm is up and running.
 *
 */
public class CtxFarmTest extends CtxZones
{
	private EgUtilities egutil= null;
	/**
	 * Also used as the key for the language-specific failure prefix looked up below.
	 */
	private static String ctxCmd      = "query farm /continue";

	public ArrayList zonesList   = new ArrayList();
	public ArrayList zoneServersList = new ArrayList();

	int  	availability;
	double 	response_time;

	XCmdGeneric xcmdG  = null;

	/*
	 * Constructor to create CtxFarm object  with the input arguments args.
	 *      param args it is an array of input startup parameters
	 */
	public CtxFarmTest(String args[])
	{
		super(args);
		if(!meAgentless)
			egutil = EgUtilities.createInstance();
		setMeasureCount(measureCount);
	}

	public void freeTest()
	{
		zonesList   	= new ArrayList();
		zoneServersList 	= new ArrayList();
	}

	public static void main(String args[])
	{
		CtxFarmTest my_test = new CtxFarmTest(args);

		my_test.computeMeasures(new Hashtable());
	}

	/**
	 * This method runs the Citrix 'query farm' command.  The running of this
	 * test is used to determine the availability of the farm
	 */
	public void computeMeasures(Hashtable h) 
	{
		// Taken before the command runs, so the response time covers the whole command execution.
		double startTime  = System.currentTimeMillis();

		String str = null;
		boolean status = false;

		ArrayList vData = null;

		if(isPerfmon)
		{
			checkNbt();
			if(nbtName == null)
			{
				errorMsg = "Failed to get the NETBios name for  " + targetHost;
				setErrorMessage(errorMsg);
				return;
			}

			if(xcmdG == null)
				xcmdG = new XCmdGeneric(nbtName);
			vData   = xcmdG.executeRemoteCommand(ctxCmd);
		}
		else if(!meAgentless)
		{
			vData   = egutil.getExecOutputLines(ctxCmd);
		}
		// At least two result lists are required; index 0 holds the output lines that are
		// examined.
		if(vData == null || vData.size() < 2)
		{
			System.out.println("Failed to run" + ctxCmd);
			setErrorMessage("Failed to run " + ctxCmd);
			return;
		}
		try
		{
			ArrayList tempData  = (ArrayList) vData.get(0);

			if(tempData != null && tempData.size() > 0)
			{
				int size = tempData.size();
				// A first non-empty line that starts with this localized "failed to" prefix marks
				// the farm as down.
				String searchString = EgLangInfo.getAgentCommandSearch(ctxCmd,"failed to");

				// only the first non-empty line decides whether the command succeeded
				for(int i =0;i<size;i++)
				{
					str = (String)tempData.get(i);
					str = str.trim();
					if(str.length() > 0)
					{
						if(!str.toLowerCase().startsWith(searchString))
							status = true;
						break;
					}	
				}
			}

			double endTime  = System.currentTimeMillis();

			ArrayList vResults = new ArrayList();
			if(status)
			{
				response_time= endTime - startTime;

				// Converts milliseconds to seconds, e.g. 1500 ms becomes 1.5.
				response_time *= 0.001;

				vResults.add(new Double(100.0));
				vResults.add(new Double(response_time));

				if(measureCount > 2)
				{
					// -5 is reported for both counts when zone data cannot be obtained for
					// reportingName.
					double z =-5.0;
					double zs =-5.0;
					if(computeValues() && zoneHash.containsKey(reportingName)){
						Hashtable zoneServersHash = (Hashtable)zoneHash.get(reportingName);
						if(zoneServersHash != null && zoneServersHash.size() > 0)
						{
							ArrayList zones = null;
							ArrayList zoneServers = null;

							zones=(ArrayList)zoneServersHash.get("ZoneNames");
							zoneServers=(ArrayList)zoneServersHash.get("ZoneServers");

							if(zones != null)
								z =zones.size();

							if(zoneServers != null)
								zs = zoneServers.size();

							// Cloning keeps the lists read by the diagnosis class apart from the
							// lists stored in zoneHash.
							zonesList=(ArrayList)zones.clone();
							zoneServersList=(ArrayList)zoneServers.clone();
						}	
					}
					vResults.add(new Double(z));
					vResults.add(new Double(zs));
				}
			}
			else
			{
				// On failure, availability is 0 and response time is -1, and both zone counts are
				// -5.
				vResults.add(new Double(0));
				vResults.add(new Double(-1));

				if(measureCount > 2)
				{
					vResults.add(new Double(-5));
					vResults.add(new Double(-5));
				}
			}
			addNewMeasure(vResults);
		}catch(Exception e){e.printStackTrace();}
	}
}
