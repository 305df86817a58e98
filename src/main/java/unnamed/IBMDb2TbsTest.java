/*
 * Reports space usage for each DB2 tablespace of the selected databases. computeMeasures finds
 * local databases by running an OS command: a db2cmd directory listing on Windows, or db2GetDb.sh
 * from the bin folder elsewhere. It filters that list through include_db and exclude_db and calls
 * getTablespaces for each remaining name. getTablespaces opens a JDBC connection to that database
 * and adds five measures per tablespace under "dbname_tablespacename". The constructor sets sys_OS
 * and debug, which computeMeasures and the helpers read.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class IBMDb2TbsTest extends GenericTest
{	
	private static final int MEASURES_COUNT = 5;
	private String user=null;
	private String password=null;
	private String includeDb=null;
	private String excludeDb=null;
	private String sys_OS="";
	private String debugFlag="";
	/**
	 * Bytes in one megabyte, used to turn pages times page size into MB.
	 */
	private  static final  int BYTE_TO_MB=1024 * 1024;
	private EgUtilities egutil = EgUtilities.createInstance();
	/**
	 * Folder holding the db2GetDb.sh script run on non-Windows systems.
	 */
	private String scriptDir = EgConfigInfo.homeDir + "/bin/";
	boolean debug=false;


	/**
	 * Runs a cycle every 3000 ms with no end. An exception from a cycle or from sleep is printed,
	 * and the outer loop starts the inner loop again.
	 */
	public static void main(String args[])
	{
		IBMDb2TbsTest test = new IBMDb2TbsTest(args);

		while(true){
			try{
				while(true){
					Hashtable hT=new Hashtable();
					test.computeMeasures(hT);
					Thread.sleep(3000);
				}
			}
			catch (Exception e) {
				System.out.println("[IBMDb2TbsTest]exception==========>"+e);
			}
		}
	}

	public IBMDb2TbsTest(String[] args) {
		super(args);
		isDynamicInfoTest=true;
		user = getValueForParam("user");
		password = getValueForParam("password");
		includeDb= getValueForParam("include_db");
		excludeDb= getValueForParam("exclude_db");
		sys_OS=System.getProperty("os.name");
		debugFlag = getValueForParam("debug");

		// Without os.name the constructor logs and returns before reading the debug flag, so debug
		// stays false.
		if (sys_OS == null || sys_OS.length() == 0) {
			logToErrorFile("Error","IBMDb2TbsTest","Operating System Name not Found");
			return;
		}
		else {
			sys_OS=sys_OS.trim().toUpperCase();
		}
		// Debug section
		if (debugFlag == null) {
			debug = false;
		}
		else if (debugFlag != null && (debugFlag.equalsIgnoreCase("true") || debugFlag.equalsIgnoreCase("yes"))) {
			debug = true;
		}
		else {
			debug = false;
		}
	}

	public void computeMeasures(Hashtable hT) {

		try{
			// When meAgentless is set, no databases are listed and nothing is measured.
			if(meAgentless) {
				return;
			}

			ArrayList alDbNames=null;
			// sys_OS was upper-cased in the constructor, so "Windows ..." matches "WIN".
			if(sys_OS.startsWith("WIN")) {	alDbNames=getDatabasesForWindows(); }
			else {  alDbNames=getDatabasesForOtherOs(); }
			if(alDbNames==null) {
				logToErrorFile("Error","[IBMDb2TbsTest]computeMeasures","get databases list returns null");
				return;
			}
			if(debug) { System.out.println("DbList==========>"+alDbNames); }
			ArrayList alIncludeDbNames=new ArrayList();
			ArrayList alExcludeDbNames=new ArrayList();
			ArrayList dbNamesToUse=new ArrayList();	

			// The value "none", in any case, means no include list. Otherwise names are split on
			// commas, upper-cased and de-duplicated; for example "sample,Sample,TOOLS" becomes
			// [SAMPLE, TOOLS].
			if(!includeDb.equalsIgnoreCase("none")) {
				StringTokenizer st=new StringTokenizer(includeDb,",");
				while(st.hasMoreTokens()) {
					String name=(st.nextToken()).toUpperCase();
					if(!alIncludeDbNames.contains(name))
						alIncludeDbNames.add(name);
				}
			}
			if(!excludeDb.equalsIgnoreCase("none")) {
				StringTokenizer st=new StringTokenizer(excludeDb,",");
				while(st.hasMoreTokens()) {
					String name=(st.nextToken()).toUpperCase();
					if(!alExcludeDbNames.contains(name))
						alExcludeDbNames.add(name);
				}
			}
			// A non-empty include list replaces the discovered list entirely, so its names are
			// queried whether or not they were discovered, and the exclude list is not applied.
			if(alIncludeDbNames!=null && alIncludeDbNames.size()>0) {
				dbNamesToUse=(ArrayList)alIncludeDbNames.clone();
			}
			else {
				if(alDbNames!=null) {
					for(int i=0;i<alDbNames.size();i++) {
						String normalized_name=(String)alDbNames.get(i);
						// Exclude names are upper-cased but discovered names are compared exactly
						// as listed, so a name is skipped only when the listing shows it in upper
						// case.
						if(alExcludeDbNames!=null && alExcludeDbNames.contains(normalized_name)) {
							continue;
						}
						dbNamesToUse.add(normalized_name);
					}
				}
			}
			// If filtering leaves no names, for example when every discovered database is
			// excluded, every discovered database is queried instead.
			if(dbNamesToUse!=null && dbNamesToUse.size()>0)	{
				for(int i=0;i<dbNamesToUse.size();i++)
				{
					getTablespaces((String)dbNamesToUse.get(i));
				}
			}else{
				for(int i=0;i<alDbNames.size();i++)
				{
					getTablespaces((String)alDbNames.get(i));
				}
			}
		}
		catch(Exception e) {
			logToErrorFile("Error","[IBMDb2TbsTest]computeMeasures",e.toString());
			e.printStackTrace();
		}
	}

	/**  
	* for each Tablespace, add following measures, with "dbname_tablespacename" as the key:  
	* 			-- TABLESPACE_TYPE: (0 means DMS, 1 means SMS)  
	*			-- USABLE space in MB (Number)  
	*			-- USED space in MB (Number)  
	*			-- FREE space in MB (Number)  	
	*			-- FREE SPACE% (Number)  
	*/  
	private void getTablespaces(String dbname)
	{
		// Connects to one database, reads its tablespaces and adds one five-value measure list per
		// tablespace. A failed connection prints a message and adds nothing.
		Connection conn = null;
		Statement statement = null;
		ResultSet resultSet = null;
		String query = "";
		ArrayList measures = null;
		int tablespaceType;
		double tablespacePageSize = 0.0d;
		double tablespaceTotalPages = 0.0d;
		double tablespaceUsedPages = 0.0d;
		double tablespaceFreePages = 0.0d;
		double tbsFreeSpacePer=-5.0;
		// Assumed to be 8 until the helper reports the server's major version.
		int db2majorVersion=8;
		try	{
			if(debug) System.out.println("[IbmDb2TbsTest] inside getTablespaces dbname===========>"+dbname);
			DB2JdbcHelper helper = new DB2JdbcHelper(targetHost, portNo, user, password, dbname);
			conn = helper.getConnection();
			if (conn == null) {
				System.out.println("Error in getting database connection");
				return;
			}
			db2majorVersion=helper.getDb2MajorVersion(conn);
			String snapshotTable=helper.getTbsSnapshotFunction(conn);
			// Version 8 reads the columns straight from the snapshot function. Version 9 and above
			// joins two snapshot table functions on tbsp_id and maps tbsp_type DMS to 0 and SMS to
			// 1, using aliases so the column names read below match.
			if(db2majorVersion==8) {
				query = "SELECT TABLESPACE_NAME,TABLESPACE_TYPE,USABLE_PAGES,USED_PAGES,FREE_PAGES,PAGE_SIZE FROM table("+snapshotTable+") DBM";
			}
			else if(db2majorVersion>=9) {
				query="select t.tbsp_name tablespace_name ,case when ts.tbsp_type='DMS' then 0 " +
						"when ts.tbsp_type='SMS' then 1 end tablespace_type,"+
						"t.tbsp_usable_pages usable_pages,"+
						"t.tbsp_used_pages used_pages,"+
						"t.tbsp_free_pages free_pages,ts.tbsp_page_size page_size " +
						"from TABLE(SNAP_GET_TBSP_PART_V97(CAST(NULL AS VARCHAR(128)),-1)) AS T, " +
						"TABLE(SNAP_GET_TBSP_V91('')) AS TS where t.tbsp_id=ts.tbsp_id";
			}
			try{
				statement = conn.createStatement();
				if(debug) { System.out.println("query==========>"+query); }
				resultSet = statement.executeQuery(query);
				while (resultSet.next())
				{
					tablespaceTotalPages = resultSet.getDouble("USABLE_PAGES");
					tablespaceUsedPages = resultSet.getDouble("USED_PAGES");
					tablespaceFreePages = resultSet.getDouble("FREE_PAGES");
					tablespacePageSize = resultSet.getDouble("PAGE_SIZE");
					String tbsname=resultSet.getString("TABLESPACE_NAME");
					String tablespaceName=dbname+"_"+tbsname;
					tablespaceType = resultSet.getInt("TABLESPACE_TYPE");
					// Example: 2560 pages at a page size of 4096 bytes gives 10485760 bytes, which
					// is 10 MB.
					tablespaceTotalPages = (tablespaceTotalPages * tablespacePageSize)/BYTE_TO_MB;
					tablespaceUsedPages = (tablespaceUsedPages * tablespacePageSize)/BYTE_TO_MB;
					tablespaceFreePages = (tablespaceFreePages * tablespacePageSize)/BYTE_TO_MB;
					// Reset for every row so that one tablespace's percentage does not carry over
					// to the next.
					tbsFreeSpacePer=-5.0;
					// A percentage is computed only for DMS with positive usable space; SMS rows
					// keep -5.0. Example: 2.5 MB free of 10 MB gives 25.0.
					if(tablespaceType== 0 && tablespaceTotalPages>0) // DMS tablespaces
						tbsFreeSpacePer=(tablespaceFreePages/tablespaceTotalPages)*100.0d;
					measures = new ArrayList(MEASURES_COUNT);
					measures.add(new Double(tablespaceType));
					measures.add(new Double(tablespaceTotalPages));
					measures.add(new Double(tablespaceUsedPages));
					measures.add(new Double(tablespaceFreePages));
					measures.add(new Double(tbsFreeSpacePer));
					if(debug) System.out.println("[IBMDb2TbsTest]===info===>"+tablespaceName+"=="+"Measures===>"+measures);
					addNewMeasure(tablespaceName, measures);
				}
			}
			catch (Exception e)	{
				e.printStackTrace();
			}
			finally {
				helper.closeResultSet(resultSet);
				helper.closeStatement(statement);
				helper.closeConnection(conn);
			}
		}
		catch (Exception e)	{
			logToErrorFile("Error","[IBMDb2TbsTest]getTablespaces",e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Runs db2GetDb.sh and reads the first element of the result as the list of output lines. It
	 * collects the value of each "Database name = X" line, dropping duplicates. No output gives an
	 * empty list; an exception gives null, which computeMeasures logs and stops on.
	 */
	private ArrayList getDatabasesForOtherOs(){
		ArrayList alDbNames = new ArrayList();
		try{
			String cmd=scriptDir+"db2GetDb.sh";
			ArrayList AL2=egutil.getExecOutputLines(cmd);
			if(debug) System.out.println("[getDatabasesForOtherOs]AL2 ==========>"+AL2);

			if(AL2==null || AL2.size()<1) {
				return alDbNames;
			}
			ArrayList out=(ArrayList)AL2.get(0);
			if(debug) System.out.println("[getDatabasesForOtherOs]out ==========>"+out);
			String s1="";

			for(int j=0;j<out.size();j++){
				s1=(String)out.get(j);

				// Example: "  Database name  = SAMPLE" splits on '=' and the trimmed second token
				// is "SAMPLE".
				if(s1.trim().startsWith("Database name")){
					StringTokenizer stk=new StringTokenizer(s1,"=");
					if(stk.hasMoreTokens()){
						stk.nextToken();
						String dbName=stk.nextToken().trim();
						if(!alDbNames.contains(dbName)) alDbNames.add(dbName);
					}
				}
			}
		}catch(Exception e){
			logToErrorFile("Error","[IBMDb2TbsTest]getDatabasesForOtherOs",e.toString());
			e.printStackTrace();
			return null;
		}
		return alDbNames ;
	}

	/**
	 * Same parsing as getDatabasesForOtherOs, applied to the output of "db2 list database
	 * directory" run through db2cmd.
	 */
	private ArrayList getDatabasesForWindows(){
		ArrayList alDbNames = new ArrayList();
		try{
			ArrayList AL2=egutil.getExecOutputLines("db2cmd -c -w -i db2 \"list database directory\" ");
			if(debug) System.out.println("AL2 ==========>"+AL2);
			if(AL2==null || AL2.size()<1) {
				return alDbNames;
			}
			ArrayList out=(ArrayList)AL2.get(0);
			if(debug) System.out.println("[IBMDb2TbsTEst]out=========>"+out);
			String s1="";

			for(int j=0;j<out.size();j++){
				s1=(String)out.get(j);

				if(s1.trim().startsWith("Database name")){
					StringTokenizer stk=new StringTokenizer(s1,"=");
					if(stk.hasMoreTokens()){
						stk.nextToken();
						String dbName=stk.nextToken().trim();
						if(!alDbNames.contains(dbName)) alDbNames.add(dbName);
					}
				}
			}
		}catch(Exception e){
			logToErrorFile("Error","[IBMDb2TbsTest]getDatabasesForWindows",e.toString());
			e.printStackTrace();
			return null;
		}
		return alDbNames ;
	}
}
