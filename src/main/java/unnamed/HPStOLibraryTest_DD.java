package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Drill-down for library status alerts. The lines shown are looked up by library name in the table
 * built by HPStOLibraryTest.
 */
public class HPStOLibraryTest_DD extends EgTest_DD {

	/**
	 * This class is to show Detail/Drill down to the corresponding Alerts generated.
	 * In this, only ArrayList fetched from HashTables will be displayed as HTML to the users.
	 * All these logics are applied to alerts defined in eg_tests.Ini
	 */
	boolean uploadStatus=false;
	String className = this.getClass().getName();
	HPStOLibraryTest obj = null;
	
	
	public HPStOLibraryTest_DD(String arguments){
		/**
		 * Class construct
		 */
		super (arguments);
	}
	
	/**
	* This Function (status_dd) is called, when status is triggered.
	* Calles Up Alert DD facades.
	*  Class member to hold data while process is running.
	*/
	public void status_dd(String alertNameString,String alertTypeString,String alertCategoryString,String targetHost,String targetProp,String serverTime,String userMessage,String alertSeverity,String sourceMessage,String alertSuggestedAction,EgTest obj){

		String methodName = " >> [ "+targetHost+" ] : [ "+ className +" ] : [ "+alertSeverity+" ] : >> [ "+alertNameString+"_dd ] ";

		try{
			//Collect data from test
			 this.obj = (HPStOLibraryTest) obj;
			 Hashtable hpStoreOnceLibrariesDDHT=this.obj.hpStoreOnceLibrariesDDHT;
			 ArrayList hpStoreOnceLibrariesDDArrayList = null;
			 
			 if( hpStoreOnceLibrariesDDHT == null || hpStoreOnceLibrariesDDHT.isEmpty() || !(hpStoreOnceLibrariesDDHT.size() > 0)){
				 System.out.println(methodName+":DD Hashtable  empty or null ");
			 }else{//Hashtable size greater than zero.
	
					String strippedAlertId = "";
					// The source message is expected as "+" followed by the library name. Without
					// the leading "+", the lookup key stays "" and no lines are found.
					if(sourceMessage.startsWith("+")){strippedAlertId = sourceMessage.substring(1,sourceMessage.length());}
					
					// The key must equal the name that HPStOLibraryTest used with put, for example
					// "+Lib1" finds "Lib1".
					hpStoreOnceLibrariesDDArrayList = (ArrayList)hpStoreOnceLibrariesDDHT.get(strippedAlertId);//Fetching arraylis from Hashtable
					if( hpStoreOnceLibrariesDDArrayList == null || hpStoreOnceLibrariesDDArrayList.isEmpty() || !(hpStoreOnceLibrariesDDArrayList.size() > 0)){
						System.out.println(methodName+":DD ArrayList empty or null for the info :"+strippedAlertId);
					}else{
							//Show data as HTML
							int totalLibraryInfoCount = hpStoreOnceLibrariesDDArrayList.size();
							for(int i=0; i<totalLibraryInfoCount; i++){
								String hpstoreonceLibraryInfo =(String)hpStoreOnceLibrariesDDArrayList.get(i);
								if(hpstoreonceLibraryInfo != null && hpstoreonceLibraryInfo.length()>0){
									addLine(hpstoreonceLibraryInfo);
								}
							}
					}
			}
		} catch(Exception e){System.out.println(methodName+":Exception :"+e.toString());e.printStackTrace();}

		// Upload happens even when no lines were added.
		try{
				//Upload results for status alerts.
				uploadStatus =uploadResults(alertNameString,alertTypeString,targetHost,targetProp,serverTime,userMessage,alertSeverity,sourceMessage,alertSuggestedAction);
				if(uploadStatus ){
					return;
				}
		} catch(Exception e){logToErrorFile("Error",methodName+":Exception while uploading ");return;}
	}
}//class ends.
