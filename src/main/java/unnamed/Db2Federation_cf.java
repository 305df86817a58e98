/*
 * Reports the federation settings federated_async, fed_noauth and federated as one three-value
 * row. On each computeMeasures call, the version gate, the computeValues call and the datacoll
 * read run in that order. The version itself is fetched only once.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class Db2Federation_cf extends IBMDb2ConfigBase
{
    private double db2Version = 10.0;
    private boolean checkDB2Version=true;

    public Db2Federation_cf(String[] argv)
    {
      super(argv);
      setMeasureCount(3);
      setConfigInfoTestFlag(false);
    }

    @Override
    public void computeMeasures(Hashtable pingTable)
    {                
        if (checkDB2Version)
        {
            db2Version = getDb2Version(db2DbHost, db2DbPort, db2UserName, db2Password, db2DbName, index);
            checkDB2Version = false;    
        }
        
        // Versions below 10.5 are logged at INFO and skipped, without setting configError.
        if (db2Version<10.5)
        {
            logToErrorFile("INFO", entity + " run from DB2 version 10.5 onwards", reportingName);
            return;
        }
        
        String valueDbDir=null;
        if (computeValues()==false)
        {
            configError=true;
        	return;
        }
     
        // An empty datacoll ends the call with no row and no error flag.
        if(!datacoll.isEmpty())
        {
        	ArrayList measurevalues = new ArrayList();
        	measurevalues.add(checkNull((String)datacoll.get("federated_async"),null));  
        	measurevalues.add(checkNull((String)datacoll.get("fed_noauth"),null));
        	measurevalues.add(checkNull((String)datacoll.get("federated"),null));
        	addNewMeasure(measurevalues);
        }                      
    }
    
    /**
     * Entry point that builds the test from command-line arguments and runs one collection.
     */
    public static void main(String[] args) throws Exception
    {      
        Hashtable ht = new Hashtable();
        (new Db2Federation_cf(args)).computeMeasures(ht);
    }
}
