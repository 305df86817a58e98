/*
 * Builds detailed-diagnosis lines for the cache hit ratio and cache object count of each SQL
 * Server cache instance and uploads them. When the test uses perfmon, runSqlDbDD discovers
 * instances of the Cache Manager object, falling back to Plan Cache, and reads one counter per
 * instance through EgJNIUtil. It leaves the instance names in inst, which the callers pair with
 * the rows of the returned matrix. Otherwise the lines already prepared by the test in ddCacheHit
 * or ddCacheCount are queued as they are.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;

public class MsSqlCacheTest_DD extends EgTest_DD {
    /**
     * Result of the latest uploadResults call.
     */
    boolean uploadStatus = false;
    /**
     * Perfmon object names; each perfmon run overwrites them with the test's own values.
     */
    private String realobj = "SQLServer:Cache Manager";
    private String realobj3 = "SQLServer:Plan Cache";
    private static String[] c1 = {"Cache Hit Ratio"};
    private static String[] c2 = {"Cache Object Counts"};
    private  String[] inst;
    private String[] inst1;
    /**
     * Set once the fallback to the Plan Cache object is taken and not cleared anywhere in this
     * class, so later reads on this object keep using realobj3.
     */
    private boolean sql2005 = false;
    
    public MsSqlCacheTest_DD(String pr) 
    {
        super(pr);
    }

    /**
     * Uploads the per-instance cache hit ratio details.
     */
     
    public void Cache_hit_ratio_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
    {
        
        MsSqlCacheTest ps = (MsSqlCacheTest)test;
        // read perfmon counters when enabled, otherwise use the rows collected by the test
        if(ps.usePerfmon){
        	realobj = ((MsSqlCacheTest)test).realobj;
        	realobj3 = ((MsSqlCacheTest)test).realobj3;
        double[][] data = runSqlDbDD(c1);
        
        // Without counter data nothing is queued and no upload happens.
        if(data == null || data.length == 0)
        	return;
        String dataLine = "";
        
        
        for(int ii=0; ii < c1.length; ii++){
        	// data is indexed [instance][counter] in the order of inst, and the _Total instance,
        	// in its local-language form, is left out; with instances A, B and _Total this gives
        	// two lines, one for A and one for B.
        	for(int jj=0; jj < inst.length; jj++){
        		if(!inst[jj].equals(EgLangInfo.getPerfmonInstance("_Total"))){					
        			dataLine = inst[jj] + fieldSep + round(data[jj][ii],4);
        			addLine(dataLine);
        		}
        	}
        }
        
        }
        else{
        ArrayList al = ps.ddCacheHit;
        if(al != null){
        for(int ii=0; ii < al.size(); ii++)
            addLine((String)al.get(ii));
        }
        }
        try{
            uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
        }
        catch(Exception e){
            e.printStackTrace();
            // An upload failure is printed and also written to the error file.
            logToErrorFile("Error","Exception while uploading");
        }
    }
    
    
    public void Cache_object_count_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
    {
        
    	MsSqlCacheTest ps = (MsSqlCacheTest)test;
        if(ps.usePerfmon){
        	realobj = ((MsSqlCacheTest)test).realobj;
        	realobj3 = ((MsSqlCacheTest)test).realobj3;
        double[][] data = runSqlDbDD(c2);
        
        if(data == null || data.length == 0)
        	return;
        String dataLine = "";
        
        
        for(int ii=0; ii < c2.length; ii++){
        	for(int jj=0; jj < inst.length; jj++){
        		if(!inst[jj].equals(EgLangInfo.getPerfmonInstance("_Total"))){					
        			// Object counts are written without rounding, unlike the hit ratio.
        			dataLine = inst[jj] + fieldSep + data[jj][ii];
        			addLine(dataLine);
        		}
        	}
        }
        
        }
        else{
			ArrayList al = ps.ddCacheCount;
			if(al != null){
				for(int ii=0; ii < al.size(); ii++)
					addLine((String)al.get(ii));
			}
		}
        try{
            uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
        }
        catch(Exception e){
            e.printStackTrace();
            logToErrorFile("Error","Exception while uploading");
        }
    }
    
    private double[][] runSqlDbDD(String[] CounterName) {		
		
        // Fills inst, which the callers iterate over, so this call has to come before their loops.
        inst = EgJNIUtil.discoverInstances(realobj);
        
        {       	
            // fall back to the Plan Cache object when Cache Manager has no instances
            if(inst==null || inst.length==0) 
            {inst1 = EgJNIUtil.discoverInstances(realobj3);
            // Returns null when neither object has instances, and the callers then stop without
            // uploading.
            if(inst1==null || inst1.length==0 ) {return null;}
            else {
        	inst = inst1;
        	sql2005 = true;
            }
            }
        }
        
        EgJNIUtil egjniobj = new EgJNIUtil();
        double[][] cv = (double[][])null;
        
        
        if(sql2005)
        {cv = egjniobj.getCounterValue(realobj3, inst, CounterName);}
        else
        { cv = egjniobj.getCounterValue(realobj, inst, CounterName);}
        // Releases the EgJNIUtil object once the values are read.
        egjniobj.stop();
		
		return cv;
	}
}
