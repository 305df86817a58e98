/*
 * Runs a configuration-consistency check script and turns its text output into three numbers:
 * indexes out of SID, indexes OK and indexes handled. debugComputeMeasures resets state through
 * initData, runs scriptStr via execScript and scans the lines for the three count labels. After
 * the out-of-SID count it collects the following lines, one index name each, into corruptIdxDDList
 * until a line containing '='. No output or error output sends the fixed -5 triple instead.
 * TrexConfChkExtTest_DD reads corruptIdxDDList from the same instance, so it sees the names from
 * the latest parse.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class TrexConfChkExtTest extends TrexBase 
{
   /**
    * Command line handed unchanged to execScript; the subcheck option selects the check whose
    * summary layout the parser below expects.
    */
   String scriptStr = "check4ConfigurationConsistency.py --subcheck=check_forIdxOnExternalLocation";
   
   /**
    * Fallback measure of three -5 values, one per slot of the real measure list (out of SID, OK,
    * handled), sent when the script yields no usable output.
    */
   public static final ArrayList dummyMeasList = new ArrayList();
   static
   {
      dummyMeasList.add(new Double (-5));
      dummyMeasList.add(new Double (-5));
      dummyMeasList.add(new Double (-5));
   }
   
   /**
    * Sample output in the layout debugComputeMeasures reads: each count follows the first colon on
    * its label line, and the index names follow the out-of-SID line up to the next line of equals
    * signs.
    */
   static ArrayList refMeasList = new ArrayList();
   static 
   {
      refMeasList.add("[5296, 0.001] >> starting check4ConfigurationConsistency (at Wed Jan 13 17"+
            ":37:41 2016)");
      refMeasList.add("[5296, 0.001] args: ()   ");
      refMeasList.add("[5296, 0.001] keys: {'subcheck': 'check_forIdxOnExternalLocation'}");
      refMeasList.add("===================");
      refMeasList.add("Blackberry summary:");
      refMeasList.add("=================== "); 
      refMeasList.add("Function Call Name                        : checkForIndexesOnExternalLocation()");
      refMeasList.add("Overall run time                          :  0h 00m 00s 017ms");
      refMeasList.add("Time used for info_getActiveNameServers() :  0h 00m 00s 014ms");
      refMeasList.add("Time used for listIndexes2()              :  0h 00m 00s 002ms "); 
      refMeasList.add("Time used for generate result list        :  0h 00m 00s 001ms");
      refMeasList.add("Number of Idx handled                     : 87");
      refMeasList.add("Number of Idx ok                          : 81");
      refMeasList.add("Number of Idx were ignored (e.g. on DB)   : 0 ");
      refMeasList.add("Number of Idx out of SID                  : 6");
      refMeasList.add("ses:egi_800_bus1505____1");      
      refMeasList.add("ses:egi_800_bus1506____1");      
      refMeasList.add("ses:egi_800_bus1507____1");      
      refMeasList.add("ses:egi_800_bus1508____1");      
      refMeasList.add("ses:egi_800_bus1516____1");      
      refMeasList.add("ses:egi_800_bus1517____1");
      refMeasList.add("===================");
      
      refMeasList.add("=================== ");  
      refMeasList.add("Blackberry summary: ");               
      refMeasList.add("===================  ");             
      refMeasList.add("Function Call Name                 : checkToRun() ");              
      refMeasList.add("Overall run time                   :  0h 00m 00s 017ms");
      refMeasList.add("===================");
      
      refMeasList.add(">> Result:");
      refMeasList.add("[['green', "+
                      "'check_forIdxOnExternalLocation', '', "+ 
                      "'All indexes are stored in the right storage location.', "+
                      "'No action is required.', "+
                      "0]]");

      refMeasList.add("[5296, 0.018] << ending check4ConfigurationConsistency, rc = 0 (RC_TEST_OK), after 0.017 secs ");
   }
   
   /**
    * Index names listed after the out-of-SID count, one string per line; rebuilt by initData on
    * each run and read by TrexConfChkExtTest_DD.
    */
   ArrayList corruptIdxDDList = null;
   
   Double numCheckedDbl = null;
   Double numOKDbl      = null;
   Double numCorruptDbl = null;
   
   public TrexConfChkExtTest(String args[])
   {
      super(args);     
      printOut("Script is "+scriptStr);
   }
   
   public void initData()
   {
      corruptIdxDDList = new ArrayList();
      
      // Handled starts at 0 while OK and out of SID start as NaDbl, so output lacking those two
      // labels reports them as not available rather than zero.
      numCheckedDbl = new Double(0);
      numOKDbl      = NaDbl;
      numCorruptDbl = NaDbl;
      
   }
   
   public void debugComputeMeasures(Hashtable hashTable, boolean doMeas)
   {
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
      String errorText = null;
      String schemaName = null;
      String idxAttr = null;
      String idxName = null;
      
      int idxChecked = -1;
      int idxDamaged = -1;
      int idxOK      = -1;
      int idxIgnored = -1;
      
      int idxCheckedPos     = -1;
      int idxDamagedPos     = -1;
      int idxOKPos          = -1;

      int idxCheckedEndPos  = -1;
      int idxOKEndPos     = -1;
      int idxDamagedEndPos     = -1;
      
      int idxCheckedNumStartPos = -1;
      int idxDamagedNumStartPos = -1;
      int idxOKNumStartPos      = -1;
      
      int checkTimePos      = -1;
      int checkTimeOKPos      = -1;
      int checkTimeEndPos      = -1;
      
      boolean parseDamagedIndices = false;

      for (int i = 0; i < scriptOutput.size(); i++)
      {
         scriptOneLine = (String) scriptOutput.get(i);
         
         idxCheckedPos     = scriptOneLine.indexOf("Number of Idx handled");
         idxOKPos          = scriptOneLine.indexOf("Number of Idx ok");
         idxDamagedPos     = scriptOneLine.indexOf("Number of Idx out of SID");

         Double idxCount = null;

         if ( (idxCheckedPos != -1 ||idxOKPos != -1 || idxDamagedPos != -1 )  )
         {
            // The count is the text after the first colon: 'Number of Idx ok : 81' gives ' 81',
            // which the Double constructor parses as 81.0 because surrounding whitespace is
            // ignored. A line ending in the colon gives an empty string, which fails to parse and
            // becomes NaDbl.
            idxDamagedNumStartPos = scriptOneLine.indexOf(":");      
            
            if (idxDamagedNumStartPos != -1 && (idxDamagedNumStartPos <= scriptOneLine.length() -1) )
            {
               String idxCountString = scriptOneLine.substring(idxDamagedNumStartPos + 1);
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
               
         // Only one label is honoured per line, tested in the order handled, OK, out of SID.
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
         else if ( idxDamagedPos != -1)
         {
            numCorruptDbl = idxCount;
            printOut("Number of corrupt indexes is "+numCorruptDbl.toString());

            // next lines list the damaged indices
            parseDamagedIndices = true;
            // continue keeps the count line itself out of corruptIdxDDList; collection starts on
            // the next line.
            continue;
         }

         if (parseDamagedIndices == true )
         {
            // == signals end of parsing 
            idxDamagedEndPos = scriptOneLine.indexOf("=");      
            // Any '=' ends the whole loop, not just this section, so no count label after the name
            // list is read; in the sample the six names end at the '===================' line.
            if ( idxDamagedEndPos != -1)
            {
               break;
            }
            
            linePart = scriptOneLine;
            schemaName=linePart;
            String ddLine = schemaName;
            corruptIdxDDList.add(ddLine);
         }
         
      }

      // Slot order matches dummyMeasList: out of SID, OK, handled; the sample output gives [6.0,
      // 81.0, 87.0].
      ArrayList measureList = new ArrayList();
      measureList.add(numCorruptDbl   );      
      measureList.add(numOKDbl        );
      measureList.add(numCheckedDbl   );
      printOut("Adding data "+measureList.toString());
      // With doMeas false the values are only printed, which is how main performs a dry run.
      if(doMeas)
      {
         addNewMeasure(measureList);
      }
      printOut("Corrupt index DD is "+corruptIdxDDList.toString());
   }
   
   public void computeMeasures(Hashtable hashTable)
   {
      debugComputeMeasures(hashTable, true);
   }
   
   /**
    * Parses once from the command line with a null table and doMeas false, so results are printed
    * but no measure is added.
    */
   public static void main(String args[])
   {
      (new TrexConfChkExtTest(args)).debugComputeMeasures(null, false);
   }


}
