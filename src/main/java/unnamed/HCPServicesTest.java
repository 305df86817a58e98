/*
 * Reads nine service status values, one scalar OID each, through getMeasures, and reports each as
 * a one-value measure under a fixed display name. For each service, every entry of the returned
 * table goes through convertToDouble and getHCPServiceStatus, and the value from the last entry
 * enumerated is kept. An empty table leaves the starting -5. All nine reads finish before any
 * reporting, so an exception during the reads skips every report for that poll.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HCPServicesTest extends HCPBase {
	
	boolean isFirst=true;
	
	public HCPServicesTest( String [] args ) {
		super(args);
	}

	/**
	 * Runs a single debug poll, which prints each status without reporting it.
	 */
	static public void main (String[] args){
		new HCPServicesTest(args).debugComputeMeasures(new Hashtable(), true);
	}

	/**
	 * The hashtable argument is not read; debug false sends each one-element list to
	 * addNewMeasure.
	 */
	public void computeMeasures(Hashtable hashtable) {
		debugComputeMeasures(hashtable,false);
	}
	
	/**
	 * Each OID ends in .0, the SNMP scalar instance, so each table normally holds one entry. If a
	 * table holds more, the last one enumerated wins, and Hashtable enumeration has no fixed
	 * order.
	 */
	public void debugComputeMeasures(Hashtable hashtable,boolean debug) {
		try{
			//OIDs for Services
			String hcpCapcityBalancingServiceOID=".1.3.6.1.4.1.116.5.46.5.1.1.1.0";
			String hcpCompressionServiceOID=".1.3.6.1.4.1.116.5.46.5.2.1.1.0";
			String hcpContentVerificationServiceOID=".1.3.6.1.4.1.116.5.46.5.3.1.1.0";
			String hcpDuplicateEliminationServiceOID=".1.3.6.1.4.1.116.5.46.5.4.1.1.0";
			String hcpGarbageCollectionServiceOID=".1.3.6.1.4.1.116.5.46.5.5.1.1.0";
			String hcpProtectionServiceOID=".1.3.6.1.4.1.116.5.46.5.6.1.1.0";
			String hcpScavengingServiceOID=".1.3.6.1.4.1.116.5.46.5.8.1.1.0";
			String hcpStorageTieringServiceOID=".1.3.6.1.4.1.116.5.46.5.12.1.1.0";
			String hcpDispositionServiceOID=".1.3.6.1.4.1.116.5.46.5.13.1.1.0";
			
			// A null table from any of these calls throws at its keys() call below, and the catch
			// then ends the poll before any service is reported.
			Hashtable hcpCapcityBalancingServiceHash=getMeasures(hcpCapcityBalancingServiceOID);
			Hashtable hcpCompressionServiceHash=getMeasures(hcpCompressionServiceOID);
			Hashtable hcpContentVerificationServiceHash=getMeasures(hcpContentVerificationServiceOID);
			Hashtable hcpDuplicateEliminationServiceHash=getMeasures(hcpDuplicateEliminationServiceOID);
			Hashtable hcpGarbageCollectionServiceHash=getMeasures(hcpGarbageCollectionServiceOID);
			Hashtable hcpProtectionServiceHash=getMeasures(hcpProtectionServiceOID);
			Hashtable hcpScavengingServiceHash=getMeasures(hcpScavengingServiceOID);
			Hashtable hcpStorageTieringServiceHash=getMeasures(hcpStorageTieringServiceOID);
			Hashtable hcpDispositionServiceHash=getMeasures(hcpDispositionServiceOID);
			
			printOut("[debugComputeMeasures] :hcpCapcityBalancingServiceHash  :"+  hcpCapcityBalancingServiceHash);
			printOut("[debugComputeMeasures] :hcpCompressionServiceHash  :"+  hcpCompressionServiceHash);
			printOut("[debugComputeMeasures] :hcpContentVerificationServiceHash  :"+  hcpContentVerificationServiceHash);
			printOut("[debugComputeMeasures] :hcpDuplicateEliminationServiceHash  :"+  hcpDuplicateEliminationServiceHash);
			printOut("[debugComputeMeasures] :hcpGarbageCollectionServiceHash  :"+  hcpGarbageCollectionServiceHash);
			printOut("[debugComputeMeasures] :hcpProtectionServiceHash  :"+  hcpProtectionServiceHash);
			printOut("[debugComputeMeasures] :hcpScavengingServiceHash  :"+  hcpScavengingServiceHash);
			printOut("[debugComputeMeasures] :hcpStorageTieringServiceHash  :"+  hcpStorageTieringServiceHash);
			printOut("[debugComputeMeasures] :hcpDispositionServiceHash  :"+  hcpDispositionServiceHash);
			
			String strKey = null;
			String strServiceValue = null;
			// Each of these is the value reported for a service whose table came back empty.
			double hcpCapcityBalancingService=-5;
			double hcpCompressionService=-5;
			double hcpContentVerificationService=-5;
			double hcpDuplicateEliminationService=-5;
			double hcpGarbageCollectionService=-5;
			double hcpProtectionService=-5;
			double hcpScavengingService=-5;
			double hcpStorageTieringService=-5;
			double hcpDispositionService=-5;

			//Capacity Balancing
			Hashtable hcpCapacityBalancingTmpHT = hcpCapcityBalancingServiceHash;
			ArrayList hcpCapacityBalancingArrayList = null;
			Enumeration enumeration=null;
			enumeration = hcpCapacityBalancingTmpHT.keys();
			while(enumeration!=null && enumeration.hasMoreElements()) {
				strKey = (String) enumeration.nextElement();
				// A null value becomes the text null here and is handed to convertToDouble as that
				// text.
				strServiceValue =""+hcpCapacityBalancingTmpHT.get(strKey);
				printOut("[debugComputeMeasures] :Capacity Balancing Status : "+strServiceValue);
				// The raw value is only printed. The reported figure is the raw value converted
				// with convertToDouble and then mapped by getHCPServiceStatus.
				hcpCapcityBalancingService=getHCPServiceStatus(convertToDouble(strServiceValue));
			}

			//Compression Service
			Hashtable hcpCompressionServiceTmpHT = hcpCompressionServiceHash;
			ArrayList hcpCompressionServiceArrayList = null;
			enumeration=null;
			// strKey, strServiceValue and enumeration are shared by all nine loops; each loop
			// resets the enumeration first, so no loop reads a previous service's entries.
			enumeration = hcpCompressionServiceTmpHT.keys();
			while(enumeration!=null && enumeration.hasMoreElements()) {
				strKey = (String) enumeration.nextElement();
				strServiceValue =""+hcpCompressionServiceTmpHT.get(strKey);
				printOut("[debugComputeMeasures] :Compression Service Status : "+strServiceValue);
				hcpCompressionService=getHCPServiceStatus(convertToDouble(strServiceValue));
			}

			//Content Verification
			Hashtable hcpContentVerificationServiceTempHT = hcpContentVerificationServiceHash;
			ArrayList hcpContentVerificationServiceArrayList = null;
			enumeration=null;
			enumeration = hcpContentVerificationServiceTempHT.keys();
			while(enumeration!=null && enumeration.hasMoreElements()) {
				strKey = (String) enumeration.nextElement();
				strServiceValue =""+hcpContentVerificationServiceTempHT.get(strKey);
				printOut("[debugComputeMeasures] :Content Verification Status : "+strServiceValue);
				// Each service writes only its own variable, so a failure here leaves the earlier
				// services' values computed but unreported, because reporting starts after the
				// last loop.
				hcpContentVerificationService=getHCPServiceStatus(convertToDouble(strServiceValue));
			}


			//Duplicate Elimination
			Hashtable hcpDuplicateEliminationServiceTempHT = hcpDuplicateEliminationServiceHash;
			ArrayList hcpDuplicateEliminationServiceArrayList = null;
			enumeration=null;
			enumeration = hcpDuplicateEliminationServiceTempHT.keys();
			while(enumeration!=null && enumeration.hasMoreElements()) {
				strKey = (String) enumeration.nextElement();
				strServiceValue =""+hcpDuplicateEliminationServiceTempHT.get(strKey);
				printOut("[debugComputeMeasures] :Duplicate Elimination Status : "+strServiceValue);
				hcpDuplicateEliminationService=getHCPServiceStatus(convertToDouble(strServiceValue));
			}



			//Garbage Collection Service
			Hashtable  hcpGarbageCollectionServiceTempHT = hcpGarbageCollectionServiceHash;
			ArrayList hcpGarbageCollectionServiceArrayList = null;
			enumeration=null;
			enumeration = hcpGarbageCollectionServiceTempHT.keys();
			while(enumeration!=null && enumeration.hasMoreElements()) {
				strKey = (String) enumeration.nextElement();
				strServiceValue =""+hcpGarbageCollectionServiceTempHT.get(strKey);
				printOut("[debugComputeMeasures] :Garbage Collection Status : "+strServiceValue);
				// Same read, convert and map step, feeding the garbage collection slot.
				hcpGarbageCollectionService=getHCPServiceStatus(convertToDouble(strServiceValue));
			}

			//Protection Service
			Hashtable hcpProtectionServiceTempHT =  hcpProtectionServiceHash;
			ArrayList hcpProtectionServiceArrayList = null;
			enumeration=null;
			enumeration = hcpProtectionServiceTempHT.keys();
			while(enumeration!=null && enumeration.hasMoreElements()) {
				strKey = (String) enumeration.nextElement();
				strServiceValue =""+hcpProtectionServiceTempHT.get(strKey);
				printOut("[debugComputeMeasures] :Protection Status : "+strServiceValue);
				hcpProtectionService=getHCPServiceStatus(convertToDouble(strServiceValue));
			}

			//Scavenging Service
			Hashtable hcpScavengingServiceTempHT = hcpScavengingServiceHash;
			ArrayList hcpScavengingServiceArrayList = null;
			enumeration=null;
			enumeration = hcpScavengingServiceTempHT.keys();
			while(enumeration!=null && enumeration.hasMoreElements()) {
				strKey = (String) enumeration.nextElement();
				strServiceValue =""+hcpScavengingServiceTempHT.get(strKey);
				printOut("[debugComputeMeasures] :Scavenging Status : "+strServiceValue);
				hcpScavengingService=getHCPServiceStatus(convertToDouble(strServiceValue));
			}


			//Storage Tiering
			Hashtable hcpStorageTieringServiceTempHT = hcpStorageTieringServiceHash;
			ArrayList hcpStorageTieringServiceArrayList = null;
			enumeration=null;
			enumeration = hcpStorageTieringServiceTempHT.keys();
			while(enumeration!=null && enumeration.hasMoreElements()) {
				strKey = (String) enumeration.nextElement();
				strServiceValue =""+hcpStorageTieringServiceTempHT.get(strKey);
				printOut("[debugComputeMeasures] :Storage Tiering Status : "+strServiceValue);
				// Same step for storage tiering; an empty table keeps -5.
				hcpStorageTieringService=getHCPServiceStatus(convertToDouble(strServiceValue));
			}

			//Disposition Service
			Hashtable hcpDispositionServiceTempHT  = hcpDispositionServiceHash;
			ArrayList hcpDispositionServiceArrayList = null;
			enumeration=null;
			enumeration = hcpDispositionServiceTempHT.keys();
			while(enumeration!=null && enumeration.hasMoreElements()) {
				strKey = (String) enumeration.nextElement();
				strServiceValue =""+hcpDispositionServiceTempHT.get(strKey);
				printOut("[debugComputeMeasures] :Disposition Status : "+strServiceValue);
				hcpDispositionService=getHCPServiceStatus(convertToDouble(strServiceValue));
			}

			//Storing the values into ArrayList
			//Capcity balancing Service
			ArrayList capacityBalancingArrayList = new ArrayList();
			// Each service gets its own one-element list, so the block order changes only the
			// order of reports, not their values. The name strings are passed to addNewMeasure as
			// they stand.
			capacityBalancingArrayList.add(new Double(hcpCapcityBalancingService));
			// Debug mode skips reporting but still prints each list below.
			if(!debug){
				addNewMeasure("Capcity balancing",capacityBalancingArrayList);
			}
			printOut("[debugComputeMeasures] :Capcity balancing service status : MeasureArrayList :"
					+ capacityBalancingArrayList);

			ArrayList compressionArrayList = new ArrayList();
			compressionArrayList.add(new Double(hcpCompressionService));
			if(!debug){
				addNewMeasure("Compression",compressionArrayList);
			}
			printOut("[debugComputeMeasures] :Compression service status : MeasureArrayList :"
					+ compressionArrayList);

			ArrayList contentVerificationArrayList = new ArrayList();
			contentVerificationArrayList.add(new Double(hcpContentVerificationService));
			if(!debug){
				addNewMeasure("Content verification",contentVerificationArrayList);
			}
			printOut("[debugComputeMeasures] :Content verification service status : MeasureArrayList :"
					+ contentVerificationArrayList);

			ArrayList duplicateEliminationArrayList = new ArrayList();
			duplicateEliminationArrayList.add(new Double(hcpDuplicateEliminationService));
			if(!debug){
				addNewMeasure("Duplicate elimination",duplicateEliminationArrayList);
			}
			printOut("[debugComputeMeasures] :Duplicate elimination service status : MeasureArrayList :"
					+ duplicateEliminationArrayList);

			ArrayList garbageCollectionArrayList = new ArrayList();
			garbageCollectionArrayList.add(new Double(hcpGarbageCollectionService));
			if(!debug){
				addNewMeasure("Garbage collection",garbageCollectionArrayList);
			}
			printOut("[debugComputeMeasures] :Garbage collection service status : MeasureArrayList :"
					+ garbageCollectionArrayList);

			ArrayList protectionArrayList = new ArrayList();
			protectionArrayList.add(new Double(hcpProtectionService));
			if(!debug){
				addNewMeasure("Protection",protectionArrayList);
			}
			printOut("[debugComputeMeasures] :Protection service status : MeasureArrayList :"
					+ protectionArrayList);

			ArrayList scavengingArrayList = new ArrayList();
			scavengingArrayList.add(new Double(hcpScavengingService));
			if(!debug){
				addNewMeasure("Scavenging",scavengingArrayList);
			}
			printOut("[debugComputeMeasures] :Scavenging service status : MeasureArrayList :"
					+ scavengingArrayList);

			ArrayList storageTieringArrayList = new ArrayList();
			storageTieringArrayList.add(new Double(hcpStorageTieringService));
			if(!debug){
				addNewMeasure("Storage tiering",storageTieringArrayList);
			}
			printOut("[debugComputeMeasures] :Storage tiering service status : MeasureArrayList :"
					+ storageTieringArrayList);

			ArrayList dispositionArrayList = new ArrayList();
			dispositionArrayList.add(new Double(hcpDispositionService));

			if(!debug){
				// The last report of the poll; an exception before this point leaves this service
				// unreported.
				addNewMeasure("Disposition",dispositionArrayList);
			}
			printOut("[debugComputeMeasures] :Disposition service status : MeasureArrayList :"
					+ dispositionArrayList);

		}
		catch(Exception e)
		{
			// Any exception from a read, a conversion or a report ends the poll here. Services
			// already passed to addNewMeasure stay reported, and later ones are skipped until the
			// next call.
			printOutStackTrace("[debugComputeMeasures] :Exception occurred ",e);
		}
		
	}
}
