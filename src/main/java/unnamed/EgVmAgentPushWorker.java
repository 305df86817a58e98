/*
 * Serves one VM-agent push connection on its own thread. It reads an encrypted identifier, a
 * version string and a table of command outputs, then acknowledges with "Completed". It files the
 * outputs in the shared VmgTestBase tables under vmAgentSync, and the done flag tells
 * EgVmAgentPushThread that the slot can be reused. Incoming objects are deserialized through a
 * stream that resolves only classes from java.lang and java.util, primitive arrays, and arrays of
 * those classes.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.Date;
import java.util.Hashtable;

public class EgVmAgentPushWorker extends Thread
{
	private Socket socket = null;

	/**
	 * This flag is set at the end of every run path, failures included, so the push thread can
	 * reuse this worker's slot.
	 */
	public boolean done = false;

	public EgVmAgentPushWorker(Socket s)
	{
		socket = s;
		try
		{
			// Reads block for at most 90 seconds, so a silent client cannot hold the worker
			// indefinitely.
			if(socket != null)
				socket.setSoTimeout(90*1000);
		}
		catch(Exception exp) { }

		start();
	}

	public void run()
	{
	    if(socket == null)
	    {
	    	System.out.println(" [EgVmAgentPushWorker] socket is null so return");
	    	done = true;
	    	return;
	    }
	    
		try
		{
			handleClient();
		}
		catch(Exception exp)
		{
			exp.printStackTrace();
		}
		done = true;
	}
	
    void handleClient()throws IOException 
    {
    	System.out.println( " [EgVmAgentPushWorker] hanledClient() starts here at " + new Date());
    	
        ObjectInputStream objIn 		= null;
        ObjectOutputStream objOut 		= null;
           
        try
    	{
        	objIn = openObjectInput(new BufferedInputStream(socket.getInputStream()));
            
	    	String receivedCmd = "";
	    	Hashtable receivedOutputs = null;
	    	String vmVersion = "";
	    	try
	    	{
	    		// Three objects are expected in this order; any object of another type leaves its
	    		// variable at the default value.
	    		Object obj = objIn.readObject();
	    		if (obj != null && obj instanceof String)
	    		{
	    			receivedCmd = (String)obj;    			
	    		}
	    		receivedCmd = EgCrypt.decrypt(receivedCmd);
	    		// After decryption the identifier must carry the eGVmAgent: prefix. The prefix is
	    		// stripped, and the rest becomes the key in every shared table.
	    		if (receivedCmd == null || ! receivedCmd.startsWith("eGVmAgent:"))
	    		{
	    			System.out.println( " [EgVmAgentPushWorker] data not in correct format so return");
	    			return;
	    		}
	    		receivedCmd = receivedCmd.substring("eGVmAgent:".length());    		
	    		
	    		obj = objIn.readObject();
	    		if (obj != null && obj instanceof String)
	    		{
	    			vmVersion = (String)obj;    			
	    		}
	    		
	    		
	    		 Object obj_commandOutputs = objIn.readObject();
	    		 if (obj_commandOutputs != null && obj_commandOutputs instanceof Hashtable)
	    		 {
	    			receivedOutputs = (Hashtable) obj_commandOutputs;    			 
	    		 }
	    		 
	    		objOut = new ObjectOutputStream(socket.getOutputStream());
	        	objOut.writeObject(new String("Completed"));
	        	objOut.flush();
	        	
	        	System.out.println( vmVersion +  " [EgVmAgentPushWorker]" +" 2  after sent acknoledgement" );    		
	    	}
	    	catch(Exception exp)
	    	{
	    		System.out.println(new Date() + "[EgVmAgentPushWorker]" + " exception occured " + exp.toString());
	     		exp.printStackTrace();
	    	}
	    	
	    	// Data is stored only when both the key and a non-empty outputs table arrived. An
	    	// exception before the outputs are read leaves them null, so nothing is stored.
	    	if (receivedCmd != null && receivedCmd.length() > 0 )
	    	{
	    		if (receivedOutputs != null && receivedOutputs.size() > 0)
	    		{
	    			long lastUpdatedTime = System.currentTimeMillis();
	    			String hypervName = "";
	    			// The hypervisor name is the key's text before "^#~" when that marker appears
	    			// past the start, so "hv1^#~vm7" gives "hv1"; otherwise the name stays empty.
	    			if (receivedCmd != null && receivedCmd.indexOf("^#~") > 0)
	    			{
						int temp = receivedCmd.indexOf("^#~");
						if (temp >= 0) { hypervName = receivedCmd.substring(0,temp);}
	    			}
	    			synchronized (VmgTestBase.vmAgentSync)
					{
	        			VmgTestBase.ht_VmAgentOutputUpdatedTime.put(receivedCmd, new Long(lastUpdatedTime));
	        			VmgTestBase.ht_CommandOutputsFromVmAgent.put(receivedCmd, receivedOutputs);
	        			VmgTestBase.ht_HypervisorsVmagentPush.put(hypervName, new Long(lastUpdatedTime));
	        			
	        			VmgTestBase.ht_vmInfoWithOsAndIp.put(receivedCmd, vmVersion);
	    			}
	    		}
	    	}
    	}
        catch(Exception exp)
        {
        	exp.printStackTrace();
        }
        finally
        {
	    	// The streams are closed before the socket, and each failure is ignored so the
	    	// remaining ones still close.
	    	try {if(objOut != null) objOut.close(); } catch(Exception exp){ }
	    	
	    	try {if(objIn != null) objIn.close(); } catch(Exception exp){ }
	
	    	try {if(socket != null) socket.close(); } catch(Exception exp){ }
        }
    	System.out.println( " [EgVmAgentPushWorker] handleClient() ends here at " + new Date());
    }    

    private static ObjectInputStream openObjectInput(InputStream in) throws IOException
    {
    	return new ObjectInputStream(in) {
    		protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
    		{
    			// Every class named in the stream is checked before it is loaded, and proxy
    			// classes are refused outright.
    			if (!isAcceptedClass(desc.getName()))
    				throw new InvalidClassException(desc.getName(), "class not accepted");
    			return super.resolveClass(desc);
    		}

    		protected Class resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException
    		{
    			throw new InvalidClassException("proxy", "class not accepted");
    		}
    	};
    }

    private static boolean isAcceptedClass(String name)
    {
    	// Array prefixes are stripped first: "[I" passes as a primitive array, and
    	// "[Ljava.lang.String;" reduces to java.lang.String. Only the exact packages java.lang and
    	// java.util pass, so java.util.concurrent classes and classes with no package are refused.
    	if (name == null) return false;
    	String n = name;
    	while (n.startsWith("[")) n = n.substring(1);
    	boolean isArray = !n.equals(name);
    	if (isArray && n.length() == 1) return true;
    	if (isArray && n.startsWith("L") && n.endsWith(";")) n = n.substring(1, n.length() - 1);
    	int dot = n.lastIndexOf('.');
    	if (dot < 0) return false;
    	String pkg = n.substring(0, dot);
    	return pkg.equals("java.lang") || pkg.equals("java.util");
    }
    
		
	public static void main(String args[])
	{			
	}
}
