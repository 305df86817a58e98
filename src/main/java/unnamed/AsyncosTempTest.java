package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AsyncosTempTest extends EgSnmpGenericTest{

    public AsyncosTempTest(String testInfo[]){
        super(testInfo);
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
        setMeasureCount(1);
    }

    public void computeMeasures(Hashtable prevMeasures){

        // The index table maps each row key to a measure name and the value table maps the same
        // key to its reading, so the two walks must return matching keys.
        Hashtable temps = getMeasure(".1.3.6.1.4.1.15497.1.1.1.9.1.3");  // INDEX  Table
        Hashtable tempVals = getMeasure(".1.3.6.1.4.1.15497.1.1.1.9.1.2");  // VAL  Table

        String measureValue = "";
        String measureName="";
        String strKey="";

        for(Enumeration eTemp = temps.keys(); eTemp.hasMoreElements();){
            ArrayList list = new ArrayList();
            strKey=(String)eTemp.nextElement();
            measureName=(String)temps.get(strKey);
            // A key present in the index table but absent from the value table gives null here,
            // and such a row is skipped.
            measureValue=(String)tempVals.get(strKey);
            if(measureValue==null){
                continue;
            }
            list.add(new Double(measureValue));
            addNewMeasure(measureName,list);

        }  //for
    }   //end of computeMeasures

    public Hashtable getMeasure(String oidToPrune){
        boolean rc=false;
        Hashtable results=new Hashtable();
        rc=runSnmpCmdForOid(oidToPrune);
        String oid="";
        String index="";

        if(rc==true) {
            // Keys come from lhs and values from rhs at the same position; an empty walk leaves
            // the table empty.
            for(int i=0;i<lhs.length;i++){  //for
                // Pairs of sensor index and value
                results.put(lhs[i],rhs[i]);          }  //for
        }  //if
        return results;
    }
    public static void main(String[] args){
        AsyncosTempTest testObj=new AsyncosTempTest(args);
        Hashtable prevMeasures=new Hashtable();
        testObj.computeMeasures(prevMeasures);
    }
}
