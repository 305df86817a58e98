/*
 * Runs qshape against one Postfix queue at a time (hold, drop, incoming, active or deferred) and
 * turns its text output into a Hashtable of string tokens. Each getter builds a command line,
 * optionally prefixed with sudo, stores it in the shared cmdToExec field and passes it to the
 * inherited execCommand. The first returned line is skipped, the second is read as the totals row,
 * and each later line as a named row. IsuseSUDO is read when a getter builds its command, so
 * setSudoFlag must be called before the getter. Results are stored under the keys measures and
 * ddMeasures, and the table stays empty when output is missing or a row cannot be tokenized.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class PostfixHelper extends TestGeneric {
    /**
     * Holds the command of whichever getter ran last; every getter overwrites it before calling
     * execCommand, so between calls it reflects only the most recent query.
     */
    private String cmdToExec="";
    /**
     * Read only when a command is built: when true, qshape is run through sudo. Being public, it
     * can be changed directly as well as through setSudoFlag.
     */
    public boolean IsuseSUDO = false;

    /**
     * Passes all identity and target values straight to TestGeneric; this class adds only the
     * command string and the sudo flag.
     */
    public PostfixHelper(String lTestName, String lTestDescription, int lTestTimeout, String lHostToBeTestedAgainst, String lUserName) {
        super(lTestName, lTestDescription, lTestTimeout, lHostToBeTestedAgainst, lUserName);
    }

    //set Function for IsuseSUDO Flag
    public void setSudoFlag(boolean lIsuseSUDO) {
        // Affects only getters called afterwards; a table that was already returned is not
        // rebuilt.
        IsuseSUDO = lIsuseSUDO;
    }

    //get function for Hold Queue stats test
    public Hashtable getHoldQueueStats() {
        Object obj = null;
        // Stays empty unless output arrives and every row parses, so callers should check for the
        // measures key rather than assume it exists.
        Hashtable statsTable = new Hashtable();

        if (IsuseSUDO) {
            // The -s option makes qshape group by sender domain. sudo applies to qshape only, not
            // to head, and head keeps the first ten lines by default: one skipped line, the totals
            // row and up to eight named rows.
            cmdToExec = "sudo qshape  -s hold | head";
        } else {
            cmdToExec = "qshape  -s hold | head";
        }

        System.out.println("Inside getHoldQueueStats  cmdToExec " + cmdToExec);
        ArrayList  outData=null;
        try {
            // The parser below treats each element of the returned list as one line of output.
            outData = execCommand(cmdToExec);

            // measures receives the eleven values of the totals row, and ddMeasures receives one
            // twelve-element list per later row.
            ArrayList measures = new ArrayList();
            ArrayList ddMeasures = new ArrayList();
            // queue size read from the first data line, kept for the following lines
            String Queue_size="";

            if(outData!=null&&outData.size()>0){
                System.out.println("outData is "+outData);
                // Starts at index 1, so the first line is never parsed. If only one line came
                // back, the body never runs and both lists are stored empty.
                for (int i =1 ;i<outData.size() ;i++){
                    String dataLine = (String) outData.get(i);
                    // The delimiter string is two spaces, but StringTokenizer treats it as a set
                    // of characters. It therefore splits on single spaces and collapses runs of
                    // them, and tabs are not separators.
                    StringTokenizer st = new StringTokenizer(dataLine,"  ");

                    // Each pass takes exactly twelve tokens, so a line of 24 tokens is read as two
                    // records. A line with fewer tokens throws NoSuchElementException, which jumps
                    // to the catch and leaves the table without either key.
                    while(st.hasMoreTokens()){
                        String name = st.nextToken().trim();
                        // The test is by position, not by the row's name, so whatever line comes
                        // second in the output is taken as the totals row.
                        if(i==1){
                            // Example: for the line "TOTAL 7 1 0 2 0 0 0 4 0 0 0", name is TOTAL,
                            // Queue_size is 7 and m1 to m10 are 1,0,2,0,0,0,4,0,0,0. The name is
                            // dropped, so measures becomes [7,1,0,2,0,0,0,4,0,0,0].
                            Queue_size = st.nextToken().trim();

                            String m1 = st.nextToken().trim();
                            String m2 = st.nextToken().trim();
                            String m3 = st.nextToken().trim();
                            String m4 = st.nextToken().trim();
                            String m5 = st.nextToken().trim();
                            String m6 = st.nextToken().trim();
                            String m7 = st.nextToken().trim();
                            String m8 = st.nextToken().trim();
                            String m9 = st.nextToken().trim();
                            String m10 = st.nextToken().trim();

                            measures.add(Queue_size);
                            measures.add(m1);
                            measures.add(m2);
                            measures.add(m3);
                            measures.add(m4);
                            measures.add(m5);
                            measures.add(m6);
                            measures.add(m7);
                            measures.add(m8);
                            measures.add(m9);
                            measures.add(m10);

                            // Console trace only; nothing in this class reads it back.
                            System.out.println("measures ______ queue_size "+Queue_size +" m1 "+m1+" m2 "+ m2+" m3 "+ m3+" m4 "+ m4+ "m5 "+m5+" m6 "+m6+"m7 "+m7+" m8"+m8+" m9 "+m9+" m10 "+m10);
                        } else{
                            // Later rows have no separate Queue_size slot, so eleven values follow
                            // the name instead of ten, which keeps every record at twelve tokens.
                            String m1 = st.nextToken().trim();
                            String m2 = st.nextToken().trim();
                            String m3 = st.nextToken().trim();
                            String m4 = st.nextToken().trim();
                            String m5 = st.nextToken().trim();
                            String m6 = st.nextToken().trim();
                            String m7 = st.nextToken().trim();
                            String m8 = st.nextToken().trim();
                            String m9 = st.nextToken().trim();
                            String m10 = st.nextToken().trim();
                            String m11 = st.nextToken().trim();

                            // Queue_size is never null here, since it starts as "" and trim never
                            // returns null. Rows are kept only when the totals value is not the
                            // literal string 0. With a total of 7, the row "d1 3 1 0 0 0 0 2 0 0 0
                            // 0" is stored as [d1,3,1,0,0,0,0,2,0,0,0,0]. With a total of 0, every
                            // later row is dropped, but measures is still stored.
                            if(Queue_size!=null && !Queue_size.equals("0")){
                                ArrayList mesg = new ArrayList();
                                mesg.add(name);
                                mesg.add(m1);
                                mesg.add(m2);
                                mesg.add(m3);
                                mesg.add(m4);
                                mesg.add(m5);
                                mesg.add(m6);
                                mesg.add(m7);
                                mesg.add(m8);
                                mesg.add(m9);
                                mesg.add(m10);
                                mesg.add(m11);
                                ddMeasures.add(mesg);
                            }
                        }
                    }
                }
                // Both keys are written only after the whole loop finishes, so a failure on any
                // row also discards the rows already parsed.
                statsTable.put("measures",measures);
                statsTable.put("ddMeasures",ddMeasures);
            }
        }catch(Exception e){

            // Exceptions from execCommand or from tokenizing end here. The caller still gets the
            // table, which is empty because both puts come last in the try block.
            e.printStackTrace();
            System.out.println("Exception happened while  parsing getHoldQueueStats   outputs_________");
        }
        return statsTable;
    }

    //get function for Drop Queue stats test
    public Hashtable getDropQueueStats() {
        Object obj = null;
        Hashtable statsTable = new Hashtable();
        if (IsuseSUDO) {
            // No -s option here, unlike the hold and deferred queries, so the rows are grouped by
            // recipient domain.
            cmdToExec = "sudo qshape  drop | head";
        } else {
            cmdToExec = "qshape  drop | head";
        }

        System.out.println("Inside getDropQueueStats  cmdToExec" + cmdToExec);
        ArrayList  outData=null;
        try {
            // Runs the drop-queue command that was just stored in the shared field, so cmdToExec
            // must not be reassigned between these two steps.
            outData = execCommand(cmdToExec);
            ArrayList measures = new ArrayList();
            ArrayList ddMeasures = new ArrayList();

            String Queue_size="";

            if(outData!=null&&outData.size()>0){
                System.out.println("outData is "+outData);
                // Parses the same way as the hold query: the first line is skipped, the second
                // fills measures and the rest feed ddMeasures.
                for (int i =1 ;i<outData.size() ;i++){
                    String dataLine = (String) outData.get(i);
                    // Splits on single spaces and collapses runs of them; twelve tokens are
                    // consumed on each pass of the inner loop.
                    StringTokenizer st = new StringTokenizer(dataLine,"  ");
                    while(st.hasMoreTokens()){
                        String name = st.nextToken().trim();
                        if(i==1){
                            // On the second output line, the token after the name becomes the
                            // total that gates every later row.
                            Queue_size = st.nextToken().trim();

                            String m1 = st.nextToken().trim();
                            String m2 = st.nextToken().trim();
                            String m3 = st.nextToken().trim();
                            String m4 = st.nextToken().trim();
                            String m5 = st.nextToken().trim();
                            String m6 = st.nextToken().trim();
                            String m7 = st.nextToken().trim();
                            String m8 = st.nextToken().trim();
                            String m9 = st.nextToken().trim();
                            String m10 = st.nextToken().trim();

                            measures.add(Queue_size);
                            measures.add(m1);
                            measures.add(m2);
                            measures.add(m3);
                            measures.add(m4);
                            measures.add(m5);
                            measures.add(m6);
                            measures.add(m7);
                            measures.add(m8);
                            measures.add(m9);
                            measures.add(m10);

                            System.out.println("measures ______ queue_size "+Queue_size +" m1 "+m1+" m2 "+ m2+" m3 "+ m3+" m4 "+ m4+ "m5 "+m5+" m6 "+m6+"m7 "+m7+" m8"+m8+" m9 "+m9+" m10 "+m10);
                        } else{
                            String m1 = st.nextToken().trim();
                            String m2 = st.nextToken().trim();
                            String m3 = st.nextToken().trim();
                            String m4 = st.nextToken().trim();
                            String m5 = st.nextToken().trim();
                            String m6 = st.nextToken().trim();
                            String m7 = st.nextToken().trim();
                            String m8 = st.nextToken().trim();
                            String m9 = st.nextToken().trim();
                            String m10 = st.nextToken().trim();
                            String m11 = st.nextToken().trim();

                            // Same gate as for hold: named rows are stored only when the totals
                            // value read from the second line is not "0".
                            if(Queue_size!=null && !Queue_size.equals("0")){
                                ArrayList mesg = new ArrayList();
                                mesg.add(name);
                                mesg.add(m1);
                                mesg.add(m2);
                                mesg.add(m3);
                                mesg.add(m4);
                                mesg.add(m5);
                                mesg.add(m6);
                                mesg.add(m7);
                                mesg.add(m8);
                                mesg.add(m9);
                                mesg.add(m10);
                                mesg.add(m11);
                                ddMeasures.add(mesg);
                            }
                        }
                    }
                }
                // Written after the loop, so a short row anywhere in the drop output leaves both
                // keys out.
                statsTable.put("measures", measures);
                statsTable.put("ddMeasures", ddMeasures);
            }
        } catch(Exception e){
            // Prints the trace and returns the table, which is empty at this point.
            e.printStackTrace();

            System.out.println("Exception happened while  parsing DropQueueTest   outputs_________");
        }
        return statsTable;
    }

    //get function for getIncomingQueueStats test

    public Hashtable getIncomingQueueStats() {
        Object obj = null;
        Hashtable statsTable = new Hashtable();
        if (IsuseSUDO) {
            // Recipient grouping, as for drop and active; head limits the output to ten lines.
            cmdToExec = "sudo qshape  incoming | head";
        } else {
            cmdToExec = "qshape  incoming | head";
        }

        System.out.println("Inside getIncomingQueueStats  cmdToExec " + cmdToExec);
        ArrayList  outData=null;
        try {
            outData = execCommand(cmdToExec);

            ArrayList measures = new ArrayList();
            ArrayList ddMeasures = new ArrayList();
            String Queue_size="";

            // A null or empty result from execCommand skips both parsing and the puts, so callers
            // see the same empty table as after a failure.
            if(outData!=null&&outData.size()>0){
                System.out.println("outData is "+outData);
                for (int i =1 ;i<outData.size() ;i++){
                    String dataLine = (String) outData.get(i);
                    StringTokenizer st = new StringTokenizer(dataLine,"  ");
                    while(st.hasMoreTokens()){
                        String name = st.nextToken().trim();
                        if(i==1){
                            // Totals-row handling is the same as in the other getters: Queue_size
                            // plus ten values go into measures.
                            Queue_size = st.nextToken().trim();
                            String m1 = st.nextToken().trim();
                            String m2 = st.nextToken().trim();
                            String m3 = st.nextToken().trim();
                            String m4 = st.nextToken().trim();
                            String m5 = st.nextToken().trim();
                            String m6 = st.nextToken().trim();
                            String m7 = st.nextToken().trim();
                            String m8 = st.nextToken().trim();
                            String m9 = st.nextToken().trim();
                            String m10 = st.nextToken().trim();

                            measures.add(Queue_size);
                            measures.add(m1);
                            measures.add(m2);
                            measures.add(m3);
                            measures.add(m4);
                            measures.add(m5);
                            measures.add(m6);
                            measures.add(m7);
                            measures.add(m8);
                            measures.add(m9);
                            measures.add(m10);

                            System.out.println("measures ______ queue_size "+Queue_size +" m1 "+m1+" m2 "+ m2+" m3 "+ m3+" m4 "+ m4+ "m5 "+m5+" m6 "+m6+"m7 "+m7+" m8"+m8+" m9 "+m9+" m10 "+m10);
                        } else{
                            // Eleven values follow the name on non-totals rows, and they are kept
                            // in order after the name in each stored list.
                            String m1 = st.nextToken().trim();
                            String m2 = st.nextToken().trim();
                            String m3 = st.nextToken().trim();
                            String m4 = st.nextToken().trim();
                            String m5 = st.nextToken().trim();
                            String m6 = st.nextToken().trim();
                            String m7 = st.nextToken().trim();
                            String m8 = st.nextToken().trim();
                            String m9 = st.nextToken().trim();
                            String m10 = st.nextToken().trim();
                            String m11 = st.nextToken().trim();

                            // Only the literal string 0 suppresses rows; any other total,
                            // including "", lets them through.
                            if(Queue_size!=null && !Queue_size.equals("0")){
                                ArrayList mesg = new ArrayList();
                                mesg.add(name);
                                mesg.add(m1);
                                mesg.add(m2);
                                mesg.add(m3);
                                mesg.add(m4);
                                mesg.add(m5);
                                mesg.add(m6);
                                mesg.add(m7);
                                mesg.add(m8);
                                mesg.add(m9);
                                mesg.add(m10);
                                mesg.add(m11);
                                ddMeasures.add(mesg);
                            }
                        }
                    }
                }
                // Both lists are stored even when ddMeasures stayed empty because the total was 0.
                statsTable.put("measures",measures);
                statsTable.put("ddMeasures",ddMeasures);
            }
        } catch(Exception e) {
            // Any exception leaves the table without keys; the trace shows which getter failed.
            e.printStackTrace();
            System.out.println("Exception happened while  parsing getIncomingQueueStats   outputs_________");}
        return statsTable;
    }

    //get function for ActiveQueueStats test

    public Hashtable getActiveQueueStats() {
        Object obj = null;
        Hashtable statsTable = new Hashtable();
        if (IsuseSUDO) {
            // Recipient grouping for the active queue, with the same optional sudo prefix as the
            // other getters.
            cmdToExec = "sudo qshape  active | head";
        } else {
            cmdToExec = "qshape  active | head";
        }

        System.out.println("Inside getActiveQueueStats  cmdToExec " + cmdToExec);
        ArrayList  outData=null;
        try {
            outData = execCommand(cmdToExec);

            ArrayList measures = new ArrayList();
            ArrayList ddMeasures = new ArrayList();
            String Queue_size="";

            if(outData!=null&&outData.size()>0){
                System.out.println("outData is "+outData);
                // Index 0 is skipped and index 1 is treated as the totals row, whatever its name
                // token says.
                for (int i =1 ;i<outData.size() ;i++){
                    String dataLine = (String) outData.get(i);
                    StringTokenizer st = new StringTokenizer(dataLine,"  ");
                    while(st.hasMoreTokens()){
                        String name = st.nextToken().trim();
                        // If a single line holds more than twelve tokens, the next pass through
                        // the inner loop also sees i as 1, so Queue_size is overwritten and
                        // measures gains another eleven values.
                        if(i==1){
                            Queue_size = st.nextToken().trim();

                            String m1 = st.nextToken().trim();
                            String m2 = st.nextToken().trim();
                            String m3 = st.nextToken().trim();
                            String m4 = st.nextToken().trim();
                            String m5 = st.nextToken().trim();
                            String m6 = st.nextToken().trim();
                            String m7 = st.nextToken().trim();
                            String m8 = st.nextToken().trim();
                            String m9 = st.nextToken().trim();
                            String m10 = st.nextToken().trim();
                            measures.add(Queue_size);
                            measures.add(m1);
                            measures.add(m2);
                            measures.add(m3);
                            measures.add(m4);
                            measures.add(m5);
                            measures.add(m6);
                            measures.add(m7);
                            measures.add(m8);
                            measures.add(m9);
                            measures.add(m10);
                            System.out.println("measures ______ queue_size "+Queue_size +" m1 "+m1+" m2 "+ m2+" m3 "+ m3+" m4 "+ m4+ "m5 "+m5+" m6 "+m6+"m7 "+m7+" m8"+m8+" m9 "+m9+" m10 "+m10);
                        } else{
                            String m1 = st.nextToken().trim();
                            String m2 = st.nextToken().trim();
                            String m3 = st.nextToken().trim();
                            String m4 = st.nextToken().trim();
                            String m5 = st.nextToken().trim();
                            String m6 = st.nextToken().trim();
                            String m7 = st.nextToken().trim();
                            String m8 = st.nextToken().trim();
                            String m9 = st.nextToken().trim();
                            String m10 = st.nextToken().trim();
                            String m11 = st.nextToken().trim();

                            // Each stored row is a new list of twelve strings: the name followed
                            // by m1 to m11.
                            if(Queue_size!=null && !Queue_size.equals("0")){
                                ArrayList mesg = new ArrayList();
                                mesg.add(name);
                                mesg.add(m1);
                                mesg.add(m2);
                                mesg.add(m3);
                                mesg.add(m4);
                                mesg.add(m5);
                                mesg.add(m6);
                                mesg.add(m7);
                                mesg.add(m8);
                                mesg.add(m9);
                                mesg.add(m10);
                                mesg.add(m11);
                                ddMeasures.add(mesg);
                            }
                        }
                    }
                }
                // Callers reading measures get a flat list, and callers reading ddMeasures get a
                // list of lists.
                statsTable.put("measures",measures);
                statsTable.put("ddMeasures",ddMeasures);
            }
        } catch(Exception e) {
            // Failure handling is the same as in the other getters: the stack trace and a message
            // go to the console, and an empty table is returned.
            e.printStackTrace();

            System.out.println("Exception happened while  parsing getActiveQueueStats   outputs_________");
        }
        return statsTable;
    }

    //get function for  Deferred stats test

    public Hashtable getDeferredQueueStats() {
        Object obj = null;
        Hashtable statsTable = new Hashtable();

        if (IsuseSUDO) {
            // Uses -s like the hold query, so rows are grouped by sender domain.
            cmdToExec = "sudo qshape -s deferred | head";
        } else {
            cmdToExec = "qshape -s deferred | head";
        }

        System.out.println("Inside getDeferredQueueStats  cmdToExec " + cmdToExec);
        ArrayList  outData=null;
        try {
            outData = execCommand(cmdToExec);
            ArrayList measures = new ArrayList();
            ArrayList ddMeasures = new ArrayList();
            String Queue_size="";
            if(outData!=null&&outData.size()>0){
                System.out.println("outData is "+outData);
                // The same loop as in the other getters; the order of lines in the output decides
                // which one becomes the totals row.
                for (int i =1 ;i<outData.size() ;i++){
                    String dataLine = (String) outData.get(i);
                    StringTokenizer st = new StringTokenizer(dataLine,"  ");
                    while(st.hasMoreTokens()){
                        String name = st.nextToken().trim();
                        // Example: for "TOTAL 0 0 0 0 0 0 0 0 0 0 0", Queue_size is "0", so
                        // measures holds eleven zeros and every later row is skipped.
                        if(i==1){
                            Queue_size = st.nextToken().trim();
                            String m1 = st.nextToken().trim();
                            String m2 = st.nextToken().trim();
                            String m3 = st.nextToken().trim();
                            String m4 = st.nextToken().trim();
                            String m5 = st.nextToken().trim();
                            String m6 = st.nextToken().trim();
                            String m7 = st.nextToken().trim();
                            String m8 = st.nextToken().trim();
                            String m9 = st.nextToken().trim();
                            String m10 = st.nextToken().trim();
                            measures.add(Queue_size);
                            measures.add(m1);
                            measures.add(m2);
                            measures.add(m3);
                            measures.add(m4);
                            measures.add(m5);
                            measures.add(m6);
                            measures.add(m7);
                            measures.add(m8);
                            measures.add(m9);
                            measures.add(m10);
                            System.out.println("measures ______ queue_size "+Queue_size +" m1 "+m1+" m2 "+ m2+" m3 "+ m3+" m4 "+ m4+ "m5 "+m5+" m6 "+m6+"m7 "+m7+" m8"+m8+" m9 "+m9+" m10 "+m10);
                        } else{
                            String m1 = st.nextToken().trim();
                            String m2 = st.nextToken().trim();
                            String m3 = st.nextToken().trim();
                            String m4 = st.nextToken().trim();
                            String m5 = st.nextToken().trim();
                            String m6 = st.nextToken().trim();
                            String m7 = st.nextToken().trim();
                            String m8 = st.nextToken().trim();
                            String m9 = st.nextToken().trim();
                            String m10 = st.nextToken().trim();
                            String m11 = st.nextToken().trim();
                            // The comparison is by string, so the gate depends on the exact text
                            // of the totals token.
                            if(Queue_size!=null && !Queue_size.equals("0")){
                                ArrayList mesg = new ArrayList();
                                mesg.add(name);
                                mesg.add(m1);
                                mesg.add(m2);
                                mesg.add(m3);
                                mesg.add(m4);
                                mesg.add(m5);
                                mesg.add(m6);
                                mesg.add(m7);
                                mesg.add(m8);
                                mesg.add(m9);
                                mesg.add(m10);
                                mesg.add(m11);
                                ddMeasures.add(mesg);
                            }
                        }
                    }
                }
                // Reached only when every line has been tokenized without running out of tokens.
                statsTable.put("measures",measures);
                statsTable.put("ddMeasures",ddMeasures);
            }
        } catch(Exception e)  {
            // Swallows the failure, and the empty table below is returned in place of the results.
            e.printStackTrace();
            System.out.println("Exception happened while  parsing getDeferredQueueStats   outputs_________");
        }
        // Always returns a non-null table: empty on failure or missing output, otherwise holding
        // both keys.
        return statsTable;
    }
}
