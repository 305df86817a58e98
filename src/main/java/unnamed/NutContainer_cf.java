/*
 * Turns the storage containers of a Nutanix connection into configuration rows, one row of 17 text
 * values per container. computeMeasures first checks acrInfo, then calls collectMeasures, then
 * checks isConnected. It then reads the inherited lists al_container, al_storagePool and
 * al_cluster. Each container is matched to its storage pool and cluster by id, and every field is
 * turned into text with "-" for missing values. The row goes to addNewMeasure, keyed by
 * "pool/container". Any failed check or exception sets configError and stops the cycle.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

class NutContainer_cf extends NutanixClustersBase {

	/**
	 * setMeasureCount(17) must match the 17 values added to al_values below, so a column added or
	 * removed there needs this count changed too.
	 */
	public NutContainer_cf(String[] args) {
		super(args);
		setConfigInfoTestFlag(true);
		setMeasureCount(17);
	}

	@Override
	public void computeMeasures(Hashtable ht_pStats) {
				
		try{			
						
			// Without acrInfo no collection is tried, and the cycle is marked as a configuration
			// error.
			if (acrInfo == null) {				
				System.err.println(new Date()+":"+reportingName +":NutContainer_cf: acro info is null ... so returning ....");				
				configError = true;
				return;				
			}
      
			// The connection flag and the container, pool and cluster lists are read only after
			// this call.
			collectMeasures();
			
			if(!isConnected){
				System.err.println(new Date()+":"+reportingName+":NutContainer_cf: Connection with nutanix fails hence returning");			
				configError =true;
				return;
			}
			
	    NutanixHelper nutanixHelper = new NutanixHelper(acrInfo);
	    
	    System.out.println(new Date()+" :"+reportingName +" : NutContainer_cf al_container is "+al_container);			
	    System.out.println(new Date()+" :"+reportingName +" : NutContainer_cf al_storagePool is "+al_storagePool);
	    System.out.println(new Date()+" :"+reportingName +" : NutContainer_cf al_cluster is "+al_cluster);
	    
	    if(al_container == null || al_container.size() == 0 || (al_storagePool == null && al_storagePool.size() == 0)){
				System.err.println(new Date()+":"+reportingName+":NutContainer_cf: al_container is "+al_container+" so returning ....");				
				configError =true;
				return;
			}
			
			// Yields one measure per non-null container entry, and null entries are skipped.
			for(int i=0;i<al_container.size();i++){
				
				NutanixExternalServer externalServer = (NutanixExternalServer)al_container.get(i);
				
				if(externalServer != null){
					
					String msr = externalServer.getName();
					String storagePoolName = "";
					// The cluster name falls back to "-" both when the container has no cluster
					// uuid and when the lookup returns null or an empty name.
					String clusterName = "-";
					
					String clusterUuid = externalServer.getClusterUuid();
					if(clusterUuid != null && !clusterUuid.equalsIgnoreCase("")){
						clusterName = nutanixHelper.getClusterNamebyUuid(al_cluster,clusterUuid);		
					}
					if(clusterName == null || clusterName.equalsIgnoreCase("")){
						clusterName = "-";
					}
					
					// Pools are matched case-insensitively on id, and the first match wins. For
					// pool "sp1" and container "ctr1", msr becomes "sp1/ctr1". With no match,
					// storagePoolName stays "" and msr is the bare container name.
					String StoragePoolUuid = externalServer.getStoragePoolId1();
					
					for(int j=0;j<al_storagePool.size();j++){
						
						NutanixExternalServer poolServer = (NutanixExternalServer)al_storagePool.get(j);
						
						if(poolServer != null){
							
							if(poolServer != null){
								if(StoragePoolUuid.equalsIgnoreCase(poolServer.getStoragePoolId())){
									storagePoolName = poolServer.getName();
									msr = storagePoolName+"/"+msr;
									break;
								}
							}
						}
					}
					
					// Numeric getters are turned into text by concatenation, and -5 is shown as
					// "-". A factor of 2 gives "2".
					String replicationFactor = externalServer.getReplicationFactor()+"";
					if(replicationFactor.equals("-5")){
						replicationFactor = "-";
					}
					
					String oplogReplicationFactor = externalServer.getOplogReplicationFactor()+"";
					if(oplogReplicationFactor.equals("-5")){
						oplogReplicationFactor = "-";
					}
					
					// Values turned into text without a placeholder check are reported as they
					// come, with no "-" substitution.
					String markedForRemoval = externalServer.getMarkedForRemoval()+"";
					
					String fingerPrintOnWrite = "-";
					if(externalServer.getFingerPrintOnWrite() != null && !externalServer.getFingerPrintOnWrite().equalsIgnoreCase("")){
						fingerPrintOnWrite = externalServer.getFingerPrintOnWrite();
					}
					
					String ilmPolicy = "-";
					if(externalServer.getIlmPolicy() != null && !externalServer.getIlmPolicy().equalsIgnoreCase("")){
						ilmPolicy = externalServer.getIlmPolicy();
					}
					
					String nfsWhitelistInherited = externalServer.getNfsWhitelistInherited()+"";
					
					String randomIOPreference = "-";
					
					// List fields are joined with commas, so ["a","b"] becomes "a,b".
					if(externalServer.getRandomIoPreference() != null && externalServer.getRandomIoPreference().size() > 0){
						randomIOPreference = ArrayListToString((externalServer.getRandomIoPreference()));
					}
					
					String sequentialIOPreference = "-";
					
					if(externalServer.getSeqIoPreference() != null && externalServer.getSeqIoPreference().size() > 0){
						sequentialIOPreference = ArrayListToString((externalServer.getSeqIoPreference()));
					}
					
					String vstoreNameList = "-";
					if(externalServer.getVstoreNameList() != null && externalServer.getVstoreNameList().size() > 0){
						vstoreNameList = ArrayListToString((externalServer.getVstoreNameList()));
					}
					
					String compressionEnabled = externalServer.getCompressionEnabled() + "";
					
					String compressionDelay = externalServer.getCompressionDelayInSecs() + "";
					if(compressionDelay.equals("-5")){
						compressionDelay = "-";
					}
					
					String erasureCode = "-";
					if(externalServer.getErasureCode() != null && !externalServer.getErasureCode().equalsIgnoreCase("")){
						erasureCode = externalServer.getErasureCode();
					}
					
					String erasureCodeDelay = externalServer.getErasureCodeDelaySecs()+"";
					if(erasureCodeDelay.equals("-5")){
						erasureCodeDelay = "-";
					}
					
					// Hashtable.toString gives "{k1=v1, k2=v2}". Stripping both braces gives
					// "k1=v1, k2=v2", in whatever order the table enumerates.
					Hashtable tmpHashtable =  externalServer.getDownMigrateTimesInSecs();
					
					String downMigrateTimes = "-";
					if(tmpHashtable != null && tmpHashtable.size() > 0){
						downMigrateTimes = findAndReplace(findAndReplace(tmpHashtable+"","{",""),"}","");		
					}
					
					String onDiskDedup = "-";
					if(externalServer.getOnDiskDedup() != null && !externalServer.getOnDiskDedup().equalsIgnoreCase("")){
						onDiskDedup = externalServer.getOnDiskDedup();
					}
					
					// This insertion order is the column order of the row and must stay aligned
					// with the 17 declared measures.
					ArrayList al_values = new ArrayList();
					al_values.add(clusterName);
					al_values.add(storagePoolName);
					al_values.add(replicationFactor);
					al_values.add(oplogReplicationFactor);
					al_values.add(markedForRemoval);
					al_values.add(fingerPrintOnWrite);
					al_values.add(vstoreNameList);
					al_values.add(downMigrateTimes);
					al_values.add(ilmPolicy);
					al_values.add(nfsWhitelistInherited);
					al_values.add(randomIOPreference);
					al_values.add(sequentialIOPreference);
					al_values.add(compressionEnabled);
					al_values.add(compressionDelay);
					al_values.add(onDiskDedup);
					al_values.add(erasureCode);
					al_values.add(erasureCodeDelay);
					
					System.out.println(new Date()+":"+reportingName +":NutContainer_cf:Measurelist is "+msr+":"+al_values+" its size is "+al_values.size());
					// Rows are keyed by msr, the pool-qualified container name when a pool
					// matched.
					addNewMeasure(msr, al_values);	
				}
			}
		}catch(Exception e){
			System.err.println(new Date()+":"+reportingName +":NutContainer_cf: Exception occured");
			e.printStackTrace();
			configError =true;
		}
	}
	
	/**
	 * Joins the elements with "," and returns "-" for null or empty input. The first element is
	 * cast to String, and later ones are concatenated via toString.
	 */
	private String ArrayListToString(ArrayList list){
		String strTmp="-";
		
		if(list != null && !list.isEmpty() && list.size() != 0){
			strTmp = (String)list.get(0);
			for(int i=1;i<list.size();i++){
				strTmp = strTmp +","+list.get(i);
			}
			return strTmp;
		}else{
			return strTmp;
		}
	}
	
	/**
	 * Replaces each non-overlapping match from left to right. It cuts the text before each match,
	 * appends the replacement, and continues on the rest. For example, "{a=1}" with "{" → "" gives
	 * "a=1}".
	 */
	public String findAndReplace(String strInputText, String strSearchStr,String strReplaceStr) {
		 
		 StringBuffer strBufferInputText = new StringBuffer();
		 String strRemainingStr = strInputText;
		 int intSearchStrIndex = strInputText.indexOf(strSearchStr);
		 while (intSearchStrIndex > -1) {
				strBufferInputText.append(strRemainingStr.substring(0, strRemainingStr.indexOf(strSearchStr))+ strReplaceStr);
				strRemainingStr = strRemainingStr.substring(strRemainingStr.indexOf(strSearchStr) + strSearchStr.length(), strRemainingStr.length());
				intSearchStrIndex = strRemainingStr.indexOf(strSearchStr);
		}

		// The text after the last match, or the whole input when nothing matched, is appended
		// unchanged.
		if (strRemainingStr.length() > 0)
			strBufferInputText.append(strRemainingStr);

			return strBufferInputText.toString();
	}
	
}
