package unnamed;

import com.eg.EgLangInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

public class EventLogTest extends EgTest
{
	/**
	 * Moment captured at the start of executeTestNT; the next run's start stamp is computed from
	 * it.
	 */
	Date date = null;
	Process p =null;
	String index = null;
	/**
	 * Set in the constructor; executeTestNT splits the text made with the dotted pattern on
	 * spaces, dots and colons.
	 */
	SimpleDateFormat sdformat;
	String date_time = null;
	StringTokenizer stryear = null;
	StringTokenizer strtime = null;
	String firstLine = "";
	private boolean firstTime = true;
	String app_firstLine = "";
	String sys_firstLine = "";
	String OSName;
	String starttime;
	String endtime;
	/**
	 * -1 means no previous run is known. The 2000 and 2008 paths treat a negative value as their
	 * first run and only record a baseline. Methods also use this field as a scratch copy of
	 * whichever log's time is being processed, and writeLongToFile persists its final value.
	 */
	long lastRunTime = -1;
	/**
	 * Per-log start times. The 2000 path passes them to executeQuery as the lower bound for
	 * records to count, and the 2008 path hands them to EventQueryParser.
	 */
	long app_lastRunTime = -1;
	long sys_lastRunTime = -1;

	/**
	 * Raw '#'-separated source list from -eventsrc; the constructor tokenizes it unconditionally,
	 * so the flag must be present on every command line.
	 */
	private String eventSrc;

	private EgUtilities egutil = EgUtilities.createInstance();
	long strtime_prev;
	long strtime_curr;
	String year;
	String time;
	String appEvtLog;
	String sysEvtLog;
	/**
	 * Newest record line seen in the previous batch of each log; exec2000 and EventQueryParser use
	 * it to tell already-counted records apart from new ones that share the boundary timestamp.
	 */
	private String lastRecord = "";
	private String app_lastRecord = "";
	private String sys_lastRecord = "";
	private boolean useWmi = false;
	/**
	 * Each entry produces a result row keyed by its own text, in this order; an entry equal to
	 * "All" in any case reports totals over every source instead of one source's counts.
	 */
	public Vector evntSourceVec = new Vector();

	private String eventHost;
	/**
	 * Column positions passed to addValueToResultSet. The app and sys error, information and
	 * warning counts take 0 to 5, and the critical and verbose counts take 6 to 9; those last four
	 * are written only when numOutputFields is above 6.
	 */
	private static int app_Error_Cnt_Ind 		= 0;
	private static int app_Infrm_Cnt_Ind 		= 1;
	private static int app_Warning_Cnt_Ind 		= 2;
	private static int sys_Error_Cnt_Ind 		= 3;
	private static int sys_Infrm_Cnt_Ind 		= 4;
	private static int sys_Warning_Cnt_Ind 		= 5;
	private static int app_Critical_Cnt_Ind 	= 6;
	private static int app_Verbose_Cnt_Ind 		= 7;

	private static int sys_Critical_Cnt_Ind 	= 8;
	private static int sys_Verbose_Cnt_Ind 		= 9;


	//error=0, information=1, warning=2
	public Hashtable app_error_vec = null;
	/**
	 * Each table maps an event source to a Vector of formatted record strings for one log and one
	 * event type; reported counts are the Vector sizes.
	 */
	public Hashtable app_infrm_vec = null;
	public Hashtable app_warning_vec = null;
	public Hashtable app_critical_vec = null;
	public Hashtable app_verbose_vec = null;

	public Hashtable sys_error_vec = null;
	public Hashtable sys_infrm_vec = null;
	public Hashtable sys_warning_vec = null;
	public Hashtable sys_critical_vec = null;
	public Hashtable sys_verbose_vec = null;


    String eventSource = null;

	String strbufyear = "";
	String strbuftime = "";
	String strnew = "";
	/**
	 * Stays false until the first executeTestNT run, which uses the current stamp as its start;
	 * later runs use strtime_prev.
	 */
	boolean isfirst = false;
	public boolean firstDDRun = false;
	boolean flag = false;

	private static String syntax = "Usage:EventLogTest -host <ServerIP> -port <Port>"
		+ " -eventhost <evthostip> -eventsrc <evtsrc> -excludedSrc <excludedSrc>";

	/**
	 * '#'-separated sources from -excludedSrc; records whose source exactly matches an entry of
	 * excludedSrcVec are dropped before counting.
	 */
	protected String excludedSrc = "";
	protected Vector excludedSrcVec = new Vector();

	/**
	 * Separator placed between the fields of each stored record string; taken from EgTesterInfo
	 * when not already set.
	 */
	public String fieldSep = null;

	private DataOutputStream dos = null;
	private DataInputStream dis = null;
    private File f = null;
    private String installdir = null;
    private String infoName = null;
    /**
     * In-memory copy of the run-time file, mapping a reporting name to its last run time in
     * milliseconds; created only when -eventsDuringRestart is on.
     */
    private Hashtable htprevApptimeValue = null;
    /**
     * Static, so one lock covers the file reads and writes of every instance in the JVM.
     * readFromFile and writeToFile take it again inside writeLongToFile, which works because Java
     * monitors are reentrant.
     */
    private static String syncFlag = "rama";
    private boolean restartEvts = false;

	/**
	 * Localized names of the event types, matched case-insensitively alongside the English ones.
	 * str_cri and str_ver stay null on OS names before the Vista era, and equalsIgnoreCase(null)
	 * is false, so only the English Critical and Verbose names can match then.
	 */
	private String str_info;
	private String str_warn;
	private String str_err;
	private String str_cri;
	private String str_ver;
	
	/**
	 * Java encoding name for command output, or null; see getEncodingFormat.
	 */
	private String encodingFormat = null;

	private String lang_code = null;
	
	/**
	 * Static column count shared by all instances. The first instance takes it from the threshold
	 * configuration's measure list for EventLogTest, and it stays 10 when that lookup returns
	 * null.
	 */
	public static int numMeasures = 10;

	/**
	 * Static so that only the first instance constructed in the JVM performs the threshold lookup.
	 */
	public static boolean ft = true;
	
/**
 * When true, a query that yields no usable records still moves that log's start time to the moment
 * the query began, so the next run does not look back over the same window.
 */
private boolean isHandleError = true;

	// Prefers the OS name reported by WindowsOsHelper over the JVM property
	private String getOSName()
	{
		String osName = System.getProperties().getProperty("os.name");
		
		// A null or blank helper result keeps the os.name system property value.
		String helperOs = new WindowsOsHelper(reportingName, meAgentless).setOs();
		if ((helperOs != null) && (helperOs.trim().length() > 0))
			osName = helperOs;
	
		return osName;
	}

	/** Constructor
	 * @param argv is command line arguments
	*/
	public EventLogTest(String[] argv)
	{
		super(argv);
		// Only the first instance runs this block; later instances reuse the static numMeasures as
		// it stands.
		if(ft){
			ft =false;
			EgThresholdInfo threshInobj = new EgThresholdInfo("agent");
			String [] measure =  threshInobj.getMeasurementsForTest("EventLogTest");
			if(measure != null)
				numMeasures=measure.length;
			threshInobj =null;
			measure = null;
		}
		// numOutputFields above 6 is what enables the critical and verbose columns in every
		// reporting loop.
		numOutputFields = numMeasures;
		int i;

		// With fewer than ten arguments the usage text is printed and construction stops before
		// any table, OS name or date format is set.
		if (argv.length < 10)
		{
			System.err.println(syntax);
			return;
		}

		int useWin2000 = 0;

		// Flags are matched case-insensitively; each flag that takes a value advances i past that
		// value, and unknown words are ignored.
		for (i = 0; i < argv.length; i++)
		{
			if (argv[i].equalsIgnoreCase("-host"))
			{
				i++;
				if (i >= argv.length)
				{
					System.err.println(syntax);
					return;
				}
				targetHost = new String(argv[i]);
			}

			else if (argv[i].equalsIgnoreCase("-port"))
			{
				i++;
				if (i >= argv.length)
				{
					System.err.println(syntax);
					return;
				}
				portNo = new String(argv[i]);
			}
			else if (argv[i].equalsIgnoreCase("-eventhost"))
			{
				i++;
				if (i >= argv.length)
				{
					System.err.println(syntax);
					return;
				}
				eventHost = new String(argv[i]);
			}

			else if (argv[i].equalsIgnoreCase("-eventsrc"))
			{
				// Gathers every following word up to the next word starting with '-', joined by
				// single spaces, so source names may contain spaces. The i-- leaves i on that flag
				// for the for loop's increment. Example: -eventsrc My App#Other -port 80 gives "My
				// App#Other".
				i++;
				String tempSrc = "";
				while (i < argv.length)
				{
					if (argv[i].startsWith("-"))
					{
						i--;
						break;
					}
					tempSrc = tempSrc + argv[i] + " ";
					i++;
				}
				eventSrc = tempSrc.trim();
			}

			else if (argv[i].equalsIgnoreCase("-excludedSrc"))
			{
				i++;
				String tempSrc = "";
				while (i < argv.length)
				{
					if (argv[i].startsWith("-"))
					{
						i--;
						break;
					}
					tempSrc = tempSrc + argv[i] + " ";
					i++;
				}
				excludedSrc = tempSrc.trim();
			}
			else if (argv[i].equalsIgnoreCase("-useWmi"))
			{
				// Only true or yes, in any case, turn the option on; any other value leaves the
				// default.
				i++;
				if (argv[i].equalsIgnoreCase("true") || argv[i].equalsIgnoreCase("yes"))
					useWmi = true;
			}
			else if (argv[i].equalsIgnoreCase("-useWin2000Wmi"))
			{
				i++;
				if (argv[i].equalsIgnoreCase("true") || argv[i].equalsIgnoreCase("yes"))
					useWin2000 = 1;
			}
			else if (argv[i].equalsIgnoreCase("-eventsDuringRestart"))
			{
				i++;
				if (argv[i].equalsIgnoreCase("true") || argv[i].equalsIgnoreCase("yes"))
					restartEvts = true;
			}
		}//end_for

		// Splitting on '#' turns "My App#Other" into two sources; StringTokenizer skips empty
		// pieces, so "A##B" also gives two.
		StringTokenizer strTokEventSrc = new StringTokenizer(eventSrc, "#");

		while (strTokEventSrc.hasMoreTokens())
		{
			String token = strTokEventSrc.nextToken();
			evntSourceVec.addElement(token);
		}
		StringTokenizer strTokExcludedSrc = new StringTokenizer(excludedSrc, "#");

		while (strTokExcludedSrc.hasMoreTokens())
		{
			String token = strTokExcludedSrc.nextToken();
			excludedSrcVec.addElement(token);
		}

        app_error_vec= new Hashtable();
		app_infrm_vec= new Hashtable();
		app_warning_vec = new Hashtable();
		app_critical_vec = new Hashtable();
		app_verbose_vec = new Hashtable();

		sys_error_vec= new Hashtable();
		sys_infrm_vec= new Hashtable();
		sys_warning_vec = new Hashtable();
		sys_critical_vec = new Hashtable();
		sys_verbose_vec = new Hashtable();


        OSName = getOSName();
		// On a Windows 2000 OS name, -useWin2000Wmi alone decides WMI use and overrides -useWmi.
		if (OSName != null && OSName.toLowerCase().indexOf("win") >=0 && OSName.indexOf("2000") >=0)
		{
			if (useWin2000 == 1)
				useWmi = true;
			else
				useWmi = false;
		}
		System.out.println("useWmi = "+useWmi);

		Locale currentLocale = new Locale("en", "");
		// Same condition executeTest uses to choose executeTestNT, so that path always formats
		// with the dotted pattern it later splits; the slash pattern only reaches convertDate.
		if (OSName.startsWith("Windows NT") || !useWmi)
		{
			sdformat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss",currentLocale);
		}
		else
		{
			sdformat = new SimpleDateFormat("MM/dd/yyyy,hh:mm:ssaa", currentLocale);
		}

		if (fieldSep == null)
		{
			 EgTesterInfo ti = new EgTesterInfo("agent");
			 fieldSep = ti.getDDSeparator1();
			 ti = null;
		}

		// The file holds one reportingName=milliseconds line per instance. Loading it first means
		// a saved time makes lastRunTime non-negative, so on their first run the 2000 and 2008
		// paths count from that time instead of only taking a baseline.
		if (restartEvts)
		{
			installdir = EgInstallInfo.getInstallDir() + "/agent/logs/Evtlog.log" ;
			f = new File(installdir);
			htprevApptimeValue = new Hashtable();
			infoName = reportingName;
			readLongFromFile();
		}

		// Looked up so that event types printed in the OS language still match.
		str_info = EgLangInfo.getAgentCommandSearch("EventLog", "Information");
		str_warn = EgLangInfo.getAgentCommandSearch("EventLog", "Warning");
		str_err = EgLangInfo.getAgentCommandSearch("EventLog", "Error");

		// Critical and Verbose levels exist only on Vista / 2008 and later
		if ( OSName.startsWith("Windows Vista") || OSName.indexOf("2008") > -1 || OSName.indexOf("Windows 7") > -1 || OSName.indexOf("2012") > -1 || OSName.indexOf("Windows 8") > -1 || OSName.indexOf("Windows 10") > -1 || OSName.indexOf("2016") > -1 || OSName.indexOf("2019") > -1) {
			str_cri = EgLangInfo.getAgentCommandSearch("EventLog", "Critical");
			str_ver = EgLangInfo.getAgentCommandSearch("EventLog", "Verbose");
		}
		// Also sets lang_code, which execquery2008 reads whenever encodingFormat is non-null.
		encodingFormat = getEncodingFormat();

setExecTimeBasedOnEndTime = true;
	}
	
		/**
		 * Reads the OS language settings from the language INI file and maps a language code to an
		 * encoding through the ENCODING_FORMAT section of the encoding INI file. A primary code of
		 * ENU is replaced by the UI language code. If that is still ENU and the user locale
		 * differs, the locale's entry is used; otherwise the primary code's entry is used.
		 * Example: primary ENU, UI ENU and locale ITA look up ITA and set lang_code to ITA.
		 * Returns the trimmed value, or null when the primary code or the entry is missing or
		 * empty.
		 */
		private String getEncodingFormat() {		
		
		IniFile lang_ini = new IniFile(EgInstallInfo.getInstallDir()+"/lib/eg_lang_info.ini", false);
		IniFile encode_ini = new IniFile(EgInstallInfo.getInstallDir()+"/lib/eg_encode.ini", false);
		
		String primary_lang_code = lang_ini.getValue("OS_INFO", "Primary Language Code");
		String user_locale = lang_ini.getValue("OS_INFO", "User Locale");
		String ui_lang_code = lang_ini.getValue("OS_INFO", "UI Language code");	
		// A missing locale or "-" becomes empty, so the later comparisons and trim calls never see
		// null.
		if( user_locale == null || user_locale.equalsIgnoreCase("-") )
			user_locale = "";
		if(primary_lang_code != null && primary_lang_code.length() > 0) {
			primary_lang_code = primary_lang_code.trim();
			if( user_locale != null && user_locale.length() > 0 )
				user_locale = user_locale.trim();
			
			String encodeVal = "";
			
			if(primary_lang_code.equalsIgnoreCase("ENU")) {
				primary_lang_code = ui_lang_code;
			}
			
			// With an English UI the encoding follows the user locale
			if(primary_lang_code.equalsIgnoreCase("ENU") && !user_locale.equalsIgnoreCase("ENU")) {
				encodeVal = encode_ini.getValue("ENCODING_FORMAT", user_locale);
				lang_code = user_locale;
			} else {
				encodeVal = encode_ini.getValue("ENCODING_FORMAT", primary_lang_code);
				lang_code = primary_lang_code;
			}
			if(encodeVal != null && encodeVal.length() > 0) {
				encodeVal = encodeVal.trim();				
				return encodeVal;
			}			
		}		
		return null;
	}

	/**
	 * Loads every name=milliseconds line of the run-time file into htprevApptimeValue, replacing
	 * entries with the same name and leaving others in place. A missing file leaves the map
	 * untouched. A line without '=' or with a non-numeric time throws; the exception is printed
	 * and the remaining lines are not read.
	 */
	private void readFromFile()
	{
		synchronized (syncFlag)
		{
			try
			{
				if (!f.exists())
					return;

				dis = new DataInputStream(new FileInputStream(f));
				String outputRecord = null;
				while ((outputRecord = dis.readLine()) != null)
				{
					StringTokenizer strtokobj = new StringTokenizer(outputRecord, "=");
					String InfoName = strtokobj.nextToken();
					String timeValue = strtokobj.nextToken();
					long prevTime = Long.parseLong(timeValue);
					Long tempValue = new Long(prevTime);
					htprevApptimeValue.put(InfoName, tempValue);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				try
				{
					dis.close();
				}catch (Exception ee)
				{}
				dis = null;
			}
		}
	}

	/**
	 * Seeds all three run times from the entry for this instance's reporting name; without an
	 * entry they stay at -1.
	 */
	private void readLongFromFile()
	{
		readFromFile();
		try
		{
			if (htprevApptimeValue.containsKey(infoName))
			{
				Long previousApptimeValue = (Long) htprevApptimeValue.get(infoName);
				lastRunTime = previousApptimeValue.longValue();
				app_lastRunTime = lastRunTime;
				sys_lastRunTime = lastRunTime;
			}
		}
		catch (NumberFormatException ne)
		{
			ne.printStackTrace();
		}
	}

	/**
	 * Rewrites the whole file from the map, one name=value line per entry in Hashtable order;
	 * opening the stream truncates the old contents first. writeBytes keeps only the low byte of
	 * each character.
	 */
	private void writeToFile()
	{
		synchronized (syncFlag)
		{
			try
			{
				dos = new DataOutputStream(new FileOutputStream(f));
				Enumeration enuObj = htprevApptimeValue.keys();
				while (enuObj.hasMoreElements())
				{
					String key = (String) enuObj.nextElement();
					Long value = (Long) htprevApptimeValue.get(key);
					String toWrite = key + "=" + value;
					dos.writeBytes(toWrite);
					dos.writeBytes("\n");
					dos.flush();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				try
				{
					dos.close();
				}
				catch (Exception ee)
				{}
				dos = null;
			}
		}
	}

	/**
	 * Reads the file before writing, so entries stored by other instances since the last read are
	 * merged rather than lost. The whole read-modify-write runs under the shared lock. The value
	 * saved is whatever lastRunTime holds after the run.
	 */
	private void writeLongToFile()
	{
		synchronized (syncFlag)
		{
			readFromFile();
			htprevApptimeValue.put(infoName, new Long(lastRunTime));
			writeToFile();
		}
	}
	/** Main routine used for command line testing.
	* @param argv command line arguments
	*/
	public static void main(String[] argv)
	{

	String[] myargs = {"-host", "192.168.10.32", "-port", "80", "-evenhost", "192.168.10.32", "-eventsrc", "All"};
		EventLogTest th = new EventLogTest(myargs);

		th.executeTest();
	}


	/** Execute the test
	 *	@return true for success
	 */
	@Override
	public boolean executeTest()
	{
		// The path choice repeats the constructor's date-format condition. The NT path is used
		// when the OS name starts with Windows NT or WMI is off; otherwise the 2008 path is used
		// for Vista-era names and the 2000 path for the rest. The chosen path's result is
		// returned.
		clear();
		boolean flag = true;
		if (OSName.startsWith("Windows NT") || !useWmi)
		{
			flag = executeTestNT();
		}
		else
		{
			if ( OSName.startsWith("Windows Vista") || OSName.indexOf("2008") > -1 || OSName.indexOf("Windows 7") > -1 || OSName.indexOf("2012") > -1 || OSName.indexOf("Windows 8") > -1 || OSName.indexOf("Windows 10") > -1 || OSName.indexOf("2016") > -1 || OSName.indexOf("2019") > -1)
				flag = executeTest2008();
			else
				flag = executeTest2000();
		}
		// Saving after every run lets a restarted agent resume from this run's time.
		if (restartEvts)
			writeLongToFile();
		return flag;
	}


	/** Free the test
	*/
	@Override
	public void freeTest()
	{
		clear();
	}

	/** print the hashtables
	*/
	private void printHash()
	{
	System.out.println( "app error " + app_error_vec);
	System.out.println( "app inform " + app_infrm_vec);
	System.out.println( "app warin " + app_warning_vec);
	System.out.println( "app critical " + app_critical_vec );
	System.out.println( "app verbose " + app_verbose_vec );

	System.out.println( "sys error " + sys_error_vec);
	System.out.println( "sys infrm " + sys_infrm_vec);
	System.out.println( "sys warn " + sys_warning_vec);
	System.out.println( "sys critical " + sys_critical_vec );
	System.out.println( "sys verbose " + sys_verbose_vec);
	}

	/** Clear the temporary vectors
	*/
	private void clear()
	{
	// Replaces all ten tables with new empty ones, so each run's counts cover only that run's
	// records.
	app_error_vec= new Hashtable();
	app_infrm_vec= new Hashtable();
	app_warning_vec = new Hashtable();
	app_critical_vec = new Hashtable();
	app_verbose_vec = new Hashtable();

	sys_error_vec= new Hashtable();
	sys_infrm_vec= new Hashtable();
	sys_warning_vec = new Hashtable();
	sys_critical_vec = new Hashtable();
	sys_verbose_vec = new Hashtable();

	}

	/** get the total of all vector sizes
	*/
	int getTotal( Hashtable table )
	{
		// Sums the Vector sizes over every source key: for {A:[r1,r2], B:[r3]} the total is 3. A
		// null table counts as 0.
		if( table == null )	return 0;
		Enumeration enu = table.keys();
		int total = 0;
		while( enu.hasMoreElements() )
		{
			total += getSize( table, (String)( enu.nextElement()));
		}
		return total;
	}

	/** get the size of the vector
	*/
	int getSize( Hashtable table, String key )
	{
		// A null table, an absent source or a null Vector all count as 0, so configured sources
		// with no events report 0.
		if( table == null )	return 0;
		Vector vec =(  Vector )table.get(key);
		if( vec == null )	return 0;
		return vec.size();
	}

	/** Execute the NT test
	 *   @return true for success
	 */
	public boolean executeTestNT()
	{
		// Builds a yyyyMMddHHmmss start stamp, dumps both logs with eldump from that stamp, then
		// reports per-source counts. The critical and verbose columns always get -5 on this path,
		// whatever execNT collected.
		initTest();
		clear();

		strbufyear = "";
		strbuftime = "";

		// Get the Server time

		date = new Date();
		date_time = sdformat.format(date);

		// date_time holds the date part and the time part separated by one space, from the dotted
		// pattern set in the constructor.
		StringTokenizer strtime_length = new StringTokenizer(date_time, " ");
		this.year = strtime_length.nextToken();
		this.time = strtime_length.nextToken();

		// Dropping the dots turns the date part into eight digits: year, then month, then day.
		stryear = new StringTokenizer(year, ".");
		while (stryear.hasMoreTokens())
		{
			strbufyear = strbufyear + stryear.nextToken();
		}

		strtime = new StringTokenizer(time, ":");

		String hour=strtime.nextToken();
		String minute=strtime.nextToken();
		String second=strtime.nextToken();

		int hour_val = 0;
		int minute_val = 0;
		int second_val = 0;

		// SimpleDateFormat keeps seconds and minutes below 60 and hours below 24, so these
		// branches only act on out-of-range values; an hour of 24 or more pins the time to 235959.
		// Parse failures are ignored and leave the strings as they are.
		try
		{
			hour_val = Integer.parseInt(hour);
			minute_val=Integer.parseInt(minute);
			second_val=Integer.parseInt(second);
			if (second_val >= 60)
			{
				minute_val++;
				second = "00";
			}
			if (minute_val >= 60)
			{
				hour_val++;
				minute = "00";
			}

			if (hour_val >= 24)
			{
				hour = "23";
				minute = "59";
				second = "59";
			}
		}
		catch (Exception e) {}

		// Example: 14, 07 and 09 give 140709. That is appended to the eight date digits to form
		// the 14-digit stamp parsed as a long below.
		strbuftime = hour + minute + second;
		strbufyear += strbuftime.toString();
 
		

		// The first run queries from the current time. Later runs query from strtime_prev, which
		// the previous run left one second past its own stamp.
		if (!isfirst)
		{
			isfirst = true;
			strtime_curr = Long.parseLong(strbufyear);
			strtime_prev = strtime_curr;
			strnew = Long.toString(strtime_curr);
			strnew = strnew.trim();
		}
		else
		{
			strnew = Long.toString(strtime_prev);
			strnew = strnew.trim();
			flag = true;
		}

		// Both commands use the same start stamp, so the two logs cover the same window; execNT
		// splits each output line on '*'.
		appEvtLog = "cmd /c " + EgInstallInfo.getInstallDir() + "\\bin\\eldump -l application -K -a " 
					+ strnew + " -c * ";

		sysEvtLog = "cmd /c " + EgInstallInfo.getInstallDir() + "\\bin\\eldump -l system -K -a " 
					 + strnew + " -c * ";

		// execNT tells the two logs apart by the word application in the command. The next
		// window's start is then derived from date, captured before these dumps, so it falls one
		// second after this run began, not after the dumps finished.
		execNT(appEvtLog);
		execNT(sysEvtLog);

		// next run starts one second after this one
		strtime_prev = Long.parseLong(new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH).format(new Date(date.getTime() + 1000)));

		// Each configured source yields one row keyed by the site name, the two separators and the
		// source text. "All" reports getTotal over every source; any other entry reports getSize
		// for its own key.
		for(int ii=0; ii<evntSourceVec.size(); ii++)
		{
			String eventSource = (String) evntSourceVec.get(ii);

			if( !eventSource.equalsIgnoreCase("All"))
			{
			index = new String( this.siteName + this.siteAndInfoSeparator + infoFieldSeparator + eventSource );


		 	addValueToResultSet(index, app_Error_Cnt_Ind, getSize( app_error_vec, eventSource ));
			addValueToResultSet(index, app_Infrm_Cnt_Ind, getSize(app_infrm_vec, eventSource));
			addValueToResultSet(index, app_Warning_Cnt_Ind, getSize(app_warning_vec, eventSource));

			addValueToResultSet(index, sys_Error_Cnt_Ind, getSize( sys_error_vec, eventSource ));
			addValueToResultSet(index, sys_Infrm_Cnt_Ind, getSize(sys_infrm_vec, eventSource));
			addValueToResultSet(index, sys_Warning_Cnt_Ind, getSize(sys_warning_vec, eventSource));

			if( numOutputFields > 6 )
			{
			// send -5 , i.e. unknown
			addValueToResultSet(index, app_Critical_Cnt_Ind, -5.0);
			addValueToResultSet(index, app_Verbose_Cnt_Ind, -5.0);
			addValueToResultSet(index, sys_Critical_Cnt_Ind, -5.0);
			addValueToResultSet(index, sys_Verbose_Cnt_Ind, -5.0);
			}
			}
			else
			{
			index = new String( this.siteName + this.siteAndInfoSeparator + infoFieldSeparator + eventSource );


		 	addValueToResultSet(index, app_Error_Cnt_Ind, getTotal( app_error_vec ));
			addValueToResultSet(index, app_Infrm_Cnt_Ind, getTotal(app_infrm_vec));
			addValueToResultSet(index, app_Warning_Cnt_Ind, getTotal(app_warning_vec));

			addValueToResultSet(index, sys_Error_Cnt_Ind, getTotal( sys_error_vec));
			addValueToResultSet(index, sys_Infrm_Cnt_Ind, getTotal(sys_infrm_vec));
			addValueToResultSet(index, sys_Warning_Cnt_Ind, getTotal(sys_warning_vec));

			if( numOutputFields > 6 )
			{
			// send -5 , i.e. unknown
			addValueToResultSet(index, app_Critical_Cnt_Ind, -5.0);
			addValueToResultSet(index, app_Verbose_Cnt_Ind, -5.0);
			addValueToResultSet(index, sys_Critical_Cnt_Ind, -5.0);
			addValueToResultSet(index, sys_Verbose_Cnt_Ind, -5.0);
			}
			}
		}



		updateAllResultSets();
		return true;
	} // end of executeNT


	/**
	 * Runs one eldump command and files each parsed record into the app or sys tables by type and
	 * source. A line is used only when splitting on '*' gives at least eight tokens: date, time,
	 * source, type, event ID, one further field, user and event text. Any extra tokens are
	 * appended to value.
	 */
	public void execNT(String evntLog)
	{


		boolean isApp = false;
		int linecount = 0;

		// The command begins with "cmd", so a positive index means the word is present.
		if (evntLog.indexOf("application") > 0)
		{
			isApp = true;
		}

		// An absent result, or one with fewer than two elements, means there is nothing to parse;
		// the first element holds the output lines.
		ArrayList outputArray = egutil.getExecOutputLines(evntLog);
		if(outputArray == null || outputArray.size() < 2)
		{
			return;
		}
		ArrayList aList = (ArrayList)outputArray.get(0);
		if( aList == null || aList.size() <= 0 ) return;
		try
		{

			String[] myStr = null;
			int cnt = aList.size();

			for(int i=0; i<cnt; i++)
			{

			String myString = (String)aList.get(i);
			StringTokenizer strTok = new StringTokenizer(myString, "*");
			int totalTokens  = strTok.countTokens();
			if( totalTokens < 8 )
				continue;

			// The date token is read as YYYYMMDD and rebuilt as MM/DD/YYYY from characters 4-6,
			// 6-8 and 0-4.
			String myDate 	= strTok.nextToken();
			String myDate1 	= myDate.substring(4,6);
			String myDate2 	= myDate.substring(6,8);
			String myDate3 	= myDate.substring(0,4);
			String dateStr	= myDate1+'/'+myDate2+'/'+myDate3;

			String myTime 	= strTok.nextToken();
			String Source = strTok.nextToken();
			String Type = strTok.nextToken();
			String EventID 	= strTok.nextToken();
			myString = strTok.nextToken();
			String userField = strTok.nextToken();
			if( userField == null || userField.length() == 0 ) 
				userField = "N/A";
			String eventStr  = strTok.nextToken();
			String value = "";
			if( userField == null || userField.length() == 0 ) 
				userField = "N/A";
			if( eventStr == null || eventStr.length() == 0 ) 
				eventStr = "N/A";
			// Length caps: user and event text keep 127 characters, a source over 256 keeps 255,
			// and an event ID over 32 keeps 31.
			if( userField.length() > 127 )
				userField = userField.substring(0, 127);
			if( eventStr.length() > 127 )
				eventStr = eventStr.substring(0, 127);
			if( value.length() > 2000 ) 
				value = value.substring(0, 1999);
			if( Source.length() > 256 ) 
				Source = Source.substring(0, 255);
			if( EventID.length() > 32 ) 
				EventID = EventID.substring(0, 31);

				// Takes exactly the tokens left after the eighth, each prefixed with two spaces.
				for( int j = 9; j <= totalTokens; j++ )
				{
					value += "  " + strTok.nextToken();
				}

			// Exclusion is an exact, case-sensitive match on the source.
			if( excludedSrcVec.contains(Source))
					continue;

			// Success and N/A entries are counted as information. Each stored string joins type,
			// date and time, source, event ID, the extra field, value, user and event text with
			// fieldSep.
			if (Type.equalsIgnoreCase("Information") || Type.equalsIgnoreCase(str_info)
				|| Type.equalsIgnoreCase("Success") || Type.equalsIgnoreCase("N/A"))
				{
				if (isApp)
				{
				// An existing Vector is reused and appended to; an empty one is replaced by a new
				// Vector, which gives the same result.
				Vector tempInfo = (Vector)app_infrm_vec.get(Source);
				if(tempInfo == null || tempInfo.size() == 0)
					tempInfo = new Vector();

				String infoStr = Type + fieldSep + dateStr + " " + myTime + fieldSep + Source + fieldSep + EventID + fieldSep + myString + fieldSep + value + fieldSep + userField + fieldSep + eventStr;
				tempInfo.add(infoStr);
				app_infrm_vec.put(Source, tempInfo);
				}
				else
				{
				Vector tempInfo = (Vector)sys_infrm_vec.get(Source);
				if(tempInfo == null || tempInfo.size() == 0)
					tempInfo = new Vector();

				String infoStr = Type + fieldSep + dateStr + " " + myTime + fieldSep + Source + fieldSep + EventID + fieldSep + myString + fieldSep + value + fieldSep + userField + fieldSep + eventStr;
				tempInfo.add(infoStr);
				sys_infrm_vec.put(Source, tempInfo);

				}
				}
				else if (Type.equalsIgnoreCase("Warning") || Type.equalsIgnoreCase(str_warn))
				{
				if (isApp)
				{
				Vector tempInfo = (Vector)app_warning_vec.get(Source);
				if(tempInfo == null || tempInfo.size() == 0)
					tempInfo = new Vector();

				String infoStr = Type + fieldSep + dateStr + " " + myTime + fieldSep + Source + fieldSep + EventID + fieldSep + myString + fieldSep + value + fieldSep + userField + fieldSep + eventStr;
				tempInfo.add(infoStr);
				app_warning_vec.put(Source,tempInfo);
				}
				else
				{
				Vector tempInfo = (Vector)sys_warning_vec.get(Source);
				if(tempInfo == null || tempInfo.size() == 0)
					tempInfo = new Vector();

				String infoStr = Type + fieldSep + dateStr + " " + myTime + fieldSep + Source + fieldSep + EventID + fieldSep + myString + fieldSep + value + fieldSep + userField + fieldSep + eventStr;
				tempInfo.add(infoStr);
				sys_warning_vec.put(Source,tempInfo);

				}
				}
				else if( Type.equalsIgnoreCase("Error") || Type.equalsIgnoreCase(str_err) )
				{
				if (isApp)
				{
				Vector tempInfo = (Vector)app_error_vec.get(Source);
				if(tempInfo == null || tempInfo.size() == 0)
					tempInfo = new Vector();

				String infoStr = Type + fieldSep + dateStr + " " + myTime + fieldSep + Source + fieldSep + EventID + fieldSep + myString + fieldSep + value + fieldSep + userField + fieldSep + eventStr ;
				tempInfo.add(infoStr);
				app_error_vec.put(Source,tempInfo);
				}
				else
				{
				Vector tempInfo = (Vector)sys_error_vec.get(Source);
				if(tempInfo == null || tempInfo.size() == 0)
					tempInfo = new Vector();

				String infoStr = Type + fieldSep + dateStr + " " + myTime + fieldSep + Source + fieldSep + EventID + fieldSep + myString + fieldSep + value + fieldSep + userField + fieldSep + eventStr ;
				tempInfo.add(infoStr);
				sys_error_vec.put(Source,tempInfo);

				}
				}

				else if ( OSName.startsWith("Windows Vista") || OSName.indexOf("2008") > -1 || OSName.indexOf("Windows 7") > -1 || OSName.indexOf("2012") > -1 || OSName.indexOf("Windows 8") > -1 || OSName.indexOf("Windows 10") > -1 || OSName.indexOf("2016") > -1 || OSName.indexOf("2019") > -1)
				{
				// Critical and Verbose are recognised only for Vista-era OS names; any other
				// unmatched type is dropped without being counted.
				if( Type.equalsIgnoreCase("Critical") || Type.equalsIgnoreCase(str_cri) )
				{
				if (isApp)
				{
				Vector tempInfo = (Vector)app_critical_vec.get(Source);
				if(tempInfo == null || tempInfo.size() == 0)
					tempInfo = new Vector();

				String infoStr = Type + fieldSep + dateStr + " " + myTime + fieldSep + Source + fieldSep + EventID + fieldSep + myString + fieldSep + value + fieldSep + userField + fieldSep + eventStr ;
				tempInfo.add(infoStr);
				app_critical_vec.put(Source,tempInfo);
				}
				else
				{
				Vector tempInfo = (Vector)sys_critical_vec.get(Source);
				if(tempInfo == null || tempInfo.size() == 0)
					tempInfo = new Vector();

				String infoStr = Type + fieldSep + dateStr + " " + myTime + fieldSep + Source + fieldSep + EventID + fieldSep + myString + fieldSep + value + fieldSep + userField + fieldSep + eventStr ;
				tempInfo.add(infoStr);
				sys_critical_vec.put(Source,tempInfo);

				}
				}
				else if( Type.equalsIgnoreCase("Verbose") || Type.equalsIgnoreCase(str_ver))
				{
				if (isApp)
				{
				Vector tempInfo = (Vector)app_verbose_vec.get(Source);
				if(tempInfo == null || tempInfo.size() == 0)
					tempInfo = new Vector();

				String infoStr = Type + fieldSep + dateStr + " " + myTime + fieldSep + Source + fieldSep + EventID + fieldSep + myString + fieldSep + value + fieldSep + userField + fieldSep + eventStr ;
				tempInfo.add(infoStr);
				app_verbose_vec.put(Source,tempInfo);
				}
				else
				{
				Vector tempInfo = (Vector)sys_verbose_vec.get(Source);
				if(tempInfo == null || tempInfo.size() == 0)
					tempInfo = new Vector();

				String infoStr = Type + fieldSep + dateStr + " " + myTime + fieldSep + Source + fieldSep + EventID + fieldSep + myString + fieldSep + value + fieldSep + userField + fieldSep + eventStr ;
				tempInfo.add(infoStr);
				sys_verbose_vec.put(Source,tempInfo);

				}
				}
				} // end if Vista and later
			}
			}		
			catch(Exception e)
			{
			// An exception on one line ends the whole batch, but records already filed stay
			// counted.
			e.printStackTrace();
			}
	}



	/**
	 * Formats the current time with the pattern chosen in the constructor.
	 */
	private String convertDate()
	{
		Date date = new Date();
		return(sdformat.format(date));
	}



	/**
	 * Parses MM/dd/yyyy HH:mm:ss in the default time zone into epoch milliseconds, returning -1
	 * when the text does not parse. Because -1 is earlier than any real time, the comparisons
	 * against a last run time in executeRealQuery and exec2000 treat an unparseable record as
	 * older.
	 */
	private long cvtDateToLong(String dm)
	{
		long dd = -1;
		try
		{
			String str = dm.trim();
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
			ParsePosition pp = new ParsePosition(0);
			Date dt = sdf.parse(str);
			dd = dt.getTime();
		}
		catch (ParseException pe)
		{
			System.out.println(pe);
		}
		return dd;
	}

	/**
	 * Runs one eventquery.vbs command with evtCount appended and decides whether the batch reached
	 * back far enough. It returns false only when the oldest record is at or after pdt and the
	 * batch is full, which makes executeQuery retry with a larger count. Otherwise it saves the
	 * newest record's time and line for the log and hands the batch to exec2000. For unusable
	 * output it instead moves that log's start to the query's start time when isHandleError is
	 * set.
	 */
	private boolean executeRealQuery(String cmd, long pdt, int evtCount)
	{
		String line = null;
		EgUtilities egutUtilities = EgUtilities.createInstance();
		String logCmd = cmd + " " + evtCount;
		long currentTime=System.currentTimeMillis();
		ArrayList recordList = null;
		if ( encodingFormat != null && encodingFormat.length() > 0) {
			recordList = egutUtilities.getExecOutputLines(logCmd, encodingFormat);
		} else {
			recordList = egutUtilities.getExecOutputLines(logCmd);
		}

		// Missing or short output is treated as an empty log: returning true means no retry
		// happens.
		if  ( recordList == null || recordList.size() < 2) {
			 if(isHandleError)
				 {lastRunTime = currentTime;
			if (cmd.indexOf("Application") > 0)
				app_lastRunTime = lastRunTime;
			else if (cmd.indexOf("System") > 0)
				sys_lastRunTime = lastRunTime;
			}
			return true;
		}

		ArrayList aList = (ArrayList)recordList.get(0);
		// Four or fewer lines means no record follows the four lines that precede the first
		// record.
		if( aList == null || aList.size() <= 4 ) {
	
			if(isHandleError)
				{lastRunTime = currentTime;
			if (cmd.indexOf("Application") > 0)
				app_lastRunTime = lastRunTime;
			else if (cmd.indexOf("System") > 0)
				sys_lastRunTime = lastRunTime;
			}
			return true;
		}

		 
		// A record may span several output lines. Walking back from the last line and prefixing
		// earlier lines until the text starts with a quote rebuilds the final, oldest record.
		String firstline = (String)aList.get(aList.size()-1);
		firstline = firstline.trim();
		if( !firstline.startsWith("\"")) {
			for(int kk=aList.size()-2; kk>=0; kk--) {
				String aStr = (String)aList.get(kk);
				aStr = aStr.trim();
				firstline = aStr + " " + firstline;
				if( firstline.startsWith("\"")) break;
			}
		}
		// Only the third comma-separated field, the timestamp, is used here; quotes are stripped
		// after splitting.
		StringTokenizer myTok = new StringTokenizer(firstline,",");
		 
		if( myTok.countTokens() < 8){
		
			if(isHandleError){
			lastRunTime = currentTime;
			if (cmd.indexOf("Application") > 0)
				app_lastRunTime = lastRunTime;
			else if (cmd.indexOf("System") > 0)
				sys_lastRunTime = lastRunTime;
			}
			
			return true;
			}
		String typeStr = myTok.nextToken().trim().replace('"',' ').trim();
		String sourceStr = myTok.nextToken().trim().replace('"',' ').trim();
		String temp = myTok.nextToken().trim().replace('"',' ').trim();
		long pdt1 = cvtDateToLong(temp);
	
		// oldest fetched event is not older than the last run: fetch more events
		if( pdt1 >= pdt  && aList.size() - 4 >= evtCount){
			// Example: with evtCount 100 and 104 output lines, an oldest record at or after pdt
			// means older events may have been cut off, so the caller asks again for more.
			return false;
		}

		// Index 4 is taken as the first, newest record; continuation lines are joined until the
		// text ends with a quote.
		int lineNum=4;
		int sz = aList.size();
		firstLine = (String)aList.get(lineNum);
		firstLine = firstLine.trim();
		while( !firstLine.endsWith("\"") && ++lineNum < sz) {
			firstLine = firstLine + " " + ((String)aList.get(lineNum)).trim();
		}

		// A newest record with fewer than eight fields is logged. When isHandleError is set it
		// still moves the start forward, so this batch is skipped.
		StringTokenizer st1 = new StringTokenizer(firstLine,",");
		if( st1.countTokens() < 8) {
			System.out.println(entity + " Problem with first line!!! " + firstLine);
			if(isHandleError) {
			lastRunTime = currentTime;
			if (cmd.indexOf("Application") > 0)
			{
				app_firstLine = firstLine;
				app_lastRunTime = lastRunTime;
			}
			else if (cmd.indexOf("System") > 0)
			{
				sys_firstLine = firstLine;
				sys_lastRunTime = lastRunTime;
			}
			}
			return true;
		}
		
		String type = st1.nextToken().trim().replace('"',' ').trim();
		String source = st1.nextToken().trim().replace('"',' ').trim();
		String dt = st1.nextToken().trim().replace('"',' ').trim();
		
		// The newest record's time becomes the log's start for the next run, and its line is kept
		// so a later exec2000 can stop at it when timestamps tie.
		lastRunTime = cvtDateToLong(dt);
		
		if (cmd.indexOf("Application") > 0)
		{
			app_firstLine = firstLine;
			app_lastRunTime = lastRunTime;
		}
		else if (cmd.indexOf("System") > 0)
		{
			sys_firstLine = firstLine;
			sys_lastRunTime = lastRunTime;
		}
		// exec2000 gets the old start time pdt as its lower bound; the newest-record state set
		// above is what it saves as the last record for the next run.
		exec2000(cmd, aList, pdt);
		return true;
	}


	/** Execute the 2000 test
	 *   @return true for success
	 */
	public boolean executeTest2000()
	{
		// The first call only records a baseline time and reports nothing; later calls count each
		// log's records newer than its stored start time.
		initTest();
		clear();

		// if first time, save off the last time, and return
		if( firstTime && lastRunTime < 0 )
		{
			// Reached on the first call while lastRunTime is still negative, meaning nothing was
			// loaded from the run-time file; the inner check repeats the outer one.
			firstTime = false;
		if (lastRunTime < 0)
		{
			lastRunTime = System.currentTimeMillis();
			app_lastRunTime = lastRunTime;
			sys_lastRunTime = lastRunTime;
		}
			return true;
		}
		firstTime = false;


		// executeRealQuery appends the event count after /R.
		appEvtLog = "cscript.exe " + EgMainAgent.strCScriptOptionalParamters + " " + EgInstallInfo.getInstallDir() + "\\bin\\eventquery.vbs /L Application /v /fo csv /R";

		sysEvtLog = "cscript.exe " + EgMainAgent.strCScriptOptionalParamters + " " + EgInstallInfo.getInstallDir() + "\\bin\\eventquery.vbs /L System /v /fo csv /R";

		// First Application Event Log
		executeQuery(appEvtLog, app_lastRunTime);
		executeQuery(sysEvtLog, sys_lastRunTime);

		starttime = endtime;

		// Reporting mirrors executeTestNT: getSize for each named source or getTotal for All, with
		// -5 in the critical and verbose columns.
		for(int ii=0; ii<evntSourceVec.size(); ii++)
		{
			String eventSource = (String) evntSourceVec.get(ii);
			if( !eventSource.equalsIgnoreCase("All"))
			{
			index = new String( this.siteName + this.siteAndInfoSeparator + infoFieldSeparator + eventSource );


		 	addValueToResultSet(index, app_Error_Cnt_Ind, getSize( app_error_vec, eventSource ));
			addValueToResultSet(index, app_Infrm_Cnt_Ind, getSize(app_infrm_vec, eventSource));
			addValueToResultSet(index, app_Warning_Cnt_Ind, getSize(app_warning_vec, eventSource));

			addValueToResultSet(index, sys_Error_Cnt_Ind, getSize( sys_error_vec, eventSource ));
			addValueToResultSet(index, sys_Infrm_Cnt_Ind, getSize(sys_infrm_vec, eventSource));
			addValueToResultSet(index, sys_Warning_Cnt_Ind, getSize(sys_warning_vec, eventSource));

			if( numOutputFields > 6 )
			{
			// send -5 , i.e. unknown
			addValueToResultSet(index, app_Critical_Cnt_Ind, -5.0);
			addValueToResultSet(index, app_Verbose_Cnt_Ind, -5.0);
			addValueToResultSet(index, sys_Critical_Cnt_Ind, -5.0);
			addValueToResultSet(index, sys_Verbose_Cnt_Ind, -5.0);
			}
			}
			else
			{
			index = new String( this.siteName + this.siteAndInfoSeparator + infoFieldSeparator + eventSource );


		 	addValueToResultSet(index, app_Error_Cnt_Ind, getTotal( app_error_vec ));
			addValueToResultSet(index, app_Infrm_Cnt_Ind, getTotal(app_infrm_vec));
			addValueToResultSet(index, app_Warning_Cnt_Ind, getTotal(app_warning_vec));

			addValueToResultSet(index, sys_Error_Cnt_Ind, getTotal( sys_error_vec));
			addValueToResultSet(index, sys_Infrm_Cnt_Ind, getTotal(sys_infrm_vec));
			addValueToResultSet(index, sys_Warning_Cnt_Ind, getTotal(sys_warning_vec));

			if( numOutputFields > 6 )
			{
			// send -5 , i.e. unknown
			addValueToResultSet(index, app_Critical_Cnt_Ind, -5.0);
			addValueToResultSet(index, app_Verbose_Cnt_Ind, -5.0);
			addValueToResultSet(index, sys_Critical_Cnt_Ind, -5.0);
			addValueToResultSet(index, sys_Verbose_Cnt_Ind, -5.0);
			}
			}
		}
		updateAllResultSets();
		return true;
	}


	/**
	 * Repeats executeRealQuery with a growing count until it returns true, passing the same start
	 * time each attempt. Growth from 300 runs 600, 1200, 2400, 4800, 9600, then 19600 and 29600
	 * once doubling would exceed 10000.
	 */
	private void executeQuery(String cmd, long pdt)
	{
		long pdt12 = pdt;
		int evtCount = EgMainAgent.evtCount;
		boolean resultOK = executeRealQuery(cmd, pdt12, evtCount);
		while( !resultOK  ) {
			// double the count, but grow by at most 10000 at a time
			int doubled = evtCount * 2;
			if( doubled > 10000) evtCount += 10000;
			else evtCount = doubled;
			resultOK =executeRealQuery(cmd, pdt12, evtCount);
		}
	}


	public void exec2000(String evntLog, ArrayList aList, long pdt)
	{
		String typeStr = "";
		String sourceStr = "";
		String dtStr = "";
		boolean isApp = false;

		// Loads the chosen log's newest line and start time into the shared scratch fields;
		// executeRealQuery has just set both.
		if (evntLog.indexOf("Application") > 0)
		{
			isApp = true;
			firstLine = app_firstLine;
			lastRunTime = app_lastRunTime;
		}
		else
		{
			isApp = false;
			firstLine = sys_firstLine;
			lastRunTime = sys_lastRunTime;
		}
		// lastRecord is the newest line saved by this log's previous batch, the boundary for
		// records that share the start time.
		if (evntLog.indexOf("Application") > 0)
		{lastRecord = app_lastRecord;
		}
		else
		{
			lastRecord = sys_lastRecord;
		}

		try
		{
			if( aList == null || aList.size() <= 0 ) return;
			int sz = aList.size();
			int lineNum=0;
			while(lineNum < sz ) {
				String line = ((String)aList.get(lineNum)).trim();
				if( line.length() == 0 ||
					line.startsWith("Microsoft (R) Windows") ||
					line.startsWith("Copyright (C)" ) ||
					line.startsWith("\"Type\"" ) ||
					line.startsWith("INFO: No records available" )) {
					lineNum++;
					continue;
				}
				// Joins continuation lines until the record ends with a closing quote.
				while( !line.endsWith("\"") && ++lineNum < sz) {
					line = line + " " + ((String)aList.get(lineNum)).trim();
				}

				StringTokenizer myTok = new StringTokenizer(line,",");
				if( myTok.countTokens() < 8) {
					lineNum++;
					continue;
				}

				String type = myTok.nextToken().trim().replace('"',' ').trim();
				String iden = myTok.nextToken().trim().replace('"',' ').trim();
				String rasp = myTok.nextToken().trim().replace('"',' ').trim();
				long pdt1 = cvtDateToLong(rasp);
				// The scan stops at the first record older than the boundary, relying on
				// newest-first order; an unparseable time (-1) also stops it.
				if( pdt1 < pdt ) {
					if(firstLine != null) lastRecord = firstLine;
					break;
				}
				// an event at the last run time stops at the last seen record
				if( pdt1 == pdt &&
					(lastRecord==null ||
					lastRecord.length() == 0 ||
					line.trim().equals(lastRecord.trim()))) {
					// Reached when a record stamped exactly at pdt is the remembered last record,
					// or when no record is remembered. Records at pdt seen before it are still
					// counted. Example: with pdt T and remembered line R, records at T listed
					// above R count, and R ends the scan.
					if(firstLine != null) lastRecord = firstLine;
					break;
				}
				String source = myTok.nextToken().trim().replace('"',' ').trim();
				String cat = myTok.nextToken().trim().replace('"',' ').trim();
				String eventID = myTok.nextToken().trim().replace('"',' ').trim();
				String usr = myTok.nextToken().trim().replace('"',' ').trim();
				// Fields after the seventh are rejoined with commas, so event text containing
				// commas stays whole.
				String temp = myTok.nextToken().trim();
				while(myTok.hasMoreTokens()) {
					temp = temp + "," + myTok.nextToken().trim();
				}
				temp = temp.replace('"',' ').trim();
				String eventStr = temp;

				if( eventStr == null || eventStr.length() == 0 ) eventStr = "N/A";
				if( usr == null || usr.length() == 0 ) usr = "N/A";
				if( cat == null || cat.length() == 0 ) cat = "N/A";
				if( usr.length() > 127 ) usr = usr.substring(0, 127);
				if( cat.length() > 127 ) cat = cat.substring(0, 127);
				// Caps: event text keeps 1999 characters when over 2000, user and category keep
				// 127, a source over 256 keeps 255, and an ID over 32 keeps 31.
				if( eventStr.length() > 2000 ) eventStr = eventStr.substring(0, 1999);
				if( source.length() > 256 ) source = source.substring(0, 255);
				if( eventID.length() > 32 ) eventID = eventID.substring(0, 31);

				if( excludedSrcVec.contains(source)) {
					lineNum++;
					continue;
				}
				// Stored string order: type, time text, source, event ID, second field, event
				// text, user, category, joined by fieldSep.
				String strToAdd = type + fieldSep + rasp + fieldSep + source + fieldSep + eventID + fieldSep + iden + fieldSep + eventStr + fieldSep + usr + fieldSep + cat;
				if (type.equalsIgnoreCase("Information") || type.equalsIgnoreCase(str_info) || type.equalsIgnoreCase("Success") || type.equalsIgnoreCase("N/A"))
				{
					if (isApp)
					{
					Vector tempInfo = (Vector)app_infrm_vec.get(source);
					if(tempInfo == null || tempInfo.size() == 0)
						tempInfo = new Vector();
					tempInfo.add(strToAdd);
					app_infrm_vec.put(source,tempInfo);
					}
					else
					{
					Vector tempInfo = (Vector)sys_infrm_vec.get(source);
					if(tempInfo == null || tempInfo.size() == 0)
					tempInfo = new Vector();

					tempInfo.add(strToAdd);
					sys_infrm_vec.put(source,tempInfo);

					}
					}
				else if (type.equalsIgnoreCase("Warning") || type.equalsIgnoreCase(str_warn))
				{
					if (isApp)
					{
					Vector tempInfo = (Vector)app_warning_vec.get(source);
					if(tempInfo == null || tempInfo.size() == 0)
						tempInfo = new Vector();
					tempInfo.add(strToAdd);
					app_warning_vec.put(source,tempInfo);
					}
					else
					{
					Vector tempInfo = (Vector)sys_warning_vec.get(source);
					if(tempInfo == null || tempInfo.size() == 0)
						tempInfo = new Vector();
					tempInfo.add(strToAdd);
					sys_warning_vec.put(source,tempInfo);
					}
					}
				else if( type.equalsIgnoreCase("Error") || type.equalsIgnoreCase(str_err) )
				{
					if (isApp)
					{
					Vector tempInfo = (Vector)app_error_vec.get(source);
					if(tempInfo == null || tempInfo.size() == 0)
						tempInfo = new Vector();
					tempInfo.add(strToAdd);
					app_error_vec.put(source,tempInfo);
					}
					else
					{
					Vector tempInfo = (Vector)sys_error_vec.get(source);
					if(tempInfo == null || tempInfo.size() == 0)
						tempInfo = new Vector();
					tempInfo.add(strToAdd);
					sys_error_vec.put(source,tempInfo);
					}
					}
				else if ( OSName.startsWith("Windows Vista") || OSName.indexOf("2008") > -1 || OSName.indexOf("Windows 7") > -1 || OSName.indexOf("2012") > -1 || OSName.indexOf("Windows 8") > -1 || OSName.indexOf("Windows 10") > -1 || OSName.indexOf("2016") > -1 || OSName.indexOf("2019") > -1)
				{
				// When reached through executeTest, the enclosing OS check is false on this path,
				// so critical and verbose records are not filed here.
				if( type.equalsIgnoreCase("Critical") || type.equalsIgnoreCase(str_cri) )
				{
					if (isApp)
					{
					Vector tempInfo = (Vector)app_critical_vec.get(source);
					if(tempInfo == null || tempInfo.size() == 0)
						tempInfo = new Vector();

					tempInfo.add(strToAdd);
					app_critical_vec.put(source,tempInfo);
					}
					else
					{
					Vector tempInfo = (Vector)sys_critical_vec.get(source);
					if(tempInfo == null || tempInfo.size() == 0)
					tempInfo = new Vector();

					tempInfo.add(strToAdd);
					sys_critical_vec.put(source,tempInfo);

					}
					}
				else if( type.equalsIgnoreCase("Verbose") || type.equalsIgnoreCase(str_ver))
				{
					if (isApp)
					{
					Vector tempInfo = (Vector)app_verbose_vec.get(source);
					if(tempInfo == null || tempInfo.size() == 0)
						tempInfo = new Vector();

					tempInfo.add(strToAdd);
					app_verbose_vec.put(source,tempInfo);
					}
					else
					{
					Vector tempInfo = (Vector)sys_verbose_vec.get(source);
					if(tempInfo == null || tempInfo.size() == 0)
						tempInfo = new Vector();

					tempInfo.add(strToAdd);
					sys_verbose_vec.put(source,tempInfo);

					}
					}
				}  // end if Vista and later
				lineNum++;
			}	// end while
			// Saves the boundary line for this log's next run; a break above has already set it,
			// and reaching the end of the list sets it here.
			if( firstLine != null) lastRecord = firstLine;
			if (evntLog.indexOf("Application") > 0)
				app_lastRecord = lastRecord;
			else
				sys_lastRecord = lastRecord;
		} // end try
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// Runs after a caught exception too, leaving the shared lastRecord equal to this batch's
		// newest line.
		lastRecord = firstLine;
	}



	public boolean executeTest2008()
	{
		// Same baseline-then-count scheme as executeTest2000, but queries go through
		// EventQueryParser, and the critical and verbose columns carry real counts on Vista-era OS
		// names.
		initTest();
		clear();

		// if first time, save off the last time, and return
		if( firstTime && lastRunTime < 0 )
		{
			firstTime = false;
		if (lastRunTime < 0)
		{
			lastRunTime = System.currentTimeMillis();
			app_lastRunTime = lastRunTime;
			sys_lastRunTime = lastRunTime;
		}
			return true;
		}
		firstTime = false;

		// Application first, then System; each call updates only that log's start time and last
		// record.
		execquery2008("Application");

		execquery2008("System");

		for(int ii=0; ii<evntSourceVec.size(); ii++)
		{
			String eventSource = (String) evntSourceVec.get(ii);
			if( !eventSource.equalsIgnoreCase("All"))
			{
			index = new String( this.siteName + this.siteAndInfoSeparator + infoFieldSeparator + eventSource );


		 	addValueToResultSet(index, app_Error_Cnt_Ind, getSize( app_error_vec, eventSource ));
			addValueToResultSet(index, app_Infrm_Cnt_Ind, getSize(app_infrm_vec, eventSource));
			addValueToResultSet(index, app_Warning_Cnt_Ind, getSize(app_warning_vec, eventSource));

			addValueToResultSet(index, sys_Error_Cnt_Ind, getSize( sys_error_vec, eventSource ));
			addValueToResultSet(index, sys_Infrm_Cnt_Ind, getSize(sys_infrm_vec, eventSource));
			addValueToResultSet(index, sys_Warning_Cnt_Ind, getSize(sys_warning_vec, eventSource));

			if( numOutputFields > 6 )
			{
			// Always true when reached through executeTest, which picks this path only for these
			// OS names.
			if ( OSName.startsWith("Windows Vista") || OSName.indexOf("2008") > -1 || OSName.indexOf("Windows 7") > -1 || OSName.indexOf("2012") > -1 || OSName.indexOf("Windows 8") > -1 || OSName.indexOf("Windows 10") > -1 || OSName.indexOf("2016") > -1 || OSName.indexOf("2019") > -1)
			{
				addValueToResultSet(index, app_Critical_Cnt_Ind, getSize( app_critical_vec, eventSource ));
				addValueToResultSet(index, app_Verbose_Cnt_Ind, getSize(app_verbose_vec, eventSource));
				addValueToResultSet(index, sys_Critical_Cnt_Ind, getSize( sys_critical_vec, eventSource ));
				addValueToResultSet(index, sys_Verbose_Cnt_Ind, getSize(sys_verbose_vec, eventSource));
			}
			else
			{
			// send -5 , i.e. unknown
			addValueToResultSet(index, app_Critical_Cnt_Ind, -5.0);
			addValueToResultSet(index, app_Verbose_Cnt_Ind, -5.0);
			addValueToResultSet(index, sys_Critical_Cnt_Ind, -5.0);
			addValueToResultSet(index, sys_Verbose_Cnt_Ind, -5.0);
			}
			}
			}
			else
			{
			index = new String( this.siteName + this.siteAndInfoSeparator + infoFieldSeparator + eventSource );


		 	addValueToResultSet(index, app_Error_Cnt_Ind, getTotal( app_error_vec ));
			addValueToResultSet(index, app_Infrm_Cnt_Ind, getTotal(app_infrm_vec));
			addValueToResultSet(index, app_Warning_Cnt_Ind, getTotal(app_warning_vec));

			addValueToResultSet(index, sys_Error_Cnt_Ind, getTotal( sys_error_vec));
			addValueToResultSet(index, sys_Infrm_Cnt_Ind, getTotal(sys_infrm_vec));
			addValueToResultSet(index, sys_Warning_Cnt_Ind, getTotal(sys_warning_vec));

			if( numOutputFields > 6 )
			{
			if ( OSName.startsWith("Windows Vista") || OSName.indexOf("2008") > -1 || OSName.indexOf("Windows 7") > -1 || OSName.indexOf("2012") > -1 || OSName.indexOf("Windows 8") > -1 || OSName.indexOf("Windows 10") > -1 || OSName.indexOf("2016") > -1 || OSName.indexOf("2019") > -1)
			{
				addValueToResultSet(index, app_Critical_Cnt_Ind, getTotal( app_critical_vec ));
				addValueToResultSet(index, app_Verbose_Cnt_Ind, getTotal(app_verbose_vec));
				addValueToResultSet(index, sys_Critical_Cnt_Ind, getTotal( sys_critical_vec ));
				addValueToResultSet(index, sys_Verbose_Cnt_Ind, getTotal(sys_verbose_vec));
			}
			else
			{
			// send -5 , i.e. unknown
			addValueToResultSet(index, app_Critical_Cnt_Ind, -5.0);
			addValueToResultSet(index, app_Verbose_Cnt_Ind, -5.0);
			addValueToResultSet(index, sys_Critical_Cnt_Ind, -5.0);
			addValueToResultSet(index, sys_Verbose_Cnt_Ind, -5.0);
			}
			}
			}
		}
		updateAllResultSets();
		// Emptied again after reporting, so the tables hold nothing between runs.
		clear();
		return true;
	} /* executeTest2008*/



	/**
	 * Queries one log through EventQueryParser, starting from that log's stored time and last
	 * record and asking for EgMainAgent.evtCount events. The parser's last run time and last
	 * record then replace the log's stored state, and exec2008 files the records. When exec2008
	 * finds no records and isHandleError is set, the start time is moved to the moment this method
	 * began.
	 */
	public void execquery2008(String cmd)
	{
		int evtCount = EgMainAgent.evtCount;
		long currentTime=System.currentTimeMillis();

		ArrayList recordList = null;

		boolean isApp = false;



		if (cmd.indexOf("Application") >= 0)
		{
			isApp = true;
			lastRunTime = app_lastRunTime;
			lastRecord = app_lastRecord;

			EventQueryParser qp = new EventQueryParser(cmd,app_lastRunTime, lastRecord);


			qp.setNumberOfEvents(evtCount);

			// Maps the code page to the charset given to the parser. cp850 gives ISO8859_3 for ITA
			// and ISO-8859-1 otherwise, Cp737 gives ISO8859_7, and Cp866 gives ISO-8859-5; any
			// other encoding sets nothing. lang_code is never null here, since getEncodingFormat
			// assigns it before returning a non-null value.
			if ( encodingFormat != null && encodingFormat.length() > 0) {
				if( encodingFormat.equalsIgnoreCase("cp850") ) {
					if( lang_code.equalsIgnoreCase("ITA")){
						qp.setEncodingFormat("ISO8859_3");
					} else{
						qp.setEncodingFormat("ISO-8859-1");
					}
				}
				if( encodingFormat.equalsIgnoreCase("Cp737") )
					qp.setEncodingFormat("ISO8859_7");
					
				if( encodingFormat.equalsIgnoreCase("Cp866") )
					qp.setEncodingFormat("ISO-8859-5");
			
			}
			// The record list and the new state are read only after executeQuery has produced
			// them.
			qp.executeQuery();
			recordList = qp.getRecordList();
			app_lastRunTime = qp.getLastRunTime();
			app_lastRecord = qp.getLastRecord();
			System.out.println(app_lastRunTime);
		}
		else
		{
			isApp = false;
			lastRunTime = sys_lastRunTime;
			lastRecord = sys_lastRecord;
			EventQueryParser qp = new EventQueryParser(cmd,sys_lastRunTime,lastRecord);
			
			qp.setNumberOfEvents(evtCount);
			if ( encodingFormat != null && encodingFormat.length() > 0) {
				if( encodingFormat.equalsIgnoreCase("cp850") ) {
					if( lang_code.equalsIgnoreCase("ITA")){
						qp.setEncodingFormat("ISO8859_3");
					} else{
						qp.setEncodingFormat("ISO-8859-1");
					}
				}
				if( encodingFormat.equalsIgnoreCase("Cp737") )
					qp.setEncodingFormat("ISO8859_7");
					
				if( encodingFormat.equalsIgnoreCase("Cp866") )
					qp.setEncodingFormat("ISO-8859-5");
			
			}
			
			qp.executeQuery();
			recordList = qp.getRecordList();
			sys_lastRunTime = qp.getLastRunTime();
			sys_lastRecord = qp.getLastRecord();
		}

		boolean isOK = exec2008(recordList,isApp);

		if( isHandleError && !isOK ) {
			lastRunTime = currentTime;
			if (cmd.indexOf("Application") >= 0)
				 app_lastRunTime = lastRunTime;
			else
				sys_lastRunTime = lastRunTime;
		}
	} //execquery2008





	/**
	 * Files each parser output line into the app or sys tables by type and source. Returns false
	 * for a null or empty list, which execquery2008 treats as a failed query; otherwise it returns
	 * true.
	 */
	public boolean exec2008( ArrayList recordList,boolean isApp)
	{
		if (recordList == null)
			return false;

		String line = null;

		String typeStr = "";
		String sourceStr = "";
		String dtStr = "";

		int i=0, lineCount=0;

		lineCount = recordList.size();
		System.out.println("\t"+lineCount);
		if (lineCount == 0)
			return false;



			while (i<lineCount){
				line =((String)recordList.get(i)).trim();
		

				ArrayList tempAList = new ArrayList();

				// Fields are separated by the literal three-character string ~*~ and read in
				// order: type, compStr, source, keyStr, date, category, user, event text. Each
				// line is expected to yield at least eight fields.
				tempAList = myTokenizer(line, "~*~");
				int tempSz = tempAList.size();
				String typeStr1 	= (String)tempAList.get(0);
				String compStr 		= (String)tempAList.get(1);
				String sourceStr1 	= (String)tempAList.get(2);
				String keyStr 		= (String)tempAList.get(3);
				String dtStr1 		= (String)tempAList.get(4);
				String catStr 	  	= (String)tempAList.get(5);
				String userStr 		= (String)tempAList.get(6);
				String eventStr 	= (String)tempAList.get(7);
				if( catStr == null || catStr.length() == 0) catStr = "N/A";
				if (sourceStr1.indexOf("Microsoft-Windows-") >= 0)
				{
					// Keeps the text after the prefix, since the start index reduces to the prefix
					// position plus its length; Microsoft-Windows-Kernel-Power becomes
					// Kernel-Power.
					sourceStr1 = sourceStr1.substring((sourceStr1.indexOf("Microsoft-Windows-") + "Microsoft-Windows-".length()-1)+1,sourceStr1.length());
				}
				// An N/A key is reported as None.
				if (keyStr.equalsIgnoreCase("N/A"))
					keyStr = "None";

				if( userStr == null || userStr.length() == 0 ) userStr = "N/A";
				if( eventStr == null || eventStr.length() == 0 ) eventStr = "N/A";

				// Caps: user and event text keep 127 characters, category keeps 1999 when over
				// 2000, a source over 256 keeps 255, and a key over 32 keeps 31.
				if( userStr.length() > 127 ) userStr = userStr.substring(0, 127);
				if( eventStr.length() > 127 ) eventStr = eventStr.substring(0, 127);

				if( catStr.length() > 2000 ) catStr = catStr.substring(0, 1999); 
				if( sourceStr1.length() > 256 ) sourceStr1 = sourceStr1.substring(0, 255); 
				if( keyStr.length() > 32 ) keyStr = keyStr.substring(0, 31); 
				// Stored string order: type, compStr, source, key, date, category, user, event
				// text, joined by fieldSep.
				String strToAdd = typeStr1 + fieldSep + compStr + fieldSep + sourceStr1 + fieldSep + keyStr + fieldSep + dtStr1 + fieldSep + catStr + fieldSep + userStr + fieldSep + eventStr;
				if ((typeStr1.equalsIgnoreCase("Information") || typeStr1.equalsIgnoreCase(str_info) || typeStr1.equalsIgnoreCase("Success") || typeStr1.equalsIgnoreCase("N/A")))
				{
					if (isApp)
					{
					Vector tempInfo = (Vector)app_infrm_vec.get(sourceStr1);
					if(tempInfo == null || tempInfo.size() == 0)
						tempInfo = new Vector();
					tempInfo.add(strToAdd);
					app_infrm_vec.put(sourceStr1,tempInfo);
					}
					else
					{
					Vector tempInfo = (Vector)sys_infrm_vec.get(sourceStr1);
					if(tempInfo == null || tempInfo.size() == 0)
					tempInfo = new Vector();
					tempInfo.add(strToAdd);
					sys_infrm_vec.put(sourceStr1,tempInfo);

					}
					}
				else if ((typeStr1.equalsIgnoreCase("Warning") || typeStr1.equalsIgnoreCase(str_warn)))
				{
					if (isApp)
					{
					Vector tempInfo = (Vector)app_warning_vec.get(sourceStr1);
					if(tempInfo == null || tempInfo.size() == 0)
						tempInfo = new Vector();
					tempInfo.add(strToAdd);
					app_warning_vec.put(sourceStr1,tempInfo);
					}
					else
					{
					Vector tempInfo = (Vector)sys_warning_vec.get(sourceStr1);
					if(tempInfo == null || tempInfo.size() == 0)
						tempInfo = new Vector();
					tempInfo.add(strToAdd);
					sys_warning_vec.put(sourceStr1,tempInfo);
					}
				}
				else if ((typeStr1.equalsIgnoreCase("Error") || typeStr1.equalsIgnoreCase(str_err)))
				{
					if (isApp)
					{
					Vector tempInfo = (Vector)app_error_vec.get(sourceStr1);
					if(tempInfo == null || tempInfo.size() == 0)
						tempInfo = new Vector();
					tempInfo.add(strToAdd);
					app_error_vec.put(sourceStr1,tempInfo);
					}
					else
					{
					Vector tempInfo = (Vector)sys_error_vec.get(sourceStr1);
					if(tempInfo == null || tempInfo.size() == 0)
						tempInfo = new Vector();
					tempInfo.add(strToAdd);
					sys_error_vec.put(sourceStr1,tempInfo);
					}
					}
				else if ( OSName.startsWith("Windows Vista") || OSName.indexOf("2008") > -1 || OSName.indexOf("Windows 7") > -1 || OSName.indexOf("2012") > -1 || OSName.indexOf("Windows 8") > -1 || OSName.indexOf("Windows 10") > -1 || OSName.indexOf("2016") > -1 || OSName.indexOf("2019") > -1)
				{




				// Only reached for Vista-era OS names; types matching none of the branches are
				// dropped.
				if ((typeStr1.equalsIgnoreCase("Critical") || typeStr1.equalsIgnoreCase(str_cri)))
				{
					if (isApp)
					{
					Vector tempInfo = (Vector)app_critical_vec.get(sourceStr1);
					if(tempInfo == null || tempInfo.size() == 0)
						tempInfo = new Vector();
					System.out.println("App Critical added ");
					tempInfo.add(strToAdd);
					app_critical_vec.put(sourceStr1,tempInfo);
					}
					else
					{
					Vector tempInfo = (Vector)sys_critical_vec.get(sourceStr1);
					if(tempInfo == null || tempInfo.size() == 0)
						tempInfo = new Vector();
					System.out.println("Sys Critical added ");
					tempInfo.add(strToAdd);
					sys_critical_vec.put(sourceStr1,tempInfo);

					}
					}
				else if ((typeStr1.equalsIgnoreCase("Verbose") || typeStr1.equalsIgnoreCase(str_ver)))
				{
					if (isApp)
					{
					Vector tempInfo = (Vector)app_verbose_vec.get(sourceStr1);
					if(tempInfo == null || tempInfo.size() == 0)
						tempInfo = new Vector();
					System.out.println("App Verbose added ");
					tempInfo.add(strToAdd);
					app_verbose_vec.put(sourceStr1,tempInfo);
					}
					else
					{
					Vector tempInfo = (Vector)sys_verbose_vec.get(sourceStr1);
					if(tempInfo == null || tempInfo.size() == 0)
						tempInfo = new Vector();
					System.out.println("Sys Verbose added ");
					tempInfo.add(strToAdd);
					sys_verbose_vec.put(sourceStr1,tempInfo);

					}
					}

				} // end if 2008
				i++;

			} //end_while

		return true;
	} // end exec 2008


	/**
	 * Splits on the whole delimiter string, not on its individual characters, trimming each piece
	 * and keeping empty ones. Example: "A ~*~ B~*~~*~C" with "~*~" gives A, B, an empty piece and
	 * C. Null or empty input gives an empty list; text without the delimiter gives one piece.
	 */
	private static ArrayList myTokenizer(String line, String delim)
	{
		if(line == null || line.length() == 0)
		{
			return new ArrayList();
		}
		ArrayList retVect = new ArrayList();
		String temp = null;
		int pos1 = 0;
		int pos2 = 0;
		int sz = 0;
		pos1 = line.indexOf(delim);

		while(pos1 >= 0)
		{
			retVect.add(line.substring(pos2,pos1).trim());
			pos2 = pos1+delim.length();
			pos1 = line.indexOf(delim,pos2);
		}
		// Adds the piece after the last delimiter, which is empty when the line ends with the
		// delimiter.
		retVect.add(line.substring(pos2).trim());
		return retVect;
	}

} // end class
