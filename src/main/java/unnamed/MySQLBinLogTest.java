/*
 * Measures binary log growth on a MySQL server over JDBC. The first successful run checks the
 * log_bin variable and keeps the answer; later runs return at once if it was not ON. When enabled,
 * each run reads every binary log with its size in MB and compares it with the sizes kept in
 * prevHash from the previous run. It reports the count and total size of logs not seen before,
 * plus the summed growth rate. Logs that grew become lines in ddArrayList, sorted by
 * getSortedDDList, which MySQLBinLogTest_DD uploads.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class MySQLBinLogTest extends EGMySqlStatTest
{
 /**
  * Name, size change and rate of each grown log, joined by the inherited fieldSep; rebuilt on
  * every enabled run.
  */
 public ArrayList ddArrayList = new ArrayList();
 
 ArrayList prevList = new ArrayList();
 /**
  * Log file name to size in MB from the previous enabled run; empty until a listing succeeds.
  */
 Hashtable prevHash = new Hashtable();

 private boolean isBinaryLogEnabled = false;

 private boolean isFirstTime = true;
 private int      msgLogCounter = 0; 

	public MySQLBinLogTest(String[] argvs)
	{
		super(argvs);
		needAgentlessDD = true;
		isNewDynamicInfoTest = true;
	}

  public void debugComputeMeasures(Hashtable prevvals, boolean isDDOnly)
  {
	String className = "[debugComputeMeasures] : ";

	printOut(className+" -isFirstTime : " + isFirstTime+ "");
	printOut(className+" -isBinaryLogEnabled : " + isBinaryLogEnabled);
	//this test will run only Binary log enabled MySQL server.
	if(!isFirstTime && !isBinaryLogEnabled)
	{
	    // The message is written when the counter is 0 or above 3. The counter goes 0, 1, 2, 3, 4,
	    // and at 4 it resets, so the message appears on the first call and then on every fourth.
	    if(msgLogCounter > 3 || msgLogCounter == 0)
		{
		  putInfoMessageToLogfile(className + " this test will run only Binlog enabled MySQL server");
		  printOut(className + "INFO:this test will run only Binlog enabled MySQL server");
		  msgLogCounter = 0;
		}
	  msgLogCounter++;
	  return;
	}

	Connection conn = null;
	ResultSet   rs1 = null;
	Statement  stmt = null;

	ArrayList masterlogList = new ArrayList();

	double sumOfGrowthRate = 0.0;
	double binLogFileCount = 0.0;
	double totalSize       = 0.0;

	double growthRate      = 0.0;

	String fileName = "";
	double currentFileSize = 0.0;
	double diff = 0.0;
	double rate = 0.0;

	try
    {
      conn = getConnection("jdbc:mysql://"+targetHost+":"+portNo+"/"+db + "?serverTimezone=UTC",userName,password);
	  // A null connection ends the run with only an error log entry.
	  if(conn == null)
	  {
	    putErrorMessageToLogfile(className + "connection is null");
	    return;
	  }
		
	//create a statement object
    try
	{		
	    stmt= conn.createStatement ();
	}
    catch(Exception e)
	{
	  putErrorMessageToLogfile("MySQL Binary log  Failed to Create Statement");
	  printOutStackTrace("Error: MySQL Binary log  Failed to Create Statement", e);
	  closeConn(conn);
	  return;
	}
	double d_dbversion = getDatabaseVersion(targetHost,portNo,db,userName,password);
	printOut(className +"[EGMySqlStatTest]-d_dbversion : " + d_dbversion);
	String queryToExecute= "";
	// Binary logs are listed only for server version 5 or above.
	if(d_dbversion>=5d)	
	queryToExecute= "show binary logs";
	
	if(isFirstTime)
	{
	try
	 {
		String queryToCheckLogBinEnable = "SHOW VARIABLES LIKE 'log_bin'";
		rs1              = stmt.executeQuery(queryToCheckLogBinEnable);
		String logBinStatus = "";
		while(rs1.next())
		{
		   // Column 2 of SHOW VARIABLES is the value; "ON" in any letter case enables the test.
		   logBinStatus = rs1.getString(2);
		}
		if(logBinStatus!=null && logBinStatus.trim().length()>0 && logBinStatus.trim().equalsIgnoreCase("ON"))
		{
		  isBinaryLogEnabled = true;
		}
		// Reached only when the check succeeds, so a failed check is retried on the next run.
		isFirstTime = false;
	  }
	  catch(Exception e)
	  {
		 e.printStackTrace();
	  }
	  finally
	  {
		closeRs(rs1); rs1 = null;
	  }
	}
	printOut(className+" -isBinaryLogEnabled : " + isBinaryLogEnabled);
	//this test will run only Binary log enabled MySQL server. 
	if(!isBinaryLogEnabled)
	{	    
	    if(msgLogCounter > 3 || msgLogCounter == 0)
		{
		  putInfoMessageToLogfile(className + " this test will run only Binary log enabled MySQL server");
		  printOut(className + "INFO:this test will run only Binary log enabled MySQL server");
		  msgLogCounter = 0;
		}
		
		closeRs(rs1);
		closeStmt(stmt);
		closeConn(conn);
	  msgLogCounter++;
	  return;
	}
	printOut(className+" -queryToExecute : " + queryToExecute);

		rs1         = stmt.executeQuery(queryToExecute);
		ArrayList al_uecl = new ArrayList();
		Hashtable postvals = new Hashtable();

		while(rs1.next())
		{
			fileName = rs1.getString(1);
			try
			{
				// Column 2 of SHOW BINARY LOGS is the size in bytes; an unparseable value counts
				// as 0.
				String masterlogSize = rs1.getString(2);
				double d_masterlogSize = 0.0;
				try
				{
				d_masterlogSize = Double.parseDouble(masterlogSize);
				}
				catch(Exception exx)
				{
					d_masterlogSize = 0.0d; 
				}
			   // Bytes to megabytes, e.g. 5242880 bytes gives 5.0.
			   currentFileSize = d_masterlogSize/(1024*1024);			   
						
			   postvals.put(fileName, new Double(currentFileSize));
			  		   
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		} //end of while
		
		closeRs(rs1);
		closeStmt(stmt);
		closeConn(conn);

	// Comparison needs both a current and a previous listing. The first enabled run only seeds
	// prevHash and reports zero for all three measures.
	if(postvals!=null && postvals.size()>0 && prevHash!=null && prevHash.size()>0)
	{
		 Enumeration en = postvals.keys();
		 String fn = "";
		 while (en.hasMoreElements())
		 {		
		  fn= (String)en.nextElement();
		  currentFileSize = ((Double)postvals.get(fn)).doubleValue();
		  if(prevHash.containsKey(fn))
		  {
			double prevvalue = ((Double)prevHash.get(fn)).doubleValue();
			diff = getDiff( currentFileSize, prevvalue);
			// The rate is getDiff's change divided by timeSinceLastTest. Every rate adds to the
			// sum, but only positive ones become DD rows.
			rate = getDiff( currentFileSize, prevvalue)  / timeSinceLastTest;
			sumOfGrowthRate +=  rate;
			ArrayList eachArray = new ArrayList();
			if(rate >0.0)
			{
				eachArray.add(fn);
				eachArray.add(new Double(diff));
				eachArray.add(new Double(rate));
				masterlogList.add(eachArray);
			 }
		}else
		{
		   //files not seen in the previous run
		   totalSize +=currentFileSize;
		   binLogFileCount+=1;
		}
	  } //end of while
	 }
	 // The new snapshot replaces the old one, so logs removed from the server are not compared
	 // next time.
	 prevHash = (Hashtable)postvals.clone();
	 printOut(className + "CompleteBinLogList :" + masterlogList);
	 ddArrayList = getSortedDDList(masterlogList);
	 printOut(className + "sortedDDArrayList :" + ddArrayList);
	 printOut(className + "sumOfGrowthRate :" + sumOfGrowthRate);
	 printOut(className + "binLogFileCount :" + binLogFileCount);
	 printOut(className + "totalSize :" + totalSize);
	 
	      // Measure order is new-file count, their total size in MB, then summed growth rate.
	      al_uecl.add(new Double(binLogFileCount));
          al_uecl.add(new Double(totalSize));                
          al_uecl.add(new Double(sumOfGrowthRate));
		  printOut(className +"Adding measureList " + al_uecl);
		  // In DD-only mode the DD list and snapshot are still updated, but no measure is added.
		  if(!isDDOnly)
		  {
          addNewMeasure(al_uecl);
		  }
	}
	catch(Exception e)
	{
	  // Exceptions are printed and logged and no measure is added; the finally block closes
	  // whatever is still open.
	  e.printStackTrace();
	  putErrorMessageToLogfile("debugComputeMeasures() exception while uploading targetHost:");	
	}
	finally
	{
	  closeRs(rs1);
	  closeStmt(stmt);	
	  closeConn(conn);
	}
 } // end debugComputeMeasures

 //Sorts the collected rows with EgSorter and turns each one into a DD line
 protected ArrayList getSortedDDList(ArrayList unSortList)
 {
    
	ArrayList ddList = new ArrayList();
	printOut("unSortList :" + unSortList);
	if(unSortList!=null && unSortList.size()>0)
	{
	 // Rows are [name, change, rate] as built above, sorted in descending order by EgSorter with
	 // column argument 3.
	 EgSorter eso = new EgSorter(unSortList,3);
	 ArrayList sortList = (ArrayList) eso.sort(3,"Double","desc"); // sort descending
	 printOut("sortList :" + sortList);
	 for(int i=0;i<sortList.size();i++)
	 {
		ArrayList tempSortList = (ArrayList)sortList.get(i); 
		String binlogFileName = (String) tempSortList.get(0);
		// Index 1 holds the size change and index 2 the rate; each is rounded to four places and
		// passed through getValue.
		double rate   = ((Double)tempSortList.get(1)).doubleValue();
		String roundValue  = round(rate,4)+"";
		double sValue = ((Double)tempSortList.get(2)).doubleValue();
		String sValueRound  = round(sValue,4)+"";
		ddList.add(getValue(binlogFileName) + fieldSep + getValue(roundValue) + fieldSep + getValue(sValueRound));
	  }
	}
	printOut("ddList :" + ddList);
    return ddList;  
  }

   private String getValue(String s)
    {
        // Trimmed value, or "-" for null or blank input.
        return ((s != null) && (s.trim().length() != 0)) ?
        s.trim() : "-";
    }


 public void freeTest()
 {
   // Only the DD lines are cleared; prevHash and the first-run flags carry over to the next run.
   ddArrayList = new ArrayList();
 }

 public void computeMeasures(Hashtable prevvals)
 {
  debugComputeMeasures(prevvals, false);
 }

 public static void main(String[] args)
 {
	// Runs one full measurement, then repeats every 3 seconds forever in DD-only mode.
	MySQLBinLogTest  wlist =  new  MySQLBinLogTest (args); 
	 boolean isDDOnly = false;
      wlist.debugComputeMeasures(new Hashtable(), isDDOnly); 
	  int loopCount =0;
	 while (true)
	 {
	  loopCount++;
   try{Thread.sleep(3000);} catch(Exception e) {}
   		isDDOnly = true;
       wlist.debugComputeMeasures(new Hashtable(), isDDOnly); 
	 }
 }
}
