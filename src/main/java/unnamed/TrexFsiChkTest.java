/*
 * Runs a concatenated-attribute check script and reduces its output to three measures: indexes
 * with corrupt concatenation, indexes OK and indexes checked. debugComputeMeasures resets state
 * through initData, runs scriptStr, then makes one pass over every output line. 'Checking index'
 * lines that also report a missing attribute part become name-plus-message entries in
 * corruptIdxDDList, and the summary lines give the three counts from the text after their colon.
 * No output or error output sends the -5 triple instead. The constructor may append an autocorrect
 * option, so one class runs the check with or without correction.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class TrexFsiChkTest extends TrexBase 
{
   /**
    * Base command; the constructor can extend it, so its final value is only known after
    * construction.
    */
   String scriptStr = "check4ConcatAttributes.py";
   
   /**
    * Fallback of three -5 values, one per slot of the real measure list (corrupt, OK, checked),
    * sent when the script yields no usable output.
    */
   public static final ArrayList dummyMeasList = new ArrayList();
   static
   {
      dummyMeasList.add(new Double (-5));
      dummyMeasList.add(new Double (-5));
      dummyMeasList.add(new Double (-5));
   }
   
   /**
    * Sample output in the layout the parser reads: per-index lines carry the index name in
    * brackets after 'Checking index', failing ones add a missing-attribute message after '...',
    * and the summary lines hold counts after a colon.
    */
   static ArrayList refMeasList = new ArrayList();
   static 
   {
      refMeasList.add("[5696, 0.000] >> starting check4ConcatAttributes (at Fri Nov 06 13:02:15 2015)");
      refMeasList.add("[5696, 0.000] args: ()");
      refMeasList.add("[5696, 0.000] keys: {}");
      refMeasList.add("[5696, 0.038] Checking index [0019d1eb84aa1ed4849a47cb497cbeb9egi800] ...");
      refMeasList.add("[5696, 0.043] Checking index [aeexample] ...");
      refMeasList.add("[5696, 0.044] Checking index [deb8bb7a362cd1f196bf0018fe797282egi800] ...");
      refMeasList.add("[5696, 0.046] Checking index [df06786f09c0c8f1a52b0018fe797282egi800] ...");
      refMeasList.add("[5696, 0.047] Checking index [ses:egi_800_acc________1] ..."); 
      refMeasList.add("[5696, 0.050] Checking index [ses:egi_800_aes_doc____00000001] ..."); 
      refMeasList.add("[5696, 0.051] Checking index [ses:egi_800_aes_doc____00000100] ..."); 
      refMeasList.add("[5696, 0.053] Checking index [ses:egi_800_bus0001____1] ..."); 
      refMeasList.add("[5696, 0.053] Checking index [ses:egi_800_bus0010____1] ..."); 
      refMeasList.add("[5696, 0.056] Checking index [ses:egi_800_bus0012____1] ...");
      refMeasList.add("[5696, 0.058] Checking index [ses:egi_800_bus0023____1] ...");
      refMeasList.add("[5696, 0.060] Checking index [ses:egi_800_bus0032____1] ..."); 
      refMeasList.add("[5696, 0.062] Checking index [ses:egi_800_bus0033____1] ..."); 
      refMeasList.add("[5696, 0.063] Checking index [ses:egi_800_bus0034____1] ..."); 
      refMeasList.add("[5696, 0.065] Checking index [ses:egi_800_bus0035____1] ..."); 
      refMeasList.add("[5696, 0.066] Checking index [ses:egi_800_bus0038____1] ..."); 
      refMeasList.add("[5696, 0.068] Checking index [ses:egi_800_bus1001006_1] ..."); 
      refMeasList.add("[5696, 0.070] Checking index [ses:egi_800_bus1003____1] ...ConcatAttr "+
                      "misses attr part: attrPart"); 
      refMeasList.add("[5696, 0.074] Checking index [ses:egi_800_bus1006____1] ...");    
      
      refMeasList.add("[5696, 0.077] Checking index [ses:egi_800_bus1022____1] ..."); 
      refMeasList.add("[5696, 0.078] Checking index [ses:egi_800_bus1077____1] ..."); 
      refMeasList.add("[5696, 0.080] Checking index [ses:egi_800_bus1077____2] ..."); 
      refMeasList.add("[5696, 0.081] Checking index [ses:egi_800_bus1088____1] ..."); 
      refMeasList.add("[5696, 0.084] Checking index [ses:egi_800_bus1151____1] ..."); 
      refMeasList.add("[5696, 0.086] Checking index [ses:egi_800_bus1176____n] ...");
      refMeasList.add("[5696, 0.087] Checking index [ses:egi_800_bus1178____1] ..."); 
      refMeasList.add("[5696, 0.089] Checking index [ses:egi_800_bus1501____1] ..."); 
      refMeasList.add("[5696, 0.090] Checking index [ses:egi_800_bus1502____1] ..."); 
      refMeasList.add("[5696, 0.091] Checking index [ses:egi_800_bus1503____1] ..."); 
      refMeasList.add("[5696, 0.092] Checking index [ses:egi_800_bus1504____1] ..."); 
      refMeasList.add("[5696, 0.094] Checking index [ses:egi_800_bus1505____1] ..."); 
      refMeasList.add("[5696, 0.097] Checking index [ses:egi_800_bus1506____1] ..."); 
      refMeasList.add("[5696, 0.099] Checking index [ses:egi_800_bus1507____1] ..."); 
      refMeasList.add("[5696, 0.100] Checking index [ses:egi_800_bus1508____1] ..."); 
      refMeasList.add("[5696, 0.101] Checking index [ses:egi_800_bus1516____1] ...");
      
      refMeasList.add("[5696, 0.103] Checking index [ses:egi_800_bus1517____1] ...ConcatAttr2 "+
                      "misses attr part: attrPart2");      
      refMeasList.add("[5696, 0.105] Checking index [ses:egi_800_bus1518____1] ..."); 
      refMeasList.add("[5696, 0.107] Checking index [ses:egi_800_bus2005____1] ..."); 
      refMeasList.add("[5696, 0.108] Checking index [ses:egi_800_bus2012____1] ..."); 
      refMeasList.add("[5696, 0.110] Checking index [ses:egi_800_bus2032____1] ..."); 
      refMeasList.add("[5696, 0.113] Checking index [ses:egi_800_bus2075____1] ..."); 
      refMeasList.add("[5696, 0.115] Checking index [ses:egi_800_bus2078____1] ..."); 
      refMeasList.add("[5696, 0.116] Checking index [ses:egi_800_bus2101____1] ..."); 
      refMeasList.add("[5696, 0.118] Checking index [ses:egi_800_bus2105____1] ..."); 
      refMeasList.add("[5696, 0.119] Checking index [ses:egi_800_bus3007____1] ..."); 
      refMeasList.add("[5696, 0.121] Checking index [ses:egi_800_bus3008____1] ..."); 
      refMeasList.add("[5696, 0.123] Checking index [ses:egi_800_bus7060____1] ..."); 
      refMeasList.add("[5696, 0.124] Checking index [ses:egi_800_cfx_obj____dis] ..."); 
      refMeasList.add("[5696, 0.126] Checking index [ses:egi_800_cfx_obj____doc] ..."); 
      refMeasList.add("[5696, 0.127] Checking index [ses:egi_800_cfx_obj____ds] ..."); 
      refMeasList.add("[5696, 0.128] Checking index [ses:egi_800_cfx_obj____fol] ..."); 
      refMeasList.add("[5696, 0.128] Checking index [ses:egi_800_cfx_obj____generic] ..."); 
      refMeasList.add("[5696, 0.129] Checking index [ses:egi_800_cfx_obj____hyp] ..."); 
      refMeasList.add("[5696, 0.131] Checking index [ses:egi_800_cfx_obj____mat] ..."); 
      refMeasList.add("[5696, 0.132] Checking index [ses:egi_800_cfx_obj____structure] ..."); 
      refMeasList.add("[5696, 0.134] Checking index [ses:egi_800_cfx_obj____txt] ..."); 
      refMeasList.add("[5696, 0.135] Checking index [ses:egi_800_cocf_sn____1] ...");
      refMeasList.add("[5696, 0.137] Checking index [ses:egi_800_cprofile___1] ...");
      refMeasList.add("[5696, 0.138] Checking index [ses:egi_800_draw_______1] ..."); 
      refMeasList.add("[5696, 0.140] Checking index [ses:egi_800_ecm________1] ..."); 
      refMeasList.add("[5696, 0.141] Checking index [ses:egi_800_equi_______1] ..."); 
      refMeasList.add("[5696, 0.143] Checking index [ses:egi_800_erc_cand___na] ..."); 
      refMeasList.add("[5696, 0.146] Checking index [ses:egi_800_erc_cand___na_j] ..."); 
      // Third failing line; with those at 355 and 376 it matches the corrupt count of 3 in the
      // summary below.
      refMeasList.add("[5696, 0.148] Checking index [ses:egi_800_erc_cand___na_r] ...ConcatAttr3 "+
                      "misses attr part: attrPart3");      
      refMeasList.add("[5696, 0.149] Checking index [ses:egi_800_erc_cdcy___ne] ..."); 
      refMeasList.add("[5696, 0.151] Checking index [ses:egi_800_erc_cdcy___ne_j] ..."); 
      refMeasList.add("[5696, 0.152] Checking index [ses:egi_800_erc_cdcy___ne_r] ..."); 
      refMeasList.add("[5696, 0.154] Checking index [ses:egi_800_erc_req____nb] ..."); 
      refMeasList.add("[5696, 0.156] Checking index [ses:egi_800_ext_post___nc] ..."); 
      refMeasList.add("[5696, 0.158] Checking index [ses:egi_800_formula____1] ...");
      refMeasList.add("[5696, 0.159] Checking index [ses:egi_800_hrotype_d__1] ..."); 
      
      refMeasList.add("[5696, 0.162] Checking index [ses:egi_800_hrotype_e__1] ..."); 
      refMeasList.add("[5696, 0.165] Checking index [ses:egi_800_hrotype_et_1] ..."); 
      refMeasList.add("[5696, 0.166] Checking index [ses:egi_800_int_poer___nc] ..."); 
      refMeasList.add("[5696, 0.168] Checking index [ses:egi_800_kna1_______1] ..."); 
      refMeasList.add("[5696, 0.171] Checking index [ses:egi_800_lfa1_______1] ..."); 
      refMeasList.add("[5696, 0.174] Checking index [ses:egi_800_mbom_______1] ..."); 
      refMeasList.add("[5696, 0.176] Checking index [ses:egi_800_qmtb_______1] ..."); 
      refMeasList.add("[5696, 0.178] Checking index [ses:egi_800_qpmk_______1] ..."); 
      refMeasList.add("[5696, 0.180] Checking index [ses:egi_800_recipe_____1] ..."); 
      refMeasList.add("[5696, 0.182] Checking index [ses:egi_800_vbrk_______1] ..."); 
      refMeasList.add("[5696, 0.183] Checking index [ses:egi_800_wsd_cat____1] ...");    
      
      refMeasList.add("[5696, 0.185] Blackberry summary:\t\t\t\t\t\t\t");
      refMeasList.add("[5696, 0.185] ===================");      
      refMeasList.add("[5696, 0.185] Check run time        : 0.18 secs");      
      // The bracketed prefix on these summary lines contains no colon, so the first colon is the
      // one before the number, and the trailing tabs are dropped when the count is parsed.
      refMeasList.add("[5696, 0.185] Indexes checked       : 88\t\t");
      refMeasList.add("[5696, 0.185] Indexes OK            : 85\t\t");
      refMeasList.add("[5696, 0.185] Indexes concat corrupt: 3\t\t");
      refMeasList.add("[5696, 0.186] << ending check4ConcatAttributes, rc = 0 (RC_TEST_OK), after 0.186 secs");
   }
   
   /**
    * One entry per index reported as missing an attribute part, holding the index name, the
    * inherited fieldSep and the message; rebuilt by initData on each run.
    */
   ArrayList corruptIdxDDList = null;
   
   Double numCheckedDbl = null;
   Double numOKDbl      = null;
   Double numCorruptDbl = null;
   
   public TrexFsiChkTest(String args[])
   {
      super(args);     
      // When the Autocorrect_inconsistencies parameter is 'yes' in any letter case, the script
      // runs with --autoCorrect; a null value leaves the plain check. The trailing space is part
      // of the appended text.
      String autocorr = getValueForParam("Autocorrect_inconsistencies");
      if (autocorr != null && autocorr.equalsIgnoreCase("yes"))
      {
         scriptStr = scriptStr + " --autoCorrect ";
      }
      printOut("Script is "+scriptStr);
   }
   
   public void initData()
   {
      corruptIdxDDList = new ArrayList();
      
      // Checked starts at 0 but OK and corrupt start as NaDbl, so output without those summary
      // lines reports them as not available rather than zero.
      numCheckedDbl = new Double(0);
      numOKDbl      = NaDbl;
      numCorruptDbl = NaDbl;
      
   }
   
   public void debugComputeMeasures(Hashtable hashTable, boolean doMeas)
   {
      // initData runs first so entries and counts from a previous cycle are not carried into this
      // one.
      initData();

      ArrayList scriptOutput = null;
      
      ArrayList cmdList = new ArrayList();
      cmdList = execScript(scriptStr);
      
      if(cmdList == null)
      {
         printOut("No output received. Sending dummy measures");
         if(doMeas)
         {
            addNewMeasure(dummyMeasList);
         }
         return ;
      }
      // Element 0 of the execScript result is used as the output lines, each cast to String in the
      // loop.
      scriptOutput = (ArrayList) cmdList.get(0);
      
      if (errorInOutput(scriptOutput, scriptStr ))
      {
         printOut("Error output received. Sending dummy measures");
         if(doMeas)
         {
            addNewMeasure(dummyMeasList);
         }
         return;
      }       
      
      String scriptOneLine = null;
      String linePart = null;
      String schemaName = null;
      String idxAttr = null;
      
      int idxChecked = -1;
      int idxCorrupt = -1;
      int idxOK      = -1;
      
      int idxCheckedPos     = -1;
      int idxOKPos          = -1;
      int idxCorruptPos     = -1;

      int idxCheckedEndPos  = -1;
      int idxOKEndPos     = -1;
      int idxCorruptEndPos     = -1;
      
      int idxCheckedNumStartPos = -1;
      int idxCorruptNumStartPos = -1;
      int idxOKNumStartPos      = -1;
      
      int checkTimePos      = -1;
      int checkTimeOKPos      = -1;
      int checkTimeEndPos      = -1;

      // collect indices with missing attribute parts and read the summary counts
      for (int i = 0; i < scriptOutput.size(); i++)
      {
         scriptOneLine = (String) scriptOutput.get(i);
         
         // Per-index lines never reach the count parsing in the else branch, so an index line
         // cannot be read as a summary count.
         int checkPos = scriptOneLine.indexOf("Checking index");
         if (checkPos != -1)
         {
            // Only index lines that also contain 'misses attr part' are kept; all other per-index
            // lines are passed over.
            if (scriptOneLine.indexOf("misses attr part") != -1)
            {
               // parse index name             
               int idxNameStartPos = scriptOneLine.indexOf("[", checkPos);
               // The search for '[' starts at 'Checking index', which skips the bracketed prefix
               // at the start of the line. For '[5696, 0.070] Checking index
               // [ses:egi_800_bus1003____1] ...ConcatAttr misses attr part: attrPart' the name is
               // 'ses:egi_800_bus1003____1'.
               if (idxNameStartPos != -1)
               {
                  int idxNameEndPos = scriptOneLine.indexOf("]", idxNameStartPos+1);
                  if (idxNameEndPos != -1)
                  {
                     String idxName = scriptOneLine.substring(idxNameStartPos+1, idxNameEndPos);
                  
                     // The message is everything after the first '...' on the line, and the bound
                     // check requires at least one character after it; in the example above it is
                     // 'ConcatAttr misses attr part: attrPart'.
                     int errorPos = scriptOneLine.indexOf("...");
                     if (errorPos != -1 && (errorPos + 4) <= scriptOneLine.length() )
                     {
                        String errorText = scriptOneLine.substring(errorPos + 3 );
                        printOut("DEBUG : Got error message "+errorText);
                     
                        // Name and message are joined with the inherited fieldSep; a line lacking
                        // either bracket or the '...' produces no entry and no log line.
                        String ddLine = idxName + fieldSep +
                                        errorText;
                        corruptIdxDDList.add(ddLine);
                     }
                  }
               }
            }
         }
         else
         {
            Double idxCount = null;
            Object unusedObj = null;
            
            // Each summary label is searched anywhere on the line, so the prefix before it does
            // not matter.
            idxCheckedPos     = scriptOneLine.indexOf("Indexes checked");
            idxOKPos          = scriptOneLine.indexOf("Indexes OK");
            idxCorruptPos     = scriptOneLine.indexOf("Indexes concat corrupt");
         
         
            if ( (idxCheckedPos != -1  || idxOKPos != -1 || idxCorruptPos != -1 )  )
            {
               // The count is the text after the first colon: '[5696, 0.185] Indexes OK : 85\t\t'
               // gives ' 85\t\t', which the Double constructor parses as 85.0 because surrounding
               // whitespace is ignored. Unparsable text is logged and becomes NaDbl.
               idxCorruptNumStartPos = scriptOneLine.indexOf(":");      
                  
                  if (idxCorruptNumStartPos != -1 && (idxCorruptNumStartPos <= scriptOneLine.length() -1) )
                  {
                     String idxCountString = scriptOneLine.substring(idxCorruptNumStartPos + 1);
                     try 
                     {
                        idxCount = new Double (idxCountString);
                     } catch(Exception e)
                     {
                        printOut("Exception while parsing index count "+idxCountString+" : "+e.toString());
                        logToErrorFile("ERROR", entity+" : "+reportingName, "Exception while parsing index count "+idxCountString+" : "+e.toString());
                        idxCount=NaDbl;
                     }
      
                     printOut("Parsed index count is "+idxCount.toString());
                  }
            }
                     
            // One label per line is honoured, in the order checked, OK, corrupt; a later line with
            // the same label overwrites the earlier value.
            if ( idxCheckedPos != -1)
            {
               numCheckedDbl = idxCount;
               printOut("Number of indexes checked is "+numCheckedDbl.toString());
            }
            else if ( idxOKPos != -1)
            {
               numOKDbl = idxCount;
               printOut("Number of OK indexes is "+numOKDbl.toString());
            }
            else if ( idxCorruptPos != -1)
            {
               numCorruptDbl = idxCount;
               printOut("Number of corrupt indexes is "+numCorruptDbl.toString());
            }
         }
      }
      
      // Slot order matches dummyMeasList: corrupt, OK, checked; the sample output gives [3.0,
      // 85.0, 88.0]. Unlike TrexConfChkExtTest, every line is scanned, so summary lines are read
      // wherever they appear.
      ArrayList measureList = new ArrayList();
      measureList.add(numCorruptDbl   );      
      measureList.add(numOKDbl        );
      measureList.add(numCheckedDbl   );
      printOut("Adding data "+measureList.toString());
      // With doMeas false the counts and collected entries are only printed.
      if(doMeas)
      {
         addNewMeasure(measureList);
      }
      printOut("Corrupt index DD is "+corruptIdxDDList.toString());
   }
   
   /**
    * Entry point for a measurement run; parses with doMeas true so the measure is recorded.
    */
   public void computeMeasures(Hashtable hashTable)
   {
      debugComputeMeasures(hashTable, true);
   }
   
   /**
    * Command-line dry run with a null table and doMeas false: output is parsed and printed, but no
    * measure is added.
    */
   public static void main(String args[])
   {
      (new TrexFsiChkTest(args)).debugComputeMeasures(null, false);
   }


}
