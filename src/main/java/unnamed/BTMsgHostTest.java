package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class BTMsgHostTest extends GenericTest
{
	/**
	 * Performance object name used for every instance discovery and counter read below.
	 */
	private static final String object = "BizTalk:Message Box:Host Counters";
	/**
	 * Order matters: column j of each row from getCounterValue is taken as counters[j], so each
	 * per-instance stats list follows this order.
	 */
	private static final String[] counters = { "Host Queue - Instance State Msg Refs - Length" , "Host Queue - Number of Instances" , "Host Queue - Length"};

	/**
	 * Created on the first computeMeasures call and reused after that; stopTest stops it and
	 * clears it, so the next run builds a new one.
	 */
	private EgJNIUtil egutil = null;

	public BTMsgHostTest(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);
	}

	public void stopTest()
	{
		if (egutil != null)
		{
		    egutil.stop();
		    egutil = null;
		}
	}

	public void computeMeasures(Hashtable prevcache)
	{
		isDynamicInfoTest = false;
		
		ArrayList data = new ArrayList();
		double[][] values = (double[][]) null;
		String[] instances = null;

		// If meAgentless is set but isPerfmon is not, values stays null and the check below
		// reports that no counter values are available.
		if(!meAgentless)
		{
			if (this.egutil == null)
			{
				this.egutil = new EgJNIUtil();
			}
			instances = EgJNIUtil.discoverInstances(object);
			// A null discovery ends the run with no measures, and in passive mode it also sets
			// isDynamicInfoTest.
			if(instances == null)
			{
				if(isPassive)
				{
					isDynamicInfoTest = true;
				}
				stopTest();
				return;
			}
	
			values = this.egutil.getCounterValue(object, instances, counters);
		}
		else if(isPerfmon)
		{				
			checkNbt();
			if(nbtName == null)
			{
				errorMsg = "Failed to get the NETBios name for  " + targetHost;
				setErrorMessage(errorMsg);
				stopTest();
				return;
			}
			if (this.egutil == null)
			{
				EgJNIUtil.isHostAvailable(nbtName);
				this.egutil = new EgJNIUtil();
			}
			instances = EgJNIUtil.discoverPdhInstancesWithTotal(object, nbtName);
			if(instances == null)
			{
				if(isPassive)
				{
					isDynamicInfoTest = true;
				}
				stopTest();
				return;
			}
	
			values = this.egutil.getCounterValue(object, instances, counters, nbtName, "perfmon");
		}
		if (values == null || values.length == 0)
		{
			setErrorMessage("No counter values are available in BTMsgHostTest for " + targetHost);
			if(isPassive)
			{
				isDynamicInfoTest = true;
			}
			stopTest();
			return;
		}

		// Row i of values belongs to instances[i]; for example, two instances give two rows of
		// three doubles each, in counter order.
		for (int i = 0; i < instances.length; i++)
		{
			ArrayList statsVector = new ArrayList();
			for (int j = 0; j < counters.length; j++)
			{
				double value = values[i][j];

				statsVector.add(new Double(value));
			}
			addNewMeasure(instances[i], statsVector);
		}
	}
	
	public static void main(String[] args)
	{
		new BTMsgHostTest(args);
		System.out.println("BTMsgHostTest");
	}

}
