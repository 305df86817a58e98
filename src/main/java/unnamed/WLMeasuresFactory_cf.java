/*
 * Parses command-line flags into the connection fields host, port, user, password, protocol and
 * method, decoding the password with decrypt as it is read. main then matches the method name,
 * ignoring case, against a fixed set of WLAPIFactory_cf method names. It calls the matching method
 * with the parsed host, port, user, password and protocol, and prints each returned line to
 * standard output. decrypt relies on myTokenizer to split its input on ":".
 */
package unnamed;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Command-line entry point that runs the WLAPIFactory_cf method named by
 * "-method" and prints each returned line.
 */
public class WLMeasuresFactory_cf
{
	private static final String JNDI_FACTORY="weblogic.jndi.WLInitialContextFactory";
	/**
	 * Each number parsed in decrypt is subtracted from this base before the position offset is
	 * added.
	 */
	private static final int ENCODE_BASE=124;
	String host="";
	String port="";
	String user="";
	String password="";

	String server="";
	String version = "9";
	String protocol="t3";	
	String method="";
	boolean debug=false;
	
	/**
	 * Each flag takes the next argument as its value and skips over it, so a flag given as the
	 * last argument is ignored. Unknown arguments are passed over, and a repeated flag keeps its
	 * last value. If an exception occurs, fields parsed so far keep their values and the rest keep
	 * their defaults.
	 */
	public WLMeasuresFactory_cf( String args[])
	{
		int argsIndex =0;
		try
		{
			
			for(int i=argsIndex;i<args.length;i++)
			{
				if(  args[i].equals("-host") && (i+1) < args.length ) 
						{host =  new String(args[++i]);
						if(host!=null) host = host.trim();}
				else	if( args[i].equals("-port") && (i+1) < args.length ) 
						{port=new String(args[++i]);
						if(port!=null) port = port.trim();}
				else	if( args[i].equals("-user") && (i+1) <args.length ) 
						{user= new String(args[++i]);
						if(user!=null) user = user.trim();}
				else	if( args[i].equals("-password") && (i+1)<args.length)
						{password= new String(args[++i]);
						if(password!=null) password = password.trim();
						// The password is trimmed before decoding, so surrounding spaces never
						// reach decrypt.
						password=decrypt(password);}
				else	if( args[i].equals("-protocol") && (i+1)<args.length)
						{protocol= new String(args[++i]);
						if(protocol!=null) protocol = protocol.trim();}
				else 	if(args[i].equals("-method") && (i+1)<args.length)
				{
					method = new String(args[++i]);
					if(method!=null)method = method.trim();
				}
				else	if( args[i].equals("-debug") && (i+1)<args.length) 
						 debug = new Boolean(args[++i]).booleanValue();
				
			}
		}catch(Exception e){System.out.println("Error in WLLocalConfigHelper Arguments ");}
	}

	/**
	 * Decodes a ":"-separated list of numbers into a string. Values that are
	 * shorter than two characters, contain no ":" or hold a non-number are
	 * returned unchanged.
	 */
	public String  decrypt ( String encryption )
	{
		// A null input passes both early checks and reaches myTokenizer, which returns null, so
		// decrypt returns null for null.
		if(encryption!=null && encryption.length()<2) return encryption;

		if(encryption!=null && encryption.indexOf(":")==-1 ) return encryption;
		
		ArrayList  items = myTokenizer(encryption,":");
	
		// The tokenizer returns null only for null or empty input, and the empty case has already
		// returned above.
		if(items==null || items.size()==0) return null;
		
		int arraySize = items.size();
		int itemCount = arraySize;
		byte encoded[] = new byte[arraySize];
		String item = null;

		
		int sub=0,index=0;
		int decoded = 0;
		// index counts down from the last position as i counts up, so the first item gets the
		// largest offset.
		index = arraySize-1;

		// items are stored in reverse order
		for( int i=0; i<itemCount; i++)
		{
			item  = (String)items.get(i); 
			sub = 0;
			try
			{
				sub = Integer.parseInt( item );
			}catch(Exception e){ return encryption;}
			

			// Example: input "10:20" gives items [10, 20]. For i=0, index=1 and
			// decoded=124-10+3=117, stored in encoded[1]. For i=1, index=0 and
			// decoded=124-20+0=104, stored in encoded[0]. The resulting bytes are {104, 117}.
			decoded =  ENCODE_BASE - sub + ( index*3);
			index--;
			arraySize--;
			// The cast keeps only the low eight bits, so a value outside -128..127 wraps around
			// instead of failing.
			encoded[arraySize] = (byte)decoded;
		}
		// The bytes are turned into text with the platform's default charset.
		return new String(encoded);
	}

	/**
	 * Splits the input on every occurrence of token and keeps empty pieces, so "1::2" gives ["1",
	 * "", "2"]. In decrypt the empty piece then fails parseInt, and the input is returned
	 * unchanged.
	 */
	private ArrayList myTokenizer(String date, String token)
	{
		if(date==null || date.length()==0) return null;
		ArrayList items = new ArrayList();
		int ind = 0, start=0;
		 ind = date.indexOf(token);
			while ( ind>=0)
			{
				items.add( date.substring(start,ind));
				// Advancing by one assumes a one-character token, which holds for the ":" that
				// decrypt passes.
				start = ind+1;
				ind = date.indexOf(token, start );
			}
		// The text after the last token is always added, even when it is empty, so "1:" yields
		// ["1", ""].
		items.add( date.substring(start));
		return items;
	}


	public void  testInvoker( String args[]) 
	{
		 Object[] inputs = null; 
		 for(int i=0; i<args.length; i++) 
		      { 
		     } 
		 
		 try

		 { 
			 // Prepare the Parameter Types for the target method named by args[9]
			Class[] cparamTypes = new Class[4];
			// Expects flag/value pairs, with values at odd indexes 1, 3, 5 and 7 and the method
			// name at index 9. Fewer than ten arguments throws, and the catch below prints that
			// exception.
			cparamTypes[0]= args[1].getClass();
			cparamTypes[1]= args[3].getClass();
			cparamTypes[2]= args[5].getClass();
			cparamTypes[3]= args[7].getClass();

			 //Target java Class 
			 Class targetClass = Class.forName("unnamed.WLAPIFactory_cf");
			// getDeclaredMethod throws if WLAPIFactory_cf has no method of that name taking four
			// parameters of these classes.
			Method m = targetClass.getDeclaredMethod( args[9],cparamTypes );

			inputs = new Object[] {
			   args[1],
			   args[3],
			   args[5],
			   args[7]
			}  ;
		 } 
		 catch ( Throwable t) { t.printStackTrace(); }
	}
			 
	/**
	 * The constructor runs first, so host, port, user, password, protocol and method are filled
	 * before dispatch.
	 */
	public static void main (String args[])
	{
		WLMeasuresFactory_cf mf = new WLMeasuresFactory_cf(args);
		WLAPIFactory_cf api = new WLAPIFactory_cf();
		ArrayList results = new ArrayList();

		mf.method.trim();
				
		// When no name matches, results stays the empty list created above and nothing is printed.
		if( mf.method.equalsIgnoreCase("getWLAppDeployments_cf") ) results =api.getWLAppDeployments_cf(mf.host, mf.port,mf.user, mf.password, mf.protocol);
		else
		if( mf.method.equalsIgnoreCase("getWLDeploymentConfig_cf") ) results =api.getWLDeploymentConfig_cf(mf.host, mf.port,mf.user, mf.password, mf.protocol);
		else
		if( mf.method.equalsIgnoreCase("getWLCluster_cf") ) results =api.getWLCluster_cf(mf.host, mf.port,mf.user, mf.password, mf.protocol);
		else
		if( mf.method.equalsIgnoreCase("getWLCustomResource_cf") ) results =api.getWLCustomResource_cf(mf.host, mf.port,mf.user, mf.password, mf.protocol);
		else
		if( mf.method.equalsIgnoreCase("getWLCom_cf") ) results =api.getWLCom_cf(mf.host, mf.port,mf.user, mf.password, mf.protocol);
		else
		if( mf.method.equalsIgnoreCase("getWLHTTPProxyDetails_cf") ) results =api.getWLHTTPProxyDetails_cf(mf.host, mf.port,mf.user, mf.password, mf.protocol);
		else
		if( mf.method.equalsIgnoreCase("getWLIIOPDetails_cf") ) results =api.getWLIIOPDetails_cf(mf.host, mf.port,mf.user, mf.password, mf.protocol);
		else
		if( mf.method.equalsIgnoreCase("getWLJDBCStoreDetails_cf") ) results =api.getWLJDBCStoreDetails_cf(mf.host, mf.port,mf.user, mf.password, mf.protocol);
		else
		if( mf.method.equalsIgnoreCase("getWLJDBCSystemResources_cf") ) results =api.getWLJDBCSystemResources_cf(mf.host, mf.port,mf.user, mf.password, mf.protocol);
		else
		if( mf.method.equalsIgnoreCase("getWLJTADetails_cf") ) results =api.getWLJTADetails_cf(mf.host, mf.port,mf.user, mf.password, mf.protocol);
		else
		
		if( mf.method.equalsIgnoreCase("getWLJTAMigratableDetails_cf") ) results =api.getWLJTAMigratableDetails_cf(mf.host, mf.port,mf.user, mf.password, mf.protocol);
		else
		
		if( mf.method.equalsIgnoreCase("getWLLibraryDetails_cf") ) results =api.getWLLibraryDetails_cf(mf.host, mf.port,mf.user, mf.password, mf.protocol);
		else
		
		if( mf.method.equalsIgnoreCase("getWLMachineDetails_cf") ) results =api.getWLMachineDetails_cf(mf.host, mf.port,mf.user, mf.password, mf.protocol);
		else
		
		if( mf.method.equalsIgnoreCase("getWLMailSession_cf") ) results =api.getWLMailSession_cf(mf.host, mf.port,mf.user, mf.password, mf.protocol);
		else
		
		if( mf.method.equalsIgnoreCase("getWLMaxThreadsConstraints_cf") ) results =api.getWLMaxThreadsConstraints_cf(mf.host, mf.port,mf.user, mf.password, mf.protocol);
		else
		
		if( mf.method.equalsIgnoreCase("getWLMsgingBridgeDetails_cf") ) results =api.getWLMsgingBridgeDetails_cf(mf.host, mf.port,mf.user, mf.password, mf.protocol);
		else
		
		if( mf.method.equalsIgnoreCase("getWLSAFAgentDetails_cf") ) results =api.getWLSAFAgentDetails_cf(mf.host, mf.port,mf.user, mf.password, mf.protocol);
		else
		
		if( mf.method.equalsIgnoreCase("getWLSecurityConfiguration_cf") ) results =api.getWLSecurityConfiguration_cf(mf.host, mf.port,mf.user, mf.password, mf.protocol);
		else
		
		if( mf.method.equalsIgnoreCase("getWLServerRuntimes_cf") ) results =api.getWLServerRuntimes_cf(mf.host, mf.port,mf.user, mf.password, mf.protocol);
		else
		
		
		if( mf.method.equalsIgnoreCase("getWLServerStartDetails_cf") ) results =api.getWLServerStartDetails_cf(mf.host, mf.port,mf.user, mf.password, mf.protocol);
		else
		
		
		if( mf.method.equalsIgnoreCase("getWLSNMPAgentDetails_cf") ) results =api.getWLSNMPAgentDetails_cf(mf.host, mf.port,mf.user, mf.password, mf.protocol);
		else
		
		
		if( mf.method.equalsIgnoreCase("getWLSSLDetails_cf") ) results =api.getWLSSLDetails_cf(mf.host, mf.port,mf.user, mf.password, mf.protocol);
		else
		
		if( mf.method.equalsIgnoreCase("getWLWebAppContainer_cf") ) results =api.getWLWebAppContainer_cf(mf.host, mf.port,mf.user, mf.password, mf.protocol);
		else
		
		if( mf.method.equalsIgnoreCase("getWLWebServer_cf") ) results =api.getWLWebServer_cf(mf.host, mf.port,mf.user, mf.password, mf.protocol);
		else
		
		
		if( mf.method.equalsIgnoreCase("getWLWebService_cf") ) results =api.getWLWebService_cf(mf.host, mf.port,mf.user, mf.password, mf.protocol);
		else
		
		
		if( mf.method.equalsIgnoreCase("getWLDFServerDiagnostic_cf") ) results =api.getWLDFServerDiagnostic_cf(mf.host, mf.port,mf.user, mf.password, mf.protocol);
		else
		
		
		if( mf.method.equalsIgnoreCase("getWLWorkManager_cf") ) results =api.getWLWorkManager_cf(mf.host, mf.port,mf.user, mf.password, mf.protocol);
		else
		
		
		if( mf.method.equalsIgnoreCase("getWLXMLRegistry_cf") ) results =api.getWLXMLRegistry_cf(mf.host, mf.port,mf.user, mf.password, mf.protocol);
		else
		
		
		
		if( mf.method.equalsIgnoreCase("getWLFileStore_cf") ) results =api.getWLFileStore_cf(mf.host, mf.port,mf.user, mf.password, mf.protocol);
		else
		
		
		
		if( mf.method.equalsIgnoreCase("getWLJMSServer_cf") ) results =api.getWLJMSServer_cf(mf.host, mf.port,mf.user, mf.password, mf.protocol);
		else
		
		
		if( mf.method.equalsIgnoreCase("getWLJMSQueues_cf") ) results =api.getWLJMSQueues_cf(mf.host, mf.port,mf.user, mf.password, mf.protocol);
		else
		
		if( mf.method.equalsIgnoreCase("getWLJMSTopics_cf") ) results =api.getWLJMSTopics_cf(mf.host, mf.port,mf.user, mf.password, mf.protocol);
		
		
		// Each element is cast to String, so every returned element is expected to be a String.
		for( int i=0; i<results.size(); i++) 
			System.out.println((String)results.get(i));
	}	
}
