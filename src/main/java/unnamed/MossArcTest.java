/*
 * Reads six search-archival-plugin performance counters for each instance on Windows, either
 * locally through EgJNIUtil or remotely over perfmon. The first run probes the Office Server
 * object and falls back to the SharePoint Foundation object, then keeps the chosen object and its
 * counter names. stopTest clears that choice and the native helper after any failure, so the next
 * run probes both objects again. Each instance's values are reported with negative readings mapped
 * to -5.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class MossArcTest extends GenericTest
{

	/**
	 * Null until an object with instances is found; counters is set at the same time and keeps its
	 * last names after a reset.
	 */
	private String object=null;
	private String [] counters=null;

	private static final String officeObject="Office Server Search Archival Plugin";
	private static final String sharePointObject="SharePoint Foundation Search Archival Plugin";

	/**
	 * The order of each array fixes the measure order; both hold six names, matching
	 * setMeasureCount(6).
	 */
	private static final String [] officeCounters={"Active docs in first queue","Active docs in second queue",
	"Error documents","Bulk Insert Sessions","Active Queue","Blocked documents"};
	private static final String [] sharePointCounters={"Queues Committing","Queues Waiting",
	"Retried documents","Bulk Insert Sessions","Queues Available",
	"Blocked documents"};

	private EgJNIUtil egPerfUtil=null;

	public MossArcTest(String[] args)
	{
		super(args);
		setMeasureCount(6);
	  isDynamicInfoTest = true;
	}
	
	public void computeMeasures(Hashtable arg0)
	{
		try
		{
			double values[][]=(double[][])null;
			String instances[]=null;
			// Agentless runs are read only when isPerfmon is set; otherwise values stays null and
			// the test is stopped below.
			if(!meAgentless)
			{
				// Once an object is chosen, only its instances are rediscovered on each run.
				if(object !=null)
				{
					instances = EgJNIUtil.discoverInstances(object);
				}
				else
				{
					instances=EgJNIUtil.discoverInstances(officeObject);
					if(instances != null && instances.length > 0 )
					{
						object = officeObject;
						counters=officeCounters;
					}
					else
					{
						instances=EgJNIUtil.discoverInstances(sharePointObject);
						if(instances != null && instances.length > 0 )
						{
							object = sharePointObject;
							counters=sharePointCounters;
						}
					}
				}

				// No instances under either object resets the choice so the next run probes both
				// again.
				if(instances == null || instances.length == 0)
				{
					object = null;
					stopTest();
					return;
				}

				if(egPerfUtil == null)
					egPerfUtil=new EgJNIUtil();
				// Row i of the result belongs to instances[i], as the loop below pairs them by
				// index.
				values=egPerfUtil.getCounterValue(object,instances,counters);
			}
			else if(isPerfmon)
			{

				checkNbt();

				// A null nbtName after checkNbt stops the test before any remote call.
				if(nbtName == null)
				{
					System.out.println("Failed to get NbtName for "+targetHost);
					stopTest();
					return;
				}

				if(object != null)
				{
					instances = EgJNIUtil.discoverPdhInstancesWithTotal(object,targetHost);
				}
				else
				{
					instances=EgJNIUtil.discoverPdhInstancesWithTotal(officeObject,targetHost);
					if(instances != null && instances.length > 0)
					{
						object=officeObject;
						counters=officeCounters;
					}
					else
					{
						instances=EgJNIUtil.discoverPdhInstancesWithTotal(sharePointObject,targetHost);
						if(instances != null && instances.length > 0)
						{
							object=sharePointObject;
							counters=sharePointCounters;
						}
					}
				}

				if(instances == null || instances.length == 0)
				{
					object=null;
					stopTest();
					return;
				}

				// The helper is created once and reused until stopTest discards it.
				if(egPerfUtil == null)
				{
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil=new EgJNIUtil();
				}
				values=egPerfUtil.getCounterValue(object,instances,counters,targetHost,"perfmon");
			}

			if(values == null)
			{
				object=null;
				stopTest();
				return;
			}

			int len=values.length;

			double a=0,b=0,c=0,d=0,e=0,f=0;
			String instance;

			ArrayList alist;

			for(int i=0;i<len;i++)
			{
				instance=instances[i];

				alist = new ArrayList();
				// A negative reading becomes -5, e.g. -1 gives -5 while 12 stays 12.
				a=(values[i][0] < 0 ) ? -5 : values[i][0];
				b=(values[i][1] < 0 ) ? -5 : values[i][1];
				c=(values[i][2] < 0 ) ? -5 : values[i][2];
				d=(values[i][3] < 0 ) ? -5 : values[i][3];
				e=(values[i][4] < 0 ) ? -5 : values[i][4];
				f=(values[i][5] < 0 ) ? -5 : values[i][5];

				alist.add(new Double(a));
				alist.add(new Double(b));
				alist.add(new Double(c));
				alist.add(new Double(d));
				alist.add(new Double(e));
				alist.add(new Double(f));
					
				addNewMeasure(instance,alist);
				System.out.println("MossArcTest Info  : "+instance+"===> :"+alist);
			}
		}
		catch(Exception e)
		{
			System.out.println("Exception occured while MossArcTest compute measure calling "+e);
		}
	}
	
	/**
	 * Stops and drops the native helper and clears the chosen object, so the next run rediscovers
	 * everything.
	 */
	public void stopTest()
	{
		if(egPerfUtil != null)
			egPerfUtil.stop();
		object=null;
		egPerfUtil=null;
	}

	public static void main(String[] args)
	{
		MossArcTest mossobj = new MossArcTest(args);
		Hashtable hash = new Hashtable();
		mossobj.computeMeasures(hash);
	}

}
