/*
 * Turns the text lines of one folder-activity result into numeric measures and into lists of
 * detail rows. computeMeasures first loads a map from raw operation names to display names. It
 * then sorts each line by its prefix: operation lines add to running totals, and user, client-IP,
 * site, item-type, destination and user-agent lines are each counted and formatted as
 * separator-joined rows. The seven row lists are instance fields that computeMeasures only appends
 * to. ODBFolderActTest_DD reads them directly, and freeTest replaces them with empty lists.
 */
package unnamed;

import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;

public class ODBFolderActTest
extends ODBActvtyOperationsBase
{
  /**
   * Maps each raw operation name to its display name. getFriendlyNames fills it and it is never
   * cleared, so each call overwrites matching keys and keeps any names that are no longer in the
   * config.
   */
  private LinkedHashMap fldrLHM = new LinkedHashMap();
  /**
   * Column separator placed between the fields of every detail row; the constructor sets it from
   * the agent's first detail-data separator.
   */
  private String fldseptr=new String("");
  EgUtilities egUtil = EgUtilities.createInstance();
  /**
   * One row per operation line, holding the display name, the separator and the count; unlike the
   * six lists below, it has no size cap.
   */
  ArrayList ufldrOpertnDD = new ArrayList();
  /**
   * Each of these lists holds at most eleven rows, because a row is added only while the size is
   * ten or less; lines past that are still counted in the measures.
   */
  ArrayList ufldrUsersDD = new ArrayList();
  ArrayList ufldrClientIPDD = new ArrayList();
  ArrayList ufldrSitesDD = new ArrayList();
  ArrayList ufldrItemsDD = new ArrayList();
  ArrayList ufldrDestDD = new ArrayList();
  ArrayList ufldrUsrAgentDD = new ArrayList();

  public ODBFolderActTest(String args[])
  {
    super(args);
    this.setMeasureCount(this.measureCount);
    this.isNewDynamicInfoTest=true;
    this.needAgentlessDD = true;
    if (fldseptr.length()==0)
    fldseptr = (new EgTesterInfo("agent")).getDDSeparator1();
  }

  /**
   * A malformed line throws into the catch at the end, whether it has too few fields for its
   * prefix or a count that is not a number. That catch logs the error and skips addNewMeasure, so
   * one bad line costs the whole run's measures.
   */
  public void computeMeasures(Hashtable params)
  {
    try
    {
     // Must run before parsing, because every operation lookup below reads this map. Lookups of
     // operation lists fall back to the raw operation name when it has no entry.
     getFriendlyNames();
      ArrayList measures = new ArrayList();
      //Performing sub activity
      ArrayList actResult = getActResult("ODBFolderActTest");
      String folderCountTokens = "";
      int foldrOpCount = 0;
      int foldrOpCntLines = 0;
      int foldrClntsCount = 0;
      int foldrSitesCount = 0;
      int foldrItemsCount=0;
      int foldrDestCount=0;
      int foldrUAgentCount=0;
      // Holds user names from FolderUsers lines; as a set, it counts a user seen on several lines
      // only once for the third measure.
      HashSet forClntUsrs = new HashSet();

      if (actResult!=null && actResult.size()>0)
      {
        for(int i=0;i<actResult.size();i++)
        {
          String line = actResult.get(i).toString().trim();
          if(line!=null && line != "")
          {
            //Folder Operations Count~!~10~!~2132~!~200~!~0~!~0~!~400~!~0~!~0.00~!~92~!~0.00~!~0.00~!~3400~!~0~!~0~!~0~!~0.00~!~0~!~0~!~0~!~400~!~200~!~0~!~0~!~276~!~3.33~!~~!~0~!~120~!~80~!~X
            if (line.startsWith("Folder Operations Count"))
            {
            	// Only the raw line is kept here, and a later count line replaces an earlier one;
            	// its values are appended after the eight counted measures at the end.
            	folderCountTokens = line;
            }
            //FolderOpeartion~!~FolderCreated~!~2
            if (line.startsWith("FolderOpeartion"))
            {
              // StringTokenizer treats '~' and '!' as separate delimiter characters, and adjacent
              // delimiters merge, so an empty field yields no token. For example,
              // FolderOpeartion~!~FolderCreated~!~2 yields FolderCreated and 2.
              StringTokenizer tokenizer1 = new StringTokenizer(line,"~!~");
              tokenizer1.nextToken();
              String foprName = tokenizer1.nextToken().trim();
              String opCount = tokenizer1.nextToken().trim();
              // The first measure sums these counts and the second counts the lines, so lines with
              // counts 2 and 3 give 5 and 2.
              foldrOpCount += Integer.parseInt(opCount.trim());
              foldrOpCntLines++;
              String detailRow = "";
              detailRow = fldrLHM.get(foprName) + fldseptr + opCount;
              ufldrOpertnDD.add(detailRow);
            }
            //FolderUsers~!~hello#ClusterSourceFolder#FolderCreated,FolderModified#400#300
            //Entity~!~FriendlyText#Role#Operations#Operation_Count#Client_IP_Count
            if (line.startsWith("FolderUsers"))
            {
              // Splitting on the '~' and '!' characters leaves the whole '#' list as the second
              // token. In the sample, the '#' split then takes hello, the role, the operation list
              // and 400, and the trailing 300 is never read.
              StringTokenizer tokenizer = new StringTokenizer(line,"~!~");
              String users = tokenizer.nextToken();
              users = tokenizer.nextToken().trim();
              StringTokenizer tokenUsrs = new StringTokenizer(users,"#");
              String usrName = tokenUsrs.nextToken();
              String role = tokenUsrs.nextToken();
              forClntUsrs.add(usrName);
              String opers = tokenUsrs.nextToken();

              String frndlyOper = "";
              
              // Rebuilds the comma list with each name in its display form; the flag keeps a comma
              // from leading, so A,B becomes name(A),name(B).
              StringTokenizer operTokens = new StringTokenizer(opers, ",");
              boolean firstElement = true;
              while (operTokens.hasMoreTokens()) {
                String operation = operTokens.nextToken().trim();
                if (firstElement == true) {
                  frndlyOper = friendlyName(fldrLHM, operation);
                  firstElement = false;
                  continue;
                }
                frndlyOper = frndlyOper + "," + friendlyName(fldrLHM, operation);
              }

              String operCount = tokenUsrs.nextToken();
              
              // Eleven columns, where the user is third, the role fourth, the count tenth and the
              // operations eleventh, and the rest are empty. The site rows fill the fifth and
              // sixth columns, item types the seventh, destinations the eighth and user agents the
              // ninth.
              String detailRow = ""+fldseptr+""+fldseptr+""+usrName+""+fldseptr
              				  +role+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+operCount+""
              				  +fldseptr+frndlyOper;
              
              if(ufldrUsersDD.size()<=10)
              ufldrUsersDD.add(detailRow);
            }
            //FolderClientIP#ClientIP#Operations#Operation_Count
            if (line.startsWith("FolderClientIP"))
            {
              // Only '#' is a delimiter here, so the first token is the prefix plus anything
              // before the first '#', and it is discarded.
              StringTokenizer tokenizer = new StringTokenizer(line,"#");
              String clntIP = tokenizer.nextToken();
              clntIP = tokenizer.nextToken().trim();
              String opers = tokenizer.nextToken();
              String frndlyOper = "";
              
              StringTokenizer operTokens = new StringTokenizer(opers, ",");
              boolean firstElement = true;
              while (operTokens.hasMoreTokens()) {
                String operation = operTokens.nextToken().trim();
                if (firstElement == true) {
                  frndlyOper = friendlyName(fldrLHM, operation);
                  firstElement = false;
                  continue;
                }
                frndlyOper = frndlyOper + "," + friendlyName(fldrLHM, operation);
              }
              
              String operCount = tokenizer.nextToken();
              // Counts lines, not distinct IPs, so a repeated IP adds again.
              foldrClntsCount++;
              
              // This row has ten columns: the IP is fourth, the count ninth and the display
              // operations tenth, with the rest empty.
              String detailRow = ""+fldseptr+""+""+fldseptr+""+""+fldseptr+""+clntIP+
              				  ""+fldseptr+""+""+fldseptr+""+""+fldseptr+""+""+fldseptr+""+""+fldseptr+""+""+
              				  fldseptr+operCount+""+fldseptr+frndlyOper;
              
              if(ufldrClientIPDD.size()<=10)
              ufldrClientIPDD.add(detailRow);
            }
          
            //FolderSites~!~12#site1#1#FolderCreated#100#100
            if (line.startsWith("FolderSites"))
            {
              // In the sample, FolderSites~!~12 is dropped; site1 becomes siteName, 1 becomes
              // sitePath, FolderCreated the operation list and the first 100 the count.
              StringTokenizer tokenizer = new StringTokenizer(line,"#");
              String siteName = tokenizer.nextToken();

              siteName = tokenizer.nextToken().trim();
              String sitePath = tokenizer.nextToken().trim();
              String opers = tokenizer.nextToken().trim();
              String frndlyOper = "";
              
              StringTokenizer operTokens = new StringTokenizer(opers, ",");
              boolean firstElement = true;
              while (operTokens.hasMoreTokens()) {
                String operation = operTokens.nextToken().trim();
                if (firstElement == true) {
                  frndlyOper = friendlyName(fldrLHM, operation);
                  firstElement = false;
                  continue;
                }
                frndlyOper = frndlyOper + "," + friendlyName(fldrLHM, operation);
              }
              
              String operCount = tokenizer.nextToken().trim();
              foldrSitesCount++;
              
              // sitePath goes in the fifth column and siteName in the sixth, the reverse of their
              // order in the line.
              String detailRow = ""+fldseptr+""+""+fldseptr+""+""+fldseptr+""+""+fldseptr+sitePath+
              				  ""+fldseptr+siteName+""+fldseptr+""+fldseptr+""+fldseptr+""+""+fldseptr+operCount+""
              				  +fldseptr+frndlyOper;
              
              if(ufldrSitesDD.size()<=10)
              ufldrSitesDD.add(detailRow);
            }
          
            //Folderitems#ItemType#Operations#Operation_Count
            if (line.startsWith("Folderitems"))
            {
              // Parsed like the client-IP lines: the prefix token is dropped, then the type, the
              // operation list and the count are read; the type lands in the seventh column.
              StringTokenizer tokenizer = new StringTokenizer(line,"#");
              String itemType = tokenizer.nextToken();

              itemType = tokenizer.nextToken().trim();

              String opers = tokenizer.nextToken().trim();
              String frndlyOper = "";
              
              StringTokenizer operTokens = new StringTokenizer(opers, ",");
              boolean firstElement = true;
              while (operTokens.hasMoreTokens()) {
                String operation = operTokens.nextToken().trim();
                if (firstElement == true) {
                  frndlyOper = friendlyName(fldrLHM, operation);
                  firstElement = false;
                  continue;
                }
                frndlyOper = frndlyOper + "," + friendlyName(fldrLHM, operation);
              }
              
              String operCount = tokenizer.nextToken().trim();
              foldrItemsCount++;
              
              String detailRow = ""+fldseptr+""+""+fldseptr+""+""+fldseptr+""+""+fldseptr+""+
              				  fldseptr+""+""+fldseptr+itemType+""+fldseptr+""+fldseptr+""+fldseptr+operCount+""
              				  +fldseptr+frndlyOper;
              
              if(ufldrItemsDD.size()<=10)
              ufldrItemsDD.add(detailRow);
            }
          
            //FolderDestination#Destination#Operations#Operation_Count
            if (line.startsWith("FolderDestination"))
            {
              // The destination lands in the eighth column and its count in the tenth.
              StringTokenizer tokenizer = new StringTokenizer(line,"#");
              String dest = tokenizer.nextToken();

              dest = tokenizer.nextToken().trim();
              String opers=tokenizer.nextToken().trim();
              
              String frndlyOper = "";
              
              StringTokenizer operTokens = new StringTokenizer(opers, ",");
              boolean firstElement = true;
              while (operTokens.hasMoreTokens()) {
                String operation = operTokens.nextToken().trim();
                if (firstElement == true) {
                  frndlyOper = friendlyName(fldrLHM, operation);
                  firstElement = false;
                  continue;
                }
                frndlyOper = frndlyOper + "," + friendlyName(fldrLHM, operation);
              }

              String opcnt = tokenizer.nextToken().trim();
              foldrDestCount++;
              
              String detailRow = ""+fldseptr+""+""+fldseptr+""+""+fldseptr+""+""+fldseptr+""+
              fldseptr+""+""+fldseptr+""+""+fldseptr+dest+fldseptr+""+fldseptr+opcnt+
              ""+fldseptr+frndlyOper;
              
              if(ufldrDestDD.size()<=10)
              ufldrDestDD.add(detailRow);
            }
          
            //FolderUserAgent~!~UserAgent~!~Operation_Count
            if (line.startsWith("FolderUserAgent"))
            {
              // The token after the prefix is taken as the agent text and the next one as its
              // count.
              StringTokenizer tokenizer = new StringTokenizer(line,"~!~");
              String UsrAgent = tokenizer.nextToken();
              UsrAgent = tokenizer.nextToken().trim();
              String operCount = tokenizer.nextToken().trim();
              foldrUAgentCount++;
              
              // The agent goes in the ninth column and the count in the tenth, and the operations
              // column is left empty because these lines carry none.
              String detailRow = ""+fldseptr+""+""+fldseptr+""+""+fldseptr+""+""+fldseptr+""
              				  +fldseptr+""+""+fldseptr+""+""+fldseptr+""+""+fldseptr+UsrAgent
              				  +fldseptr+operCount+fldseptr+"";
              
              if(ufldrUsrAgentDD.size()<=10)
              ufldrUsrAgentDD.add(detailRow);
            }
          }
        }
      }
      // The fixed measures, in order: summed operation count, operation-line count and distinct
      // users, then the line counts for client IPs, sites, item types, destinations and user
      // agents.
      measures.add(new Double(foldrOpCount));
      measures.add(new Double(foldrOpCntLines));
      measures.add(new Double(forClntUsrs.size()));
      measures.add(new Double(foldrClntsCount));
      measures.add(new Double(foldrSitesCount));
      measures.add(new Double(foldrItemsCount));
      measures.add(new Double(foldrDestCount));
      measures.add(new Double(foldrUAgentCount));
      
      if(folderCountTokens != "")
      {
        StringTokenizer countTokenizer = new StringTokenizer(folderCountTokens, "~!~");
        String countValues[] = new String[countTokenizer.countTokens()];
        int i = 0;
        while (countTokenizer.hasMoreTokens()) {
          countValues[i] = countTokenizer.nextToken();
          i++;
        }

        // Index 0 is the label, so values start at 1; Folder Operations Count~!~10~!~2132 appends
        // 10.0 and 2132.0. Any value that does not parse as a double sends control to the catch.
        for (int j = 1; j < countValues.length; j++)
          measures.add(new Double(countValues[j]));
      }
      addNewMeasure(measures);
    } catch (Exception e) {
      e.printStackTrace();
      this.logToErrorFile("ERROR",entity,"Error Occured in ODBFolderActTest - "+ e);
    }
  }

  /**
   * computeMeasures only appends to these lists, so without this call the rows and the size caps
   * carry over from one run to the next.
   */
  public void freeTest()
  {
	  ufldrOpertnDD = new ArrayList();
	  ufldrUsersDD = new ArrayList();
	  ufldrClientIPDD = new ArrayList();
	  ufldrSitesDD = new ArrayList();
	  ufldrItemsDD = new ArrayList();
	  ufldrDestDD = new ArrayList();
	  ufldrUsrAgentDD = new ArrayList();
  }

  /**
   * Reads a comma-separated list from the folder-activities key of eg_tests.ini under the install
   * directory. Each '#'-separated entry has its first field skipped, its second taken as the
   * display name and its third as the operation name. For example, x#Folder created#FolderCreated
   * maps FolderCreated to Folder created. An entry with fewer than three fields throws out to the
   * catch in computeMeasures.
   */
  private void getFriendlyNames()
  {
	  String folderOprns = "";
	  String clientHome = EgInstallInfo.getInstallDir();
	  IniFile fldrIniFileObj = new IniFile(clientHome + "/agent/config/eg_tests.ini");
	  folderOprns    = fldrIniFileObj.getValue("O365_Activities","Folder activities") ;
	  
	    StringTokenizer entryTokens = new StringTokenizer(folderOprns, ",");
	    while (entryTokens.hasMoreTokens()) {
	      String entry = entryTokens.nextToken();
	  
	      StringTokenizer tokenizer = new StringTokenizer(entry, "#");
	      tokenizer.nextToken();
	      String frndlyOper = tokenizer.nextToken();
	      String operName = tokenizer.nextToken();
	      fldrLHM.put(operName, frndlyOper);

	    }
	    
  }	

}
