/*
 * Collects, for each requested Windows service, an availability state, a numeric service-state
 * code and aggregated measures for the process or processes behind it, plus optional measures for
 * standalone name:pattern process groups. The constructor parses the command line: it translates
 * display names to service names, works out an OS label and splits the -process entries.
 * getServiceMeasures first calls setAllServices, which runs a service script, maps each service to
 * a process pattern and state in getProcessOfService, and sums per-process figures in
 * getProcessMeasureList. It then decides each service's state from net start output, from native
 * calls on NT, or from remote calls in perfmon mode. The static serviceList, checkServices and
 * discCount are shared by all instances and refreshed under lockInt.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.eg.IniFile;
import com.egurkha.util.EgJNIUtil;
import com.egurkha.util.EgUtilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Service measures: state running (100), not running (0) or not installed (-5),
 * the service state value and the measures of the processes behind each service.
 */

class WinServiceProcessBase extends GenericTest
{
	/**
	 * Monitor object handed to the native getServiceNames call.
	 */
	Boolean lock = new Boolean( true );
	private String serviceNames[];
	private String serviceKey;
	/**
	 * Static, so one successful service-list fetch serves every instance until stopTest or a
	 * failed fetch clears it.
	 */
	private static boolean checkServices = false;
	/**
	 * Maps a requested service name to the serviceList value of the key that matched it; rebuilt
	 * on every NT-path call of getServiceMeasures.
	 */
	private Hashtable validServices = new Hashtable();
	/**
	 * Static map of service key to the value paired with it in returnServiceNames; set to null
	 * when the constructor's native fetch fails.
	 */
	private static Hashtable serviceList = new Hashtable();
	/**
	 * Names collected from net start by checkForServiceStatus; they accumulate across calls until
	 * freeTest clears them.
	 */
	private ArrayList runServices = new ArrayList();
	/**
	 * Guards checkServices, discCount and the service-list refresh across instances.
	 */
	private static Integer lockInt = new Integer( 1 );
	/**
	 * On the NT path, discCount wraps to 0 on every 24th call, and a count of 0 forces the service
	 * list to be fetched again.
	 */
	private static int rediscMax = 24;
	private static int discCount = 0;
	String pattern, pattern1;
	/**
	 * Divisor that turns byte counts into KB in getProcessMeasureList.
	 */
	private static double kb = 1024.0;
	/**
	 * Divisor that turns byte counts into MB.
	 */
	private static double mb = 1048576.0;
	/**
	 * Run remotely in perfmon mode; getAllServiceName pairs the SERVICE_NAME and DISPLAY_NAME
	 * lines of its output.
	 */
	private static String scCmd = "sc queryex state= all";
	/**
	 * Lowercased service name to lowercased state text, refilled by getProcessOfService; it serves
	 * both as the installed check and as the source for getServiceStateValue.
	 */
	private Hashtable allServiceList = new Hashtable();
	/**
	 * Charset used to decode command output when it is non-empty; otherwise the default decoding
	 * of getExecOutputLines applies.
	 */
	private String encodingFormat = null;
	private String sidName = null;
	/**
	 * Lowercased display name to lowercased service name, used to translate -serviceName values.
	 */
	private Hashtable otherLanguageHash = new Hashtable();
	boolean debug = false;
	/**
	 * Raw name:pattern strings from -process, split later into the parallel arrays processNames
	 * and processPatterns.
	 */
	ArrayList processList = new ArrayList();
	String processNames[];
	String processPatterns[];
	/**
	 * Set by -wide yes or true; when false, ".exe" and what follows are cut from process patterns.
	 */
	boolean wide = false;
	
	/**
	 * Returns false when the list of services cannot be obtained; the callers then null the list
	 * or set errorMsg.
	 */
	public native boolean getServiceNames( Boolean lock);		

	/**
	 * Receives the value that validServices holds for a service, and a true result is reported as
	 * state 100.
	 */
	public native boolean checkServiceStatus( String service);

	/**
	 * Only builds the test from the arguments; all option parsing happens in the constructor.
	 */
	public static void main( String args[] )
	{
		new WinServiceProcessBase( args);
	}

	/**
	 * Parses the options only when there are at least four arguments and the first is -host;
	 * otherwise it prints usage and leaves serviceNames, processNames and processPatterns null.
	 */
	public WinServiceProcessBase( String args[] )
	{
		super( args);
		this.isDynamicInfoTest = true;

		// delimiter mask for the service names, read from eg_tests.ini

		String value = null;
		String mask = "TEST_INFO_DELIMITER_MASK";
		String propFileName = EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini";
		IniFile iniFile = new IniFile( propFileName, false);

		// Delimiter configured for service names; when it is non-blank and occurs inside a
		// requested name, it is replaced there by "#" after the names are split.
		value = iniFile.getValue( mask, "WinServiceTest:serviceName:#" );

		// Options that end the value list of -serviceName; arguments are compared in lowercase, so
		// "-Host" also stops the scan.
		ArrayList check = new ArrayList();

		// option names that end the list of service names
		check.add( "-host" );
		check.add( "-port" );
		check.add( "-agentless" );
		check.add( "-mcount" );
		check.add( "-agentless" );
		check.add( "-correct" );
		check.add( "-alarmtype" );
		check.add( "-userparams" );
		check.add( "-correctivescript" );
		check.add( "-rptname" );

		int l = args.length;

		ArrayList procnames = new ArrayList();
		String str = new String();
		this.setMeasureCount( measureCount );
		if( (args.length >= 4) && (args[0].equalsIgnoreCase( "-host" )) )
		{

			// The encoding is read once per process through the helper flag, before any command
			// output is decoded.
			if( EgLanguageHelper.isDone == false )
			{
				EgLanguageHelper.getEncodingFormat();
			}
			this.encodingFormat = EgLanguageHelper.encoding;

			// Built before the argument loop because the -serviceName branch translates names
			// through it; it is null when no service lines could be read.
			otherLanguageHash = getAllServiceName();

			for( int i = 0; i < l; i++ )
			{
				if( args[i].equalsIgnoreCase( "-host" ) )
				{
					this.targetHost = args[i + 1];
				}
				else if( args[i].equalsIgnoreCase( "-port" ) )
				{
					this.portNo = args[i + 1];
				}

				else if( (args[i].equalsIgnoreCase( "-sid" ))  || (args[i].equalsIgnoreCase( "-info" )))
				{
					// Only a non-blank value is trimmed and passed to setSid; a blank one stays
					// stored but is not applied.
					this.sidName = args[i + 1];
					if( (this.sidName != null) && (!this.sidName.equals( "" )) && (this.sidName.trim().length() > 0) )
					{
						this.sidName = this.sidName.trim();
						setSid( this.sidName );
					}
				}

				else if( args[i].equalsIgnoreCase( "-serviceName" ) )
				{
					// Consumes arguments until one starts with "-" and is in the check list;
					// setting i to k-1 lets the outer i++ land on that option.
					for( int k = i + 1; k < l; k++ )
					{
						if( (args[k].startsWith( "-" ))
								&& (check.contains( args[k].toLowerCase() )) )
						{
							i = k - 1;
							break;
						}
						// str keeps the untranslated argument text, space separated, before
						// args[k] is overwritten below.
						str = str + args[k] + " ";

						// translate each display name to its service name
						StringTokenizer st = new StringTokenizer( args[k], "|" );
						// Each "|" token is looked up trimmed and lowercased; known ones are
						// joined with "#" and unknown ones are dropped, so "Print Spooler|Bogus"
						// becomes "spooler", and an argument with no known token becomes "".
						String tk = "";
						while( st.hasMoreTokens() )
						{
							String data = st.nextToken();

							if( (otherLanguageHash != null) && ( otherLanguageHash.containsKey( data.toLowerCase().trim() )) )
							{
								tk = tk + (String) otherLanguageHash.get( data.toLowerCase().trim() ) + "#";
							}
						}
						
						if( tk.lastIndexOf( "#" ) != -1 )
							tk = tk.substring( 0, tk.lastIndexOf( "#" ) );
						
						args[k] = tk;

						// Keeps i on the last consumed value, so after the loop args[i] is the
						// final service argument, which is wrapped in quotes.
						i++;
					}
					args[i] = "\"" + args[i] + "\"";
				}
				else if( args[i].equalsIgnoreCase( "-os" ) )
				{
					// The OS label is mapped from an older name to the family it is handled as (xp
					// to 2003, win7 to 2008, win8 to 2012); for an agent-based test it is replaced
					// below by the value taken from os.name.
					i = i + 1;
					if( i < args.length )
					{
						String pf = new String( args[i] );

						if( pf.equalsIgnoreCase( "xp" ) )
							pf = "2003";
						if( pf.equalsIgnoreCase( "win7" ) )
							pf = "2008";
						if( pf.equalsIgnoreCase( "win8" ) )
							pf = "2012";

						this.alos = new String( pf );
					}
					
				}
				else if( args[i].equalsIgnoreCase( "-process" ) )
				{

					// Joins the following arguments, each with a leading space, until one starts
					// with "-"; i-- lets the outer loop revisit that option, and reaching the end
					// leaves i at args.length, which ends the loop.
					i = i + 1;
					if( i < args.length )
					{

						String processToCheck = "";
						while( i < args.length )
						{
							if( args[i].startsWith( "-" ) )
							{
								i--;
								break;
							}
							
							processToCheck += " " + args[i];
							i++;
						}

						// Splits the joined text on "|", so "-process web:w3wp* | db:sql*" yields
						// " web:w3wp* " and " db:sql*"; the spaces are trimmed later.
						StringTokenizer sk = new StringTokenizer( processToCheck, "|" );
						int size = sk.countTokens();

						for( int k = 0; k < size; k++ )
							processList.add( sk.nextToken() );
					}
				}
				else if( args[i].equalsIgnoreCase( "-wide" ) )
				{
					i = i + 1;
					if( i < args.length )
					{
						if( args[i].equalsIgnoreCase( "yes" ) ||  args[i].equalsIgnoreCase( "true" ))
							wide = true;
					}
				}
			} // for loop closed

			// Unescapes "\-" to "-" and turns "__" into two spaces, then "|" becomes "#", so
			// "Print__Spooler|DNS\-Client" becomes "Print  Spooler#DNS-Client".
			String servicearr = str = replace( replace( str, "\\-", "-" ), "__", "  " );

			if( servicearr.indexOf( "|" ) >= 0 )
				servicearr = replace( servicearr, "|", "#" );

			if( !meAgentless )
			{
				// Order matters: "2000" is tested first, then xp/2003, then "nt"; any name
				// containing "7" falls into 2008, and a name that matches nothing keeps its
				// lowercased os.name text.
				alos = System.getProperty( "os.name" );
				alos = alos.toLowerCase();

				if( alos.indexOf( "2000" ) >= 0 )
					alos = "w2k";
				else if( (alos.indexOf( "xp" ) >= 0) || (alos.indexOf( "2003" ) >= 0) )
					alos = "2003";
				else if( alos.indexOf( "nt" ) >= 0 )
					alos = "nt";
				else if( (alos.indexOf( "vista" ) >= 0) || (alos.indexOf( "2008" ) >= 0)
						|| (alos.indexOf( " 7" ) >= 0) || (alos.indexOf( "7" ) >= 0) )
					alos = "2008";
				else if( (alos.indexOf( "2012" ) >= 0)
						|| (alos.indexOf( "windows 8" ) >= 0) || (alos.indexOf( " 8" ) >= 0) )
					alos = "2012";
			}
			if( servicearr == null )
			{
				errorMsg = "No service Name to execute the service ";
				logToErrorFile( "ERROR", entity, errorMsg);
			 return;
			}

			servicearr = servicearr.trim();

			if( debug )
				System.out.println(reportingName +" [WinServiceProcessBase] The service parameter value got from the test ---->"
						+servicearr);

			// Splits the service list on "#"; a string with no names gives a zero-length
			// serviceNames array.
			StringTokenizer st = new StringTokenizer( servicearr, "#" );

			int i = st.countTokens();

			serviceNames = new String[i];
			i = 0;
			while( st.hasMoreTokens() )
            {
				pattern = st.nextToken();
				pattern1 = pattern;
				pattern1 = pattern1.toUpperCase();
				// The renames compare the untrimmed token, so a name with surrounding spaces keeps
				// its original form and is trimmed in the else branch instead.
				if( (alos.equalsIgnoreCase( "w2k" ) || (alos.equalsIgnoreCase( "2003" )))
						&& (pattern1.equalsIgnoreCase( "Microsoft Message Queue Service" )) )
				{
					this.serviceNames[i] = "Message Queuing";

				}
				else if( (alos.equalsIgnoreCase( "nt" )) && (pattern1.equalsIgnoreCase( "Event Log" )) )
				{
					serviceNames[i] = "EventLog";
				}
    		        else if(  (alos.equalsIgnoreCase("2003")) 
			 && ( pattern1.equalsIgnoreCase("Simple Mail Transport Protocol (SMTP)")) )
	 		{
			           this.serviceNames[i] = "Simple Mail Transfer Protocol (SMTP)";
	                        }
				else if( (alos.equalsIgnoreCase("2003")) && ( pattern1.equalsIgnoreCase("Network News Transport Protocol (NNTP)")) )
                                {
                                           this.serviceNames[i] = "Network News Transfer Protocol (NNTP)";
                                }

				else
				{
					// For Service Name / Instance Name provided in eg_tests.ini
					if( !(value == null || value.trim().length() <= 0)
							&& pattern.indexOf( value ) > -1 )
						pattern = this.replace( pattern, value.trim(), "#" );

					// Only names that were not renamed are trimmed.
					this.serviceNames[i] = pattern;
					this.serviceNames[i] = this.serviceNames[i].trim();
				}
				i++;
			}

			// For a local NT agent, the first instance to reach this point fetches the service
			// list natively; later instances skip it while checkServices stays true.
			if( (!meAgentless) && (alos.equalsIgnoreCase( "nt" )) )
			{
				synchronized( lockInt )
                                  {
                                //for Windows 
					if( !checkServices )
					{
						
						if( getServiceNames( lock ) == false )
	
						{
							serviceList = null;
							checkServices = false;
						}
						else
						{
							checkServices = true;
						}
					}
					if( debug )
						System.out.println(reportingName +" [WinServiceProcessBase] SERVICE LIST "
								+ serviceList);
				}
			}

			// Entries without text on both sides of a ":" leave null slots in both arrays, which
			// getProcessTestData skips.
			int processSize = processList.size();
			processNames = new String[processSize];
			processPatterns = new String[processSize];

			for( int m = 0; m < processSize; m++ )
			{
				st = new StringTokenizer( (String) processList.get( m ), ":" );
				if( st.countTokens() > 1 )
				{
					String arg = (String) processList.get( m );
					String tempArr[] = new String[2];
					// Splits at the first colon only, so "db:c:x" gives name "db" and pattern
					// "c:x".
					tempArr[0] = arg.substring( 0, arg.indexOf( ":" ) );
					tempArr[1] = arg.substring( arg.indexOf( ":" ) + 1 );

					String pname = tempArr[0].trim();
					processNames[m] = pname;
					// patterns are kept in lowercase
					processPatterns[m] = tempArr[1].toLowerCase();
					// without -wide the pattern is matched without its .exe extension
					if(!wide)
					if( processPatterns[m].indexOf( ".exe" ) >= 0 ) 
					{
						// Cuts at the first ".exe" occurrence, so " sqlservr.exe" becomes "
						// sqlservr"; the leading space is trimmed in getProcessMeasureList.
						int index = processPatterns[m].indexOf( ".exe" );
						String str1 = processPatterns[m].substring( 0,index );
						processPatterns[m] = str1;
						
					}
				}

			}

		}
		else
		{
			// Usage text is printed and no service or process arrays are built.
			System.err.println( "Usage : WinServiceProcessBase -host <hostname> -port <portNo> -serviceName <serviceName>");
			System.err.println( "\tOR\t");
			System.err.println( "Usage: WinServiceProcessBase -host <hostname> -port <portNo>  -process <name:pattern> ");
		}
	}// constuctor

	/**
	 * this method will return the process measures
	 * 
	 * @return
	 */
	public ArrayList getProcessTestData()
	{
		// Both arrays are null only when the constructor printed usage.
		if (processNames == null && processPatterns == null )
			return null;

		// If two entries share a name, the later pattern replaces the earlier one.
		Hashtable userHash = new Hashtable();
		for( int j = 0; j < processNames.length; j++ )
		{
			String userName = processNames[j];
			String passPattern = processPatterns[j];
			if (userName != null && passPattern != null )
				userHash.put( userName, passPattern );
		}
		
		// Returns a two-element list: per-name process totals and per-name detail rows.
		return getProcessMeasureList( userHash );

	}

	/**
	 * This method will return both the service and process measures
	 * @return
	 */
	public ArrayList getServiceMeasures()
	{
		//Init method in GenericTest
		this.initTest();

		// Runs first because it refills allServiceList, which both the installed check and
		// getServiceStateValue read below; when it returns null, the process hashes stay empty and
		// each service gets 17 default process values.
		ArrayList sp = setAllServices();

		Hashtable htProcessDDHash = new Hashtable();
		Hashtable processserviceMeasureHash = new Hashtable();
		Hashtable htResult = new Hashtable();
		// first element is serviceproces list and second element is process detaildata
        if( sp != null && sp.size() >= 2)
	     {     
	         processserviceMeasureHash = (Hashtable)sp.get(0);
	         htProcessDDHash = (Hashtable)sp.get(1);
         }
		 
		// if not agentless
		if( !this.meAgentless )
		{
			// other than NT, the running services come from net start
			if( !this.alos.equalsIgnoreCase( "nt" ) )
			{
				// Fills runServices from local net start output; machines other than localhost
				// yield no names.
				this.checkForServiceStatus( "localhost" );
				if( serviceNames != null )
				{
					for( int count = 0; count < serviceNames.length; count++ )
					{
						String serviceIndividualName = serviceNames[count];
						// The requested name is mapped through EgLangInfo.getServiceName and
						// lowercased to match the lowercased net start names.
						serviceIndividualName = EgLangInfo.getServiceName( serviceIndividualName);
						serviceIndividualName = serviceIndividualName.toLowerCase();
						int state = 0;
						// check state
						boolean b = this.isServiceRunning( serviceIndividualName );
						// State order: running gives 100, present in the script output gives 0,
						// "terminal services" retries as "Remote Desktop Services", and anything
						// else is -5 (not installed).
						if( b )
						{
							state = 100;
						}
						else if( allServiceList.containsKey( serviceIndividualName ) )
						{
							// installed but not running
							state = 0;
						}
						// fall back to the newer name Remote Desktop Services
						else if( serviceIndividualName.equalsIgnoreCase( "Terminal Services" ) )
						{
							serviceIndividualName = "Remote Desktop Services";
							b = this.isServiceRunning( serviceIndividualName );
							if( b )
							{
								state = 100;
							}
							else
							{
								state = 0;
							}
						}
						else
						{
							if( debug )
								System.out.println(reportingName +" [WinServiceProcessBase] The service "
										+ serviceIndividualName + " is not installed !");
							state = -5;
						}

						// make -5 when state is 0 and passive
						if( (this.isPassive) && (state == 0) )
						{
							if( debug )
								System.out.println(reportingName +" [WinServiceProcessBase] [debug] is passive and service status is 0 for the service"
										+ serviceNames[count]);
							state = -5;
						}

						ArrayList arrFinal = new ArrayList();
						arrFinal.add( new Double( state ));
						
						// The state code is looked up only for states 0 and 100, so the second
						// value is 1 to 6, -1 for an unknown state, or -5.
						int servState=-5;
					
						if( state >= 0 )
							servState = this.getServiceStateValue( serviceIndividualName );
						
						
							arrFinal.add( new Double( servState ) );
					
							if( debug )
								System.out.println(reportingName +" [WinServiceProcessBase] measurecount>=3 ");
							// Appends 17 process values, looked up by the lowercased, trimmed
							// requested name, so each list holds 19 numbers.
							addProcessMeasures( serviceNames[count], arrFinal, processserviceMeasureHash );
							if( debug )
								System.out.println(reportingName +" [WinServiceProcessBase] addnewmeasures1: "
										+ serviceNames[count]);
						

					
						htResult.put( serviceNames[count], arrFinal );
					}
				}
			}
			else
			{
				// Check the services list (for windows)
				synchronized( lockInt )
                 {
					// With rediscMax at 24, calls 1 to 23 only count up; the 24th resets discCount
					// to 0, which forces a refetch below.
					this.discCount++;
					if( this.discCount >= this.rediscMax )
					{
						this.discCount = 0;
					}

					if( (!this.checkServices) || (this.discCount == 0) )
					{
						if( getServiceNames( lock ) == false )
						{
							errorMsg = "WinServiceProcessBase:Cannot get the list of services ";
						}
						// Set even when the fetch fails, so the next refetch waits for the
						// following wrap of discCount.
						this.checkServices = true;
					}
				}

				validServices.clear();

				int totalServices = 0;
				// A null serviceList, after a failed constructor fetch, is treated as empty.
				Enumeration keys = (this.serviceList != null) ? this.serviceList.keys() : new Hashtable().keys();

				// service keys in the registry & the request servicenames coming from the user are
				// matched and validServices holds the mapping between the two

				while( keys.hasMoreElements() )
				{
					String key = (String) keys.nextElement();
					// A requested name is valid when its mapped form equals a registry key
					// ignoring case; several requested names may map to the same key.
					for( int i = 0; i < this.serviceNames.length; i++ )
					{
						String data = EgLangInfo.getServiceName( serviceNames[i] );
						if( data.equalsIgnoreCase( key ) )
						{
							String value = (String) this.serviceList.get( key );
							this.validServices.put( this.serviceNames[i], value );
						}
					}
				}
				// If none of the service is instlled , then mark status as NA and add defalut stats to the
				// measurelist
				if( validServices.size() <= 0 )
				{
					// Only the non-passive case writes entries here, each with state -1; passive
					// requests get their -5 entries from the loop below.
					int state = -1;
					if( this.isPassive )
					{
						state = -5;
					}
					if( state == -1 )
					{
						for( int i = 0; i < serviceNames.length; i++ )
						{
							String serivce=serviceNames[i];
							ArrayList arrFinal = new ArrayList();
							arrFinal.add( new Double( state ));
							// With measureCount below 2, the -5 state-code value is left out and
							// the list is one number shorter.
							if( measureCount >= 2 )
							{
								arrFinal.add( new Double( -5 ) );
							}
							if( debug )
								System.out.println(reportingName +" [WinServiceProcessBase] measurecount>=3 ");
							addProcessMeasures( serivce, arrFinal, processserviceMeasureHash );
							if( debug )
								System.out.println(reportingName +" [WinServiceProcessBase] addnewmeasures2: "
										+ serivce);
							

							htResult.put( serivce, arrFinal );
						}

					}
				}
			
				// When at least one name was found, a non-passive request for an unfound name
				// stays at -1 and gets no entry.
				for( int i = 0; i < serviceNames.length; i++ )
				{
					String service = serviceNames[i];
					int state = 0;
					if( this.isPassive )
						state = -5;
					else
						state = -1;
					// check the status of the service only when entry is found in the thashtable
					
					if( this.validServices.containsKey( this.serviceNames[i] ) )
					{	
						this.serviceKey = (String) validServices.get( service );
						// The native check receives the value held in validServices, not the
						// requested name.
						boolean b = this.checkServiceStatus( this.serviceKey );
						if( b )
						{
							state = 100;
						}
						else
						{
							state = 0;
						}
					}
					
					if( state != -1 )
					{
						// make -5 when state is 0 and passive
						if( (this.isPassive) && (state == 0) )
						{
							if( debug )
								System.out.println(reportingName +" [WinServiceProcessBase] [debug] is passive and service status is 0 for the service"
										+ serviceNames[i]);
							state = -5;
						}

						ArrayList arrFinal = new ArrayList();
						arrFinal.add( new Double( state ));

							int servState=-5;
							
							// Negative states skip the lookup and keep -5 as the state code.
							if( state >= 0  )
							{
								servState = this.getServiceStateValue( service );
								
							}
							
								arrFinal.add( new Double( servState ));
							
							if( debug )
								System.out.println(reportingName +" [WinServiceProcessBase] measurecount>=3 ");
							addProcessMeasures( service, arrFinal, processserviceMeasureHash );
							if( debug )
								System.out.println(reportingName +" [WinServiceProcessBase] addnewmeasures3: "
										+ service);
						

						htResult.put( serviceNames[i], arrFinal );
					}
				}
			}
		}// If perfmon
		else if( this.isPerfmon )
		{
			// Get the NETBios name for the target host
			//calls checkNbt method in GenricTest Class
			checkNbt();
			// A missing NETBios name is only logged; the remote commands below still run with it.
			if( nbtName == null )
			{
				errorMsg = "failed to find the NETBios name for  " + this.targetHost;
				logToErrorFile( "ERROR", entity, errorMsg);
			}

			if( alos.equalsIgnoreCase( "nt" ) )
			{
				if( debug )
					System.out.println(reportingName +" [WinServiceProcessBase] windows nt ");
				XCmdGeneric xCmd = new XCmdGeneric( nbtName );
				// For NT in perfmon mode, the remote net start output decides each state; a result
				// that is null or too short is returned as is, instead of the two-hashtable list.
				ArrayList list = xCmd.executeRemoteCommand( "net start" );
				if( list == null || list.size() < 2 )
					return list;
				list = (ArrayList) list.get( 0 );
				if( list == null || list.size() == 0 )
					return list;
				
				int listSize = list.size();
				boolean found = false;
				
				for( int count = 0; count < this.serviceNames.length; count++ )
				{
					found = false;
					String serviceIndividualName = serviceNames[count];
					serviceIndividualName = EgLangInfo.getServiceName( serviceIndividualName);
					serviceIndividualName = serviceIndividualName.toLowerCase();
					
					for( int found1 = 0; found1 < listSize; found1++ )
					{
						String serviceString = (String) list.get( found1 );

						serviceString = serviceString.trim();
						serviceString = serviceString.toLowerCase();
						
						// A match needs the whole trimmed line to equal the mapped name, ignoring
						// case.
						if(serviceString.equalsIgnoreCase(serviceIndividualName))
						{
							found = true;
							break;
						}
					}
					if( found )
					{
						// if the service is running
						ArrayList arrFinal = new ArrayList();
						arrFinal.add( new Double( 100.0 ));
						
						int servState=-5;
						
						servState = this.getServiceStateValue( serviceNames[count] );
						
							arrFinal.add( new Double( servState ));
							if( debug )
								System.out.println(reportingName +" [WinServiceProcessBase] measurecount>=3 ");
							addProcessMeasures( serviceNames[count], arrFinal, processserviceMeasureHash );
							if( debug )
								System.out.println(reportingName +" [WinServiceProcessBase] addnewmeasures4: "
										+ serviceNames[count]);
						

						htResult.put( serviceNames[count], arrFinal );
					}
					else if( this.isPassive && !found )
					{
						ArrayList arrFinal = new ArrayList();
						// A passive test marks a service missing from net start with -5 for both
						// states and 17 default process values.
						arrFinal.add( new Double( -5.0 ));
						arrFinal.add( new Double( -5.0 ));
						this.addDefaultValue( 17, arrFinal );
						
						if( debug )
							System.out.println(reportingName +" [WinServiceProcessBase] addnewmeasures5: "
									+ serviceNames[count]);
						
						htResult.put( serviceNames[count], arrFinal );
					}
					else
					{
						// if the service is not running but is installed
						ArrayList arrFinal = new ArrayList();
						arrFinal.add( new Double( 0.0));
						int servState=-5;
						
						servState = this.getServiceStateValue( serviceNames[count] );
						
							arrFinal.add( new Double( servState ));
							if( debug )
								System.out.println(reportingName +" [WinServiceProcessBase] measurecount>=3 ");
							addProcessMeasures( serviceNames[count], arrFinal, processserviceMeasureHash );
							if( debug )
								System.out.println(reportingName +" [WinServiceProcessBase] addnewmeasures6: "
										+ serviceNames[count]);
						
						htResult.put( serviceNames[count], arrFinal );
					}
				}
			}

			// API for checking services

			EgJNIUtil.isHostAvailable( nbtName );

			
			// This local array shadows the field and holds the mapped names, while
			// this.serviceNames keeps the requested names used as result keys.
			String[] serviceNames = new String[this.serviceNames.length];
			int[] status = new int[serviceNames.length];
			
			for( int a = 0; a < serviceNames.length; a++ )
			{
				serviceNames[a] = EgLangInfo.getServiceName( this.serviceNames[a]);
			}
			
			status = EgJNIUtil.isServiceRunning( serviceNames, nbtName );

			if( status != null )
			{
				// decide this return state does not have installed state
				for( int m = 0; m < status.length; m++ )
				{
					String serviceName = this.serviceNames[m];
					int state = 0;
					// Status 100 gives 100, status -9 gives -1 (no entry unless the fallback
					// succeeds), and any other status gives 0.
					if( status[m] == 100 )
					{
						state = 100;
					}
					else if( status[m] == -9 )
					{
						state = -1;
					}
					else
					{
						state = 0;
					}
					boolean istTerminalSvc = false;
					// fall back to the newer name Remote Desktop Services
					if( state == -1 && serviceNames[m].equalsIgnoreCase( "Terminal Services" ) )
					{
						istTerminalSvc = true;
						int[] status1 = new int[1];
						String[] serviceName1 = new String[1];
						serviceName1[0] = new String( "Remote Desktop Services" );
						status1 = EgJNIUtil.isServiceRunning( serviceName1, nbtName );

						if( status1[0] == 100 )
						{
							state = 100;
						}
						else if( status1[0] == -9 )
						{
							state = -1;
						}
						else
						{
							state = 0;
						}
					}
					if( state != -1 )
					{

						// make -5 when state is 0 and passive

						if( (this.isPassive) && (state == 0) )
							state = -5;

						ArrayList arrFinal = new ArrayList();
						arrFinal.add( new Double( state ));

						
						int servState=-5;
						
						if( state >= 0 )
						{
							if( istTerminalSvc )
							{
								// The state code is then looked up under the fallback name.
								serviceNames[m] = "Remote Desktop Services";
							}
							
							servState = this.getServiceStateValue( serviceNames[m] );
						}
						
							arrFinal.add( new Double( servState ));
							if( debug )
								System.out.println(reportingName +" [WinServiceProcessBase] measurecount>=3 ");
							addProcessMeasures( serviceName, arrFinal, processserviceMeasureHash );
							if( debug )
								System.out.println(reportingName +" [WinServiceProcessBase] addnewmeasures7: " + serviceName);
						
						htResult.put( this.serviceNames[m], arrFinal );
					}
				}
			}
		}
		//List to store the Process and Service measures hashtables After computations in the above code
		ArrayList finalList = new ArrayList();
		// The caller gets the service measures first and the process detail rows second.
		finalList.add( htResult );
		finalList.add( htProcessDDHash );
		return finalList;
		
	}


	/**
	 * This method is used to get the running services using command line
	 *
	 */
	private void checkForServiceStatus( String machineIP )
	{
		// Lines from the command are appended to runServices without clearing it first; freeTest
		// does the clearing.
		String netstartCommand = "net start";
		ArrayList arrNetStart = new ArrayList();
		if( machineIP.equalsIgnoreCase( "localhost" ) )
		{

			EgUtilities egUtilities = EgUtilities.createInstance();
			ArrayList arrExec = null;
			String encForman = null;

			if( (this.encodingFormat != null) && (this.encodingFormat.length() > 0) )
				arrExec = egUtilities.getExecOutputLines( netstartCommand, this.encodingFormat );
			else
				arrExec = egUtilities.getExecOutputLines( netstartCommand );
			// The first element of the exec result holds the output lines; a result with fewer
			// than two elements leaves the list empty.
			if( (arrExec != null) && (arrExec.size() >= 2) )
				arrNetStart = (ArrayList) arrExec.get( 0 );
		}
		
		int listSize = arrNetStart.size();
		
		// the first two lines and the last line of net start are not service names
		for( int count = 0; count < listSize; count++ )
		{

			// The first two lines and the last line are skipped, so five output lines give the
			// three in between; blank lines are also dropped.
			if( count == 0 )
			{
				continue;
			}
			else if( count == 1 )
			{
				continue;

			}
			else if( count == listSize - 1 )
			{
				continue;
			}
			else
			{
				String serviceString = (String) arrNetStart.get( count );
				
				if( serviceString != null )
				{
					serviceString = serviceString.trim();
					
					if(  serviceString.length() != 0 )
					{
						runServices.add( serviceString );
					}
				}
			}
		}
		
		if( debug )
			System.out.println("[WinServiceProcessBase] runServices: "+runServices); 

	}

	/**
	 * check for a service in the net start list
	 * 
	 * 
	 * @param serviceString
	 * @return boolean
	 */
	private boolean isServiceRunning( String serviceString )
	{
		// Returns false for an empty list; otherwise it needs an exact, case-insensitive match
		// with a trimmed net start name.
		boolean isservice = false;
		if( runServices == null )
			return isservice;
		else if( runServices.size() == 0 )
			return isservice;

		int listSize = runServices.size();
		serviceString = serviceString.toLowerCase();
		
		for( int count = 0; count < listSize; count++ )
		{
			String service = (String) runServices.get( count );

			if( service != null )
			{
				if( service.length() != 0 )
				{
					service = service.toLowerCase();

					if( service.equalsIgnoreCase( serviceString ) )
					{
						isservice = true;
						break;

					}
				}
			}
		}
		
		if( debug )
			System.out.println("[WinServiceProcessBase] isServiceRunning "+isservice);
		return isservice;
		
	}

	/**
	 * This method is used to get all the list of services for windows using the config-services script
	 * 
	 * @return ArrayList
	 */
	private ArrayList setAllServices()
	{
		
		// The script runs locally or, in perfmon mode, through XCmdGeneric on the NETBios host; in
		// any other mode scObj stays null and null is returned.
		String scriptPath = "cscript " + EgInstallInfo.getInstallDir() + "/lib/config-services.vbs //NoLogo";

		ArrayList retObj = null;
		try
		{
			ArrayList scObj = null;

			if( !this.meAgentless )
			{
				EgUtilities egUtilities = EgUtilities.createInstance();
				if( (this.encodingFormat != null) && (this.encodingFormat.length() > 0) )
					scObj = egUtilities.getExecOutputLines( scriptPath, this.encodingFormat );
				else
					scObj = egUtilities.getExecOutputLines( scriptPath );
			}
			else if( this.isPerfmon )
			{
				// Get the NETBios name for the target host
				checkNbt();//function called in GenricTest class
				if( nbtName == null )
				{
					if( debug )
						System.out.println(reportingName +" [WinServiceProcessBase] nbtName is null");
				}
				XCmdGeneric xCmd = new XCmdGeneric( nbtName );
				scObj = xCmd.executeRemoteCommand( scriptPath );
			}

			// Element 0 holds output lines and element 1 holds error lines; error lines are only
			// noted in debug and do not stop parsing.
			if( (scObj == null) || (scObj.size() < 2) )
				return retObj;

			if( debug )
				System.out.println(reportingName +"[WinServiceProcessBase] Service with process data -->" + scObj);
			ArrayList scoutputlist = (ArrayList) scObj.get( 0 );
			ArrayList scerrorlist = (ArrayList) scObj.get( 1 );

			if( (scerrorlist != null) && (scerrorlist.size() > 0) )
			{
				if( debug )
					System.out.println(reportingName +"[WinServiceProcessBase] error ");
			}

			if( (scoutputlist != null) && (scoutputlist.size() > 0) )
			{
				if( debug )
					System.out.println(reportingName +"[WinServiceProcessBase] outList "+scoutputlist);
				
				//call the to getProcessOfService
				retObj = getProcessOfService( scoutputlist );
			}

		}
		catch (Exception e)
		{
			// An exception in the parsing below is logged here, and the method then returns null.
			String exp = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile( "ERROR", entity, exp);
		}

		return retObj;

	}

	/**
	 * returns the state value of the service
	 * 
	 * @param serviceName
	 * @return int
	 */
	private int getServiceStateValue( String serviceName )
	{
		// Returns -1 for a blank name, a name absent from allServiceList, or an unrecognised
		// state.
		int servCode = -1;
		String servName;
		try
		{

			if( (serviceName == null) || (serviceName.trim().length() == 0) )
				return servCode;
			servName = serviceName.toLowerCase().trim();
			if( this.allServiceList.containsKey( servName ) )
			{
				String servState = (String) allServiceList.get( servName );
				if( (servState == null) || (servState.trim().length() <= 0) )
					return servCode;

				servState = servState.toLowerCase().trim();

				// States are matched by substring in this order: running 1, startpending 2,
				// stopped 3, stoppending 4, paused 5, pausepending 6; for example "4 running"
				// gives 1.
				if( (servState.equalsIgnoreCase( "running" ))
						|| (servState.indexOf( "running" ) > -1) )
					servCode = 1;
				else if( (servState.equalsIgnoreCase( "startpending" ))
						|| (servState.indexOf( "startpending" ) > -1) )
					servCode = 2;
				else if( (servState.equalsIgnoreCase( "stopped" )) || (servState.indexOf( "stopped" ) > -1) )
					servCode = 3;
				else if( (servState.equalsIgnoreCase( "stoppending" ))
						|| (servState.indexOf( "stoppending" ) > -1) )
					servCode = 4;
				else if( (servState.equalsIgnoreCase( "paused" )) || (servState.indexOf( "paused" ) > -1) )
					servCode = 5;
				else if( (servState.equalsIgnoreCase( "pausepending" ))
						|| (servState.indexOf( "pausepending" ) > -1) )
					servCode = 6;

			}
		}
		catch (Exception e)
		{
			String exp = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile( "ERROR", entity, exp);
			servCode = -1;

		}
		return servCode;
	}

	/**
	 * maps the display names of all services to their service names
	 * 
	 * @return
	 */
	private Hashtable getAllServiceName()
	{
		// Returns null when no lines are available or the NETBios name is missing in perfmon mode.
		Hashtable allSerHash = new Hashtable();
		ArrayList arrList = null;

		// localhost
		if( !this.meAgentless )
		{
			EgServiceStates getServiceOBJ = new EgServiceStates();
			getServiceOBJ.execute();
			// For a local agent the lines come from EgServiceStates; in perfmon mode they come
			// from element 0 of the remote sc result.
			arrList = getServiceOBJ.getLines();
		}
		else if( this.isPerfmon )
		{
			checkNbt();
			if( nbtName == null )
			{
				return null;
			}
			XCmdGeneric xCom = new XCmdGeneric( nbtName );
			arrList = xCom.executeRemoteCommand( this.scCmd );
			if( (arrList != null) && (arrList.size() >= 2) )
				arrList = (ArrayList) arrList.get( 0 );
		}
		if( arrList == null )
			return null;

		String serviceName = "", displayName = "";

		int state = 0;
		for( int count = 0, len = arrList.size(); count < len; count++ )
		{

			// state counts unindented lines since the last indented one: the first gives the
			// service name after its first colon, the second gives the display name, so
			// "SERVICE_NAME: Spooler" then "DISPLAY_NAME: Print Spooler" maps "print spooler" to
			// "spooler".
			String str = (String) arrList.get( count );
			if( (str != null) && (str.length() != 0) )
			{
				// unindented lines: the first holds the service name, the second the display name
				if( !str.startsWith( " " ) )
				{
					state++;
					if( state == 1 )
					{
						if( str.indexOf( ":" ) != -1 )
							serviceName = str.substring( str.indexOf( ":" ) + 1 ).trim();
					}
					else if( (serviceName != null) && (state == 2) )
					{
						if( str.indexOf( ":" ) != -1 )
							allSerHash.put( str.substring( str.indexOf( ":" ) + 1 ).trim().toLowerCase(),
									serviceName.toLowerCase() );
					}
				}
				else
				{
					// An indented line ends the current pair; blank lines are skipped and do not
					// reset the count.
					state = 0;
					continue;
				}
			}
		}
		if( debug )
			System.out.println(reportingName +" [[WinServiceProcessBase]] allSerHash: "+allSerHash);
		
		return allSerHash;
		

	}

	/**
	 * Parses the script output into the process of each requested service and its state,
	 * then collects the measures of those processes
	 */
	private ArrayList getProcessOfService( ArrayList outList )
	{

		// Cleared on every call, so the states reflect only the latest script output.
		allServiceList = new Hashtable();
		Hashtable htProcessName = new Hashtable();
		ArrayList sp = null;
		if( (outList != null) && (outList.size() > 0) )
		{

			if( debug )
				System.out.println(reportingName +" [[WinServiceProcessBase]] getProcessOfService outData: "+outList);
			// Only the first occurrence of the end marker is removed.
			if( outList.contains( "#EG_SCRIPT_DONE#" ) )
				outList.remove( "#EG_SCRIPT_DONE#" );

			int outDataSize = outList.size();

			int templength = serviceNames.length;
			int proCount = 0;
			if( debug )
				System.out.println(reportingName +" [WinServiceProcesTest] outData "+outList);
			for( int count = 0; count < outDataSize; count++ )
			{
				String outStr = (String) outList.get( count );
				if( (outStr != null) && (outStr.length() > 0) && (outStr.indexOf( "0eg=eg1" ) >= 0) )
				{
					// The text before the first "0eg=eg1" is the service name; in the rest, each
					// "0eg#eg1" becomes "@" so the fields can be split on "@".
					int index = outStr.indexOf( "0eg=eg1" );
					String servName = outStr.substring( 0, index );

					if( (servName != null) && (servName.length() > 0) )
						servName = servName.trim();
					if( debug )
					{
					}
					String taskPidStr = outStr.substring( index + "0eg=eg1".length() );
					taskPidStr = replace( taskPidStr, "0eg#eg1", "@" );

					for( int j = 0; j < templength; j++ )
					{
						// Only lines for requested services are used, compared ignoring case; the
						// output's own spelling is kept as the key.
						if( serviceNames[j].equalsIgnoreCase( servName ) )
						{
							proCount++;
							StringTokenizer st = new StringTokenizer( taskPidStr, "@" );
							// Fewer than two fields make nextToken throw; setAllServices catches
							// and logs that, and the whole result is then null.
							int numTokens = st.countTokens();
							//token 1 is the service details
							String servDetails = st.nextToken();
							//token 2 contains the process name and pid for this service
							String taskPid = st.nextToken();
							if( debug )
								System.out.println(reportingName +" [WinServiceProcesTest] path  "+taskPid);
						    
							// The second field becomes the process pattern for this service, for
							// example "Spooler" mapped to "spoolsv".
							if( (taskPid != null) && (taskPid.length() > 0) )
								htProcessName.put( servName, taskPid );

							// the sixth token is the state of the service
							if( numTokens >= 6 )
							{

								// Fields three to five are skipped, and the sixth is stored
								// lowercased as the state under the lowercased service name.
								String hostname = st.nextToken();
								String e = st.nextToken();
								String e1 = st.nextToken();
								String state = st.nextToken();
								if( (state != null) && (state.length() > 0) )
								{
									state = state.toLowerCase();
									allServiceList.put( servName.toLowerCase(), state );

								}

							}
						}
					  }
					// Scanning stops once the matched lines outnumber the requested names.
					if(proCount > templength)
						break;
				}
			}
			
			if( debug )
				System.out.println(reportingName +"[WinServiceProcesTest] htProcessName: "+htProcessName);
			
			//call the getProcessMeasureList to get the placesses detail data
			sp =getProcessMeasureList( htProcessName );
			
			if( debug )
				System.out.println(reportingName +"[WinServiceProcesTest] htProcessName1: "+htProcessName);
				
			return sp;
		}
		
		return sp;
		
	}


	/**
	 * Collects the measures of the processes matching each pattern
	 *  
	 * @param urlNameHash name to process pattern mapping
	 * @return list holding the measure hash and the detailed data hash
	 */
	private ArrayList getProcessMeasureList( Hashtable urlNameHash )
	{
		
		// Both hashes are returned even when empty, so callers can always read elements 0 and 1.
		Hashtable htResult = new Hashtable();
		
		Hashtable htProcessDDHash = new Hashtable();
		if( (urlNameHash != null) && (urlNameHash.size() > 0) )
		{
			ArrayList tempList = new ArrayList();

			try
			{
				Hashtable pidUserHash = new Hashtable();
				Hashtable htPidToName = new Hashtable();
				Hashtable htPidProcessDD = new Hashtable();
				
				// If Agent is running on the same machine
				if( !this.meAgentless )
				{
					String osName = System.getProperty( "os.name" );
					// Locally, the per-process lines and the pid-to-name, pid-to-user and
					// pid-to-detail maps come from CpuUtil for "localhost"; in perfmon mode they
					// come for the NETBios host.
					CpuUtil cpu = new CpuUtil( true );
					cpu.setOS( osName );
					tempList = cpu.execute( false );

					htPidToName = CpuUtil.getPidMap( "localhost" );
					pidUserHash = CpuUtil.getUserMap( "localhost" );
					htPidProcessDD = CpuUtil.getPidProcessData( "localhost" );
				}
				// If perfmon
				else if( this.isPerfmon )
				{
					// Get the NETBios name for the target host
					checkNbt();
					if( nbtName == null )
					{
						errorMsg = "Failed to get the NETBios name for  " + this.targetHost;
						this.setErrorMessage( errorMsg );
						// A missing NETBios name sets the error and clears checkServices, but
						// collection still goes on with the null name.
						this.stopTest();
					}

					CpuUtil cpu = new CpuUtil( nbtName, true );
					cpu.setOS( this.alos );
					tempList = cpu.execute( true );
					htPidToName = CpuUtil.getPidMap( this.nbtName );
					pidUserHash = CpuUtil.getUserMap( this.nbtName );
					htPidProcessDD = CpuUtil.getPidProcessData( this.nbtName );
				}
				
				if( htPidToName == null )
					htPidToName = new Hashtable();

				if( pidUserHash == null )
					pidUserHash = new Hashtable();
				if(htPidProcessDD == null)
					htPidProcessDD = new Hashtable();
				
				if( (tempList != null) && (tempList.size() > 0) )
				{
					String arrProcess[] = new String[tempList.size()];
					// Each row keeps 13 numbers: fields 1 to 11 of the line, then fields 15 and 16
					// after three skipped fields; a short line makes nextToken throw, and the
					// catch below keeps whatever was built so far.
					double dBoth[][] = new double[tempList.size()][13];
					for( int n = 0; n < tempList.size(); n++ )
					{
						String outStr = (String) tempList.get( n );
						StringTokenizer st = new StringTokenizer( outStr, "|" );
						if( st.countTokens() >= 0 )
						{
							arrProcess[n] = st.nextToken();
							dBoth[n][0] = getDouble( st.nextToken() );
							dBoth[n][1] = getDouble( st.nextToken() );
							dBoth[n][2] = getDouble( st.nextToken() );
							dBoth[n][3] = getDouble( st.nextToken() );
							dBoth[n][4] = getDouble( st.nextToken() );
							dBoth[n][5] = getDouble( st.nextToken() );
							dBoth[n][6] = getDouble( st.nextToken() );
							dBoth[n][7] = getDouble( st.nextToken() );
							dBoth[n][8] = getDouble( st.nextToken() );
							dBoth[n][9] = getDouble( st.nextToken() );
							dBoth[n][10] = getDouble( st.nextToken() );
							// three fields that are not used here
							st.nextToken();
							// The three skipped fields are not used here.
							st.nextToken();
							st.nextToken();
							dBoth[n][11] = getDouble( st.nextToken() );
							dBoth[n][12] = getDouble( st.nextToken() );
						}
					}

					Enumeration eEnum = urlNameHash.keys();
					while( eEnum.hasMoreElements() )
					{
						double total0 = 0.0;
						double total1 = 0.0;
						double total4 = 0.0;
						double total5 = 0.0;
						double total6 = 0.0;
						double total7 = 0.0;
						double total8 = 0.0;
						double total9 = 0.0;
						double total10 = 0.0;
						double total11 = 0.0;
						int pcount = 0;
						int total3 = 0;
						double upTimeTotal = 0.0;
						double ddTotal0 = 0.0;
						double ddTotal1 = 0.0;
						double ddTotal2 = 0.0;
						double ddTotal3 = 0.0;
						double ddTotal4 = 0.0;
						ArrayList ddList = new ArrayList();

						String servProcess = (String) eEnum.nextElement();
						String proPattern = (String) urlNameHash.get( servProcess );
						String connName = servProcess.trim().toLowerCase();
						proPattern = proPattern.trim();

						for( int k = 0; k < arrProcess.length; k++ )
						{
							if( arrProcess[k] != null )
							{
								String procName = arrProcess[k];
								String procUser = null;
								// the third column holds the pid
								long pid = new Double( dBoth[k][2] ).longValue();
								// The pid from column 2 selects the name, user and detail data
								// from the CpuUtil maps; a name or user found there replaces the
								// one from the line.
								ArrayList pidData = new ArrayList();
								if( htPidToName != null || htPidToName.size() > 0 )
								{
									String pidName = (String) htPidToName.get( "" + pid );
									String pidUser = (String) pidUserHash.get( "" + pid );
									pidData = (ArrayList) htPidProcessDD.get( "" + pid );
									if( (pidName != null) && (pidName.length() > 0) )
										procName = pidName;
									if( (pidUser != null) && (pidUser.length() > 0) )
										procUser = pidUser;
								}
								String lowerName = procName.toLowerCase();
								if( debug )
								{
									System.out.println(reportingName +" [WinServiceProcessBase] match left processName : " + lowerName );
									System.out.println(reportingName +" [WinServiceProcessBase] match right proPatterns : " + proPattern );
								}
								// Names are lowercased; constructor patterns are already
								// lowercase, so the wildcard checks in patternMatch, which are
								// case-sensitive, see matching case.
								if( patternMatch( lowerName, proPattern ) )
								{
									if( debug )
										System.out.println(reportingName +" [WinServiceProcessBase] pattern match is true");

									// Negative readings become -5 for fields 0 to 3 and 9 to 12
									// and 0 for fields 4 to 8; the totals add only positive
									// values, except field 5, which adds zeros too.
									double val0 = dBoth[k][0] < 0.0 ? -5.0 : dBoth[k][0];
									double val1 = dBoth[k][1] < 0.0 ? -5.0 : dBoth[k][1];
									double val2 = dBoth[k][2] < 0.0 ? -5.0 : dBoth[k][2];
									double val3 = dBoth[k][3] < 0.0 ? -5.0 : dBoth[k][3];
									double val4 = dBoth[k][4] < 0.0 ? 0.0 : dBoth[k][4];
									double val5 = dBoth[k][5] < 0.0 ? 0.0 : dBoth[k][5];
									double val6 = dBoth[k][6] < 0.0 ? 0.0 : dBoth[k][6];
									double val7 = dBoth[k][7] < 0.0 ? 0.0 : dBoth[k][7];
									double val8 = dBoth[k][8] < 0.0 ? 0.0 : dBoth[k][8];
									double val9 = dBoth[k][9] < 0.0 ? -5.0 : dBoth[k][9];
									double val10 = dBoth[k][10] < 0.0 ? -5.0 : dBoth[k][10];
									double val11 = dBoth[k][11] < 0.0 ? -5.0 : dBoth[k][11];
									double val12 = dBoth[k][12] < 0.0 ? -5.0 : dBoth[k][12];

									double dd0 = 0.0;
									double dd1 = 0.0;
									double dd2 = 0.0;
									double dd3 = 0.0;
									double dd4 = 0.0;
									String startTime = "";
									long upTime = 0L;
									if( (pidData != null) && (pidData.size() > 0) )
									{
										dd0 = getDouble( (String) pidData.get( 0 ) );
										dd1 = getDouble( (String) pidData.get( 1 ) );
										dd2 = getDouble( (String) pidData.get( 2 ) );
										dd3 = getDouble( (String) pidData.get( 3 ) );
										dd4 = getDouble( (String) pidData.get( 4 ) );
										startTime = (String) pidData.get( 5 );
										// Detail fields 2 and 3 are converted from bytes to MB
										// when non-negative.
										if( dd2 >= 0.0 )
											dd2 /= mb;
										if( dd3 >= 0.0 )
											dd3 /= mb;
									}
									if( dd0 > 0.0 )
										ddTotal0 += dd0;
									if( dd1 > 0.0 )
										ddTotal1 += dd1;
									if( dd2 > 0.0 )
										ddTotal2 += dd2;
									if( dd3 > 0.0 )
										ddTotal3 += dd3;
									if( dd4 > 0.0 )
										ddTotal4 += dd4;

									// uptime in minutes from the start time of the process
									if( (startTime != null) && !startTime.equalsIgnoreCase( "-" ) )
									{
										// The start time must parse as MM/dd/yyyy HH:mm:ss; a
										// process started 630 seconds ago gives 630000 / 60000 =
										// 10 minutes, and a failed parse leaves uptime at 0.
										long msStartTime = convertInstallDate( startTime );
										long msCurrentTime = System.currentTimeMillis();
										if( msStartTime > 0L )
											upTime = (msCurrentTime - msStartTime) / 60000L;
										if( upTime > 0L )
											upTimeTotal += (double) upTime;
									}

									if( val0 > 0.0 )
										total0 += val0;
									if( val1 > 0.0 )
										total1 += val1;
									if( val3 > 0.0 )
										total3 = (int) (total3 + val3);
									if( val4 > 0.0 )
									{
										// Fields 4, 6 and 7 are divided by 1024 and fields 10 and
										// 11 by 1048576 before being summed and shown in the
										// detail row.
										val4 /= kb;
										total4 += val4;
									}
									if( val5 >= 0.0 )
										total5 += val5;
									if( val6 > 0.0 )
									{
										val6 /= kb;
										total6 += val6;
									}
									if( val7 > 0.0 )
									{
										val7 /= kb;
										total7 += val7;
									}
									if( val8 > 0.0 )
										total8 += val8;
									if( val9 > 0.0 )
										total9 += val9;
									if( val10 > 0.0 )
									{
										val10 /= mb;
										total10 += val10;
									}
									if( val11 > 0.0 )
									{
										val11 /= mb;
										total11 += val11;
									}

									// Each detail row is joined with "^"; its last field is the
									// running ddTotal4, so two matches with dd4 values 3 and 5
									// show 3.0 and 8.0.
									ddList.add( lowerName + "^" + (int) val2 + "^" + val3 + "^" + val9 + "^"
											+ round( val10, 2 ) + "^" + round( val4, 2 ) + "^" + round( val5, 2 ) + "^"
											+ round( val6, 2 ) + "^" + round( val7, 2 ) + "^" + round( val8, 2 ) + "^"
											+ round( val11, 2 ) + "^" + (int) val12 + "^" + procUser + "^" + upTime
											+ "^" + ddTotal4 );
									if( debug )
										System.out.println(reportingName +" [WinServiceProcessBase]  ddList=" + ddList );
									pcount++;
								}
							}
						}

						if( pcount > 0 )
						{
							ArrayList prValues = new ArrayList();
							// Seventeen values: process count, eleven totals in the fixed order
							// below, four detail totals and the summed uptime; addProcessMeasures
							// relies on this count.
							prValues.add( new Double( pcount ));
							prValues.add( new Double( total0 ));
							prValues.add( new Double( total1 ));
							prValues.add( new Double( total3 ));
							prValues.add( new Double( total9 ));
							prValues.add( new Double( total10 ));
							prValues.add( new Double( total4 ));
							prValues.add( new Double( total5 ));
							prValues.add( new Double( total6 ));
							prValues.add( new Double( total7 ));
							prValues.add( new Double( total8 ));
							prValues.add( new Double( total11 ));
							prValues.add( new Double( ddTotal0 ));
							prValues.add( new Double( ddTotal1 ));
							prValues.add( new Double( ddTotal2 ));
							prValues.add( new Double( ddTotal3 ));
							prValues.add( new Double( upTimeTotal ));
							htResult.put( connName, prValues );
							htProcessDDHash.put( connName, ddList );
							if( debug )
							{
								System.out.println(reportingName +" [WinServiceProcessBase] The process==>  "+proPattern+" : " + htResult );
								System.out.println(reportingName +" [WinServiceProcessBase] htProcessDDHash==>  " + htProcessDDHash );
							}
							continue;
						}

						// no matching process
						ArrayList prValues = new ArrayList();
						if( this.isPassive )
							prValues.add( new Double( -5.0 ));
						else
							prValues.add( new Double( 0.0 ));
						addDefaultValue( 16, prValues );
						htResult.put( connName, prValues );
						if( debug )
							System.out.println(reportingName +" [WinServiceProcessBase] else The process==>  "+proPattern+" : " + htResult );
					}
				}
			}// try
			catch (Exception e)
			{
				// The trace is printed and the hashes built so far are still returned.
				e.printStackTrace();
			}
		}//both null
		
		ArrayList retArr = new ArrayList();
		retArr.add(htResult);
		retArr.add(htProcessDDHash);
		return retArr;

	}

	private double getDouble( String str )
	{
		try
		{
			// Null or unparsable text gives -5, which the callers treat as missing.
			return Double.parseDouble( str );
		}
		catch (Exception e)
		{
		}
		return -5;
	}


	protected String replace( String input, String pattern, String replace )
	{
		// Replaces each non-overlapping match from left to right, so replace("a|b|c", "|", "#")
		// gives "a#b#c".
		StringBuffer result = new StringBuffer();
		int s = 0;
		int e = 0;
		while( (e = input.indexOf( pattern )) > -1 )
		{
			result.append( input.substring( s, e ) + replace );
			input = input.substring( e + pattern.length(), input.length() );
			s = 0;
			e = 0;
		}
		if( input.length() > 0 )
			result.append( input );
		return result.toString();
	}

	/**
	 * parse the date to long
	 * 
	 * @param strDate
	 * @return lVal
	 */
	private long convertInstallDate( String strDate)
	{
		// Parsing uses the default time zone; a ParseException is printed and -1 is returned,
		// which the uptime code ignores.
		long lVal = -1;
		try
		{
			String sdf = "MM/dd/yyyy HH:mm:ss";
			strDate = strDate.trim();
			SimpleDateFormat sdfCVT = new SimpleDateFormat( sdf );
			java.util.Date dtm = sdfCVT.parse( strDate );
			lVal = dtm.getTime();
		}
		catch (ParseException pe)
		{
			System.out.println( pe );
		}
		return lVal;
	}

	public void returnServiceNames( String list, String pidList )
	{

		// Names and values are paired by position; the count comes from the first list, so a
		// shorter second list makes nextToken throw, and a repeated name keeps its later value.
		StringTokenizer st = new StringTokenizer( list, "#" );
		StringTokenizer st2 = new StringTokenizer( pidList, "#" );
		// assign against service name
		int s = st.countTokens();
		// Replaces the static map shared by all instances.
		this.serviceList = new Hashtable( s );
		for( int i = 0; i < s; i++ )
		{
			String serviceName = st.nextToken();
			String pid = st2.nextToken();
			this.serviceList.put( serviceName, pid );
		}
	}

	// At the end of test, clear the running services collected from net start
	@Override
	public void freeTest()
	{
		// Needed because checkForServiceStatus appends to runServices on every call.
		this.runServices.clear();

	}

	// Forces the service list to be fetched again
	@Override
	public void stopTest()
	{
		// The NT path of getServiceMeasures refetches the service list on its next call.
		synchronized( lockInt )
		{
			this.checkServices = false;
		}
	}

	/**
	 * '*' is a wildcard. The fragments must appear in order, and the ends are anchored unless the
	 * pattern starts or ends with '*'. For example, "sql*.exe" matches "sqlservr": the start must
	 * be "sql", and ".exe" is dropped from the last fragment before the search, and the end
	 * check accepts the name with or without it.
	 */
	private boolean patternMatch( String out, String search )
	{
		// A lone "*" accepts everything; a pattern with no "*" must equal the name ignoring case,
		// extension included.
		if( search.equals( "*" ) )
		{
			return true;
		}
		else if( search.indexOf( "*" ) < 0 )
		{
			return out.equalsIgnoreCase( search );
		}

		boolean flag = false;
		boolean startAnchored = false;
		boolean endAnchored = false;
		if( search.startsWith( "*" ) == false )
		{
			startAnchored = true;
		}
		if( search.endsWith( "*" ) == false )
		{
			endAnchored = true;
		}

		StringTokenizer st = new StringTokenizer( search, "*" );

		int size = st.countTokens();
		String buf = new String( out );
		String s[] = new String[size];
		// A pattern made only of asterisks, such as "**", has no fragments and matches nothing.
		if( size <= 0 )
		{
			return false;
		}

		for( int i = 0; i < size; i++ )
		{
			s[i] = st.nextToken();
		}

		int i = 0;
		if( startAnchored )
		{
			// The start check uses the raw fragment, extension included.
			if( buf.startsWith( s[0] ) == false )
			{
				// Fails as soon as the name does not begin with the raw first fragment.
				return false;
			}
		}

		if( endAnchored )
		{
			// The end may match either the raw last fragment or that fragment with its extension
			// stripped.
			if( (buf.endsWith( s[size - 1] ) == false) && (buf.endsWith( stripExtension( s[size - 1] ) ) == false) )
			{
				return false;
			}
		}

		int idx = -1;
		String pattern = null;

		for( int j = 0; j < size; j++ )
		{
			// known file extensions are dropped from the fragment before matching
			pattern = stripExtension( s[j] );

			// Fragments are searched in order, each in the text left after the previous match, so
			// "*w3*wp*" matches "w3svcwp" but not "wpw3".
			if( (idx = buf.indexOf( pattern )) != -1 )
			{
				flag = true;
				int endIdx = idx + pattern.length();
				buf = new String( buf.substring( endIdx ));
				continue;
			}
			else
			{
				return false;
			}
		}
		if( debug )
			System.out.println("[WinServiceProcessBase] Flag is "+flag +" out "+out + " search "+search);
		return flag;

	}
		
	// drops a known file extension from a pattern fragment
	private String stripExtension( String frag )
	{
		// Only the listed extensions are stripped, and the check is case-sensitive, so "a.EXE"
		// stays unchanged.
		int dotInd = frag.lastIndexOf( "." );
		if( dotInd >= 0 && ( frag.endsWith(".exe") || frag.endsWith(".scr") || frag.endsWith(".com") ||
				frag.endsWith(".bat") || frag.endsWith(".pl") || frag.endsWith(".vbs") ||
				frag.endsWith(".wsf") || frag.endsWith(".wav") || frag.endsWith(".prn") ) )
			return frag.substring( 0, dotInd );
		return frag;
	}

	//This is for service test
	private void addDefaultValue( int len, ArrayList arrFinal )
	{
		// Appends len values of -5.0.
		for( int i = 0; i < len; i++ )
		{
			arrFinal.add( new Double( -5.0 ));
		}
	}

	//This is for service test
	private void addProcessMeasures( String key, ArrayList list, Hashtable serviceHash )
	{
		
		// The key is trimmed and lowercased to match the lowercased names that
		// getProcessMeasureList uses as keys.
		key = key.trim().toLowerCase();
		
			if( debug )
				System.out.println(reportingName + " [WinServiceProcessBase] addProcessMeasures" + serviceHash+"[ "+key+" ]" );
	
		if( serviceHash != null && serviceHash.size() >0)
		{
			if( serviceHash.containsKey( key ) )
			{
			ArrayList serviceMeasures = (ArrayList) serviceHash.get( key );
			if( serviceMeasures == null || serviceMeasures.size() == 0 )
			{
				
				if( debug )
					System.out.println(reportingName  + " [WinServiceProcessBase] process measurelist is null [ "  +key+ "]");
				
				addDefaultValue( 17, list );
			}
			else
			{
				double value=0.0;
				for(int i=0;i<serviceMeasures.size();i++)
				{
					value=0.0;
					try{
						// Each stored value is converted back through its text, so an unparsable
						// entry becomes -5.
						value=getDouble(serviceMeasures.get(i).toString());
					}
					catch (Exception e) {e.printStackTrace();}
					
					list.add( new Double( value ) );
				}
			}
		}
		else
		{
			// A missing key, or an empty or null measure hash, adds the same 17 defaults as a
			// process with no match.
			addDefaultValue( 17, list );
			if( debug )
				System.out.println(reportingName + "not contains key"+key);
		}
		}
		else
		{
			addDefaultValue( 17, list );
			if( debug )
				System.out.println(reportingName + "[WinServiceProcessBase] added default values " );
		}
	}
}
