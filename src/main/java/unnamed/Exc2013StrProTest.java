/*
 * Samples the "MSExchangeIS Client Type" performance counters per instance, locally or through
 * perfmon against a remote host, and reports one measure list per instance, with _total renamed
 * "Summary". When Report_by_summary is "True", only the Summary row is kept. Raw samples are kept
 * in previousHash, so lists are built only from the second run; index 24 becomes the difference
 * from the previous run and indexes 3, 19 and 21 are divided by 1000.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class Exc2013StrProTest extends GenericTest {

    private EgJNIUtil egPerfUtil = null;
    /**
     * Holds the previous run's raw lists keyed by trimmed instance name; they are only kept when
     * the current run reached this point.
     */
    private Hashtable previousHash = new Hashtable();

    private static final String object = "MSExchangeIS Client Type";

    /**
     * Indexes used later follow this order, for example 19 for RPC Average Latency and 24 for RPC
     * Requests, so reordering entries shifts them.
     */
    private static final String[] counters = new String[]{
                "Admin RPC Requests", "Administrative RPC requests/sec",
                "Directory Access: LDAP Searches/sec", "Jet Log Record Bytes/sec",
                "Jet Log Records/sec", "Jet Pages Modified/sec",
                "Jet Pages Preread/sec", "Jet Pages Read/sec",
                "Jet Pages Referenced/sec", "Jet Pages Remodified/sec",
                "Lazy index full refresh/sec", "Lazy index incremental refresh/sec",
                "Lazy indexes created/sec", "Lazy indexes deleted/sec",
                "Messages created/sec", "Messages deleted/sec",
                "Messages opened/sec", "Messages updated/sec",
                "Property promotions/sec", "RPC Average Latency",
                "RPC Bytes Received/sec", "RPC Bytes Sent/sec",
                "RPC Operations/sec", "RPC Packets/sec",
                "RPC Requests"
    };

    /////////////////////SummaryInstance//////////
    private boolean flag=false;

    /**
     * Constructs test and initialzes non-static members
     *
     * @param args agent arguments
     */

    public Exc2013StrProTest(String[] args)
    {
        super(args);

		setMeasureCount(measureCount);


		String summaryReport_Val=getValueForParam("Report_by_summary");
		// Any value other than "True" (case ignored), including a missing one, leaves summary mode
		// off.
		if(summaryReport_Val!=null && summaryReport_Val.equalsIgnoreCase("True"))
			flag=true;


		isNewDynamicInfoTest = true;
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

				// Local collection when not agentless, perfmon when agentless with perfmon;
				// otherwise data stays null and the run stops below.
				if(!meAgentless)
				{
					if(egPerfUtil==null) egPerfUtil = new EgJNIUtil();
					allInstances = egPerfUtil.discoverInstances(object, flag);
					// With no instances the collector is stopped and previousHash keeps the older
					// sample.
					if((allInstances==null) || (allInstances!=null && allInstances.length==0))
					{ stopTest(); return; }

					data = egPerfUtil.getCounterValue(object,allInstances,counters);
				}
				else if(isPerfmon)
				{
					checkNbt();
					if((nbtName==null) || (nbtName!=null && nbtName.length()==0))
					{
						System.out.println("[Exc2013StrProTest] Failed to get NbtName for : "+targetHost);
						stopTest();
						return;
					}

					if(egPerfUtil==null) {egPerfUtil.isHostAvailable(nbtName); egPerfUtil = new EgJNIUtil();}
					allInstances =egPerfUtil.discoverPdhInstancesWithTotal(object,targetHost);
					if((allInstances==null) || (allInstances!=null && allInstances.length==0))
					{ stopTest(); return; }
					data = egPerfUtil.getCounterValue(object,allInstances,counters,targetHost,"perfmon");
				}

					if(data==null) {stopTest(); return;}


					// Row i of data matches allInstances[i]; skipped names keep that pairing.
					for (int i = 0; i < allInstances.length; i++)
					{
						String instanceName = allInstances[i];
						if(instanceName==null) continue;
						if(instanceName.length()==0 || instanceName.trim().equals("")) continue;

						instanceName = instanceName.trim();

						if(instanceName.equalsIgnoreCase("_total"))
							instanceName = "Summary";

						ArrayList metricsList = new ArrayList();

						for(int a = 0; a < numOutputFields; a++)
						{
							double currVal = data[i][a];

							// Negative readings become -5, so -1 gives -5 while 0 stays 0.
							if(data[i][a] < 0) currVal = -5;

							metricsList.add(new Double(currVal));
						}

						// In summary mode only the _total row, renamed "Summary" above, is kept.
						if(!flag || instanceName.equals("Summary"))
							measuresHash.put(instanceName, metricsList);
					}
				}catch(Exception e)
				{
					System.out.println("Exception occured while [Exc2013StrProTest] compute measures calling : "+e.getMessage());
					e.printStackTrace(System.err);
				}

				// On the first run, or when nothing was sampled, only the baseline is stored.
				if(previousHash!=null && previousHash.size()>0 && measuresHash!=null && measuresHash.size() > 0)
				{
					Enumeration enumKeys = measuresHash.keys();
					while(enumKeys.hasMoreElements())
					{
						String keyName = (String) enumKeys.nextElement();
						if(keyName==null) continue;
						if(keyName.length()==0) continue;
						keyName = keyName.trim();
						double defValue = -5.0;
						double metricVal = defValue;

						ArrayList activeMailboxListTemp = new ArrayList();

						if(previousHash.containsKey(keyName))
						{
							ArrayList previousList = (ArrayList) previousHash.get(keyName);
							ArrayList currentList = (ArrayList) measuresHash.get(keyName);

							if(previousList==null || currentList==null) return;
							// Fewer than 25 values skips the instance, since index 24 is read
							// below.
							if(currentList.size() < 25) continue;

							int listSize = currentList.size();

							for(int b =0; b < listSize; b++)
							{
								// Index 24 is differenced: 500 now and 450 before gives 50; a drop
								// or any negative value gives -5.
								if(b == 24)
								{ metricVal = diffMeasures(((Double)currentList.get(b)).doubleValue(),((Double)previousList.get(b)).doubleValue()); }
								else if((b == 3 || b == 19 || b == 21) && ((Double)currentList.get(b)).doubleValue() >= 0) //these measures are scaled down by 1000
								{ metricVal = ((Double)currentList.get(b)).doubleValue() / 1000.0; }
								else {metricVal=((Double)currentList.get(b)).doubleValue(); }

								activeMailboxListTemp.add(new Double(metricVal));


							}
						 }


						// An instance missing from the previous sample reaches here with an empty
						// list, so it is reported with no values.
						addNewMeasure(keyName , activeMailboxListTemp);

					}
				}
				// The raw sample, before scaling or differencing, becomes the next run's baseline.
				previousHash = measuresHash;
	}



      /**
       * Stops and drops the collector; the next run creates a new one.
       */
      public void stopTest()
      {
      	 if(egPerfUtil!=null) egPerfUtil.stop();
      	 egPerfUtil = null;
      }


       /**
        * Returns the rise since the last sample, or -5 when either value is negative or the value
        * went down.
        */
       private double diffMeasures(double currMeasure, double prevMeasure)
	   {
	   		if((currMeasure >= 0)&&(prevMeasure >= 0)&&(currMeasure >= prevMeasure)) return currMeasure - prevMeasure;
	   		else return -5;
	   }

 }
