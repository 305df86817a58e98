/*
 * Reads three perfmon counters of one object through EgJNIUtil and reports three measures per
 * poll. It reads them locally when meAgentless is false, or by NetBIOS name when agentless in
 * perfmon mode. The first and third counters are reported as changes since the previous poll, kept
 * in p_bad_mifs and p_mifs_proc. The second is reported as read.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class InvLoadTest extends GenericTest {

	private static final String obj = "SMS Inventory Data Loader";
	private static final String counters[] =
	{
		"Total Bad MIFs Processed",
		"Total MIFs Enqueued",
		"Total MIFs Processed"
	};

	private EgJNIUtil egPerfUtil = null;

	/**
	 * -5.0 means no earlier reading exists, so the first poll reports the raw counter value
	 * instead of a change.
	 */
	double p_bad_mifs=-5.0,p_mifs_proc=-5.0;

	public InvLoadTest(String[] validAttribs) {
		super(validAttribs);

		setMeasureCount(3);
	}

	public void computeMeasures(Hashtable counterTable) {

		double [] val = null;

		double bad_mifs_delta=-5.0,mifs_proc_delta=-5.0;


		if(!meAgentless)
		{
			if( egPerfUtil==null )
				egPerfUtil = new EgJNIUtil();

			val = egPerfUtil.getCounterValue(obj, counters);
		}
		else if(isPerfmon)
		{

			checkNbt();
			// Without a NetBIOS name no remote query is possible, so the helper is released and
			// nothing is reported.
			if(nbtName==null) 
			{
				System.out.println("Failed to get NbtName for " + targetHost);
				stopTest();
				return; 
			}

			if( egPerfUtil==null )
			{
				EgJNIUtil.isHostAvailable(nbtName);
				egPerfUtil = new EgJNIUtil();
			}

			if(egPerfUtil!=null)
				val = egPerfUtil.getCounterValue(obj, counters,nbtName,"perfmon");

		}

		// This is also reached when agentless without perfmon, where val stays null. stopTest
		// drops the helper so the next poll builds a new one.
		if( val==null )
		{
			stopTest();
			return;
		}

		ArrayList measureList = new ArrayList();
		if(val.length==3)
		{

			if(p_bad_mifs>=0)
				bad_mifs_delta=val[0]-p_bad_mifs;
			else
				bad_mifs_delta=val[0];
			p_bad_mifs=val[0];
			// A counter drop, such as 10 then 4, gives -6 and is reported as -5.0. The value 4
			// still becomes the new base.
			if(bad_mifs_delta<0)
				bad_mifs_delta=-5.0;

			measureList.add(new Double(bad_mifs_delta));
			measureList.add(new Double(val[1]));


			if(p_mifs_proc>=0)
				mifs_proc_delta=val[2]-p_mifs_proc;
			else
				mifs_proc_delta=val[2];
			p_mifs_proc=val[2];
			if(mifs_proc_delta<0)
				mifs_proc_delta=-5.0;
			measureList.add(new Double(mifs_proc_delta));
			addNewMeasure(measureList);
		}

	}

	public void stopTest()
	{
		if( egPerfUtil!=null )
		{
			egPerfUtil.stop();
			egPerfUtil = null;
		}
	}

}
