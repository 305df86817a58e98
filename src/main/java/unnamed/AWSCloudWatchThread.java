/*
 * Runs one AWSCloudWatchMonitor fetch in its own thread, which starts as soon as the constructor
 * finishes. Threads that share a key built from access key, region and service are coordinated
 * through static tables. A per-key Vector serves as the lock, and processingRegion marks keys
 * whose fetch is in progress. A thread that finds its key already marked returns the cached output
 * instead of fetching. Callers poll isDone() and then read getOutput(), which maps region name to
 * the monitor's table.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class AWSCloudWatchThread extends Thread{
	private AWSEc2CloudBase test = null;
	
	private CloudInfo cInfo = null;
	
	public String regionName = null;
	
	public String reportingName = null;
	
	public String nameSpace = null;
	
	private boolean _isDone = false;
	
	private boolean _isThreadStarted = false;
	
	public long startTime = System.currentTimeMillis();

	public Hashtable ht_output = new Hashtable();
	
	private String str_Index = "";
	
	/**
	 * A single global lock, used only while creating the per-key lock Vectors.
	 */
	private static Vector syncV = new Vector();
	
	public static Vector processingRegion = new Vector();
	
	public static Hashtable syncVecs = new Hashtable();
	
	/**
	 * Holds the last non-empty output for each key. The stored object is the producing thread's
	 * own ht_output, so threads that hit the cache share that same Hashtable.
	 */
	public static Hashtable ht_awsServicesOut = new Hashtable();
	
	public AWSCloudWatchThread(CloudInfo cInfo, AWSEc2CloudBase test, String regionName) {
		this.test = test;
		this.cInfo = cInfo;
		this.regionName = regionName;
		
		String awsKeyId = cInfo.getAWSAccessKey();
		String servicename = cInfo.getServiceName();
		if(awsKeyId == null)	awsKeyId = "";
		if(servicename == null)	servicename = "";
		
		// The key has the form "ABC#us-east-1#EC2". Null access keys or service names become empty
		// strings, so they still give a key.
		this.str_Index = awsKeyId+"#"+regionName+"#"+servicename;
		start(); // Start thread.
	}
	
	
	public Hashtable getOutput(){
		return (ht_output);
	}
	
	public void run() {
		CloudConnection conn = null;
		_isThreadStarted = true;
		if(cInfo == null || regionName == null)
			return;
		// Double-checked creation under syncV ensures that every thread with the same key ends up
		// locking the same Vector.
		Vector synV = (Vector)syncVecs.get(str_Index); 
		if(synV == null){
			synchronized(syncV){
				synV = (Vector)syncVecs.get(str_Index);
				if(synV == null){
					synV = new Vector();
					syncVecs.put(str_Index,synV);
				}
			}
		}
		startTime = System.currentTimeMillis();
		try{
			synchronized (synV) {
				// another thread is already fetching this key, so reuse the cached output
				if(processingRegion.contains(str_Index)){
					_isDone = true;
					if(ht_awsServicesOut.containsKey(str_Index))
						ht_output = (Hashtable)ht_awsServicesOut.get(str_Index);
					System.out.println(cInfo.getReportingName() + " : "+regionName+" : "+cInfo.getServiceName() + " AWSCloudWatchThread  returning from cache " + ht_output);	
					return;
				}else
					processingRegion.add(str_Index);
			}
			AWSCloudWatchMonitor wmon = new AWSCloudWatchMonitor(cInfo, regionName);
			Hashtable tempOutput = wmon.fetchAndGetMetrics();
			
			System.out.println(cInfo.getReportingName() + " : "+regionName+" : "+cInfo.getServiceName() + " AWSCloudWatchThread out : " + tempOutput);
		    // Empty or null results are not cached, so an earlier cached output for the key stays
		    // in place.
		    if(tempOutput != null && tempOutput.size() > 0 && regionName != null){
				ht_output.put(regionName,tempOutput);
				ht_awsServicesOut.put(str_Index,ht_output);
			}
		    if(synV != null){
				synchronized (synV) {
					// If fetchAndGetMetrics throws, the catch block below clears the in-progress
					// marker instead.
					processingRegion.remove(str_Index);	
				}
			}
			_isDone = true;
		}catch(Exception ex){
			synchronized (synV) {
				processingRegion.remove(str_Index);
			}
			_isDone = true;
			ex.printStackTrace();
		}
		
	}
	
	public boolean isDone(){
		return(_isDone);
	}
	
	public boolean isThreadStarted(){
		return(_isThreadStarted);
	}
	public static void main(String[] args) {
		System.out.println("Hello World!");
	}
	
}
