/*
 * Computes composite "performance rating" scores for the test entity by pulling the latest rows of
 * its associated tests through CompositeHelper requests, scoring every reading against weightages
 * and min/max thresholds, and reporting the results as percentages. computeMeasures runs the
 * rating: it reads the debug and descriptor settings, calls process, then passes one value per
 * composite measure to addNewMeasure, either once or once per info. process fetches component,
 * relevance, column and row data, fills a value table per individual measure and hands each table
 * through processData to avg. avg reads the weightage fields and thresholdsForSingleMeasure that
 * process sets just before each call. The totals from avg become percentages with two decimals,
 * and -5 is reported wherever no score can be formed.
 */
package unnamed;

import com.eg.EgCompositeInfo;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Relies on inherited members such as entity, reportingName, portNo, testDateAndTime, dateInfo,
 * measurePeriod, real_sid, setSid and getValueForParam, none of which are declared here.
 */
public class EgCompositeTest extends EgSmartTest {

    /**
     * Multiplier on a test's period when moving the query start back from the test time; the
     * constructor replaces the default of 1 with compositeInfo.getTimeLag().
     */
    private long timeLag = 1;
    /**
     * Refreshed from compositeInfo at the start of each computeMeasures call; process copies it
     * before reading rows, and it decides whether scores are kept per info or pooled into one
     * number per composite measure.
     */
    private boolean infobasedTest = true;
    /**
     * computeMeasures only ever sets this to true, when the master infos test is one of the tests
     * it lists; it enables the ":Summary"/":Processor_" trimming of VmgSystemTest infos in process
     * so they line up with the master's "_on_" infos.
     */
    private boolean usernameAsDescriptor_vmgTest = false;
    /**
     * Name of the test whose infos decide which infos other tests may report; null when not
     * configured, blank, "null" or "-1".
     */
    String masterInfosTest = null;
    /**
     * Reset to false before each process call and set once the master test yields at least one
     * info that passes the include/exclude filters; while it stays false an info-based test
     * reports -5 for every measure.
     */
    boolean infosFoundForMasterInfosTest= false;
    /**
     * Loaded on the first run and kept; its order fixes the order of values handed to
     * addNewMeasure and the order in which process scores the composite measures.
     */
    private Vector compositeMeasureList = null;

    private Hashtable completeList = new Hashtable();

    //Key - weightage name (keyNormal, keyMinor, supportNormal etc)
    //Value - weightage as string
    private Hashtable weightage = new Hashtable();

    //Key - composite measure name
    //Value - Key - test name:info
    //Value - min:max value
    private Hashtable thresholdsForCompMeasures = new Hashtable();

    //Key - test name:info
    //Value - min:max value
    private Hashtable thresholdsForSingleMeasure = new Hashtable();

    /**
     * Points for key measures: normal is the full mark per reading, the others are what a reading
     * earns when it breaks a minor, major or critical threshold. process overwrites these from the
     * weightage configuration and avg copies them into locals; the check flags turn off minor or
     * major checks when those levels are configured as "none".
     */
    private int keyNormalWeightage = 1;
    private int keyMinorWeightage = 1;
    private int keyMajorWeightage = 1;
    private int keyCriticalWeightage = 0;
    private boolean keyMinorCheckNeeded = true;
    private boolean keyMajorCheckNeeded = true;

    /**
     * Same scheme as the key weightages, applied by avg to individual measures that are not key
     * measures of the composite measure.
     */
    private int supportNormalWeightage = 1;
    private int supportMinorWeightage = 1;
    private int supportMajorWeightage = 1;
    private int supportCriticalWeightage = 0;
    private boolean supportMinorCheckNeeded = true;
    private boolean supportMajorCheckNeeded = true;

    /**
     * Query window of 600000 (10*60*1000) used for a test that has no entry in the testPeriod
     * table returned with the column mapping, in the same units as dateInfo.egetUTCDate.
     */
    long default_timeperiod = 10*60*1000;

    /**
     * Filled in process only when the component type matches and the nick from the manager has
     * exactly three colon-separated parts; getQueryDetails forwards it as a query parameter only
     * when it is non-null.
     */
    private String ORACLE_COMPONENT_SID = null;

    /**
     * entity:componentType:nick, built in process before any query and read by getQueryDetails for
     * every query; for entity R, type T and nick "web1:8080" it holds "R:T:web1".
     */
    String entity_comptype_nick = null;

    /**
     * Gates writeToLog; computeMeasures recomputes it on every run from the CompositeTestDebug
     * agent setting.
     */
    boolean showdebug = false;
    /**
     * Source of all per-entity configuration used here: time lag, descriptor mode, master test,
     * measure names, associated tests, weightages, thresholds and the include/exclude tables.
     */
    EgCompositeInfo compositeInfo = new EgCompositeInfo("agent");

    /**
     * Configured port after normalisation; the literal "NULL" means none, in which case process
     * sends the caller's nick unchanged, though the nick read back from the manager still gets
     * this value as its port.
     */
    String actual_port_str;

    public void freeTest()
    {
    }

    /**
     * Marks the test as fixed-period, dynamic-info and composite, then normalises the "info" and
     * "port" parameters once; both results are kept for every later run of this object.
     */
    public EgCompositeTest(String[] args) {

        super(args);
        fixedTestPeriod = true;
        isNewDynamicInfoTest = true;
        isCompositeTest = true;
        timeLag = compositeInfo.getTimeLag();

        // An info of null, "NULL" or "none" (any case) is passed to setSid as the empty string;
        // unlike the port, the value is not trimmed.
        String real_sid = getValueForParam("info");
        if( (real_sid==null) || (real_sid.equalsIgnoreCase("NULL")) || real_sid.equalsIgnoreCase("none")){
            real_sid="";
        }
        setSid(real_sid);

        actual_port_str = getValueForParam("port");
        // The port is trimmed first, then null, empty, "NULL" or "none" all become the string
        // "NULL"; later checks compare against that string case-insensitively rather than against
        // null.
        if((actual_port_str==null) || ((actual_port_str = actual_port_str.trim()).length()==0)||(actual_port_str.equalsIgnoreCase("NULL")) ||(actual_port_str.equalsIgnoreCase("none"))){
            actual_port_str="NULL";
        }
    }

    /**
     * One run of the rating: load settings, call process, then report. Non-info-based tests get
     * one row of values in compositeMeasureList order; info-based tests get one row per info, or a
     * single row of -5 values when the master infos test produced no usable infos.
     */
    public void computeMeasures(Hashtable temp) {

        // Read on every run, so changing the agent setting takes effect on the next run; only
        // "true" or "yes" (any case) turn logging on.
        String showdebug_alltests = (new EgTesterInfo("agent")).getValueFor("AGENT_SETTINGS","CompositeTestDebug");

        //Debug logging is switched on through the agent settings
        if((showdebug_alltests!=null) &&(showdebug_alltests.equalsIgnoreCase("true") || showdebug_alltests.equalsIgnoreCase("yes"))){
            showdebug = true;
        }else{
            showdebug = false;
        }

        //This performance rating test is descriptor based or not
        infobasedTest = compositeInfo.isDescriptorBasedTest(entity);

        if(infobasedTest){
            writeToLog("This performance rating test is descriptor based");
        }else{
            writeToLog("This performance rating test is not descriptor based");
        }

        // Any of null, blank, "null" or "-1" (case-insensitive for the words) means no master; a
        // non-blank value is stored trimmed.
        masterInfosTest = compositeInfo.getMasterInfosTest(entity);
        //Master infos test
        if((masterInfosTest==null) || ((masterInfosTest = masterInfosTest.trim()).length()==0) || masterInfosTest.equalsIgnoreCase("null") || masterInfosTest.equalsIgnoreCase("-1")){
            masterInfosTest=null;
        }else{

            // Only these master tests, or VmgOSMemoryTest for the entity VmwVDIUserExpRating_rx,
            // switch on username-style descriptor matching against VmgSystemTest rows.
            if(masterInfosTest.equals("VmgICASessionTest") ||masterInfosTest.equals("VmgPcoIPSessionTest") ||masterInfosTest.equals("VmgBlastTest") ||masterInfosTest.equals("VmgRdpRemoteFxTest") ||masterInfosTest.equals("EsxGuestTest") ||(entity.equalsIgnoreCase("VmwVDIUserExpRating_rx") && masterInfosTest.equalsIgnoreCase("VmgOSMemoryTest"))){
               usernameAsDescriptor_vmgTest = true;
            }

            writeToLog("Derives descriptors from "+masterInfosTest);
            writeToLog("usernameAsDescriptor_vmgTest? "+usernameAsDescriptor_vmgTest);
        }

        // The list is fetched only while still null, so an existing object keeps the measure names
        // it loaded first.
        if (compositeMeasureList == null) {
            compositeMeasureList = compositeInfo.getUxMeasureNames(entity);
            writeToLog("Measures are " + compositeMeasureList);
        }

        Hashtable hashtable_value = null;
        // Must be reset before process, because process only ever sets it to true and the branch
        // below reads it afterwards.
        infosFoundForMasterInfosTest = false;

        //If it is non descriptor then master infos test will be null
        //If it is descriptor based then master infos test cannot be null
        if(!infobasedTest || (infobasedTest &&  masterInfosTest!=null)){
            // process is skipped only for an info-based test without a master;
            // infosFoundForMasterInfosTest then stays false and every measure is reported as -5.
            // The nick passed is reportingName:portNo and the site is "NULL", so queries match any
            // site.
            hashtable_value = process(entity, reportingName+":"+portNo,  "NULL");
        }

        //Master infos test does not have any infos
        if(infobasedTest && !infosFoundForMasterInfosTest){

            // One unlabeled row with -5 per composite measure; with no measure list nothing is
            // reported at all.
            if (compositeMeasureList != null){

            //Setting disabled value to all composite measures
            ArrayList valuesList = new ArrayList();
            for (int i = 0; i < compositeMeasureList.size(); i++) {
                valuesList.add(new Double(-5));
            }
            addNewMeasure(valuesList);
            writeToLog("PERFORMANCE RATING TEST ALERT: " + entity+" is descriptor based. As its master infos test "+masterInfosTest+" does not have data with infos, we are setting -5 to all measures of this performance rating test at "+new Date(dateInfo.egetUTCDate(testDateAndTime)));
            }

        } else
         //NON INFO BASED COMPOSITE TEST
        if(!infobasedTest){
            writeToLog(new Date().toString());
            ArrayList valuesList = new ArrayList();
            // Builds the row in measure order; a null measure name, a null result or a measure
            // absent from the result ends the method without reporting anything, while a null
            // value is skipped and leaves the row one entry shorter. For measures [M1, M2] and
            // result {M1=80.0} nothing is reported.
            for (int i = 0; i < compositeMeasureList.size(); i++) {
                String tempMsrName = (String)compositeMeasureList.get(i);
                if(tempMsrName!=null){
                    if((hashtable_value!=null) && (!hashtable_value.isEmpty()) && (hashtable_value.containsKey(tempMsrName))){
                        Double temp_double = (Double)hashtable_value.get(tempMsrName);
                        if(temp_double!=null){
                            valuesList.add(temp_double);
                        }
                    }else{
                       return;
                    }
                }else{
                    return;
                }
            }
            addNewMeasure( valuesList);
            //Info based case
        }else{

            writeToLog(new Date().toString());

        Object object = null;

        // For info-based tests hashtable_value maps each composite measure to a table of info name
        // to a one-element list holding its percentage; reporting only goes ahead when the first
        // composite measure has such a table with entries.
        if((compositeMeasureList==null ) || (compositeMeasureList.isEmpty())){
            return;
        }
        String tempMeasure = (String)compositeMeasureList.get(0);
        if(tempMeasure ==null){
            return;
        }

        object = hashtable_value;

        if((object==null) || (object!=null && ((Hashtable)object).isEmpty())){
            return;
        //First one is first composite measure
        }else if(object instanceof Hashtable){

            if(!((Hashtable)object).containsKey(tempMeasure)){
                return;
            }

            Hashtable hashtable_info_scores = (Hashtable)((Hashtable)object).get(tempMeasure);

            if((hashtable_info_scores == null ) || (hashtable_info_scores!=null && hashtable_info_scores.isEmpty())){
                return;
            }

            ArrayList arrayList_infos = new ArrayList();
            arrayList_infos.addAll((((Hashtable)object).keySet()));
            Collections.sort(arrayList_infos, String.CASE_INSENSITIVE_ORDER);

            //All infos across all composite measures
            Set set_infos_compositeTest = new TreeSet();

            // Gathers every info seen under any composite measure into a TreeSet, which removes
            // duplicates and orders them by natural, case-sensitive string order; that is the
            // order rows are reported in.
            Iterator uxMsrs_itr = ((Hashtable)object).keySet().iterator();
            while(uxMsrs_itr.hasNext()){
                String testMsrName_infosHT = (String)uxMsrs_itr.next();
                Hashtable infoNames_msrVals = (Hashtable)((Hashtable)object).get(testMsrName_infosHT);
                if(infoNames_msrVals!=null && !infoNames_msrVals.isEmpty()){
                    set_infos_compositeTest.addAll(infoNames_msrVals.keySet());
                }
            }
            // "+" is the key for rows without an info, so it is not reported as an info of its
            // own.
            set_infos_compositeTest.remove("+");

            Iterator set_itr = set_infos_compositeTest.iterator();

            while(set_itr.hasNext()){

                ArrayList tempList_performanceRatingVals = new ArrayList();
                String tempInfoVal = (String)set_itr.next();

                // For each info, one value per composite measure in list order: the stored
                // percentage, or -5 when that measure has no entry for the info. When a measure
                // has no table at all, -5 is added and the remaining measures are not filled for
                // that info.
                for(int j=0;j<compositeMeasureList.size();j++){

                    Hashtable tempList = (Hashtable)((Hashtable)object).get(compositeMeasureList.get(j));

                    if(tempList==null){
                        tempList_performanceRatingVals.add(new Double(-5));
                        break;
                    }else{
                        // Index 0 holds the percentage process put into a one-element list.
                        ArrayList arrayList = (ArrayList)tempList.get(tempInfoVal);
                        if(arrayList!=null){
                            tempList_performanceRatingVals.add((Double)arrayList.get(0));
                        }else{
                            //No data for this info
                            tempList_performanceRatingVals.add(new Double(-5));
                        }
                    }
                }

                // Info keys from process start with "+", for example "+disk1"; everything up to
                // and including the first "+" is dropped, giving "disk1". A bare "+" would become
                // empty, so it is kept unchanged and reported without a descriptor below.
                String finalInfoVal = tempInfoVal;

                if(finalInfoVal.startsWith("+") ||finalInfoVal.indexOf("+")>=0){
                    finalInfoVal = finalInfoVal.substring(finalInfoVal.indexOf("+")+1);
                    if(finalInfoVal!=null && finalInfoVal.length()>0){
                        tempInfoVal = finalInfoVal;
                    }
                }

                // Empty or "+" infos go to the unlabeled form of addNewMeasure; every other info
                // is reported with its name as the descriptor.
                if(tempInfoVal.length()<1  || tempInfoVal.equals("+")){
                   addNewMeasure(tempList_performanceRatingVals);
                }else{
                   addNewMeasure(tempInfoVal, tempList_performanceRatingVals);
                }
            }
        }
    }
    }// end of method computeMeasures


    /**
     * Returns, per composite measure, either a Double percentage (non-info-based) or a table of
     * info to a one-element list holding the percentage (info-based). Returns null when the
     * manager has no component, when no tests are associated with the entity, or when an
     * info-based test finds no master infos; the first two also delete the entity's log and data
     * files. compositeTestName only feeds the component exclusion lookup; the entity field is used
     * everywhere else.
     */
    public final Hashtable process(String compositeTestName, String componentNick, String siteName){

        // Snapshot passed into avg through processData, whose reflective lookup declares that
        // argument as a primitive boolean and unboxes it.
        Boolean temp_infobasedTest = new Boolean(infobasedTest);

        //Key - composite measure name, value - its score (non-info based) or info wise scores (info based)
        Hashtable ht_Score = null;

        //Managed component nick names sent with the queries
        List compName = new ArrayList();

        // Every exchange with the manager goes through ch.getData with a table keyed by the
        // request name: getComponent, getInfoRelevantStatus, getPortRelevantStatus,
        // getTestMeasureDBColumns or data.
        CompositeHelper ch = new CompositeHelper();

        Vector vector = new Vector();

        // When the nick is "name:port" and a port is configured, the configured port is used
        // instead and a non-empty real_sid is appended: "web1:80" with port "8080" becomes
        // "web1:8080", then "web1:8080:S" for sid S. A nick that already ends with ":8080" is sent
        // as it is.
        StringTokenizer comp_stk = new StringTokenizer(componentNick, ":");
        if(comp_stk.countTokens()==2 &&  actual_port_str !=null && (!actual_port_str.equalsIgnoreCase("NULL"))){

            String nick = comp_stk.nextToken();
            String component_nick_comp_ini = "";

            //If component nick passed already comes with actual_port_str then no need to again append actual_port_str
            if(!componentNick.endsWith(":"+actual_port_str)){
               component_nick_comp_ini = nick +":"+actual_port_str;
            }else{
               component_nick_comp_ini = componentNick;
            }

            if(real_sid!=null && real_sid.length()>0){
               component_nick_comp_ini = component_nick_comp_ini+":"+real_sid;
            }
            vector.add(component_nick_comp_ini);

        }else{
            vector.add(componentNick);
        }

        //Composite test name is sent along with the component nick
        vector.add(entity);

        writeToLog("ComoponentNick sent to manager is  "+vector.toString());

        Hashtable temp_hashTable = new Hashtable();

        //Sends Composite test component nick
        temp_hashTable.put("getComponent",vector);
        // An empty or null reply means the manager has no such component; the final else branch
        // then deletes this entity's log and data files and null is returned.
        Hashtable vector_temp = ch.getData(temp_hashTable);

        if((vector_temp!=null) && (!vector_temp.isEmpty())){

            String actual_compType = null;
            // The component type is optional; when present it is forwarded with the relevance
            // requests and built into the nick pair and column request.
            if(vector_temp.containsKey("selectedCompType")){
                actual_compType = (String)vector_temp.get("selectedCompType");
            }

        //From manager
        String compName_nick = (String)vector_temp.get("component");

        writeToLog("NickPort received from manager is "+compName_nick);
        writeToLog("NickPort received from eg_agents.ini file is "+actual_port_str);

        // The port in the manager's nick is replaced with the configured one by keeping the text
        // up to the first colon: "db1:1521" with "1522" gives "db1:1522", and with no configured
        // port gives "db1:NULL".
        compName_nick = compName_nick.substring(0, compName_nick.indexOf(":")+1)+actual_port_str;

        writeToLog("Component type "+actual_compType);

        // For the matched component type, a three-part nick name:port:sid supplies the sid that
        // getQueryDetails later adds as a parameter.
        if(actual_compType!=null && actual_compType.equals("Oracle_server")){
           StringTokenizer  stk_sid = new StringTokenizer(compName_nick, ":");
           if(stk_sid.countTokens()==3){
               int lastIdex = compName_nick.lastIndexOf(":");
               ORACLE_COMPONENT_SID = compName_nick.substring(lastIdex+1);
               writeToLog("ORACLE_COMPONENT_SID : "+ORACLE_COMPONENT_SID);
           }
        }

        List compNickPorts = new ArrayList();
        compNickPorts.add(compName_nick);

        writeToLog("Component "+compNickPorts);

        Hashtable ht_getInfoRelevantStatus = new Hashtable();
        // The tests feeding this composite test; when there are none the entity is treated as
        // deleted from the manager and ht_Score stays null.
        Vector compositeTests_vec = compositeInfo.getAssociatedTests(entity);

        if((compositeTests_vec!=null) && (!compositeTests_vec.isEmpty())){
            ht_Score = new Hashtable();
            // The reply maps each test name to a Boolean saying whether it reports infos, plus a
            // getHostLevelTests list that is removed so the rest of the table holds only test
            // names.
            ht_getInfoRelevantStatus.put("getInfoRelevantStatus",compositeTests_vec);

            if((actual_compType!=null) &&  (actual_compType.length()>0)){
                ht_getInfoRelevantStatus.put("selectedCompType",actual_compType);
            }

            Hashtable ht_result_infoRelevant = ch.getData(ht_getInfoRelevantStatus);

            //Getting tests which are based on host level like CPU,memory,network
            ArrayList hostLevelTests_list = new ArrayList();

            if((ht_result_infoRelevant!=null) && (ht_result_infoRelevant.containsKey("getHostLevelTests"))){
               hostLevelTests_list =  (ArrayList)ht_result_infoRelevant.remove("getHostLevelTests");
            }

            // A missing list becomes empty so the contains() call when building each query needs
            // no null check.
            if(hostLevelTests_list ==null){
               hostLevelTests_list = new ArrayList();
            }

            writeToLog("hostLevelTests are "+hostLevelTests_list.toString());
            writeToLog("Tests which are associated with this performance rating test are "+compositeTests_vec);

                   //Port relevant or not
                   Hashtable ht_getPortRelvantStatus = new Hashtable();
                   // The reply maps test name to Boolean; a test marked true is queried for the
                   // single component port, the others for any port.
                   ht_getPortRelvantStatus.put("getPortRelevantStatus",compositeTests_vec);

                   if((actual_compType!=null) &&  (actual_compType.length()>0)){
                      ht_getPortRelvantStatus.put("selectedCompType",actual_compType);
                   }

                   //Key -TestName value - true/false
                   Hashtable ht_result_portRelvant = ch.getData(ht_getPortRelvantStatus);

                   writeToLog("Port status of associated tests "+ht_result_portRelvant);

                   String port = "NULL";
                   // Splits each "nick:port" entry into its two parts; port keeps the last entry's
                   // port and compName collects each nick once, for use as the
                   // $MANAGED_COMPONENTS$ parameter.
                   for(int i=0; i<compNickPorts.size(); i++){

                        String str = (String)compNickPorts.get(i);
                        StringTokenizer stk = new StringTokenizer(str, ":");
                        String tempStr = stk.nextToken();
                        port = stk.nextToken();

                        if(!compName.contains(tempStr)){
                            compName.add(tempStr);
                        }
                        if(!compName.contains(tempStr)){
                            compName.add(tempStr);
                        }

                   }

                   if(compName_nick.indexOf(":")>0){
                       entity_comptype_nick = entity+":"+actual_compType+":"+compName_nick.substring(0, compName_nick.indexOf(":"));
                   }else{
                       entity_comptype_nick = entity+":"+actual_compType+":"+compName_nick;
                   }

                   writeToLog("performance rating test, component type and nick pair "+entity_comptype_nick);

                   // The reply maps "test:measure" to its table column, plus an optional
                   // testPeriod entry holding a Long period per test, which is removed so only
                   // mappings remain. Only measures that get a column can be scored.
                   Vector Associatedmeasures = compositeInfo.getAssociatedTestMeasures(entity);
                   writeToLog("All associated tests and measures of this composite test "+Associatedmeasures);

                   Hashtable temp_tabbel = new Hashtable();
                   temp_tabbel.put("getTestMeasureDBColumns",Associatedmeasures);
                   temp_tabbel.put("server",actual_compType+ ":"+compName_nick);

                   //key : testname:measurename and value : column name
                   Hashtable MEASUREMENT_DB_MAPPING = ch.getData(temp_tabbel);

                   writeToLog("MEASUREMENT_DB_MAPPING : "+MEASUREMENT_DB_MAPPING);

                   if((MEASUREMENT_DB_MAPPING!=null) && (!MEASUREMENT_DB_MAPPING.isEmpty())){

                       Hashtable test_measure_periods = null;
                       if(MEASUREMENT_DB_MAPPING.containsKey("testPeriod")){
                           test_measure_periods = (Hashtable)MEASUREMENT_DB_MAPPING.get("testPeriod");
                           MEASUREMENT_DB_MAPPING.remove("testPeriod");
                       }

                        // Weightages are applied only when both keyNormal and supportNormal are
                        // configured; otherwise every weightage field keeps its previous value.
                        // Minor and major entries are optional and "none" switches off that
                        // level's checks, while the critical entries are parsed as integers
                        // without a fallback.
                        weightage = compositeInfo.getWeightageInfo(entity);

                        try{

                            if( ( (weightage!=null) && (weightage.containsKey("keyNormal")) ) && (weightage.containsKey("supportNormal"))){

                               keyNormalWeightage = Integer.parseInt((String)weightage.get("keyNormal"));
                               //minor weightage is not mandatory
                               String configured_keyMinor = (String)weightage.get("keyMinor");
                               // Example: keyMinor "none" turns off the minor threshold checks for
                               // key measures, while keyMinor "2" makes a broken minor threshold
                               // earn 2 points.
                               if((configured_keyMinor==null) || (configured_keyMinor!=null && (configured_keyMinor.trim().equalsIgnoreCase("none")))){
                                  keyMinorCheckNeeded = false;
                               }else{
                                  keyMinorWeightage = Integer.parseInt(configured_keyMinor);
                                  keyMinorCheckNeeded = true;
                               }
                               //Major weightage is not mandatory
                               String configured_keyMajor = (String)weightage.get("keyMajor");
                               if((configured_keyMajor==null) || (configured_keyMajor!=null && (configured_keyMajor.trim().equalsIgnoreCase("none")))){
                                  keyMajorCheckNeeded = false;
                               }else{
                                   keyMajorWeightage = Integer.parseInt(configured_keyMajor);
                                   keyMajorCheckNeeded = true;
                               }

                            // On a parse failure the stack trace is printed; fields parsed before
                            // the failing entry keep their new values and the rest keep their old
                            // ones.
                            keyCriticalWeightage = Integer.parseInt((String)weightage.get("keyCritical"));
                            //Support Weightage
                               supportNormalWeightage = Integer.parseInt((String)weightage.get("supportNormal"));

                               String configured_supportMinor = (String)weightage.get("supportMinor");
                               if((configured_supportMinor==null) || (configured_supportMinor!=null && (configured_supportMinor.trim().equalsIgnoreCase("none")))){
                                  supportMinorCheckNeeded = false;
                               }else{
                                  supportMinorWeightage = Integer.parseInt(configured_supportMinor);
                                  supportMinorCheckNeeded = true;
                               }

                               String configured_supportMajor = (String)weightage.get("supportMajor");
                               if((configured_supportMajor==null) || (configured_supportMajor!=null && (configured_supportMajor.trim().equalsIgnoreCase("none")))){
                                  supportMajorCheckNeeded = false;
                               }else{
                                   supportMajorWeightage = Integer.parseInt(configured_supportMajor);
                                   supportMajorCheckNeeded = true;
                               }

                                supportCriticalWeightage = Integer.parseInt((String)weightage.get("supportCritical"));
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }

                       //Include infos per individual test through test configuration page
                       Hashtable include_infosPerMeasure = compositeInfo.getIncludeInfosPerMeasure(entity);
                       //Exclude infos per individual test through test configuration page
                       Hashtable exclude_infosPerMeasure = compositeInfo.getExcludeInfosPerMeasure(entity);

                       if(include_infosPerMeasure!= null){
                           writeToLog("Include infos per measure : "+include_infosPerMeasure);
                       }

                        if(exclude_infosPerMeasure!= null){
                           writeToLog("Exclude infos per measure : "+exclude_infosPerMeasure);
                        }

                        // Per-component overrides as "measure~test~info~min~max" entries joined by
                        // "~~", for example "M1~T1~X~None~90/80/70". "None" becomes "-1", which
                        // avg reads as no threshold on that side, and each entry is stored under
                        // "test:info" in the table of its composite measure.
                        String min_max_values = getValueForParam("min_max_values");
                        writeToLog(entity+" minimum and maximum values set through test configuration page "+min_max_values);

                       //Key - composite measure
                       //Value - Key  testname:measure
                       //Value - min:max value
                       thresholdsForCompMeasures = compositeInfo.getThresholdsForMeasures(entity);
                       writeToLog("Default thresholds for measures "+thresholdsForCompMeasures);

                       // Skipped when unset, "none", or without a "~" after the first character.
                       if((min_max_values!=null) && (min_max_values.trim().length()>0) && (!((min_max_values = min_max_values.trim())).equalsIgnoreCase("none")) && (min_max_values.indexOf("~")>0) ){
                        String min_max_tokens[] = getTokens(min_max_values,"~~");
                        for(int i=0; i<min_max_tokens.length;i++){
                            String  minmax_tokens[] = getTokens(min_max_tokens[i].trim(),"~");
                            // Entries without exactly five fields are ignored, as are entries for
                            // composite measures missing from the default thresholds; avg only
                            // finds an override whose "test:info" key equals the individual
                            // "test:measure" name it scores.
                            if(minmax_tokens != null  && minmax_tokens.length==5){
                                String composite_measurename = minmax_tokens[0].trim();
                                String testname = minmax_tokens[1].trim();
                                String infoName = minmax_tokens[2].trim();
                                String minValue = minmax_tokens[3].trim();
                                String maxValue = minmax_tokens[4].trim();
                                if(minValue.equalsIgnoreCase("None")){
                                    minValue="-1";
                                }
                                if(maxValue.equalsIgnoreCase("None")){
                                    maxValue="-1";
                                }

                                if(thresholdsForCompMeasures.containsKey(composite_measurename)){
                                   Hashtable temp = (Hashtable)thresholdsForCompMeasures.get(composite_measurename);
                                   String key = testname + ":"+infoName;
                                   String value = minValue +":"+maxValue;
                                   temp.put(key, value);
                                }

                            }
                        }
                           writeToLog("component specific minimum and maximum values for composite measures "+thresholdsForCompMeasures);
                       }

                       // Entries look like "test:host:port:site:+info" and are matched against
                       // each row at the exclusion check below.
                       List  componentInfoExcluded =  compositeInfo.getComponentsInfo(compositeTestName, compName_nick);
                       writeToLog("Individual measures to be excluded across all composite measures are "+componentInfoExcluded);

                       //Loops through composite measure list
                       for(int msmt=0;msmt<compositeMeasureList.size();msmt++){
                            //Set once the master infos test has infos for this composite measure
                            boolean masterInfosAvailable = false;

                           // Each pass scores one composite measure and stores its result in
                           // ht_Score under this name; the include/exclude tables are keyed by
                           // entity:measure.
                           String testNameAndCompositeMeasure = (String)compositeMeasureList.get(msmt);
                           String compositeTestNameAndCompositeMeasure = entity+":"+testNameAndCompositeMeasure;

                           //Using include infos for Individual test of Composite measure
                           Hashtable includeinfos_perComp = null;

                           if((include_infosPerMeasure!=null) && (include_infosPerMeasure.containsKey(compositeTestNameAndCompositeMeasure))){
                               includeinfos_perComp = (Hashtable)include_infosPerMeasure.get(compositeTestNameAndCompositeMeasure);
                           }

                           //Using exclude infos  for Individual test of Composite measure
                           Hashtable excludeinfos_perComp = null;

                           if((exclude_infosPerMeasure!=null) && (exclude_infosPerMeasure.containsKey(compositeTestNameAndCompositeMeasure))){
                               excludeinfos_perComp =(Hashtable) exclude_infosPerMeasure.get(compositeTestNameAndCompositeMeasure);
                           }

                           writeToLog("");
                           writeToLog("Selected composite measure name : "+testNameAndCompositeMeasure);
                           if(includeinfos_perComp!=null ){
                               writeToLog("Include infos per individual test : "+includeinfos_perComp);
                           }
                           if(excludeinfos_perComp!=null ){
                               writeToLog("Exclude infos per individual test : "+excludeinfos_perComp);
                           }

                           //test measures of the selected composite measure
                           Vector vtr = compositeInfo.getTestMeasuresOfUxMeasure(entity,testNameAndCompositeMeasure);

                           writeToLog("Associated tests and measurs of selected composite measure : "+vtr);

                           // Reset for every composite measure because avg reads this field, so
                           // thresholds of one composite measure never carry into the next.
                           thresholdsForSingleMeasure = null;

                           if((thresholdsForCompMeasures!=null) && (thresholdsForCompMeasures.containsKey(testNameAndCompositeMeasure))){
                               thresholdsForSingleMeasure = (Hashtable)thresholdsForCompMeasures.get(testNameAndCompositeMeasure);
                           }

                           // "test:measure" names whose readings use the key weightages in avg;
                           // all others use the support weightages.
                           Vector vect_key_measures = compositeInfo.getKeyTestMeasures(entity, testNameAndCompositeMeasure);

                            //Key - test name, value - column names of its measures
                            Hashtable testColumnNames = new Hashtable();
                            //Key - test name, value - column names of its key measures
                            Hashtable keyMeasureColumns = new Hashtable();

                            // Groups the columns of this composite measure's "test:measure" names
                            // by test, so each test is queried once for all its columns. Names the
                            // mapping has no column for are skipped, and the text before the first
                            // colon is taken as the test name.
                            for(int itr=0;itr<vtr.size();itr++){

                                String tempKey = (String)vtr.get(itr);

                                if(MEASUREMENT_DB_MAPPING.containsKey(tempKey)){

                                String tempVal = (String)MEASUREMENT_DB_MAPPING.get(tempKey);
                                String tempTestName = tempKey.substring(0, tempKey.indexOf(":"));
                                if(testColumnNames.containsKey(tempTestName)){
                                    ArrayList list = (ArrayList)testColumnNames.get(tempTestName);
                                    list.add(tempVal);
                                //To pick key measures
                                if((vect_key_measures.contains(tempKey)) &&(keyMeasureColumns.containsKey(tempKey))){
                                    if(keyMeasureColumns.containsKey(tempTestName)){
                                        ArrayList list_temp = (ArrayList)keyMeasureColumns.get(tempTestName);
                                        list_temp.add(tempVal);
                                        keyMeasureColumns.put(tempTestName, list_temp);
                                    }else{
                                        ArrayList tl = new ArrayList();
                                        tl.add(tempVal);
                                        keyMeasureColumns.put(tempTestName,tl);
                                    }
                                }
                                }else{

                                    ArrayList list = new ArrayList();
                                    list.add(tempVal);
                                    testColumnNames.put(tempTestName, list);

                                    //To pick key measures
                                    if((vect_key_measures.contains(tempKey))){
                                        if(keyMeasureColumns.containsKey(tempTestName)){
                                            ArrayList list_temp = (ArrayList)keyMeasureColumns.get(tempTestName);
                                            list_temp.add(tempVal);
                                            keyMeasureColumns.put(tempTestName, list_temp);
                                        }else{
                                            ArrayList tl = new ArrayList();
                                            tl.add(tempVal);
                                            keyMeasureColumns.put(tempTestName,tl);
                                        }
                                    }
                                }
                                }
                            }

                            writeToLog("Key measures column names : "+keyMeasureColumns);

                            //Key - test name, value - selected info names
                            Hashtable ht_temp_selInfoNames = new Hashtable();
                            //Key - individual test measure, value - info wise values of that measure
                            Hashtable ht_measureValues = new Hashtable();
                            //Key - individual test measure, value - its scores
                            Hashtable ht_measureScores = new Hashtable();
                            //Master test infos having "_on_" in them
                            ArrayList masterOnInfos = new ArrayList();
                            // Infos of the master test in the order first seen; filled only while
                            // the master itself is processed.
                            ArrayList remoteList_masterInfo = new ArrayList();

                            String masterTestName = null;

                            ArrayList testNames = new ArrayList();
                            testNames.addAll(testColumnNames.keySet());

                            // The master test is moved to the front so its infos are known before
                            // any other test's rows are filtered against them; a master that is
                            // not among this composite measure's tests is ignored.
                            if(temp_infobasedTest && masterInfosTest!=null){

                                masterTestName = masterInfosTest;

                                if((masterTestName!=null) &&  (!testNames.contains(masterTestName))){
                                    masterTestName = null;
                                }

                                //master test is queried first
                                if((masterTestName!=null) &&  (testNames.contains(masterTestName))){
                                    testNames.remove(masterTestName);
                                    testNames.add(0,masterTestName);
                                }
                                writeToLog(entity+" infos are derived from : "+masterTestName);
                            }

                            // One query per test. Within each test a first pass collects its valid
                            // infos, then a second pass filters rows against the master's infos
                            // and files each column value under its measure and row key.
                            for(int tName=0;tName<testNames.size();tName++){

                                boolean infoFound = false;

                                String testName = (String)testNames.get(tName);

                                // Port relevance comes from the earlier reply; tests missing from
                                // it or marked false use "NULL", which getQueryDetails turns into
                                // an any-port filter.
                                String port_used ="NULL";
                                if((ht_result_portRelvant!=null) && (ht_result_portRelvant.containsKey(testName))){
                                    boolean portNeeded = ((Boolean)ht_result_portRelvant.get(testName)).booleanValue();
                                    writeToLog("Is PORT relevant for the test "+testName+" ? "+portNeeded);
                                     if(portNeeded){
                                        port_used = port;
                                     }
                                }

                                boolean infoNeeded = false;

                                if((ht_result_infoRelevant!=null) && (ht_result_infoRelevant.containsKey(testName))){

                                    infoNeeded = ((Boolean)ht_result_infoRelevant.get(testName)).booleanValue();
                                    writeToLog("Is info relevant for the test "+testName+" ? "+infoNeeded);

                                }

                                writeToLog("");
                                writeToLog(tName+" Query to be built using individual test name : "+testName);

                                // The start is pushed back by timeLag periods plus 10% of one
                                // period: with a period of 600000 and timeLag 1, the offset is
                                // 60000 and the window starts 660000 before the test time. A
                                // testPeriod entry that is not a Long is ignored and the default
                                // stays.
                                long timePeriod = default_timeperiod;
                                if((test_measure_periods!=null) && (test_measure_periods.containsKey(testName))){
                                    try{
                                        timePeriod = ((Long)test_measure_periods.get(testName)).longValue();
                                    }catch(Exception e){
                                    }
                                }

                                long offset = Math.round(timePeriod * 0.10);

                                long startTimeLong =(dateInfo.egetUTCDate(testDateAndTime))-timeLag*timePeriod;
                                String startTime = dateInfo.egetDate(startTimeLong - offset);
                                String endTime = testDateAndTime;

                                writeToLog("Start time : "+startTime+" End time : "+endTime);

                                //column names of the measures of this test
                                ArrayList arrayList_testMeasureColNames = (ArrayList)testColumnNames.get(testName);

                                writeToLog(testNameAndCompositeMeasure+" - Query being built for test "+testName+" using column names "+arrayList_testMeasureColNames);

                                // A copy is needed because the original list is cleared after the
                                // query, while clonedList still gives each column's position in
                                // the returned rows.
                                ArrayList clonedList = (ArrayList)arrayList_testMeasureColNames.clone();

                                //Key - column name, value - testname:measurename
                                Hashtable ht_temp_clonedList = new Hashtable();

                                // Reverse lookup of column name to "test:measure", restricted to
                                // mappings of this test so equal column names in other tests do
                                // not interfere.
                                for(int k=0;k<clonedList.size();k++){
                                    for(Enumeration keys=MEASUREMENT_DB_MAPPING.keys();keys.hasMoreElements();){
                                    String temp_key = (String)keys.nextElement();
                                    if(temp_key.startsWith(testName+":")){
                                        String temp_val = (String)MEASUREMENT_DB_MAPPING.get(temp_key);
                                        if(temp_val.equals((String)clonedList.get(k))){
                                        ht_temp_clonedList.put((String)clonedList.get(k), temp_key);
                                        }
                                    }
                                    }
                                }

                                    // Builds the comma-separated select list with each column once
                                    // and gives every measure an empty value table; nothing is
                                    // queried for this test when compName is empty.
                                    ArrayList al_oneEntryForEachColumnInTable = new ArrayList();
                                    String colNames = "";
                                    if(compName != null && !compName.isEmpty()) {
                                    for(int k = 0; k < arrayList_testMeasureColNames.size(); k++) {

                                        if(!al_oneEntryForEachColumnInTable.contains((String)arrayList_testMeasureColNames.get(k))){
                                                Hashtable ht_colVals = new Hashtable();
                                                ht_measureValues.put(ht_temp_clonedList.get((String)arrayList_testMeasureColNames.get(k)),ht_colVals);
                                                colNames += (String)arrayList_testMeasureColNames.get(k) + ",";
                                                al_oneEntryForEachColumnInTable.add((String)arrayList_testMeasureColNames.get(k));
                                            }
                                    }
                                    al_oneEntryForEachColumnInTable.clear();

                                    // Drops the trailing comma: "c1,c2," becomes "c1,c2".
                                    if(colNames.indexOf(",") > -1) {
                                        colNames = colNames.substring(0, colNames.length()-1);

                                    }

                            // A test missing from the port map is queried without a port.
                            Vector queryDetails = getQueryDetails(testName, compName , colNames, siteName, startTime, endTime,testNameAndCompositeMeasure,port_used,(ht_result_portRelvant!=null && Boolean.TRUE.equals(ht_result_portRelvant.get(testName))),infoNeeded,hostLevelTests_list.contains(testName),actual_compType);

                            writeToLog(testName+" query details are being sent to the manager : "+queryDetails);

                            Hashtable ht_temp = new Hashtable();
                            ht_temp.put("data",queryDetails);
                            // The reply's resultList holds one String[] per row: host, port, site,
                            // info, then the selected columns in select-list order, so column c of
                            // clonedList is read at row[c+4].
                            Hashtable queryResult = ch.getData(ht_temp);
                            if((queryResult!=null) && !(queryResult.isEmpty())){
                            List resultList = (LinkedList)queryResult.get("resultList");

                            if((resultList!=null) && (resultList.size()>0)){

                                //stays 1 unless wildcard or endsWith infos are configured
                                int info_count = 1;
                                writeToLog("ResultSet has been found from the manager for the query of test "+testName);

                                ArrayList includeinfos_perTest_arrayList = null;
                                ArrayList includeinfos_wc_perTest_arraylist = null;
                                ArrayList includeinfos_endsWith_perTest_arraylist = null;

                                // Splits the include list: entries containing "*" go to the
                                // wildcard list, entries ending in "#endsWith" go to the suffix
                                // list without that tag, and each adds one to info_count. For
                                // ["disk1", "C*"] the wildcard list is ["C*"], info_count is 2,
                                // and removeAll leaves ["disk1"] in the same list object, which is
                                // altered in place.
                                if((includeinfos_perComp!=null) && (includeinfos_perComp.containsKey(testName))) {

                                    includeinfos_perTest_arrayList = (ArrayList)includeinfos_perComp.get(testName);
                                    writeToLog("Infos to be included for "+testName+": "+includeinfos_perTest_arrayList);

                                    for(int tc=0;tc<includeinfos_perTest_arrayList.size();tc++){
                                        String tempTc_include = (String)includeinfos_perTest_arrayList.get(tc);
                                        if(tempTc_include.indexOf("*")>-1){
                                           info_count++;
                                           if(includeinfos_wc_perTest_arraylist==null){
                                              includeinfos_wc_perTest_arraylist = new ArrayList();
                                           }
                                           includeinfos_wc_perTest_arraylist.add(tempTc_include);
                                        }else if(tempTc_include.endsWith("#endsWith")){
                                            info_count++;
                                            if(includeinfos_endsWith_perTest_arraylist==null){
                                                includeinfos_endsWith_perTest_arraylist = new ArrayList();
                                            }
                                          includeinfos_endsWith_perTest_arraylist.add(tempTc_include.substring(0, tempTc_include.lastIndexOf("#")));
                                        }
                                    }

                                    if(includeinfos_wc_perTest_arraylist!=null){
                                      includeinfos_perTest_arrayList.removeAll(includeinfos_wc_perTest_arraylist);
                                    }

                                    if(includeinfos_endsWith_perTest_arraylist!=null){
                                      includeinfos_perTest_arrayList.removeAll(includeinfos_endsWith_perTest_arraylist);
                                    }
                                }

                                ArrayList excludeinfos_perTest_arrayList = null;
                                ArrayList excludeinfos_wc_perTest_arraylist = null;
                                ArrayList excludeinfos_endsWith_perTest_arraylist = null;

                                // Same split for the exclude list, also raising info_count.
                                if((excludeinfos_perComp!=null) && (excludeinfos_perComp.containsKey(testName))){
                                    excludeinfos_perTest_arrayList = (ArrayList)excludeinfos_perComp.get(testName);
                                    writeToLog("Infos to be excluded from "+testName+": "+excludeinfos_perTest_arrayList);
                                    for(int tc=0;tc<excludeinfos_perTest_arrayList.size();tc++){
                                        String tempTc_exclude = (String)excludeinfos_perTest_arrayList.get(tc);
                                        if(tempTc_exclude.indexOf("*")>-1){
                                           info_count++;
                                           if(excludeinfos_wc_perTest_arraylist==null){
                                              excludeinfos_wc_perTest_arraylist = new ArrayList();
                                           }
                                           excludeinfos_wc_perTest_arraylist.add(tempTc_exclude);
                                        }else if(tempTc_exclude.endsWith("#endsWith")){
                                        info_count++;
                                        if(excludeinfos_endsWith_perTest_arraylist==null){
                                           excludeinfos_endsWith_perTest_arraylist = new ArrayList();
                                        }
                                      excludeinfos_endsWith_perTest_arraylist.add(tempTc_exclude.substring(0, tempTc_exclude.lastIndexOf("#")));
                                        }
                                    }

                                    if(excludeinfos_wc_perTest_arraylist!=null){
                                      excludeinfos_perTest_arrayList.removeAll(excludeinfos_wc_perTest_arraylist);
                                    }

                                    if(excludeinfos_endsWith_perTest_arraylist!=null){
                                      excludeinfos_perTest_arrayList.removeAll(excludeinfos_endsWith_perTest_arraylist);
                                    }
                                }

                                ArrayList testInfos = new ArrayList();
                                //0 while the master infos test itself is processed
                                int iteration = 1;

                                // The first pass runs only with a master test; iteration is 0
                                // while the master itself is read, so only its infos feed
                                // remoteList_masterInfo and masterOnInfos.
                                if(temp_infobasedTest && masterTestName!=null){

                                  if(masterTestName.equalsIgnoreCase(testName)){
                                      iteration=0;
                                  }

                                  //taking test infos
                                  for (int a = 0; a < resultList.size(); a++) {

                                            String[] row  = (String[])resultList.get(a);
                                            // Keeps the info from its first "+" onward, so
                                            // "h1+disk1" becomes "+disk1"; a bare "+" or an info
                                            // ending in "+" is kept whole.
                                            String infoVal = row[3];

                                            if (!infoVal.equals("+") && !infoVal.endsWith("+")) {
                                                infoVal = infoVal.substring(infoVal.indexOf("+"));
                                            }

                                            // Rows with no info are skipped in this pass; the
                                            // filter sees the info without its leading "+".
                                            if (!infoVal.equals("+")) {
                                                //Validating info
                                                if(validateInfo(true, infoVal.substring(1), testName, includeinfos_perTest_arrayList, includeinfos_wc_perTest_arraylist, includeinfos_endsWith_perTest_arraylist, excludeinfos_perTest_arrayList, excludeinfos_wc_perTest_arraylist, excludeinfos_endsWith_perTest_arraylist)){

                                                    if(iteration==0){
                                                        infosFoundForMasterInfosTest=true;
                                                    }

                                                    // Once the master has "_on_" infos, VmgSystemTest
                                                    // infos are cut back to the part before their last
                                                    // colon so they match: "+u_on_h:Summary" becomes
                                                    // "+u_on_h". With info_count 1 only ":Summary" infos
                                                    // whose cut name is a master info stay; otherwise
                                                    // ":Processor_" infos are cut too and other infos
                                                    // stay unchanged.
                                                    if(usernameAsDescriptor_vmgTest && testName.equals("VmgSystemTest")){
                                                            if(!masterOnInfos.isEmpty()){
                                                                if(info_count==1){
                                                                    if(infoVal.endsWith(":Summary")){
                                                                        infoVal = infoVal.substring(0, infoVal.lastIndexOf(":"));
                                                                        if(!masterOnInfos.contains(infoVal)){
                                                                           continue;
                                                                        }
                                                                    }else{
                                                                        continue;
                                                                    }
                                                                }else{
                                                                    if(infoVal.endsWith(":Summary")|| (infoVal.indexOf(":Processor_")>0)){
                                                                       infoVal = infoVal.substring(0, infoVal.lastIndexOf(":"));
                                                                       if(!masterOnInfos.contains(infoVal)){
                                                                          continue;
                                                                       }
                                                                   }
                                                                }
                                                            }
                                                    }
                                                    // Records each info once per test; during the master
                                                    // pass it is also added to remoteList_masterInfo,
                                                    // and to masterOnInfos when "_on_" appears after its
                                                    // first character.
                                                    if(ht_temp_selInfoNames.containsKey(testName)){
                                                        ArrayList tempTestInfos = (ArrayList)ht_temp_selInfoNames.get(testName);
                                                        if(!tempTestInfos.contains(infoVal)){
                                                            tempTestInfos.add(infoVal);
                                                            testInfos.add(infoVal);
                                                            if(iteration==0){
                                                               remoteList_masterInfo.add(infoVal);
                                                               if(infoVal.indexOf("_on_")>0){
                                                                  masterOnInfos.add(infoVal);
                                                               }
                                                            }
                                                        }
                                                    }else{
                                                        ArrayList tempTestInfos = new ArrayList();
                                                        tempTestInfos.add(infoVal);
                                                        ht_temp_selInfoNames.put(testName,tempTestInfos);
                                                        testInfos.add(infoVal);
                                                        if(iteration==0){
                                                          remoteList_masterInfo.add(infoVal);
                                                          if(infoVal.indexOf("_on_")>0){
                                                              masterOnInfos.add(infoVal);
                                                          }
                                                        }
                                                    }
                                                }
                                        }
                                  }
                                }

                          // Reduces to: info-based and no master info found so far. Since the
                          // master is queried first, an empty master stops the test loop here and
                          // the check after the loop returns null.
                          if(temp_infobasedTest && (!temp_infobasedTest || (temp_infobasedTest && !infosFoundForMasterInfosTest))){
                              writeToLog("This master infos test "+masterTestName+" does not have infos");
                              break;
                          }

                          if(temp_infobasedTest && iteration==1){
                               writeToLog("Master infos test is "+masterTestName+" and infos are "+remoteList_masterInfo);
                               writeToLog("Associated test is "+testName+" and infos are "+testInfos);
                          }

                          ArrayList remoteList = new ArrayList();

                          //Only master infos which this individual test also has are allowed
                          if(temp_infobasedTest && !remoteList_masterInfo.isEmpty()){
                              masterInfosAvailable = true;
                              if(!testInfos.isEmpty()){
                                  if(testInfos.containsAll(remoteList_masterInfo)){
                                      remoteList.addAll(remoteList_masterInfo);
                                  }else{
                                       for(int prvr=0; prvr<remoteList_masterInfo.size(); prvr++){
                                           String tempInfo_prvvR = (String)remoteList_masterInfo.get(prvr);
                                           if(testInfos.contains(tempInfo_prvvR)){
                                               remoteList.add(tempInfo_prvvR);
                                           }
                                       }
                                  }
                              }
                          }

                        if(temp_infobasedTest && iteration==1){
                            writeToLog("Infos allowed from individual test "+testName+" are "+remoteList);
                        }

                                   //row - trgt_host, port_no, site_name, info and then the column values
                                   for (int a = 0; a < resultList.size(); a++) {

                                            String[] row  = (String[])resultList.get(a);

                                            if(temp_infobasedTest && iteration==1){
                                                writeToLog(a+" "+Arrays.asList((String[])resultList.get(a)));
                                            }
                                            String infoVal = row[3];
                                            // When the test shares no info with the master its
                                            // rows are relabelled "+", and when it shares some,
                                            // rows with other infos are skipped; without any
                                            // master infos every row becomes "+". Writing row[3]
                                            // changes the row itself, which the code after this
                                            // block reads.
                                            if(temp_infobasedTest &&  iteration==1){
                                            if(masterInfosAvailable){
                                                           if (!infoVal.equals("+") && !infoVal.endsWith("+")) {
                                                               infoVal = infoVal.substring(infoVal.indexOf("+"));
                                                           }
                                                           if (!infoVal.equals("+")) {
                                                                if(usernameAsDescriptor_vmgTest && testName.equals("VmgSystemTest")){
                                                                     if(!masterOnInfos.isEmpty()){
                                                                         if(info_count==1){
                                                                             if(infoVal.indexOf("_on_")!=-1){
                                                                                 if(infoVal.endsWith(":Summary")){
                                                                                         infoVal = infoVal.substring(0, infoVal.lastIndexOf(":"));
                                                                                 }
                                                                             }else{
                                                                                 continue;
                                                                             }
                                                                         }else{
                                                                             if(infoVal.indexOf("_on_")!=-1){
                                                                                     if(infoVal.endsWith(":Summary")|| (infoVal.indexOf(":Processor_")>0)){
                                                                                         infoVal = infoVal.substring(0, infoVal.lastIndexOf(":"));
                                                                                     }
                                                                             }else{
                                                                                 continue;
                                                                             }
                                                                         }
                                                                     }
                                                               }
                                                               if(remoteList.isEmpty()){
                                                                   row[3] = "+";
                                                                   writeToLog(a+" "+infoVal+" info has been changed info +");
                                                               }else if(!remoteList.contains(infoVal)){
                                                                   writeToLog(a+" "+infoVal+" info is not considered for this testname "+testName );
                                                                   continue;
                                                               }

                                                           }
                                                 }else{
                                                                    row[3] = "+";
                                                                    writeToLog("ERROR: "+infoVal+" info is changed into + as master info test is non-info based");
                                                 }
                                          }

                                             if(temp_infobasedTest && iteration==1){
                                                writeToLog(a+" "+Arrays.asList((String[])resultList.get(a)));
                                             }
                                            // Splits row[3] again into the info name without "+":
                                            // "h1+disk1" gives "disk1", while "+" gives an empty
                                            // name and leaves infoFound unchanged.
                                            infoVal = row[3];
                                            String tempInfoName = infoVal.substring(0,infoVal.indexOf("+"));
                                            int ind = infoVal.indexOf("+");
                                            String infoName = "";
                                            if(ind >= 0){
                                            if (!infoVal.equals("+")) {
                                                if(infoVal.endsWith("+")){
                                                    infoVal = "";
                                                }else{
                                                    infoVal = infoVal.substring(infoVal.indexOf("+"));
                                                }
                                            }

                                            if(infoVal.length()>1){
                                                infoName = infoVal.substring(infoVal.indexOf("+")+1);
                                                infoFound = true;
                                            }

                                            //Applying filters
                                            if(!infoFound || validateInfo(false, infoName, testName, includeinfos_perTest_arrayList, includeinfos_wc_perTest_arraylist, includeinfos_endsWith_perTest_arraylist, excludeinfos_perTest_arrayList, excludeinfos_wc_perTest_arraylist, excludeinfos_endsWith_perTest_arraylist)){

                                            writeToLog("row["+a+"] is "+Arrays.asList((String[])resultList.get(a)));
                                            String tempInfoNameVal = "+"+infoName;

                                            // Same cut as in the first pass, so the key built
                                            // below matches the master's info names.
                                            if(usernameAsDescriptor_vmgTest && testName.equals("VmgSystemTest")){
                                               if(!masterOnInfos.isEmpty()){
                                                  if(info_count==1){
                                                     if(tempInfoNameVal.endsWith(":Summary")){
                                                          tempInfoNameVal = tempInfoNameVal.substring(0, tempInfoNameVal.lastIndexOf(":"));
                                                     }
                                                  }else{
                                                    if(tempInfoNameVal.endsWith(":Summary")||(tempInfoNameVal.indexOf(":Processor_")>0)){
                                                        tempInfoNameVal = tempInfoNameVal.substring(0, tempInfoNameVal.lastIndexOf(":"));
                                                    }
                                                 }
                                                }
                                            }

                                            // host:port:site:+info, e.g. "h1:8080:s1:+disk1"; avg
                                            // later groups on the text from "+" so the same info
                                            // from different hosts is pooled, and rows without an
                                            // info share the "+" group.
                                            String  internalKey = row[0]+ ":"+row[1]+":"+row[2]+":"+tempInfoNameVal;

                                            // An entry in the component exclusion list drops the
                                            // row before any value is stored.
                                            if(componentInfoExcluded!=null && componentInfoExcluded.contains(testName+":"+internalKey)){
                                                writeToLog("This info has been excluded from specific test configuration page : "+testName+":"+internalKey);
                                                continue;
                                            }

                                            //Master test information maintaining
                                            if(masterTestName!=null && !tempInfoNameVal.equals("+")){
                                               if(ht_temp_selInfoNames.containsKey(testName)){
                                                    ArrayList tempTestInfos = (ArrayList)ht_temp_selInfoNames.get(testName);
                                                    if(!tempTestInfos.contains(tempInfoNameVal)){
                                                        tempTestInfos.add(tempInfoNameVal);
                                                    }
                                                }else{
                                                    ArrayList tempTestInfos = new ArrayList();
                                                    tempTestInfos.add(tempInfoNameVal);
                                                    ht_temp_selInfoNames.put(testName,tempTestInfos);
                                                }
                                            }

                            //CATEGORIZE INFORMATION MEASURE WISE HERE
                            if ((clonedList != null) && (clonedList.size() > 0)) {

                                // Each cell is parsed as a double and appended under the row key
                                // in its measure's table; a non-numeric cell throws
                                // NumberFormatException out of process.
                                for(int c=0; c<clonedList.size();c++){

                                    Hashtable ht = (Hashtable)ht_measureValues.get(ht_temp_clonedList.get((String)clonedList.get(c)));

                                    double value = Double.parseDouble(row[c+4]);

                                    if(ht != null) {
                                        if (!ht.isEmpty() && ht.containsKey(internalKey)) {
                                            ArrayList list = (ArrayList)ht.get(internalKey);
                                            list.add(new Double(value));
                                        }else{
                                           List ls = new ArrayList();
                                            ls.add(new Double(value));
                                           ht.put(internalKey, ls);
                                        }
                                    }
                                }
                             }

                                        }//end of info based on filter
                                        }
                                        }//for ends
                            } else if (resultList == null) { //to detect errors
                                    writeToLog("ResultSet from manager is null for "+testName);
                            } else {
                                    writeToLog("ResultSet from manager is empty "+testName);
                            }

                            }else if((queryResult == null)) {  //to detect errors
                                    writeToLog("Data from manager is null for "+testName);
                            } else {
                               writeToLog("Data from manager is empty for "+testName);
                            }
                            }
                            // Empties this test's column list in testColumnNames once the query is
                            // done; clonedList holds the copy used for reading rows.
                            arrayList_testMeasureColNames.clear();
                            }
                          if(temp_infobasedTest){
                           // A master without usable infos ends the whole run with null, so no
                           // composite measure gets a score and computeMeasures reports -5 for all
                           // of them.
                           if(temp_infobasedTest && !infosFoundForMasterInfosTest){
                               writeToLog("PERFORMANCE RATING TEST ALERT: Performance rating test "+entity+" is descriptor based but its master infos test "+masterInfosTest+" does not have data with infos");
                               return null;
                           }
                          }

                         writeToLog("");
                         writeToLog("Selected ht_container "+ht_measureValues);

                         // factors names the method processData calls, and "1#1" makes
                         // processFactors multiply by 1; the avg result is read back under the
                         // same "avg" key.
                         String factors = "avg";
                         String factorConstant = "1#1";

                         Hashtable tempVar_hashTable_procesData = null;

                         for(Enumeration enm=ht_measureValues.keys();enm.hasMoreElements();){

                             writeToLog("");
                             String selmeasure = (String)enm.nextElement();
                             // Key status is decided by the individual "test:measure" name.
                             Boolean temp_key_measure_Boolean = new Boolean(vect_key_measures.contains(selmeasure));
                             Hashtable ht_container = new Hashtable();
                             Hashtable selected_ht_container = (Hashtable)ht_measureValues.get(selmeasure);
                             writeToLog("Selected measure and values for processing is "+selmeasure+" "+selected_ht_container);
                             // The argument order follows avg's parameters; a failed call gives
                             // null from processData.
                             tempVar_hashTable_procesData = processData(factors, new Object[]{factors, temp_infobasedTest, selected_ht_container, factorConstant, selmeasure, temp_key_measure_Boolean});

                             //Handling non-info based case
                             if(!infobasedTest){
                                 int[] valss = null;
                                 valss = (int[])tempVar_hashTable_procesData.get(factors);
                                 ht_container.put(factors, valss);
                             }else{
                                 Hashtable infoNames_values = (Hashtable)tempVar_hashTable_procesData.get(factors);
                                 ht_container.put(factors, infoNames_values);
                             }
                             ht_measureScores.put(selmeasure, ht_container);
                     }

                         // Listing written only with debug logging on.
                         if(showdebug){

                             if(temp_infobasedTest){
                               writeToLog("Master info testname is "+masterTestName);
                             }

                             Iterator keys = ht_temp_selInfoNames.keySet().iterator();
                             while(keys.hasNext()){
                                String testName = (String)keys.next();
                                writeToLog(testName+" selected infos are "+ht_temp_selInfoNames.get(testName));
                             }
                         }

                        // nickTotal_* collect the "+" group's points, which are later added to
                        // every info; total_scored_normal and max_normal collect non-info points.
                        // All four start at zero for each composite measure.
                        int nickTotal_scored_normal = 0;
                        int nickTotal_max_normal = 0;
                        int total_scored_normal = 0;
                        int max_normal = 0;

                        //Key info name
                        Hashtable infoValuesMeasures = new Hashtable();

                        //Key - individual measure name  and value - infnames
                        Hashtable ht_Names_Scores =  null;

                        for(Enumeration ky = ht_measureScores.keys(); ky.hasMoreElements();){

                            ht_Names_Scores =  (Hashtable) ht_measureScores.get((String)ky.nextElement());

                            for(Enumeration mskey = ht_Names_Scores.keys(); mskey.hasMoreElements();){

                               String minm_key = (String)mskey.nextElement();

                                  Object appl = ht_Names_Scores.get(minm_key);

                                   //not an info based
                                   if(appl instanceof int[]){
                                       int[] tempvals = (int[]) appl;
                                       if(tempvals != null && tempvals.length == 2) {
                                           total_scored_normal+=tempvals[0];
                                           max_normal+=tempvals[1];
                                           writeToLog("For non-info based marks_scored/maximum_marks " + total_scored_normal + "/" + max_normal);
                                       }
                                   }
                                   else if(appl instanceof Hashtable){

                                       Hashtable infNames_scores = (Hashtable)appl;

                                       for(Enumeration infKey = infNames_scores.keys(); infKey.hasMoreElements();){

                                           String info_nm = (String)infKey.nextElement();
                                           int[] tempvals = (int[]) infNames_scores.get(info_nm);

                                           if(tempvals != null && tempvals.length == 2) {

                                               if(infoValuesMeasures.containsKey(info_nm)){

                                                   int[] tempInfValues = (int[])infoValuesMeasures.get(info_nm);

                                                   if(info_nm.equals("+")){
                                                            nickTotal_scored_normal+=tempvals[0];
                                                            nickTotal_max_normal+=tempvals[1];
                                                            writeToLog("Aggregated non-info score to be added to other infos plus_info_marks_scored/plus_info_maximum_marks " + nickTotal_scored_normal + "/" + nickTotal_max_normal);
                                                   }else{
                                                          tempInfValues[0]+=tempvals[0];
                                                          tempInfValues[1]+=tempvals[1];
                                                   }
                                               }else{
                                                    int[] tempInfValues = new int[2];
                                                    tempInfValues[0] = tempvals[0];
                                                    tempInfValues[1] = tempvals[1];

                                                    if(info_nm.equals("+")){
                                                             nickTotal_scored_normal+=tempvals[0];
                                                             nickTotal_max_normal+=tempvals[1];
                                                             writeToLog("Aggregated non-info score to be added to other infos plus_info_marks_scored/plus_info_maximum_marks " + nickTotal_scored_normal + "/" + nickTotal_max_normal);
                                                    }else{
                                                         infoValuesMeasures.put(info_nm, tempInfValues);
                                                    }
                                               }
                                           }
                                       }
                                   }
                        }

                    }

        // Percentage with two decimals: 7 of 9 points gives 0.7777..., times 10000 rounds to 7778,
        // divided by 100 gives 77.78. With no maximum points, -5 is stored.
        if(!infobasedTest){
            if(max_normal!=0) {
                double value = (double)total_scored_normal/(double)max_normal;
                value = Math.round(value*100*100);
                value = value/100;
                writeToLog("Setting percent value to non-info is ("+total_scored_normal+"/"+max_normal+")*100="+value);
               ht_Score.put(testNameAndCompositeMeasure,new Double(value));
            }else{
                writeToLog("Setting -5 to non-info as maximum_marks is zero");
                ht_Score.put(testNameAndCompositeMeasure,new Double(-5));
            }
            //Info based case
        }else{

            // Each info's points are first raised by the "+" group totals: info 3/4 plus "+" 1/2
            // gives 4/6, reported as 66.67. An info with zero maximum points of its own gets -5.
            // Each percentage sits in a one-element list, the shape computeMeasures reads.
            Hashtable hashtable_info_percent = new Hashtable();

            //For info based composite test
            for(Enumeration infKey=infoValuesMeasures.keys();infKey.hasMoreElements();){

                String tempInfName = (String)infKey.nextElement();
                if(infoValuesMeasures!=null){

                    int[] tempValues_checked = (int[])infoValuesMeasures.get(tempInfName);

                    if((tempValues_checked!=null) && (tempValues_checked.length>=2) && (tempValues_checked[1]!=0)){

                        writeToLog("");
                        writeToLog(tempInfName + " info value is " + tempValues_checked[0]+"/"+tempValues_checked[1]+" to be added with plus info values "+nickTotal_scored_normal+"/"+nickTotal_max_normal);
                        tempValues_checked[0] += nickTotal_scored_normal;
                        tempValues_checked[1] += nickTotal_max_normal;

                        double infoPercent = (double)tempValues_checked[0]/(double)tempValues_checked[1];
                        infoPercent = Math.round(infoPercent*100*100);
                        infoPercent = infoPercent /100;

                        ArrayList al = new ArrayList();
                        al.add(new Double(infoPercent));

                        hashtable_info_percent.put(tempInfName, al);
                        writeToLog(tempInfName+" info value in percent = ("+tempValues_checked[0]+"/"+tempValues_checked[1]+")*100="+infoPercent);

                    }else{

                        ArrayList al = new ArrayList();
                        al.add(new Double(-5));
                        hashtable_info_percent.put(tempInfName, al);
                        writeToLog("");

                        if(tempValues_checked==null){
                            writeToLog(tempInfName + " info value could not be found as marks array is null as setting -5");
                        }else if(tempValues_checked!=null && tempValues_checked.length<2){
                            writeToLog(tempInfName + " info value could not be found as marks array length is lesser than two  as setting -5");
                        } else if(tempValues_checked[1]==0){
                          writeToLog(tempInfName + " info value could not be found as maximum mark in marks array is zero as setting -5");
                        }
                    }
                }
            }

            ht_Score.put(testNameAndCompositeMeasure,hashtable_info_percent);

        }
                       }
                   }
        }else{
            // Reached when no tests are associated with the entity: its log file and data file
            // under the install directory are deleted and ht_Score stays null.
            writeToLog(entity+" has been deleted from manager");
            File logFile = new File(EgInstallInfo.getInstallDir()+"/agent/logs/"+entity+".log");
            if(logFile.exists()){
                logFile.delete();
            }
            File dataFile = new File(EgInstallInfo.getInstallDir()+"/agent/data/"+entity);
            if(dataFile.exists()){
                dataFile.delete();
            }
        }
                writeToLog(entity+" - composite measurewise values - "+ht_Score);
                writeToLog("");
                writeToLog("-------------------------------------------------------------------------------");
        }else{
            // Same cleanup when the manager has no record of the component.
            writeToLog(componentNick+" component has been deleted from manager");
            File logFile = new File(EgInstallInfo.getInstallDir()+"/agent/logs/"+entity+".log");
            if(logFile.exists()){
                logFile.delete();
            }
            File dataFile = new File(EgInstallInfo.getInstallDir()+"/agent/data/"+entity);
            if(dataFile.exists()){
                dataFile.delete();
            }
        }
        return ht_Score;
    }//process method ends

    //Invokes the scoring method named by operator (e.g. avg) on this test;
    //arguments 1 and 5 are passed as primitive booleans
    public final Hashtable processData(String operator, Object[] arr){

        try {

        // Looks up a public method of this class whose parameter types equal the runtime classes
        // of the arguments, except positions 1 and 5, declared as boolean so avg's primitive
        // parameters match. Because getMethod needs exact types, the items argument must be a
        // plain Hashtable; any failure, including a null argument, prints the stack trace and
        // returns null.
        String classname = "unnamed.EgCompositeTest";

        Class thisclass = Class.forName(classname);

            //**** to hold the parameter types ****
            Class params[] = null;
            if (arr != null) {

                params = new Class[arr.length];

                for (int i=0;i<arr.length;i++)
                    if(i==1 || i==5){
                         params[i] = boolean.class;
                    }else{
                        params[i] = arr[i].getClass();
                    }
            }

            //**** get Method object for the method we want to execute ****
        Method m1 = thisclass.getMethod(operator,params);

            //**** execute the method and return the object returned by it ****
            return (Hashtable) m1.invoke(this,arr);

        }catch (Exception ex){
            ex.printStackTrace();
            return null;
        }

    }

    /**
     * Returns a two-element vector: the query text with placeholders, and a table giving each
     * placeholder's value plus context parameters such as the table name, entity and composite
     * measure.
     */
    private Vector getQueryDetails(String currentTest, List compName, String prefferedColumnNames, String mngerName, String startTime, String endTime,String individualTestMeasureName,String portUsed,boolean isPortNeeded,boolean infoNeeded, boolean hostLevelTest,String actual_compType){

    Vector vector = new Vector();

        StringBuffer stringbuffer = new StringBuffer();

        //Latest row per host, port, site and info
        stringbuffer.append("select * from (select trgt_host,port_no,site_name,info,");
        stringbuffer.append(prefferedColumnNames);
        stringbuffer.append(",msmt_time,row_number() over (partition by trgt_host,port_no,site_name,info order by msmt_time desc) max_row from ");
        stringbuffer.append(currentTest);
        stringbuffer.append(" where trgt_host=");
        stringbuffer.append("$MANAGED_COMPONENTS$ ");
        // A port is used only for port-relevant tests with a real port; otherwise port_no > ' '
        // matches any value sorting after a single space. Single quotes are doubled so the value
        // stays inside its quoted literal.
        if(isPortNeeded && portUsed!=null &&(!portUsed.equalsIgnoreCase("null"))){
         stringbuffer.append(" and port_no = '" + portUsed.replace("'", "''") + "'");
        }else{
         stringbuffer.append(" and port_no > ' '");
        }
        // Same rule for the site; process passes "NULL", so every site matches.
        if(mngerName!=null && (!mngerName.equalsIgnoreCase("null"))){
          stringbuffer.append(" and site_name = '" + mngerName.replace("'", "''") + "'");
        }else{
          stringbuffer.append(" and site_name > ' '");
        }


        //for Multiinstances SID
        if(actual_compType!=null && actual_compType.equalsIgnoreCase("Oracle_server") && !hostLevelTest && real_sid!=null && (real_sid.trim().length()>0) && (!real_sid.equalsIgnoreCase("null"))){
          stringbuffer.append(" and info like '");
          stringbuffer.append(real_sid.replace("'", "''"));
          stringbuffer.append("+%'");

        }else{
           stringbuffer.append(" and info > ' '");
        }

        stringbuffer.append(" and msmt_host >' ' ");

        stringbuffer.append(" and msmt_time between ");
        stringbuffer.append("$MSMT_START_TIME$");
        stringbuffer.append(" AND ");
        stringbuffer.append("$MSMT_END_TIME$");
        stringbuffer.append(") a where a.max_row <2");

        vector.add(stringbuffer.toString());
        // Values for the three placeholders used in the text, with compName passed as the list of
        // nicks.
        Hashtable ht_par = new Hashtable();
        ht_par.put("$MSMT_START_TIME$",startTime);
        ht_par.put("$MSMT_END_TIME$",endTime);
        ht_par.put("$MANAGED_COMPONENTS$",compName);
        ht_par.put("$TABLENAME$",currentTest);
        ht_par.put("$ENTITY_COMPTYPE_NICK",entity_comptype_nick);
        ht_par.put("$COMPOSITE_MEASURE_NAME", individualTestMeasureName);
        ht_par.put("$COMPOSITE_TEST", entity);
        //For Oracle_server
        if(ORACLE_COMPONENT_SID!=null){
          ht_par.put("$ORACLE_COMPONENT_SID", ORACLE_COMPONENT_SID);
        }
        vector.add(ht_par);
        return vector;
    }

    /**
     * Scores one individual measure. items maps row keys to their readings; the result has one
     * entry under measure: an int[] {scored, max} for non-info tests, or a table of "+info" to
     * such arrays. Each valid reading adds the normal weight to the maximum and earns between the
     * critical and the normal weight.
     */
    public final Hashtable avg(String measure, boolean infobasedTest, Hashtable items, String actionConstant, String testMeasureName, boolean isKeyMeasure) {

        int countA = 1;
        int countB = 1;
        int countC = 1;
        int countD = 0;
        int countE = 1;
        int countF = 1;

        // These locals hide the fields of the same names; they are filled from the key set or the
        // support set below, so the scoring code reads the same names either way.
        int keyNormalWeightage = 1;
        int keyMinorWeightage = 1;
        int keyMajorWeightage = 1;
        int keyCriticalWeightage = 0;
        boolean keyMinorCheckNeeded = true;
        boolean keyMajorCheckNeeded = true;

        if(isKeyMeasure) {
          if(infobasedTest){
            writeToLog("Info based key measure : "+testMeasureName);
          }else{
            writeToLog("Non-info based key measure : "+testMeasureName);
          }

            keyNormalWeightage = this.keyNormalWeightage;
            keyMinorWeightage = this.keyMinorWeightage;
            keyMajorWeightage = this.keyMajorWeightage;
            keyCriticalWeightage = this.keyCriticalWeightage;
            keyMinorCheckNeeded = this.keyMinorCheckNeeded;
            keyMajorCheckNeeded = this.keyMajorCheckNeeded;

        }else {
            if(infobasedTest){
                writeToLog("Info based non-key measure "+testMeasureName);
            }else{
                writeToLog("Non-info based non-key measure : "+testMeasureName);
            }
            keyNormalWeightage = supportNormalWeightage;
            keyMinorWeightage = supportMinorWeightage;
            keyMajorWeightage = supportMajorWeightage;
            keyCriticalWeightage = supportCriticalWeightage;
            keyMinorCheckNeeded = supportMinorCheckNeeded;
            keyMajorCheckNeeded = supportMajorCheckNeeded;
        }

        boolean min_minor_available = false;
        boolean min_major_available = false;
        boolean min_critical_available = false;

        boolean max_minor_available = false;
        boolean max_major_available = false;
        boolean max_critical_available = false;

        double min_minor = 0;
        double min_major = 0;
        double  min_critical = 0;
        double max_minor = 0;
        double max_major = 0;
        double max_critical = 0;

        boolean min_thresholds_available = true;
        boolean max_thresholds_available = true;

        //min and max thresholds as critical/major/minor:critical/major/minor, -1 when not set
        String min_max_container = "-1:-1";

        // Thresholds come from the field process set for the current composite measure; without an
        // entry the container stays "-1:-1" and no threshold checks run.
        if((thresholdsForSingleMeasure!=null) && (thresholdsForSingleMeasure.containsKey(testMeasureName))){
           min_max_container = (String)thresholdsForSingleMeasure.get(testMeasureName);
           writeToLog("Minimum or maximum thresholds set for "+testMeasureName+" measure is "+min_max_container);
        }

        // "-1:" at the start switches off the minimum checks and ":-1" after the first character
        // switches off the maximum ones: "5/-/-:-1" keeps only a minimum critical threshold of 5.
        if(min_max_container.startsWith("-1:")){
           min_thresholds_available=false;
        }

        if(min_max_container.indexOf(":-1")>0){
           max_thresholds_available = false;
        }

            // Each side must hold exactly three "/"-separated values in critical, major, minor
            // order, "-" leaving that level out; another count or an unparsable value leaves the
            // level off.
            if(min_thresholds_available){
                 String min_container_str = min_max_container.substring(0,min_max_container.indexOf(":"));
                 StringTokenizer min_container_stk = new StringTokenizer(min_container_str, "/");
                 if(min_container_stk.countTokens()==3){

                    String tmp_min_critical = min_container_stk.nextToken().trim();
                    if((tmp_min_critical!=null) && (!tmp_min_critical.equals("-"))){
                        try{
                            min_critical = Double.parseDouble(tmp_min_critical);
                            min_critical_available = true;
                            writeToLog("Minimum threshold critical check is necessary on threshold value "+tmp_min_critical);
                        }catch(Exception e){
                         e.printStackTrace();
                        }
                    }

                    String tmp_min_major = min_container_stk.nextToken().trim();
                    if((tmp_min_major!=null) && (!tmp_min_major.equals("-"))){
                        try{
                            min_major = Double.parseDouble(tmp_min_major);
                            min_major_available = true;
                            writeToLog("Minimum threshold major check is necessary on threshold value "+tmp_min_major);
                        }catch(Exception e){
                         e.printStackTrace();
                        }
                    }

                    String tmp_min_minor = min_container_stk.nextToken().trim();
                    if((tmp_min_minor!=null) && (!tmp_min_minor.equals("-"))){
                        try{
                            min_minor = Double.parseDouble(tmp_min_minor);
                            min_minor_available = true;
                            writeToLog("Minimum threshold minor check is necessary on threshold value "+tmp_min_minor);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                 }
            }

            if(max_thresholds_available){

                // The maximum side is everything after the first colon, read the same way.
                String max_container_str = min_max_container.substring(min_max_container.indexOf(":")+1);
                StringTokenizer max_container_stk = new StringTokenizer(max_container_str, "/");

                if(max_container_stk.countTokens()==3){

                    String tmp_max_critical = max_container_stk.nextToken().trim();
                    if((tmp_max_critical!=null) && (!tmp_max_critical.equals("-"))){
                        try{
                            max_critical = Double.parseDouble(tmp_max_critical);
                            max_critical_available = true;
                            writeToLog("Maximum threshold critical check is necessary on threshold value "+tmp_max_critical);
                        }catch(Exception e){
                             e.printStackTrace();
                        }
                    }

                    String tmp_max_major = max_container_stk.nextToken().trim();
                    if((tmp_max_major!=null) && (!tmp_max_major.equals("-"))){
                        try{
                            max_major = Double.parseDouble(tmp_max_major);
                            max_major_available = true;
                            writeToLog("Maximum threshold major check is necessary on threshold value "+tmp_max_major);
                        }catch(Exception e){
                             e.printStackTrace();
                        }
                    }

                    String tmp_max_minor = max_container_stk.nextToken().trim();
                    if((tmp_max_minor!=null) && (!tmp_max_minor.equals("-"))){
                        try{
                            max_minor = Double.parseDouble(tmp_max_minor);
                            max_minor_available = true;
                            writeToLog("Maximum threshold minor check is necessary on threshold value "+tmp_max_minor);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }

        ArrayList chunk = new ArrayList();
        Hashtable results = new Hashtable();
        Hashtable htInfnames_SumPoints = new Hashtable();

        double actual_info_value = 0;
        int actual_count = 0;

        // Starts true and turns false at the first non-negative reading of any key.
        boolean isMeasureDisabled = true;
        Iterator itr = items.keySet().iterator();

        while(itr.hasNext()){

            ArrayList validValues = new ArrayList();
            String infoName = (String)itr.next();

            int maxVals = 0;
            double  sumVals = 0;

            ListIterator valueListLiterator = ((ArrayList)items.get(infoName)).listIterator();
            actual_count++;

            while (valueListLiterator.hasNext()) {

                // Negative readings are ignored: readings [3, -1, 5] keep [3, 5], with 2 valid
                // readings.
                double tempVal = ((Double)valueListLiterator.next()).doubleValue();

                //negative values are not considered
                if(tempVal>=0){

                    isMeasureDisabled = false;
                    validValues.add(new Double(tempVal));
                    sumVals += tempVal;
                    maxVals++;
                }
                }//end while

                // A key with no valid readings adds nothing, so it gets no score at all.
                if (maxVals == 0) {
                     continue;
                }

                if (isMeasureDisabled) {
                    sumVals = -5;
                } else {
                    sumVals = sumVals / maxVals;
                }

                sumVals = processFactors(actionConstant, sumVals);
                double roundedAverage = Double.parseDouble(round(sumVals, 4));

                // Non-info tests pool the valid readings of every key into one list, scored as one
                // set.
                if (!infobasedTest) {
                    if (!validValues.isEmpty()) {
                        chunk.addAll(validValues);
                    }
                } else {
                    // Info-based tests group readings by the text from the first "+": keys
                    // "h1:80:s:+disk1" and "h2:80:s:+disk1" both go under "+disk1", and rows
                    // without an info under "+".
                    String realInfName = infoName;
                    if (infoName.indexOf("+") > -1) {
                        infoName = infoName.substring(infoName.indexOf("+"));
                    }

                    if (htInfnames_SumPoints.containsKey(infoName)) {
                        List  tmp_stack = (ArrayList) htInfnames_SumPoints.get(infoName);
                        if (!validValues.isEmpty()) {
                            tmp_stack.addAll(validValues);
                        }
                        htInfnames_SumPoints.put(infoName, tmp_stack);

                    } else {
                        List tmp = new ArrayList();
                        if (!validValues.isEmpty()) {
                            tmp.addAll(validValues);
                        }
                        htInfnames_SumPoints.put(infoName, tmp);
                    }
                }
            }

            // Each reading adds the normal weight to the maximum. Minimum checks run critical,
            // major, minor; maximum checks run only if no minimum was broken; the first broken
            // level sets the points, otherwise the reading earns the normal weight. Major and
            // minor need their check flags, critical does not. With normal 2, major 1, critical 0
            // and container "-1:90/80/-", readings 50, 85, 95 score 2, 1, 0, giving 3/6.
            if (!infobasedTest) {
                int scored = 0;
                int maxScore = 0;
                for(int t=0;t<chunk.size();t++){
                    maxScore += keyNormalWeightage;
                    double value = ((Double)(chunk.get(t))).doubleValue();
                    boolean setNormalScore = true;
                    if(min_thresholds_available){
                        if(min_critical_available &&  (value < min_critical)){
                            setNormalScore = false;
                            scored += keyCriticalWeightage;
                            writeToLog("Minimum threshold critical check on value "+value+" score "+keyCriticalWeightage+"/"+keyNormalWeightage);
                        }else if(keyMajorCheckNeeded && min_major_available &&  (value < min_major)){
                            setNormalScore = false;
                            scored +=keyMajorWeightage;
                            writeToLog("Minimum threshold major check on value "+value+" score "+keyMajorWeightage+"/"+keyNormalWeightage);
                        }else if(keyMinorCheckNeeded && min_minor_available &&  (value < min_minor)){
                            setNormalScore = false;
                            scored+= keyMinorWeightage;
                            writeToLog("Minimum threshold minor check on value "+value+" score "+keyMinorWeightage+"/"+keyNormalWeightage);
                        }
                    }
                    if(max_thresholds_available && setNormalScore){
                        if(max_critical_available && (value > max_critical)){
                            setNormalScore = false;
                            scored+=keyCriticalWeightage;
                            writeToLog("Maximum threshold critical check on value "+value+" score "+keyCriticalWeightage+"/"+keyNormalWeightage);
                        }else if(keyMajorCheckNeeded && max_major_available && (value >max_major)){
                            setNormalScore = false;
                            scored+=keyMajorWeightage;
                            writeToLog("Maximum threshold major check on value "+value+" score "+keyMajorWeightage+"/"+keyNormalWeightage);
                        }else if(keyMinorCheckNeeded && max_minor_available && (value > max_minor)){
                            setNormalScore = false;
                            scored+=keyMinorWeightage;
                            writeToLog("Maximum threshold minor check on value "+value+" score "+keyMinorWeightage+"/"+keyNormalWeightage);
                        }
                    }
                    if(setNormalScore){
                        scored +=  keyNormalWeightage;
                        writeToLog("Setting normal points "+keyNormalWeightage+"/"+keyNormalWeightage+" to value "+value+" as neither minimum nor maximum threshold is violated");
                    }
                }
                // Stored under the operator name passed in as measure.
                int[] ret = {scored,maxScore};
                results.put(measure,ret);
                writeToLog("Score : "+scored+"/"+maxScore);
            }else{
                //In the case of info based each value is compared with the thresholds
                Iterator iterator_infNames = htInfnames_SumPoints.keySet().iterator();

                // Same scoring per info; the arrays replace the reading lists in
                // htInfnames_SumPoints, and putting a new value under an existing key is not a
                // structural change, so the iterator stays valid.
                while (iterator_infNames.hasNext()) {

                    int scored = 0;
                    int maxscore = 0;
                    String infNm = (String)iterator_infNames.next();
                    ArrayList arrList = (ArrayList)htInfnames_SumPoints.get(infNm);
                    writeToLog(infNm+" values : "+arrList+" values count "+arrList.size());
                    double tmp_align = 0;
                    int length = arrList.size();

                        for (int k = 0; k < length; k++) {

                            boolean setNormalScore = true;
                            double value = ((Double)arrList.get(k)).doubleValue();
                            maxscore += keyNormalWeightage;

                            if(min_thresholds_available){
                                if(min_critical_available  &&  (value < min_critical)){
                                    setNormalScore = false;
                                    scored+=keyCriticalWeightage;
                                    writeToLog("Minimum threshold critical check on info "+infNm+" value "+value+" score "+keyCriticalWeightage+"/"+keyNormalWeightage);
                                }else if(keyMajorCheckNeeded && min_major_available &&  (value < min_major)){
                                    setNormalScore = false;
                                    scored+=keyMajorWeightage;
                                    writeToLog("Minimum threshold major check on info "+infNm+" value "+value+" score "+keyMajorWeightage+"/"+keyNormalWeightage);
                                }else if(keyMinorCheckNeeded && min_minor_available &&  (value < min_minor)){
                                    setNormalScore = false;
                                    scored+= keyMinorWeightage;
                                    writeToLog("Minimum threshold minor check on info "+infNm+" value "+value+" score "+keyMinorWeightage+"/"+keyNormalWeightage);
                                }
                            }

                            if(max_thresholds_available && setNormalScore){
                                if(max_critical_available && (value > max_critical)){
                                    setNormalScore = false;
                                    scored+=keyCriticalWeightage;
                                    writeToLog("Maximum threshold critical check on info "+infNm+" value "+value+" score "+keyCriticalWeightage+"/"+keyNormalWeightage);
                                }else if(keyMajorCheckNeeded && max_major_available && (value >max_major)){
                                    setNormalScore = false;
                                    scored+=keyMajorWeightage;
                                    writeToLog("Maximum threshold major check for on "+infNm+" value "+value+" SCORE "+keyMajorWeightage+"/"+keyNormalWeightage);
                                }else if(keyMinorCheckNeeded && max_minor_available && (value > max_minor)){
                                    setNormalScore = false;
                                    scored+=keyMinorWeightage;
                                    writeToLog("Maximum threshold minor check for on "+infNm+" value "+value+" score "+keyMinorWeightage+"/"+keyNormalWeightage);
                                }
                            }

                            if(setNormalScore){
                                scored += keyNormalWeightage;
                                writeToLog("Setting normal points "+keyNormalWeightage+"/"+keyNormalWeightage+" to info "+infNm+" as neither minimum nor maximum threshold is violated for value "+value);
                            }

                        }

                        int[] ret = {scored,maxscore};
                        writeToLog("info "+infNm+" score : "+scored+"/"+maxscore);
                        writeToLog("");
                        htInfnames_SumPoints.put(infNm,ret);
                }
                results.put(measure, htInfnames_SumPoints);
            }
        return results;
    }


    /**
     * s has the form "kind#factor". null or fewer than two tokens return value unchanged; kind
     * "none" or "1" multiplies by factor (1 if unparsable); "1/mp" divides value by
     * measurePeriod/1000 and "mp" multiplies by it, both then times factor; any other kind returns
     * 1.0. With "1#1", 4.5 stays 4.5.
     */
    private final double processFactors(String s, double value) {
    if (s == null) {
            return value;
    }
        double alignment = 0.0D;
    String tmpConstant = s;
        double alignFactor = value;
    String factorValue = "";
        double percentile = -1D;
        long temp;

        temp = measurePeriod;

        // Long division: a measurePeriod of 90500 gives 90.
        temp /= 1000;

        StringTokenizer factorToken = new StringTokenizer(tmpConstant, "#");
        if (factorToken.countTokens() < 2) {
                return value;
        }

        tmpConstant = factorToken.nextToken();
        factorValue = factorToken.nextToken();
        percentile = 0;

        if (tmpConstant.equalsIgnoreCase("none") || tmpConstant.equals("1")){

           double sampleFactor = 1.0;
                try {

                     sampleFactor = Double.parseDouble(factorValue);

                }catch (NumberFormatException ex) {

                         ex.printStackTrace();
                }

                return sampleFactor * value;

        }else if (tmpConstant.equalsIgnoreCase("1/mp")) {

                     alignFactor = (temp*1);
                     // For "1/mp" with temp 60 and value 30, alignFactor becomes 0.5 before the
                     // factor is applied.
                     alignFactor=(1.0/alignFactor)*value;
            }else if (tmpConstant.equalsIgnoreCase("mp")) {

                     alignFactor = (temp*1);
                     alignFactor=(alignFactor)*value;

           } else {

                    return 1.0;
           }

         double sampleFactor = 1.0;
                      try {

                             sampleFactor = Double.parseDouble(factorValue);

                       }catch (NumberFormatException ex) {

                             sampleFactor = 1.0;
                       }

                             return sampleFactor * alignFactor;

  }

    //Appends the message to this test's own log file when debugging is enabled
    public  void writeToLog(String logmsg){
        // Each message is appended as one line to agent/logs/<entity>.log under the install
        // directory, opening and closing the file every time; write errors print a stack trace and
        // are otherwise ignored.
        if(showdebug){
                try {

                        String logFilePath= EgInstallInfo.getInstallDir()+"/agent/logs/"+entity+".log";
                        File f = new File(logFilePath);
                        if(f.isFile());
                        PrintWriter p=new PrintWriter(new BufferedWriter(new FileWriter(logFilePath,true)));
                        p.println(logmsg);
                        p.close();
                } catch (Exception exception)
                {
                        exception.printStackTrace();
                }
        }
    }

    /**
     * Returns whether an info survives the filters. If an exact include list is present, the info
     * must match a wildcard pattern, the exact list or a suffix; after that, any exclude match
     * rejects it. Wildcard and suffix lists are only consulted when the matching exact list is
     * non-null. With include ["disk1"] and no excludes, "disk1" passes and "disk2" fails.
     */
    boolean validateInfo(boolean isForMasterInfoTest,String info_val, String testName, ArrayList arrayList_include_infos, ArrayList arrayList_include_wc,ArrayList arrayList_include_endsWith, ArrayList arrayList_exclude_infos,ArrayList arrayList_exclude_wc,ArrayList arrayList_exclude_endsWith){

        //Including infos
        if(arrayList_include_infos!=null){

          boolean ignore = false;

          if(arrayList_include_wc!=null){
          for(int a=0;a<arrayList_include_wc.size();a++){

              String wildCardInfo = (String)arrayList_include_wc.get(a);

              // The pattern matching itself is done by isMatch.
              if(isMatch(info_val, wildCardInfo)){
                 writeToLog(isForMasterInfoTest?"MasterInfoTest - ":" Include info pattern matched : "+info_val +" info matches the include pattern "+wildCardInfo+" for the testname "+testName);
                  ignore = true;
                  break;
              }
          }
          }

          boolean contains = false;

          // The exact check is skipped when a wildcard already matched, as the info is accepted
          // either way.
          if(ignore!=true && !arrayList_include_infos.isEmpty() && arrayList_include_infos.contains(info_val)){
            contains = true;
            writeToLog(isForMasterInfoTest?"MasterInfoTest - ":" Include info matched : "+info_val +" info found in allowed infos list "+arrayList_include_infos+" of testname "+testName);
            writeToLog("");
          }

          boolean validateEndsWithInfo = false;
          if(arrayList_include_endsWith!=null){
                 for(int endsWithInfo=0; endsWithInfo<arrayList_include_endsWith.size(); endsWithInfo++){
                        if(info_val.endsWith((String)arrayList_include_endsWith.get(endsWithInfo))){
                          validateEndsWithInfo = true;
                          writeToLog(isForMasterInfoTest?"MasterInfoTest - ":" Include info endsWith matched : "+info_val +" info found in allowed infos endsWith list "+arrayList_include_infos+" of testname "+testName);
                          writeToLog("");
                        }
                 }
          }

          if((ignore || contains) || validateEndsWithInfo){
              //End of validation include infos
          }else{
              //If include infos has been selected then all else should not be considered
              return false;
          }
        }

        //Exclude infos
        if(arrayList_exclude_infos!=null){

          boolean ignore_exc = false;

          if(arrayList_exclude_wc!=null){
          for(int a=0;a<arrayList_exclude_wc.size();a++){
              String wildCardInfo = (String)arrayList_exclude_wc.get(a);
              if(isMatch(info_val, wildCardInfo)){
                 writeToLog(isForMasterInfoTest?"MasterInfoTest - ":" Exclude info pattern matched : "+info_val +" info matches the exclude pattern "+wildCardInfo+" for the testname "+testName);
                  ignore_exc = true;
                  break;
              }
          }
          }

          boolean contains_exc = false;

          if(!arrayList_exclude_infos.isEmpty() && arrayList_exclude_infos.contains(info_val)){
            contains_exc = true;
            writeToLog(isForMasterInfoTest?"MasterInfoTest - ":" Exclude info matched : "+info_val +" info found in exclude infos list "+arrayList_exclude_infos+" of testname "+testName);
            writeToLog("");
          }

          boolean validateEndsWithExclude = false;
          if(arrayList_exclude_endsWith!=null){
                 for(int endsWithInfo=0; endsWithInfo<arrayList_exclude_endsWith.size(); endsWithInfo++){
                        if(info_val.endsWith((String)arrayList_exclude_endsWith.get(endsWithInfo))){
                            validateEndsWithExclude = true;
                            writeToLog(isForMasterInfoTest?"MasterInfoTest - ":" Exclude info endsWith matched : "+info_val +" info found in exclude infos endsWith list "+arrayList_exclude_infos+" of testname "+testName);
                            writeToLog("");
                        }
                 }
          }

         // Any single exclude match, wildcard, exact or suffix, rejects the info even when an
         // include matched.
         if((ignore_exc || contains_exc) || validateEndsWithExclude){
             return false;
         }
        }
      return true;
    }

/**
 * Splits on the whole delimiter string, dropping empty pieces, keeping duplicates and not
 * trimming: "a~~b~~~~c" with "~~" gives ["a", "b", "c"]. A null value or delimiter gives null.
 */
private String[] getTokens(String value, String del) {

        ArrayList vector = null;
        String[] tokenizedValues;

        if(value == null) {
            return null;
        }

        if(del == null) {
            return null;
        }

        vector = this.egTokenizer(value, del, false, false, false);
        int s = vector.size();

        tokenizedValues = new String[s];
        for(int i = 0; i < s; i++){
            tokenizedValues[i] = (String) vector.get(i);
        }

        return tokenizedValues;
    }

   /**
    * Splits str on the literal delimiter, not a regular expression. allowEmpty false drops empty
    * pieces, removeDuplicates keeps first occurrences only, and trim trims each piece before those
    * checks. Example: "a,,b, a" with ",", trim and removeDuplicates gives ["a", "b"]. A null or
    * empty str returns an empty list.
    */
   private ArrayList egTokenizer(String str, String del, boolean allowEmpty, boolean removeDuplicates, boolean trim) {

        String token;

        if(str == null || str.length() == 0) {
            return new ArrayList();
        }
        ArrayList vector = new ArrayList();
        token = null;
        int len = del.length();
        int curPos = 0;
        int pos = str.indexOf(del);

        while(pos >= 0) {
            token = str.substring(curPos,pos);
            if(trim) {
                token = token.trim();
            }
            if(allowEmpty ==  false && token.length() == 0) {
                curPos = pos + len;
                pos = str.indexOf(del,curPos);
                continue;
            }
            if(removeDuplicates) {
                if(!vector.contains(token)) {
                    vector.add(token);
                }
            }else {
                vector.add(token);
            }
            curPos = pos + len;
            pos = str.indexOf(del,curPos);
        }

        // The text after the last delimiter is the final piece and follows the same rules.
        token = str.substring(curPos);
        if(trim) {
            token = token.trim();
        }

        if(allowEmpty ==  false && token.length() == 0) {
            return vector;
        }
        if(removeDuplicates) {
            if(vector.contains(token) !=  true) {
                vector.add(token);
            }
        }else {
            vector.add(token);
        }
        return vector;
    }

}
