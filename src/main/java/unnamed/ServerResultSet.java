/*
 * Polls native counters through JNI. Loading the class loads the "ServerResultSet" native library.
 * The constructor sizes results to 10 and gets a query handle and counter handles through
 * getInterfaceCounters. Per its comment, native code delivers those handles through
 * returnInterfaceCounters. executeTest gets the handles again when none exist, zeroes results and
 * has getWebServerResult fill them. On failure, stopTest closes the handles so the next call
 * starts over.
 */
package unnamed;

public class ServerResultSet {

	private boolean debug=false;
	Boolean  lock = new Boolean(true);
	/**
	 * Marks queryHandle as closed once stopTest has run.
	 */
	private static int NONE = -1;
	private String errorMsg=null;
	private boolean isQueryExists = false;
	public double [] results;

	long queryHandle;
	long [] counterHandles;

	int numOutputFields=0;

	static {
		// A missing native library makes class loading fail with UnsatisfiedLinkError.
		System.loadLibrary("ServerResultSet");
	}

	/*
	 * Fill Interface Handles into array by returning the query handle
	 */

	public native boolean getInterfaceCounters(Boolean  lock);

	/*
	 * Close the query handle and its counter handles
	 */
	
	public  native boolean closeHandle(long queryHandle,long[] counterHandles);

	public native boolean  getWebServerResult(long queryHandle,long [] counterHandles,double [] results,Boolean  lock);

	public static void main(String [] args){
		System.out.println("ServerResultSet....");
		ServerResultSet sr= new ServerResultSet();
		for(int i=0;i<500;i++){
			if( sr.executeTest()==null )
				System.out.println("results is null ");
			try{
				Thread.sleep(100);
			}catch(InterruptedException e){
			}
		}
	}

	public ServerResultSet(){

		numOutputFields=10;
		results=new double[numOutputFields];
		getHandles();
		System.out.println("Inside the ServerResultSet.Const() isQueryExists ="+isQueryExists);
	}

	void getHandles(){
		if(! getInterfaceCounters(lock)){
			System.out.println(errorMsg);
			isQueryExists=false;
			return;
		}
		isQueryExists=true;
		if(executeTest()==null){
			System.out.println("Error ="+errorMsg);
		}
		
		
		
	}


	/*
	 * Following is the callback method called from JNI
	 * Receives the query Handle & the counter handle Array
	 */
	public void returnInterfaceCounters(long handle,long[] cntHandles){
		queryHandle=handle;
		int size=cntHandles.length;
		// Copies the handles, so later changes to the caller's array leave counterHandles
		// unchanged.
		counterHandles=new long[size];
		for(int i=0;i<size;i++)
			counterHandles[i]=cntHandles[i];
	}

	/*
	 * Stop Calling Results
	 */
	public void stopTest(){
		if(queryHandle!=NONE){
			System.out.println("ServerResultSet.stopTest() called ");
			closeHandle(queryHandle,counterHandles);
			queryHandle=NONE;
		}
		isQueryExists=false;
	}

	/*
	 * Executes the query and returns the results array, or null on failure
	 */


	public double[] executeTest(){
		
		System.out.println("Inside the ServerResultSet.executeTest() isQueryExists="+isQueryExists);
		if(!isQueryExists){
			if(!getInterfaceCounters(lock)){
				System.out.println("Error ="+errorMsg);
				isQueryExists=false;
				return null;
			}
			else
				isQueryExists=true;
		}

		int lres=results.length;
		// Zeroes every slot so no value from an earlier poll is returned.
		for(int i=0;i<lres;i++)
			results[i]=0.0;
		try{
			if( !getWebServerResult(queryHandle,counterHandles, results,lock) ){
				System.out.println(errorMsg );
				// Clears isQueryExists, so the next executeTest gets new handles.
				stopTest();
				return null;
			}

			System.out.println();
			for(int i=0;i<results.length;i++){
				System.out.println("res[ "+i+" ] = "+results[i]+"\t");
			}
			System.out.println("valid Measures from ServerResultSet.executeTest() ..");
			// The same array comes back each call, so the next poll overwrites it.
			return results;
		}catch( RuntimeException re ){
			System.out.println(errorMsg);
			errorMsg="Error in JNI  getResult() at ServerResultSet";
			re.printStackTrace();
			stopTest();
		}
		return null;
	}	
}
