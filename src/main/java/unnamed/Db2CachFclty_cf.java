/*
 * Reports six DB2 cluster caching facility settings as one measure, using values the base class
 * collects into datacoll, for servers at version 10.5 or later. The version is read once per
 * instance. The numeric diagnostic level is turned into a text description. The values are added
 * in a fixed order that matches the measure count of six.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class Db2CachFclty_cf extends IBMDb2ConfigBase{

    private double db2Version =10.0;
    private boolean checkDB2Version =true;

    public static void main(String[] args) throws Exception
    {
        Hashtable ts = new Hashtable();

        Db2CachFclty_cf agent = new Db2CachFclty_cf(args);
        agent.computeMeasures(ts);
    }

    public Db2CachFclty_cf(String[] args){
        super(args);
        setMeasureCount(6);
        setConfigInfoTestFlag(false);
    }

    public void computeMeasures(Hashtable ht) {

        if(checkDB2Version)
        {
            // The flag is cleared after the first query, so later calls reuse the stored version
            // without contacting the server.
            db2Version = getDb2Version(db2DbHost, db2DbPort, db2UserName, db2Password, db2DbName, this.index);
            checkDB2Version = false;
        }

        if(db2Version < 10.5)
        {
            logToErrorFile("INFO", this.entity+" run from DB2 version 10.5 onwards",this.reportingName);
            return;
        }

        ArrayList temp = null;

        if(!computeValues())
        {

            configError = true;
            return;
        }

        if(!datacoll.isEmpty()){

            temp = new ArrayList();
            temp.add(checkNull((String)datacoll.get("cf_num_conns"), null));
            temp.add(checkNull((String)datacoll.get("cf_num_workers"),null));
            temp.add(checkNull((String)datacoll.get("cf_mem_sz"), null));

            temp.add(checkNull((String)datacoll.get("cf_transport_method"), null));
            String diaglevel = checkNull((String)datacoll.get("cf_diaglevel"), null);
            // Levels 0 to 4 get a text description and any other value passes through unchanged,
            // so "2" becomes "All errors" while "5" stays "5".
            if(diaglevel.equalsIgnoreCase("0"))
                diaglevel = "No diagnostic data captured"; 
            else if(diaglevel.equalsIgnoreCase("1"))
                diaglevel = "Severe errors only"; 
            else if(diaglevel.equalsIgnoreCase("2"))
                diaglevel = "All errors"; 
            else if(diaglevel.equalsIgnoreCase("3"))
                diaglevel = "All errors and warnings";
            else if(diaglevel.equalsIgnoreCase("4"))
                diaglevel = "All errors, warnings and informational messages"; 
            temp.add(diaglevel);
            temp.add(checkNull((String)datacoll.get("cf_diagpath"), null));

            addNewMeasure(temp);
        }

    }

}
