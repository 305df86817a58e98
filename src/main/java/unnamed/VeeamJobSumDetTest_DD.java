/*
 * Turns per-job tables held by a VeeamJobSumDetTest into detail rows and uploads them. Each of the
 * four public methods casts the given test to VeeamJobSumDetTest and stores it in testObj. It then
 * picks one of that test's tables (failed, newly failed, long-running or newly successful jobs)
 * and walks the job-name keys. For each job it reads eight optional attributes, shows missing or
 * blank ones as "-", turns an hh:mm:ss duration into minutes, and joins the job name and the eight
 * values with fieldSep into one addLine call. After the loop each method calls uploadResults with
 * its own arguments and keeps the outcome in uploadStatus.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VeeamJobSumDetTest_DD extends EgTest_DD{

	/**
	 * Holds the result of the latest uploadResults call made by any of the four methods; when an
	 * upload throws, the assignment never happens and the earlier value stays.
	 */
	boolean uploadStatus=false;
	/**
	 * Replaced on every call with the instance passed in, so it always refers to the test handled
	 * by the most recent method call.
	 */
	private VeeamJobSumDetTest testObj=null;
	public VeeamJobSumDetTest_DD(String instanceName ){
		super( instanceName);
	}

	/**
	 * Builds one row per entry of testObj.fail_DD, whose keys are job names and whose values must
	 * be Hashtables of attribute name to String; a value of another type raises a
	 * ClassCastException that the catch below takes, ending the loop but keeping rows already
	 * added.
	 */
	public  void Fail_jobs_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info,
			String msmtHost, String msmtTime, String state,EgTest testInstance){
		// The cast sits outside both try blocks, so an instance of another type throws
		// ClassCastException to the caller before any row is added or any upload is made.
		testObj=( VeeamJobSumDetTest)testInstance;

		// discInt is trimmed of a leading plus sign but never read afterwards; a null
		// info throws here and is caught below, skipping all rows but not the
		// upload.
		String discInt=info;
		try{


			if(discInt.startsWith("+")){
				discInt = discInt.substring(1);

			}
			Hashtable jobs = testObj.fail_DD;
			// An absent or empty table returns from the whole method, so unlike a caught exception
			// it also skips uploadResults and leaves uploadStatus unchanged.
			if(jobs==null||jobs.size()==0)return;

			// Hashtable enumeration order is unspecified, so rows come out in no fixed job order
			// from one run to the next.
			Enumeration keys = jobs.keys();
			while(keys.hasMoreElements()){

				String key = (String)keys.nextElement();
				// Blank names are skipped; the trimmed name becomes both the lookup key and the
				// first column.
				if(key==null||key.trim().length()==0)continue;
				key=key.trim();

				// The lookup uses the trimmed name, so a name stored with surrounding spaces finds
				// no entry here and its row is skipped.
				Hashtable jobInfo = (Hashtable)jobs.get(key);
				if(jobInfo==null||jobInfo.size()==0)continue;

				// Every column starts as "-", so an attribute absent from jobInfo shows as "-";
				// the else branches below give the same result for a present but blank value.
				String jobtype="-";
				String size="-";
				String start="-";
				String finish="-";
				String duration="-";
				String age="-";
				String nextrun="-";
				String message="-";

				if(jobInfo.containsKey("Type")){

					String value=(String)jobInfo.get("Type");
					if((value!=null)&&(value.trim().length()>0)){
						jobtype=value.trim();
					}else{
						jobtype="-";
					}
				}

				if(jobInfo.containsKey("Size")){

					String value=(String)jobInfo.get("Size");
					if((value!=null)&&(value.trim().length()>0)){
						size=value.trim();
					}else{
						size="-";
					}
				}


				if(jobInfo.containsKey("Start")){

					String value=(String)jobInfo.get("Start");
					if((value!=null)&&(value.trim().length()>0)){
						start=value.trim();
					}else{
						start="-";
					}
				}

				if(jobInfo.containsKey("Finish")){

					String value=(String)jobInfo.get("Finish");
					if((value!=null)&&(value.trim().length()>0)){
						finish=value.trim();
					}else{
						finish="-";
					}
				}

				// Duration must be hh:mm:ss and is reported in minutes: "01:30:30" gives 1*3600 +
				// 30*60 + 30 = 5430 seconds, and 5430/60 = 90.5, written as "90.5".
				if(jobInfo.containsKey("Duration")){

					String value=(String)jobInfo.get("Duration");
					if((value!=null)&&(value.trim().length()>0)){
						try{
							StringTokenizer st = new StringTokenizer(value, ":");
							// StringTokenizer drops empty tokens, so "1::30" yields two tokens
							// and, like any count other than three, leaves duration as "-".
							if(st.countTokens()==3){
								double hours=EgLangInfo.getDoubleValue(st.nextToken().trim());
								double mins = EgLangInfo.getDoubleValue(st.nextToken().trim());
								double srect = EgLangInfo.getDoubleValue(st.nextToken().trim());
								double dd = (hours*3600)+(mins*60)+srect;
								double durInMins = dd/60;
								Double d = new Double(durInMins);
								// Double.toString keeps a decimal even for whole minutes, so
								// "00:02:00" gives 120/60 = 2.0 and the column reads "2.0".
								duration=d.toString();
							}
						}catch(Exception exp){
							// If getDoubleValue throws on any of the three tokens, the column
							// falls back to "-" and the rest of the row is still built.
							duration="-";
						}
					}else{
						duration="-";
					}
				}

				if(jobInfo.containsKey("Age")){

					String value=(String)jobInfo.get("Age");
					if((value!=null)&&(value.trim().length()>0)){
						age=value.trim();
					}else{
						age="-";
					}
				}

				if(jobInfo.containsKey("NextRun")){

					String value=(String)jobInfo.get("NextRun");
					if((value!=null)&&(value.trim().length()>0)){
						nextrun=value.trim();
					}else{
						nextrun="-";
					}
				}

				if(jobInfo.containsKey("Message")){

					String value=(String)jobInfo.get("Message");
					if((value!=null)&&(value.trim().length()>0)){
						message=value.trim();
					}else{
						message="-";
					}
				}
				// Columns are job name, type, size, start, finish, duration in minutes, age, next
				// run and message, in that order, with fieldSep only between them and none at the
				// end.
				addLine(key + 			fieldSep
						+jobtype + 		fieldSep
						+size + 		fieldSep
						+start + 		fieldSep
						+finish + 		fieldSep
						+duration + 	fieldSep
						+age +  		fieldSep
						+nextrun + 		fieldSep
						+message);

			}
		}catch(Exception e){
			// A failure anywhere in the loop stops it, keeps the rows already added and still goes
			// on to the upload below.
			e.printStackTrace();
		}

		try{
			// targetHost is accepted but not passed on to uploadResults.
			uploadStatus= uploadResults( methodName,  measureName,
					reportingName, portNo,
					siteName, info,
					msmtHost, msmtTime, state);

			if(!uploadStatus)return;
		}catch(Exception e){
			// An exception from the upload is logged without its detail and leaves uploadStatus at
			// its earlier value.
			logToErrorFile("Error","Exception while uploading");
			return;
		}
	}

	/**
	 * Same row layout, duration rule and upload as Fail_jobs_dd, fed from testObj.newlyFiled_dd
	 * instead.
	 */
	public  void Newly_failed_jobs_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info,
			String msmtHost, String msmtTime, String state,EgTest testInstance){
		testObj=( VeeamJobSumDetTest)testInstance;

		String discInt=info;
		try{


			if(discInt.startsWith("+")){
				discInt = discInt.substring(1);

			}
			Hashtable jobs = testObj.newlyFiled_dd;
			// As in Fail_jobs_dd, an absent or empty table returns before uploadResults is
			// reached.
			if(jobs==null||jobs.size()==0)return;

			Enumeration keys = jobs.keys();
			while(keys.hasMoreElements()){

				String key = (String)keys.nextElement();
				// Blank job names are skipped and the trimmed name is used for both lookup and the
				// first column.
				if(key==null||key.trim().length()==0)continue;
				key=key.trim();

				Hashtable jobInfo = (Hashtable)jobs.get(key);
				if(jobInfo==null||jobInfo.size()==0)continue;

				String jobtype="-";
				String size="-";
				String start="-";
				String finish="-";
				String duration="-";
				String age="-";
				String nextrun="-";
				String message="-";

				if(jobInfo.containsKey("Type")){

					String value=(String)jobInfo.get("Type");
					if((value!=null)&&(value.trim().length()>0)){
						jobtype=value.trim();
					}else{
						jobtype="-";
					}
				}

				if(jobInfo.containsKey("Size")){

					String value=(String)jobInfo.get("Size");
					if((value!=null)&&(value.trim().length()>0)){
						size=value.trim();
					}else{
						size="-";
					}
				}


				if(jobInfo.containsKey("Start")){

					String value=(String)jobInfo.get("Start");
					if((value!=null)&&(value.trim().length()>0)){
						start=value.trim();
					}else{
						start="-";
					}
				}

				if(jobInfo.containsKey("Finish")){

					String value=(String)jobInfo.get("Finish");
					if((value!=null)&&(value.trim().length()>0)){
						finish=value.trim();
					}else{
						finish="-";
					}
				}

				if(jobInfo.containsKey("Duration")){

					String value=(String)jobInfo.get("Duration");
					if((value!=null)&&(value.trim().length()>0)){
						try{
							StringTokenizer st = new StringTokenizer(value, ":");
							// Only a three-part value is converted: "00:45:15" gives 0 + 2700 + 15
							// = 2715 seconds, which is 45.25 minutes.
							if(st.countTokens()==3){
								double hours=EgLangInfo.getDoubleValue(st.nextToken().trim());
								double mins = EgLangInfo.getDoubleValue(st.nextToken().trim());
								double srect = EgLangInfo.getDoubleValue(st.nextToken().trim());
								double dd = (hours*3600)+(mins*60)+srect;
								double durInMins = dd/60;
								Double d = new Double(durInMins);
								duration=d.toString();
							}
						}catch(Exception exp){
							duration="-";
						}
					}else{
						duration="-";
					}
				}

				if(jobInfo.containsKey("Age")){

					String value=(String)jobInfo.get("Age");
					if((value!=null)&&(value.trim().length()>0)){
						age=value.trim();
					}else{
						age="-";
					}
				}

				if(jobInfo.containsKey("NextRun")){

					String value=(String)jobInfo.get("NextRun");
					if((value!=null)&&(value.trim().length()>0)){
						nextrun=value.trim();
					}else{
						nextrun="-";
					}
				}

				if(jobInfo.containsKey("Message")){

					String value=(String)jobInfo.get("Message");
					if((value!=null)&&(value.trim().length()>0)){
						message=value.trim();
					}else{
						message="-";
					}
				}
				
				// One row per job, nine fieldSep-joined columns in the same order as Fail_jobs_dd.
				addLine(key + 			fieldSep
							+jobtype + 		fieldSep
							+size + 		fieldSep
							+start + 		fieldSep
							+finish + 		fieldSep
							+duration + 	fieldSep
							+age +  		fieldSep
							+nextrun + 		fieldSep
							+message);

			}
		}catch(Exception e){
			// Errors here end the loop early but the upload still runs with whatever rows were
			// added.
			e.printStackTrace();
		}

		try{
			uploadStatus= uploadResults( methodName,  measureName,
					reportingName, portNo,
					siteName, info,
					msmtHost, msmtTime, state);

			if(!uploadStatus)return;
		}catch(Exception e){
			logToErrorFile("Error","Exception while uploading");
			return;
		}
	}

	/**
	 * Same row layout, duration rule and upload as Fail_jobs_dd, fed from
	 * testObj.long_runing_jobs_dd.
	 */
	public  void Long_run_jobs_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info,
			String msmtHost, String msmtTime, String state,EgTest testInstance){
		testObj=( VeeamJobSumDetTest)testInstance;

		String discInt=info;
		try{


			if(discInt.startsWith("+")){
				discInt = discInt.substring(1);

			}
			Hashtable jobs = testObj.long_runing_jobs_dd;
			// An absent or empty table returns at once, so no upload happens for this call.
			if(jobs==null||jobs.size()==0)return;

			Enumeration keys = jobs.keys();
			while(keys.hasMoreElements()){

				String key = (String)keys.nextElement();
				if(key==null||key.trim().length()==0)continue;
				key=key.trim();

				Hashtable jobInfo = (Hashtable)jobs.get(key);
				if(jobInfo==null||jobInfo.size()==0)continue;

				String jobtype="-";
				String size="-";
				String start="-";
				String finish="-";
				String duration="-";
				String age="-";
				String nextrun="-";
				String message="-";

				if(jobInfo.containsKey("Type")){

					String value=(String)jobInfo.get("Type");
					if((value!=null)&&(value.trim().length()>0)){
						jobtype=value.trim();
					}else{
						jobtype="-";
					}
				}

				if(jobInfo.containsKey("Size")){

					String value=(String)jobInfo.get("Size");
					if((value!=null)&&(value.trim().length()>0)){
						size=value.trim();
					}else{
						size="-";
					}
				}


				if(jobInfo.containsKey("Start")){

					String value=(String)jobInfo.get("Start");
					if((value!=null)&&(value.trim().length()>0)){
						start=value.trim();
					}else{
						start="-";
					}
				}

				if(jobInfo.containsKey("Finish")){

					String value=(String)jobInfo.get("Finish");
					if((value!=null)&&(value.trim().length()>0)){
						finish=value.trim();
					}else{
						finish="-";
					}
				}

				if(jobInfo.containsKey("Duration")){

					String value=(String)jobInfo.get("Duration");
					if((value!=null)&&(value.trim().length()>0)){
						try{
							StringTokenizer st = new StringTokenizer(value, ":");
							// A value such as "10:00:00" gives 36000 seconds, reported as "600.0"
							// minutes; longer durations are not capped.
							if(st.countTokens()==3){
								double hours=EgLangInfo.getDoubleValue(st.nextToken().trim());
								double mins = EgLangInfo.getDoubleValue(st.nextToken().trim());
								double srect = EgLangInfo.getDoubleValue(st.nextToken().trim());
								double dd = (hours*3600)+(mins*60)+srect;
								double durInMins = dd/60;
								Double d = new Double(durInMins);
								duration=d.toString();
							}
						}catch(Exception exp){
							duration="-";
						}
					}else{
						duration="-";
					}
				}

				if(jobInfo.containsKey("Age")){

					String value=(String)jobInfo.get("Age");
					if((value!=null)&&(value.trim().length()>0)){
						age=value.trim();
					}else{
						age="-";
					}
				}

				if(jobInfo.containsKey("NextRun")){

					String value=(String)jobInfo.get("NextRun");
					if((value!=null)&&(value.trim().length()>0)){
						nextrun=value.trim();
					}else{
						nextrun="-";
					}
				}

				if(jobInfo.containsKey("Message")){

					String value=(String)jobInfo.get("Message");
					if((value!=null)&&(value.trim().length()>0)){
						message=value.trim();
					}else{
						message="-";
					}
				}
				// One row per job, nine fieldSep-joined columns in the same order as Fail_jobs_dd.
				addLine(key + 			fieldSep
							+jobtype + 		fieldSep
							+size + 		fieldSep
							+start + 		fieldSep
							+finish + 		fieldSep
							+duration + 	fieldSep
							+age +  		fieldSep
							+nextrun + 		fieldSep
							+message);

			}
		}catch(Exception e){
			e.printStackTrace();
		}

		try{
			uploadStatus= uploadResults( methodName,  measureName,
					reportingName, portNo,
					siteName, info,
					msmtHost, msmtTime, state);

			if(!uploadStatus)return;
		}catch(Exception e){
			// A throwing upload is logged and the method ends with uploadStatus unchanged.
			logToErrorFile("Error","Exception while uploading");
			return;
		}
	}

	/**
	 * Same row layout, duration rule and upload as Fail_jobs_dd, fed from
	 * testObj.newly_succ_jobs_dd.
	 */
	public  void Newly_succ_jobs_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info,
			String msmtHost, String msmtTime, String state,EgTest testInstance){
		testObj=( VeeamJobSumDetTest)testInstance;

		String discInt=info;
		try{


			if(discInt.startsWith("+")){
				discInt = discInt.substring(1);

			}
			Hashtable jobs = testObj.newly_succ_jobs_dd;
			// An absent or empty table returns at once, skipping uploadResults.
			if(jobs==null||jobs.size()==0)return;

			Enumeration keys = jobs.keys();
			while(keys.hasMoreElements()){

				String key = (String)keys.nextElement();
				if(key==null||key.trim().length()==0)continue;
				key=key.trim();

				Hashtable jobInfo = (Hashtable)jobs.get(key);
				if(jobInfo==null||jobInfo.size()==0)continue;

				String jobtype="-";
				String size="-";
				String start="-";
				String finish="-";
				String duration="-";
				String age="-";
				String nextrun="-";
				String message="-";

				if(jobInfo.containsKey("Type")){

					String value=(String)jobInfo.get("Type");
					if((value!=null)&&(value.trim().length()>0)){
						jobtype=value.trim();
					}else{
						jobtype="-";
					}
				}

				if(jobInfo.containsKey("Size")){

					String value=(String)jobInfo.get("Size");
					if((value!=null)&&(value.trim().length()>0)){
						size=value.trim();
					}else{
						size="-";
					}
				}


				if(jobInfo.containsKey("Start")){

					String value=(String)jobInfo.get("Start");
					if((value!=null)&&(value.trim().length()>0)){
						start=value.trim();
					}else{
						start="-";
					}
				}

				if(jobInfo.containsKey("Finish")){

					String value=(String)jobInfo.get("Finish");
					if((value!=null)&&(value.trim().length()>0)){
						finish=value.trim();
					}else{
						finish="-";
					}
				}

				if(jobInfo.containsKey("Duration")){

					String value=(String)jobInfo.get("Duration");
					if((value!=null)&&(value.trim().length()>0)){
						try{
							StringTokenizer st = new StringTokenizer(value, ":");
							// The parts are not range-checked, so "0:0:90" is accepted as 90
							// seconds and reported as "1.5" minutes.
							if(st.countTokens()==3){
								double hours=EgLangInfo.getDoubleValue(st.nextToken().trim());
								double mins = EgLangInfo.getDoubleValue(st.nextToken().trim());
								double srect = EgLangInfo.getDoubleValue(st.nextToken().trim());
								double dd = (hours*3600)+(mins*60)+srect;
								double durInMins = dd/60;
								Double d = new Double(durInMins);
								duration=d.toString();
							}
						}catch(Exception exp){
							duration="-";
						}
					}else{
						duration="-";
					}
				}

				if(jobInfo.containsKey("Age")){

					String value=(String)jobInfo.get("Age");
					if((value!=null)&&(value.trim().length()>0)){
						age=value.trim();
					}else{
						age="-";
					}
				}

				if(jobInfo.containsKey("NextRun")){

					String value=(String)jobInfo.get("NextRun");
					if((value!=null)&&(value.trim().length()>0)){
						nextrun=value.trim();
					}else{
						nextrun="-";
					}
				}

				if(jobInfo.containsKey("Message")){

					String value=(String)jobInfo.get("Message");
					if((value!=null)&&(value.trim().length()>0)){
						message=value.trim();
					}else{
						message="-";
					}
				}
				// One row per job, nine fieldSep-joined columns in the same order as Fail_jobs_dd.
				addLine(key + 			fieldSep
							+jobtype + 		fieldSep
							+size + 		fieldSep
							+start + 		fieldSep
							+finish + 		fieldSep
							+duration + 	fieldSep
							+age +  		fieldSep
							+nextrun + 		fieldSep
							+message);

			}
		}catch(Exception e){
			e.printStackTrace();
		}

		try{
			uploadStatus= uploadResults( methodName,  measureName,
					reportingName, portNo,
					siteName, info,
					msmtHost, msmtTime, state);

			if(!uploadStatus)return;
		}catch(Exception e){
			// A throwing upload is logged and the method ends with uploadStatus unchanged.
			logToErrorFile("Error","Exception while uploading");
			return;
		}
	}
}
