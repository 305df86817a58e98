/*
 * Builds drill-down detail for a task-event test: each of the three handlers reads one table from
 * the VCTaskEvtTest it receives, keyed by parent object type, then by task, then by attribute
 * name. getTaskDetails turns each task's attributes into one line of eight fieldSep-separated
 * fields. A specific parent type selects one sub-table, while "All" pools the lines of every
 * sub-table. sortTaskTime orders the lines in descending order of the start-date field, each line
 * goes to addLine, and uploadResults is then called with the request details.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Pattern;

public class VCTaskEvtTest_DD extends EgTest_DD {
	
	/**
	 * Result of the most recent uploadResults call; whichever of the three handlers ran last
	 * overwrites it.
	 */
	boolean uploadStatus = false;
	
	public VCTaskEvtTest_DD (String args [])
	{
		super(args);
	}
	
	/**
	 * Takes tObj as a VCTaskEvtTest; any other type throws ClassCastException, which the catch
	 * below logs, and nothing is uploaded. info must be at least one character long, or
	 * substring(1) throws.
	 */
	public void No_of_successes_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest tObj)
	{
		try
		{
			// A key that matches no entry, or a null table, adds no lines but still reaches the
			// upload below.
			VCTaskEvtTest test = (VCTaskEvtTest)tObj;
			Hashtable ht_SuccessTaskDD = test.ht_SuccessTaskDD;
			Hashtable ht_TaskDescription = test.ht_TaskDescription;
	
			// strip the leading character of the parent object type
			String	kParentObjType = info.substring(1).trim();
	 		
			// The comparison ignores case, so "all" and "ALL" also take the merge branch; any
			// other value must equal a table key exactly, since containsKey is case-sensitive.
			if(!kParentObjType.equalsIgnoreCase("All"))
			{
				if(ht_SuccessTaskDD != null && ht_SuccessTaskDD.containsKey(kParentObjType))
				{
	
					Hashtable ht_success_VCMTasks = (Hashtable) ht_SuccessTaskDD.get(kParentObjType);
					Vector v_successVCMTasks = getTaskDetails(ht_success_VCMTasks, ht_TaskDescription);
					
					if(v_successVCMTasks != null && v_successVCMTasks.size() > 0)
					{
								
						// The sorter sees the start date only as the Date.toString text stored in
						// each line, and the rows it returns end with an extra fieldSep.
						Vector v_sortedSuccessTasks = sortTaskTime(v_successVCMTasks);
						
						int sizeOfSortedTasks = v_sortedSuccessTasks.size();
						
						for (int j = 0; j < sizeOfSortedTasks; j++) {
							String success_tasks = (String) v_sortedSuccessTasks.get(j);
							
							if (success_tasks != null) {
								addLine(success_tasks);
							}
						}
					}
				}
			}
			else if(ht_SuccessTaskDD != null && ht_SuccessTaskDD.size() > 0)
			{
				// Lines from every parent type are pooled before a single sort, so the order runs
				// across types rather than type by type; a null or empty sub-table adds nothing
				// because getTaskDetails returns null for it.
				Enumeration e_SuccessTaskDD = ht_SuccessTaskDD.keys();
				Vector v_AllTaskDetails = new Vector();
								
				while(e_SuccessTaskDD.hasMoreElements())
				{
					String k_parentObjectType = (String) e_SuccessTaskDD.nextElement();
					
					Hashtable ht_sub_SuccessTaskDD = (Hashtable) ht_SuccessTaskDD.get(k_parentObjectType);
					
					Vector v_AllSuccess_VCMTasks = getTaskDetails(ht_sub_SuccessTaskDD, ht_TaskDescription);
					
					if(v_AllSuccess_VCMTasks != null && v_AllSuccess_VCMTasks.size() > 0)
					{
						int sizeOfv = v_AllSuccess_VCMTasks.size();
						
						for (int i = 0; i < sizeOfv; i++ )
						{
							v_AllTaskDetails.add((String) v_AllSuccess_VCMTasks.get(i));
						}				
					}
				}
				
				if (v_AllTaskDetails != null && v_AllTaskDetails.size() > 0)
				{
					Vector v_sortedAllSuccessTasks = sortTaskTime(v_AllTaskDetails);
					
					for (int j = 0; j < v_sortedAllSuccessTasks.size(); j++) {
						String success_tasks = (String) v_sortedAllSuccessTasks.get(j);
						if (success_tasks != null) {
							addLine(success_tasks);
						}
					}
				}
			}
	
	
			// Upload runs even when no line was added, so an empty drill-down is still sent.
			// targetHost is never passed on.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
			{
				
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// Any failure lands here, including a test object of the wrong type, a null info, or a
			// table value of an unexpected type; when it is thrown before the upload call,
			// uploadResults is not reached.
			logToErrorFile("Error","Exception while uploading success_tasks For VCTaskEvtTest_DD");
		}
	}
	
	public void No_of_failures_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest tObj)
	{
		try
		{
			VCTaskEvtTest test = (VCTaskEvtTest)tObj;
			Hashtable ht_FailureTaskDD = test.ht_FailureTaskDD;
			Hashtable ht_TaskDescription = test.ht_TaskDescription;
	
			// strip the leading character of the parent object type
			String	kParentObjType = info.substring(1);
			
			// kParentObjType is not trimmed here, unlike in the success handler, so "All " with a
			// trailing space falls into the single-type branch, and any spaces in info must match
			// the table key exactly.
			if(!kParentObjType.equalsIgnoreCase("All"))
			{
				if(ht_FailureTaskDD != null && ht_FailureTaskDD.containsKey(kParentObjType))
				{
					Hashtable ht_failure_VCMTasks = (Hashtable) ht_FailureTaskDD.get(kParentObjType);
					Vector v_failureVCMTasks = getTaskDetails(ht_failure_VCMTasks, ht_TaskDescription);
					
					if(v_failureVCMTasks != null && v_failureVCMTasks.size() > 0)
					{
										
						Vector v_sortedFailureTasks = sortTaskTime(v_failureVCMTasks);
						
						int sizeOfSortedTasks = v_sortedFailureTasks.size();
						
						for (int j = 0; j < sizeOfSortedTasks; j++) {
							String failure_tasks = (String) v_sortedFailureTasks.get(j);
							if (failure_tasks != null) {
								addLine(failure_tasks);
							}
						}
					}
				}
			}
			else if(ht_FailureTaskDD != null && ht_FailureTaskDD.size() > 0)
			{
				Enumeration e_FailureTaskDD = ht_FailureTaskDD.keys();
				Vector v_AllTaskDetails = new Vector();
								
				while(e_FailureTaskDD.hasMoreElements())
				{
					String k_parentObjectType = (String) e_FailureTaskDD.nextElement();
					
					Hashtable ht_sub_FailureTaskDD = (Hashtable) ht_FailureTaskDD.get(k_parentObjectType);
					
					Vector v_AllFailure_VCMTasks = getTaskDetails(ht_sub_FailureTaskDD, ht_TaskDescription);
					
					if(v_AllFailure_VCMTasks != null && v_AllFailure_VCMTasks.size() > 0)
					{
						int sizeOfv = v_AllFailure_VCMTasks.size();
						
						for (int i = 0; i < sizeOfv; i++ )
						{
							v_AllTaskDetails.add((String) v_AllFailure_VCMTasks.get(i));
						}				
					}
				}
				
				if (v_AllTaskDetails != null && v_AllTaskDetails.size() > 0)
				{
					Vector v_sortedAllFailureTasks = sortTaskTime(v_AllTaskDetails);
					
					for (int j = 0; j < v_sortedAllFailureTasks.size(); j++) {
						String failure_tasks = (String) v_sortedAllFailureTasks.get(j);
						if (failure_tasks != null) {
							addLine(failure_tasks);
						}
					}
				}
			}
	
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
			{
				
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading failure_tasks For VCTaskEvtTest_DD");
		}
	}
	
	public void No_of_outstandings_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest tObj)
	{
		try
		{
			VCTaskEvtTest test = (VCTaskEvtTest)tObj;
			// The outstanding table has the same three-level shape as the success and failure
			// tables: parent object type, then task, then attribute name.
			Hashtable ht_OutStandingTaskDD = test.ht_OutStandingTasks;
			Hashtable ht_TaskDescription = test.ht_TaskDescription;
			
			// strip the leading character of the parent object type
			String	kParentObjType = info.substring(1);
			
			if(!kParentObjType.equalsIgnoreCase("All"))
			{	   
				if(ht_OutStandingTaskDD != null && ht_OutStandingTaskDD.containsKey(kParentObjType))
				{
					Hashtable ht_outStanding_VCMTasks = (Hashtable) ht_OutStandingTaskDD.get(kParentObjType);
					Vector v_outStandingVCMTasks = getTaskDetails(ht_outStanding_VCMTasks, ht_TaskDescription); 
					
					if(v_outStandingVCMTasks != null && v_outStandingVCMTasks.size() > 0)
					{
						
						Vector v_sortedOutStandingTasks = sortTaskTime(v_outStandingVCMTasks);
						
						int sizeOfSortedTasks = v_sortedOutStandingTasks.size();
						
						for (int j = 0; j < sizeOfSortedTasks; j++) {
							String outStanding_tasks = (String) v_sortedOutStandingTasks.get(j);
							if (outStanding_tasks != null) {
								addLine(outStanding_tasks);
							}
						}
					}
				}
			}
			else if(ht_OutStandingTaskDD != null && ht_OutStandingTaskDD.size() > 0)
			{
				Enumeration e_OutStandingTaskDD = ht_OutStandingTaskDD.keys();
				Vector v_AllTaskDetails = new Vector();
				
				while(e_OutStandingTaskDD.hasMoreElements())
				{
					String k_parentObjectType = (String) e_OutStandingTaskDD.nextElement();
					
					Hashtable ht_sub_OutStandingTaskDD = (Hashtable) ht_OutStandingTaskDD.get(k_parentObjectType);
					
					Vector v_AllOutStanding_VCMTasks = getTaskDetails(ht_sub_OutStandingTaskDD, ht_TaskDescription);
					
					if(v_AllOutStanding_VCMTasks != null && v_AllOutStanding_VCMTasks.size() > 0)
					{
						int sizeOfv = v_AllOutStanding_VCMTasks.size();
						
						for (int i = 0; i < sizeOfv; i++ )
						{
							String outstandingTask = (String) v_AllOutStanding_VCMTasks.get(i);
							if (outstandingTask != null) {
								v_AllTaskDetails.add(outstandingTask);
							}
						}			
					}
				}
				
				if (v_AllTaskDetails != null && v_AllTaskDetails.size() > 0)
				{
					Vector v_sortedAllOutStandingTasks = sortTaskTime(v_AllTaskDetails);
					
					for (int j = 0; j < v_sortedAllOutStandingTasks.size(); j++) {
						String outStanding_tasks = (String) v_sortedAllOutStandingTasks.get(j);
						if (outStanding_tasks != null) {
							addLine(outStanding_tasks);
						}
					}
				}
			}
	
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
			{
				
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading outstanding_tasks For VCTaskEvtTest_DD");
		}
	}
	
	
	/**
	 * Returns one line per task whose attribute table is non-empty, or null when ht_TaskType is
	 * null or empty, which is why every caller tests for null. Attribute keys are matched
	 * case-insensitively after trimming, and unknown keys are ignored. The field order is
	 * DescriptionId, display name, Target, Status, InitatedBy, formatted Date, StartDate,
	 * CompletedDate, joined by fieldSep with no trailing separator.
	 */
	public Vector getTaskDetails(Hashtable ht_TaskType, Hashtable ht_TaskDescription)
	{
		Vector v_CompleteTaskDetails = null;

		if(ht_TaskType != null && ht_TaskType.size() != 0)
		{
			v_CompleteTaskDetails = new Vector();

			Enumeration e_myEnum = ht_TaskType.keys();

			//loop which gives the Name, Completion Time, and the Startdate for each Task
			while(e_myEnum.hasMoreElements())
			{
				// Fields are reset for each task, so a task missing an attribute never inherits
				// the previous task's value.
				String name = "";
				String target = "";
				String status = "";
				String initated = "";
				String start = "";
				String completion = "";
				String completedDate = "";
				String taskName = "";
				String error = "";
				String taskId = "-";
				String name1 = "";

				String key = (String) e_myEnum.nextElement();
				Hashtable ht_TaskAttr = (Hashtable) ht_TaskType.get(key); 

				if(ht_TaskAttr != null && ht_TaskAttr.size() > 0)
				{
					Enumeration e_TaskAttr = ht_TaskAttr.keys();
					while(e_TaskAttr.hasMoreElements())
					{
						String parameter = (String)e_TaskAttr.nextElement();
						if(parameter == null)
						{
							continue;
						}
						parameter = parameter.trim();
						
						if (parameter.equalsIgnoreCase("Name")) 
						{
							name1 = (String)ht_TaskAttr.get(parameter);
						}
						else if (parameter.equalsIgnoreCase("Target")) 
						{
							target = (String)ht_TaskAttr.get(parameter);
						}
						else if (parameter.equalsIgnoreCase("InitatedBy")) 
						{
							initated = (String)ht_TaskAttr.get(parameter);
						}
						else if (parameter.equalsIgnoreCase("Status")) 
						{
							status = (String)ht_TaskAttr.get(parameter);
							if (status != null) {
								// Newlines become spaces so the status stays within one line.
								// Longer text is cut to its first 1999 characters; for example, a
								// 2500-character status keeps 1999.
								status = findAndReplace(status, "\n", " ");
								if (status.length() > 2000) {
									status = status.substring(0, 1999);
								}
							}
						}
						else if (parameter.equalsIgnoreCase("Date")) 
						{
							// Values under the date keys must be Date objects, or the cast throws
							// and the calling handler's catch takes over. The Date.toString text
							// is reformatted by cvtDatemodel; a parse failure leaves completion
							// empty.
							Date mydate1 = (Date) ht_TaskAttr.get(parameter);
							String d1String = null;
							if(mydate1 != null) {
								d1String = mydate1.toString();
							}
							if (d1String != null)
							{
								completion = cvtDatemodel(d1String);
							}
						}
						else if (parameter.equalsIgnoreCase("StartDate")) 
						{
							Date startDate = (Date) ht_TaskAttr.get(parameter);
							if (startDate != null) {
								// StartDate and CompletedDate keep the raw Date.toString form,
								// unlike Date, and StartDate is the field sortTaskTime orders on.
								start = startDate.toString();
							}
						}
						else if (parameter.equalsIgnoreCase("CompletedDate")) 
						{
							Date endDate = (Date) ht_TaskAttr.get(parameter);
							if (endDate != null) {
								completedDate = endDate.toString();
							}
						}
						else if (parameter.equalsIgnoreCase("DescriptionId")) 
						{
							taskName = (String)ht_TaskAttr.get(parameter);
							if(taskName != null) {
								// The description table maps a DescriptionId to display text,
								// which is used in place of the Name attribute when found.
								if(ht_TaskDescription != null && ht_TaskDescription.containsKey(taskName)) {// which is used to compare it to the key in description table
									error = (String)ht_TaskDescription.get(taskName);//obtains the task description from the description table
								}
							}
							// taskId is set only when a DescriptionId attribute exists. Without
							// one it keeps its "-" default.
							if(taskName == null)
							{
								taskId = "-";
							}
							else
							{
								taskId = taskName;
							}
						}
					}
					
					if(target == null || target.length() ==0)
					{
						target = "-";
					}

					if(initated == null || initated.length() == 0) 
					{
						initated = "-";
					}

					if(status == null || status.length() == 0) 
					{
						status = "-";
					}

					// Completion gets "" instead of "-". That leaves an empty field, which
					// sortTaskTime keeps as one of the 8 fields per task.
					if(completion == null) 
					{
						completion = "";
					}

					if(start == null || start.length() == 0) 
					{
						start = "-";
					}

					if(completedDate == null || completedDate.length()==0) 
					{
						completedDate = "-";
					}

					// Name precedence is the description text if it is non-empty, else the Name
					// attribute, else "-".
					if(error != null && error.length() > 0) 
					{
						name = error;
					}
					else 
					{
						name = name1;
					}

					if(name == null || name.length()==0) 
					{
						name = "-";
					}

					// Every field except completion passes through getValidValue with its length
					// limit: 2000 for status and 128 for the rest.
					taskId = EgTest.getValidValue(taskId, 128);
					name = EgTest.getValidValue(name, 128);
					target = EgTest.getValidValue(target, 128);
					status = EgTest.getValidValue(status, 2000);
					initated = EgTest.getValidValue(initated, 128);
					start = EgTest.getValidValue(start, 128);
					completedDate = EgTest.getValidValue(completedDate, 128);

					// Exactly eight fields per line let sortTaskTime regroup its flat token list
					// in rows of 8; a fieldSep inside any value would add tokens and shift every
					// later row.
					String sLine = taskId.trim() + fieldSep + name.trim() + fieldSep + target.trim() + fieldSep + status.trim() + fieldSep + initated.trim() + fieldSep + completion.trim() + fieldSep + start.trim() + fieldSep + completedDate.trim();
					v_CompleteTaskDetails.add(sLine);
				}
			}
		}

		return v_CompleteTaskDetails;
	}
		
	//CONVERT DATE TO DATE MODEL
	public String cvtDatemodel(String datestr1)
	{
		// Parses text laid out like Date.toString output, using US month and day names, and
		// returns it as MM/dd/yyyy HH:mm:ss. Text that fails to parse yields an empty string,
		// while a null argument throws NullPointerException, which is not caught here.
		String datestr2="";
		try
		{
			datestr1=datestr1.trim();
			
			Locale locale = Locale.US;
			SimpleDateFormat fmt = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", locale);

			ParsePosition pos=new ParsePosition(0);
			java.util.Date dt=fmt.parse(datestr1);
			// The output pattern is purely numeric, so locale no longer matters; it uses the JVM
			// default time zone, so the printed time can differ from the clock time in the input
			// text.
			fmt = new java.text.SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
			datestr2 = fmt.format(dt);
		}
		
		catch (ParseException e)

		{
			System.out.println(e);
			return datestr2;
		}

		return datestr2;
	}//cvtDateModel

	/**
	 * Flattens every line into tokens, sorts them in rows of 8 by field 6 in descending order,
	 * then joins each row back with a trailing fieldSep. Each line is split on the whole fieldSep,
	 * keeping empty fields, so it gives its 8 tokens.
	 */
	public Vector sortTaskTime(Vector v_completeTaskDetails)
	{
		
		 String date="";
		 Vector v_soretedTaskorder = new Vector();

		 // A null or empty input returns an empty Vector rather than null.
		 if(v_completeTaskDetails != null && v_completeTaskDetails.size() !=0)
		 {
		 
		 for (int k = 0 ; k < v_completeTaskDetails.size(); k++) 
		 {

		     String sTaskorder = (String) v_completeTaskDetails.get(k);
		     String[] st = sTaskorder.split(Pattern.quote(fieldSep), -1);
		     for (int t = 0; t < st.length; t++)
		     { 
		    	 v_soretedTaskorder.add(st[t]);
		     }
		 }

		  int index=6; // index starts at zero.. so this corresponds to the seventh field in each vector item.. the start date field
		  String sortOrder ="desc"; //sort in descending order
		  // EgSorter gets the flat token list with a row width of 8, so row r spans tokens 8r to
		  // 8r+7 and column 6 of each row is the start date.
		  EgSorter sorter = new EgSorter(v_soretedTaskorder,8);

		 Vector tmpVec = new Vector();

		 date =(String)v_soretedTaskorder.get(5);
		 tmpVec = (Vector) sorter.sort(index, "Date", sortOrder);

		//	Reconstructing the Vector back in the above sorted order
		  v_soretedTaskorder.clear();

		  StringBuffer taskbuff = new StringBuffer();
		  // Rebuilds one string per row: at each index that is a nonzero multiple of 8 the
		  // previous row is stored and a new one begun, and the final row is stored at the last
		  // index. With 16 tokens, index 8 stores row one and index 15 stores row two.
		  for (int i =0; i< tmpVec.size(); i++)
		  {
			  String value = (String)tmpVec.get(i);
			  if(i%8==0 && i!=0)
			  {
			   v_soretedTaskorder.add(taskbuff.toString());
			   taskbuff = new StringBuffer();
			   taskbuff.append(value+fieldSep);
			  }

			  else
			  {
			   taskbuff.append(value+fieldSep);
			   if(i==(tmpVec.size()-1))
			   {
				   v_soretedTaskorder.add(taskbuff.toString());
			   }
			  }
		  }

		 }

		 return v_soretedTaskorder;

		}
	

}
