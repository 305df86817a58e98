/*
 * Turns cumulative InnoDB I/O counters into per-poll rates. Each call reads ten Doubles and a list
 * of status text blocks from getMySqlStatusMeasures. From each block it parses checkpoint writes
 * and the two log I/O figures, building thirteen current values. These are diffed against
 * prevList, the values from the previous block or call, and passed through perSecCalc before being
 * reported. prevList is the only state carried between calls, so the object must be polled
 * repeatedly; the first block it ever sees reports thirteen -5 values and only primes prevList.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class MySQLIndbIOTest extends EGMySqlStatTest{

	/**
	 * Empty until the first block is processed; afterwards it is a copy of the last thirteen
	 * current values.
	 */
	ArrayList prevList=new ArrayList ();
	
	public MySQLIndbIOTest(String args[]){
		super(args);
	}

	public void debugComputeMeasures(Hashtable str_content, boolean isDebug) {
		try {
			String logPrefix = "[ComputeMeasures]:";
			
			ArrayList egInDBList = getMySqlStatusMeasures(targetHost, portNo, db, userName, password, "MySQLInnodbIOTest", measurePeriod);
			
			ArrayList measures = new ArrayList();			
			ArrayList measureList = new ArrayList();			
			
			// A null result reports -1 values and returns without touching prevList, so the next
			// good poll still diffs against the last good one.
			if(egInDBList==null){
				for(int i=0; i < 13; i++){
					measures.add(new Double(-1));
				}
				
				addNewMeasure(measures);
				
				return ;
			}
			
			double datapendfsyncs = ((Double)(egInDBList.get(0))).doubleValue();
		    double pendreads = ((Double)(egInDBList.get(1))).doubleValue();
			double pendwriteslog = ((Double)(egInDBList.get(2))).doubleValue();
			double pendwritesbuffpool = ((Double)(egInDBList.get(3))).doubleValue();
			double logwrites = ((Double)(egInDBList.get(4))).doubleValue();
			double ibbufpoolevirt = ((Double)(egInDBList.get(5))).doubleValue();
			double dataevict = ((Double)(egInDBList.get(6))).doubleValue();
			double rowswritten = ((Double)(egInDBList.get(7))).doubleValue();
			double rowsread = ((Double)(egInDBList.get(8))).doubleValue();
			double tableRowsAffected = ((Double)(egInDBList.get(9))).doubleValue();
		    // Entry 10 must be a list and entries 0 to 9 Doubles, or the cast throws and the catch
		    // ends the call.
		    ArrayList ibioList = (ArrayList)egInDBList.get(10);
		   
		    // Declared outside the loop, so values parsed from one block carry over to later
		    // blocks that lack those lines.
		    double pendCheckPointWrites = 0.0;
		    String logIOCompletedRate=null;
		    String logIOCompletedtime=null;
		    
		    for(int i=0;i<ibioList.size();i++){

				String ioutput=ibioList.get(i).toString().trim();

				String[] s = ioutput.split("\n");

				ArrayList sList = new ArrayList();
				
				for(int si = 0 ; si < s.length ; si++){
					sList.add(s[si]);
				}
				
				for(int j=0;j<sList.size();j++){	
					String str1=""+sList.get(j);
					
					// Takes the second comma field and its text before the first space, so "1
					// pending log flushes, 3 pending chkp writes" gives 3.
					if(str1.indexOf("pending chkp writes") > -1){
						
						StringTokenizer st=new StringTokenizer(str1,",");
						st.nextToken();
						String temp=st.nextToken().trim();
						pendCheckPointWrites = Double.parseDouble(temp.substring(0,temp.indexOf(" ")));
						
						printOut(logPrefix+"pendCheckPointWrites :" +pendCheckPointWrites);
						
					}else if(str1.indexOf("log i/o's done") > -1 && str1.indexOf("log i/o's/second") > -1 ){
						
						StringTokenizer st=new StringTokenizer(str1,",");
						
						String temp = st.nextToken().trim();
						 logIOCompletedRate = temp.substring(0,temp.indexOf(" "));
						
						 temp = st.nextToken().trim();
						 logIOCompletedtime = temp.substring(0,temp.indexOf(" "));
						
						printOut(logPrefix+"logIOCompletedRate :"+logIOCompletedRate);
						printOut(logPrefix+"logIOCompletedtime :"+logIOCompletedtime);
						
					}
				}

				// If no log i/o line has been seen yet, both strings are null and parseDouble
				// throws. The catch then ends the call with prevList unchanged.
				double logIOCompletedRateMeasure = Double.parseDouble(logIOCompletedRate);
				printOut("logIOCompletedRate---- :"+logIOCompletedRateMeasure);
				double logIOCompltedtime=Double.parseDouble(logIOCompletedtime);
				printOut("logIOCompltedtime :"+logIOCompletedtime);
				
				// measureList is cleared for each entry, so it holds exactly 13 values
				// and prevList.get(0..12) reads the previous entry's values.
				measureList.clear();
				measureList.add(new Double(datapendfsyncs));
				measureList.add(new Double(pendCheckPointWrites));
				measureList.add(new Double(logIOCompletedRateMeasure));
				measureList.add(new Double(logIOCompltedtime));
				measureList.add(new Double(pendreads));
				measureList.add(new Double(pendwriteslog));
				measureList.add(new Double(pendwritesbuffpool));
				measureList.add(new Double(logwrites));
				measureList.add(new Double(ibbufpoolevirt));
				measureList.add(new Double(dataevict));
				measureList.add(new Double(rowswritten));
				measureList.add(new Double(rowsread));
				measureList.add(new Double(tableRowsAffected));

				ArrayList mmeasureList = new ArrayList();
				if(measureList!= null && measureList.size() > 0){
					
					
					// After the first block, prevList always holds thirteen entries, so the
					// indexed reads below stay in range.
					if(prevList !=null && prevList.size() > 0){
		               double mpendreads=0.0, mpendwriteslog=0.0, mpendwritesbuffpool=0.0, mlogwrites=0.0,
		            		   ibbufpoolevirtpersec=0.0, dataEvictPerSec=0.0, mrowswritten=0.0, mrowsread=0.0,
		            		   mTableRowsAffectedInInsert=0.0, mTableRowsAffectedInUpdate=0.0, mTableRowsAffectedInDelete=0.0,
		            		   mTableRowsAffectedInRead=0.0, logIOCompletedRateMeasureinpersec=0.0, dataPendingFsyncRate=0.0;
		               
		               // Each current value is paired with the entry at the same position in
		               // prevList. Adding or reordering measureList entries must therefore be
		               // mirrored here.
		               double datapendfsyncsdiff = getDiff(datapendfsyncs, ((Double)prevList.get(0)).doubleValue());
					   double pendCheckPointWritesdiff = getDiff(pendCheckPointWrites,((Double)prevList.get(1)).doubleValue());
					   double logIOCompletedRateMeasurediff = getDiff(logIOCompletedRateMeasure,((Double)prevList.get(2)).doubleValue());
					   double logIOCompltedtimediff = getDiff(logIOCompltedtime,((Double)prevList.get(3)).doubleValue());
					   double pendreadsdiff = getDiff(pendreads,((Double)prevList.get(4)).doubleValue());
					   double pendwriteslogdiff = getDiff(pendwriteslog,((Double)prevList.get(5)).doubleValue());
					   double pendwritesbuffpooldiff = getDiff(pendwritesbuffpool,((Double)prevList.get(6)).doubleValue());
					   double logwritesdiff = getDiff(logwrites,((Double)prevList.get(7)).doubleValue());
					   double ibbufpoolevirtdiff = getDiff(ibbufpoolevirt,((Double)prevList.get(8)).doubleValue());
					   double dataevictdiff = getDiff(dataevict,((Double)prevList.get(9)).doubleValue());
					   double rowswrittendiff = getDiff(rowswritten,((Double)prevList.get(10)).doubleValue());
					   double rowsreaddiff = getDiff(rowsread,((Double)prevList.get(11)).doubleValue());
					   double tableRowsAffectedInInsertdiff = getDiff(tableRowsAffected,((Double)prevList.get(12)).doubleValue());
					   
						   // perSecCalc is applied to every difference. The log i/o one is stored
						   // under a new name so its undivided value survives.
						   datapendfsyncsdiff = perSecCalc(datapendfsyncsdiff);
						   pendCheckPointWritesdiff = perSecCalc(pendCheckPointWritesdiff);
						   logwritesdiff = perSecCalc(logwritesdiff);
						   rowswrittendiff = perSecCalc(rowswrittendiff);
						   rowsreaddiff = perSecCalc(rowsreaddiff);
						   tableRowsAffectedInInsertdiff = perSecCalc(tableRowsAffectedInInsertdiff);
						   pendreadsdiff = perSecCalc(pendreadsdiff);
						   pendwriteslogdiff = perSecCalc(pendwriteslogdiff);
						   pendwritesbuffpooldiff = perSecCalc(pendwritesbuffpooldiff);
						   ibbufpoolevirtdiff = perSecCalc(ibbufpoolevirtdiff);
						   dataevictdiff = perSecCalc(dataevictdiff);
						   logIOCompletedRateMeasureinpersec = perSecCalc(logIOCompletedRateMeasurediff);
						   logIOCompltedtimediff = perSecCalc(logIOCompltedtimediff);
						   
						   // the log i/o rate is reported both as a raw difference and per second
						   mmeasureList.add(new Double(datapendfsyncsdiff));
							mmeasureList.add(new Double(pendCheckPointWritesdiff));
							mmeasureList.add(new Double(logIOCompletedRateMeasurediff));
							mmeasureList.add(new Double(logIOCompletedRateMeasureinpersec));
							mmeasureList.add(new Double(pendreadsdiff));
							mmeasureList.add(new Double(pendwriteslogdiff));
							mmeasureList.add(new Double(pendwritesbuffpooldiff));
							mmeasureList.add(new Double(logwritesdiff));
							mmeasureList.add(new Double(ibbufpoolevirtdiff));
							mmeasureList.add(new Double(dataevictdiff));
							mmeasureList.add(new Double(rowswrittendiff));
							mmeasureList.add(new Double(rowsreaddiff));
							mmeasureList.add(new Double(tableRowsAffectedInInsertdiff));
						
				      } else {
				    	// Thirteen -5 values keep this list the same length as the rate list.
				    	mmeasureList.add(new Double(-5));
				  		mmeasureList.add(new Double(-5));
				  		mmeasureList.add(new Double(-5));
				  		mmeasureList.add(new Double(-5));
				  		mmeasureList.add(new Double(-5));
				  		mmeasureList.add(new Double(-5));
				  		mmeasureList.add(new Double(-5));
				  		mmeasureList.add(new Double(-5));
				  		mmeasureList.add(new Double(-5));
				  		mmeasureList.add(new Double(-5));
				  		mmeasureList.add(new Double(-5));
				  		mmeasureList.add(new Double(-5));
				  		mmeasureList.add(new Double(-5));
				      }
				
					}else{

						mmeasureList.add(new Double(-5));
				  		mmeasureList.add(new Double(-5));
				  		mmeasureList.add(new Double(-5));
				  		mmeasureList.add(new Double(-5));
				  		mmeasureList.add(new Double(-5));
				  		mmeasureList.add(new Double(-5));
				  		mmeasureList.add(new Double(-5));
				  		mmeasureList.add(new Double(-5));
				  		mmeasureList.add(new Double(-5));
				  		mmeasureList.add(new Double(-5));
				  		mmeasureList.add(new Double(-5));
				  		mmeasureList.add(new Double(-5));
				  		mmeasureList.add(new Double(-5));
		
					}		
				printOut(logPrefix+"Adding measurelist "+mmeasureList);		
				if(!isDebug)
					addNewMeasure(mmeasureList);
				
				// Cloned because measureList is cleared for the next block. Sharing one list would
				// make each later diff compare a value with itself.
				prevList=(ArrayList)measureList.clone();
		}// innodb io status loop
		    
		} catch (Exception e) {
			// Lists already added for earlier blocks in this call stay reported; only the
			// remaining blocks are skipped.
			printOutStackTrace("error",e);
			putErrorMessageToLogfile("debugComputeMeasures() exception while uploading targetHost:");
		}
			
	}
	
	public void computeMeasures(Hashtable str_content) {		
		debugComputeMeasures(str_content,false);
	}	
	
	public static void main(String[] args) {
		// The first call only primes prevList. Each later call, three seconds apart, prints rates
		// for the interval until the process is stopped; with isDebug true the computed rate lists
		// are printed rather than added.
		MySQLIndbIOTest test = new MySQLIndbIOTest(args);
		test.debugComputeMeasures(new Hashtable(), true);
		
		while(true){
			int i=0;
			i++;
			try{Thread.sleep(3000);}catch(Exception e){}
			test.debugComputeMeasures(new Hashtable(), true);
		}
	}
	
}
