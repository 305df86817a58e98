package unnamed;

import com.eg.EgSSL;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * Collects monitor rows into finalHashtable, which maps a row key to a table of name to raw value
 * strings. prevValues keeps the last raw string per instance and object so getValue can compute
 * deltas across polls.
 */
public class EgWebSphere extends EgTest
{
	public boolean print=true;
	/**
	 * Keyed as "instanceName:objName". Never cleared here, so each entry lives across every later
	 * call.
	 */
	Hashtable prevValues = new Hashtable();
	Hashtable finalHashtable = new Hashtable();

	protected Hashtable params = new Hashtable();

	public EgWebSphere(String[] argv)
	{
		super(argv);
		getParams(argv);
	}

	/******************************************************
	* Function which will be called to tokenize the measure string
	********************************************************/
	public void tokenizeMeasureString(ArrayList alMeasure)
	{
		// A null list replaces finalHashtable with an empty table. Otherwise the table is not
		// cleared, so keys from earlier calls stay unless the same key is put again. An empty list
		// changes nothing.
		if(alMeasure==null)
		{
			finalHashtable = new Hashtable();
			return;
		}
		String key1 = null;
		int countMeasures = alMeasure.size();
		ArrayList respMeasure = new ArrayList();
		/*
		 *	Here alMeasures is the Array list which contains each line of the document
		 * on which we have to work on tokenising	
		 * 
		 */
		for(int y=0;y<countMeasures;y++)
		{
			String key="";
			String rowData = (String) alMeasure.get(y);
			// Each row needs at least three ':' separated tokens: the first is ignored, the second
			// is the key and the third is a "name=value" pair. Fewer tokens throw
			// NoSuchElementException, and anything after a third ':' is dropped. Runs of ':' count
			// as one delimiter.
			StringTokenizer st = new StringTokenizer(rowData,":");
			st.nextToken();
			key = st.nextToken().trim();
			String value = st.nextToken().trim();
			// replace # by : and spaces by _ 
			key = key.replace('#',':');
			key = key.replace(' ', '_');

			/*
			 * 	key1 holds the key of the previous row. If it is null then it is the first tag,
			 * else if not equal then get the old hashtable and put it into the 
			 * main hashtable
			 * else just keep adding the values to the hashtable
			 */
			if(key1 == null)
			{
				key1 = new String(key);
				respMeasure.add(value);
				// The last row has no following row to trigger a flush, so the group is stored
				// here. The other two branches do the same.
				if(y==countMeasures-1)
				{
					Hashtable ht = tokenizeMeasures(respMeasure);
					finalHashtable.put(key1,ht);
				}
			}
			else if(!key1.equals(key))
			{
				// get the old hashtable 	
				Hashtable ht = tokenizeMeasures(respMeasure);
				// use the old key and corresponding values out of the old hashtable
				finalHashtable.put(key1,ht);
				
				// start collecting the values of the new key
				respMeasure = new ArrayList();
				respMeasure.add(value);
				key1 = new String(key);
				if(y==countMeasures-1)
				{
					ht = tokenizeMeasures(respMeasure);
					finalHashtable.put(key1,ht);
				}
			}
			else
			{
				respMeasure.add(value);
				key1 = key;
				/**
				 * If it is the last one, then we should get the hashtable manually
				 * and put the values in to the final hashtable
				 */
				if(y==countMeasures-1)
				{
					Hashtable ht = tokenizeMeasures(respMeasure);
					// use the old key and corresponding values out of the old hashtable
					finalHashtable.put(key1,ht);
				}
			}
		}
	}

	/******************************************************
	* Function which will be called to tokenize the measure string
	********************************************************/
	public void tokenizeMeasureString(ArrayList alMeasure,ArrayList alAttribute)
	{
		// Same grouping as the one-argument version, but only rows whose converted key appears in
		// alAttribute are kept. Attribute names must therefore use ':' for '#' and '_' for spaces.
		// A null alAttribute selects nothing and leaves finalHashtable as it was.
		if(alMeasure==null)
		{
			finalHashtable = new Hashtable();
			return;
		}
		String key1 = null;
		int countMeasures = alMeasure.size();
		ArrayList respMeasure = new ArrayList();

		/*
		* Prepare all the values before hand
		*/

		ArrayList correctAttribute = new ArrayList();
		for(int y=0;y<countMeasures;y++)
		{
			String key="";
			String rowData = (String) alMeasure.get(y);
			StringTokenizer st = new StringTokenizer(rowData,":");
			st.nextToken();
			key = st.nextToken().trim();
			key = key.replace('#', ':');
			// skip the value
			st.nextToken();
			// replace spaces by _ 
			key = key.replace(' ', '_');

			if(alAttribute != null)
			{
				if(alAttribute.indexOf(key)>=0)
				{
					// keep only the rows whose key is one of the requested attributes
					correctAttribute.add(rowData);
				}
			}
		}

		
		/*
		 *	Here correctAttribute is the Array list which contains each selected line of the document
		 * on which we have to work on tokenising	
		 * 
		 */
		for(int y=0;y<correctAttribute.size();y++)
		{
			String key="";
			String rowData = (String) correctAttribute.get(y);
			StringTokenizer st = new StringTokenizer(rowData,":");
			st.nextToken();
			key = st.nextToken().trim();
			String value = st.nextToken().trim();
			// replace # by : and spaces by _ 
			key = replace(key," ", "_");
			key = key.replace('#', ':');

			/*
			 * 	key1 holds the key of the previous row. If it is null then it is the first tag,
			 * else if not equal then get the old hashtable and put it into the 
			 * main hashtable
			 * else just keep adding the values to the hashtable
			 */
			if(key1 == null)
			{
				key1 = new String(key);
				respMeasure.add(value);
				if(y==correctAttribute.size()-1)
				{
					Hashtable ht = tokenizeMeasures(respMeasure);
					finalHashtable.put(key1,ht);
				}
			}
			else if(!key1.equals(key))
			{
				// get the old hashtable 	
				Hashtable ht = tokenizeMeasures(respMeasure);
				// use the old key and corresponding values out of the old hashtable
				finalHashtable.put(key1,ht);
				
				// start collecting the values of the new key
				respMeasure = new ArrayList();
				respMeasure.add(value);
				key1 = new String(key);
				if(y==correctAttribute.size()-1)
				{
					ht = tokenizeMeasures(respMeasure);
					finalHashtable.put(key1,ht);
				}
			}
			else
			{
				respMeasure.add(value);
				key1 = new String(key);
				/**
				 * If it is the last one, then we should get the hashtable manually
				 * and put the values in to the final hashtable
				 */
				if(y==correctAttribute.size()-1)
				{
					Hashtable ht = tokenizeMeasures(respMeasure);
					// use the old key and corresponding values out of the old hashtable
					finalHashtable.put(key1,ht);
				}
			}
		}
	}
	
	/******************************************************
	* Function which will be called to tokenize the measures value inside the string of measures
	********************************************************/
	public Hashtable tokenizeMeasures(ArrayList al)
	{
		// Builds a new table and does not touch the field of the same name. "a=5" becomes a ->
		// "5". An entry without '=' throws NoSuchElementException, and text after a second '=' is
		// dropped. Names are not trimmed, and a repeated name keeps its last value.
		Hashtable finalHashtable = new Hashtable();
		// each entry is a single key=value pair

		for(int s=0;s<al.size();s++)
		{
			String token = (String) al.get(s);
			StringTokenizer st1 = new StringTokenizer(token,"=");
			String key = st1.nextToken();
			String value = st1.nextToken();
			finalHashtable.put(key,value);
		}
		return finalHashtable;
	}

	/************************************************************************
	*	This will be the function to retrieve the info from the monitor
	*************************************************************************/
	public String[] getInfo()
	{
		// it will have a set of keys to be returned...
		Enumeration enumeration = finalHashtable.keys();
		// Keys come back in Hashtable enumeration order, which is unspecified. An empty table
		// yields null, not an empty array.
		ArrayList returnList = new ArrayList();
		while(enumeration.hasMoreElements())
		 {
			returnList.add(enumeration.nextElement());
		 }
		return toStringArray(returnList);
	}
	
	/************************************************************************
	*	This will be the function to convert an arraylist to string array
	*************************************************************************/
	public String[] toStringArray(ArrayList arList)
	{
		// Both null and an empty list give null. Every element must be a String, or a
		// ClassCastException is thrown.
		if(arList== null)
			return null;
		if(arList.size()==0)
			return null;

		String[] info = new String[arList.size()];
		for(int c=0;c<arList.size();c++)
		{
			info[c] = (String)arList.get(c);
		}
		return info;
	}
	
	/***********************************************************
	*	This function is used to get the value for a single object
	*************************************************************/
	public double getValue(String objName,String instanceName,boolean flag_average)
	{
		// Returns -1 for an unknown object or instance, on the first sample of a delta, or when a
		// counter went down. A non-numeric string throws NumberFormatException. A plain value
		// without '@' is returned as-is unless flag_average is set.
		Hashtable instance = ((Hashtable)finalHashtable.get(objName));
		if(instance == null)
			return -1;

		String string = (String)instance.get(instanceName);
		if(string == null)
		{
			return -1;
		}
		

		/** 
		*	If the flag is false just send the value directly
		*/
		int pairPos = string.indexOf("@");
		if(!flag_average && pairPos<0)
		{
			return new Double(string).doubleValue();
		}

		/*
		 * For a delta value, get the old value from the prev. Value table.
		 */
		String oldString = (String)prevValues.get(instanceName+":"+objName);

		/*
		* If this is the first time then the value will be null. so return the -1 saying that there
		* is no change in value. But make sure that you store the present value as prev value for next iteration
		*/
		if(oldString == null)
		{
			// The current string is stored before every delta return, so the next call always
			// compares against this sample.
			prevValues.put(instanceName+":"+objName,string);
			return -1;
		}


		/*
		* If the string is not null and there is no @ then it is a per second case....
		*/
		if(pairPos<0)
		{
			Double d1 = new Double(string);
			Double d2 = new Double(oldString);
			prevValues.put(instanceName+":"+objName,string);
			// Difference between successive samples. For example, old "100" and new "160" give 60.
			// A negative difference is taken as a reset and reported as -1.
			double dval = d1.doubleValue()-d2.doubleValue();
			if(dval <0)
				return -1;
			else
				return dval;
		}
		else
		{
			int oldPairPos = oldString.indexOf("@");
			prevValues.put(instanceName+":"+objName,string);

			if(oldPairPos < 0)
				return -1;
			
			String first = string.substring(0,pairPos);
			String second = string.substring(pairPos+1);
			Double df1 = new Double(first);
			Double ds1 = new Double(second);
			first = oldString.substring(0,oldPairPos);
			second = oldString.substring(oldPairPos+1);
			Double df2 = new Double(first);
			Double ds2 = new Double(second);
		
			// Values look like "first@second", and the result is the change in second divided by
			// the change in first. For example, old "10@200" and new "14@260" give 60/4 = 15. No
			// change in first returns 0 instead of dividing by zero.
			double secondBy = ds1.doubleValue() - ds2.doubleValue();
			double first2 = df1.doubleValue() - df2.doubleValue();
			if(secondBy <0 || first2<0)
				return -1;
			if(first2 ==0)
				return 0;
			double average = secondBy/first2;
			return average;
		}
	}
	
	/**
	 * return hostname
	 */
	public String getHostName() {
		// Returns null if the local host name cannot be resolved.
		try {
		    String hostname = InetAddress.getLocalHost().getHostName();
		    return hostname;
		} catch (Exception e) {
		    return null;
		}
    }    
    
	
	/*********************************************************************************************
	* Fetches the measures for the given view from the given URL
	*********************************************************************************************/
	public ArrayList returnMeasures(String viewName,String urlstring)
	{
		// Polls the helper's done flag with waits of 1, 2, 4 ms and so on, treating timeout as
		// seconds. The final wait is cut so the total stops at timeout*1000 ms. With timeout 1,
		// the waits total 511 ms, then one wait of 489 ms reaches 1000 and gives up. Returns null
		// on timeout or on any exception.
		HttpURLConnection conn=null;
		URL url=null;

		try
		{	
			ArrayList aL=new ArrayList();
			url=new URL(urlstring);	
			conn=(HttpURLConnection)url.openConnection();
			WsHelper cHelper=new WsHelper(conn,viewName);
			boolean bDone=false;
			boolean fInterrupted=false;
			long nTryTime=1;  // in ms
			long nTTried=0;  // in ms
			do {
				suspendForPeriod(nTryTime);
				bDone=cHelper.done;			
				if(bDone)
					break;
				
				nTTried=nTTried+nTryTime;
				nTryTime=nTryTime*2;  // nTryTime doubles
				// nTryTime<=0 stops the loop if doubling overflows the long.
				if(nTTried>=(timeout*1000) || nTryTime<=0) {  // in ms
					fInterrupted=true;
					break;
				}
				nTryTime=nTTried+nTryTime>(timeout*1000)?(timeout*1000-nTTried):nTryTime;
			} while(!bDone);
			if(!fInterrupted)
			{
				aL=cHelper.arraylist;
				System.out.println("EgWebSphere: returnMeasures am="+aL);
				return aL;			
			} else {
				// On timeout the helper is interrupted first, then stopped, and its partial list
				// is not returned.
				cHelper.interrupt();
				Thread.currentThread().yield();
				cHelper.stop();
				cHelper=null;
				System.out.println("EgWebSphere timeout occured");
				return null;
			}
			
		}
				
		catch(Exception e)
		{
			e.printStackTrace();
			return null;			
		}
	}
	
	/*********************************************************************************************
	* Fetches the measures for the given view from the given URL, optionally over SSL and with
	* basic authentication
	*********************************************************************************************/
	public ArrayList returnMeasures(String viewName,String urlstring, boolean useSSL, String credentails)
	{
		// Same polling as the two-argument version. When useSSL is set, the SSLContext is built
		// with no key managers and MyX509TrustManager. It is applied only to this connection and
		// only if the URL opens an HttpsURLConnection, so an http URL ignores it.
		HttpURLConnection conn=null;
		URL url=null;

		try
		{	
			ArrayList aL=new ArrayList();
			SSLContext sslContext = null ;

			// Register the new SSL Protocol Handler
			if (useSSL) {
				EgSSL sslObj = EgSSL.getInstance();
				sslObj.enableSSL();
				SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
				try{
					MyX509TrustManager mytm = new MyX509TrustManager();
					KeyManager[] keyManager = null;
					TrustManager[] mytmary = {mytm};
					sslContext = SSLContext.getInstance("SSL");
					// Create the new SSLContext
					sslContext.init(keyManager, mytmary, new SecureRandom());
				} catch ( Exception e)	{
					System.err.println("Error in Connecting to secure server : "+e);
					return  null;			 
				}
			}


			url=new URL(urlstring);	
			conn=(HttpURLConnection)url.openConnection();
			// the trust manager and hostname verifier are set for this connection only
			if (sslContext != null && conn instanceof HttpsURLConnection) {
				((HttpsURLConnection) conn).setSSLSocketFactory(sslContext.getSocketFactory());
				((HttpsURLConnection) conn).setHostnameVerifier(new MyHostnameVerifier());
			}
			// credentails must not be null. "none" in any case sends no Authorization header. Any
			// other string is Base64-encoded as-is for HTTP Basic auth, which expects
			// "user:password".
			if (!credentails.equalsIgnoreCase("none")){
				String authString =com.eg.Base64Coder.encodeString(credentails);
	            conn.setRequestProperty("Authorization", "Basic " + authString);
			}
			
			WsHelper cHelper=new WsHelper(conn,viewName);
			boolean bDone=false;
			boolean fInterrupted=false;
			long nTryTime=1;  // in ms
			long nTTried=0;  // in ms
			do {
				suspendForPeriod(nTryTime);
				bDone=cHelper.done;			
				if(bDone)
					break;
				
				nTTried=nTTried+nTryTime;
				nTryTime=nTryTime*2;  // nTryTime doubles
				if(nTTried>=(timeout*1000) || nTryTime<=0) {  // in ms
					fInterrupted=true;
					break;
				}
				nTryTime=nTTried+nTryTime>(timeout*1000)?(timeout*1000-nTTried):nTryTime;
			} while(!bDone);
			if(!fInterrupted)
			{
				aL=cHelper.arraylist;
				return aL;			
			} else {
				cHelper.interrupt();
				Thread.currentThread().yield();
				cHelper.stop();
				cHelper=null;
				return null;
			}			
		}
				
		catch(Exception e)
		{
			System.out.println("Error "+e.toString()+" for "+(url != null ? url.toString() : urlstring));
			return null;			
		}
	}


// suspends main thread for period to allow Thread to progress
	private void suspendForPeriod(long period) {
		// Sleeps at least period ms, recomputing the remaining time from the clock after each
		// wake. An interruption returns at once.
		long startTime=System.currentTimeMillis()+period;
		do {
			try {
				Thread.sleep(period);
			}catch( Exception e) {
				return;
			}
			period = startTime-System.currentTimeMillis();
		}while(period>0);

	}
	
	/**
	 * Replaces every occurrence of pattern, scanning from the end so earlier match positions in
	 * result stay valid as lengths change. For example, "a b c" with " " -> "_" gives "a_b_c".
	 */
	public String replace( String str, String pattern, String replace) {
		StringBuffer result = new StringBuffer(str);
		int pat_len = pattern.length();
		int start = str.length();
		while( (start = str.lastIndexOf(pattern,start-1)) > -1)
			result.replace(start,start+pat_len,replace);
		return result.toString();
	}
	
	/**
	 * Final because the constructor calls it, so the call cannot reach a subclass override.
	 * -rptName, -host and -port (any case) set single values. A missing value prints an error and
	 * ends the loop.
	 */
	public final void getParams(String[] args)
	{
		if(args == null || args.length == 0)
            return;

		int nMax = args.length;
		int i = 0;

		while(i < nMax) {
			if(args[i].equalsIgnoreCase("-rptName")) {
				i++;
				if (i< nMax) {
					reportingName = args[i]; 
				} else {
					System.err.println("Error in args");
				}
			} else if (args[i].equalsIgnoreCase("-host")) {
				i++;
				if (i< nMax) {
					targetHost= args[i]; 
				} else {
					System.err.println("Error in args");
				}
			} else if (args[i].equalsIgnoreCase("-port")) {
				i++;
				if (i< nMax) {
					portNo =args[i]; 
				} else {
					System.err.println("Error in args");
				}
			} else if(isParameter(args[i])) {
				// Any other "-name" collects following args up to the next one that starts with
				// '-'. They are joined with spaces and '|' becomes ','. For example, "-views a|b
				// c" stores views -> "a,b c". A repeated name keeps the last value, and a name
				// with no values stores "".
				String param = args[i].substring(1);
				String value = "";
				i++;
				while (i< nMax && args[i] != null && !isParameter(args[i])) {
					String arg = args[i];
					if ( arg != null && arg.indexOf("|") != -1) {
						arg = arg.replace('|',',');
					}
					if (value.length() == 0) {
						value += arg;
					} else {
						value += " "+arg;
					}
					i++;
				}
				// step back only onto the next parameter so that it is processed next
				if (i < nMax && args[i] != null) {
					// Steps back so the i++ below lands on the next parameter rather than skipping
					// it.
					i--;
				}
				params.put(param, value);
			}
			i++;
		}
	}
	
	/**
	 * Matches the name in any case. "\-" in the value becomes "-", which lets a value start with
	 * '-' without being read as a parameter. Returns null when absent.
	 */
	public String getValueForParam(String param)	{
		Enumeration e = params.keys();
		String value = null;
		String key=null;
		while(e.hasMoreElements())	{
			key = (String) e.nextElement();
			if (key.equalsIgnoreCase(param)) {
 				value = (String) params.get(key);
				value = replace ( value, "\\-", "-" );
				return value;
			}
		}
		return null;
	}

	/**
	 * A null value throws NullPointerException.
	 */
	public final boolean isParameter ( String value )	{
		if ( value.startsWith("-") ) {
			return true;				 
		}
		return false;	
	}
}
