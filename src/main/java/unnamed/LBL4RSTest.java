/*
 * Turns thirteen SNMP tables into nine measures for each virtual service / real service pair. On
 * each computeMeasures call, getMeasure fills one table per OID, all keyed by instance. The call
 * joins these tables row by row into cuHash and compares each row with preHash, which is the
 * snapshot kept from the previous call. A call with no snapshot stores one and reports -5 for
 * every measure, so deltas appear only from the next call with data. Detail lines built for each
 * pair go into realDDHT, which LBL4RSTest_DD reads when a row is uploaded.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class reads raw values from 13 SNMP OIDs (.1.3.6.1.4.1.8225.4711.18.1.*)
 * for each virtual service / real service pair and reports 9 measures per pair.
 * Counter measures are reported as the difference to the previous run.
 */
class LBL4RSTest extends EgSnmpGenericTest {

    /**
     * Set false after the first "no data" log, so that message is written at most once per object.
     */
    boolean isFirst = true;
     /**
      * Rows from the previous call with data, keyed and laid out like cuHash; empty until such a
      * call finishes.
      */
     private Hashtable preHash=new Hashtable();
   /**
    * Holds the detail line of the key being processed; a new list is made per key, so after a call
    * only the last key's line is left here.
    */
   public ArrayList ddList=new ArrayList();
    /**
     * Detail lines per measure key, rebuilt on every computeMeasures call and read by
     * LBL4RSTest_DD; left empty on a call that has no snapshot to compare with.
     */
    public Hashtable realDDHT=new Hashtable();

    /**
     * Must match the nine values placed in each measure list below.
     */
    private static final int LBRSTEST_MEASURECOUNT = 9;
   /**
    * Separator between the two descriptions of a detail line; shared by all instances and filled
    * in the constructor.
    */
   private static String fieldSep = new String("");
   private static String sync0 = new String("x");

    public LBL4RSTest(String[] args) {
        super(args);

        // Port, version and community are read from the test parameters before any OID is walked.
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
        setMeasureCount(LBRSTEST_MEASURECOUNT);
        isNewDynamicInfoTest=true;
         // The separator is fetched once per class: the outer check skips the lock once it is set,
         // and the inner check stops a thread that waited on the lock from fetching it again.
         if(fieldSep.length()==0){
                synchronized(sync0){
                    if(fieldSep.length()==0){
                        EgTesterInfo ti=new EgTesterInfo("agent");
                        fieldSep=ti.getDDSeparator1();
                    }
                }
            }
     
    }

    public void computeMeasures(Hashtable measures) {
        Hashtable cuHash=new Hashtable();
        // A new table on each call means detail lines for pairs that are gone do not carry over.
        realDDHT=new Hashtable();

        try {         
            // All tables share the same instance keys, so the loop below joins one row across them
            // with a single key; a table that lacks the key yields null for that column.
            Hashtable VSNameHT = getMeasure(".1.3.6.1.4.1.8225.4711.18.1.1");
            Hashtable RSNameHT = getMeasure(".1.3.6.1.4.1.8225.4711.18.1.2");
            Hashtable VSDescHT = getMeasure(".1.3.6.1.4.1.8225.4711.18.1.3");
            Hashtable RSDescHT = getMeasure(".1.3.6.1.4.1.8225.4711.18.1.4");
            Hashtable PktHT = getMeasure(".1.3.6.1.4.1.8225.4711.18.1.7");
            Hashtable ByteHT = getMeasure(".1.3.6.1.4.1.8225.4711.18.1.8");
            Hashtable ConnHT = getMeasure(".1.3.6.1.4.1.8225.4711.18.1.9");
            Hashtable LBCriteriaHT = getMeasure(".1.3.6.1.4.1.8225.4711.18.1.10");
            Hashtable LBRSHT = getMeasure(".1.3.6.1.4.1.8225.4711.18.1.11");
            Hashtable PathHT = getMeasure(".1.3.6.1.4.1.8225.4711.18.1.13");
            Hashtable ConnLimitHT = getMeasure(".1.3.6.1.4.1.8225.4711.18.1.14");
            Hashtable MaxConnLimitHT = getMeasure(".1.3.6.1.4.1.8225.4711.18.1.15");
            Hashtable IntSpeedHT = getMeasure(".1.3.6.1.4.1.8225.4711.18.1.16");           

            // With no virtual service names there are no rows, and the call returns before preHash
            // is touched, so the next call still compares against the older snapshot.
            if (VSNameHT == null || VSNameHT.isEmpty() || VSNameHT.size()==0) {
                                  if (isFirst) {
                        logToErrorFile("Info:", entity + ",No data available for info", targetHost);
                        isFirst = false;
                    }
                    return;
            }
            
            // process values 

            Enumeration vk =VSNameHT.keys();
             while (vk.hasMoreElements()) {
               String assumeTrim=" ";

                String loopKey = (String) vk.nextElement();

                if (loopKey == null || loopKey.trim().length() == 0) {
                    continue;
                }

                String VSInstanceName = (String) VSNameHT.get(loopKey);
                String RSInstanceName = (String) RSNameHT.get(loopKey);

                String VirtualServiceDesc = (String) VSDescHT.get(loopKey);
                String RealServiceDesc = (String) RSDescHT.get(loopKey);
                String LBRS =  (String) LBRSHT.get(loopKey);
               

                String RealServicePackets = (String) PktHT.get(loopKey);
                String RealServiceBytes = (String) ByteHT.get(loopKey);
                String RealServiceConnections = (String) ConnHT.get(loopKey);

                String Criteria = (String) LBCriteriaHT.get(loopKey);
                String PathSelectionCriterion = (String) PathHT.get(loopKey);
                String RealServiceConnLimit = (String) ConnLimitHT.get(loopKey);
                String RealServiceMaxConnLimit = (String) MaxConnLimitHT.get(loopKey);
                String RealServiceIntSpeed = (String) IntSpeedHT.get(loopKey);

                // Rows without both names are dropped; "-5" counts as missing because getMeasure
                // stores it for an empty value.
                if (VSInstanceName == null || VSInstanceName.trim().length() == 0 || VSInstanceName.trim().equals("-5")) {
                    continue;
                }
                if (RSInstanceName == null || RSInstanceName.trim().length() == 0 || RSInstanceName.trim().equals("-5")) {
                    continue;
                }
                
               
                // gathering info
                String info = "VS-" +  VSInstanceName + "_RS-" +  RSInstanceName;

                // A missing number becomes "-5" and parses to -5.0; getDiff treats a negative
                // previous value as no baseline, and the clamps below keep negatives at -5.
                if (RealServicePackets == null || RealServicePackets.trim().length() == 0) {
                    RealServicePackets = "-5";
                }

                if (RealServiceBytes == null || RealServiceBytes.trim().length() == 0) {
                    RealServiceBytes = "-5";
                }

                if (RealServiceConnections == null || RealServiceConnections.trim().length() == 0) {
                    RealServiceConnections = "-5";
                }

                if (Criteria == null || Criteria.trim().length() == 0) {
                    Criteria = "-5";
                }

                if (PathSelectionCriterion == null || PathSelectionCriterion.trim().length() == 0) {
                    PathSelectionCriterion = "-5";
                }

                if (RealServiceConnLimit == null || RealServiceConnLimit.trim().length() == 0) {
                    RealServiceConnLimit = "-5";
                }

                if (RealServiceMaxConnLimit == null || RealServiceMaxConnLimit.trim().length() == 0) {
                    RealServiceMaxConnLimit = "-5";
                }

                if (RealServiceIntSpeed == null || RealServiceIntSpeed.trim().length() == 0) {
                    RealServiceIntSpeed = "-5";
                }

                if (LBRS == null || LBRS.trim().length() == 0) {
                    LBRS = "-5";
                }


// Row layout used by both loops and kept in preHash: 0 VS description, 1 RS description, 2
// packets, 3 bytes, 4 connections, 5 criteria, 6 LBRS, 7 path criterion, 8 connection limit, 9 max
// connection limit, 10 interface speed; descriptions are stored as read and may be null.
ArrayList al=new ArrayList();
al.add(VirtualServiceDesc);
al.add(RealServiceDesc);
// new Double(String) throws NumberFormatException on a non-numeric value; the catch below then
// ends the whole call and preHash is not updated.
al.add(new Double(RealServicePackets));
al.add(new Double(RealServiceBytes));
al.add(new Double(RealServiceConnections));
al.add(new Double(Criteria));
al.add(new Double(LBRS));
al.add(new Double(PathSelectionCriterion));
al.add(new Double(RealServiceConnLimit));
al.add(new Double(RealServiceMaxConnLimit));
al.add(new Double(RealServiceIntSpeed));

System.out.println(entity+",info=====>"+info+",measureList=====>"+al);
if(info!=null&&info.trim().length()>0){
cuHash.put(info,al);

            }
System.out.println(entity+",cuHash=====>"+cuHash);
                      }

        if(cuHash!=null&&!cuHash.isEmpty()&&cuHash.size()>0){
            Enumeration cuKeys=cuHash.keys();
            while(cuKeys!=null&&cuKeys.hasMoreElements()){
                String CUKey=(String)cuKeys.nextElement();
                if(CUKey==null||CUKey.trim().length()==0){
                    continue;
                }
                String addLineInfo="";
                  ddList = new ArrayList();
              System.out.println(entity+",ddLine===>"+addLineInfo+",ddList====>"+ddList);
               ArrayList cvAl=(ArrayList)cuHash.get(CUKey);

                  // Positions 0 and 1 hold the descriptions, so the detail line shows descriptions
                  // while the measure key uses the names.
                  String VSInstanceName=(String)cvAl.get(0);
                  String RSInstanceName=(String)cvAl.get(1);
                  
                  
                // With no snapshot yet, every pair gets nine -5 values in the else branch and no
                // detail line.
                if(preHash!=null&&!preHash.isEmpty()&&preHash.size()>0){
              double cuRealServicePackets=(Double)cvAl.get(2);
                  double cuRealServiceBytes=(Double)cvAl.get(3);
                  double cuRealServiceConnections=(Double)cvAl.get(4);
                 double cuCriteria=(Double)cvAl.get(5);
                  double cuLBRS=(Double)cvAl.get(6);
                  double cuPathSelectionCriterion=(Double)cvAl.get(7);
                  double cuRealServiceConnLimit=(Double)cvAl.get(8);
                  double cuRealServiceMaxConnLimit=(Double)cvAl.get(9);
                  double cuRealServiceIntSpeed=(Double)cvAl.get(10);
                  
                  // Only positive values are scaled, e.g. 10240 becomes 10.0; a -5 is left alone
                  // for the clamp below.
                  if(cuRealServiceMaxConnLimit>0){
                      cuRealServiceMaxConnLimit=cuRealServiceMaxConnLimit/1024.0;
                     
                  }
                  
                   if(cuRealServiceIntSpeed>0){
                      cuRealServiceIntSpeed=cuRealServiceIntSpeed/1024.0;
                    
                  }
                 // -5 means no baseline; it stays so for a pair absent from the previous snapshot,
                 // and getDiff then returns -5.
                 double puRealServicePackets=-5.0;
                  double puRealServiceBytes=-5.0;
                  double puRealServiceConnections=-5.0;
                  double puCriteria=-5.0;
                  double puLBRS=-5.0;
                               
                  if(preHash.containsKey(CUKey)){
                   ArrayList al1=(ArrayList)preHash.get(CUKey);
                 puRealServicePackets=(Double)al1.get(2);
                  puRealServiceBytes=(Double)al1.get(3);
                  puRealServiceConnections=(Double)al1.get(4);
                   puCriteria=(Double)al1.get(5);
                 puLBRS =(Double)al1.get(6);
                  }
                   // A null or empty description becomes "-", so the detail line always has both
                   // fields.
                   if(VSInstanceName==null||VSInstanceName.trim().length()==0||VSInstanceName.trim().equals("-5")){
                                 VSInstanceName="-";
                             }

                  if(RSInstanceName==null||RSInstanceName.trim().length()==0||RSInstanceName.trim().equals("-5")){
                                 RSInstanceName="-";
                             }
                  
                  // For example, descriptions "Web VS" and "Pool 1" give "Web VS" + fieldSep +
                  // "Pool 1".
                  addLineInfo=VSInstanceName+fieldSep+RSInstanceName;
                  if(addLineInfo!=null&&addLineInfo.trim().length()>0){
                  ddList.add(addLineInfo);
                  // Stored under the same key that is passed to addNewMeasure; LBL4RSTest_DD looks
                  // it up after stripping a leading "+".
                  realDDHT.put(CUKey,ddList);
                   }
               
                 System.out.println(entity+",ddList===>"+ddList+",realDDHT====>"+realDDHT); 
                  
                  
                   double diffRealServicePackets=-5.0;
                  double diffRealServiceBytes=-5.0;
                  double diffRealServiceConnections=-5.0;
                  double diffCriteria=-5.0;
                  double diffLBRS=-5.0;
                  
                   // Packets, bytes and connections are reported as plain deltas; the criteria and
                   // LBRS deltas are also divided by 1024.
                   diffRealServicePackets=getDiff(cuRealServicePackets,puRealServicePackets,false);
                  diffRealServiceBytes=getDiff(cuRealServiceBytes,puRealServiceBytes,false);
                  diffRealServiceConnections=getDiff(cuRealServiceConnections,puRealServiceConnections,false);
                  diffCriteria=getDiff(cuCriteria,puCriteria,true);
                  diffLBRS=getDiff(cuLBRS,puLBRS,true);

                  if(diffRealServicePackets<0){
                      diffRealServicePackets=-5;
                  }
                  if(diffRealServiceBytes<0){
                      diffRealServiceBytes=-5;
                  }
                  
                  if(diffRealServiceConnections<0){
                      diffRealServiceConnections=-5;
                  }
                  
                  if(diffCriteria<0){
                      diffCriteria=-5;
                  }
                  if(diffLBRS<0){
                      diffLBRS=-5;
                  }
                  
           // negative values are reported as -5
           
           if(cuPathSelectionCriterion<0){
               cuPathSelectionCriterion=-5;
           }
               if(cuRealServiceConnLimit<0){
               cuRealServiceConnLimit=-5;
           }
                    if(cuRealServiceMaxConnLimit<0){
               cuRealServiceMaxConnLimit=-5;
           }
             if(cuRealServiceIntSpeed<0){
               cuRealServiceIntSpeed=-5;
           }
           
                  
                  
                 // The measure order is three plain deltas, two scaled deltas, then the current
                 // path criterion, connection limit, max connection limit and interface speed,
                 // with the last two scaled.
                 ArrayList measureList1=new ArrayList();
                 measureList1.add(new Double(diffRealServicePackets));
                 measureList1.add(new Double(diffRealServiceBytes));
                 measureList1.add(new Double(diffRealServiceConnections));
                 measureList1.add(new Double(diffCriteria));
                 measureList1.add(new Double(diffLBRS));
                 measureList1.add(new Double(cuPathSelectionCriterion));
                 measureList1.add(new Double(cuRealServiceConnLimit));
                 measureList1.add(new Double(cuRealServiceMaxConnLimit));
                 measureList1.add(new Double(cuRealServiceIntSpeed));
                 
                   addNewMeasure(CUKey, measureList1);
                   System.out.println(entity+",measureList1===>"+measureList1+",key1====>"+CUKey+"reportingName====>"+reportingName);

                      }else{
                    // No deltas can be formed yet, so all nine measures are -5.
                    ArrayList measureList2=new ArrayList();
                    
                    measureList2.add(new Double(-5));
                    measureList2.add(new Double(-5));
                    measureList2.add(new Double(-5));
                    measureList2.add(new Double(-5));
                    measureList2.add(new Double(-5));
                    measureList2.add(new Double(-5));
                    measureList2.add(new Double(-5));
                    measureList2.add(new Double(-5));
                    measureList2.add(new Double(-5));
                    
                      addNewMeasure(CUKey, measureList2);
                    System.out.println(entity+",measureList2===>"+measureList2+",key2====>"+CUKey+"reportingName====>"+reportingName); 
                }

                }
                // This is the baseline for the next call. A pair missing from this call drops out
                // of it and gets -5 deltas once if it returns. cuHash is rebuilt on each call, so
                // this shallow copy is not changed afterwards.
                preHash=(Hashtable)cuHash.clone();
        }

        }catch (Exception e) {
            // Any failure, such as a parse error or a bad cast, ends the call here; keys already
            // passed to addNewMeasure keep their measures, and preHash keeps the older snapshot.
            logToErrorFile("Error:", entity + ",Error occur in computeMeasure", e.toString());
            e.printStackTrace();
        }

    }
     
     /**
      * Returns the current minus the previous value, or -5 when there is no baseline (pu < 0) or
      * the value went down (cu < pu). With doConv, a positive delta is divided by 1024: for
      * example, cu 5120 and pu 3072 give 2048, then 2.0. A zero delta stays 0.
      */
     private double getDiff(double cu,double pu,boolean doConv) {
         
         double ret = -5.0;
       if (pu >= 0.0 && cu >= pu) {
                        ret=cu-pu;
                    }
                    if(doConv && ret > 0) {
                        ret = ret /1024.0;
                    }
                    
       return ret; 
     }
     
    

    /*
     *This method returns the values of the given OID, keyed by instance
     */
    public Hashtable getMeasure(String mibNodeName) {
	// If the walk fails, the empty table is returned and every get on it yields null.
	boolean flag = this.runSnmpCmdForOid(mibNodeName);

        Hashtable temp = new Hashtable();

        String name = "";
        String value = "";

        if (flag) {
            // lhs and rhs are parallel arrays filled by runSnmpCmdForOid, and each lhs entry
            // becomes a row key.
            for (int i = 0; i < lhs.length; i++) {
                // Entries beginning with "." are not stored.
                if (!lhs[i].startsWith(".")) {
                    name = lhs[i];
                    // An empty or missing value becomes "-5"; other values are trimmed. A repeated
                    // key keeps the later value.
                    value = "-5";
                    if (rhs[i] != null && rhs[i].trim().length() > 0) {
                        value = rhs[i].trim();
                       
                    }
                    temp.put(name, value);

                }
            }
        }
        return temp;
    }

    public static void main(String[] args) {
        LBL4RSTest LBL5Testobj = new LBL4RSTest(args);
        try {
            // A single call has no previous snapshot, so it reports -5 for every pair.
            LBL5Testobj.computeMeasures(new Hashtable());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
