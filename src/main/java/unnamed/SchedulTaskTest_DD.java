/*
 * Turns the per-state task lists held by a SchedulTaskTest into detail rows and uploads them. Each
 * of the six _dd methods casts eg to SchedulTaskTest and reads one list: unknown, succeeded,
 * failed, running, disabled or queued. It splits every line into seven fields, splits the task
 * path into folder and name, and adds one reordered row through addLine. After the loop it calls
 * uploadResults once with its own parameters. A null or empty list returns before any row is added
 * or uploaded. The methods share the uploadStatus field.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class SchedulTaskTest_DD extends EgTest_DD{

	/**
	 * Result of the most recent uploadResults call made by any of the six methods; a method that
	 * returns early on an empty list leaves it unchanged.
	 */
	boolean uploadStatus = false;

	/**
	 * Only constructs an instance with a fixed argument; no detail method is invoked from here.
	 */
	public static void main(String[] args) throws Exception
	{
		new SchedulTaskTest_DD("aa");
	}

	public SchedulTaskTest_DD(String arg)
	{
		super(arg);
	}

	/**
	 * Builds rows from the unknown-state list. The other five methods repeat these steps line for
	 * line and differ only in which SchedulTaskTest list they read, so a change to parsing or row
	 * layout must be made in all six.
	 */
	public void Unknown_Tasks_dd(
		String methodName,
		String measureName,
		String targetHost,
		String reportingName,
		String portNo,
		String siteName,
		String info,
		String msmtHost,
		String msmtTime,
		String state,
		EgTest eg
	)
	{
		// The cast sits outside the try block, so an eg of another EgTest type throws
		// ClassCastException straight to the caller.
		SchedulTaskTest objUnknown = (SchedulTaskTest)eg;
		ArrayList listUnknown = objUnknown.dd_ListUnknown;

		// Ends the call with nothing uploaded for this state, not even an empty result.
		if( listUnknown == null || listUnknown.size() == 0)
			return;

		int nCount = listUnknown.size();
		String Entity = "-";
		String TaskName = "-";
		for(int nL=0;nL<nCount;nL++){

			// List elements must be Strings; lines that are blank after trimming are skipped.
			String line = (String)listUnknown.get(nL);
			 line = line.trim();
			if( line == null || line.length() == 0)
				continue;

			// StringTokenizer treats each character of "^!^" as a separator, so any run of '^' and
			// '!' splits the line and empty fields are dropped: "A^!^B^!^^!^C" yields three
			// tokens, A, B and C. A row with an empty column therefore falls short of seven tokens
			// or shifts later columns left.
			StringTokenizer stringTokenizer = new StringTokenizer(line,"^!^");
			// Rows with fewer than seven tokens are skipped silently; tokens after the seventh are
			// ignored.
			if(stringTokenizer.countTokens()<7)
				continue;

			// Input order is task path, status, next run time, last run time, author, repeat,
			// run-as user.
			String scheduledTask = stringTokenizer.nextToken();
			String status = stringTokenizer.nextToken();
			scheduledTask = scheduledTask.trim();
			status = status.trim();

			String nextRunTime = stringTokenizer.nextToken();
			String lastRunTime = stringTokenizer.nextToken();
			String author = stringTokenizer.nextToken();
			// The output row reorders these fields: folder, task name, next run, last run, status,
			// author, run-as user, repeat, joined with fieldSep. Status moves from second to fifth
			// place, and repeat and run-as user swap.
			String repeat = stringTokenizer.nextToken();
			String runAsUser = stringTokenizer.nextToken();
			nextRunTime = nextRunTime.trim();
			lastRunTime = lastRunTime.trim();
			author = author.trim();
			repeat = repeat.trim();
			runAsUser = runAsUser.trim();

			// The path is split at its last backslash: "\\Folder\\Sub\\Backup" gives Entity
			// "\\Folder\\Sub" and TaskName "Backup". For a root task, "\\Backup", the backslash is
			// at index 0, so the prefix is empty and Entity becomes "-".
			if(scheduledTask.lastIndexOf("\\")!=-1){
				Entity = scheduledTask.substring( 0, scheduledTask.lastIndexOf("\\") );
				if(Entity == null || Entity.length() == 0)
					Entity = "-";
				TaskName = scheduledTask.substring(scheduledTask.lastIndexOf("\\") + 1);
			}else{
				TaskName = scheduledTask;
			}

			//States of tasks
			this.addLine( Entity + fieldSep + TaskName + fieldSep + nextRunTime + fieldSep + lastRunTime + fieldSep + status + fieldSep + author + fieldSep + runAsUser +  fieldSep + repeat);
		}

		//upload the results
		try
		{
			// Called once per method call, after every row of the list has been added. Both the
			// early return on false and falling through on true end the method.
			uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
				msmtTime, state);

			if (!uploadStatus)
				return;
		}
		catch (Exception e)
		{
			// The exception is printed and logged, not rethrown, and uploadStatus keeps the value
			// from the previous upload.
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}

	/**
	 * Same steps as Unknown_Tasks_dd, reading the succeeded-state list dd_ListSuccieed.
	 */
	public void Succeeded_Tasks_dd(
		String methodName,
		String measureName,
		String targetHost,
		String reportingName,
		String portNo,
		String siteName,
		String info,
		String msmtHost,
		String msmtTime,
		String state,
		EgTest eg
	)
	{
		SchedulTaskTest objUnknown = (SchedulTaskTest)eg;
		ArrayList listUnknown = objUnknown.dd_ListSuccieed;
		if( listUnknown == null || listUnknown.size() == 0)
			return;

		int nCount = listUnknown.size();
		String Entity = "-";
		String TaskName = "-";

		for(int nL=0;nL<nCount;nL++){

			String line = (String)listUnknown.get(nL);
			 line = line.trim();
			if( line == null || line.length() == 0)
				continue;

			StringTokenizer stringTokenizer = new StringTokenizer(line,"^!^");
			if(stringTokenizer.countTokens()<7)
				continue;


			String scheduledTask = stringTokenizer.nextToken();
			String status = stringTokenizer.nextToken();
			scheduledTask = scheduledTask.trim();
			status = status.trim();

			//Consider only the last segment of the path
			String nextRunTime = stringTokenizer.nextToken();
			String lastRunTime = stringTokenizer.nextToken();
			String author = stringTokenizer.nextToken();
			String repeat = stringTokenizer.nextToken();
			String runAsUser = stringTokenizer.nextToken();
			nextRunTime = nextRunTime.trim();
			lastRunTime = lastRunTime.trim();
			author = author.trim();
			repeat = repeat.trim();
			runAsUser = runAsUser.trim();

			if(scheduledTask.lastIndexOf("\\")!=-1){
				Entity = scheduledTask.substring( 0, scheduledTask.lastIndexOf("\\") );
				if(Entity == null || Entity.length() == 0)
					Entity = "-";
				TaskName = scheduledTask.substring(scheduledTask.lastIndexOf("\\") + 1);
			}else{
				TaskName = scheduledTask;
			}
			//States of tasks
			this.addLine( Entity + fieldSep + TaskName + fieldSep + nextRunTime + fieldSep + lastRunTime + fieldSep + status + fieldSep + author + fieldSep + runAsUser + fieldSep + repeat );
		}

		//upload the results
		try
		{
			uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
				msmtTime, state);

			if (!uploadStatus)
				return;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}

	/**
	 * Same steps as Unknown_Tasks_dd, reading dd_ListFailed.
	 */
	public void Failed_Tasks_dd(
		String methodName,
		String measureName,
		String targetHost,
		String reportingName,
		String portNo,
		String siteName,
		String info,
		String msmtHost,
		String msmtTime,
		String state,
		EgTest eg
	)
	{
		SchedulTaskTest objUnknown = (SchedulTaskTest)eg;
		ArrayList listUnknown = objUnknown.dd_ListFailed;

		if( listUnknown == null || listUnknown.size() == 0)
			return;

		int nCount = listUnknown.size();
		String Entity = "-";
		String TaskName = "-";

		for(int nL=0;nL<nCount;nL++){

			String line = (String)listUnknown.get(nL);
			line = line.trim();
			if( line == null || line.length() == 0)
				continue;

			StringTokenizer stringTokenizer = new StringTokenizer(line,"^!^");
			if(stringTokenizer.countTokens()<7)
				continue;

			String scheduledTask = stringTokenizer.nextToken();
			String status = stringTokenizer.nextToken();
			scheduledTask = scheduledTask.trim();
			status = status.trim();


			//Consider only the last segment of the path
			String nextRunTime = stringTokenizer.nextToken();
			String lastRunTime = stringTokenizer.nextToken();
			String author = stringTokenizer.nextToken();
			String repeat = stringTokenizer.nextToken();
			String runAsUser = stringTokenizer.nextToken();
			nextRunTime = nextRunTime.trim();
			lastRunTime = lastRunTime.trim();
			author = author.trim();
			repeat = repeat.trim();
			runAsUser = runAsUser.trim();

			// A trailing backslash, as in "\\Folder\\", gives Entity "\\Folder" and an empty
			// TaskName.
			if(scheduledTask.lastIndexOf("\\")!=-1){
				Entity = scheduledTask.substring( 0, scheduledTask.lastIndexOf("\\") );
				if(Entity == null || Entity.length() == 0)
					Entity = "-";
				TaskName = scheduledTask.substring(scheduledTask.lastIndexOf("\\") + 1);
			}else{
				TaskName = scheduledTask;
			}

			//States of tasks
			this.addLine( Entity + fieldSep + TaskName + fieldSep + nextRunTime + fieldSep + lastRunTime + fieldSep + status + fieldSep + author + fieldSep + runAsUser + fieldSep + repeat );
		}

		//upload the results
		try
		{
			uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
				msmtTime, state);

			if (!uploadStatus)
				return;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}


	/**
	 * Same steps as Unknown_Tasks_dd, reading dd_ListRunning.
	 */
	public void Running_Tasks_dd(
		String methodName,
		String measureName,
		String targetHost,
		String reportingName,
		String portNo,
		String siteName,
		String info,
		String msmtHost,
		String msmtTime,
		String state,
		EgTest eg)
	{
		SchedulTaskTest objUnknown = (SchedulTaskTest)eg;
		ArrayList listUnknown = objUnknown.dd_ListRunning;

		if( listUnknown == null || listUnknown.size() == 0)
			return;

		int nCount = listUnknown.size();
		String Entity = "-";
		String TaskName = "-";

		for(int nL=0;nL<nCount;nL++){

			String line = (String)listUnknown.get(nL);
			line = line.trim();
			if( line == null || line.length() == 0)
				continue;

			StringTokenizer stringTokenizer = new StringTokenizer(line,"^!^");
			// This check also guards the seven nextToken calls below, which would otherwise throw
			// NoSuchElementException on a short line.
			if(stringTokenizer.countTokens()<7)
				continue;

			String scheduledTask = stringTokenizer.nextToken();
			String status = stringTokenizer.nextToken();
			scheduledTask = scheduledTask.trim();
			status = status.trim();


			//Consider only the last segment of the path
			String nextRunTime = stringTokenizer.nextToken();
			String lastRunTime = stringTokenizer.nextToken();
			String author = stringTokenizer.nextToken();
			String repeat = stringTokenizer.nextToken();
			String runAsUser = stringTokenizer.nextToken();
			nextRunTime = nextRunTime.trim();
			lastRunTime = lastRunTime.trim();
			author = author.trim();
			repeat = repeat.trim();
			runAsUser = runAsUser.trim();

			if(scheduledTask.lastIndexOf("\\")!=-1){
				Entity = scheduledTask.substring( 0, scheduledTask.lastIndexOf("\\") );
				if(Entity == null || Entity.length() == 0)
					Entity = "-";
				TaskName = scheduledTask.substring(scheduledTask.lastIndexOf("\\") + 1);
			}else{
				TaskName = scheduledTask;
			}

			//States of tasks
			this.addLine( Entity + fieldSep + TaskName + fieldSep + nextRunTime + fieldSep + lastRunTime + fieldSep + status + fieldSep + author + fieldSep + runAsUser + fieldSep + repeat );
		}

		//upload the results
		try
		{
			uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
				msmtTime, state);

			if (!uploadStatus)
				return;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}


	/**
	 * Same steps as Unknown_Tasks_dd, reading dd_ListDisabled.
	 */
	public void Disabled_Tasks_dd(
		String methodName,
		String measureName,
		String targetHost,
		String reportingName,
		String portNo,
		String siteName,
		String info,
		String msmtHost,
		String msmtTime,
		String state,
		EgTest eg)
	{
		SchedulTaskTest objUnknown = (SchedulTaskTest)eg;
		ArrayList listUnknown = objUnknown.dd_ListDisabled;

		if( listUnknown == null || listUnknown.size() == 0)
			return;

		int nCount = listUnknown.size();
			String Entity = "-";
		String TaskName = "-";

		for(int nL=0;nL<nCount;nL++){

			String line = (String)listUnknown.get(nL);
			line = line.trim();
			if( line == null || line.length() == 0)
				continue;

			// A '^' or '!' inside a task name or author also splits that field, shifting every
			// later column by one.
			StringTokenizer stringTokenizer = new StringTokenizer(line,"^!^");
			if(stringTokenizer.countTokens()<7)
				continue;

			String scheduledTask = stringTokenizer.nextToken();
			String status = stringTokenizer.nextToken();
			scheduledTask = scheduledTask.trim();
			status = status.trim();

			//Consider only the last segment of the path
			String nextRunTime = stringTokenizer.nextToken();
			String lastRunTime = stringTokenizer.nextToken();
			String author = stringTokenizer.nextToken();
			String repeat = stringTokenizer.nextToken();
			String runAsUser = stringTokenizer.nextToken();
			nextRunTime = nextRunTime.trim();
			lastRunTime = lastRunTime.trim();
			author = author.trim();
			repeat = repeat.trim();
			runAsUser = runAsUser.trim();

			if(scheduledTask.lastIndexOf("\\")!=-1){
				Entity = scheduledTask.substring( 0, scheduledTask.lastIndexOf("\\") );
				if(Entity == null || Entity.length() == 0)
					Entity = "-";
				TaskName = scheduledTask.substring(scheduledTask.lastIndexOf("\\") + 1);
			}else{
				TaskName = scheduledTask;
			}
			//States of tasks
			this.addLine( Entity + fieldSep + TaskName + fieldSep + nextRunTime + fieldSep + lastRunTime + fieldSep + status + fieldSep + author + fieldSep + runAsUser + fieldSep + repeat );
		}

		//upload the results
		try
		{
			uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
				msmtTime, state);

			if (!uploadStatus)
				return;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}

/**
 * Same steps as Unknown_Tasks_dd, reading dd_ListQueued.
 */
public void Queued_Tasks_dd(
		String methodName,
		String measureName,
		String targetHost,
		String reportingName,
		String portNo,
		String siteName,
		String info,
		String msmtHost,
		String msmtTime,
		String state,
		EgTest eg
	)
	{
		SchedulTaskTest objUnknown = (SchedulTaskTest)eg;
		ArrayList listUnknown = objUnknown.dd_ListQueued;

		if( listUnknown == null || listUnknown.size() == 0)
			return;

		int nCount = listUnknown.size();
			String Entity = "-";
		String TaskName = "-";

		for(int nL=0;nL<nCount;nL++){

			String line = (String)listUnknown.get(nL);
			line = line.trim();
			if( line == null || line.length() == 0)
				continue;

			StringTokenizer stringTokenizer = new StringTokenizer(line,"^!^");
			if(stringTokenizer.countTokens()<7)
				continue;

			String scheduledTask = stringTokenizer.nextToken();
			String status = stringTokenizer.nextToken();
			scheduledTask = scheduledTask.trim();
			status = status.trim();

			//Consider only the last segment of the path
			String nextRunTime = stringTokenizer.nextToken();
			String lastRunTime = stringTokenizer.nextToken();
			String author = stringTokenizer.nextToken();
			String repeat = stringTokenizer.nextToken();
			String runAsUser = stringTokenizer.nextToken();
			nextRunTime = nextRunTime.trim();
			lastRunTime = lastRunTime.trim();
			author = author.trim();
			repeat = repeat.trim();
			runAsUser = runAsUser.trim();

			if(scheduledTask.lastIndexOf("\\")!=-1){
				Entity = scheduledTask.substring( 0, scheduledTask.lastIndexOf("\\") );
				if(Entity == null || Entity.length() == 0)
					Entity = "-";
				TaskName = scheduledTask.substring(scheduledTask.lastIndexOf("\\") + 1);
			}else{
				TaskName = scheduledTask;
			}
			//States of tasks
			this.addLine(  Entity + fieldSep + TaskName + fieldSep + nextRunTime + fieldSep + lastRunTime + fieldSep + status + fieldSep + author + fieldSep + runAsUser + fieldSep + repeat );
		}

		//upload the results
		try
		{
			uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
				msmtTime, state);

			if (!uploadStatus)
				return;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}
}
