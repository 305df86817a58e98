/*
 * Runs a discovery command on its own thread, which the constructor starts, and turns the output
 * into per-entry lists of published applications that it hands to ExcaliburDataSentToMgrThread.
 * run skips the work when the same reporting name was discovered within
 * EgMainAgent.publishedAppsRediscoverPeriod. Otherwise it splits the "Broker Machines" section
 * into six ';' fields and the "Published Applications" section into three.
 * setPublishedAppsOrDesktopsInfo then joins the two sections by application name. The static
 * lastExecTimeHash is shared by every instance.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxXcXDAppsDiscover extends Thread {

	private String command = "";
	private String reportingName = null;
	/**
	 * Maps each reporting name to the end time, in milliseconds, of its last command run, so the
	 * throttle holds across instances with the same reporting name.
	 */
	private static Hashtable lastExecTimeHash = new Hashtable();
	
	public CtxXcXDAppsDiscover(String command, String reportingName)
	{
		this.command = command;
		this.reportingName = reportingName;
		// The thread starts here, so both fields must be assigned before this call.
		this.start();
	}
	
	/** method runs automatically once start method is called */
	@Override
	public void run()
	{
		try
		{
			// check whether it is time to discover again
			long currentTime = System.currentTimeMillis();	
			long lastExecTime = -1L;
			
			Long exeTime = (Long)lastExecTimeHash.get(reportingName);
			if (exeTime != null)
				lastExecTime = exeTime.longValue();		

			if ((currentTime - lastExecTime) < EgMainAgent.publishedAppsRediscoverPeriod)
			{			
				return;
			}
			
			//fetch the output lines
			System.out.println("[CtxXcXDAppsDiscover] Discover start time is : " + new Date());
			ArrayList outputLines = EgUtilities.createInstance().getExecOutputLinesFromeGRunas(command);
			System.out.println("[CtxXcXDAppsDiscover] Discover end time is : " + new Date());

			//get current time
			long currentEndTime = System.currentTimeMillis();
			
			//store the current end time in long objects
			lastExecTimeHash.put(reportingName, new Long(currentEndTime));
			
			// The time is already recorded at this point, so an empty or short result still delays
			// the next discovery by a full period.
			if ( (outputLines == null) || (outputLines.size() < 2))
				return;

			ArrayList outputList = (ArrayList)outputLines.get(0);
			if ((outputList == null) || (outputList.size() == 0))
				return;

			int outputListSize = outputList.size();			
			int outputBrokerStartIndex = outputList.indexOf("Broker Machines");
			int outputAppStartIndex = outputList.indexOf("Published Applications");
			ArrayList brokerInfo = new ArrayList();
			ArrayList appInfo = new ArrayList();

			String outputLine1 = "";

			// Broker rows start two entries after their heading and stop before the applications
			// heading; for example, headings at 0 and 5 give rows 2 to 4.
			for (int i = outputBrokerStartIndex+2; i < (outputAppStartIndex); i++)
			{
				outputLine1 = (String)outputList.get(i);
				if ((outputLine1 == null) || (outputLine1.length() == 0))
					continue;	

				ArrayList aList = getValueOfString(outputLine1.trim(), 6);
				if ( (aList == null) || (aList.size() == 0))
					continue;

				// Rows whose sixth field, the '#'-separated application list, is "-" have no
				// applications and are dropped.
				if (aList.size() < 6)
					continue;

				String pubAppsNames = (String) aList.get(5);
				if (pubAppsNames == null)
					continue;
				if (pubAppsNames.equals("-"))
					continue;
				brokerInfo.add(aList);
			}

			outputLine1 = "";
			// Application rows run from two entries after their heading to the end of the list.
			for (int i = outputAppStartIndex+2; i < outputListSize; i++)
			{
				outputLine1 = (String)outputList.get(i);

				if ((outputLine1 == null) || (outputLine1.length() == 0))
					continue;

				ArrayList aList = getValueOfString(outputLine1.trim(), 3);
				if ( (aList == null) || (aList.size() == 0))
					continue;

				appInfo.add(aList);
			}

			// create threads to send data to mgr
			setPublishedAppsOrDesktopsInfo(brokerInfo, appInfo);

		} catch (Exception e) {
			System.out.println("[CtxXcXDAppsDiscover] Exception occured while discover the " +
					"all applications : " + e);
			e.printStackTrace();
		}
	}



	// starts a new thread for data upload
	private void setPublishedAppsOrDesktopsInfo(ArrayList aList,
			ArrayList nameAList)
	{
		if ((aList == null) || (aList.size() == 0)
				|| (nameAList == null) || (nameAList.size() == 0))
			return;

		// aList contains the fields containing names of published applications
		// nameAList contains the name and path of applications

		// create the hashtable for name and paths of the applications
		Hashtable nameAndPaths = new Hashtable();
		int canditatesListSize = nameAList.size();
		for (int i = 0; i < canditatesListSize; i++)
		{
			ArrayList nameAndPathFields = (ArrayList)nameAList.get(i);
			if (( nameAndPathFields == null) || (nameAndPathFields.size() < 3))
				continue;

			String name = (String)nameAndPathFields.get(0);
			String reportedName = (String)nameAndPathFields.get(1);
			String path = (String)nameAndPathFields.get(2);

			// A path that starts with ctxappvlauncher.exe, in any letter case, replaces the
			// reported name.
			if (path != null &&
					path.toLowerCase().startsWith("ctxappvlauncher.exe"))
				reportedName = path;
			nameAndPaths.put(name, reportedName);
		}
		if (nameAndPaths == null)
			nameAndPaths = new Hashtable();

		Hashtable allAppsAvailableOnTheIMAServer = new Hashtable();

		StringTokenizer dummyTokenizer = null;

		// now split apps and put data in a hahstable for consumption by the
		// manager
		int mainListSize = aList.size();
		for (int i = 0; i < mainListSize; i++)
		{
			ArrayList fields = (ArrayList)aList.get(i);

			if (( fields == null) || (fields.size() < 6))
				continue;

			String userNameStr = (String) fields.get(0);
			String userNameGroup = (String) fields.get(1);
			String userNamePath = (String) fields.get(3);
			String mappedType = (String) fields.get(4);
			String pubAppsFromIMA = (String)fields.get(5);

			// the part of the path before the first '.', empty when there is none
			String tempUserNamePath = "";

			// The prefix is kept only when a '.' appears after position 0; for example,
			// "Farm.Sales" gives "Farm".
			if (userNamePath.indexOf(".") > 0)
				tempUserNamePath = userNamePath.substring(0, userNamePath.indexOf("."));

			if ((pubAppsFromIMA == null) || pubAppsFromIMA.equals("-"))
				continue;

			dummyTokenizer = new StringTokenizer(pubAppsFromIMA, "#");

			ArrayList values = new ArrayList();

			while (dummyTokenizer.hasMoreTokens())
			{
				String publishName = dummyTokenizer.nextToken();

				// Published names that have no application row get "-" as their display name.
				String displayName = (String)nameAndPaths.get(publishName);
				if ((displayName == null) || (displayName.length() == 0)) {
					displayName = "-";
				}
				ArrayList tempValues = new ArrayList();

				tempValues.add(userNameStr);
				tempValues.add(userNameGroup);
				tempValues.add(tempUserNamePath);
				tempValues.add(userNamePath);
				tempValues.add(mappedType);
				tempValues.add(publishName);
				tempValues.add(displayName);
				values.add(tempValues);
			}
			// A later row with the same fourth field replaces an earlier one.
			allAppsAvailableOnTheIMAServer.put(userNamePath, values);
		}
		// launch the thread to send the data to mgr
		new ExcaliburDataSentToMgrThread(allAppsAvailableOnTheIMAServer);
	}

	// fetches the strings of multiple fields separated by ;
	private ArrayList getValueOfString(String str, int validNumOfTokens)
	{
		ArrayList aList = new ArrayList();
		StringTokenizer tokenObj = null;
		try
		{
			tokenObj = new StringTokenizer(str, ";");
			int tokenNumber = tokenObj.countTokens();

			// An empty string, or one made only of ';', returns null, and both callers skip it.
			if (tokenNumber == 0)
				return null;

			// Rows with at least validNumOfTokens fields keep every field. Shorter rows are padded
			// with "-"; for example, two fields with a limit of 3 give name, value, "-".
			if (tokenNumber >= validNumOfTokens)
			{
				for (int i = 0; i < tokenNumber; i++)
					aList.add(tokenObj.nextToken().trim());			
			}
			else
			{
				for (int i = 0; i < tokenNumber; i++)
					aList.add(tokenObj.nextToken().trim());

				for (int i = 0; i < (validNumOfTokens - tokenNumber); i++)
					aList.add("-");
			}
		}
		catch(Exception e)
		{}
		return aList;
	}
}
