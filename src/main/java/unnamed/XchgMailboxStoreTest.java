/*
 * Collects eight counters for each instance of the "MSExchangeIS Mailbox" performance object,
 * either locally through EgJNIUtil or, in agentless perfmon mode, from the remote host named by
 * nbtName. Each computeMeasures call first discovers instances. On the first call, and again after
 * any failure, it probes once to choose between the two counter lists. It then reads every counter
 * for every instance, rescales the rate and delivery-time columns, and reports one measure list
 * per instance. The jni_mailbox handle is shared across calls, and stopTest releases it after each
 * failure and after the probe.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class XchgMailboxStoreTest extends GenericTest 
{
	private static int i_measures_count = 8;
        
	EgJNIUtil jni_mailbox = null;
	
	private static String s_object = "MSExchangeIS Mailbox";
	/**
	 * Set to true when the probe finds no usable "Send Queue Size". This selects s_counters2 and
	 * makes column 4 be multiplied by 60.
	 */
	private boolean isXchg2007 = false; //Change counters for Exchange 2007
	
	/**
	 * Every failure path clears this flag, so the next computeMeasures call probes the counter
	 * list again.
	 */
	private boolean discoveryDone = false;
	
	private String[] s_counters1 =
	{
		"Active Client Logons",	
			"Client Logons",
			"Send Queue Size",
			"Receive Queue Size",
			"Messages Sent/min",
			"Message Opens/sec",
			"Average Delivery Time",
			"Average Local Delivery Time"
	};

  //Exchange 2007 counters
  private String[] s_counters2 =
  {
    "Active Client Logons", 
    "Client Logons",
    "Messages Queued for Submission",
    "Receive Queue Size",
    "Messages Submitted/sec",
    "Message Opens/sec",
    "Average Delivery Time",
    "Average Local Delivery Time"
  };
  /**
   * s_counters1 stays in use until the first successful probe in computeMeasures picks a list.
   */
  private String[] s_counters = s_counters1;

	private String[] s_instances = null;
	
	private void  discoverInstances()
  	{
		// In agentless mode without perfmon neither branch runs, so s_instances keeps whatever an
		// earlier call found (initially null).
		if ( meAgentless == false )
		{
			s_instances = EgJNIUtil.discoverInstances(s_object);	
		}
		else if ( isPerfmon )
		{
			s_instances = EgJNIUtil.discoverPdhInstancesWithTotal( s_object, nbtName );
		}

		return;
  	}
	
	public static void main(String[] args )
	{
		XchgMailboxStoreTest oTest = new XchgMailboxStoreTest(args);
		// Polls forever every 3 seconds with a fresh parameter table, and any exception just
		// starts the next round.
		while ( true )
		{
			try
			{
				Hashtable params = new Hashtable();
				oTest.computeMeasures(params);
				Thread.sleep(3000);
			}
			catch (Exception e) { continue; }
		}
	}
	
	public XchgMailboxStoreTest( String args[] )
	{
		super(args);
		setMeasureCount( i_measures_count );
	}
	
	@Override
	public void computeMeasures(Hashtable params)
	{
		Object[] values = null;
                double[][] vals = null;
		isDynamicInfoTest = false;
		
		if ( meAgentless && isPerfmon )
		{
			checkNbt();
			if ( nbtName == null )
			{
				discoveryDone = false;
				stopTest();
				return;
			}
		}
		
		discoverInstances();
		if ( s_instances == null || s_instances.length == 0 )
		{
			System.out.println("FROM XchgMailboxStoreTest No Instances Discovered");
			discoveryDone = false;
			if ( isPassive )
				isDynamicInfoTest = true;
			stopTest();
			return;
		}
		
		if ( jni_mailbox == null )
		{
			jni_mailbox  = new EgJNIUtil();
			if ( jni_mailbox == null )
			{
				discoveryDone = false;
				stopTest();
				return;
			}
		}
		
		if ( discoveryDone == false )
		{
			String[] nint = { "_Total" };
			String[] nct = { "Send Queue Size" };
			
			isXchg2007 = false;
                        
                        if ( meAgentless == false )
                            vals = jni_mailbox.getCounterValue( s_object, nint, nct);
                        else if ( isPerfmon )
                            vals = jni_mailbox.getCounterValue( s_object, nint, nct, nbtName, "perfmon");

			discoveryDone = true;

			// The probe reads "Send Queue Size" for "_Total"; a null result or a negative value in
			// row 0 is taken to mean that counter is absent, so the 2007 names are used.
			if ( vals == null || vals[0][0] < 0 )
			{
				isXchg2007 = true;
			}
			// The probe handle is released and a new one is created, so the full counter read
			// below runs on a fresh EgJNIUtil.
			stopTest();

			jni_mailbox = new EgJNIUtil();
			if ( jni_mailbox == null ) 
			{
				stopTest();
				return;
			}

                        if(isXchg2007) // Use Exchange 2007 counters
                            s_counters = s_counters2;
                        else
                            s_counters = s_counters1;
		}
		
                if ( meAgentless == false )
                    vals = jni_mailbox.getCounterValue( s_object, s_instances, s_counters);
                else if ( isPerfmon )
                    vals = jni_mailbox.getCounterValue( s_object, s_instances, s_counters, nbtName, "perfmon");
                
		if ( vals == null )
		{
			if ( isPassive )
				isDynamicInfoTest = true;
			discoveryDone = false;
			stopTest();
			return;
		}
		
		double tmpdbl = 0;
                double tmpdbl1 = 0;
		
		for (int i=0; i<s_instances.length; i++)
		{
			ArrayList l = new ArrayList();

			//Active client logons
			l.add(new Double(vals[i][0]));

			//Client logons
			l.add(new Double(vals[i][1]));

			//Send queue size
			l.add(new Double(vals[i][2]));

			//Receive queue size
			l.add(new Double(vals[i][3]));
			
			//Messages sent/min
			if ( isXchg2007 && vals[i][4] > 0 )
			{
				// In 2007 mode this column holds "Messages Submitted/sec", so positive values
				// become per minute; for example, 0.5 becomes 30.
				vals[i][4] = vals[i][4] * 60;
			}
			l.add(new Double(vals[i][4]));
			
			//Message opens/sec
			l.add(new Double(vals[i][5]));

                        tmpdbl = vals[i][6];
                        tmpdbl1 = vals[i][7];

			// Columns 6 and 7 are the overall and local delivery times. If both are negative, both
			// report -1. If only local is negative, local becomes overall/1000 and overall becomes
			// -5, so 2500 gives -5 and 2.5. If both are non-negative, both are divided by 100, so
			// 300 and 150 give 3 and 1.5. Otherwise overall becomes -1 and local is kept as read.
			if ( tmpdbl < 0 &&  tmpdbl1 < 0 )
			{
				tmpdbl = -1;
				tmpdbl1 = -1;
			}
			else if ( tmpdbl1 < 0 && tmpdbl >= 0 )
			{
				tmpdbl1 = tmpdbl / 1000;
				tmpdbl = -5;
			}
			else if ( tmpdbl1 >= 0 && tmpdbl >= 0 )
			{
				tmpdbl1 = tmpdbl1 / 100;
				tmpdbl = tmpdbl / 100;
			}
			else 
			{
				if ( tmpdbl < 0 )
					tmpdbl = -1;
				if ( tmpdbl1 < 0 )
					tmpdbl1 = -1;
			}

			//Average delivery time
			l.add(new Double(tmpdbl));

			//Average Local delivery time
			l.add(new Double(tmpdbl1));
				
			addNewMeasure(s_instances[i], l);
		}
	}
		
	@Override
	public void stopTest()
	{
		if ( jni_mailbox  != null ) 
		{
			jni_mailbox.stop();
			jni_mailbox = null;
		}
	}

}
