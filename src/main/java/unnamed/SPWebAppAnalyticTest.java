/*
 * Collects per-web-application request statistics from the RequestUsage table and reports one row
 * of 25 values for each server URL found in the measure window. computeMeasures drives each run.
 * On its first call it runs checkCentralAdmin, which sets the connection options and decides from
 * an external script's output whether this host is flagged central admin. It then gets a
 * connection and hands it to getMeasure, which rebuilds the instance maps keyed by server URL with
 * counts, averages and delimited detail rows, and closes the connection. computeMeasures reads
 * those maps back, parses the strings to doubles, derives an Apdex-style index and calls
 * addNewMeasure; freeTest empties the same maps.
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
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Settings are read once in the constructor. getMeasure rebuilds the result maps and
 * computeMeasures reads them, so the two must run in that order on the same instance.
 */
public class SPWebAppAnalyticTest extends GenericTest {

    /**
     * Holds the tokenizer of the latest myTokens call and is overwritten on each call, so it is
     * shared state across callers of one instance.
     */
    StringTokenizer st;

    String domain = "";
    String db_user_name = "";
    String db_password = "";
    String db_name = "";
    String min_page_loadtime = "";
    String max_page_loadtime = "";
    String portNUMBER;

	/**
	 * Field separator for every detail row built in getMeasure; myTokens also splits on it,
	 * treating each of its characters as a separator of its own.
	 */
	final String delimiter = "~!~";
    /**
     * Per-run results keyed by the trimmed server URL. SERVERURL holds the distinct URLs of the
     * window and drives both loops; each _DD map holds either a count string, a list of delimited
     * rows or, for Unique_users_DD, a login-to-count map.
     */
    HashSet  SERVERURL = new HashSet();
    HashMap Tolerating_page_views_DD = new HashMap();
    HashMap Frustrated_page_views_DD = new HashMap();
    HashMap Satisfied_page_views_DD = new HashMap();
    HashMap avg_measure = new HashMap();
    HashMap total_QueryCount_DD = new HashMap(); 
    HashMap getRequerst_DD = new HashMap();
    HashMap postRequerst_DD = new HashMap();
    HashMap optionRequest_DD = new HashMap();
    HashMap Unique_users_DD = new HashMap();
    HashMap Unique_visitors_DD = new HashMap();
    HashMap Unique_destinations_DD = new HashMap();
    HashMap Unique_destinations_count = new HashMap();
    HashMap Unique_browsers_DD = new HashMap();
    HashMap Unique_referrers_DD = new HashMap();
    HashMap responseCodeCount_DD = new HashMap();
    HashMap errors_400_DD = new HashMap();
    HashMap errors_500_DD = new HashMap();

    /**
     * Raw count strings for tolerating, frustrated, destination and referrer totals;
     * computeMeasures compares each with the size of the matching top-10 list.
     */
    HashMap TPVCount_DD = new HashMap();
    HashMap FPVCount_DD = new HashMap();
    HashMap DestinationCount_DD = new HashMap();
    HashMap ReffersCount_DD = new HashMap();

    private String instance = new String("");
    private String ssl = "false";
    private boolean isNTLMv2 = false;

    /**
     * Option string returned by ConnectionManager.establishConnection in checkCentralAdmin and
     * passed back to getConnection; it stays empty until that first check has run.
     */
    String useoption = "";
    private Properties infoProperties;
    /**
     * SQL fragment from decidePageExtention appended to the WHERE clause of every query; empty
     * when no patterns are configured.
     */
    String URLignored = "";
    /**
     * Quoted earliest LogTime of the window, pasted as a literal into each query; getMeasure sets
     * it before the per-URL loop.
     */
    String LogTime = "";
	/**
	 * When true, decidePageExtention adds a filter that excludes query strings containing
	 * AjaxDelta; only an explicit false or no turns it off.
	 */
	boolean showAjaxPages = true;

	EgUtilities egUtil = EgUtilities.createInstance();	
	String runAs = "";
    /**
     * Guards checkCentralAdmin so it runs once per instance; freeTest does not reset it, and
     * isCentralAdmin keeps its first result.
     */
    private boolean isRunCA = false;
    private boolean isCentralAdmin = false;
    /**
     * "false" stops every run, "ifCentralAdmin" stops runs on hosts not flagged central admin, and
     * any other value, null included, lets runs proceed.
     */
    String fetch_farm_measure = null;
    /**
     * Cached WHERE fragment chosen on the first getMeasure call: " and iislatency!=-1 " when the
     * iislatency column exists, a single space otherwise. Later code compares against this exact
     * string to choose which columns to query and report.
     */
    String decideSPversion = null;

    /*
     * domain_user, domain_password,
     * domain_name are passed in the runAs command line to run the powershell script
     */
    String domain_user = "";
    String domain_password = "";
    String domain_name = "";

    /**
     * Rewritten through IPV6Helper.getValidIPAddress in checkCentralAdmin before it is used.
     */
    String db_server = "";

    //***Constructor

    public SPWebAppAnalyticTest(String[] parms) {
        super(parms);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;

        db_user_name = getValueForParam("Database_User_name");
        db_password = getValueForParam("Database_password");
        domain = getValueForParam("Database_Domain");
        instance = getValueForParam("instance");
        ssl = getValueForParam("ssl");
        String ntlmv2 = getValueForParam("isntlmv2");
        db_name = getValueForParam("Database_name");
        portNUMBER = getValueForParam("SQL_Port_number");
        // Must be a whole number of seconds, because the parse below and the one in getMeasure
        // throw NumberFormatException for anything else. With 3, the frustrated threshold becomes
        // 12.
        min_page_loadtime = getValueForParam("slow_transaction_cutoff_(secs)");
        // frustrated threshold is four times the tolerable cutoff
        max_page_loadtime = String.valueOf(4*Integer.parseInt(min_page_loadtime));
        String ignoreAjaxPagesStr = getValueForParam("Ignore_AjaxDelta_pages"); 
        // Only false or no, trimmed and in any case, switch the AjaxDelta filter off; null or any
        // other text keeps it on.
        if(ignoreAjaxPagesStr!= null && (ignoreAjaxPagesStr.trim().equalsIgnoreCase("false") || ignoreAjaxPagesStr.trim().equalsIgnoreCase("no"))) {
		    showAjaxPages = false;
        }

        // Built once here, so changed ignore patterns take effect only in a new instance.
        URLignored = decidePageExtention(getValueForParam("URL_patterns_to_be_ignored_from_monitoring"), showAjaxPages);

        // "NULL" or "none" in any case counts as no value; the same rule applies to the password,
        // instance and domain below.
        if( (db_user_name==null) || db_user_name.equalsIgnoreCase("NULL") || db_user_name.equalsIgnoreCase("none"))
            db_user_name = "";

        // process password
        if( (db_password==null) || db_password.equalsIgnoreCase("NULL") || db_password.equalsIgnoreCase("none"))
            db_password = "";

        // process instance
        if( (instance==null) || instance.equalsIgnoreCase("NULL") || instance.equalsIgnoreCase("none"))
            instance = "";

        // process domain
        if( (domain==null) || domain.equalsIgnoreCase("NULL") || domain.equalsIgnoreCase("none"))
            domain = "";

        // NTLMv2 is on only for true or yes; null or any other text means off.
        if(ntlmv2!=null && (ntlmv2.trim().equalsIgnoreCase("true") || ntlmv2.trim().equalsIgnoreCase("yes")))
        	isNTLMv2 = true;
        else
        	isNTLMv2 = false;

        // ssl is normalised to yes/no
        if(ssl!=null && (ssl.trim().equalsIgnoreCase("true") || ssl.trim().equalsIgnoreCase("yes"))) {
        		ssl = "yes";        
        } else {
        		ssl = "no";
        }
        

        // Unlike the credentials above, these values are kept exactly as returned, with no NULL or
        // none handling.
        db_server = getValueForParam("Database_Server");
        // These values are passed to the runAs command used by checkCentralAdmin.
        domain_user = getValueForParam("domain_user");
        domain_password = getValueForParam("domain_password");
        domain_name = getValueForParam("domain_name");
        fetch_farm_measure = getValueForParam("fetch_farm_measures");


    }



    /**
     * Sets up the connection options and properties that getConnection needs later. It then runs
     * CheckIfCentralAdmin.ps1 through eGRunAS with the domain credentials and flags the host when
     * a line of the script output equals the COMPUTERNAME environment variable.
     */
    private void checkCentralAdmin() {
		db_server = IPV6Helper.getValidIPAddress(db_server);
		// Runs regardless of the script's result, because computeMeasures needs useoption and
		// infoProperties for every later connection.
		useoption = ConnectionManager.establishConnection(entity, db_server, db_user_name,
			db_password, instance, db_name, portNUMBER,
			ssl, isNTLMv2, domain, debug);
		
		infoProperties = ConnectionManager.getProperties(db_user_name, db_password, domain, isNTLMv2);
		String eGRunAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe";
		runAs = eGRunAs + " " + domain_user + " " + EgCrypt.oldencrypt(domain_password) + " " + domain_name;
		runAs += " powershell";
		String psCmd = EgInstallInfo.getInstallDir() + "/lib/CheckIfCentralAdmin.ps1";
		// When the agent requires signed scripts, the copy under bin/PSSignedScripts runs instead
		// of the one under lib.
		if (EgMainAgent.isPSSignedScriptEnabled) {
			psCmd = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/CheckIfCentralAdmin.ps1";
			
		}
		String runCmd = runAs + " " + "\"-file " + psCmd+ "\"";
		// The result is expected as two lists, output lines at index 0 and error lines at index 1;
		// a null result or any other shape leaves isCentralAdmin false.
		ArrayList farmNames = egUtil.getExecOutputLinesFromeGRunas(runCmd);
		if (farmNames != null && farmNames.size() == 2) {
			ArrayList error= ((ArrayList) farmNames.get(1));
			if(error != null && error.size() > 0) {
				// Errors are only logged; the output lines are still searched for the computer
				// name.
				logToErrorFile("Error: while checking is Central Admin", entity, error.toString());
				
			}
			
			String computerName = System.getenv("COMPUTERNAME");
			// ArrayList.contains uses equals, so an output line must match the computer name
			// exactly, including case and surrounding spaces.
			if(((ArrayList) farmNames.get(0)).contains(computerName)){
				isCentralAdmin = true;
			}
		}	
    }


    /**
     * Removes every digit and keeps all other characters in order; null or blank input gives "".
     * For example, "Abc12 x3" gives "Abc x". Browser names pass through here before they enter the
     * detail rows.
     */
    public String getOnlyString(String s){
		String actualString = "";
		if(s==null || s.trim().length()<=0){
		    actualString = "";
		}else{
		    int len = s.length();
		    for(int i=0; i < len; i++){
				char ch = s.charAt(i);
				if(Character.isDigit(ch)){
				    // digits are dropped
				}else{
					actualString = actualString + ch;
				}
		    }
		}
	    
		return actualString;
    }



/**
 * Splits str with StringTokenizer: every character of strDL is a separator, and runs of separators
 * yield no empty tokens. Each token is trimmed and a blank one becomes "-"; null or empty str or
 * strDL returns null. For example, "301~!~5" with "~!~" gives {"301","5"}, and "a, ,b" with ","
 * gives {"a","-","b"}.
 */
public String[] myTokens(String str, String strDL) { 
	String[] arr = null; 
	if (str == null || str.length() <=0 ){

	}else{
		if (strDL ==null || strDL.length() <=0 ){
		}else{
			int n = 0;
			this.st = new StringTokenizer(str, strDL); 
			n = st.countTokens(); 
			arr = new String[n];
		 	for (int i=0; i<n; i++) 
			{ 
				arr[i] = st.nextToken().trim(); 
				if(arr[i].equals("") || arr[i]==null || arr[i].trim().length()==0){
					arr[i] = "-";
				}
			}
		}
	}
	return arr; 
} 


//***getMeasure for Count
    public void getMeasure(Connection con) {
    	// Refills every result map for one run and closes con in finally, whether or not a query
    	// fails. The maps are replaced first, so after a failure they hold only what was gathered
    	// in this run.
    	SERVERURL = new HashSet();
        Tolerating_page_views_DD = new HashMap();
        Frustrated_page_views_DD = new HashMap();
        Satisfied_page_views_DD = new HashMap();
        avg_measure = new HashMap();
        getRequerst_DD = new HashMap();
        postRequerst_DD = new HashMap();
        total_QueryCount_DD = new HashMap(); 
        optionRequest_DD = new HashMap();
        Unique_users_DD = new HashMap();
        Unique_visitors_DD = new HashMap();
        Unique_destinations_DD = new HashMap();
        Unique_destinations_count = new HashMap();
        Unique_browsers_DD = new HashMap();
        Unique_referrers_DD = new HashMap();
        responseCodeCount_DD = new HashMap();
        errors_400_DD = new HashMap();
        errors_500_DD = new HashMap();

        TPVCount_DD = new HashMap();
        FPVCount_DD = new HashMap();
        DestinationCount_DD = new HashMap();
        ReffersCount_DD = new HashMap();


        PreparedStatement pstmt = null;
        ResultSet rs = null; 
        // Becomes false when the window holds no rows. No per-URL queries then run, SERVERURL
        // stays empty and computeMeasures reports nothing.
        boolean isLogTime = true;        
	
	// With a 3-second cutoff, the WHERE clauses below treat up to 3 s as satisfied, over 3 and up
	// to 12 s as tolerating, and over 12 s as frustrated.
	int minPL = Integer.parseInt(min_page_loadtime); // tolerable page load time in seconds
        int maxPL = Integer.parseInt(max_page_loadtime); // frustrated page load time in seconds

        try {
            // Negative minutes for DATEADD: a measurePeriod of 300000 ms gives -5, so the window
            // is the last five minutes in UTC.
            int measureDuration = -1 * ((int) measurePeriod / 1000 / 60);
            // The version is detected once per instance and cached; freeTest leaves it in place.
            if( this.decideSPversion == null){
            	String version = "2013";
            	try{
            		// Probes for the iislatency column. The loop body changes nothing, so only a
            		// failing query can change the result.
            		pstmt = con.prepareStatement("select top 1 iislatency from RequestUsage");
            		rs = pstmt.executeQuery();
            		while(rs.next()){
            			version = "2013";                    
		            }
            	}catch(SQLException se){
            		// SharePoint 2010 has no iislatency column
            		if(se.toString().indexOf("Invalid column name '"+"iislatency'")>-1){
                         version = "2010";
                    }
				}
            	// Only the invalid-column message switches to 2010; any other SQL error keeps
            	// 2013, and the iislatency filter is then applied.
            	this.decideSPversion  = decideSPversion(version);
            }

    	    // The earliest non-robot LogTime in the window becomes the LogTime > bound for every
    	    // later query.
    	    pstmt = con.prepareStatement("select min(LogTime) from RequestUsage where LogTime > DATEADD(minute, ?, GETUTCDATE()) and useragent not like '%Robot%' ");
    	    pstmt.setInt(1, measureDuration);
    	    rs = pstmt.executeQuery();

    	    while(rs.next()){
                String temp = rs.getString(1); 
                if(temp != null && temp.length()>0){
                    // Single quotes are doubled and the value is wrapped in quotes so it can be
                    // pasted into the SQL text as a literal.
                    LogTime = "'" + temp.toString().trim().replace("'", "''") + "'";
        		}else{
                    isLogTime = false;
            	}
            }

            rs = null;
            pstmt = null;

            if(isLogTime){

                // Every query shares the same filter tail: the LogTime bound, the version
                // fragment, URLignored, a fixed list of excluded service logins and user agents
                // not containing Robot. A change to one filter has to be repeated in each query
                // string.
                pstmt = con.prepareStatement("select distinct(serverurl) from RequestUsage where \nLogTime > "+LogTime+" and ServerUrl is not null "+this.decideSPversion+URLignored+" and UserLogin NOT IN('i:0#.w|nt authority\\system','SHAREPOINT\\system','nt authority\\local service','nt authority\\iusr','i:0#.w|sampledomain\\farm_setup','','i:0#.w|sampledomain\\farm_apps','i:0#.w|nt authority\\network service') and useragent not like '%Robot%'");
		
                rs = pstmt.executeQuery();
                while (rs.next()) {            
                    // Values are non-null because of "ServerUrl is not null", and they are trimmed
                    // so they match the trimmed keys used in both loops.
                    SERVERURL.add(rs.getString(1).toString().trim());
                }
	    

                rs = null;
                pstmt = null;


		// Each URL gets its own set of queries, and every result is stored in the maps under that
		// URL.
		for (Object ServerStr : SERVERURL) {
			String serverUrl = ServerStr.toString().trim();

	        /*
	         * Tolerating page views: count and the ten slowest
	         */
            String TPVStr = "select \n";
	    TPVStr = TPVStr + "count(*) AS No_of_Tolerating_Page_Views\n from \n";
	    TPVStr = TPVStr + "requestusage with (nolock) \n";
	    TPVStr = TPVStr + "where LogTime > "+LogTime+" and ((duration)/1000 > ? and \n";
	    TPVStr = TPVStr + "(duration)/1000 <= ?) \n";
	    TPVStr = TPVStr + this.decideSPversion+" and ServerUrl in(?)  "+URLignored+" and UserLogin NOT IN('i:0#.w|nt authority\\system','SHAREPOINT\\system','nt authority\\local service','nt authority\\iusr','i:0#.w|sampledomain\\farm_setup','','i:0#.w|sampledomain\\farm_apps','i:0#.w|nt authority\\network service') and useragent not like '%Robot%'";
	    pstmt = con.prepareStatement(TPVStr);
	    // Parameter indexes follow the order of the ? marks in the text: 1 and 2 are the load-time
	    // bounds and 3 is the URL, even though they are set out of order.
	    pstmt.setString(3, serverUrl);

	    pstmt.setInt(1, minPL);
	    pstmt.setInt(2, maxPL);
            rs = pstmt.executeQuery();
	    while(rs.next()){
                String temp = rs.getString(1);
                if(temp == null || temp.length()<=0){
			    // do nothing
		        }else{
                    // Stored as the raw string; computeMeasures parses it with Double.parseDouble.
                    TPVCount_DD.put(serverUrl, temp);
		        }
	        }
	        pstmt = null;
	        rs = null;
            // Getting TPV detailed values for excess
	    String TPVQryStr = "select top 10 \t\n";
	    TPVQryStr = TPVQryStr + "LogTime, \nUserAddress,\nUserLogin, \n";
	    TPVQryStr = TPVQryStr + "serverurl + '' + siteurl + '' + weburl + '' + DocumentPath SPSiteURL, \n";
	    TPVQryStr = TPVQryStr + "ReferrerUrl, \n";
	    TPVQryStr = TPVQryStr + "(duration)/1000 AS PAGE_LOAD_TIME,\nmachinename, \t\nBrowser, \nRequestCount, \t\nQueryCount, \nRequestType, \nbytesconsumed, \nhttpstatus\n";
	    TPVQryStr = TPVQryStr + "from \n";
	    TPVQryStr = TPVQryStr + "requestusage with (nolock) \n";
	    TPVQryStr = TPVQryStr + "where LogTime > "+LogTime+" and ((duration)/1000 > ? and \n";
	    TPVQryStr = TPVQryStr + "(duration)/1000 <= ?) \n";
	    TPVQryStr = TPVQryStr + this.decideSPversion+" and ServerUrl in(?)\n"+URLignored+" and UserLogin NOT IN('i:0#.w|nt authority\\system','SHAREPOINT\\system','nt authority\\local service','nt authority\\iusr','i:0#.w|sampledomain\\farm_setup','','i:0#.w|sampledomain\\farm_apps','i:0#.w|nt authority\\network service') and useragent not like '%Robot%' order by PAGE_LOAD_TIME desc";
	    pstmt = con.prepareStatement(TPVQryStr);
	    pstmt.setString(3, serverUrl);

	    pstmt.setInt(1, minPL);
	    pstmt.setInt(2, maxPL);
	    rs = pstmt.executeQuery();

            ArrayList ExcessTPV  = null;
            ExcessTPV = new ArrayList();
	    while (rs.next()) {
           // To filter @ for front side of User Login & %23 for the front side of User Address
                String UserAddress = GetAfterremoval(rs.getString(2), "%", "front");
                String UserLogin = GetAfterremoval(rs.getString(3), "|", "back").toLowerCase();
                // Builds a 17-field row: LogTime, address, login, URL, referrer, load time,
                // machine, browser without digits, request count, query count, request type,
                // bytes, status and four empty fields. The frustrated rows use the same layout.
                ExcessTPV.add(rs.getString(1) + delimiter + UserAddress + delimiter + UserLogin + delimiter + doubleSlahReplaccer(rs.getString(4)) + delimiter + rs.getString(5) + delimiter + rs.getString(6) + delimiter + rs.getString(7) + delimiter + getOnlyString(rs.getString(8)) + delimiter + rs.getString(9) + delimiter + rs.getString(10) + delimiter + rs.getString(11) + delimiter + rs.getString(12) + delimiter + rs.getString(13) + delimiter + "" + delimiter + "" + delimiter + "" + delimiter + "");
            }
            // The list is stored even when empty, so every URL reached here has a list.
            Tolerating_page_views_DD.put(serverUrl, ExcessTPV);

	    pstmt = null;
	    rs = null;
			
			
	        /*
	         * Getting SPV values into dashboard DB 
	         */
	        String SPVCountStr = "select \tCOUNT(*) Satisfied_page_views_count \n" +
	            "from requestusage with (nolock) \n" +
	            "where LogTime > "+ LogTime + " and (duration)/1000 <= ?\n" +
	            this.decideSPversion+" and ServerUrl in(?)  "+URLignored+" and UserLogin NOT IN('i:0#.w|nt authority\\system','SHAREPOINT\\system','nt authority\\local service','nt authority\\iusr','i:0#.w|sampledomain\\farm_setup','','i:0#.w|sampledomain\\farm_apps','i:0#.w|nt authority\\network service')  and useragent not like '%Robot%' ";

	        // Satisfied means duration/1000 at or below the cutoff; parameter 1 is the cutoff and
	        // parameter 2 the URL.
	        pstmt = con.prepareStatement(SPVCountStr);
	        pstmt.setString(2, serverUrl);
	        pstmt.setInt(1, minPL);
	        rs = pstmt.executeQuery();
	        while(rs.next()){
                String temp = rs.getString(1);
                if((temp != null) && (temp.length() > 0))
                    Satisfied_page_views_DD.put(serverUrl, temp);
	        }
			pstmt = null;
			rs = null;

	        /*
	         * Getting FPV values into dashboard DB
	         */
            String FPVCountStr = "select \t\n";
            FPVCountStr = FPVCountStr + "COUNT(*) AS No_of_Frustrated_Page_Views\n";
	    FPVCountStr = FPVCountStr + "from \n";
	    FPVCountStr = FPVCountStr + "requestusage with (nolock) \n";
	    FPVCountStr = FPVCountStr + "where LogTime > "+ LogTime +" and\t(duration)/1000 > ? \n";
	    FPVCountStr = FPVCountStr + this.decideSPversion+" and ServerUrl in(?)  "+URLignored+" and UserLogin NOT IN('i:0#.w|nt authority\\system','SHAREPOINT\\system','nt authority\\local service','nt authority\\iusr','i:0#.w|sampledomain\\farm_setup','','i:0#.w|sampledomain\\farm_apps','i:0#.w|nt authority\\network service')  and useragent not like '%Robot%' ";

	        // Frustrated has only a lower bound: any duration/1000 above maxPL counts.
	        pstmt = con.prepareStatement(FPVCountStr);
	        pstmt.setString(2, serverUrl);
	        pstmt.setInt(1, maxPL);
	        rs = pstmt.executeQuery();
                while(rs.next()){
                    String temp = rs.getString(1);
                    if(temp == null || temp.length()<=0){
			        // do nothing
		        }else{
			        FPVCount_DD.put(serverUrl, temp);
		        }
	        }

	        pstmt = null;
	        rs = null;

            // Getting FPV detailed values for excess
		String FPVQryStr = "select top 10 \n";
		FPVQryStr = FPVQryStr + "LogTime, \nUserAddress,\nUserLogin, \n";
		FPVQryStr = FPVQryStr + "serverurl + '' + siteurl + '' + weburl + '' + DocumentPath SPSiteURL, \n";
		FPVQryStr = FPVQryStr + "ReferrerUrl, \n";
		FPVQryStr = FPVQryStr + "(duration)/1000 AS PAGE_LOAD_TIME,\nmachinename, \t\nBrowser, \nRequestCount, \t\nQueryCount, \nRequestType, \nbytesconsumed, \nhttpstatus\n";
		FPVQryStr = FPVQryStr + "from \n";
		FPVQryStr = FPVQryStr + "requestusage with (nolock)\n";
		FPVQryStr = FPVQryStr + "where LogTime > "+LogTime+" and (duration)/1000 > ? \n";
		FPVQryStr = FPVQryStr + this.decideSPversion+" and ServerUrl in(?)  "+URLignored+" and UserLogin NOT IN('i:0#.w|nt authority\\system','SHAREPOINT\\system','nt authority\\local service','nt authority\\iusr','i:0#.w|sampledomain\\farm_setup','','i:0#.w|sampledomain\\farm_apps','i:0#.w|nt authority\\network service')  and useragent not like '%Robot%' order by PAGE_LOAD_TIME desc";

		// Same parameter order as the frustrated count: the bound first, then the URL.
		pstmt = con.prepareStatement(FPVQryStr);
		pstmt.setString(2, serverUrl);
		pstmt.setInt(1, maxPL);
		rs = pstmt.executeQuery();

		ArrayList ExcessFPV  = null;
			ExcessFPV = new ArrayList();
	    	while (rs.next()) {
                // To filter @ for front side of User Login
		        String UserAddress = GetAfterremoval(rs.getString(2), "%", "front");
		        String UserLogin = GetAfterremoval(rs.getString(3), "|", "back").toLowerCase();
		        ExcessFPV.add(rs.getString(1) + delimiter + UserAddress + delimiter + UserLogin + delimiter + doubleSlahReplaccer(rs.getString(4)) + delimiter + rs.getString(5) + delimiter + rs.getString(6) + delimiter + rs.getString(7) + delimiter + getOnlyString(rs.getString(8)) + delimiter + rs.getString(9) + delimiter + rs.getString(10) + delimiter + rs.getString(11) + delimiter + rs.getString(12) + delimiter + rs.getString(13) + delimiter + "" + delimiter + "" + delimiter + "" + delimiter + "");
	        }
	        	Frustrated_page_views_DD.put(serverUrl, ExcessFPV);
		    pstmt = null;
		    rs = null;

	        /*
	         * Queries for Avergae Data 
	         */
		String sql = "Avg(iislatency) Avg_IISLatency, \nAvg(cpuduration) Avg_CPUDuration, \t\nSUM(SqlLogicalReads) sum_SQLLogicalReads,\navg(CPUMCycles) Avg_CPUMCycles,\n";
                // The four iislatency-era columns are read only when that filter is active.
                // Otherwise the literal 0,0,0,0 keeps the select at eight columns, so the loop
                // below reads indexes 1 to 8 either way.
                if(!this.decideSPversion.equals(" and iislatency!=-1 ")){
			sql = "0,0,0,0,";
		}

	        pstmt = con.prepareStatement("select \t\nAvg(Duration) Avg_Duration, \nAvg(querydurationsum) Avg_QryDuration, \t\nAvg(servicecalldurationsum) Avg_SvcCallDuration, \n"+sql+"AVG(Bytesconsumed) Avg_BytesConsumed\n" +
	            "from \t\n" +
                    "requestusage with (nolock) \n" +
	            "where \n" +
                    "LogTime > "+LogTime+this.decideSPversion+" and ServerUrl in(?)  "+URLignored+" and UserLogin NOT IN('i:0#.w|nt authority\\system','SHAREPOINT\\system','nt authority\\local service','nt authority\\iusr','i:0#.w|sampledomain\\farm_setup','','i:0#.w|sampledomain\\farm_apps','i:0#.w|nt authority\\network service')  and useragent not like '%Robot%' ");
	        pstmt.setString(1, serverUrl);

	        rs = pstmt.executeQuery();
              
                ArrayList sumDataArrayList = new ArrayList();
                while (rs.next()) {
                    // Reads, in order: Duration, querydurationsum, servicecalldurationsum,
                    // iislatency, cpuduration, summed SqlLogicalReads, CPUMCycles and
                    // Bytesconsumed. A null aggregate, as when no rows match, is stored as "0".
                    for(int i=1; i<9;i++){
			            String temp = rs.getString(i);
                    	if(temp == null || temp.length()<=0){
                            sumDataArrayList.add("0");
                        }else{
                            sumDataArrayList.add(temp);
                        }
                    }
                    // The aggregate returns a single row, so the list holds exactly eight strings.
                    avg_measure.put(serverUrl, sumDataArrayList); // one single value

                }
	        pstmt = null;
	        rs = null;


	    	/*
	         *  Get Total Query Count 
	         */
	        pstmt = con.prepareStatement("select SUM(querycount) sum_qry_count \nfrom \t\nrequestusage with (nolock)  \nwhere LogTime > "+LogTime+" \n"+this.decideSPversion+" and ServerUrl in(?)  "+URLignored+" and UserLogin NOT IN('i:0#.w|nt authority\\system','SHAREPOINT\\system','nt authority\\local service','nt authority\\iusr','i:0#.w|sampledomain\\farm_setup','','i:0#.w|sampledomain\\farm_apps','i:0#.w|nt authority\\network service')  and useragent not like '%Robot%' ");
	        pstmt.setString(1, serverUrl);

	        rs = pstmt.executeQuery();
	        // A null SUM leaves no entry for the URL, and computeMeasures then reports 0.
	        while(rs.next()){
                String temp = rs.getString(1);
                if(temp == null || temp.length()<=0){
			    // do nothing
		        }else{
                    total_QueryCount_DD.put(serverUrl, temp);
		        }
	        }
	        pstmt = null;
	        rs = null;


	        /*
	         *  Get Request Type Count [GET, POST, others] 
	         */
	        pstmt = con.prepareStatement("select RequestType, COUNT(*) Request_Count \nfrom \t\nrequestusage with (nolock)  \nwhere LogTime > "+LogTime+" and RequestType is not null \n"+this.decideSPversion+" and ServerUrl in(?)  "+URLignored+" and UserLogin NOT IN('i:0#.w|nt authority\\system','SHAREPOINT\\system','nt authority\\local service','nt authority\\iusr','i:0#.w|sampledomain\\farm_setup','','i:0#.w|sampledomain\\farm_apps','i:0#.w|nt authority\\network service')  and useragent not like '%Robot%'  group by RequestType");
	        pstmt.setString(1, serverUrl);

	        rs = pstmt.executeQuery();
	       while (rs.next()) {
            String requestType = rs.getString(1);
            String countString = rs.getString(2);
            if(requestType== null || requestType.length()<=0){
            }else{
    		    // The test is startsWith, so any type whose text begins with GET or POST is
    		    // counted there.
    		    if(requestType.startsWith("GET")){
    				// populate for GET request Type
                    if (countString == null || countString.length() <= 0) continue;
                    getRequerst_DD.put(serverUrl, countString);
                }else if(requestType.startsWith("POST")){
    				// populate for POST request Type
                    if (countString == null || countString.length() <= 0) continue;
                    postRequerst_DD.put(serverUrl, countString);
                }else{
    				// any other request type is counted as OPTIONS
                    if (countString == null || countString.length() <= 0) continue;
                    optionRequest_DD.put(serverUrl, countString);
                }
    	    }
	        }

	        pstmt = null;
	        rs = null;


	        /*
	         *  Get Unique users and their request counts
	         */
	        pstmt = con.prepareStatement("select UserLogin,COUNT(RequestCount) AS \"Request_Count\" from RequestUsage where\nLogTime > "+LogTime+" \n"+this.decideSPversion+" and ServerUrl in(?)  "+URLignored+" and UserLogin NOT IN('i:0#.w|nt authority\\system','SHAREPOINT\\system','nt authority\\local service','nt authority\\iusr','i:0#.w|sampledomain\\farm_setup','','i:0#.w|sampledomain\\farm_apps','i:0#.w|nt authority\\network service')  and useragent not like '%Robot%' group by UserLogin");
	        pstmt.setString(1, serverUrl);

	        rs = pstmt.executeQuery();

	        while (rs.next()) {
	            String UserLogin = GetAfterremoval(rs.getString(1), "|", "back").toLowerCase();
	            // COUNT(RequestCount) counts rows whose RequestCount is not null.
	            int requet_count = rs.getInt(2);
	            // The inner map is created and stored on the URL's first row; later rows update it
	            // in place.
	            HashMap uniqueUser = (HashMap)Unique_users_DD.get(serverUrl);
	            if(uniqueUser != null && uniqueUser.size()>0){
					if(uniqueUser.containsKey(UserLogin)){
						int temp = Integer.parseInt(uniqueUser.get(UserLogin).toString());
						int sum = temp + requet_count;
						uniqueUser.put(UserLogin, new Integer(sum));
					}else{
						uniqueUser.put(UserLogin, new Integer(requet_count));
					}
	
	            }else{
					uniqueUser = new HashMap();
					uniqueUser.put(UserLogin, new Integer(requet_count));
					Unique_users_DD.put(serverUrl, uniqueUser);
	            }
	        }
	    
	        pstmt = null;
	        rs = null;


	        /*
	         * getting Unique Visitors details for numbers
	         */
	        pstmt = con.prepareStatement("select UserAddress, UserLogin, COUNT(RequestCount) AS \"Request_Count\" from RequestUsage \nwhere \nLogTime > "+LogTime+" \n"+this.decideSPversion+" and ServerUrl in(?)  "+URLignored+" and UserLogin NOT IN('i:0#.w|nt authority\\system','SHAREPOINT\\system','nt authority\\local service','nt authority\\iusr','i:0#.w|sampledomain\\farm_setup','','i:0#.w|sampledomain\\farm_apps','i:0#.w|nt authority\\network service')  and useragent not like '%Robot%'  group by UserAddress,UserLogin");
	        pstmt.setString(1, serverUrl);

	        rs = pstmt.executeQuery();

            ArrayList uniVisitorAL = new ArrayList();
            while (rs.next()) {
                    String UserAddress = GetAfterremoval(rs.getString(1), "%", "front");//escape carector % removing
                    //To filter @ in front side of User Login
                    String UserLogin = GetAfterremoval(rs.getString(2), "|", "back").toLowerCase();
                    // A leading delimiter leaves field 0 empty, which puts address, login and
                    // request count at indexes 1, 2 and 8, the same positions as in the detail
                    // rows (17 fields). There is one row per address-and-login pair as grouped in
                    // the database, with no merging after stripping.
                    String visitorstemp = ("~!~" + UserAddress + delimiter + UserLogin + delimiter + "" + delimiter + "" + delimiter + "" + delimiter + "" + delimiter + "" + delimiter +rs.getString(3)+ delimiter + "" + delimiter + "" + delimiter + "" + delimiter + "" + delimiter + "" + delimiter + "" + delimiter + "" + delimiter + "");
                    uniVisitorAL.add(visitorstemp);
            }
            Unique_visitors_DD.put(serverUrl, uniVisitorAL);

	        pstmt = null;
	        rs = null;


		/*
                 *  Queries for Unique Destination_excessive
                 *  Get Distinct ServerUrl+Weburl+Siteurl+DocumentPath for each ServerUrl Count 
                 */
	                pstmt = con.prepareStatement("select  \ncount(distinct(serverurl+ siteurl + weburl + DocumentPath)) AS Unique_Destination \nfrom \nrequestusage with (nolock) \nwhere LogTime > "+LogTime+" and HttpStatus !=0 \n"+this.decideSPversion+" and ServerUrl in(?)  "+URLignored+" and UserLogin NOT IN('i:0#.w|nt authority\\system','SHAREPOINT\\system','nt authority\\local service','nt authority\\iusr','i:0#.w|sampledomain\\farm_setup','','i:0#.w|sampledomain\\farm_apps','i:0#.w|nt authority\\network service')  and useragent not like '%Robot%' ");
	                pstmt.setString(1, serverUrl);
	                rs = pstmt.executeQuery();
	                while (rs.next()) {
		                String str = rs.getString(1);
		                if ((str != null) && (str.length() > 0))
		                {
		                    DestinationCount_DD.put(serverUrl, str);
		                }
	                }

			pstmt = null;
	                rs = null;

			// getting detailed values of ServerUrl+Weburl+Siteurl+DocumentPath for excise data like top 10.
			pstmt = con.prepareStatement("select top 10 serverurl+SiteUrl+WebUrl+DocumentPath SPSiteURL, \nCOUNT(*) unique_destinations \nfrom \nrequestusage with (nolock) \nwhere LogTime > "+LogTime+" and HttpStatus != 0 "+this.decideSPversion+" and ServerUrl in(?)\n"+URLignored+"and UserLogin NOT IN('i:0#.w|nt authority\\system','SHAREPOINT\\system','nt authority\\local service','nt authority\\iusr','i:0#.w|sampledomain\\farm_setup','','i:0#.w|sampledomain\\farm_apps','i:0#.w|nt authority\\network service')  and useragent not like '%Robot%' group by serverurl+SiteUrl+WebUrl+DocumentPath\norder by unique_destinations desc");
			pstmt.setString(1, serverUrl);

	        rs = pstmt.executeQuery();
	        ArrayList excessDstUrlDetailsUnsorted  = null;
	        excessDstUrlDetailsUnsorted = new ArrayList();
	        while (rs.next()) {
	            // Three leading delimiters put the URL at index 3, matching the detail rows, with
	            // the hit count at index 13 (17 fields).
	            excessDstUrlDetailsUnsorted.add("~!~~!~~!~" + doubleSlahReplaccer(rs.getString(1)) + delimiter + "" + delimiter + "" + delimiter + "" + delimiter + "" + delimiter + "" + delimiter + "" + delimiter + "" + delimiter + "" + delimiter + "" + delimiter + rs.getString(2) + delimiter + "" + delimiter + "" + delimiter + "");
		        }
		        Unique_destinations_DD.put(serverUrl, excessDstUrlDetailsUnsorted);
		        pstmt = null;
		        rs = null;


		/*
		 *  Queries for Unique Referrers 
		 *  Get Distinct ReferrerUrl Count for respect of ServerUrls
		 */
	        pstmt = con.prepareStatement("select \tCount(distinct(ReferrerUrl)) AS Referal_URL \nfrom \t\nrequestusage with (nolock)  \nwhere \tLogTime > "+LogTime+" and ReferrerUrl is not null and ReferrerUrl != '' \n"+this.decideSPversion+" and ServerUrl in(?)  "+URLignored+" and UserLogin NOT IN('i:0#.w|nt authority\\system','SHAREPOINT\\system','nt authority\\local service','nt authority\\iusr','i:0#.w|sampledomain\\farm_setup','','i:0#.w|sampledomain\\farm_apps','i:0#.w|nt authority\\network service')  and useragent not like '%Robot%' ");
	        pstmt.setString(1, serverUrl);

	        rs = pstmt.executeQuery();
	        while (rs.next()) {
		        String str = rs.getString(1);
		        if ((str != null) && (str.length() > 0))
		        {
		            ReffersCount_DD.put(serverUrl, str);
		        }
	        }
			pstmt = null;
	                rs = null;
	                	

		// getting detailed values of ReferrerUrl for excise data like top 10.
		pstmt = con.prepareStatement("select top 10 ReferrerUrl, count(*) Hits_From_this_Referrer_URL \nfrom \t\nrequestusage with (nolock)  \nwhere \tLogTime > "+LogTime+this.decideSPversion+" and ReferrerUrl is not null and ReferrerUrl != '' and ServerUrl in(?)\n"+URLignored+"and UserLogin NOT IN('i:0#.w|nt authority\\system','SHAREPOINT\\system','nt authority\\local service','nt authority\\iusr','i:0#.w|sampledomain\\farm_setup','','i:0#.w|sampledomain\\farm_apps','i:0#.w|nt authority\\network service')  and useragent not like '%Robot%'  group by ReferrerUrl order by Hits_From_this_Referrer_URL desc");
		pstmt.setString(1, serverUrl);
		
                rs = pstmt.executeQuery();
                ArrayList excessReferrerCountUnsorted  = new ArrayList();
                
                while (rs.next()) {
                	// Four leading delimiters put the referrer at index 4, matching the detail
                	// rows, with the hit count at index 14 (15 fields).
                	excessReferrerCountUnsorted.add("~!~~!~~!~~!~" + rs.getString(1) + delimiter + "" + delimiter + "" + delimiter + "" + delimiter + "" + delimiter + "" + delimiter + "" + delimiter + "" + delimiter + "" + delimiter + "" + delimiter + rs.getString(2));
                }
                
                Unique_referrers_DD.put(serverUrl, excessReferrerCountUnsorted);
                pstmt = null;
                rs = null;
            
                /*
                 *  Queries for Unique response Code 
                 */
		pstmt = con.prepareStatement("select HttpStatus, COUNT(*) status_code_count \nfrom \t\nrequestusage with (nolock)  \nwhere LogTime > "+LogTime+" and HttpStatus != 0 "+this.decideSPversion+" and HttpStatus between 300 and 400\nand ServerUrl in(?)  "+URLignored+" and UserLogin NOT IN('i:0#.w|nt authority\\system','SHAREPOINT\\system','nt authority\\local service','nt authority\\iusr','i:0#.w|sampledomain\\farm_setup','','i:0#.w|sampledomain\\farm_apps','i:0#.w|nt authority\\network service')  and useragent not like '%Robot%'  group by HttpStatus");
		pstmt.setString(1, serverUrl);

		rs = pstmt.executeQuery();
	    ArrayList responseCodeCountAL = new ArrayList();
		while (rs.next()) {
		    String temp = rs.getString(1)+ delimiter + rs.getString(2);
		    if ((temp == null) || (temp.length() <= 0)) continue;
		    responseCodeCountAL.add(temp);
		}
	        responseCodeCount_DD.put(serverUrl, responseCodeCountAL);
	        pstmt = null;
	        rs = null;

		/*
		 *  Queries for Unique Browsers
		 *  Get Distinct UserAgent, count  Count for respect of ServerUrls
		 */
		pstmt = con.prepareStatement("select \tBrowser, useragent, count(*) unique_browsers \nfrom \t\nrequestusage with (nolock)  \nwhere LogTime > "+LogTime+this.decideSPversion+" and browser is not null \nand ServerUrl in(?)  "+URLignored+" and UserLogin NOT IN('i:0#.w|nt authority\\system','SHAREPOINT\\system','nt authority\\local service','nt authority\\iusr','i:0#.w|sampledomain\\farm_setup','','i:0#.w|sampledomain\\farm_apps','i:0#.w|nt authority\\network service')  and useragent not like '%Robot%' group by Browser, UserAgent");
		pstmt.setString(1, serverUrl);

	        rs = pstmt.executeQuery();
	        ArrayList browserCountAL = new ArrayList();
	        while(rs.next()){
	            String tempUA = rs.getString(2);
	            // User agents longer than 512 characters are cut to their first 511.
	            if(tempUA.length()>512){
				 tempUA = tempUA.substring(0, 511);
	            }
		
	            // Seven leading delimiters put the digit-free browser name at index 7, as in the
	            // detail rows, with the user agent at 15 and the count at 16. There is one row per
	            // browser-and-user-agent pair, so Unique_Browsers counts those pairs.
	            String temp = "~!~~!~~!~~!~~!~~!~~!~" + getOnlyString(rs.getString(1)) + delimiter + "" + delimiter + "" + delimiter + "" + delimiter + "" + delimiter + "" + delimiter + "" + delimiter + "" + delimiter + tempUA + delimiter + rs.getString(3);

	            if ((temp == null) || (temp.length() <= 0)) continue;
	            browserCountAL.add(temp);		    
	        }
	        Unique_browsers_DD.put(serverUrl, browserCountAL);
	        pstmt = null;
	        rs = null;


		/*
	         *  Queries for error details of the 4xx and 5xx series
		 */
	        pstmt = con.prepareStatement("select \tserverurl + '' + siteurl + '' + weburl + '' + DocumentPath SPSiteURL,\nReferrerUrl,\nmachinename,\nBrowser,\nUserLogin,\nUserAddress,\nRequestCount,\nQueryCount,\nRequestType,\nbytesconsumed,\nhttpstatus,\nLogTime\nfrom \nrequestusage with (nolock)  \nwhere \tLogTime > "+LogTime+" and HttpStatus >= 400 \n"+this.decideSPversion+" and ServerUrl in(?)  "+URLignored+" and UserLogin NOT IN('i:0#.w|nt authority\\system','SHAREPOINT\\system','nt authority\\local service','nt authority\\iusr','i:0#.w|sampledomain\\farm_setup','','i:0#.w|sampledomain\\farm_apps','i:0#.w|nt authority\\network service')  and useragent not like '%Robot%' ");
	        pstmt.setString(1, serverUrl);


	        rs = pstmt.executeQuery();
	        while(rs.next()){

                // HttpStatus is parsed to choose a list; rows with status 600 or above are read
                // but go into neither list.
                int temp = Integer.parseInt(rs.getString(11));
		
                //To filter @ for front side of User Login & %23 for the front side of User Address
                String UserLogin = GetAfterremoval(rs.getString(5), "|", "back").toLowerCase();
                String UserAddress = GetAfterremoval(rs.getString(6), "%", "front");
                // A 16-field row: LogTime, address, login, URL, referrer, machine, browser,
                // request count, query count, request type, bytes, status and four empty fields.
                // Unlike the detail rows, it has no load-time column.
                String errorTemp = rs.getString(12) + delimiter + UserAddress + delimiter + UserLogin + delimiter + doubleSlahReplaccer(rs.getString(1)) + delimiter + rs.getString(2) + delimiter + rs.getString(3) + delimiter + getOnlyString(rs.getString(4)) + delimiter + rs.getString(7) + delimiter + rs.getString(8) + delimiter + rs.getString(9) + delimiter + rs.getString(10) + delimiter +rs.getString(11) +delimiter + "" + delimiter + "" + delimiter + "" + delimiter + "";

                // Each matching row appends one entry, so a list's size is the number of error
                // rows, not a sum of RequestCount.
                if(temp >= 400 && temp <= 499){
                    // add into arraylist for temp 400 series
                    ArrayList temp400SeriesAL = (ArrayList)errors_400_DD.get(serverUrl);
                    if(temp400SeriesAL != null && temp400SeriesAL.size()>0){
                        temp400SeriesAL.add(errorTemp);
                    }else{
                        temp400SeriesAL = new ArrayList();
                        temp400SeriesAL.add(errorTemp);
                        errors_400_DD.put(serverUrl,temp400SeriesAL);
                    }
                }else if(temp >= 500 && temp <= 599){
                    // add into arraylist for temp 500 series
                    ArrayList temp500SeriesAL = (ArrayList)errors_500_DD.get(serverUrl);
                    if(temp500SeriesAL != null && temp500SeriesAL.size()>0){
                    	temp500SeriesAL.add(errorTemp);
                    }else{
                    	temp500SeriesAL = new ArrayList();
                    	temp500SeriesAL.add(errorTemp);
                    	errors_500_DD.put(serverUrl,temp500SeriesAL);
                    }
                }
	        }
		        pstmt = null;
	                rs = null;
            
	        }
		        
            }

        } catch (Exception e) {
	    	// Any failure is logged and stops the remaining queries. The maps keep what was
	    	// gathered, and computeMeasures still reports every URL in SERVERURL, with zeros for
	    	// missing entries.
	    	logToErrorFile("Error :"," SPWebAppAnalyticTest execute query ",e.toString());
	        e.printStackTrace();

        }finally{
		// Closes the last statement, result set and the connection passed in; the caller must not
		// reuse con after getMeasure returns.
		if (rs != null) closeRs(rs);
		if (pstmt != null) closeStmt(pstmt);
		if (con != null) closeConn(con);
	}
    } // getMeasure();



    /**
     * Collects the data for each server url and reports one row of measures per url.
     * @param h
     */
    @Override
    public void computeMeasures(Hashtable h) {
        try {

	// Agentless mode never reports, and a fetch_farm_measure of false stops every run before any
	// database work.
	if (meAgentless) return;
	if ("false".equalsIgnoreCase(this.fetch_farm_measure)) return;
	// Happens on the first run only. checkCentralAdmin must precede getConnection because it sets
	// useoption and infoProperties.
	if (!this.isRunCA) {
		checkCentralAdmin();//Check if Central Admin
		this.isRunCA = true;
	}
	// Hosts not flagged central admin stop here only when the setting is ifCentralAdmin.
	if (!this.isCentralAdmin) {
		if ("ifCentralAdmin".equalsIgnoreCase(this.fetch_farm_measure)) return;
	}
	    
	    Connection con = null;
	    
            con = ConnectionManager.getConnection(entity,
			 targetHost, useoption,  infoProperties, debug);
	    // A failed connection ends the run with nothing reported.
	    if (con == null) {
	    return;
	    }
	    
            // getMeasure closes con before returning; the maps it fills are read below.
            getMeasure(con);
	    

            // SERVERURL is non-null after getMeasure and is empty when the window had no rows.
            if (SERVERURL != null && SERVERURL.size()>0){
                for (Object ServerStr : SERVERURL) {
			String serverUrl = ServerStr.toString().trim();

		    //prepare and send to dashboard
		    double satisfied_page_viewCount = 0.00;
		    double tolerating_page_viewCount = 0.00;
		    double frustrated_page_viewCount = 0.00;
		    double total_querycount = 0.00;
		    double temp_avg_duration = 0.00;
			double temp_avg_qry_duration = 0.00;
			double temp_avg_calldur = 0.00;
			double temp_avg_iislatency = 0.00;
			double temp_avg_cpuduration = 0.00;
			double temp_sum_sql_logical_reads = 0.00;
			double temp_avg_cpu_mcycles = 0.00;
			double temp_avg_bytes_consumed = 0.00;
			double total_GET_request = 0.00;
			double total_POST_request = 0.00;
			double total_OPTIONS_request = 0.00;
			double Unique_Users_Count = 0.00;
			double UniqueVisitorCount = 0.00;
			double Unique_Destination = 0.00;
			double Unique_Browsers = 0.00;
			double Unique_Referrers = 0.00;
			double Success_Response = 0.00;
			double errorCount400 = 0.00;
			double errorCount500 = 0.00;
		    // A parse failure here is logged, and the row is still sent with the values parsed so
		    // far and zeros for the rest.
		    try{
				if(TPVCount_DD.containsKey(serverUrl)){
						String TPVStrtemp = (String)TPVCount_DD.get(serverUrl);
						double TPVStrtempDouble = Double.parseDouble(TPVStrtemp);
						double assumedTPVValue = 0;
                        // The count is raised to the number of detail rows when that list holds
                        // ten or fewer and the count is smaller. The lists come from top-10
                        // queries, so the size test always passes. For example, count "2" with
                        // three detail rows gives 3.
                        if(((ArrayList)Tolerating_page_views_DD.get(serverUrl)) != null && ((ArrayList)Tolerating_page_views_DD.get(serverUrl)).size() >0){
							assumedTPVValue = ((ArrayList)Tolerating_page_views_DD.get(serverUrl)).size();
						}else{
							assumedTPVValue = 0;
						}
						if(assumedTPVValue <=10 ){
							if(TPVStrtempDouble < assumedTPVValue){
								TPVStrtempDouble = assumedTPVValue;
							}
						}
					tolerating_page_viewCount = TPVStrtempDouble;
				}
			
				// Applies the same floor as the tolerating count, checked against the frustrated
				// detail list.
				if(FPVCount_DD.containsKey(serverUrl)){
						String FPVStrTemp = (String)FPVCount_DD.get(serverUrl);
						double FPVStrTempDouble = 0.00;
						FPVStrTempDouble = Double.parseDouble(FPVStrTemp);
						double assumedFPVValue = 0;
						if(((ArrayList)Frustrated_page_views_DD.get(serverUrl)) != null && ((ArrayList)Frustrated_page_views_DD.get(serverUrl)).size() >0){
							assumedFPVValue = ((ArrayList)Frustrated_page_views_DD.get(serverUrl)).size();
						}else{
							assumedFPVValue = 0;
						}
						if(assumedFPVValue <=10 ){
							if(FPVStrTempDouble < assumedFPVValue){
								FPVStrTempDouble = assumedFPVValue;
							}
						}
                        frustrated_page_viewCount = FPVStrTempDouble;
                }
				
				if(Satisfied_page_views_DD.containsKey(serverUrl)){
                        String SPVStrTemp = (String)Satisfied_page_views_DD.get(serverUrl);
                        double SPVStrTempDouble = Double.parseDouble(SPVStrTemp);
                        satisfied_page_viewCount = SPVStrTempDouble;
                }

				if(total_QueryCount_DD.containsKey(serverUrl)){
					String QryCount = (String)total_QueryCount_DD.get(serverUrl);
					double QryCountDouble = Double.parseDouble(QryCount);
					total_querycount = QryCountDouble;
				}
	
				// Positions 0 to 7 follow the column order of the averages query.
				ArrayList avg_meaureList = (ArrayList)avg_measure.get(serverUrl);
				if(avg_meaureList != null && avg_meaureList.size()>0){
					temp_avg_duration = Double.parseDouble(avg_meaureList.get(0).toString());
					temp_avg_qry_duration = Double.parseDouble(avg_meaureList.get(1).toString());
					temp_avg_calldur = Double.parseDouble(avg_meaureList.get(2).toString());
					temp_avg_iislatency = Double.parseDouble(avg_meaureList.get(3).toString());
					temp_avg_cpuduration = Double.parseDouble(avg_meaureList.get(4).toString());
					temp_sum_sql_logical_reads = Double.parseDouble(avg_meaureList.get(5).toString());
					temp_avg_cpu_mcycles = Double.parseDouble(avg_meaureList.get(6).toString());
					temp_avg_bytes_consumed = Double.parseDouble(avg_meaureList.get(7).toString());
				}			

				if(getRequerst_DD.containsKey(serverUrl)){
					String Str = getRequerst_DD.get(serverUrl).toString().trim();
					double getDouble = Double.parseDouble(Str);
					total_GET_request = getDouble;
				}
				if(postRequerst_DD.containsKey(serverUrl)){
					String Str = postRequerst_DD.get(serverUrl).toString().trim();
					double postDouble = Double.parseDouble(Str);
					total_POST_request = postDouble;
				}
				if(optionRequest_DD.containsKey(serverUrl)){
					String Str = optionRequest_DD.get(serverUrl).toString().trim();
					double optionsDouble = Double.parseDouble(Str);
					total_OPTIONS_request = optionsDouble;
				}
	
		        HashMap uniqueUsers = (HashMap)Unique_users_DD.get(serverUrl);
		        if(uniqueUsers != null && uniqueUsers.size()>0){
                        // Counts distinct stripped, lowercased logins, not database rows.
                        Unique_Users_Count = uniqueUsers.size();
		        }
		
				ArrayList uniqueVisitor = (ArrayList)Unique_visitors_DD.get(serverUrl);
				if(uniqueVisitor != null && uniqueVisitor.size()>0){
                        // Counts the rows of the address-and-login grouping.
                        UniqueVisitorCount = uniqueVisitor.size();
				}
		
				if(DestinationCount_DD.containsKey(serverUrl)){
					String temp_str = (String)DestinationCount_DD.get(serverUrl);
					double temp_double = Double.parseDouble(temp_str);
						double size_unique_destination_ForNo = 0;
                        if(((ArrayList)Unique_destinations_DD.get(serverUrl)) != null && ((ArrayList)Unique_destinations_DD.get(serverUrl)).size() >0)
                        {
                            size_unique_destination_ForNo = ((ArrayList)Unique_destinations_DD.get(serverUrl)).size();
                        }
                        else
                        {
                            size_unique_destination_ForNo = 0;
                        }
                        // Applies the same floor as the page-view counts, checked against the
                        // top-10 destination list.
                        if(size_unique_destination_ForNo <=10 ){
                            if(temp_double < size_unique_destination_ForNo){
                                    temp_double = size_unique_destination_ForNo;
                            }
                        }
					Unique_Destination = temp_double; 
				}else{
					Unique_Destination = 0;
				}
		
				
				if(ReffersCount_DD.containsKey(serverUrl)){
					String temp_str = (String)ReffersCount_DD.get(serverUrl);
					double temp_double = Double.parseDouble(temp_str);
						double size_unique_destination_ForNo = 0;
                        if(((ArrayList)Unique_referrers_DD.get(serverUrl)) != null && ((ArrayList)Unique_referrers_DD.get(serverUrl)).size() >0)
                        {
                            size_unique_destination_ForNo = ((ArrayList)Unique_referrers_DD.get(serverUrl)).size();
                        }
                        else
                        {
                            size_unique_destination_ForNo = 0;
                        }
                        // Applies the same floor, checked against the top-10 referrer list.
                        if(size_unique_destination_ForNo <=10 ){
                            if(temp_double < size_unique_destination_ForNo){
                                    temp_double = size_unique_destination_ForNo;
                            }
                        }
					Unique_Referrers = temp_double; 
				}else{
					Unique_Referrers = 0;
				}
		
		
				ArrayList arrayList = (ArrayList)responseCodeCount_DD.get(serverUrl);
				if(arrayList !=null && arrayList.size()>0){
		
					// sum the counts of all response codes
					for(int s=0; arrayList.size()>s; s++){
					String[] data = myTokens(arrayList.get(s).toString(), "~!~");
						Success_Response = Success_Response + Double.parseDouble(data[1]);
					}
				}
				
				ArrayList uniqueRowser = (ArrayList)Unique_browsers_DD.get(serverUrl);
				if(uniqueRowser != null && uniqueRowser.size()>0){
						Unique_Browsers = uniqueRowser.size();
				}
					ArrayList errorCount_400 = (ArrayList)errors_400_DD.get(serverUrl);
					if(errorCount_400 != null && errorCount_400.size()>0)
						{
							errorCount400 = errorCount_400.size();
						}
		
					ArrayList errorCount_500 = (ArrayList)errors_500_DD.get(serverUrl);
					if(errorCount_500 != null && errorCount_500.size()>0){
						errorCount500 = errorCount_500.size();
					}
		    } catch(Exception e){
			e.printStackTrace();
			logToErrorFile("ERROR",entity, "Error Occured in SPWebAppAnalyticTest while getting measure Count");

		    }
            //create arrayList to send to dashboard            
		    ArrayList sumCountArrayList = null;
		    sumCountArrayList = new ArrayList();
		    Double satisfiedDou = new Double(satisfied_page_viewCount);
		    sumCountArrayList.add(satisfiedDou);

		    Double toleratingDou = new Double(tolerating_page_viewCount);
		    sumCountArrayList.add(toleratingDou);
		
		    Double frustratedDou = new Double(frustrated_page_viewCount);
		    sumCountArrayList.add(frustratedDou);

			Double avgDurDobl = new Double(roundTo(temp_avg_duration, 2));
			sumCountArrayList.add(avgDurDobl);

			Double avgQryDurDou = new Double(roundTo(temp_avg_qry_duration, 2));
		    sumCountArrayList.add(avgQryDurDou);

			Double avgCallDouble = new Double(roundTo(temp_avg_calldur, 2));
		    sumCountArrayList.add(avgCallDouble);

			// Values built from iislatency, cpuduration, SqlLogicalReads and CPUMCycles are sent
			// as -5 when the version fragment is the single space, because those columns were
			// replaced by 0 in the query.
			Double iisLatencyDouble = null;
			if(this.decideSPversion.equals(" and iislatency!=-1 ")){
			    iisLatencyDouble = new Double(roundTo(temp_avg_iislatency, 2));
				}else{
					iisLatencyDouble = new Double(-5);
			}
			sumCountArrayList.add(iisLatencyDouble);

			Double cpuDuraDouble = null;
			if(this.decideSPversion.equals(" and iislatency!=-1 ")){
				cpuDuraDouble = new Double(roundTo(temp_avg_cpuduration, 2));
				}else{
					cpuDuraDouble = new Double(-5);
			}
			sumCountArrayList.add(cpuDuraDouble);

			Double sqlLoRDouble = null;
			if(this.decideSPversion.equals(" and iislatency!=-1 ")){
				// Unlike the averages above, SQL logical reads and CPUMCycles are not rounded.
				sqlLoRDouble = new Double(temp_sum_sql_logical_reads);
				}else{
					sqlLoRDouble = new Double(-5);
			}
			sumCountArrayList.add(sqlLoRDouble);

			Double querycountDou = new Double(total_querycount);
		    sumCountArrayList.add(querycountDou);

			Double aCPUMCycleDouble = null;
			if(this.decideSPversion.equals(" and iislatency!=-1 ")){
				aCPUMCycleDouble = new Double(temp_avg_cpu_mcycles);
				}else{
					aCPUMCycleDouble = new Double(-5);
			}
			sumCountArrayList.add(aCPUMCycleDouble);

			// Average bytes are divided by 1024 and cut to two decimals, so 3584 gives 3.5.
			Double aBCDouble = new Double(getDecimalPoint(temp_avg_bytes_consumed/1024));
		    sumCountArrayList.add(aBCDouble);

			Double getDouble = null;
			getDouble = new Double(total_GET_request);
			sumCountArrayList.add(getDouble);

			Double postDouble = null;
			postDouble = new Double(total_POST_request);
			sumCountArrayList.add(postDouble);

			Double optionsDouble = null;
			optionsDouble = new Double(total_OPTIONS_request);		
			sumCountArrayList.add(optionsDouble);

			Double uniqueUseDouble = null;
			uniqueUseDouble = new Double(Unique_Users_Count);
			sumCountArrayList.add(uniqueUseDouble);

			Double uniqueVisiDouble = null;
			uniqueVisiDouble = new Double(UniqueVisitorCount);
			sumCountArrayList.add(uniqueVisiDouble);

			Double uniqueDestinationDouble = null;
			uniqueDestinationDouble = new Double(Unique_Destination);		
			sumCountArrayList.add(uniqueDestinationDouble);
            
			Double uniqueBrowDouble = null;
			uniqueBrowDouble = new Double(Unique_Browsers);		
			sumCountArrayList.add(uniqueBrowDouble);
            
			Double uniqueReferDouble = null;
			uniqueReferDouble = new Double(Unique_Referrers);		
			sumCountArrayList.add(uniqueReferDouble);

			// apdex = (satisfied + tolerating/2) / total
			double tem_App_Indx = 0.00;
			double nuN_satisfied_viewCount = 0.00;
			nuN_satisfied_viewCount = satisfied_page_viewCount;
		
			double divideByN = 0.00;
			// N, the sum of the three view counts, is also sent as the last value.
			divideByN = satisfied_page_viewCount + tolerating_page_viewCount + frustrated_page_viewCount;

			if(divideByN==0){
				// do nothing
			}else{
					// With 80 satisfied, 10 tolerating and 10 frustrated, the index is (80 + 5) /
					// 100 = 0.85; with no views it stays 0.
					tem_App_Indx = nuN_satisfied_viewCount + tolerating_page_viewCount/2;
					tem_App_Indx = tem_App_Indx/(satisfied_page_viewCount + tolerating_page_viewCount + frustrated_page_viewCount);
			}

			Double overallApdexDouble = null;
			overallApdexDouble = new Double(getDecimalPoint(tem_App_Indx));
			sumCountArrayList.add(overallApdexDouble);

			Double Success_Response_Double = null;
			Success_Response_Double = new Double(Success_Response);		
			sumCountArrayList.add(Success_Response_Double);

			Double tempEEDouble = null;
			tempEEDouble = new Double(errorCount400);		
			sumCountArrayList.add(tempEEDouble);

			Double tempSEDouble = null;
			tempSEDouble = new Double(errorCount500);		
			sumCountArrayList.add(tempSEDouble);

			Double tempTPDouble = null;
			tempTPDouble = new Double(divideByN);
			sumCountArrayList.add(tempTPDouble);
		    // Sends 25 values for this URL in the fixed order in which they were added.
		    addNewMeasure(serverUrl,sumCountArrayList);
                } //end of for loop
            }
        	} catch (Exception e) {
	    	e.printStackTrace();
	    	logToErrorFile("ERROR",entity, "Error Occured in SPWebAppAnalyticTest");
        	}
    } // computeMeasure()


    /**
     * Each close helper ignores null and catches exceptions from close, so cleanup in finally
     * never throws.
     */
    private void closeRs(ResultSet rs) {
        if (rs !=null) {
            try{rs.close();
            rs=null;}
            catch(Exception ex){rs=null;}
        }
    }//closeRs

    /**
     * Catches Throwable as well, so even errors from close are printed and swallowed.
     */
    private void closeStmt(Statement stmt) {
        if (stmt != null){
                    try {
                        stmt.close();
            stmt = null;
            } catch (Exception ex) {ex.printStackTrace();}
            catch (Throwable e) {e.printStackTrace();}
        }
    }//closeStmt

    private void closeConn(Connection con) {
        if (con != null) {
            try {
                con.close();
                con = null;
        }catch (Exception ex) {ex.printStackTrace();}
        catch (Throwable e) {e.printStackTrace();}
        }
    }//closeConn


    public String doubleSlahReplaccer(String url){
	    String getTheurl = "";
	    String beforeDoubleSlash = "";
        String afterDoubleSlash = "";

	    getTheurl = url.substring(url.indexOf("://")+3, url.length());
        getTheurl = rePlacer(getTheurl, "//", "/"); 
        beforeDoubleSlash = url.substring(0, url.indexOf("://")+3);
	    getTheurl = beforeDoubleSlash+getTheurl;
        if(getTheurl.length() > 2100){
			getTheurl = getTheurl.substring(0, 2099);
		}
	    return getTheurl;
    }


    /**
     * Formats to at most two decimals with DecimalFormat's default half-even rounding. Locale.ROOT
     * symbols keep the '.' separator, so Double.parseDouble can read the text back; 2.456 gives
     * 2.46 and 1.5 stays 1.5.
     */
    public double getDecimalPoint(double value){
		String nuString = "#.##";
	    DecimalFormat decimalFormat=new DecimalFormat(nuString, DecimalFormatSymbols.getInstance(Locale.ROOT)); 
	    double values = Double.parseDouble(decimalFormat.format(value));
	    return values;
    }




    public String GetAfterremoval(String s1, String s2, String startEnd){
	    String movDataPoint = "";
	    if(startEnd.toLowerCase().equalsIgnoreCase("front")){
	    	if(s1.indexOf(s2)>0){
                    movDataPoint = s1.substring(0, s1.indexOf(s2));
                }else{
                    movDataPoint = s1;
                }
            }else if(startEnd.toLowerCase().equalsIgnoreCase("back")){
                if(s1.indexOf(s2)>0){
                    movDataPoint = s1.substring(s1.indexOf(s2)+1, s1.length());
                }else{
			movDataPoint = s1;
                }
            }
	    return movDataPoint;
    }// GetAfterremoval()
	

    /**
     * Replaces the first occurrence of oldString with newString for as long as one is found past
     * index 0, skipping two characters each time to match the "//" it is called with. Each pass
     * shortens the string by one, so the loop ends. For example, "a//b///c" becomes "a/b///c",
     * then "a/b//c", then "a/b/c".
     */
    public String rePlacer(String originalString, String oldString, String newString){
	    int x =0;
	    String finalStr = "";
	    String str1 = "";
        String str = "";
        while(originalString.indexOf(oldString)>0) {
		    str1 = originalString.substring(0, originalString.indexOf(oldString));
            str = originalString.substring(originalString.indexOf(oldString)+2, originalString.length());
            originalString = str1+newString+str;
            x = x+1;
        }
        return originalString;
    } // rePlacer()
	

    /**
     * Scales by 10^precision, rounds half up with Math.round and scales back; a negative precision
     * throws IllegalArgumentException. For example, 3.14159 with 2 gives 314 / 100 = 3.14.
     */
    public double roundTo(double numberToRound, int precision){
	    if (precision < 0)
                throw new IllegalArgumentException();
	    long l = (long)Math.pow(10.0, precision);
	    double num = (double)Math.round(numberToRound * l) / l;
	    return num;
    }



/**
 * For "*.js,*.css" with showAjax true, the result is " and (DocumentPath not  like '%.js' and
 * DocumentPath not  like '%.css%' and QueryString not  like '%AjaxDelta%') ". Only the last of
 * several patterns gets a trailing %, and a single pattern closes the bracket at once. Null,
 * empty, NULL or none returns "", which drops the AjaxDelta filter as well.
 */
public String decidePageExtention(String uRLs, boolean showAjax) {
	String stat = "";
	if(uRLs != null &&  uRLs.equalsIgnoreCase("NULL")==false && uRLs.equalsIgnoreCase("none")==false && uRLs.length()!=0){
		String[] uRLsList = myTokens(uRLs,",");
		for(int p=0; uRLsList.length > p; p++){
			// '*' becomes the SQL wildcard '%', and single quotes are doubled so the pattern stays
			// inside its literal.
			String patternStr = uRLsList[p].replace('*','%').replace("'", "''");
			if( p == 0){
				stat =   stat + " and (DocumentPath not  like '"+ patternStr + "'";
				if(uRLsList.length == 1){
					stat = stat + (showAjax ? " and QueryString not  like '%AjaxDelta%') " : ") ");
				}
			} else {
				if(uRLsList.length == p+1){
					if(showAjax) {
						stat = stat + " and DocumentPath not  like '"+ patternStr + "%' and QueryString not  like '%AjaxDelta%') ";
					} else {
						stat = stat + " and DocumentPath not  like '"+ patternStr + "%') ";
					}
				}else{
					stat = stat + " and DocumentPath not  like '"+ patternStr + "'";
				}
			}
		}
	}
	return stat;
}



	/**
	 * "2010" yields a single space, which adds no condition; any other version yields the
	 * iislatency filter. Callers compare the result against that exact string.
	 */
	public String decideSPversion(String version){
		String versionStr = " ";
			 if(version.equals("2010")){
			 }else{
				 versionStr = " and iislatency!=-1 ";
			 }
		return versionStr;
	}//decideSPversion()

    @Override
    public void freeTest() {
        // Replaces every result map, but leaves decideSPversion, the central-admin flags and the
        // connection settings as they are.
        SERVERURL = new HashSet();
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
        Unique_destinations_count = new HashMap();
        Unique_browsers_DD = new HashMap();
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
