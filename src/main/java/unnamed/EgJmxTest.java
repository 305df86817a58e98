/*
 * Collects numeric MBean attribute values from a remote JVM over JMX and reports each matching
 * MBean as one measure row. computeMeasures drives each cycle. setMeasures loads the OBJECTS,
 * COUNTERS, INSTANCES and INSTANCES_NEG settings through getData. getAttributeValues then opens a
 * connection, queries the configured domain through getValues and closes the connection again.
 * formatDescriptor turns each object name into the row's name. Connection handles are kept in
 * fields between connectToJVM and closeJVMConn, so those two calls must bracket every query. The
 * configured counter list fixes the order of values in every row.
 */
package unnamed;

import com.eg.JmxMBeanData;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.management.remote.rmi.RMIConnector;
import javax.management.remote.rmi.RMIServer;
import javax.rmi.ssl.SslRMIClientSocketFactory;

public class EgJmxTest extends EgSmartTest {

	private EgTesterInfo testerInfo;
	/**
	 * The single JMX domain named by OBJECTS; every query in getValues is scoped to it.
	 */
	private String domain;
	/**
	 * Entries from INSTANCES split on '#'. "*" selects every MBean in the domain, an entry
	 * containing '*' is a wildcard over the key property list, and any other entry is a key
	 * property pattern.
	 */
	private String[] instances;
	/**
	 * Exclusions from INSTANCES_NEG. Wildcard entries are matched against the full object name and
	 * the others by substring; slots for "*" and "all" stay null and match nothing.
	 */
	private String[] instances_neg;
	/**
	 * Counter names in their configured order; that order is the order of values in every row.
	 */
	private String[] attributes;
	/**
	 * Result of the last query: each object name without its domain, mapped to a table of counter
	 * name to Double.
	 */
	private Hashtable attributeValues;
	/**
	 * When true, getData rereads the tests file without asking checkForUpdate first.
	 */
	private boolean firstTime = false;
	private JMXServiceURL jmxService = null;
	private JMXConnector jmxConnector = null;
	private RMIConnector rmiConnector = null;
	private MBeanServerConnection beanServerConn = null;
	
	//for debug purpose
	public static void main(String[] args) {
					
		// The arguments go straight to the EgSmartTest constructor; computeMeasures never reads
		// the table passed to it.
		EgJmxTest jmx = new EgJmxTest(args);
		Hashtable hashtable = new Hashtable();
		jmx.computeMeasures(hashtable);
	}

	public EgJmxTest(String[] testArgs) {
		
		super(testArgs);
		testerInfo = new EgTesterInfo("agent");
		// Makes the first getData call load the settings unconditionally.
		firstTime = true;
		isNewDynamicInfoTest = true;
	}

	
	public void computeMeasures(Hashtable measures) {
		
		boolean changed = false;
		// When the tests file has changed, firstTime is set so that getData reloads the settings
		// without calling checkForUpdate a second time.
		if(super.checkForUpdate())
			changed = true;
		firstTime = changed;
		if(!setMeasures())
			return;
		firstTime = changed;		
		if(!loadMethods())
			return;
		attributeValues = null;
		attributeValues = getAttributeValues();
		// A null result means no connection could be made, so no rows are reported this cycle.
		if(attributeValues == null)
			return;
		try{
			Iterator iter = attributeValues.keySet().iterator();			
			while(iter.hasNext()) {
				
				ArrayList al = new ArrayList();
				String objectName = (String)iter.next();
				Hashtable attributeValueTable = (Hashtable)attributeValues.get(objectName);	
				// Values follow the order of attributes, so position i in every row holds the same
				// counter whatever the MBean exposes.
				for(int i = 0 ; i < attributes.length; i++) {
					
					Object obj = attributeValueTable.get(attributes[i]);
					// A counter the MBean lacks becomes -5.0 in a measure row or "-" in a config
					// row. For example, counters HeapUsed,Threads with only HeapUsed found give
					// [value, -5.0].
					if(!isConfigTest) {
						if(obj != null)
							al.add((Double)obj);
						else	
							al.add(new Double(-5.00));
					}						
					else {
						if(obj != null)
							al.add(String.valueOf((Double)obj));
						else	
							al.add("-");						
					}
				}
				String testname = formatDescriptor(objectName);
				// Only measure rows pass through processMeasures; config rows are added as
				// strings.
				if(!isConfigTest)
					al = processMeasures(testname, al);
				super.addNewMeasure(testname, al);	
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	
	/* Sets out measures*/
	private boolean setMeasures() {		
		
		getData();		
		// An empty OBJECTS value ends the cycle with an error, because every query needs a domain.
		if (domain == null || domain.length() == 0)	{
			super.setErrorMessage("No Jmx Objects Defined");
			return false;
    	}
		if(attributes == null) {
			super.setErrorMessage("No Jmx Counters Defined");
			return false;
		}
	
		if( !isConfigTest ) {
			
			// In a measure test each counter fills one measure slot, so the counts must agree
			// exactly; three counters against two measures are rejected.
			if(attributes.length != measureCount) {
				setErrorMessage("Incorrect Number of Counters configured");
				return false;
			}		
		}
		return true;
	}
	
	
	/* Gets data from tests file pointer*/
	private boolean getData() {
		
		// After the first load, settings are reread only when checkForUpdate reports a change;
		// otherwise the fields keep their earlier values.
		if(!firstTime) {
			if(!super.checkForUpdate())
				return false;
		}		
		domain = testsFilePtr.getValue("OBJECTS", entity);
		String name_neg_str = testsFilePtr.getValue("INSTANCES_NEG", entity);
		if( name_neg_str != null && name_neg_str.length() != 0 ) {
			// For example, "type=Cache#*Temp*#all" gives {"type=Cache", "*Temp*", null}.
			StringTokenizer st = new StringTokenizer(name_neg_str, "#");
			int count = st.countTokens();
			instances_neg = new String[count];
			String temp;
			for(int i = 0; i < count ; i++) {
				temp = st.nextToken();
				// "*" and "all" entries are left empty
				if( temp != null && !temp.equals("*") && !temp.equalsIgnoreCase("all") )
					instances_neg[i] = temp;
			}
		}
		String ctrs = testsFilePtr.getValue("COUNTERS", entity);
		// A blank COUNTERS value leaves attributes unchanged; on the first load it stays null,
		// which setMeasures reports.
		if(ctrs != null && ctrs.length() != 0)
				attributes = tokenizeAttributes(ctrs);
		String instns = testsFilePtr.getValue("INSTANCES", entity);
		if(instns != null && instns.length() != 0)
			instances = tokenizeInstances(instns);
		else if(domain != null)
			instances = tokenizeInstances(instns);
		firstTime = false;		
		return true;
	}
		
	
	/* Gets Atrribute and their values	*/
	private Hashtable getAttributeValues() {
		
		boolean hit = false;
				
		Hashtable attributeValueTable =  new Hashtable();
		// Returns null only when no connection could be made; a connected query that finds nothing
		// gives an empty table.
		if(connectToJVM()) {
			try {
					
				String[] domains = beanServerConn.getDomains();
				if(domains != null && domains.length > 0) {
		            					            
					for (int i=0; i<domains.length; i++) {

			           	if (domains[i].equals(domain)) continue;
			           	hit = true;
						break;
		            }
					if(hit)
						attributeValueTable = getValues(domain);
				}
			}        
			catch (Exception ex) {
				
				ex.printStackTrace();
			}
			// The connection is closed on every connected path, including after a query exception,
			// so each cycle opens a fresh one.
			closeJVMConn(); 
		}
		else
			return null;
		return attributeValueTable;
	}
	
	
	
	/* Get data of particular domain	*/
	private Hashtable getValues(String domain) {
		
		Hashtable hashtable = null;		
		// binarySearch needs a sorted array; sorting a clone keeps attributes in configured order
		// for computeMeasures.
		String[] attributes_sorted = attributes.clone();
		Arrays.sort(attributes_sorted);
		String counterValue = null;
		double counterValueDbl;
		boolean bIsRegExp = false;
        
        Hashtable attributeNamesValues;
        hashtable = new Hashtable();
        JmxMBeanData data = new JmxMBeanData( beanServerConn,"agent" );
        try {			
			if(instances != null && instances.length > 0) {
				
				for(int num = 0; num < instances.length; num++)	{	
					
						attributeNamesValues = null;
					 	bIsRegExp = false; 
						String instnName = instances[num]; 
						String str = "";
						
						// A wildcard entry queries the whole domain and filters afterwards with
						// patternMatch, and any one-character entry also queries the whole domain.
						// Any other entry becomes a property pattern, so domain "java.lang" with
						// "type=Memory" gives "java.lang:type=Memory,*".
						if(instnName != null && instnName.length() > 1 && instnName.indexOf("*") > -1 ) { 
							bIsRegExp = true;
							str = "*";
						}
						else if( instnName.length() == 1 ) 
							str = "*";
						else
							str = instnName + ",*";
						ObjectName mb = new ObjectName(domain + ":" + str );
						Iterator iter = beanServerConn.queryNames(mb, null).iterator();
            			while(iter.hasNext()) {
			           	
			           		boolean exit = false;
							ObjectName bean = (ObjectName)iter.next();
							String objName = bean.toString();
							// Wildcard entries are matched against the key property list alone,
							// for example "type=MemoryPool,name=Eden", not against the domain.
							if( bIsRegExp && !patternMatch( bean.getKeyPropertyListString() , instnName ) )
								continue;
							// Exclusions are tested against the full object name including the
							// domain; the first match drops the MBean.
							if( instances_neg != null && instances_neg.length > 0 	) {
								for(int index = 0 ; index < instances_neg.length ; index++) {										
									String negName = instances_neg[index] ;
									if( negName == null || negName.length() <= 1 || negName.indexOf("*") == -1 ) {
										if( negName != null && objName != null && objName.indexOf( negName ) > -1  ) {
											exit = true;
											break;
										}
									}										
									else {
										if( patternMatch(objName , negName) ) {
											exit = true;
											break;
										}
									}								
								}
							}							
							if(exit)
								continue;
							// The text is parsed line by line. Lines starting with "MBean:" are
							// skipped, and every other line is split at its first '=' into a
							// trimmed name and value, so "Count = 12" gives Count with value "12".
							String attr = data.toString(bean); 	
							StringTokenizer token = new StringTokenizer(attr,"\n");		
							Hashtable attributeNameValue = new Hashtable();	
							while(token.hasMoreTokens())
							{
								String attributevalue = token.nextToken();
								if( attributevalue != null )
									attributevalue = attributevalue.trim();
								if( attributevalue != null && attributevalue.startsWith("MBean:"))
									continue;
								String attributeName = null;
								String attributeValue = null;
								if( attributevalue != null && attributevalue.length() > 0 && attributevalue.indexOf("=") > 0 ) {
									attributeName = attributevalue.substring(0, attributevalue.indexOf("=")).trim();
									attributeValue = attributevalue.substring(attributevalue.indexOf("=")+1).trim() ;
									if(attributeName!= null && attributeValue!= null)
										attributeNameValue.put(attributeName, attributeValue);						
								}
							}
				
							attributeNamesValues = new Hashtable();
	            	
							if( attributeNameValue != null && attributeNameValue.size() > 0 ) {
           						Iterator iterator = attributeNameValue.keySet().iterator();
           						while(iterator.hasNext()) {
	           						counterValueDbl = 0;
									String ctrName = (String)iterator.next();
									// Only attributes named in COUNTERS are kept, and names are
									// compared exactly, including case.
									if(Arrays.binarySearch( attributes_sorted, ctrName ) >= 0) {
										counterValue = (String)attributeNameValue.get(ctrName);
										try {
	           								// Numeric text is parsed directly. "true" in any case
	           								// becomes 1, any other non-number including "false"
	           								// becomes 0, and any other exception gives -1.
	           								counterValueDbl = Double.parseDouble( counterValue );  
	           							}
	           							catch(NumberFormatException e)	{
	           								if(counterValue.equalsIgnoreCase("true"))
	           									counterValueDbl = 1;
	           								else
	           									counterValueDbl = 0;
	           							}
	           							catch(Exception e) {
	           								counterValueDbl = -1;
	           							}	           								
	           							attributeNamesValues.put(ctrName,new Double(counterValueDbl));
           							}           							
	           					}
                           	}
                            	
                            // MBeans that expose none of the counters are left out. The key drops
                            // everything up to the first ':', so "java.lang:type=Memory" is stored
                            // as "type=Memory".
                            if(attributeNamesValues != null && attributeNamesValues.size() > 0) {
                            	    String obName = bean.toString();
									if( obName != null && obName.indexOf(":") > -1 )
										obName = obName.substring( obName.indexOf(":") + 1 );
									hashtable.put(obName,attributeNamesValues);
                            }
						}							
				}
			}
		}
		catch ( Exception ex ) {
			ex.printStackTrace();
		}
		
		// Exceptions are printed, and whatever was collected before them is still returned.
		return hashtable;
	}

	
	/* Connects to particular JVM using JMX	*/
	private boolean connectToJVM() {
		
		boolean useRMIConnector = false;
		String port = getValueForParam("Jmx_Remote_Port");
		String jndiName = getValueForParam("Jndi_Name");	
		String usr = getValueForParam("user");
		String passw = getValueForParam("password");
		String isDynamicInfo = getValueForParam("Dynamic_Info_Test");
		
		String provider = getValueForParam("Provider");
		if(provider == null || provider.length() <= 0)
			provider = "com.sun.jmx.remote.protocol"; 	//default value
		
		// Any value other than "true" clears isNewDynamicInfoTest, which the constructor had set.
		if(isDynamicInfo == null || !isDynamicInfo.equalsIgnoreCase("true"))
			isNewDynamicInfoTest = false;
		// An absent JNDI name, or one equal to "None" or "Null" in any case, falls back to the
		// standard jmxrmi name.
		if(jndiName == null || "None".equalsIgnoreCase(jndiName) || "Null".equalsIgnoreCase(jndiName))
			jndiName = "jmxrmi";
		if(usr == null)
			usr = "none";
		if(passw == null)
			passw = "none";
		String url = "service:jmx:rmi:///jndi/rmi://"+targetHost+":"+port+"/"+jndiName;
      
        try { 
	        	
	        jmxService = new JMXServiceURL( url );
	     	Map env = new HashMap();
	     	env.put("jmx.remote.protocol.provider.pkgs", provider);
	     	
	        // Credentials are sent only when both the user and the password are something other
	        // than "none" in any case.
	        if(!usr.equalsIgnoreCase("none") && !passw.equalsIgnoreCase("none")) {
	        
	        	env.put("jmx.remote.credentials", new String[] { usr, passw } );
				try {
					jmxConnector = JMXConnectorFactory.connect( jmxService, env);
				}
				catch(IOException e) {
					useRMIConnector = true;
				}
			}
			else {
				try {
					jmxConnector = JMXConnectorFactory.connect( jmxService, env);
				}
				catch(IOException e) {
					useRMIConnector = true;
				}
			}		
			// fall back to an SSL RMI registry lookup when the plain connect fails
			if(useRMIConnector) {
				// An IOException from either connect leads here: the registry is reached on the
				// same port through an SSL socket factory, and the JNDI name is looked up there
				// with the same env. A non-numeric port makes parseInt throw, which lands in the
				// outer catch.
				SslRMIClientSocketFactory socketFactory = new SslRMIClientSocketFactory();
				Registry registry = LocateRegistry.getRegistry(targetHost,Integer.parseInt(port),socketFactory);
				Remote remote = registry.lookup(jndiName);
				RMIServer rmiServer = (RMIServer)remote;
				rmiConnector = new RMIConnector(rmiServer, env);
				rmiConnector.connect(env);
				beanServerConn = rmiConnector.getMBeanServerConnection();
			}
			else
				beanServerConn = jmxConnector.getMBeanServerConnection();			
           	if(beanServerConn != null)
           		return true;
           	else
           		System.out.println("connection to JVM is not established for "+entity+" for reportingHost "+reportingName); 
        }  
        catch ( Exception e ) {
        	// Any failure, including one in the SSL fallback, is printed, any connector already
        	// opened is closed, and false is returned.
        	System.out.println("connection to JVM is not established for "+entity+" for reportingHost "+reportingName);
        	closeJVMConn();
        }
		return false;
	}

	
	/* Closes the connection	*/
	private void closeJVMConn() {
		
		// Close failures are ignored, so cleanup never ends the cycle.
		try {
			
			if(jmxConnector != null)
				jmxConnector.close();	
			if(rmiConnector != null)
				rmiConnector.close();
		}
		catch( Exception e )    {
		}
	}

	
	/* Matches instance name with pattern	*/
	private boolean patternMatch( String bKey , String pattern  ) {
		
		// Splits the pattern on '*' and requires the pieces to appear in the key in that order.
		// Unless the pattern begins or ends with '*', the key must also start with the first piece
		// or end with the last. For example, "type=*Pool*" on "type=MemoryPool,name=Eden" finds
		// "type=" at 0, leaving "MemoryPool,name=Eden", then finds "Pool" at 6, so it matches.
		String[] parse;
		boolean matched = false;        
		boolean startswith = false;
		boolean endswith = false;

		if( ! pattern.startsWith("*") )
			startswith = true;
		if( ! pattern.endsWith("*") )
			endswith = true;
		
		StringTokenizer st = new StringTokenizer(pattern, "*");
		int tokCount = st.countTokens();
		String str = new String(bKey);
		
		parse = new String [tokCount];

		// A pattern made only of '*' has no pieces and matches nothing.
		if( tokCount <= 0 )
			return false;

		for( int i = 0; i < tokCount; i++ )
			parse[i] = st.nextToken();
				
		int tokenIndex = 0;

		if( startswith && ! str.startsWith(parse[0]) )  
			return false;

		if( endswith && ! str.endsWith(parse[tokCount - 1]) ) 
			return false;
			
		String tokenSegment = null;

		for( int i = 0; i < tokCount; i++ ) {
				
			tokenSegment = null;
			int lastDotIndex = parse[i].lastIndexOf(".");
							
			if( lastDotIndex >= 0 ) {
				
				// For example, a piece "app.exe" is searched as "app".
				if( parse[i].endsWith(".exe") || parse[i].endsWith(".scr")
					|| parse[i].endsWith(".com") || parse[i].endsWith(".bat")
					|| parse[i].endsWith(".pl") || parse[i].endsWith(".vbs")
					|| parse[i].endsWith(".wsf") || parse[i].endsWith(".wav") 
					|| parse[i].endsWith(".prn") ) {
				    // drop the trailing file extension from the token
					tokenSegment = parse[i].substring(0, lastDotIndex);
				}
				else {
					tokenSegment = parse[i];
				}
			}
			else {
				tokenSegment = parse[i];
			}
				
			if( (tokenIndex = str.indexOf(tokenSegment)) == -1 )  
				return false;
			matched = true;
			// The search continues after each match, so later pieces must occur after earlier
			// ones.
			str = new String(str.substring(tokenIndex + tokenSegment.length()));
		}
		return matched;
	}

	
	/* Splits the 'COUNTERS' value on ',' and keeps the part after each ':'
	and returns array of strings*/
	private String[] tokenizeAttributes(String str) {
		
		// For example, "1:HeapUsed, 2:Threads" gives {"HeapUsed","Threads"}. An entry without ':'
		// leaves its slot null, and input made only of commas returns null.
		StringTokenizer st = new StringTokenizer(str, ",");
		int count = st.countTokens();
		if(count < 1)
			return null;
		String token = null;
		String[] tokens = new String[count];
		for (int i=0;i<count;i++) {
			
			token = st.nextToken().trim();
			int index = token.indexOf(":");
			if(index >= 0)
				tokens[i] = token.substring(index+1, token.length());
		}
		return tokens;
	}
	

	/* Takes in one string (values of 'INSTANCES' in tests file, '*', 'all' or a pattern) and 
	* returns array of strings*/
	private String[] tokenizeInstances(String str) {
		
		// Null or empty input gives {"*"}. A single token whose whole untrimmed input equals "*"
		// or "all" also gives {"*"}. Otherwise tokens are trimmed, so "type=A # type=B" gives
		// {"type=A","type=B"}.
		StringTokenizer st = new StringTokenizer(str == null ? "" : str, "#");
		int count = st.countTokens();
		String tmp;
		String[] tokens;
		if(count < 1) {
			tokens = new String[1];
			tokens[0] = "*";
			return tokens;
		}
		else if ( count == 1 ) {
			tmp = str;
			if( tmp != null )
				if( tmp.equals("*") ||  tmp.equalsIgnoreCase("all") ) {
					tokens = new String[1];
					tokens[0] = "*";
					return tokens;
				}
		}
		String token;
		tokens = new String[count];
		for( int i = 0; i < count; i++ ) {

			token = st.nextToken().trim();
			if ( token != null )
				if ( token.equals("*") )
					tokens[i] = "*";
				else
					tokens[i] = token;
		}
		return tokens;
	}

		
	/**
	 * Joins the value after the last '=' of each comma-separated part with ':', so
	 * "type=MemoryPool,name=Eden" becomes "MemoryPool:Eden". A part without '=' is appended as is
	 * with no separator, and a name with neither ',' nor '=' gives "".
	 */
	private String formatDescriptor(String objectName) {
		
		boolean isFirst = true;
		StringBuffer description = new StringBuffer();
		if(objectName != null && objectName.indexOf(",") > -1) {	
			
	    	StringTokenizer st = new StringTokenizer(objectName,",");
	    	while(st.hasMoreTokens()) {
		   		
		   		String str = st.nextToken();
		   		if(str != null && str.indexOf("=") > -1) {
		   		     String tstring = str.substring(str.lastIndexOf("=")+1);
		   		     if(isFirst) {
		   		     	isFirst = false;
		   		     	description.append(tstring);
		   		     }
		   		     else {
		   		     	description.append(":");
		   		     	description.append(tstring);
		   		     }
		   		} 
		   		else
		   			description.append(str);
			}
	   }
	   else if(objectName != null && objectName.indexOf("=") > -1 ) {
	   	   String str = objectName.substring(objectName.lastIndexOf("=")+1);
	   	   if(isFirst) {
	   	   	   isFirst = false;
	   	   	   description.append(str);
	       }
	       else  {
	       	   description.append(":");
	       	   description.append(str);
	       }  		
	   }
	   return description.toString();
	}
	}
