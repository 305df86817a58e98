/*
 * Runs one datastore refresh against an ESX server on its own thread. The constructor starts the
 * thread at once. run connects through RefreshDataStoreReal, refreshes, disconnects, and records
 * the result in status before setting done.
 */
package unnamed;

public class DsConnectionThread extends Thread 
{

	/**
	 * Volatile and written after status, so a thread that reads done as true also sees the final
	 * status.
	 */
	public volatile boolean done=false;
	public boolean status =false;

	RefreshDataStoreReal refreshDsObj = null;


	//Constructor

	public DsConnectionThread(RefreshDataStoreReal refreshDsObj)
	{		
		this.refreshDsObj = refreshDsObj;
		this.start();
	}

	//Run method of the thread

	public void run()
	{
		 try
		 {
			 status = isConnectedToEsx();
			 done = true;
		 }
		 catch(Exception connetionexception)
		 {
			 if(refreshDsObj.isDeBugEnabled)
				 refreshDsObj.writeToFile("Failed to connect to esxserver "+connetionexception);
			 done = true;
			 status = false;
		 }
	}

	/**
	 * the method connects to an esx esxServer.
	 * @return (true/false)
	 */

	public boolean isConnectedToEsx()
	{
		boolean isConnected = false;
		
		try
		{
			isConnected = refreshDsObj.getEsxConnection(refreshDsObj.up,refreshDsObj.username,refreshDsObj.password);

			if(refreshDsObj.isDeBugEnabled)
				refreshDsObj.writeToFile("DsConnectionThread isConnected ="+isConnected);
			
			if(!isConnected)
				return false;

			refreshDsObj.toRefreshDatastore();

			refreshDsObj.disconnectEsx();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			// Disconnects only if the connection was made, so a failure inside toRefreshDatastore
			// still closes it.
			if(isConnected)
				refreshDsObj.disconnectEsx();
			
			if(refreshDsObj.isDeBugEnabled)
				refreshDsObj.writeToFile("Error in establishing connection to server ["+refreshDsObj.up+"] "+e);
			return false;
		}
		
		return true; 
	}
}
