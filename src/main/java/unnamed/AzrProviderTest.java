/*
 * For each reachable subscription, counts how many resource providers are in each registration
 * state and adds one measure row. computeMeasures authenticates, gets subscription IDs from
 * parseJsonOut, then fetches each subscription's providers. parseJsonOut1 files their namespaces
 * in the shared provider_DD table under "<subscription>:<state>" keys. computeMeasures turns the
 * list sizes into six values. provider_DD is reset at the start of computeMeasures and by
 * freeTest, and otherwise grows across subscriptions during a run.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AzrProviderTest extends AzureARMTestBase{

	/**
	 * Maps "<subscriptionId>:<registrationState>" to the list of provider namespaces in that
	 * state; parseJsonOut1 returns this same table.
	 */
	public Hashtable provider_DD = new Hashtable();

	public void freeTest() {
		provider_DD  = new Hashtable();
	}

	public AzrProviderTest(String args[]){
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true; 
	}

	public void computeMeasures(Hashtable ht){

		boolean debugFlag = true;

		debugFlag = isDebugOn;

		String localeEntity = entity;

		Object tempObj = null;
		provider_DD = new  Hashtable();
		Hashtable subscriptionData = new Hashtable();
		double value=-5d;


		try{
			// Runs before any request; resGrpTable is checked only after this call.
			getAuthendication();

			if(resGrpTable == null || resGrpTable.size() == 0 ){
				if(debugFlag){
					System.out.println("["+localeEntity+"] resGrpTable is null or size is zero. So return!");
				}
				return;
			}

			// This request is not tied to a subscription, while each providers request below is
			// made per subscription ID.
			String subScripData = executeCmdForSubscription("subscriptions?api-version=2015-01-01");
			if(subScripData == null ||  subScripData.trim().length() == 0 ){
				if(debugFlag){
					System.out.println("["+localeEntity+"] subScripData is null or empty. So return!");
				}
				return;
			}
			subScripData = subScripData.trim();
			if(debugFlag){
				System.out.println("["+localeEntity+"] subScripData: "+subScripData );
			}

			// An empty list, including one left by a parse error, ends the run with no rows added.
			ArrayList subScripList = parseJsonOut(subScripData);
			if(subScripList == null || subScripList.size()==0){
				return;
			}
			int subScripListLen = subScripList.size();


			String subScripId1 = null;
			for(int i=0;i<subScripListLen;i++){
				subScripId1 = (String)subScripList.get(i);
				if(subScripId1 == null || subScripId1.trim().length() == 0 ){
					continue;
				}
				subScripId1 = subScripId1.trim();

				String providersData = connectHttpClientAndExecuteCmd("providers?api-version=2015-01-01",subScripId1);

				// When the providers call returns nothing, this subscription is skipped and no
				// row is added for it.
				if(providersData != null && providersData.trim().length() > 0 ){
					providersData = providersData.trim();
					if(debugFlag){
						System.out.println("["+localeEntity+"] providersData: "+providersData);
					}
					subscriptionData = parseJsonOut1(providersData,subScripId1);
					if(subscriptionData == null || subscriptionData.size() == 0 ){
						continue;
					}
				}else{
					continue;
				}

				// Counts restart at zero for each subscription, so a state with no providers
				// reports 0.
				double registeredCount = 0;
				double notRegCount1 = 0;
				double unRegCount1 = 0;
				double regingCount1 = 0;
				double unregingCount1 = 0;

				String key = null;

				// provider_DD keeps entries of earlier subscriptions too, so only keys of this one count
				Enumeration _enum = subscriptionData.keys();
				while(_enum.hasMoreElements()){
					key = (String)_enum.nextElement();
					if(key == null || key.length() == 0){
						continue;
					}
					// A key is kept when the subscription ID appears anywhere in it.
					if(key.indexOf(subScripId1) < 0 ){
						continue;
					}

					ArrayList values = (ArrayList)subscriptionData.get(key);
					if(values == null || values.size() == 0 ){
						continue;
					}

					// NotRegistered is tested before Registered because "NotRegistered" also
					// contains "Registered"; "Unregistered" and "Unregistering" do not, as their r
					// is lowercase.
					if(key.indexOf("NotRegistered") > -1){
						notRegCount1 = values.size();
						continue;
					}

					if(key.indexOf("Unregistered") > -1){
						unRegCount1 = values.size();
						continue;
					}


					if(key.indexOf("Registered") > -1){
						// Each count is the size of a namespace list, so three namespaces under
						// "s1:Registered" make registeredCount 3.
						registeredCount = values.size();
						continue;
					}


					if(key.indexOf("Unregistering") > -1){
						unregingCount1 = values.size();
						continue;
					}

					if(key.indexOf("Registering") > -1){
						regingCount1 = values.size();
					}
				}


				if(debugFlag){
					System.out.println("["+localeEntity+"] registered_providers: "+registeredCount);
					System.out.println("["+localeEntity+"] notRegistered_providers: "+notRegCount1);
					System.out.println("["+localeEntity+"] registering_providers: "+regingCount1);
					System.out.println("["+localeEntity+"] unRegistered_providers: "+unRegCount1);
					System.out.println("["+localeEntity+"] unRegistering_providers: "+unregingCount1);
				}				

				// For example, 3 registered and 1 not registered with the other states at 0 gives
				// totalCount 4.
				double totalCount = registeredCount+notRegCount1+unRegCount1+regingCount1+unregingCount1;

				// Stored in the order total, registered, not registered, registering,
				// unregistered, unregistering, which differs from the order of the sum above.
				ArrayList aList = new ArrayList();
				aList.add(new Double(totalCount));
				aList.add(new Double(registeredCount));
				aList.add(new Double(notRegCount1));
				aList.add(new Double(regingCount1));
				aList.add(new Double(unRegCount1));
				aList.add(new Double(unregingCount1));

				if(debugFlag)
					System.out.println("["+localeEntity+"] subScripId: "+subScripId1+"  measureList-->"+aList);

				addNewMeasure(subScripId1,aList);



			}
		}catch(Exception eee){
			// An exception ends the loop, so subscriptions after the failing one get no row.
			String errorMsg = EgInstallInfo.getStackTraceAsString(eee);
			logToErrorFile(entity,"Error",errorMsg);
		}

	}


	/**
	 * Collects the trimmed subscriptionId of each element in the top-level "value" array, dropping
	 * null elements and missing or blank IDs. The quotes of the JSON string form are removed with
	 * replace. After an exception, whatever was collected so far is returned.
	 */
	private ArrayList parseJsonOut(String jsonString) {

		ArrayList retList = new ArrayList();

		boolean debugFlag = true;

		debugFlag = isDebugOn;

		String localeEntity = entity;
		try{
			JsonObject baseJsonObj = getParsedJsonObject(jsonString);

			String subscription_id = null;
			JsonArray jsonArr = (JsonArray)baseJsonObj.get("value");
			if(jsonArr == null || jsonArr.size()== 0){
				if(debugFlag){
					System.out.println("["+localeEntity+"] parseJsonOut(-) jsonArr object is null. So return empty list");
				}
				return retList;
			}
			int jsonArrLen = jsonArr.size();
			for(int i=0;i<jsonArrLen;i++){
				JsonObject jsonObj1 = (JsonObject)jsonArr.get(i);
				if(jsonObj1 == null ){
					continue;
				}

				subscription_id = "";
				if(jsonObj1.has("subscriptionId")){
					subscription_id = replace(jsonObj1.get("subscriptionId").toString(),"\"","");
				}

				if(subscription_id == null || subscription_id.trim().length() == 0){
					continue;
				}

				subscription_id = subscription_id.trim();
				retList.add(subscription_id);
			}

		}catch(Exception ee){
			if(debugFlag){
				System.out.println("["+localeEntity+"] parseJsonOut(-) Exception occured "+ee);
			}
			String errorMsg = com.eg.EgInstallInfo.getStackTraceAsString(ee);
			logToErrorFile("ERROR",entity,errorMsg);
		}

		if(debugFlag){
			System.out.println("["+localeEntity+"] parseJsonOut(-) list: "+retList);
		}
		return retList;
	}


	/**
	 * Files each provider in the "value" array into provider_DD and returns that same table, so
	 * the result also holds earlier subscriptions' entries. For example, subscription "s1" with
	 * namespace "ns1" in state "Registered" adds "ns1" to the list under "s1:Registered".
	 */
	private Hashtable parseJsonOut1(String jsonString,String subscription_id) {

		boolean debugFlag = true;

		debugFlag = isDebugOn;		

		String localeEntity = entity;
		try{
			JsonObject baseJsonObj = getParsedJsonObject(jsonString);

			String namespace = null;
			String registrationState = null; 
			ArrayList aList = null; 
			JsonArray jsonArr = (JsonArray)baseJsonObj.get("value");
			if(jsonArr == null || jsonArr.size()== 0){
				if(debugFlag){
					System.out.println("["+localeEntity+"] parseJsonOut1(-) jsonArr object is null. So return empty list");
				}
				// Returns a new empty table rather than provider_DD, and computeMeasures skips the
				// subscription on an empty result.
				return new Hashtable();
			}
			int jsonArrLen = jsonArr.size();
			for(int i=0;i<jsonArrLen;i++){
				namespace = "";			
				registrationState = "";
				JsonObject jsonObj1 = (JsonObject)jsonArr.get(i);

				// An element without a namespace field keeps the empty string and is still filed;
				// only a present but blank namespace is skipped.
				if(jsonObj1 != null && jsonObj1.has("namespace")){ 
					namespace = replace(jsonObj1.get("namespace").toString(),"\"","");
					if(namespace == null || namespace.trim().length() == 0){
						continue;
					}
				}


				// A missing registrationState files the namespace under "<subscription>:", a key
				// that matches none of the states computeMeasures counts.
				if(jsonObj1 != null && jsonObj1.has("registrationState")){ 
					registrationState = replace(jsonObj1.get("registrationState").toString(),"\"","");
					if(registrationState == null || registrationState.trim().length() == 0){
						continue;
					}
				}

				// namespaces grouped by "<subscription>:<registrationState>"
				if(provider_DD != null && provider_DD.containsKey(subscription_id+":"+registrationState)){
					aList = (ArrayList)provider_DD.get(subscription_id+":"+registrationState);
					if(aList == null || aList.size() == 0){
						aList = new ArrayList();
					}
					aList.add(namespace);
					provider_DD.put(subscription_id+":"+registrationState, aList);
				}else{
					aList = new ArrayList();
					aList.add(namespace);
					provider_DD.put(subscription_id+":"+registrationState, aList);
				}
			}

		}catch(Exception ee){
			if(debugFlag){
				System.out.println("["+localeEntity+"] parseJsonOut1(-) Exception occured "+ee);
			}
			String errorMsg = com.eg.EgInstallInfo.getStackTraceAsString(ee);
			logToErrorFile("ERROR",entity,errorMsg);
		}

		if(debugFlag){
			System.out.println("["+localeEntity+"] parseJsonOut1(-) provider_DD: "+provider_DD);
		}
		return provider_DD;
	}




	/**
	 * Builds an AzrSubcripTest from the command-line arguments and runs one computeMeasures pass
	 * with an empty parameter table.
	 */
	public static void main(String arg[]){
		AzrSubcripTest obj = new AzrSubcripTest(arg);
		obj.computeMeasures(new Hashtable()); 


	}


}
