/*
 * Collects ICM cache statistics through JCo 3. It looks up the destination named by destName and
 * executes ICM_CACHE_STATIS inside a session opened by setSessID and closed by endSession. It then
 * converts the CACHE_STAT export structure into fourteen numeric measures. getICMStat returns a
 * list holding that one measure list. A failed lookup, a missing function, a failed execution or
 * an unparsable field each return an empty list instead of null, so callers only need to check the
 * size.
 */
package unnamed;

import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoDestinationManager;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoParameterList;
import com.sap.conn.jco.JCoStructure;
import com.sap.conn.jco.JCoTable;

import java.util.ArrayList;
import java.util.Hashtable;

public class ICMCacheStatJco3Test extends AsAbapJco3Base
{
	private static String sync0 = new String("x");
	public static Hashtable destinationTbl = new Hashtable();
	
	public ICMCacheStatJco3Test(String[] args )
	{
		super(args);
		setMeasureCount(measureCount);
		// The separator is fetched at most once while it is empty. The check is repeated inside
		// the lock so a second constructor that was waiting does not load it again.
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
		// Replaced with a fresh empty table on every call.
		destinationTbl = new Hashtable();
		JCoDestination destn = null;
        try
        {
			// A lookup failure is logged and returns an empty list, not null.
			destn	=	JCoDestinationManager.getDestination(destName);
        }        
        catch(Exception exp)
        {
			printOut("ERROR : Exception while getting destination with name "+destName+" : " + exp.toString());
			logToErrorFile("ERROR",entity,"Exception while getting destination with name "+destName+" : " + exp.toString());
			ArrayList messageList = new ArrayList();
			return messageList;
        }
		printOut("DEBUG : Got destination " + destName);
		JCoFunction function = getFunction("ICM_CACHE_STATIS");
		if(function == null)	
		{
			ArrayList messageList = new ArrayList();
			return messageList;
		}

		try
		{
			// The session is opened just before execution. It is closed on both the failure and
			// success paths, before the export structure is read.
			setSessID();
			executeFunction(function, false);	
		}
		catch (Exception ex)
		{
			printOut("Error : Exception while executing ICM_CACHE_STATIS : "+ex.toString());
			logToErrorFile("ERROR",entity+" : "+reportingName,"Exception while executing ICM_CACHE_STATIS : "+ex.toString());
			ex.printStackTrace();
			endSession();
			ArrayList messageList = new ArrayList();
			return messageList;
		}
		endSession();
		
		JCoParameterList people = null;
		JCoStructure strcture = function.getExportParameterList().getStructure("CACHE_STAT");
		JCoTable srvMaintResultTbl = null;
		ArrayList messageList = new ArrayList();
		// Dots are stripped so grouped digits such as 1.234.567 parse as 1234567. A blank field
		// arrives as "-".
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
		// A "-" or any other non-numeric field throws NumberFormatException during parsing. That
		// abandons the whole measure set rather than reporting a partial list.
		try
		{
        ArrayList measureList = new ArrayList();
		// Example: a CSIZE of 52428800 becomes 52.4288 before round is applied with 2.
		measureList.add(new Double(round(Double.valueOf(cacheSize).doubleValue()/1000000,2)));		
		measureList.add(new Double(round(Double.valueOf(cacheUsed).doubleValue()/1000000,2)));
		measureList.add(new Double(maxEntries));	
		measureList.add(new Double(cacheEntries));
		measureList.add(new Double(noSwaps));	
		measureList.add(new Double(noReqTotal));
		measureList.add(new Double(noReq));
		double reqCount = Double.valueOf(noReq).doubleValue();
		// Percentages of NOREQ; for example, 150 hits out of 200 requests gives 75. When there are
		// no requests, all three report 0 instead of dividing by zero.
		measureList.add(new Double(reqCount == 0 ? "0" : round(Double.valueOf(noHits).doubleValue()/reqCount*100,2)));
		measureList.add(new Double(reqCount == 0 ? "0" : round(Double.valueOf(noMisses).doubleValue()/reqCount*100,2)));
		measureList.add(new Double(reqCount == 0 ? "0" : round(Double.valueOf(noHitsMem).doubleValue()/reqCount*100,2)));
		measureList.add(new Double(maxUfo));
		measureList.add(new Double(ufoEntries));
		measureList.add(new Double(noReqUfo));
		measureList.add(new Double(noHitsUfo));
		
        messageList.add(measureList);
		}
		catch (NumberFormatException nfe)
		{
			printOut("Error : Invalid value in ICM_CACHE_STATIS result : "+nfe.toString());
			return new ArrayList();
		}
		printOut("Message List: "+messageList.toString());
		return messageList;
	}
	
	/**
	 * Returns the trimmed string of the named field, or "-" when it is empty.
	 */
	String getDDColumn(JCoStructure result, String name) 
	{
        String ret = result.getString(name).trim();
        if (ret == null || ret.length() == 0) 
            ret = "-";
        return ret;
    }
	
	public static void main(String[] args)
    {
		// Decrypts the argument after -password in place. A -password with no following value
		// would index past the end of the array.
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
