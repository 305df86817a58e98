/*
 * Polls a load balancer over SNMP and reports ten measures for each virtual server: how many real
 * servers belong to it, five differences between this poll's counter readings and the previous
 * poll's, and four current readings. computeMeasures fetches twelve OID tables through getMeasure
 * and builds curHash, a map from virtual server name to nine readings. It then compares curHash
 * with preHash, the copy saved by the previous call. Until one poll has produced data there is
 * nothing to compare, so that poll reports -5 for every measure. Alongside the measures it fills
 * rsDDHT with "RS-" detail lines, which LBL4VSTest_DD reads for the same "VS-" info name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

class LBL4VSTest extends EgSnmpGenericTest {

    /**
     * Lets the "no data" notice reach the error log once per instance, instead of on every poll
     * that finds no names.
     */
    boolean isFirst = true;

    /**
     * Maps each virtual server name to the nine raw readings of the last poll that produced data.
     * It stays empty until such a poll has happened, and while it is empty computeMeasures takes
     * its all -5 branch.
     */
    private Hashtable preHash=new Hashtable();
    /**
     * Replaced at the start of each computeMeasures call. It is keyed by "VS-" plus the virtual
     * server name, and each value is that server's list of real server detail lines; the detail
     * class reads it directly.
     */
    public Hashtable rsDDHT =new Hashtable();
    /**
     * Reassigned for each virtual server, so every entry stored in rsDDHT keeps its own list
     * rather than sharing one.
     */
    public ArrayList ddList1=new ArrayList();
    /**
     * Matches the ten values in every list passed to addNewMeasure.
     */
    private static final int LBVSTEST_MEASURECOUNT=10;
    /**
     * Shared by all instances; an empty value means the separator has not been loaded yet.
     */
    private static String fieldSep=new String("");
    /**
     * Shared lock object that guards the one-time load of fieldSep across constructors.
     */
    private static String syncLock = new String("x");


    /**
     * Reads the SNMP port, version and community from the test parameters, so they are set before
     * any poll runs.
     */
    public LBL4VSTest(String[] args) {
        super(args);
        this.snmpPortNo = getValueForParam("snmpPort");
        this.snmpVersion = getValueForParam("snmpVersion");
        this.community = getValueForParam("snmpCommunity");
        setMeasureCount(LBVSTEST_MEASURECOUNT);
        isNewDynamicInfoTest=true;
        // The outer check skips the lock once the separator is loaded. The inner check stops a
        // second constructor, which waited on the lock, from loading it again.
        if (fieldSep.length() == 0) {
            synchronized ( syncLock ) {
                if (fieldSep.length() == 0) {
                    EgTesterInfo ti = new EgTesterInfo("agent");
                    fieldSep = ti.getDDSeparator1();
                }
            }
        }
    }

    /**
     * Runs in three steps: collect readings keyed by virtual server name; for each name, either
     * compute differences against preHash or emit -5 placeholders; then save curHash as the next
     * baseline. An exception anywhere ends the poll before that save.
     */
    @Override
    public void computeMeasures(Hashtable params)  {
        Hashtable curHash=new Hashtable();
        // A fresh table each poll, so detail lines for a virtual server missing from this poll are
        // not carried over.
        rsDDHT =new Hashtable();


        try {

            // Virtual server names, real server tables and virtual server counters
            Hashtable tmpHash1 = getMeasure(".1.3.6.1.4.1.8225.4711.17.1.1");
            // The two .18 tables are keyed by compound indexes split below and supply the two
            // fields of each detail line. The nine other .17 tables share tmpHash1's index keys.
            Hashtable tmpHash2 = getMeasure(".1.3.6.1.4.1.8225.4711.18.1.2");
            Hashtable tmpHash3 = getMeasure(".1.3.6.1.4.1.8225.4711.18.1.3");
            Hashtable tmpHash4 = getMeasure(".1.3.6.1.4.1.8225.4711.17.1.10");
            Hashtable tmpHash5 = getMeasure(".1.3.6.1.4.1.8225.4711.17.1.11");
            Hashtable tmpHash6= getMeasure(".1.3.6.1.4.1.8225.4711.17.1.12");
            Hashtable tmpHash7 = getMeasure(".1.3.6.1.4.1.8225.4711.17.1.13");
            Hashtable tmpHash8 = getMeasure(".1.3.6.1.4.1.8225.4711.17.1.14");
            Hashtable tmpHash9 = getMeasure(".1.3.6.1.4.1.8225.4711.17.1.16");
            Hashtable tmpHash10 = getMeasure(".1.3.6.1.4.1.8225.4711.17.1.17");
            Hashtable tmpHash11 = getMeasure(".1.3.6.1.4.1.8225.4711.17.1.18");
            Hashtable tmpHash12= getMeasure(".1.3.6.1.4.1.8225.4711.17.1.19");


            // With no name table there is nothing to key on, so the poll returns before preHash is
            // touched.
            if(tmpHash1==null || tmpHash1.isEmpty() || tmpHash1.size()==0 ) {
                if (isFirst) {
                    logToErrorFile("Info:", entity + "," + "No data available for info", targetHost);
                    isFirst = false;
                }
                return;
            }

            Enumeration keys1=tmpHash1.keys();

            while(keys1.hasMoreElements() ) {
                String key1=(String)keys1.nextElement();

                if(key1==null || key1.trim().length()==0 ) continue;
                String value1="";
                String value4="";
                String value5="";
                String value6="";
                String value7="";
                String value8="";
                String value9="";
                String value10="";
                String value11="";
                String value12="";


                value1=(String)tmpHash1.get(key1);
                value4=(String)tmpHash4.get(key1);
                value5=(String)tmpHash5.get(key1);
                value6=(String)tmpHash6.get(key1);
                value7=(String)tmpHash7.get(key1);
                value8=(String)tmpHash8.get(key1);
                value9=(String)tmpHash9.get(key1);
                value10=(String)tmpHash10.get(key1);
                value11=(String)tmpHash11.get(key1);
                value12=(String)tmpHash12.get(key1);


                // Rows with no name, or with the "-5" that getMeasure substitutes for an empty
                // value, are dropped. Missing or blank counters become -5 so the Double parsing
                // below never gets null. A non-numeric counter would throw and end the whole poll
                // through the outer catch.
                if(value1==null || value1.trim().length()==0  ||  value1.trim().equalsIgnoreCase("-5")) continue;
                if(value4==null || value4.trim().length()==0) value4="-5";
                if(value5==null || value5.trim().length()==0) value5="-5";
                if(value6==null || value6.trim().length()==0) value6="-5";
                if(value7==null || value7.trim().length()==0) value7="-5";
                if(value8==null || value8.trim().length()==0) value8="-5";
                if(value9==null || value9.trim().length()==0) value9="-5";
                if(value10==null || value10.trim().length()==0) value10="-5";
                if(value11==null || value11.trim().length()==0) value11="-5";
                if(value12==null || value12.trim().length()==0) value12="-5";


                // Order matters: positions 0–4 are differenced against the previous poll, and
                // positions 5–8 are reported as read.
                ArrayList arrList=new ArrayList();
                arrList.add(new Double(value4));
                arrList.add(new Double(value5));
                arrList.add(new Double(value6));
                arrList.add(new Double(value7));
                arrList.add(new Double(value8));
                arrList.add(new Double(value9));
                arrList.add(new Double(value10));
                arrList.add(new Double(value11));
                arrList.add(new Double(value12));

                // Keyed by name rather than SNMP index. If two indexes carry the same name, the
                // one enumerated later replaces the earlier one.
                curHash.put(value1,arrList);

                System.out.println(entity+",curHash====>"+curHash);


            }


            // curHash is empty when every row was dropped. Returning here keeps the older baseline
            // in preHash.
            if(curHash==null ||curHash.isEmpty() ||  curHash.size() ==0) {
                return;
            }


            Enumeration keys3=curHash.keys();
            while(keys3.hasMoreElements()) {
                String value3="";
                String key3=(String)keys3.nextElement();
                if(key3==null || key3.trim().length()==0 ) continue;
                // The same "VS-" name is used for addNewMeasure and as the rsDDHT key, so the
                // detail class can match the two.
                String info3="VS-"+key3;

                ArrayList arrList3=(ArrayList)curHash.get(key3);

                // Differences are computed only after an earlier poll has left a baseline;
                // otherwise the else branch reports placeholders.
                if(preHash!= null && !preHash.isEmpty() && preHash.size()>0  ) {

                    double curVal1=((Double)(arrList3.get(0))).doubleValue();
                    double curVal2=((Double)(arrList3.get(1))).doubleValue();
                    double curVal3=((Double)(arrList3.get(2))).doubleValue();
                    double curVal4=((Double)(arrList3.get(3))).doubleValue();
                    double curVal5=((Double)(arrList3.get(4))).doubleValue();
                    double curVal6=((Double)(arrList3.get(5))).doubleValue();
                    double curVal7=((Double)(arrList3.get(6))).doubleValue();
                    double curVal8=((Double)(arrList3.get(7))).doubleValue();
                    double curVal9=((Double)(arrList3.get(8))).doubleValue();

                    // Positions 7 and 8 are divided by 1024 only when positive, so 2048 becomes
                    // 2.0 while a -5 placeholder stays -5.
                    if(curVal8>0) curVal8=curVal8/1024;
                    if(curVal9>0) curVal9=curVal9/1024;


                    // Default -5 baselines make getDiff return -5 for a virtual server that was
                    // not present in the previous poll.
                    double preVal1=-5;
                    double preVal2=-5;
                    double preVal3=-5;
                    double preVal4=-5;
                    double preVal5=-5;


                    if(preHash.containsKey(key3)) {
                        ArrayList preArrList3=(ArrayList)preHash.get(key3);
                        preVal1=((Double)(preArrList3.get(0))).doubleValue();
                        preVal2=((Double)(preArrList3.get(1))).doubleValue();
                        preVal3=((Double)(preArrList3.get(2))).doubleValue();
                        preVal4=((Double)(preArrList3.get(3))).doubleValue();
                        preVal5=((Double)(preArrList3.get(4))).doubleValue();
                    }


                    // Stays 0 when real server rows exist but none belongs to this virtual server.
                    double rsCount=0;
                    double ccl_newConnVal=-5;
                    double ccl_inPktsVal=-5;
                    double ccl_outPktsVal=-5;
                    double ccl_inBytesVal=-5;
                    double ccl_outBytesVal=-5;

                    // An empty real server table marks the count as -5. The loop below then has
                    // nothing to add, so the count stays -5.
                    if(tmpHash2==null || tmpHash2.isEmpty() || tmpHash2.size()==0 ) rsCount=-5;

                    ddList1=new ArrayList();
                    Enumeration keys2=tmpHash2.keys();

                    while(keys2.hasMoreElements() ) {
                        String key2=(String)keys2.nextElement();

                        if(key2==null || key2.trim().length()==0 ) continue;
                        String value21=(String)tmpHash2.get(key2);
                        String value22=(String)tmpHash3.get(key2);

                        // Real server keys have the form <virtualServer>.<realServer>
                        if(key2!=null && key2.trim().length()>0 && key2.trim().indexOf(".")>-1) {
                            // Only keys with exactly two dot-separated parts are used; for
                            // example, "3.7" gives key22 "3" and instance21 "7". Keys with more
                            // parts are ignored.
                            StringTokenizer st=new StringTokenizer(key2,".");
                            if(st.countTokens() == 2) {
                                String key22=st.nextToken().trim();
                                String instance21=st.nextToken().trim();

                                System.out.println(entity+",virtualServer=>"+key22+",key1====>"+key3);
                                System.out.println(entity+",realServer====>"+instance21+",key1=======>"+key3);
                                // A real server belongs to this virtual server when its first key
                                // token is an SNMP index whose virtual server name equals this name.
                                if(key22!=null && key22.trim().length()>0 && key3.equals(tmpHash1.get(key22.trim()))) {
                                    rsCount++;

                                    // Blank or "-5" fields print as "-" in the detail line.
                                    if(value21==null || value21.trim().length()==0 || value21.trim().equals("-5") )   value21="-";
                                    if(value22==null || value22.trim().length()==0 ||  value22.trim().equals("-5") ) value22="-";

                                    // With fields a and b, the line is "RS-a", then the separator,
                                    // then "b".
                                    String info2="RS-"+value21+fieldSep+value22;

                                    if(info2!=null && info2.trim().length()>0) {
                                        ddList1.add(info2);
                                    }

                                }
                            }
                        }



                    }


                    // An entry is stored only when at least one real server matched, so virtual
                    // servers without one get no detail lines.
                    if(ddList1!=null && ddList1.size()>0 && rsCount>0  ) {
                        rsDDHT.put(info3,ddList1);

                    }


                    if(rsCount<0) rsCount=-5;

                    // Only the two byte counters (positions 3 and 4) are converted to KB. For
                    // example, readings 10240 and 0 give 10.0, while 5000 and 3000 for new
                    // connections give 2000.0.
                    ccl_newConnVal=getDiff(curVal1, preVal1, false);
                    ccl_inPktsVal=getDiff(curVal2, preVal2, false);
                    ccl_outPktsVal=getDiff(curVal3, preVal3, false);
                    ccl_inBytesVal=getDiff(curVal4, preVal4, true);
                    ccl_outBytesVal=getDiff(curVal5, preVal5, true);


                    // getDiff already returns -5 or a non-negative value, but raw readings 6–9 may
                    // be any negative number. This step makes -5 the single "no value" marker.
                    if(ccl_newConnVal<0) ccl_newConnVal=-5;
                    if(ccl_inPktsVal<0) ccl_inPktsVal=-5;
                    if(ccl_outPktsVal<0) ccl_outPktsVal=-5;
                    if(ccl_inBytesVal<0) ccl_inBytesVal=-5;
                    if(ccl_outBytesVal<0) ccl_outBytesVal=-5;
                    if(curVal6<0) curVal6=-5;
                    if(curVal7<0) curVal7=-5;
                    if(curVal8<0) curVal8=-5;
                    if(curVal9<0) curVal9=-5;


                    // The order must match the ten measures: count, five differences, then four
                    // current readings.
                    ArrayList arrList4=new ArrayList();
                    arrList4.add(new Double(rsCount));
                    arrList4.add(new Double(ccl_newConnVal));
                    arrList4.add(new Double(ccl_inPktsVal));
                    arrList4.add(new Double(ccl_outPktsVal));
                    arrList4.add(new Double(ccl_inBytesVal));
                    arrList4.add(new Double(ccl_outBytesVal));
                    arrList4.add(new Double(curVal6));
                    arrList4.add(new Double(curVal7));
                    arrList4.add(new Double(curVal8));
                    arrList4.add(new Double(curVal9));


                    if(info3!=null && info3.trim().length()>0) {
                        addNewMeasure(info3, arrList4);
                    }

                    System.out.println(entity+",measureList1===>"+arrList4+",info1====>"+info3);


                } else {
                    // With no baseline yet, every measure is reported as -5 so the virtual server
                    // still appears.
                    ArrayList arrList2=new ArrayList();
                    arrList2.add(new Double(-5));
                    arrList2.add(new Double(-5));
                    arrList2.add(new Double(-5));
                    arrList2.add(new Double(-5));
                    arrList2.add(new Double(-5));
                    arrList2.add(new Double(-5));
                    arrList2.add(new Double(-5));
                    arrList2.add(new Double(-5));
                    arrList2.add(new Double(-5));
                    arrList2.add(new Double(-5));

                    if(info3!=null && info3.trim().length()>0) {
                        addNewMeasure(info3, arrList2);
                    }
                    System.out.println(entity+",measureList2===>"+arrList2+",info2====>"+info3);

                }
            }

            // Reached only when curHash has entries. A poll that returns early or throws keeps the
            // older baseline, so the next difference spans more than one interval.
            preHash=(Hashtable)curHash.clone();





        }
        catch(Exception e) {
            // Logs the exception and drops the measures not yet added. preHash is kept unchanged.
            logToErrorFile("Error:", entity+","+"Error occur in computeMeasure", e.toString());
            e.printStackTrace();
        }
    }


    // Difference of two counter readings, -5 if unavailable; optionally converted from bytes to KB
    private double getDiff(double val1 , double val2 , boolean isBytes){
        // A negative previous reading (the -5 placeholder) or a counter that went down gives -5;
        // for example, 3000 after 2000 works, but 2000 after 3000 gives -5. For bytes, 4096 − 2048
        // = 2048 becomes 2.0. A difference of 0 stays 0.
        double retVal = -5;
        if(val2 >= 0 && val1 >= val2 ){
            retVal = val1 - val2;
        }
        if(isBytes && retVal > 0){
            retVal = retVal/1024 ;
        }

        return retVal;
    }

    /**
     * After runSnmpCmdForOid reports success, it reads the inherited lhs and rhs arrays as
     * parallel keys and values. A failed command yields an empty table, never null. If a key
     * repeats, the last value wins.
     */
    public Hashtable getMeasure(String oid) {
        boolean status=runSnmpCmdForOid(oid);
        Hashtable values=new Hashtable();

        String value="";
        String key="";


        if(status==true) {
            for (int count = 0; count < lhs.length; count++) {
                // Entries whose key starts with "." are skipped; the remaining keys are used as
                // given.
                if(!lhs[count].startsWith(".") ) {
                    key=lhs[count];
                    if(rhs[count]!= null && rhs[count].trim().length() > 0) {
                        value = rhs[count].trim();

                    } else {
			// value of a counter might not have been received.
			value = "-5";
                    }
                    values.put(key,value);
                }
            }
	}

        return values;
    }

    /**
     * Runs one poll with empty parameters. Because preHash starts empty, any data found is
     * reported as all -5.
     */
    public static void main(String[] args) {
        LBL4VSTest tLbl4VSTest = new LBL4VSTest(args);
        try {
            tLbl4VSTest.computeMeasures(new Hashtable());
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
