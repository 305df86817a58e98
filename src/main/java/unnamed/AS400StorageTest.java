/*
 * Reads system status from an IBM i system through SystemStatus and reports storage, and
 * optionally processor and partition, figures as positional measures. computeMeasures connects,
 * turns caching on, and always adds seven storage values. When measureCount is above 7 it adds ten
 * more values, for seventeen in all, then passes the list to addNewMeasure, turns caching off and
 * disconnects the command service.
 */
package unnamed;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.SystemStatus;

import java.util.ArrayList;
import java.util.Hashtable;

public class AS400StorageTest extends GenericTest {
	private String userID = null;
	private String password = null;
	private String system = null;
	
	public AS400StorageTest(String[] args) {
		super(args);
		
		isNewDynamicInfoTest = true;
		
		this.system = getValueForParam("ServerName");
		this.userID = getValueForParam("UserID");
		this.password = getValueForParam("Password");
		setMeasureCount(measureCount);
	}
	
	
	public static void main(String[] args) {
		new AS400StorageTest(args).computeMeasures(new Hashtable());
	}
	
	public void computeMeasures(Hashtable paramsHash) {
		ArrayList measureList = null;
		double value = 0.0;
		// The float and int locals are widened to Double when added, so their order in the list is
		// what matters, not their type.
		float percentTotalASUsed = 0,
		     percentSystemASUsed = 0,
		     currentUnprotected = 0,
		     maxUnprotectedUsed = 0,
		     percentPermament = 0,
		     percentTemporary = 0,
		     percentProcessingUnitUsed = 0,
		     currentProcessingCapacity = 0, 
		     percentCurrentInteractivePerformance = 0,
		     percentSharedProcessorPoolUsed = 0,
		     percentUncappedCPUCapacityUsed = 0;
		
		long mainStorage = 0;
		int numberOfProcessors = 0,
		    numberOfPools = 0,
		    numberOfPartitions = 0,
		    activeThreads = 0;

		AS400 as400 = null;
		try {
			as400 = AS400Helper.getAS400Instance(this.system, this.userID, this.password, this);
			// Without a connection the method returns with no measure and nothing to disconnect.
			if(as400 == null) {
				return;
			}
		    SystemStatus status = new SystemStatus(as400);
		    // With caching on, the getters below can read from one retrieved set of status values
		    // rather than fetching separately.
		    status.setCaching(true);
		    if (status.isCaching())
		     {
		       // The division is integer division done before widening, so the fraction is
		       // dropped; for example, 3000 / 1024 gives 2.0.
		       double totalAuxiliaryStorage = status.getTotalAuxiliaryStorage() / 1024;
		       double systemASP = status.getSystemASP() / 1024;
		       double percentSystemASPUsed = status.getPercentSystemASPUsed();
		       double currentUnprotectedStorageUsed = status.getCurrentUnprotectedStorageUsed();
		       double maximumUnprotectedStorageUsed = status.getMaximumUnprotectedStorageUsed();
		       double percentPermanentAddresses = status.getPercentPermanentAddresses();
		       double percentTemporaryAddresses = status.getPercentTemporaryAddresses();
			   
			   percentProcessingUnitUsed = status.getPercentProcessingUnitUsed();
			   mainStorage = status.getMainStorageSize();
			   numberOfProcessors = status.getNumberOfProcessors();
			   numberOfPools  = status.getPoolsNumber();
			   numberOfPartitions = status.getNumberOfPartitions();
			   activeThreads = status.getActiveThreadsInSystem();
			   currentProcessingCapacity = status.getCurrentProcessingCapacity();
			   percentCurrentInteractivePerformance = status.getPercentCurrentInteractivePerformance();
			   percentSharedProcessorPoolUsed = status.getPercentSharedProcessorPoolUsed();
			   percentUncappedCPUCapacityUsed = status.getPercentUncappedCPUCapacityUsed();
			   // Negative readings for these two values are reported as 0; for example, -1 becomes
			   // 0.
			   if(percentSharedProcessorPoolUsed < 0){
				   percentSharedProcessorPoolUsed = 0;
			   }
			   if(percentUncappedCPUCapacityUsed < 0){
				   percentUncappedCPUCapacityUsed = 0;
			   }

		       // Measures one to seven are total auxiliary storage / 1024, system ASP / 1024,
		       // percent system ASP used, current unprotected storage used, maximum unprotected
		       // storage used, percent permanent addresses and percent temporary addresses.
		       measureList = new ArrayList();
		       // The first measure is the total auxiliary storage.
		       value = totalAuxiliaryStorage;
		       measureList.add(new Double(value));
		       value = systemASP;
		       measureList.add(new Double(value));
		       value = percentSystemASPUsed;
		       measureList.add(new Double(value));
		       value = currentUnprotectedStorageUsed;
		       measureList.add(new Double(value));
		       value = maximumUnprotectedStorageUsed;
		       measureList.add(new Double(value));
		       value = percentPermanentAddresses;
		       measureList.add(new Double(value));
		       value = percentTemporaryAddresses;
		       measureList.add(new Double(value));
		       
		       // Only when more than seven measures are configured are these ten appended, in this
		       // order, after the storage values; otherwise the list holds just seven.
		       if(measureCount > 7){
				   value = percentProcessingUnitUsed;
				   measureList.add(new Double(value));
				   value = mainStorage;
				   measureList.add(new Double(value));
				   value = numberOfProcessors;
				   measureList.add(new Double(value));
				   value = numberOfPools;
				   measureList.add(new Double(value));
				   value = numberOfPartitions;
				   measureList.add(new Double(value));
				   value = activeThreads;
				   measureList.add(new Double(value));
				   value = currentProcessingCapacity;
				   measureList.add(new Double(value));
				   value = percentCurrentInteractivePerformance;
				   measureList.add(new Double(value));
				   value = percentSharedProcessorPoolUsed;
				   measureList.add(new Double(value));
				   value = percentUncappedCPUCapacityUsed;
				   measureList.add(new Double(value));
		       }
		       
		       addNewMeasure(measureList);
		     } else {

		     }
		    // Caching is turned off once the values have been read.
		    status.setCaching(false);

		    as400.disconnectService(AS400.COMMAND);

		} catch (Exception e) {
			// On failure the stack trace is printed, no measure is added and the service is
			// disconnected.
			e.printStackTrace();
			if (as400 != null) {
				as400.disconnectService(AS400.COMMAND);
			}
		}
	}
}// End of AS400StorageTest class
