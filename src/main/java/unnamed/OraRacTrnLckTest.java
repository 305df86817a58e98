/*
 * Measures transaction-lock contention on each instance of an Oracle cluster database. The
 * constructor reads the connection parameters and loads one shared field separator.
 * computeMeasures opens one connection, seeds an entry for every instance id from gv$instance,
 * then walks the TX/TM holder and waiter tree and adds up wait times and entry counts per
 * instance. It also builds a detail line for each row and stores these lines per instance in
 * ddHash, which the detailed-diagnosis class reads. Each instance then gets its entry count and
 * integer average wait as measures, and prevInfoList keeps the ids used to report -1 values when a
 * later run fails.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/*
 * Oracle RAC transaction lock test.
 * 1) Connects to the Oracle cluster database
 * 2) Reads the TX/TM lock tree per instance
 * 3) Reports per instance the number of lock entries and their average wait time
 * 4) Keeps the detailed lines per instance in ddHash for the detailed diagnosis upload
 */

public class OraRacTrnLckTest extends GenericTest
{
	private String 	oraSid;
	private String  userName;
	private String  userPasswd;
	private boolean service;
	private String  serviceName;
	/**
	 * Static, so every test object shares it; it is filled once from EgTesterInfo and placed
	 * between the fields of each detail line.
	 */
	private static String fieldSep=new String("") ;
	/**
	 * A private string object used only as the monitor that guards the first load of fieldSep.
	 */
	private static String syncLock = new String("x");
	/**
	 * Maps an instance id such as "DB01" to an ArrayList of detail lines; the diagnosis class
	 * looks up its list by the part of info after '+'.
	 */
	public Hashtable ddHash=new Hashtable();
	/**
	 * Holds the detail lines of one instance while the rows are processed.
	 */
	ArrayList ddList = null;
	Hashtable measureHash=null;
	/**
	 * Put in every measure slot for an instance id whose data could not be read in this run.
	 */
	private static final double DEFAULT_MINUS_ONE = -1d;


	/**
	 * Instance ids that were given measures in the last run that finished without an exception.
	 */
	private ArrayList prevInfoList=new ArrayList();
	
	/**
	 * Blank, "NULL" or "none" parameters become "", and service stays true only when a real
	 * service name is given.
	 */
	public OraRacTrnLckTest(String[] agrString)
	{
		super(agrString);
		oraSid=userName=userPasswd=serviceName="";
		service=true;
		setMeasureCount(measureCount);
		this.isDynamicInfoTest = true;
		oraSid      =  getValueForParam("orasid");
		userName    =  getValueForParam("username");
		if(userName==null)userName=getValueForParam("user");
		userPasswd  =  getValueForParam("password");
		serviceName =  getValueForParam("servicename");
		if(oraSid==null)oraSid      =  getValueForParam("sid");

//		Validation

		if(userName==null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none") ||userName.length()==0)
		{
			userName="";
		}
		if(oraSid==null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none") ||oraSid.length()==0)
		{
			oraSid="";
		}
		if(userPasswd==null || userPasswd.equalsIgnoreCase("NULL") || userPasswd.equalsIgnoreCase("none") ||userPasswd.length()==0)
		{
			userPasswd="";
		}

		if(serviceName==null ||serviceName.equalsIgnoreCase("NULL") || serviceName.equalsIgnoreCase("none") || serviceName.length()==0)
		{
			service=false;
		}

		// The outer check skips locking once the separator is loaded; the inner check stops two
		// constructors racing through the lock from both loading it.
		if(fieldSep.length()==0)
		{
			synchronized(syncLock)
			{
					if(fieldSep.length()==0)
					{
						EgTesterInfo egInfo=new EgTesterInfo("agent");
						fieldSep=(egInfo.getDDSeparator1());
					}//if
			}//synchronized
		}
		this.needAgentlessDD=true;
	}
//	===========================================================
	@Override
	public void computeMeasures(Hashtable currentDataStore)
	{
		ResultSet 		rs      =  null,instRs=null;
		Statement 		st=null,lckTrnnst=null;
		Connection 		con     =  null;
		// The ids of this run are collected apart and replace prevInfoList only after all
		// measures are added, so both failure paths still see the ids from the last run.
		ArrayList curInfoList = new ArrayList();


		// The inner select keeps only TX and TM locks on resources that have at least one waiter.
		// A holder row has id "id1-id2" and pid "inst-sid", and a waiter row has the reverse.
		// CONNECT BY therefore hangs the waiters under the holder of their resource, and then
		// hangs any further locks held by each waiter's session under that waiter.
		StringBuffer lckTrnnQuerybuf=new StringBuffer();
		// LVL is 2*level, so this prints the tree depth (1 for a root holder) with one leading
		// space per level.
		lckTrnnQuerybuf.append("select lpad(' ', (LVL/2))||LVL/2 \"Level\",");
		// Builds the same "DB0"+inst_id key as querytoGet, so each row finds the entry seeded for
		// its instance.
		lckTrnnQuerybuf.append("'DB0'||l.inst_id inst_id,");
		lckTrnnQuerybuf.append("l.sid \"DB-SID\", ");
		lckTrnnQuerybuf.append("s.machine,");
		lckTrnnQuerybuf.append("s.process,");
		lckTrnnQuerybuf.append("l.ctime waits,");
		lckTrnnQuerybuf.append("substr(s.status,1,3) session_status,");
		lckTrnnQuerybuf.append("decode(l.request, 0, 'H', 'W') lock_status,");
		lckTrnnQuerybuf.append("decode(l.lmode, 1, 'None', 2, 'RS', 3, 'RX',4, 'S', 5, 'SRX', 6, 'X', '') mod ,");
		lckTrnnQuerybuf.append("decode(l.request, 1, 'None', 2, 'RS', 3, 'RX', 4, 'S', 5, 'SRX', 6, 'X', '') req,");
		lckTrnnQuerybuf.append("o.object_name \"Curr Table\",");
		lckTrnnQuerybuf.append("l.type ,");
		lckTrnnQuerybuf.append("substr(s.event,1,10) event,");
		lckTrnnQuerybuf.append("substr(trim(s.module),1,20) module,");
		lckTrnnQuerybuf.append("s.sql_id \"Curr SQLID\",");
		lckTrnnQuerybuf.append("decode(ROW_WAIT_OBJ#,-1,'','(1,'||ROW_WAIT_OBJ#||','||ROW_WAIT_FILE#||','||ROW_WAIT_BLOCK#||','||ROW_WAIT_ROW#||')') ");
		lckTrnnQuerybuf.append(" WAIT_ROWID,");
		lckTrnnQuerybuf.append("(select substr(sql_text,1,20) from gv$sql where ");
		lckTrnnQuerybuf.append(" sql_id = s.sql_id and rownum = 1) \"Curr SQLTEXT\" ");
		lckTrnnQuerybuf.append(" from ");
		lckTrnnQuerybuf.append("(select /*+ no_merge(v) */");
		lckTrnnQuerybuf.append("who,inst_id,sid,id1,id2,lmode,request,type,ctime,2*level LVL from (");
		lckTrnnQuerybuf.append("select decode(request, 0, 'Holder', 'Waiter') who,");
		lckTrnnQuerybuf.append("decode(request, 0, id1||'-'||id2, inst_id||'-'||sid) id,");
		lckTrnnQuerybuf.append("decode(request, 0, inst_id||'-'||sid, id1||'-'||id2) pid,");
		lckTrnnQuerybuf.append("inst_id ,sid ,id1 ,id2,lmode,request,type,ctime from ");
		lckTrnnQuerybuf.append(" gv$lock where ");
		lckTrnnQuerybuf.append(" (id1,id2,type) in ");
		lckTrnnQuerybuf.append("(select id1,id2,type from ");
		lckTrnnQuerybuf.append(" gv$lock where ");
		lckTrnnQuerybuf.append(" request> 0) and type in ('TX','TM')) V start with request = 0 connect by prior id = pid ");
		lckTrnnQuerybuf.append(" and (request > 0 or (request=0 and prior id <> pid))) L ");
		lckTrnnQuerybuf.append(",gv$session S ");
		// The outer join to dba_objects keeps sessions that are not waiting on a row object, with
		// a null table name; background sessions are left out.
		lckTrnnQuerybuf.append(",dba_objects O where  l.inst_id = s.inst_id and l.sid = s.sid and s.row_wait_obj# = o.object_id (+) ");
		lckTrnnQuerybuf.append(" and s.type != 'BACKGROUND'");

		String lckTrnnQuery = lckTrnnQuerybuf.toString();

		String querytoGet="select 'DB0'||inst_id from gv$instance";

		if(debug)
		{
        	System.out.println ("OraRacTrnLckTest[QueryStarted]............." + lckTrnnQuery);
	  	}

	  	try {
			//	Get Connection for the Particular instance
			con = ConnectionManager.getOraClstrConn(entity, targetHost, portNo, oraSid, service, serviceName,	userName, userPasswd, debug);
			// Without a connection, each id from the last run gets measureCount -1 values; on the
			// first run nothing is added.
			if (con == null) {
				System.out.println("Connection is null ");
				logToErrorFile("Error  :", entity, "Connection is null for targetHost:" + targetHost + " reportingName :" + reportingName +
								" Port :" + portNo + " SID :" + oraSid + " serviceName:" + serviceName);
				ArrayList tempList = null;
				for (int i=0;i<prevInfoList.size();i++) {
					tempList = new ArrayList();
					String count=(String)prevInfoList.get(i);
					for (int cnt=0;cnt<measureCount;cnt++){
						tempList.add(new Double(DEFAULT_MINUS_ONE));
					}
					System.out.println("Adding MeasureList :" + tempList);
					addNewMeasure(count, tempList);
				}//for..prevInfoList
				return;
			}//if

			// If the statement cannot be created, the method returns and adds no measures for this
			// run.
			try {
				st = con.createStatement();
			}catch(Exception e) {
				e.printStackTrace();
				logToErrorFile("Error :", entity + " Failed to Create Statement" + " targetHost:" +
				targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid + " serviceName:" +
				serviceName, e.toString());
				closeConn(con);
				return;
			}

//		Values are kept as "totalWaits#count"; "-5#0" marks an instance without locks
			measureHash =  new Hashtable();
		instRs = st.executeQuery(querytoGet);
		String countB=null;
		// Every instance starts with the "-5#0" marker, so an instance with no lock rows is still
		// reported, with zero entries.
		while(instRs.next())
		{
			countB=instRs.getString(1).trim();
			measureHash.put(countB,"-5#0");
		 }//while
		// The finally block closes these again; closing an already closed JDBC object has no
		// effect.
		closeRS(instRs);
		closeST(st);



//		======================Get the Transaction locks Details==================
		lckTrnnst = con.createStatement();
		rs=lckTrnnst.executeQuery(lckTrnnQuery);


//		Calculate the Transaction Lock

		while(rs.next())
		{
			ddList = new ArrayList();
			String level=rs.getString(1);
			String ocuInstID=rs.getString(2).trim();
			String sid=rs.getString(3).trim();
			String machine=rs.getString(4);
			String process=rs.getString(5);
			String waits=rs.getString(6);
			String session_status=rs.getString(7);
			String lock_status=rs.getString(8);
			String mod=rs.getString(9);
			String req=rs.getString(10);
			String table_name=rs.getString(11);
			String type=rs.getString(12);
			String event=rs.getString(13);
			String module=rs.getString(14);
			String curr_sqlid=rs.getString(15);
			String wait_rowid=rs.getString(16);
			String curr_sqlText=rs.getString(17);

			// Null columns become "-" so that every detail line keeps the same fields in the same
			// order.
			if(level==null || level.equalsIgnoreCase("null")) level="-";

			String temp="";

			if(sid != null && !sid.equalsIgnoreCase("null"))
			{
				sid=sid.trim();
			}else
			{
				sid="-";
			}
			if(machine != null && !machine.equalsIgnoreCase("null")) {
				machine=machine.trim();
			}else {
				machine="-";
			}
			if(process != null && !process.equalsIgnoreCase("null")) {
				process=process.trim();
			}else {
				process="-";
			}

			if(session_status != null && !session_status.equalsIgnoreCase("null")) {
				session_status=session_status.trim();
			}else {
				session_status="-";
			}

			if(lock_status != null && !lock_status.equalsIgnoreCase("null")) {
				lock_status=lock_status.trim();
			}else {
				lock_status="-";
			}

			if(mod != null && !mod.equalsIgnoreCase("null")) {
				mod=mod.trim();
			}else {
				mod="-";
			}

			if(req != null && !req.equalsIgnoreCase("null")) {
				req=req.trim();
			}else {
				req="-";
			}

			if(table_name != null && !table_name.equalsIgnoreCase("null")) {
				table_name=table_name.trim();
			}else {
				table_name="-";
			}

			if(type != null && !type.equalsIgnoreCase("null")) {
				type=type.trim();
			}else {
				type="-";
			}

			if(event != null && !event.equalsIgnoreCase("null")) {
				event=event.trim();
			}else {
				event="-";
			}

			if(module != null && !module.equalsIgnoreCase("null")) {
				module=module.trim();
			}else {
				module="-";
			}

			if(curr_sqlid != null && !curr_sqlid.equalsIgnoreCase("null")) {
				curr_sqlid=curr_sqlid.trim();
			}else {
				curr_sqlid="-";
			}


			if(wait_rowid==null || wait_rowid.equalsIgnoreCase("null")) {
				wait_rowid="-";
			}

			if(curr_sqlText != null && !curr_sqlText.equalsIgnoreCase("null")) {
				curr_sqlText=curr_sqlText.trim();
			}else {
				curr_sqlText="-";
			}








			// The line joins 16 fields, from level to SQL text; the instance id is left out
			// because it is the ddHash key.
			temp=level+fieldSep+sid+fieldSep+machine+fieldSep+process+fieldSep+waits+fieldSep+session_status+fieldSep+lock_status+fieldSep+mod+fieldSep+req+fieldSep+table_name+fieldSep+type+fieldSep+event+fieldSep+module+fieldSep+curr_sqlid+fieldSep+wait_rowid+fieldSep+curr_sqlText;


			// There are three cases: the first row for a seeded instance, a later row for the same
			// instance, or an id that gv$instance did not return.
			if(measureHash.containsKey(ocuInstID))
				{
//				proceed and add..
				String currData=(String)measureHash.get(ocuInstID);
				// The first row replaces the marker with "waits#1" and starts a new list, which
				// replaces any list an earlier run stored for this instance.
				if(currData.equalsIgnoreCase("-5#0"))
				{
					currData=waits+"#"+1;
					measureHash.put(ocuInstID,currData);
					ddList.add(temp);
					ddHash.put(ocuInstID,ddList);
					continue;
				}
				// Adds this row's waits to the total and raises the count; for example, "120#2"
				// plus waits "30" gives "150#3".
				String waitTime=currData.substring(0,currData.indexOf("#"));
				int execCount=Integer.parseInt(currData.substring(currData.indexOf("#")+1));
				execCount+=1;
				String newData="";
				int addWaits=Integer.parseInt(waitTime)+Integer.parseInt(waits);
				newData=Integer.toString(addWaits)+"#"+Integer.toString(execCount);
				measureHash.put(ocuInstID,newData);
				ddList=(ArrayList)ddHash.get(ocuInstID);
				ddList.add(temp);
				ddHash.put(ocuInstID,ddList);
				}
			else
				{
					// An instance id that was not seeded starts its own total and detail list
					// here.
					String cnttemp=waits+"#"+1;
					measureHash.put(ocuInstID,cnttemp);
					ddList.add(temp);
					ddHash.put(ocuInstID,ddList);
				}
		}
	closeRS(rs);
	closeST(lckTrnnst);
	closeConn(con);

	if(measureHash!=null && measureHash.size()>0)
	{

		// Uses integer division, so "150#3" gives an average of 50 and "10#3" gives 3. A "-5#0"
		// entry gives a count of 0 and an average of 0, so the -5 marker never reaches the
		// measures.
		int average=0;
		for(Iterator itr=measureHash.keySet().iterator();itr.hasNext();)
		{
			String info=(String)itr.next();
			String data=(String)measureHash.get(info);
			String rdWaitTime=data.substring(0,data.indexOf("#"));
			String rRuntime=data.substring(data.indexOf("#")+1);
			if(!rRuntime.equals("0"))
			{
				average=Integer.parseInt(rdWaitTime)/Integer.parseInt(rRuntime);
			}
			else
			{
				average=0;
			}
			int runTime=-5;
			ArrayList tempList = new ArrayList();
			// The order is fixed: first the number of lock entries, then the average wait.
			tempList.add(new Double(rRuntime));	 //Number of lock entries
			tempList.add(new Double(average));	 //Average wait time
			if(debug)
			{
				System.out.println("[OraRacTrnLckTest]==>info====="+info);
				System.out.println("[OraRacTrnLckTest]==>count====="+rRuntime);
				System.out.println("[OraRacTrnLckTest]==>average====="+average);
				System.out.println("[OraRacTrnLckTest]==>tempList====="+tempList);
			}
			addNewMeasure(info,tempList);
			curInfoList.add(info);
		}
	}
	prevInfoList = curInfoList;

	 	} catch(Exception e)
	 	{
			// Measures already added for some instances during this run stay, and every other id
			// in prevInfoList gets -1 values.
			System.out.println(e.toString());
	 		e.printStackTrace();
	 		logToErrorFile("[OraRacTrnLckTest] compute Measure()","Exception while uploading ", e.toString());
			ArrayList tempList = null;
				for (int i=0;i<prevInfoList.size();i++) {
					tempList = new ArrayList();
					String count=(String)prevInfoList.get(i);
					if (curInfoList.contains(count)) continue;
					for (int cnt=0;cnt<measureCount;cnt++){
						tempList.add(new Double(DEFAULT_MINUS_ONE));
					}
					System.out.println("Adding MeasureList :" + tempList);
					addNewMeasure(count, tempList);
				}//for..prevInfoList
		}
		 finally
		{
//			Release all the objects
			closeRS(instRs);
			closeST(st);
			closeRS(rs);
			closeST(lckTrnnst);
			closeConn(con);

		}
	}
//	===========================================================
	@Override
	public void freeTest()
	{
		// Gives the diagnosis class an empty table, so lookups find no lines until computeMeasures
		// fills it again.
		ddHash=new Hashtable();
	}
	/**
	 * Any exception from close is swallowed; setting the parameter to null does not change the
	 * caller's variable. closeST and closeConn work the same way.
	 */
	void closeRS(ResultSet rs)
	{
		try
		{
			if(rs!=null)
			{
				rs.close();
			}
			rs=null;
		}
		catch(Exception e)
		{
			rs=null;
		}
	}

	void closeST(Statement st)
	{
		try
		{
			if(st!=null)
			{
				st.close();
			}
			st=null;
		}
		catch(Exception e)
		{
			st=null;
		}
	}

	void closeConn(Connection con)
	{
		try
		{
			if(con!=null)
			{
				con.close();
			}
			con=null;
		}
		catch(Exception e)
		{
			con=null;
		}
	}

	/**
	 * Runs a single pass with the command-line arguments as test parameters; computeMeasures does
	 * not read the empty table passed in.
	 */
	public static void main(String a[])
	{
		OraRacTrnLckTest test=new OraRacTrnLckTest(a);
		test.computeMeasures(new Hashtable()) ;
	}
}
