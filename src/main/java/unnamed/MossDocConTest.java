/*
 * Reports two Document Conversions counters as one measure set, read locally through EgJNIUtil or
 * remotely over perfmon. The helper is created lazily and reused, and stopTest discards it after a
 * failure so the next run recreates it.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

public class MossDocConTest extends GenericTest
{

	private static final String object="Document Conversions";

	/**
	 * The order of the names matches the value indices and setMeasureCount(2).
	 */
	private static final String [] counters={"Incoming E-Mail Messages Processed","Pending Conversions"};

	private EgJNIUtil egPerfUtil=null;

	public MossDocConTest(String [] args)
	{
		super(args);
		setMeasureCount(2);
	  isDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable arg0)
	{
		try
		{
			double values[]=null;
			if(!meAgentless)
			{
				if(egPerfUtil == null)
					egPerfUtil=new EgJNIUtil();
				values=egPerfUtil.getCounterValue(object,counters);
			}
			else if(isPerfmon)
			{
				// A null nbtName after checkNbt stops the test before the remote read.
				checkNbt();

				if(nbtName == null)
				{
					System.out.println("Failed to get NbtName for "+targetHost);
					stopTest();
					return;
				}
				if(egPerfUtil == null)
				{
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil=new EgJNIUtil();
				}
				values=egPerfUtil.getCounterValue(object,counters,targetHost,"perfmon");
			}

			// Null values also result when the test is agentless without perfmon.
			if(values == null)
			{
				System.out.println("MossDocConTest - Failed to get values for object "+object+" and counters "+Arrays.asList(counters));
				stopTest();
				return;
			}

			// Negative readings become -5, e.g. -1 gives -5.
			double aval=(values[0] < 0 ) ? -5 : values[0];
			double bval=(values[1] < 0 ) ? -5 : values[1];

			ArrayList list = new ArrayList();
			list.add(new Double(aval));
			list.add(new Double(bval));

			addNewMeasure(list);

			System.out.println("MossDocConTest aList ======> : "+list);

		}
		catch(Exception e)
		{
			System.out.println("Exception occured while calling MossDocConTest compute measures : "+e);
		}

	}

	/**
	 * Unlike MossArcTest there is no cached object to reset, only the helper.
	 */
	public void stopTest()
	{
		if(egPerfUtil != null)
			egPerfUtil.stop();
		egPerfUtil=null;
	}

	public static void main(String[] args)
	{
		MossDocConTest mdctobj = new MossDocConTest(args);
		Hashtable hash = new Hashtable();
		mdctobj.computeMeasures(hash);
	
	}

}
