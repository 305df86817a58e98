/*
 * Reads five SQL Server transaction counters through native methods and records them as one row of
 * five output fields. On the first run, or after any failure, executeTest has the native side set
 * up the counters, and the native side calls returnCounterInfo to store the query and counter
 * handles. Each run then passes those handles to the native read, which calls returnTranResult
 * with the values. The check flag carries this set-up-again state between runs, and stopTest
 * releases the handles and sets it again.
 */
package unnamed;

public class MsSqlTransactionTest extends EgTest { 
	
    public native void closeQuery(long h1, long h2[]); //fn used to close query 
    public native boolean getWebTranResult(long h1, long h2[]);//fn used to get result from counters 
    public native boolean getCounterInfo();//fn used to add counter to query, collect data
    String index;
    public long query;//For Closing Query
    boolean check = true;
    private int activeTranIndex = 0;
    private int logFlushWaitIndex = 1;
    private int replPendingXactsIndex = 2;
    private int replTranRateIndex = 3;
    private int tranIndex = 4;
    boolean isCounterAvailable =false;
    public long queryHandles;
    public long[] counterHandles;
    /**
     * Filled by returnTranResult; executeTest reads its entries 0 to 4 in the order of the five
     * index fields.
     */
    double[] tranResult;
    private static int iteration;
    
    public static void main(String args[]) {
		MsSqlTransactionTest mssqltran = new MsSqlTransactionTest(args);
		iteration = 0;
		// Runs the test twice, one second apart, then prints any error message.
		while(iteration<2)
		{
			mssqltran.executeTest();
			try{
				Thread.sleep(1000);
			}catch(Exception ex)
			{}
			iteration++;
		}
		System.out.println(mssqltran.errorMsg);
    }
    
    //fn called from native code to store the query and counter handles
    public void returnCounterInfo(long _queryHandles, long[] _counterHandles)
    {
    	queryHandles = _queryHandles;
    	counterHandles = _counterHandles;
    }
    
    //fn called from native code to return the result for the test
    public void returnTranResult(double[] _tranResult)
    {
    	tranResult = _tranResult;
    	int count = tranResult.length;
    }
    
public MsSqlTransactionTest(String args[]){
	
		super(args);	
        numOutputFields = 5;
		// Row key built from the site name and separators, shared by all five values.
		index = new String(siteName+siteAndInfoSeparator+infoFieldSeparator);

        // Expects "-host <targetHost>" first and, optionally, the port as the fourth argument; on
        // a bad layout only errorMsg is set and targetHost is left unchanged.
        if (args.length < 2 || !args[0].equalsIgnoreCase("-host")) 
        {
            System.err.println("Usage: MsSqlTransactionTest -host <targetHost> -port <Port>");
            errorMsg = "Usage: MsSqlTransactionTest -host <targetHost> -port <Port>";
            return;
        }
        targetHost = new String(args[1]);	
        if (args.length > 3)
        {
            portNo = new String(args[3]);
        }
    }
 
@Override
public void stopTest()
{
	if(query != -1)
	{
		// Frees the native query and counters using the handles stored by returnCounterInfo;
		// resetting check makes the next executeTest set them up again.
		closeQuery(queryHandles,counterHandles);//close the query and counter after the test is stopped
	}
	check = true;
	isCounterAvailable = false;
}


	@Override
	public boolean executeTest() {
		initTest();
		if (check)
		{
			if (!getCounterInfo())
			{
	            System.out.println("Error ="+errorMsg);
				updateAllResultSets();
				check=true;
				return false;
			}
			check=false;
		}

        if (!getWebTranResult(queryHandles,counterHandles))
        {            
            System.out.println("Error ="+errorMsg);
            addValueToResultSet(index,activeTranIndex,-1.0);
            addValueToResultSet(index,logFlushWaitIndex,-1.0);
            addValueToResultSet(index,replPendingXactsIndex,-1.0);
            addValueToResultSet(index,replTranRateIndex,-1.0);
            addValueToResultSet(index,tranIndex,-1.0);
            updateAllResultSets();
            // A failed read writes -1.0 to all five fields and forces counter set-up on the next
            // run.
            check=true;
            return false;
        }
        addValueToResultSet(index,activeTranIndex,tranResult[0]);
        addValueToResultSet(index,logFlushWaitIndex,tranResult[1]);
        addValueToResultSet(index,replPendingXactsIndex,tranResult[2]);
        addValueToResultSet(index,replTranRateIndex,tranResult[3]);
        addValueToResultSet(index,tranIndex,tranResult[4]);
        updateAllResultSets();
        return true;
    }
	
	static {
    	// Loads the native library when the class is initialised, before any native method can be
    	// called.
    	System.loadLibrary("MsSqlTransaction");
   }
 }
