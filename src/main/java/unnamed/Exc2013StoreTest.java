/*
 * Samples the "MSExchangeIS Store" performance counters for each instance, either locally or
 * through perfmon against a remote host, and reports one measure list per store plus an "All
 * Stores" row. Raw samples are kept in previousHash, so measures appear only from the second run,
 * and only for instances present in both samples; index 26 becomes the difference between runs and
 * index 22 is divided by 1000. The "All Stores" row takes the processed total instance but
 * replaces position 1 with the sum of the per-store values at that position. After the counters, a
 * PowerShell script's semicolon-separated rows are grouped into ddHash, both by lower-cased server
 * name and under "All Stores", for Exc2013StoreTest_DD to read.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class Exc2013StoreTest extends GenericTest
{

    /**
     * Created lazily in computeMeasures and dropped by stopTest, so a stopped collector is rebuilt
     * on the next run.
     */
    private EgJNIUtil egPerfUtil = null;
    private String cmd = "";
    private String consolePath="";
    /**
     * Public because the detail class reads it. Keys are lower-cased server names and "All
     * Stores"; values are lists of "server~!~mailbox~!~detail~!~guid" strings. Lists grow on every
     * run until freeTest replaces the table.
     */
    public Hashtable ddHash=new Hashtable();
    /**
     * Holds the previous run's raw per-instance lists, before any differencing or scaling, keyed
     * by trimmed instance name with _total already renamed.
     */
    private Hashtable previousHash = new Hashtable();

    private static final String object = "MSExchangeIS Store";

	 /**
	  * Indexes used later line up with this array's order; for example, 22 is RPC Average Latency.
	  * Inserting or reordering entries shifts those positions.
	  */
	 private static final String[] counters = new String[]{
                "% RPC Requests", "Active mailboxes",
                "Database Level Maintenances/sec", "Lazy index full refresh/sec",
                "Lazy index incremental refresh/sec", "Lazy index invalidation/sec",
                "Lazy indexes created/sec", "Lazy indexes deleted/sec",
                "Mailbox Level Maintenance Items", "Mailbox Level Maintenances/sec",
                "Mailboxes With Maintenance Items", "Messages Delivered/sec",
                "Messages Submitted/sec", "Number of active background tasks",
                "Number of active WLM LogicalIndex maintenance table maintenances",
                "Number of mailboxes marked for WLM LogicalIndex maintenance table maintenance",
                "Number of processing LogicalIndex maintenance tasks", "Number of scheduled LogicalIndex maintenance tasks",
                "Property promotion messages/sec", "Property Promotion Tasks",
                "Property promotions/sec", "Quarantined Mailbox Count",
                "RPC Average Latency", "RPC Operations/sec", "RPC Packets/sec",
                "RPC Pool: Parked Async Notification Calls", "RPC Pool: Pools",
                "RPC Requests"


    };


    /**
     * Constructs test and initialzes non-static members
     *
     * @param args agent arguments
     */

    public Exc2013StoreTest(String[] args)
    {
        super(args);

		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;

		consolePath= getValueForParam("XChgExtensionShellPath");

	   	// This script takes no arguments; the signed copy's path replaces it when signed scripts
	   	// are enabled.
	   	cmd = EgInstallInfo.getInstallDir() + "/lib/XChgActiveMB.ps1";
		if(EgMainAgent.isPSSignedScriptEnabled)
		cmd = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/XChgActiveMB.ps1";
     }

    /**
     * Generates sample data
     */


    public void computeMeasures(Hashtable consolidatedValues)
    {
    		Hashtable measuresHash = new Hashtable();

			try
			{
				double[][] data = null;
				String[] allInstances = null;

				// Local collection when not agentless, perfmon against targetHost when agentless
				// with perfmon. Otherwise data stays null and the null check below stops the run.
				if(!meAgentless)
				{
					if(egPerfUtil==null) egPerfUtil = new EgJNIUtil();
					allInstances = egPerfUtil.discoverInstances(object);
					// With no instances the collector is stopped and the method returns before
					// previousHash is replaced and before the PowerShell step, so the last sample
					// survives.
					if((allInstances==null) || (allInstances!=null && allInstances.length==0))
					{ stopTest(); return; }

					data = egPerfUtil.getCounterValue(object,allInstances,counters);
				}
				else if(isPerfmon)
				{
					checkNbt();
					// The run ends unless checkNbt leaves a non-empty nbtName.
					if((nbtName==null) || (nbtName!=null && nbtName.length()==0))
					{
						System.out.println("[Exc2013StoreTest] Failed to get NbtName for : "+targetHost);
						stopTest();
						return;
					}

					if(egPerfUtil==null) {egPerfUtil.isHostAvailable(nbtName); egPerfUtil = new EgJNIUtil();}
					allInstances =egPerfUtil.discoverPdhInstancesWithTotal(object,targetHost);
					if((allInstances==null) || (allInstances!=null && allInstances.length==0))
					{ stopTest(); return; }
					data = egPerfUtil.getCounterValue(object,allInstances,counters,targetHost,"perfmon");
				}

					// A null data table stops the collector and skips both the measures and the
					// script step for this run.
					if(data==null) {stopTest(); return;}


					// Row i of data belongs to allInstances[i]. Blank names are skipped with
					// continue, which keeps the two in step.
					for (int i = 0; i < allInstances.length; i++)
					{
						String instanceName = allInstances[i];
						if(instanceName==null) continue;
						if(instanceName.length()==0 || instanceName.trim().equals("")) continue;

						instanceName = instanceName.trim();

						// Renamed so the total matches the "All Stores" key used in the
						// aggregation below and in ddHash.
						if(instanceName.equalsIgnoreCase("_total"))
							instanceName = "All Stores";

						ArrayList metricsList = new ArrayList();

						// Takes numOutputFields columns per row, and any negative reading becomes
						// -5; for example, -1 gives -5 while 0 stays 0.
						for(int a = 0; a < numOutputFields; a++)
						{
							double currVal = data[i][a];

							if(data[i][a] < 0) currVal = -5;

							metricsList.add(new Double(currVal));
						}

						measuresHash.put(instanceName, metricsList);
					}
				}catch(Exception e)
				{
					// Samples already collected before the exception stay in measuresHash and are
					// still processed and stored as the previous sample below.
					System.out.println("Exception occured while [Exc2013StoreTest] compute measures calling : "+e.getMessage());
					e.printStackTrace(System.err);
				}

				// collectDD holds only the processed "All Stores" list, and avrgQueueLen
				// accumulates position 1 of every per-store list.
				Hashtable collectDD = new Hashtable();
				double avrgQueueLen = 0;

				// On the first run, or when nothing was sampled, no measures are added; the
				// current sample is only stored for next time.
				if(previousHash!=null && previousHash.size()>0 && measuresHash!=null && measuresHash.size() > 0)
				{
					Enumeration enumKeys = measuresHash.keys();
					while(enumKeys.hasMoreElements())
					{
						String keyName = (String) enumKeys.nextElement();
						if(keyName==null) continue;
						if(keyName.length()==0) continue;
						keyName = keyName.trim();
						double defValue = -5;
						double metricVal = defValue;

						ArrayList activeMailboxListTemp = new ArrayList();

						if(previousHash.containsKey(keyName))
						{
							ArrayList previousList = (ArrayList) previousHash.get(keyName);
							ArrayList currentList = (ArrayList) measuresHash.get(keyName);

							if(previousList==null || currentList==null) return;
							// At least 28 values are needed because the "All Stores" row below
							// reads positions 0 to 27.
							if(currentList.size() < 28) continue;

							int listSize = currentList.size();

							for(int b =0; b < listSize; b++)
							{
								// Index 26 is differenced against the previous run: 150 now and
								// 120 before gives 30, while 100 now and 120 before, or any
								// negative side, gives -5.
								if(b == 26)
								{ metricVal = diffMeasures(((Double)currentList.get(b)).doubleValue(),((Double)previousList.get(b)).doubleValue()); }
								else if(b == 22 && ((Double)currentList.get(b)).doubleValue() >= 0) //RPC Average Latency is scaled down by 1000
								{ metricVal = ((Double)currentList.get(b)).doubleValue() / 1000.0; }
								else {metricVal=((Double)currentList.get(b)).doubleValue(); }

								// Every position is copied in order, so the output list has the
								// same length and layout as the raw sample.
								activeMailboxListTemp.add(new Double(metricVal));

							}
						 }else continue;

						//Keep the total row until the per-store active mailboxes are summed
						if(keyName.equalsIgnoreCase("All Stores"))
						{
							// The total is set aside and not added here, because enumeration order
							// is not fixed and the per-store sum is only complete after the loop.
							collectDD.put(keyName,activeMailboxListTemp);
							continue;
						}

						if(activeMailboxListTemp!=null && activeMailboxListTemp.size()>0)
						{
							// Position 1 is Active mailboxes in counter order; it is summed across
							// stores before the store's list is reported.
							double actMB = ((Double)activeMailboxListTemp.get(1)).doubleValue();
							avrgQueueLen+= actMB;
							addNewMeasure(keyName , activeMailboxListTemp);
						}

					}
				}

				// Rebuilds the total row position by position, keeping the total instance's
				// processed values except position 1. For example, stores with 40 and 60 active
				// mailboxes give 100 there, whatever _total reported.
				if(collectDD!=null && collectDD.containsKey("All Stores"))
				{
					ArrayList activeMailboxListTemp = (ArrayList) collectDD.get("All Stores");
					if(activeMailboxListTemp!=null && activeMailboxListTemp.size()>0)
					{
						ArrayList currentTemp = new ArrayList();
						currentTemp.add(new Double(((Double)activeMailboxListTemp.get(0)).doubleValue()));
					    currentTemp.add(new Double(avrgQueueLen));
					    currentTemp.add(new Double(((Double)activeMailboxListTemp.get(2)).doubleValue()));
					    currentTemp.add(new Double(((Double)activeMailboxListTemp.get(3)).doubleValue()));
					    currentTemp.add(new Double(((Double)activeMailboxListTemp.get(4)).doubleValue()));
						currentTemp.add(new Double(((Double)activeMailboxListTemp.get(5)).doubleValue()));
						currentTemp.add(new Double(((Double)activeMailboxListTemp.get(6)).doubleValue()));
						currentTemp.add(new Double(((Double)activeMailboxListTemp.get(7)).doubleValue()));
						currentTemp.add(new Double(((Double)activeMailboxListTemp.get(8)).doubleValue()));
						currentTemp.add(new Double(((Double)activeMailboxListTemp.get(9)).doubleValue()));
						currentTemp.add(new Double(((Double)activeMailboxListTemp.get(10)).doubleValue()));
						currentTemp.add(new Double(((Double)activeMailboxListTemp.get(11)).doubleValue()));
						currentTemp.add(new Double(((Double)activeMailboxListTemp.get(12)).doubleValue()));
						currentTemp.add(new Double(((Double)activeMailboxListTemp.get(13)).doubleValue()));
						currentTemp.add(new Double(((Double)activeMailboxListTemp.get(14)).doubleValue()));
						currentTemp.add(new Double(((Double)activeMailboxListTemp.get(15)).doubleValue()));
						currentTemp.add(new Double(((Double)activeMailboxListTemp.get(16)).doubleValue()));
						currentTemp.add(new Double(((Double)activeMailboxListTemp.get(17)).doubleValue()));
						currentTemp.add(new Double(((Double)activeMailboxListTemp.get(18)).doubleValue()));
						currentTemp.add(new Double(((Double)activeMailboxListTemp.get(19)).doubleValue()));
						currentTemp.add(new Double(((Double)activeMailboxListTemp.get(20)).doubleValue()));
						currentTemp.add(new Double(((Double)activeMailboxListTemp.get(21)).doubleValue()));
						currentTemp.add(new Double(((Double)activeMailboxListTemp.get(22)).doubleValue()));
						currentTemp.add(new Double(((Double)activeMailboxListTemp.get(23)).doubleValue()));
						currentTemp.add(new Double(((Double)activeMailboxListTemp.get(24)).doubleValue()));
						currentTemp.add(new Double(((Double)activeMailboxListTemp.get(25)).doubleValue()));
						currentTemp.add(new Double(((Double)activeMailboxListTemp.get(26)).doubleValue()));
						currentTemp.add(new Double(((Double)activeMailboxListTemp.get(27)).doubleValue()));


						 addNewMeasure("All Stores", currentTemp);


					}
				 }

						// The raw current sample becomes the baseline for the next run's
						// difference at index 26.
						previousHash = measuresHash;


						// Runs on every call that got past the counter checks, regardless of
						// whether any measures were added.
						ArrayList outputLines = runCommandForCmdletObject(consolePath,cmd);

			         	if(outputLines==null || (outputLines!=null && outputLines.size()==0)) return;

				        int count = outputLines.size();

	                    for (int j = 0; j < count; j++)
	                    {

                           String lineStr = (String) outputLines.get(j);
		                   if(lineStr==null || (lineStr!=null && lineStr.length()==0)) continue;
		                   lineStr=lineStr.trim();

		                   // StringTokenizer drops empty fields, so an empty field shifts later
		                   // fields left instead of yielding an empty token.
		                   StringTokenizer stPowershell =new StringTokenizer(lineStr,";");

		                   // Needs server, mailbox name, detail and GUID; any further fields are
		                   // ignored.
		                   if(stPowershell.countTokens() < 4) continue;

		                   String serverName = stPowershell.nextToken();
		                   // Lower-cased so it matches the key that Exc2013StoreTest_DD builds
		                   // from the lower-cased info value.
		                   serverName = serverName.toLowerCase();
		                   String mailboxName = stPowershell.nextToken();
		                     // Excluded rows are mailbox names containing both "Personal Archive"
		                     // and "-", or both "SystemMailbox" and "{".
		                     if ((mailboxName.indexOf("Personal Archive") != -1 && mailboxName.indexOf("-") != -1) || (mailboxName.indexOf("SystemMailbox") != -1 && mailboxName.indexOf("{") != -1))
								continue;
		                   String mailboxDetail = stPowershell.nextToken();
		                   if(mailboxDetail==null||mailboxDetail.length()==0) mailboxDetail = "-";
		                   String mailboxGuid = stPowershell.nextToken();

				           //Add details to the DD hashtable
				           if(ddHash.containsKey(serverName))
				           {
									ArrayList serverList = (ArrayList) ddHash.get(serverName);
					           		if(serverList==null || serverList.size()==0)
					           			serverList = new ArrayList();
					           		serverList.add(serverName +"~!~"+ mailboxName +"~!~"+ mailboxDetail+"~!~"+mailboxGuid);
					           		ddHash.put(serverName, serverList);
				           } else
				           {
				           	ArrayList serverList = new ArrayList();
				           		serverList.add(serverName +"~!~"+ mailboxName +"~!~"+ mailboxDetail+"~!~"+mailboxGuid);
				           		ddHash.put(serverName, serverList);
				           }

				           // Every kept row is also appended to the "All Stores" list, so that
				           // detail request sees the mailboxes of all servers.
				           if(ddHash.containsKey("All Stores"))
				           {
				           		ArrayList serverList = (ArrayList) ddHash.get("All Stores");
					           		if(serverList==null || serverList.size()==0)
					           			serverList = new ArrayList();
					           		serverList.add(serverName +"~!~"+ mailboxName +"~!~"+ mailboxDetail+"~!~"+mailboxGuid);
					           		ddHash.put("All Stores", serverList);
					       }else
					       {
				           		ArrayList serverList = new ArrayList();
				           		serverList.add(serverName +"~!~"+ mailboxName +"~!~"+ mailboxDetail+"~!~"+mailboxGuid);
				           		ddHash.put("All Stores", serverList);
				           }
		            }

       }

      /**
       * Stops the native collector and clears the reference so the next computeMeasures creates a
       * new one.
       */
      public void stopTest()
      {
      	 if(egPerfUtil!=null) egPerfUtil.stop();
      	 egPerfUtil = null;
      }


       /**
        * Returns the increase between samples, or -5 when either value is negative or the counter
        * went down.
        */
       private static double diffMeasures(double currMeasure, double prevMeasure)
	   {
	   		if((currMeasure >= 0)&&(prevMeasure >= 0)&&(currMeasure >= prevMeasure)) return currMeasure - prevMeasure;
	   		else return -5;
	   }

        /**
         * Expects output lines and error lines as a two-element result; errors are printed and the
         * output is still returned, while other shapes or exceptions give null.
         */
        private ArrayList runCommandForCmdletObject(String consolePath, String cmdletName)
        {
         	try
         	{
         		ArrayList psl = null;
         		EgUtilities egUtilObj = EgUtilities.createInstance();
         		ArrayList psResult= egUtilObj.getExecOutputLinesForPSCommand(consolePath, cmdletName);
         		if(psResult!=null && psResult.size()==2)
         		{
         			psl = (ArrayList) psResult.get(0);
         			ArrayList errorMessage = (ArrayList) psResult.get(1);
         			if(errorMessage!=null && errorMessage.size()>0)
         			{
         				String errorMsg = errorMessage.toString();
         				System.out.println("Error Message "+"[Exc2013StoreTest] "+reportingName+ " Could not Run cmdlet object  "+ cmdletName+ " Command :"+errorMsg  );
         			}
         		}

         		return psl;


         	}catch(Exception e)
	       		{return null;}
         }

     public void freeTest()
     {
     	// Replacing the table drops all accumulated mailbox rows, so they start again from the
     	// next run's script output.
     	ddHash=new Hashtable();
     }

 }
