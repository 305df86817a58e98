/*
 * Turns the storage array's logical-drive listing into three status measures per drive. It also
 * builds a text of LUN, access and owner fields for each drive. computeMeasures has the disk
 * helper refresh its data, then gets a drive-name-to-LUN table from getLunMapping. It then walks
 * the drive listing line by line: a name line opens a drive, the status, read-cache and owner
 * lines fill in values, and the write-cache line emits the measures. ddOwner is public so a
 * companion class can attach each drive's text when results are uploaded.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class IbmDsLdevStatusTest extends GenericTest {
    /**
     * Maps each upper-cased drive name to its text of LUN, access and owner fields joined by
     * fieldSep. Each pass puts entries again, so a drive seen twice keeps the last text written.
     */
    public Hashtable ddOwner=new Hashtable();;
    /**
     * Shared by every instance and starts empty, so the first constructor call loads it from the
     * agent settings and later instances reuse it. It joins the fields in getLunMapping values and
     * in ddOwner text.
     */
    private static String fieldSep = new String("");
    private static String sync0 = new String("x");
    
    IbmDiskStorageHelper diskHelper=null;
    EgUtilities egu=null;

    public IbmDsLdevStatusTest(String[] args) {
        super(args);
        // Three measures per drive, in the order computeMeasures adds them: drive status, read
        // cache, write cache.
        setMeasureCount(3);
        isNewDynamicInfoTest=true;
        
        diskHelper = new IbmDiskStorageHelper(args);
        
        // The empty check sits outside the lock, so the lookup and locking cost is paid only while
        // the separator is still unset.
        if (fieldSep==null || fieldSep.length()==0) {
            synchronized(sync0) {
                //synchronize it only when its really needed. Otherwise, it only slows down.
                fieldSep = new EgTesterInfo("agent").getDDSeparator1();
            }
        }

        egu = EgUtilities.createInstance();
    }

    /**
     * Each drive block must name the drive first and end with its write-cache line, because that
     * line is the only point where measures are added. The rawData argument is not read here.
     */
    public void computeMeasures(Hashtable rawData) {

        diskHelper.setData();
        ArrayList retOutputList = diskHelper.getLdevData();

        if (retOutputList==null || retOutputList.size()<1) {
       	    logToErrorFile("Error","[IbmDsLdevStatusTest].computeMeasures","Output not available");
            return;
        }
        boolean found=false;

        String ldevName="", cntrlOwner="-";
        // -5.0 is what a measure reports if no matching status line has been read yet.
        double ldevStatus=-5.0, physicalStatus=-5.0, readCacheStatus=-5.0, writeCacheStatus=-5.0;
        ArrayList measures=null;

        try {
            //Excl ONLINE STATUS = 2.0 OFFLINE STATUS = 5.0
            //Excl OPTIMAL STATUS = 1.0 DEGRADED STATUS = 3.0
            //Nf FAILED STATUS = 4.0
            //Excl onlinestatus = 2.0 offlinestatus = 5.0
            //Excl optimalstatus = 1.0 degradedstatus = 3.0
            //Nf failedstatus = 4.0
            Hashtable lunmappingstable=getLunMapping();
            for (int i=0;i<retOutputList.size();i++) {
                // Upper-casing makes the prefix tests case-insensitive. It also means drive names,
                // and so the keys of ddOwner and the mapping table, are upper case.
                String line=((String)retOutputList.get(i)).toUpperCase().trim();
                if (line.length()==0){
                    continue;
                }
                // found stays false until the first name line, so status, cache and owner lines
                // that come before any drive name are ignored.
                if (line.startsWith("LOGICAL DRIVE NAME:")) {
                    found=true;
                    // Only the text between the first and second colon is kept: "LOGICAL DRIVE
                    // NAME: DATA1" gives "DATA1", and any later colon cuts the name short.
                    StringTokenizer word=new StringTokenizer(line,":");
                    if(word.countTokens()>=2)
                    {
                        word.nextToken();
                        ldevName=word.nextToken().trim();
                    }
                }else if (found && line.startsWith("LOGICAL DRIVE STATUS:")) {
                    StringTokenizer word=new StringTokenizer(line,":");
                    String ldevStatusStr="";
                    if(word.countTokens()>=2){
                        word.nextToken();
                        ldevStatusStr=word.nextToken().trim();

                    }
                    // Status codes: OPTIMAL 1, ONLINE 2, DEGRADED 3, FAILED 4, OFFLINE 5, and any
                    // other text 6. A line with no value after the colon leaves the text empty and
                    // so gives 6.
                    if (ldevStatusStr.equals("OPTIMAL")) {
                        ldevStatus=1.0;
                    }else if(ldevStatusStr.equals("ONLINE")) {
                        ldevStatus = 2.0;
                     }else if(ldevStatusStr.equals("DEGRADED")) {
                        ldevStatus = 3.0;
                    }else if(ldevStatusStr.equals("FAILED")) {
                        ldevStatus = 4.0;
                    }else if(ldevStatusStr.equals("OFFLINE")) {
                        ldevStatus = 5.0;
                    }else {
                        ldevStatus = 6.0;
                    }

                } else if (found && line.startsWith("READ CACHE:")) {
                    StringTokenizer word=new StringTokenizer(line,":");
                    String readCacheStatusStr="";
                    if(word.countTokens()>=2){
                        word.nextToken();
                        readCacheStatusStr=word.nextToken().trim();
                    }
                    
                    // Read cache is ENABLED 1, DISABLED 0, anything else 2. The same scale is used
                    // for write cache below.
                    if (readCacheStatusStr.equals("ENABLED")) {
                        readCacheStatus=1.0;
                    }else if(readCacheStatusStr.equals("DISABLED")) {
                        readCacheStatus=0.0;
                    }else {
                        readCacheStatus=2.0;
                    }
                } else if (found && line.startsWith("CURRENT OWNER:")) {
                    StringTokenizer word=new StringTokenizer(line,":");
                    if(word.countTokens()>=2){
                        word.nextToken();
                        cntrlOwner=word.nextToken().trim();
                    }

                }else if (found && line.startsWith("WRITE CACHE:")) {
                    // This line closes a drive's block: the three values collected so far become
                    // that drive's measures.
                    StringTokenizer word=new StringTokenizer(line,":");
                    String writeCacheStatusStr="";
                    word.nextToken();
                    writeCacheStatusStr=word.nextToken().trim();
                    if (writeCacheStatusStr.equals("ENABLED")) {
                        writeCacheStatus=1.0;
                    }else if(writeCacheStatusStr.equals("DISABLED")) {
                        writeCacheStatus=0.0;
                    }else {
                        writeCacheStatus=2.0;
                    }

                    measures=new ArrayList();
                    measures.add(new Double(ldevStatus));
                    measures.add(new Double(readCacheStatus));
                    measures.add(new Double(writeCacheStatus));

                    //prefix the owner with the LUN mapping of this logical drive
                     String lunmap="";
                     // A mapping value holds two fields, so the owner text always ends up with
                     // three. For example, "0"+sep+"HOST A" gives "0"+sep+"HOST A"+sep+"A", and an
                     // unmapped drive gives "-"+sep+"-"+sep+"A".
                     if(lunmappingstable!=null){
                        lunmap=(String)lunmappingstable.get(ldevName);
                        if(lunmap!=null){
                           cntrlOwner=lunmap+fieldSep+cntrlOwner;
                        }else{
                           cntrlOwner="-"+fieldSep+"-"+fieldSep+cntrlOwner;
                        }
                     }

                    if(diskHelper.debug){
                        System.out.println("[IbmDsLdevStatusTest].computeMeasures ==> "+ldevName+" ==> "+measures) ;
                        System.out.println("[IbmDsLdevStatusTest].computeMeasures DD val ==> "+ldevName+" ==> "+cntrlOwner) ;
                    }

                    // Measures and ddOwner share the drive name as key, which the upload step
                    // relies on to find the text for each row.
                    addNewMeasure(ldevName,measures);
                    ddOwner.put(ldevName,cntrlOwner);
                }
            }//end for loop
       } catch(Exception e) {
          // An exception ends the scan. Drives added before it keep their measures, and the rest
          // of the listing is skipped.
          e.printStackTrace();
  	      logToErrorFile("Error","[IbmDsLdevStatusTest].computeMeasures",e.toString() );
       }
    }

   /**
    * Builds a table from each drive name (the first column) to its LUN and access columns joined
    * by fieldSep. The columns are cut by character offsets taken from the header row. Reading
    * stops at the TOPOLOGY line or at the end of the mapping output.
    */
   public Hashtable getLunMapping() {
    // Refreshes the helper data again, so a computeMeasures pass asks the helper for fresh data
    // twice.
    diskHelper.setData();
    ArrayList retOutputList = diskHelper.getMappingData();

    Hashtable lunmappingTable=new Hashtable();

    boolean found=false;

    String ldevName="", cntrlOwner="-";
    double ldevStatus=-5.0, physicalStatus=-5.0, readCacheStatus=-5.0, writeCacheStatus=-5.0;
    ArrayList measures=null;

    
    try {
        int firstPortIndex=0,secondPortIndex=0,thirdPortIndex=0,hostNamesIndex=0;

        for (int i=0;i<retOutputList.size();i++) {
            String line=((String)retOutputList.get(i)).toUpperCase().trim();
            
            if (line.length()==0){
                continue;
            }
            
            // Every non-blank mapping line is printed, whatever the helper's debug setting.
            System.out.println("DEBUG : ["+entity+".getLunMapping] line is '"+line+"'");
             if(line.startsWith("VOLUME") || line.startsWith("LOGICAL DRIVE")){
               //header row: remember the column positions
               found=true;
               // Offsets are positions in the trimmed, upper-cased header. With LUN at 7,
               // CONTROLLER at 11, ACCESSIBLE BY at 22 and VOLUME STATUS at 36, a row gives its
               // key from 0-7, its LUN from 7-11 and its access text from 22-36.
               hostNamesIndex=line.indexOf("LUN");
               firstPortIndex=line.indexOf("CONTROLLER");
               secondPortIndex=line.indexOf("ACCESSIBLE BY");
               thirdPortIndex=line.indexOf("VOLUME STATUS");
               
               // If there is no VOLUME STATUS heading, the end of the access column falls back to
               // the LOGICAL DRIVE heading that follows it.
               if(thirdPortIndex==-1){
                thirdPortIndex=line.indexOf("LOGICAL DRIVE", secondPortIndex);
               }

            }else if(found && !(line.startsWith("TOPOLOGY"))){
               // Data rows must line up with the header after trimming. A row shorter than an
               // offset, or a header missing a heading (offset -1), throws. The catch then returns
               // only the entries built so far.
               String hostname=line.substring(0,hostNamesIndex).trim();
               String nickName=line.substring(hostNamesIndex, firstPortIndex).trim();
               String type=line.substring(secondPortIndex,thirdPortIndex).trim();

                // Rows whose first column is blank add nothing.
                if(hostname.length() >0 )lunmappingTable.put(hostname,nickName+fieldSep+type);
            }
            
            // The TOPOLOGY line is excluded from the data branch above, so it only marks the end
            // of the mapping section.
            if(line.startsWith("TOPOLOGY")){
                return lunmappingTable;   
            }
         }
    }catch(Exception e) {
         e.printStackTrace();
         logToErrorFile("Error","[IbmDsLdevStatusTest].getLunMapping",e.toString() );
    }
        return lunmappingTable;
    
    }
    

    /**
     * Replaces each occurrence of pattern in sourceString with replacement. It works from the end
     * so that the edits never shift the positions still to be changed.
     */
    public static final String replace(String sourceString, String pattern,String replacement){
        StringBuffer result = new StringBuffer(sourceString);
        int i = pattern.length();
        int j = sourceString.length();
        // Each search starts one before the last hit. For replace("A-B-C","-","+"), the hits are
        // found at 3 and then 1, giving "A+B+C".
        while((j = sourceString.lastIndexOf(pattern, j - 1)) > -1)
           result.replace(j, i + j, replacement);
        return result.toString();

    }



    /**
     * Runs a single pass from the command line, with an empty raw-data table.
     */
    public static void main(String[] args){
           new IbmDsLdevStatusTest(args).computeMeasures(new Hashtable());
           
      }
}
