/*
 * Collects eight session and exception measures for a web portal, either from local performance
 * counters or from a remote host over perfmon. computeMeasures first tries one object with no
 * instances. If that returns nothing, it looks for instances of a second object and sets
 * isInfoBased, which routes this call and later calls to computeMeasuresForInfoBased. That method
 * reports one row per instance. In the single-object path, counters 2 to 4 are turned into changes
 * since the last run and counters 5 and 6 into rates over measurePeriod, with -5 where no value
 * can be worked out. The previous raw values for that path live in the *Old fields, gated by
 * firstTime, while the per-instance path keeps them in prevHash. stopTest and stopTest1 release
 * the native helper, so the next computeMeasures call creates a new one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/*
This class is used to fetch the metrics for Microsoft Dynamics AX: Enterprise Portal component.

Sequence of calls made to this class:
--------------------------------------
constructor(String args[]) - where args[] contains the parameters passed to the test
computeMeasures(Hashtable constants) - collects the measures for the Enterprise Portal
stopTest() - this method is used to stop the test
----------------------------------------
Output of the program:
 -------------------------------------
		Measure 1: Number of Sessions					(double)
		Measure 2: Web Part Execution Time			(double)
		Measure 3: Fatal Session Exceptions			(double, change since the last run)
		Measure 4: Non-Fatal Session Exceptions		(double, change since the last run)
		Measure 5: Xpp Session Exceptions				(double, change since the last run)
		Measure 6: Sessions Allocated                          (double, per measure period)
		Measure 7: Sessions Disposed                    (double, per measure period)
		Measure 8: Session Allocation Rate                 (double)
*/


public class AXPortalTest extends GenericTest
{
	/**
	 * Must equal the length of counters, because each value read is reported in that order as one
	 * measure.
	 */
	private static final int MEASURE_COUNT = 8;
	private static String object1 = "Microsoft Dynamics AX: Enterprise Portal performance"; // No I18N
	private static String object2 = "Microsoft Dynamics AX: Enterprise Portal"; // No I18N
	/**
	 * Once true, later calls skip the single-object query and go straight to instance discovery;
	 * it is cleared only when discovery finds no instances.
	 */
	private boolean isInfoBased = false;

	/**
	 * Maps an instance name to an ArrayList of five Doubles: the previous raw fatal, non-fatal,
	 * Xpp, allocated and disposed counts, in that order.
	 */
	private Hashtable prevHash = new Hashtable();
	/**
	 * The position of each name is the index used by the switch in computeMeasures and by the row
	 * columns in computeMeasuresForInfoBased.
	 */
	private static String[] counters = {
		"Number of Sessions", // No I18N
		"Web Part Execution Time", // No I18N
		"Fatal Session Exceptions", // No I18N
		"Nonfatal Session Exceptions", // No I18N
		"Xpp Session Exceptions", // No I18N
		"Sessions Allocated", // No I18N
		"Sessions Disposed", // No I18N
		"Session Allocation Rate" // No I18N
	};
		
	/**
	 * Raw cumulative values from the previous single-object run; each is overwritten every run,
	 * even when the reported value is -5.
	 */
	private double fatalSessExcepCountOld			= 0;
	private double nonFatalSessExcepCountOld		= 0;
	private double xppSessExcepCountOld			= 0;
	private double sessAllocatedOld                  = 0;
	private double sessDisposedOld                   = 0;

	/**
	 * True until a single-object run completes; set again on any failure, so the next delta is
	 * suppressed instead of being taken against a stale value.
	 */
	private boolean firstTime = false;
	/**
	 * Created lazily in computeMeasures and set to null by stopTest and stopTest1.
	 */
	private EgJNIUtil egPerfUtil = null;
	
	public AXPortalTest(String[] args)
	{
		super(args);
		super.setMeasureCount(MEASURE_COUNT);
		this.firstTime = true;
	}

	public void computeMeasures(Hashtable constants)
	{
		double[] counterValues = null;
        	double[][] counterValuesForInfoBased = null;	
		
		try 
		{
			List values = new ArrayList();
			String[] pdl_instances = null;
			// Agent-based runs read local counters and agentless perfmon runs read remote ones; an
			// agentless run without perfmon fills neither array and ends at the "no measures
			// received" warning.
			if(!meAgentless)
			{
				if(this.egPerfUtil == null)
				{
					this.egPerfUtil = new EgJNIUtil();
				}

				if(this.egPerfUtil != null)
				{
					if(this.isInfoBased == false)
					{
						counterValues = egPerfUtil.getCounterValue(object1, counters);
						if(counterValues == null || counterValues.length == 0)
						{
							// Instance discovery runs only when the instanceless object yields
							// nothing.
							pdl_instances = EgJNIUtil.discoverInstances(object2);
							if(pdl_instances != null && pdl_instances.length > 0)
							{
								this.isInfoBased = true;
							}
						}
					}
					
					if(this.isInfoBased == true)
					{
						// pdl_instances is null here when isInfoBased was set on an earlier call,
						// so instances are discovered again on each call and the list can change
						// between runs.
						if(pdl_instances == null)
						{
							pdl_instances = EgJNIUtil.discoverInstances(object2);
							if(pdl_instances == null || pdl_instances.length == 0)
							{
								// With no instances, the helper is released and the flag cleared,
								// so the next call tries the instanceless object again.
								stopTest1();
								this.isInfoBased = false;
								return;
							}
						}

						// Returns one row per instance, with each row's columns in counters order.
						counterValuesForInfoBased = egPerfUtil.getCounterValue(object2, pdl_instances, counters);
					}
				}
			} 
			else if(isPerfmon) 
			{
				checkNbt();
				// checkNbt is expected to fill nbtName; null means the remote name could not be
				// resolved, so the test stops for this run.
				if(nbtName == null)
				{
					super.logToErrorFile("ERROR", this.getClass().getName(), "Failed to get NbtName for " + targetHost); // NO I18N
					stopTest();
					return;
				}

				if(this.egPerfUtil == null)
				{
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil = new EgJNIUtil();
				}

				if(this.egPerfUtil != null)
				{
					if(this.isInfoBased == false)
					{
						counterValues = egPerfUtil.getCounterValue(object1, counters,nbtName,"perfmon");
						if(counterValues == null || counterValues.length == 0)
						{
							// Remote counterpart of the local discovery above, addressed by
							// nbtName.
							pdl_instances = EgJNIUtil.discoverPdhInstancesWithTotal(object2, nbtName);
							if(pdl_instances != null && pdl_instances.length > 0)
							{
								this.isInfoBased = true;
							}
						}
					}
					
					if(this.isInfoBased == true)
					{
						if(pdl_instances == null)
						{
							pdl_instances = EgJNIUtil.discoverPdhInstancesWithTotal(object2, nbtName);
							if(pdl_instances == null || pdl_instances.length == 0)
							{
								stopTest1();
								this.isInfoBased = false;
								return;
							}
						}
						counterValuesForInfoBased = egPerfUtil.getCounterValue(object2, pdl_instances, counters, this.targetHost,"perfmon");
					}
				}
			}

			if(this.isInfoBased)
			{
				// The per-instance path always returns here, so the single-object *Old fields and
				// firstTime are left untouched.
				if(counterValuesForInfoBased != null && counterValuesForInfoBased.length != 0)
				{
					computeMeasuresForInfoBased(pdl_instances, counterValuesForInfoBased);
					return;
				}
				else
				{
					// isInfoBased stays true, so the next call rediscovers instances with a new
					// helper.
					stopTest1();
					counterValuesForInfoBased = null;
					return;
				}
			}
			
			if(counterValues == null || counterValues.length == 0)
			{
				super.logToErrorFile("WARN", this.getClass().getName(), "no measures received");
				stopTest();
				// Resetting firstTime makes the next successful run report -5 for the deltas
				// instead of a difference across the missed runs.
				this.firstTime = true;
				return;
			}

			double counterValue = 0;
			// Each converted value is written back into counterValues[i] before it is added;
			// indices 0, 1 and 7 pass through unchanged.
			for (int i = 0, len = counterValues.length ; i < len ; i++)
			{
				counterValue = counterValues[i];
				switch (i)
				{
				case 2:
					{
						double diffValue = 0d;
						diffValue = counterValue - this.fatalSessExcepCountOld;

						// Example: an old value of 12 and a current value of 15 report 3. If the
						// counter falls from 15 to 4, the difference is negative and -5 is
						// reported.
						if( this.firstTime || this.fatalSessExcepCountOld < 0 || counterValue < 0)
						{
							counterValues[i] = -5;
						}
						else
						{
							counterValues[i] =  ( diffValue < 0 ? -5 : diffValue );
						}
						// The raw value is kept whatever was reported, so the next run compares
						// against this one.
						this.fatalSessExcepCountOld = counterValue;
					}
					break;
				case 3:
					{
						double diffValue =0d;
						diffValue = counterValue - this.nonFatalSessExcepCountOld;

						if (this.firstTime  || counterValue < 0 || this.nonFatalSessExcepCountOld < 0)
						{
							counterValues[i] = -5;
						}
						else
						{
							counterValues[i] = ( diffValue < 0 ? -5 : diffValue );
						}
						this.nonFatalSessExcepCountOld = counterValue;
					}
					break;

				case 4:
					{
						double diffValue =0d;
						diffValue = counterValue - this.xppSessExcepCountOld;

						if (this.firstTime  || counterValue < 0 || this.xppSessExcepCountOld < 0)
						{
							counterValues[i] = -5;
						}
						else
						{
							counterValues[i] = ( diffValue < 0 ? -5 : diffValue );
						}
						this.xppSessExcepCountOld = counterValue;
					}
					break;

				case 5:
					{
						double diffValue =0d;
						diffValue = -5;
						// Example: sessions allocated go from 100 to 160 with measurePeriod 30,
						// giving 2.0. A measurePeriod of zero or less leaves -5.
						if (measurePeriod > 0)
						{
							diffValue = (counterValue - this.sessAllocatedOld)/measurePeriod;
						}
						
						if (this.firstTime  || counterValue < 0 || this.sessAllocatedOld < 0)
						{
							counterValues[i] = -5;
						}
						else
						{
							counterValues[i] = ( diffValue < 0 ? -5 : diffValue );
						}
						this.sessAllocatedOld = counterValue;
					}
					break;
				case 6:
					{
						double diffValue =0d;
						diffValue = -5;
						if (measurePeriod > 0)
						{
							diffValue = (counterValue - this.sessDisposedOld)/measurePeriod;
						}
						if (this.firstTime  || counterValue < 0 || this.sessDisposedOld < 0)
						{
							counterValues[i] = -5;
						}
						else
						{
							counterValues[i] = ( diffValue < 0 ? -5 : diffValue );
						}
						this.sessDisposedOld = counterValue;
					}
					break;
				}
				values.add(new Double(counterValues[i]));
			}
			// Cleared only after every counter has been converted, so an exception part-way keeps
			// the next run's deltas suppressed.
			this.firstTime = false;
			super.addNewMeasure((ArrayList)values);
		}
		catch (Exception e)
		{
			super.logToErrorFile("ERROR", this.getClass().getName(), "unknown exception " + e);
			e.printStackTrace();
			// Any failure forces the next run to treat its readings as a first sample.
			this.firstTime = true;
		}
	}

	/**
	 * Expects counterValuesForInfoBased[i] to hold row i for pdl_instances[i], with at least eight
	 * columns in counters order. An instance seen for the first time has no prevHash entry, so its
	 * deltas are -1. A negative timeSinceLastTest also gives -1.
	 */
	private void computeMeasuresForInfoBased(String[] pdl_instances, double[][] counterValuesForInfoBased)
	{
		int instanceLength = pdl_instances.length;
		for(int i = 0; i < instanceLength; i++)
		{
			String index = pdl_instances[i];
			double number_of_sessions = counterValuesForInfoBased[i][0];
			double web_part_execution_time = counterValuesForInfoBased[i][1];
			double fatal_session_exceptions = counterValuesForInfoBased[i][2];
			double non_fatal_session_exceptions = counterValuesForInfoBased[i][3];
			double xpp_session_exceptions = counterValuesForInfoBased[i][4];
			double sessions_allocated = counterValuesForInfoBased[i][5];
			double sessions_disposed = counterValuesForInfoBased[i][6];
			double session_allocation_rate = counterValuesForInfoBased[i][7];

			double diff_fatal_session_exceptions = -5;
			double diff_non_fatal_session_exceptions = -5;
			double diff_xpp_session_exceptions = -5;
			double diff_sessions_allocated = -5;
			double diff_sessions_disposed = -5;

			double prev_fatal_session_exceptions = -1;
			double prev_non_fatal_session_exceptions = -1;
			double prev_xpp_session_exceptions = -1;
			double prev_sessions_allocated = -1;
			double prev_sessions_disposed = -1;
			// The size check guards the five reads below; a missing or short entry leaves every
			// previous value at -1.
			ArrayList prev = (ArrayList)prevHash.get(index);
			if(prev != null && prev.size() >= 5)
			{
				prev_fatal_session_exceptions = ((Double)prev.get(0)).doubleValue();
				prev_non_fatal_session_exceptions = ((Double)prev.get(1)).doubleValue();
				prev_xpp_session_exceptions = ((Double)prev.get(2)).doubleValue();
				prev_sessions_allocated = ((Double)prev.get(3)).doubleValue();
				prev_sessions_disposed = ((Double)prev.get(4)).doubleValue();
			}

			if(timeSinceLastTest < 0 || prev_fatal_session_exceptions < 0)
			{
				diff_fatal_session_exceptions = -1;
			}
			else
			{
				diff_fatal_session_exceptions = fatal_session_exceptions - prev_fatal_session_exceptions;
			}

			if(timeSinceLastTest < 0 || prev_non_fatal_session_exceptions < 0)
			{
				diff_non_fatal_session_exceptions = -1;
			}
			else
			{
				diff_non_fatal_session_exceptions = non_fatal_session_exceptions - prev_non_fatal_session_exceptions;
			}

			if(timeSinceLastTest < 0 || prev_xpp_session_exceptions < 0)
			{
				diff_xpp_session_exceptions = -1;
			}
			else
			{
				diff_xpp_session_exceptions = xpp_session_exceptions - prev_xpp_session_exceptions;
			}
				
			if(timeSinceLastTest < 0 || prev_sessions_allocated < 0)
			{
				diff_sessions_allocated = -1;
			}
			else
			{
				// Example: 100 then 160 allocated with measurePeriod 30 gives 2.0.
				diff_sessions_allocated = (sessions_allocated - prev_sessions_allocated)/measurePeriod;
			}

			if(timeSinceLastTest < 0 || prev_sessions_disposed < 0)
			{
				diff_sessions_disposed = -1;
			}
			else
			{
				diff_sessions_disposed = (sessions_disposed - prev_sessions_disposed)/measurePeriod;
			}

			// Stored in the same order the reads above expect.
			ArrayList newPrev = new ArrayList();
			newPrev.add(new Double( fatal_session_exceptions));
			newPrev.add(new Double( non_fatal_session_exceptions));
			newPrev.add(new Double( xpp_session_exceptions));
			newPrev.add(new Double( sessions_allocated));
			newPrev.add(new Double( sessions_disposed));
			prevHash.put(index, newPrev);

			ArrayList values = new ArrayList();
			values.add(new Double(number_of_sessions));
			values.add(new Double(web_part_execution_time));
			values.add(new Double(diff_fatal_session_exceptions));
			values.add(new Double(diff_non_fatal_session_exceptions));
			values.add(new Double(diff_xpp_session_exceptions));
			values.add(new Double(diff_sessions_allocated));
			values.add(new Double(diff_sessions_disposed));
			values.add(new Double(session_allocation_rate));
			// Each instance is reported under its own name as the index.
			addNewMeasure(index, values);
		}
	}
	
	public void stopTest()
	{
		// Releases the native helper; the null assignment makes computeMeasures create a new one
		// on its next call.
		if(this.egPerfUtil != null)
		{
			this.egPerfUtil.stop();
		}

		this.egPerfUtil = null;
	}

	public void stopTest1()
	{
		// Same steps as stopTest; it is called on the per-instance paths where no instances or no
		// values were found.
		if(this.egPerfUtil != null)
		{
			this.egPerfUtil.stop();
		}

		this.egPerfUtil = null;
	}

	public static void main(String args[])
	{
		// Runs a single collection with a fixed host argument and an empty constants table.
		AXPortalTest test = new AXPortalTest(new String[]{"-host", "192.168.10.74"});
		test.computeMeasures(new Hashtable());
	}
}
