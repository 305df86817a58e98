/*
 * Gathers five search-related settings per service ID from five tables returned by getMeasures and
 * reports them as one five-value text measure per service. The console table is the only one
 * checked for data, and its keys drive the loop; each key looks up the same ID in the other four
 * tables. Every raw value is printed, then rewritten by getHCPServiceStatusForCF, and the five
 * results are added in a fixed order. computeMeasures sends each list to addNewMeasure, while main
 * passes isTest as true so rows are only printed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HCPSrcSetTest_cf extends HCPBase {
    /**
     * Stays true until the first empty poll, so the missing-data warning is written at most once
     * per instance.
     */
    boolean isFirst = true;
    
	public static void main(String args[]){
		new HCPSrcSetTest_cf(args).debugComputeMeasures(new Hashtable(), true);
	}

	public HCPSrcSetTest_cf(String args[]){
		super(args);
		// Five, one per value added to each row; changing the list means changing this count too.
		setMeasureCount(5);
	}
	
	@Override
	public void computeMeasures(Hashtable arg0) {
		debugComputeMeasures(arg0, false);	
	}
	
	public void debugComputeMeasures(Hashtable arg0, boolean isTest) {
		try{
			/************************ Get Measures ********/
			Hashtable hcpEnabledSearchConsoleHash = getMeasures(".1.3.6.1.4.1.116.5.46.5.9.2.1");
			Hashtable hcpDEnabledSearchAPIHash = getMeasures(".1.3.6.1.4.1.116.5.46.5.9.2.2");
			Hashtable hcpIsRepoEnabledSearchHash = getMeasures(".1.3.6.1.4.1.116.5.46.5.9.2.3");
			Hashtable hcpIsIndexingEnabledSearchHash = getMeasures(".1.3.6.1.4.1.116.5.46.5.9.2.4");
			Hashtable hcpIsEnabledSearchAdminUIHash = getMeasures(".1.3.6.1.4.1.116.5.46.5.9.2.5");

			printOut("[debugComputeMeasures] :hcpEnabledSearchConsoleHash  :" + hcpEnabledSearchConsoleHash);
			printOut("[debugComputeMeasures] :hcpDEnabledSearchAPIHash  :" + hcpDEnabledSearchAPIHash);
			printOut("[debugComputeMeasures] :hcpIsRepoEnabledSearchHash  :" + hcpIsRepoEnabledSearchHash);
			printOut("[debugComputeMeasures] :hcpIsIndexingEnabledSearchHash  :" + hcpIsIndexingEnabledSearchHash);
			printOut("[debugComputeMeasures] :hcpIsEnabledSearchAdminUIHash  :" + hcpIsEnabledSearchAdminUIHash);

			// Only the console table decides whether there is data; the other four tables are not
			// checked here.
			if (hcpEnabledSearchConsoleHash == null || hcpEnabledSearchConsoleHash.isEmpty() || hcpEnabledSearchConsoleHash.size() == 0){
				
				if(isFirst){
					putWarningMessageToLogfile("[debugComputeMeasures] :There is no Search enable configuration information in given IP address ");
					isFirst=false;
				}	
				return;
			}

			Enumeration keyEnum = hcpEnabledSearchConsoleHash.keys();
			
			while (keyEnum != null && keyEnum.hasMoreElements()) {

				String serviceID = (String) keyEnum.nextElement();
				String hcpEnabledSearchConsole = ""+hcpEnabledSearchConsoleHash.get(serviceID);
				// Concatenating with the empty string turns a missing entry into the text null
				// instead of throwing, so a key absent from this table still yields a row.
				String hcpDEnabledSearchAPI = ""+hcpDEnabledSearchAPIHash.get(serviceID);
				String hcpIsRepoEnabledSearch = ""+hcpIsRepoEnabledSearchHash.get(serviceID);
				String hcpIsIndexingEnabledSearch = ""+hcpIsIndexingEnabledSearchHash.get(serviceID);
				String hcpIsEnabledSearchAdminUI = ""+hcpIsEnabledSearchAdminUIHash.get(serviceID);

				// Values are logged before conversion, so these lines show the raw codes while the
				// final list shows converted statuses.
				printOut("[debugComputeMeasures] :Service ID :" + serviceID+" enabledSearchConsole  :" + hcpEnabledSearchConsole );
                printOut("[debugComputeMeasures] :Service ID :" + serviceID+" enabledSearchAPI  :" + hcpDEnabledSearchAPI);
				printOut("[debugComputeMeasures] :Service ID :" + serviceID+" enabledRepoSearch  :" + hcpIsRepoEnabledSearch);
				printOut("[debugComputeMeasures] :Service ID :" + serviceID+" enabledIndexing  :" + hcpIsIndexingEnabledSearch);
				printOut("[debugComputeMeasures] :Service ID :" + serviceID+" enabledSearchAdminUI  :" + hcpIsEnabledSearchAdminUI);

				/*********************** Search console enabled **********************/

				hcpEnabledSearchConsole=getHCPServiceStatusForCF(hcpEnabledSearchConsole );
											
			    /*********************** Search API enabled **********************/

				hcpDEnabledSearchAPI=getHCPServiceStatusForCF(hcpDEnabledSearchAPI );

				/************************ Repository search enabled **********************/

				hcpIsRepoEnabledSearch =getHCPServiceStatusForCF(hcpIsRepoEnabledSearch );

				/************************ Indexing enabled **********************/

				hcpIsIndexingEnabledSearch =getHCPServiceStatusForCF(hcpIsIndexingEnabledSearch);

				/*********************** Search admin UI enabled **********************/

				hcpIsEnabledSearchAdminUI =getHCPServiceStatusForCF(hcpIsEnabledSearchAdminUI);


				/*********** Hcp Search Setting ********************/
  
				ArrayList<String> measureArrayList = new ArrayList<String>();

				// The order here fixes the column positions: console, API, repository, indexing,
				// admin UI.
				measureArrayList.add(hcpEnabledSearchConsole );
				measureArrayList.add(hcpDEnabledSearchAPI );
				measureArrayList.add(hcpIsRepoEnabledSearch);
				measureArrayList.add(hcpIsIndexingEnabledSearch);
				measureArrayList.add(hcpIsEnabledSearchAdminUI);
                if(!isTest) addNewMeasure(measureArrayList);

				printOut("[debugComputeMeasures] :Info :Search enabled information : MeasureArrayList :" + measureArrayList);

			} // end while	
		}catch(Exception e ) {
			// Any exception ends the whole loop, so services after the failing one are not
			// reported on this poll.
			printOutStackTrace("[debugComputeMeasures] :Exception occurred ", e);
		}
	}	
}
