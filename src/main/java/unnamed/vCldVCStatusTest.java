/*
 * Reports one measure per VC host: a connected flag, an enabled flag and a datastore count. Each
 * measure is keyed by the host's VCIP, or by its table key when VCIP is empty. Host properties
 * come from getVCHostsData. The results are kept in public tables so that vCldVCStatusTest_DD can
 * list the datastores after computeMeasures has run. freeTest resets those tables.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class vCldVCStatusTest extends vCloudCellBase
{
	/**
	 * Maps each host key to its property table. The detail class looks up hosts here by instance
	 * name.
	 */
	public Hashtable ht_VCHostDetails = new Hashtable();
	public Hashtable ht_Datastores = new Hashtable();
        /**
         * Holds the fallback datastore lists, keyed by the same name used for the measure.
         * computeMeasures only adds to it and never clears it, so entries build up until freeTest
         * runs.
         */
        public Hashtable ht_vcDataStore = new Hashtable();
	
	public vCldVCStatusTest(String args[])
	{
		super(args);
		isNewDynamicInfoTest = true;
		setMeasureCount(measureCount);		
	}

	/**
	 * Assigns fresh tables rather than clearing the old ones, so any reference still held to an
	 * old table keeps its contents.
	 */
	public void freeTest(){
		ht_VCHostDetails = new Hashtable();
		ht_Datastores = new Hashtable();
		ht_vcDataStore = new Hashtable();
	}
	public void computeMeasures(Hashtable pHashTable)
	{
		
		if (!isvCloudDataCollected())
		{
			System.out.println(reportingName + " [vCldVCStatusTest] isvCloudDataCollected is false so return");
			return;
		}

		// These two fields are replaced on every run.
		ht_VCHostDetails = getVCHostsData();
		ht_Datastores = getDatastoreData();
		Hashtable ht_t = getVCDatastoreData();

		if (ht_VCHostDetails == null || ht_VCHostDetails.size() == 0)
		{
			System.out.println(reportingName + " [vCldVCStatusTest] ht_VCHostDetails is null so return");
			return;
		}
		
		Enumeration keys = ht_VCHostDetails.keys();
                
		while( keys.hasMoreElements() ){


			String key = (String)keys.nextElement();
			if( key == null )
				continue;

			Hashtable ht_vcProperties = (Hashtable)ht_VCHostDetails.get( key );
			if( ht_vcProperties == null || ht_vcProperties.size() == 0 )
				continue;

			// -5 marks a value that was not found among the host's properties.
			double vcIsConnected = -5;
			double vcIsEnabled = -5;
			double name_vcDataStore = -5;
			double VCAgentVersion = -5;
			double CellAgentVersion = -5;
			String vcname = "";
			String vcip = "";
                		

			Enumeration vcProperties = ht_vcProperties.keys();
			while( vcProperties.hasMoreElements() ){
							
				String vcKey = (String)vcProperties.nextElement();
				if( vcKey == null )
					continue;

				// Property names are trimmed and compared without regard to case.
				vcKey = vcKey.trim();

				// A Boolean maps to 1 or 0. A null value leaves the -5.
				if( vcKey.equalsIgnoreCase("IsConnected") ){
					Boolean temp1 = (Boolean)ht_vcProperties.get( vcKey );
					if( temp1 == null )
						continue;
					if( temp1.booleanValue() )
						vcIsConnected = 1;
					else
						vcIsConnected = 0;
				}
				else if( vcKey.equalsIgnoreCase("IsEnabled") ){
					
					Boolean temp1 = (Boolean)ht_vcProperties.get( vcKey );
					if( temp1 == null )
						continue;
					if( temp1.booleanValue() )
						vcIsEnabled = 1;
					else
						vcIsEnabled = 0;
				}
				else if( vcKey.equalsIgnoreCase("DatastoreMORefsInVC") ){
					ArrayList al_temp = (ArrayList)ht_vcProperties.get( vcKey );
					if( al_temp == null )
						continue;
					name_vcDataStore = al_temp.size();
				}
				else if( vcKey.equalsIgnoreCase("VCIP") ){
					vcip = (String)ht_vcProperties.get( vcKey );
				}
				else if( vcKey.equalsIgnoreCase("VCName") ){
					vcname = (String)ht_vcProperties.get( vcKey );
				}
			
			}

			// The instance name prefers VCIP and falls back to the host's table key.
			String dynamicName = key;
			if( vcip != null && vcip.length() > 0 ){
                        	dynamicName = vcip;
                	}

			// The fallback applies when the host reported no datastores (a count of 0 or the -5
			// default) and the VC-datastore table has an entry under VCName. For example, an empty
			// DatastoreMORefsInVC plus 4 entries there gives a count of 4. The list is also stored
			// for the detail class.
			if( name_vcDataStore <= 0 && ht_t != null && ht_t.containsKey( vcname ) ){
                            ArrayList al_temp = (ArrayList)ht_t.get( vcname );
                            name_vcDataStore = al_temp.size();
                            ht_vcDataStore.put( dynamicName, al_temp );
                        }

			ArrayList al = new ArrayList( measureCount );
			
			// The order is connected, enabled, then datastore count.
			al.add( new Double(vcIsConnected) );
			al.add( new Double(vcIsEnabled) );
			al.add( new Double(name_vcDataStore) );

			addNewMeasure( dynamicName, al );

		}	
		
	}
	
	public static void main(String[] args)
	{
		vCldVCStatusTest test = new vCldVCStatusTest(args);
		Hashtable ht = new Hashtable();
		test.computeMeasures(ht);
	}

}
