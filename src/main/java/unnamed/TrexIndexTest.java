/*
 * Collects per-index measures by running two external scripts. The output of listIndexes.py is
 * parsed by getFilteredIndices and narrowed by the include/exclude substring lists and the
 * searchable-docs cutoff read in the constructor. For each index that remains, showIndex.py is run
 * and populateIndexMeas sums its text output into that index's Hashtable. Each index is reported
 * under the key TYPE\desc with its values in measNameKeys order, and a field-separated detail
 * string is stored under the same key in ddTbl. computeMeasures runs a full pass; main runs the
 * same pass but only prints what it would report.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class TrexIndexTest
extends TrexBase
{
    /**
     * Shared zero that stands in for a missing, negative or unparsable value in the
     * searchable-docs parsing and in incrMeasures.
     */
    public static final Double zeroDbl = new Double(0.0);
    public static final Double oneDbl = new Double(1.0);

    /**
     * Minimum searchable document count an index needs to be monitored. The test is a strict
     * less-than, so an index with exactly this count is kept. It is 1 by default and is set back
     * to 1 when the parameter cannot be parsed.
     */
    public int Searchable_docs_cutoff = 1;
    /**
     * Detail strings keyed by the reported name TYPE\desc. The field is null until the first pass,
     * and TrexIndexTest_DD does nothing while it is null.
     */
    public Hashtable ddTbl = null;

    /**
     * Filled in the static block with 23 entries, each -5.0.
     */
    public static final ArrayList dummyMeasList = new ArrayList();

    /**
     * Substring patterns taken from the Include_indices and Exclude_indices parameters. Each list
     * stays empty when its parameter is missing or "none".
     */
    ArrayList includeList = null;
    ArrayList excludeList = null;
    Hashtable measHT = null;

    /**
     * Filled in the static block. indexTypeCodeMap and logicalIndexTypeCodeMap turn the numeric
     * codes printed by showIndex.py into type names.
     */
    public static final Hashtable logicalIndexStateCodeMap = new Hashtable();
    public static final Hashtable indexTypeCodeMap = new Hashtable();
    public static final Hashtable logicalIndexTypeCodeMap = new Hashtable();

    public TrexIndexTest(String[] argv)
    {
        super(argv);

        setMeasureCount(measureCount);

        // get list of indices to be monitored
        includeList = new ArrayList();
        String includeStr = getValueForParam("Include_indices");
        // The test against "none" ignores case. Each comma-separated token is passed through
        // removePrefixSuffix with "*" before it is stored, so a pattern is later matched as a
        // plain substring in monitorThisIndex.
        if ( (includeStr!=null) && !includeStr.equalsIgnoreCase("none") )
        {
            StringTokenizer strTokenizer = new StringTokenizer(includeStr, ",");
            while(strTokenizer.hasMoreTokens())
            {
                String indexName = strTokenizer.nextToken();
                indexName = removePrefixSuffix(indexName, "*", false);
                includeList.add(indexName);
            }            
        }
        printOut("Include indices = "+includeList.toString());

        // Built the same way as the include list, from its own parameter.
        excludeList = new ArrayList();
        String excludeStr = getValueForParam("Exclude_indices");
        if ( (excludeStr!=null) && !excludeStr.equalsIgnoreCase("none") )
        {
            StringTokenizer strTokenizer = new StringTokenizer(excludeStr, ",");
            while(strTokenizer.hasMoreTokens())
            {
                String indexName = strTokenizer.nextToken();
                indexName = removePrefixSuffix(indexName, "*", false);
                excludeList.add(indexName);
            }
        }
        printOut("Exclude indices = "+excludeList.toString());

        // get the cutoff for searchable docs
        String cutoff = getValueForParam("Searchable_docs_cutoff");
        // A missing parameter makes parseInt throw too, so both null and non-numeric values fall
        // back to 1 with a warning written to the error file.
        try
        {
            Searchable_docs_cutoff = Integer.parseInt(cutoff);
        } catch(Exception ex)
        {
            Searchable_docs_cutoff = 1;
            printOut("Warning : Exception while parsing Searchable_docs_cutoff value "+cutoff+" : "+ex.toString());
            logToErrorFile("WARNING",
                           entity,
                           "Exception while parsing Searchable_docs_cutoff value "+cutoff+" : "+ex.toString());
        }
        printOut("Searchable_docs_cutoff = "+Searchable_docs_cutoff);
    }

    /**
     * Measure names in reporting order. populateIndexMeas emits one value per key in this order,
     * so adding, removing or reordering keys changes the list passed to addNewMeasure. STATE is
     * set directly; incrMeasures fills every other key.
     */
    public static final ArrayList measNameKeys = new ArrayList();

    static
    {
        for(int i=0;i<23;i++)
            dummyMeasList.add(new Double(-5.0));

        logicalIndexStateCodeMap.put("TREX_SPLIT_INDEX", new Double(0.0));
        logicalIndexStateCodeMap.put("TREX_LANGUAGE_INDEX", new Double(1.0));
        logicalIndexStateCodeMap.put("TREX_JOIN_INDEX", new Double(2.0));
        logicalIndexStateCodeMap.put("TREX_OLAP_INDEX", new Double(3.0));
        logicalIndexStateCodeMap.put("TREX_OLAP_HIERARCHY", new Double(4.0));
        logicalIndexStateCodeMap.put("TREX_PROPERTY_INDEX", new Double(5.0));
        logicalIndexStateCodeMap.put("TREX_VERSION_INDEX", new Double(6.0));

        indexTypeCodeMap.put("0", "TREX_PHYSICAL_INDEX");
        indexTypeCodeMap.put("1", "TREX_LOGICAL_INDEX");
        indexTypeCodeMap.put("2", "TREX_TEMPORARY_INDEX");
        indexTypeCodeMap.put("3", "TREX_LOGICAL_TEMPORARY_INDEX");
        indexTypeCodeMap.put("4", "TREX_GLOBAL_DICTIONARY_INDEX");

        logicalIndexTypeCodeMap.put("0", "TREX_SPLIT_INDEX");
        logicalIndexTypeCodeMap.put("1", "TREX_LANGUAGE_INDEX");
        logicalIndexTypeCodeMap.put("2", "TREX_JOIN_INDEX");
        logicalIndexTypeCodeMap.put("3", "TREX_OLAP_INDEX");
        logicalIndexTypeCodeMap.put("4", "TREX_OLAP_HIERARCHY");
        logicalIndexTypeCodeMap.put("5", "TREX_PROPERTY_INDEX");
        logicalIndexTypeCodeMap.put("6", "TREX_VERSION_INDEX");

        measNameKeys.add("STATE");
        measNameKeys.add("SE mem size");
        measNameKeys.add("AE mem size");
        measNameKeys.add("TM mem size");
        measNameKeys.add("mem size");
        measNameKeys.add("SE disc size (KB)");
        measNameKeys.add("AE disc size (KB)");
        measNameKeys.add("TM disc size (KB)");
        measNameKeys.add("disc size (KB)");
        measNameKeys.add("docs updated");
        measNameKeys.add("docs deleted");
        measNameKeys.add("docs optimized");
        measNameKeys.add("docs invalidated");
        measNameKeys.add("docs indexed (total)");
    }

    // reads the index list from listIndexes.py and keeps the indices that pass
    // the include/exclude lists and the searchable docs cutoff
    public Hashtable getFilteredIndices()
    {
        String cmdLine = "listIndexes.py";
        Hashtable filteredIndices = new Hashtable();

        // Element 0 of the script output is read as the list of output lines. A null result or
        // error output returns an empty table, so the pass reports no indices.
        ArrayList output = execScript(cmdLine);
        if(output == null)
        {
            printOut("No output received. Sending dummy measures");
            return filteredIndices;
        }

        ArrayList primaryOp = (ArrayList)output.get(0);

        if(errorInOutput(primaryOp,
                         cmdLine))
        {
            printOut("Error output received. Sending dummy measures");
            return filteredIndices;
        }

        String indexMetaInfo = null;
        String lineOutput=null;
        String indexName = null;
        String description = null;
        String searchableDocs = null;
        int indexOfIndex = -1;
        StringTokenizer strTokenizer = null;
        Double searchableDocsDbl = null;
        int totalIndices = 0;

        for(int i1=0;i1<primaryOp.size();i1++)
        {
            indexMetaInfo = null;
            lineOutput = (String)primaryOp.get(i1);
            // Only lines containing "('" are index entries. For "  ('idx1', 'My index', 42)" the
            // substring drops the "(" and the last character, giving "'idx1', 'My index', 42".
            // That tokenizes to "'idx1'", " 'My index'" and " 42", and any line with fewer than
            // three tokens is skipped.
            indexOfIndex = lineOutput.indexOf("('");
            if (indexOfIndex > -1)
            {
                totalIndices ++;
                indexMetaInfo = lineOutput.substring(indexOfIndex+1, lineOutput.length()-1);
                strTokenizer = new StringTokenizer(indexMetaInfo, ",");
                if (strTokenizer.countTokens() < 3)
                {
                    printOut("Parse error for index entry in list indexes : "+lineOutput);
                    continue;
                }
                // The name still carries its quotes here, so include and exclude patterns are
                // matched as substrings of the quoted text.
                indexName = strTokenizer.nextToken();

                // check whether this index should be monitored or not
                if (!monitorThisIndex(indexName))
                {
                    printOut("DEBUG : Index "+indexName+" has been excluded from monitoring");
                    continue;
                }

                description = strTokenizer.nextToken();
                searchableDocs = strTokenizer.nextToken().trim();
                        
                try
                {
                    // An unparsable count becomes 0, which falls below the default cutoff of 1, so
                    // that index is dropped.
                    searchableDocsDbl = new Double(searchableDocs);
                } catch (Exception ex)
                {
                    printOut("Error parsing searchable docs value "+searchableDocs+" in line "+lineOutput+" : "+ex.toString());
                    searchableDocsDbl = zeroDbl;
                }
                        
                if (searchableDocsDbl < 0)
                {
                    printOut("DEBUG : Index "+indexName+" is not monitored as searchable Docs is negative");
                    continue;
                }
                        
                if (searchableDocsDbl < Searchable_docs_cutoff)
                {
                    printOut("DEBUG : Index "+indexName+" is not monitored as searchable Docs is below cutoff");
                    continue;
                }
                        
                // Quotes are removed only after filtering. The table keys are the unquoted names
                // that populateIndexMeas passes to showIndex.py.
                indexName = removePrefixSuffix(indexName, "'", false);
                description = removePrefixSuffix(description, "'", false);
                        
                // The per-index table starts with DESC and SEARCHABLE_DOCS. populateIndexMeas
                // later adds TYPE, STATE and the summed measures to this same object.
                Hashtable indexInfoTbl = new Hashtable();
                indexInfoTbl.put("DESC", description);
                indexInfoTbl.put("SEARCHABLE_DOCS", searchableDocsDbl);
                filteredIndices.put(indexName, indexInfoTbl);
            }
        }
        printOut("Total number of indices : "+totalIndices+", selected number of indices : "+filteredIndices.size());
        Enumeration enum1 = filteredIndices.keys();
        while(enum1.hasMoreElements())
        {
            String idxName = (String) enum1.nextElement();
            Hashtable indexInfo = (Hashtable)filteredIndices.get(idxName);
        }
        printOut("DEBUG : Index table = "+filteredIndices.toString());

        return filteredIndices;
    }

    void populateIndexMeas(String indexName,
                           Hashtable indexInfo,
                           boolean addMeasure)
    {
        // The unquoted index name is appended to the command as its argument.
        String cmdLine = "showIndex.py "+indexName;
        printOut("DEBUG: Getting index measures using script "+cmdLine);

        ArrayList output = execScript(cmdLine);
        if(output == null)
        {
            printOut(cmdLine+" : No output received. Sending dummy measures");
            return ;
        }

        ArrayList primaryOp = (ArrayList)output.get(0);

        if(errorInOutput(primaryOp,
                         cmdLine))
        {
            printOut("Error output received. Sending dummy measures");
            return ;
        }

        String lineOutput=null;
        String indexType = null;
        String creation = null;
        String modification = null;
        String logicalIndexType = null;
        String languages = null;
        int langStartLoc = -1;
        int langEndLoc = -1;
        // Parsing runs in two modes: header lines until a "languages" line appears, then measure
        // lines for the language sections that follow.
        boolean readLanguageInfo = false;

        for(int i1=0;i1<primaryOp.size();i1++)
        {
            lineOutput = (String)primaryOp.get(i1);

            if (!readLanguageInfo)
            {
                // normal read
                langStartLoc = lineOutput.indexOf("indexType");
                if (langStartLoc > -1)
                {
                    indexType = lineOutput.substring(langStartLoc + 9).trim();

                    String stateStr = (String)indexTypeCodeMap.get(indexType);
                    if (stateStr != null)
                        indexType = stateStr;
                    else
                        indexType = "UNKOWN";

                    indexInfo.put("TYPE", indexType);
                } else
                {
                    // The match includes the quote, but offset 8 skips only "creation". The text
                    // therefore keeps its quotes, which removePrefixSuffix is then given. The
                    // modification branch below works the same way, with offset 12.
                    langStartLoc = lineOutput.indexOf("creation '");
                    if (langStartLoc > -1)
                    {
                        creation = lineOutput.substring(langStartLoc + 8).trim();
                        creation = removePrefixSuffix(creation, "'", true);
                    } else
                    {
                        langStartLoc = lineOutput.indexOf("modification '");
                        if (langStartLoc > -1)
                        {
                            modification = lineOutput.substring(langStartLoc + 12).trim();
                            modification = removePrefixSuffix(modification, "'", true);
                        } else
                        {
                            langStartLoc = lineOutput.indexOf("logicalIndexType");
                            if (langStartLoc > -1)
                            {
                                // Offset 16 is the length of "logicalIndexType". A code with no
                                // map entry leaves null, which shows as "null" in ddInfo.
                                logicalIndexType = lineOutput.substring(langStartLoc + 16).trim();
                                logicalIndexType = (String)logicalIndexTypeCodeMap.get(logicalIndexType);
                            } else
                            {
                                langStartLoc = lineOutput.indexOf("indexState");
                                if (langStartLoc > -1)
                                {
                                    // STATE is the number between the keyword and the first "(",
                                    // so "indexState 2 (x)" yields 2.0. A line with no "(" or with
                                    // unparsable text stores NaDbl instead.
                                    langEndLoc = lineOutput.indexOf("(");
                                    if (langEndLoc > -1)
                                    {
                                        String indexStateStr = lineOutput.substring(langStartLoc + 10, langEndLoc).trim();
                                        Double indexStateDbl = getDbl(indexStateStr);
                                        if (indexStateDbl == null)
                                            indexStateDbl = NaDbl;
                                        indexInfo.put("STATE", indexStateDbl);
                                    } else
                                        indexInfo.put("STATE", NaDbl);
                                } else
                                {
                                    langStartLoc = lineOutput.indexOf("languages");
                                    if (langStartLoc > -1)
                                    {
                                        // Switches to measure mode. The rest of this line is kept
                                        // as the languages field of ddInfo.
                                        readLanguageInfo = true;
                                        languages = lineOutput.substring(langStartLoc + 9).trim();
                                    }
                                }
                            }
                        }
                    }
                }
            } else
            {
                // language info
                langStartLoc = lineOutput.indexOf("Language:");
                int lang2StartLoc = lineOutput.indexOf("taxonomies");
                if (langStartLoc > -1)
                    continue;
                // end of list
                if (lang2StartLoc > -1)
                    break;
                // read measures
                langStartLoc = lineOutput.indexOf("docs indexed (total):");
                if (langStartLoc > -1)
                    incrMeasures(indexInfo,
                                 "docs indexed (total)",
                                 getDbl(lineOutput.substring(langStartLoc + 21)));
                else
                {
                    langStartLoc = lineOutput.indexOf("docs optimized:");
                    if (langStartLoc > -1)
                        incrMeasures(indexInfo,
                                     "docs optimized",
                                     getDbl(lineOutput.substring(langStartLoc + 15)));
                    else
                    {
                        langStartLoc = lineOutput.indexOf("docs invalidated:");
                        if (langStartLoc > -1)
                            incrMeasures(indexInfo,
                                         "docs invalidated",
                                         getDbl(lineOutput.substring(langStartLoc + 17)));
                        else
                        {
                            langStartLoc = lineOutput.indexOf("SE mem size:");
                            if (langStartLoc > -1)
                            {
                                // Every memory size is also added to the combined "mem size". For
                                // example, SE 100, AE 40 and TM 10 give a mem size of 150.
                                Double dblTmp = getDbl(lineOutput.substring(langStartLoc + 12));
                                incrMeasures(indexInfo, "SE mem size", dblTmp);
                                incrMeasures(indexInfo, "mem size", dblTmp);
                            }
                            else
                            {
                                langStartLoc = lineOutput.indexOf("AE mem size:");
                                if (langStartLoc > -1)
                                {
                                    Double dblTmp = getDbl(lineOutput.substring(langStartLoc + 12));
                                    incrMeasures(indexInfo, "AE mem size", dblTmp);
                                    incrMeasures(indexInfo, "mem size", dblTmp);
                                }
                                else
                                {
                                    langStartLoc = lineOutput.indexOf("TM mem size:");
                                    if (langStartLoc > -1)
                                    {
                                        Double dblTmp = getDbl(lineOutput.substring(langStartLoc + 12));
                                        incrMeasures(indexInfo, "TM mem size", dblTmp);
                                        incrMeasures(indexInfo, "mem size", dblTmp);
                                    }
                                    else
                                    {
                                        // Disc sizes are also summed into the combined "disc size
                                        // (KB)", in the same way as the memory sizes above.
                                        langStartLoc = lineOutput.indexOf("SE disc size (KB):");
                                        if (langStartLoc > -1)
                                        {
                                            Double dblTmp = getDbl(lineOutput.substring(langStartLoc + 18));
                                            incrMeasures(indexInfo, "SE disc size (KB)", dblTmp);
                                            incrMeasures(indexInfo, "disc size (KB)", dblTmp);
                                        }
                                        else
                                        {
                                            langStartLoc = lineOutput.indexOf("AE disc size (KB):");
                                            if (langStartLoc > -1)
                                            {
                                                Double dblTmp = getDbl(lineOutput.substring(langStartLoc + 18));
                                                incrMeasures(indexInfo, "AE disc size (KB)", dblTmp);
                                                incrMeasures(indexInfo, "disc size (KB)", dblTmp);
                                            }
                                            else
                                            {
                                                langStartLoc = lineOutput.indexOf("TM disc size (KB):");
                                                if (langStartLoc > -1)
                                                {
                                                    Double dblTmp = getDbl(lineOutput.substring(langStartLoc + 18));
                                                    incrMeasures(indexInfo, "TM disc size (KB)", dblTmp);
                                                    incrMeasures(indexInfo, "disc size (KB)", dblTmp);
                                                }
                                                else
                                                {
                                                    langStartLoc = lineOutput.indexOf("docs updated:");
                                                    if (langStartLoc > -1)
                                                        incrMeasures(indexInfo,
                                                                     "docs updated",
                                                                     getDbl(lineOutput.substring(langStartLoc + 13)));
                                                    else
                                                    {
                                                        langStartLoc = lineOutput.indexOf("docs deleted:");
                                                        if (langStartLoc > -1)
                                                            incrMeasures(indexInfo,
                                                                         "docs deleted",
                                                                         getDbl(lineOutput.substring(langStartLoc + 13)));
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // The four fields are joined with the inherited fieldSep. Any field whose line never
        // appeared is concatenated as "null".
        String ddInfo = logicalIndexType + fieldSep + creation + fieldSep + modification + fieldSep + languages; 
        printOut("For indexName "+indexName+" index table is "+indexInfo);

        // index name = TYPE\desc
        String indexNameNew = (String)indexInfo.get("TYPE");
        String desc = (String)indexInfo.get("DESC");

        if (desc.length() == 0)
            desc = indexName;

        indexNameNew += "\\"+desc;

        // ddTbl must already exist when this runs; debugComputeMeasures creates it before calling
        // this method.
        ddTbl.put(indexNameNew, ddInfo);

        ArrayList finalMeasList = new ArrayList();

        // now check for measNameKeys in indexInfo and add to finalMeasList
        for(int k1=0;k1<measNameKeys.size();k1++)
        {
            finalMeasList.add((Double)indexInfo.get((String)measNameKeys.get(k1)));
        }
        
        printOut("adding measure for info "+indexNameNew+" : "+finalMeasList.toString());
        // When addMeasure is false, as it is from main, the values are only printed.
        if (addMeasure)
            addNewMeasure(indexNameNew,
                          finalMeasList);
    }

    // checks against includeList and excludeList to see whether this index should be considered for monitoring
    // default is to return true unless another decision is taken
    boolean monitorThisIndex(String indexName)
    {
        String keyName = null;
        int indexKey = 0;

        for(int i=0;i<includeList.size();i++)
        {
            // true if there is a substring
            keyName = (String)includeList.get(i);
            indexKey = indexName.indexOf(keyName);
            if (indexKey > -1)
            {
                return true;
            }
        }

        for(int i=0;i<excludeList.size();i++)
        {
            // exclude if there is a substring
            keyName = (String)excludeList.get(i);
            indexKey = indexName.indexOf(keyName);
            if (indexKey > -1)
            {
                return false;
            }
        }
        
        return true;
    }

    /**
     * Returns null when parsing fails, including for null input, and logs the error. Surrounding
     * whitespace is accepted by Double parsing, but any other extra text makes it fail.
     */
    Double getDbl(String dblStr)
    {
        Double val = null;
        try
        {
            val = new Double(dblStr);
        } catch (Exception ex)
        {
            printOut("Exception parsing double String "+dblStr+" : "+ex.toString());
            logToErrorFile("ERROR",
                           entity,
                           "Exception parsing double String "+dblStr+" : "+ex.toString());
            val = null;
        }
        return val;
    }

    /**
     * A null or negative value is treated as 0, so the key is still created, with value 0. For
     * example, an old value of 5 plus -1 stays 5, and a missing key plus 3 becomes 3.
     */
    void incrMeasures(Hashtable table,
                      String key,
                      Double value)
    {
        double finalValue = 0.0;
        if ( (value==null) || (value < 0))
            value = zeroDbl;
        Double oldValue = (Double)table.get(key);
        if (oldValue == null)
            oldValue = zeroDbl;

        finalValue = oldValue.doubleValue()+value.doubleValue();
        table.put(key, new Double(finalValue));
    }

    /**
     * Creates a fresh ddTbl at the start of each pass, so earlier detail lines are dropped.
     * Hashtable key order is unspecified, so indices are processed in no fixed order.
     */
    public void debugComputeMeasures(Hashtable measureTbl, boolean addMeasure)
    {
        Hashtable indexTbl = getFilteredIndices();
        Enumeration indexEnum = indexTbl.keys();
        String index = null;
        ddTbl = new Hashtable();
        while(indexEnum.hasMoreElements())
        {
            index = (String)indexEnum.nextElement();
            populateIndexMeas(index, (Hashtable)indexTbl.get(index), addMeasure);
        }
    }


    /**
     * The monitoring pass, which reports each index's values through addNewMeasure.
     */
    @Override
    public void computeMeasures(Hashtable measureTbl)
    {
        debugComputeMeasures(measureTbl, true);
    }

    /**
     * Runs one pass that only prints its results, with no measure table and addMeasure set to
     * false.
     */
    public static void main(String args[])
    {
        TrexIndexTest test = new TrexIndexTest(args);
        test.debugComputeMeasures(null, false);
    }
}
