/*
 * Collects per-session detail from a database sessions table and reports the session count as its
 * single measure. computeMeasures runs one query through getOutput, whose rows arrive as
 * hashtables keyed by column name. parseOutput turns each row into an eight-entry list kept in
 * ddResults for DbSessionsTest_DD, and returns a one-value list holding the row count. When
 * parsing yields nothing, -5 is reported instead.
 */
package unnamed;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class DbSessionsTest extends DbBaseTest
{

    /**
     * These are the keys looked up in each row hashtable, so values are found by name and the
     * SELECT column order does not matter.
     */
    private static String        sessionId            = "SESSIONID";
    private static String        sessionType          = "SESSIONTYPE";
    private static String        userName             = "USERNAME";
    private static String        startDate            = "STARTDATE";
    private static String        appNode              = "APPLICATIONNODE";
    private static String        appProcs             = "APPLICATIONPROCESS";
    private static String        appType              = "APPLICATIONTYPE";
    private static String        catalogCacheUsedSize = "CATALOGCACHEUSEDSIZE";

    ArrayList ddResults=null;

    public DbSessionsTest(String[] args)
    {
        super(args);
        setMeasureCount(1);
    }

    @Override
    public void freeTest()
    {
        // Replaces the detail rows with an empty list, so DbSessionsTest_DD finds nothing until
        // the next parse fills it.
        ddResults=new ArrayList();

        return;
    }

    public static void main(String[] args)
    {
        DbSessionsTest dbtest = new DbSessionsTest(args);
        Hashtable tempHash=new Hashtable();
        dbtest.computeMeasures(tempHash);
    }

    @Override
    public void computeMeasures(Hashtable dbConnection)
    {

        String query="select sessionid, username, sessiontype, startdate, applicationnode, applicationprocess, applicationtype, catalogcacheusedsize from sessions";

        ArrayList output = getOutput(query);

        ArrayList parsedOutputs=parseOutput(output);

        if ((parsedOutputs!=null) && (parsedOutputs.size()!=0))
        {

        }
        else
        {
			// The unbraced if guards only the allocation; -5 is added both when parsing returned
			// null and, for an empty list, to that list.
			if(parsedOutputs==null)

         	parsedOutputs=new ArrayList();

         	parsedOutputs.add(new Double(-5)); 
        }

        System.out.println("al upload:"+parsedOutputs);
        addNewMeasure(parsedOutputs);
     }



    private ArrayList parseOutput(ArrayList output)
    {
        String sessId=null;
        String sessType=null;
        String usrName=null;
        String stDate=null;
        String appNd=null;
        String appProc=null;
        String appTy=null;
        String sepchar = ".";
        String catCacheSize=null;
        double catCacheSizeN=-5;
		// ddResults is reset before the empty-output check, so an empty query leaves no detail
		// rows; a bad row later returns null but keeps the rows already added.
		ddResults = new ArrayList();
		ArrayList eachInstRow = null;

        if ((output==null) || (output.size()<=0))
        {
           return null;
        }
        Hashtable dbHash = new Hashtable();
        ArrayList measureAL =null;
        measureAL=new ArrayList();

        int count=output.size();
        // The measure is the raw row count, e.g. three rows give [3.0].
        measureAL.add(new Double(count));
        // HH is the 24-hour field, so an hour such as 13 is parsed and printed as 13.
        SimpleDateFormat sdfPick = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        ParsePosition pos1= new ParsePosition(0);
        Date dt = null;
        String newDate = null;

        for(int i =0; i<count; i++)
        {
            dbHash = (Hashtable)output.get(i);

            if((dbHash != null) && (dbHash.size()>0))
            {
                dt = null;
                newDate = null;
                // A fresh ParsePosition is needed for each row because parse advances its index;
                // reusing it would start the next parse past the text.
                pos1= new ParsePosition(0);
                eachInstRow=new ArrayList();
                sessId=getMeasureValue(dbHash,sessionId);
                sessType=getMeasureValue(dbHash,sessionType);
                usrName=getMeasureValue(dbHash,userName);
                stDate=getMeasureValue(dbHash,startDate);
                if(stDate!=null)
                {
                    // drop fractional seconds before parsing
                    int index = stDate.indexOf(sepchar);
                    if(index>=0)
                    {
                    stDate= stDate.substring(0,index);

                    }
                    // The trimmed text is read as yyyy-MM-dd HH:mm:ss and rewritten as MM/dd/yyyy
                    // HH:mm:ss; without a start date newDate stays null and that null goes into
                    // the row.
                    dt = sdfPick.parse(stDate,pos1);
                    newDate = sdf.format(dt);
                }
                appNd=getMeasureValue(dbHash,appNode);
                appProc=getMeasureValue(dbHash,appProcs);
                appTy=getMeasureValue(dbHash,appType);
                catCacheSize=getMeasureValue(dbHash,catalogCacheUsedSize);
                catCacheSizeN=getValue(catCacheSize);
                // Only positive sizes are divided, so 2048 becomes 2.0, while the -5 marker and
                // zero pass through unchanged.
                if(catCacheSizeN>0) catCacheSizeN=catCacheSizeN/1024;

    			eachInstRow.add(sessId);
		    	eachInstRow.add(sessType);
		    	eachInstRow.add(usrName);
		    	eachInstRow.add(newDate);
		    	eachInstRow.add(appNd);
		    	eachInstRow.add(appProc);
		    	eachInstRow.add(appTy);
		    	// Row order is id, type, user, date, node, process, application type, size: eight
		    	// entries, the length DbSessionsTest_DD requires.
		    	eachInstRow.add(new Double(catCacheSizeN));

                ddResults.add(eachInstRow);
            }
            else
            {
                return null;
            }
        }
        System.out.println("ddresults:"+ddResults);
        return measureAL;
    }



    private String getMeasureValue(Hashtable ht, String key)
    {
        String ret=null;
        ret=(String)ht.get(key);
        return ret;
    }

    /**
     * Returns the parsed number, or -5 when the text is null or not a number, e.g. abc gives -5.
     */
    private double getValue(String value)
    {
        double doubleVal = -5;
        if(value==null)
        {
            return -5;
        }
        try{doubleVal=Double.parseDouble(value);}catch(NumberFormatException exp){doubleVal= -5;}
        return doubleVal;
    }

}
