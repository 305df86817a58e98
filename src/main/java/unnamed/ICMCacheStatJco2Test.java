/*
 * Collects ICM cache statistics over a pooled JCo 2 client. It executes ICM_CACHE_STATIS, reads
 * the CACHE_STAT export structure and turns its fields into one list of fourteen numeric measures.
 * getICMStat returns a list holding that single measure list, or null when getting the connection,
 * creating the function or executing it fails. The client is released on each of those paths and
 * after a successful call.
 */
package unnamed;

import com.sap.mw.jco.JCO;

import java.util.ArrayList;
import java.util.Hashtable;

public class ICMCacheStatJco2Test extends AsAbapJco2Base
{
	private static String sync0 = new String("x");
	public static Hashtable destinationTbl = new Hashtable();
	
	public ICMCacheStatJco2Test(String[] args )
	{
		super(args);
		setMeasureCount(measureCount);
		// The separator is loaded under a lock with a second emptiness check, so constructors
		// running at the same time do not both fetch it.
		if(fieldSep.length()	== 0 )
		{	
			synchronized(sync0)
			{
				if(fieldSep.length()	== 0 )
				{
					fieldSep = new EgTesterInfo("agent").getDDSeparator1();	
				}
			}
		}
	}
	public  ArrayList getICMStat()
	{	
		JCO.Client mConnection = null;
		try
		{
			mConnection = getConnection();
		}
		catch(Exception e)
		{
			printOut("ERROR : Exception while getting connection from pool "+thisServer+" : " + e.toString());
			logToErrorFile("ERROR",entity+"  "+thisServer,"Exception while getting connection from pool "+thisServer+" : " + e.toString());
			releaseClient(mConnection);
			return null;
		}
		
		JCO.Function function = createFunction("ICM_CACHE_STATIS");
		if(function == null)	
		{
			releaseClient(mConnection);
			return null;
		}

		try
		{
			executeFunction(function, mConnection, false);	
		}
		catch (Exception ex)
		{
			printOut("Error : Exception while executing ICM_CACHE_STATIS : "+ex.toString());
			logToErrorFile("ERROR",entity+" : "+reportingName,"Exception while executing ICM_CACHE_STATIS : "+ex.toString());
			ex.printStackTrace();
			return null;
		}
		finally
		{
			// Released before the export structure is read; the results are taken from the
			// function object, not the client.
			releaseClient(mConnection);
		}

		JCO.ParameterList people = null;
		JCO.Structure strcture = function.getExportParameterList().getStructure("CACHE_STAT");
		JCO.Table srvMaintResultTbl = null;
		ArrayList messageList = new ArrayList();
		// Dots are stripped so a grouped value such as 1.234.567 parses as 1234567. A blank field
		// comes back from getDDColumn as "-".
		String cacheSize = getDDColumn(strcture,"CSIZE").replace(".","");
		String cacheUsed = getDDColumn(strcture,"CUSED").replace(".","");
		String maxEntries = getDDColumn(strcture,"MAX_ENTR").replace(".","");
		String cacheEntries = getDDColumn(strcture,"CENTRIES").replace(".","");	
		String maxUfo = getDDColumn(strcture,"MAX_UFO").replace(".","");
		String ufoEntries = getDDColumn(strcture,"UFO_ENTR").replace(".","");
		String noReqTotal = getDDColumn(strcture,"NOREQTOT").replace(".","");
		String noReq = getDDColumn(strcture,"NOREQ").replace(".","");
		String noHits = getDDColumn(strcture,"NOHITS").replace(".","");
		String noMisses = getDDColumn(strcture,"NOMISSES").replace(".","");
		String noReqUfo = getDDColumn(strcture,"NOREQUFO").replace(".","");
		String noHitsUfo = getDDColumn(strcture,"NOHITSUFO").replace(".","");
		String noHitsMem = getDDColumn(strcture,"NOHITSMEM").replace(".","");
		String noSwaps = getDDColumn(strcture,"NOSWAPS").replace(".","");
		
 
        ArrayList measureList = new ArrayList();
		// Cache size and used space are divided by 1,000,000 and then passed to round with 2.
		measureList.add(new Double(round(Double.valueOf(cacheSize).doubleValue()/1000000,2)));		
		measureList.add(new Double(round(Double.valueOf(cacheUsed).doubleValue()/1000000,2)));
		measureList.add(new Double(maxEntries));	
		measureList.add(new Double(cacheEntries));
		measureList.add(new Double(noSwaps));	
		measureList.add(new Double(noReqTotal));
		measureList.add(new Double(noReq));
		double reqCount = Double.valueOf(noReq).doubleValue();
		// Hit, miss and memory-hit figures are percentages of NOREQ; for example, 150 hits out of
		// 200 requests gives 75 before rounding. Zero requests report 0 rather than dividing by
		// zero.
		measureList.add(new Double(reqCount == 0 ? "0" : round(Double.valueOf(noHits).doubleValue()/reqCount*100,2)));
		measureList.add(new Double(reqCount == 0 ? "0" : round(Double.valueOf(noMisses).doubleValue()/reqCount*100,2)));
		measureList.add(new Double(reqCount == 0 ? "0" : round(Double.valueOf(noHitsMem).doubleValue()/reqCount*100,2)));
		measureList.add(new Double(maxUfo));
		measureList.add(new Double(ufoEntries));
		measureList.add(new Double(noReqUfo));
		measureList.add(new Double(noHitsUfo));
		
        // The measures are wrapped in an outer list so callers read them as element 0.
        messageList.add(measureList);
		printOut("Message List: "+messageList.toString());
		return messageList;
	}
	
	/**
	 * Returns the trimmed string of the named field, or "-" when it is empty.
	 */
	String getDDColumn(JCO.Structure result, String name) 
	{
        String ret = result.getString(name).trim();
        if (ret == null || ret.length() == 0) 
            ret = "-";
        return ret;
    }
	
	/**
	 * Decrypts the value following -password in place before the arguments are used. A trailing
	 * -password with no value after it would index past the end of the array.
	 */
	public static void main(String[] args)
    {
		for(int i=0; i<args.length; i++)
		{
			if(args[i].equalsIgnoreCase("-password"))
			{	
				args[i+1] = EgCrypt.decrypt(args[i+1]);
				break;
			}
		}	
		
	    ICMCacheStatJco3Test mListAlrtTst;
		mListAlrtTst = new ICMCacheStatJco3Test(args);		
		long strTime = System.currentTimeMillis();
				
		long endTime = System.currentTimeMillis();
		System.out.println("getDestinationMeasures took "+(endTime - strTime)+" ms.");	
    }
}
