/*
 * On each call, computeMeasures runs three queries over one connection. tableSpaceQuery supplies
 * size, used space, free extents, maximum size and an exhaust estimate per tablespace, transQuery
 * supplies cumulative physical reads and writes, and autoExtendQuery supplies the AUTOEXTENSIBLE
 * flag. The results fill an eleven-element list per tablespace in tsTable, and each list is
 * reported with addNewMeasure. Read and write rates are differences against counters kept across
 * calls in three parallel lists, divided by timeSinceLastTest. tableSpaceQuery must run first,
 * because the other two queries only update tablespaces it produced.
 */
package unnamed;

import com.tmax.tibero.jdbc.ext.TbDataSource;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class TibTableSpceTest extends GenericTest{
	private String tibSid="";
	private String username="";
	private String password="";
	/**
	 * tableSpaceNames, prevPhysReads and prevPhysWrites share indexes, entries are only added and
	 * never removed, and they persist across calls.
	 */
	private ArrayList tableSpaceNames = new ArrayList();
	private ArrayList prevPhysReads = new ArrayList();
	private ArrayList prevPhysWrites = new ArrayList();

	private String transQuery = null;
	private String autoExtendQuery = null;
	private String tableSpaceQuery = null;
	private String query4 = null;
	
	/**
	 * Holds the number of bytes in a megabyte, used to convert the extent sizes, which the query
	 * returns in bytes.
	 */
	private static double bToMb = 1048576;
	private static double kbToMb = 1024;
			
	public TibTableSpceTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		username = getValueForParam("username");
		password = getValueForParam("password");
		tibSid = getValueForParam("tibero_sid");
		if(username==null || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none"))
			username="";
		if(password==null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none"))
			password = "";
		if(tibSid==null || tibSid.equalsIgnoreCase("NULL") || tibSid.equalsIgnoreCase("none"))
			tibSid = "";
		
		transQuery = "SELECT TS.NAME,SUM(FS.PHYRDS) AS PHYSICAL_READS,SUM(FS.PHYWRTS) AS PHYSICAL_WRITES FROM V$FILESTAT FS,V$DATAFILE DF,V$TABLESPACE TS,DBA_DATA_FILES DDF  WHERE FS.FILE#=DF.FILE#  AND \tDDF.FILE_ID=DF.FILE# AND DDF.TABLESPACE_NAME=TS.NAME GROUP BY  TS.NAME";
		autoExtendQuery = "SELECT TABLESPACE_NAME,MAX(AUTOEXTENSIBLE) AS AUTOEXTENSIBLE  FROM DBA_DATA_FILES GROUP BY TABLESPACE_NAME";
		// The columns are name, size MB, biggest and smallest free extent in bytes, max size MB,
		// exhaust estimate (-3 when null) and used MB. For UNDO tablespaces, used space comes from
		// the non-expired undo extents.
		tableSpaceQuery = "SELECT nvl(max_size.tablespace_name,0),nvl(\"SIZE\"/(1024*1024),0) \"SIZE(MB)\",nvl(free_size.biggest,0),nvl(free_size.smallest,0), nvl(max_size.max_extend / (1024 * 1024),0) \"MAX_SIZE(MB)\",nvl(TRUNC ((max_size.max_extend - \"SIZE\" + free)/ seg_max_next.next_extent),-3) \"EXHAUST_AFTER\",decode(free_size.contents,'UNDO',undo_size.undo_used_size_mb,((\"SIZE\"-free_size.free)/1024/1024)) \"USED\" FROM (SELECT B.tablespace_NAME as tablespace_name, nvl(A.FREE,0) as free,nvl(A.BIGGEST,0) as biggest,nvl(A.SMALLEST,0) as smallest,b.contents FROM (SELECT /*+ use_hash (A.ts A.fi) */ tablespace_name,SUM (BYTES) \"FREE\",MAX (BYTES) \"BIGGEST\",MIN (BYTES) \"SMALLEST\" FROM dba_free_space A GROUP BY tablespace_name) A,(SELECT TABLESPACE_NAME,CONTENTS FROM DBA_TABLESPACES ) B WHERE A.TABLESPACE_NAME(+)=B.tablespace_NAME) free_size,(SELECT B.NAME as tablespace_name, nvl(A.\"SIZE\",0) as \"SIZE\" FROM (SELECT tablespace_name,SUM (BYTES) \"SIZE\" FROM dba_data_files GROUP BY tablespace_name) A,(SELECT NAME FROM V$TABLESPACE ) B WHERE A.TABLESPACE_NAME(+)=B.NAME ) phy_size, (SELECT B.NAME as tablespace_name, A.NEXT_EXTENT as next_extent FROM (SELECT tablespace_name, MAX (next_extent) next_extent FROM dba_segments GROUP BY tablespace_name ) A,(SELECT NAME FROM V$TABLESPACE ) B WHERE A.TABLESPACE_NAME(+)=B.NAME ) seg_max_next,(SELECT B.NAME as tablespace_name,a.max_extend FROM (SELECT ts.tablespace_name,SUM (ts_size) max_extend FROM dba_tablespaces ts,(SELECT tablespace_name, autoextensible,GREATEST (maxbytes,BYTES) \"TS_SIZE\" FROM dba_data_files ) df WHERE df.tablespace_name = ts.tablespace_name GROUP BY ts.tablespace_name) A,  (SELECT NAME FROM V$TABLESPACE) B WHERE B.NAME(+)=A.TABLESPACE_NAME) max_size,(SELECT\tts_name,sum(bytes)/1024/1024 undo_used_size_mb \tfrom dba_undo_extents\twhere\tstatus <> 'EXPIRED' group by ts_name ) undo_size WHERE max_size.tablespace_name = seg_max_next.tablespace_name AND max_size.tablespace_name = phy_size.tablespace_name AND max_size.tablespace_name = free_size.tablespace_name and\tmax_size.tablespace_name = undo_size.ts_name(+)";
	}
	
	
	/*
	 * Main function called by the framework. It collects per tablespace the used percentage, reads and writes
	 * per second, autoextend flag, maximum size, size, free space, free space percentage, biggest and smallest
	 * free extent and the extents available before the tablespace is exhausted.
	 */
	public void computeMeasures(Hashtable measures){
		ResultSet rs = null;
		Statement stmt =null;
		Connection conn=null;		
		
		//Data points to be collected
		ArrayList values = null;
		// Holds the used percentage, and it is assigned only when a row's size is positive.
		double returnVal = -5;
			
		//Intermediate Variables
		double curr_phyRds=-1,curr_phyWrts=-1;
		ArrayList tblNames = new ArrayList();
		
		double writeval=-1,readval=-1;
		double physReadsdiff=0;
		double physWritesdiff=0;
		Hashtable tsTable = new Hashtable();
		
			
		//Get the Connection and Create Statement
		try{
			
			String connectionUrl = "jdbc:tibero:thin:@" + "" + this.targetHost + ":" + this.portNo + ":" + tibSid;
			System.out.println("URL::" + connectionUrl);
			com.tmax.tibero.jdbc.ext.TbDataSource ds = new com.tmax.tibero.jdbc.ext.TbDataSource();
			ds.setURL(connectionUrl);
			ds.setUser(this.username); 
			ds.setPassword(this.password);
			
			System.out.println("Bef Connection");
			try{
				conn = ds.getConnection();
			}catch(Exception e){
				
				e.printStackTrace();
			}
			if (conn == null){
				this.logToErrorFile("Error  :", entity, "Connection is null targetHost:"+this.targetHost+" reportingName :"
						+this.reportingName+" Port :"+this.portNo+" SID :"+this.tibSid);
				return;
			}
			try{
				stmt = conn.createStatement();	
			}catch(Exception e){
				this.logToErrorFile("Error :", "TibTableSpceTest_ex Failed to Create Statement"+" targetHost:"+
						this.targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo+" SID :"+
						this.tibSid, e.toString());
				e.printStackTrace();
				closeConn(conn);
				return;
			}
			
			// Rows skipped here get neither a tsTable entry nor a tblNames entry, so the later
			// queries ignore them.
			rs = stmt.executeQuery(tableSpaceQuery);
			String tableSpaceName="";
			double size=0,biggestExt=0,smallestExt=0,exhaustIn=0;
			double  maxSize=0,physicalSize=0,usedSpace=0;
			double remFree,remFreePct;
			ArrayList transNames = new ArrayList();
			while(rs.next()){
				values=new ArrayList();
				tableSpaceName=rs.getString(1);
				size=rs.getDouble(2);
				// Example: 2097152 bytes divided by 1048576 gives 2.0 MB.
				biggestExt=rs.getDouble(3) / bToMb;
				smallestExt=rs.getDouble(4) / bToMb;

				maxSize=rs.getDouble(5);
				// Skipping a zero max size also keeps the free-percentage division below from
				// dividing by zero.
				if(maxSize==0)
					continue;
				exhaustIn=rs.getDouble(6);
				usedSpace=rs.getDouble(7);
				
				// Example: max 1000, used 250 and size 500 give a used percentage of 50, free
				// space of 750 and a free percentage of 75.
				remFree = maxSize - usedSpace;
				if(size > 0) 
					returnVal=usedSpace/size*100;
				
				if(tblNames!=null && !tblNames.contains(tableSpaceName))
					tblNames.add(tableSpaceName);
				
				double freeSpacePctVal = 0;
				// When used space exceeds the max size, free space and its percentage are clamped
				// to 0.
				if(remFree < 0){
					remFree = 0;
					remFreePct=0;
				}else{
					remFreePct=remFree*100/maxSize;
				}
				
				// Positions 1 to 3 start at -1 and are filled by the later queries; a tablespace
				// on its first sighting keeps -1 rates.
				values.add(new Double(returnVal));  //0:TABLESPACE_FS_PCT
				values.add(new Double(-1.00));  //1:PhysicalReads Per second
				values.add(new Double(-1.00));  //2:Physical writes per second
				values.add(new Double(-1.00));  //3:autoextend
				values.add(new Double(maxSize));  //4:Max capacity
				values.add(new Double(size));   //5:size (MB)
				values.add(new Double(remFree));   //6:freespace
				values.add(new Double(remFreePct));  //7:%freespace
				values.add(new Double(biggestExt));  //8:biggest free space available in tablespace
				values.add(new Double(smallestExt));  //9:smallest free space available in tablespace
				values.add(new Double(exhaustIn));  //10:exhaust 
				tsTable.put(tableSpaceName, values);
			}
			closeRs(rs);
			rs = stmt.executeQuery(transQuery);
				
			while(rs.next()){
				tableSpaceName=rs.getString(1);
				if(transNames!=null && !transNames.contains(tableSpaceName))
					transNames.add(tableSpaceName);
				curr_phyRds=rs.getDouble(2);
				curr_phyWrts=rs.getDouble(3);
				// Only tablespaces produced by tableSpaceQuery in this call are tracked.
				if(tblNames.contains(tableSpaceName)){
					int index = 0;
					// The first sighting only stores the baseline counters, so no rate is computed
					// for it.
					if((index = tableSpaceNames.indexOf(tableSpaceName))== -1){
						tableSpaceNames.add(tableSpaceName);
						prevPhysReads.add(new Double(curr_phyRds));
						prevPhysWrites.add(new Double(curr_phyWrts));
					}else{
						// When timeSinceLastTest is negative the counters only refresh the
						// baseline, and no rate is computed.
						if(timeSinceLastTest < 0)
						{
							prevPhysReads.set(index,new Double(curr_phyRds));
							prevPhysWrites.set(index,new Double(curr_phyWrts));
							continue;
						}
						
						// Example: 1000 reads before, 1600 now and a timeSinceLastTest of 60 give
						// a read rate of 10.0.
						physReadsdiff = curr_phyRds - ((Double)prevPhysReads.get(index)).doubleValue();
						
						readval=physReadsdiff/timeSinceLastTest;
						// A counter that went backwards produces a negative rate, which is
						// reported as -5.
						if(readval < 0)
							readval = -5;
						
						
						physWritesdiff = curr_phyWrts - ((Double)prevPhysWrites.get(index)).doubleValue();
						writeval = physWritesdiff/timeSinceLastTest;
						if(writeval < 0)
							writeval = -5;
						
						values=(ArrayList)tsTable.get(tableSpaceName);
						if(values!=null){
							values.set(1,new Double(readval));
							values.set(2,new Double(writeval));
							tsTable.put(tableSpaceName,values);
						}	
						
						// The baseline moves to the current counters only after both rates are
						// computed.
						prevPhysReads.set(index,new Double(curr_phyRds));
						prevPhysWrites.set(index,new Double(curr_phyWrts));
					}
				}
			}
			closeRs(rs);
			
			rs = stmt.executeQuery(autoExtendQuery);
			while(rs.next()){
				tableSpaceName=rs.getString(1);
				values=(ArrayList)tsTable.get(tableSpaceName);
				if(values!=null){
					String temp = rs.getString(2);
					int r=0;
					// MAX over 'YES' and 'NO' yields 'YES' when any data file autoextends, and
					// this maps to 1, otherwise 0.
					if(temp!=null && temp.equalsIgnoreCase("Yes"))
						r=1;
					values.set(3,new Double(r));
					tsTable.put(tableSpaceName,values);
				}	
			}
			tblNames.clear();
			// Every tablespace in tsTable is reported, including those whose rate or autoextend
			// slots are still -1.
			Enumeration evls = tsTable.keys();
			while(evls.hasMoreElements())
			{
				String key = (String)evls.nextElement();
				values=(ArrayList)tsTable.get(key);
				if(values!=null){
					addNewMeasure(key,values);
				}
			}
			// The finally block closes these again, which is a no-op on closed JDBC objects.
			closeRs(rs);
			closeStmt(stmt);
			closeConn(conn);
		}catch(Exception e){
			this.logToErrorFile("Error :", "TibTableSpceTest_ex Failed to collect measures"+" targetHost:"+
					this.targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo+" SID :"+
					this.tibSid, e.toString());
			e.printStackTrace();
			closeRs(rs);
			closeStmt(stmt);
			closeConn(conn);
		}finally{
			closeRs(rs);
			closeStmt(stmt);
			closeConn(conn);
		} 
	}

	private void closeRs(ResultSet rs){
		if(rs!=null){
			try{
				rs.close();
				rs=null;
			}catch(Exception ex){
				
			}
		}
	}
	
	private void closeStmt(Statement st){
		if(st!=null){
			try{
				st.close();
				st=null;
			}catch(Exception ex){
				ex.printStackTrace();
			}catch(Throwable t){
				t.printStackTrace();
			}
		}
	}

	private void closeConn(Connection conn){
		if(conn!=null){
			try{
				conn.close();
				conn=null;
			}catch(Exception ex){
				ex.printStackTrace();
			}catch(Throwable t){
				t.printStackTrace();
			}
		}
	}

	public static void main(String args[]){
		TibTableSpceTest obj = new TibTableSpceTest(args);
		
		Hashtable measures = new Hashtable();
		// A single call only stores baseline counters, so the reported read and write rates stay
		// -1.
		obj.computeMeasures(measures);
		
	}
}
