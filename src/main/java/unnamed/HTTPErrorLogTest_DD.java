/*
 * Turns the detail lines held by an HTTPErrorLogTest into uploaded result records, with one public
 * method for each category of line. Each method casts the passed EgTest and picks one ArrayList
 * field from it. It feeds every non-null entry to the inherited addLine, then makes a single
 * uploadResults call with the caller's identifying strings. A null or empty list makes the method
 * return without adding or uploading anything. All methods write to the shared uploadStatus field,
 * and upload exceptions are printed and logged instead of reaching the caller.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Every public method takes the same eleven parameters in the same order and follows identical
 * steps. They differ only in which list field of the HTTPErrorLogTest they read, so a caller picks
 * the category by picking the method.
 */
public class HTTPErrorLogTest_DD extends EgTest_DD {
	
	/**
	 * Each method below overwrites this with its upload outcome, so it reflects only the most
	 * recent upload on this instance. It starts false and is left unchanged when a list is null or
	 * empty or when uploadResults throws, so it may then hold an earlier call's result.
	 */
	boolean uploadStatus = false;
	
	public HTTPErrorLogTest_DD(String name)
	{
		// Passes the name unchanged to the EgTest_DD constructor; this class does no other setup.
		super(name);
	}

	/**
	 * Passing any EgTest that is not an HTTPErrorLogTest fails with ClassCastException before
	 * anything is added; targetHost is accepted but never handed to uploadResults.
	 */
	public void App_offline_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest t)
	{
		// A null t gets through the cast but fails with NullPointerException on the next line's
		// field access, again before anything is added.
		HTTPErrorLogTest test = (HTTPErrorLogTest)t;
		ArrayList pro = test.dd_applicationOffline;
		// Both checks are needed: a null list would throw on size(), and an empty one would
		// otherwise still lead to an upload with no new lines.
		if (pro!= null && pro.size() != 0)
		{
			// The size is read once before the loop, so for a three-entry list the loop visits
			// indexes 0, 1 and 2 only, even if entries are appended meanwhile.
			int logSize = pro.size();
			for (int i = 0; i < logSize; i++)
			{
				// Entries are cast to String, so any other element type throws ClassCastException
				// here, outside the try block, and the upload never happens.
				String log = (String) pro.get(i);
				// For a list holding "a", null, "b", only "a" and "b" reach addLine, in that
				// order, and the null is silently skipped.
				if (log != null)
				{
					this.addLine(log);
				}
			}
			try
			{
				// The upload runs once per call, after all lines have been added, not once per
				// line. The nine strings keep the same relative order they have in this method's
				// parameter list.
				uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo,
						siteName, info, msmtHost, msmtTime, state);
				if(uploadStatus)
				{
				}
				else
				{
				}
			}catch(Exception e)
			{
				// The exception is printed to standard error and then written to the error log
				// with a fixed message, so the caller sees a normal return either way.
				e.printStackTrace();
				logToErrorFile("Error", "Exception while uploading [HTTPErrorLogTest_DD]");
			}
		}
	}
	
	/**
	 * Reads dd_busyAppPoolProcess and otherwise repeats the steps of App_offline_dd, including the
	 * cast, the null checks and the single upload.
	 */
	public void Busy_app_pool_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest t)
	{
		HTTPErrorLogTest test = (HTTPErrorLogTest)t;
		ArrayList pro = test.dd_busyAppPoolProcess;
		// As above, a null or empty dd_busyAppPoolProcess ends the call with no lines added and
		// uploadStatus untouched.
		if (pro!= null && pro.size() != 0)
		{
			int logSize = pro.size();
			for (int i = 0; i < logSize; i++)
			{
				String log = (String) pro.get(i);
				if (log != null)
				{
					this.addLine(log);
				}
			}
			try
			{
				uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo,
						siteName, info, msmtHost, msmtTime, state);
				if(uploadStatus)
				{
				}
				else
				{
				}
			}catch(Exception e)
			{
				e.printStackTrace();
				logToErrorFile("Error", "Exception while uploading [HTTPErrorLogTest_DD]");
			}
		}
	}
	
	/**
	 * Reads dd_applicationShutDown; passing a different EgTest subtype fails at the cast before
	 * any line is added.
	 */
	public void App_shutdown_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest t)
	{
		HTTPErrorLogTest test = (HTTPErrorLogTest)t;
		ArrayList pro = test.dd_applicationShutDown;
		if (pro!= null && pro.size() != 0)
		{
			int logSize = pro.size();
			for (int i = 0; i < logSize; i++)
			{
				String log = (String) pro.get(i);
				if (log != null)
				{
					this.addLine(log);
				}
			}
			try
			{
				uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo,
						siteName, info, msmtHost, msmtTime, state);
				if(uploadStatus)
				{
				}
				else
				{
				}
			}catch(Exception e)
			{
				e.printStackTrace();
				logToErrorFile("Error", "Exception while uploading [HTTPErrorLogTest_DD]");
			}
		}
	}
	
	/**
	 * Reads dd_badRequests; each non-null entry becomes one added line, all sent in one upload.
	 */
	public void Bad_requests_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest t)
	{
		HTTPErrorLogTest test = (HTTPErrorLogTest)t;
		ArrayList pro = test.dd_badRequests;
		if (pro!= null && pro.size() != 0)
		{
			int logSize = pro.size();
			for (int i = 0; i < logSize; i++)
			{
				String log = (String) pro.get(i);
				if (log != null)
				{
					this.addLine(log);
				}
			}
			try
			{
				uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo,
						siteName, info, msmtHost, msmtTime, state);
				if(uploadStatus)
				{
				}
				else
				{
				}
			}catch(Exception e)
			{
				e.printStackTrace();
				logToErrorFile("Error", "Exception while uploading [HTTPErrorLogTest_DD]");
			}
		}
	}
	
	/**
	 * Reads dd_connResetClient with the same guard, loop and upload as the methods above.
	 */
	public void Conn_reset_client_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest t)
	{
		HTTPErrorLogTest test = (HTTPErrorLogTest)t;
		ArrayList pro = test.dd_connResetClient;
		if (pro!= null && pro.size() != 0)
		{
			int logSize = pro.size();
			for (int i = 0; i < logSize; i++)
			{
				String log = (String) pro.get(i);
				if (log != null)
				{
					this.addLine(log);
				}
			}
			try
			{
				uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo,
						siteName, info, msmtHost, msmtTime, state);
				if(uploadStatus)
				{
				}
				else
				{
				}
			}catch(Exception e)
			{
				e.printStackTrace();
				logToErrorFile("Error", "Exception while uploading [HTTPErrorLogTest_DD]");
			}
		}
	}
	
	/**
	 * Reads dd_connAbandonedPool; the method name and the field name differ, so the field is what
	 * decides which lines are sent.
	 */
	public void Conn_app_pool_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest t)
	{
		HTTPErrorLogTest test = (HTTPErrorLogTest)t;
		ArrayList pro = test.dd_connAbandonedPool;
		if (pro!= null && pro.size() != 0)
		{
			int logSize = pro.size();
			for (int i = 0; i < logSize; i++)
			{
				String log = (String) pro.get(i);
				if (log != null)
				{
					this.addLine(log);
				}
			}
			try
			{
				uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo,
						siteName, info, msmtHost, msmtTime, state);
				if(uploadStatus)
				{
				}
				else
				{
				}
			}catch(Exception e)
			{
				e.printStackTrace();
				logToErrorFile("Error", "Exception while uploading [HTTPErrorLogTest_DD]");
			}
		}
	}
	
	/**
	 * Reads dd_connAbandonedQueue; for a two-entry list with one null, one line is added and one
	 * upload follows.
	 */
	public void Conn_req_queue_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest t)
	{
		HTTPErrorLogTest test = (HTTPErrorLogTest)t;
		ArrayList pro = test.dd_connAbandonedQueue;
		if (pro!= null && pro.size() != 0)
		{
			int logSize = pro.size();
			for (int i = 0; i < logSize; i++)
			{
				String log = (String) pro.get(i);
				if (log != null)
				{
					this.addLine(log);
				}
			}
			try
			{
				uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo,
						siteName, info, msmtHost, msmtTime, state);
				if(uploadStatus)
				{
				}
				else
				{
				}
			}catch(Exception e)
			{
				e.printStackTrace();
				logToErrorFile("Error", "Exception while uploading [HTTPErrorLogTest_DD]");
			}
		}
	}
	
	/**
	 * Reads dd_connDropped; upload failures here are logged with the same message as every other
	 * method, so the log does not say which category failed.
	 */
	public void Conn_dropped_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest t)
	{
		HTTPErrorLogTest test = (HTTPErrorLogTest)t;
		ArrayList pro = test.dd_connDropped;
		if (pro!= null && pro.size() != 0)
		{
			int logSize = pro.size();
			for (int i = 0; i < logSize; i++)
			{
				String log = (String) pro.get(i);
				if (log != null)
				{
					this.addLine(log);
				}
			}
			try
			{
				uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo,
						siteName, info, msmtHost, msmtTime, state);
				if(uploadStatus)
				{
				}
				else
				{
				}
			}catch(Exception e)
			{
				e.printStackTrace();
				logToErrorFile("Error", "Exception while uploading [HTTPErrorLogTest_DD]");
			}
		}
	}
	
	/**
	 * Reads dd_connLimitReached, following the same steps.
	 */
	public void Conn_limit_reached_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest t)
	{
		HTTPErrorLogTest test = (HTTPErrorLogTest)t;
		ArrayList pro = test.dd_connLimitReached;
		if (pro!= null && pro.size() != 0)
		{
			int logSize = pro.size();
			for (int i = 0; i < logSize; i++)
			{
				String log = (String) pro.get(i);
				if (log != null)
				{
					this.addLine(log);
				}
			}
			try
			{
				uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo,
						siteName, info, msmtHost, msmtTime, state);
				if(uploadStatus)
				{
				}
				else
				{
				}
			}catch(Exception e)
			{
				e.printStackTrace();
				logToErrorFile("Error", "Exception while uploading [HTTPErrorLogTest_DD]");
			}
		}
	}
	
	/**
	 * Reads dd_connRefused, following the same steps.
	 */
	public void Conn_refused_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest t)
	{
		HTTPErrorLogTest test = (HTTPErrorLogTest)t;
		ArrayList pro = test.dd_connRefused;
		if (pro!= null && pro.size() != 0)
		{
			int logSize = pro.size();
			for (int i = 0; i < logSize; i++)
			{
				String log = (String) pro.get(i);
				if (log != null)
				{
					this.addLine(log);
				}
			}
			try
			{
				uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo,
						siteName, info, msmtHost, msmtTime, state);
				if(uploadStatus)
				{
				}
				else
				{
				}
			}catch(Exception e)
			{
				e.printStackTrace();
				logToErrorFile("Error", "Exception while uploading [HTTPErrorLogTest_DD]");
			}
		}
	}
	
	/**
	 * Reads dd_internalError, following the same steps.
	 */
	public void Internal_error_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest t)
	{
		HTTPErrorLogTest test = (HTTPErrorLogTest)t;
		ArrayList pro = test.dd_internalError;
		if (pro!= null && pro.size() != 0)
		{
			int logSize = pro.size();
			for (int i = 0; i < logSize; i++)
			{
				String log = (String) pro.get(i);
				if (log != null)
				{
					this.addLine(log);
				}
			}
			try
			{
				uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo,
						siteName, info, msmtHost, msmtTime, state);
				if(uploadStatus)
				{
				}
				else
				{
				}
			}catch(Exception e)
			{
				e.printStackTrace();
				logToErrorFile("Error", "Exception while uploading [HTTPErrorLogTest_DD]");
			}
		}
	}
	
	
	
	/**
	 * Reads dd_appQueueLimitReached; as with the other methods, the field name decides the data,
	 * not the method name.
	 */
	public void App_limit_reached_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest t)
	{
		HTTPErrorLogTest test = (HTTPErrorLogTest)t;
		ArrayList pro = test.dd_appQueueLimitReached;
		if (pro!= null && pro.size() != 0)
		{
			int logSize = pro.size();
			for (int i = 0; i < logSize; i++)
			{
				String log = (String) pro.get(i);
				if (log != null)
				{
					this.addLine(log);
				}
			}
			try
			{
				uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo,
						siteName, info, msmtHost, msmtTime, state);
				if(uploadStatus)
				{
				}
				else
				{
				}
			}catch(Exception e)
			{
				e.printStackTrace();
				logToErrorFile("Error", "Exception while uploading [HTTPErrorLogTest_DD]");
			}
		}
	}
	
	
	/**
	 * Reads dd_connExpired, following the same steps.
	 */
	public void Conn_expired_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest t)
	{
		HTTPErrorLogTest test = (HTTPErrorLogTest)t;
		ArrayList pro = test.dd_connExpired;
		if (pro!= null && pro.size() != 0)
		{
			int logSize = pro.size();
			for (int i = 0; i < logSize; i++)
			{
				String log = (String) pro.get(i);
				if (log != null)
				{
					this.addLine(log);
				}
			}
			try
			{
				// uploadStatus is set only when the call returns normally; a thrown exception
				// leaves the previous value in place.
				uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo,
						siteName, info, msmtHost, msmtTime, state);
				if(uploadStatus)
				{
				}
				else
				{
				}
			}catch(Exception e)
			{
				e.printStackTrace();
				logToErrorFile("Error", "Exception while uploading [HTTPErrorLogTest_DD]");
			}
		}
	}
	
	/**
	 * Reads dd_urlProcessError; like every method here it returns void, so callers learn the
	 * outcome only through uploadStatus.
	 */
	public void Url_process_error_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest t)
	{
		HTTPErrorLogTest test = (HTTPErrorLogTest)t;
		ArrayList pro = test.dd_urlProcessError;
		if (pro!= null && pro.size() != 0)
		{
			int logSize = pro.size();
			for (int i = 0; i < logSize; i++)
			{
				String log = (String) pro.get(i);
				if (log != null)
				{
					this.addLine(log);
				}
			}
			try
			{
				uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo,
						siteName, info, msmtHost, msmtTime, state);
				if(uploadStatus)
				{
				}
				else
				{
				}
			}catch(Exception e)
			{
				// As in the other methods, the stack trace and the logged line are the only traces
				// a failed upload leaves.
				e.printStackTrace();
				logToErrorFile("Error", "Exception while uploading [HTTPErrorLogTest_DD]");
			}
		}
	}
}
