/*
 * Fetches a URL over plain HTTP or HTTPS within a time limit and returns the response lines, or
 * null on any failure. hitJSP connects the HttpURLConnection and hands it to a ConnectionThread,
 * then lets checkForTimeout poll that thread's done flag. It reads the thread's code and data only
 * once the thread has finished. Every failure path writes a WARNING through logToErrorFile, which
 * appends timestamped lines to the agent error file named by the shared static configInfo.
 */
package unnamed;

import com.eg.EgSSL;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class HitJSP_cf
{
	/**
	 * Shared by all instances: dateInfo supplies the timestamp for each error-file line, and
	 * configInfo, built for the agent role, supplies the error file path.
	 */
	public static com.eg.EgDateInfo dateInfo = new com.eg.EgDateInfo();
	private static String whoami = "agent";
	public static EgConfigInfo configInfo = new EgConfigInfo(whoami);
	/**
	 * Prefixes every console and error-file message; it stays the class name unless
	 * setReportAndTestName replaces it.
	 */
	private String reportAndTestName = "HitJSP_cf";

	public void setReportAndTestName(String testName)
	{
		reportAndTestName = testName;
	}	

	/**
	 * Returns the response lines as Strings. It returns null, after logging, when the wait times
	 * out, the status is anything but 200, no lines arrive or any exception is thrown. timeOut is
	 * in milliseconds, since checkForTimeout compares it with summed sleep times. userName reaches
	 * the reader thread only in the SSL branch.
	 */
	public ArrayList hitJSP(String url,String userName,boolean isSSL,long timeOut)
	{
		HttpURLConnection connection= null;
		ArrayList answer = new ArrayList();
		ArrayList data = null;
		int code = 0;
		boolean bool = false;
		if (isSSL)
		{
			System.out.println(reportAndTestName+ "===> measureUrl  in SSL block = " );
			/* enable SSL */
			EgSSL.getInstance();
			EgSSL.enableSSL();
			SSLSocketFactory factory = (SSLSocketFactory)SSLSocketFactory.getDefault();
			ConnectionThread t = null;
			try
			{
				/* install the custom trust manager */
				MyX509TrustManager amtm = new MyX509TrustManager();
				KeyManager[] km = null;
				TrustManager[] tm =  {(TrustManager) amtm};
				// The context has no key managers, so no client certificate is offered. The static
				// setters make the trust manager and hostname verifier JVM-wide defaults, so they
				// apply to every later HttpsURLConnection in the process.
				SSLContext sslContext = SSLContext.getInstance("SSL");
				sslContext.init(km, tm, new SecureRandom());
				HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
				/* install the custom host name verifier */
				HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
				/*CONNECT*/
				connection= (HttpURLConnection)new URL(url).openConnection();
				connection.connect();
				/*OPEN IN STREAM*/
				t = new ConnectionThread(connection,false,userName);
				// Code and data are copied only if the thread finished; after a timeout code stays
				// 0, which the status check below turns into a null return.
				bool = checkForTimeout(t,timeOut);
				if(bool)
				{
					code = t.code;
					data = t.data;
					System.out.println(reportAndTestName +"===> in side SSL data = "+data+"code = " +code);
				}
				t = null;
				/*CLOSE*/
				connection.disconnect();
				connection= null;
			    if ((!bool) || (code!=200))
				{
					logToErrorFile("WARNING", reportAndTestName, "in side SSL  Flag :"+bool +"  Code :"+code);
					System.out.println("WARNING:"+reportAndTestName+" in side SSL  Flag :"+bool +"  Code :"+code);
					
					return (null); 
			    }
				if ( data ==null ||  data.size()==0)
				{	
					System.out.println(reportAndTestName+" : No data has been receieved so return ,data null or size is zero  ");
					logToErrorFile("WARNING", reportAndTestName, " : No data has been receieved so return ,data null or size is zero ");
					return (null);
				} 
				for (int i = 0; i < data.size(); i++) 
				{    						
						 // An element that is not a String throws ClassCastException, which the
						 // catch turns into a null return.
						 answer.add((String)data.get(i));
				}
				System.out.println(reportAndTestName+" : SSL enabled Oracle weblogic server ");
				if ((data.size()>0) && (answer.size() >0 ) ) 
				{
					if (data.size() == answer.size())
					{
						System.out.println(reportAndTestName+" : All of the content added");
					}
					else
					{
						System.out.println(reportAndTestName+" : Content something missed");
					}	 
				}
				t= null;
			}
			catch (Exception e)
			{
				if(connection != null)
				{
					connection.disconnect();
				}
				System.out.println(reportAndTestName+" : Exception raised in SSL block ,so null returned  "+e.getMessage());
				logToErrorFile("WARNING", reportAndTestName, ": Exception raised in SSL block  , so null returned   "+e.getMessage());
				return (null);
			}
		}
		else
		{
			System.out.println("measureUrl  in Non-SSL block = " );
			/*Non -SSL*/
			ConnectionThread t = null;
			try
			{
				/*CONNECT*/
				connection= (HttpURLConnection)new URL(url).openConnection();
				connection.connect();
				/*GET CONTENT AND RETURN*/
				t = new ConnectionThread(connection,false);
				bool = checkForTimeout(t,timeOut);
				if(bool)
				{
					code = t.code;
					data = t.data;
					System.out.println(reportAndTestName +" ===> inside Non-SSL data = "+data+"code = " +code);
				}
				t = null;
				/*CLOSE*/
				connection.disconnect();
				connection= null;
				if ((!bool)|| (code!=200))
				{
					logToErrorFile("WARNING", reportAndTestName, " in side Non-SSL  Flag :"+bool +"  Code :"+code);
					System.out.println("WARNING:"+reportAndTestName+" in side Non-SSL  Flag :"+bool +"  Code :"+code);
					
					return (null); 
			    }
				if ( data ==null ||  data.size()==0)
				{
					
					System.out.println(reportAndTestName+" : No data has been receieved so return ,data null or size is zero  ");
					logToErrorFile("WARNING", reportAndTestName, " : No data has been receieved so return ,data null or size is zero ");
					return (null);
				} 
				for (int i = 0; i < data.size(); i++) 
				{    						
						 answer.add((String)data.get(i));
				}
				System.out.println(reportAndTestName+" : Non-SSL  Oracle weblogic server ");
				if ((data.size()>0) && (answer.size() >0 ) )
				{
					if (data.size() == answer.size())
					{
						System.out.println(reportAndTestName+" : All of the contents added");
					}
					else
					{
						System.out.println(reportAndTestName+" : Content something missed");
					}	 
				}
				t= null;
			}
			catch (Exception e)
			{
				if(connection != null)
				{
					connection.disconnect();
				}
				System.out.println(reportAndTestName+" : Exception raised in SSL block ,so null returned  "+e.getMessage());
				logToErrorFile("WARNING", reportAndTestName, ": Exception raised in SSL block  , so null returned   "+e.getMessage());
				return (null);
			}
		}
		System.out.println(reportAndTestName+" ===>hitJSP  returned measures :" +answer);
		return (answer);
	}

	/**
	 * Sleeps in steps, checking the thread's done flag after each step, until timeout milliseconds
	 * have passed; then it interrupts and stops the thread and returns false. Because the flag is
	 * checked only after sleeping, even an instant reply costs the first step. Example with
	 * minimumSleep at most 100 and timeout 600: steps of 250 and 250 reach 500, the next is
	 * clamped to the 100 left, and at 600 the thread is stopped.
	 */
	public boolean checkForTimeout(ConnectionThread t,long timeout)
	{
		System.out.println(reportAndTestName+ "====> timeout = "+timeout);
		long sleepMillis = 250;
		long mainSleepTime = 0;
		while (true)
		{
			// This also raises a clamped final remainder, so the total wait can overrun timeout by
			// up to minimumSleep minus that remainder.
			if (sleepMillis < EgAgentCommon.minimumSleep)
			{
				sleepMillis = EgAgentCommon.minimumSleep;
			}
			suspendForPeriod(sleepMillis);
			if (t.done)
			{
				return (true);
			}
			mainSleepTime += sleepMillis;
			if (mainSleepTime >= timeout)
			{
				t.interrupt();
				Thread.currentThread().yield();
				t.stop();
				System.out.println(reportAndTestName+ " ====> totalSleepTime is greater than timeout ,thread killed and checkForTimeout returned false ");
				logToErrorFile("WARNING", reportAndTestName, "totalSleepTime is greater than timeout ,thread killed and checkForTimeout returned false ");
				return (false);
			}
			// Shortens the next step to the time left so the loop ends on the deadline instead of
			// a full step past it.
			long tempMillis = sleepMillis;
			if ( (timeout-mainSleepTime) < tempMillis)
			{
				tempMillis = timeout-mainSleepTime;
			}
			sleepMillis = tempMillis;
			if (sleepMillis > 0)
			{
				continue;
			}
			else
			{
				t.interrupt();
				Thread.currentThread().yield();
				t.stop();
				System.out.println(reportAndTestName+ " ====> sleepTime less than zero ,thread killed and checkForTimeout returned false ");
				logToErrorFile("WARNING", reportAndTestName, "sleepTime less than zero ,thread killed and checkForTimeout returned false ");
				return (false);
			}
		}
	}

	/**
	 * Sleeps until an absolute deadline fixed up front; an interrupt only causes the remainder to
	 * be slept again, so it never shortens the pause. Zero or negative input returns at once.
	 */
	public void suspendForPeriod(long sleepTime)
	{
		long futureTime = System.currentTimeMillis() + sleepTime;
		while (sleepTime > 0)
		{
			try
			{
				Thread.sleep(sleepTime);
			}
			catch (Exception e){
			}
			sleepTime = futureTime - System.currentTimeMillis();
		}
	}

	public static void main(String args[])
	{
		
		new HitJSP_cf();
	}

	/**
	 * Appends one line (date, type, probeName, message) to the agent error file, reopening it in
	 * append mode on every call. A null message writes nothing, and if the file cannot be opened
	 * the message is dropped after a note on standard error.
	 */
	public synchronized void logToErrorFile( String type, String probeName, String errorStr )
	{
		if (errorStr == null) {
			return;
		}
		String dat = dateInfo.egetDate();
		PrintWriter fout = null;
		try
		{
			fout = new PrintWriter( new FileWriter( configInfo.egAgentErrorFile, true ) );
		}
		catch (Exception e)
		{
			System.err.println( "Cannot open log file " );
			return;
		}
		fout.println( new String( dat + " " + type + " " + probeName + ": " + errorStr ) );
		fout.close();
		fout = null;
	}

}
