/*
 * Builds detailed-diagnosis rows for a group of MapReduce job measures, with one public method per
 * measure, and every method takes the same eleven arguments. Each method casts the passed test
 * object to HdpMRJobDetTest and reads one of its Hashtables. It looks up the entry for the entity
 * value with its leading "+" removed and passes each non-empty string in that list to addLine. It
 * then calls uploadResults with the arguments it received. An early return inside the first try
 * ends the method before that upload step.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class HdpMRJobDetTest_DD extends EgTest_DD {

	/**
	 * Each method sets this from its uploadResults call, so it only holds the result of whichever
	 * method ran last.
	 */
	boolean uploadStatus = false;
    /**
     * Each method reassigns this from its objtest argument before reading any table.
     */
    private HdpMRJobDetTest obj    = null;

	public HdpMRJobDetTest_DD(String entityArg) {
		super(entityArg);
	}

	/**
	 * Reads failedMRJobDDHash. If objtest is not an HdpMRJobDetTest, the cast throws
	 * ClassCastException. The catch below logs it, and the upload step still runs.
	 */
	public void Failed_jobs_dd(String ipColumnName, String measureName,String testdefName, String threshType,String timeStamp,String entityValue,String rulesetName,String age,String fullOp,String minClipping,EgTest objtest) {
		try {
			
			obj = (HdpMRJobDetTest)objtest; 
			Hashtable hash = obj.failedMRJobDDHash;
			
			
			
			// A null or empty table returns from the whole method, so no rows are added and
			// uploadResults is not called.
			if(hash == null || hash.size() == 0) {
				return;
			}
			
			String strEntVal = "";
			// Only a value beginning with "+" is stripped: for example "+node7" becomes the lookup
			// key "node7".
			if(entityValue.startsWith("+"))
				strEntVal = entityValue.substring(1,entityValue.length());
			
			// A missing key gives null, which the next check treats the same as an empty list.
			ArrayList modList = (ArrayList)hash.get(strEntVal);
			
			if(modList == null || modList.size() < 1) {
				return;
			}
			
			int modCnt = modList.size();
			
			// Rows are added in list order, and null or zero-length entries are skipped. For
			// example, a list of "a", "", null, "b" makes two addLine calls.
			for(int i = 0; i < modCnt; i++) {
				String valStr = (String)modList.get(i);
				if(valStr != null && valStr.length() > 0)
					addLine(valStr);
			}
		}
		catch(Exception e) {
			// The exception is logged and printed but not rethrown, so control falls through to
			// the upload step.
			logToErrorFile("Error", " HdpMRJobDetTest_DD Failed_jobs_dd()" + e.toString());
	        e.printStackTrace();
		}
		
		
		try {
			// Runs after the rows are added, and also after an exception in the block above, but
			// not after one of its early returns.
			uploadStatus = uploadResults(ipColumnName,measureName,threshType,timeStamp,entityValue,rulesetName,age,fullOp,minClipping);

			if(uploadStatus)
			{

			}
		}
		catch(Exception e) {
			// A failed upload is only logged, and the method still returns normally.
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		} 
	

	}
	/**
	 * Reads killedWaitMRJobDDHash and otherwise follows the same lookup, row and upload steps as
	 * Failed_jobs_dd.
	 */
	public void Kill_wait_jobs_dd(String ipColumnName, String measureName,String testdefName, String threshType,String timeStamp,String entityValue,String rulesetName,String age,String fullOp,String minClipping,EgTest objtest) {
		try {
			
			obj = (HdpMRJobDetTest)objtest; 
			Hashtable hash = obj.killedWaitMRJobDDHash;
			
			
			
			if(hash == null || hash.size() == 0) {
				return;
			}
			
			String strEntVal = "";
			if(entityValue.startsWith("+"))
				strEntVal = entityValue.substring(1,entityValue.length());
			
			ArrayList modList = (ArrayList)hash.get(strEntVal);
			
			// A key that maps to an empty list ends the method here, with no rows and no upload.
			if(modList == null || modList.size() < 1) {
				return;
			}
			
			int modCnt = modList.size();
			
			for(int i = 0; i < modCnt; i++) {
				String valStr = (String)modList.get(i);
				if(valStr != null && valStr.length() > 0)
					addLine(valStr);
			}
		}
		catch(Exception e) {
			logToErrorFile("Error", " HdpMRJobDetTest_DD  Kill_wait_jobs_dd()" + e.toString());
	        e.printStackTrace();
		}
		
		
		try {
			uploadStatus = uploadResults(ipColumnName,measureName,threshType,timeStamp,entityValue,rulesetName,age,fullOp,minClipping);

			if(uploadStatus)
			{

			}
		}
		catch(Exception e) {
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		} 
	

	}
	/**
	 * Reads killedMRJobDDHash, and its early returns likewise skip the upload.
	 */
	public void Killed_jobs_dd(String ipColumnName, String measureName,String testdefName, String threshType,String timeStamp,String entityValue,String rulesetName,String age,String fullOp,String minClipping,EgTest objtest) {
		try {
			
			obj = (HdpMRJobDetTest)objtest; 
			Hashtable hash = obj.killedMRJobDDHash;
			
			
			
			if(hash == null || hash.size() == 0) {
				return;
			}
			
			String strEntVal = "";
			if(entityValue.startsWith("+"))
				strEntVal = entityValue.substring(1,entityValue.length());
			
			ArrayList modList = (ArrayList)hash.get(strEntVal);
			
			// A present but empty list is handled like a missing key.
			if(modList == null || modList.size() < 1) {
				return;
			}
			
			int modCnt = modList.size();
			
			for(int i = 0; i < modCnt; i++) {
				String valStr = (String)modList.get(i);
				if(valStr != null && valStr.length() > 0)
					addLine(valStr);
			}
		}
		catch(Exception e) {
			logToErrorFile("Error", " HdpMRJobDetTest_DD Killed_jobs_dd() " + e.toString());
	        e.printStackTrace();
		}
		
		
		try {
			uploadStatus = uploadResults(ipColumnName,measureName,threshType,timeStamp,entityValue,rulesetName,age,fullOp,minClipping);

			if(uploadStatus)
			{

			}
		}
		catch(Exception e) {
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		} 
	

	}
	/**
	 * Reads errorMRJobDDHash with the same entity-key lookup.
	 */
	public void Error_jobs_dd(String ipColumnName, String measureName,String testdefName, String threshType,String timeStamp,String entityValue,String rulesetName,String age,String fullOp,String minClipping,EgTest objtest) {
		try {
			
			obj = (HdpMRJobDetTest)objtest; 
			Hashtable hash = obj.errorMRJobDDHash;
			
			
			
			if(hash == null || hash.size() == 0) {
				return;
			}
			
			String strEntVal = "";
			if(entityValue.startsWith("+"))
				strEntVal = entityValue.substring(1,entityValue.length());
			
			ArrayList modList = (ArrayList)hash.get(strEntVal);
			
			if(modList == null || modList.size() < 1) {
				return;
			}
			
			int modCnt = modList.size();
			
			for(int i = 0; i < modCnt; i++) {
				// Each element is cast before its null check. A non-String entry therefore throws
				// part way through the loop, and rows already added stay in place while the catch
				// logs the error.
				String valStr = (String)modList.get(i);
				if(valStr != null && valStr.length() > 0)
					addLine(valStr);
			}
		}
		catch(Exception e) {
			logToErrorFile("Error", " HdpMRJobDetTest_DD Error_jobs_dd() " + e.toString());
	        e.printStackTrace();
		}
		
		
		try {
			uploadStatus = uploadResults(ipColumnName,measureName,threshType,timeStamp,entityValue,rulesetName,age,fullOp,minClipping);

			if(uploadStatus)
			{

			}
		}
		catch(Exception e) {
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		} 
	

	}
	/**
	 * Reads mapReduceStDDHash through the same steps.
	 */
	public void Avg_job_duration_dd(String ipColumnName, String measureName,String testdefName, String threshType,String timeStamp,String entityValue,String rulesetName,String age,String fullOp,String minClipping,EgTest objtest) {
		try {
			
			obj = (HdpMRJobDetTest)objtest; 
			Hashtable hash = obj.mapReduceStDDHash;
			
			
			
			if(hash == null || hash.size() == 0) {
				return;
			}
			
			String strEntVal = "";
			if(entityValue.startsWith("+"))
				strEntVal = entityValue.substring(1,entityValue.length());
			
			ArrayList modList = (ArrayList)hash.get(strEntVal);
			
			// An entity with no list in this table reports nothing and skips the upload.
			if(modList == null || modList.size() < 1) {
				return;
			}
			
			int modCnt = modList.size();
			
			for(int i = 0; i < modCnt; i++) {
				String valStr = (String)modList.get(i);
				if(valStr != null && valStr.length() > 0)
					addLine(valStr);
			}
		}
		catch(Exception e) {
			logToErrorFile("Error", " HdpShufleErTest_DD Avg_job_duration_dd() " + e.toString());
	        e.printStackTrace();
		}
		
		
		try {
			uploadStatus = uploadResults(ipColumnName,measureName,threshType,timeStamp,entityValue,rulesetName,age,fullOp,minClipping);

			if(uploadStatus)
			{

			}
		}
		catch(Exception e) {
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		} 
	

	}
	/**
	 * Reads mapReduceProcTimeDDHash.
	 */
	public void Max_mapreduce_proc_time_dd(String ipColumnName, String measureName,String testdefName, String threshType,String timeStamp,String entityValue,String rulesetName,String age,String fullOp,String minClipping,EgTest objtest) {
		try {
			
			obj = (HdpMRJobDetTest)objtest; 
			Hashtable hash = obj.mapReduceProcTimeDDHash;
			
			
			
			if(hash == null || hash.size() == 0) {
				return;
			}
			
			String strEntVal = "";
			if(entityValue.startsWith("+"))
				strEntVal = entityValue.substring(1,entityValue.length());
			
			ArrayList modList = (ArrayList)hash.get(strEntVal);
			
			if(modList == null || modList.size() < 1) {
				return;
			}
			
			int modCnt = modList.size();
			
			for(int i = 0; i < modCnt; i++) {
				String valStr = (String)modList.get(i);
				if(valStr != null && valStr.length() > 0)
					addLine(valStr);
			}
		}
		catch(Exception e) {
			logToErrorFile("Error", " HdpMRJobDetTest_DD Max_mapreduce_proc_time_dd() " + e.toString());
	        e.printStackTrace();
		}
		
		
		try {
			// The upload uses the caller's original entityValue, including its "+", not the
			// stripped key.
			uploadStatus = uploadResults(ipColumnName,measureName,threshType,timeStamp,entityValue,rulesetName,age,fullOp,minClipping);

			if(uploadStatus)
			{

			}
		}
		catch(Exception e) {
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		} 
	

	}
	/**
	 * Reads gcPctDDHash.
	 */
	public void Max_gc_pct_dd(String ipColumnName, String measureName,String testdefName, String threshType,String timeStamp,String entityValue,String rulesetName,String age,String fullOp,String minClipping,EgTest objtest) {
		try {
			
			obj = (HdpMRJobDetTest)objtest; 
			Hashtable hash = obj.gcPctDDHash;
			
			
			
			if(hash == null || hash.size() == 0) {
				return;
			}
			
			String strEntVal = "";
			// A null entityValue makes startsWith throw NullPointerException. The catch logs it,
			// and the upload then runs with the null value.
			if(entityValue.startsWith("+"))
				strEntVal = entityValue.substring(1,entityValue.length());
			
			ArrayList modList = (ArrayList)hash.get(strEntVal);
			
			if(modList == null || modList.size() < 1) {
				return;
			}
			
			int modCnt = modList.size();
			
			for(int i = 0; i < modCnt; i++) {
				String valStr = (String)modList.get(i);
				if(valStr != null && valStr.length() > 0)
					addLine(valStr);
			}
		}
		catch(Exception e) {
			logToErrorFile("Error", " HdpMRJobDetTest_DD Max_gc_pct_dd() " + e.toString());
	        e.printStackTrace();
		}
		
		
		try {
			uploadStatus = uploadResults(ipColumnName,measureName,threshType,timeStamp,entityValue,rulesetName,age,fullOp,minClipping);

			if(uploadStatus)
			{

			}
		}
		catch(Exception e) {
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		} 
	

	}
	/**
	 * Reads mapReduceInputRecDDHash.
	 */
	public void No_inputrecrd_reducetask_dd(String ipColumnName, String measureName,String testdefName, String threshType,String timeStamp,String entityValue,String rulesetName,String age,String fullOp,String minClipping,EgTest objtest) {
		try {
			
			obj = (HdpMRJobDetTest)objtest; 
			Hashtable hash = obj.mapReduceInputRecDDHash;
			
			
			
			if(hash == null || hash.size() == 0) {
				return;
			}
			
			String strEntVal = "";
			if(entityValue.startsWith("+"))
				strEntVal = entityValue.substring(1,entityValue.length());
			
			ArrayList modList = (ArrayList)hash.get(strEntVal);
			
			if(modList == null || modList.size() < 1) {
				return;
			}
			
			int modCnt = modList.size();
			
			for(int i = 0; i < modCnt; i++) {
				String valStr = (String)modList.get(i);
				if(valStr != null && valStr.length() > 0)
					addLine(valStr);
			}
		}
		catch(Exception e) {
			logToErrorFile("Error", " HdpMRJobDetTest_DD No_inputrecrd_reducetask_dd() " + e.toString());
	        e.printStackTrace();
		}
		
		
		try {
			uploadStatus = uploadResults(ipColumnName,measureName,threshType,timeStamp,entityValue,rulesetName,age,fullOp,minClipping);

			if(uploadStatus)
			{

			}
		}
		catch(Exception e) {
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		} 
	

	}
	/**
	 * Reads spillRecordDDHash, the last of the nine tables served here.
	 */
	public void No_spilledrecord_to_dsk_dd(String ipColumnName, String measureName,String testdefName, String threshType,String timeStamp,String entityValue,String rulesetName,String age,String fullOp,String minClipping,EgTest objtest) {
		try {
			
			obj = (HdpMRJobDetTest)objtest; 
			Hashtable hash = obj.spillRecordDDHash;
			
			
			
			if(hash == null || hash.size() == 0) {
				return;
			}
			
			String strEntVal = "";
			if(entityValue.startsWith("+"))
				strEntVal = entityValue.substring(1,entityValue.length());
			
			ArrayList modList = (ArrayList)hash.get(strEntVal);
			
			if(modList == null || modList.size() < 1) {
				return;
			}
			
			int modCnt = modList.size();
			
			for(int i = 0; i < modCnt; i++) {
				String valStr = (String)modList.get(i);
				if(valStr != null && valStr.length() > 0)
					addLine(valStr);
			}
		}
		catch(Exception e) {
			logToErrorFile("Error", " HdpMRJobDetTest_DD No_spilledrecord_to_dsk_dd() " + e.toString());
	        e.printStackTrace();
		}
		
		
		try {
			// As in every method here, the upload result is stored in the shared uploadStatus
			// field.
			uploadStatus = uploadResults(ipColumnName,measureName,threshType,timeStamp,entityValue,rulesetName,age,fullOp,minClipping);

			if(uploadStatus)
			{

			}
		}
		catch(Exception e) {
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		} 
	

	}

}
