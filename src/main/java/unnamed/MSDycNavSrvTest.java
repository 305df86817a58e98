package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class MSDycNavSrvTest extends GenericTest {
	
	private EgJNIUtil egPerfUtil = null;		
	
	
	private static final String object = "ServiceModelService 4.0.0.0";
	private String serviceNames = "";
	private ArrayList serviceInstances ;
	private boolean allServicesConfigured = false;
	
	private static final String[] counters = {
				
		"Calls",									//  0
		"Calls Per Second",
		"Calls Outstanding",
		"Calls Failed Per Second",
		"Calls Faulted Per Second",
		"Call Duration",							// 5
		"Instances Created Per Second",
		"Queued Messages Dropped Per Second",
		"Queued Messages Rejected Per Second",
		"Security Calls Not Authorized Per Second",
		"Security Validation and Authentication Failures Per Second",  // 10
		"Transactions Flowed Per Second",
		"Transacted Operations Aborted Per Second",
		"Transacted Operations Committed Per Second"
	
	};

	
	public MSDycNavSrvTest(String[] argv) {
		super(argv);	
		setMeasureCount(measureCount);
		isNewDynamicInfoTest= true;
		serviceInstances = new ArrayList(); 
		serviceNames = getValueForParam("Service_Names");
		// "All" or "ALL" also selects every instance. Otherwise "Nav1, NavWeb" becomes the
		// prefixes "nav1" and "navweb".
		if(!"all".equalsIgnoreCase(serviceNames)){
			StringTokenizer st1 = new StringTokenizer(serviceNames,",");
			while(st1.hasMoreTokens()){
				serviceInstances.add(st1.nextToken().trim().toLowerCase());
			}
			
		}else{
			allServicesConfigured =true;
		}
			
		
	}
	
	public void computeMeasures(Hashtable attribMap) {

		double[][] values = null;
		
		String[] instances = null;
		String[] emps 	   = null;
		
		if(!meAgentless) {		
			instances = EgJNIUtil.discoverInstances(object);
			
		} else if(isPerfmon) {
			checkNbt();
			if(nbtName == null) {
				return;
			}
			boolean ishostAvailable = EgJNIUtil.isHostAvailable(nbtName);
			instances = EgJNIUtil.discoverPdhInstancesWithTotal(object,nbtName);
		}
		if(instances == null || instances.length == 0) { 
			stopTest();
			return;
		}
		String[] targetPlatformInstances = instances;
		
		// Instances are collected per prefix in configured order, so an instance matching two
		// prefixes appears twice. For example, prefixes "nav" and "nav1" both add "Nav1Service",
		// producing two rows for it.
		if(! allServicesConfigured){
			int serviceInstancesLen =  serviceInstances.size();
			String tempServiceName = "";
			
			// keep only the instances whose name starts with one of the configured service names
			ArrayList finalMatchServices = new ArrayList();
			for (int s = 0; s < serviceInstancesLen; s++) {
				tempServiceName = (String)serviceInstances.get(s);
				
				for (int k = 0; k < instances.length; k++) {
					String temp = instances[k].toLowerCase();
					if(temp.startsWith(tempServiceName)){
						finalMatchServices.add(instances[k]);
					}
				}
			}
			int finalMatchServicesLen = finalMatchServices.size();
			targetPlatformInstances = new String[finalMatchServicesLen];
			for (int i = 0; i < finalMatchServicesLen; i++) {
				targetPlatformInstances[i] = (String)finalMatchServices.get(i);
			}	
		}	
		
		// A configured filter that matches nothing stops the test just like an empty discovery.
		if(targetPlatformInstances == null || targetPlatformInstances.length == 0) { 
			stopTest();
			return;
		}
		
		if(egPerfUtil == null) { 
			egPerfUtil = new EgJNIUtil();
		}
		
		if(!meAgentless) {
			values = egPerfUtil.getCounterValue(object, targetPlatformInstances, counters);

		} else if(isPerfmon) {
			values = egPerfUtil.getCounterValue(object, targetPlatformInstances, counters, nbtName,"perfmon");
		}		
		if(values == null || values.length == 0) {
			stopTest();
			return;
		}
				
		// Row iIndex of values belongs to targetPlatformInstances[iIndex]. Values are stored as
		// read, with no unit conversion.
		for ( int iIndex = 0; iIndex < targetPlatformInstances.length; iIndex++ ) {
			
			ArrayList vector = new ArrayList();
			for(int i = 0; i < counters.length; i++) {
				
				double value = values[iIndex][i];
			
				vector.add(new Double(value));
				
			}
			addNewMeasure(targetPlatformInstances[iIndex],vector);			
		}		
	}
	
	/**
	 * Clearing the field makes the next computeMeasures create a new reader.
	 */
	public void stopTest() {				
		if(egPerfUtil != null) {
			egPerfUtil.stop();
		}
		egPerfUtil=null;		
	}
	
	
}
