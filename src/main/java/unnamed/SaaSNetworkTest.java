/*
 * Measures network reachability and delay to one host or to a list of named targets by running the
 * bundled nfping tool and parsing its text output. The constructor reads the command-line options
 * and splits the -targets string into the parallel names and targets arrays. It also fills
 * procList with one nfping command per target. executeTest() then runs executeTest(String) once
 * per target, or once for targetHost when there are no targets. Each run writes four values into
 * the result set under realIndex: -1 when the run failed and -5 when a value was missing from the
 * output.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class SaaSNetworkTest extends EgTest {
	
	/**
	 * Defaults for the nfping options -s, -n, -t and -w; timeOut is kept in milliseconds while the
	 * -timeout argument is given in seconds.
	 */
	int size = 1000;
	int numPac = 10;
	int packetInterval=50;
	int timeOut = 1000;
	/**
	 * Results of the latest run; executeTest(String) resets them at its start, so nothing carries
	 * over from one target to the next.
	 */
	int availability;
	double minDelay;
	double avgDelay;
	double lossPct;

    //indexes for the measurement fields
	private static int avgDelayIndex = 0;
	private static int minDelayIndex = 1;
	private static int lossPctIndex = 2;
	private static int availabilityIndex = 3;

    /**
     * index is the prefix built from siteName and the inherited separators; realIndex is that
     * prefix plus the current target name, or the prefix alone, and keys every addValueToResultSet
     * call.
     */
    private String index;
    private String realIndex;
 
    /**
     * One nfping command string per configured target; killProcess hands this list to getPid to
     * find the running processes.
     */
    private ArrayList procList = new ArrayList();
    private boolean isWindowsOS = false;
    
    private EgUtilities egutil = null;

	/**
	 * names[i] is the label appended to realIndex and targets[i] the address pinged; both stay
	 * empty without -targets, which makes executeTest fall back to targetHost.
	 */
	String targets[]= new String[0];
	String names[]= new String[0];
	
	public SaaSNetworkTest(String[] args)
	{
		super(args);
		this.numOutputFields = 4; //avgDelay,minDelay,lossPct,availability 
		String targetsStr = "";
		
        if (System.getProperty("os.name").toLowerCase().indexOf("win") >= 0 ){
			isWindowsOS = true;
		}
		
		// Each option's value is the next argument; a missing value prints usage and returns with
		// the remaining options at their defaults, unknown arguments are skipped, and a
		// non-numeric value makes Integer.parseInt throw out of the constructor.
		if ( args.length >= 2 && args[0].equalsIgnoreCase("-host") )
		{
			this.targetHost = new String(args[1]);
			this.index = new String(siteName +super.siteAndInfoSeparator+super.infoFieldSeparator);
			this.egutil = EgUtilities.createInstance();
			for ( int i = 2; i < args.length; i++ )
			{
				if (args[i].equalsIgnoreCase("-packetSize") )
				{
					if ( ++i >= args.length )
					{
						System.err.println("Usage: SaaSNetworkTest -host <host> -packetSize <size> -packetCount <numPac>");
						return;
					}
					this.size = Integer.parseInt(args[i]);
				}
				else if ( args[i].equalsIgnoreCase("-packetCount") )
				{
					if ( ++i >= args.length )
					{
						System.err.println("Usage: SaaSNetworkTest -host <host> -packetSize <size> -packetCount <numPac>");
						return;
					}
					this.numPac = Integer.parseInt(args[i]);
				}
				else if ( args[i].equalsIgnoreCase("-timeout") )
				{
					if ( ++i >= args.length )
					{
						System.err.println("Usage: SaaSNetworkTest -host <host> -packetSize <size> -packetCount <numPac> -timeout <timeout>");
						return;
					}
					// For example "-timeout 2" gives 2000 ms per packet.
					this.timeOut = Integer.parseInt(args[i]) * 1000; // in ms
				}
				else if ( args[i].equalsIgnoreCase("-packetInterval") )
				{
					if ( ++i >= args.length )
					{
						System.err.println("Usage: SaaSNetworkTest -host <host> -packetSize <size> -packetCount <numPac> -timeout <timeout>");
						return;
					}
					this.packetInterval = Integer.parseInt(args[i]); 
				}
				else if ( args[i].equalsIgnoreCase("-targets") )
				{
					if ( ++i >= args.length )
					{
						System.err.println("Usage: SaaSNetworkTest -host <host> -packetSize <size> -packetCount <numPac> -timeout <timeout>");
						return;
					}
					targetsStr = args[i]; 
				}
			}
			// The inherited overall timeout becomes the per-packet wait times the packet count,
			// e.g. 1000 ms × 10 = 10000 ms; it is left unchanged if either is zero or negative.
			if ( this.timeOut > 0 && this.numPac > 0 )
			{
				this.timeout = this.timeOut * this.numPac;
				this.defaultTimeout = this.timeout;
			}
			String cmdStr = EgInstallInfo.getBinDir()+"nfping ";
			String extraStr = " -t "+this.packetInterval+" -s "+ this.size + " -n " + this.numPac + " -w " + this.timeOut + " -i";
			// An empty string or "none" leaves the target arrays empty.
			if ( targetsStr != null && targetsStr.length() > 0 && !targetsStr.equalsIgnoreCase("none") )
			{
				StringTokenizer st = new StringTokenizer(targetsStr, "|");
				this.targets = new String[st.countTokens()];
				this.names = new String[this.targets.length];
				for ( int i = 0; i < this.targets.length; i++ )
				{
				    String value = st.nextToken().trim();
				    int pos = value.indexOf(':');
				    if( pos < 0 )
				    {
				    	this.targets[i] = value;
				    	this.names[i] = value;
				    }
				    else
				    {
				    	this.names[i] = value.substring(0,pos);
				    	this.targets[i] = value.substring(pos+1);
				    }
				    procList.add( cmdStr + this.targets[i] + extraStr );
				}
			}
		}
		else
			System.err
					.println("Usage: SaaSNetworkTest -host <host> -packetSize <size> -packetCount <numPac> -timeout <timeout>");
	}

	/**
	 * Takes the first whitespace token, drops any trailing unit or comma, makes it non-negative
	 * and divides by 1000, e.g. "250"
	 * gives 0.25; returns -5 when the string is empty or not numeric.
	 */
	private double getVal( String str )
	{
		StringTokenizer st = new StringTokenizer( str );
		if( st.countTokens() < 1 )
			return -5;
		
		String tmpStr = st.nextToken().replaceAll("[^0-9.]+$", "");
		double ret = 0;
		
		try
		{
			ret = Double.parseDouble( tmpStr );
			if( ret < 0 ) 
				ret = Math.abs(ret);
		}
		catch( Exception e)
		{
			return -5;
		}
		return ret/1000;
	}

	private static boolean isValidHostName( String host )
	{
		// A hyphen may not come first and whitespace is not allowed, so the value cannot read as
		// an option or split into extra arguments in the command line built from it.
		return host != null && host.matches("[A-Za-z0-9_.:%][A-Za-z0-9_.:%-]*");
	}

	/**
	 * Every target is run even after a failure, and the overall result is true only if each run
	 * succeeded.
	 */
	public boolean executeTest() {
		initTest();
		if (this.targets != null && this.targets.length > 0) {
			boolean allOk = true;
			for (int i = 0; i < this.targets.length; i++) {
				this.realIndex = this.index + this.names[i];
				if (!executeTest(this.targets[i])) {
					allOk = false;
				}
			}
			updateAllResultSets(true);
			return allOk;
		}
		this.realIndex = this.index;
		boolean returnval = executeTest(this.targetHost);
		updateAllResultSets();
		return returnval;
	}
	
	private boolean executeTest(String targetHost)
	{
		// -1 is what gets reported if the run stops before its output is parsed.
		minDelay = -1;
		avgDelay = -1;
		lossPct = -1;
		if ( !isValidHostName(targetHost) )
		{
			this.errorMsg = new String("Invalid target host "+targetHost);
			addValueToResultSet(realIndex, this.minDelayIndex, -1.0);
			addValueToResultSet(realIndex, this.avgDelayIndex, -1.0);
			addValueToResultSet(realIndex, this.lossPctIndex, -1.0);
			// The availability value is written only while numOutputFields exceeds its index; the
			// constructor sets 4, so it is written here.
			if ( this.numOutputFields > this.availabilityIndex  )
				addValueToResultSet(realIndex, this.availabilityIndex, -1.0);
			return false;
		}
		String cmdStr = (isWindowsOS ? "cmd.exe /c " : "")+EgInstallInfo.getBinDir()+"nfping " + targetHost + " -t "+packetInterval + " -s " + size + " -n " + numPac + " -w " + timeOut + " -i";
		System.out.println("cmd ="+cmdStr);
		long startTime = System.currentTimeMillis();
		// Element 0 of the returned list holds the output lines; a list with fewer than two
		// elements is treated as a failed execution.
		ArrayList al = EgUtilities.createInstance().getExecOutputLines(cmdStr);
		long endTime = System.currentTimeMillis();
		System.out.println("SaaSNetworkTest for "+this.targetHost + " " + this.reportingName+" took " + (endTime-startTime));
		if ( al == null || al.size() < 2 )
		{
			this.errorMsg = new String("Execution of nfping failed for "+targetHost);
			addValueToResultSet(realIndex, this.minDelayIndex, -1.0);
			addValueToResultSet(realIndex, this.avgDelayIndex, -1.0);
			addValueToResultSet(realIndex, this.lossPctIndex, -1.0);
			if ( this.numOutputFields > this.availabilityIndex  )
				addValueToResultSet(realIndex, this.availabilityIndex, -1.0);
			return false;
		}
		else
		{
			ArrayList data = (ArrayList) al.get(0);
			if ( data == null || data.size() == 0 )
			{
				this.errorMsg = new String("Execution of nfping failed for "+targetHost);
				addValueToResultSet(realIndex, this.minDelayIndex, -1.0);
				addValueToResultSet(realIndex, this.avgDelayIndex, -1.0);
				addValueToResultSet(realIndex, this.lossPctIndex, -1.0);
				if ( this.numOutputFields > this.availabilityIndex  )
					addValueToResultSet(realIndex, this.availabilityIndex, -1.0);
				return false;
			}
			try
			{
				String saVal = null;
				// -5 marks "line not found"; every output line is scanned, so a later matching
				// line overwrites an earlier value.
				this.lossPct = -5;
				this.minDelay = -5;
				this.avgDelay = -5;
				for (int i = 0; i<data.size(); i++)
				{
					saVal = (String) data.get(i);
					if ( saVal != null )
					{
						if ( saVal.indexOf("% loss") >= 0 )
						{
							// Only the text before the first "%" is kept, and the piece after its
							// first "(" is parsed, e.g. "... (20% loss)" gives 20; unparsable text
							// leaves -5.
							StringTokenizer st1 = new StringTokenizer( saVal , "%");
								if ( st1.countTokens() >= 2 )
								{
									String str =st1.nextToken();
									if ( str.indexOf("(") >= 0)
									{
										StringTokenizer st2 = new StringTokenizer( str , "(");
										if ( st2.countTokens() >= 2 )
										{
											st2.nextToken();
											str = st2.nextToken();
											try
											{
												this.lossPct = Double.parseDouble(str);
											}
											catch( Exception e )
											{
											}
										}
									}
								}
						}
						else if ( saVal.indexOf("Minimum =") >= 0 && saVal.indexOf("Maximum =") >= 0)
						{
							// Assumes the order Minimum, Maximum, Average: for "Minimum = 12ms,
							// Maximum = 30ms, Average = 15ms" the second "=" piece yields 12 and
							// the fourth yields 15, which getVal turns into 0.012 and 0.015.
							StringTokenizer st3 = new StringTokenizer( saVal , "=");
							if ( st3.countTokens() >= 4 )
							{
								st3.nextToken();
								String minStr = st3.nextToken().trim();
								st3.nextToken();
								String avgStr = st3.nextToken().trim();
								this.minDelay = getVal(minStr);
								this.avgDelay = getVal(avgStr);
							}
						}
					}
				}
				// A loss above 100 is logged together with the raw output and the command, then
				// clamped to 100.
				if ( this.lossPct > 100.00 )
				{
					this.errorMsg = "packet loss is greater than 100  " + this.lossPct ;
					logToErrorFile("ERROR",this.entity , this.errorMsg + " AL is " + al + " Command was - " + cmdStr); 
					this.lossPct = 100.00;
				}
				// Availability is 0 only at total loss, -5 when no loss line was parsed, and 100
				// for any partial loss.
				if ( this.lossPct == 100.00 )
					this.availability = 0;
				else if ( this.lossPct < 0 )
					this.availability = -5;
				else
					this.availability = 100;

				addValueToResultSet(realIndex, this.minDelayIndex, this.minDelay);
				addValueToResultSet(realIndex, this.avgDelayIndex, this.avgDelay);
				
				addValueToResultSet(realIndex, this.lossPctIndex, this.lossPct);

				if ( this.numOutputFields > this.availabilityIndex  )
					addValueToResultSet(realIndex, this.availabilityIndex, this.availability);
				
			}catch( Exception e) {
				this.errorMsg = new String("Exception during nfping process "+e.toString());
				logToErrorFile("Exception["+realIndex+"]", this.entity , this.errorMsg);
				logToErrorFile("OUTPUT["+realIndex+"]", this.entity , al.toString());
				String msgStr = "minDelay=>"+ this.minDelay+" avgDelay =>"+this.avgDelay+" lossPct =>"+this.lossPct + "availability=>" + this.availability;
				logToErrorFile("ExceptionOutput["+realIndex+"]", this.entity , msgStr);
				// In this path any value at or below zero, including the -5 marker and a loss of
				// exactly 0, is reported as -1, and a loss at or below zero also sets availability
				// to -1.
				if ( this.minDelay <= 0 )
				{
					addValueToResultSet(realIndex, this.minDelayIndex, -1.0);
				}
				else
				{
					addValueToResultSet(realIndex, this.minDelayIndex, this.minDelay);
				}
				if ( this.avgDelay <= 0 )
				{
					addValueToResultSet(realIndex, this.avgDelayIndex, -1.0);
				}
				else
				{
					addValueToResultSet(realIndex, this.avgDelayIndex, this.avgDelay);
				}
				if ( this.lossPct <= 0 )
				{
					addValueToResultSet(realIndex, this.lossPctIndex, -1.0);
					this.availability = -1;
				}
				else
				{
					addValueToResultSet(realIndex, this.lossPctIndex, this.lossPct);
				}
				if ( this.numOutputFields > this.availabilityIndex  )
					addValueToResultSet(realIndex, this.availabilityIndex, this.availability);
				return false;
			}
		}
		return true;
	}
	
    public void killProcess() {
        // Works only on Windows; it needs egutil, which the constructor creates only when -host
        // was given.
        if (isWindowsOS) {
            if ( procList == null || procList.size() == 0 )
            {
            	System.out.println("SaaSNetworkTest procList is not set");
            	return;
            }
            ArrayList pids = egutil.getPid(procList);
            if (pids!= null && pids.size() > 0) {
                System.out.println("Killing Network Test processes " + pids);
                egutil.killProcesses(pids);
            }
        }
    }
}
