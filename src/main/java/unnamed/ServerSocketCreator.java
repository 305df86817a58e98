/*
 * Runs one TCP listener for profiler clients and tracks each connection it accepts.
 * createServerSocket reads the port, backlog and accept timeout from an INI file, binds the socket
 * and starts a thread running run(), which wraps each accepted socket in a ChildThread and
 * registers both at matching positions in two parallel Vectors. Once a client's type is known,
 * setToLister takes it out of the initial list and, for CLR or Azure types, files it under that
 * type; BTM socket ids are bound to a capped pool of DTMProcessThread workers. Settings and
 * descriptor thresholds are kept per type and object name, and broadcast pushes newline-terminated
 * messages to every client of a type.
 */
package unnamed;

import com.eg.IniFile;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * 
 * This is a singleton class. createServerSocket() opens the server socket and
 * run() sits in a loop listening to any upcoming connection requests from
 * profiler clients, handing each accepted socket to a ChildThread.
 *
 */
public class ServerSocketCreator extends Thread {
	
	/**
	 * The single shared object, built lazily by getInstance and dropped by removeInstance.
	 */
	private static ServerSocketCreator  instance = null;
    private ServerSocket listener;
    /**
     * Read by run's failure handler to decide whether to recreate the server socket; written by
     * closeServerSocket.
     */
    private boolean restartServer=true;
    private Thread thread;
	/**
	 * Accepted sockets in accept order; index i matches the ChildThread at index i of
	 * clientStreamListener, and removeConnection, broadcast and closeAllSockets rely on that
	 * alignment.
	 */
	private Vector clientSocketLister;
	private Vector clrSocketLister;
	private Vector azureBtmSocketLister = new Vector();
	private Vector azureClrSocketLister = new Vector();
	/**
	 * Type to a table of object name to Settings.
	 */
	private Hashtable mapSettings;
	/**
	 * Type to object name to a table of descriptor to trimmed threshold string.
	 */
	private Hashtable descriptorThresholds;
    /**
     * Lock for getInstance; syncString is a separate object that guards pool assignment and the
     * list removal in setToLister.
     */
    private static String sync = new String("Debanka");
    private static String syncString = new String("DotNetBtm");
    
    /**
     * Set true when run starts and false on close or when run exits; createServerSocket returns at
     * once while it is true.
     */
    private static boolean isServerSocketCreated=false;
    
    /**
     * Socket to ChildThread for each socket passed to setToLister; entries are removed only for
     * CLR-type removals.
     */
    private Hashtable clrSocketChildThdHash = new Hashtable();
    //Start: holds mapping of each BTM socket id and its assigned process thread
    private Hashtable threadMap = new Hashtable();
    private Vector processThreadList = new Vector();
    /**
     * Pool size above which new socket ids are added to existing process threads instead of new
     * ones.
     */
    private int processThreadLimit=50;
    /**
     * Only ever grows, so each new process thread gets a unique name even when it replaces a dead
     * slot.
     */
    private int processThreadCount = 1;
    //End: holds mapping of each BTM socket id and its assigned process thread
	
	private com.eg.EgDateInfo dateInfo = new com.eg.EgDateInfo();
	private PrintWriter logWriter;
	/**
	 * Size in bytes past which logToErrorFile rolls the log over.
	 */
	private static final int fileSizeLimit = 5000000;//5 MB
	private String errorLogFilePath = EgInstallInfo.getInstallDir() +"/agent/logs/dotnetthread/error_log";
	
	public static final String BTM_TYPE = "BTM";
	public static final String CLR_TYPE = "CLR";
	public static final String AZURE_BTM_TYPE = "AZURE_BTM";
	public static final String AZURE_CLR_TYPE = "AZURE_CLR";
	
	/**
	 * ChildThreads in accept order, parallel to clientSocketLister.
	 */
	private Vector clientStreamListener;

    
    /**
     * Private so every caller goes through getInstance.
     */
    private ServerSocketCreator()
    {
		listener =  null;
		mapSettings= new Hashtable();
		descriptorThresholds= new Hashtable();
		clientSocketLister = new Vector();
		clrSocketLister= new Vector();
		azureClrSocketLister= new Vector();
		azureBtmSocketLister= new Vector();
		
		clientStreamListener= new Vector();
		
    }
    
    public static ServerSocketCreator getInstance()
    {
		// Tested outside the lock to skip locking once the object exists, and again inside so two
		// racing first callers create only one object.
		if ( instance == null )
		{
			// DCL
			synchronized (sync) {
				if ( instance == null )
				{
					instance = new ServerSocketCreator();
				}
			}
		}
		return instance;
    }
    /**
     * The next getInstance call builds a fresh object; sockets and threads of the old one are left
     * untouched.
     */
    public static void removeInstance()
    {
		instance=null;
    }
    
    public void setThreadLimit(int threadLimit){
    	System.out.println("[ServerSocketCreator] setThreadLimit() ="+threadLimit);
    	// Changing the limit does not resize the existing pool; it only changes when
    	// assignToAvailableThread stops creating threads and the modulus of its fallback.
    	if(this.processThreadLimit != threadLimit)
    		this.processThreadLimit = threadLimit;
    }
    public int getThreadLimit(){
    	return this.processThreadLimit;
    }
    
    public boolean createServerSocket()
    {
    	int backLogCount =10;
    	int port=14001;
    	int PORT=0;
    	int TIME_OUT=0;
    	String portValue=null;
    	String backlogValue=null;
    	String time_outValue=null;
    	boolean ret= false;
		try 
		{
			// Guards against a second listener while the accept loop is running.
			if(isServerSocketCreated)
				return true;
			IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_DotnetServer.ini", false);
			portValue = iniFile.getValue("EG_DOTNET_SERVER_DATA", "PORT");
			backlogValue = iniFile.getValue("SERVER_SOCKET_SETTINGS", "BACKLOG");
			time_outValue = iniFile.getValue("SERVER_SOCKET_SETTINGS", "TIME_OUT");
			try
			{
				// A missing key gives a null value, and the resulting NullPointerException falls
				// back to the default just like a non-numeric value.
				PORT=Integer.parseInt(portValue.trim());
			}
			catch(Exception e)
			{
				PORT=14001;
			}
			try
			{
				backLogCount=Integer.parseInt(backlogValue.trim());
			}
			catch(Exception e)
			{
				backLogCount=10;
			}
			try
			{
				TIME_OUT=Integer.parseInt(time_outValue.trim());
			}
			catch(Exception e)
			{
				// A timeout of 0 makes accept block with no limit; any other value makes accept
				// throw after that many milliseconds, which run treats as a failure.
				TIME_OUT=0;
			}
			port=PORT;
			if(DTMProfilerHelper.debugFlag>=1)
			System.out.println("[ServerSocketCreator] creating new instance of serversocket at port ="+port);
			// Binds on all local addresses with the given queue length for pending connections.
			listener= new ServerSocket(port,backLogCount);
			listener.setSoTimeout(TIME_OUT);
		    ret= true;
		    // run sets isServerSocketCreated itself once the new thread starts.
		    thread = new Thread(this);
		    thread.start();
		    
			System.out.println("[ServerSocketCreator] DTMProfilerHelper start()... ");
		    // Reached only after the bind succeeds; if startThread throws, the catch below turns
		    // ret back to false.
		    DTMProfilerHelper.getInstance().startThread();
		}
		catch (SocketException e) 
		{
			logToErrorFile("Error","[ServerSocketCreator]", EgInstallInfo.getStackTraceAsString(e));
			ret= false;
		}
		catch (IOException e) 
		{
			logToErrorFile("Error","[ServerSocketCreator]", EgInstallInfo.getStackTraceAsString(e));
			ret= false;
		}
		catch (Exception e) 
		{
			logToErrorFile("Error","[ServerSocketCreator]", EgInstallInfo.getStackTraceAsString(e));
			ret= false;
		}
		return ret;
		
    }
    
    public ServerSocket getServerSocket(){
    	return this.listener;
    }

    /**
     * Stops the profiler helper and closes all client sockets before the listener, and records
     * restartServers for run's failure handler. Closing the listener makes the blocked accept in
     * run throw, so run then takes its close-and-recreate path.
     */
    public void closeServerSocket(boolean restartServers)
    {
		try{
			isServerSocketCreated=false;
		    
			System.out.println("[ServerSocketCreator] DTMProfilerHelper stopThread()... ");
		    DTMProfilerHelper.getInstance().stopThread();
		    closeAllSockets();
		    restartServer=restartServers;
		    
			if (this.listener != null ) 
			{
				this.listener.close();
				
			}
		}
		catch (IOException e) 
		{
			
			logToErrorFile("Error","ServerSocketCreator : CloseServerSocket() ", EgInstallInfo.getStackTraceAsString(e));
		}
    }
   
    /**
     * Binds a socket id to a process thread, under syncString. Below the limit every call creates
     * a new thread, so the first processThreadLimit ids each get their own. At the limit, the
     * first null or dead slot is replaced by a new thread; failing that, the first thread whose
     * done flag is set is reused; failing both, a slot is picked round robin.
     */
    public void assignToAvailableThread(String sockMapId , String type){
    	try{
	    	synchronized (syncString) {
	    		DTMProcessThread dtmProces = null;
	    		if(processThreadList == null)
	    			processThreadList = new Vector();
	    		int total = processThreadList.size();
				if(total >= processThreadLimit){
					boolean assigned = false;
					DTMProcessThread tempProces ;
					for(int i = 0 ; i < total ; i++){
						tempProces = (DTMProcessThread)processThreadList.get(i);
						if(tempProces == null ||  !tempProces.isAlive()){
							// replace a dead slot with a fresh process thread
							String thName = "eG_ProcessThd_" + processThreadCount;
							tempProces = new DTMProcessThread(thName);
							processThreadCount++;
							processThreadList.set(i,tempProces);
							tempProces.addChildThread(sockMapId,type);
							dtmProces = tempProces;
							assigned = true;
							break;
						}else{
							if(tempProces != null && tempProces.done){
								tempProces.addChildThread(sockMapId,type);
								dtmProces = tempProces;
								assigned = true;
								break;
							}
						}
					}
					if(!assigned){
						// Round-robin slot from the current BTM socket count; for example with a
						// limit of 50 and 51 listed sockets, 51 % 50 = 1 picks slot 1.
						int index = clientSocketLister.size()%processThreadLimit;
						if(index + 1 > processThreadList.size())
							index = 0;
						dtmProces = (DTMProcessThread)processThreadList.get(index);
						dtmProces.addChildThread(sockMapId,type);
					}
				}else{
					String thName = "eG_ProcessThd_" + processThreadCount;
					processThreadCount++;
					dtmProces = new DTMProcessThread(thName);
					processThreadList.add(dtmProces);
					dtmProces.addChildThread(sockMapId,type);
				}
				// Recorded so removeConnection can detach the id from the same thread later.
				threadMap.put(sockMapId, dtmProces);
	    	}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }

    /**
     * Waits listening for any upcoming socket connections.
     * As soon as any connection happens, it breaks out from this blocking
     * call and creates a ChildThread. The accepted socket and its
     * ChildThread are registered via setConnection().
     * 
     */
    public void run()
    {
    	Socket client=null;
    	String childID="";
    	// Marks the loop as live so createServerSocket will not bind a second listener.
    	isServerSocketCreated=true;
		try
		{
		    int count=1;
			for (;;){
				if(DTMProfilerHelper.debugFlag>=1)
					System.out.println("ServerSocketCreator: Listening..");
				// Blocks until a client connects, or throws on timeout or when the listener is
				// closed, which ends the loop.
				client = ServerSocketCreator.getInstance().getServerSocket().accept();
				ChildThread cthread =  new ChildThread(client);
				// Ids run eGDrones_1, eGDrones_2 and so on; count is local, so a recreated loop
				// starts again at 1.
				childID="eGDrones_"+count;
				// Registered before open so the socket and its ChildThread already sit at matching
				// indexes when the child starts.
				setConnection(client,cthread);
				cthread.open(childID);
				count++;
			}
		}
		catch(Exception e)
		{
				try{
					logToErrorFile("Error","ServerSocketCreator", EgInstallInfo.getStackTraceAsString(e));
					
					// Any exception from the loop lands here: every socket is closed, the last
					// client is dropped from all lists, and createServerSocket may start a fresh
					// thread running run while this one exits.
					closeServerSocket(true);
					removeConnection(client,childID,"ALL");
					if(client!=null)
						client.close();
					if(restartServer)
					{
						logToErrorFile("Error","ServerSocketCreator", "Attempting to recreate the server socket..");
						ServerSocketCreator.getInstance().createServerSocket();
					}
				
				}catch(IOException ioe){
					logToErrorFile("Error","ServerSocketCreator : Exception is caught while closing the server socket ", EgInstallInfo.getStackTraceAsString(ioe));
				}
		}
		finally
		{
			isServerSocketCreated=false;
			if(DTMProfilerHelper.debugFlag>=1)
				System.out.println("[ServerSocketCreator] Server Socket got closed gracefully");
		}
    }

    /**
     * Called once a client's type is known; the socket leaves the initial BTM list under the pool
     * lock, and a BTM type is added to no other list. A null type throws after the socket is
     * mapped, and the exception is only printed.
     */
    public void setToLister(Socket socket ,ChildThread childThd , String type)
    {
    	try{
    		synchronized (syncString) {
        		clientSocketLister.remove(socket);
			}
    		if(socket != null ){
    			clrSocketChildThdHash.put(socket,childThd);
	    		if(type.equalsIgnoreCase(CLR_TYPE))
	    			clrSocketLister.add(socket);
	    		else if(type.equalsIgnoreCase(AZURE_BTM_TYPE))
	    			azureBtmSocketLister.add(socket);
	    		else if(type.equalsIgnoreCase(AZURE_CLR_TYPE))
	    			azureClrSocketLister.add(socket);
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
    /**
     * Each accepted connection appends one entry to each parallel list.
     */
    public void setConnection(Socket socket ,ChildThread childThd)
    {
    	try{
			if(socket != null)
				clientSocketLister.add(socket);
			if(childThd != null)
				clientStreamListener.add(childThd);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    /**
     * Detaches a socket according to its type; an unknown type does nothing and a null type
     * throws, which is caught and printed.
     */
    public void removeConnection(Socket socket ,String sockMapId , String type)
    {
    	try{
    		if(type.equalsIgnoreCase(BTM_TYPE)){
    			
    			// The index is read before the socket is removed so the ChildThread at the same
    			// position can be removed with it.
    			int index =  clientSocketLister.indexOf(socket);
    			if(index >= 0)
    				clientStreamListener.remove(index);
    			if(socket != null)
    				clientSocketLister.remove(socket);
    			if(threadMap != null){
    				DTMProcessThread thread = (DTMProcessThread)threadMap.get(sockMapId);
    				// Only a live thread is told to drop the id, but the mapping is removed either
    				// way.
    				if(thread != null && thread.isAlive()){
    					thread.removeChildThread(sockMapId);
    				}
    				threadMap.remove(sockMapId);
    			}
    			
				// Retires process threads left with no socket id.
				updateProcessThdList();
	
    		}else if(type.equalsIgnoreCase(AZURE_BTM_TYPE)){
    			
    			if(socket != null)
    				azureBtmSocketLister.remove(socket);
    			
    			if(threadMap != null){
    				DTMProcessThread thread = (DTMProcessThread)threadMap.get(sockMapId);
    				if(thread != null && thread.isAlive()){
    					thread.removeChildThread(sockMapId);
    				}
    				threadMap.remove(sockMapId);
    			}
    			
				updateProcessThdList();
	
    		}else if(type.equalsIgnoreCase(CLR_TYPE)){
    			
    			if(socket != null){
    				clrSocketLister.remove(socket);
    				clrSocketChildThdHash.remove(socket);
    			}
        		// CLR children are handed back to DTMProfilerHelper rather than to the
        		// process-thread pool.
        		DTMProfilerHelper.getInstance().removeChildThread(sockMapId);
        		
    		}else if(type.equalsIgnoreCase(AZURE_CLR_TYPE)){
    			
    			if(socket != null){
    				azureClrSocketLister.remove(socket);
    			}
        		DTMAzureHelper.getInstance().removeChildThread(sockMapId);
    			
    		}else if(type.equalsIgnoreCase("ALL")){
    			
    			// Drops the socket from every type list, since its type may not be known when run
    			// fails.
    			if(socket != null){
    				clientSocketLister.remove(socket);
    				clrSocketLister.remove(socket);
    				azureBtmSocketLister.remove(socket);
    				azureClrSocketLister.remove(socket);
    			}
    			if(threadMap != null){
    				DTMProcessThread thread = (DTMProcessThread)threadMap.get(sockMapId);
    				if(thread != null && thread.isAlive()){
    					thread.removeChildThread(sockMapId);
    				}
    				threadMap.remove(sockMapId);
    			}
				updateProcessThdList();
				DTMProfilerHelper.getInstance().removeChildThread(sockMapId);
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }

    /**
     * Marks process threads that no longer serve any socket id for
     * termination and drops them from processThreadList.
     */
    private void updateProcessThdList(){
    	try {
			if(processThreadList == null)
				processThreadList = new Vector();
				Vector refinedList;
				// Works on clones so other threads changing the pool or map do not disturb the
				// scan. Example: pool [A, B, C] and mapped threads {A, A, C} leave [B], so B is
				// flagged to stop if alive and removed from the pool.
				refinedList = (Vector)processThreadList.clone();
				
				if(refinedList == null || refinedList.size() == 0)
					return;
				if(threadMap == null)
					threadMap = new Hashtable();
				Hashtable copyThdhash = (Hashtable)threadMap.clone();
				
				if(copyThdhash != null && copyThdhash.size() > 0){
					Collection col = copyThdhash.values();
					Iterator itr = col.iterator();
					while(itr.hasNext()){
						DTMProcessThread thread = (DTMProcessThread)itr.next();
						refinedList.remove(thread);
					}
				}
				
				// Every pooled thread still serves some id, so nothing is retired.
				if(refinedList.size() == 0)
					return;
				
				int total = refinedList.size();
				DTMProcessThread thread;
				for(int i= 0 ; i < total ; i++){
					thread = (DTMProcessThread)refinedList.get(i);
					if(thread != null && thread.isAlive()){
						thread.setTerminateFlag(true);
					}
				}
				processThreadList.removeAll(refinedList);
    	} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Returns null for a null name, an unknown type or an unknown name; lookups match the trimmed
     * names that setSettingsInformation stores.
     */
    public Settings getSettings(String objectName , String type)
    {
		Settings retSettings = null;
		if ( objectName == null )
			return retSettings;
		
		try{
			Hashtable setHash = new Hashtable();
			setHash = (Hashtable)mapSettings.get(type);
			if(setHash == null)
				setHash = new Hashtable();
			
			retSettings = (Settings)setHash.get(objectName);
		}catch(Exception e){
			e.printStackTrace();
		}
		return retSettings;
		
    }
    
    public void setSettingsInformation(String objectName, Settings setting , String type)
    {
		if ( objectName == null )
			return ;
		
		try{
			Hashtable setHash = new Hashtable();
			setHash = (Hashtable)mapSettings.get(type);
			if(setHash == null)
				setHash = new Hashtable();
			
			// objectName may be a comma-separated list, and each non-blank trimmed name maps to
			// the same Settings; for example " a, ,b" stores a and b.
			ArrayList alist = myTokenizer(objectName,",");
			if(alist == null || alist.size() == 0)
				return;
			int total = alist.size();
			String temp;
			for(int i = 0 ; i < total ; i++){
				temp = (String)alist.get(i);
				if(temp == null || temp.trim().length() == 0)
						continue;
				else
					setHash.put(temp.trim(),setting);
			}
			// Stores the table back in case it was newly created for this type.
			mapSettings.put(type,setHash);
		}catch(Exception e){
			e.printStackTrace();
		}
    }
    
    public Hashtable getAllSettings(String type)
    {
    	Hashtable hash = new Hashtable();
    	try{
    		// A null type makes Hashtable.get throw, leaving hash as the empty table, so the
    		// method then returns an empty copy.
    		hash = (Hashtable)mapSettings.get(type);
    		if(hash == null)
    			hash = new Hashtable();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	// The copy is shallow: callers get their own table but share the Settings objects.
    	return (Hashtable)hash.clone();
    }
    
    /**
     * Removes a particular objectName from the settings held for the
     * given type.
     */
    private void removeConfigSettings(String objectName , String type)
    {
    	Hashtable setHash = new Hashtable();
    	try{
    		setHash = (Hashtable)mapSettings.get(type);
    		if(setHash == null)
    			setHash = new Hashtable();
    		// Names are matched exactly, so names registered together through a comma list must be
    		// removed one by one; an unknown type only edits a discarded table.
    		setHash.remove(objectName);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
    /**
     * Merges into any thresholds already held for the object: blank keys and blank values are
     * skipped, values are trimmed, and descriptors absent from descriptorThres are kept.
     */
    public void setDescriptorThreshold(String objectName, Hashtable descriptorThres , String type)
    {
    	if(objectName == null)
    		return;
    	try{
			Hashtable hash = (Hashtable)descriptorThresholds.get(type);
			if(hash == null)
				hash = new Hashtable();
			Hashtable descHash = (Hashtable)hash.get(objectName);
			if(descHash == null)
				descHash = new Hashtable();
		  	Enumeration keys = descriptorThres.keys();
		  	String temp,key;
		  	
		  	while(keys.hasMoreElements()){
		  		key = (String)keys.nextElement();
		  		if(key == null || key.trim().length() == 0)
		  			continue;
		  		temp = (String)descriptorThres.get(key);
		  		if(temp == null || temp.trim().length() == 0)
		  			continue;
		  		descHash.put(key,temp.trim());
		  	}
		  	hash.put(objectName,descHash);
		  	descriptorThresholds.put(type,hash);
	  }catch(Exception e){
	  		e.printStackTrace();
	  }
    }
    
    public Hashtable getAllDescriptorThreshold(String type)
    {
    	Hashtable hash = new Hashtable();
    	try{
    		hash = (Hashtable)descriptorThresholds.get(type);
    		if(hash == null)
    			hash = new Hashtable();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	// Shallow copy, so the per-object descriptor tables inside are shared with this object.
    	return (Hashtable)hash.clone();
    }
    
    public void removeDescriptorThreshold(String objectName, String descriptor,String type)
    {
    	try{
    		
    		Hashtable hash = (Hashtable)descriptorThresholds.get(type);
    		if(hash == null ||  hash.size() == 0)
    			return;
    		Hashtable descriptorHash = (Hashtable)hash.get(objectName);
    		System.out.println("[ServerSocketCreator] removeDesc descriptorHash --->"+descriptorHash);
    		if(descriptorHash == null || descriptorHash.size() == 0)
    			return;
    		// Removes one descriptor and leaves the object's other thresholds in place.
    		descriptorHash.remove(descriptor);
    		hash.put(objectName,descriptorHash);
    		descriptorThresholds.put(type,hash);
    		System.out.println("[ServerSocketCreator] removeDesc descriptorThresholds --->"+descriptorThresholds);    		
    	}catch(Exception e){
    		logToErrorFile("ERROR","ServerSocketCreator", EgInstallInfo.getStackTraceAsString(e));
    	}
    }
    
    private void removeThreshold(String objectName, String type)
    {
    	try{
    		Hashtable hash = (Hashtable)descriptorThresholds.get(type);
    		if(hash == null)
    			hash = new Hashtable();
    		// Drops every descriptor threshold held for the object under this type.
    		hash.remove(objectName);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
	/**
	 * Tells the connected clients of the given type to drop the object and
	 * forgets its settings and descriptor thresholds.
	 */
	public void removeSettings(String name , String type)
	{
		if(name == null)
			return;
		try{
			// The clients of the type are told first, then local state is cleared; for name X each
			// client receives "-&eGRemove&-@X@END_BLOCK@" followed by a newline.
			broadcast("-&eGRemove&-@"+ name,type);
			removeConfigSettings(name,type);
			removeThreshold(name,type);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void broadcast(String str , Vector lister)
	{
    	try{
    		if(lister == null || lister.size() == 0){
    			if(DTMProfilerHelper.debugFlag>=1)
    				System.out.println("ServerSocketCreator:No cilent socket recieved....");
    			return;
    		}
	    	String temp ;
	    	// Appends the block terminator only if the message does not already end with it.
	    	if(!str.endsWith("@END_BLOCK@"))
	    		temp = str+"@END_BLOCK@";
	    	else
	    		temp = str;

    		int total = lister.size();
    		Socket cSocket;
    		BufferedWriter out;
    		for(int i = 0; i < total ; i++){    	
    			cSocket = (Socket)lister.get(i);
        			// The writer comes from the ChildThread at the same index of
        			// clientStreamListener, not from cSocket, so delivery depends on that list
        			// lining up with lister.
        			ChildThread cThd = (ChildThread)clientStreamListener.get(i);
					out = (BufferedWriter)cThd.getStreamWriter();
					// An IOException on one client ends the loop, so later clients in the list get
					// nothing.
					out.write(temp+"\n");
					out.flush();
					if(DTMProfilerHelper.debugFlag>=1)
					System.out.println("[ServerSocketCreator] Broadcasting : "+temp);
    		}
    	}catch(IOException ioe){
    		if(DTMProfilerHelper.debugFlag>=1)
    		System.out.println("[ServerSocketCreator] Exception caught while Broadcasting data to profiler");
    		logToErrorFile("Error","[ServerSocketCreator]", EgInstallInfo.getStackTraceAsString(ioe));
    	}
	}
	
	public void broadcast(String str , String type)
	{
		try{
			// A null or unrecognised type sends nothing.
			if(type == null)
				return;
			else if(type.equalsIgnoreCase(BTM_TYPE)){
				broadcast(str,clientSocketLister);
			}else if(type.equalsIgnoreCase(AZURE_BTM_TYPE)){
				broadcast(str,azureBtmSocketLister);
			}else if(type.equalsIgnoreCase(CLR_TYPE)){
				broadcast(str,clrSocketLister);
			}else if(type.equalsIgnoreCase(AZURE_CLR_TYPE)){
				broadcast(str,azureClrSocketLister);
			}
		}catch(Exception e){
			if(DTMProfilerHelper.debugFlag>=1)
			System.out.println("ServerSocketCreator: Exception caught while Broadcasting data to profiler");
			logToErrorFile("Error","ServerSocketCreator", EgInstallInfo.getStackTraceAsString(e));
		}
	}

	
	private void closeAllSockets(){
		try{
			if(clientSocketLister != null){
				int total = clientSocketLister.size();
				
				// entries shift down on each removal, so always take the first one
				for(int i = 0 ; i < total ; i++){
					((Socket)clientSocketLister.get(0)).close();
					// Socket and ChildThread are removed together to keep the two lists aligned.
					clientSocketLister.remove(0);
					clientStreamListener.remove(0);
				}
			}
			if(clrSocketLister != null){
				int total = clrSocketLister.size();
				// These type lists are closed but not emptied.
				for(int i = 0 ; i < total ; i++){
					((Socket)clrSocketLister.get(i)).close();
				}
			}
			if(azureBtmSocketLister != null){
				int total = azureBtmSocketLister.size();
				for(int i = 0 ; i < total ; i++){
					((Socket)azureBtmSocketLister.get(i)).close();
				}
			}
			if(azureClrSocketLister != null){
				int total = azureClrSocketLister.size();
				for(int i = 0 ; i < total ; i++){
					((Socket)azureClrSocketLister.get(i)).close();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Writes the details of the errors encountered to the error log file,
	 * rolling it over to error_log.1 once it grows past fileSizeLimit.
	 */
	private synchronized void logToErrorFile(String msgType, String origin,String message)
	{
		if(message==null)
		return;
		String currentDateAndTime = dateInfo.egetDate();
	try
		{
			String logDir = EgInstallInfo.getInstallDir() + "/agent/logs/dotnetthread/";
			File logDirectory=new File(logDir);
			if(!logDirectory.exists())
			{
        		logDirectory.mkdir();
			}
			logDir=null;
			logDirectory=null;			
			File errorlogFile = new File(errorLogFilePath);
			if(!errorlogFile.exists())
				errorlogFile.createNewFile();
			// Past 5,000,000 bytes any old error_log.1 is deleted and the log is renamed to it, so
			// at most one older file is kept and the append below starts a new file.
			if(errorlogFile.length()>fileSizeLimit){
				String path = EgInstallInfo.getInstallDir() +"/agent/logs/dotnetthread/error_log.1";
				File renameFile= new File(path);
				if(renameFile.exists())
					renameFile.delete();
				EgInstallInfo.fileRename(errorlogFile,renameFile);
				renameFile= null;
			}
			// A writer is opened in append mode for each message and closed right after its one
			// line.
			logWriter = new PrintWriter(new FileWriter(errorLogFilePath, true));
		}
		
		catch(Exception e)
		{	
			System.err.println("[ServerSocketCreator] Cannot open log file "+errorLogFilePath);
			return; 
		}
		try
		{
			String logMessage = new String(currentDateAndTime+" "+msgType+" "+origin+": "+message);
			logWriter.println(logMessage);
			logWriter.close();
		}
		catch(Exception ea)
		{	
			System.err.println("[ServerSocketCreator] Error while writing into log file "+errorLogFilePath);
		}
		logWriter = null;
	}
	
	/**
	 * Splits str on delim, trimming each piece.
	 */
	public static ArrayList myTokenizer(String str, String delim){
		ArrayList aList = new ArrayList();
		// Null or empty input gives an empty list rather than a list holding one empty string.
		if(str == null ||  str.length() == 0)
			return new ArrayList();
		String item;
		int startIndex = 0;
		int delimIndex = str.indexOf(delim);
		while (delimIndex >= 0){
			item = str.substring(startIndex,delimIndex);
			item = item.trim();
			aList.add(item);
			startIndex = delimIndex + delim.length();
			delimIndex = str.indexOf(delim,startIndex);
		}
		item = str.substring(startIndex);
		item = item.trim();
		aList.add(item);
		return aList;
	}	
}
