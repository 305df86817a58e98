/*
 * After collectMetrics runs, turns each SharedVolume entry returned for reportingName into
 * per-volume measures: a numeric status code, total, used and available size, and percent used. A
 * failover flag is added only when more than five measures are set. The flag comes from tracking
 * each volume's owner node across calls, and ddHash records owner and coalescing state for
 * FCCluStoragTest_DD.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class FCCluStoragTest extends FailOverClusterBase {
	/**
	 * Remembers the last owner node seen for each volume name so a change can be flagged; freeTest
	 * leaves it intact.
	 */
	private Hashtable ownerNodeHash = new Hashtable();
	/**
	 * Maps volume name to owner node and coalescing state joined by "~!~".
	 */
	public Hashtable ddHash= new Hashtable();
	
	public static void main(String[] p) {		
		new FCCluStoragTest(p).computeMeasures(new Hashtable());
	}
	
	public FCCluStoragTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}
	
	public void computeMeasures(Hashtable results) {
		collectMetrics();
		double totalCapacity = -5;
		double freeCapacity = -5;
		double usedCapacity = -5;
		double percentageUsedCapacity = -5;
		double percentageFreeCapacity = -5;
		ArrayList tempAr = getClusterVauleForKey("SharedVolume",reportingName);
		if (tempAr == null || tempAr.size() == 0 ) return;
		int StorgSize = tempAr.size();
		for(int i = 0 ; i < StorgSize ; i++){
			String s = (String)tempAr.get(i);

			if(s == null || s.length() == 0) continue;
			s = s.trim();
			
			// Each character of "~!~" is a delimiter, so fields cannot contain '~' or '!', and
			// empty fields vanish instead of keeping their place.
			StringTokenizer st= new StringTokenizer(s,"~!~");
	
			// Entries with fewer than eight tokens are skipped; the eight tokens are name, status,
			// owner, coalescing state, total, available, used and percent used.
			if(st.countTokens() >= 8){
				String name = st.nextToken();

				String ClusterNode = st.nextToken();
				// an unrecognised status reports -5
				int state = -5;
				if(ClusterNode.equalsIgnoreCase("Online")){
					state = 100;
				}else if(ClusterNode.equalsIgnoreCase("Offline")){
					state = 80;
				}else if(ClusterNode.equalsIgnoreCase("Failed")){
					state = 90;
				}else if(ClusterNode.equalsIgnoreCase("OnlinePending")){
					state = 70;
				}else if(ClusterNode.equalsIgnoreCase("OfflinePending")){
					state = 65;
				}else if(ClusterNode.equalsIgnoreCase("Pending")){
					state = 60;
				}else if(ClusterNode.equalsIgnoreCase("Initializing")){
					state = 50;
				}else if(ClusterNode.equalsIgnoreCase("Inherited")){
					state = 30;
				}else if(ClusterNode.equalsIgnoreCase("Unknown")){
					state = 10;
				}
				
				//Fetching Owner node and checking if failover has happened
				String ownerNode = st.nextToken();
				double failoverFlag = -1;
				String tempOwnerNode = (String)ownerNodeHash.get(name);
				// The first sighting gives 0 and stores the owner; an unchanged owner gives 0; a
				// new owner gives 1 and replaces the stored one, so the flag reads 1 for one call
				// per change.
				if(tempOwnerNode == null){
					failoverFlag = 0;
					ownerNodeHash.put(name,ownerNode);
				}else{
					if(ownerNode.equalsIgnoreCase(tempOwnerNode)){
						failoverFlag = 0;	
					}else{
						failoverFlag = 1;	
						ownerNodeHash.put(name,ownerNode);
					}
				}
				
				String CoalsecingState = st.nextToken();
				
				String TotalSize = st.nextToken();
				String sizeAvailable = st.nextToken();

				String sizeUsed = st.nextToken();	
				String percentageused = st.nextToken();
				double dftTotalSize = EgLangInfo.getDoubleValue(TotalSize);
				double sizeUsedDb = EgLangInfo.getDoubleValue(sizeUsed);			
				double sizeAvailableDB = EgLangInfo.getDoubleValue(sizeAvailable);
				double sizeUsedPercengate = EgLangInfo.getDoubleValue(percentageused);
				
				
				ArrayList measureInstVector = new ArrayList();
				
				measureInstVector.add(new Double((double)state));		
				// Negative values are reported as -5, as is a total size of zero. A fully used or
				// empty volume shows 0 for available or used.
				measureInstVector.add(new Double((dftTotalSize > 0?dftTotalSize:-5)));				
				// Used is added before available, the reverse of their token order.
				measureInstVector.add(new Double(sizeUsedDb >= 0 ? sizeUsedDb : -5));
				measureInstVector.add(new Double(sizeAvailableDB >= 0 ? sizeAvailableDB : -5));
				measureInstVector.add(new Double(sizeUsedPercengate >= 0? sizeUsedPercengate : -5));
				if(measureCount > 5){
				measureInstVector.add(new Double(failoverFlag));
				}
				addNewMeasure(name, measureInstVector);
				ddHash.put(name,ownerNode + "~!~" + CoalsecingState);
			}
		}
	}
	
	public void freeTest(){
		ddHash = new Hashtable();
	}
}
