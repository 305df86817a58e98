/*
 * Counts newly read syslog lines per key and remembers every key seen so far, so a key that stops
 * matching is still reported, with a count of 0. Each computeMeasures call fetches new lines and
 * groups them through getMatchedLines into measuresMap. It then adds one measure per key, holding
 * the size of that key's line list. allEntries persists across calls, while currentEntries and
 * missingEntries are rebuilt each time. getDDContents returns that same measuresMap, so it
 * reflects the latest call and is null before the first one.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class SysLogSvrTest extends SysLogBase
{
    private Hashtable measuresMap;
    private ArrayList allEntries;
    private ArrayList missingEntries;
    private ArrayList currentEntries;

    public SysLogSvrTest(String[] args)
    {
        super(args);
        // Set so that getDDContents hands out the grouped lines; with dd false it returns null.
        dd = true;
        setMeasureCount(1);
        allEntries = new ArrayList();
    }

    @Override
    public void computeMeasures(Hashtable context)
    {
        ArrayList syslogEntries = null;
        computeNow();

        syslogEntries = getNewLines();
        measuresMap = getMatchedLines(syslogEntries, 1);
        Enumeration keys = measuresMap.keys();
        currentEntries = new ArrayList();

        while( keys.hasMoreElements() )
        {
            String entry = (String) keys.nextElement();
            currentEntries.add(entry);
            ArrayList al = new ArrayList();
            ArrayList vector =(ArrayList) measuresMap.get(entry);
            if (vector == null || vector.size() == 0)
            {
                al.add(new Double(0));
            }
            else
            {
                al.add(new Double(vector.size()));
            }
            addNewMeasure(entry,al);
        }
        // Example: keys A and B on the first call make allEntries [A, B]. If the next call sees
        // keys B and C, A goes into missingEntries and is reported as 0, and C is appended. When
        // no key matched at all, every key seen before is reported as 0.
        missingEntries = new ArrayList();
        if (currentEntries == null || currentEntries.size() == 0)
        {
            missingEntries = allEntries;
        }
        else
        {
            if (allEntries == null || allEntries.size() == 0)
            {
                allEntries = currentEntries;
            }
            else
            {
                String entrytemp = null;
                for( int k = 0; k < allEntries.size(); k++ )
                {
                    entrytemp = (String)allEntries.get(k);
                    if(!currentEntries.contains(entrytemp))
                    {
                        missingEntries.add(entrytemp);
                    }
                }
                for( int j = 0; j < currentEntries.size(); j++ )
                {
                    entrytemp = (String)currentEntries.get(j);
                    if(!allEntries.contains(entrytemp))
                    {
                        allEntries.add(entrytemp);
                    }
                }
            }
        }
        for (int i=0; i < missingEntries.size(); i++)
        {
            String entry = (String) missingEntries.get(i);
            ArrayList val = new ArrayList();
            val.add(new Double(0));
            addNewMeasure(entry,val);
        }
    }
    public Hashtable getDDContents()
    {
        if(dd)
            return measuresMap;
        else
            return null;
    }
}
