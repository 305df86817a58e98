package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Reads the "CRM Server" performance object either through the local agent or remotely through
 * Perfmon, and reports one row of thirteen measures per instance, with the _total instance
 * skipped.
 */
public class CRMServerTest extends GenericTest
{
	private static final String object = "CRM Server";
	/**
	 * The order here fixes the column index used for twoDimension[i][n] in computeMeasures, from 0
	 * to 12. Reordering or inserting an entry shifts every column that is read after it.
	 */
	private static final String counters[] = 
	{
    	"Total Organization Service Requests",       
    	"Failed Organization Service Requests",      
    	"Total Organization Service Metadata Requests", 
    	"Failed Organization Service Metadata Requests", 
    	"Total Internal Organization Service Requests", 
    	"Failed Internal Organization Service Requests", 
    	"Total Report Render Requests",        
    	"Failed Report Render Requests",     
		"Script Error Reports",
		"Time Spent In Organization Service Requests",
		"Time Spent In Internal Organization Service Requests",
		"Time Spent In Organization Service Metadata Requests",
		"#Organizations"
	};
	
	//For storing previous values
	private static Hashtable prevTotOrgSvcHash= new Hashtable();
    /**
     * Each of these tables maps a target host and instance name to the last raw cumulative reading
     * for one counter. They are static, so every instance of this class shares them and the values persist
     * across runs in the same JVM.
     */
    private static Hashtable prevFailOrgSvcHash = new Hashtable();
	private static Hashtable prevTotMetadataHash = new Hashtable();
	private static Hashtable prevFailMetadataHash = new Hashtable();
	private static Hashtable prevTotInternalHash = new Hashtable();
	private static Hashtable prevFailInternalHash = new Hashtable();
	private static Hashtable prevTotRepRndrHash = new Hashtable();
	private static Hashtable prevFailRepRndrHash = new Hashtable();	

	private EgJNIUtil egutil = null;
	
	public CRMServerTest (String[] args)
	{
		super(args);
		// measureCount is not assigned in this class, so the value passed here comes from
		// GenericTest.
		setMeasureCount (measureCount);
		isNewDynamicInfoTest = true;		
	}
	
	public void stopTest ()
	{
		if (egutil != null)
		{
			egutil.stop();
			egutil = null;
		}
	}

	/**
	 * Rate counters are reported as the change since the previous run. A value of -5.0 marks a
	 * measure that could not be computed on this run.
	 */
	public void computeMeasures(Hashtable params)
	{
		double totOrgSvcDelta = -5.0,totMetadataDelta = -5.0,
		totInternalDelta = -5.0,totRepRndrDelta = -5.0,scriptErrors = -5.0,
		timeInOrgSvc = -5.0,timeInInternal = -5.0,Orgs = -5.0,
		failOrgSvcDelta  = -5.0,failMetadataDelta = -5.0,
		failInternalDelta = -5.0,totFailRepRndrDelta = -5.0,timeInMetadata = -5.0,
		totOrgSvc = -5.0;
		
		ArrayList vecServer = null;
		double twoDimension[][] = null;
		String[] instanceValues = null;
		if (!meAgentless)
		{
			if (egutil == null)
			{
				egutil = new EgJNIUtil();
			}
			// A null result from instance discovery drops the native helper, so the next run
			// builds a new EgJNIUtil.
			instanceValues = egutil.discoverInstances(object);
			if (instanceValues == null)
			{
				System.out.println("[CRMServerTest] instance values are null");
				stopTest();
				return;
			} 
			// When neither agent mode nor Perfmon applies, twoDimension stays null and the check
			// below ends the run with an error.
			twoDimension = egutil.getCounterValue(object, instanceValues, counters);
		}
		else if (isPerfmon)
		{
			checkNbt();
			if (nbtName == null)
			{
				errorMsg = "[CRMServerTest]  Failed to get the NETBios name for  " + targetHost;
				setErrorMessage(errorMsg);
				stopTest();
				return;
			}			
			if (egutil == null)
			{
				// Its result is discarded. The call sits only on the path where the helper is
				// being created.
				EgJNIUtil.isHostAvailable(nbtName);
				egutil = new EgJNIUtil();
			}
			// This call can return the _total instance as well, which the loop below skips.
			instanceValues = egutil.discoverPdhInstancesWithTotal(object,nbtName);
			if (instanceValues == null)
			{
				System.out.println("[CRMServerTest] Perfmon InstanceValues are null");
				stopTest();
				return;
			}
			twoDimension = egutil.getCounterValue(object, instanceValues, counters,nbtName,"perfmon");
		}
		if (twoDimension == null || twoDimension.length == 0 )
		{
			setErrorMessage("No counter values are available in [CRMServerTest] for " + targetHost);
			stopTest();
			return ;
		}
		double totOrgSvcUsage = 0,totMetadataUsage = 0,totInternalUsage = 0,totRepRndrUsage = 0;
		double totFailOrgSvcUsage = 0,totFailMetadataUsage = 0,totFailInternalUsage = 0,totFailRepRndr = 0;
		// Row i of twoDimension pairs with instanceValues[i]. Each row must hold at least 13
		// columns, in the order of the counters array.
		for (int i = 0 ; i < instanceValues.length; i++ )
		{
			String inst = instanceValues[i].trim();
			// The trim runs before the null check, so a null entry would throw before it is
			// tested.
			if (inst == null || inst.length() == 0 || inst.equalsIgnoreCase("_total")) continue;
			inst = targetHost + ":" + inst;
			totOrgSvc = twoDimension[i][0];//current total organization service requests
			double failOrgSvc = twoDimension[i][1];//current failed organization service requests
			double totMetadata = twoDimension[i][2];
			double failMetadata = twoDimension[i][3];
			double totInternal = twoDimension[i][4];
			double failInternal = twoDimension[i][5];
			double totRepRndr = twoDimension[i][6];
			double failRepRndr = twoDimension[i][7];
			scriptErrors = twoDimension[i][8];
			timeInOrgSvc = twoDimension[i][9];
			timeInInternal = twoDimension[i][10];
			timeInMetadata = twoDimension[i][11];
			Orgs = twoDimension[i][12];
			// A negative timeSinceLastTest is treated as the first run. The run only seeds the
			// baselines and reports zero deltas, so no failure percentage can be computed and
			// each is reported as -5.0.
			if (timeSinceLastTest < 0)
			{
				prevTotOrgSvcHash.put(inst, new Double(totOrgSvc));
				prevFailOrgSvcHash.put(inst,new Double(failOrgSvc));
				prevTotMetadataHash.put(inst,new Double(totMetadata));
				prevFailMetadataHash.put(inst,new Double(failMetadata));
				prevTotInternalHash.put(inst,new Double(totInternal));
				prevFailInternalHash.put(inst,new Double(failInternal));
				prevTotRepRndrHash.put(inst,new Double(totRepRndr));
				prevFailRepRndrHash.put(inst,new Double(failRepRndr));
				totOrgSvcDelta = 0.0; failOrgSvcDelta = 0.0;totMetadataDelta = 0.0;failMetadataDelta = 0.0;
				totInternalDelta = 0.0; failInternalDelta = 0.0;totRepRndrDelta = 0.0;totFailRepRndrDelta = 0.0;
			}
			else
			{
				if(prevTotOrgSvcHash.containsKey(inst))
				{
					//The counter is cumulative, so the difference from the previous value is reported.
					double prevTot = ((Double)prevTotOrgSvcHash.get(inst)).doubleValue();
					// A reading lower than the stored one means the counter restarted. In that
					// case the code stores the new baseline and skips the rate for one run. For
					// example, prev 500 and cur 20 stores 20 and reports -5.0.
					if (prevTot > totOrgSvc)   //This is the case when the  counter value get reset during the STE reset the counter.
					{
						prevTotOrgSvcHash.put(inst,new Double(totOrgSvc)); // Change the earlier value to new displaying value.
						totOrgSvcDelta = -5.0; // Do not compute now, from the next time onwards it will compute
					}
					else
					{
						totOrgSvcDelta = totOrgSvc - prevTot ;
						prevTotOrgSvcHash.put(inst,new Double(totOrgSvc));
					}	
				}
				else
				{
					// An instance not seen before only records its baseline on this run.
					prevTotOrgSvcHash.put(inst, new Double(totOrgSvc));
					totOrgSvcDelta=-5.0;
				}
				if(prevFailOrgSvcHash.containsKey(inst))
				{
					double prevFail = ((Double)prevFailOrgSvcHash.get(inst)).doubleValue();
					if (prevFail > failOrgSvc)
					{
						prevFailOrgSvcHash.put(inst,new Double(failOrgSvc)); 
						failOrgSvcDelta = -5.0;
					}
					else
					{
						failOrgSvcDelta = failOrgSvc - prevFail;
						prevFailOrgSvcHash.put(inst,new Double(failOrgSvc));
					}
				}
				else 
				{
					prevFailOrgSvcHash.put(inst,new Double(failOrgSvc));
					failOrgSvcDelta = -5.0;
				}
				if(prevTotMetadataHash.containsKey(inst))
				{
					double prevTot = ((Double)prevTotMetadataHash.get(inst)).doubleValue();
					if (prevTot > totMetadata)   //This is the case when the  counter value get reset during the STE reset the counter.
					{
						prevTotMetadataHash.put(inst,new Double(totMetadata)); // Change the earlier value to new displaying value.
						totMetadataDelta = -5.0; // Do not compute now, from the next time onwards it will compute
					}
					else
					{
						totMetadataDelta = totMetadata - prevTot ;
						prevTotMetadataHash.put(inst,new Double(totMetadata));
					}
				}
				else
				{
					prevTotMetadataHash.put(inst,new Double(totMetadata));
					totMetadataDelta = -5.0;
				}
				if (prevFailMetadataHash.containsKey(inst))
				{
					double prevFail = ((Double)prevFailMetadataHash.get(inst)).doubleValue();
					if (prevFail > failMetadata)
					{
						prevFailMetadataHash.put(inst,new Double(failMetadata));
						failMetadataDelta = -5.0;
					}
					else
					{
						failMetadataDelta = failMetadata - prevFail;
						prevFailMetadataHash.put(inst,new Double(failMetadata));
					}
				}
				else
				{
					prevFailMetadataHash.put(inst,new Double(failMetadata));
					failMetadataDelta = -5.0;
				}
				if(prevTotInternalHash.containsKey(inst))
				{
					double prevTot = ((Double)prevTotInternalHash.get(inst)).doubleValue();
					if (prevTot > totInternal)
					{
						prevTotInternalHash.put(inst,new Double(totInternal));
						totInternalDelta = -5.0;
					}
					else
					{
						totInternalDelta = totInternal - prevTot ;
						prevTotInternalHash.put(inst,new Double(totInternal));
					}
				}
				else 
				{
					prevTotInternalHash.put(inst,new Double(totInternal));
					totInternalDelta = -5.0;
				}
				if(prevFailInternalHash.containsKey(inst))
				{
					double prevFail = ((Double)prevFailInternalHash.get(inst)).doubleValue();
					if (prevFail > failInternal)
					{
						prevFailInternalHash.put(inst,new Double(failInternal));
						failInternalDelta = -5.0;
					}
					else
					{
						failInternalDelta = failInternal - prevFail;
						prevFailInternalHash.put(inst,new Double(failInternal));
					}
				}
				else
				{
					prevFailInternalHash.put(inst,new Double(failInternal));	
					failInternalDelta = -5.0;
				}
				if(prevTotRepRndrHash.containsKey(inst))
				{ 
					double prevTot = ((Double)prevTotRepRndrHash.get(inst)).doubleValue();
					if (prevTot > totRepRndr)
					{
						prevTotRepRndrHash.put(inst,new Double(totRepRndr));
						totRepRndrDelta = -5.0;
					}
					else
					{
						totRepRndrDelta = totRepRndr - prevTot ;
						prevTotRepRndrHash.put(inst,new Double(totRepRndr));
					}
				}
				else 
				{
					prevTotRepRndrHash.put(inst,new Double(totRepRndr));
					totRepRndrDelta = -5.0;
				}
				if(prevFailRepRndrHash.containsKey(inst))
				{
					double prevFail = ((Double)prevFailRepRndrHash.get(inst)).doubleValue();
					if (prevFail > failRepRndr)
					{
						prevFailRepRndrHash.put(inst,new Double(failRepRndr));
						totFailRepRndrDelta= -5.0;
					}
					else
					{
						totFailRepRndrDelta = failRepRndr - prevFail;
						prevFailRepRndrHash.put(inst,new Double(failRepRndr));
					}
				}
				else
				{
					prevFailRepRndrHash.put(inst,new Double(failRepRndr));
					totFailRepRndrDelta = -5.0;
				}
			}						
			vecServer = new ArrayList ();
			// For example, 4 failed out of 200 total since the last run gives (4/200)*100 = 2.0.
			// When either delta is -5.0 or the total delta is not positive, -5.0 is reported.
			double OrgSvcFailPercentage = 0,inservFailPercentage = 0, rpntRndrFailPercentage = 0,mataDataFailPercentage = 0;
			OrgSvcFailPercentage = failPercentage(failOrgSvcDelta, totOrgSvcDelta);
			mataDataFailPercentage = failPercentage(failMetadataDelta, totMetadataDelta);
			inservFailPercentage = failPercentage(failInternalDelta, totInternalDelta);
			rpntRndrFailPercentage = failPercentage(totFailRepRndrDelta, totRepRndrDelta);
			
			// This order must match the measure order the test is registered with, which is not
			// the same as the order of the counters array: failure counts are replaced by
			// percentages.
			vecServer.add(new Double(checkValidValue(totOrgSvcDelta)));
			vecServer.add(new Double(checkValidValue(OrgSvcFailPercentage )));
			vecServer.add(new Double(checkValidValue(totMetadataDelta)));
			vecServer.add(new Double(checkValidValue(mataDataFailPercentage)));
			vecServer.add(new Double(checkValidValue(totInternalDelta)));
			vecServer.add(new Double(checkValidValue(inservFailPercentage)));
			vecServer.add(new Double(checkValidValue(totRepRndrDelta)));
			vecServer.add(new Double(checkValidValue(rpntRndrFailPercentage)));
			vecServer.add(new Double(checkValidValue(scriptErrors)));
			vecServer.add(new Double(checkValidValue(timeInOrgSvc)));
			vecServer.add(new Double(checkValidValue(timeInInternal)));
			vecServer.add(new Double(checkValidValue(timeInMetadata)));
			vecServer.add(new Double(checkValidValue(Orgs)));
			// The untrimmed instance name is used as the measure key, but the host-qualified
			// trimmed name is used as the baseline key.
			addNewMeasure(instanceValues[i], vecServer);	
		}
	}
	
	private static double failPercentage(double failDelta, double totDelta)
	{
		if (totDelta <= 0 || failDelta < 0)
			return -5.0;
		return (failDelta / totDelta)*100;
	}

	// Values this large are treated as invalid readings
	private double checkValidValue(double value)
	{
		// Any reading at or above roughly 1e15 is reported as -5.0. NaN is returned unchanged,
		// because the comparison with NaN is false.
		if (value >= 9.99999999999999E14)
		return -5.0;
		return value;
	}
	
	public static void main(String[] args) throws Exception {
		new CRMServerTest(args).computeMeasures(new Hashtable());
	}
}
