/*
 * Supplies the detail lines for four transaction measures by reading the hashtables a ProTransTest
 * filled during computeMeasures. Each public method casts the passed test object, picks one table,
 * looks up the user named in info, adds each non-empty stored line with addLine, and then calls
 * uploadResults. The methods differ only in which table they read: Outside_lock_trans_dd reads the
 * table genDD fills for state None, and the other three read the Dead, Idle JTA and RollbackOnly
 * JTA tables.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class ProTransTest_DD extends EgTest_DD
{
	/**
	 * Holds the result of the latest upload; each call overwrites it.
	 */
	boolean uploadStatus = false;
	
	/**
	 * The most recent test object passed in, cast to ProTransTest.
	 */
	private ProTransTest obj = null;
	
	/**
	 * Runtime class name, used only in the log prefix.
	 */
	String className = this.getClass().getName();
	
	public ProTransTest_DD(String args)
	{
		super(args);
		System.out.println("ProTransTest :"+"calling constructor");
	}
	
	/**
	 * Adds the state-None detail lines for the user named in info, then uploads the measurement.
	 */
	public void  Outside_lock_trans_dd(String methodName, String measureName, String targetHost, String reportingName,  String portNo,  String siteName, String info,String msmtHost, String msmtTime, String state, EgTest testObj)
	{
		String logPrefix = " >> [ "+reportingName + " ] : [ "+className+" ] : [ "+msmtTime+" ] : >> [ "+methodName +"_dd ] ";

		try
		{
			// Throws ClassCastException if testObj is not a ProTransTest; the catch below logs it,
			// and the upload still runs.
			obj = (ProTransTest)testObj ;
			
			ArrayList subList         = null;
			Hashtable outLockDDHash = obj.outLockDDHash; 
		
			if(outLockDDHash != null && !outLockDDHash.isEmpty() && outLockDDHash.size() > 0)
			{
				String myInfo ="";
				
				// Strips one leading plus to get the user name, so "+alice" becomes "alice".
				// Without a leading plus, myInfo stays empty; computeMeasures never stores a blank
				// user name, so that lookup finds no list.
				if(info.startsWith("+"))
				{
					myInfo = info.substring(1,info.length());
				}

				subList = (ArrayList)outLockDDHash.get(myInfo);
				
				if(subList != null && ! subList.isEmpty() && subList.size() > 0)
				{
					int subListSize = subList.size();
	
					for(int i=0; i < subListSize; i++)
					{
						String line = (String)subList.get(i);
						
						if(line != null && line.length() > 0)
						{
							// Lines are added in stored order, which genDD set to longest duration
							// first.
							addLine(line);
							System.out.println(logPrefix+":DD ArrayList  info :"+myInfo+" , data :"+line);
						}
					}
				}
		        else
		        {
		        	System.out.println(logPrefix+":DD ArrayList empty or null for the info :"+myInfo);
		        }		
			}
			else
			{
				System.out.println(logPrefix+":DD Hashtable  empty or null ");
			}
		}					
		catch (Exception e)
		{
			System.out.println(logPrefix +":Exception :"+e.toString());
			e.printStackTrace();
		}
	
		// The upload runs whether or not any line was added and even after an exception above.
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,msmtHost, msmtTime, state);
			if(uploadStatus)
			{
			}			
		}
		catch (Exception e)
		{
			logToErrorFile("Error", logPrefix + ":Exception while uploading ");
		}
	}	

	/**
	 * Same steps as Outside_lock_trans_dd, but reads deadDDHash, which genDD fills for state Dead.
	 */
	public void  Dead_trans_dd(String methodName, String measureName, String targetHost, String reportingName,  String portNo,  String siteName, String info,String msmtHost, String msmtTime, String state, EgTest testObj)
	{
		String logPrefix = " >> [ "+reportingName + " ] : [ "+className+" ] : [ "+msmtTime+" ] : >> [ "+methodName +"_dd ] ";

		try
		{
			obj = (ProTransTest)testObj ;
			
			ArrayList subList         = null;
			Hashtable deadDDHash = obj.deadDDHash; 
		
			if(deadDDHash != null && !deadDDHash.isEmpty() && deadDDHash.size() > 0)
			{
				String myInfo ="";
				
				if(info.startsWith("+"))
				{
					myInfo = info.substring(1,info.length());
				}

				subList = (ArrayList)deadDDHash.get(myInfo);
				
				if(subList != null && ! subList.isEmpty() && subList.size() > 0)
				{
					int subListSize = subList.size();
	
					for(int i=0; i < subListSize; i++)
					{
						String line = (String)subList.get(i);
						
						if(line != null && line.length() > 0)
						{
							addLine(line);
							System.out.println(logPrefix+":DD ArrayList  info :"+myInfo+" , data :"+line);
						}
					}
				}
		        else
		        {
		        	System.out.println(logPrefix+":DD ArrayList empty or null for the info :"+myInfo);
		        }		
			}
			else
			{
				System.out.println(logPrefix+":DD Hashtable  empty or null ");
			}
		}					
		catch (Exception e)
		{
			System.out.println(logPrefix +":Exception :"+e.toString());
			e.printStackTrace();
		}
	
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,msmtHost, msmtTime, state);
			if(uploadStatus)
			{
			}			
		}
		catch (Exception e)
		{
			logToErrorFile("Error", logPrefix + ":Exception while uploading ");
		}
	}	

	/**
	 * Same steps as Outside_lock_trans_dd, but reads idleJTADDHash, which genDD fills for state
	 * Idle JTA.
	 */
	public void  Idle_JTA_trans_dd(String methodName, String measureName, String targetHost, String reportingName,  String portNo,  String siteName, String info,String msmtHost, String msmtTime, String state, EgTest testObj)
	{
		String logPrefix = " >> [ "+reportingName + " ] : [ "+className+" ] : [ "+msmtTime+" ] : >> [ "+methodName +"_dd ] ";

		try
		{
			obj = (ProTransTest)testObj ;
			
			ArrayList subList         = null;
			Hashtable idleJTADDHash = obj.idleJTADDHash; 
		
			if(idleJTADDHash != null && !idleJTADDHash.isEmpty() && idleJTADDHash.size() > 0)
			{
				String myInfo ="";
				
				if(info.startsWith("+"))
				{
					myInfo = info.substring(1,info.length());
				}

				subList = (ArrayList)idleJTADDHash.get(myInfo);
				
				if(subList != null && ! subList.isEmpty() && subList.size() > 0)
				{
					int subListSize = subList.size();
	
					for(int i=0; i < subListSize; i++)
					{
						String line = (String)subList.get(i);
						
						if(line != null && line.length() > 0)
						{
							addLine(line);
							System.out.println(logPrefix+":DD ArrayList  info :"+myInfo+" , data :"+line);
						}
					}
				}
		        else
		        {
		        	System.out.println(logPrefix+":DD ArrayList empty or null for the info :"+myInfo);
		        }		
			}
			else
			{
				System.out.println(logPrefix+":DD Hashtable  empty or null ");
			}
		}					
		catch (Exception e)
		{
			System.out.println(logPrefix +":Exception :"+e.toString());
			e.printStackTrace();
		}
	
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,msmtHost, msmtTime, state);
			if(uploadStatus)
			{
			}			
		}
		catch (Exception e)
		{
			logToErrorFile("Error", logPrefix + ":Exception while uploading ");
		}
	}	

	/**
	 * Same steps as Outside_lock_trans_dd, but reads rollbackJTADDHash, which genDD fills for
	 * state RollbackOnly JTA.
	 */
	public void  Rollbackonly_JTA_trans_dd(String methodName, String measureName, String targetHost, String reportingName,  String portNo,  String siteName, String info,String msmtHost, String msmtTime, String state, EgTest testObj)
	{
		String logPrefix = " >> [ "+reportingName + " ] : [ "+className+" ] : [ "+msmtTime+" ] : >> [ "+methodName +"_dd ] ";

		try
		{
			obj = (ProTransTest)testObj ;
			
			ArrayList subList         = null;
			Hashtable rollbackJTADDHash = obj.rollbackJTADDHash; 
		
			if(rollbackJTADDHash != null && !rollbackJTADDHash.isEmpty() && rollbackJTADDHash.size() > 0)
			{
				String myInfo ="";
				
				if(info.startsWith("+"))
				{
					myInfo = info.substring(1,info.length());
				}

				subList = (ArrayList)rollbackJTADDHash.get(myInfo);
				
				if(subList != null && ! subList.isEmpty() && subList.size() > 0)
				{
					int subListSize = subList.size();
	
					for(int i=0; i < subListSize; i++)
					{
						String line = (String)subList.get(i);
						
						if(line != null && line.length() > 0)
						{
							addLine(line);
							System.out.println(logPrefix+":DD ArrayList  info :"+myInfo+" , data :"+line);
						}
					}
				}
		        else
		        {
		        	System.out.println(logPrefix+":DD ArrayList empty or null for the info :"+myInfo);
		        }		
			}
			else
			{
				System.out.println(logPrefix+":DD Hashtable  empty or null ");
			}
		}					
		catch (Exception e)
		{
			System.out.println(logPrefix +":Exception :"+e.toString());
			e.printStackTrace();
		}
	
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,msmtHost, msmtTime, state);
			if(uploadStatus)
			{
			}			
		}
		catch (Exception e)
		{
			logToErrorFile("Error", logPrefix + ":Exception while uploading ");
		}
	}	
	
}
