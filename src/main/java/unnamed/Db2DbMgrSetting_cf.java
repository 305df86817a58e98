/*
 * Collects 23 DB2 database manager configuration values and passes them to the inherited
 * addNewMeasure as one row. computeMeasures looks up the DB2 version once per instance and stops
 * with an INFO log entry below 10.5. It then runs the inherited computeValues and reads the filled
 * datacoll table only when that succeeds. The values are added in a fixed order whose length
 * matches setMeasureCount(23), so adding or removing a key means changing both. Only cpuspeed is
 * reformatted, through removeExpAndRound.
 */
package unnamed;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;

public class Db2DbMgrSetting_cf extends IBMDb2ConfigBase
{
    /**
     * Cached DB2 version. The first computeMeasures call replaces the 10.0 start value before any
     * comparison, and checkDB2Version then stays false, so later calls skip the lookup.
     */
    private double db2Version = 10.0;
    private boolean checkDB2Version=true;
    
    public Db2DbMgrSetting_cf(String[] argv)
    {
      super(argv);
      setMeasureCount(23);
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
        // A false result marks the run as a configuration error, and no row is added.
        if (computeValues()==false)
        {
            configError=true;
        	return;
        }

       
        // An empty datacoll adds no row and does not set configError.
        if(!datacoll.isEmpty())
        {
            ArrayList measurevalues = new ArrayList();
            measurevalues.add(checkNull((String)datacoll.get("numdb"),null));
            measurevalues.add(checkNull((String)datacoll.get("tm_database"),null));
            measurevalues.add(checkNull((String)datacoll.get("tp_mon_name"),null));
            measurevalues.add(checkNull((String)datacoll.get("spm_name"),null));
            measurevalues.add(checkNull((String)datacoll.get("svcename"),null));
            measurevalues.add(checkNull((String)datacoll.get("dir_cache"),null));

            measurevalues.add(checkNull((String)datacoll.get("discover_inst"),null));
            measurevalues.add(checkNull((String)datacoll.get("discover"),null));
            measurevalues.add(checkNull((String)datacoll.get("conn_elapse"),null));
            measurevalues.add(checkNull((String)datacoll.get("resync_interval"),null));
            measurevalues.add(checkNull((String)datacoll.get("max_time_diff"),null));
            measurevalues.add(checkNull((String)datacoll.get("start_stop_time"),null));
            measurevalues.add(checkNull((String)datacoll.get("indexrec"),null));
            measurevalues.add(checkNull((String)datacoll.get("rqrioblk"),null));
            measurevalues.add(checkNull((String)datacoll.get("max_querydegree"),null));
            
                      
            String cpuspeed = checkNull((String)datacoll.get("cpuspeed"),null);
            // A value of "-" is kept as is; anything else is rewritten in plain decimal notation.
            if (!cpuspeed.equalsIgnoreCase("-"))
            	cpuspeed = removeExpAndRound(cpuspeed);
            
            measurevalues.add(cpuspeed);
            
            measurevalues.add(checkNull((String)datacoll.get("notifylevel"),null));
            measurevalues.add(checkNull((String)datacoll.get("dftdbpath"),null));
            measurevalues.add(checkNull((String)datacoll.get("jdk_path"),null));
            measurevalues.add(checkNull((String)datacoll.get("trust_allclnts"),null));
            measurevalues.add(checkNull((String)datacoll.get("comm_exit_list"),null));
            measurevalues.add(checkNull((String)datacoll.get("group_plugin"),null));
            measurevalues.add(checkNull((String)datacoll.get("srv_plugin_mode"),null));
            
            addNewMeasure(measurevalues);
        }                      
    }
    
    private String removeExpAndRound(String num)
	{
		double val =0.0;
		try
		{
			// BigDecimal accepts exponent forms, so "4.5E-07" becomes 4.5E-7 and then formats as
			// "0.00000045". Any parse or format exception returns "0.0" instead.
			val = new BigDecimal(num).doubleValue();
			DecimalFormat formater = new DecimalFormat();
			// The default DecimalFormat uses the default locale's grouping, so 12345.6 becomes
			// "12,345.6" under an English locale, with at most 20 fraction digits.
			formater.setMaximumFractionDigits(20);
			num = formater.format(val).toString();
		}
		catch(Exception e)
		{
			num = "0.0";
		}
		return num;
	}
    
    /**
     * Runs one collection from the command line; computeMeasures does not read the empty table.
     */
    public static void main(String[] args) throws Exception
    {      
        Hashtable ht = new Hashtable();
        (new Db2DbMgrSetting_cf(args)).computeMeasures(ht);
    }
}
