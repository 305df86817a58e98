package unnamed;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectInstance;
import javax.management.ObjectName;

/**
 * This class is a base class for extending bobi tests <br/>
 * <br/>
 * It has common functionality and common attributes for usage in the Bobi Tests
 * 
 * @see BobiJMXBase
 */

public class BobiBase extends BobiJMXBase 
{
	public final SimpleDateFormat printSDF = new SimpleDateFormat("dd/MM/yy hh:mm:ss") ;

	/**
	* Property name 'nodeName'
	*/
	protected String nodeName = null ;	
	/**
	* Property name 'SUB_TREE_PANEL_SEPERATOR'
	*/
	protected static final String SUB_TREE_PANEL_SEPERATOR = "/" ;	
	/**
	* Property name 'NaDbl'
	*/
	protected static final Double NaDbl = new Double(-5.0) ;
	
	ArrayList MonHostList = new ArrayList();
	
	static Hashtable predeterminedHostTbl = new Hashtable() ;	

	static String syncStr = new String("BOBI") ;
	
	// *****************************************************************
	// ********** Extended Class constructor's are added here **********
	// *****************************************************************
	/**
	 * Constructor for this BobiBase
	 */
	public BobiBase(String args[]) 
	{
		super(args) ;

		// Monitoring_hosts is split on commas and each token trimmed; with no value, targetHost is
		// the only host.
		String monHosts = getValueForParam("Monitoring_hosts") ;

		printOut("Monitoring_hosts is " + monHosts) ;

		if (monHosts != null)
		{
			StringTokenizer st = new StringTokenizer(monHosts, ",") ;

			while(st.hasMoreTokens())
				MonHostList.add(st.nextToken().trim()) ;
		}
		else
			MonHostList.add(targetHost) ;

		printOut("MonHostList is " + MonHostList) ;

		nodeName = getValueForParam("Node_Name") ;

		// An empty value or the words "None" or "Null" in any case mean no node name, which the
		// query patterns then leave out.
		if (nodeName == null || nodeName.trim().length() == 0 || "None".equalsIgnoreCase(nodeName) || "Null".equalsIgnoreCase(nodeName))
			nodeName = "" ;
	}

	// *****************************************************************
	// ****** Class Specific Connect & Disconnect Methods Added Here ***
	// *****************************************************************

	/**
	 * Connects to the first monitoring host whose APS query passes,
	 * trying the last successful host of this test first
	 * 
	 * @return boolean
	 * status of connection
	 */
	boolean connectToAMonHost()
	{
		// The whole search runs under one static lock, so only one instance at a time connects and
		// queries.
		synchronized(syncStr)
		{
			// The last host that passed for this reportingName is tried first; the table is static
			// and guarded by syncStr, so all instances share it.
			String MonHost = (String)predeterminedHostTbl.get(reportingName) ;
			
			Object local_jmx = null ;

			if (MonHost != null)
			{
				printOut("Trying with MonHost name : " + MonHost) ;

				if (connect(MonHost))
				{
					printOut("connected") ;

					if (APSQueryPassed())
						return true ;
					else
						disconnect() ;
				}
			}

			// Hosts are tried in list order; the first one that connects and passes the APS query
			// is remembered for the next call.
			for (int i = 0; i < MonHostList.size(); i++)
			{
				MonHost = (String)MonHostList.get(i) ;

				printOut("Trying with MonHost name : " + MonHost) ;

				if (connect(MonHost))
				{
					printOut("connected") ;

					if (APSQueryPassed())
					{
						predeterminedHostTbl.put(reportingName, MonHost) ;
						return true ;
					}
					else
						disconnect() ;
				}
			}

			// When no host passes, the remembered host is dropped so the next call does not start
			// from a failing one.
			predeterminedHostTbl.remove(reportingName) ;

			printOut("Error : Could not make jmx connection") ;
			logToErrorFile("ERROR", entity + " : " + reportingName, "Could not make jmx connection") ;

			return false ;
		}
	}
	
	/**
	 * Generic Method for Getting JMX Attributes
	 * 
	 * @param objString
	 * object name pattern of the MBeans to query
	 * 
	 * @param attributeNames
	 * ArrayList of the attribute names to read
	 * 
	 * @return Hashtable
	 * Hashtable contains JMX Object Attributes
	 */
	protected Hashtable getAttrs(String objString, ArrayList attributeNames)
	{
		return getAttrsOptConn(objString, attributeNames, true) ;
	}

	/**
	 * This routine takes the object string to bring us all matching jmx objects and attribute names to query the objects
	 * for returning hashtable of hashtables with name/value pairs.
	 *
	 * If connection management is not needed, it will not do connect and disconnect
	 *
	 * @param objString
	 *        - object name pattern of the MBeans to query.
	 *
	 * @param attributeNames
	 *        - ArrayList of probe attribute names that we will query on.
	 *
	 * @param connectionManage
	 *        - whether to connect before and disconnect after the query.
	 */
	protected Hashtable getAttrsOptConn(String objString, ArrayList attributeNames, boolean connectionManage)
	{
		printOut("Getting attributes for objString " + objString + " with attributes " + attributeNames) ;

		// With connectionManage false the caller must already hold a connection; APSQueryPassed
		// relies on this so it does not reconnect inside connectToAMonHost.
		if (connectionManage)
		{
			if (!connectToAMonHost())
			{
				printOut("Error : Could not make jmx connection") ;
				logToErrorFile("ERROR", entity + " : " + reportingName, "Could not make jmx connection") ;
				return null ;
			}
		}

		Object objSet = null ;
		Object queryExp = null ;

		try
		{
			// form query
			queryExp = new ObjectName(objString) ;
			objSet = null ;
		}
		catch(MalformedObjectNameException moe)
		{
			printOut("Error : could not form jmx query for objString " + objString + " : " + moe.toString()) ;
			logToErrorFile("ERROR", entity + " : " + reportingName, "could not form jmx query for objString " + objString + " : " + moe.toString()) ;

			return null ;
		}

		try
		{
			objSet = beanServerConnection.queryMBeans ((ObjectName)queryExp, null) ;
		}
		catch (IOException ioe)
		{
			printOut("Error : Exception while querying mBeans for objString " + objString + " : " + ioe.toString()) ;
			logToErrorFile("ERROR", entity + " : " + reportingName, "Exception while querying mBeans for objString " + objString + " : " + ioe.toString()) ;

			return null ;
		}

		printOut("After query : Got " + ((Set)objSet).size() + " objects") ;

		Iterator mbeansNameIter = ((Set)objSet).iterator() ;

		MBeanInfo info = null ;
		MBeanAttributeInfo attrs[] = null ;
		ObjectName objName = null ;

		Object objArr[] = null ;
		Object attrObj = null ;
		Object debugObj = null ;
		Object mBeanList = null ;

		Hashtable grp = null ;
		Hashtable HV = new Hashtable() ;

		// An MBean whose info cannot be read is skipped entirely and gets no entry in the result.
		while (mbeansNameIter.hasNext())
		{
			// get the object name
			objName = ((ObjectInstance)mbeansNameIter.next()).getObjectName() ;

			String objNameStr = objName.toString() ;

			Hashtable AttributesHT_l = new Hashtable() ;

			try
			{
				info = beanServerConnection.getMBeanInfo(objName) ;
			}
			catch (Exception e)
			{
				printOut("Error : Exception while getting mBean Info for object " + objNameStr + " : " + e.toString()) ;
				logToErrorFile("ERROR", entity + " : " + reportingName, "Exception while getting mBean Info for object " + objNameStr + " : " + e.toString()) ;

				continue ;
			}			

			for (int i = 0; i < attributeNames.size(); i++)
			{
				attrObj = null ;
				String mBeanAttribute = (String)attributeNames.get(i) ;

				// An empty attribute name is still looked up; the failure lands in the catch
				// blocks below and stores NaDbl.
				if (mBeanAttribute == null || mBeanAttribute.trim().length() == 0)
				{
					// only reported, the lookup still goes ahead
					printOut("Error : Exception while getting mBean attribute name from attribute arrayList ") ;
				}

				try
				{
					attrObj = beanServerConnection.getAttribute(objName, mBeanAttribute) ;

					Object tempAttrObj = attrObj ;

					// A null attribute becomes NaDbl, a Double, so the String branch below never
					// sees null; "-" is never reached here.
					if (attrObj == null)
						 attrObj = NaDbl ;

					// Integer, Long and Boolean values become Double so getHashtableData can cast
					// them; Strings and other types are stored unchanged.
					if (attrObj instanceof java.lang.Integer)
						attrObj = new Double(((Integer)attrObj).intValue()) ;
					else if (attrObj instanceof String)
					{
						if (tempAttrObj == null)
							attrObj = "-" ;
						else
							attrObj = (String)attrObj ;
					}
					else if (attrObj instanceof Long)
						attrObj = new Double(((Long)attrObj).longValue()) ;
					else if (attrObj instanceof Boolean)
						attrObj = booleanToDouble((Boolean)attrObj) ;
					else
						attrObj = attrObj ;
				}
				catch (MBeanException mbe)
				{
					printOut("Error : Exception while getting mBean attribute " + mBeanAttribute + " for object " + objNameStr + " : " + mbe.toString()) ;

					attrObj = NaDbl ;
				}
				catch (Exception e)
				{
					printOut("Error : Exception while getting mBean attribute " + mBeanAttribute + " for object " + objNameStr + " : " + e.toString()) ;
					logToErrorFile("ERROR", entity + " : " + reportingName, "Exception while getting mBean attribute " + mBeanAttribute + " for object " + objNameStr + " : " + e.toString()) ;

					attrObj = NaDbl ;
				}

				AttributesHT_l.put(mBeanAttribute, attrObj) ;
			}
			// derive the info name from the object name string

			String info_l = null ;

			// The key is cut from the object name; for "Servers:name=N1.aps1,type=aps" the text
			// between the first "." and first "," gives "aps1". Names with none of the three words
			// give a null key.
			if (objNameStr.indexOf("Topology") > -1)
				info_l = objNameStr.substring(objNameStr.indexOf("=") + 1, objNameStr.indexOf(",")) ;
			else if (objNameStr.indexOf("Servers") > -1 || objNameStr.indexOf("Metrics") > -1)
				info_l = objNameStr.substring(objNameStr.indexOf(".") + 1, objNameStr.indexOf(",")) ;
			else if (objNameStr.indexOf("Probes") > -1)
				info_l = objNameStr.substring(objNameStr.indexOf("type=") + 5) ;

			printOut("DEEP_DEBUG : info is " + info_l + " and actual object str : " + objNameStr) ;

			// MBeans that yield the same key overwrite each other, the last one read wins.
			HV.put(info_l, AttributesHT_l) ;
		}

		if (connectionManage)
			disconnect() ;

		printOut("Returning HT " + HV) ;

		return HV ;
	}	

	/**
	* Overridden method; does nothing in this base class
	* 
	* @param jmxHashtable
	* stores the JMX Attributes information
	*/
	public void computeMeasures(Hashtable jmxHashtable)
	{
	}

	/** overridden method for printing out with time stamp */
	public void printOut(String str)
	{
		System.out.println("[ " + printSDF.format(new Date()) + " ]." + reportingName + "." + entity + " : " + str) ;
	}
	
	/** Ping the server before Query */
	public boolean APSQueryPassed()
	{
		final String serverState = "Health State" ;
		final String srvRunningState = "Server Running State" ;
		final String serverEnabledState = "Server Enabled State" ;

		// get appservers for base server
		String dlistNameString = "Servers:name=*,type=aps" ;

		ArrayList attrArrayList = new ArrayList() ; 
		attrArrayList.add(serverState) ;
		attrArrayList.add(srvRunningState) ;
		attrArrayList.add(serverEnabledState) ;

		Hashtable info_value_ht2 = getAttrsOptConn(dlistNameString, attrArrayList, false) ;

		printOut("APS query result : " + info_value_ht2) ;

		// The query counts as passed when at least one aps server MBean was read, whatever its
		// attribute values.
		if (info_value_ht2 == null || info_value_ht2.size() == 0)
		{
			printOut("APS query failed") ;
			return false ;
		}

		printOut("APS query passed") ;
		return true ;
	}

	/** Code for testing Job server*/ 
	public void testJobServer()
	{
		String JobReqs = "Received Job Requests" ;
		String jobcnt = "Concurrent Jobs" ;
		String failedJob = "Failed Job Creations" ;

		// get job servers for the node
		String dlistNameString = "Servers:name=" + nodeName + "*,type=jobserver" ;

		ArrayList attrArrayList = new ArrayList() ; 
		attrArrayList.add(JobReqs) ;
		attrArrayList.add(jobcnt) ;
		attrArrayList.add(failedJob) ;

		Hashtable info_value_ht2 = getAttrs(dlistNameString, attrArrayList) ;
	}

	protected Hashtable printAllMBeans(String query)
	{
		printOut("PRINTING MBEANS FOR ROOT : " + query) ;

		if (!connectToAMonHost())
			return null ;

		Object objSet = null ;
		Object queryExp = null ;

		try
		{
			// form query
			queryExp = new ObjectName(query + "*:name=*,type=*") ;
			objSet = null ;
		}
		catch(MalformedObjectNameException moe)
		{
			printOut("Error : could not form jmx query  : " + moe.toString()) ;
			logToErrorFile("ERROR", entity + " : " + reportingName, "could not form jmx query : " + moe.toString()) ;
			return null ;
		}

		try
		{
			objSet = beanServerConnection.queryMBeans ((ObjectName)queryExp, null) ;
		}
		catch (IOException ioe)
		{
			printOut("Error : Exception while querying mBeans : " + ioe.toString()) ;
			logToErrorFile("ERROR", entity + " : " + reportingName, "Exception while querying mBeans : " + ioe.toString()) ;
			return null ;
		}

		printOut("objSet is " + objSet) ;

		Iterator mbeansNameIter = ((Set)objSet).iterator() ;

		MBeanInfo info = null ;
		MBeanAttributeInfo attrs[] = null ;
		ObjectName objName = null ;

		Object objArr[] = null ;
		Object attrObj = null ;
		Object debugObj = null ;
		Object mBeanList = null ;

		Hashtable grp = null ;
		Hashtable HV = new Hashtable() ;

		while (mbeansNameIter.hasNext())
		{
			// get the object name
			objName = ((ObjectInstance)mbeansNameIter.next()).getObjectName() ;

			String objNameStr = objName.toString() ;

			Hashtable AttributesHT_l = new Hashtable() ;

			try
			{
				info = beanServerConnection.getMBeanInfo(objName) ;
			}
			catch (Exception e)
			{
				printOut("Error : Exception while getting mBean Info for object " + objNameStr + " : " + e.toString()) ;
				logToErrorFile("ERROR", entity + " : " + reportingName, "Exception while getting mBean Info for object " + objNameStr + " : " + e.toString()) ;

				continue ;
			}

			MBeanAttributeInfo[] attrArr = info.getAttributes() ;

			for (int i = 0; i < attrArr.length; i++)
			{
				String mBeanAttribute = attrArr[i].getName() ;
				attrObj = null ;

				if (mBeanAttribute == null || mBeanAttribute.trim().length() == 0)
				{
					// only reported, the lookup still goes ahead
					printOut("Error : Exception while getting mBean attribute name from attribute arrayList ") ;
				}

				try
				{
					attrObj = beanServerConnection.getAttribute(objName, mBeanAttribute) ;

					Object tempAttrObj = attrObj ;

					if (attrObj == null)
						 attrObj = NaDbl ;

					if (attrObj instanceof java.lang.Integer)
						attrObj = new Double(((Integer)attrObj).intValue()) ;
					else if (attrObj instanceof String)
					{
						if (tempAttrObj == null)
							attrObj = "-" ;
						else
							attrObj = (String)attrObj ;
					}
					else if (attrObj instanceof Long)
						attrObj = new Double(((Long)attrObj).longValue()) ;
					else if (attrObj instanceof Boolean)
						attrObj = booleanToDouble((Boolean)attrObj) ;
					else
						attrObj = attrObj ;
				}
				catch (MBeanException mbe)
				{
					attrObj = NaDbl ;
				}
				catch (Exception e)
				{
					printOut("Error : Exception while getting mBean attribute " + mBeanAttribute + " for object " + objNameStr + " : " + e.toString()) ;
					logToErrorFile("ERROR", entity + " : " + reportingName, "Exception while getting mBean attribute " + mBeanAttribute + " for object " + objNameStr + " : " + e.toString()) ;

					attrObj = NaDbl ;
				}

				printOut("Attribute name is " + mBeanAttribute + " and value is '" + attrObj + "'") ;
			}

			// derive the info name from the object name string

			String info_l = null ;

			if (objNameStr.indexOf("Topology") > -1)
				info_l = objNameStr.substring(objNameStr.indexOf("=") + 1, objNameStr.indexOf(",")) ;
			else if (objNameStr.indexOf("Servers") > -1 || objNameStr.indexOf("Metrics") > -1)
				info_l = objNameStr.substring(objNameStr.indexOf(".") + 1, objNameStr.indexOf(",")) ;
			else if (objNameStr.indexOf("Probes") > -1)
				info_l = objNameStr.substring(objNameStr.indexOf("type=") + 5) ;

			printOut("DEEP_DEBUG : info is " + info_l + " and actual object str : " + objNameStr) ;

			printOut("----------------------------------------") ;
		}

		printOut("done") ;
		disconnect() ;

		// Only prints; the result table is built but never filled and null is always returned.
		return null ;
	}

	/** For debugging: queries the job servers and prints all MBeans */
	public static void main(String args[])
	{
		BobiBase ws = new BobiBase(args) ;

		ws.testJobServer() ;

		ws.printAllMBeans("Servers") ;
		ws.printAllMBeans("Topology") ;
		ws.printAllMBeans("Metrics") ;
	}

	/** Maps a raw server running state value to its display value, -5 if unknown */
	protected double getServerRunningState(double serverRunningState_l)
	{
		// Running state codes 0 to 7 are reordered to display values; for example 3 gives 0 and 5
		// gives 7. Any other code gives -5.
		double state = -5.0 ;

		if (serverRunningState_l == 3.0)
			state = 0.0 ;
		else if (serverRunningState_l == 7.0)
			state = 1.0 ;
		else if (serverRunningState_l == 6.0)
			state = 2.0 ;
		else if (serverRunningState_l == 1.0)
			state = 3.0 ;
		else if (serverRunningState_l == 2.0)
			state = 4.0 ;
		else if (serverRunningState_l == 4.0)
			state = 5.0 ;
		else if (serverRunningState_l == 0.0)
			state = 6.0 ;
		else if (serverRunningState_l == 5.0)
			state = 7.0 ;

		return state ;
	}

	/** Convert boolean to double*/
	protected Double booleanToDouble(Boolean b)
	{
		final double NaDB = -5 ;

		double data = NaDB ;

		if (b == null)
			data = NaDB ;
		else if (b)
			data = 100 ;
		else
			data = 0 ;

		return new Double(data) ;
	}

	/** Fetches Data From HashTable*/
	protected double getHashtableData(Hashtable ht, String key)
	{
		final double NaDB = -5 ;

		double val = NaDB ;

		// The stored value must be a Double or null; a String attribute here throws
		// ClassCastException.
		Double hVal = (Double) ht.get(key) ;

		if (hVal == null)
			val = NaDB ;

		else
			val = hVal.doubleValue() ;

		// For health state, 0 and up shift by one (2 becomes 3), -999 becomes 0 and other
		// negatives become -5.
		if (key.equalsIgnoreCase("Health State"))
		{
			// non-negative health states are shifted up by one

			if (val >=0)
				val = val + 1.0 ;
			else if (val == -999.0)						// -999 maps to health state 0
				val = 0.0 ;
			else
			{
				if (val < 0)
					val = NaDB ;
			}

		}

		else
		{
			// Every other key turns any negative value, including NaDbl, into -5.
			if (val < 0)
				val = NaDB ;
		}

		return val ;
	}

	/** For Drop Down information, retrieve data from Hashtable and store as string*/
	protected String getHashtableDataForDD(Hashtable ht, String key)
	{
		String data = "-" ;

		// A missing key throws NullPointerException here, since toString is called before the null
		// check.
		String s = ht.get(key).toString() ;

		if (s == null || s.trim().length() == 0)
			data = "-" ;
		else
			data = s ;

		return data ;
	}

	/**
	 * Rounding Off the Double Value taken Upto the Specified No. of Decimal Places
	 * @param value
	 * double value to be Rounded Off
	 *
	 * @param decimalplaces
	 * int no. of decimal places
	 *
	 * @return double
	 * the Rounded Double Value
	 */
	protected double roundDouble(double value, int decimalplaces)
	{
		double num = 0.0 ;
		String strResult = "" ;

		// With no decimal places the value is rounded half away from zero; 2.5 gives 3 and -2.5
		// gives -3.
		if (decimalplaces <= 0)
			strResult = "" + (int) (value + (value > 0 ? 0.5 : -0.5)) ;
		else
		{
			String sLeadSign = "" ;

			if (value < 0)
			{
				sLeadSign += "-" ;
				value = (value * (-1)) ;
			}

			// Half a unit of the last kept place is added, then the digits are cut; 1.236 with 2
			// places gives 1.246, so "1" and ".24".
			double temp = value + 0.5 * Math.pow(10, -decimalplaces) ;
			String asd ;

			if (temp >= 1)
			{
				int inttemp = (int) temp ;
				asd = sLeadSign + "" + inttemp ;
				temp = temp - inttemp ;
			}
			else
				asd = sLeadSign + "" + 0 ;

			if (temp > 0)
			{
				asd += "." ;
				// Adding 1 before scaling keeps leading zeros of the fraction; 0.05 with 2 places
				// gives 105, then "05".
				strResult = "" + ((int) ((temp + 1) * Math.pow(10, decimalplaces))) ;
				// the leading "1" only keeps the leading zeros of the fraction, drop it
				strResult = strResult.substring(1) ;
				asd += strResult ;
			}

			String afterformat = EgDbInfo.formatValue(asd) ;

			// An empty result from formatValue falls back to the unformatted string.
			if((afterformat == null)||(afterformat.trim().length() == 0))
				afterformat = asd ;

			strResult = afterformat ;
		}

		// Any string here must parse as a number or the Double constructor throws
		// NumberFormatException.
		Double d = new Double(strResult) ;
		double value1 = 0.0 ;

		if(d.isNaN())
			value1 = 0.0 ;
		else
			value1 = d.doubleValue() ;

		return value1 ;
	}
}
