/*
 * Produces 13 per-second InnoDB I/O figures for each cluster node by comparing each pass with the
 * one before. debugComputeMeasures collects metrics, walks the Available_Nodes host/port pairs of
 * the cluster entry and reads each node's status list together with figures parsed from its status
 * text. It stores a 13-value row per host in currHash, and each row is then differenced against
 * prevHash with getDiff and scaled with perSecCalc. currHash is then cloned into prevHash, so the
 * first pass reports -5.0 rows and rates appear from the second pass on. main drives repeated
 * passes three seconds apart.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Reports InnoDB I/O measures, as rates between two runs, for each available
 * node of a MySQL cluster.
 */
public class MySQLCluInIOTest extends EgMySQLCluBase{

	/**
	 * Rows from the previous pass, keyed by host. They persist across calls, so the same instance
	 * must serve successive passes for any rate to appear.
	 */
	public Hashtable prevHash = new Hashtable();

	public MySQLCluInIOTest(String[] params) {
		super(params);
		// Same set-up as the other cluster tests: the base class takes the parameters, then the
		// measure count and the dynamic-info flag are set.
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	public void debugComputeMeasures(Hashtable infoHash, boolean isDebugMode){

		try{
			String methodName = "[debugComputeMeasures]:";
			//Collect the metrics.

			collectMetrics();

			Hashtable cluDataHash = getData(reportingName + ":" + portNo + ":" + db);
			printOut(methodName+"clustListHash :"+cluDataHash);
			// Built fresh each pass. A node with a null status list gets its placeholder row added
			// directly and no entry here, so the rate step and the next prevHash leave it out.
			Hashtable currHash = new Hashtable();
			if(cluDataHash != null && cluDataHash.size() > 0 && cluDataHash.containsKey("Available_Nodes"))
			{
				ArrayList hostPortList = (ArrayList)cluDataHash.get("Available_Nodes");
				printOut(methodName+"hostPortList :"+hostPortList);
				String host="",port="";
				if(hostPortList != null && hostPortList.size() > 0)
				{
					for(int i=0;i<hostPortList.size();i++)
					{
						ArrayList individualList = (ArrayList)hostPortList.get(i);//host,port
						printOut(methodName+"individualList :"+individualList);
						if(individualList != null && individualList.size() > 0)
						{
							host = (String)individualList.get(0);
							port = (String)individualList.get(1);
						}
						
						// The status list is expected to hold ten Double values and then a list of
						// status text blocks at index 10.
						ArrayList al_MySqlstatMeasures = getMySqlStatusMeasures(host, port, db, userName, password,"MySQLCluInIOTest",measurePeriod);
						printOut(methodName+"Measure data from mysqlStatusMeasures :"+al_MySqlstatMeasures );
						if(al_MySqlstatMeasures == null)//all data sets to -5
						{
							ArrayList measurelist = new ArrayList();
							for(int s=0; s<13; s++){						
								measurelist.add(new Double(-5.0));
							}
							addNewMeasure(host, measurelist);
						}
						else
						{
							//to get all the measures from MySqlStat
							double numPendingChkpointWrites=0;
							double tot_read_bytes= 0;
							double tot_write_bytes= 0;
							double num_buckets=0,pendingCHKPTwrites=0, log_io_compltd_rate= 0, log_io_compltd_time= 0; 
							tot_read_bytes= (Double)al_MySqlstatMeasures.get(0);
							tot_write_bytes= (Double)al_MySqlstatMeasures.get(1);
							num_buckets =(Double)al_MySqlstatMeasures.get(2);
							pendingCHKPTwrites =(Double)al_MySqlstatMeasures.get(3);
							log_io_compltd_rate =(Double)al_MySqlstatMeasures.get(4);
							log_io_compltd_time =(Double)al_MySqlstatMeasures.get(5);
							double pages_hit_ratio =(Double)al_MySqlstatMeasures.get(6);
							double pages_created_from_bp =(Double)al_MySqlstatMeasures.get(7);
							double threadMaxconnections=(Double)al_MySqlstatMeasures.get(8);
							double curconnections=(Double)al_MySqlstatMeasures.get(9);
							ArrayList stemp = (ArrayList)al_MySqlstatMeasures.get(10);
							String logIOCompltedRate=null,logIOcompltdTime=null;
							// Declared outside the block loop, so lines accumulate across blocks
							// and every line seen so far is scanned again for each later block.
							ArrayList measureDataList = new ArrayList();


							for (int innoStat = 0; innoStat < stemp.size(); innoStat++) 
							{
								// Each block is trimmed and split on newlines; a null element
								// makes toString throw and ends the pass.
								String tempStr = stemp.get(innoStat).toString().trim();
								printOut(methodName+"tempStr"+tempStr);
								StringTokenizer stk = new StringTokenizer(tempStr,"\n");
								while(stk.hasMoreTokens()){
									measureDataList.add(stk.nextToken());
								}
								printOut(methodName+"measureDataList :"+measureDataList);
								for (int innoDbSec = 0; innoDbSec < measureDataList.size(); innoDbSec++) 
								{
									String str = (String)measureDataList.get(innoDbSec);
									// From a line such as '..., 3 pending chkp writes', the second
									// comma cell is trimmed and its text up to the first space,
									// '3', is parsed; a cell without a space makes substring
									// throw.
									if(str.indexOf("pending chkp writes") > -1)
									{
										StringTokenizer stk2 = new StringTokenizer(str, ",");
										stk2.nextToken();	// ignore first cell.
										String str2 = stk2.nextToken().trim();
										String str3 = str2.substring(0, str2.indexOf(" "));
										numPendingChkpointWrites = getDoubleValue(str3);
										printOut(methodName+"pendCheckPointWrites :"+numPendingChkpointWrites);
									}
									else if(str.indexOf("log i/o's done") > -1 && str.indexOf("log i/o's/second") > -1)
									{
										// Both phrases must be on one line. From 'N log i/o's
										// done, R log i/o's/second', the first word of each of the
										// first two cells is taken, so N goes to logIOCompltedRate
										// and R to logIOcompltdTime.
										StringTokenizer stk4 = new StringTokenizer(str,",");
										String str5 = stk4.nextToken().trim();
										logIOCompltedRate = str5.substring(0, str5.indexOf(" "));
										String str6 = stk4.nextToken().trim();
										logIOcompltdTime = str6.substring(0,str6.indexOf(" "));
										printOut(methodName+"logIOCompletedRate :"+logIOCompltedRate);
										printOut(methodName+"logIOCompletedtime :"+logIOcompltdTime);

									}

								}
								// A figure found on no line so far stays null and becomes -5.0
								// through getDoubleValue.
								double logIOCompltdRate = getDoubleValue(logIOCompltedRate);
								printOut("logIOCompletedRate---- :"+logIOCompltdRate);
								double logIOcompltdtime = getDoubleValue(logIOcompltdTime);
								printOut("logIOCompltedtime :"+logIOcompltdTime);
								
								//for rate metric values
								ArrayList hostMeasureList = new ArrayList();								
								// Row order: read bytes, then the parsed pending checkpoint
								// writes, the parsed log I/O count and its per-second figure, then
								// status list indexes 1 to 9; the rate step reads by these
								// positions.
								hostMeasureList.add(new Double(tot_read_bytes));
								hostMeasureList.add(new Double(numPendingChkpointWrites));
								hostMeasureList.add(new Double(logIOCompltdRate));
								hostMeasureList.add(new Double(logIOcompltdtime));
								hostMeasureList.add(new Double(tot_write_bytes));
								hostMeasureList.add(new Double(num_buckets));
								hostMeasureList.add(new Double(pendingCHKPTwrites));
								hostMeasureList.add(new Double(log_io_compltd_rate));
								hostMeasureList.add(new Double(log_io_compltd_time));
								hostMeasureList.add(new Double(pages_hit_ratio));
								hostMeasureList.add(new Double(pages_created_from_bp));
								hostMeasureList.add(new Double(threadMaxconnections));
								hostMeasureList.add(new Double(curconnections));

								// A row is put once per status block, so with several blocks the
								// last block's row is kept for the host.
								currHash.put(host,hostMeasureList);
							}

						}
						printOut(methodName+"Currhash :"+currHash);
						printOut(methodName+"prevhash :"+prevHash);		
					}
				}
				// currHash is empty when no node produced a row, and then a single placeholder row
				// without a host is added instead.
				if(currHash != null && currHash.size() > 0)
				{
					Enumeration en = currHash.keys();
					while(en.hasMoreElements())
					{
						String individualHost = (String)en.nextElement();
						ArrayList persecList = new ArrayList();
						//computing metric values for Rate
						if(prevHash != null && prevHash.size() > 0)
						{
							double totReadBytesRate = 0.0;
							double totWriteBytesRate=0.0;
							double logIOCmptdRate=0.0;
							double logIOCmptdTime=0.0;
							double totReadBytes=0.0;
							double totWriteBytes=0.0;
							double logBufferSize=0.0;
							double logIOCompltdRate=0.0;
							double logIOcompltdTime=0.0;
							double bpPagesflushedTotal=0.0;
							double pageshitRatio=0.0;
							double pagesCreated=0.0;
							double currConnections=0.0;
							ArrayList currList = new ArrayList();
							ArrayList prevList = new ArrayList();
							prevList = (ArrayList)prevHash.get(individualHost);
							printOut(methodName+"prevList :"+prevList);
							// A host absent from the previous pass is skipped, so a node that has
							// just appeared reports nothing this pass rather than -5.0.
							if(prevList == null || prevList.size() == 0)
							{
								continue;
							}
							currList = (ArrayList)currHash.get(individualHost);
							printOut(methodName+"currList :"+currList);
							if(currList == null || currList.size() == 0)
							{
								continue;
							}
							// Each slot is differenced against the same slot from the previous
							// pass. By the build order above, slot 1 is the pending checkpoint
							// count and slots 4 to 12 are status list indexes 1 to 9.
							totReadBytesRate = getDiff((Double)currList.get(0),(Double)prevList.get(0));
							totWriteBytesRate = getDiff((Double)currList.get(1),(Double)prevList.get(1));
							logIOCmptdRate = getDiff((Double)currList.get(2),(Double)prevList.get(2));
							logIOCmptdTime = getDiff((Double)currList.get(3),(Double)prevList.get(3));
							totReadBytes = getDiff((Double)currList.get(4),(Double)prevList.get(4));
							totWriteBytes = getDiff((Double)currList.get(5),(Double)prevList.get(5));
							logBufferSize = getDiff((Double)currList.get(6),(Double)prevList.get(6));
							logIOCompltdRate = getDiff((Double)currList.get(7),(Double)prevList.get(7));
							logIOcompltdTime = getDiff((Double)currList.get(8),(Double)prevList.get(8));
							bpPagesflushedTotal = getDiff((Double)currList.get(9),(Double)prevList.get(9));
							pageshitRatio = getDiff((Double)currList.get(10),(Double)prevList.get(10));
							pagesCreated = getDiff((Double)currList.get(11),(Double)prevList.get(11));
							currConnections = getDiff((Double)currList.get(12),(Double)prevList.get(12));
							totReadBytesRate = perSecCalc(totReadBytesRate);//convert it to Per Sec
							totWriteBytesRate = perSecCalc(totWriteBytesRate);//convert it to Per Sec
							totReadBytes = perSecCalc(totReadBytes);
							totWriteBytes = perSecCalc(totWriteBytes);
							logBufferSize = perSecCalc(logBufferSize);
							logIOCompltdRate = perSecCalc(logIOCompltdRate);
							logIOcompltdTime = perSecCalc(logIOcompltdTime);
							bpPagesflushedTotal = perSecCalc(bpPagesflushedTotal);
							pageshitRatio = perSecCalc(pageshitRatio);
							pagesCreated = perSecCalc(pagesCreated);
							currConnections = perSecCalc(currConnections);
							double logIOCmptdRatePerSec = perSecCalc(logIOCmptdRate);//convert it to Per Sec
							// Slot 3 carries the per-second form of logIOCmptdRate, the count of
							// log I/Os done; logIOCmptdTime comes from the "log i/o's/second"
							// figure, already a rate, so its change is not reported.
							persecList.add(new Double(totReadBytesRate));
							persecList.add(new Double(totWriteBytesRate));
							// Slot 2 holds the raw difference, next to its per-second form in slot
							// 3.
							persecList.add(new Double(logIOCmptdRate));
							persecList.add(new Double(logIOCmptdRatePerSec));
							persecList.add(new Double(totReadBytes));
							persecList.add(new Double(totWriteBytes));
							persecList.add(new Double(logBufferSize));
							persecList.add(new Double(logIOCompltdRate));
							persecList.add(new Double(logIOcompltdTime));
							persecList.add(new Double(bpPagesflushedTotal));
							persecList.add(new Double(pageshitRatio));
							persecList.add(new Double(pagesCreated));
							persecList.add(new Double(currConnections));
						}
						else 
						{
							// On the first pass there is nothing to difference, so the row is 13
							// copies of -5.0, the same width as a rate row.
							persecList.add(new Double(-5.0));
							persecList.add(new Double(-5.0));
							persecList.add(new Double(-5.0));
							persecList.add(new Double(-5.0));
							persecList.add(new Double(-5.0));
							persecList.add(new Double(-5.0));
							persecList.add(new Double(-5.0));
							persecList.add(new Double(-5.0));
							persecList.add(new Double(-5.0));
							persecList.add(new Double(-5.0));
							persecList.add(new Double(-5.0));
							persecList.add(new Double(-5.0));
							persecList.add(new Double(-5.0));
						}

						// In debug mode rate rows are only printed, while the placeholder row
						// without a host below is added in either mode.
						if(!isDebugMode){
							addNewMeasure(individualHost,persecList);
						}	
						printOut(methodName+"Adding measure info "+individualHost+", measurelist "+persecList);
					}
				}
				else {
					ArrayList measurelist2 = new ArrayList();
					measurelist2.add(new Double(-5.0));
					measurelist2.add(new Double(-5.0));
					measurelist2.add(new Double(-5.0));
					measurelist2.add(new Double(-5.0));
					measurelist2.add(new Double(-5.0));
					measurelist2.add(new Double(-5.0));
					measurelist2.add(new Double(-5.0));
					measurelist2.add(new Double(-5.0));
					measurelist2.add(new Double(-5.0));
					measurelist2.add(new Double(-5.0));
					measurelist2.add(new Double(-5.0));
					measurelist2.add(new Double(-5.0));
					measurelist2.add(new Double(-5.0));
					// Uses the addNewMeasure overload that takes no host name.
					addNewMeasure(measurelist2);
				}
				// Hashtable.clone copies only the map, so the row lists are shared; each pass
				// builds new lists, so the next pass does not change these.
				prevHash = (Hashtable)currHash.clone();
				printOut("After cloning prevhash :"+prevHash);
			}



		}catch(Exception e){
			e.printStackTrace();
			putErrorMessageToLogfile("debugComputeMeasures() exception while uploading targetHost:");
		}

	}

	/**
	 * Returns -5.0 for null or blank text; anything else goes to Double.parseDouble, which throws
	 * NumberFormatException on non-numeric text.
	 */
	private double getDoubleValue(String str)
	{
		double d_val = 0.0;
		if(str != null && str.trim().length() >0)
			d_val = Double.parseDouble(str);
		else
			d_val = -5.0;
		return d_val;
	}
	/**
	 * Reuses one instance so that prevHash carries over between passes; it sleeps three seconds
	 * before each pass and ignores an interrupted sleep.
	 */
	public static void main(String[] args) {

		MySQLCluInIOTest eMeasure = new MySQLCluInIOTest(args);
		int count=0;
		while(true){		
			count++;
			
			try {
				Thread.sleep(3000);
			} catch (Exception e) {}
		
			eMeasure.debugComputeMeasures(new Hashtable(),true);
		}
	}

	/**
	 * The normal entry point: one pass with rows reported; rates appear only when the same
	 * instance is called again.
	 */
	@Override
	public void computeMeasures(Hashtable data){

		debugComputeMeasures(data, false);
	}
}
