/*
 * Collects six SQL Server buffer and cache counter values through a native library and reports
 * them under one key built from the site name. On the first run, or after a failure, executeTest
 * asks getCounterInfo for query and counter handles, which returnCounterInfo stores. Each run then
 * passes those handles to getBufferResult and reads the arrays held by returnBufferResult. A
 * failed read writes -1.0 to every output and sets check, so the handles are fetched again on the
 * next run.
 */
package unnamed;

public class MsSqlBufferTest extends EgTest{

    String index;

    /**
     * True while the counter handles still need to be obtained; cleared after getCounterInfo
     * succeeds and set again after any failure.
     */
    boolean check=true;
    /**
     * Positions of the six outputs in the result set, matching numOutputFields.
     */
    private int bufferCacheHitRatioIndex = 0;
    private int pageReadsIndex = 1;
    private int pageWritesIndex = 2;
    private int cacheHitRatioIndex = 3; 
    private int cacheObjCountIndex = 4;
    private int logCacheHitRatioIndex=5;    
    long query;
    boolean isCounterAvailable = false;
    public long queryHandles;
    public long queryHandles1;
    public long queryHandles2;
    public long[] counterHandlesData;
    public long[] counterHandlesBuffer;
    public long[] counterHandles;
    
    double[] bufferResult;
    double[] bufferResult1;
    double[] bufferResult2;
    
    
    
    public native boolean getCounterInfo();
    public native boolean getBufferResult(long queryHandles,long[] counterHandles,long queryHandles1,long[] counterHandlesData, long queryHandles2,long[] counterHandlesBuffer);
    public native void closeQuery(long h,long[] counterHandlesData,long[] counterHandlesBuffer,long[] counterHandles);
    static {

        // Loads the native code behind the three native methods when the class is first
        // initialised; if the library cannot be found, class initialisation fails.
        System.loadLibrary("MsSqlBufferTest");
    } 
    
    public static void main(String[] args) {
	
	MsSqlBufferTest bft = new MsSqlBufferTest(args);
	
	// Runs the test once, then pauses for a second.
	for(int i=0;i<1;++i) {
	    // execute the test
	    bft.executeTest();
	    
	    try {				
		Thread.sleep(1000);
	    } catch(Exception e){}
	}
    }
    /**
     * Stores the three query handles and their counter handle arrays; getBufferResult and
     * closeQuery receive these same values.
     */
    public void returnCounterInfo(long query,long[] handles,long query1,long[] handles1,long query2, long[] handles2){
                this.queryHandles = query;
                this.queryHandles1 = query1;
                this.queryHandles2 = query2;
		this.counterHandles = handles;
                this.counterHandlesData = handles1;
                this.counterHandlesBuffer = handles2;
	}
    /**
     * Stores the result arrays read by executeTest: bufferResult2 holds buffer hit ratio, page
     * reads and page writes; bufferResult holds cache hit ratio and object count; bufferResult1
     * holds log cache hit ratio.
     */
    public void returnBufferResult(double[] db,double[] db1,double[] db2){
                this.bufferResult = db;
                this.bufferResult1 = db1;
                this.bufferResult2 = db2;
	}
    public MsSqlBufferTest(String[] Args) {

	super(Args);
	
	numOutputFields = 6;
	// processing the input arguments
	index = new String(siteName + siteAndInfoSeparator + infoFieldSeparator);
	
	// Expects "-host <host>" as the first two arguments and takes the port from the fourth when
	// more than three are given; a wrong layout only records errorMsg.
	if (Args.length < 2 || !(Args[0].equalsIgnoreCase("-host"))) {
	    System.err.println("Usage: MsSqlBufferTest -host <targetHost> -port <Port>");
            errorMsg = "Usage: MsSqlBufferTest -host <targetHost> -port <Port>";
	}
	else {
	    targetHost = new String(Args[1]);
            if (Args.length > 3) portNo = new String(Args[3]);
	}
    }   
    
    @Override
    public void stopTest() {
	// Releases the query together with all three handle arrays unless query is -1.
	if (query!=-1) {
            closeQuery (query,counterHandlesData,counterHandlesBuffer,counterHandles);  			
	}
        check = false;
        isCounterAvailable = false;
    }	

    @Override
    public boolean executeTest() {
	
        initTest();
        if (check) {
            if(!getCounterInfo())
            {
                System.out.println("Error =" + errorMsg);	
                updateAllResultSets();
                check = true;
                return false;
            }
            check = false;
        } 
        // The result arrays are read only after this returns true.
        if (! getBufferResult(queryHandles,counterHandles,queryHandles1,counterHandlesData,queryHandles2,counterHandlesBuffer)) {
            System.out.println("Error =" + errorMsg);
            
            addValueToResultSet(index, bufferCacheHitRatioIndex, -1.0);
            addValueToResultSet(index, pageReadsIndex, -1.0);
            addValueToResultSet(index, pageWritesIndex, -1.0);
            addValueToResultSet(index, cacheHitRatioIndex, -1.0);
            addValueToResultSet(index, cacheObjCountIndex, -1.0);
            addValueToResultSet(index, logCacheHitRatioIndex, -1.0);
            updateAllResultSets();		
            check = true;
            return false;
        }
       	System.out.println("Buffer Cache Hit Ratio =" +bufferResult2[0]);
        System.out.println("Page Reads/Sec =" +bufferResult2[1]);
        System.out.println("Page Writes/Sec =" +bufferResult2[2]);
        System.out.println("Cache Hit Ratio =" +bufferResult[0]);
        System.out.println("Cache Object Count =" +bufferResult[1]);
        System.out.println("Log Cache Hit Ratio =" +bufferResult1[0]);
        // When page reads and page writes are both 0, the buffer cache hit ratio is reported as
        // 100 instead of the value returned.
        if(bufferResult2[1] == 0 && bufferResult2[2] == 0)
        {
            bufferResult2[0] = 100;
        }
        
        addValueToResultSet(index, bufferCacheHitRatioIndex, bufferResult2[0]);
        addValueToResultSet(index, pageReadsIndex, bufferResult2[1]);
        addValueToResultSet(index, pageWritesIndex, bufferResult2[2]);
        addValueToResultSet(index, cacheHitRatioIndex, bufferResult[0]);
        addValueToResultSet(index, cacheObjCountIndex, bufferResult[1]);
        addValueToResultSet(index, logCacheHitRatioIndex, bufferResult1[0]);

	updateAllResultSets();
	return true;
    }
     
   
}
