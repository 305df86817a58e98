/*
 * Turns the per-path task tables held by a vCldOrgTaskStTest into sorted detail lines, then
 * uploads them for three measures: successes, failures and outstanding tasks. Each _dd method
 * first picks its own table from the test object. It then looks up the entry for the path taken
 * from info and passes it to getTaskDetails, which flattens each task's detail map into one line
 * of eight fieldSep-separated fields. sortTaskTime reorders those lines in descending date order
 * on the start-time field, each line goes to addLine, and uploadResults is then called with the
 * measure context. The outcome of the latest upload is kept in uploadStatus, which all three
 * methods share.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Pattern;

public class vCldOrgTaskStTest_DD extends EgTest_DD
{
	/**
	 * Holds the result of the most recent uploadResults call made by any of the three _dd methods;
	 * it starts false and keeps its old value when an exception occurs before the upload.
	 */
	boolean uploadStatus = false;

	/**
	 * Constructs a {@link vCldOrgTaskStTest_DD} object.
	 * <p>
	 * @param reportingname the reportingname of the Object
	 */
	public vCldOrgTaskStTest_DD(String reportingname)
	{
		super(reportingname);
	}

	/**
	 * Adds the success-task lines for one path and then uploads. Any exception is printed and
	 * logged here and not rethrown, such as a ClassCastException when obj is not a
	 * vCldOrgTaskStTest or a StringIndexOutOfBoundsException when info is empty; if it happens
	 * before the upload, no upload is made.
	 */
	public void No_of_successes_dd(String methodName,
			String measureName,
			String targetHost,
			String reportingName,
			String portNo,
			String siteName,
			String info,
			String msmtHost,
			String msmtTime,
			String state,
			EgTest obj)
	{

		try
		{
			Hashtable ht_SuccessTaskDD = ((vCldOrgTaskStTest)obj).ht_SuccessTaskDD;

			// The lookup key is info without its first character, trimmed: info "x/org1 " gives
			// the key "/org1".
			String dPath = info.substring(1).trim();

			// A missing table or a path with no entry adds no lines, but the upload below still
			// runs.
			if((ht_SuccessTaskDD != null) && ht_SuccessTaskDD.containsKey(dPath))
			{
				Hashtable ht_SuccessTasks = (Hashtable)ht_SuccessTaskDD.get(dPath);

				// getTaskDetails returns null for an empty map and an empty vector when no task
				// has details; both cases skip adding lines.
				Vector v_SuccessTasks  = getTaskDetails(ht_SuccessTasks);

				if ((v_SuccessTasks != null) && (v_SuccessTasks.size() > 0))
				{
					// Sorting relies on every line splitting into exactly eight fields; lines are
					// added in the sorted order.
					Vector sortedSuccessTaks = sortTaskTime(v_SuccessTasks);

					int size = sortedSuccessTaks.size();

					for (int i = 0; i < size; i++)
					{
						String sTask = (String) sortedSuccessTaks.get(i);

						if (sTask != null)
						{
							addLine(sTask);
						}
					}
				}
			}

			// The upload runs whether or not any detail line was added.
			this.uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

			if (uploadStatus)
			{
			}
		}

		catch (Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading success_tasks For vCldOrgTaskStTest_DD");
		}

	}

	public void No_of_failures_dd(String methodName,
			String measureName,
			String targetHost,
			String reportingName,
			String portNo,
			String siteName,
			String info,
			String msmtHost,
			String msmtTime,
			String state,
			EgTest obj)
	{

		try
		{
			// Same flow as the success method, but reading the failure table of the test object.
			Hashtable ht_FailureTaskDD = ((vCldOrgTaskStTest)obj).ht_FailureTaskDD;

			// Unlike the success method, this key is not trimmed, so whitespace after the first
			// character stays part of the lookup key.
			String dPath = info.substring(1);

			if((ht_FailureTaskDD != null) && ht_FailureTaskDD.containsKey(dPath))
			{
				Hashtable ht_FailureTasks = (Hashtable)ht_FailureTaskDD.get(dPath);

				Vector v_FailureTasks  = getTaskDetails(ht_FailureTasks);

				if ((v_FailureTasks != null) && (v_FailureTasks.size() > 0))
				{
					Vector sortedFailureTasks = sortTaskTime(v_FailureTasks);

					int size = sortedFailureTasks.size();

					for (int i = 0; i < size; i++)
					{
						String sTask = (String) sortedFailureTasks.get(i);

						if (sTask != null)
						{
							addLine(sTask);
						}
					}
				}
			}

			this.uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

			if (uploadStatus)
			{
			}
		}

		catch (Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading failure_tasks For vCldOrgTaskStTest_DD");
		}

	}

	public void No_of_outstandings_dd(String methodName,
			String measureName,
			String targetHost,
			String reportingName,
			String portNo,
			String siteName,
			String info,
			String msmtHost,
			String msmtTime,
			String state,
			EgTest obj)
	{

		try
		{
			// Outstanding tasks come from the ht_OutStandingTasks field of the test object.
			Hashtable ht_OutStandingTaskDD = ((vCldOrgTaskStTest)obj).ht_OutStandingTasks;

			// This key is also left untrimmed.
			String dPath = info.substring(1);

			if((ht_OutStandingTaskDD != null) && ht_OutStandingTaskDD.containsKey(dPath))
			{
				Hashtable ht_OutStandingTasks = (Hashtable)ht_OutStandingTaskDD.get(dPath);

				Vector v_OutStandingTasks  = getTaskDetails(ht_OutStandingTasks);

				if ((v_OutStandingTasks != null) && (v_OutStandingTasks.size() > 0))
				{
					Vector sortedOutStandingTasks = sortTaskTime(v_OutStandingTasks);

					int size = sortedOutStandingTasks.size();

					for (int i = 0; i < size; i++)
					{
						String sTask = (String) sortedOutStandingTasks.get(i);

						if (sTask != null)
						{
							addLine(sTask);
						}
					}
				}
			}

			this.uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

			if (uploadStatus)
			{
			}
		}

		catch (Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading outstanding_tasks For vCldOrgTaskStTest_DD");
		}

	}


	/**
	 * Builds one detail line per task whose detail map is non-empty; tasks with null or empty maps
	 * are skipped. Line order follows Hashtable enumeration, which is unspecified, so callers sort
	 * afterwards. Fields are task, owner, status, user, start, end, execution seconds and error
	 * message, joined by fieldSep. StartTime and EndTime values must be Date and the others
	 * String, or a ClassCastException reaches the caller's catch.
	 */
	public Vector getTaskDetails(Hashtable ht_Tasks)
	{
		if((ht_Tasks == null) || (ht_Tasks.size() == 0))
			return null;

		Vector v_TaskStat = new Vector();

		Enumeration taskenum = ht_Tasks.keys();

		while (taskenum.hasMoreElements())
		{
			String taskName = (String)taskenum.nextElement();

			Hashtable taskDetails = (Hashtable) ht_Tasks.get(taskName);

			if((taskDetails != null) && (taskDetails.size() > 0))
			{
				Enumeration keys = taskDetails.keys();

				String task = "";
				String companyname = "";
				String status ="";
				String initiatedBy = "";
				String startTime = "";
				String endTime = "";
				String expiryTime = "";
				String operationName = "";
				String errorMessage = "";

				String exeTime = "";

				Date date1 = null,date2 = null;

				while (keys.hasMoreElements())
				{
					String key = (String)keys.nextElement();
					String taskKey = "";
					// Null keys are skipped; other keys are trimmed, compared ignoring case, and
					// the trimmed key is also used to read the value.
					if(key != null)
					{
						taskKey = key.trim();
					}
					else continue;

					if (taskKey.equalsIgnoreCase("TaskName"))
					{
						task =  (String)taskDetails.get(taskKey);
					}
					else if (taskKey.equalsIgnoreCase("Owner"))
					{
						companyname = (String)taskDetails.get(taskKey);
					}
					else if (taskKey.equalsIgnoreCase("Username"))
					{
						initiatedBy = (String)taskDetails.get(taskKey);
					}
					else if (taskKey.equalsIgnoreCase("TaskStatus"))
					{
						status = (String)taskDetails.get(taskKey);

						if(status != null)
						{
							// Keep the status on a single line
							status = findAndReplace(status, "\n", " ");

							// A status longer than 2000 characters is cut to its first 1999
							// characters.
							if(status.length() > 2000)
							{
								status = status.substring(0, 1999);
							}
						}
					}
					else if(taskKey.equalsIgnoreCase("StartTime"))
					{
						date1 =  (Date)taskDetails.get(taskKey);
						if(date1 != null)
						{
							startTime = date1.toString();
						}
					}
					else if (taskKey.equalsIgnoreCase("EndTime"))
					{
						date2 =  (Date)taskDetails.get(taskKey);
						if(date2 != null)
						{
							endTime = date2.toString();
						}
					}
					else if (taskKey.equalsIgnoreCase("ErrorMessage"))
					{
						String msg = (String)taskDetails.get(taskKey);

						if(msg != null)
						{
							errorMessage = msg;
						}
						else
						{
							errorMessage = "-";
						}

					}
				}

				// Execution time is set only when both dates exist and end is strictly after
				// start. For example, 10:00:00.000 to 10:01:30.500 is 90500 ms, and integer
				// division gives "90". A zero or negative difference leaves it empty, so it
				// becomes "-".
				if(date1!= null && date2!= null)
				{
					long d1 = date1.getTime();
					long d2 = date2.getTime();

					long diffTiem = (d2 - d1);

					if(diffTiem > 0)
					{
						// Convert from miliseconds to sec
						diffTiem = diffTiem/1000;

						exeTime = diffTiem+"";
					}
				}

				// Every empty field becomes "-". This keeps the fields non-empty in the
				// detail lines.
				if((companyname == null) || (companyname.length() == 0))
				{
					companyname = "-";
				}

				if((initiatedBy == null) || (initiatedBy.length() == 0))
				{
					initiatedBy = "-";
				}

				if((status == null) || (status.length() == 0))
				{
					status = "-";
				}
				if((startTime == null) || (startTime.length() == 0))
				{
					startTime = "-";
				}

				if((endTime == null) || (endTime.length() == 0))
				{
					endTime = "-";
				}

				if((errorMessage == null) || (errorMessage.length() == 0))
				{
					errorMessage = "-";
				}
				if((task == null) || (task.length() == 0))
				{
					task = "-";
				}
				if((exeTime == null) || (exeTime.length() == 0))
				{
					exeTime = "-";
				}

				// The limits given are 128 for each field and 2000 for status; exeTime is not
				// passed through getValidValue.
				errorMessage = EgTest.getValidValue(errorMessage, 128);
				task = EgTest.getValidValue(task, 128);
				companyname = EgTest.getValidValue(companyname, 128);
				status = EgTest.getValidValue(status, 2000);
				initiatedBy = EgTest.getValidValue(initiatedBy, 128);
				startTime = EgTest.getValidValue(startTime, 128);
				endTime = EgTest.getValidValue(endTime, 128);

				// Any fieldSep inside status or error message becomes a space, so these two fields
				// cannot add extra tokens when sortTaskTime splits the line.
				status = findAndReplace(status, fieldSep, " ");
				errorMessage = findAndReplace(errorMessage, fieldSep, " ");

				// Every field is trimmed except exeTime, which is either digits or "-".
				String track = task.trim()+fieldSep+companyname.trim()+fieldSep+status.trim()+fieldSep+initiatedBy.trim()+fieldSep+startTime.trim()+fieldSep+endTime.trim()+fieldSep+exeTime+fieldSep+errorMessage.trim();

				v_TaskStat.add(track);
			}
		}

		return v_TaskStat;
	 }

	 /**
	  * Sorts detail lines by start time. Null, empty or one-line input is returned as the same
	  * vector; otherwise a new vector is returned. All lines are flattened into one token list,
	  * sorted as rows of eight, then joined back with fieldSep.
	  */
	 public Vector sortTaskTime (Vector v_Task)
	 {
		 Vector v_SortedTasks = new Vector();

		 if((v_Task == null) || (v_Task.size()==0) || (v_Task.size()==1))
			 return v_Task;

		 for(int i=0 ; i< v_Task.size(); i++)
		 {
			 String sTask = (String)v_Task.get(i);

			 if(sTask != null)
			 {
				 // The line is split on the whole fieldSep and empty fields are kept, so the
				 // rows of 8 line up with tasks.
				 String[] tokens = sTask.split(Pattern.quote(fieldSep), -1);

				 // The token list must hold a multiple of eight entries for the rows to stay
				 // aligned with tasks.
				 for(int j = 0; j < tokens.length; j++)
				 {
					 v_SortedTasks.add(tokens[j]);
				 }
			 }
		 }

		 // Each task line has 8 fields; sort descending by the start time field
		 EgSorter sorterObj = new EgSorter(v_SortedTasks, 8 );
		 Vector sorterKeys = new Vector();

		 // Column 4 counts from zero, so it is the start-time field, after task, owner, status and
		 // user.
		 Vector sortedTasks = (Vector)sorterObj.sort(4 , "Date","desc");

		 // The flat token vector is emptied and reused to hold the rejoined lines.
		 v_SortedTasks.clear();

		 StringBuffer sDebugBuf = new StringBuffer();

		 // Tokens are regrouped in eights. At i = 8, 16 and so on, the previous row is emitted and
		 // the current token opens the next row. With 16 tokens, row one is emitted at i = 8 and
		 // row two at i = 15, the last index.
		 for(int i = 0 ; i<sortedTasks.size() ; i++)
		 {
			 String sTask = (String)sortedTasks.get(i);

			 if(((i%8) == 0) && (i != 0))
			 {
				 String sTaskLine = sDebugBuf.toString();

				 // Drops the fieldSep appended after the row's last token.
				 if(fieldSep.endsWith(fieldSep))
				 {
					 sTaskLine = sTaskLine.substring(0,(sTaskLine.length()-fieldSep.length()));
				 }

				 v_SortedTasks.add(sTaskLine);

				 sDebugBuf  = new StringBuffer();

				 sDebugBuf.append(sTask+fieldSep);
			 }
			 else
			 {
				 sDebugBuf.append(sTask+fieldSep);

				 // Only the final row is emitted here; earlier rows are emitted when the next row
				 // begins.
				 if(i == sortedTasks.size()-1)
				 {
					 String sTaskLine = sDebugBuf.toString();

					 if(fieldSep.endsWith(fieldSep))
					 {
						 sTaskLine = sTaskLine.substring(0,(sTaskLine.length()-fieldSep.length()));
					 }

					 v_SortedTasks.add(sTaskLine);
				 }
			 }
		 }

		 return v_SortedTasks;
	 }
}
