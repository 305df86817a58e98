/*
 * Counts the host's running and stopped services through native calls, can restart the stopped
 * ones, and reports three measures each cycle. Each computeMeasures call asks the native
 * getServiceHandles for handles and refreshes them every few cycles. setServiceHandles turns
 * '#'-joined handle and name strings into the serviceHandles and serviceNames arrays, which the
 * status and restart calls read by the same index. Restart results go into dd_list, which
 * AutoServiceTest_DD turns into detail lines.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

class AutoServiceTest extends GenericTest
{

	static
	{
		// Runs when the class is first initialised, so the library backing the native methods is
		// loaded before any of them is called.
		System.loadLibrary( "AutoServiceTest");
	}

	public int iTotalServices = 0; // total number of services
	public int iServicesRunning = 0; // total number of services in running state
	public int iServicesStopped = 0; // total number of services in stopped state
	public boolean bRefreshHandles = true;

	private long serviceHandles[] = null;
	private String serviceNames[] = null;
	private int serviceStatus[];
	public Boolean lock = new Boolean( true);


	// the parameters of a auto service check
	// -restart=true restarts the stopped services
	// -excludeSvcs=<comma separated list of services to ignore>
	private boolean bStartIfAutomatic = false;
	/**
	 * Number of successful cycles between handle refreshes; 15 is kept when the rediscover
	 * parameter is missing or not an integer.
	 */
	private int rediscover = 15;
	/**
	 * Holds the last cycle's detail lines, each a display name, EgTest_DD.fieldSep and then
	 * Restarted or Failed to restart.
	 */
	public ArrayList dd_list = null;
	private int rediscoverIndex = 0;
	/**
	 * Display names to skip, compared exactly and case-sensitively with the names returned by
	 * getDisplayName.
	 */
	private ArrayList excludes = new ArrayList();
	
	// native interfaces, for getting the services and service status
	public synchronized native boolean getServiceHandles( Boolean lock, boolean bRefresh);
	public native void closeServiceHandles( long svcHandles[], boolean bClose);
	public synchronized native String[] getDisplayName( String svcNames[]);
	public native int[] getServiceStatus( long svcHandles[]);
	public synchronized native boolean[] startServices( long svcHandles[]);
	
	public AutoServiceTest( String argv[])
	{
		super( argv);
		setMeasureCount( 3);
		String startOption = getValueForParam( "restart");
		// Only the value true, in any letter case, turns restarting on.
		bStartIfAutomatic = startOption.equalsIgnoreCase( "true");
		try
		{
			rediscover = Integer.parseInt( getValueForParam( "rediscover"));
		}
		catch ( Exception e)
		{
			rediscover = 15;
		}

		String exclude_svcs = getValueForParam( "excludeSvcs");
		// A value such as 'svcA , svcB' yields the entries svcA and svcB; none or a missing value
		// leaves the list empty.
		if ( exclude_svcs != null && !exclude_svcs.equalsIgnoreCase( "none"))
		{
			StringTokenizer st = new StringTokenizer( exclude_svcs, ",");
			while ( st.hasMoreTokens())
			{
				String t = st.nextToken();
				t = t.trim();
				excludes.add( t);
			}
		}
	}

	public void stopTest()
	{
		closeHandles( true);
	}

	public void computeMeasures( Hashtable payload)
	{
		ArrayList m_list = new ArrayList();

		dd_list = null;
		dd_list = new ArrayList();

		// The refresh flag is true when rediscoverIndex equals rediscover: with rediscover 15 the
		// index runs 0 to 15, so the 16th successful cycle refreshes and the index then returns to
		// 0. A false result ends the cycle with no measure.
		int s_status[];
		// Get the service handles and display names
		if ( getServiceHandles( lock, rediscoverIndex == rediscover))
		{
			s_status = getServiceStatus( serviceHandles);
			String s_names[] = getDisplayName( serviceNames);
			int len = s_status.length;
			iServicesRunning = 0;
			iServicesStopped = 0;

			for ( int i = 0; i < len; i++)
			{
				if ( excludes.contains( s_names[i]))
				{
					// Setting -1 keeps an excluded entry out of both counts and out of the restart
					// loop, which picks only status 0.
					s_status[i] = -1;
				}
				else
				{
					// Status 1 counts as running and 0 as stopped; any other value is in neither
					// count.
					if ( s_status[i] == 1) iServicesRunning = iServicesRunning + 1;
					else if ( s_status[i] == 0) iServicesStopped = iServicesStopped + 1;
				}
			}
					
			if ( bStartIfAutomatic && iServicesStopped > 0)
			{
				// The array size equals the number of status-0 entries the next loop copies, so j
				// stays in range.
				long svcs[] = new long[ iServicesStopped];
				String svcNames[] = new String[ iServicesStopped];
				int j = 0;
				for ( int i = 0; i < len; i++)
				{
					// collect the stopped services to restart
					if ( s_status[i] == 0)
					{
						svcs[j] = serviceHandles[i];
						svcNames[j] = serviceNames[i];
						j = j + 1;
					}
				}
				svcNames = getDisplayName( svcNames);
				boolean bStartStatus[] = startServices( svcs);
				String notRes = "";
				for ( int i = 0; i < svcs.length; i++)
				{
					if ( bStartStatus[i])
					{
						dd_list.add( svcNames[i] + EgTest_DD.fieldSep + "Restarted");
					}
					else
					{
						notRes = notRes + " " + svcNames[i] + ",";
						System.out.println( "Cannot start the service '" + svcNames[i] + "'");
						dd_list.add( svcNames[i] + EgTest_DD.fieldSep + "Failed to restart");
					}
				}
				if ( notRes.length() > 0)
				{
					notRes = notRes.trim();
					// For failures A and B, notRes is ' A, B,', which trimming and dropping the
					// last character turn into 'A, B'.
					notRes = notRes.substring( 0, notRes.length() - 1);
					setErrorMessage( "Failed to restart - " + notRes);
				}
			}
			rediscoverIndex = rediscoverIndex + 1;
			if ( rediscoverIndex > rediscover) rediscoverIndex = 0;
		}
		else return;
		// iTotalServices counts every status, but the first measure adds only running and stopped:
		// 10 statuses with 6 running, 2 stopped and 2 excluded report 8, 6 and 2.
		iTotalServices = s_status.length;
		m_list.add( new Double( iServicesRunning + iServicesStopped));
		m_list.add( new Double( iServicesRunning));
		m_list.add( new Double( iServicesStopped));
		addNewMeasure( m_list);
		closeHandles( false);
	}


	/**
	 * Long.parseLong throws on a non-numeric handle token; if either string has no tokens, both
	 * arrays become null and closeHandles does nothing.
	 */
	public void setServiceHandles( String handles, String names)
	{
		serviceHandles = null;
		serviceNames = null;

		StringTokenizer handleTokens = new StringTokenizer( handles, "#");
		StringTokenizer nameTokens = new StringTokenizer( names, "#");
		int handleSize = handleTokens.countTokens();
		int nameSize = nameTokens.countTokens();

		if ( handleSize == 0 || nameSize == 0)
		{
			serviceHandles = null;
			serviceNames = null;
			return;
		}

		serviceHandles = new long[handleSize];
		serviceNames = new String[nameSize];

		for ( int i = 0; i < handleSize; i++)
		{
			long h_val = Long.parseLong( handleTokens.nextToken());
			serviceHandles[i] = h_val;
		}

		for ( int i = 0; i < nameSize; i++)
		serviceNames[i] = nameTokens.nextToken();
	}


	/**
	 * stopTest and main pass true; computeMeasures passes false after each cycle.
	 */
	public synchronized void closeHandles( boolean doClose)
	{
		if ( serviceHandles != null)
		closeServiceHandles( serviceHandles, doClose);
	}

	/**
	 * Runs ten cycles two seconds apart with an empty payload, then closes the handles with true.
	 */
	public static void main( String argv[])
	{
		Hashtable h = new Hashtable();
		AutoServiceTest svcTest = new AutoServiceTest( argv);
		for ( int i = 0; i < 10; i++)
		{
			svcTest.computeMeasures( h);
			try { Thread.sleep( 2000); } catch ( Exception e) {};
		}
		svcTest.closeHandles( true);
	}

}
