/*
 * Reports six space values per Sybase database on each `computeMeasures` call. The constructor
 * reads the credentials and the database filters, picks the JDBC driver and charset, and
 * normalises `encryptPassword`. When a charset lookup is needed, it runs before any `SybDbStats`
 * connection is made. That connection always targets `master`. The include and exclude parameters
 * are split into lists for `SybDbStats`, which returns rows either through its stored-procedure
 * path or its query path, depending on `procedureValue`.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SybSpaceTest extends GenericTest {
	
	private String user ;
	private String passwd;
	private String dbName ;
	private String includeDb ;
	private String excludeDb ;
	private String useProcedure ;	
	/**
	 * True unless `use_storedprocedure` is present with a value other than true or yes; an absent
	 * parameter (null) also selects the procedure path.
	 */
	private boolean procedureValue = false;	
	
	private String charSet="";   
	private String encryptPassword = "false";
	private String defaultCharSet = "iso_1";
	/**
	 * Stays true until `getCharSetName` returns a non-empty name, so the lookup is retried on
	 * later calls after an empty result.
	 */
	private boolean isFirstTime = true;
	/**
	 * Set only when the charset parameter is blank, NULL or none and compatibility mode is off.
	 */
	private boolean isCharsetProcNeeded = false;
	private String sybBelow15 ="";
	private boolean isSybBelow15= false;
		
	/**
	 * Replaced by the jdbc2 driver when `Driver_compatibility` is on.
	 */
	private String driver = "com.sybase.jdbc4.jdbc.SybDriver";
	
	
	public SybSpaceTest(String [] args){
		super(args);
		
		// Six values per database, matching the six -5 entries used when the query path returns
		// nothing.
		setMeasureCount(6);
		
		user = getValueForParam("user");
		passwd = getValueForParam("password");
		dbName = getValueForParam("dbName");
		
		includeDb = getValueForParam("include_db"); // comma-separated databases to monitor; "none" or "all" means no filter
		excludeDb = getValueForParam("exclude_db"); // comma-separated databases to skip
		useProcedure = getValueForParam("use_storedprocedure"); //if procedure is not to be used from config file - set value to false
		
		charSet = getValueForParam("charset");
		encryptPassword = getValueForParam("encrypt_password");
		
		//For supporting into below ASE15
		sybBelow15 = getValueForParam("Driver_compatibility");
		// Only "true" or "yes", in any case, turn compatibility mode on; null, blank or any other
		// text leave it off.
		if(sybBelow15 == null || sybBelow15.trim().length() == 0){
			isSybBelow15= false;
		}else {
			if(sybBelow15.equalsIgnoreCase("true") || sybBelow15.equalsIgnoreCase("yes")){
				isSybBelow15= true;
			}else {
				isSybBelow15= false;
			}
		}
		
		if (dbName==null || dbName.equalsIgnoreCase("none") ){
			
			dbName = "master" ; 
		}		
		
		if (useProcedure==null || useProcedure.equalsIgnoreCase("true") || useProcedure.equalsIgnoreCase("yes")){
			procedureValue = true ;
		}	
		
		// In compatibility mode the charset parameter is ignored and forced to `iso_1`, and
		// `encryptPassword` keeps its raw parameter value without being normalised.
		if(isSybBelow15){
			driver = "com.sybase.jdbc2.jdbc.SybDriver";
			charSet = defaultCharSet;
		}else {
			if (charSet == null || (charSet.trim().length() == 0)
					|| (charSet.equalsIgnoreCase("NULL"))
					|| (charSet.equalsIgnoreCase("none"))) {
				charSet = defaultCharSet;
				isCharsetProcNeeded = true;
			}
			// For example, " Y " trims to "y" and becomes "true", while null or "no" become
			// "false".
			if (encryptPassword != null
					&& (encryptPassword.trim().equalsIgnoreCase("y") || encryptPassword
							.trim().equalsIgnoreCase("yes") || encryptPassword
							.trim().equalsIgnoreCase("true"))) {
				encryptPassword = "true";
			} else {
				encryptPassword = "false";
			}
		}
	}
	public void computeMeasures(Hashtable params) {			
		// try to connect to the DB Server and then execute the query.
		if(isCharsetProcNeeded && isFirstTime){
			String charSetName = SybDbStats.getCharSetName(targetHost, portNo, user, passwd, charSet, encryptPassword,driver, false);
			System.out.println(" charSetName :" + charSetName);
			if(charSetName !=null && charSetName.length() >0){
				charSet = charSetName;
				isFirstTime = false;
			}else{
				isFirstTime = true;			
				return ;
			}
		}//IF END
		//Try to connect to DB Server: either NULL charset or the name returned from proc is tried
		SybDbStats stats = new SybDbStats(targetHost,portNo,"master",user, passwd,charSet, encryptPassword,driver,isSybBelow15);
		if(stats == null){
			logToErrorFile("Error :", " SybSpaceTest   "," Connection is null ");
			return;
		}	
		ArrayList includeList = new ArrayList();
		ArrayList excludeList =new ArrayList();
		Hashtable spaceTable = null;
		ArrayList spaceList = null;
		try{
		// A null include value, "none" or "all" leave the list empty. Tokens are not trimmed, and
		// exact duplicates are dropped; StringTokenizer skips empty tokens, so "a,,b,a" gives [a,
		// b].
		if(includeDb != null  && !(includeDb.equalsIgnoreCase("none")|| includeDb.equalsIgnoreCase("all")) )
		{
			StringTokenizer st = new StringTokenizer(includeDb,",");
		
			while(st.hasMoreTokens()){
				String temp = st.nextToken();
				if(!includeList.contains(temp))
					includeList.add(temp);		
			}
					
		}	
		
		// Only "none" disables exclusion here; "all" is kept as a database name.
		if(excludeDb != null && !(excludeDb.equalsIgnoreCase("none")))
		{
			StringTokenizer st = new StringTokenizer(excludeDb,",");
		
			while(st.hasMoreTokens()){
				String temp = st.nextToken();
				if(!excludeList.contains(temp))
					excludeList.add(temp);		
			}
					
		}	
		// Procedure path: after a true status, `dbNames` holds the databases found, and each one's
		// list is fetched by name and reported under that name.
		if (procedureValue){
			boolean status = stats.executeDbSpace(includeList,excludeList);
			if (status){			
				for (int j=0;j <stats.dbNames.length;j++){// loops the whole no of db names returned.
					spaceList = stats.getDbSpaceStats(stats.dbNames[j]);
					addNewMeasure(stats.dbNames[j], spaceList);
				}				
			}
			
		}else{
			// Query path: the table maps each database name to its value list, and each entry
			// becomes one measure keyed by that name.
			spaceTable = stats.executeDbSpaceUsingQuery(includeList,excludeList);		
			if (spaceTable!= null && (spaceTable.size()!=0)){
				Enumeration e = spaceTable.keys();
				while(e.hasMoreElements()){
					String dbName = (String) e.nextElement();					
					addNewMeasure(dbName,(ArrayList)spaceTable.get(dbName));
				}				
			}else{ //If space table is blank
				// A null or empty table gives one keyless measure of six -5 values.
				ArrayList defaultValues = new ArrayList();
				for (int k=0 ; k<6;k++){
					defaultValues.add(new Double(-5));
				}
				addNewMeasure(defaultValues);
			}
		}
		stats.close();
		stats = null;
		}catch(Exception ex){
			logToErrorFile("Error :", "SybSpaceTest Exception message ", ex.toString());
			stats.close();
			stats = null;
			ex.printStackTrace();
		}
		
		// so for each of db's mentioned will have different instances created with 6 values in array list
		
	}
	public static void main(String [] args){
		SybSpaceTest test = new SybSpaceTest(args);
		Hashtable ht = new Hashtable();
		test.computeMeasures(ht);
	}
	

}
