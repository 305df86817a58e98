/*
 * Base for tests that monitor SQL Azure databases: the constructor reads and normalizes connection
 * parameters and the database list, and subclasses then open connections through
 * getSqlAzureConnection. The server version is queried once per key and cached in a static table
 * shared by all instances. Collected rows are ranked with addToSortedList or sortDDMeasures and
 * flattened into separator-joined strings with convertArrayToDDString. The remaining helpers
 * flatten query text and turn XML query plans into indented text broken by " <br> " markers.
 * Static state is the field separator, loaded by the first instance, and the version cache,
 * guarded by a lock.
 */
package unnamed;

import com.eg.IPV6Helper;
import com.egurkha.util.EgSorter;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;

public class AzureBase extends GenericTest{

	
	boolean isMultipleDB = false;
	boolean isDBNameCorrect = true;
	/**
	 * Separator placed between column values by convertArrayToDDString; shared by all instances
	 * and loaded once by the first constructor.
	 */
	public static String fieldSep = new String("");
	protected String ssl = "false";
	protected boolean isNTLMv2 = false;
	protected String useoption = "" ;
	protected Properties infoProperties;
	
	protected String instance=new String("");
	protected String domain=new String("");
	protected String userName = null;
	 protected String password =null;
	/**
	 * Version cache keyed by the caller's sqlAzureInfo string, each value a list holding at most
	 * one Double; filled and read only under the sqlAzureVers lock.
	 */
	private static Hashtable sqlAzureVersionHash = new Hashtable();
	private static String sqlAzureVers = new String("sqlAzureVers");
	//DB names to be collected.
	ArrayList DBLists = null;
	String db = null;
	
	
	protected static final String EG_TIME_FORMAT = "MM/dd/yyyy HH:mm:ss";
	protected static final SimpleDateFormat EG_SDF = new SimpleDateFormat(EG_TIME_FORMAT); 
		
		
	public AzureBase(String[] inArg1) {
		super(inArg1);
		
		// fieldSep is empty until the first instance loads the agent separator.
		if(fieldSep.length() == 0){
			 EgTesterInfo eti = new EgTesterInfo("agent");
			 fieldSep = eti.getDDSeparator1();
		}

		userName =getValueForParam("user");
		password =getValueForParam("password");
		instance=getValueForParam("instance");
		domain=getValueForParam("domain");
		// The literal values "NULL" and "none" (any case) count as unset and become empty strings,
		// as does a missing parameter.
		if (userName==null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none")){
			userName="" ;
		}
		if (password==null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")){
			password="" ;
		}
		if (instance==null || instance.equalsIgnoreCase("NULL") || instance.equalsIgnoreCase("none")){
			instance="" ;
		}
		if (domain==null || domain.equalsIgnoreCase("NULL") || domain.equalsIgnoreCase("none")){
			domain="" ;
		}
		String ntlmV2 = getValueForParam("isntlmv2") ;
		// Only true, yes or y (any case, trimmed) enable NTLMv2; anything else, including a
		// missing value, leaves it off.
		if (ntlmV2!=null && (ntlmV2.trim().equalsIgnoreCase("true") || ntlmV2.trim().equalsIgnoreCase("yes") || ntlmV2.trim().equalsIgnoreCase("y"))){
			this.isNTLMv2 = true;
		}else{
			this.isNTLMv2=false;
		}
		
		ssl = getValueForParam("ssl");
		// A yes-like value is normalized to "true"; any other value, null included, is kept as
		// read.
		if (ssl!=null && (ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes") || ssl.trim().equalsIgnoreCase("true"))){
			ssl = "true";
		}
		
		this.targetHost=IPV6Helper.getValidIPAddress(this.targetHost);
		
		db = getValueForParam("database_name");
		if (db==null || db.equalsIgnoreCase("") ||  db.length() == 0){
			this.printOut("DB name is null or empty for "+this.entity+" give proper DB name....");
			this.logToErrorFile("ERROR: ", "DB name is null or empty for "+this.entity, "");
			isDBNameCorrect = false;
		}
		
		
		// The list is built only when the name contains a comma: "db1, db2" gives ["db1","db2"]
		// with each entry trimmed. A single name leaves DBLists null.
		if(db != null && db.indexOf(",") > -1)
			isMultipleDB = true;
		if(isMultipleDB){
			DBLists = new ArrayList();
			StringTokenizer stk = new StringTokenizer(db,",");
			while (stk.hasMoreElements()) {
				String element = (String) stk.nextElement();
				element = element.trim();
				DBLists.add(element);
			}
		}
			
		infoProperties = ConnectionManager.getProperties(userName, password,domain,isNTLMv2);
		
		
	}
	
	
	public void printOut(String str){
		
		System.out.println(" >> [ "+reportingName + " ] : [ " + this.entity+ " ] : "+" [ " + EG_SDF.format(new Date()) + " ] : >> "+str);
	}
	
	/**
	 * With getAll, returns the list built in the constructor, which exists only for
	 * comma-separated names. Otherwise returns a new one-element list holding the raw
	 * database_name value.
	 */
	public synchronized ArrayList getDBList(boolean getAll){
		
		ArrayList ARL = new ArrayList();
		if(getAll) return DBLists; 
		else{
			ARL.add(db);
			return ARL;
		}
			
	}
	
	protected Connection getSqlAzureConnection(String sqlAzureServer){
			
	      Connection conn = null;
	      
			try {
				
				// establishConnection yields the option string that getConnection needs, so it
				// must run first. Properties are rebuilt from the current credentials before
				// connecting. Any exception is logged and null is returned, so callers must check
				// for null.
				this.useoption = ConnectionManager.establishConnection(entity  ,this.targetHost, this.userName, this.password, this.instance, sqlAzureServer, this.portNo, this.ssl, this.isNTLMv2,this.domain,this.debug);
				this.infoProperties = ConnectionManager.getProperties(this.userName, this.password, this.domain,this.isNTLMv2);
				conn = ConnectionManager.getConnection(this.entity ,this.targetHost,this.useoption, this.infoProperties,this.debug);
				
			} catch (Exception e) {
				printOut("Can't connect, Exception occurs");
				logToErrorFile("ERROR:", this.entity, " Error while getting connection targetHost :"+this.targetHost+" reportingName :" + this.reportingName +" Port :" + this.portNo +" Instance : "+this.instance);
				e.printStackTrace();
				
			}
			return conn;
	}
	
	protected ArrayList getSqlAzureVersion(String sqlAzureServer, String sqlAzureInfo){
		//get sql azure version
		synchronized (sqlAzureVers){
			System.out.println("dbName::"+sqlAzureServer+" ::info::"+sqlAzureInfo+" sqlAzureVersionHash::"+sqlAzureVersionHash);
			ArrayList sqlAzureVersionList = new ArrayList();
			if(sqlAzureVersionHash != null){
				if(sqlAzureVersionHash.containsKey(sqlAzureInfo)){
					String sqlAzureVers = "";
					return (ArrayList)sqlAzureVersionHash.get(sqlAzureInfo);
				}
			}
			Connection conn = null;
			Statement stmt = null;
			ResultSet rs = null;
			String sqlAzureVersion= "";
			try {
			// If the connection is null, createStatement throws and the inner catch returns null
			// without caching anything.
			conn = getSqlAzureConnection(sqlAzureServer);
			try{
				stmt = conn.createStatement();
			} catch (Exception e){
				logToErrorFile("ERROR:", this.entity + " Failed to Create Statement targetHost :"+this.targetHost+" reportingName :" + this.reportingName +" Port :" + this.portNo +" Instance : "+this.instance, e.toString());
				this.closeStmt(stmt);
				this.closeConn(conn);
				return null;
			}
			
			 rs =  stmt.executeQuery("select @@version");
			while(rs.next()){
				sqlAzureVersion = rs.getString(1);
			}
			
			System.out.println(sqlAzureInfo + " SQL Azure version:"+sqlAzureVersion);
			if(sqlAzureVersion != null && sqlAzureVersion.length() > 0){
				System.out.println(sqlAzureInfo + " SQL Azure version:"+sqlAzureVersion);
				// Parses the major version from the @@version text. For "X - 12.0.2000.8 more",
				// the text after the first "-" is " 12.0.2000.8 more". Cutting from its first
				// space and trimming gives "12.0.2000.8 more", and cutting at the first "." leaves
				// "12", which is stored as 12.0.
				if(sqlAzureVersion.indexOf("-") > -1){
					String sqlAzureVer = sqlAzureVersion.substring(sqlAzureVersion.indexOf("-") + 1);
					sqlAzureVer = sqlAzureVer.substring(sqlAzureVer.indexOf(" ")).trim();
					sqlAzureVer = sqlAzureVer.substring(0,sqlAzureVer.indexOf("."));
					System.out.println(sqlAzureInfo + " SQL Azure version:"+sqlAzureVer);
					double sqlAzureVerNo = 0.0;
					try{
						sqlAzureVerNo = Double.parseDouble(sqlAzureVer);
						sqlAzureVersionList.add(new Double(sqlAzureVerNo));
					}catch(Exception E){
						
					}
				}
			} 
			
			// Cached even when empty, for example when the text has no "-" or the number fails to
			// parse, so later calls with the same key return the empty list without querying
			// again.
			sqlAzureVersionHash.put(sqlAzureInfo, sqlAzureVersionList);
		
		}catch (Exception e) {
			e.printStackTrace();
			// Query or parse failures return null and leave the key uncached, so the next call
			// retries.
			return null;
		} finally{
			this.closeRs(rs);
			this.closeStmt(stmt);
			this.closeConn(conn);
		}
		
		return sqlAzureVersionList;
		}
	}
	
	/**
	 * Returns -5 for null, blank or unparsable input, the same value addDefaultMeasure uses for
	 * missing measures.
	 */
	protected double  getDoubleValue(String sqlAzureVer){
		
		double sqlAzureVerNo = -5;
		try{
			if(sqlAzureVer == null || sqlAzureVer.trim().length() == 0)
				return sqlAzureVerNo;
			sqlAzureVerNo = Double.parseDouble(sqlAzureVer);
		}catch(Exception E){
			E.printStackTrace();
		}
		return sqlAzureVerNo;
	}
	
	//Closes Statement
	protected void closeStmt(Statement stmt){
			
		if (stmt != null) {
			try {
				stmt.close();
				stmt=null;
			} catch (Exception ignore) {
				;
			}
		}
	}
	
	//Closes ResultSet
	protected void closeRs(ResultSet rs){
	
		if (rs != null) {
			try {
				rs.close();
				rs = null;
			} catch (Exception ignore) {
				;
			}
		}
	}
	
	//Closes Connection
	protected void closeConn(Connection con){
			
		if (con != null) {
			try {
				con.close();
				con = null;
			} catch (Exception ignore) {
				;
			}
		}
	}
	
	/**
	 * Default cap keeps the top 5 rows.
	 */
	protected void addToSortedList(ArrayList data, int index, ArrayList rowData){
		
		addToSortedList(data, index, rowData, 5);
	}
	
	/**
	 * Keeps data ordered descending by the Double at index. A larger new row takes the slot of the
	 * first smaller row, and the displaced row is reinserted recursively. With values [9,5,3] and
	 * cap 3, inserting 7 replaces 5, then 5 replaces 3, and 3 is not re-added because the list is
	 * full, giving [9,7,5]. Equal values go after existing ones because the comparison is strict.
	 * A cap of zero or less means no limit.
	 */
	protected void addToSortedList(ArrayList data, int index, ArrayList rowData, double totRows){
		
		if (totRows != 0){
			try {
				Double D1 = (Double) rowData.get(index);
				
				ArrayList tmpList = null;
				boolean added=false;
				for (int i=0; i<data.size(); i++){
					tmpList = (ArrayList) data.get(i);
					Double D = (Double) tmpList.get(index);
					if (D1>D){
						data.set(i, rowData);
						rowData=tmpList;
						this.addToSortedList(data, index, rowData, totRows);
						added=true;
						break;
					}else{
						added=false;
					}
				}
				if (added==false){
					if (totRows>0){
						if (data.size()<totRows){
							data.add(rowData);
						}
					}else{
						data.add(rowData);
					}
				}
				// Trims the one row that can spill past the cap.
				if ((totRows > 0) && (data.size() > totRows)){
					data.remove( (int) totRows);
				}
			}catch (Exception e){
				printOut("ERROR : Error in addToSortedList method : "+e.toString()); 
				this.logToErrorFile("ERROR", this.entity + "  " + this.targetHost , 
				"ERROR : Error in addToSortedList method : "+e.toString());
				e.printStackTrace();
			}
		}else{
			try {
				Double D1 = (Double) rowData.get(index);
				ArrayList tmpList = null;
				boolean added=false;
				for (int i=0; i<data.size(); i++){
					tmpList = (ArrayList) data.get(i);
					Double D = (Double) tmpList.get(index);
					if (D1>D){
						data.set(i, rowData);
						rowData=tmpList;
						this.addToSortedList(data, index, rowData, totRows);
						added=true;
						break;
					}else{
						added=false;
					}
				}
				if (added==false){
					if (totRows>0){
						if (data.size()<totRows){
							data.add(rowData);
						}
					}else{
						data.add(rowData);
					}
				}
			}catch (Exception e){
				printOut("ERROR : Error in addToSortedList method : "+e.toString()); 
				this.logToErrorFile("ERROR", this.entity + "  " + this.targetHost , 
				"ERROR : Error in addToSortedList method : "+e.toString());
				e.printStackTrace();
			}
		}
	}
	
	
	
	/**
	 * Sorts descending on column sortBy as doubles, then keeps the first totalRows rows, or all
	 * rows when totalRows is 0 or less. On an exception it returns whatever was copied so far,
	 * possibly an empty list.
	 */
	protected ArrayList sortDDMeasures(ArrayList data, int sortBy, int measureCount, int totalRows){

		EgSorter sorter=null;
		ArrayList sortedData=new ArrayList();
		
		try {
			sorter = new EgSorter(data, measureCount);
			ArrayList tmpList = (ArrayList) sorter.sort(sortBy,"Double","desc"); //desc

			ArrayList measureData = null;
			for (int mCount=0; mCount < tmpList.size(); mCount++){
				if (totalRows > 0 && mCount==totalRows) break;
				measureData = (ArrayList) tmpList.get(mCount);
				sortedData.add(measureData);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		
		return sortedData;
				
	}
	
	/**
	 * Joins each row's values with fieldSep and no trailing separator: a row ["a", 1.0] becomes
	 * "a" + fieldSep + "1.0". Returns null rather than an empty list for null or empty input.
	 */
	protected ArrayList convertArrayToDDString(ArrayList query_id_detail){
		
		ArrayList ddData=null;
		StringBuffer builder=null;
		if (query_id_detail == null || query_id_detail.size() <=0 || query_id_detail.isEmpty())
			ddData = null;
		else{
			ArrayList tmpList = null;
			ddData=new ArrayList();
			for (int i=0; i<query_id_detail.size(); i++){
				tmpList = (ArrayList) query_id_detail.get(i);
				builder= new StringBuffer();
				for (int c=0; c<tmpList.size(); c++){
					builder.append(tmpList.get(c));
					if (c != tmpList.size()-1){
						builder.append(fieldSep);
					}
				}
				ddData.add(builder.toString());
			}
		}
		return ddData;
	}
	
	/**
	 * Adds one row of measureCount values, each set to -5, marking measures with no data.
	 */
	public void addDefaultMeasure(){
		
		//Add Default Rows..
			ArrayList tmpList = new ArrayList();
			for (int i=0; i<measureCount; i++){
				tmpList.add(new Double(-5));
			}
			this.addNewMeasure(tmpList);
	}
	
	/**
	 * StringTokenizer treats from as a set of delimiter characters, not a substring. Runs of any
	 * of those characters collapse into one to, and leading or trailing ones vanish: "a/b>" with
	 * from "/>" and to " " gives "a b". Input that is empty or made only of delimiters is returned
	 * unchanged.
	 */
	public String replaceAll(String sBuffer, String from, String to) {
		String s = "";
		StringTokenizer stk = new StringTokenizer(sBuffer, from);
		try {
			s = stk.nextToken();
		} catch (NoSuchElementException E) {
			return sBuffer;
		}

		while (stk.hasMoreTokens()) {
			s = s + to + stk.nextToken();
		}
		return s;
	}
	
	
	/**
	 * Flattens SQL text onto one line. Non-blank lines are trimmed and joined with spaces, then
	 * tab-separated pieces are rejoined the same way, so the result ends with a space. An input
	 * with no non-newline characters gives "-", and whitespace-only lines give "". Each ",N'" is
	 * then replaced by ",'"; the pattern contains no regex metacharacters.
	 */
	public String getProperDbQuery(String iStr){
		
		char tab = ' ';
		String oldStr =",N'";
		String newStr =",'";
		String finalStr ="";
		StringTokenizer str = new StringTokenizer(iStr,"\n");
		if (str.countTokens()< 1)
			return "-";
		StringBuffer sb = new StringBuffer();
		String tmp="";
		while (str.hasMoreTokens()){
			tmp = str.nextToken();
			if (tmp!=null && tmp.trim().length()>=1){
				sb.append(tmp.trim());
				sb.append(tab);
			}
		}
		tmp=sb.toString();
		str = new StringTokenizer(tmp,"\t");
		sb = new StringBuffer();
		while (str.hasMoreTokens()){
			tmp = str.nextToken();
			if (tmp!=null && tmp.trim().length()>=1){
				sb.append(tmp.trim());
				sb.append(tab);
			}
		}
		finalStr = sb.toString();
		if (finalStr.indexOf(oldStr)!=-1){
			finalStr = finalStr.replaceAll(oldStr, newStr);
		}
		return finalStr;
	}
	
	
	public String getQueryPlan(String iStr){

		String str=null;
		// Needs both markers. The header is the text from "StatementType" up to the first "<RelOp"
		// after it. Each RelOp tag is then collected and formatted by getValues and makeDDString.
		if (iStr!=null && !iStr.equalsIgnoreCase("") && (iStr.indexOf("StatementType")>-1) && (iStr.indexOf("<RelOp")>-1)){
			ArrayList arl = new ArrayList();
			iStr=iStr.substring(iStr.indexOf("StatementType"));
			String header=iStr.substring(iStr.indexOf("StatementType"), iStr.indexOf("<RelOp"));
			header=replaceAll(header, "<", "");
			header=replaceAll(header, "/>", " ");
			header=getFormattedStr(header);
			String tmp = iStr.substring(iStr.indexOf("<RelOp"));
			arl=getValues(tmp, arl);
			tmp=makeDDString(arl);
			str=header+tmp;
		}
		return str;
	}
	
	/**
	 * Each space-separated token is prefixed with one dash fewer than its position since the last
	 * reset and followed by " <br> ". For example, "A B C" gives "A <br> -B <br> --C <br> ". A
	 * "<RelOp" token or one containing "NodeId" resets the count and is followed by a plain space.
	 */
	public String getFormattedStr(String iStr){
		
		StringTokenizer outterSTK = new StringTokenizer(iStr," ");
		int i = 0;
		String str =null;
		StringBuffer sb = new StringBuffer();
		while (outterSTK.hasMoreElements()){
			i++;
			str = (String) outterSTK.nextElement();
			sb.append(getFormattedBuf(i));
			sb.append(str);
			if (str.equalsIgnoreCase("<RelOp") || (str.indexOf("NodeId")>-1)){
				sb.append(" ");
				i=0;
			}else{
				sb.append(" <br> ");
			}
		}
		iStr=sb.toString();
		return iStr;
	}
	
	/**
	 * Returns i-1 dashes, and an empty buffer for i of 1 or less.
	 */
	public StringBuffer getFormattedBuf(int i){
		
		StringBuffer sb = new StringBuffer();
		if (i==1){
			return sb;
		}
		for (int j=0; j<i-1; j++){
			sb.append("-");
		}
		return sb;
	}
	
	/**
	 * Collects each "<RelOp" tag text up to, but not including, its next ">", then resumes
	 * scanning from that ">".
	 */
	public ArrayList getValues(String iStr, ArrayList arl){
		
		while (iStr.indexOf("<RelOp")>-1){
			iStr=iStr.substring(iStr.indexOf("<RelOp"));
			int tmpInt = iStr.indexOf(">");
			String tmp = iStr.substring(iStr.indexOf("<RelOp"), tmpInt);
			arl.add(tmp);
			iStr=iStr.substring(tmpInt);
		}
		return arl;
	}
	
	/**
	 * Strips the characters <, / and > from each tag, formats its attributes, and separates tags
	 * with " <br> ".
	 */
	public String makeDDString(ArrayList arl){
		
		String str = null;
		StringBuffer sb = new StringBuffer();
		for (int i=0; i<arl.size(); i++){
			str = (String) arl.get(i);
			str=replaceAll(str, "<", "");
			str=replaceAll(str, "/>", " ");
			str=getFormattedStrVal(str);
			sb.append(str);
			if (i!=arl.size()-1){
				sb.append(" <br> ");
			}
		}
		str=sb.toString();
		return str;
	}
	
	/**
	 * Splits on a quote followed by a space and puts the quote back on every piece except the
	 * last. Piece i gets i-1 dashes, so the first two pieces have none: `a="1" b="2" c="3"` gives
	 * `a="1" <br> b="2" <br> -c="3" <br> `.
	 */
	public String getFormattedStrVal(String iStr){
		
		StringBuffer sb = new StringBuffer();
		String tmp="\" ";
		String[] strArr=null;
		strArr=iStr.split(tmp);
		String str=null;
		for (int i=0; i<strArr.length; i++){
			str = strArr[i];
			if (i!=strArr.length-1){
				str=str+"\"";
			}
			sb.append(getFormattedBuf(i));
			sb.append(str);
			sb.append(" <br> ");
		}
		iStr=sb.toString();
		return iStr;
	}
	
}
