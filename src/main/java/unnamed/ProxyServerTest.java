/*
 * Samples fourteen performance counters for a web proxy service through EgJNIUtil on each
 * computeMeasures call and reports them through addNewMeasure, in the order of the counters array.
 * Readings come from one of two performance objects, and the useObj2 flag remembers which one
 * answered last so that it is tried first. Four counters are reported as the change since the
 * previous call, kept in the prev_* fields, so the first sample after a start or an object switch
 * only records a baseline. When neither object answers, the test stops and drops its helper, which
 * the next call rebuilds.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class ProxyServerTest extends GenericTest
{
	/**
	 * These fields hold the latest value for each entry of counters and are reported in that same
	 * order.
	 */
	private double CacheHitRatio ;
	private double ClientBytesReceived ;
	private double ClientBytesSent ;
	private double CurrentAverageMilliSeconds ;
	private double CurrentUsers ;
	private double DNSCacheHits ;
	private double FailingRequest ;
	private double FtpRequests ;
	private double HttpRequests ;
	private double HTTPsSessions ;
	private double ThreadPoolActiveSessions ;
	private double ThreadPoolFailures ;
	private double UpstreamBytesRecieved ;
	private double UpstreamBytesSent ;
	
	/**
	 * These are the raw cumulative readings from the previous call for the four delta counters; -1
	 * means no reading has been stored yet.
	 */
	private double prev_ftp_req = -1;
	private double prev_http_req = -1;
	private double prev_https_req = -1;
	private double prev_thread_pool_failure = -1;
	private static String object1 = "Web Proxy Server Service";
	private static String object2 = "ISA Server Web Proxy service";
	private boolean useObj2 = false;
	/**
	 * This stays false until a baseline for the delta counters has been taken from the current
	 * object, and it is cleared whenever the object changes or the test stops.
	 */
	private boolean initial = false;
	EgJNIUtil egPerfUtil;
	
	/**
	 * The order matters: the indexes used in computeMeasures and the fourteen measures set in the
	 * constructor both follow this array.
	 */
	private static String[] counters = {
		"Cache Hit Ratio (%)",
		"Client Bytes Recieved/sec",
		"Client Bytes Sent/sec",
		"Current Average MilliSeconds/request",
		"Current Users",
		"DNS Cache Hits %",
		"Failing Requests/sec",
		"Ftp Requests",
		"Http Requests",
		"HTTPS Sessions",
		"Thread Pool active sessions",
		"Thread Pool Failures",
		"Upstream Bytes Received/sec",
		"Upstream Bytes Sent/sec"
	};	
	
	public ProxyServerTest(String urlData[])
	{
		super(urlData);
		egPerfUtil = new EgJNIUtil();
		setMeasureCount(14);
		isDynamicInfoTest = true;
	}
	
	public void computeMeasures(Hashtable dataset)
	{
		ArrayList<Double> values = new ArrayList<Double>();
		double [] curr_values = null;
		if(egPerfUtil == null)
			egPerfUtil = new EgJNIUtil();
		
		if(!useObj2)
		{
			curr_values = egPerfUtil.getCounterValue(object1, counters);
			if(curr_values == null || curr_values.length == 0)
			{
				// Falls back to the other object; on success the flag flips and initial is
				// cleared, so no delta is taken across readings from different objects.
				curr_values = egPerfUtil.getCounterValue(object2, counters);
				if(curr_values == null || curr_values.length == 0)
				{
					useObj2 = false;
					// Neither object gave data, so the test stops and drops the helper so that the
					// next call creates a fresh one.
					stopTest();
					egPerfUtil = null;
					return;
				}
				else
				{
					useObj2 = true;
					initial = false;
				}
			}
		}
		else
		{
			curr_values = egPerfUtil.getCounterValue(object2, counters);
			if(curr_values == null || curr_values.length == 0)
			{
				curr_values = egPerfUtil.getCounterValue(object1, counters);
				if(curr_values == null || curr_values.length == 0)
				{
					useObj2 = true;
					stopTest();
					egPerfUtil = null;
					return;
				}
				else
				{
					useObj2 = false;
					initial = false;
				}
			}
		}
		
		if(curr_values != null)
		{
			CacheHitRatio = curr_values[0];
			ClientBytesReceived = curr_values[1];
			ClientBytesSent = curr_values[2];
			CurrentAverageMilliSeconds = curr_values[3];
			CurrentUsers = curr_values[4];
			DNSCacheHits = curr_values[5];
			FailingRequest = curr_values[6];
			ThreadPoolActiveSessions = curr_values[10];
			UpstreamBytesRecieved = curr_values[12];
			UpstreamBytesSent = curr_values[13];
			
			// On the first sample the four delta counters report -5.0, and their raw readings are
			// kept as the baseline.
			if(!initial)
			{
				FtpRequests = -5.0;
				HttpRequests = -5.0;
				HTTPsSessions = -5.0;
				ThreadPoolFailures = -5.0;
				prev_ftp_req = curr_values[7];
				prev_http_req = curr_values[8];
				prev_https_req = curr_values[9];
				prev_thread_pool_failure = curr_values[11];
				initial = true;
			}
			else
			{
				// For each of the four counters, a negative reading or baseline, or a current
				// value below the baseline, yields -5.0; for example, prev 100 and current 130
				// give 30, but current 90 gives -5.0.
				if(curr_values[7] < 0 || prev_ftp_req < 0)
					FtpRequests = -5.0;
				else
				{
					FtpRequests = curr_values[7] - prev_ftp_req;
					if(FtpRequests < 0)
						FtpRequests = -5.0;
				}
				if(curr_values[8] < 0 || prev_http_req < 0)
					HttpRequests = -5.0;
				else
				{
					HttpRequests = curr_values[8] - prev_http_req;
					if(HttpRequests < 0)
						HttpRequests = -5.0;
				}
				if(curr_values[9] < 0 || prev_https_req < 0)
					HTTPsSessions = -5.0;
				else
				{
					HTTPsSessions = curr_values[9] - prev_https_req;
					if(HTTPsSessions < 0)
						HTTPsSessions = -5.0;
				}
				if(curr_values[11] < 0 || prev_thread_pool_failure < 0)
					ThreadPoolFailures = -5.0;
				else
				{
					ThreadPoolFailures = curr_values[11] - prev_thread_pool_failure;
					if(ThreadPoolFailures < 0)
						ThreadPoolFailures = -5.0;
				}
				// The baseline is updated even when -5.0 was reported, so the next delta starts
				// from this reading.
				prev_ftp_req = curr_values[7];
				prev_http_req = curr_values[8];
				prev_https_req = curr_values[9];
				prev_thread_pool_failure = curr_values[11];
			}
			
			//Conversion into KBs
			if(ClientBytesReceived > 0)
				ClientBytesReceived /= 1024;
			
			if(ClientBytesSent > 0)
				ClientBytesSent /= 1024;
			
			// Scaled down by 1000; the check leaves zero and negative readings unchanged.
			if(CurrentAverageMilliSeconds > 0)
				CurrentAverageMilliSeconds /= 1000;
			
			values.add(new Double(CacheHitRatio));
			values.add(new Double(ClientBytesReceived));
			values.add(new Double(ClientBytesSent));
			values.add(new Double(CurrentAverageMilliSeconds));
			values.add(new Double(CurrentUsers));
			values.add(new Double(DNSCacheHits));
			values.add(new Double(FailingRequest));
			values.add(new Double(FtpRequests));
			values.add(new Double(HttpRequests));
			values.add(new Double(HTTPsSessions));
			values.add(new Double(ThreadPoolActiveSessions));
			values.add(new Double(ThreadPoolFailures));
			if(UpstreamBytesRecieved > 0)
				UpstreamBytesRecieved /= 1024;
			if(UpstreamBytesSent > 0)
				UpstreamBytesSent /= 1024;
			values.add(new Double(UpstreamBytesRecieved));
			values.add(new Double(UpstreamBytesSent));
		}
		else
		{
			setToDefaultValues();
			values.add(new Double(CacheHitRatio));
			values.add(new Double(ClientBytesReceived));
			values.add(new Double(ClientBytesSent));
			values.add(new Double(CurrentAverageMilliSeconds));
			values.add(new Double(CurrentUsers));
			values.add(new Double(DNSCacheHits));
			values.add(new Double(FailingRequest));
			values.add(new Double(FtpRequests));
			values.add(new Double(HttpRequests));
			values.add(new Double(HTTPsSessions));
			values.add(new Double(ThreadPoolActiveSessions));
			values.add(new Double(ThreadPoolFailures));
			values.add(new Double(UpstreamBytesRecieved));
			values.add(new Double(UpstreamBytesSent));
			initial = false;
		}
		
		addNewMeasure(values);
	}
	
	/**
	 * This needs egPerfUtil to be non-null; clearing initial forces a new baseline on the next
	 * successful sample.
	 */
	public void stopTest()
	{
		egPerfUtil.stop();
		initial = false;
	}
	
	/**
	 * Sets every measure to -1.0, which fills the report when no readings are available.
	 */
	public void setToDefaultValues()
	{
		CacheHitRatio = -1.0 ;
		ClientBytesReceived = -1.0 ;
		ClientBytesSent = -1.0 ;
		CurrentAverageMilliSeconds = -1.0 ;
		CurrentUsers = -1.0 ;
		DNSCacheHits = -1.0 ;
		FailingRequest = -1.0 ;
		FtpRequests = -1.0 ;
		HttpRequests = -1.0 ;
		HTTPsSessions = -1.0 ;
		ThreadPoolActiveSessions = -1.0 ;
		ThreadPoolFailures = -1.0 ;
		UpstreamBytesRecieved = -1.0 ;
		UpstreamBytesSent = -1.0 ;
	}
}
