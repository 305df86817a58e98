/*
 * Collects per-WorkSpace measures by joining two sources. The first is CloudWatch metrics from
 * getAWSMonitor, shaped as resource id to instance to metric name to Double. The second is
 * optional status data from wrkBase, shaped as resource id to instance to a table of fields. For
 * each CloudWatch instance it fills fourteen values, defaulting to -5, and reports them under the
 * name resId:instance through addNewMeasure. It also fills ht_status_DD and ht_conUser_DD under
 * the same name; AWSWrkSpaceIDTest_DD reads them after computeMeasures has run, and both are
 * replaced at the start of each run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class AWSWrkSpaceIDTest extends AWSEc2CloudBase{

    /**
     * Instance name to the DD_data_status string from the status data; Wrkspace_avail_dd reads it
     * by the same resId:instance name.
     */
    public Hashtable ht_status_DD = new Hashtable ();
    /**
     * Instance name to "user~!~state~!~lastKnownUser", kept only for instances whose State is
     * connected; User_Conn_dd reads it.
     */
    public Hashtable ht_conUser_DD = new Hashtable ();

    private String nameSpace = "AWS/WorkSpaces";
    /**
     * Shared by all instances of the class and filled once in the static block; handed to
     * setTestMetrics together with the namespace, filter name and service name.
     */
    private static Hashtable measureType = null;
    private String filterName = "WorkspaceId";
    private String serviceName = "WorkSpaces_ID";


    /**
     * Built in the constructor from cInfo; supplies the status data when getPerformanceData
     * returns true.
     */
    AWSClientApiBase wrkBase = null;

    // statistic used for each CloudWatch metric
    static{

        if(measureType == null){

            measureType = new Hashtable();
            measureType.put("Available", "Average");
            measureType.put("Unhealthy", "Average");
            measureType.put("ConnectionAttempt", "Average");
            measureType.put("ConnectionSuccess", "Average");
            measureType.put("ConnectionFailure", "Average");
            measureType.put("SessionLaunchTime", "Average");
            measureType.put("InSessionLatency", "Average");
            measureType.put("SessionDisconnect", "Average");
            measureType.put("UserConnected", "Average");
            measureType.put("Stopped", "Average");
            measureType.put("Maintenance", "Average");

        }
    }

    /**
     * Replaces both drill-down tables with empty ones; computeMeasures does the same at its start.
     */
    public void freeTest(){

        ht_status_DD = new Hashtable ();
        ht_conUser_DD = new Hashtable ();

    }


    /**
     * Registers namespace, WorkspaceId filter, service name and statistics with the base before
     * any run, and creates the client last, from cInfo as it stands after super(args).
     */
    public AWSWrkSpaceIDTest (String[] args){

        super(args);
        isNewDynamicInfoTest = true;

        setMeasureCount(measureCount);
        fixedTestPeriod = true;
        setTestMetrics(nameSpace, serviceName, measureType, filterName);

        wrkBase = new AWSClientApiBase(cInfo);


    }

    /**
     * Runs a single collection cycle with the command-line arguments.
     */
    public static void main (String args[]){


        AWSWrkSpaceIDTest wTest = new AWSWrkSpaceIDTest(args);
        final Hashtable h_result = new Hashtable();
        wTest.computeMeasures(h_result);

    }

    public void computeMeasures(Hashtable h_result){

        ht_status_DD = new Hashtable ();
        ht_conUser_DD = new Hashtable ();

        // Key for the status lookup, e.g. reportingName " host1 " gives "host1#WorkSpaces_ID".
        String res_key = reportingName.trim() + "#" + serviceName;
        Hashtable awsSpWrk_cwdata = getAWSMonitor();
        Hashtable apisdData = null;


        // Status data is fetched only when the client reports performance data; otherwise
        // apisdData stays null and only CloudWatch values are used.
        if(wrkBase.getPerformanceData())
        	apisdData = wrkBase.getServiceData(res_key);


        // Nothing is reported when both sources are null or empty.
        if((awsSpWrk_cwdata == null || awsSpWrk_cwdata.size() == 0) && (apisdData == null || apisdData.size() == 0)){

            System.out.println(reportingName + " [AWSWrkSpaceIDTest] value : "+awsSpWrk_cwdata);
            return;

        }

        // Iteration is driven by CloudWatch keys, so status data for a resource or instance absent
        // from CloudWatch adds no measures.
        if(awsSpWrk_cwdata != null && awsSpWrk_cwdata.size() > 0){

            Enumeration e_resourceIds = awsSpWrk_cwdata.keys();

            while(e_resourceIds.hasMoreElements()){

                String resId = (String)e_resourceIds.nextElement();
                Hashtable reqValue = (Hashtable)awsSpWrk_cwdata.get(resId);

                // A null entry ends the whole computation, so resources not yet reached in this
                // enumeration are not reported.
                if(reqValue == null) return;
                
                Hashtable apisdReqData = null;
                if(apisdData != null && apisdData.containsKey(resId)){
                	apisdReqData = (Hashtable)apisdData.get(resId);
                }


                Enumeration e_instances = reqValue.keys();

                while(e_instances.hasMoreElements()){

                    String instance = (String)e_instances.nextElement();
                    // Reported name joins resource id and instance, e.g. "r1" and "ws-1" give
                    // "r1:ws-1"; an empty instance leaves the name empty.
                    String lInstanceName = "";
    			    if((resId != null) && (instance.length() > 0))
    			    	lInstanceName = resId + ":" + instance;
                    String instanceName = lInstanceName.trim();

                    //available
                    double availableVal = -5;

                    // Like availableVal, every value starts at -5 and keeps it unless its metric
                    // or status field is found below.
                    double unhealthyVal = -5;
                    double stoppedVal = -5;
                    double userConnectVal = -5;
                    double sessionLatencyVal = -5;
                    double sessionDisconnectVal= -5;
                    double connectAttempVal = -5;
                    double connectSuccessVal = -5;
                    double connectFailureVal = -5;
                    double sessionLaunchVal = -5;
                    double maintenanceVal = -5;
                    double runmodevalue = -5;
                    double rootVolumeVal = -5;
                    double userVolumeVal = -5;


                    Hashtable h_wrk_values = (Hashtable)reqValue.get(instance);


                    // Instances without CloudWatch metrics are skipped entirely, including any
                    // status data they have.
                    if(h_wrk_values == null || h_wrk_values.size() == 0)
                        continue;

                    Enumeration e_h_wrk_values = h_wrk_values.keys();

                    while(e_h_wrk_values.hasMoreElements()){

                        double dval = -5;

                        String metric = (String)e_h_wrk_values.nextElement();

                        if(metric == null) continue;

                        // A null value leaves dval at -5, which is then stored for that metric.
                        Double timeObj = (Double)h_wrk_values.get(metric);

                        if(timeObj != null)
                            dval = timeObj.doubleValue();


                        // Metric names match case-insensitively; names not listed here are
                        // ignored.
                        if(metric.equalsIgnoreCase("Available"))
                            availableVal = dval;

                        else if(metric.equalsIgnoreCase("Unhealthy"))
                            unhealthyVal = dval;

                        else if(metric.equalsIgnoreCase("ConnectionAttempt"))
                            connectAttempVal = dval;
                        else if(metric.equalsIgnoreCase("ConnectionSuccess"))
                            connectSuccessVal = dval;
                        else if(metric.equalsIgnoreCase("ConnectionFailure"))
                            connectFailureVal = dval;
                        else if(metric.equalsIgnoreCase("SessionLaunchTime"))
                            sessionLaunchVal = dval;
                        else if(metric.equalsIgnoreCase("InSessionLatency")){
                            // Only non-negative latency is scaled, e.g. 2500 becomes 2.5; a
                            // negative reading leaves -5.
                            if(dval >= 0)
                                sessionLatencyVal = dval/1000;
                        }
                        else if(metric.equalsIgnoreCase("SessionDisconnect"))
                            sessionDisconnectVal = dval;
                        else if(metric.equalsIgnoreCase("UserConnected"))
                            userConnectVal = dval;
                        else if(metric.equalsIgnoreCase("Stopped"))
                            stoppedVal = dval;
                        else if(metric.equalsIgnoreCase("Maintenance"))
                            maintenanceVal = dval;


    
    			     }
    			     
    			     // Status fields for the same instance, if present, supply state, user and the
    			     // last three measures.
    			     if(apisdReqData != null && apisdReqData.containsKey(instance)){

                     Hashtable statusData = (Hashtable)apisdReqData.get(instance);
                     
                     if(statusData != null && statusData.size() > 0) {

                         String state = "";

                         if(statusData.containsKey("State"))
                             state = (String)statusData.get("State");

                         String userName = "";

                         if(statusData.containsKey("UserData"))
                             userName = (String)statusData.get("UserData"); //userName

                         String lastKnownUser = "";
                         // LastKnownUser is read as a Date and stored in its toString form.
                         if(statusData.containsKey("LastKnownUser"))
                             lastKnownUser = ((Date)statusData.get("LastKnownUser")).toString();

                         
                         // Volume sizes are read as Integer; any other type is caught and the
                         // value stays -5.
                         if(statusData.containsKey("RootVolume")){
                             try{

                                 rootVolumeVal = ((Integer)statusData.get("RootVolume")).doubleValue();

                             }catch(Exception ex){}

                         }
                            
	
                            


                         if(statusData.containsKey("UserVolume")){
                             try{

                                 userVolumeVal = ((Integer)statusData.get("UserVolume")).doubleValue();

                             }catch(Exception ex){}

                         }
                            
                          
	
                            	
	
	
	
                              if(statusData.containsKey("RunMode")){

                                 String runmodestr = (String)statusData.get("RunMode");

                                 if(runmodestr != null){

                                     // RunMode ALWAYS_ON, in any letter case, maps to 1 and any
                                     // other string to 2; a missing or null mode keeps -5.
                                     if(runmodestr.equalsIgnoreCase("ALWAYS_ON"))
                                         runmodevalue = 1;
                                     else
                                         runmodevalue = 2;

                                 }
                              }
	
                             

                         // E.g. user u1, state connected and no LastKnownUser give
                         // "u1~!~connected~!~".
                         String ht_conUser_val = userName + "~!~" +
                                 state + "~!~" + lastKnownUser;


                         String ddStatus = "";

                         // Only instances whose status carries DD_data_status get an entry in
                         // ht_status_DD.
                         if (statusData.containsKey("DD_data_status")){

                             ddStatus = (String)statusData.get("DD_data_status");
                             ht_status_DD.put(instanceName,ddStatus);

                         }

                         // State is compared case-insensitively; users of WorkSpaces in any other
                         // state are not kept.
                         if(state.equalsIgnoreCase("connected")){

                             ht_conUser_DD.put(instanceName, ht_conUser_val);

                         }

                     }
                 }

    			    // The order of these fourteen adds sets each value's position in the measure
    			    // row; the first eleven come from CloudWatch, the last three from status data.
    			    ArrayList <Double>measures = new ArrayList<Double>();

    			    measures.add(new Double(availableVal));

    			    measures.add(new Double(unhealthyVal));

    			    measures.add(new Double(connectAttempVal));

    			    measures.add(new Double(connectSuccessVal));

    			    measures.add(new Double(connectFailureVal));

    			    measures.add(new Double(sessionLaunchVal));

    			    measures.add(new Double(sessionLatencyVal));

    			    measures.add(new Double(sessionDisconnectVal));

    			    measures.add(new Double(userConnectVal));

    			    measures.add(new Double(stoppedVal));

    			    measures.add(new Double(maintenanceVal));

    			    measures.add(new Double(runmodevalue));

    			    measures.add(new Double(rootVolumeVal));

    			    measures.add(new Double(userVolumeVal));



    			    // One row per CloudWatch instance, reported under resId:instance, the same key
    			    // the drill-down tables use.
    			    addNewMeasure(instanceName, measures);

                }
            }
        }
    }
}
