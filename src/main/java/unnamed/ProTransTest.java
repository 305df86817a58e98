/*
 * Reads every Progress transaction joined to its connection and groups the rows by connection user
 * name. For each user it counts transactions in fifteen states and records one measure row, then
 * adds a Summary row with the totals across users. For the None, Dead, Idle JTA and RollbackOnly
 * JTA states, genDD also turns the rows into detail lines, sorted by duration, and stores them in
 * four public hashtables keyed by user name; ProTransTest_DD reads those tables from the same
 * instance. freeTest swaps in empty tables. The field separator is static, shared by all
 * instances, and fetched once on first construction.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/* 
 * ***************
 * Progress Server Generics will monitor 
 * 			- Transaction states (_Trans, _Connect)
 *  			
 *  			Measures taken into consideration
 *  				- Number of transactions in each state, per user and summarized
 *  			and DD added for transactions with none, dead, idle jta and rollbackonly jta
 * 			 
 * MetricsName  : _Trans
 * *************** 
 */
public class ProTransTest extends ProgressBase
{
	/**
	 * Stays empty until the first constructor loads the agent's detail separator; an empty length
	 * is the only "not loaded yet" signal the constructor checks.
	 */
	private  static String fieldSep = new String("");
	/**
	 * Lock object used only to keep two constructors from loading fieldSep at the same time.
	 */
	private  static String sync0 = new String("x");

	/**
	 * Filled by genDD for state None, not for any lock state; each value is an ArrayList of
	 * detail-line strings for one user.
	 */
	public Hashtable outLockDDHash = new Hashtable();
	/**
	 * Detail lines for state Dead, keyed by user name.
	 */
	public Hashtable deadDDHash   = new Hashtable();	
	/**
	 * Detail lines for state Idle JTA, keyed by user name.
	 */
	public Hashtable idleJTADDHash    = new Hashtable();
	/**
	 * Detail lines for state RollbackOnly JTA, keyed by user name.
	 */
	public Hashtable rollbackJTADDHash= new Hashtable();
	
	public ProTransTest(String[] args)
	{
		super(args);
		// Passes the inherited measureCount to the base class.
		setMeasureCount(measureCount);
		
		// Double-checked load: the outer test skips the lock once fieldSep is set, and the inner
		// test stops a second thread from loading it again after waiting on the lock.
		if (fieldSep.length() == 0)
		{
			synchronized (sync0)
			{
				if (fieldSep.length() == 0)
				{
					EgTesterInfo egTI = new EgTesterInfo("agent");
					fieldSep = egTI.getDDSeparator1();
				}
			}
		}
	}


	public void computeMeasures(Hashtable args)
	{
		Connection con = null;
		Statement stmt = null;
		ResultSet rs = null;
		
		try
		{
			con = getConnection();
			// Returning here still runs the finally block, so the entity is still removed from
			// connMonitoring.
			if (con == null)
			{
				logToErrorFile("Error  :", entity, "Connection is null targetHost:" + targetHost
								+ " reportingName :" + reportingName + " Port :" + portNo);
				return;
			}
			
			try
			{
				stmt = con.createStatement();
			} catch (Exception e)
			{
				// The early return below also passes through the finally block, which closes the
				// statement and connection a second time.
				logToErrorFile("Error : ", entity, " Failed to create Statment targetHost:" + targetHost
								+ " reportingName :" + reportingName + " Port :" + portNo);
				e.printStackTrace();
				closeStatement(stmt);
				closeConnnection(con);
				return;
			}
				
			// Joins each _Trans row to the _Connect row whose id equals the transaction's user
			// number. The loop reads columns by position, so any change to the select list must be
			// matched in the rs.getX calls.
			String transQuery = "select \"_Trans-Id\",\"_Trans-State\",\"_Trans-Flags\",\"_Trans-Txtime\",\"_Trans-Duration\",\"_Connect-Id\" connection_id,\"_Connect-IPAddress\" conn_ip_address,\"_Connect-Name\" user_name,\"_Connect-Pid\" conn_pid ,\"_Connect-Time\" conn_time ,\"_Connect-CacheInfoType\",\"_Connect-CacheInfo\"  from pub.\"_Trans\" a, pub.\"_Connect\" b WHERE  a.\"_Trans-Usrnum\"=b.\"_Connect-Id\"";
			
			String transId = "";
			String transState="";
			String transFlags ="";
			String transTime="";
			double transDuration = 0;
			String connId = "";
			String conIpAdrr="";
			String userName="";
			String conn_Time="";
			String conn_cache="";
			String conn_cacheinfo="";
			
			Hashtable measureHash = new Hashtable();
			
			rs = stmt.executeQuery(transQuery);
			while (rs.next()) 
			{					
				 transId 	= rs.getString(1);
				 transState 	= rs.getString(2); 
				 transFlags 	= rs.getString(3);
				 transTime		= rs.getString(4);
				 transDuration	= rs.getDouble(5);
				 connId     	= rs.getString(6);
				 conIpAdrr  	= rs.getString(7);
				 userName	= rs.getString(8);
				 conn_Time  	= rs.getString(10);
				 conn_cache 	= rs.getString(11);
				 conn_cacheinfo  	= rs.getString(12);
				 
				 System.out.println("transId::"+transId);
				 System.out.println("transState::"+transState);
				 System.out.println("transFlag::"+transFlags);
				 System.out.println("transTime::"+transTime);
				 System.out.println("transDuration::"+transDuration);
				 System.out.println("connId::"+connId);
				 System.out.println("conIpAdrr::"+conIpAdrr);
				 System.out.println("userName::"+userName);
				
				 
				 // Rows with a null or blank user name or state are dropped, so they count neither
				 // in a user's row nor in the Summary.
				 if(userName != null && userName.trim().length() != 0 && transState != null && transState.trim().length() != 0)
				 {
					 // Trimmed before storing because the state tests later need an exact match.
					 transState = transState.trim();
				 
					 // Row layout that genDD depends on: 0 id, 1 state, 2 flags, 3 time, 4
					 // duration as a Double, 5 connection id, 6 IP address, 7 connect time, 8
					 // cache info type, 9 cache info.
					 ArrayList tranList = new ArrayList();
				 
					 tranList.add(getValue(transId));
					 tranList.add(getValue(transState));
					 tranList.add(getValue(transFlags));
					 tranList.add(getValue(transTime));
					 tranList.add(new Double(transDuration));
					 tranList.add(getValue(connId));
					 tranList.add(getValue(conIpAdrr));
					 tranList.add(getValue(conn_Time));
					 tranList.add(getValue(conn_cache));
					 tranList.add(getValue(conn_cacheinfo));
					 
					 System.out.println("tranlist::"+tranList);
					 
					 // Groups rows by user: an existing user's list is appended to, otherwise a
					 // new one-row list is stored. The key is the untrimmed user name.
					 if(measureHash != null && measureHash.size() > 0)
					 {
						 if(measureHash.containsKey(userName))
						 {
							 ArrayList tList = (ArrayList)measureHash.get(userName);
							 tList.add(tranList);
							 measureHash.put(userName,tList);
						 }
						 else
						 {
							 ArrayList tList = new ArrayList();
							 tList.add(tranList);
							 measureHash.put(userName,tList);
						 }
					 }
					 else
					 {
						 ArrayList tList = new ArrayList();
						 tList.add(tranList);
						 measureHash.put(userName,tList);
					 }
					 
				 }
			}
			
			System.out.println(entity+"::measureHash::"+measureHash);
			
			// Closed as soon as the rows are read, so the connection is not held while counting;
			// the finally block closes them again.
			closeResultSet(rs);
			closeStatement(stmt);
			closeConnnection(con);
			
		
			ArrayList measureList = null;
			String user = "";
			ArrayList transList = null;
				
			double totalBeginTranCount = 0 ;
			double totalActivieTrans       = 0 ;
			double totalNoneTrans         = 0 ;
			double totalDeadTrans         = 0 ;
			double totalPrepTrans         = 0 ;
			double totalPh1Trans          = 0 ;
			double totalPh2Trans          = 0 ;
			double totalCTrans          = 0 ;
			double totalRTrans   	    = 0 ;
			double totalLTrans   	    = 0 ;
			double totalActiveJTATrans    = 0 ;
			double totalIdleJTATrans      = 0 ;
			double totalPrepJTATrans      = 0 ;
			double totalRollbackJTATrans  = 0 ;
			double totalCommittedJTATrans = 0 ;
			
			// With no qualifying rows this loop is skipped, but a Summary row of fifteen zeros is
			// still added.
			if(measureHash != null && measureHash.size() > 0)
			{
				// Hashtable enumeration order is not defined, so the order of the per-user rows
				// can vary from run to run.
				for(Enumeration enm = measureHash.keys() ; enm.hasMoreElements() ;)
				{
				    user = (String)enm.nextElement();	
				    
				    ArrayList begintranList       = new ArrayList();
				    ArrayList activeTranList      = new ArrayList();
				    ArrayList noneTranList        = new ArrayList();
				    ArrayList deadTranList        = new ArrayList();
				    ArrayList prepTranList        = new ArrayList();
				    ArrayList ph1tranList		  = new ArrayList();
				    ArrayList ph2tranList         = new ArrayList();
				    ArrayList ctranList           = new ArrayList();
				    ArrayList rTransList  	  	  = new ArrayList();
				    ArrayList lTransList  	  	  = new ArrayList();
				    ArrayList activeJTATranList   = new ArrayList();
				    ArrayList idleJTATranList     = new ArrayList();
				    ArrayList prepJTATranList     = new ArrayList();
				    ArrayList rollJTATranList     = new ArrayList();
				    ArrayList commiJTATranList    = new ArrayList();
				    
				    transList = (ArrayList)measureHash.get(user);
				    
				    double beginTrans    		= 0 ;
				    double activieTrans       = 0 ;
				    double noneTrans         = 0 ;
				    double deadTrans         = 0 ;
				    double prepTrans         = 0 ;
				    double ph1Trans          = 0 ;
				    double ph2Trans          = 0 ;
				    double cTrans          	 = 0 ;
				    double rTrans   	     = 0 ;
				    double lTrans   	     = 0 ;
				    double activeJTATrans    = 0 ;
				    double idleJTATrans      = 0 ;
				    double prepJTATrans      = 0 ;
				    double rollbackJTATrans  = 0 ;
				    double committedJTATrans = 0 ;
				   
				    for(int i = 0; i < transList.size() ; i++)
				    {
					    ArrayList tList   = (ArrayList)transList.get(i);
					    transState = "";
					    
					    // The cast expects getValue to have returned a String for the state.
					    transState =(String)tList.get(1); 
					    
					    // Matching ignores case but otherwise needs the exact name. A state
					    // outside these fifteen lands in no list, so a user's counts can add up to
					    // fewer than their rows.
					    if(transState.equalsIgnoreCase("Begin") )
					    {
					    	begintranList.add(tList);
					    }
					    else if(transState.equalsIgnoreCase("Active"))
					    {
					    	activeTranList.add(tList);
					    }
					    else if(transState.equalsIgnoreCase("None"))
					    {
					    	noneTranList.add(tList);
					    }
					    else if(transState.equalsIgnoreCase("Dead"))
					    {
					    	deadTranList.add(tList);
					    }
					    else if(transState.equalsIgnoreCase("Prep"))
					    {
					    	prepTranList.add(tList);
					    }
					    else if(transState.equalsIgnoreCase("Phase 1")) 
					    {
					    	ph1tranList.add(tList);
					    }
					    else if(transState.equalsIgnoreCase("Phase 2"))
					    {
					    	ph2tranList.add(tList);
					    }
					    else if(transState.equalsIgnoreCase("C"))
					    {
					    	ctranList.add(tList);
					    }
					    else if(transState.equalsIgnoreCase("R"))
					    {
					    	rTransList.add(tList);
					    }
					    else if(transState.equalsIgnoreCase("L"))
					    {
					    	lTransList.add(tList);
					    }
					    else if(transState.equalsIgnoreCase("Active JTA"))
					    {
					    	activeJTATranList.add(tList);
					    }
					    else if(transState.equalsIgnoreCase("Idle JTA"))
					    {
					    	idleJTATranList.add(tList);
					    }
					    else if(transState.equalsIgnoreCase("Prepared JTA"))
					    {
					    	prepJTATranList.add(tList);
					    }
					    else if(transState.equalsIgnoreCase("RollbackOnly JTA"))
					    {
					    	rollJTATranList.add(tList);
					    }
					    else if(transState.equalsIgnoreCase("Committed JTA"))
					    {
					    	commiJTATranList.add(tList);
					    }					    
				    }
				    
				    // Each count is just the size of its list; the lists are kept only so genDD
				    // can receive the matching rows.
				    beginTrans      = begintranList.size() ;
				    activieTrans    = activeTranList.size(); 
				    noneTrans       = noneTranList.size();
				    deadTrans       = deadTranList.size();
				    prepTrans       = prepTranList.size();
				    ph1Trans        = ph1tranList.size();
				    ph2Trans        = ph2tranList.size();
				    cTrans          = ctranList.size();
				    rTrans          = rTransList.size();
				    lTrans          = lTransList.size();
				    activeJTATrans  = activeJTATranList.size();
				    idleJTATrans	  = idleJTATranList.size(); 
				    prepJTATrans    = prepJTATranList.size();
				    rollbackJTATrans= rollJTATranList.size();
				    committedJTATrans = commiJTATranList.size();
				    
				    // Running totals across all users, later used for the Summary row.
				    totalBeginTranCount += beginTrans; 	
				    totalActivieTrans	+= activieTrans; 	
				    totalNoneTrans		+= noneTrans;
				    totalDeadTrans		+= deadTrans;
				    totalPrepTrans		+= prepTrans;
				    totalPh1Trans		+= ph1Trans;
				    totalPh2Trans		+= ph2Trans;
				    totalCTrans	        += cTrans;
				    totalRTrans			+= rTrans;
				    totalLTrans			+= lTrans;
				    totalActiveJTATrans	+= activeJTATrans;
				    totalIdleJTATrans	+= idleJTATrans;
				    totalPrepJTATrans	+= prepJTATrans;
				    totalRollbackJTATrans	+= rollbackJTATrans;
				    totalCommittedJTATrans	+= committedJTATrans;
				    
				    // The fifteen values are in a fixed order that the Summary row repeats.
				    // Example: a user with two Dead rows and one Active JTA row gets 2 in the
				    // fourth slot, 1 in the eleventh slot and 0 everywhere else.
				    measureList = new ArrayList();
				    measureList.add(new Double(beginTrans));
				    measureList.add(new Double(activieTrans));
				    measureList.add(new Double(noneTrans));
				    measureList.add(new Double(deadTrans));
				    measureList.add(new Double(prepTrans));	
				    measureList.add(new Double(ph1Trans));	
				    measureList.add(new Double(ph2Trans));	
				    measureList.add(new Double(cTrans));	
				    measureList.add(new Double(rTrans));	
				    measureList.add(new Double(lTrans));	
				    measureList.add(new Double(activeJTATrans));
				    measureList.add(new Double(idleJTATrans));
				    measureList.add(new Double(prepJTATrans));
				    measureList.add(new Double(rollbackJTATrans));	
				    measureList.add(new Double(committedJTATrans));
				    
				    System.out.println(entity+":userInfo:"+user+":measureList:"+measureList);
				    
				    addNewMeasure(user,measureList);
					
					// Detail lines are built for only four states and only when the count is above
					// zero. A user with none keeps any entry left by an earlier run until freeTest
					// clears the tables.
					if(noneTrans > 0)
					{
						genDD(user,noneTranList,"None");
					}
					if(deadTrans > 0)
					{
						genDD(user,deadTranList,"Dead");
					}
					if(idleJTATrans > 0)
					{
						genDD(user,idleJTATranList,"Idle JTA");
					}
					if(rollbackJTATrans > 0)
					{
						genDD(user,rollJTATranList,"RollbackOnly JTA");
					}
				}
			}
			
			ArrayList summaryMeasureList = new ArrayList();
		    summaryMeasureList.add(new Double(totalBeginTranCount));
		    summaryMeasureList.add(new Double(totalActivieTrans));
		    summaryMeasureList.add(new Double(totalNoneTrans));
		    summaryMeasureList.add(new Double(totalDeadTrans));
		    summaryMeasureList.add(new Double(totalPrepTrans));	
		    summaryMeasureList.add(new Double(totalPh1Trans));	
		    summaryMeasureList.add(new Double(totalPh2Trans));	
		    summaryMeasureList.add(new Double(totalCTrans ));	
		    summaryMeasureList.add(new Double(totalRTrans));	
		    summaryMeasureList.add(new Double(totalLTrans));	
		    summaryMeasureList.add(new Double(totalActiveJTATrans));
		    summaryMeasureList.add(new Double(totalIdleJTATrans));
		    summaryMeasureList.add(new Double(totalPrepJTATrans));
		    summaryMeasureList.add(new Double(totalRollbackJTATrans));	
		    summaryMeasureList.add(new Double(totalCommittedJTATrans));
		    
		    addNewMeasure("Summary",summaryMeasureList);
		}
		
		catch (Exception e)
		{
			// Any failure, such as a query error, ends the run at that point; measures already
			// added for earlier users stay, and the Summary row is not added.
			e.printStackTrace();
			logToErrorFile("Error  :", entity + 
							" ComputeMeasures() exception while uploading targetHost:" + targetHost
							+ " reportingName :" + reportingName + " Port :" + portNo, e.toString());
		}		
		finally
		{
			closeResultSet(rs);
			closeStatement(stmt);
			closeConnnection(con);
			// Runs on every exit path, including both early returns.
			connMonitoring.remove(entity);
		}
	}
	
	/**
	 * Turns one user's rows for a category into separator-joined detail lines, longest duration
	 * first, and stores them under that user in the category's table.
	 */
	private void genDD(String userName,ArrayList  list,String category)
	{
		try
		{
			// 10 equals the number of entries in each row list built in computeMeasures.
			EgSorter egSorter = new EgSorter(list, 10);
			// The sort is on the duration (index 4) as a Double; EgSorter counts columns from 1.
			list = (ArrayList)egSorter.sort(5,"Double","desc");
			ArrayList sortList = list;
			
			System.out.println(entity+":sortList:"+sortList);
			
			if(sortList != null && sortList.size() > 0)
			{
				String transId 	= "";
				String transState="";
				String transFlags ="";
				String transTime ="";
				double transDuration = 0;
				String connId ="";
				String conIpAdrr="";
				String userName1="";
				String createTime="";
				String cacheinfoType="";
				String cacheinfo="";
				
				ArrayList tmpList = new ArrayList();
				
				// Produces one detail line per row, keeping the sorted order.
				for(int i = 0; i < sortList.size() ; i++)
				{
					 ArrayList tranList = (ArrayList)sortList.get(i);
					 
					 transId 	= (String)tranList.get(0);
					 transFlags 	= (String)tranList.get(2);
					 transTime  	= (String)tranList.get(3);
					 transDuration  	= ((Double)tranList.get(4)).doubleValue();
					 connId			= (String)tranList.get(5);
					 conIpAdrr  	= (String)tranList.get(6);
					 createTime      	= (String)tranList.get(7);
					 cacheinfoType		= (String)tranList.get(8);
					 cacheinfo			= (String)tranList.get(9);

					 // Joins nine fields with fieldSep and leaves out the state, which the
					 // category already fixes. The duration is printed as a Java double, so a
					 // duration of 12 appears as 12.0.
					 String tmpDD = transId+fieldSep+transFlags+fieldSep+transTime+fieldSep+transDuration+fieldSep+
									connId+fieldSep+conIpAdrr+fieldSep+createTime+fieldSep+cacheinfoType+fieldSep+cacheinfo;
					 
					 tmpList.add(tmpDD);				 
				}
				
				// put replaces any list stored earlier for this user. A category outside these
				// four stores nothing.
				if(category.equalsIgnoreCase("None"))
				{
					outLockDDHash.put(userName,tmpList);
				}
				else if(category.equalsIgnoreCase("Dead"))
				{
					deadDDHash.put(userName,tmpList);
				}
				else if(category.equalsIgnoreCase("Idle JTA"))
				{
					idleJTADDHash.put(userName,tmpList);
				}
				else if(category.equalsIgnoreCase("RollbackOnly JTA"))
				{
					rollbackJTADDHash.put(userName,tmpList);
				}
			}
		}
		catch(Exception e)
		{
			// The exception is only printed, so the user gets no new entry for this category in
			// this run.
			e.printStackTrace();
		}
	}
	
	/**
	 * Swaps in empty tables so detail lines from one run are not served after the next; the DD
	 * methods read whichever tables are current when they run.
	 */
	public void freeTest()
	{
		outLockDDHash    = new Hashtable();
		deadDDHash    = new Hashtable();
		idleJTADDHash    = new Hashtable();
		rollbackJTADDHash    = new Hashtable();
	}
	
	/**
	 * Runs one collection outside the agent; computeMeasures does not read its args table.
	 */
	public static void main(String[] args)
	{
		ProTransTest obj = new ProTransTest(args);
		obj.computeMeasures(new Hashtable());
	}
}
