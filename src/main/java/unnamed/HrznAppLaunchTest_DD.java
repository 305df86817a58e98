/*
 * Turns the per-report app launch data held by a HrznAppLaunchTest into detail rows joined by
 * fieldSep, then uploads them. Each public method strips a leading "+" from dataIdentifier to get
 * the lookup key and reads a table from the passed test. It fills gaps from the static
 * HrznTestLogBase session and login tables, keyed by "rptName:appName", and hands each row to
 * addLine before calling uploadResults. Launched_app_dd and Failed_app_dd walk the "SuccessApp"
 * and "FailedApp" lists of one nested table, while Max_time_dd emits a single row from a flat
 * list. The obj and uploadStatus fields are overwritten on every call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class HrznAppLaunchTest_DD extends EgTest_DD {

	/**
	 * Set from the most recent uploadResults call made by any of the three methods.
	 */
	boolean uploadStatus = false;
	/**
	 * The test passed as args on the latest call, cast to HrznAppLaunchTest and replaced each time
	 * a method runs.
	 */
	HrznAppLaunchTest obj = null;

	/**
	 * False by default, so the System.out traces in each method print only when this is true.
	 */
	private boolean isDebugOn = false;

	public HrznAppLaunchTest_DD(String args) {
		super(args);
	}

	/**
	 * Emits one row per successful launch from the "SuccessApp" list of the key's nested table.
	 * Each entry is a list of seven or more values: index 0 the app name, 1 the version, 2 a
	 * Double duration, 3 the build, 4 and 5 strings, and 6 the last occurrence.
	 */
	public void Launched_app_dd(String entity,String instance,String param,String rptName,String reportTime,String dataIdentifier,String resolution,String dataType,String loadAverage,String aixPerf,EgTest args){

		String hashKey=dataIdentifier;

		try{
			// Dropping a leading "+" makes "+42" and "42" look up the same entry. A null
			// dataIdentifier throws here, is caught below, and goes straight to the upload step.
			if(hashKey.startsWith("+"))
				hashKey=hashKey.substring(1);

			// If args is some other test type, the ClassCastException is caught below, so no rows
			// are added but the upload still runs.
			obj=(HrznAppLaunchTest)args;
			Hashtable dlHash=obj.appLaunchHash_DD;

			if(isDebugOn)
				System.out.println("[HrznAppLaunchTest_DD] Launched_app_dd details==>"+dlHash);
			// This return, like every early return below, leaves the method before the upload try
			// block, so nothing is uploaded for this call.
			if(dlHash == null || dlHash.size()==0) 
				return;

			Hashtable hashtable=(Hashtable)dlHash.get(hashKey);
			if(isDebugOn)
				System.out.println("[HrznAppLaunchTest_DD] Launched_app_dd al -->"+hashtable);

			if(hashtable == null || hashtable.size()==0) 
				return;

			// Only the "SuccessApp" list is read. A table without that key adds no rows but still
			// reaches the upload.
			if(hashtable!=null && hashtable.containsKey("SuccessApp")){
				ArrayList innerList=(ArrayList)hashtable.get("SuccessApp");

				if(innerList==null  || innerList.size()==0) 
					return ;
				int innerSize=innerList.size();

				for(int j=0;j<innerSize;j++){

					ArrayList arrayList=(ArrayList)innerList.get(j);

					if(arrayList==null || arrayList.size()<7) 
						continue;

					// Blank text fields become "N/A" and the others are trimmed, so "  Calc " is
					// written as "Calc".
					String appName=(String)arrayList.get(0);
					if(appName==null || appName.length()==0){
						appName="N/A";
					}else{
						appName=appName.trim();
					}

					String version=(String)arrayList.get(1);
					if(version==null || version.length()==0){
						version="N/A";
					}else{
						version=version.trim();
					}

					// Concatenated with Double.toString, so 2.5 appears as "2.5" and a null entry
					// appears as "null".
					Double maxduration=(Double)arrayList.get(2);

					String build=(String)arrayList.get(3);
					if(build==null || build.length()==0){
						build="N/A";
					}else{
						build=build.trim();
					}

					String entityscba=(String)arrayList.get(4);

					String oString=(String)arrayList.get(5);
					// If either index 4 or index 5 is null, empty, "null" or "0" (in any case),
					// both are replaced from appLaunchSesnHash_DD, but only when that list has two
					// or more items. The key uses the trimmed name, so report R1 with app Calc
					// looks up "R1:Calc".
					if((entityscba==null || entityscba.length()==0 ||entityscba.equalsIgnoreCase("null")||entityscba.equalsIgnoreCase("0") ||oString==null || oString.length()==0 ||oString.equalsIgnoreCase("null")||oString.equalsIgnoreCase("0")) 
							&& HrznTestLogBase.appLaunchSesnHash_DD != null && HrznTestLogBase.appLaunchSesnHash_DD.size() > 0
							&& HrznTestLogBase.appLaunchSesnHash_DD.containsKey(rptName+":"+appName)){

						ArrayList al=(ArrayList)HrznTestLogBase.appLaunchSesnHash_DD.get(rptName+":"+appName);
						if(al != null && al.size()>=2){
							entityscba=(String)al.get(0);
							oString=(String)al.get(1);
						}
					}

					// An empty value becomes "-" here, whereas Max_time_dd writes "N/A" for the
					// same case.
					String lastOccurred=(String)arrayList.get(6);
					if(lastOccurred == null || lastOccurred.length()==0)
						lastOccurred="-";
					else
						lastOccurred=lastOccurred.trim();

					String userName="-";
					// The user name is index 1 of the login list under the same "rptName:appName"
					// key, taken only when that list has four or more items; otherwise it stays
					// "-".
					if(HrznTestLogBase.loginDetHash_DD != null && HrznTestLogBase.loginDetHash_DD.size() > 0
							&& HrznTestLogBase.loginDetHash_DD.containsKey(rptName+":"+appName)){
						ArrayList al=(ArrayList)HrznTestLogBase.loginDetHash_DD.get(rptName+":"+appName);
						if(al != null && al.size()>=4){
							userName=(String)al.get(1);
							if(userName==null || userName.length()==0)
								userName="-";
							else
								userName=userName.trim();
						}
					}

					// Eight fields in a fixed order. If fieldSep were "|", a row could read
					// "Calc|1.0|2.5|7|a|b|-|-".
					String fLine=appName+fieldSep+version+fieldSep+maxduration+fieldSep+build+fieldSep+entityscba+fieldSep+oString+fieldSep+lastOccurred+fieldSep+userName;

					if(isDebugOn)
						System.out.println("[HrznAppLaunchTest_DD] Launched_app_dd addline==>"+fLine);
					addLine(fLine);
				}
			}

		}catch(Exception e){
			// Rows added before the exception stay in place and are still uploaded below.
			e.printStackTrace();
		}	
		try{
			// Runs whether the row loop finished or threw, but not after the early returns above.
			// Upload exceptions are written to the error file instead of propagating.
			uploadStatus=uploadResults(entity,instance,rptName,reportTime,dataIdentifier,resolution,dataType,loadAverage,aixPerf);
			if(uploadStatus)
				return;
		}catch(Exception e){
			logToErrorFile("Error", "Exception while uploading");    		
		}

	}

	/**
	 * Follows the same flow as Launched_app_dd, but over the "FailedApp" list. Its entries need
	 * only three values (name, version, build), and the rows carry no duration or session fields.
	 */
	public void Failed_app_dd(String entity,String instance,String param,String rptName,String reportTime,String dataIdentifier,String resolution,String dataType,String loadAverage,String aixPerf,EgTest args){

		String hashKey=dataIdentifier;

		try{
			if(hashKey.startsWith("+"))
				hashKey=hashKey.substring(1);

			obj=(HrznAppLaunchTest)args;
			Hashtable dlHash=obj.appLaunchHash_DD;

			if(isDebugOn)
				System.out.println("[HrznAppLaunchTest_DD] Failed_app_dd details==>"+dlHash);
			if(dlHash == null || dlHash.size()==0) 
				return;

			Hashtable hash_table=(Hashtable)dlHash.get(hashKey);
			if(isDebugOn)
				System.out.println("[HrznAppLaunchTest_DD] Failed_app_dd hash_table -->"+hash_table);
			if(hash_table == null || hash_table.size()==0) 
				return;

			if(hash_table!=null && hash_table.containsKey("FailedApp")){
				ArrayList innerList=(ArrayList)hash_table.get("FailedApp");

				if(innerList==null  || innerList.size()==0) 
					return ;
				int innerSize=innerList.size();

				for(int j=0;j<innerSize;j++){

					ArrayList arrayList=(ArrayList)innerList.get(j);
					if(arrayList==null || arrayList.size()<3) 
						continue;

					String appName=(String)arrayList.get(0);
					if(appName==null || appName.length()==0){
						appName="N/A";
					}else{
						appName=appName.trim();
					}

					String version=(String)arrayList.get(1);
					if(version==null || version.length()==0){
						version="N/A";
					}else{
						version=version.trim();
					}

					String build=(String)arrayList.get(2);
					if(build==null || build.length()==0){
						build="N/A";
					}else{
						build=build.trim();
					}

					String userName="-";
					if(HrznTestLogBase.loginDetHash_DD != null && HrznTestLogBase.loginDetHash_DD.size() > 0
							&& HrznTestLogBase.loginDetHash_DD.containsKey(rptName+":"+appName)){
						ArrayList al=(ArrayList)HrznTestLogBase.loginDetHash_DD.get(rptName+":"+appName);
						if(al != null && al.size()>=4){
							userName=(String)al.get(1);
							if(userName==null || userName.length()==0)
								userName="-";
							else
								userName=userName.trim();
						}
					}


					// Failed rows have four fields, against eight for launched and max-time rows.
					String fLine=appName+fieldSep+version+fieldSep+build+fieldSep+userName;

					if(isDebugOn)
						System.out.println("[HrznAppLaunchTest_DD] Failed_app_dd addline==>"+fLine);
					addLine(fLine);
				}
			}

		}catch(Exception e){
			e.printStackTrace();
		}	
		try{
			uploadStatus=uploadResults(entity,instance,rptName,reportTime,dataIdentifier,resolution,dataType,loadAverage,aixPerf);
			if(uploadStatus)
				return;
		}catch(Exception e){
			logToErrorFile("Error", "Exception while uploading");    		
		}

	}

	/**
	 * Reads maxTimeLaunchAppHash_DD, where the key maps directly to one seven-item list rather
	 * than a nested table. It emits at most one row, in the same eight-field layout as
	 * Launched_app_dd.
	 */
	public void  Max_time_dd(String entity,String instance,String param,String rptName,String reportTime,String dataIdentifier,String resolution,String dataType,String loadAverage,String aixPerf,EgTest args){

		String hashKey=dataIdentifier;

		try{
			if(hashKey.startsWith("+"))
				hashKey=hashKey.substring(1);

			obj=(HrznAppLaunchTest)args;
			Hashtable dlHash=obj.maxTimeLaunchAppHash_DD;

			if(isDebugOn)
				System.out.println("[HrznAppLaunchTest_DD] Max_time_dd details==>"+dlHash);
			if(dlHash == null || dlHash.size()==0) 
				return;

			ArrayList arrayList=(ArrayList)dlHash.get(hashKey);

			// A missing list, or one with fewer than seven items, returns before the upload, as
			// with the other early returns.
			if(arrayList==null  || arrayList.size() < 7) 
				return ;

			String appName=(String)arrayList.get(0);
			if(appName==null || appName.length()==0){
				appName="N/A";
			}else{
				appName=appName.trim();
			}

			String version=(String)arrayList.get(1);
			if(version==null || version.length()==0){
				version="N/A";
			}else{
				version=version.trim();
			}

			Double maxduration=(Double)arrayList.get(2);

			String build=(String)arrayList.get(3);
			if(build==null || build.length()==0){
				build="N/A";
			}else{
				build=build.trim();
			}

			String entityscba=(String)arrayList.get(4);

			String oString=(String)arrayList.get(5);
			if((entityscba==null || entityscba.length()==0 ||entityscba.equalsIgnoreCase("null")||entityscba.equalsIgnoreCase("0") ||oString==null || oString.length()==0 ||oString.equalsIgnoreCase("null")||oString.equalsIgnoreCase("0")) 
					&& HrznTestLogBase.appLaunchSesnHash_DD != null && HrznTestLogBase.appLaunchSesnHash_DD.size() > 0
					&& HrznTestLogBase.appLaunchSesnHash_DD.containsKey(rptName+":"+appName)){

				ArrayList al=(ArrayList)HrznTestLogBase.appLaunchSesnHash_DD.get(rptName+":"+appName);
				if(al != null && al.size()>=2){
					entityscba=(String)al.get(0);
					oString=(String)al.get(1);
				}
			}

			String lastOccurred=(String)arrayList.get(6);

			if(lastOccurred == null || lastOccurred.length()==0)
				lastOccurred="N/A";
			else
				lastOccurred=lastOccurred.trim();

			String userName="-";
			if(HrznTestLogBase.loginDetHash_DD != null && HrznTestLogBase.loginDetHash_DD.size() > 0
					&& HrznTestLogBase.loginDetHash_DD.containsKey(rptName+":"+appName)){
				ArrayList   al=(ArrayList)HrznTestLogBase.loginDetHash_DD.get(rptName+":"+appName);
				if(al != null && al.size()>=4){
					userName=(String)al.get(1);
					if(userName==null || userName.length()==0)
						userName="-";
					else
						userName=userName.trim();
				}
			}

			String fLine=appName+fieldSep+version+fieldSep+maxduration+fieldSep+build+fieldSep+entityscba+fieldSep+oString+fieldSep+lastOccurred+fieldSep+userName;

			if(isDebugOn)
				System.out.println("[HrznAppLaunchTest_DD] Max_time_dd addline==>"+fLine);
			addLine(fLine);

		}catch(Exception e){
			e.printStackTrace();
		}	
		try{
			// Reached even when building the row threw, but never after the early returns.
			uploadStatus=uploadResults(entity,instance,rptName,reportTime,dataIdentifier,resolution,dataType,loadAverage,aixPerf);
			if(uploadStatus)
				return;
		}catch(Exception e){
			logToErrorFile("Error", "Exception while uploading");    		
		}

	}
}
