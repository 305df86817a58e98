/*
 * Reads a fixed set of spool-related profile parameter values from the base class, turns each into
 * a display value plus a readable description, and reports one measure per parameter. All values
 * are fetched in one getParamValues call, then walked in the order of the comma list, so output
 * order follows that list. Each run's results are kept in previousMeasTbl and replayed unchanged
 * whenever a later run returns no values, so repeated calls on the same instance depend on each
 * other.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class AsAbapSpoolTest_cf extends AsAbapTblBase
{
	/**
	 * Comma-separated parameter names. The same string is sent to getParamValues and tokenized
	 * again in debugComputeMeasures, so a name added here also needs an entry in
	 * paramNameMappingTbl, or its description becomes "-".
	 */
	String parameters = "rspo/auth/pagelimit,rspo/check_memory,rspo/devinit/datafile,rspo/global_shm/action_list,rspo/global_shm/job_list,rspo/global_shm/printer_list,rspo/global_shm/server_list,rspo/log/maxerror,rspo/lpq/retries,rspo/lpq/temp_disable_slow,rspo/lpq/temp_disable_time,rspo/rspoget2_daemon/saplpd_block_size,rspo/rspoget2_daemon/tcp_block_size,rspo/spool_id/chunk,rspo/spool_id/loopbreak,rspo/spool_id/max_number,rspo/stat/jobs,rspo/stat/query,rspo/store_location,rspo/tcp/retries,rspo/tcp/retrytime,rspo/tcp/timeout/connect,rspo/tcp/timeout/read,rspo/tcp/timeout/write,rspo/to_host/datafile";
	/**
	 * Maps each parameter name to the description sent as the second element of its measure; it is
	 * filled once in the constructor.
	 */
	Hashtable paramNameMappingTbl = null;
	/* Last measures, reused when no parameter values come back */
	Hashtable previousMeasTbl = new Hashtable();


	public AsAbapSpoolTest_cf(String args[])
	{
		super(args);
		setMeasureCount(3);
		setConfigInfoTestFlag(true);

		paramNameMappingTbl = new Hashtable();

paramNameMappingTbl.put("rspo/auth/pagelimit","Activation of page limit check for spool devices");
paramNameMappingTbl.put("rspo/check_memory","Is internal memory checking activated");
paramNameMappingTbl.put("rspo/devinit/datafile","Pathname for file containing device initialization");
paramNameMappingTbl.put("rspo/global_shm/action_list","Startup size for spool action list");
paramNameMappingTbl.put("rspo/global_shm/job_list","Number of entries allowed in spool system's request queue");
paramNameMappingTbl.put("rspo/global_shm/printer_list","number of entries allowed in the shared memory cache of the SAP spool system");
paramNameMappingTbl.put("rspo/global_shm/server_list","Startup cache size for spool server cache");
paramNameMappingTbl.put("rspo/log/maxerror","Maximum error log allowed");
paramNameMappingTbl.put("rspo/lpq/retries","Number of query retries until jobs go to problem state");
paramNameMappingTbl.put("rspo/lpq/temp_disable_slow","Time threshold (seconds) after which slow printers are deactivated");
paramNameMappingTbl.put("rspo/lpq/temp_disable_time","Duration (seconds) for which slow printers are deactivated");
paramNameMappingTbl.put("rspo/rspoget2_daemon/saplpd_block_size","Maximum packet size for saplpd");
paramNameMappingTbl.put("rspo/rspoget2_daemon/tcp_block_size","Maximum packet size for access method U");
paramNameMappingTbl.put("rspo/spool_id/chunk","Number of spool IDs reserved at one time");
paramNameMappingTbl.put("rspo/spool_id/loopbreak","Maximum loopcount for spool ID check");
paramNameMappingTbl.put("rspo/spool_id/max_number","Upper limit of spool ID number range");
paramNameMappingTbl.put("rspo/stat/jobs","Write statistic data for printjobs into TSPJSTAT");
paramNameMappingTbl.put("rspo/stat/query","Write statistic data for printer queues into TSPQSTAT");
paramNameMappingTbl.put("rspo/store_location","where TemSe stores data from R/3 spool");
paramNameMappingTbl.put("rspo/tcp/retries","Number of attempts to connect to remote printer");
paramNameMappingTbl.put("rspo/tcp/retrytime","Maximum delay between attempts to establish LPD communication");
paramNameMappingTbl.put("rspo/tcp/timeout/connect","Connect timeout");
paramNameMappingTbl.put("rspo/tcp/timeout/read","Read timeout");
paramNameMappingTbl.put("rspo/tcp/timeout/write","Write timeout");
paramNameMappingTbl.put("rspo/to_host/datafile","Name of file to send to host spooler");

	}

	public void computeMeasures(Hashtable measures)
	{
		debugComputeMeasures(measures,true);

	}

	/**
	 * When enableSendConfig is false, values are still computed, logged and stored in
	 * previousMeasTbl, but nothing is sent through addNewMeasure; main uses this for a dry run.
	 */
	public void debugComputeMeasures(Hashtable measures,boolean enableSendConfig)
	{
		Hashtable paramTbl = getParamValues(parameters);
		ArrayList configList = null;
		String nextParm = null;
		String paramDesc = null;
		StringTokenizer stParms = null;

		// With no values at all, the previous run's lists are sent again as they are; if there is
		// no previous run, the method returns without any measure.
		if(paramTbl == null || paramTbl.isEmpty())
		{
			printOut("No config measures Got from base............so looking for previous measure..........");
			/**** Here we check for previous measure ******/
			if(previousMeasTbl != null && !previousMeasTbl.isEmpty() )
			{
				Enumeration profileNames = previousMeasTbl.keys();
				while(profileNames.hasMoreElements())
				{
					configList = new ArrayList();
					nextParm = (String)profileNames.nextElement();
					configList = (ArrayList)previousMeasTbl.get(nextParm);
					printOut("Logon Profile name : "+nextParm+" And it's configuration : "+configList);
					if(enableSendConfig)
						addNewMeasure(nextParm,configList);
				}
			}
			else
			{
				printOut("No previous measures exist for this component "+reportingName+" ......... so not calling addNewMeasure()......returning........");
				return;
			}
			return ;
		}
		// A new table replaces the old one, so it holds only the parameters tokenized in this run.
		previousMeasTbl = new Hashtable();
		String measVal = null;
		stParms = new StringTokenizer(parameters,",");
		while(stParms.hasMoreElements())
		{
			configList = new ArrayList();
			nextParm = (String)stParms.nextElement();
			paramDesc = (String)paramTbl.get(nextParm);
			measVal = null;
			// The three on/off parameters are turned into words: "0" becomes "No", an empty value
			// becomes "Disabled", and any other value, for example "1", becomes "Yes". A parameter
			// absent from paramTbl is still null here and is handled below.
			if(nextParm != null && paramDesc != null && ((nextParm.equals("rspo/stat/jobs") || nextParm.equals("rspo/stat/query") || nextParm.equals("rspo/check_memory"))))
			{
				if(paramDesc.equals("0"))
					paramDesc = "No";
				else if(paramDesc.equals(""))
					paramDesc = "Disabled";
				else
					paramDesc = "Yes";
			}

			// Any parameter with no value or an empty value is shown as "Disabled".
			if(paramDesc == null || paramDesc.equals(""))
				paramDesc = "Disabled";

			// Units are appended only for the block size and the four TCP timing parameters; for
			// example, a read timeout of "30" becomes "30 (Seconds)".
			if(nextParm.equals("rspo/rspoget2_daemon/tcp_block_size"))
				measVal = paramDesc + " (Bytes)";
			else if(nextParm.equals("rspo/tcp/retrytime"))
					measVal = paramDesc + " (Seconds)";
			else if(nextParm.equals("rspo/tcp/timeout/connect"))
					measVal = paramDesc + " (Seconds)";
			else if(nextParm.equals("rspo/tcp/timeout/read"))
					measVal = paramDesc + " (Seconds)";
			else if(nextParm.equals("rspo/tcp/timeout/write"))
					measVal = paramDesc + " (Seconds)";
			else
			{
				measVal = paramDesc;
			}

			// Turns "Disabled (Seconds)" and similar back into plain "Disabled"; this matches any
			// value that contains the word, not only the placeholder.
			if(measVal.indexOf("Disabled")>-1)
				measVal = "Disabled";

			// From here on, paramDesc holds the readable description instead of the value.
			if(paramNameMappingTbl.containsKey(nextParm))
				paramDesc = (String)paramNameMappingTbl.get(nextParm);
			else
				paramDesc = "-";

			// Each measure is the value first, then the description, e.g. ["30 (Seconds)", "Read
			// timeout"].
			configList.add(measVal);
			configList.add(paramDesc);

			printOut("Profile parameter is : "+nextParm+" and it's measure value is >>>>>> "+measVal);

			/* Remember this measure for runs without parameter values */
			previousMeasTbl.put(nextParm,configList);

			if(enableSendConfig)
				addNewMeasure(nextParm,configList);
		}


	}

	public static void main(String args[])
	{

		AsAbapSpoolTest_cf obj = new AsAbapSpoolTest_cf(args);
		obj.debugComputeMeasures(new Hashtable(),false);
	}
}
