/*
 * Collects seven mail transfer counters through a native library that is loaded when the class is
 * initialised. The constructor reads -host and -port argument pairs and opens a counter query with
 * native getCounters. returnCounters stores a query handle and counter ids, marking the query open
 * when the handle is nonzero. executeTest reopens the query when no handle is held, reads the
 * values with getResult and stores them under one result-set key, falling back to defaults on
 * failure. stopTest closes the handle and clears that state, so the next executeTest queries
 * again.
 */
package unnamed;

public class MsXMailXferTest extends EgTest {

    private int localQSize;
    private int remoteQSize;
    private int currSmtpConn;
    private double dataRcvdRate;
    private double dataSentRate;
    private double avgRetryMsgDelvry;
    private double avgRetryMsgSent;

    /**
     * Fixed positions of the seven values within the result set.
     */
    private int localQSizeIndex = 0;
    private int remoteQSizeIndex = 1;
    private int currSmtpConnIndex = 2;
    private int dataRcvdRateIndex = 3;
    private int dataSentRateIndex = 4;
    private int avgRetryMsgDelvryIndex = 5;
    private int avgRetryMsgSentIndex = 6;

    private static boolean nextRun = false;
	private boolean isQueryExists = false;
    private String index;
    public long queryHandle = 0;
    public long[] counters;
    public Boolean lock = new Boolean(true);

	private String syntax = "MsXMailXferTest -host <host> -port <port>";


    static
    {
        System.loadLibrary("MsXMailXferTest");
    }

    public native boolean getCounters(Boolean lock);
    public native double[] getResult(long queryHandle,long[] counters);
    public native void closeHandle(long queryHandle);

    public MsXMailXferTest(String[] params) {
        super(params);

        // Every value is stored under this one key, one field per counter index.
        index = new String(siteName + siteAndInfoSeparator + infoFieldSeparator);

       //initialize 7 result panels one for each counters
        numOutputFields = 7;

	// With fewer than four arguments the syntax is printed and no query is opened, so the first
	// executeTest opens it.
	if(params.length == 0 || params.length < 4){
		System.err.println(syntax);
		return;
	}

	for(int i=0; i<params.length; i+=2) {
	    if (params[i].equalsIgnoreCase("-host"))
		    targetHost = params[i+1].trim();
	    else if (params[i].equalsIgnoreCase("-port"))
		    portNo = params[i+1];
	}

	getCounters(lock);

    }

    /**
     * Copies the ids into a new array, so later changes to the caller's array do not affect this
     * test.
     */
    public void returnCounters(long queryHandle,long[]  counters) {
        this.queryHandle = queryHandle;

        int n = counters.length;
        this.counters = new long[n];

        for(int i = 0;i<n;i++)
            this.counters[i] = counters[i];
            // Runs once after the copy loop, not once per element; a zero handle means no open
            // query.
            if(this.queryHandle != 0)
                    isQueryExists = true;
            else
                    isQueryExists = false;
   }

   public boolean executeTest(){

       initTest();

	    // Opens a query when none is held; if that fails, the failure path resets state and
	    // returns false.
	    if(!isQueryExists || queryHandle == 0)
        {
            if(!getCounters(lock)){
		System.out.println("MsXMailXferTest:Error ="+ errorMsg);
		setToDefaultMeasures();
                updateAllResultSets();
		stopTest();
                return false;
            }
            isQueryExists = true;
        }


        try{

            double[] dummy = new double[counters.length];

            double[] values = getResult(queryHandle,counters);

            if(values == null){
                stopTest();
                System.out.println("MsXMailXferTest:Error="+errorMsg);
                setToDefaultMeasures();
                updateAllResultSets();
                return false;
            }

                // The first three counters are truncated to int, so 12.9 becomes 12. An array with
                // fewer than seven entries throws and is handled by the catch below.
                localQSize = (int)values[0];
                remoteQSize = (int)values[1];
                currSmtpConn = (int)values[2];
                dataRcvdRate = values[3];
                dataSentRate = values[4];
                avgRetryMsgDelvry = values[5];
                avgRetryMsgSent = values[6];

                addValueToResultSet(index, localQSizeIndex, localQSize);
                addValueToResultSet(index, remoteQSizeIndex, remoteQSize);
                addValueToResultSet(index, currSmtpConnIndex, currSmtpConn);
                addValueToResultSet(index, dataRcvdRateIndex, dataRcvdRate);
                addValueToResultSet(index, dataSentRateIndex, dataSentRate);
                addValueToResultSet(index, avgRetryMsgDelvryIndex, avgRetryMsgDelvry);
                addValueToResultSet(index, avgRetryMsgSentIndex, avgRetryMsgSent);

                updateAllResultSets();

                return true ;
        }catch(Exception ex){
            stopTest();
            ex.printStackTrace();
            errorMsg = new String("Exception during MsXMailXferTest");
            setToDefaultMeasures();
            updateAllResultSets();
            return false;
        }
    }

    /**
     * Calls closeHandle even when the handle is already 0; afterwards isQueryExists is false,
     * forcing a new query.
     */
    public void stopTest(){
        closeHandle(queryHandle);
        queryHandle = 0;
        counters = null;
	isQueryExists = false;
    }


    private void setToDefaultMeasures() {
            localQSize = -1;
            remoteQSize = -1;
            currSmtpConn = -1;
            dataRcvdRate = -1.0;
            dataSentRate = -1.0;
            avgRetryMsgDelvry = -1.0;
            avgRetryMsgSent = -1.0;
    }

    /**
     * Polls once a second until the process is stopped.
     */
    public static void main(String args[]){

        MsXMailXferTest mailXferClient = new MsXMailXferTest(args);

        while(true){
            System.out.println("-------------------");
                mailXferClient.executeTest();
            System.out.println("\n");
            try{
                Thread.sleep(1000);
            }catch(Exception e){}
        }
    }

}
