/*
 * Parses the logging status listing stored under "LoggingList" and reports one four-value row per
 * logging destination. A first pass splits the trimmed lines into blocks. Each block starts at a
 * line containing "logging:" that does not start with "SNMP logging" or "Trap logging:", keyed by
 * the text before the colon. A second pass pulls the message text, the xml setting, the filtering
 * setting and the "Logging to" targets out of each block. isFirst limits the info log to one line
 * per instance across the empty-input and exception paths.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CisLoggingTest_cf extends CisRouteCMDOutBase {
    boolean isFirst = true;

    public CisLoggingTest_cf(String[] args) {
        super(args);
        setConfigInfoTestFlag(true);
        setMeasureCount(4);
    }

    @Override
    public void computeMeasures(Hashtable objectList) {
        try {
            collectMetrics();
            Hashtable hash = (Hashtable)totalHash.get(reportingName);
            ArrayList tempList = (ArrayList)hash.get("LoggingList");
            System.out.println(entity + " Temp List == >" + tempList);
            ArrayList contentList = new ArrayList();
            if(tempList.size() > 0) {
                for(int i=0; i<tempList.size(); i++) {
                    // Lines are trimmed but keep their case, so "Logging to" and the other
                    // literals below must match exactly.
                    contentList.add(((String)tempList.get(i)).trim());
                }
            } else {
                if(isFirst) {
                    logToErrorFile("Info :", " CisLoggingTest_cf error occured in getMeasure for targetHost:", targetHost);
                    isFirst = false;
                }
                return;
            }

            String temp, key;
            Hashtable loggingTable = new Hashtable();
            for(int i=0; i<contentList.size(); i++) {
                temp = (String)contentList.get(i);
            // e.g. "Buffer logging: ..."; SNMP and trap logging lines are skipped
                if(temp.indexOf("logging:") > -1 && !temp.startsWith("SNMP logging") && !temp.startsWith("Trap logging:")) {
                    // For "Console logging: level debugging, xml disabled" the key is "Console
                    // logging" and the first entry is ": level debugging, xml disabled".
                    key = temp.substring(0, temp.indexOf(":")).trim();
                    String tempStr = temp.substring(temp.indexOf(":"), temp.trim().length()); // rest of the line, starting with ':'
                    ArrayList tempList1 = new ArrayList();
                    tempList1.add(tempStr);

                    // collect the following lines up to the next "logging:" header
                    int pointer = i+1;
                    for(int j=pointer; j<contentList.size(); j++) {
                        String tStr = (String)contentList.get(j);
                        // Any line containing "logging:" ends the block, including the skipped
                        // SNMP and trap lines; lines after such a line join no block, since the
                        // outer loop starts blocks only at accepted headers.
                        if(tStr.indexOf("logging:") >= 0) {
                            i = j-1;
                            break;
                        } else {
                            tempList1.add(tStr);
                        }
                    }
                    // A repeated key replaces its earlier block.
                    loggingTable.put(key, tempList1);
                }

            }

            System.out.println(entity + " Logging Table ==>" + loggingTable);
            String key_new, value;
            ArrayList valueList, measureList;
            Enumeration e = loggingTable.keys();
            String messageLines = "", linesXML = "", filtering = "", loggingTo = "", temp_piv = "";
            while (e.hasMoreElements()) {
                key_new = (String) e.nextElement();
                valueList = (ArrayList) loggingTable.get(key_new);
                measureList = new ArrayList();
                // temp_piv is reset for each key, so "Logging to" values never join across
                // destinations.
                temp_piv = "";
                for(int add=0; add<4; add++) {
                    measureList.add("-");
                }
                for(int ars=0; ars<valueList.size(); ars++) {
                    value = (String)valueList.get(ars);

                    // Only the header's remainder starts with ":"; its text after the colon up to
                    // the first "(" or, failing that, the first comma fills slot 0, so ": level
                    // debugging, xml disabled" gives " level debugging" with its leading space.
                    if(value.startsWith(":")) {
                        if(value.indexOf("(") > -1) {
                            messageLines = value.substring(1, value.indexOf("("));
                        } else if(value.indexOf(",") > -1) {
                            messageLines = value.substring(1, value.indexOf(","));
                        } else {
                            messageLines = value.substring(1, value.length());
                        }
                        measureList.set(0, messageLines);
                    }

                    // The four tests are separate ifs, so one line can fill several slots, as a
                    // header line carrying its xml setting does.
                    if(value.indexOf("xml") > -1) {
                        // Skips "xml" and the character after it; Math.min keeps the start inside
                        // the string when "xml" ends the line, which gives an empty value.
                        linesXML = value.substring(Math.min(value.indexOf("xml")+4, value.length()), value.length());
                        // Takes the text up to the next comma, or to the end of the line when no
                        // comma follows "xml".
                        int comma = linesXML.indexOf(",");
                        measureList.set(1, comma > -1 ? linesXML.substring(0, comma) : linesXML);
                    }

                    if(value.indexOf("filtering") > -1) {
                        if(value.indexOf(")") > -1) {
                            // With a ")" present, the value ends one character before it; if that
                            // ")" comes before "filtering", substring throws and the whole pass
                            // ends in the catch block.
                            filtering = value.substring(value.indexOf("filtering")+10, value.indexOf(")")-1);
                        } else {
                            filtering = value.substring(value.indexOf("filtering")+10, value.length());
                        }
                        measureList.set(2, filtering);
                    }

                    if(value.indexOf("Logging to") > -1) {
                        if(value.indexOf("(") > -1) {
                            // Skips "Logging to " (eleven characters) and stops one character
                            // before the first "(", or runs to the end of the line.
                            loggingTo = value.substring(value.indexOf("Logging to")+11, value.indexOf("(")-1);
                        } else {
                            loggingTo = value.substring(value.indexOf("Logging to")+11, value.length());
                        }
                        // temp_piv changes only on "Logging to" lines, so once a line starting
                        // with "Logging to" has been seen, every later one in the block is
                        // appended, adjacent or not: two target lines give "first,second".
                        if(temp_piv.startsWith("Logging to")) {
                            String tempStr = (String)measureList.get(3);
                            loggingTo = tempStr+","+loggingTo;
                        }
                        measureList.set(3, loggingTo);
                        temp_piv = value;
                    }
                } // for loop ends here for (value)
                System.out.println(entity + " MeasureList ==>" + measureList);
                // Rows are added in the Hashtable's enumeration order, which need not match the
                // input order.
                addNewMeasure(key_new, measureList);
            } // while loop ends here
        } catch (Exception e) {
            // An exception ends the pass, so destinations not yet added get no row this run.
            e.printStackTrace();
            if(isFirst) {
                logToErrorFile("Info :", " CisLoggingTest_cf error occured in getMeasure for targetHost:", targetHost);
                isFirst = false;
            }
        }
    }

    public static void main(String[] args) {
        new CisLoggingTest_cf(args).computeMeasures(new Hashtable());
    }
}
