/*
 * Collects network load balancer metrics and descriptive data, groups them by load balancer, and
 * reports one row of measures per load balancer. computeMeasures is the entry point: it fetches
 * per-metric tables from getAWSMonitor and, when elbBase asks for performance data, per-instance
 * descriptive tables. getGroupNetworkELBData sorts metric entries into buckets by load balancer
 * name. getExtractData then totals each bucket, adds health, state and target group details, fills
 * the public per-load-balancer tables and passes the measure list to addNewMeasure. Those tables
 * are rebuilt on every computeMeasures call and emptied by freeTest, and a measure with no value
 * is carried as -5.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class AWSELBNetworkTest extends AWSEc2CloudBase {

    private String nameSpace = "AWS/NetworkELB";
    /**
     * Shared by every instance and filled once by the static block below; it maps each metric name
     * to the statistic ("Average" or "Sum") passed to setTestMetrics.
     */
    private static Hashtable measureType= null;
    private String filterName = "LoadBalancer";
    private String serviceName = "ELB_Network";

    // below are additional HT
    public Hashtable ht_targetHHost = new Hashtable();
    /**
     * Holds the "UnHealthyIns" list from the descriptive data, keyed by the same load balancer key
     * as ht_targetHHost, and only when that list is non-empty.
     */
    public Hashtable ht_targetUHHost = new Hashtable();

    /**
     * Each table from here to ht_targetRst maps a load balancer key to a list of "target~!~value"
     * strings, one per target whose metric value is above zero. A key is added only when its list
     * is non-empty.
     */
    public Hashtable ht_actTCPFlow = new Hashtable();
    public Hashtable ht_newTCPFlow = new Hashtable();
    public Hashtable ht_processByte = new Hashtable();
    public Hashtable ht_elbReset = new Hashtable();
    public Hashtable ht_targetRst = new Hashtable();
    public Hashtable ht_clientRst = new Hashtable();
    /**
     * ht_totTargets holds the "TargetGroups" list, ht_ddState one "~!~"-joined descriptive string,
     * and otherTarget the "Others" list, each keyed by load balancer.
     */
    public Hashtable ht_totTargets = new Hashtable();
    public Hashtable ht_ddState = new Hashtable();
    public Hashtable otherTarget = new Hashtable();
    /**
     * Created in the constructor from cInfo and used by computeMeasures to decide whether
     * descriptive data is fetched and to fetch it.
     */
    AWSClientApiBase elbBase = null;

    @Override
    public void freeTest(){
        ht_targetHHost = new Hashtable();
        ht_targetUHHost = new Hashtable();

        ht_actTCPFlow = new Hashtable();
        ht_newTCPFlow = new Hashtable();
        ht_processByte = new Hashtable();
        ht_elbReset = new Hashtable();
        ht_targetRst = new Hashtable();
        ht_clientRst = new Hashtable();
        ht_totTargets = new Hashtable();
        ht_ddState = new Hashtable();
        otherTarget = new Hashtable();
    }

    static
    {
        // At class initialisation the field is still null, so this branch runs exactly once and
        // the table is built before any constructor uses it.
        if(measureType== null)
        {
            measureType= new Hashtable();
            measureType.put("ActiveFlowCount","Average");
            measureType.put("ConsumedLCUs","Average" );
            measureType.put("NewFlowCount","Average");
            measureType.put("ProcessedBytes","Average" );
            measureType.put("TCP_Client_Reset_Count","Average");
            measureType.put("TCP_ELB_Reset_Count","Average" );
            measureType.put("TCP_Target_Reset_Count","Average");

            // The TLS-related names are summed over the period, except ActiveFlowCount_TLS, which
            // is averaged like the plain flow metrics above.
            measureType.put("TargetTLSNegotiationErrorCount","Sum");
            measureType.put("ProcessedBytes_TLS","Sum" );
            measureType.put("NewFlowCount_TLS","Sum" );
            measureType.put("ClientTLSNegotiationErrorCount","Sum" );
            measureType.put("ActiveFlowCount_TLS","Average" );
        }
    }


    public AWSELBNetworkTest(String[] args)
    {
        // super(args) must come first; elbBase is built afterwards from cInfo, which this class
        // never assigns itself.
        super(args);
        isNewDynamicInfoTest = true;
        // Registers the namespace, service name, statistic table and dimension name "LoadBalancer"
        // for this test before any measures are computed.
        setTestMetrics(nameSpace, serviceName, measureType, filterName);
        elbBase = new AWSClientApiBase(cInfo);
    }

    @Override
    public void computeMeasures(Hashtable unUsedHT)
    {

        // Every table is replaced at the start of a run, so results never mix with the previous
        // poll even when this run returns early below.
        ht_newTCPFlow = new Hashtable();
        ht_actTCPFlow = new Hashtable();
        ht_targetHHost = new Hashtable();
        ht_targetUHHost = new Hashtable();
        ht_processByte = new Hashtable();
        ht_elbReset = new Hashtable();
        ht_targetRst = new Hashtable();
        ht_clientRst = new Hashtable();
        ht_totTargets = new Hashtable();
        ht_ddState = new Hashtable();
        otherTarget = new Hashtable();

        Hashtable dataForPrvlCol = getAWSMonitor();
        Hashtable allELBDataHT = null;

        // For example, a reportingName of " prod " gives the key "prod#AppNwELB", which selects
        // this test's descriptive data in elbBase.
        String apmKey = reportingName.trim() + "#" + "AppNwELB";
        // The descriptive data is fetched only when elbBase reports that it is wanted. Otherwise
        // allELBDataHT stays null and only metric data can produce rows.
        boolean getDataForDD =  elbBase.getPerformanceData() ;
        if(getDataForDD)
            allELBDataHT = elbBase.getServiceData(apmKey);

        // The run stops only when both sources are empty, so either source alone is enough to
        // produce rows.
        if((dataForPrvlCol == null || dataForPrvlCol.size() == 0) && (allELBDataHT == null || allELBDataHT.size() == 0) ) {
            System.out.println(reportingName+" ["+"AWSELBNetworkTest"+"] value : "+dataForPrvlCol+" so return...");
            return;
        }

        Hashtable<String, Hashtable<String, Double>> prvlELBData = new Hashtable<>();

        // Each instance entry may carry a "NetworkELB" table keyed by load balancer. The putAll
        // calls merge them into one table, and a later instance overwrites an earlier one under
        // the same key.
        if(allELBDataHT != null && allELBDataHT.size() > 0){
            Enumeration AllEnum = allELBDataHT.keys();
            while(AllEnum.hasMoreElements()){
                String intsID = (String) AllEnum.nextElement();
                Hashtable allHT = (Hashtable) allELBDataHT.get(intsID);
                if(allHT != null && allHT.containsKey("NetworkELB")){
                    prvlELBData.putAll((Hashtable) allHT.get("NetworkELB"));
                }
            }
        }

        // A non-null but empty metric table still enters here. getGroupNetworkELBData then returns
        // null, and getExtractData falls back to the descriptive data keys.
        if(dataForPrvlCol != null || (prvlELBData != null && prvlELBData.size() > 0)) {
            // The monitor table's values are the per-metric tables, each mapping
            // "loadbalancer[:target]" keys to a metric-name-to-value table.
            ArrayList al_measures = dataForPrvlCol != null ? new ArrayList( dataForPrvlCol.values() ) : null;
            Hashtable elbGroupHT = getGroupNetworkELBData(al_measures);
            getExtractData(elbGroupHT, prvlELBData);
        }

    }

    /**
     * Produces one measure row per group. Groups are taken from the grouped metric data when there
     * is any, and otherwise from the descriptive data keys. Each metric is summed across the
     * group's targets, with -5 meaning that no value was seen.
     */
    private void getExtractData(Hashtable elbGroupHT, Hashtable<String, Hashtable<String, Double>> prvlELBData) {

        if((elbGroupHT == null || elbGroupHT.size() == 0) && (prvlELBData == null || prvlELBData.size() == 0) ){
            return;
        }

        if(elbGroupHT == null){
            elbGroupHT = new Hashtable();
        }
        // When metrics exist, descriptive data is looked up only for group names also found in the
        // metrics. Load balancers that have descriptive data alone are then not reported.
        Enumeration enumGroupName  = elbGroupHT.size() > 0 ? elbGroupHT.keys() : prvlELBData.keys();
        while(enumGroupName.hasMoreElements()){
            String targetGroupName = (String) enumGroupName.nextElement();

            // Metric keys whose name had fewer than three "/" parts are grouped under "" by
            // getGroupNetworkELBData and are dropped here.
            if(targetGroupName == null || targetGroupName.length() == 0){
                continue;
            }
            double al_targetGroup = -5D;
            double al_Health_Host = -5D;
            double al_Unhealth_Ins = -5D;
            double al_act_Tcp = -5D;
            double al_new_Tcp = -5D;
            double al_Lcu = -5D;
            double al_DataProcess = -5D;
            double al_clientRst = -5D;
            double al_elbTargetRst = -5D;
            double al_targetRst = -5D;

            double al_state = -5D;
            double al_Others_Count = -5D;

            ArrayList<Hashtable<String, Hashtable<String, Double>>> al_measures = (ArrayList<Hashtable<String, Hashtable<String, Double>>>) elbGroupHT.get(targetGroupName);
            ArrayList al_Health = new ArrayList();
            ArrayList al_UnHealth = new ArrayList();
            ArrayList al_p_act_Tcp = new ArrayList();
            ArrayList al_p_new_Tcp = new ArrayList();
            ArrayList al_p_Data = new ArrayList();
            ArrayList al_p_TargetRst = new ArrayList();
            ArrayList al_p_elb_Rst = new ArrayList();
            ArrayList al_p_client_Rst = new ArrayList();
            ArrayList al_tarTotArn = new ArrayList();
            ArrayList al_Others = new ArrayList();

            if((al_measures != null && al_measures.size() != 0) || (prvlELBData != null && prvlELBData.size() != 0) ) {
                // The load balancer part of the last parsed key becomes the row key. It is
                // declared outside the entry loop so that it survives until addNewMeasure.
                String baseStr = "";
                if( al_measures != null && al_measures.size() > 0 ){
                    for(int i=0 ;  i < al_measures.size() ; i++){
                        Hashtable<String, Hashtable<String, Double>> ht_measure = al_measures.get(i);

                        if(ht_measure == null || ht_measure.size() == 0) {
                            continue;
                        }

                        Enumeration htK = ht_measure.keys();
                        while(htK.hasMoreElements()){
                            String lbKey = (String) htK.nextElement();
                            if(lbKey == null || lbKey.length() == 0){
                                continue;
                            }
                            Hashtable<String, Double> ht_val = ht_measure.get(lbKey);
                            String targetElmntStr = "";
                            boolean mFlag = false;
                            // Only a key with exactly two ":"-separated parts is split. For
                            // "net/web/abc:zone-a", baseStr becomes "net/web/abc" and mFlag is
                            // set. A second part such as "targetgroup/tg/1" leaves mFlag false,
                            // and a key with three or more parts leaves baseStr unchanged.
                            if( lbKey.indexOf(":") > 0 ){
                                StringTokenizer st = new StringTokenizer(lbKey, ":");
                                if(st.countTokens() == 2){
                                    baseStr = st.nextToken();
                                    targetElmntStr = st.nextToken();
                                    if(targetElmntStr != null && ! targetElmntStr.toLowerCase().startsWith("targetgroup")){
                                        mFlag = true;
                                    }
                                }
                            }else{
                                // A key without ":" is the load balancer itself. mFlag stays
                                // false, so its flow, byte and reset values are not added below;
                                // only ConsumedLCUs is taken from such entries.
                                baseStr = lbKey;
                            }


                            if(ht_val == null || ht_val.size() == 0){
                                continue;
                            }

                            Enumeration measKey = ht_val.keys();
                            while(measKey.hasMoreElements()){
                                double el = -5D;
                                String meaName = (String) measKey.nextElement();
                                if(meaName == null){
                                    continue;
                                }

                                Double valD = ht_val.get(meaName);
                                String elb_state_with_target = "";
                                if(valD != null){
                                    el = valD;
                                    // setScale(4, 4) uses rounding mode 4, which is HALF_UP. A
                                    // value of 3.0 from target "zone-a" becomes the string
                                    // "zone-a~!~3.0000".
                                    BigDecimal tmp1 = new BigDecimal(el);
                                    tmp1 = tmp1.setScale(4, 4);
                                    elb_state_with_target = targetElmntStr+"~!~"+tmp1.toString();
                                }

                                if(meaName.equalsIgnoreCase("ActiveFlowCount")){
                                    // A total starts at -5, so the first value replaces it rather
                                    // than being added. For targets reporting 3 and then 2, the
                                    // total goes from -5 to 3 to 5. Negative values are ignored.
                                    if(mFlag && el >= 0){
                                        if (al_act_Tcp >= 0) {
                                            al_act_Tcp = al_act_Tcp + el;
                                        } else {
                                            al_act_Tcp = el;
                                        }
                                        if(el > 0 && elb_state_with_target != null && elb_state_with_target.length() > 0){
                                            al_p_act_Tcp.add(elb_state_with_target);
                                        }
                                    }
                                }else if(meaName.equalsIgnoreCase("ConsumedLCUs")){
                                    // ConsumedLCUs is not summed or gated by mFlag, so the last
                                    // value seen for the group is kept.
                                    al_Lcu = el;
                                }else if(meaName.equalsIgnoreCase("NewFlowCount")){
                                    if(mFlag && el >= 0){
                                        if (al_new_Tcp >= 0) {
                                            al_new_Tcp = al_new_Tcp + el;
                                        } else {
                                            al_new_Tcp = el;
                                        }
                                        if(el > 0 && elb_state_with_target != null && elb_state_with_target.length() > 0){
                                            al_p_new_Tcp.add(elb_state_with_target);
                                        }
                                    }
                                }else if(meaName.equalsIgnoreCase("ProcessedBytes")){
                                    if(mFlag && el >= 0){
                                        // Bytes are turned into mebibytes before summing, so
                                        // 2097152 bytes adds 2.0. The target string is rebuilt
                                        // afterwards so that it shows the converted value.
                                        el = el/(1024D * 1024D);
                                        if (al_DataProcess >= 0) {
                                            al_DataProcess = al_DataProcess + el;
                                        } else {
                                            al_DataProcess = el;
                                        }
                                        if(el > 0){
                                            BigDecimal tmp1 = new BigDecimal(el);
                                            tmp1 = tmp1.setScale(4, 4);
                                            elb_state_with_target = targetElmntStr+"~!~"+tmp1.toString();
                                            al_p_Data.add(elb_state_with_target);
                                        }
                                    }
                                }else if(meaName.equalsIgnoreCase("TCP_Client_Reset_Count")){
                                    if(mFlag && el >= 0){
                                        if (al_clientRst >= 0) {
                                            al_clientRst = al_clientRst + el;
                                        } else {
                                            al_clientRst = el;
                                        }
                                        if(el > 0 && elb_state_with_target != null && elb_state_with_target.length() > 0){
                                            al_p_client_Rst.add(elb_state_with_target);
                                        }
                                    }
                                }else if(meaName.equalsIgnoreCase("TCP_ELB_Reset_Count")){
                                    if(mFlag && el >= 0){
                                        if (al_elbTargetRst >= 0) {
                                            al_elbTargetRst = al_elbTargetRst + el;
                                        } else {
                                            al_elbTargetRst = el;
                                        }
                                        if(el > 0 && elb_state_with_target != null && elb_state_with_target.length() > 0){
                                            al_p_elb_Rst.add(elb_state_with_target);
                                        }
                                    }
                                }else if(meaName.equalsIgnoreCase("TCP_Target_Reset_Count")){
                                    if(mFlag && el >= 0){
                                        if (al_targetRst >= 0) {
                                            al_targetRst = al_targetRst + el;
                                        } else {
                                            al_targetRst = el;
                                        }

                                        if(el > 0 && elb_state_with_target != null && elb_state_with_target.length() > 0){
                                            al_p_TargetRst.add(elb_state_with_target);
                                        }
                                    }
                                }
                            }
                        }

                    }
                    // The per-target lists are stored after all entries of the group are read,
                    // under the last baseStr. Empty lists leave no entry.
                    if(al_p_new_Tcp != null && al_p_new_Tcp.size() > 0){
                        ht_newTCPFlow.put(baseStr, al_p_new_Tcp);
                    }
                    if(al_p_act_Tcp != null && al_p_act_Tcp.size() > 0){
                        ht_actTCPFlow.put(baseStr, al_p_act_Tcp);
                    }
                    if(al_p_Data != null && al_p_Data.size() > 0){
                        ht_processByte.put(baseStr, al_p_Data);
                    }
                    if(al_p_elb_Rst != null && al_p_elb_Rst.size() > 0){
                        ht_elbReset.put(baseStr, al_p_elb_Rst);
                    }
                    if(al_p_client_Rst != null && al_p_client_Rst.size() > 0){
                        ht_clientRst.put(baseStr, al_p_client_Rst);
                    }
                    if(al_p_TargetRst != null && al_p_TargetRst.size() > 0){
                        ht_targetRst.put(baseStr, al_p_TargetRst);
                    }
                }

                if(prvlELBData != null && prvlELBData.containsKey(targetGroupName)){
                    Hashtable lbData = prvlELBData.get(targetGroupName);
                    if(lbData != null && lbData.size() > 0) {

                        // A "state" value that is not a Double fails the cast, which is silently
                        // caught, and the state measure stays -5.
                        if(lbData.containsKey("state")) {
                            try {
                                al_state = (Double) lbData.get("state");
                            } catch (Exception e) {
                            }
                        }

                        // Each descriptive field defaults to "-" when absent, so the joined string
                        // always has five "~!~"-separated fields, for example
                        // "dns~!~-~!~vpc~!~-~!~-".
                        String dd_scheme = "-";
                        String dd_dnsNmae = "-";
                        String dd_vpc = "-";
                        String dd_sgp = "-";
                        String dd_ava = "-";
                        if(lbData.containsKey("scheme")) {
                            dd_scheme = (String) lbData.get("scheme");
                        }
                        if(lbData.containsKey("DNSName")) {
                            dd_dnsNmae = (String) lbData.get("DNSName");
                        }
                        if(lbData.containsKey("VPCId")) {
                            dd_vpc = (String) lbData.get("VPCId");
                        }
                        if(lbData.containsKey("securityGrp")) {
                            dd_sgp = (String) lbData.get("securityGrp");
                        }
                        if(lbData.containsKey("AvailabilityZone")) {
                            dd_ava = (String) lbData.get("AvailabilityZone");
                        }

                        if(lbData.containsKey("HealthyIns")) {
                            al_Health = (ArrayList) lbData.get("HealthyIns");
                            // The counts are the list sizes. An absent list leaves the count at -5
                            // rather than 0, so "no data" and "no hosts" can be told apart.
                            al_Health_Host = al_Health.size();
                        }
                        if(lbData.containsKey("UnHealthyIns")) {
                            al_UnHealth = (ArrayList) lbData.get("UnHealthyIns");
                            al_Unhealth_Ins = al_UnHealth.size();
                        }
                        if(lbData.containsKey("Others")) {
                            al_Others = (ArrayList) lbData.get("Others");
                            al_Others_Count = al_Others.size();
                        }
                        // With no metric entries, as on the descriptive-data-only path, the row
                        // key comes from "loadbalancerArn". If that key is also absent, it stays
                        // empty.
                        if(baseStr == null || baseStr.length() <= 0 ){
                            if(lbData.containsKey("loadbalancerArn")) {
                                baseStr = (String) lbData.get("loadbalancerArn");
                            }
                        }
                        String ddState = dd_dnsNmae+"~!~"+dd_scheme+"~!~"+dd_vpc+"~!~"+dd_sgp+"~!~"+dd_ava;
                        ht_ddState.put(baseStr, ddState);

                        if(lbData.containsKey("TargetGroups")) {
                            al_tarTotArn = (ArrayList) lbData.get("TargetGroups");
                            al_targetGroup = al_tarTotArn.size();
                        }
                    }
                }

                if(al_Health != null && al_Health.size() > 0){
                    ht_targetHHost.put(baseStr, al_Health);
                }
                if(al_UnHealth != null && al_UnHealth.size() > 0){
                    ht_targetUHHost.put(baseStr, al_UnHealth);
                }
                if(al_Others != null && al_Others.size() > 0){
                    otherTarget.put(baseStr, al_Others);
                }
                if(al_tarTotArn != null && al_tarTotArn.size() > 0){
                    ht_totTargets.put(baseStr, al_tarTotArn);
                }

                // The order here is the column order of the reported row: healthy, unhealthy,
                // active flows, new flows, LCUs, MiB processed, client, ELB and target resets, and
                // target groups.
                ArrayList measureList = new ArrayList();
                measureList.add(new Double(al_Health_Host));
                measureList.add(new Double(al_Unhealth_Ins));
                measureList.add(new Double(al_act_Tcp));
                measureList.add(new Double(al_new_Tcp));
                measureList.add(new Double(al_Lcu));
                measureList.add(new Double(al_DataProcess));
                measureList.add(new Double(al_clientRst));
                measureList.add(new Double(al_elbTargetRst));
                measureList.add(new Double(al_targetRst));
                measureList.add(new Double(al_targetGroup));

                // The state and "Others" count are added only when measureCount (not declared in
                // this class) allows at least 11 measures, giving 12 columns instead of 10.
                if(measureCount >= 11){
                    measureList.add(new Double(al_state));
                    measureList.add(new Double(al_Others_Count));
                }

                addNewMeasure(baseStr, measureList);
            }
        }
    }

    /**
     * Returns null for a null or empty list; otherwise it returns a table mapping each load
     * balancer name to a list of one-entry tables, one per metric key found in any of the
     * per-metric tables.
     */
    private Hashtable getGroupNetworkELBData(ArrayList al_measures) {
        if((al_measures == null || al_measures.size() == 0) ) {
            System.out.println(" AWSELBNetworkTest al_measures : "+al_measures+" so return...");
            return null;
        }
        Hashtable all_measureHT = new Hashtable();
        for(int i=0 ; i < al_measures.size() ; i++){
            Hashtable<String, Hashtable<String, Double>> ht_templi = (Hashtable<String, Hashtable<String, Double>>) al_measures.get(i);
            Enumeration htKey = ht_templi.keys();
            while(htKey.hasMoreElements()){
                String key = "";
                String eleKey = (String) htKey.nextElement();
                if(eleKey != null && eleKey.indexOf(":") != -1){
                    // Any ":target" suffix is removed before grouping, so all targets of one load
                    // balancer land in the same bucket.
                    key = eleKey.substring(0, eleKey.indexOf(":"));
                }else{
                    key = eleKey;
                }

                if(key == null || key.length() == 0){
                    continue;
                }

                String targetGroupName = "";
                // key has the form <type>/<name>/<id>; the second part is used for grouping
                if( key != null && key.indexOf("/") > 0 ){
                    StringTokenizer st = new StringTokenizer(key, "/");
                    // A key with fewer than three "/" parts keeps targetGroupName empty, which
                    // places it in the "" bucket that getExtractData skips.
                    if(st.countTokens() >= 3){
                        st.nextToken();
                        targetGroupName = st.nextToken();
                    }
                }

                Hashtable<String, Double> eleVal = ht_templi.get(eleKey);
                // Each key/value pair goes into its own new single-entry table. The same load
                // balancer and target can therefore appear once per metric table, and
                // getExtractData reads each one in turn.
                if(all_measureHT != null && all_measureHT.containsKey(targetGroupName) ){
                    ArrayList<Hashtable<String, Hashtable<String, Double>>> al_array = (ArrayList<Hashtable<String, Hashtable<String, Double>>>) all_measureHT.get(targetGroupName);
                    Hashtable<String, Hashtable<String, Double>> htTemp = new Hashtable<>();
                    htTemp.put(eleKey, eleVal);
                    al_array.add( htTemp );
                    all_measureHT.put(targetGroupName, al_array);
                }else{
                    ArrayList<Hashtable<String, Hashtable<String, Double>>> al_array = new ArrayList<>();
                    Hashtable<String, Hashtable<String, Double>> htTemp = new Hashtable<>();
                    htTemp.put(eleKey, eleVal);
                    al_array.add( htTemp );
                    all_measureHT.put(targetGroupName, al_array);
                }
            }
        }
        return all_measureHT;
    }



    public static void main(String[] args)
    {
        // Builds the test from command-line arguments and runs one collection cycle. The empty
        // table passed in is not read by computeMeasures.
        AWSELBNetworkTest elb= new AWSELBNetworkTest(args);
        Hashtable hm=new Hashtable();
        elb.computeMeasures(hm);
    }


}
