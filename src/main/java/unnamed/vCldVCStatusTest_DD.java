/*
 * Produces the detail lines for one VC instance of vCldVCStatusTest. The lines are the names of
 * that VC's datastores, read from the tables left on the test object by its last computeMeasures.
 * The lines are written with addLine and then uploaded through uploadResults. Any error while
 * building the lines is swallowed, and the upload runs in every case.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class vCldVCStatusTest_DD extends EgTest_DD {
	/**
	 * Holds the result of the most recent upload.
	 */
	boolean uploadStatus = false;
        private vCldVCStatusTest obj = null;
        
       public vCldVCStatusTest_DD(String displayname){
		super(displayname);
   	}

	public void No_of_datasores_dd(String methodName, String measureName, 
			String targetHost, String reportingName, String portNo, String siteName, 
			String instance, String msmtHost, String msmtTime,
			String state, EgTest test){
	

                try{

                        // Drops the first character of the instance. An empty instance throws
                        // here, and the swallowed exception leaves no lines, but the upload still
                        // runs.
                        String vcName = instance.substring(1);

                        // If test is not a vCldVCStatusTest, the cast fails silently and only the
                        // upload runs.
                        obj = (vCldVCStatusTest)test;
                        Hashtable ht_VcData = obj.ht_VCHostDetails;
                        Hashtable ht_Datastores = obj.ht_Datastores;
                        Hashtable ht_vcDataStore = obj.ht_vcDataStore;
        
                        Hashtable ht_VDdataAccess = null;
                        // This lookup uses the host table key, while ht_vcDataStore is keyed by
                        // VCIP when one exists. A given instance name may therefore match one
                        // table and not the other.
                        if( ht_VcData != null && ht_VcData.containsKey( vcName ) )
                            ht_VDdataAccess = (Hashtable)ht_VcData.get( vcName );

                        if( ht_VDdataAccess != null && ht_VDdataAccess.size() > 0 ){
                            if( ht_VDdataAccess.containsKey( "DatastoreMORefsInVC" ) ){
                                ArrayList  al_temp = (ArrayList)ht_VDdataAccess.get( "DatastoreMORefsInVC" );

                                if( al_temp != null && al_temp.size() > 0 ){
                                    int count = al_temp.size();
                                    for( int arr_count = 0; arr_count < count; arr_count++ ){

                                        // Each datastore reference is replaced by its
                                        // DatastoreName when ht_Datastores knows it. Otherwise the
                                        // raw reference is written as the line.
                                        String dataAccess = (String)al_temp.get( arr_count );
                                        if( dataAccess == null )
                                            continue;
                                        if( ht_Datastores != null && ht_Datastores.containsKey( dataAccess ) ){
                                            Hashtable ht_temp = (Hashtable)ht_Datastores.get( dataAccess );
                                            if( ht_temp != null && ht_temp.containsKey("DatastoreName") ){
                                                String val_temp = (String)ht_temp.get( "DatastoreName" );
                                                if( val_temp != null ){
                                                    dataAccess = val_temp;
                                                }
                                            }
                                        }
                                        addLine( dataAccess );
                                    }
                                }
			    }
			    else{
			      	// The fallback list is used only when the host has no DatastoreMORefsInVC key
			      	// at all. An empty list under that key gives no lines.
			      	if( ht_vcDataStore != null && ht_vcDataStore.containsKey( vcName ) ){
				        ArrayList  al_dataStore = (ArrayList)ht_vcDataStore.get( vcName );
					for( int k = 0; k < al_dataStore.size(); k++ ){
						addLine((String)al_dataStore.get(k) );
					}
				}
			    }
                        }
                }catch(Exception e){
                }
	
		// The upload runs whether or not any lines were added.
		try
		{	uploadStatus = uploadResults(methodName, measureName, reportingName,
                              portNo, siteName, instance, msmtHost, msmtTime,
                              state);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

	}
}
