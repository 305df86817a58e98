/*
 * Collects per-browser page-view and request statistics from the RequestUsage table for the last
 * measure period, and reports one list of 24 numbers per browser. computeMeasures drives each run.
 * It checks the fetch_farm_measures setting and calls checkCentralAdmin once, which both prepares
 * the connection option and properties and finds out whether this machine is the central
 * administration host. It then opens a connection and hands it to getMeasure. getMeasure fills the
 * shared per-browser maps through a series of SQL queries, closes the connection, and turns the
 * maps into the table that computeMeasures passes to addNewMeasure one browser at a time.
 */
package unnamed;

import com.eg.IPV6Helper;
import com.egurkha.util.EgUtilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Holds three kinds of state: connection settings read once in the constructor, result maps that
 * getMeasure replaces at the start of every run, and two cached facts (the version filter and the
 * central-admin flag) that last for the life of the instance.
 */
public class SPBrowseAnalyticTest extends GenericTest
{
   	/**
   	 * Reused by myTokens, so each call overwrites it.
   	 */
   	StringTokenizer st;
	String domain = "";
	String db_user_name = "";
	String db_password = "";
	String db_name = "";
	/**
	 * The slow cutoff in seconds, kept as text; max_page_loadtime is derived from it in the
	 * constructor as four times its value.
	 */
	String min_page_loadtime = ""; 
	String max_page_loadtime = "";
	/**
	 * Joins the fields of every sample row; myTokens later splits such rows, and StringTokenizer
	 * treats each of '~' and '!' as a separate separator character.
	 */
	final String delimiter = "~!~";
	
	/**
	 * Holds browser query tokens, not display labels: a browser name with its digits removed, or
	 * one of the special tokens "''" and "'Unknown',''" that decideQuery and decideInfo translate.
	 */
	HashSet BROWSER = new HashSet();
   	/**
   	 * Every map below is keyed by the label from decideInfo. Count maps hold the count as the
   	 * String the driver returned, and list maps hold delimiter-joined sample rows.
   	 */
   	HashMap Tolerating_page_views_DD = new HashMap();
   	HashMap Frustrated_page_views_DD = new HashMap();
   	HashMap Satisfied_page_views_DD = new HashMap();
   	/**
   	 * Maps a label to a list of exactly eight strings in the column order of the averages query,
   	 * with "0" written for any null average.
   	 */
   	HashMap avg_measure = new HashMap();
   	HashMap total_QueryCount_DD = new HashMap();
   	HashMap getRequerst_DD = new HashMap();
   	HashMap postRequerst_DD = new HashMap();
   	HashMap optionRequest_DD = new HashMap();
   	HashMap Unique_users_DD = new HashMap();
   	HashMap Unique_visitors_DD = new HashMap();
   	HashMap Unique_destinations_DD = new HashMap();
   	HashMap Unique_referrers_DD = new HashMap();
   	HashMap responseCodeCount_DD = new HashMap();
   	HashMap errors_400_DD = new HashMap();
   	HashMap errors_500_DD = new HashMap(); 
   	HashMap TPVCount_DD = new HashMap();
   	HashMap FPVCount_DD = new HashMap();
   	HashMap DestinationCount_DD = new HashMap();
   	HashMap ReffersCount_DD = new HashMap();
   	
	String portNUMBER ;
	private String instance = new String("");
	private String ssl = "false";
	private boolean isNTLMv2 = false;
	String useoption="";
	private Properties infoProperties;
    String includeUnkownBrowsers = "false";
    String URLignored = "";
    /**
     * The earliest log time of the period, already wrapped in single quotes so it can be
     * concatenated into every later WHERE clause.
     */
    String LogTime = "";
    /**
     * While true, decidePageExtention adds an exclusion for QueryString values containing
     * AjaxDelta.
     */
    boolean showAjaxPages = true;
	EgUtilities egUtil = EgUtilities.createInstance();
	String runAs = "";
	/**
	 * isRunCA makes checkCentralAdmin run only on the first collecting call; isCentralAdmin keeps
	 * its answer for every later run.
	 */
	private boolean isRunCA = false;
	private boolean isCentralAdmin = false;
	/**
	 * "false" turns collection off and "ifCentralAdmin" limits it to the central-admin host; null
	 * or any other value collects normally.
	 */
	String fetch_farm_measure = null;
	/**
	 * Caches the version filter fragment once it is detected, either " " or " and iislatency!=-1
	 * "; null means detection has not run yet.
	 */
	String decideSPversion = null;
	String domain_user = "";
	String domain_password = "";
	String domain_name = "";
	String db_server = "";
	
   	/**
   	 * Reads every test parameter once and normalises it. Null, "NULL" or "none" become empty for
   	 * the credentials, instance and domain; ssl and Show_Unknown_Browsers become "yes" or "no";
   	 * isntlmv2 becomes a boolean.
   	 */
   	public  SPBrowseAnalyticTest( String cInfo[] )
   	{
   		super( cInfo );
   		setMeasureCount(measureCount);
   		fixedTestPeriod = true;
   		isNewDynamicInfoTest = true;
   		
   		db_user_name = getValueForParam("Database_User_name");
   		db_password = getValueForParam("Database_password");
   		domain = getValueForParam("Database_Domain");
   		instance = getValueForParam("instance");
   		ssl = getValueForParam("ssl");
		String isntlmv2 = getValueForParam("isntlmv2");
		includeUnkownBrowsers =  getValueForParam("Show_Unknown_Browsers");
		db_name = getValueForParam("Database_name");
		portNUMBER = getValueForParam("SQL_Port_number");
		min_page_loadtime = getValueForParam("slow_transaction_cutoff_(secs)");
		// The upper band limit is four times the cutoff. A cutoff of "3" gives "12", which splits
		// views into satisfied up to 3 s, tolerating above 3 up to 12 s, and frustrated above 12
		// s. A non-integer cutoff throws NumberFormatException here.
		max_page_loadtime =  String.valueOf(Integer.parseInt(min_page_loadtime) * 4);
		String ajaxTemp = getValueForParam("Ignore_AjaxDelta_pages");
		// Only an explicit false or no (trimmed, any case) clears showAjaxPages; null or any other
		// value keeps AjaxDelta requests excluded.
		if(  ajaxTemp != null && (ajaxTemp.trim().equalsIgnoreCase("false") || ajaxTemp.trim().equalsIgnoreCase("no")) )
		{
			showAjaxPages = false;
		}
		
		// URLignored is built once here and appended to every query in getMeasure. With no ignore
		// patterns it stays empty, and then no AjaxDelta exclusion is applied either.
		URLignored = decidePageExtention(getValueForParam("URL_patterns_to_be_ignored_from_monitoring"),showAjaxPages);
		
		if( (db_user_name == null) || (db_user_name.equalsIgnoreCase("NULL")) || (db_user_name.equalsIgnoreCase("none")) )
			db_user_name = "";
		if( (db_password == null) || (db_password.equalsIgnoreCase("NULL")) || (db_password.equalsIgnoreCase("none")) )
			db_password = "";
		if( (instance == null) || (instance.equalsIgnoreCase("NULL")) || (instance.equalsIgnoreCase("none")) )	
			instance = "";	
		if( (domain == null) || (domain.equalsIgnoreCase("NULL")) || (domain.equalsIgnoreCase("none")) )
			domain = "";	
		if( (isntlmv2 != null) && (isntlmv2.trim().equalsIgnoreCase("true") || isntlmv2.trim().equalsIgnoreCase("yes")) )
			isNTLMv2 = true;
		else	
			isNTLMv2 = false;			
		if( (ssl != null) && (ssl.trim().equalsIgnoreCase("true") || ssl.trim().equalsIgnoreCase("yes")) )
			ssl = "yes";
		else	
			ssl = "no";
		if( (includeUnkownBrowsers != null) && (includeUnkownBrowsers.trim().equalsIgnoreCase("true") || includeUnkownBrowsers.trim().equalsIgnoreCase("yes")) )
			includeUnkownBrowsers  = "yes";
		else	
			includeUnkownBrowsers  = "no";
			
		// These values skip the NULL/none normalisation applied above; the domain account is used
		// only to run the script in checkCentralAdmin.
		db_server			= getValueForParam("Database_Server");
		domain_user = getValueForParam("domain_user");
		domain_password = getValueForParam("domain_password");
		domain_name = getValueForParam("domain_name");
		fetch_farm_measure 	= getValueForParam("fetch_farm_measures");
		
	}
	
	/**
	 * Must run before ConnectionManager.getConnection, because it sets useoption and
	 * infoProperties, which computeMeasures passes there. It then runs a PowerShell script under
	 * the domain account and sets isCentralAdmin from the script's output.
	 */
	private void checkCentralAdmin() 
	{
	  // The server address goes through IPV6Helper.getValidIPAddress before establishConnection
	  // uses it, and the normalised value is stored back in the field.
	  this.db_server = IPV6Helper.getValidIPAddress(this.db_server);
	  this.useoption = ConnectionManager.establishConnection(this.entity, this.db_server, this.db_user_name, this.db_password, this.instance, this.db_name, this.portNUMBER, this.ssl, this.isNTLMv2, this.domain, this.debug);
      this.infoProperties = ConnectionManager.getProperties(this.db_user_name, this.db_password, this.domain, this.isNTLMv2);    
		
		// The password is passed through EgCrypt.oldencrypt before it goes on the command line.
		// The prefix ends with powershell, so the quoted -file argument below is handed to it.
		runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe "+domain_user+" "+EgCrypt.oldencrypt(domain_password)+" " +domain_name+ " powershell";
		String scriptPath = EgInstallInfo.getInstallDir() + "/lib/CheckIfCentralAdmin.ps1";
		
		// When signed scripts are enabled, the copy under bin/PSSignedScripts is run instead of
		// the one in lib.
		if(EgMainAgent.isPSSignedScriptEnabled){
			scriptPath = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/CheckIfCentralAdmin.ps1";
		}  
		
		
		String cmd = runAs + " " + "\"-file " + scriptPath + "\"";
		// A two-element result carries stdout lines at index 0 and stderr lines at index 1.
		ArrayList<ArrayList<String>> ExecReturns = egUtil.getExecOutputLinesFromeGRunas(cmd);
		       
		// Null or any other shape of result leaves isCentralAdmin false.
		if( ExecReturns != null && ExecReturns.size() == 2)
		{
			ArrayList<String> stdErr = ExecReturns.get(1);
			// Error output is only logged; it does not stop the stdout check below.
			if(stdErr != null && stdErr.size() > 0){
				logToErrorFile("Error: while checking is Central Admin", entity, stdErr.toString());
			}
			
			String machineName = System.getenv("COMPUTERNAME"); 	
			ArrayList<String> stdOut = ExecReturns.get(0);
			// ArrayList.contains compares whole lines, so one stdout line must equal the
			// COMPUTERNAME environment value exactly, including case.
			if(stdOut.contains(machineName)){
				isCentralAdmin = true;
			}
			
		}

	}
	
   /**
    * Works in two phases. The first issues per-browser queries and fills the maps. The second
    * reads the maps back and builds a Hashtable from label to a list of 24 Doubles. The connection
    * is always closed in finally, so the caller must not reuse it. An exception in the first phase
    * is logged, and the second phase still runs on whatever the maps hold.
    */
   public Hashtable getMeasure(Connection hqConnection)
   {
   	
   	
	   	// The maps are replaced rather than cleared, so figures from an earlier period can never
	   	// mix into this one.
	   	BROWSER = new HashSet();
	   	Tolerating_page_views_DD = new HashMap();
	   	Frustrated_page_views_DD = new HashMap();
	   	Satisfied_page_views_DD = new HashMap();
	   	total_QueryCount_DD = new HashMap();
	   	avg_measure = new HashMap();
		getRequerst_DD = new HashMap();
		postRequerst_DD = new HashMap();
		optionRequest_DD = new HashMap();
		Unique_users_DD = new HashMap();
		Unique_visitors_DD = new HashMap();
		Unique_destinations_DD = new HashMap();
		Unique_referrers_DD = new HashMap();
		responseCodeCount_DD = new HashMap();
	   	errors_400_DD = new HashMap();
	   	errors_500_DD = new HashMap(); 	
		TPVCount_DD = new HashMap();
		FPVCount_DD = new HashMap();
		DestinationCount_DD = new HashMap();
		ReffersCount_DD = new HashMap();  
	    
	   	int startLoadTime = Integer.parseInt( min_page_loadtime );
	   	int endLoadTime = Integer.parseInt( max_page_loadtime );
		// measurePeriod is treated as milliseconds and turned into a negative minute count for
		// DATEADD: 300000 ms gives -5, so the window starts five minutes before the current UTC
		// time.
		int measurePeriodTime = ( -1 * ( ( (int)measurePeriod / 1000 ) / 60) );
		
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// flag drops to 0 when the window has no non-robot rows. All per-browser queries are then
		// skipped, and the returned table is empty.
		int flag = 1;
		try
		{ 
			// Runs once per instance. Selecting iislatency succeeds on the newer schema, and only
			// an SQLException that names that column as invalid selects "2010"; any other
			// SQLException keeps "2013".
			if (decideSPversion == null) {
				String SPVersion = "2013";
				try {
					stmt = hqConnection.prepareStatement("select top 1 iislatency from RequestUsage");
					rs = stmt.executeQuery();

					while (rs.next()) {
						SPVersion = "2013";
					}
				} catch (SQLException e) {
					if (e.toString().indexOf("Invalid column name 'iislatency'") > -1) {
						SPVersion = "2010";
					}

				}
				// The resulting fragment is pasted into every later WHERE clause, and phase two
				// compares it with the exact 2013 string to decide which averages to report.
				decideSPversion = decideSPversion(SPVersion);
			}
			
			// min() always returns one row, so the loop body runs once; a null minimum means the
			// window is empty.
			stmt = hqConnection.prepareStatement("select min(LogTime) from RequestUsage where LogTime > DATEADD(minute, ?, GETUTCDATE())  and useragent not like '%Robot%' ");
			stmt.setInt(1,measurePeriodTime);
			
			rs = stmt.executeQuery();
			String logTimeValue = null;
			while(rs.next()) 
			{
				logTimeValue = rs.getString(1);
				if(logTimeValue != null && logTimeValue.length() > 0){
					// Quoted here because it is concatenated, not bound, into every later query.
					LogTime =  "'"+logTimeValue.toString().trim() + "'";
				}
				else{
					flag = 0 ;
				}
			}	
			stmt = null;
			rs = null;
			
			if(flag != 0){
				// Get the Different Browsers
				stmt = hqConnection.prepareStatement("select distinct(browser) from RequestUsage with (nolock) "+
					"where LogTime > "+LogTime+decideSPversion+URLignored+" and UserLogin NOT IN('i:0#.w|nt authority\\system','SHAREPOINT\\system','nt authority\\local service','nt authority\\iusr','i:0#.w|examplecorp\\spdev_install','','i:0#.w|examplecorp\\spdev_serviceapp','i:0#.w|nt authority\\network service')  "+"and useragent not like '%Robot%' ");
				rs = stmt.executeQuery();
					
					while(rs.next()) 
					{
						// Digits are stripped so that versions of a browser collapse into one
						// family: "IE11" and "IE9" both become "IE". Any trailing space left
						// behind is removed by the trim when the set is iterated.
						BROWSER.add( getOnlyString(rs.getString(1).toString().trim()));
					}
					// With unknown browsers hidden, both the blank entry and "Unknown" are dropped
					// from the set.
					if(includeUnkownBrowsers.equalsIgnoreCase("no"))
					{
						if(BROWSER.contains("") && BROWSER.contains("Unknown"))
						{
							BROWSER.remove(""); 
							BROWSER.remove("Unknown");
						}
						else if(BROWSER.contains("Unknown"))
						{
							BROWSER.remove("Unknown");
						}
						else if(BROWSER.contains(""))
						{
							BROWSER.remove("");
						}
					}
					else
					{
						// With unknown browsers shown, the blank entry and "Unknown" are folded
						// into one token. They are then queried together with IN ('Unknown','')
						// and reported as a single "Unknown" row.
						if(BROWSER.contains("") && BROWSER.contains("Unknown"))
						{
							BROWSER.remove("");
							BROWSER.remove("Unknown");
							BROWSER.add("'Unknown',''");
						}
						else if(BROWSER.contains("Unknown"))
						{
							// an "Unknown" entry alone is kept as it is
						}
						else if(BROWSER.contains(""))
						{
							// A lone blank browser becomes the quoted token "''", because
							// decideQuery turns a truly empty string into an empty condition.
							BROWSER.remove("");
							BROWSER.add("''");
						}
					}
			stmt = null;
			rs = null;
				
			Iterator iterator = BROWSER.iterator();
			String browse = "";
					while(iterator.hasNext()) 
					{
				   		// If the page load time above @min_page_loadtime(or) (@min_page_loadtime*4) Insert into "Tolerating page views" Dict (or) "Frustrated page views" Dict 
				   		
				   		browse = iterator.next().toString().trim();

				   		// browseName is the map key and the output label. query is the browser
				   		// condition: "Chrome" gives like 'Chrome%', which matches every version of
				   		// that family.
				   		String browseName = decideInfo(browse).trim();
						String query = decideQuery(browse);

				   		// Tolerating page views
				   		
				   		stmt = hqConnection.prepareStatement("select COUNT(*) AS No_of_Tolerating_Page_Views "+"\n"
				   		+"  from "+"\n"+"requestusage with (nolock) "+"\n"+
				   		"where  LogTime > "+LogTime+" and  ((duration)/1000 > ?"+"\n"+
				   		"and (duration)/1000 <= ?)  "+"\n"+decideSPversion+" and Browser "+query+URLignored+" and UserLogin NOT IN('i:0#.w|nt authority\\system','SHAREPOINT\\system','nt authority\\local service','nt authority\\iusr','i:0#.w|examplecorp\\spdev_install','','i:0#.w|examplecorp\\spdev_serviceapp','i:0#.w|nt authority\\network service') and useragent not like '%Robot%' ");
						// The two bound values form the tolerating band: duration/1000 above the
						// cutoff and at most four times it, for example above 3 and up to 12.
						stmt.setInt(1,startLoadTime);
						stmt.setInt(2,endLoadTime);
						
						rs = stmt.executeQuery();
						String num = null;
						while(rs.next()) 
						{
							num = rs.getString(1);
							if(num != null && num.length() > 0){
								// The count is kept as a String; phase two parses it.
								TPVCount_DD.put(browseName,num);
							}
						}
						stmt = null;
						rs = null;
						// Fetches at most 10 of the slowest tolerating requests as samples, using
						// the same band and filters as the count query.
						stmt = hqConnection.prepareStatement("select top 10"+"\n"+"LogTime,"+"\n"+"UserAddress,"+"\n"+"UserLogin,"+"\n"+"serverurl + '' + siteurl + '' + weburl + '' + DocumentPath SPSiteURL, "+"\n"+
						"ReferrerUrl, "+"\n"+"(duration)/1000 AS PAGE_LOAD_TIME,"+"\n"+"machinename, \t"+"\n"+"Browser, "+"\n"+
						"RequestCount, \t"+"\n"+"QueryCount, "+"\n"+"RequestType, "+"\n"+"bytesconsumed, "+"\n"+"httpstatus"+"\n"+" "+"\n"+
						"  from "+"\n"+"requestusage with (nolock) "+"\n"+
						"where LogTime > "+LogTime+" and ((duration)/1000 > ? "+"\n"+
						"and (duration)/1000 <= ?)  "+"\n"+decideSPversion+" and Browser "+query+URLignored+" and UserLogin NOT IN('i:0#.w|nt authority\\system','SHAREPOINT\\system','nt authority\\local service','nt authority\\iusr','i:0#.w|examplecorp\\spdev_install','','i:0#.w|examplecorp\\spdev_serviceapp','i:0#.w|nt authority\\network service') "+" and useragent not like '%Robot%' order by PAGE_LOAD_TIME desc");
						stmt.setInt(1,startLoadTime);
						stmt.setInt(2,endLoadTime);
						rs = stmt.executeQuery();
						ArrayList arrayList = new ArrayList();
						String resultSet = "";
						while(rs.next())
						{
							
							// Each sample row is the following fields joined by delimiter: log
							// time, address cut before '%', login after '|' lowercased, URL with
							// doubled slashes collapsed, referrer, load time, machine, browser
							// without digits, request count, query count, request type, bytes and
							// status, followed by four empty fields.
							resultSet =  GetAfterremoval(rs.getString(2), "%" , "front") + delimiter + GetAfterremoval(rs.getString(3), "|" , "back").toLowerCase() + delimiter;
							arrayList.add(rs.getString(1) + delimiter+resultSet +doubleSlahReplaccer(rs.getString(4)) + delimiter
							+rs.getString(5) + delimiter +rs.getString(6)+delimiter+rs.getString(7)+
							delimiter+getOnlyString(rs.getString(8))+delimiter+rs.getString(9)+delimiter+rs.getString(10)+delimiter+rs.getString(11)+delimiter+
							rs.getString(12)+delimiter+rs.getString(13) + delimiter +"" + delimiter+ "" + delimiter+ "" + delimiter+ "");
						}
						// The list is stored even when empty, so phase two can always compare its
						// size with the count.
						Tolerating_page_views_DD.put(browseName,arrayList);
						stmt = null;
						rs = null;
						
						// Frustrated page views
						
						stmt = hqConnection.prepareStatement("select COUNT(*) AS No_of_Frustrated_Page_Views"+"\n"+
						"from "+"\n"+"requestusage with (nolock) "+"\n"+
						"where LogTime > "+LogTime+" and (duration)/1000 > ? "+"\n"+decideSPversion+" and Browser "+query+URLignored+
						" and UserLogin NOT IN('i:0#.w|nt authority\\system','SHAREPOINT\\system','nt authority\\local service','nt authority\\iusr','i:0#.w|examplecorp\\spdev_install','','i:0#.w|examplecorp\\spdev_serviceapp','i:0#.w|nt authority\\network service') and useragent not like '%Robot%' ");
						// The frustrated band has only a lower bound: duration/1000 above four
						// times the cutoff.
						stmt.setInt(1,endLoadTime);
						rs = stmt.executeQuery();
						while(rs.next()) 
						{
							num = rs.getString(1);
							if(num != null && num.length() > 0){
								FPVCount_DD.put(browseName,num);
							}
						}
						stmt = null;
						rs = null;
						
						stmt = hqConnection.prepareStatement("select top 10 LogTime,"+"\n"+
						"UserAddress,"+"\n"+"UserLogin,"+"\n"+"serverurl + '' + siteurl + '' + weburl + '' + DocumentPath SPSiteURL,"+"\n"+
						"ReferrerUrl,"+"\n"+
						"(duration)/1000 AS PAGE_LOAD_TIME,"+"\n"+"machinename,"+"\n"+"Browser,"+"\n"+"RequestCount,"+"\n"+"QueryCount,"+"\n"+
						"RequestType,"+"\n"+
						"bytesconsumed,"+"\n"+"httpstatus"+"\n"+
						"from "+"\n"+"requestusage with (nolock) "+"\n"+
						"where LogTime > "+LogTime+" and(duration)/1000 > ? "+"\n"+decideSPversion+" and Browser "+query+URLignored+
						" and UserLogin NOT IN('i:0#.w|nt authority\\system','SHAREPOINT\\system','nt authority\\local service','nt authority\\iusr','i:0#.w|examplecorp\\spdev_install','','i:0#.w|examplecorp\\spdev_serviceapp','i:0#.w|nt authority\\network service') "+" and useragent not like '%Robot%' order by PAGE_LOAD_TIME desc");
						stmt.setInt(1,endLoadTime);
						rs = stmt.executeQuery();
						ArrayList arrayList1 = new ArrayList();
						String resultSet1 = "";
						while(rs.next())
						{
							resultSet1 =  GetAfterremoval(rs.getString(2), "%" , "front") + delimiter +
							GetAfterremoval(rs.getString(3), "|" , "back").toLowerCase() + delimiter;
							// Same row layout as the tolerating samples.
							arrayList1.add(rs.getString(1) + delimiter + resultSet1 +doubleSlahReplaccer(rs.getString(4)) + delimiter
							+rs.getString(5) + delimiter +rs.getString(6)+delimiter+rs.getString(7)+
							delimiter+getOnlyString(rs.getString(8))+delimiter+rs.getString(9)+delimiter+rs.getString(10)+delimiter+rs.getString(11)+delimiter+
							rs.getString(12)+delimiter+rs.getString(13) + delimiter +"" + delimiter+ "" + delimiter+ "" + delimiter+ "") ;
						}
						Frustrated_page_views_DD.put(browseName, arrayList1);
			   			stmt = null;
						rs = null;
								
						// Satisfied page views
						
						stmt = hqConnection.prepareStatement("select COUNT(*) Satisfied_page_views_count "+"\n"+
						"from requestusage with (nolock) "+"\n"+
						"where LogTime > "+LogTime+" and (duration)/1000 <= ?"+"\n"+decideSPversion+" and Browser "+query+URLignored+
						"  and UserLogin NOT IN('i:0#.w|nt authority\\system','SHAREPOINT\\system','nt authority\\local service','nt authority\\iusr','i:0#.w|examplecorp\\spdev_install','','i:0#.w|examplecorp\\spdev_serviceapp','i:0#.w|nt authority\\network service') and useragent not like '%Robot%' ");		
						// Satisfied means duration/1000 at most the cutoff. The three bands
						// therefore never overlap and together cover every row that passes the
						// filters.
						stmt.setInt(1,startLoadTime);
						rs = stmt.executeQuery();
						while(rs.next()) 
						{
							num = rs.getString(1);
							if(num != null && num.length() > 0)
							{
								Satisfied_page_views_DD.put(browseName, num);
							}
						}
						
						
						stmt = null;
						rs = null;
	
						// Avarage value calculation
						String addOnMeasure;
						String IISLatency = "";
						String AvgCPUDuration = "";
						String sumLogicalReads = "";
						String AvgCPUMCycles = "";
						// On the 2013 schema four more aggregates are selected. On 2010 four
						// literal zeros are selected instead, so the result always has eight
						// columns in the same order.
						if(decideSPversion.equals(" and iislatency!=-1 "))
						{
						  IISLatency = "Avg(iislatency) Avg_IISLatency, \n";
						  AvgCPUDuration = "Avg(cpuduration) Avg_CPUDuration, \t\n";
						  sumLogicalReads = "SUM(SqlLogicalReads) sum_SQLLogicalReads,\n";
						  AvgCPUMCycles = "avg(CPUMCycles) Avg_CPUMCycles,\n";
						  addOnMeasure = IISLatency+AvgCPUDuration+sumLogicalReads+AvgCPUMCycles;
						}
						else
						{
						  addOnMeasure = "0,0,0,0,";	
						}
						
						stmt = hqConnection.prepareStatement("select\t"+"\n"+"Avg(Duration) Avg_Duration, "+"\n"+"Avg(querydurationsum) Avg_QryDuration, \t"+"\n"+"Avg(servicecalldurationsum) Avg_SvcCallDuration, "+"\n"+addOnMeasure+"AVG(Bytesconsumed) Avg_BytesConsumed"+"\n"+"from \t"+"\n"+
						"requestusage with (nolock) "+"\n"+"where \t"+	"LogTime > "+LogTime+decideSPversion+" and Browser "+query+URLignored+
						" and UserLogin NOT IN('i:0#.w|nt authority\\system','SHAREPOINT\\system','nt authority\\local service','nt authority\\iusr','i:0#.w|examplecorp\\spdev_install','','i:0#.w|examplecorp\\spdev_serviceapp','i:0#.w|nt authority\\network service') and useragent not like '%Robot%' ");
						
						rs = stmt.executeQuery();
						ArrayList arrayList2 = new ArrayList();
						String sNum = null;
						while(rs.next()) 
						{
							// Reads columns 1 to 8: Avg(Duration), Avg(querydurationsum),
							// Avg(servicecalldurationsum), the four version-dependent values and
							// AVG(Bytesconsumed). A null aggregate, as over an empty set, is
							// stored as "0".
							for(int i=1;i<9;i++)
							{
								sNum = rs.getString(i);
								if(sNum != null && sNum.length() > 0)
								{
									arrayList2.add(sNum);
								}else{
									arrayList2.add("0");
								}
							}
							avg_measure.put(browseName, arrayList2);
						}
						stmt = null;
						rs = null;
						
						//Total Query count
						
						stmt = hqConnection.prepareStatement("select SUM(querycount) sum_qry_count "+"\n"+"from \t"+"\n"+
						"requestusage with (nolock)  "+"\n"+"where LogTime > "+LogTime+decideSPversion+" and Browser "+query+URLignored+
						" and UserLogin NOT IN('i:0#.w|nt authority\\system','SHAREPOINT\\system','nt authority\\local service','nt authority\\iusr','i:0#.w|examplecorp\\spdev_install','','i:0#.w|examplecorp\\spdev_serviceapp','i:0#.w|nt authority\\network service') and useragent not like '%Robot%' ");
						
						// SUM over no rows yields null, which leaves the label out of the map and
						// the metric at 0.
						rs = stmt.executeQuery();
						while(rs.next()) 
						{
							num = rs.getString(1);
							if(num != null && num.length() > 0)
							{
								total_QueryCount_DD.put(browseName, num);
							}
						}
						stmt = null;
						rs = null;
						
						// Get and post Request count
						
						stmt = hqConnection.prepareStatement("select RequestType, COUNT(*) Request_Count "+"\n"+
						"from \t"+"\n"+"requestusage with (nolock)  "+"\n"+"where LogTime > "+LogTime+" and RequestType is not null "+decideSPversion+" and browser "+query+URLignored+" and UserLogin NOT IN('i:0#.w|nt authority\\system','SHAREPOINT\\system','nt authority\\local service','nt authority\\iusr','i:0#.w|examplecorp\\spdev_install','','i:0#.w|examplecorp\\spdev_serviceapp','i:0#.w|nt authority\\network service') "+" and useragent not like '%Robot%' group by RequestType");
						// Grouped by RequestType: types starting with GET fill the GET map, types
						// starting with POST fill the POST map, and any other non-empty type fills
						// the option map.
						rs = stmt.executeQuery();
						String rType = "";
						String rCount = "";
						while(rs.next()) 
						{
							rType = rs.getString(1);
							rCount = rs.getString(2);
							if(rType != null && rType.length() > 0)
							{
								if(rType.startsWith("GET"))
								{
									if(rCount != null && rCount.length() > 0)
									{
										getRequerst_DD.put(browseName, rCount);
									}
								}
								else if(rType.startsWith("POST"))
								{
									if(rCount != null && rCount.length() > 0)
									{
										postRequerst_DD.put(browseName, rCount);
									}
								}
								else
								{
									if(rCount != null && rCount.length() > 0)
									{
										optionRequest_DD.put(browseName, rCount);
									}
								}
							}
						}
						stmt = null;
						rs = null;
						
						// Unique user
						
						stmt = hqConnection.prepareStatement("select UserLogin,COUNT(RequestCount) AS "+"\"Request_Count\" from RequestUsage where"+"\n"+ 
						"LogTime > "+LogTime+decideSPversion+" and browser "+query+URLignored+
						" and UserLogin NOT IN('i:0#.w|nt authority\\system','SHAREPOINT\\system','nt authority\\local service','nt authority\\iusr','i:0#.w|examplecorp\\spdev_install','','i:0#.w|examplecorp\\spdev_serviceapp','i:0#.w|nt authority\\network service') "+" and useragent not like '%Robot%' group by UserLogin");
						rs = stmt.executeQuery();
						while(rs.next())
						{
							// Logins are normalised the same way as in the sample rows. Raw logins
							// that differ only before the '|' or in case therefore merge, and
							// their counts are added together.
							String uLogin = GetAfterremoval(rs.getString(1), "|" , "back").toLowerCase(); 
							Integer Count =  rs.getInt(2);
							// Per-browser map from normalised login to request count; its size
							// becomes the unique-user metric.
							HashMap UserDD = (HashMap)Unique_users_DD.get(browseName);
							if(UserDD != null && UserDD.size() > 0 )
							{
								if( UserDD.containsKey(uLogin) )
								{
									int num1 = Integer.parseInt(UserDD.get(uLogin).toString());
									UserDD.put(uLogin, new Integer(num1 + Count.intValue()));
								}
								else
								{
									UserDD.put(uLogin, new Integer(Count.intValue()));	
								}
							}
							else
							{
								HashMap DD = new HashMap();
								DD.put(uLogin, new Integer(Count.intValue()));
								Unique_users_DD.put( browseName, DD);
							}
						}
						stmt = null;
						rs = null;
						
						//Unique Visitors
						
						stmt = hqConnection.prepareStatement("select UserAddress, UserLogin, COUNT(RequestCount) AS \"Request_Count\" from RequestUsage "+"\n"+
						"where "+"\n"+
						"LogTime > "+LogTime+decideSPversion+" and browser "+query+URLignored+
						" and UserLogin NOT IN('i:0#.w|nt authority\\system','SHAREPOINT\\system','nt authority\\local service','nt authority\\iusr','i:0#.w|examplecorp\\spdev_install','','i:0#.w|examplecorp\\spdev_serviceapp','i:0#.w|nt authority\\network service') "+" and useragent not like '%Robot%' group by UserAddress,UserLogin");
						rs = stmt.executeQuery();
						
						while(rs.next())
						{
							// One row per distinct address and login pair, laid out like a sample
							// row with an empty first field, the address and login in fields 1 and
							// 2, and the count in field 8. The list size becomes the
							// unique-visitor metric.
							resultSet1 =  delimiter + GetAfterremoval(rs.getString(1), "%" , "front") + delimiter +
							GetAfterremoval(rs.getString(2), "|" , "back").toLowerCase() + delimiter ;
							resultSet1 = resultSet1 + "" + delimiter +"" + delimiter + "" + delimiter + "" + delimiter + "" + delimiter + rs.getString(3) + delimiter + "" + delimiter+ "" + delimiter +"" +  delimiter +"" + delimiter + "" + delimiter + "" + delimiter + "" + delimiter;
							ArrayList arrL2 = (ArrayList)Unique_visitors_DD.get(browseName); 
							if(arrL2 != null && arrL2.size() > 0)
							{
								arrL2.add(resultSet1);
							}
							else
							{
								ArrayList arrL1 = new ArrayList();
								arrL1.add(resultSet1);
								Unique_visitors_DD.put(browseName, arrL1);
							}
						}
						stmt = null; 
						rs = null;
						
						//Unique destinations
	
						stmt = hqConnection.prepareStatement("select  "+"\n"+"count(distinct(serverurl+ siteurl + weburl + DocumentPath)) AS Unique_Destination "+"\n"+
						"from "+"\n"+"requestusage with (nolock) "+"\n"+"where "+"\n"+"LogTime > "+LogTime+" and HttpStatus != 0 "+decideSPversion+" and Browser "+query+URLignored+
						" and UserLogin NOT IN('i:0#.w|nt authority\\system','SHAREPOINT\\system','nt authority\\local service','nt authority\\iusr','i:0#.w|examplecorp\\spdev_install','','i:0#.w|examplecorp\\spdev_serviceapp','i:0#.w|nt authority\\network service') and useragent not like '%Robot%' ");
						// The distinct-destination count leaves out rows whose HttpStatus is 0.
						rs = stmt.executeQuery();
						while(rs.next()) 
						{
							num = rs.getString(1);
							if(num != null && num.length() > 0)
							{
								DestinationCount_DD.put( browseName , num);
							}
						}
						stmt = null;
						rs = null;
	
						// Top 10 destinations
	
						stmt = hqConnection.prepareStatement("select top 10 serverurl+SiteUrl+WebUrl+DocumentPath SPSiteURL, "+"\n"+
						"COUNT(*) unique_destinations "+"\n"+"from "+"\n"+"requestusage with (nolock) "+"\n"+
						"where "+"\n"+"LogTime > "+LogTime+" and HttpStatus != 0 "+decideSPversion+" and Browser "+query+URLignored+
						" and UserLogin NOT IN('i:0#.w|nt authority\\system','SHAREPOINT\\system','nt authority\\local service','nt authority\\iusr','i:0#.w|examplecorp\\spdev_install','','i:0#.w|examplecorp\\spdev_serviceapp','i:0#.w|nt authority\\network service') "+" and useragent not like '%Robot%' group by serverurl+SiteUrl+WebUrl+DocumentPath"+"\n"+
						"order by unique_destinations desc");
						rs = stmt.executeQuery();
						ArrayList arrayList3 = new ArrayList();
						String resultSet3 = "";
						while(rs.next())
						{
							// Destination rows leave the first three fields empty, put the URL in
							// field 3, and place the hit count after a run of empty fields.
							resultSet3 =  delimiter + delimiter + delimiter + doubleSlahReplaccer(rs.getString(1)) + delimiter
							+"" + delimiter +"" + delimiter+ "" + delimiter +"" + delimiter +
							"" + delimiter+"" + delimiter+"" + delimiter+"" + delimiter+"" + delimiter
							+rs.getString(2) + delimiter +"" + delimiter+"" + delimiter+"";
							arrayList3.add(resultSet3);
						}
						Unique_destinations_DD.put(browseName, arrayList3);
						stmt = null;
						rs = null;
						
						// Unique Referral URLs
	
						stmt = hqConnection.prepareStatement("select Count(distinct(ReferrerUrl)) AS Referal_URL "+"\n"+"from \t"+"\n"+"requestusage with (nolock)  "+"\n"+
						"where \t"+"LogTime > "+LogTime+" and ReferrerUrl is not null and ReferrerUrl != '' "+"\n"+decideSPversion+" and Browser "+query+URLignored+" and UserLogin NOT IN('i:0#.w|nt authority\\system','SHAREPOINT\\system','nt authority\\local service','nt authority\\iusr','i:0#.w|examplecorp\\spdev_install','','i:0#.w|examplecorp\\spdev_serviceapp','i:0#.w|nt authority\\network service') and useragent not like '%Robot%'");
						// Null and empty referrers are left out of the distinct count.
						rs = stmt.executeQuery();
						while(rs.next()) 
						{
							num = rs.getString(1);
							if(num != null && num.length() > 0)
							{
								ReffersCount_DD.put( browseName , num);
							}
						}
						stmt = null;
						rs = null;
						
						// Top 10 referral URLs
						stmt = hqConnection.prepareStatement("select top 10 ReferrerUrl, count(*) Hits_From_this_Referrer_URL "+"\n"+"from \t"+
									"\n"+"requestusage with (nolock)  "+"\n"+"where \t"+"LogTime > "+
									LogTime +" and ReferrerUrl is not null and ReferrerUrl != '' "+"\n"+
									decideSPversion+" and Browser "+query+URLignored+" and UserLogin NOT IN('i:0#.w|nt authority\\system','SHAREPOINT\\system','nt authority\\local service','nt authority\\iusr','i:0#.w|examplecorp\\spdev_install','','i:0#.w|examplecorp\\spdev_serviceapp','i:0#.w|nt authority\\network service') " +
									" and useragent not like '%Robot%'" + " group by ReferrerUrl order by Hits_From_this_Referrer_URL desc");
						rs = stmt.executeQuery();
						ArrayList arrayList4 = new ArrayList();
						while(rs.next())
						{
							// The referrer goes in field 4, the same slot it takes in sample rows,
							// and the hit count goes in the last field.
							arrayList4.add( delimiter + delimiter + delimiter + delimiter + rs.getString(1) + delimiter + "" + delimiter +
							"" +delimiter + "" + delimiter + "" + delimiter + "" + delimiter + "" + delimiter + "" + delimiter +
							"" + delimiter + "" + delimiter +rs.getString(2) );
						}
						Unique_referrers_DD.put(browseName, arrayList4);
						stmt = null;
						rs = null;
						
						// Status code count
	
						stmt = hqConnection.prepareStatement("select HttpStatus, COUNT(*) status_code_count "+"\n"+
						"from \t"+"\n"+"requestusage with (nolock)  "+"\n"+"where LogTime > "+LogTime+" and HttpStatus !=0 and HttpStatus between 300 and 400"+"\n"+decideSPversion+" and browser "+query+URLignored+" and UserLogin NOT IN('i:0#.w|nt authority\\system','SHAREPOINT\\system','nt authority\\local service','nt authority\\iusr','i:0#.w|examplecorp\\spdev_install','','i:0#.w|examplecorp\\spdev_serviceapp','i:0#.w|nt authority\\network service') "+" and useragent not like '%Robot%' group by HttpStatus");
						// BETWEEN includes both ends, so codes 300 through 400 are counted. Each
						// code gives one "status~!~count" entry, such as "302~!~15".
						rs = stmt.executeQuery();
						ArrayList HttpStatusDD = new ArrayList();
						String measure = "";
						while(rs.next())
						{
		   					measure = rs.getString(1) + delimiter + rs.getString(2);
		   					if(measure != null & measure.length() > 0)
		   					{
		   						HttpStatusDD.add(measure);
		   					}
						}
						responseCodeCount_DD.put(browseName, HttpStatusDD);
						stmt = null;
						rs = null;
	
						// Errors DD
	
						stmt = hqConnection.prepareStatement("select serverurl + '' + siteurl + '' + weburl + '' + DocumentPath SPSiteURL, ReferrerUrl, machinename,"+
						"Browser, UserLogin, UserAddress, RequestCount, QueryCount, RequestType, bytesconsumed, \thttpstatus, LogTime"+"\n"+
						"from "+"\n"+"requestusage with (nolock)  "+"\n"+"where \t"+
						"LogTime > "+LogTime+" and HttpStatus >= 400 "+"\n"+decideSPversion+" and Browser "+query+URLignored+
						" and UserLogin NOT IN('i:0#.w|nt authority\\system','SHAREPOINT\\system','nt authority\\local service','nt authority\\iusr','i:0#.w|examplecorp\\spdev_install','','i:0#.w|examplecorp\\spdev_serviceapp','i:0#.w|nt authority\\network service') "+" and useragent not like '%Robot%'");
						rs = stmt.executeQuery();
						String uLogin = "";
						String uAdd = "";
						while(rs.next()) 
						{
							// The status from column 11 picks the bucket: 400–499 and 500–599 each
							// get a list, while codes of 600 and above are fetched but not kept.
							int statusVal = Integer.parseInt(rs.getString(11));
		  					uLogin = GetAfterremoval(rs.getString(5), "|" , "back").toLowerCase();
		  					uAdd = GetAfterremoval(rs.getString(6), "%" , "front");
	  						// Error rows hold log time, address, login, URL, referrer, machine,
	  						// browser, request count, query count, request type, bytes and status,
	  						// followed by four empty fields.
	  						measure = rs.getString(12) + delimiter + uAdd + delimiter + uLogin + delimiter + doubleSlahReplaccer(rs.getString(1)) +
							delimiter + rs.getString(2) + delimiter+rs.getString(3) + delimiter + getOnlyString(rs.getString(4)) + 
							delimiter + rs.getString(7) + delimiter + rs.getString(8) + delimiter + rs.getString(9) + 
							delimiter + rs.getString(10) + delimiter + rs.getString(11) + delimiter +"" + delimiter+ 
							"" + delimiter+ "" + delimiter+ "";
							// A new list is created on the first row for a browser and appended to
							// afterwards; the list size becomes that browser's error count.
							ArrayList arrayList5 = null;
							if(statusVal >= 400 && statusVal <= 499)
							{
								arrayList5 = (ArrayList)errors_400_DD.get(browseName);
								if(arrayList5 != null && arrayList5.size() > 0 )
								{
									arrayList5.add(measure);
								}
								else
								{
									arrayList5 = new ArrayList();
									arrayList5.add(measure);
									errors_400_DD.put(browseName, arrayList5);
								}
							}
							else if(statusVal >= 500 && statusVal <= 599)
							{
								arrayList5 = (ArrayList)errors_500_DD.get( browseName );
								if(arrayList5 != null && arrayList5.size() > 0 )
								{
									arrayList5.add(measure);
						
								}
								else
								{
									arrayList5 = new ArrayList();
									arrayList5.add(measure);
									errors_500_DD.put( browseName , arrayList5);
								}
							}
						}
						stmt = null;
						rs = null;
	
					} 
					}
		}
		catch(Exception e)
		{
			logToErrorFile("Error :", " SPBrowseAnalyticTest execute query ", e.toString());	
			e.printStackTrace();
		}
		finally
		{	
			if(rs != null)
			{
				closeRs(rs);
			}
			if(stmt != null)
			{
				closeStmt(stmt);
			}
			// The connection passed in is closed here whether the queries succeeded or failed.
			if(hqConnection != null)
			{
				closeConn(hqConnection);
			}
		}
		
		Hashtable perfMetric = new Hashtable();
		
		// Showing the browser metrics
		
		Iterator browseIterator = BROWSER.iterator();
		String BRINFO = "";
		while( browseIterator.hasNext() ) 
		{
			double TPVMEASURE = 0;
			double FPVMEASURE = 0;
			double SPVMEASURE = 0;
			double queryMeasure = 0;
			double avgSQLQryDuration = 0;
			double avgQryDuration = 0;
			double avgWebSvcDuration =0;
			double avgIISLetency = 0;
			double avgCPUDuration = 0;
			double avgLogicalRead = 0;
			double avgCPUMCycles = 0;
			double avgBytesConsumed = 0;
			double getRequestCount = 0;
			double postRequestCount = 0;
			double optionRequestCount = 0;
			double Unique_users_DDCount = 0;
			double uniqueVisitors = 0;
			double fuiqueDestinations = 0;
			double uniqueReferrals = 0;
			double OnlyHttpStatus = 0;
			double OnlyHttpStatusERROR400 = 0;
			double OnlyHttpStatusERROR500 = 0;
			String getTemp = browseIterator.next().toString();	
			// The same decideInfo mapping as in phase one, so the labels match the map keys.
			String BRINFO1 = decideInfo(getTemp).trim();
			
			// A parse failure ends this block early. Values already parsed are kept, the rest stay
			// 0, and the list below is still built.
			try {

			if( TPVCount_DD.containsKey(BRINFO1) )
			{
				
				TPVMEASURE =  Double.parseDouble((String)TPVCount_DD.get(BRINFO1));				
				// If the sample list, which holds at most 10 rows, has more rows than the count,
				// its size replaces the count; for example, a count of "3" with 5 sample rows
				// reports 5.
				double numTemp = ((Tolerating_page_views_DD.get(BRINFO1) != null) && ( ((ArrayList)Tolerating_page_views_DD.get(BRINFO1)).size() > 0)  ? ((ArrayList)Tolerating_page_views_DD.get(BRINFO1)).size() : 0 );	
				if( (numTemp <= 10) && ((TPVMEASURE < numTemp) ))
				{
					TPVMEASURE = numTemp;
				}				
			}
			if( FPVCount_DD.containsKey(BRINFO1) )
			{
				FPVMEASURE =  Double.parseDouble((String)FPVCount_DD.get(BRINFO1));
				double numTemp = ((Frustrated_page_views_DD.get(BRINFO1) != null) && (((ArrayList)Frustrated_page_views_DD.get(BRINFO1)).size() > 0) ? ((ArrayList)Frustrated_page_views_DD.get(BRINFO1)).size() : 0);	
				if( (numTemp <= 10) && (FPVMEASURE < numTemp) )
				{
					FPVMEASURE = numTemp;
				}
			}
			if( Satisfied_page_views_DD.containsKey(BRINFO1) )
			{
				SPVMEASURE =  Double.parseDouble((String)Satisfied_page_views_DD.get(BRINFO1));
			}
			
			// Total Query count
			if( total_QueryCount_DD.containsKey(BRINFO1) )
			{
				queryMeasure =  Double.parseDouble((String)total_QueryCount_DD.get(BRINFO1));
			}
			// Avarage Values
			ArrayList sumTemp = ((ArrayList)avg_measure.get(BRINFO1));
			// Positions follow the averages query: 0 is Avg(Duration), 1 query duration, 2
			// service-call duration, 3 to 6 the version-dependent values, and 7 bytes consumed.
			if((sumTemp != null) && (sumTemp.size() > 0))
			{
				String sTemp = sumTemp.get(0).toString();
				avgSQLQryDuration = Double.parseDouble(sTemp);
				sTemp = sumTemp.get(1).toString();
				avgQryDuration = Double.parseDouble(sTemp);
				sTemp = sumTemp.get(2).toString();
				avgWebSvcDuration = Double.parseDouble(sTemp);
				sTemp = sumTemp.get(3).toString();
				avgIISLetency = Double.parseDouble(sTemp);
				sTemp = sumTemp.get(4).toString();
				avgCPUDuration = Double.parseDouble(sTemp);
				sTemp = sumTemp.get(5).toString();
				avgLogicalRead = Double.parseDouble(sTemp);
				sTemp = sumTemp.get(6).toString();
				avgCPUMCycles = Double.parseDouble(sTemp);
				sTemp = sumTemp.get(7).toString();
				avgBytesConsumed = Double.parseDouble(sTemp);
			}
			// Get and Post Request Count
			if( getRequerst_DD.containsKey(BRINFO1) )
			{
				getRequestCount =  Double.parseDouble((getRequerst_DD.get(BRINFO1).toString().trim()));
			}
			
			if( postRequerst_DD.containsKey(BRINFO1) )
			{
				postRequestCount =  Double.parseDouble((postRequerst_DD.get(BRINFO1).toString().trim()));
			}
			if( optionRequest_DD.containsKey(BRINFO1) )
			{
				optionRequestCount =  Double.parseDouble((optionRequest_DD.get(BRINFO1).toString().trim()));
			}
			// Unique users and Visitors
			HashMap UDD = (HashMap)Unique_users_DD.get(BRINFO1);
			if(UDD != null && UDD.size() > 0)
			{
				Unique_users_DDCount = UDD.size();
			}
			ArrayList alT = (ArrayList)Unique_visitors_DD.get(BRINFO1);
			if(alT != null && alT.size() > 0)
			{
				uniqueVisitors = alT.size();
			}
				
			// Unique Destinations
			
			if( DestinationCount_DD.containsKey(BRINFO1) )
			{
				fuiqueDestinations = Double.parseDouble((String)DestinationCount_DD.get(BRINFO1));
				// The same correction as for page views: the count becomes at least the number of
				// top-10 destination rows.
				double numTemp = ((Unique_destinations_DD.get(BRINFO1) != null) && (((ArrayList)Unique_destinations_DD.get(BRINFO1)).size() > 0) ? ((ArrayList)Unique_destinations_DD.get(BRINFO1)).size(): 0);	
				if( (numTemp <= 10) && (fuiqueDestinations < numTemp) )
				{
					fuiqueDestinations = numTemp;
				}
			}
			// Unique Referrals
			if( ReffersCount_DD.containsKey(BRINFO1) )
			{
				uniqueReferrals = Double.parseDouble((String)ReffersCount_DD.get(BRINFO1));
				double numTemp = ((Unique_referrers_DD.get(BRINFO1) != null) && (((ArrayList)Unique_referrers_DD.get(BRINFO1)).size() > 0) ? ((ArrayList)Unique_referrers_DD.get(BRINFO1)).size(): 0 );	
				if( (numTemp <= 10) && (uniqueReferrals < numTemp) )
				{
					uniqueReferrals = numTemp;
				}
			}
			// Sum of HttpStatus Count
			ArrayList al42 = (ArrayList)responseCodeCount_DD.get( BRINFO1 );
			
			if(al42 != null && al42.size() > 0)
			{
				for( int jk = 0 ; jk < al42.size() ; jk++ )
				{
					// Splits an entry such as "302~!~15" into "302" and "15" and adds the count;
					// the code itself is not used.
					String[] arrT = myTokens(al42.get(jk).toString(), "~!~" );
					OnlyHttpStatus += Double.parseDouble(arrT[1]);
				}
			}
			// HttpErrors In 400
			
			ArrayList al4T2 = (ArrayList)errors_400_DD.get( BRINFO1 );
			if(al4T2 != null && al4T2.size() > 0)
			{
				OnlyHttpStatusERROR400 = al4T2.size();
			}
			
			// HttpErrors In 500
			
			ArrayList al4TT3 = (ArrayList)errors_500_DD.get( BRINFO1 );
			
			if(al4TT3 != null && al4TT3.size() > 0)
			{
				OnlyHttpStatusERROR500 = al4TT3.size();
			}
			
			} catch(Exception exp) {
				
				exp.printStackTrace();
				logToErrorFile("ERROR", entity, "Error Occured in SPBrowserAnalyticTest while getting measure Count");
			}
		
			
			// The order of these 24 values is the measure order that addNewMeasure receives;
			// inserting or moving one entry shifts every later measure.
			ArrayList May31Metrics = new ArrayList();
			
			May31Metrics.add( new Double(SPVMEASURE) );
			May31Metrics.add( new Double(TPVMEASURE) );
			May31Metrics.add( new Double(FPVMEASURE) );
			May31Metrics.add( new Double(roundTo(avgSQLQryDuration,2)) );
			May31Metrics.add( new Double(roundTo(avgQryDuration,2)) );
			May31Metrics.add( new Double(roundTo(avgWebSvcDuration,2)) );
			
			// On the 2010 schema these four metrics are reported as -5 rather than the zeros that
			// the averages query selected.
			if(decideSPversion.equals(" and iislatency!=-1 "))
			{
			  May31Metrics.add( new Double(roundTo(avgIISLetency,2)) );
			}else
			{
			   May31Metrics.add( new Double(-5) );	
			}
			
			if(decideSPversion.equals(" and iislatency!=-1 "))
			{
			  May31Metrics.add( new Double(roundTo(avgCPUDuration,2)) );
			}else
			{
			   May31Metrics.add( new Double(-5) );	
			}
			
			if(decideSPversion.equals(" and iislatency!=-1 "))
			{
			  May31Metrics.add( new Double(avgLogicalRead) );
			}else
			{
			   May31Metrics.add( new Double(-5) );	
			}			 
			May31Metrics.add( new Double(queryMeasure) );
			if(decideSPversion.equals(" and iislatency!=-1 "))
			{
			  May31Metrics.add( new Double(avgCPUMCycles) );
			}else
			{
			   May31Metrics.add( new Double(-5) );	
			}			
			// Average bytes are converted to KB and kept to two decimals: 2560 bytes gives 2.5.
			May31Metrics.add( new Double(getDecimalPoint(avgBytesConsumed/1024 )) );
			May31Metrics.add( new Double(getRequestCount) );
			May31Metrics.add( new Double(postRequestCount) );
			May31Metrics.add( new Double(optionRequestCount) );
	  		
			May31Metrics.add( new Double(Unique_users_DDCount) );
			May31Metrics.add( new Double(uniqueVisitors) );
			May31Metrics.add( new Double(fuiqueDestinations) );
			May31Metrics.add( new Double(uniqueReferrals) );
			
			double apdex = 0;
			// The sum of the three bands; when it is 0 the score stays 0 to avoid division by
			// zero.
			double apdexTemp = (SPVMEASURE+TPVMEASURE+FPVMEASURE);
			if(apdexTemp != 0)
			{
				// Satisfied plus half of tolerating, divided by the total: 80 satisfied, 10
				// tolerating and 10 frustrated give (80+5)/100 = 0.85.
				apdex = (SPVMEASURE+(TPVMEASURE/2))/(SPVMEASURE+TPVMEASURE+FPVMEASURE);
			}
			
			May31Metrics.add( new Double(getDecimalPoint(apdex)) );
			May31Metrics.add( new Double(OnlyHttpStatus) );
			May31Metrics.add( new Double(OnlyHttpStatusERROR400) );
			May31Metrics.add( new Double(OnlyHttpStatusERROR500) );
			
			// The total page-view count is the last value in the list.
			May31Metrics.add( new Double(apdexTemp) );
						
			perfMetric.put(BRINFO1, May31Metrics);

		}//while
   		  		
		return perfMetric;
		
		
    }
   
   /**
    * Returns early in agentless mode or when fetch_farm_measures is "false". On the first call it
    * runs checkCentralAdmin, which also prepares the connection settings, and with
    * "ifCentralAdmin" it stops unless this host is the central admin. Exceptions are logged and
    * swallowed, so a failed run reports nothing.
    */
   @Override
   public void computeMeasures(Hashtable RequesPerfData)
	{
	  try{ 
	    if(	meAgentless  )
	    	return;
	    
	  
	    // An absent fetch_farm_measures is treated like any other value.
	    if("false".equalsIgnoreCase(fetch_farm_measure)){
	    	return;
		}
		  
		if(!isRunCA){
			checkCentralAdmin();
			isRunCA = true;
		}
		
		if( !isCentralAdmin && "ifCentralAdmin".equalsIgnoreCase(fetch_farm_measure)){
			return;
		}			
		Connection hqConnection = null;
        // A null connection ends the run without measures.
        hqConnection = ConnectionManager.getConnection(entity,targetHost,useoption,infoProperties,debug);                                                                      
        if(hqConnection == null)
       		 return;
		
	  	// getMeasure closes hqConnection itself, so it is not used again here.
	  	Hashtable returnMeasure = getMeasure(hqConnection);
		
		
		if(returnMeasure != null  && (returnMeasure.size() > 0) )
		{
	 		
	 			Iterator iterator = returnMeasure.keySet().iterator();
	 			String cName = "";
	 			while( iterator.hasNext() )
	 			{
			   		// Each browser label becomes one addNewMeasure call with its 24-value list.
			   		cName = iterator.next().toString();
	 				ArrayList mTemp  = (ArrayList)returnMeasure.get(cName);	
					addNewMeasure( cName , mTemp );
		   		}
		}
	   
		
	  	}
	  	catch(Exception ex)
	  	{
	  	  ex.printStackTrace();	
	  	  logToErrorFile("ERROR", entity, "Error Occured in SPBrowseAnalyticTest");
	  	}
  }
   
   /**
    * Ignores any error from closing silently; closeStmt and closeConn below print theirs instead.
    */
   private void closeRs(ResultSet rs)
	{
		if (rs != null)
		{
		  try { 
		      rs.close();
		      rs = null;
		      } 
		  catch (Exception ex)
		   {}
		}
	}

	
	private void closeStmt(Statement stmt)
	{
        if(stmt != null)
        {
            try
            {
                stmt.close();
                stmt = null;
            }
            catch(Exception e)
            {
                 e.printStackTrace();
            }
            catch(Throwable t)
            {
                t.printStackTrace();
            }
        }
	}
	
	
	 private void closeConn(Connection conn)
	{
		if(conn != null)
		{
			try
			{
				
				conn.close();
		        conn = null;
		    } 
			catch(Exception e)
			{
			 e.printStackTrace();
			}
			 catch(Throwable t)
			 {
				t.printStackTrace();
	         }
	    }
	} 
	   
	/**
	 * Splits str on any of the characters in delimiter, trims each token and replaces a blank one
	 * with "-": "a, ,b" split on "," gives a, -, b. Null or empty input, or an empty delimiter,
	 * returns null rather than an empty array.
	 */
	public String[] myTokens( String str , String delimiter )
	{
		String[] TOKEN = null;
		int NumTokens = 0,i;
		if ( (str != null) && ( str.length() > 0 ) && (delimiter != null) && (delimiter.length() > 0 ) )
		{
   		   st = new StringTokenizer( str , delimiter );
   		   NumTokens = st.countTokens();
   		   TOKEN = new String[ NumTokens ];
   		   for ( i = 0 ; i < NumTokens ; i++ )
   		   {
      		TOKEN[i] = st.nextToken().trim();
      		if ( TOKEN[i].equals("") || TOKEN[i] == null || TOKEN[i].trim().length() == 0 )
      			TOKEN[i] = "-";
   		   }
		}
		return TOKEN;
	} 

	public String doubleSlahReplaccer(String doubleSlah)
	{
		String firstHalf="";
		String secondHalf="";
	    secondHalf =  doubleSlah.substring(doubleSlah.indexOf("://")+3 , doubleSlah.length());
		firstHalf = rePlacer(secondHalf, "//", "/");
		String url = doubleSlah.substring(0,doubleSlah.indexOf("://")+3);
		
		if( (url+firstHalf).length() > 2100 )
		{
			url = (url+firstHalf).substring(0,2099);
		}
		else
		{
			url = url+firstHalf;
		}
		return url;
	}

	/**
	 * Removes every digit and keeps all other characters, including spaces and dots: "IE11" gives
	 * "IE". Null or blank input gives "".
	 */
	public String getOnlyString( String siName)
	{
		String value = "";
		if((siName != null) && (siName.trim().length() > 0 ))
		{
			int lenHttpStatus = siName.length();
			char ch;
			for(int i=0;i<lenHttpStatus;i++)
			{
				ch = siName.charAt(i);
				if(Character.isDigit(ch))
				{
					continue;
				}
				else
				{
					value += ch;
				}
			}
		}
		else
		{
			value = "";
		}
	return value;
	}

	/**
	 * Turns a browser token into the tail of a SQL condition. The two special tokens become IN
	 * lists; any other name becomes a prefix like pattern with single quotes doubled. Null or
	 * empty input gives "".
	 */
	public String decideQuery(String info)
	{
		String infoT = "";
		if((info != null) && (info.length() > 0))
		{
			if(info.equalsIgnoreCase("'Unknown',''"))
			{
				infoT = "IN ('Unknown','')";
			}
			else if(info.equalsIgnoreCase("''"))
			{
				infoT = "IN ('')";
			}
			else
			{
				infoT = "like '"+ info.replace("'", "''") +"%'";
			}
		}
		return infoT;
	}

		
	/**
	 * Builds a WHERE fragment that excludes DocumentPath patterns, with '*' turned into '%' and
	 * quotes doubled. "*.js,*.css" gives " and (DocumentPath not like '%.js' and DocumentPath not
	 * like '%.css%' and QueryString not like '%AjaxDelta%') " when showAjaxPages is true. Null,
	 * "NULL", "none" or empty input gives "", which adds no filter at all.
	 */
	public String decidePageExtention(String extensions, boolean showAjaxPages)
	{
			String decidePageExtentionTemp = "";
		if((extensions != null) && (!extensions.equalsIgnoreCase("NULL")) && 
		(!extensions.equalsIgnoreCase("none")) && (extensions.length() != 0) )
		{
			// Splitting with myTokens trims each pattern and turns a blank one into "-".
			String[] myArray = myTokens(extensions,",");
			for(int i=0;i<myArray.length;i++)
			{
				String str1 = myArray[i].replace('*','%').replace("'", "''");
				if(i == 0)
				{
					decidePageExtentionTemp =  decidePageExtentionTemp + " and (DocumentPath not  like '"+str1+"'";
					// a single pattern has to close the group itself
					if(myArray.length == 1)
					{
						decidePageExtentionTemp = decidePageExtentionTemp + (showAjaxPages ? " and QueryString not  like '%AjaxDelta%') " : ") ");
					}
				}
				else if(myArray.length == (i+1))
				{
					// The last of several patterns also gets a trailing '%' and closes the
					// parenthesis opened by the first one, adding the AjaxDelta exclusion when
					// showAjaxPages is true.
					decidePageExtentionTemp =  decidePageExtentionTemp + (showAjaxPages ? " and DocumentPath not  like '"+str1+"%' and QueryString not  like '%AjaxDelta%') " : " and DocumentPath not  like '"+str1+"%') ");
				}
				else
				{
					decidePageExtentionTemp = decidePageExtentionTemp + " and DocumentPath not  like '"+str1+"'";
				}
			}
		}	
			return decidePageExtentionTemp;
		}

	/**
	 * Turns a browser token into its report label: both special tokens become "Unknown", other
	 * names pass through unchanged, and null or empty gives "".
	 */
	public String decideInfo(String info)
	{
		String utI = "";
		if((info != null) && (info.length() > 0))
		{
			if( (info.equalsIgnoreCase("'Unknown',''")) || (info.equalsIgnoreCase("''")))
			{
				utI = "Unknown";
			}
			else
			{	
				utI = info;
			}
		}
		return utI;
	}

	/**
	 * Formats to at most two decimals with US symbols, so the decimal separator is always '.' and
	 * parseDouble can read it back whatever the default locale: 2.3456 gives 2.35.
	 */
	public double  getDecimalPoint( double valueIN)
	{
		return Double.parseDouble(new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US)).format(valueIN ));
	}
		
	public String GetAfterremoval(String in, String temp, String loc)
	{
		String outT = "";
		if(loc.toLowerCase().equalsIgnoreCase("front"))
		{
			outT = ((in.indexOf(temp)>0)? in.substring(0,in.indexOf(temp)): in);
		}
		else if(loc.toLowerCase().equalsIgnoreCase("back"))
		{
			outT = ((in.indexOf(temp)>0)? in.substring(in.indexOf(temp)+1,in.length()): in);	
		}
		return outT;
	}

	/**
	 * Replaces each occurrence of which with with, skipping exactly two characters per match, so
	 * it suits two-character patterns such as "//". The loop stops once the first remaining
	 * occurrence is at index 0 or there is none. "srv///x" becomes "srv//x" and then "srv/x".
	 */
	public  String rePlacer(String raplace,String which, String with)
	{
		int len = 0;
		String name ="";
		String name1 = "";
		while(raplace.indexOf(which)>0)
		{
			name = raplace.substring(0,raplace.indexOf(which));
			name1 = raplace.substring(raplace.indexOf(which)+2,raplace.length());
			raplace = name+with+name1;
			len++;
		}
	return raplace;
	}
	
	/**
	 * Scales by 10 to the given number of places, rounds with Math.round and scales back: 3.14159
	 * to 2 places gives 314.159, then 314, then 3.14. A negative place count throws
	 * IllegalArgumentException.
	 */
	public double roundTo(double value, int decimalPlace) {
		if (decimalPlace < 0)
			throw new IllegalArgumentException();
		long power_of_ten = (long) Math.pow(10.0, decimalPlace);
		return (double) Math.round(value * power_of_ten) / power_of_ten;
	}
	
	/**
	 * Only the exact string "2010" gives the empty filter " "; any other input gives the
	 * iislatency filter that phase two compares against.
	 */
	public String decideSPversion(String six)
	{
		String iisCon = " ";
		if(six.equals("2010"))
		{
			iisCon = " ";
		}
		else
		{
			iisCon = " and iislatency!=-1 ";
		}
		return iisCon;
	}
	
	/**
	 * Replaces the per-browser maps; the cached version filter, the central-admin flag and the
	 * connection settings stay for the next run.
	 */
	@Override
	public void freeTest() {
		BROWSER = new HashSet();
		Tolerating_page_views_DD = new HashMap();
		Frustrated_page_views_DD = new HashMap();
		Satisfied_page_views_DD = new HashMap();
		avg_measure = new HashMap();
		getRequerst_DD = new HashMap();
		postRequerst_DD = new HashMap();
		optionRequest_DD = new HashMap();
		Unique_users_DD = new HashMap();
		Unique_visitors_DD = new HashMap();
		Unique_destinations_DD = new HashMap();
		Unique_referrers_DD = new HashMap();
		responseCodeCount_DD = new HashMap();
		errors_400_DD = new HashMap();
		errors_500_DD = new HashMap();
		TPVCount_DD = new HashMap();
		FPVCount_DD = new HashMap();
		DestinationCount_DD = new HashMap();
		ReffersCount_DD = new HashMap();
	}
	
}
