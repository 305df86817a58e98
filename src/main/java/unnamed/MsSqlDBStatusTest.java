/*
 * Reads each database row from the SQL Server sys.databases view on each computeMeasures call and
 * reports its state as one measure per database. It also keeps each database's user access,
 * recovery model and log reuse wait text, joined with the shared field separator, in
 * sqlDbStatusTableDD as dynamic data. The constructor must run first: it normalises the
 * parameters, sets the separator once for all instances, and gets from ConnectionManager the
 * connection option and properties used by every later version check and connection. A version
 * check gates the query until it succeeds. Names that differ only in case get stable suffixed
 * names through infoCaseHash and infoCaseList, which persist across calls, while freeTest clears
 * only the dynamic data table.
 */
package unnamed;

import com.eg.IPV6Helper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

/*******************************************************************
* This test class collects the MSSQL Server database state, with the user access, recovery model and
* log reuse wait information as dynamic data.
*
******************************************************************/
public class MsSqlDBStatusTest extends GenericTest
{
	/**
	 * Maps each reported database name, suffixed when needed, to its list of dynamic data strings;
	 * computeMeasures fills it and freeTest replaces it with an empty table.
	 */
	public Hashtable sqlDbStatusTableDD=new Hashtable();
	private String user = new String("");
	private String passwd = new String("");
	private String instance = new String("");
	private String domain = new String("");
	private String ssl = "false";
	private boolean isNTLMv2 = false;
	public String useoption = "";
	private boolean firstTime = true;
	private Properties infoProperties;
	/**
	 * Shared by all instances and filled once by the constructor from the agent's DD separator; an
	 * empty value means it is not set yet.
	 */
	private static String fieldSep = new String("");
	/**
	 * Static so that every instance synchronises on the same object while setting the static
	 * separator.
	 */
	private static String lock = new String("x");
	/**
	 * Set once a version check returns a row; isvalidTest then records whether its first value was
	 * "1".
	 */
	private boolean validCheckDone = false;
	private boolean isvalidTest = false;
	private boolean isMessageLogged = false;
	private int timeoutSecs = 120;
	
	/**
	 * Maps a lowercase database name to the exact-case names seen for it, in first-seen order; a
	 * name's index in this list is its copy number.
	 */
	private Hashtable infoCaseHash = new Hashtable();
	/**
	 * Holds every name already sent, plain or suffixed, so later calls reuse the same name for the
	 * same database.
	 */
	private ArrayList infoCaseList = new ArrayList();
	
	public MsSqlDBStatusTest(String args[])
	{
		super(args);		
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		user = getValueForParam("user");
		passwd = getValueForParam("password");
		instance = getValueForParam("instance");
		domain = getValueForParam("domain");
		ssl = getValueForParam("ssl");
		// The literal values "NULL" and "none", ignoring case, are treated the same as a missing
		// value.
		if((user == null) || (user.equalsIgnoreCase("NULL") ) || (user.equalsIgnoreCase("none")))
		{
			user = "";
		}
		if((passwd == null) || (passwd.equalsIgnoreCase("NULL") ) || (passwd.equalsIgnoreCase("none") ))
		{
			passwd = "";
		}
		
		if((instance == null) || (instance.equalsIgnoreCase("NULL") ) || (instance.equalsIgnoreCase("none") ))
		{
			instance = "";
		}
		if((domain == null) || (domain.equalsIgnoreCase("NULL") ) || (domain.equalsIgnoreCase("none") ))
		{
			domain = "";
		}
		
		// Checked again inside the lock so that only one thread loads the separator when several
		// instances are built at once.
		if(fieldSep.length() == 0)
		{
			synchronized(lock)
			{
				if(fieldSep.length() == 0)
				{
					EgTesterInfo tmpInfo = new EgTesterInfo("agent");
					fieldSep = tmpInfo.getDDSeparator1();
				}
			}
		}
		
		String isNTLMv2_str = getValueForParam("isntlmv2");
		if( (isNTLMv2_str != null) && ( (isNTLMv2_str.trim().equalsIgnoreCase("true")) || (isNTLMv2_str.trim().equalsIgnoreCase("yes")) || (isNTLMv2_str.trim().equalsIgnoreCase("y")) ) )
			isNTLMv2 = true;
		else
			isNTLMv2 = false;

		// Only "y" and "yes" are rewritten; any other value, such as "true" or "false", is passed
		// on unchanged.
		if(ssl != null && (ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes")))
			ssl = "true";

		String timeOut = getValueForParam("timeout(seconds)");
		if((timeOut == null) || (timeOut.equalsIgnoreCase("NULL") ) || (timeOut.equalsIgnoreCase("none") ))
			timeOut = "120";

		// A timeout that is not an integer, for example "2m", falls back to 120 seconds.
		try
		{
			timeoutSecs = Integer.parseInt(timeOut);
		}
		catch(Exception e)
		{
			timeoutSecs = 120;
		}	

		targetHost 	= IPV6Helper.getValidIPAddress(targetHost);
		useoption = ConnectionManager.establishConnection(entity, targetHost, user, passwd, instance,"master", portNo, ssl, isNTLMv2, domain, debug, timeoutSecs);
		infoProperties = ConnectionManager.getProperties(user, passwd, domain, isNTLMv2);
		needAgentlessDD = true;
	}

	/*******************************************************************
	* Queries sys.databases and reports the state of each database as a measure,
	* keeping the user access, recovery model and log reuse wait as dynamic data.
	* 
	*@param	outMeasList	Not used.
	*
	******************************************************************/
	@Override
	public void computeMeasures( Hashtable outMeasList)
	{	
		if(!validCheckDone)
		{		
			// When the check returns nothing, validCheckDone stays false and the method returns,
			// so the check is retried on the next call.
			ArrayList tmpList = ConnectionManager.checkVersion(entity, targetHost, useoption, infoProperties, debug, timeoutSecs);
			if(tmpList != null && tmpList.size() > 0)
			{
				validCheckDone = true;
				String isValid = (String)tmpList.get(0);
				if(isValid.equalsIgnoreCase("1"))
				{
					isvalidTest = true;
				}
			}
			else return;
		}

		if(!isvalidTest)
		{
			
			// Logged only once per instance, however many calls find the server unsupported.
			if(!isMessageLogged)
			{
				isMessageLogged = true;
				logToErrorFile("Info :"," MsSqlDBStatusTest support from MsSql server 2005 onwards ", targetHost);
			}
			isNewDynamicInfoTest = true;
			return;		
		}	

		
		String dbName = "";
		int state = -5;
		int user_access = -5;
		String user_acc_str = "";
		int recovery_model = -5;
		String recovery_model_str = "";
		int log_reuse_wait = -5;
		String log_reuse_wait_str = "";
		ArrayList outList = null;
		ArrayList sublist = null;
		ArrayList valuesList = null;
	 
		Connection    conn=null;
        Statement     stmt=null;
        ResultSet     rs=null ;
		conn = ConnectionManager.getConnection(entity, targetHost, useoption, infoProperties, debug, timeoutSecs);
		if(conn == null )
		{
			logToErrorFile("ERROR:",entity,			" connection is null for targetHost :" + targetHost + " reportingName :"   + reportingName  +  " Port :" + portNo  + " Instance : " + instance);
			return;
		}
		try 
		{
			 stmt = conn.createStatement();
		}
		catch(Exception e) 
		{    
			logToErrorFile("ERROR:",entity+" Failed to Create Statement targetHost :" + targetHost + " reportingName :"   + reportingName  +  " Port :" + portNo  + " Instance : " + instance, e.toString() );
			// The connection is closed here because this path returns before the try whose finally
			// block closes it.
			closeConn(conn);
			e.printStackTrace();
			return;
		 } 
    
        try 
		{
			String s = "select name as dbname,state, user_access, recovery_model , log_reuse_wait   from sys.databases";
			rs = stmt.executeQuery(s);
			ArrayList lst = null;
			outList = new ArrayList();
			Hashtable ddHash = new Hashtable();
			while( rs.next() ) 
			{					
              dbName = rs.getString(1);

             
			 state = rs.getInt(2);
			  
			 user_access = rs.getInt(3);
			  
			 recovery_model = rs.getInt(4);
			  
			 log_reuse_wait = rs.getInt(5);
		
			 lst = new ArrayList();
			 // The state column is the only measure value sent for a database.
			 lst.add(new Double(state));

			
			// User access and recovery model values outside the listed ones keep the text from the
			// previous database row, because these strings are not reset inside the loop.
			if(user_access == 0 )
			   user_acc_str = "MULTI_USER specified";
			else if(user_access == 1)
			   user_acc_str = "SINGLE_USER specified";
			else if(user_access == 2)
			   user_acc_str = "RESTRICTED_USER specified";
			  
			  
			if(recovery_model== 1)
			  recovery_model_str= "FULL";
			else if(recovery_model == 2)
			   recovery_model_str = "BULK_LOGGED";
			else if(recovery_model == 3)
			   recovery_model_str = "SIMPLE";
			   
			// Codes outside 0 to 9 are sent as their number, for example 16 stays "16".
			log_reuse_wait_str = String.valueOf(log_reuse_wait);
			if(log_reuse_wait == 0)
			 log_reuse_wait_str = "Nothing";
			else if(log_reuse_wait == 1) 
			  log_reuse_wait_str ="Checkpoint";
			else if(log_reuse_wait == 2)
			  log_reuse_wait_str = "Log backup";
			if(log_reuse_wait == 3)
			  log_reuse_wait_str= "Active backup or restore";
			else if(log_reuse_wait == 4)
			  log_reuse_wait_str ="Active transaction";
			else if(log_reuse_wait == 5)
			  log_reuse_wait_str =  "Database mirroring";
			if(log_reuse_wait == 6)
			  log_reuse_wait_str= "Replication";
			else if(log_reuse_wait == 7)
			  log_reuse_wait_str = "Database snapshot creation";
			else if(log_reuse_wait == 8)
			  log_reuse_wait_str =  "Log Scan";
			else if(log_reuse_wait == 9)
			  log_reuse_wait_str = "Other (transient)";
			  
              String ddStr = user_acc_str + fieldSep + recovery_model_str + fieldSep + log_reuse_wait_str;
			  // A name returned twice in one result keeps all its strings in one list, in row
			  // order.
			  if(ddHash!= null && ddHash.size()>0 && ddHash.containsKey(dbName))
			  {
				ArrayList lst1 = (ArrayList)ddHash.get(dbName);
				lst1.add(ddStr);
				ddHash.put(dbName, lst1);
			  }
			  else
			  {
				ArrayList lst1 = new ArrayList();
				lst1.add(ddStr);
				ddHash.put(dbName, lst1);
			  }	
				  

			sublist = new ArrayList();
			sublist.add(dbName);
			sublist.add(lst);
				  
			outList.add(sublist);			  
			}

			System.out.println(entity+":outMeasList::" + outList  + " targetHost :" + targetHost + " reportingName :"   + reportingName  +  " Port :" + portNo  + " Instance : " + instance);
			if(outList != null && outList.size()>0)
			{
				//for each db
				String dbNameToSend = "";
				String dbNameFromList = "";

				for(int i=0;i<outList.size();i++)
				{
					sublist = (ArrayList)outList.get(i);

					dbNameFromList = (String) sublist.get(0);
					valuesList = (ArrayList) sublist.get(1);

					String tmpStr = dbNameFromList.toLowerCase();
				
					// database names differing only in case get a "__Copy<n>" suffix
					boolean addCase = true;
					// Reuses a name from an earlier call when one matches, so that "Sales" then
					// "SALES" become "Sales" and "SALES__Copy1" on the first call and keep those
					// names on every later call.
					if(infoCaseList != null && infoCaseList.size()>0)
					{
						ArrayList tmpCaseList = (ArrayList)infoCaseHash.get(tmpStr);
						int caseIdx = (tmpCaseList == null) ? -1 : tmpCaseList.indexOf(dbNameFromList);
						for(int j=0;j<infoCaseList.size();j++)
						{
							String tmpDB = (String)infoCaseList.get(j);

							// For an entry containing "__", the name given to the current database
							// from its place in infoCaseHash, suffixed or plain, is compared with
							// the whole entry.
							if(tmpDB.indexOf("__") > -1)
							{
								if(tmpDB.equals(caseIdx > 0 ? dbNameFromList + "__Copy" + caseIdx : dbNameFromList))
								{
									addCase = false;
									dbNameToSend = tmpDB;
									break;
								}
							}
							else
							{
								// This checks the whole list for the exact name, not just the
								// current entry, so any plain match ends the search.
								if(infoCaseList.contains(dbNameFromList))
								{
									addCase = false;
									dbNameToSend = dbNameFromList;
									break;
								}
							}
						}
					}

					if(addCase)
					{
						if(infoCaseHash != null && infoCaseHash.size()>0)
						{
							if(infoCaseHash.containsKey(tmpStr))
							{
								ArrayList tmpListTmpStr = (ArrayList)infoCaseHash.get(tmpStr);

								// The size before adding becomes the copy number: a second
								// spelling gets 1, a third gets 2.
								int size = tmpListTmpStr.size();
								tmpListTmpStr.add(dbNameFromList);

								infoCaseHash.put(tmpStr, tmpListTmpStr);
								dbNameToSend = dbNameFromList + "__Copy" + size;

								infoCaseList.add(dbNameToSend);
								
							}
							else
							{
								ArrayList newValuesList = new ArrayList();
								newValuesList.add(dbNameFromList);

								infoCaseList.add(dbNameFromList);

								infoCaseHash.put(tmpStr, newValuesList);
								dbNameToSend = dbNameFromList;
							}
										
						}
						else
						{
							//First Time
							ArrayList newValuesList = new ArrayList();
							newValuesList.add(dbNameFromList);

							infoCaseHash.put(tmpStr, newValuesList);
							infoCaseList.add(dbNameFromList);

							dbNameToSend = dbNameFromList;
						}
					}
					 				 				

					// The dynamic data is looked up by the exact name from the query but stored
					// under the name that is sent.
					if(ddHash != null && ddHash.size() >0 && ddHash.containsKey(dbNameFromList))
					{
						ArrayList DDList = (ArrayList)ddHash.get(dbNameFromList);
						System.out.println("INFO::" +dbNameFromList + ":ddList:" + DDList );
						sqlDbStatusTableDD.put(dbNameToSend, DDList);			
					}
					System.out.println(entity+":Passing measure INFO::" +dbNameToSend + "::" + valuesList  + " targetHost :" + targetHost + " reportingName :"   + reportingName  +  " Port :" + portNo  + " Instance : " + instance);

					addNewMeasure(dbNameToSend, valuesList);
					
				}
				System.out.println(entity+":infoCaseList::" + infoCaseList  + " targetHost :" + targetHost + " reportingName :"   + reportingName  +  " Port :" + portNo  + " Instance : " + instance);
				System.out.println(entity+":infoCaseHash::" + infoCaseHash  + " targetHost :" + targetHost + " reportingName :"   + reportingName  +  " Port :" + portNo  + " Instance : " + instance);											
			}
		}
		catch( Exception ex ) 
        {      
      		logToErrorFile("Error :",entity+" computeMeasures targetHost :" + targetHost + " reportingName :"   + reportingName  +  " Port :" + portNo  + " Instance : " + instance,ex.toString() );
			ex.printStackTrace();  
        }
		finally
		{
			// Runs whether or not the query failed, closing the result set, statement and
			// connection in reverse order of opening.
			if(rs != null)closeRs(rs);
			if(stmt != null)closeStmt(stmt);
			if(conn != null)closeConn(conn);
			
		}		
	}	

	@Override
	public void freeTest()
	{
		// The case-name tables are kept, so copy numbers survive between calls.
		sqlDbStatusTableDD = new Hashtable();
	}

	/**
	 * Close failures are ignored here, while the statement and connection helpers print them.
	 */
	private void closeRs(ResultSet tmpRs)
	{
		try
		{
			if(tmpRs != null)
			{
				tmpRs.close();
				tmpRs = null;
			}
		}
		catch(Exception e)
		{
		}
	}	

	private void closeStmt(Statement tmpStmt)
	{
		try
		{
			if(tmpStmt != null)
			{
				tmpStmt.close();
				tmpStmt = null;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
	}

	private void closeConn(Connection tmpConn)
	{
		try
		{
			if(tmpConn != null)	
			{
				tmpConn.close();
				tmpConn = null;
			}
		}
		catch(Exception e)
		{		
			e.printStackTrace();
		}	
		catch(Throwable e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Builds the test from command-line parameters, which also opens the connection in the
	 * constructor, and runs one collection.
	 */
	public static void main(String[] args)
	{
		MsSqlDBStatusTest  test = new MsSqlDBStatusTest(args);
		Hashtable out = new Hashtable();
		test.computeMeasures(out);
	}
}
