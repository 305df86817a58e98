/*
 * Reports three fenced-process settings, num_initfenced, keepfenced and fenced_pool, as one row
 * via addNewMeasure. computeMeasures caches the DB2 version after its first lookup and logs and
 * returns for versions below 10.5. It sets configError when computeValues fails, and only a
 * non-empty datacoll produces a row.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class Db2Fenced_cf extends IBMDb2ConfigBase
{
    /**
     * Holds 10.0 only until the first computeMeasures call overwrites it with the looked-up
     * version.
     */
    private double db2Version = 10.0;
    private boolean checkDB2Version=true;

    public Db2Fenced_cf(String[] argv)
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
     
        if(!datacoll.isEmpty())
        {
        	ArrayList measurevalues = new ArrayList();
        	// The key matches the collected parameter name exactly, like the keys below.
        	measurevalues.add(checkNull((String)datacoll.get("num_initfenced"),null));  
        	measurevalues.add(checkNull((String)datacoll.get("keepfenced"),null));
        	measurevalues.add(checkNull((String)datacoll.get("fenced_pool"),null));
        	addNewMeasure(measurevalues);
        }                      
    }
    
    /**
     * Runs a single collection from the command line with an empty table.
     */
    public static void main(String[] args) throws Exception
    {      
        Hashtable ht = new Hashtable();
        (new Db2Fenced_cf(args)).computeMeasures(ht);
    }
}
