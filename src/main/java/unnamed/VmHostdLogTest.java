/*
 * Counts, on each poll, how many newly read log lines match each search in the parallel desc and
 * patterns arrays, and keeps the matched lines per search for the detail-diagnosis class.
 * computeMeasures reads fresh lines, myLines buckets them by search, and each list is stored in
 * ddLines, which freeTest empties.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class VmHostdLogTest extends VmLogBase
{
    /**
     * Maps each search string to the ArrayList of lines it matched in the latest poll;
     * VmHostdLogTest_DD reads it when uploading.
     */
    public Hashtable ddLines;
    boolean showInfoDD=false;
    
    public VmHostdLogTest( String args[] )
    {
        super( args );
        logFile = "hostd";
        needAgentlessDD = true;
        // Only "true" or "yes", in any case, switch on keeping lines for the "informations"
        // search; null or any other value leaves it off.
        String showInfo = getValueForParam("Show_information_DD");
        if (showInfo != null 
        && (showInfo.equalsIgnoreCase("true") || showInfo.equalsIgnoreCase("yes")))
            showInfoDD = true;
        ddLines = new Hashtable();
    }
    
    public void freeTest()
    {
        ddLines = new Hashtable();
    }
    
    public static void main(String[] args)
    {
    	VmHostdLogTest bnt = new VmHostdLogTest(args);
    	for(;;){
    		Hashtable hash = new Hashtable();
    		bnt.computeMeasures(hash);
    	
    	try{
    		Thread.sleep(2048);
    	}
    	catch(Exception e){}
        }
    }
    
    public void computeMeasures( Hashtable ht )
    {
        Vector lines;
        ArrayList measures, linesPerSearch;
        String searchStr;

        realComputeMeasures( ht );
        
        lines = getNewLines();
        // A null result ends the poll with no measures and leaves ddLines as it was; an empty
        // Vector still reports 0 for every search.
        if( lines == null )
        {
            return;
        }
        
        Hashtable hLines = myLines( lines );

        for( int i = 0 ; i < desc.length ; i ++ )
        {
            measures = new ArrayList();
            searchStr = desc[i];

            linesPerSearch = (ArrayList)(hLines.get(searchStr));
            if (linesPerSearch == null)
                linesPerSearch = new ArrayList();

            // The measure is the match count, e.g. three matching lines give 3.0.
            measures.add( (new Double(linesPerSearch.size())) );            
            addNewMeasure( searchStr, measures );

            if (!searchStr.equalsIgnoreCase("informations") || showInfoDD)
                ddLines.put(searchStr, linesPerSearch);
        }
    }
    


    private Hashtable myLines( Vector lines )
    {
        Hashtable ht = new Hashtable();
        int num = lines.size();
        String search, pattern, line;
        Object obj = null;
        ArrayList arlist = null;
		boolean g_match = false;

        for (int i=0;i<desc.length;i++)
        {
            search = desc[i];
            pattern = patterns[i];
            arlist = new ArrayList();
			if (num == 0)
			{
				ht.put(search, arlist);
				continue;
			}
		    for(int j = 0;j < num; j++)
				{
					line = (String) ( lines.get(j) );
					// A pattern containing "all" anywhere takes every line without calling
					// patternMatch.
					if(pattern.indexOf("all") >= 0)
					{
						arlist.add(line);
					}
					else
					{
						g_match = patternMatch(line, pattern);
						if(g_match)
							arlist.add(line);
					}


				}

	    ht.put(search,arlist);

        }
        return ht;
    }

}
