/*
 * Turns the registry entries collected for a reporting name into one configuration measure per
 * registry key. computeMeasures calls collectMetrics and reads the "Registry keys" list from
 * XenDDCConfigBaseHash. It splits each line into a key and a value, gathers the pairs in a
 * Hashtable, then passes each key with a one-element value list to addNewMeasure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class XenRegstryTest_cf extends XenDDCConfigBase {


    public XenRegstryTest_cf(String[] args) {
        super(args);
        this.setMeasureCount(2);
        this.setConfigInfoTestFlag(true);
    }

    public void computeMeasures(Hashtable ConfigInfo) {
        // The collection result is not used here. When nothing was stored for reportingName, the
        // method returns below with no measures.
        collectMetrics();

        Hashtable regstryHash=(Hashtable) XenDDCConfigBaseHash.get(reportingName);
        if(regstryHash==null || regstryHash.size()==0) return;
       
        String RegistryKey="Registry keys";
        ArrayList regList=null;
        if( regstryHash.containsKey(RegistryKey)) regList=(ArrayList)regstryHash.get(RegistryKey);
        if(regList==null || regList.size()==0) return;

        String rKey="";
        String rVal="";

        Hashtable regHash=new Hashtable();

        int size=regList.size();

        for(int i=0;i<size;i++){

                    String ln=(String)regList.get(i);
                    if(ln==null || ln.length()==0) continue;
                    ln=ln.trim();

                    // each entry is "key:value"
                    if(ln.indexOf(":")!=-1){


                        // Splits at the first colon, so "Path:C:\temp" gives key "Path" and value
                        // "C:\temp". An empty side becomes "-", so ":x" gives key "-" and value
                        // "x". A repeated key keeps only its last value, because put replaces the
                        // earlier one.
                        rKey=ln.substring(0,ln.indexOf(":"));
                        if(rKey==null || rKey.length()==0) rKey="-";

                        rVal=ln.substring(ln.indexOf(":")+1);
                        if(rVal==null || rVal.length()==0) rVal="-";

                        ArrayList registryHashList=new ArrayList();
                        registryHashList.add(rVal);
                        regHash.put(rKey, registryHashList);

                    }
    }

        if(regHash==null || regHash.size()==0) return;

        // Hashtable enumeration order is unspecified, so measures are added in no fixed key order.
        Enumeration en=regHash.keys();
        while(en.hasMoreElements()){
            
                String key=(String)en.nextElement();
                if(key==null || key.length()==0) continue;

                ArrayList metricData=(ArrayList) regHash.get(key);
                if(metricData==null || metricData.size()==0) continue;

                addNewMeasure(key,metricData);

            }
    
    }


    public static void main(String[] args){
            Hashtable h= new Hashtable();
            new XenRegstryTest_cf(args).computeMeasures(h);
    }


}
