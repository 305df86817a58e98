/*
 * Reports InnoDB memory figures in megabytes. debugComputeMeasures reads ten entries from
 * getMySqlStatusMeasures and scans the status text in entry 9 for the dictionary memory line. It
 * then derives the total, free, used and other buffer pool amounts. It also calls memorySize,
 * which opens its own JDBC connection and estimates a server memory ceiling from SHOW VARIABLES.
 * That ceiling is the base for the used percentage, and thirteen values are reported in one list
 * unless isDebug is set.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class MySQLInDbEngTest extends EGMySqlStatTest{

	/**
	 * Keeps the last ceiling computed. If memorySize fails before assigning it, the previous
	 * poll's value is returned, or 0.0 on the first poll.
	 */
	double maxMemorySize = 0.0d;
	
	public MySQLInDbEngTest(String args[]){
		super(args);
	}

	public void debugComputeMeasures(Hashtable str_content, boolean isDebug) {
		try {
			String logPrefix = "[ComputeMeasures]:";
			
			ArrayList egInDBList = getMySqlStatusMeasures(targetHost, portNo, db, userName, password, "MySQLInDbEngTest", measurePeriod);
			
			ArrayList measures = new ArrayList();			
			
			// A null result reports a list of -1 values and returns without computing anything;
			// this branch adds them whatever isDebug is.
			if(egInDBList==null){
				for(int i=0; i < 12; i++){
					measures.add(new Double(-1));
				}
				
				addNewMeasure(measures);
				
				return ;
			}
			
			double mystatus = ((Double)(egInDBList.get(0))).doubleValue();
			double mybuffpoolbytes = ((Double)(egInDBList.get(1))).doubleValue();
			double mybuffpoolfree = ((Double)egInDBList.get(2)).doubleValue();
			double mybuffpooldirty = ((Double)egInDBList.get(3)).doubleValue();
			double mydatabytes = ((Double)egInDBList.get(4)).doubleValue();
			double myaddpoolbytes = ((Double)egInDBList.get(5)).doubleValue();
			double myfreebytes = ((Double)egInDBList.get(6)).doubleValue();
			double mylogbytes = ((Double)egInDBList.get(7)).doubleValue();
			
			double qcMemoryTotalSize = ((Double)egInDBList.get(8)).doubleValue();
			
			// Entries 0 to 8 must be Doubles and entry 9 a list of status text blocks, or the cast
			// throws and the catch below ends the poll with nothing reported.
			ArrayList bufferhashList = (ArrayList)egInDBList.get(9);// buffer hash List
			double htmemoryTotalSize = -1;
			double dicMemAllocated = -1;
			
			for(int l=0;l<bufferhashList.size();l++){
				String bufoutput=bufferhashList.get(l).toString().trim();
				
				String[] s = bufoutput.split("\n");
				
				ArrayList sList = new ArrayList();
				
				for(int si = 0 ; si < s.length ; si++){
					sList.add(s[si]);
				}
				for(int k=0;k<sList.size();k++){
					String str1=""+sList.get(k);
					// Takes the fourth space-separated token, so "Dictionary memory allocated
					// 123456" gives 123456. If several lines match, the last one wins; if none
					// does, the value stays -1.
					if(str1.indexOf("Dictionary memory allocated") > -1){
						StringTokenizer st=new StringTokenizer(str1," ");
						st.nextToken();st.nextToken();st.nextToken();
						htmemoryTotalSize=Double.parseDouble(st.nextToken().trim());

						dicMemAllocated = htmemoryTotalSize;
						
						printOut(logPrefix+"dicMemAllocated :"+dicMemAllocated);
						
					}
				}
			}
			
			// Example: 8192 × 16384 = 134217728 bytes, which becomes 128.0 after the division. The
			// -5 fallback is divided as well, leaving about -0.0000048.
			double mytotalMemoryMeasure = mystatus > 0 && mybuffpoolbytes > 0 ? mystatus*mybuffpoolbytes : -5; //bytes
			
			mytotalMemoryMeasure = mytotalMemoryMeasure/(1024*1024);
			
			printOut("total memory allocated :"+mytotalMemoryMeasure);
			
			mybuffpoolfree = mybuffpoolfree/(1024*1024);
			double htMemoryAllocatedSize = dicMemAllocated/(1024*1024);
			// Subtracts the data and free pages (index 4 and 3), times the page size, from the
			// total, all in MB; mydatabytes is still a page count here.
			double myotherbytes = mytotalMemoryMeasure - ((mydatabytes + mybuffpooldirty)*mybuffpoolbytes)/(1024*1024);
			// Divided only after myotherbytes is computed, because that formula needs the
			// undivided count.
			mydatabytes = mydatabytes/(1024*1024);
			myaddpoolbytes = myaddpoolbytes/(1024*1024);
			qcMemoryTotalSize = qcMemoryTotalSize/(1024*1024);
			// Sums the three values as they are, without dividing them again.
			double myobjectMeasure = (mydatabytes + myaddpoolbytes + myotherbytes); 
			double globalMemorySize = memorySize();
			// Example: 512 × 16384 = 8388608, giving 8.0. With the 128.0 total above, used comes
			// to 120.0.
			double myfreememcalc = (mybuffpooldirty*mybuffpoolbytes) /(1024*1024);
			printOut("freeMemoryTotalSize :"+myfreememcalc);

			double myusedmemcalc = (mytotalMemoryMeasure - myfreememcalc);
			printOut("usedMemorySize :"+myusedmemcalc);
			// With a ceiling of 480.0 the example gives 25.0 percent. A ceiling of 0 makes this
			// double division yield Infinity or NaN instead of throwing.
			double myusedmem = (myusedmemcalc/globalMemorySize)*100;
			printOut("usedMemoryPercentage :"+myusedmem);
			
			measures.add(new Double(mytotalMemoryMeasure));
			measures.add(new Double(myfreememcalc));
			measures.add(new Double(myusedmemcalc));
			measures.add(new Double(myusedmem));
			measures.add(new Double(mybuffpoolfree));
			measures.add(new Double(htMemoryAllocatedSize));
			measures.add(new Double(globalMemorySize));
			measures.add(new Double(myobjectMeasure));
			measures.add(new Double(mydatabytes));
			measures.add(new Double(myaddpoolbytes));
			measures.add(new Double(myotherbytes));
			measures.add(new Double(mylogbytes));
			measures.add(new Double(qcMemoryTotalSize));
			
			printOut("Adding measurelist "+measures);
			
			if(!isDebug)
				addNewMeasure(measures);
		} catch (Exception e) {
			e.printStackTrace();
			putErrorMessageToLogfile("debugComputeMeasures() exception while uploading targetHost:");
		}
			
	}
	
	private double memorySize() {
		printOut("MySQLIndbEngTest memorySize called");
		Connection con = null;
		Statement s = null;
		ResultSet rs = null;
		Hashtable varsHash=new Hashtable();
		ArrayList statsList=new ArrayList();
		try {	 
			// A fresh connection is opened on every poll and closed in the finally block below.
			String url =  "jdbc:mysql://"+targetHost+":"+portNo+"/"+db+"?serverTimezone=UTC";
			
			con = getConnection(url,userName, password);
			try {	
				s = con.createStatement();
			} catch (Exception e) {
				putInfoMessageToLogfile("MySQL Innodb Engine Status Failed to Create Statement");
				printOutStackTrace("Error : MySQL Innodb Engine Status Failed to Create Statement",e);
				e.printStackTrace();
				// On failure the connection is closed but execution continues with s still null.
				// executeQuery then throws, and the outer catch leads to the previous
				// maxMemorySize being returned.
				try {
					if (con != null) con.close();
				} catch (Exception cf) {}
			}
			
			double d_dbversion = getDatabaseVersion(targetHost,portNo, db,userName, password);
			printOut("[" + "EGMySqlStatTest" + "]-d_dbversion : "+d_dbversion);
			String s_command = "";
			
			// Only version 5 or above sets a command; below that the query text stays empty.
			if(d_dbversion >= 5){
				s_command = "show variables";
			}
			
			System.out.println("[" + "EGMySqlStatTest" + "]-s_command : "+s_command);
			  rs = s.executeQuery(s_command);
			  while (rs.next()) {
			      String key = rs.getString(1);
			      key=key.trim();
			      String value = rs.getString(2);
			      value=value.trim();
			      varsHash.put(key,value);
			  }	  
			
			try {
			      if (rs != null)
			        rs.close(); 
			     }   
			   catch (Exception se) {
			 	 printOutStackTrace("[memorySize]"+" : Error : " ,se);
			     }	
			    
			  
			
			String v1=(String)varsHash.get("key_buffer_size");
			String v2=(String)varsHash.get("query_cache_size");
			String v3=(String)varsHash.get("tmp_table_size");
			String v4=(String)varsHash.get("innodb_buffer_pool_size");
			String v5=(String)varsHash.get("innodb_additional_mem_pool_size");
			String v6=(String)varsHash.get("innodb_log_buffer_size");
			String v7=(String)varsHash.get("max_connections");
			String v8=(String)varsHash.get("sort_buffer_size");
			String v9=(String)varsHash.get("read_buffer_size");
			String v10=(String)varsHash.get("read_rnd_buffer_size");
			String v11=(String)varsHash.get("join_buffer_size");
			String v12=(String)varsHash.get("thread_stack");
			String v13=(String)varsHash.get("binlog_cache_size");
			
			
			// Each of the two sums stays 0 unless every variable in its group is present.
			double globalBuffers = 0;
			if(v2 != null && v1 != null && v3 != null && v4 != null && v5 != null && v6 != null && v7 != null)
				globalBuffers = Double.parseDouble(v1)+Double.parseDouble(v2)+Double.parseDouble(v3)+Double.parseDouble(v4)+Double.parseDouble(v5)+Double.parseDouble(v6)+Double.parseDouble(v7);
			
			double perThreadMemoryVariables = 0;
			if(v8 != null && v9 != null && v10 != null && v11 != null && v12 != null && v13 != null)
				perThreadMemoryVariables = Double.parseDouble(v8)+Double.parseDouble(v9)+Double.parseDouble(v10)+Double.parseDouble(v11)+Double.parseDouble(v12)+Double.parseDouble(v13);
			
			double globalBuffersInMB = 0;
			globalBuffersInMB = globalBuffers/(1024*1024) ;
			printOut("globalBuffersInMB :"+globalBuffersInMB);
			double perThreadMemoryVariablesInMB = 0;
			perThreadMemoryVariablesInMB = perThreadMemoryVariables/(1024*1024) ;
			printOut("perThreadMemoryVariablesInMB :"+perThreadMemoryVariablesInMB);			
		    // Ceiling = global MB + max_connections × per-thread MB, e.g. 200 + 151 × 2 = 502. A
		    // missing max_connections makes parseDouble throw, and the exception is caught below.
		    maxMemorySize= globalBuffersInMB+Double.parseDouble(v7)*perThreadMemoryVariablesInMB;
			
		    varsHash = null;
		    
		} catch (Exception e) {
			e.printStackTrace();
			putErrorMessageToLogfile("debugComputeMeasures() exception while uploading targetHost:");
		}
		finally {
		      // Clean up resources, close the connection.
			if (rs != null)  closeRs(rs);
			if (s != null)   closeStmt(s);
			if (con != null) closeConn(con);
		}
		return maxMemorySize;
	}
	
	public void computeMeasures(Hashtable str_content) {		
		debugComputeMeasures(str_content,false);
	}	
	
	public static void main(String[] args) {
		MySQLInDbEngTest test = new MySQLInDbEngTest(args);
		test.debugComputeMeasures(new Hashtable(), true);
	}
	
}
