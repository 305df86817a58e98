package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * Reports one measure per device (its user count) plus a "Summary" total, built from the
 * "deviceinfo" lines of the usage report.
 */
public class SBOusersbydevsTest extends SBOUsgRptBase {

    EgUtilities egUtil = null;
    public static String fieldSep = new String("");
    HashMap devmap = new HashMap();

    public  SBOusersbydevsTest(String args[]){
        super(args);
        egUtil = EgUtilities.createInstance();

        setMeasureCount(measureCount);
        // The separator is static, so it is looked up from the agent info only once and then
        // shared by every instance.
        if (fieldSep.length() == 0) {
            EgTesterInfo e = new EgTesterInfo("agent");
            fieldSep = e.getDDSeparator1();
        }
    }
    public void computeMeasures(Hashtable htable) {
       try{
           ArrayList output = getUsgRslt("SBOusersbydevsTest");

           double sumusrcnt=0.0;
           HashMap infoMap = new HashMap();
           for (int i = 0; i < output.size(); i++) {
               String values = (String) output.get(i);
               if (values.startsWith("deviceinfo")){
                   // Expects "deviceinfo~name~count". A line with fewer than three fields throws,
                   // and that aborts the whole pass.
                   String names[] = values.split("~");
                   String devicename = names[1].trim();
                   int usrcnt =0;
                   if(names[2].trim() != null && !names[2].trim().equals(""))
                       usrcnt = Integer.parseInt(names[2].trim());
                    // Devices with zero users are put into the map only if they were reported in an
                    // earlier run, so that a zero can be reported for them in the loop below.
                    if (usrcnt != 0 || devmap.containsKey(devicename))
                        infoMap.put(devicename, String.valueOf(usrcnt));
               }
           }
           if(infoMap.size()>0){
               Iterator ie = infoMap.entrySet().iterator();
               while( ie.hasNext() )
               {
                   Map.Entry entry = (Map.Entry) ie.next();
                   String key = entry.getKey().toString();
                   double val=0.0;
                   if(entry.getValue().toString() != null && !entry.getValue().toString().equals(""))
                       val = Double.parseDouble(entry.getValue().toString());
                   if(val != 0.0){
                       ArrayList measureArray = new ArrayList();
                       measureArray.add(new Double(val));
                       addNewMeasure(key,measureArray);
                       sumusrcnt += val;
                       // Devices reported once are kept in devmap across runs so that a later zero
                       // can still be reported for them.
                       devmap.put(key,new Double(val));

                   }
                   // Zero values reach this point only for devices already kept in devmap, so this
                   // branch reports a zero for a device seen in an earlier run.
                   if(val == 0.0 && devmap.containsKey(key))
                   {
                       ArrayList measureArray = new ArrayList();
                       measureArray.add(new Double(val));
                       addNewMeasure(key,measureArray);
                   }
               }
               // The summary is added only when at least one device line was kept in infoMap.
               ArrayList measuresum = new ArrayList();
               measuresum.add(new Double(sumusrcnt));
               addNewMeasure("Summary",measuresum);

           }
       }catch(Exception e)     {       e.printStackTrace();
           logToErrorFile("ERROR", entity,
                  "Error Occured SBOusersbydevsTest" + e);
       }
   }
}
