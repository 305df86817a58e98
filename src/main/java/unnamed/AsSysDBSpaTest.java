/*
 * Turns the system-wide "Database" rows into per-database space figures. Rows containing one of
 * six space labels are split into info|sid|value, and the values are grouped under the first field
 * so that a "Used" entry sits ahead of the matching free entry. Each group is printed and, when
 * addMeasures is set, passed to addNewMeasure. When no row matches, status messages containing
 * "Stats in MB" are parsed instead into a two-value list per message.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This class provides access to computeMeasures
 */
public class AsSysDBSpaTest extends EgSapGenericTest 
{
	/**
	 * Constructor
	 *
	 * @param sf
	 */
	public AsSysDBSpaTest(String[] sf) 
	{
		super(sf);
		setMeasureCount(measureCount);
	}

	@Override
	public void computeMeasures(Hashtable measuresTab)
	{
		debugComputeMeasures(measuresTab, true);
	}
	public void debugComputeMeasures(Hashtable measures, boolean addMeasures)
	{
		// Collects the second field of each matched row; an empty list after the loop is what
		// switches to the status-message fallback.
		ArrayList rowNames = new ArrayList();
		setDataForSystem(true);
		ArrayList temp = getSystemWideData("Database");
		getOutput(temp);
                
		// check whether the backends are return the arraylist with records or not
		if((temp != null) && (temp.size() > 0)){
			int arrayListSize = temp.size();
			Hashtable dbTbl = new Hashtable();
			// go through the data; format info|sid|value
			for(int i=0; i < arrayListSize; i++)
			{
				ArrayList valuesList = new ArrayList();
				String line = (String) temp.get(i);
				// search for the specific info -> only interested in these
				if((line.indexOf("Used Data Space") > -1)||(line.indexOf("Free Data Space") > -1)||
				   (line.indexOf("Used Log Space") > -1)||(line.indexOf("Free Log Space") > -1)||
				   (line.indexOf("Used space") > -1)||(line.indexOf("Free space") > -1))
				{
					// A matched line with fewer than three "|" fields makes nextElement throw
					// NoSuchElementException, and a non-numeric third field makes new Double throw
					// NumberFormatException; neither is caught in this method.
					StringTokenizer st = new StringTokenizer(line,"|");
					String info = (String) st.nextElement();
					String sid = (String) st.nextElement();
					String valueList = (String) st.nextElement();
					// Example: "DB1|Free Data Space|30" then "DB1|Used Data Space|70" gives [70.0,
					// 30.0]; in the reverse order the free value is appended after the used one,
					// giving the same list, so one used and one free row always end as [used,
					// free].
					if(dbTbl.containsKey(info))
					{
						valuesList = (ArrayList)dbTbl.get(info);
						// check to whether its 'Used space' or 'Used data space' or "Used log space" 
						// by looking at its values
						if(sid.equals("Used Data Space") || sid.equals("Used Log Space") || sid.equals("Used space")){
							valuesList.add(0, new Double(valueList));
						}else{
							valuesList.add(new Double(valueList));
						}
					}else{
						valuesList.add(new Double(valueList));
						dbTbl.put(info, valuesList);
					}
					rowNames.add(sid);
				}
			}
			// now we have to generate measures from 'dbTbl'
			Enumeration info = dbTbl.keys();
			while(info.hasMoreElements())
			{
				String s = (String) info.nextElement();
				ArrayList a = (ArrayList) dbTbl.get(s);
				printOut("Info : "+s+" and its stats : "+a);
				if(addMeasures){
					addNewMeasure(s, a);
				}
			}
		}
		if((rowNames == null) || (rowNames.size() == 0)){
			temp = getSystemWideStatusMessage("Database");
			if(temp != null)
			{
				for(int i =0;i < temp.size(); i++)
				{
					String s = (String) temp.get(i);
					// Expected form: three "|" fields whose third holds two space-separated
					// "label:number" parts.
					if(s.indexOf("Stats in MB") > -1){
						StringTokenizer st = new StringTokenizer(s, "|");
						String info = (String) st.nextElement();
						String sid = (String) st.nextElement();
						String values = (String) st.nextElement();
						StringTokenizer st2 = new StringTokenizer(values, " ");
						String freespace = (String) st2.nextElement();
						String usedspace = (String) st2.nextElement();
						StringTokenizer st3 = new StringTokenizer(freespace, ":");
						StringTokenizer st4 = new StringTokenizer(usedspace, ":");
						// Drops the label before ":" so the following nextElement returns the
						// number.
						st3.nextElement();
						st4.nextElement();
						String freespaceResult = (String) st3.nextElement();
						String usedspaceResult = (String) st4.nextElement();
						double tmp1 = Double.parseDouble(freespaceResult);
						double tmp2 = Double.parseDouble(usedspaceResult);
						// The second list value is the first number minus the second; example:
						// "x:100 y:40" yields [40.0, 60.0].
						double percentFreespace = (tmp1-tmp2);
						ArrayList dummyFreeSpaceList = new ArrayList();
						dummyFreeSpaceList.add(new Double(tmp2));
						dummyFreeSpaceList.add(new Double(percentFreespace));
						// This fallback list is printed and, when requested, added as a measure.
						printOut("info : "+info+" and stats : "+dummyFreeSpaceList);
						if(addMeasures){
							addNewMeasure(info, dummyFreeSpaceList);
						}
					}
				}
			}
		}
	}

	public static void main(String args[])
	{
		AsSysDBSpaTest as = new AsSysDBSpaTest(args);
		as.debugComputeMeasures(new Hashtable(),false);
	
	}

    /**
     * Maps "first%second" field pairs from rows with exactly three fields to the parsed third
     * field, or -5 when it is not a number; returns null for a null list.
     */
    private Hashtable getOutput(ArrayList list)
    {
        printOut("Got data from base : "+list);
        Hashtable systemTable = new Hashtable();
        if(list != null)
        {
            for(int i=0;i < list.size(); i++)
            {
                String row = (String) list.get(i);
                if(row != null)
                {
                    StringTokenizer st = new StringTokenizer(row, "|");
                    if(st.countTokens() == 3)
                    {
                        String monitor = st.nextToken();
                        if(monitor != null)
                        {
                            String measure = st.nextToken();
                            String value = st.nextToken();
                            if(measure != null)
                            {
                                boolean hasKey = false;
                                if(systemTable.containsKey(measure))
                                {
                                    hasKey = true;
                                }
                                if(!hasKey)
                                {
                                    Double d = null;
                                    try{
                                        d = new Double(Double.parseDouble(value));
                                    }catch(NumberFormatException e){
                                        d = new Double(-5);
                                    }
                                    systemTable.put(monitor+"%"+measure, d );
                                }
                            }
                        }
                    }
                }
            }
        }else{
            printOut("ArrayList is null");
            return null;
        }
        return systemTable;
    }
}
