/*
 * Each pass reads new lines of the log named messages, counts for every level in the inherited
 * desc array the lines matching that level's pattern, and reports each count as a measure. The
 * matched lines are kept in ddLines, keyed by level, for VmMessagesLogTest_DD to upload line by
 * line; lines for the informations level are kept only when Show_information_DD is enabled.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class VmMessagesLogTest extends VmLogBase {

   /**
    * Show_information_DD set to true or yes, in any case, enables keeping lines for the
    * informations level.
    */
   public VmMessagesLogTest(String args[])
   {
   	super(args);
   	logFile = "messages";
       	needAgentlessDD = true;
	String showInfo = getValueForParam("Show_information_DD");

     	if (showInfo != null  && (showInfo.equalsIgnoreCase("true") || showInfo.equalsIgnoreCase("yes")) )
        	showInfoDD = true;

        ddLines = new Hashtable();
    }

    /**
     * Drops the lines kept from earlier passes.
     */
    public void freeTest() {
        ddLines = new Hashtable();
    }

    /**
     * Runs passes forever about two seconds apart, with a fresh measures table each pass;
     * exceptions from sleep are ignored.
     */
    public static void main(String args[]) {
        VmMessagesLogTest messageLogTestObj = new VmMessagesLogTest(args);
        Hashtable messages;
        while (true) {
            messages = new Hashtable();
            messageLogTestObj.computeMeasures(messages);
            try {
                Thread.sleep(2048);
            } catch (Exception e) {};
        }
    }
    
    public void computeMeasures(Hashtable messages)
    {
        Vector Msglines = null;

	realComputeMeasures(messages);

    	Msglines = getNewLines();

     	// With no new lines the method returns before touching ddLines, so lines from the previous
     	// pass stay available.
     	if(Msglines == null)
        	return;

    	Hashtable hMegLines = myLines(Msglines);

    	for(int i = 0; i < desc.length; i++)
    	{
        	ArrayList sMegMeasures;

        	sMegMeasures = new ArrayList();

        	String Msglevel = desc[i];
        	ArrayList AdditionLogLevels = (ArrayList)hMegLines.get(Msglevel);

        if(AdditionLogLevels == null)
            AdditionLogLevels = new ArrayList();

        // The measure is the number of matching lines as a Double; a level with no list counts as
        // 0.
        sMegMeasures.add(new Double(AdditionLogLevels.size()));

        addNewMeasure(Msglevel, sMegMeasures);

        // if no_of_lines_dd is to be tracked, then store them for later usage
        if((Msglevel.equalsIgnoreCase("informations")) && (!showInfoDD))
            continue;

        // Replaces the previous pass's list for this level.
        ddLines.put(Msglevel, AdditionLogLevels);
    	}
    }

    /**
     * Builds a level to matched-lines table; desc and patterns are read by the same index, so
     * patterns must be at least as long as desc.
     */
    private Hashtable myLines(Vector lines)
    {
        Hashtable msghashTable = new Hashtable();
        int LineSize = lines.size();
        String pattern = null;
        String deslevel = null;

        for(int i = 0; i < desc.length; i++)
            {
            deslevel  =  desc[i];
            pattern = patterns[i];

            ArrayList arrayLines = new ArrayList();

            // With no lines every level still gets an empty list, so each level has an entry.
            if(LineSize == 0)
            {
                msghashTable.put(deslevel, arrayLines);

                continue;
            }

            for(int j = 0; j < LineSize; j++)
            {
                String line = (String)lines.get(j);
                // A pattern containing all anywhere takes every line without calling patternMatch.
                if(pattern.indexOf("all") >= 0)
                {
                     arrayLines.add(line);
                }
                else
                if(patternMatch(line, pattern))
                {
                     arrayLines.add(line);
                }
            }

            msghashTable.put(deslevel, arrayLines);
        }

        return msghashTable;
    }

    /**
     * Level name to an ArrayList of matched lines, read by VmMessagesLogTest_DD.
     */
    public Hashtable ddLines;
    boolean showInfoDD = false;

}
