/*
 * Reports the status and access mode of each Oracle datafile as numeric codes, one row per file
 * keyed by tablespace and file name. computeMeasures connects through ConnectionManager and runs
 * one query joining v$datafile with dba_data_files. It rewrites each path into a display key with
 * findAndReplaceString and myTokenizer, and maps the status and mode text to codes with
 * statusCheck and access_modeCheck. prevInfoList holds the keys of the current or latest run, so a
 * failed connection or query reports -1 for each of them. The show_datafile_path parameter decides
 * whether keys keep the directory part of the path.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class OraRacDBFileStTest extends GenericTest
{
	// member variables

	private static final int dbMeasureCount=2;
	private String orclSID = "";
	private String user = "";
	private String password = "";
	/**
	 * Shared by all instances and loaded once, lazily, by the first constructor that finds it
	 * empty, under the sync0 lock.
	 */
	private static String fieldSep = new String ("");
	// for synchronization
	private static String sync0 = new String ("x");

	/**
	 * Rebuilt for every datafile row; it holds the status code, then the access-mode code.
	 */
	private ArrayList measureList;

	/**
	 * Positions in these lists are the reported codes; see statusCheck and access_modeCheck.
	 */
	private ArrayList statusArrayList;
	private ArrayList modeArrayList;

	/**
	 * Never changed in this class, so measures are always added; when true, rows would be computed
	 * but not reported.
	 */
	private boolean debugFlag = false;
	/**
	 * Upper-cased os.name, used to choose the Windows path handling.
	 */
	public String sys_OS="";
	/**
	 * True when show_datafile_path is "true" or "yes" in any case after trimming; keys then keep
	 * the directory part of the path.
	 */
	private boolean location = false;

	private boolean service = true;
	private String serviceName = "";

	private static final double DEFAULT_MINUS_ONE = -1;
	/**
	 * Keys reported by the current or latest run, used as the fallback list when a run fails.
	 */
	private ArrayList prevInfoList = new ArrayList ();

	// constructor
	public OraRacDBFileStTest (String args[]) 
	{
		super(args);
		// init the parameter
		setMeasureCount(measureCount);
		
		user = getValueForParam("username");
		password = getValueForParam("password");
		orclSID = getValueForParam("orasid");
		serviceName = getValueForParam("servicename");
		
		// Unlike serviceName, these three keep an empty string as given; only null, "NULL" and
		// "none" are mapped to empty.
		if(orclSID == null || orclSID.equalsIgnoreCase("NULL") || orclSID.equalsIgnoreCase("none"))
			orclSID = "";
		if(user == null || user.equalsIgnoreCase("NULL") || user.equalsIgnoreCase("none"))
			user = "";
		if(password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none"))
			password = "";
		
		if( serviceName == null || 
			serviceName.equalsIgnoreCase("NULL") || 
			serviceName.equalsIgnoreCase("none") || 
			serviceName.length() == 0 )
			service = false;	

		String tmpLoc = getValueForParam("show_datafile_path");
		
		if ((tmpLoc != null)  && (tmpLoc.trim().equalsIgnoreCase("true") || 
										tmpLoc.trim().equalsIgnoreCase("yes")))
			location = true;
		else
			location = false;

		// Double-checked: the outer test skips the lock once a separator is loaded, and the inner
		// test stops a thread that waited on sync0 from loading it again.
		if (fieldSep.length()==0)
		{
			synchronized(sync0)
			{
				if (fieldSep.length()==0)
				{
					EgTesterInfo eg = new EgTesterInfo("agent");
					fieldSep = eg.getDDSeparator1();
				}
			}
		}

		// known status and access mode values
		statusArrayList = new ArrayList ();
		// The index is the status code: OFFLINE 0, SYSTEM 1, ONLINE 2, RECOVER 3.
		statusArrayList.add ("OFFLINE");
		statusArrayList.add ("SYSTEM");
		statusArrayList.add ("ONLINE");
		statusArrayList.add ("RECOVER");

		modeArrayList = new ArrayList ();
		// The index is the access code: DISABLED 0, READ ONLY 1, READ WRITE 2.
		modeArrayList.add ("DISABLED");
		modeArrayList.add ("READ ONLY");
		modeArrayList.add ("READ WRITE");

		sys_OS=System.getProperty ("os.name").toUpperCase();

	}

	// Compute measures
	// The measure table argument is not used
	@Override
	public void computeMeasures (Hashtable measureTable)
	{
		Connection orConn = null;
		Statement orStmt = null;
		ResultSet orRS = null;
		String Q1 = "";
		String tmpMsg = "";
		String tmpToken = "";
		String fileNameStr = "";
		String tablespaceName = "";
		String status = "";
		String access_mode = "";
		int status_val = 0;
		int access_val = 0;

		// Returns each datafile's number, full path, status, enabled mode and tablespace; files
		// with no matching dba_data_files row are dropped by the join.
		Q1 = "select a.file#, "+
 	   		"a.name,"+
	    		"a.status, "+
	    		"a.enabled as access_mode,"+
			"b.tablespace_name "+
			"from v$datafile a, dba_data_files b "+
			"where a.file#=b.file_id ";
		
		
		System.out.println("OraRacDBFileStTest before getting connection targetHost:"+targetHost+" CurrentTime:"+new Date());
		orConn = ConnectionManager.getOraClstrConn(entity, targetHost,
					portNo, orclSID, service, serviceName, 
					user, password, debugFlag);
		if (orConn == null)
		{			
			System.out.println("OraRacDBFileStTest connection is null targetHost:"+targetHost+" CurrentTime:"+new Date());
			logToErrorFile("[OraRacDBFileStTest] compute Measure()","database conn is null ","TargetHost"+targetHost); 
			// No connection: each key stored by the last run gets measureCount values of -1.
			for (int i=0;i<prevInfoList.size();i++)
			{
					ArrayList tmpList = new ArrayList();
					String instName = (String)prevInfoList.get(i);
					for (int n=0; n < measureCount; n++)
						tmpList.add(new Double(DEFAULT_MINUS_ONE));
					System.out.println("Adding MeasureList :"+tmpList);
					addNewMeasure(instName, tmpList);
			}
			return;
		}
		System.out.println("OraRacDBFileStTest connection is established targetHost:"+targetHost+" CurrentTime:"+new Date());
		try
		{	
			orStmt = orConn.createStatement ();
		}
		catch (Exception se)
		{
			logToErrorFile("Error : ", "OraRacDBFileStTest ", " Failed to create Statement ");
			se.printStackTrace();
			// A Statement failure ends the run with no measures at all.
			closeConn (orConn);
			return;
		}
		System.out.println("OraRacDBFileStTest statement is created targetHost:"+targetHost+" CurrentTime:"+new Date());
		try
		{
			System.out.println("OraRacDBFileStTest before excuting query targetHost:"+targetHost+" CurrentTime:"+new Date());
			orRS = orStmt.executeQuery (Q1); 	
			// Cleared only after the query has run, so a failed query still reports -1 for the
			// last run's files.
			prevInfoList = new ArrayList ();
			System.out.println("OraRacDBFileStTest after excuting query targetHost:"+targetHost+" CurrentTime:"+new Date());
			while (orRS.next())
			{
				// set the measure list
				fileNameStr = orRS.getString(1).trim();
				tmpToken = orRS.getString(2).trim();
				status = orRS.getString(3).trim().toUpperCase();
				access_mode = orRS.getString(4).trim().toUpperCase();
				tablespaceName = orRS.getString(5);

				// The key starts as TABLESPACE:path, and the file number read above is
				// overwritten. tb_name_len is the position of that ':', where the later cuts
				// begin.
				fileNameStr=tablespaceName+":"+tmpToken;
				int tb_name_len = tablespaceName.length();
				fileNameStr.toUpperCase();

				// A path containing a backslash takes this branch even on a non-Windows system.
				if (sys_OS.trim().startsWith("WIN") || tmpToken.indexOf('\\') >= 0)
					{
					// for a windows system, or a path written with backslashes
					tmpToken = myTokenizer(fileNameStr,"\\");
					if(!location )
					{
						int tmp_len = tmpToken.length();
						int notCutPart = tmpToken.lastIndexOf('/');
						String tmpLoc = tmpToken.substring(tb_name_len,notCutPart+1);
						fileNameStr = findAndReplaceString (tmpToken,tmpLoc,":");
					}
					else
					{
						// With location on, a key over 128 characters loses the len characters
						// just before its last '/', replaced by "...", which leaves 127
						// characters; slashes are then turned back into backslashes. Shorter keys
						// keep fileNameStr exactly as built.
						if (tmpToken.length()>128)
						{
							int len = tmpToken.length() - 124;
							int tmp_loc = tmpToken.lastIndexOf('/');
							String tmpLoc = tmpToken.substring(tmp_loc-len,tmp_loc);
							fileNameStr = myTokenizer(findAndReplaceString(tmpToken, tmpLoc,"..."),"/");
						}
					}
						
				}
				else
				{
					// only for non-windows system
					tmpToken = fileNameStr;

					// The same cut as the Windows branch, for slash paths:
					// USERS:/u01/data/users01.dbf becomes USERS:users01.dbf.
					if(!location )
					{
						int tmp_len = tmpToken.length();
						int File_len = tmpToken.lastIndexOf('/');
						String tmpLoc = tmpToken.substring(tb_name_len,File_len+1);
					        fileNameStr = findAndReplaceString (tmpToken,tmpLoc,":");
					}
					else
					{
						// Long keys are cut to 127 characters the same way, without converting
						// separators.
						if (tmpToken.length()>128)
						{
							int len = tmpToken.length() - 124;
							int tmp_loc = tmpToken.lastIndexOf('/');
							String tmpLoc = tmpToken.substring(tmp_loc-len,tmp_loc);
							fileNameStr =findAndReplaceString (tmpToken, tmpLoc,"...");
						}
					}
				}

				measureList = new ArrayList ();

				// Text not in the lists maps to the code after the last entry, so every row yields
				// two numeric measures.
				status_val = statusCheck(status);
				access_val = access_modeCheck(access_mode);


				measureList.add (new Double (status_val));
				measureList.add (new Double (access_val));				

				if (!debugFlag)
				{
					// add instance name and corresponding measure list
					addNewMeasure (fileNameStr, measureList);
					// Keys are recorded as they are reported, so a failure later in this loop
					// falls back to the files already seen in this run.
					prevInfoList.add(fileNameStr);
				}
			}
			
        	// Closed here on success; the finally block closes them again, which JDBC treats as a
        	// no-op.
        	closeRs (orRS);
    		closeStmt (orStmt);
    		closeConn (orConn);
		}
 		catch (Exception ex)
 		{
    		System.out.println("Exception Occured in OraRacDBFileStTest.computeMeasures():"+ex.toString());	
    		logToErrorFile("Error :", " Exception Occured in OraRacDBFileStTest.computeMeasures() ", ex.toString());
    		ex.printStackTrace ();
		    
			// prevInfoList holds the previous run's keys if the query itself failed, or this run's
			// keys so far if a row failed.
			for (int i=0;i<prevInfoList.size();i++)
			{
					ArrayList tmpList = new ArrayList();
					String instName = (String)prevInfoList.get(i);
					for (int n=0; n < measureCount; n++)
						tmpList.add(new Double(DEFAULT_MINUS_ONE));
					System.out.println("Adding MeasureList :"+tmpList);
					addNewMeasure(instName, tmpList);
			}
			return;			
		}
		finally
		{
			// Runs on every exit path, including the return from the catch block.
			if (orRS != null)
				closeRs (orRS);
			if (orStmt!= null)
				closeStmt (orStmt);
			if (orConn != null)
				closeConn (orConn);
		}
	} // end of computeMeasures()

	private int statusCheck(String statusParam)
	{
		int stVal = 0;
		int ret_val = 0;
		// indexOf uses equals, so the text must match exactly after the caller trims and
		// upper-cases it: "ONLINE" gives 2 and "UNKNOWN" gives 4.
		stVal = statusArrayList.indexOf(statusParam);
		if (stVal == -1)
		    ret_val = 4;
		else if (stVal > -1 && stVal <= 3)
		{
			ret_val = stVal; 
		}
		else
		    ret_val = 4;
				
		if (debugFlag)
		    System.out.println ("[OraRacDBFileStTest] Oracle DBF Status value is   :"+ret_val);

		return ret_val;
		
		
	} // end of statusCheck()

	private int access_modeCheck(String modeParam)
	{
		int mdVal = 0;
		int ret_val = 0;
		// "READ WRITE" gives 2; any text not in the list gives 3.
		mdVal = modeArrayList.indexOf (modeParam);
		if (mdVal == -1)
		    ret_val = 3;
		else if (mdVal > -1 && mdVal <= 2)
		{
			ret_val = mdVal; 
		}
		else
		    ret_val = 3;

		if (debugFlag)
		    System.out.println ("[OraRacDBFileStTest] oracle DBF Access Mode Value is     :"+ret_val);

		return ret_val;
		
		
	} // end of access_modeCheck()

	// do the cleanup work
	private void closeRs (ResultSet orRSParam)
	{
		// Skips null and swallows close errors, so the same result set can be closed more than
		// once.
		try
		{
			if (orRSParam != null)
				orRSParam.close ();
			orRSParam = null;
		}
		catch (Exception e)
		{
			orRSParam = null;
		}
	} // end of closeRs()


	private void closeStmt (Statement orStmtParam)
	{
		// The Throwable clause also catches Errors from close, so they are printed and not
		// propagated.
		try
		{
			if (orStmtParam != null)
				orStmtParam.close ();
			orStmtParam = null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			orStmtParam = null;
		}
		catch (Throwable e)
		{
			e.printStackTrace ();
		}
	} // end of closeStmt()

	private void closeConn (Connection orConnParam)
	{
		// Same handling as closeStmt, applied to the connection.
		try
		{
			if (orConnParam != null)
				orConnParam.close ();
			orConnParam = null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			orConnParam = null;
		}
		catch (Throwable e)
		{
			e.printStackTrace ();
		}
	} // end of closeConn()


	private String findAndReplaceString (String stringToBeSearched, String searchString, String replaceString)
	{

		int startingPos = 0;

		StringBuffer value = new StringBuffer ();

		// Replaces every non-overlapping match from left to right, cutting off the consumed prefix
		// each time: ("a:b:c", ":", "-") gives "a-b-c".
		while (( startingPos = stringToBeSearched.indexOf (searchString)) > -1)
		{
			 value.append (stringToBeSearched.substring (0, startingPos)+replaceString);

			 stringToBeSearched = stringToBeSearched.substring (startingPos+searchString.length(), stringToBeSearched.length ());
		}

		// The tail after the last match is appended unchanged.
		if (stringToBeSearched.length () > 0)
		     value.append (stringToBeSearched);

		return value.toString ();
	}
	private static String myTokenizer (String line, String separator)
	{
		int ends;
		int len;
		StringBuffer st=null;
		String Str = "";

		// Null or empty input returns "" without scanning.
		if (line == null || line.length () == 0) return "";
 
		st = new StringBuffer();
		int start=0;
		ends = line.indexOf (separator);
		len = separator.length ();

	    // A "/" separator is replaced by backslashes and any other separator by "/":
	    // ("C:\ora\x.dbf", "\\") gives "C:/ora/x.dbf".
	    if (separator.equals("/"))
		 {
			while (ends>= 0)
			{
				String ts = line.substring (start, ends);
				st.append (ts+"\\");
				start = ends + len;
				ends = line.indexOf (separator, start);
			}
			// The text after the last separator, or the whole line if there is none, is appended
			// unchanged.
			st.append (line.substring (start));
			Str = st.toString ();
			return Str;
		}
		else
		{
			while (ends>=0)
			{	
				String ts = line.substring (start, ends);
				st.append (ts+"/");
				start = ends + len;
				ends = line.indexOf (separator, start);
			}
			st.append (line.substring (start));
			Str = st.toString ();
			return Str;
		}
	}
	
 	public static void main (String args[])
 	{
 		// Runs one collection with the command-line arguments as parameters and an empty measure
 		// table.
 		OraRacDBFileStTest orTestObj = new OraRacDBFileStTest (args);
 		Hashtable measureTable = new Hashtable ();

 		orTestObj.computeMeasures (measureTable);
 	}
} // end of OraRacDBFileStTest
