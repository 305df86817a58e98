/*
 * Reads seven Microsoft Dynamics AX Object Server performance counters for each discovered
 * instance. It reads them locally through EgJNIUtil or, when agentless with isPerfmon set, from
 * targetHost through perfmon. Cumulative counters become per-run differences or per-period rates
 * against the raw values kept per instance in old_Values from the previous run, while active
 * sessions and requests per second pass through as read. Derived values are -5 on the first run,
 * for a new instance, or when a reading or difference is negative. Failure paths release the
 * native utility through stopTest, reset firstTime, or both.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class AXObjectTest extends GenericTest
{
	/**
	 * Seven values per instance, one per entry in counters.
	 */
	private static final int MEASURE_COUNT = 7;
	
	private static String object = "Microsoft Dynamics AX Object Server";
	private static String counters[] = {"TOTAL SESSIONS",
										"ACTIVE SESSIONS",
										"NUMBER OF CLIENT REQUESTS",
										"NUMBER OF CLIENT REQUESTS PER SECOND",
										"NUMBER OF SERVER REQUESTS",
										"NUMBER OF BYTES SENT BY SERVER",
										"NUMBER OF BYTES RECEIVED BY SERVER"
										 };

	/**
	 * Instance name to the raw counter values of the last run; the Old fields below only hold the
	 * value of the instance being processed.
	 */
	private Hashtable old_Values = null;
	
	/**
	 * total sessions counter value
	 */
	private double totalSessionsOld = 0;
	
	/**
	* number of client requests counter value
	*/
	private double clientReqOld = 0;
	
	/**
	* number of Server requests counter value
	*/
	private double servReqOld = 0;
	
	/**
	 * bytes sent counter value
	 */
	private double bytesSentOld = 0;
	
	/**
	 * bytes received counter value
	 */
	private double bytesReceiveOld = 0;
	
	/**
	 * first iteration
	 */
	private boolean firstTime = false;
	
	/**
	 * Native Utility object required to perform native calls
	 */
	private EgJNIUtil egPerfUtil = null;

	/**
	 * firstTime starts true so the first run reports -5 for derived measures.
	 */
	public AXObjectTest(String[] args)
	{
		super(args);
		super.setMeasureCount(MEASURE_COUNT);
		firstTime=true;
		old_Values=new Hashtable();

	}
	

	
	public void computeMeasures(Hashtable h_result)
	{
		try
		{
			double[][] values=null;
			String instances[]=null;
			ArrayList valueArray=new ArrayList();
			
			if(!meAgentless)
			{
				if(egPerfUtil == null)
					egPerfUtil = new EgJNIUtil();
				
				// to get the instance
				instances = EgJNIUtil.discoverInstances(object); 
				
				if(instances == null)
				{
					System.err.println("Failed to get Instnace for  "+ object);
					firstTime = true;
					stopTest();
					return;
				}
				
				if(egPerfUtil != null){
					values =egPerfUtil.getCounterValue(object, instances, counters);
				}
			}
			else
			{
				// Agentless without isPerfmon leaves values null, which ends the run through the
				// no-measures branch below.
				if(isPerfmon)
				{
					checkNbt();
					// nbtname is not available, so return from here
					if(nbtName == null)
					{
						System.err.println("Failed to get NbtName for "+ targetHost);
						stopTest();
						return;
					}
					
					if(egPerfUtil == null)
					{
						// initializing the jni layer
						EgJNIUtil.isHostAvailable(nbtName);
						egPerfUtil = new EgJNIUtil();
					}
					
					// Method used for remote system
					instances =EgJNIUtil.discoverPdhInstances(object,targetHost);
					
					if(instances == null)
					{
						System.err.println("Failed to get Instnace for  "+ object);
						firstTime = true;
						stopTest();
						return;
					}
					
					if(egPerfUtil != null)
					{
						values =egPerfUtil.getCounterValue(object, instances, counters, nbtName, "perfmon");
					}
				}
			}
			
			// no measures returned
			if ( values == null || values.length == 0)
			{
				super.logToErrorFile("WARN", this.getClass().getName(), "no measures received");
				firstTime = true;
				stopTest();
				return;
			}

			// Row i of values belongs to instances[i] and column j to counters[j].
			for(int i=0;i<instances.length;i++)
			{
				List measureValue=new ArrayList();
				double OldValue=0;
				valueArray=new ArrayList();
				ArrayList OldValuesPer;
				
				if(firstTime)
					OldValuesPer=new ArrayList();
				else
					OldValuesPer= (ArrayList)old_Values.get(instances[i]);
				// No baseline on the first run or for an instance missing from old_Values.
				boolean noBaseline = firstTime || OldValuesPer == null;
				
				for(int j=0; j<counters.length; j++)
				{
					double newValue = values[i][j];
					// The raw reading is saved before values[i][j] is replaced, so the next run's
					// baseline is always a raw reading.
					valueArray.add(new Double(newValue));
					OldValue=0;
					
					// An old list too short or holding a non-Double falls back to 0.
					try
					{
						if(OldValuesPer!=null)
							OldValue=((Double)OldValuesPer.get(j)).doubleValue();
					}catch(Exception exe)
					{ 
						OldValue=0;
					}
					
					///calculation of measures
					switch(j)
					{
							// Cases 1 and 3 have no branch, so active sessions and client requests
							// per second are reported raw. For total sessions, e.g. old 10 and new
							// 14 give 4; new 8 gives -5.
							case 0:
							totalSessionsOld=OldValue;
							OldValue=(newValue-totalSessionsOld);
							if(noBaseline || newValue < 0 || totalSessionsOld<0)
								values[i][j]=-5;
							else if(OldValue < 0)
								values[i][j] = -5;
							else
								values[i][j]=OldValue;
							
							break;
		
							case 2://for ClientRequests
							clientReqOld=OldValue;
							OldValue=newValue-clientReqOld;
							
							if(clientReqOld < 0 || newValue < 0)
								OldValue = -5;
							
							if(noBaseline)
								values[i][j]=-5;
							else
							{
								if(OldValue <0)
									values[i][j] = -5;
								else
									values[i][j] =OldValue;
							}
							
							break;
		
							case 4://for ServerRequests
							servReqOld=OldValue;
							OldValue=newValue-servReqOld;
							
							if(servReqOld <0 || newValue <0)
								OldValue = -5;
							
							servReqOld=newValue;
							
							if(noBaseline)
								values[i][j]=-5;
							else
							{
								if(OldValue <0)
									values[i][j] = -5;
								else
									values[i][j] =OldValue;
							}
							
							break;
														
							// Difference over measurePeriod, then divided by 1024, e.g. old
							// 1,024,000, new 3,072,000 and period 100 give 20; a period of 0 or
							// less gives -5.
							case 5://for BytesSent
							bytesSentOld=OldValue;
							OldValue = -5;
							
							if(measurePeriod > 0)
								OldValue=(newValue-bytesSentOld) / measurePeriod;
							
							if(noBaseline || newValue< 0 || bytesSentOld <0)				
							values[i][j]=-5;
							else
							{
								if(OldValue <0)
									values[i][j] = -5;
								else
									values[i][j] =OldValue/1024;
							}
							
							break;
		
							case 6://for BytesReceived
							bytesReceiveOld=OldValue;
							OldValue = -5;
							
							if(measurePeriod > 0)
								OldValue=(newValue-bytesReceiveOld)/measurePeriod;
							
							if(noBaseline || newValue< 0 || OldValue <0)
								values[i][j]=-5;
							else
							{
								if(OldValue <0)
									values[i][j] = -5;
								else
									values[i][j] =OldValue/1024;
							}
							
							break;
 					}
					
						measureValue.add(new Double(values[i][j]));
					}
					
				// Stores this run's raw readings as the next run's baseline for the instance.
				old_Values.put(instances[i], valueArray);
				System.out.println("adding..."+instances[i]+"==>"+measureValue);
				super.addNewMeasure(instances[i], (ArrayList)measureValue);
			}
			
			//for first iteration
			if(firstTime)
				firstTime = false;
			
			return;
		}catch(Exception exe)
		{
			// After an exception the next run starts without a baseline.
			super.logToErrorFile("ERROR", this.getClass().getName(), "unknown exception "+exe);
			exe.printStackTrace();
			firstTime = true;
			return; 
		}
	}
	
	/**
	 * Releases the native utility; the next computeMeasures creates a new one, and in perfmon mode
	 * calls isHostAvailable again first.
	 */
	public void stopTest()
	{
		if(egPerfUtil != null)
		{
			egPerfUtil.stop();
		}
		egPerfUtil = null;
	}


	/**
	 * Runs three cycles against a fixed host so later cycles have a baseline to compute
	 * differences from.
	 */
	public static void main(String srgs[])
	{
		AXObjectTest test = new AXObjectTest(new String[]{"-host","192.168.8.113"});

		Hashtable ht = new Hashtable();

		for(int i=0;i<3;i++)
		{
			test.computeMeasures(ht);
		}
	}

}
