/*
 * Reads two Exchange counters on the "_Total" instance, the client output queue length from
 * "Epoxy" and the RPC operation rate from MSExchangeIS, and reports them as one two-value measure.
 * When a read returns null, that value becomes -1. The queue counter's name depends on the Windows
 * version in os.name.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class IISXChgLayerTest extends GenericTest 
{
    private int clientQSize;
    private double rpcOperationsRate;
    private static boolean nextRun = false;
    EgJNIUtil 		egPerfUtil1 = new EgJNIUtil();
    EgJNIUtil 		egPerfUtil2 = new EgJNIUtil();

    private String syntax = "IISXChgLayerTest -host <host> -port <port>";

    
    /**
     * Windows 2000 uses this shorter counter name, and Windows XP and 2003 use the longer one
     * below.
     */
    private String[] clientQXChg2000 = { "Client Out Que Len" };
    private String[] clientQXChg2003 = { "Client Out Queue Length" };
    private String[] rpcOperations = { "RPC Operations/sec" };
    private String[] instances = { "_Total" };
    private String object1 = "Epoxy";
    private String object2 = "MSExchangeIS";
    private int numOutputFields = 2;
  
    private String os ="";
                    
    public IISXChgLayerTest(String args[])
    {
        super(args);
        setMeasureCount(numOutputFields);
        // With fewer than four arguments, os stays empty, so computeMeasures matches no OS branch
        // and clientQSize keeps its previous value (0 at first).
        if (args.length == 0 || args.length < 4) 
        {
            System.err.println(syntax);
            return;
        }
        // find the OS type
        os = System.getProperty("os.name");
    }
 
    public void computeMeasures(Hashtable ht)
    {
	    ArrayList values = new ArrayList();	
        double val[][] = null;
        // get the value for that counter
        if (os.equalsIgnoreCase("Windows 2000"))
        {
            // Row 0 is the "_Total" instance; the int cast truncates, so 3.7 becomes 3.
            val = egPerfUtil1.getCounterValue(object1, instances, clientQXChg2000);
            if(val == null)
                clientQSize = -1;
    	    else
                clientQSize = (int) val[0][0];
        }
        else if (os.equalsIgnoreCase("Windows XP") || os.equalsIgnoreCase("Windows 2003"))
        {
            val = egPerfUtil1.getCounterValue(object1, instances, clientQXChg2003);
            if(val == null)
                clientQSize = -1;
    	    else
                clientQSize = (int) val[0][0];           
        }
	    // This overload reads a single instance and returns one value per counter.
	    double val2[] = egPerfUtil2.getCounterValue(object2, rpcOperations);

        if(val2 == null)
            rpcOperationsRate = -1;
        else
            rpcOperationsRate = val2[0];
       
		values.add(new Double(clientQSize));
        values.add(new Double(rpcOperationsRate));
	
	    addNewMeasure(values);
	}

	/**
	 * Both readers are stopped, because each was opened for a different object.
	 */
	public void stopTest()
	{
		egPerfUtil1.stop();
		egPerfUtil2.stop();
	}

	private void setToDefaultMeasures()
	{
	    clientQSize = -1;
	    rpcOperationsRate = -1;
	}
}
