/*
 * Runs one Alibaba Cloud request on its own thread. The constructor stores the endpoint,
 * parameters, region and keys, then starts the thread at once. run stores the AlibabaConnection
 * response in outResult before setting _isDone, so outResult holds the response once isDone
 * returns true. hasToKill reports when the thread has run too long.
 */
package unnamed;

import java.util.Hashtable;

public class AlibabaCloudHelper extends Thread
{
	public int currTimeout = 30000; //msecs
	/**
	 * Set when the object is built, so the timeout counts from construction, which is also when
	 * the thread starts.
	 */
	private long startTime = System.currentTimeMillis();
	public boolean _isThreadStarted = false;
	public boolean _isDone = false;
	public String outResult = "";
	private String serviceUrl = "";
	private String str_RegionId = "";
	private String str_accessKey = "";
	private String str_secretKey = "";
	Hashtable publicParam = new Hashtable();
	
	public AlibabaCloudHelper(String serviceUrl, Hashtable publicParam, String RegionId, String accessKey, String secretKey) {
		 this.serviceUrl = serviceUrl;	
		 this.str_RegionId = RegionId;
		 this.str_accessKey = accessKey;
		 this.str_secretKey = secretKey;
		 // start is called last so that run sees every field already assigned.
		 this.publicParam = publicParam;
		 start();
	}		
	
	public boolean isDone(){
		return _isDone;
	}
	
	public String getRegionId(){
		return str_RegionId;
	}
	
	public boolean isThreadStarted(){
		return _isThreadStarted;
	}
	
	public void run()
	{
		String tempUrl =  new AlibabaConnection().getConnection(serviceUrl, publicParam, str_RegionId, str_accessKey, str_secretKey); 
		outResult = tempUrl;
		_isDone = true;
	}
	
	public boolean hasToKill() {
		// The limit is twice currTimeout: with the default 30000 ms, this returns true only after
		// more than 60000 ms.
		int checkTime = 2*currTimeout;
		if(System.currentTimeMillis()-startTime>checkTime)
			return true;
		else
			return false;
	}	
}
