/*
 * Builds processor configuration measures for a Xen target from metrics the base class caches. The
 * constructor declares five measures and marks the test as configuration info. computeMeasures
 * calls collectMetrics, turns each non-empty cached list into one measure, and sets configError
 * when collection fails or the table is missing or empty.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class XenProcessorInfo_cf extends XenConfigTestBase {

    public XenProcessorInfo_cf(String[] args) {

        super(args);
        this.setMeasureCount(5);
        this.setConfigInfoTestFlag(true);
    }



    public void computeMeasures(Hashtable ConfigInfo){

        if(collectMetrics()){
        // The cache key joins reportingName and ":ProcessorInfo", so a reportingName of "xen1"
        // reads the entry "xen1:ProcessorInfo".
        Hashtable processorInfo_Hash = (Hashtable)cacheMeasures.get(reportingName+":ProcessorInfo");
                if(processorInfo_Hash != null && processorInfo_Hash.size() > 0){
                Enumeration en = processorInfo_Hash.keys();
                    while(en.hasMoreElements()){
                    String mKey = (String)en.nextElement();
                    ArrayList mList = (ArrayList)processorInfo_Hash.get(mKey);
                        if( mList == null || mList.size() == 0 ){
                        continue;
                        }
                    addNewMeasure(mKey,mList);
                    }
                }else{
                configError = true;
                }
        }else{
        System.out.println("XenProcessorInfo_cf test could not collect the metrics");
        configError = true;
        }


    }

    public static void main(String[] args){
        Hashtable h = new Hashtable();
        new XenProcessorInfo_cf(args).computeMeasures(h);
    }

}
