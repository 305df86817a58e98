/*
 * Produces one six-value measure per volume by joining seven getMeasures tables. One table maps
 * node index to node address. The other six are keyed by volume index and give the owning node,
 * name, status and three byte counts. Status is mapped through getHCPVolumeStatus and usage and
 * unused get percentages of the total. The byte counts are then scaled by 2^30 and the row is
 * keyed node address#volume name. computeMeasures runs it live, main passes isTest true so it only
 * prints, isFirst limits the empty warning to once per instance, and any exception ends the pass.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HCPVolumesTest extends HCPBase{
	    
	    /**
	     * Cleared after the first empty-table warning so repeated polls on this instance log it
	     * once.
	     */
	    boolean isFirst=true;
	    
	   /**
	    *  HCPVolumesTest 
	    * @param args
	    */
	    public HCPVolumesTest( String[] args) {
			super(args);
		}

	    /**
	     * @param args
	     */
		public static void main(String[] args) {
	    	
			 HCPVolumesTest HCPVolumesTestObj=new HCPVolumesTest(args);
	    	 // isTest true prints each volume row without calling addNewMeasure.
	    	 HCPVolumesTestObj.debugComputeMeasures(new Hashtable(),true);
	    }

		/** 
		 * @see HCPBase#computeMeasures(Hashtable)
		 */
	    @Override
	    public void computeMeasures(Hashtable ht){
	    	debugComputeMeasures(ht,false);
	    }
	    
	    public void debugComputeMeasures(Hashtable ht,boolean isTest){
	    	
	        try {
	        	
	        	// Keyed by node index rather than volume index; it is read only through the node
	        	// reference found for each volume.
	        	Hashtable hcpNodesHash=getMeasures(".1.3.6.1.4.1.116.5.46.1.1.1.2");
	        	Hashtable hcpVolumeNodesHash=getMeasures(".1.3.6.1.4.1.116.5.46.2.1.1.2");
	        	Hashtable hcpVolumeNamesHash=getMeasures(".1.3.6.1.4.1.116.5.46.2.1.1.6");
	        	Hashtable hcpVolumeStatusHash=getMeasures(".1.3.6.1.4.1.116.5.46.2.1.1.7");
	        	Hashtable hcpLogicalVolumeUsageHash=getMeasures(".1.3.6.1.4.1.116.5.46.2.1.1.3");
	        	Hashtable hcpLogicalVolumeTotalHash=getMeasures(".1.3.6.1.4.1.116.5.46.2.1.1.5");
	        	Hashtable hcpLogicalVolumeUnusedHash=getMeasures(".1.3.6.1.4.1.116.5.46.2.1.1.4");
	        	
	        	printOut("[debugComputeMeasures] :hcpNodesHash  :"+hcpNodesHash);
	        	printOut("[debugComputeMeasures] :hcpVolumeNamesHash  :"+hcpVolumeNamesHash);
	        	printOut("[debugComputeMeasures] :hcpVolumeNodesHash  :"+hcpVolumeNodesHash);
	        	printOut("[debugComputeMeasures] :hcpVolumeStatusHash  :"+hcpVolumeStatusHash);
	        	printOut("[debugComputeMeasures] :hcpLogicalVolumeUsageHash  :"+hcpLogicalVolumeUsageHash);
	        	printOut("[debugComputeMeasures] :hcpLogicalVolumeTotalHash  :"+hcpLogicalVolumeTotalHash);
	        	printOut("[debugComputeMeasures] :hcpLogicalVolumeUnusedHash  :"+hcpLogicalVolumeUnusedHash);
	        	
	        	
	        	// The volume-to-node table alone drives the loop; the name, status and space
	        	// tables are read by the same key without their own checks.
	        	if(hcpVolumeNodesHash==null || hcpVolumeNodesHash.isEmpty() || hcpVolumeNodesHash.size()==0){
	        		 
	        			 //No nodes
	        		        if(isFirst==true){
	        		        	putWarningMessageToLogfile("[debugComputeMeasures] :There is no nodes configured in given IP address ");
	        		        	isFirst=false; 
	        		        }
		        	
		        	return;
		        	
	        	 }
	        	 
	        	 Enumeration VolumeEnum=hcpVolumeNodesHash.keys();
		        	String strHcpVolumeIndex;
		            String strHCPVolumeNodeAddress;
		        	while(VolumeEnum!=null && VolumeEnum.hasMoreElements()){
		        		strHcpVolumeIndex=(String)VolumeEnum.nextElement();
		        		
		        		
		        		//Node the volume belongs to, used as key into the node address table
		        		String strHCPVolumeNodeIndex="" + hcpVolumeNodesHash.get(strHcpVolumeIndex);
		        		
		        		
		        		String strHcpVolumeNames= ""+hcpVolumeNamesHash.get(strHcpVolumeIndex);
		        		
		        		// Quotes are stripped so the volume name part of the measure key carries
		        		// none.
		        		strHcpVolumeNames=removeDoubleQuotes(strHcpVolumeNames);
		        		
		        		
		        		String strVolumeStatus=""+ hcpVolumeStatusHash.get(strHcpVolumeIndex);
						
						
		        		String strLogicalVolumeUsage=""+hcpLogicalVolumeUsageHash.get(strHcpVolumeIndex);
		        		String strLogicalVolumeTotal=""+hcpLogicalVolumeTotalHash.get(strHcpVolumeIndex);
		        		String strLogicalVolumeUnused=""+hcpLogicalVolumeUnusedHash.get(strHcpVolumeIndex);
		        		
		        		double logicalVolumeUsage=convertToDouble(strLogicalVolumeUsage);
		        		double logicalVolumeTotal=convertToDouble(strLogicalVolumeTotal);
		        		double logicalVolumeUnused=convertToDouble(strLogicalVolumeUnused);
		        		// The status text is parsed first and the number handed to
		        		// getHCPVolumeStatus, whose result becomes the first list value.
		        		double volumeStatus=getHCPVolumeStatus(convertToDouble(strVolumeStatus));
		        		//-5 is kept when the volume total is unknown
		        		double logicalVolumeUsagePercent=-5;
		        		double logicalVolumeUnusePercent=-5;
		        		
		        		// The positive-total guard avoids dividing by zero, e.g. total 400, usage
		        		// 100 and unused 300 give 25 and 75.
		        		if(logicalVolumeTotal > 0){
		        			
		        			logicalVolumeUsagePercent=(logicalVolumeUsage/logicalVolumeTotal)*100;
		        			logicalVolumeUnusePercent=(logicalVolumeUnused/logicalVolumeTotal)*100;
		        			
		        		}
		        		// These calls sit outside the guard, so the -5 placeholder also goes
		        		// through roundDouble here.
		        		logicalVolumeUsagePercent=roundDouble(logicalVolumeUsagePercent);
		        		logicalVolumeUnusePercent=roundDouble(logicalVolumeUnusePercent);
		        		
		        		
		        		//Converting to GiB
		        		logicalVolumeUsage=getHCPBytesToConverter(logicalVolumeUsage,1.073741824E9);
		        		// 1.073741824E9 is 2^30; percentages were taken from raw bytes first, so
		        		// scaling leaves them unchanged.
		        		logicalVolumeTotal=getHCPBytesToConverter(logicalVolumeTotal,1.073741824E9);
		        		logicalVolumeUnused=getHCPBytesToConverter(logicalVolumeUnused,1.073741824E9);
		        		
		        		
		        		
		        		printOut("[debugComputeMeasures] :Volume ID :"+strHcpVolumeIndex +" , Volume usage :"+logicalVolumeUsage+",Volume space used(%) :"+logicalVolumeUsagePercent);
		        		printOut("[debugComputeMeasures] :Volume ID :"+strHcpVolumeIndex +" , Volume unused :"+logicalVolumeUnused+",Volume space unused(%) :"+logicalVolumeUnusePercent);
		        		
		        		
		        		// Two-step lookup, volume index to node index to node address; a missing
		        		// link yields the text null in the key.
		        		strHCPVolumeNodeAddress="" +hcpNodesHash.get(strHCPVolumeNodeIndex);
		        		
						ArrayList al=new ArrayList();
						
						// List order is the column order: status, usage, unused, total, usage
						// percent, unused percent.
						al.add(new Double(volumeStatus));
						al.add(new Double(logicalVolumeUsage));
						al.add(new Double(logicalVolumeUnused));
						al.add(new Double(logicalVolumeTotal));
						al.add(new Double(logicalVolumeUsagePercent));
						al.add(new Double(logicalVolumeUnusePercent));
		        		
		        		if(!isTest){//In test mode the measure is not added
		        				// Volumes on the same node with the same cleaned name produce the
		        				// same key.
		        				addNewMeasure(strHCPVolumeNodeAddress+"#"+strHcpVolumeNames,al);
		        		}
						
						
						printOut("[debugComputeMeasures] :Info :"+strHCPVolumeNodeAddress+"#"+strHcpVolumeNames+",MeasureArrayList :"+al);
		        		
		        	}
	        	
	        
	        	
	        	
	        	
	        } catch (Exception ex) {
	          // Any exception, such as a null table during lookup, ends the loop; earlier volumes
	          // stay recorded.
	          printOutStackTrace("[debugComputeMeasures] :Exception occurred ", ex);
	        }
	    
	    }

}
