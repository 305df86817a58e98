/*
 * Runs shell commands on a Linux host, either over SSH or locally, and parses their text output
 * into lists of doubles, or into a map of such lists, that callers read by position. Every getter
 * goes through executeCommand, which uses the transport chosen in the constructor and hands back a
 * list of output lines or null. Most getters seed their values with -5.0, overwrite them from the
 * first output line that has enough tokens, and return them in a fixed order. getCapacityOffload
 * also calls getILIOType, so one call runs three commands, and isDebugOn switches the console
 * trace on.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class AtlantisILIOBase extends GenericTest
{	
	private String cmd = "";
	/**
	 * Set once in the constructor: true sends every executeCommand call through EgJavaSSH, false
	 * runs it locally through EgUtilities.
	 */
	private boolean isItAgentLessComp= true;
	/**
	 * Public so a caller such as main can turn on the per-step trace after construction; it is off
	 * by default.
	 */
	public boolean  isDebugOn = false;

	/**
	 * isSSH and alos are inherited fields, read here only after super(args) has run.
	 */
	public AtlantisILIOBase( String args[] )
	{
		super( args );
		
		//Run commands over SSH only for Linux targets reached over SSH, locally otherwise
		if( isSSH && alos.equalsIgnoreCase("LINUX"))
			isItAgentLessComp = true;
		else
			isItAgentLessComp = false;
	}
	/**
	 * Returns the first element of the transport's result only when that result has exactly two
	 * elements; a null result, any other size, or an exception gives null, so every caller must
	 * null-check. For a result [A, B] the method returns A, cast to a list of output lines.
	 * Exceptions are printed with the command and host, not rethrown.
	 */
	public  ArrayList executeCommand( String cmd )
	{		
		ArrayList output = null;
		ArrayList data = new ArrayList();
		try
		{
			if(isDebugOn)System.out.println( reportingName + " [AtlantisILIOBase]  in executeCommand cmd = " + cmd );
			if( isItAgentLessComp )
			{
				// A new EgJavaSSH object is created for each command, with the timeout taken from
				// VmConstants.
				long sshTimeout = VmConstants.getJavaSshTimeOut();
				EgJavaSSH jssh 	= new EgJavaSSH( targetHost, sshPort, aluser, alpassword,sshTimeout );
				data = jssh.executeCommand( cmd );
			}
			else
			{
				EgUtilities utils = EgUtilities.createInstance();
				data= utils.getExecOutputLines(cmd);
			}

			if(isDebugOn)
			{
				System.out.println(reportingName + " [AtlantisILIOBase]  data = " + data );
			}
			
			if( data != null && data.size() == 2 )
			{
				output = ( ArrayList )data.get( 0 );
			}
		}
		catch( Exception ex )
		{
			System.out.println( "Excepiton  occured in AtlantisILIOBase while calling executeCommand " + cmd + "\t" +
					"for " + this.targetHost + "\t" + "data =" + data );
			
			ex.printStackTrace();
		}
		
		return output;
	}
	
	/**
	 * Runs df -k on the export path and maps each filesystem name to [size MB, used MB, available
	 * MB, use percent], or returns null when the command gave no lines. Example: '/dev/sdb1
	 * 1048576 524288 524288 50% /exports/ILIO_VirtualDesktops' gives key '/dev/sdb1' with [1024.0,
	 * 512.0, 512.0, 50.0].
	 */
	public Hashtable getILIODiskSpaceMetrics()
	{
		String cmd = "df -k /exports/ILIO_VirtualDesktops"; //To get ILIO Disk Space details

		ArrayList output = executeCommand( cmd );

		if(isDebugOn) System.out.println(reportingName + " [AtlantisILIOBase] ILIODiskSpaceDt output =" + output );

		if( output != null && output.size() != 0 )
		{
			Hashtable <String, ArrayList<Double> > ht_ILIODiskSpaceDt = new Hashtable <String, ArrayList<Double> > ();
			// -5.0 marks a column that could not be parsed; each value is reassigned for every
			// data row.
			double d_Size=-5.0, d_Used=-5.0, d_Avail=-5.0, d_UsePer=-5.0;

			int count = output.size();
			// Remembers the last short line so that a row df wrapped onto two lines can take its
			// filesystem name from the line before.
			String str_prevVal = "";
			for( int i = 0; i < count; i++ )
			{
				String str_val = (String)output.get(i);
				if(isDebugOn) System.out.println(reportingName + " [AtlantisILIOBase] ILIODiskSpaceDt val =" + str_val );
				
				if( str_val == null ) continue;

				str_val = str_val.trim();
				
				// Skips the df header row.
				if( str_val.indexOf("Filesystem") >= 0 )
					continue;
				
				StringTokenizer strTk = new StringTokenizer( str_val,  " " );

				int tokenCount = strTk.countTokens();

				// Fewer than five tokens means only the name part of a wrapped row; it is kept for
				// the next line and not parsed.
				if( tokenCount < 5 )
				{
					System.out.println(reportingName + " [AtlantisILIOBase] ILIODiskSpaceDt counte token is less than 5 so continue val " + str_val);
					str_prevVal = str_val;
					continue;
				}

				String str_Filesystem = "", str_d_Size = "", str_d_Used = "", str_d_Avail = "", str_UsePer = "";

				// With six or more tokens the name comes first and four numeric columns follow;
				// the mount point is left unread.
				if( tokenCount >= 6 )
				{
					str_Filesystem = strTk.nextToken();
					str_d_Size = strTk.nextToken();
					str_d_Used = strTk.nextToken();
					str_d_Avail = strTk.nextToken();
					str_UsePer = strTk.nextToken();
				}
				else if( tokenCount >= 5 )
				{
					if( str_prevVal != null )
						str_Filesystem = str_prevVal.trim();
					str_d_Size = strTk.nextToken();
					str_d_Used = strTk.nextToken();
					str_d_Avail = strTk.nextToken();
					str_UsePer = strTk.nextToken();
				}

				if( str_Filesystem != null )
				{
					if( str_d_Size != null )
					{
						try
						{
							// df -k counts 1 KiB blocks, so dividing by 1024 gives MiB; 2097152
							// becomes 2048.0.
							d_Size = Double.parseDouble( str_d_Size.trim() ) / 1024.0;
						}
						catch( Exception ex )
						{
							d_Size = -5.0;
						}
					}


					if( str_d_Used != null )
					{
						try
						{
							d_Used = Double.parseDouble( str_d_Used.trim() ) / 1024.0;
						}
						catch( Exception ex )
						{
							d_Used = -5.0;
						}
					}

					if( str_d_Avail != null )
					{
						try
						{
							d_Avail = Double.parseDouble( str_d_Avail.trim() ) / 1024.0;
						}
						catch( Exception ex )
						{
							d_Avail = -5.0;
						}
					}

					if( str_UsePer != null )
					{
						// Strips the trailing percent sign so '37%' parses as 37.0.
						if( str_UsePer.endsWith("%") )
							str_UsePer = str_UsePer.substring( 0, str_UsePer.length() - 1 );

						try
						{
							d_UsePer = Double.parseDouble( str_UsePer.trim() );
						}
						catch( Exception ex )
						{
							d_UsePer = -5.0;
						}
					}

					ArrayList<Double> measureList = new ArrayList <Double>();
					measureList.add( new Double( d_Size ) );
					measureList.add( new Double( d_Used ) );
					measureList.add( new Double( d_Avail ) );
					measureList.add( new Double( d_UsePer ) );

					if(isDebugOn) System.out.println(reportingName + " [AtlantisILIOBase] strFileSystem =" + str_Filesystem + "\tmeasures :" + measureList );

					// A filesystem name that appears twice overwrites its earlier entry in the
					// Hashtable.
					ht_ILIODiskSpaceDt.put( str_Filesystem, measureList );
				}
			}
			if(isDebugOn) System.out.println(reportingName + " [AtlantisILIOBase] ht_ILIODiskSpaceDt = " + ht_ILIODiskSpaceDt );
			return ht_ILIODiskSpaceDt;
		}		
		else
			return null;

	}

	
	/**
	 * Reads the /proc/diskstats line for dm-0 and returns the 1-based tokens 4, 8, 12 and 14 of
	 * the first line with at least 14 tokens, in that order. Tokens 4 and 8 are the reads and
	 * writes completed counters of the diskstats layout. Returns null only when the command gave
	 * no lines.
	 */
	public ArrayList getILIOBackendIOPS()
	{
		String cmd = "cat /proc/diskstats /| grep dm-0"; 
		ArrayList output = executeCommand( cmd );

		if( output != null && output.size() != 0 )
		{
			double d_ReadReq=-5.0, d_WriteReq=-5.0, d_TotalReq=-5.0, d_AvgServiceTime=-5.0;

			int count = output.size();
			for( int i = 0; i < count; i++ )
			{
				String str_val = (String)output.get(i);

				if(isDebugOn) System.out.println(reportingName + " [AtlantisILIOBase] ILIOBackendIOPS val =" + str_val );
				
				if( str_val == null ) continue;
				str_val = str_val.trim();

				StringTokenizer strTk = new StringTokenizer( str_val,  " " );

				int tokenCount = strTk.countTokens();

				// Shorter lines are logged to the console and skipped.
				if( tokenCount >= 14 )
				{
					// j counts from 1 so that it matches the 1-based field positions of a
					// diskstats line.
					for( int j = 1; j <= tokenCount; j++ )
					{
						String str_tokenN = strTk.nextToken();

						if( str_tokenN == null )
							continue;

						str_tokenN = str_tokenN.trim();

						if( j == 4 )
						{
							try
							{

								d_ReadReq = Double.parseDouble( str_tokenN );
							}
							catch( Exception ex )
							{
								d_ReadReq = -5.0;
							}
						}
						else if( j == 8 )
						{
							try
							{

								d_WriteReq = Double.parseDouble( str_tokenN );
							}
							catch( Exception ex )
							{
								d_WriteReq = -5.0;
							}
						}
						else if( j == 12 )
						{
							try
							{

								d_TotalReq = Double.parseDouble( str_tokenN );
							}
							catch( Exception ex )
							{
								d_TotalReq = -5.0;
							}
						}
						else if( j == 14 )
						{
							try
							{
								// Divides by 1000, so 2500 becomes 2.5.
								d_AvgServiceTime = Double.parseDouble( str_tokenN ) / 1000.0;
							}
							catch( Exception ex )
							{
								d_AvgServiceTime = -5.0;
							}
						} 
					}
					// Only the first line with enough tokens is used.
					break;
				}
				else
				{
					System.out.println(reportingName + " [AtlantisILIOBase] ILIOBackendIOPS  count token less than 14 so continue for " + str_val);
				}
			}

			// Still returned when no line qualified, holding four -5.0 values.
			ArrayList <Double> measureList = new ArrayList <Double> ();
			measureList.add(new Double( d_ReadReq ) );
			measureList.add(new Double( d_WriteReq ) );
			measureList.add(new Double( d_TotalReq ) );
			measureList.add(new Double( d_AvgServiceTime ) );

			if(isDebugOn) System.out.println(reportingName + " [AtlantisILIOBase] ILIOBackendIOPS details = " + measureList );

			return measureList;
		}		
		else
			return null;

	}
	/**
	 * Takes the first output line of the grep for 'rc' that has at least four tokens, skips its
	 * label and parses the next three tokens as hits, misses and the no-cache count. The returned
	 * list holds, in order: hits, misses, d_Writes, then the no-cache count. Returns null when the
	 * command gave no lines.
	 */
	public ArrayList getNFSReadCache()
	{
		String cmd = "cat /proc/net/rpc/nfsd /| grep rc";

		ArrayList output = executeCommand( cmd );

		if( output != null && output.size() != 0 )
		{
			double d_Hits=-5.0, d_Misses=-5.0, d_NoCache=-5.0, d_Writes=-5.0;

			int count = output.size();

			for( int i = 0; i < count; i++ )
			{
				String str_val = (String)output.get(i);

				if(isDebugOn) System.out.println(reportingName + " [AtlantisILIOBase] NFSReadCache val =" + str_val );
				
				if( str_val == null ) continue;
				str_val = str_val.trim();

				StringTokenizer strTk = new StringTokenizer( str_val,  " " );

				int tokenCount = strTk.countTokens();

				// Four tokens guarantee that the label and the three nextToken calls below cannot
				// run past the end.
				if( tokenCount >= 4 )
				{
					// skip the line label
					strTk.nextToken();
					String str_Hits = strTk.nextToken();

					if( str_Hits != null )
					{
						try
						{
							d_Hits = Double.parseDouble( str_Hits.trim() );
						}
						catch( Exception ex )
						{
							d_Hits = -5.0;
						}
					}
					String str_Misses = strTk.nextToken();
					if( str_Misses != null )
					{
						try
						{
							d_Misses = Double.parseDouble( str_Misses.trim() );
						}
						catch( Exception ex )
						{
							d_Misses = -5.0;
						}
					}

					String str_NoCache = strTk.nextToken();
					if( str_NoCache != null )
					{
						try
						{
							d_NoCache = Double.parseDouble( str_NoCache.trim() );
						}
						catch( Exception ex )
						{
							d_NoCache = -5.0;
						}
					}

					break;
				}	
				else
				{
					System.out.println(reportingName + " [AtlantisILIOBase] NFSReadCache token count is less than 4 for " + str_val);
				}
			}

			ArrayList <Double> measureList = new ArrayList <Double> ();
			measureList.add(new Double( d_Hits ) );
			measureList.add(new Double( d_Misses ) );
			measureList.add(new Double( d_Writes ) );
			measureList.add(new Double( d_NoCache ) );

			if(isDebugOn) System.out.println(reportingName + " [AtlantisILIOBase] NFSReadCache details = " + measureList );

			return measureList;

		}
		else return null;	
	}
	
	/**
	 * Takes the first output line of the grep for 'th' that has at least three tokens and returns
	 * [thread count, the token after it]. Returns null when the command gave no lines.
	 */
	public ArrayList getNFSThreadUtilization()
	{
		String cmd = "cat /proc/net/rpc/nfsd /| grep th";  

		ArrayList output = executeCommand( cmd );

		if( output != null && output.size() != 0 )
		{
			double d_Threads=-5.0, d_FullCnt=-5.0; 

			int count = output.size();

			for( int i = 0; i < count; i++ )
			{
				String str_val = (String)output.get(i);

				if(isDebugOn) System.out.println(reportingName + " [AtlantisILIOBase] NFSThreadUtilization val =" + str_val );
				
				if( str_val == null ) continue;
				str_val = str_val.trim();

				StringTokenizer strTk = new StringTokenizer( str_val,  " " );

				int tokenCount = strTk.countTokens();

				if( tokenCount >= 3 )
				{
					String str_Threads = strTk.nextToken();

					// The first token is the line label, so the second call yields the thread
					// count.
					str_Threads = strTk.nextToken();

					if( str_Threads != null )
					{
						try
						{
							d_Threads = Double.parseDouble( str_Threads.trim() );
						}
						catch( Exception ex )
						{
							d_Threads = -5.0;
						}
					}

					String str_FullCnt = strTk.nextToken();

					if( str_FullCnt != null )
					{
						try
						{
							d_FullCnt = Double.parseDouble( str_FullCnt.trim() );
						}
						catch( Exception ex )
						{
							d_FullCnt = -5.0;
						}
					}

					break;
				}
				else
				{
					System.out.println(reportingName + " [AtlantisILIOBase] NFSThreadUtilization  thread count is less than 3 for =" + str_val);
				}
			}

			ArrayList <Double> measureList = new ArrayList <Double> ();
			measureList.add(new Double( d_Threads ) );
			measureList.add(new Double( d_FullCnt ) );

			if(isDebugOn) System.out.println(reportingName + " [AtlantisILIOBase] NFSThreadUtilization measureList = " + measureList );

			return measureList;
		}
		else
			return null;
	}
	
	/**
	 * Parses the proc3 line of the nfsd statistics and returns its ninth and tenth tokens as
	 * [READ, WRITE]. Unlike the other NFS getters it always returns a list, [-5.0, -5.0] when
	 * there is no usable output.
	 */
	public ArrayList getNFSIOPSUtilization()
	{
		String cmd = "cat /proc/net/rpc/nfsd | grep proc3"; 

		ArrayList output = executeCommand( cmd );

		double d_READ = -5.0, d_WRITE = -5.0;

		if( output != null && output.size() > 0 )
		{			
			int count = output.size();

			for( int i = 0; i < count; i++ )
			{
				String str_val = (String)output.get(i);

				if(isDebugOn) System.out.println(reportingName + " [AtlantisILIOBase] NFSIOPSUtilization val = " + str_val );

				if( str_val == null ) continue;
				str_val = str_val.trim();

				StringTokenizer strTk = new StringTokenizer( str_val,  " " );

				int tokenCount = strTk.countTokens();

				if( tokenCount >= 10 )
				{
					// Nine calls leave the ninth token in str_d_READ and the next call gives the
					// tenth; the check for at least ten tokens keeps these calls from throwing.
					String str_d_READ = strTk.nextToken();
					str_d_READ = strTk.nextToken();
					str_d_READ = strTk.nextToken();
					str_d_READ = strTk.nextToken();
					str_d_READ = strTk.nextToken();
					str_d_READ = strTk.nextToken();
					str_d_READ = strTk.nextToken();
					str_d_READ = strTk.nextToken();
					str_d_READ = strTk.nextToken();
					
					String str_d_WRITE = strTk.nextToken();


					if( str_d_READ != null )
					{
						try
						{
							d_READ = Double.parseDouble( str_d_READ );
						}
						catch( Exception ex )
						{
							d_READ = -5.0;
						}
					}

					if( str_d_WRITE != null )
					{
						try
						{
							d_WRITE = Double.parseDouble( str_d_WRITE );
						}
						catch( Exception ex )
						{
							d_WRITE = -5.0;
						}
					}

					break;
				}
				else
				{
					System.out.println(reportingName + " [AtlantisILIOBase] NFSIOPSUtilization  thread count is less than 10 for  " + str_val);
				}
			}
		}
		ArrayList <Double> measureList = new ArrayList <Double> ();
		measureList.add( new Double( d_READ ) );
		measureList.add( new Double( d_WRITE ) );

		if(isDebugOn) System.out.println(reportingName + " [AtlantisILIOBase] NFSIOPSUtilization " + "\t" +
				"measureList = " + measureList );

		return measureList;
	}
	
	/**
	 * Combines df's used MB of the first dedup filesystem (actual) with du's apparent size in MiB
	 * of the export path (apparent). It derives free = apparent - actual and offload = 100 -
	 * actual / apparent * 100. Example: actual 200, apparent 1000 gives free 800.0 and offload
	 * 80.0. The list order is actual, apparent, free, offload.
	 */
	public ArrayList getCapacityOffload()
	{
		String cmd = "df -B M -T -t dedup | tr -s ''";

		// Free space and offload stay -5.0 unless both usages parse to non-negative values.
		double d_actualUsage = -5.0;
		double d_apparenUsage = -5.0;
		double d_freeSpace = -5.0;
		double d_offline = -5.0;

		ArrayList output = executeCommand( cmd );

		if( output != null && output.size() > 0 )
		{
			int arrCount = output.size();
			for( int i = 0; i < arrCount; i++ )
			{
				String str = (String)output.get(i);
				
				if(isDebugOn) System.out.println(reportingName + " [AtlantisILIOBase] CapacityOffload val1 = " + str );
				
				if( str == null ) continue;
				
				str = str.trim();
				
				if( str.indexOf("Filesystem") >= 0 )
					continue;
				
				System.out.println("val = " + str);
				
				StringTokenizer strTk = new StringTokenizer( str, " " );
				
				// Six tokens guarantee that the three skipped columns and the used column are
				// present.
				if( strTk.countTokens() >= 6 )
				{
					// skip filesystem, type and size columns
					strTk.nextToken();
					strTk.nextToken();
					strTk.nextToken();
					// The used column is taken after skipping the filesystem, type and size columns.
					// The M suffix added by -B M is stripped before parsing.
					String str_Used = strTk.nextToken();
					
					if( str_Used != null )
					{
						str_Used = str_Used.trim().toUpperCase();
						
						if( str_Used.endsWith("M") )
							str_Used = str_Used.substring( 0, str_Used.length() - 1 );
						
						try
						{
							d_actualUsage = Double.parseDouble( str_Used );
						}
						catch( Exception ex )
						{
							d_actualUsage = -5.0;
						}
						
						if(isDebugOn) System.out.println(reportingName + " [AtlantisILIOBase] CapacityOffload d_actualUsage = " + d_actualUsage );
					}
					// Only the first data row is read, so with several dedup filesystems only the
					// first counts.
					break;
				}
				else
				{
					System.out.println(reportingName + " [AtlantisILIOBase] CapacityOffload token count is less than 6 for " + str);
				}
			}
		}
		
		// du -s -B 1024 --apparent prints the apparent size in KiB, and the tr and cut steps leave
		// only that number on the line.
		cmd = "du -s -B 1024 --apparent /exports/ILIO_VirtualDesktops | tr [:space:] ' ' | tr -s ' ' | cut -d' ' -f1";
		
		output = executeCommand( cmd );

		if( output != null && output.size() > 0 )
		{			
			int count = output.size();
			for( int i = 0; i < count; i++ )
			{
				String val = (String)output.get(i);

				if(isDebugOn) System.out.println(reportingName + " [AtlantisILIOBase]CapacityOffload val = " + val );
				
				if( val == null ) continue;

				val = val.trim();

				try
				{
					d_apparenUsage = Double.parseDouble( val );
					// KiB to MiB to match df's -B M units; 1048576 becomes 1024.0.
					d_apparenUsage /= 1024.0;
					// Both branches stop at the first non-null line, whether it parsed or not.
					break;
				}
				catch( Exception ex )
				{
					d_apparenUsage = -5.0;
					break;
				}
			}
		}

		if(isDebugOn) System.out.println(reportingName + " [AtlantisILIOBase]d_apparenUsage = " + d_apparenUsage );

		if( d_apparenUsage >= 0 && d_actualUsage >= 0 )
		{
			d_freeSpace = d_apparenUsage - d_actualUsage;
			d_offline = 100 - ( d_actualUsage / d_apparenUsage ) * 100;
		}
		
		String str_ILIOType = getILIOType();
		
		// A Diskless type forces offload to 100, even when the usages did not parse.
		if( str_ILIOType != null && str_ILIOType.equalsIgnoreCase("Diskless") )
			d_offline = 100;

		ArrayList <Double> measureList = new ArrayList <Double> ();
		measureList.add( new Double( d_actualUsage ) );
		measureList.add( new Double( d_apparenUsage ) );
		measureList.add( new Double( d_freeSpace ) );
		measureList.add( new Double( d_offline ) );

		if(isDebugOn) System.out.println(reportingName + " [AtlantisILIOBase] CapacityOffload " +
				" measureList =" + measureList );

		return measureList;

	}
	
	/**
	 * Sums the reads-total and writes-total columns of every vmstat -d row named sdb and returns
	 * [reads, writes]. It starts from 0.0 rather than -5.0, so no output or no sdb row gives [0.0,
	 * 0.0]. Parse failures are skipped silently.
	 */
	public ArrayList getIOPSOffLoad()
	{
		String cmd_Vmstat = "vmstat -d | more";
		
		double d_Reads = 0.0;
		double d_Writes = 0.0;

		ArrayList output_vmstat = executeCommand( cmd_Vmstat );
		if( output_vmstat != null && output_vmstat.size() > 0 )
		{
			int count = output_vmstat.size();
			for( int i = 0; i < count; i++ )
			{
				String str_val = (String)output_vmstat.get(i);
		
				if( str_val == null )
					continue;

				// Skips both vmstat -d header lines; indexOf > 0 needs each word past the first
				// character.
				if( ( str_val.indexOf("reads") > 0 &&  str_val.indexOf("writes") > 0 && str_val.indexOf("IO") > 0 ) || 
						( str_val.indexOf( "total" ) > 0 && str_val.indexOf( "merged" ) > 0 ) )
					continue;

				StringTokenizer strTk = new StringTokenizer( str_val,  " " );
				// Eleven tokens keep the six nextToken calls below from running past the end.
				if( strTk.countTokens() >= 11 )
				{
					String str_DiskName = strTk.nextToken();
					String str_ReadTot = strTk.nextToken();
					// skip read merged, sectors and ms columns
					strTk.nextToken();
					strTk.nextToken();
					strTk.nextToken();
					// The sixth column, after the name, the read total and three skipped read
					// columns, is the write total.
					String str_WriteTot = strTk.nextToken();

					if( str_DiskName != null )
					{
						str_DiskName = str_DiskName.trim();
						// Matched case-insensitively; several sdb rows would add together through
						// +=.
						if( str_DiskName.equalsIgnoreCase("sdb") )
						{
							if(isDebugOn) System.out.println(reportingName + " [AtlantisILIOBase] str_DiskName =" + str_DiskName + 
									"\t" + "str_ReadTot =" + str_ReadTot + "\t" + "str_WriteTot =" + str_WriteTot );

							if( str_ReadTot != null )
							{
								try
								{
									double reads = Double.parseDouble( str_ReadTot.trim() );
									
									if(isDebugOn) System.out.println(reportingName + " [AtlantisILIOBase] str_DiskName =" + str_DiskName + 
											"\t" + "reads =" + reads );

									d_Reads += reads;
								}
								catch( Exception ex )
								{
								}
							}

							if( str_WriteTot != null )
							{
								try
								{
									d_Writes += Double.parseDouble( str_WriteTot.trim() );
								}
								catch( Exception ex )
								{
								}
							}		
						}
					}
				}
			}
		}
		
		ArrayList <Double> measureList = new ArrayList <Double> ();
		measureList.add( new Double( d_Reads ) );
		measureList.add( new Double( d_Writes ) );

		return measureList;

	}
	
	/**
	 * Classifies the release-version file line by line, and the last matching line wins. A line
	 * containing 'diskless' gives "Diskless", one with 'ilio' and no 'diskless' gives
	 * "Disk-backed". Example: "ILIO Diskless build" lowercases to contain both, giving "Diskless".
	 * No output or no match returns "".
	 */
	public String getILIOType()
	{
		String cmd = "cat /etc/ilio/release-version";  

		String strILIOType = "";

		ArrayList output = executeCommand( cmd );
		
		if(isDebugOn) System.out.println("ILIOType output =" + output );

		if( output != null && output.size() > 0 )
		{
			int arrCount = output.size();
			for( int i = 0; i < arrCount; i++ )
			{
				String strVal = (String)output.get(i);

				if( strVal == null ) continue;

				strVal = strVal.toLowerCase();
				if( strVal.indexOf("ilio") >= 0 && strVal.indexOf("diskless") < 0 )
					strILIOType = "Disk-backed";
				else if( strVal.indexOf("diskless") >= 0 )
					strILIOType = "Diskless";
			}
		}
		return strILIOType;
	}
	
	/**
	 * Needs at least one argument; it turns on the debug trace and then runs and prints every
	 * getter in turn, each running its own command.
	 */
	public static void main( String args[] )
	{
		if( args == null || args.length == 0 )
		{
			System.out.println( "Format should be " + " " + "java " + AtlantisILIOBase.class.getSimpleName() + " " + "-host <ip> -port <22> -ILIO_user <user> -ILIO_password <pwd>" );
			
			return;
		}
		
		AtlantisILIOBase obj_AtlantisILIOBase = new AtlantisILIOBase( args );
		obj_AtlantisILIOBase.isDebugOn = true;
		
		Hashtable ht_ILIODiskSpaceDt = obj_AtlantisILIOBase.getILIODiskSpaceMetrics(); //To get ILIO Disk Space details

		System.out.println(" [" + AtlantisILIOBase.class.getSimpleName() + "] " + "ht_ILIODiskSpaceDt = " + ht_ILIODiskSpaceDt );
		
		
		
		ArrayList <Double> ILIOBackendIOPS = obj_AtlantisILIOBase.getILIOBackendIOPS();

		System.out.println(" [" + AtlantisILIOBase.class.getSimpleName() + "] " + "ILIOBackendIOPS = " + ILIOBackendIOPS );
		
		
		
		ArrayList <Double> NFSReadCache  = obj_AtlantisILIOBase.getNFSReadCache();

		System.out.println(" [" + AtlantisILIOBase.class.getSimpleName() + "] " + "NFSReadCache = " + NFSReadCache );
	
		
		
		ArrayList <Double> NFSThreadUtilization = obj_AtlantisILIOBase.getNFSThreadUtilization(); 

		System.out.println(" [" + AtlantisILIOBase.class.getSimpleName() + "] " + "NFSThreadUtilization = " + NFSThreadUtilization );
		
		
		
		ArrayList <Double> NFSIOPSUtilization = obj_AtlantisILIOBase.getNFSIOPSUtilization();

		System.out.println(" [" + AtlantisILIOBase.class.getSimpleName() + "] " + "NFSIOPSUtilization = " + NFSIOPSUtilization );
		
		
		
		ArrayList <Double> capacityOffload = obj_AtlantisILIOBase.getCapacityOffload();

		System.out.println(" [" + AtlantisILIOBase.class.getSimpleName() + "] " + "capacityOffload = " + capacityOffload );
		
		
		
		ArrayList <Double> iopsOffload = obj_AtlantisILIOBase.getIOPSOffLoad();

		System.out.println(" [" + AtlantisILIOBase.class.getSimpleName() + "] " + "iopsOffload = " + iopsOffload );
		
		
		
		String str_ILIOType = obj_AtlantisILIOBase.getILIOType();

		System.out.println(" [" + AtlantisILIOBase.class.getSimpleName() + "] " + "ilioType =" + str_ILIOType);
	}
}
