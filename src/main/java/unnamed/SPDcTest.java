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

public class SPDcTest extends GenericTest{
	/** The string tokenizer which is used for tokenizer the attribute */
	StringTokenizer st;
	/**Variable which contains the database domain */
	String domain = new String("");
		
	/** Variable used to hold database connection username */
	String db_user_name = new String("");
		
	/** Variable used to hold database connection password */
	String db_password = new String("");
		
	/** Database connection database name */
	String db_name = new String("");
	
	/**Variable used to store portNumber*/
	String portNUMBER;
	
	/**Set used for storing the server url's */
	HashSet SERVERURL=new HashSet();
	
	/**HashMap value to store the DistributedCache metric list */
	HashMap DistributedCache_DD=new HashMap();
	
	/**HashMap value to store the DistributedCacheMisses metric list */
	HashMap DistributedCacheMisses_DD=new HashMap();
	
	/**HashMap value to store the DistributedCacheFailures metric list */
	HashMap DistributedCacheFailures_DD=new HashMap();
		
	/**Variable used to store instance value */
	private String instance = new String("");
	
	/** Variable used to get ssl param */
	private String ssl="false";
	
	/** Variable used to check the authentication level */
	private boolean isNTLMv2 = false;
	/**Connection option returned by ConnectionManager */
	String useoption="";
	
	/**Connection properties*/
	private Properties infoProperties;
	
	/**Variable used for implementation of new token system related to URL to be ignored*/
	String URLignored = "";
	
	/**Flag to decide Ajax pages need to dispaly or not */
	boolean showAjaxPages=true;
	/**Instance of EgUtilities */
	EgUtilities egUtil=null;
	
	/**Variable which contains the text for running the command */
	String runAs="";
	
	/**Flag to get running agent is central admin or not */
	private boolean isRunCA = false;
	
	/**Flag to specify that running agent is central admin or not */
	private boolean isCentralAdmin = false;
	
	/** Decides when the farm measures are fetched */
	String fetch_farm_measure = null;
	String spVersion ="2013";
	
	String domain_user ="";
	String domain_password ="";
	String domain_name="";
	String db_server="";
	/**
	 * Constructor which initialises DC class
	 * 
	 * @param testParam
	 */
	public SPDcTest(String[] testParam) {
		super(testParam);
		// egUtil must exist before checkCentralAdmin runs the script through it.
		egUtil=EgUtilities.createInstance();
		setMeasureCount(measureCount);		
		isNewDynamicInfoTest=true;			
	    db_user_name	=	getValueForParam("Database_User_name");
		db_password		=	getValueForParam("Database_password");
		domain			=	getValueForParam("Database_Domain");
		instance		=	getValueForParam("instance");
		ssl				=	getValueForParam("ssl");
		// Kept as text here and turned into the isNTLMv2 flag further down, after the other
		// parameters are read.
		String temp		=	getValueForParam("isntlmv2");
		db_name			=	getValueForParam("Database_name");
		portNUMBER      =   getValueForParam("SQL_Port_number");
		
		/* to get the Ignore AjaxDelta pages content from param */
		String Ignoreajaxdelta =getValueForParam("Ignore_AjaxDelta_pages");
		
		/* if the parameter is Ignore_AjaxDelta_pages=false then ajax pages should be displayed */
		if(null != Ignoreajaxdelta && (Ignoreajaxdelta.trim().equalsIgnoreCase("false") || Ignoreajaxdelta.trim().equalsIgnoreCase("no")) ) {
			showAjaxPages = false;
		}
				
		URLignored =getValueForParam("URL_patterns_to_be_ignored_from_monitoring");
		// The ignore filter is built once, here, and appended unchanged to every query in
		// getMeasure, so it has to start with " and" or be empty.
		URLignored = decidePageExtention(URLignored,showAjaxPages);
        
		// The literal values NULL and none are treated the same as a missing parameter and become
		// empty strings.
		if(db_user_name==null || db_user_name.equalsIgnoreCase("NULL") || db_user_name.equalsIgnoreCase("none")){
			db_user_name="";
		}
		if(db_password==null || db_password.equalsIgnoreCase("NULL") || db_password.equalsIgnoreCase("none")){
			db_password="";
		}
		if(instance==null || instance.equalsIgnoreCase("NULL") || instance.equalsIgnoreCase("none")){
			instance="";
		}
		if(domain==null || domain.equalsIgnoreCase("NULL") || domain.equalsIgnoreCase("none")){
			domain="";
		}
		if (temp!= null && (temp.trim().equalsIgnoreCase("true") || temp.trim().equalsIgnoreCase("yes"))) {
			isNTLMv2 = true;
		} else {
			isNTLMv2 = false;
		}
		// ssl is normalised to exactly yes or no before it is passed to the connection manager.
		if(ssl!=null && (ssl.trim().equalsIgnoreCase("true") || ssl.trim().equalsIgnoreCase("yes")) ) {
			ssl = "yes";
		} else {
			ssl = "no";
		}
		db_server 	 = 	getValueForParam("Database_Server"); 
			
			domain_user = getValueForParam("domain_user");		
			domain_password = getValueForParam("domain_password"); 
			domain_name = getValueForParam("domain_name"); 
			
			// Read once here; computeMeasures compares constant strings against it, so a null
			// value does not throw.
			fetch_farm_measure = getValueForParam("fetch_farm_measures");
	}
	
	/**
	 * This method is for checking the agent is running in Central Admin or not
	 */
	private void checkCentralAdmin(){
		
		// The server address is normalised before the connection option and properties are built
		// from it.
		db_server = IPV6Helper.getValidIPAddress(db_server);
		useoption =ConnectionManager.establishConnection(entity,db_server,db_user_name,db_password,instance,db_name,portNUMBER,ssl,isNTLMv2,domain,debug);
		infoProperties=ConnectionManager.getProperties(db_user_name,db_password,domain,isNTLMv2);
		// domain_user, domain_password and domain_name hold the test parameters read in the
		// constructor.
		runAs=EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " +domain_user
				+ " " + EgCrypt.oldencrypt(domain_password) + " " + domain_name+" powershell";
		
		String file=EgInstallInfo.getInstallDir() + "/lib/CheckIfCentralAdmin.ps1";
	//------------------------------------------------------------------------------------//
		//If the Enforce PS Signed scripts is enabled we need to use the script which is
		//digitally signed and kept under bin directorry
		if (EgMainAgent.isPSSignedScriptEnabled) {
			// With signed scripts enforced, the signed copy of the same script is run in place of
			// the lib one.
			file =EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/CheckIfCentralAdmin.ps1";
		}
	//------------------------------------------------------------------------------------//
		String runthis = runAs + " " + "\"-file " + file + "\"";
		ArrayList returnedlines = egUtil.getExecOutputLinesFromeGRunas(runthis);
		// The output is expected as two lists: standard output at index 0 and errors at index 1;
		// any other shape leaves isCentralAdmin false.
		if (returnedlines!=null && returnedlines.size()==2) {
			ArrayList errorList = (ArrayList)returnedlines.get(1);
			if (errorList!=null&&errorList.size()>0) {
				logToErrorFile("Error: while checking is Central Admin", entity, errorList.toString());	
			}
			String servername=System.getenv("COMPUTERNAME");
			
			ArrayList stdoutList = (ArrayList)returnedlines.get(0);	
			// This host counts as Central Admin only when its COMPUTERNAME appears as a whole line
			// of the script output.
			if(stdoutList.contains(servername))
			{
				isCentralAdmin = true;
			}
		}//End of if block
		//--Runas command ends--//	
	}	
	
	/**
	 * This method fetches the distributed cache metrics per server url
	 * 
	 *
	 */	
public  Hashtable  getMeasure(Connection con) 
{
	// Fresh collections each run, so the detailed diagnosis reads only this interval's rows.
	SERVERURL=new HashSet();	
	DistributedCache_DD=new HashMap();	
	DistributedCacheMisses_DD=new HashMap();
	DistributedCacheFailures_DD=new HashMap();
		Hashtable returnValues = new Hashtable();
		// Converts the period in milliseconds to a negative minute offset for DATEADD, for example
		// 300000 ms gives 300, then 5, then -5.
		int Timeperiod = (int)measurePeriod/1000;
		Timeperiod = Timeperiod/60;
		Timeperiod = Timeperiod * -1;
		PreparedStatement stmt=null; 
		ResultSet rs=null;
		String query = "";
		try {
		/*
		 * Check Table contains field iislatency or not
		 * if iislatency table available then its Sharepoint 2013 else
		 * Sharepoint 2010
		 */
		try {
			// A successful query, even with no rows, keeps spVersion at its current value; only
			// the invalid column error switches it to 2010.
			stmt = con.prepareStatement("select top 1 iislatency from RequestUsage");
			rs = stmt.executeQuery();
			while(rs.next()){
				spVersion = "2013";
			}
		}catch(SQLException ex) {
			if (ex.toString().indexOf("Invalid column name 'iislatency'") > -1){
				spVersion = "2010";
			}
		}
		
		// With version 2010 no query runs and the returned table stays empty.
		if (!spVersion.equals("2010")) {
		query = "select serverurl\n" +
	               ",sum(DistributedCacheReads) AS DistributedCacheReads \n" +
	               ",avg(DistributedCacheReadsDuration) AS DistributedCacheReadsDuration\n" +
	               ",avg(DistributedCacheReadsSize)/1024 AS DistributedCacheReadsSize\n" +
	               ",sum(DistributedCacheWrites) AS DistributedCacheWrites\n" +
	               ",avg(DistributedCacheWritesDuration) AS DistributedCacheWritesDuration\n" +
	               ",avg(DistributedCacheWritesSize)/1024 AS DistributedCacheWritesSize\n" +
	               ",sum(DistributedCacheHits) AS DistributedCacheHits\n" +
	               ",sum(DistributedCachedObjectsRequested) AS DistributedCachedObjectsRequested \n" +
	                "from RequestUsage with(nolock) where \n" +
	                "LogTime > DATEADD(minute, ?, GETUTCDATE()) and iislatency!=-1 "+URLignored+
	                " group by ServerUrl";

			stmt=con.prepareStatement(query);
			stmt.setInt(1,Timeperiod);
		
			rs = stmt.executeQuery();
			while (rs.next()) 
			{	
				String        urlServer=rs.getString(1);
				// Eight aggregates joined with ~!~; the parsing loop further down reads them back
				// by position 0 to 7.
				String SecondPacket1=rs.getString(2)+"~!~"+rs.getString(3)+"~!~"+rs.getString(4)+"~!~"+rs.getString(5)+"~!~"+rs.getString(6)+"~!~"+rs.getString(7)+"~!~"+rs.getString(8)+"~!~"+rs.getString(9);
				SERVERURL.add(urlServer);
				ArrayList list=(ArrayList)DistributedCache_DD.get(urlServer);
				// A list that exists but is empty is replaced by a new one rather than appended
				// to.
				if(list!=null&&list.size()>0){
					list.add(SecondPacket1);
				}else{
					 list=new ArrayList();
					 list.add(SecondPacket1);
					 DistributedCache_DD.put(urlServer,list);
				}
			
			}	
			stmt=null;rs=null;
			stmt = con.prepareStatement("select serverurl,sum(DistributedCacheMisses) AS DistributedCacheMisses,SiteUrl,WebUrl,\n" +
					"DocumentPath,\n" +
					"Browser,\n" +
					"UserAgent,\n" +
					"UserAddress\n from RequestUsage with(nolock) \n" +
			"where \n" +
			"LogTime > DATEADD(minute, ?, GETUTCDATE()) and iislatency!=-1 and DistributedCacheMisses>0 \n"+URLignored+
			" group by ServerUrl,SiteUrl,WebUrl,DocumentPath,\n" +
			"Browser,\n" +
			"UserAgent,\n" +
			"UserAddress");
			stmt.setInt(1,Timeperiod);
			rs = stmt.executeQuery();	
			while (rs.next()) 
			{		
				String         urlServer=rs.getString(1);
				SERVERURL.add(urlServer);
				String TwoPAcket=rs.getString(8);
				// Cuts the user address at the first % after position 0; a % at position 0, or
				// none, leaves it whole.
				TwoPAcket=(TwoPAcket!=null)?GetAfterremoval(TwoPAcket,"%","front"):TwoPAcket;
				String userAgent = rs.getString(7);
				// Values longer than 512 characters are cut to their first 511; a null user agent
				// is kept as it is.
				if(userAgent!=null&&userAgent.length()>512){
					userAgent=userAgent.substring(0,511);
				}
				String pathServer=urlServer+rs.getString(3)+rs.getString(4)+rs.getString(5);
				// The combined path is capped the same way, keeping 2099 of more than 2100
				// characters.
				if(pathServer.length()>2100){
					pathServer=pathServer.substring(0,2099);
				}
				// Browser text has its digits stripped; a blank browser becomes the text null in
				// the line.
				String SecondPacket=TwoPAcket+"~!~"+pathServer+"~!~"+getOnlyString(rs.getString(6))+"~!~"+userAgent;
				ArrayList list=(ArrayList)DistributedCacheMisses_DD.get(urlServer);
				if(list!=null&&list.size()>0){
					list.add(SecondPacket);
				}else{
					 list=new ArrayList();
					 list.add(SecondPacket);
					 DistributedCacheMisses_DD.put(urlServer,list);
				}
			}
			stmt=null;rs=null;
			stmt = con.prepareStatement("select serverurl,sum(DistributedCacheFailures) AS DistributedCacheFailures,SiteUrl,WebUrl,\n" +
			"DocumentPath,\n" +
			"Browser,\n" +
			"UserAgent,\n" +
			"UserAddress from RequestUsage with(nolock) \n" +
			"where \n" +
			"LogTime > DATEADD(minute, ?, GETUTCDATE()) and iislatency!=-1 and DistributedCacheFailures>0 \n"+URLignored+
			" group by ServerUrl,SiteUrl,WebUrl,\n" +
			"DocumentPath,\n" +
			"Browser,\n" +
			"UserAgent,\n" +
			"UserAddress");
			stmt.setInt(1,Timeperiod);
			rs = stmt.executeQuery();
			while (rs.next()) 
			{
				String         urlServer=rs.getString(1);
				SERVERURL.add(urlServer);
				String TwoPAcket=rs.getString(8);
				TwoPAcket=(TwoPAcket!=null)?GetAfterremoval(TwoPAcket,"%","front"):TwoPAcket;
				String userAgent = rs.getString(7);
				if(userAgent!=null&&userAgent.length()>512){
					userAgent=userAgent.substring(0,511);
				}
				String pathServer=urlServer+rs.getString(3)+rs.getString(4)+rs.getString(5);
				// Same caps and field layout as the misses rows, so both detailed tables share one
				// format.
				if(pathServer.length()>2100){
					pathServer=pathServer.substring(0,2099);
				}
				String SecondPacket=TwoPAcket+"~!~"+pathServer+"~!~"+getOnlyString(rs.getString(6))+"~!~"+userAgent;
				ArrayList list=(ArrayList)DistributedCacheFailures_DD.get(urlServer);
				if(list!=null&&list.size()>0){
					list.add(SecondPacket);
				}else{
					 list=new ArrayList();
					 list.add(SecondPacket);
					 DistributedCacheFailures_DD.put(urlServer,list);
				}
			}
		}
		
		}catch(Exception e) { 
			logToErrorFile("Error :"," SPDcTest execute query ",e.toString());		
			e.printStackTrace();
		} finally {
			// Closes the connection passed in, so the caller cannot reuse it.
			if(rs!=null){
				closeRs(rs);
			}
			if(stmt!=null){
				closeStmt(stmt);
			}
			if(con!=null){
				closeConn(con);
			}
		}
		
		try{
				  Iterator itr=SERVERURL.iterator();
	
				while(itr.hasNext())
				{
					double	DistributedCacheReads=0.0;				   
					double	DistributedCacheReadsDuration=0.0;
					double	DistributedCacheReadsSize=0.0;
					double	DistributedCacheWrites=0.0;
					double DistributedCacheWritesDuration=0.0;
					double DistributedCacheWritesSize=0.0;
					double DistributedCacheMisses=0.0;
					double DistributedCacheHits=0.0;
					double DistributedCacheFailures=0.0;				    
					double DistributedCachedObjectsRequested=0.0;
				   
					String ServerUrlName=itr.next().toString();
				   
					ArrayList list=(ArrayList)DistributedCache_DD.get(ServerUrlName);
					if(list!=null&&list.size()>0){
						// StringTokenizer splits on each of the characters ~ and !, not on the
						// whole string, so a value holding either would shift every later field.
						StringTokenizer st = new StringTokenizer(list.get(0).toString(),"~!~");														 
						int cnt = st.countTokens();
						String[] values = new String[cnt]; 
						for (int i=0; i<cnt; i++) { 
							values[i] = st.nextToken(); 
							values[i]=values[i].trim();
							// Empty fields become 0 so parseDouble does not fail; a null aggregate
							// arrives as the text null and throws.
							if (values[i].equals("") || values[i]==null || values[i].trim().length()==0) values[i] = new String("0");
						}
						
						   DistributedCacheReads=Double.parseDouble(values[0].trim());					
						   DistributedCacheReadsDuration=getDecimalPoint(Double.parseDouble(values[1].trim()));
						   DistributedCacheReadsSize=getDecimalPoint(Double.parseDouble(values[2].trim()));
						   DistributedCacheWrites=Double.parseDouble(values[3].trim());
						   DistributedCacheWritesDuration=getDecimalPoint(Double.parseDouble(values[4].trim()));
						   DistributedCacheWritesSize=getDecimalPoint(Double.parseDouble(values[5].trim()));
						   DistributedCacheHits=Double.parseDouble(values[6].trim());				 
						   DistributedCachedObjectsRequested=Double.parseDouble(values[7].trim());					
					 }
					   // Misses and failures count detail rows, that is distinct page and client
					   // groupings, not the summed values from SQL.
					   ArrayList listocc=(ArrayList)DistributedCacheMisses_DD.get(ServerUrlName);
					   if(listocc!=null&&listocc.size()>0)
						   DistributedCacheMisses=listocc.size();
					   ArrayList listter=(ArrayList)DistributedCacheFailures_DD.get(ServerUrlName);
					   if(listter!=null&&listter.size()>0)
						   DistributedCacheFailures=listter.size();
					   // The order of these ten values is the measure order, and the misses and
					   // failures counts sit between writes size and hits.
					   ArrayList Array=new ArrayList();	
					   Array.add(new Double(DistributedCacheReads));
					   Array.add(new Double(DistributedCacheReadsDuration));
					   Array.add(new Double(DistributedCacheReadsSize));				   
					   Array.add(new Double(DistributedCacheWrites));
					   Array.add(new Double(DistributedCacheWritesDuration));
					   Array.add(new Double(DistributedCacheWritesSize));
					   Array.add(new Double(DistributedCacheMisses));
					   Array.add(new Double(DistributedCacheHits));
					   Array.add(new Double(DistributedCacheFailures));
					   Array.add(new Double(DistributedCachedObjectsRequested));			   
					   returnValues.put(ServerUrlName,Array);				   
				   }
		}catch(Exception e) { 		
				e.printStackTrace();
				logToErrorFile("ERROR", entity , "Error Occured in SPDcTest while iterating the measureCount");
			}	
		return returnValues;
	}


	@Override
	public void computeMeasures(Hashtable arg0) {
		if(meAgentless)
			return;
		/*
		 * Farm measures are disabled
		 */
		if ("false".equalsIgnoreCase(fetch_farm_measure)) 
			return;
		// The Central Admin check runs only on the first call and its result is kept for later
		// runs.
		if(!isRunCA) {
			checkCentralAdmin();
			isRunCA = true;
		}
		
		// ifCentralAdmin skips collection on any host that is not Central Admin; other values
		// collect on every host.
		if(!isCentralAdmin && "ifCentralAdmin".equalsIgnoreCase(fetch_farm_measure))	
			return;
		
		try {			
			//-----Fetching connection object-------//
			Connection conn=null;
			conn = ConnectionManager.getConnection(entity,targetHost,useoption,infoProperties,debug);
			if(conn!=null)
			{
				Hashtable values=getMeasure(conn);
				if(values!=null&&values.size()>0){
					Iterator it=values.keySet().iterator();
					while(it.hasNext())
					{
						String domainName=it.next().toString();
						addNewMeasure(domainName,(ArrayList)values.get(domainName));
						
					}			
				}
			}
		}catch(Exception e) { 
		e.printStackTrace();
		  logToErrorFile("ERROR", entity , "Error Occured in SPDcTest");		
		}
	}	
	
	/**
	 * This Method Closing the result set
	 * @param rs
	 */
	private void closeRs(ResultSet rs) {		
		if (rs != null) { try { rs.close(); rs = null;} catch (Exception e) {} }
	}
		
	/**
	 * This Method Closing the statement
	 * @param stmt
	 */
	private void closeStmt(Statement stmt) {
		if (stmt != null) { try { stmt.close(); stmt = null;} catch (Exception e) { e.printStackTrace();}catch (Throwable e) { e.printStackTrace();} }
	}
	
	/**
	 *  Closing the connection
	 * @param conn
	 */
	private void closeConn(Connection conn) {
		if (conn != null) { try { conn.close(); conn= null; } catch (Exception e) { e.printStackTrace();}catch (Throwable e) { e.printStackTrace();} }
	}

	/**
	 * This method is used for providing only the String Values from the passed Value;
	 * Remove the Numbers from the Attribute
	 * @param value
	 * @return String text
	 */
	public String getOnlyString(String value) {
		String text="";
		if(value!=null&&value.trim().length()>0) {
			int len=value.length();
			for(int j=0;j<len;j++) {
				char ch= value.charAt(j);
			    // Keeps every character that is not a digit, so Chrome 120 becomes Chrome with a
			    // trailing space.
			    if(!Character.isDigit(ch)) {
			      text=text+ch;
			    }
			}
		}
		else{
			// Null or blank input gives null, not an empty string.
			text=null;
		}
		return text;
  }
	
	
	/**
	 * This method rounds the number to at most two decimal places
	 * 
	 * @param number
	 * @return value
	 */
	public double getDecimalPoint(double number) {
		DecimalFormat frmt = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
		// Rounds through text, for example 3.14159 gives 3.14; the format always writes a dot as
		// the decimal separator.
		double value = Double.parseDouble(frmt.format(number));		
		return value;
	}
	
	/**
	 * This method is used for removing the attribute from the passed String
	 * Based on the position the text is been removed
	 * 
	 * @param AttrName
	 * @param attr
	 * @param fromFrontORBack
	 * @return String text
	 */	
	public String GetAfterremoval(String AttrName,String attr,String fromFrontORBack){
			String text="";
			if(fromFrontORBack.toLowerCase().equalsIgnoreCase("front"))
				text=(AttrName.indexOf(attr)>0)?AttrName.substring(0,(AttrName).indexOf(attr)):AttrName;
			else
				if(fromFrontORBack.toLowerCase().equalsIgnoreCase("back"))
					text=(AttrName.indexOf(attr)>0)?AttrName.substring((AttrName).indexOf(attr)+1,(AttrName).length()):AttrName;	
	
			return text;
		}

	/**
	 * This method replaces each occurrence of the two character findstr
	 * (not at the start of the string) with replstr
	 * 
	 * @param oldstr
	 * @param findstr
	 * @param replstr
	 * @return String oldstr
	 */
	public String rePlacer(String oldstr,String findstr,String replstr) {
	    String str="";
	    int num=0;
	    // The loop drops exactly two characters at each match, so findstr must be two characters
	    // long; a replstr containing findstr never ends the loop.
	    for(num=0;oldstr.indexOf(findstr)>0;num++) {
		   str = oldstr.substring(0,oldstr.indexOf(findstr));
		   String  str2 = oldstr.substring(oldstr.indexOf(findstr)+2, oldstr.length());
		   oldstr = str+replstr+str2;
	    }
	    return oldstr;
	}
	
	/**
	 * This method is used to tokenize the passed string based on the given attribute;
	 * 
	 * @param temp
	 * @param attr
	 * @return token
	 */		
	public String[] myTokens(String temp,String attr)
    {
		String token[]=null;
	   if(temp!=null&&temp.length()>0&&attr!=null&&attr.length()>0)
	   {
		   st = new StringTokenizer(temp,attr);														 
		   int cnt = st.countTokens();
		   token = new String[cnt]; 
		   for (int i=0; i<cnt; i++) { 
			   token[i] = st.nextToken(); 
			   token[i]=token[i].trim();
			   // Blank tokens are replaced with -.
			   if (token[i].equals("") || token[i]==null || token[i].trim().length()==0) token[i] = "-";
		   }
	   }
       return token;
	}
	/**
	 * This method builds the SQL filter that excludes the URL patterns to be ignored
	 * and, if required, the AjaxDelta pages
	 */
	public String decidePageExtention(String URLsToBeIgnored,boolean showAjaxPages) {
		String query = "";
		String filetoken = "";
		// Null, NULL, none or empty input gives an empty filter, and the AjaxDelta clause is then
		// never added, whatever showAjaxPages is.
		if(null !=URLsToBeIgnored && !URLsToBeIgnored.equalsIgnoreCase("NULL") && !URLsToBeIgnored.equalsIgnoreCase("none") && URLsToBeIgnored.length()!=0) {
			String[] filename = myTokens(URLsToBeIgnored,",");
			for(int i=0;filename.length>i;i++) {
				// quotes are doubled so the pattern stays inside the SQL literal
				filetoken = filename[i].replace('*','%').replace("'", "''");
				if(i==0) {
					query = query +" and (DocumentPath not  like '"+filetoken+"'";
					// a single pattern has to close the bracket itself
					if(filename.length==1)
						query = query + ((showAjaxPages) ? " and QueryString not  like '%AjaxDelta%') " : ") ");
				}
				else if(filename.length==i+1)
					query = query + ((showAjaxPages) ? " and DocumentPath not  like '"+filetoken+"%' and QueryString not  like '%AjaxDelta%') " :" and DocumentPath not  like '"+filetoken+"%') ");
				else
					query = query+ " and DocumentPath not  like '"+filetoken+"'";
			}
		}
		return query;
	}	
	
	/**
	 * This method clears the collected detailed diagnosis data
	 */
	@Override
	public void freeTest() {
		// Clears the data that the detailed diagnosis classes read.
		SERVERURL=new HashSet();	
		DistributedCache_DD=new HashMap();	
		DistributedCacheMisses_DD=new HashMap();
		DistributedCacheFailures_DD=new HashMap();
	}
}
