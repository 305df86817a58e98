/*
 * Collects thirty web proxy counters as two fifteen-name sets queried from the same performance
 * object, locally through EgJNIUtil or remotely via perfmon by NetBIOS name, and reports them as
 * one row. Values from the first set are appended before those of the second, each converted by
 * its position: byte figures are scaled to kilobytes, one average is divided by 1000, and several
 * cumulative counters become per-run differences. The difference baselines and the firstTime flag
 * live in fields, so the first successful run only records baselines and reports -5 in those
 * positions. The native collector is kept across runs and released by stopTest after a failed
 * read.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class FTMGProxyTest extends GenericTest {
	
	
	
	private static final String OBJECT = "Forefront TMG Web Proxy";
	
	private static final String[] COUNTERS1 = {"Array Bytes Received/sec",
		"Array Bytes Sent/sec","Array Bytes Total/sec","Average Milliseconds/request",
		"Average request speed","Active Web Sessions","Bytes Served from Cache in Ranges",
		"Bytes Served in Ranges","Cache Hit Ratio (%)","Client Bytes Received/sec",
		"Client Bytes Sent/sec","Client Bytes Total/sec","Failing Requests/Total Requests (%)",
		"Average request processing rate [bytes/sec]","Compression - Current Compression Ratio"};
	
	private static final String[] COUNTERS2 = {"Requests from Array Member/Total Errors (%)",
	"Requests to Array Member/Total Errors (%)","Unknown SSL Sessions","Connect Errors/Total Errors (%)",
	"HTTP Requests","HTTPS Sessions","Outgoing Connections/sec","Incoming Connections/sec",
	"Requests/sec","Reverse Bytes Total/sec","Thread Pool Active Sessions","Web Proxy Authentication Queue Length",
	"Compression - Ratio of Size Reduction","FTP Requests","Thread Pool Failures"};
			
			
	private EgJNIUtil egutil = null;
	
	/**
	 * Baselines for counters reported as differences between runs; each holds the raw value seen
	 * on the previous successful run.
	 */
	private double prevHttp = 0;
	private double prevHttps = 0;
	private double prevFtp = 0;
	private double prevPool = 0;
	private double prevSSL = 0;
	private double prevCache = 0;
	private double prevServ = 0;
	/**
	 * Per instance, like the prev* baselines, so each instance takes its own baseline run.
	 */
	private boolean firstTime = true;
	

	/**
	 * Constructor
	 */
	public FTMGProxyTest(String[] params) {
		super(params);
		// Fifteen counters from COUNTERS1 plus fifteen from COUNTERS2; the -5 fill on failure
		// writes this many values.
		setMeasureCount(30);
	}

	public void stopTest() {
		if (egutil != null) {
			egutil.stop();
			egutil = null;
		}

	}

	/**
	 * Method for computing the measures
	 */
	public void computeMeasures(Hashtable overridingParams) {

		double ArrayBytesReceived = -5;
		double ArrayBytesSent = -5;
		double ArrayBytesTotal = -5;
		double AverageMillisRequest = -5;
		double AverageRequestSpeed = -5;
		double ActiveWebSessions = -5;
		double BytesServedRanges = -5;
		double BytesServedCache = -5;
		double CacheHitRatio = -5;		
		double ClientBytesReceived = -5;
		double ClientBytesSent = -5;		
		double ClientBytesTotal = -5;
		double Failed = -5;
		double RequestProcessingRate = -5;
		
		double Compress = -5;
		double Array = -5;
		double ToArray = -5;
		double SSL = -5;
		double ConnectE = -5;
		double HTTP = -5;	
		double HTTPS = -5;
		double OutgoingCon = -5;
		double IncomingCon = -5;
		double RequestsperSec = -5;
		double ReverseBytesTotal = -5;
		double Thread = -5;
		double WebProxyAuth = -5;
		double CompressRatio = -5;
		double FTP = -5;
		double ThreadPool = -5;
				
		ArrayList measureList = new ArrayList();

		double[] counterArray1 = null;
		double[] counterArray2 = null;
		
		if(!meAgentless)	{
			if (egutil == null)
				egutil = new EgJNIUtil();

			// Two separate queries on the same object; their results are concatenated in this
			// order when the row is built.
			counterArray1 = egutil.getCounterValue(OBJECT, COUNTERS1);
			counterArray2 = egutil.getCounterValue(OBJECT, COUNTERS2);
		} else if(isPerfmon)
        {
        	checkNbt();
        	if (nbtName == null)
        	{
        		errorMsg = "Failed to get the NETBios name for  " + targetHost;
				this.setErrorMessage( errorMsg);
				if(this.isPassive)
				{
					for (int j = 0; j < this.measureCount; j++)
						measureList.add(new Double(-5));
					addNewMeasure(measureList);
				}
				stopTest();
				return;
        	} 
        	if (egutil == null)
        	{
        		EgJNIUtil.isHostAvailable(nbtName);
        		egutil = new EgJNIUtil();
        	}
        	counterArray1 = egutil.getCounterValue(OBJECT, COUNTERS1, nbtName,"perfmon");
        	counterArray2 = egutil.getCounterValue(OBJECT, COUNTERS2, nbtName,"perfmon");
                
        }
		
		// A null array, or an empty second array, ends the run with an error and releases the
		// collector; otherwise the loops below append one value per returned counter.
		if (counterArray1 == null || counterArray2 == null || counterArray2.length == 0) {
			this.setErrorMessage( "No counter values are available "
							+ "in FTMGProxyTest for " + targetHost);
			
			if (isPassive) {
				for (int j = 0; j < this.measureCount; j++) {
					measureList.add(new Double(-5));
				}
				// Creating a new measure datastructure
				addNewMeasure(measureList);
			}
			stopTest();
			
			return;
		} 
		
		double val;
		
		// Loops run over the returned lengths, so the row holds 30 values only when each query
		// returns all 15 counters.
		for (int j = 0; j < counterArray1.length; j++) {
			 val = counterArray1[j];
			
			switch(j) {
				// Byte-based rates are scaled to kilobytes, e.g. 5120 bytes/sec gives 5.0.
				case 0: ArrayBytesReceived = val/1024;
						    measureList.add(new Double(ArrayBytesReceived));
					        break;
				case 1: ArrayBytesSent = val/1024;
					        measureList.add(new Double(ArrayBytesSent));
			                break;
				case 2: ArrayBytesTotal = val/1024;
			                measureList.add(new Double(ArrayBytesTotal));
		                    break;
				// Divided by 1000, so a raw 250 becomes 0.25.
				case 3: AverageMillisRequest = val/1000;
			                measureList.add(new Double(AverageMillisRequest));
		                    break;
				case 4: AverageRequestSpeed = val/1024;
			                measureList.add(new Double(AverageRequestSpeed));
		                    break;
				case 5: ActiveWebSessions = val;
                								measureList.add(new Double(ActiveWebSessions));
							break;
				// Cumulative byte totals become kilobytes served since the last run, e.g. 10240
				// then 30720 gives 20.0; the first run stores the baseline and reports -5.
				case 6: 
					if(firstTime)	{
						prevCache = val;
						BytesServedCache = -5;
					}	else	{
						BytesServedCache = (val - prevCache)/1024;
						prevCache = val;
					}
								measureList.add(new Double(BytesServedCache));
							break;
				
				case 7: 
					if(firstTime)	{
						prevServ = val;
						BytesServedRanges = -5;
					}	else	{
						BytesServedRanges = (val - prevServ)/1024;
						prevServ = val;
					}
                                measureList.add(new Double(BytesServedRanges));
							break;
				case 8: CacheHitRatio = val;
                    		measureList.add(new Double(CacheHitRatio));
							break;
				case 9: ClientBytesReceived = val/1024;	
				   				    measureList.add(new Double(ClientBytesReceived));
							break;
				case 10: ClientBytesSent = val/1024;
                              			measureList.add(new Double(ClientBytesSent));
							break;
				case 11: ClientBytesTotal = val/1024;
		      						measureList.add(new Double(ClientBytesTotal));
							break;
				case 12: Failed = val;
                       							measureList.add(new Double(Failed));
							break;
				case 13: RequestProcessingRate = val/1024;
                        						measureList.add(new Double(RequestProcessingRate));
							break;
				// Index 14 of the first set is passed through unchanged.
				default: measureList.add(new Double(val));
							break;
			}
		}
			
		// The second set continues the row at position 15 when the first set returned all its
		// values.
		for (int j = 0; j < counterArray2.length; j++) {
			val = counterArray2[j];
			
			switch(j) {
			case 0: Array = val;
	                measureList.add(new Double(Array));
                    break;
			case 1: ToArray = val;
	                 measureList.add(new Double(ToArray));
                     break;
			// Counts at indexes 2, 4, 5, 13 and 14 are reported as the raw change since the
			// previous run, without scaling, e.g. 300 then 340 gives 40.
			case 2: 
					if(firstTime)	{
						prevSSL = val;
						SSL = -5;
					}	else	{
						SSL = val - prevSSL;
						prevSSL = val;
					}
				     	measureList.add(new Double(SSL));
				break;
			case 3: ConnectE = val;
				    measureList.add(new Double(ConnectE));
                    break;
			case 4: 
					if(firstTime)	{
						prevHttp = val;
						HTTP = -5;
					}	else	{
						HTTP = val - prevHttp;
						prevHttp = val;
					}
			    	measureList.add(new Double(HTTP));
                    break;
			case 5: 
					if(firstTime)	{
						prevHttps = val;
						HTTPS = -5;
					}	else	{
						HTTPS = val - prevHttps;
						prevHttps = val;
					}			        
                    measureList.add(new Double(HTTPS));
				    break;
			case 6: OutgoingCon = val;
                    		measureList.add(new Double(OutgoingCon));
					break;
			case 7: IncomingCon = val;
			        			measureList.add(new Double(IncomingCon));
            		break;
			case 8: RequestsperSec = val;
                    		measureList.add(new Double(RequestsperSec));
            		break;
			// The only scaled counter in the second set, converted to kilobytes.
			case 9: ReverseBytesTotal = val/1024;
                    		measureList.add(new Double(ReverseBytesTotal));
            		break;
			case 10: Thread = val;
       						measureList.add(new Double(Thread));
			           break;
				case 11: WebProxyAuth = val;
                    		 measureList.add(new Double(WebProxyAuth));
			           break;
				case 12: CompressRatio = val;
                    		 measureList.add(new Double(CompressRatio));
			           break; 
				case 13: 
					if(firstTime)	{
						prevFtp = val;
						FTP = -5;
					}	else	{
						FTP = val - prevFtp;
						prevFtp = val;
					}
					    measureList.add(new Double(FTP));
					         break;
				
				case 14: 
						if(firstTime)	{
							prevPool = val;
							ThreadPool = -5;
						}	else	{
							ThreadPool = val - prevPool;
							prevPool = val;
						}
					 measureList.add(new Double(ThreadPool));
					 		  break;
				default: measureList.add(new Double(val));
					 		  break;
			}		
					
		}
		
		 addNewMeasure(measureList);
		 
		 // Set after both loops, so every difference counter in this run sees the same first-run
		 // state.
		 if(firstTime)
			 firstTime = false;
		
	}

	public static void main(String[] args) {

		new FTMGProxyTest(args);
	}
}
