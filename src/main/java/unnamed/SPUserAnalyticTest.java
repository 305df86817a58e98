/*
 * Collects per-user page-view statistics for each configured site from a RequestUsage table and
 * reports them as one measure row per site and login. The constructor reads and normalizes the
 * parameters, builds a map from site key to URL prefix, and builds an SQL fragment for ignored URL
 * patterns. On its first run, computeMeasures calls checkCentralAdmin, which also prepares the
 * connection option string and properties, then opens a connection and hands it to getMeasure.
 * getMeasure refills shared maps keyed by "siteKey!login" and closes the connection, then
 * computeMeasures reads those maps into a fixed 24-value list per key. freeTest empties the maps
 * between runs.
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

public class SPUserAnalyticTest extends GenericTest

{
	StringTokenizer st;
	String db_server_name="";
    String db_user_name="";
	String db_password="";
	String db_name="";
	String min_page_loadtime ="";
	String max_page_loadtime="";
	String portNUMBER;
	String sites="";
	/**
	 * Separator between fields in the flattened detail rows; myTokens treats each of its
	 * characters as a separate separator when splitting.
	 */
	final String delimiter = "~!~";

	HashSet SITE = new HashSet();
	/**
	 * This map and the other *_DD maps below are keyed by the "siteKey!login" strings held in
	 * USER_SITE, and getMeasure rebuilds them on every run.
	 */
	HashMap Tolerating_page_views_DD = new HashMap();
	HashMap Frustrated_page_views_DD = new HashMap();
	HashMap Satisfied_page_views_DD=new HashMap();
	HashMap avg_measure=new HashMap();
	HashMap total_QueryCount_DD=new HashMap();
	HashMap getRequerst_DD = new HashMap();
	HashMap postRequerst_DD=new HashMap();
	HashMap optionRequest_DD=new HashMap();
	HashMap Unique_visitors_DD=new HashMap();
	HashMap Unique_destinations_DD=new HashMap();
	HashMap Unique_browsers_DD=new HashMap();
	HashMap Unique_referrers_DD=new HashMap();
	HashMap responseCodeCount_DD=new HashMap();
	HashMap errors_400_DD=new HashMap();
	HashMap errors_500_DD=new HashMap();
	HashMap TPVCount_DD = new HashMap();
	HashMap FPVCount_DD = new HashMap();
	HashMap DestinationCount_DD = new HashMap();
	HashMap ReffersCount_DD = new HashMap();
	/**
	 * Maps each site key from the site_URL(S) parameter to the URL prefix matched against
	 * ServerUrl+SiteUrl+WebUrl. An entry without "~#~" maps to itself.
	 */
	HashMap inputUrlMap=new HashMap();
    /**
     * Set of "siteKey!login" strings for users who had at least one request slower than
     * maxAcceptance. A HashSet is used so each pair is processed once.
     */
    HashSet USER_SITE=new HashSet();
	String[] Sites=null;

    private String instance = new String(""); 
	private String ssl = "false";
	private boolean isNTLMv2 = false;
	String useoption = "";
	private Properties infoProperties;
	String URLignored="";
	/**
	 * Milliseconds, compared directly against the duration column, while the other thresholds
	 * compare duration/1000 against seconds.
	 */
	double maxAcceptance =0.0d;	
	/**
	 * Earliest LogTime in the current window, wrapped in single quotes so it can be inserted into
	 * the queries as a literal.
	 */
	String LogTime="";
	boolean showAjaxPages = true;
	EgUtilities egUtil= EgUtilities.createInstance();
	String runAs ="";
	/**
	 * Keeps checkCentralAdmin to one run per instance. Its result in isCentralAdmin is never
	 * recomputed.
	 */
	private boolean isRunCA = false;
	private boolean isCentralAdmin = false; 
	String fetch_farm_measure=null;
	/**
	 * Cached WHERE-clause fragment chosen by decideSPversion. It stays null until the first
	 * getMeasure run probes the schema.
	 */
	String decideSPversion=null;
	String domain_user="";
    String domain_password="";
	String domain_name="";
	String db_server="";
	
	//Constructor
	public SPUserAnalyticTest(String arg[]){
		// The base class is built from the raw argument array before any getValueForParam call
		// below.
		super(arg);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest=true;
		db_user_name=getValueForParam("Database_User_name");	    
		db_password=getValueForParam("Database_password");
		db_server_name=getValueForParam("Database_Domain");		
		instance = getValueForParam("instance");
		ssl = getValueForParam("ssl");
		String isntlmv2 = getValueForParam("isntlmv2");
        db_name=getValueForParam("Database_name");
        portNUMBER=getValueForParam("SQL_Port_number");
		min_page_loadtime=getValueForParam("slow_transaction_cutoff_(secs)");
		// The very-slow cutoff is four times the slow cutoff, for example 5 s gives 20 s. A
		// non-numeric cutoff makes parseInt throw out of the constructor.
		max_page_loadtime=String.valueOf((Integer.parseInt(min_page_loadtime))*4);
		sites=getValueForParam("site_URL(S)"); 
		try{
			String []SITE = myTokens(sites, ",");
			for(int i=0; i<SITE.length; i++){
				String []sTemp = myTokens(SITE[i],"~#~");
				if(sTemp.length == 1 )
					inputUrlMap.put(sTemp[0], sTemp[0]);
				else
					inputUrlMap.put(sTemp[0], sTemp[1]);
			}			
		}catch(Exception e){
			logToErrorFile("ERROR", entity, "Exception occured : "+e);	
		}
		// Seconds to milliseconds, for example 2.5 becomes 2500.0. A missing or non-numeric value
		// makes the constructor throw.
		maxAcceptance = Double.parseDouble(getValueForParam("Max_Acceptable_duration_(Secs)"))*1000;
		String  tempShowAjaxPages= getValueForParam("Ignore_AjaxDelta_pages");
		// Only "false" or "no" turn the AjaxDelta exclusion off. A null value or anything else
		// leaves showAjaxPages true.
		if(tempShowAjaxPages != null && (tempShowAjaxPages.trim().equalsIgnoreCase("false") || tempShowAjaxPages.trim().equalsIgnoreCase("no")))
			showAjaxPages = false;
		// Built once here, so later queries reuse the same ignore fragment without re-reading the
		// parameter.
		URLignored=decidePageExtention(getValueForParam("URL_patterns_to_be_ignored_from_monitoring"),showAjaxPages); 	
		
		// The literal values "NULL" and "none" are treated as not given, and the fields are
		// blanked.
		if(db_user_name==null || db_user_name.equalsIgnoreCase("NULL") || db_user_name.equalsIgnoreCase("none"))
			db_user_name="";
		if(db_password==null || db_password.equalsIgnoreCase("NULL") || db_password.equalsIgnoreCase("none"))
			db_password="";
		if(instance ==null || instance.equalsIgnoreCase("NULL") || instance.equalsIgnoreCase("none"))
			instance = "";
		if(db_server_name ==null || db_server_name.equalsIgnoreCase("NULL") || db_server_name.equalsIgnoreCase("none"))
			db_server_name = "";
		if(isntlmv2 != null && (isntlmv2.trim().equalsIgnoreCase("true") || isntlmv2.trim().equalsIgnoreCase("yes")))
			isNTLMv2 = true;
		else
			isNTLMv2 = false;

		// The ssl value is rewritten to exactly "yes" or "no" before it is passed to
		// ConnectionManager.
		if(ssl != null && (ssl.trim().equalsIgnoreCase("true") || ssl.trim().equalsIgnoreCase("yes")))
			ssl = "yes";
		else
			ssl = "no";

		db_server=getValueForParam("Database_Server");
		domain_user=getValueForParam("domain_user");
		domain_password=getValueForParam("domain_password");
		domain_name=getValueForParam("domain_name");
		fetch_farm_measure=getValueForParam("fetch_farm_measures");
}
	
	/**
	 * Besides testing the role of this host, this method is where useoption and infoProperties are
	 * set. It must therefore run before the first ConnectionManager.getConnection call in
	 * computeMeasures.
	 */
	private void checkCentralAdmin() {
		
		// Normalizes the server address through IPV6Helper before it is handed to
		// establishConnection.
		db_server = IPV6Helper.getValidIPAddress(db_server);
		useoption = ConnectionManager.establishConnection(entity, db_server, db_user_name, db_password, instance, db_name, portNUMBER, ssl, isNTLMv2,db_server_name,debug);
		infoProperties = ConnectionManager.getProperties(db_user_name, db_password, db_server_name, isNTLMv2);
		
		// The PowerShell script runs as the configured domain user through the eGRunAS.exe
		// launcher under the install directory, with the password passed through
		// EgCrypt.oldencrypt.
		runAs = EgInstallInfo.getInstallDir()
		+ "/bin/eGRunAS.exe " + domain_user + " "
		+ EgCrypt.oldencrypt(domain_password) + " " + domain_name
		+ " powershell";

		String filePREfix="/lib/";
		// Signed-script mode takes the script from a separate directory under bin.
		if (EgMainAgent.isPSSignedScriptEnabled)
		{
			filePREfix="/bin/PSSignedScripts/lib/";
		}
		String ps1Loc = EgInstallInfo.getInstallDir()+filePREfix+ "CheckIfCentralAdmin.ps1";
		String command = runAs + " " +"\"-file " + ps1Loc + "\"";
		
		// The result is treated as a two-element list: stdout lines at index 0 and stderr lines at
		// index 1. Any other shape leaves isCentralAdmin false.
		ArrayList inlist = egUtil.getExecOutputLinesFromeGRunas(command);
		if ( inlist != null && (inlist.size() == 2 ) )
		{
			ArrayList errorLines = (ArrayList) inlist.get(1);
			if ( (errorLines != null) && (errorLines.size() > 0) ) {
				logToErrorFile("Error: while checking is Central Admin", entity,
					errorLines.toString());
			}

			ArrayList outputLines = (ArrayList) inlist.get(0);
			
			// The host counts as central admin only when a stdout line equals the COMPUTERNAME
			// value exactly. The match is case-sensitive and whole-line.
			String hostName = System.getenv("COMPUTERNAME");
			if ( outputLines.contains(hostName)) 
			{
				isCentralAdmin=true;
			}
		}
	}
	
	
		/**
		 * Runs all queries against conn and fills USER_SITE and the *_DD maps. It takes ownership
		 * of conn and closes it in the finally block, so callers must not reuse it.
		 */
		public void getMeasure(Connection conn ) {		
		
		// Fresh collections on each call, so keys from a previous window never leak into this
		// run's measures.
		USER_SITE=new HashSet();
		Tolerating_page_views_DD=new HashMap();
		Frustrated_page_views_DD=new HashMap();
		Satisfied_page_views_DD=new HashMap();
		total_QueryCount_DD=new HashMap ();
		avg_measure=new HashMap();
		getRequerst_DD=new HashMap();
		postRequerst_DD=new HashMap();
		optionRequest_DD=new HashMap();
		Unique_visitors_DD=new HashMap();
		Unique_destinations_DD=new HashMap();
		Unique_browsers_DD=new HashMap();
		Unique_referrers_DD=new HashMap();
		responseCodeCount_DD=new HashMap();
		errors_400_DD=new HashMap();
		errors_500_DD=new HashMap();
		TPVCount_DD=new HashMap();
		FPVCount_DD=new HashMap();
		DestinationCount_DD=new HashMap ();
		ReffersCount_DD= new HashMap();
		ResultSet rs = null;
		int slowThres = Integer.parseInt(min_page_loadtime);
		int veryslowTres = Integer.parseInt(max_page_loadtime);

		PreparedStatement ps = null;
        String UserLogin_URL="";
		// The measure period in milliseconds becomes a negative minute offset for DATEADD, for
		// example 300000 gives -5. The cast truncates, so periods under a minute give 0.
		int measuretime = (int) measurePeriod/1000/60;
		boolean agentTimeFalg = true;
		measuretime = -1*measuretime;
		Sites=myTokens(sites, ",");
		try{
			
			// The schema probe runs only once. Selecting iislatency fails with "Invalid column
			// name 'iislatency'" on a schema without that column, which selects the 2010 fragment
			// " ". Any other outcome selects " and iislatency!=-1 ".
			if(decideSPversion==null){
				String factor="2013";
				try{
					ps=conn.prepareStatement("select top 1 iislatency from RequestUsage");    
					rs=ps.executeQuery();
					while(rs.next())
					{
						factor="2013";
					}
				}
				catch(SQLException e){
					if(e.toString().indexOf("Invalid column name 'iislatency'")>-1)
						factor="2010";
				}
				decideSPversion=decideSPversion(factor);
			}			
				
				
				// MIN over no rows still returns one row holding NULL. In that case agentTimeFalg
				// becomes false and all user queries are skipped, leaving USER_SITE empty.
				ps=conn.prepareStatement("select min(LogTime) from RequestUsage "
						+"where LogTime > DATEADD(minute, ?, GETUTCDATE())  " 
						+ "and useragent not like '%Robot%' ");
				ps.setInt(1,measuretime);
				rs=ps.executeQuery();				
				while(rs.next()){
					String tempstr=rs.getString(1);
					if (tempstr == null || tempstr.length() <= 0) {
						agentTimeFalg = false;
					} else {
						LogTime="'"+tempstr.toString().trim()+"'";
					}
				}
				
				ps=null;
				rs=null;
				if(agentTimeFalg){
				// Each site entry contributes the users who had a request slower than
				// maxAcceptance under its URL prefix.
				for(int l=0; l<Sites.length; l++){               
					String []UserLogin_UrlArray=myTokens(Sites[l].trim(),"~#~");
					// Uses the URL half for the LIKE prefix, while the key half (index 0) goes
					// into the USER_SITE entry.
					UserLogin_URL=UserLogin_UrlArray.length == 1 ? UserLogin_UrlArray[0] : UserLogin_UrlArray[1];
					ps=conn.prepareStatement("select \n" +
							"distinct(UserLogin),\n" +
							"ServerUrl + SiteUrl + WebUrl AS \"SITE URL\" from RequestUsage with(nolock) \n" +
							"where\n" +
							"LogTime > "+LogTime+" \n"+
							decideSPversion + "\n" +
							"AND (ServerUrl + SiteUrl + WebUrl) LIKE '"+UserLogin_URL+"%'  "+ 
							URLignored  +   
							"and duration > ? and UserLogin NOT IN('i:0#.w|nt authority\\system','SHAREPOINT\\system','nt authority\\local service','nt authority\\iusr','i:0#.w|exampledomain\\spdev_install','','i:0#.w|exampledomain\\spdev_serviceapp','i:0#.w|nt authority\\network service')  and useragent not like '%Robot%' ");	    	
					ps.setDouble(1, maxAcceptance);	    
					rs=ps.executeQuery();

					while(rs.next()){						
						String USerLogin=(GetAfterremoval(rs.getString(1),"|", "back")).toLowerCase();
						USER_SITE.add(UserLogin_UrlArray[0].trim()+"!"+USerLogin.trim().toLowerCase());						
					}
					ps=null;
					rs=null;
				}

				if( USER_SITE!=null && USER_SITE.size()>0){
					Iterator itr= USER_SITE.iterator();
					while(itr.hasNext()){
						String SiteUserLoginValue=itr.next().toString().trim();
						String []Site_UserLogin_Array=myTokens(SiteUserLoginValue,"!");

						String Site_Url=Site_UserLogin_Array[0];
						// Maps the site key back to its URL prefix through the map built in the
						// constructor.
						String SiteValue=inputUrlMap.get(Site_Url).toString();
						// quotes are doubled since the login is embedded in SQL literals
						String UserLogin=Site_UserLogin_Array[1].replace("'", "''");



						//Tolerating Page Views
						ps=conn.prepareStatement("select \n" +
								"count(*) AS No_of_Tolerating_Page_Views\n" +
								"from \n" +
								"requestusage with (nolock) \n" +
								"where " +
								"LogTime > "+LogTime+" and " +
								"((duration)/1000 > ? and \n" +
								"(duration)/1000 <= ?)  \n"+
								decideSPversion + " " +
								"and (ServerUrl+SiteUrl+WebUrl) like '"+SiteValue+"%' "+ URLignored  + " and UserLogin like '%"+UserLogin+"'");          
						// A tolerating view takes more than slowThres seconds and at most
						// veryslowTres seconds. With a 5 s cutoff, a 7 s request counts, and 20 s
						// is the upper bound.
						ps.setInt(1,slowThres);
						ps.setInt(2,veryslowTres);							
						rs=ps.executeQuery();
						while(rs.next()){
							String count = rs.getString(1);
							if (count != null && count.length() > 0) {						
								TPVCount_DD.put(SiteUserLoginValue, count);
							}
						}
						ps=null;
						rs=null;
						// The ten slowest tolerating requests are kept as detail rows, and their
						// list size is later compared with the count above.
						ps=conn.prepareStatement("select " +
								"top 10 \t\n" +
								"LogTime,\n" +
								"UserAddress, \n" +
								"UserLogin, \n" +
								"serverurl + '' + siteurl + '' + weburl + '' + DocumentPath + '' + QueryString SPSiteURL, \n" +
								"ReferrerUrl, \n" +
								"(duration)/1000 AS PAGE_LOAD_TIME,\n" +
								"machinename, \t\n" +
								"Browser, \n" +
								"RequestCount, \t\n" +
								"QueryCount, \n" +
								"RequestType, \n" +
								"bytesconsumed, \n" +
								"httpstatus\n" +
								"from \n" +
								"requestusage with (nolock) \n" +
								"where LogTime > "+LogTime+" and ((duration)/1000 > ? and \n" +
								"(duration)/1000 <= ?) \n"+ decideSPversion +
								" and (ServerUrl+SiteUrl+WebUrl) like '"+SiteValue+"%' " +  URLignored  + "  and UserLogin like '%"+UserLogin+"' " +
								"order by PAGE_LOAD_TIME desc");	
						ps.setInt(1,slowThres);
						ps.setInt(2,veryslowTres);
						rs=ps.executeQuery();
						ArrayList list = new ArrayList();
						while(rs.next()){
							String UserAddress=GetAfterremoval(rs.getString(2), "%", "front");
							String IDENTITY_NAME=GetAfterremoval(rs.getString(3),"|", "back").toLowerCase();
							// Each row is flattened into 17 fields: LogTime, address, login, URL,
							// referrer, load time, machine, browser, request count, query count,
							// request type, bytes, status, then four empty fields.
							list.add(rs.getString(1)+delimiter+UserAddress+delimiter+IDENTITY_NAME+delimiter+doubleSlahReplaccer(rs.getString(4))+delimiter+rs.getString(5)+delimiter+rs.getString(6)+delimiter+rs.getString(7)+delimiter+getOnlyString(rs.getString(8))+delimiter+rs.getString(9)+delimiter+rs.getString(10)+delimiter+rs.getString(11)+delimiter+rs.getString(12)+delimiter+rs.getString(13)+delimiter+""+delimiter+""+delimiter+""+delimiter+"");
						}
						Tolerating_page_views_DD.put(SiteUserLoginValue, list);
						ps=null;
						rs=null;

						//Frustrated Page Views
						ps=conn.prepareStatement("select\n" +
								"COUNT(*) AS No_of_Frustrated_Page_Views\n" +
								"from\n" +
								"requestusage with (nolock) \n" +
								"where LogTime > "+LogTime+" \n" +
								"and (duration)/1000 > ? "+ decideSPversion + " and (ServerUrl+SiteUrl+WebUrl) like '"+SiteValue+"%' " + URLignored +
								"  and UserLogin like '%"+UserLogin+"' ");
						// A frustrated view takes more than the very-slow cutoff in seconds.
						ps.setInt(1,veryslowTres);

						rs=ps.executeQuery();
						while(rs.next()){
							String count = rs.getString(1);
							if (count != null && count.length() > 0) {						
								FPVCount_DD.put(SiteUserLoginValue, count);
							}
						}
						ps=null;
						rs=null;


						ps=conn.prepareStatement("select" +
								" \ttop 10 \n" +
								"LogTime, \n" +
								"UserAddress,\n" +
								"UserLogin, \n" +
								"serverurl + '' + siteurl + '' + weburl + '' + DocumentPath + '' + QueryString SPSiteURL, \n" +
								"ReferrerUrl, \n" +
								"(duration)/1000 AS PAGE_LOAD_TIME,\n" +
								"machinename, \n" +
								"Browser, \n" +
								"RequestCount, \n" +
								"QueryCount, \n" +
								"RequestType, \n" +
								"bytesconsumed, \n" +
								"httpstatus\n" +
								"from \n" +
								"requestusage with (nolock) \n" +
								"where LogTime > "+LogTime+"  and \t(duration)/1000 > ? \n"+ decideSPversion +
								" and (ServerUrl+SiteUrl+WebUrl) like '"+SiteValue+"%' \n"+ URLignored  +"" +
								" and UserLogin like '%"+UserLogin+"' " +
								"order by PAGE_LOAD_TIME desc");


						ps.setInt(1,veryslowTres);
						rs=ps.executeQuery();
						ArrayList list1 = new ArrayList();
						while(rs.next()){
							String UserAddress=GetAfterremoval(rs.getString(2), "%", "front");
							String IdentityNAme=(GetAfterremoval(rs.getString(3),"|", "back")).toLowerCase();
							list1.add(rs.getString(1)+delimiter+UserAddress+delimiter+IdentityNAme+delimiter+doubleSlahReplaccer(rs.getString(4))+delimiter+rs.getString(5)+delimiter+rs.getString(6)+delimiter+rs.getString(7)+delimiter+getOnlyString(rs.getString(8))+delimiter+rs.getString(9)+delimiter+rs.getString(10)+delimiter+rs.getString(11)+delimiter+rs.getString(12)+delimiter+rs.getString(13)+delimiter+""+delimiter+""+delimiter+""+delimiter+"");
						}
						Frustrated_page_views_DD.put(SiteUserLoginValue, list1);
						ps=null;
						rs=null;

						//Satisfied page views
						ps=conn.prepareStatement("select \t COUNT(*) Satisfied_page_views_count \n" +
								"from requestusage with (nolock) \n" +
								"where LogTime > "+LogTime+" and (duration)/1000 <= ? \n"+decideSPversion +
								" and (ServerUrl+SiteUrl+WebUrl) like '"+SiteValue+"%' "+URLignored +
								"  and UserLogin like '%"+UserLogin+"'");  
						// A satisfied view takes at most the slow cutoff. Together with the two
						// ranges above, every request falls into exactly one of the three groups.
						ps.setInt(1,slowThres);
						rs=ps.executeQuery();
						while(rs.next()){
							String count = rs.getString(1);
							if (count != null && count.length() > 0) {						
								Satisfied_page_views_DD.put(SiteUserLoginValue, count);
							}
						}
						ps=null;
						rs=null;
						// SharePoint 2010 lacks these columns, so zero placeholders keep the column count
						String colName1="";
						// Compares against the exact fragment returned by decideSPversion to
						// choose between real columns and placeholders.
						if (decideSPversion.equals(" and iislatency!=-1 ") ){
							colName1="Avg(iislatency) Avg_IISLatency, \n" +
							"Avg(cpuduration) Avg_CPUDuration, \t\n" +
							"SUM(SqlLogicalReads) sum_SQLLogicalReads,\n" +
							"avg(CPUMCycles) Avg_CPUMCycles,\n";
						}else{

							// Four zeros keep the select at eight columns, so list positions 3 to
							// 6 hold zeros on this path.
							colName1="0,0,0,0,";
						}
						ps=conn.prepareStatement("select \t \t\n" +
								"Avg(Duration) Avg_Duration, \n" +
								"Avg(querydurationsum) Avg_QryDuration, \t\n" +
								"Avg(servicecalldurationsum) Avg_SvcCallDuration, \n" +
								colName1+ "AVG(Bytesconsumed) Avg_BytesConsumed\n" +
								"from \t\n" +
								"requestusage with (nolock) \n" +
								"where \t\n" +
								"LogTime > "+LogTime+" \n"+ decideSPversion + "" +
								" and (ServerUrl+SiteUrl+WebUrl) like '"+SiteValue+"%'  "+ URLignored  +
								 "  and UserLogin like '%"+UserLogin+"'");                                            
						// An aggregate without GROUP BY yields one row, so list2 ends with exactly
						// eight entries, with a NULL average stored as "0".
						rs=ps.executeQuery();
						ArrayList list2 = new ArrayList();
						while(rs.next()){
							// Positions follow the select order: average Duration, query duration,
							// service-call duration, the four optional columns, then average
							// bytes.
							for(int j=1; j<9; j++){
								String count = rs.getString(j);
								if (count != null && count.length() > 0)		{
									list2.add(count);
								}else{
									list2.add("0");
								}
							}
							avg_measure.put(SiteUserLoginValue,list2);	
						}
						ps=null;
						rs=null;

						//Total QueryCount
						ps=conn.prepareStatement("select SUM(querycount) sum_qry_count \n" +
								"from \t\n" +
								"requestusage with (nolock)  \n" +
								"where LogTime > "+LogTime+" \n" + decideSPversion + "" +
								" and (ServerUrl+SiteUrl+WebUrl) like '"+SiteValue+"%'  " + URLignored   +
								"  and UserLogin like '%"+UserLogin+"'");                                              
						rs=ps.executeQuery();
						while(rs.next()){
							String count = rs.getString(1);
							if (count != null && count.length() > 0)		{
								total_QueryCount_DD.put(SiteUserLoginValue,count);
							}	

						}
						ps=null;
						rs=null;

						//Requestype Breakdown 

						ps=conn.prepareStatement("select  RequestType, COUNT(*) Request_Count \n" +
								"from \t\n" +
								"requestusage with (nolock)  \n" +
								"where LogTime > "+LogTime+" and RequestType is not null \n" + decideSPversion + "" +
								" and (ServerUrl+SiteUrl+WebUrl) like '"+SiteValue+"%'  " + URLignored  +
								" and UserLogin like '%"+UserLogin+"'  group by RequestType");                                             
						// Rows grouped by RequestType are sorted by prefix. GET and POST go to
						// their own maps, and every other type goes to optionRequest_DD, where
						// each later row replaces the earlier count.
						rs=ps.executeQuery();
						while(rs.next()){
							String Request_Type = rs.getString(1);
							String Request_Count = rs.getString(2);
							if (Request_Type != null && Request_Type.length() > 0){
								if(Request_Type.startsWith("GET")){									
									if(Request_Count != null && Request_Count.length() > 0)	
										getRequerst_DD.put(SiteUserLoginValue, Request_Count);									
								}else{
									if(Request_Type.startsWith("POST")){
										if(Request_Count != null && Request_Count.length() > 0)	
											postRequerst_DD.put(SiteUserLoginValue, Request_Count);
									}else{
										if(Request_Count != null && Request_Count.length() > 0)	
											optionRequest_DD.put(SiteUserLoginValue, Request_Count);
									}
								}
							}							
						}
						ps=null;
						rs=null;

						//Unique Visitors
						ps=conn.prepareStatement("select UserAddress, UserLogin,UserAgent,COUNT(RequestCount) AS \"Request_Count\" from RequestUsage \n" +
								"where \n" +
								"LogTime > "+LogTime+" \n" + decideSPversion + "" +
								" and (ServerUrl+SiteUrl+WebUrl) like '"+SiteValue+"%'  " + URLignored  +
								" and UserLogin like '%"+UserLogin+"' group by UserAddress,UserLogin,UserAgent");                                  
						// One row per address, login and user-agent combination. The list size
						// later becomes the unique-visitor count.
						rs=ps.executeQuery();
						ArrayList list3 = new ArrayList();
						while(rs.next()){
							String UserAddress=GetAfterremoval(rs.getString(1), "%", "front");
							String IdentityNAme=(GetAfterremoval(rs.getString(2),"|", "back")).toLowerCase();
							// Same 17-field layout, with the address and login in fields 1 and 2,
							// the request count in field 8 and the user agent in field 15.
							list3.add(delimiter+UserAddress+delimiter+IdentityNAme+delimiter+""+delimiter+""+delimiter+""+delimiter+""+delimiter+""+delimiter+rs.getString(4)+delimiter+""+delimiter+""+delimiter+""+delimiter+""+delimiter+""+delimiter+""+delimiter+rs.getString(3)+delimiter+"");
						}
						Unique_visitors_DD.put(SiteUserLoginValue, list3);	
						ps=null;
						rs=null;
						//unique Destinations
						ps=conn.prepareStatement("select\n" +
								"count(distinct(serverurl+ siteurl + weburl + DocumentPath + QueryString)) AS Unique_Destination \n" +
								"from \n" +
								"requestusage with (nolock) \n" +
								"where LogTime > "+LogTime+" and \n" +
								"HttpStatus != 0 " + decideSPversion + "" +
								" and (ServerUrl+SiteUrl+WebUrl) like '"+SiteValue+"%'  " + URLignored  +
								" and UserLogin like '%"+UserLogin+"' "); 
						rs=ps.executeQuery();

						while(rs.next()){
							String count = rs.getString(1);
							if (count != null && count.length() > 0)	{
								DestinationCount_DD.put(SiteUserLoginValue, count);
							}															
						}
						ps=null;
						rs=null;

						//Top destinations
						ps=conn.prepareStatement("select \t" +
								"top 10 serverurl+SiteUrl+WebUrl+DocumentPath+QueryString SPSiteURL, \n" +
								"COUNT(*) unique_destinations \n" +
								"from \n" +
								"requestusage with (nolock) \n" +
								"where LogTime > "+LogTime+" and \n" +
								"HttpStatus != 0 " + decideSPversion + "" +
								" and (ServerUrl+SiteUrl+WebUrl) like '"+SiteValue+"%'  "  + URLignored  +
								" and UserLogin like '%"+UserLogin+"'  \n" +
								"group by \tserverurl+SiteUrl+WebUrl+DocumentPath+QueryString\n" +
								"order by unique_destinations desc");
						rs=ps.executeQuery();
						ArrayList list4=new ArrayList();
						while(rs.next()){
							// The URL goes in field 3 and the hit count in field 13 of the shared
							// 17-field layout.
							list4.add(delimiter+delimiter+delimiter+doubleSlahReplaccer(rs.getString(1))+delimiter+""+delimiter+""+delimiter+""+delimiter+""+delimiter+""+delimiter+""+delimiter+""+delimiter+""+delimiter+""+delimiter+rs.getString(2)+delimiter+""+delimiter+""+delimiter+"");
						}
						Unique_destinations_DD.put(SiteUserLoginValue, list4);	
						ps=null;
						rs=null;

						// unique referrer 
						ps=conn.prepareStatement("select \n" +
								"Count(distinct(ReferrerUrl)) AS Referal_URL \n" +
								"from \t\n" +
								"requestusage with (nolock)  \n" +
								"where \tLogTime > "+LogTime+" and ReferrerUrl is not null and ReferrerUrl != '' \n" + decideSPversion + "" +
								" and (ServerUrl+SiteUrl+WebUrl) like '"+SiteValue+"%' "+URLignored  +
								"   and UserLogin like '%"+UserLogin+"'");  
						rs=ps.executeQuery();
						while(rs.next()){
							String count = rs.getString(1);
							if (count != null && count.length() > 0)	{
								ReffersCount_DD.put(SiteUserLoginValue, count);
							}	
						}
						ps=null;
						rs=null;

						//Referer breakdown 
						ps=conn.prepareStatement("select top 10\t ReferrerUrl, count(*) Hits_From_this_Referrer_URL \n" +
								"from \t\n" +
								"requestusage with (nolock)  \n" +
								"where \tLogTime > "+LogTime+" and ReferrerUrl is not null and ReferrerUrl != '' \n" + decideSPversion + "" +
								" and (ServerUrl+SiteUrl+WebUrl) like '"+SiteValue+"%'  " + URLignored  +
								" and UserLogin like '%"+UserLogin+"' group by ReferrerUrl order by Hits_From_this_Referrer_URL desc" );
						rs=ps.executeQuery();
						ArrayList list5= new ArrayList();
						while(rs.next()){
							// Referrer entries hold 15 fields, with the referrer in field 4 and
							// its hit count in field 14.
							list5.add(delimiter+delimiter+delimiter+delimiter+rs.getString(1)+delimiter+""+delimiter+""+delimiter+""+delimiter+""+delimiter+""+delimiter+""+delimiter+""+delimiter+""+delimiter+""+delimiter+rs.getString(2));
						}
						Unique_referrers_DD.put(SiteUserLoginValue, list5);	
						ps=null;
						rs=null;

						//Response Code Breakdown 

						ps=conn.prepareStatement("select \t HttpStatus, COUNT(*) status_code_count\n" +
								"from \t\n" +
								"requestusage with (nolock)  \n" +
								"where LogTime > "+LogTime+" and HttpStatus != 0 and HttpStatus between 300 and 400 \n" + decideSPversion + "" +
								" and (ServerUrl+SiteUrl+WebUrl) like '"+SiteValue+"%' " + URLignored  +"" +
								"  and UserLogin like '%"+UserLogin+"' group by HttpStatus");
						rs=ps.executeQuery();
						ArrayList list6=new ArrayList();
						while(rs.next()){
							// Stored as "status~!~count", for example "302~!~15". computeMeasures
							// sums the part after the separator.
							String hTTPStatus=(rs.getString(1))+delimiter+(rs.getString(2));
							if(hTTPStatus != null && hTTPStatus.length() > 0)	
								list6.add(hTTPStatus);
						}
						responseCodeCount_DD.put(SiteUserLoginValue, list6);
						ps=null;
						rs=null;						

						//unique browsers
						ps=conn.prepareStatement("select \t Browser, useragent, count(*) unique_browsers \n" +
								"from \t\n" +
								"requestusage with (nolock)  \n" +
								"where LogTime > "+LogTime+"  and browser is not null \n" + decideSPversion + "" +
								" and (ServerUrl+SiteUrl+WebUrl) like '"+SiteValue+"%'  " + URLignored  +
								" and UserLogin like '%"+UserLogin+"' group by Browser, UserAgent");
						rs=ps.executeQuery();
						ArrayList list7=new ArrayList();
						while(rs.next()){
							String value = rs.getString(2);
							// User agents longer than 512 characters are cut to their first 511
							// characters.
							if(value != null && value.length() > 512) {
								value = value.substring(0,511);
							}
							// The digit-free browser name goes in field 7, the user agent in field
							// 15 and the count in field 16.
							String browser = delimiter+delimiter+delimiter+delimiter+delimiter+delimiter+delimiter+(getOnlyString(rs.getString(1)))+delimiter+""+delimiter+""+delimiter+""+delimiter+""+delimiter+""+delimiter+""+delimiter+""+delimiter+value+delimiter+rs.getString(3);						
							if(browser != null && browser.length() > 0)	{
								list7.add(browser);
							}
						}
						Unique_browsers_DD.put(SiteUserLoginValue, list7);
						ps=null;
						rs=null;

						//4XX and 5XX errors
						ps=conn.prepareStatement("select \t serverurl + '' + siteurl + '' + weburl + '' + DocumentPath + '' + QueryString SPSiteURL, \n" +
								"ReferrerUrl, \n" +
								"machinename,\n" +
								"Browser, \n" +
								"UserLogin, \n" +
								"UserAddress, \n" +
								"RequestCount, \n" +
								"QueryCount, \n" +
								"RequestType, \n" +
								"bytesconsumed, \t\n" +
								"httpstatus, \n" +
								"LogTime \n" +
						"from\n" +						
						"requestusage with (nolock)  \n" +
						"where \tLogTime > "+LogTime+" and HttpStatus >= 400 \n" + decideSPversion + 
						" and (ServerUrl+SiteUrl+WebUrl) like '"+SiteValue+"%'  " + URLignored  + 
						" and UserLogin like '%"+UserLogin+"' ");
						rs = ps.executeQuery();

						while(rs.next()){								
							// Column 11 is httpstatus. A null or non-numeric value throws into the
							// outer catch and ends the remaining queries for this run.
							int status = Integer.parseInt(rs.getString(11));
							String userlogin =GetAfterremoval(rs.getString(5), "|", "back");
							userlogin = userlogin.toLowerCase();
							String useradd = GetAfterremoval(rs.getString(6), "%", "front");
							// Error rows hold 16 fields with no load-time column: LogTime,
							// address, login, URL, referrer, machine, browser, request count,
							// query count, type, bytes, status, then four empty fields.
							String result = rs.getString(12) + delimiter + useradd + delimiter + userlogin + delimiter 
							+ doubleSlahReplaccer(rs.getString(1)) + delimiter + rs.getString(2) + delimiter 
							+ rs.getString(3) + delimiter + (getOnlyString(rs.getString(4))) + delimiter
							+ rs.getString(7)+ delimiter + rs.getString(8) + delimiter
									+ rs.getString(9) + delimiter + rs.getString(10) + delimiter
									+ rs.getString(11)+delimiter+""+delimiter+""+delimiter+""+delimiter+"";
							// Statuses from 400 to 499 and from 500 to 599 go to separate lists. A
							// status of 600 or above matches neither and is dropped.
							if (status >= 400 && status <= 499) {
								ArrayList temp = (ArrayList) errors_400_DD.get(SiteUserLoginValue);
								// Only non-empty lists are ever stored, so a null or empty result
								// here means this key has not been seen yet in this run.
								if (temp != null && temp.size() > 0)
									temp.add(result);
								else {
									temp = new ArrayList();
									temp.add(result);
									errors_400_DD.put(SiteUserLoginValue, temp);
								}
							} else if (status >= 500  && status <= 599) {
								ArrayList temp = (ArrayList) errors_500_DD.get(SiteUserLoginValue);
								if (temp != null && temp.size() > 0)
									temp.add(result);
								else {
									temp = new ArrayList();
									temp.add(result);
									errors_500_DD.put(SiteUserLoginValue, temp);
								}
							} 
						}
						ps=null;
						rs=null;
					}                                        
				}						
			}

		}catch(Exception e){
			logToErrorFile("Error :"," SPUserAnalyticTest execute query ",e.toString());
			e.printStackTrace();
		}
        finally {
			// Only the statement and result set held last are closed here, followed by the
			// connection handed in by computeMeasures.
			if ( rs != null )
				closeRs(rs);

			if ( ps != null )
				closeStmt(ps);
			if ( conn != null )
				closeConn(conn);

		}

	}
	
	@Override
	public void computeMeasures(Hashtable prevInps) {		
		

		try {
			// Agentless mode and fetch_farm_measures set to "false" skip the run before any script
			// is executed or connection opened.
			if ( meAgentless )
				return ;
			
			if("false".equalsIgnoreCase(fetch_farm_measure))
				return;
			
			// The first call runs the role check and prepares the connection settings. Later calls
			// reuse both.
			if(isRunCA == false ){
				checkCentralAdmin();
				isRunCA = true;
			}
			
			// In "ifCentralAdmin" mode, only a host confirmed by checkCentralAdmin collects
			// measures.
			if(!isCentralAdmin && "ifCentralAdmin".equalsIgnoreCase(fetch_farm_measure))
				return;

        	Connection conn = null;
        	conn = ConnectionManager.getConnection(entity, targetHost, useoption, infoProperties,debug);
			
			// Without a connection, getMeasure is not called and no measures are added for this
			// period.
			if ( conn == null  )
				return ;
			getMeasure(conn);

			if( USER_SITE!=null && USER_SITE.size()>0){
				Iterator itr= USER_SITE.iterator();
				while(itr.hasNext()){
					String SiteUserLoginValue=itr.next().toString().trim();

					double TolerPageviews=0.0;
					double FrusPageviews=0.0;
					double satisFiedPageviews=0.0;
					double iisLatency=0.0;
					double qryTotalDuration=0.0;
					double SVCQryTotalDuration=0.0;
					double cpuDuration=0.0;
					double SQLLogicalReads=0.0;
					double TotalDuration=0.0;
					double qryCount=0.0;
					double CPUMCycles=0.0;
					double bytessize=0.0;
					double Get_Requests=0.0;
					double Post_Requests=0.0;
					double Options_Requests=0.0;
					double Unique_Visitors=0.0;
					double Unique_Destinations=0.0;
					double Unique_both_status_codes=0.0;
					double Unique_browsers=0.0;
					double unique_Referrers=0.0;
					double Error_400_count=0.0;
					double Error_500_count=0.0;
					double satisfaction=0.0;

					try{
						// The count query is the main value, but if the top-10 list holds more
						// rows than the count returned, the list size is used. For example, a
						// count of 3 with 5 listed rows gives 5.
						if(TPVCount_DD.containsKey(SiteUserLoginValue)){ 	
							double db_count=Double.parseDouble((String)TPVCount_DD.get(SiteUserLoginValue));
							double list_count = (((ArrayList)Tolerating_page_views_DD.get(SiteUserLoginValue)!=null) && ( ((ArrayList)Tolerating_page_views_DD.get(SiteUserLoginValue)).size()>0))?((ArrayList)Tolerating_page_views_DD.get(SiteUserLoginValue)).size():0d;
							if (list_count <= 10 && db_count < list_count)
								db_count = list_count;
							TolerPageviews= db_count ;							
						}
						if(FPVCount_DD.containsKey(SiteUserLoginValue)){
							double db_count=Double.parseDouble((String)FPVCount_DD.get(SiteUserLoginValue));
							double list_count = (((ArrayList)Frustrated_page_views_DD.get(SiteUserLoginValue)!=null) && ( ((ArrayList)Frustrated_page_views_DD.get(SiteUserLoginValue)).size()>0))?((ArrayList)Frustrated_page_views_DD.get(SiteUserLoginValue)).size():0d;
							if (list_count <= 10 && db_count < list_count)
								db_count = list_count;
							FrusPageviews= db_count ;							
						}
						if(Satisfied_page_views_DD.containsKey(SiteUserLoginValue)){
							satisFiedPageviews=Double.parseDouble((String)Satisfied_page_views_DD.get(SiteUserLoginValue));
						}
						if(total_QueryCount_DD.containsKey(SiteUserLoginValue)){
							qryCount=Double.parseDouble((String)total_QueryCount_DD.get(SiteUserLoginValue));
						}
						// Positions 0 to 7 follow the column order of the averages query in
						// getMeasure.
						ArrayList colmun_values=(ArrayList)avg_measure.get(SiteUserLoginValue);
						if((colmun_values!=null) && (colmun_values.size()>0)){							
							iisLatency=Double.parseDouble(colmun_values.get(0).toString());
							qryTotalDuration=Double.parseDouble(colmun_values.get(1).toString());
							SVCQryTotalDuration=Double.parseDouble(colmun_values.get(2).toString());
							cpuDuration=Double.parseDouble(colmun_values.get(3).toString());
							SQLLogicalReads=Double.parseDouble(colmun_values.get(4).toString());
							TotalDuration=Double.parseDouble(colmun_values.get(5).toString());
							CPUMCycles=Double.parseDouble(colmun_values.get(6).toString());
							bytessize=Double.parseDouble(colmun_values.get(7).toString());
						}
						if(getRequerst_DD.containsKey(SiteUserLoginValue)){
							Get_Requests=Double.parseDouble(getRequerst_DD.get(SiteUserLoginValue).toString().trim());
						}
						if(postRequerst_DD.containsKey(SiteUserLoginValue)){
							Post_Requests=Double.parseDouble(postRequerst_DD.get(SiteUserLoginValue).toString().trim());
						}
						if(optionRequest_DD.containsKey(SiteUserLoginValue)){
							Options_Requests=Double.parseDouble(optionRequest_DD.get(SiteUserLoginValue).toString().trim());
						}
						ArrayList Uniqvisitor=(ArrayList)Unique_visitors_DD.get(SiteUserLoginValue);
						if((Uniqvisitor!=null) && (Uniqvisitor.size()>0)){
							Unique_Visitors=Uniqvisitor.size();
						}
						if(DestinationCount_DD.containsKey(SiteUserLoginValue)){
							double db_count=Double.parseDouble((String)DestinationCount_DD.get(SiteUserLoginValue));
							double list_count = (((ArrayList)Unique_destinations_DD.get(SiteUserLoginValue)!=null) && ( ((ArrayList)Unique_destinations_DD.get(SiteUserLoginValue)).size()>0))?((ArrayList)Unique_destinations_DD.get(SiteUserLoginValue)).size():0d;
							if (list_count <= 10 && db_count < list_count)
								db_count = list_count;
							Unique_Destinations= db_count ;							
						}						

						if(ReffersCount_DD.containsKey(SiteUserLoginValue)){
							double db_count=Double.parseDouble((String)ReffersCount_DD.get(SiteUserLoginValue)); 							
							double list_count = (((ArrayList)Unique_referrers_DD.get(SiteUserLoginValue)!=null) && ( ((ArrayList)Unique_referrers_DD.get(SiteUserLoginValue)).size()>0))?((ArrayList)Unique_referrers_DD.get(SiteUserLoginValue)).size():0d;
							if (list_count <= 10 && db_count < list_count)
								db_count = list_count;
							unique_Referrers= db_count ;
						}						

						ArrayList responseCodecount=(ArrayList)responseCodeCount_DD.get(SiteUserLoginValue);
						if((responseCodecount!=null) && (responseCodecount.size()>0)){							
							// Sums the per-status counts of 3xx rows, for example "301~!~4" and
							// "302~!~6" give 10.
							for(int c=0; responseCodecount.size()>c; c++){
								String []count_array=myTokens(responseCodecount.get(c).toString(),"~!~");
								Unique_both_status_codes=Unique_both_status_codes+Double.parseDouble(count_array[1]);
							}
						}

						ArrayList browser_list=(ArrayList)Unique_browsers_DD.get(SiteUserLoginValue);
						if((browser_list!=null) && (browser_list.size()>0)){
							Unique_browsers=browser_list.size();
						}
						ArrayList Status_400=(ArrayList)errors_400_DD.get(SiteUserLoginValue);
						if((Status_400!=null) && (Status_400.size()>0)){
							Error_400_count=Status_400.size();
						}
						ArrayList Status_500=(ArrayList)errors_500_DD.get(SiteUserLoginValue);
						if((Status_500!=null) && (Status_500.size()>0)){
							Error_500_count=Status_500.size();
						}

					}
					catch(Exception e){
						e.printStackTrace();
						logToErrorFile("ERROR", entity, "Error Occured in SPUserAnalyticTest while getting measure Count");
					}
					// The order of this list is fixed at 24 values. addNewMeasure receives them in
					// this exact sequence, so inserting or removing an entry shifts every later
					// measure.
					ArrayList result = new ArrayList();								
					result.add(new Double(satisFiedPageviews));
					result.add(new Double(TolerPageviews));
					result.add(new Double(FrusPageviews));	
					result.add(new Double(roundTo(iisLatency,2)));
					result.add(new Double(roundTo(qryTotalDuration,2)));
					result.add(new Double(roundTo(SVCQryTotalDuration,2)));
					// Without the iislatency fragment, the four 2010-only positions are reported
					// as -5.00 instead of the zero placeholders.
					if (decideSPversion.equals(" and iislatency!=-1 ") ){
						result.add(new Double(roundTo(cpuDuration,2)));
					}else
						result.add(new Double(-5.00));
					if (decideSPversion.equals(" and iislatency!=-1 ") ){
						result.add(new Double(roundTo(SQLLogicalReads,2)));							
					}else
						result.add(new Double(-5.00));
					if (decideSPversion.equals(" and iislatency!=-1 ") ){
						result.add(new Double(TotalDuration));														
					}else
						result.add(new Double(-5.00));

					result.add(new Double(qryCount));

					if (decideSPversion.equals(" and iislatency!=-1 ") ){
						result.add(new Double(CPUMCycles));
					}else{
						result.add(new Double(-5.00));
					}
					// Average bytes are reported in KB rounded to two places, for example 2048
					// gives 2.0.
					result.add(new Double(getDecimalPoint((bytessize/1024))));
					result.add(new Double(Get_Requests));
					result.add(new Double(Post_Requests));
					result.add(new Double(Options_Requests));
					result.add(new Double(Unique_Visitors));
					result.add(new Double(Unique_Destinations));
					result.add(new Double(Unique_browsers));
					result.add(new Double(unique_Referrers));
					// Weighted score (S + 0.5T) / (S + T + F). For example S=8, T=4, F=8 gives
					// 10/20 = 0.5. With no views at all, the score stays 0.
					if((TolerPageviews+FrusPageviews+satisFiedPageviews)!=0)
						satisfaction=(satisFiedPageviews+(0.5*TolerPageviews))/(satisFiedPageviews+TolerPageviews+FrusPageviews);
					result.add(new Double(getDecimalPoint(satisfaction)));
					result.add(new Double(Unique_both_status_codes));
					result.add(new Double(Error_400_count));
					result.add(new Double(Error_500_count));
					// The last value is the total page views across the three bands.
					result.add(new Double((satisFiedPageviews+TolerPageviews+FrusPageviews)));
					addNewMeasure(SiteUserLoginValue, result);			

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR", entity, "Error Occured in SPUserAnalyticTest");
		}
		
	}
	/**
	 * Closes the result set specified
	 * @param res
	 */
	private void closeRs(ResultSet res)
	{
		// Close failures are swallowed so cleanup of the statement and connection still proceeds.
		if ( res != null )
		{
			try
			{
				res.close();
				res = null;
			}
			catch ( Exception se)
				{ }
		}
	}
	/**
	 * Closes the statement specified
	 * @param stmt
	 */
	private void closeStmt(Statement stmt)
	{
		// Any Throwable from close is printed rather than thrown, so getMeasure's finally block
		// always reaches the connection close.
		if ( stmt != null)
		{
			try
			{
				stmt.close();
				stmt = null;
			}
			catch ( Exception e )
			{
				e.printStackTrace();
			}
			catch (Throwable t)
			{
				t.printStackTrace();
			}
		}
	}

	/**
	 * Closes the connection specified
	 * @param con
	 */
	private void closeConn(Connection con)
	{
		if ( con != null)
		{
			try
			{
				con.close();
				con = null;
			}
			catch ( Exception e )
			{
				e.printStackTrace();
			}
			catch (Throwable t)
			{
				t.printStackTrace();
			}
		}

	}
	
	/**
	 * Removes every digit, for example "Firefox115" becomes "Firefox". Null or blank input gives
	 * an empty string.
	 */
	public String getOnlyString(String s) {
		 String response = "";
		if (s != null && s.trim().length() > 0) {			
				int len = s.length();
				for (int i = 0; i < len; i++) {
					char c = s.charAt(i);
					if (!Character.isDigit(c)) {
						response = response + c;
					}
				}
			} else
				response = "";
		return response;
		
	}
	public String[] myTokens(String str, String delimiter) {
			String s[] = null;
			if (str != null && str.length() > 0 && delimiter != null && delimiter.length() > 0) {
				st = new StringTokenizer(str, delimiter);
				int count = st.countTokens();
				s = new String[count];
				for (int i = 0; i < count; i++) {
					s[i] = (st.nextToken()).trim();
					if (s[i].equals("") || s[i] == null
							|| (s[i].trim()).length() == 0)
						s[i] = "-";
				}
			}
			return s;		
}
	
	public String doubleSlahReplaccer(String value){		
		String afer_value=rePlacer(value.substring((value.indexOf("://")+3),value.length()),"//","/");
		String bef_value=value.substring(0, (value.indexOf("://")+3));
		if((bef_value+afer_value).length()>2100)
			return (bef_value+afer_value).substring(0,2099);
		else
			return bef_value+afer_value;
				
	}
	 /**
	  * Locale.ROOT forces '.' as the decimal separator, so parseDouble can read the formatted
	  * value back. For example 0.6667 gives 0.67.
	  */
	 public double getDecimalPoint(double val) {
		 DecimalFormat twoDForm = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
		 double value=Double.parseDouble(twoDForm.format(val));
			return value;
		}
	 /**
	  * "front" keeps the text before the first symbol and "back" keeps the text after it. For
	  * example "fe80::1%12" with "%" and "front" gives "fe80::1". A symbol that is missing or at
	  * index 0 leaves the value unchanged, and any other option gives "".
	  */
	 public String GetAfterremoval(String String_value, String symbol, String option){	
			String return_value="";
			if(option.toLowerCase().equalsIgnoreCase("front")){
				if((String_value.indexOf(symbol))>0)
					return_value=String_value.substring(0, (String_value.indexOf(symbol)));
				else
					return_value=String_value;
			}
			else if(option.toLowerCase().equalsIgnoreCase("back")){
				if((String_value.indexOf(symbol))>0)
					return_value=String_value.substring((String_value.indexOf(symbol)+1), String_value.length());
				else
					return_value=String_value;
				}
			return return_value;
		}
		
		/**
		 * Repeatedly replaces the first occurrence until none remains past index 0, so "a///b"
		 * becomes "a//b" and then "a/b". The +2 step assumes a two-character pattern.
		 */
		public String rePlacer(String input, String mastertoknize, String symbol){			
			int count=0;
			while(input.indexOf(mastertoknize)>0){
				String left=input.substring(0,input.indexOf(mastertoknize));
				String right=input.substring((input.indexOf(mastertoknize)+2),input.length());
				input=left+symbol+right;
				count=count+1;
			}		
			return input;
		}
		
		/**
		 * Scales by 10^places, rounds, and scales back, for example 3.14159 with 2 places gives
		 * 314 / 100 = 3.14.
		 */
		public double roundTo(double value, int places) {		
			if (places < 0)
				throw new IllegalArgumentException();
			long factor = (long) Math.pow(10, places);
			double unRoundetrs = value * factor;
		    return (double) Math.round(unRoundetrs) / factor;
		}
		
		/**
		 * Builds one parenthesized NOT LIKE group with '*' mapped to '%'. For example "*.js,*.css"
		 * gives " and (DocumentPath not like '%.js' and DocumentPath not like '%.css%' and
		 * QueryString not like '%AjaxDelta%') ". A single pattern gets no trailing '%' and no
		 * AjaxDelta clause.
		 */
		public String decidePageExtention(String input_ignorePage, boolean showAjaxPages){
		    String pages="";
			if(input_ignorePage!=null && !input_ignorePage.equalsIgnoreCase("NULL") && !input_ignorePage.equalsIgnoreCase("none") && input_ignorePage.length()!=0){
				String[]files=myTokens(input_ignorePage, ",");
				for(int i=0; i<files.length; i++){
					String extension=files[i].replace('*','%');			                    
					if(i==0){
						pages=pages+" and (DocumentPath not  like '"+extension+"'"+(files.length==1 ? ") " : "");
					}else{
						if(files.length==(i+1)){
							pages=pages+((showAjaxPages)==true?(" and DocumentPath not  like '"+extension+"%' and QueryString not  like '%AjaxDelta%') "): (" and DocumentPath not  like '"+extension+"%') "));
						}else{
							pages=pages+" and DocumentPath not  like '"+extension+"'";	
						}
					}
				}             	   			    
			}
			return pages;
		}
		/**
		 * Returns " " for "2010" and the iislatency filter for anything else. Other methods
		 * compare against the second string to decide which columns exist.
		 */
		public String decideSPversion(String SPversion){
			String spversion ="";
			if(SPversion.equals("2010")){			
				spversion =" ";
			}else{			
				spversion =" and iislatency!=-1 ";		
			}
			return spversion;
		}
		
	
    @Override
    public void freeTest() {
    	// USER_SITE is not cleared here, and getMeasure replaces it at the start of the next run.
    	Tolerating_page_views_DD=new HashMap ();
    	Frustrated_page_views_DD=new HashMap();
    	Satisfied_page_views_DD=new HashMap();
    	total_QueryCount_DD=new HashMap ();
    	avg_measure=new HashMap();
    	getRequerst_DD=new HashMap();
    	postRequerst_DD=new HashMap();
    	optionRequest_DD=new HashMap();
    	Unique_visitors_DD=new HashMap();
    	Unique_destinations_DD=new HashMap();
       	Unique_browsers_DD=new HashMap();
    	Unique_referrers_DD=new HashMap();
    	responseCodeCount_DD=new HashMap();
    	errors_400_DD=new HashMap();
    	errors_500_DD=new HashMap();
    	TPVCount_DD= new HashMap();
    	FPVCount_DD = new HashMap();
    	DestinationCount_DD = new HashMap ();
    	ReffersCount_DD = new HashMap();
    }


}
