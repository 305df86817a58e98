/*
 * Collects 25 values from ten performance objects, each read through its own reader, and publishes
 * them as one batch per call. computeMeasures fetches every group either without a host name or,
 * on the agentless perfmon path, from the NetBIOS host that checkNbt resolves. It then passes each
 * group to toSetPerfmonMeasures, which appends to the shared measures list. The order of those
 * calls fixes each value's slot, and missing groups are padded so the slot count stays fixed. The
 * ten readers are created together and released together by stopTest.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class LSRegistrarTest extends GenericTest {
    /**
     * Each object name pairs with the counter array after it; the array lengths (1, 3, 4, 6, 2, 3,
     * 1, 1, 1, 3) sum to the 25 set in the constructor.
     */
    private static final String QMSAgent_object="LS:QMSAgent - QoEMonitoringServerAgent";
    private static final String QMSAgent_counters[] = {"QMSAgent - Number of message queue messages that could not be sent"};
    private static final String auth_object="LS:SIP - Authentication";
    private static final String auth_counters[] = {"SIP - Authentication System Errors/sec","SIP - Security Association (SAs) Stored","SIP - Security Records Stored"};
    private static final String loadMgmt_object="LS:SIP - Load Management";
    private static final String loadMgmt_counters[] = {"SIP - Average Holding Time For Incoming Messages","SIP - Incoming Messages Timed out","SIP - Incoming Messages Held Above High Watermark","SIP - Incoming Messages Held Above Overload Watermark"};
	private static final String protocol_object="LS:SIP - Protocol";
	private static final String protocol_counters[] = {"SIP - Average Incoming Message Processing Time","SIP - Incoming Messages/sec","SIP - Events In Processing","SIP - Incoming Requests/sec","SIP - Incoming Requests Dropped/sec","SIP - Incoming Responses Dropped/sec"};
	private static final String net_object="LS:SIP - Networking";
	private static final String net_counters[] = {"SIP - Connections Refused Due To Server Overload","SIP - Sockets"};
	private static final String res_object="LS:SIP - Responses";
    private static final String res_counters[] = {"SIP - Local 500 Responses/sec","SIP - Local 503 Responses/sec","SIP - Local 504 Responses/sec"};
    private static final String DHCPObject="LS:SIP - DHCP";
    private static final String DHCPCounters[] = {"SIP - DHCP Requests"};
    private static final String ReqObject="LS:SIP - Requests";
    private static final String ReqCounters[] = {"SIP - Incoming ACK Requests"};
    private static final String RoutingObject="LS:SIP - Routing";
    private static final String RoutingCounters[] = {"SIP - Requests Routed By Static Routing Rule"};
    private static final String regDb_object="LS:USrv - REGDBStore";
    private static final String regDb_counters[] = {"USrv - Queue Depth","USrv - Queue Latency (msec)","USrv - Sproc Latency (msec)"};
    /**
     * Accumulator filled by toSetPerfmonMeasures during one computeMeasures call; it is handed to
     * addNewMeasure and then replaced, so values never carry over to the next call.
     */
    public ArrayList measures = new ArrayList();
	/**
	 * One reader per counter group, egutil1 to egutil10 matching the ten objects in declaration
	 * order.
	 */
	private EgJNIUtil egutil1=null; 
	private EgJNIUtil egutil2=null;
    private EgJNIUtil egutil3=null; 
    private EgJNIUtil egutil4=null; 
    private EgJNIUtil egutil5=null; 
    private EgJNIUtil egutil6=null; 
    private EgJNIUtil egutil7=null; 
    private EgJNIUtil egutil8=null; 
    private EgJNIUtil egutil9=null; 
    private EgJNIUtil egutil10=null; 
	private boolean isDebugMode=false;
	
	public LSRegistrarTest(String args[]) {
		 super(args);
		 // 25 is the total number of counters across the ten groups.
		 setMeasureCount(25);
		 isNewDynamicInfoTest=true;
	}

	public void stopTest() {		
		// Runs when any reader is set; afterwards all ten references are cleared so the next
		// computeMeasures builds a new set.
		if (egutil1!=null || egutil2!=null ||egutil3!=null ||egutil4!=null ||egutil5!=null ||egutil6!=null ||egutil7!=null ||egutil8!=null ||egutil9!=null ||egutil10!=null)
		  {
			egutil1.stop();
			egutil2.stop();
			egutil3.stop();
			egutil4.stop();
			egutil5.stop();
			egutil6.stop();
			egutil7.stop();
			egutil8.stop();
			egutil9.stop();
			egutil10.stop();
		}
	egutil10=null;
	egutil9=null;
	egutil8=null;
	egutil7=null;
	egutil6=null;
	egutil5=null;
	egutil4=null;
	egutil3=null;
	egutil2=null;
	egutil1=null;
      }
	
	public void computeMeasures(Hashtable ht) {
		double[] QMSAgent_counterValues = null;
		double[] auth_counterValues = null;
		double[] loadMgmt_counterValues = null;
		double[] protocol_counterValues = null;
		double[] net_counterValues = null;
		double[] res_counterValues = null;
		double[] DHCPCounterValues = null;
		double[] ReqCounterValues = null;
		double[] RoutingCounterValues = null;
		double[] regDb_counterValues = null;
	  if(!meAgentless){
		// If any reader reference is missing, all ten are recreated, so the set is always replaced
		// as a whole.
		if(egutil1 == null || egutil2 == null || egutil3 == null || egutil4 == null || egutil5 == null || egutil6 == null || egutil7 == null ||egutil8 == null ||egutil9 == null ||egutil10 == null )
		  {
		 		egutil1 = new EgJNIUtil();	
				egutil2 = new EgJNIUtil();	
				egutil3 = new EgJNIUtil();	
				egutil4 = new EgJNIUtil();	
				egutil5 = new EgJNIUtil();	
				egutil6 = new EgJNIUtil();	
				egutil7 = new EgJNIUtil();	
				egutil8 = new EgJNIUtil();	
				egutil9 = new EgJNIUtil();	
				egutil10 = new EgJNIUtil();	
		   }
		// These reads pass only object and counter names; the agentless branch below adds the
		// resolved NetBIOS name and "perfmon".
		QMSAgent_counterValues = egutil1.getCounterValue(QMSAgent_object, QMSAgent_counters);
		auth_counterValues = egutil2.getCounterValue(auth_object, auth_counters);
		loadMgmt_counterValues = egutil3.getCounterValue(loadMgmt_object, loadMgmt_counters);
		protocol_counterValues = egutil4.getCounterValue(protocol_object, protocol_counters);
		net_counterValues = egutil5.getCounterValue(net_object, net_counters);
		res_counterValues = egutil6.getCounterValue(res_object, res_counters);
		DHCPCounterValues = egutil7.getCounterValue(DHCPObject, DHCPCounters);
		ReqCounterValues = egutil8.getCounterValue(ReqObject, ReqCounters);
		RoutingCounterValues = egutil9.getCounterValue(RoutingObject, RoutingCounters);
		regDb_counterValues = egutil10.getCounterValue(regDb_object, regDb_counters);
	  }else if(isPerfmon){
		// checkNbt is expected to set nbtName; without it there is no host to query, so the call
		// reports an error, releases the readers and returns without measures.
		checkNbt();
		if(nbtName == null){
			errorMsg =  reportingName + " Failed to get the NETBios name for  " + targetHost;
			setErrorMessage(errorMsg);
			stopTest();
			return;
		 }
		if(egutil1 == null || egutil2 == null || egutil3 == null || egutil4 == null || egutil5 == null || egutil6 == null || egutil7 == null ||egutil8 == null ||egutil9 == null ||egutil10 == null){
			EgJNIUtil.isHostAvailable(nbtName); // checks the target host before the first perfmon readers are created
		 		egutil1 = new EgJNIUtil();	
				egutil2 = new EgJNIUtil();	
				egutil3 = new EgJNIUtil();	
				egutil4 = new EgJNIUtil();	
				egutil5 = new EgJNIUtil();	
				egutil6 = new EgJNIUtil();	
				egutil7 = new EgJNIUtil();	
				egutil8 = new EgJNIUtil();
				egutil9 = new EgJNIUtil();
				egutil10 = new EgJNIUtil();
		   }
		QMSAgent_counterValues = egutil1.getCounterValue(QMSAgent_object, QMSAgent_counters,nbtName,"perfmon");
		auth_counterValues = egutil2.getCounterValue(auth_object, auth_counters,nbtName,"perfmon");
		loadMgmt_counterValues = egutil3.getCounterValue(loadMgmt_object, loadMgmt_counters,nbtName,"perfmon");
		protocol_counterValues = egutil4.getCounterValue(protocol_object, protocol_counters,nbtName,"perfmon");
		net_counterValues = egutil5.getCounterValue(net_object, net_counters,nbtName,"perfmon");
		res_counterValues = egutil6.getCounterValue(res_object, res_counters,nbtName,"perfmon");
		DHCPCounterValues = egutil7.getCounterValue(DHCPObject, DHCPCounters,nbtName,"perfmon");
		ReqCounterValues = egutil8.getCounterValue(ReqObject, ReqCounters,nbtName,"perfmon");
		RoutingCounterValues = egutil9.getCounterValue(RoutingObject, RoutingCounters,nbtName,"perfmon");
		regDb_counterValues = egutil10.getCounterValue(regDb_object, regDb_counters,nbtName,"perfmon");	
	  }

		if(isDebugMode)
		System.out.println(reportingName + " LSRegistrarTest QMS Agent counter values = "+ QMSAgent_counterValues);
	    if(isDebugMode)
		System.out.println(reportingName + " LSRegistrarTest sip authentication counter values = "+ auth_counterValues);
		if(isDebugMode)
		System.out.println(reportingName + " LSRegistrarTest sip load management counter values = "+ loadMgmt_counterValues);
		if(isDebugMode)
		System.out.println(reportingName + " LSRegistrarTest sip protocol counter values = "+ protocol_counterValues);
		if(isDebugMode)
		System.out.println(reportingName + " LSRegistrarTest sip network counter values = "+ net_counterValues);
	    if(isDebugMode)
		System.out.println(reportingName + " LSRegistrarTest sip response counter values = "+ res_counterValues);
		if(isDebugMode)
		System.out.println(reportingName + " LSRegistrarTest sip DHCP counter values = "+ DHCPCounterValues);
		if(isDebugMode)
		System.out.println(reportingName + " LSRegistrarTest sip request counter values = "+ ReqCounterValues);
		if(isDebugMode)
		System.out.println(reportingName + " LSRegistrarTest sip routing counter values = "+ RoutingCounterValues);
		if(isDebugMode)
		System.out.println(reportingName + " LSRegistrarTest RegStore counter values = "+ regDb_counterValues);
		
	    // Proceeds when at least one group has data; groups without data are padded inside
	    // toSetPerfmonMeasures, so a partial read still yields a full batch.
	    if((QMSAgent_counterValues != null && QMSAgent_counterValues.length != 0) ||(auth_counterValues != null && auth_counterValues.length != 0) ||(loadMgmt_counterValues != null && loadMgmt_counterValues.length != 0) || (protocol_counterValues != null && protocol_counterValues.length != 0) || (net_counterValues != null && net_counterValues.length !=0) || (res_counterValues != null && res_counterValues.length != 0) || (DHCPCounterValues != null && DHCPCounterValues.length != 0) || (ReqCounterValues != null && ReqCounterValues.length != 0) || (RoutingCounterValues != null && RoutingCounterValues.length != 0) || (regDb_counterValues != null && regDb_counterValues.length != 0)){
		// The call order must follow the counter declaration order because it fixes each value's
		// position; only the last group, the registration store, gets the millisecond conversion.
		toSetPerfmonMeasures(QMSAgent_counterValues,QMSAgent_counters.length,false);
		toSetPerfmonMeasures(auth_counterValues,auth_counters.length,false);
		toSetPerfmonMeasures(loadMgmt_counterValues,loadMgmt_counters.length,false);
		toSetPerfmonMeasures(protocol_counterValues,protocol_counters.length,false);
		toSetPerfmonMeasures(net_counterValues,net_counters.length,false);
		toSetPerfmonMeasures(res_counterValues,res_counters.length,false);
		toSetPerfmonMeasures(DHCPCounterValues,DHCPCounters.length,false);
		toSetPerfmonMeasures(ReqCounterValues,ReqCounters.length,false);
		toSetPerfmonMeasures(RoutingCounterValues,RoutingCounters.length,false);
		toSetPerfmonMeasures(regDb_counterValues,regDb_counters.length,true);
		addNewMeasure(measures);
		// A fresh list keeps the published batch from being appended to on the next call.
		measures = new ArrayList();
		}else{
		// No group returned anything: report it and release the readers so the next call starts
		// over.
		setErrorMessage(reportingName + " No counter values are available in LSRegistrarTest for " + targetHost);
		stopTest();
		}
	}
	
	/**
	 * Appends one group's values to measures. With data, each element is appended in order; with
	 * null or empty input, maxValuesLen copies of -5 are appended so later groups keep their
	 * positions. For example, an unreadable authentication group adds three -5 entries.
	 */
	public void toSetPerfmonMeasures(double counterValues[],int maxValuesLen, boolean timeCalculation){
	  double prepVal = 0;
		if(counterValues != null && counterValues.length != 0){
		for (int i=0; i < counterValues.length; i++){
		  prepVal = counterValues[i];
		 // With timeCalculation, elements 1 and 2 (queue latency and sproc latency in the
		 // registration-store group) are divided by 1000, e.g. 2500 becomes 2.5; zero and negative
		 // readings stay unchanged, and element 0, queue depth, is passed as read.
		 if(timeCalculation && (i == 1 || i ==2)){
		 	if(prepVal > 0){ 
			  prepVal = prepVal/1000;
			}
			measures.add(new Double(prepVal));
		}else{
		 	measures.add(new Double(prepVal));
		  }
		}
	  }else{
		if(isDebugMode)
		System.out.println(reportingName + " LSRegistrarTest current counter value is null. so added default value..");
		for(int i=0;i<maxValuesLen;i++){
			measures.add(new Double(-5));
		  }	  
		}
      }
	
	/**
	 * Runs a single collection with the command-line arguments and an empty table, which
	 * computeMeasures does not read.
	 */
	public static void main(String arg[]){
		new LSRegistrarTest(arg).computeMeasures(new Hashtable());
	}

}
