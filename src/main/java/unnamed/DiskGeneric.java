/*
 * Gathers per-file-system disk usage on Solaris, Linux, AIX and HP-UX, plus per-device I/O rates
 * on Solaris. Results are strings of six '#'-separated fields: mount or name, used percentage,
 * then four rate values. Each platform has a no-argument method that runs a command through the
 * inherited execCommand, and an overload that parses a given list of output lines. On Solaris,
 * getDiskRates must run first, because it fills diskRates, which the Solaris df parser looks up by
 * device name; the other platforms write 0.0 for all four rates. The parsers return null for null
 * input or when an exception ends parsing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class DiskGeneric extends TestGeneric{

    /**
     * Maps a device name, the last column of an iostat row, to its first four columns joined with
     * ':'; it is rebuilt on each getDiskRates call.
     */
    Hashtable diskRates;
    /**
     * Result list of the last Solaris or Linux parse; each call replaces it, while the AIX and
     * HP-UX parsers use a local list.
     */
    ArrayList arrayList;
    public DiskGeneric(String _os, String _input, int count, String id, String ust){

        super(_os , _input , count , id ,ust);
    }
    public  void getDiskRates()
    {
        // Requests two iostat reports five seconds apart; only rows after the second report header
        // are kept, so the first report, which iostat bases on time since boot, is ignored.
        cmdToExec = new String("iostat -xPn 5 2");
        ArrayList result =  null;
        result = execCommand(cmdToExec);
        getDiskRates(result);
}

    public  void getDiskRates(ArrayList result)
    {
        diskRates = new Hashtable();
        String temp = null; ;
        String rate = null;
        StringBuffer sBuf = null;
        String disk = null;
        StringTokenizer stTemp;
        int numTokens = 0;
        int MAX = 0;
        int count = 0;
        if(result != null) {
            MAX = result.size();
        }
        try {
            for(int initial = 0; initial < MAX; initial++) {
                temp = (String)result.get(initial);
                // count numbers the report headers seen so far; rows of the first report (count 1)
                // and column header lines containing r/s are skipped.
                if (temp.indexOf("extended device statistics")!= -1)
                {
                    count ++;
                }
                else if ( (count == 1) || (temp.indexOf("r/s") != -1) )
                {
                    //do nothing
                }
                else {
                    StringBuffer dumyBuffer= new StringBuffer();
                    sBuf = new StringBuffer();
                    stTemp = new StringTokenizer(temp);
                    numTokens = stTemp.countTokens();
                    // Only 11-column lines are rows. Columns one to four are joined with ':',
                    // columns five to ten are skipped, and column eleven is the key, so "1 2 3 4 0
                    // 0 0 0 0 0 c0t0d0s0" maps c0t0d0s0 to "1:2:3:4".
                    if (numTokens == 11)
                    {
                        dumyBuffer.append( stTemp.nextToken().trim());
                        dumyBuffer.append(":");
                        dumyBuffer.append( stTemp.nextToken().trim());
                        dumyBuffer.append(":");
                        dumyBuffer.append( stTemp.nextToken().trim());
                        dumyBuffer.append(":");
                        dumyBuffer.append(stTemp.nextToken().trim());
                        //getting the next 6 tokens and skipping them
                        stTemp.nextToken();
                        stTemp.nextToken();
                        stTemp.nextToken();
                        stTemp.nextToken();
                        stTemp.nextToken();
                        stTemp.nextToken();
                        disk = stTemp.nextToken();

                        // A device listed twice keeps the values of its later row.
                        diskRates.put(disk,sBuf.append(dumyBuffer).toString());
                    }
                    else {
                        //skip the execution;
                    }//end of outer-if-else

                }//end of inner-most-if-else
            }//end of for loop
        }//end of try
        catch(Exception e) {
            // Any exception ends parsing; diskRates keeps the devices stored before it.
            System.out.println(" Something is wrong ");
            e.printStackTrace();
        }//end of catch

    }
    public ArrayList getActualResultsOnSolaris()
    {
        // Local file systems only, with sizes in kilobytes; the parser expects six columns per
        // file system.
        cmdToExec = new String("df -k -l");
        ArrayList result =  null;
        result = execCommand(cmdToExec);
        return getActualResultsOnSolaris(result);
    }

/** getActualResults.
 * Parses the df output into entries of the form
 * mount#percentage used#rates from getDiskRates.
 * It filters out file systems containing the strings
 * "cdrom" or "/dev/fd" or "/mnt/floppy" or with size=0.
*/
    public ArrayList getActualResultsOnSolaris(ArrayList result) {
        StringTokenizer st = null;
        int initial = 0,MAX,numTokens = 0;
        double diskSpace, tFreeSpace,diskBy;
        String dummy = null;
        String temp = null;
        String pid = null,pname = null;
        Object objcol = null;
        Vector col = null;
        long freeSpace=0;
        String rate = null;
        String disk = null;
        long totalSpace=0;
        String mount = null;
        diskSpace = tFreeSpace = diskBy = 0;
        String rateTemp = null;
        double writes,reads,asvcT,asvcW;
        writes=reads=asvcT=asvcW=0;
        String usedSpace = null;
        StringTokenizer stTemp,stDev;
        int reJunk ;
        if(result != null) {
            MAX = result.size();
        }
        else {
            return null;
        }

        arrayList = new ArrayList();
        try
        {
        for(initial = 0; initial < MAX; initial++) {
            temp = (String)result.get(initial);
            if(!temp.startsWith("Filesystem")) {
                st = new StringTokenizer(temp);
                numTokens = st.countTokens();
                reJunk = 5;
                // Only 6-column df lines are parsed; a long device name that df wraps onto its own
                // line is first joined with the line that follows it.
                if(numTokens == 1 && initial + 1 < MAX) {
                    temp = temp + " " + (String)result.get(++initial);
                    st = new StringTokenizer(temp);
                    numTokens = st.countTokens();
                }
                // Column one is the device path; its last '/' component, such as c0t0d0s0 from
                // /dev/dsk/c0t0d0s0, is the key into diskRates, whose four values fill the last
                // four fields in order.
                if(numTokens == 6) {
                    temp = st.nextToken();
                    disk = null;
                    stDev = new StringTokenizer(temp,"/");
                    numTokens = stDev.countTokens();
                    for(int i=0;i<numTokens;i++) {
                        disk = stDev.nextToken();
                    }
                    rateTemp = (String)diskRates.get(disk);
                    if(rateTemp != null) {
                        stTemp = new StringTokenizer(rateTemp,":");
                        reads = Double.parseDouble((stTemp.nextToken()).trim());
                        writes = Double.parseDouble((stTemp.nextToken()).trim());
                        asvcT = Double.parseDouble((stTemp.nextToken()).trim());
                        asvcW = Double.parseDouble((stTemp.nextToken()).trim());
                    }
                    // Column two is skipped; column three goes to totalSpace and column four to
                    // freeSpace, and a value that does not parse counts as 0.
                    dummy = st.nextToken();
                    try {
                        totalSpace = Long.parseLong((st.nextToken()).trim());
                    }
                    catch(Exception e) {
                        totalSpace =0;;
                    }
                    try {
                        freeSpace = Long.parseLong((st.nextToken()).trim());
                    }
                    catch(Exception e) {
                        freeSpace =0;;
                    }
                    // Column five is skipped; column six, the mount point, replaces disk as the
                    // entry's first field.
                    dummy = st.nextToken();
                    disk = st.nextToken();
                     if( (disk.indexOf("cdrom") < 0) &&
                    (disk.indexOf("/dev/fd") < 0) &&
                    (disk.indexOf("/mnt/floppy") < 0) &&
                    (totalSpace + freeSpace != 0)) {
                    // Computed in double as totalSpace / (totalSpace + freeSpace) * 100, so 300
                    // and 100 give 75.0; the zero-sum check above rules out a zero divisor.
                    usedSpace = disk +"#" + ((double)totalSpace)/((double)(totalSpace+freeSpace)) * 100 + "#"+reads+"#"+writes+"#"+asvcT+"#"+asvcW;
                    arrayList.add(usedSpace);
                     }
                }
            }
        }
        return arrayList;
    }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public ArrayList getActualResultsOnLinux()
    {
        // Same df command as on Solaris, but no iostat rates are combined, so getDiskRates is not
        // needed first.
        cmdToExec = new String("df -k -l");
        ArrayList result =  null;
        result = execCommand(cmdToExec);
        return getActualResultsOnLinux(result);
    }

    public ArrayList getActualResultsOnLinux(ArrayList result) {
        StringTokenizer st = null;
        int initial = 0,MAX,numTokens = 0;

        String dummy = null;
        String temp = null;
        String pid = null,pname = null;
        Object objcol = null;
        Vector col = null;
        long freeSpace=0;
        long totalSpace=0;
        String mount = null;
        String rateTemp = null;
        double percentageFreeSpace=0;
        String usedSpace ;
        if(result != null) {
            MAX = result.size();
        }
        else {
            return null;
        }

        arrayList = new ArrayList();
        try
        {
        for(initial = 0; initial < MAX; initial++) {
            temp = (String)result.get(initial);
            if(!temp.startsWith("Filesystem")) {
                st = new StringTokenizer(temp);
                numTokens = st.countTokens();
                // Only six-column lines count; a line that df wraps after a long device name is
                // not joined here, so that file system is left out.
                if(numTokens == 6) {
                    // Columns one and two are skipped; column three goes to totalSpace and column
                    // four to freeSpace, with unparsable values counted as 0.
                    st.nextToken();	
                    st.nextToken();
                    try {
                        totalSpace = Long.parseLong((st.nextToken()).trim());
                    }
                    catch(Exception e) {
                        totalSpace =0;;
                    }
                    try {
                        freeSpace = Long.parseLong((st.nextToken()).trim());
                    }
                    catch(Exception e) {
                        freeSpace =0;;
                    }
                    dummy = st.nextToken();
                    mount = st.nextToken();
                     if((mount.indexOf("cdrom") < 0) &&
                    (mount.indexOf("/dev/fd") < 0) &&
                    (mount.indexOf("/mnt/floppy") < 0) &&
                    (totalSpace + freeSpace != 0)) {
                     // Computed in long arithmetic before widening to double, so the result is
                     // truncated: 1 and 2 give 100/3 = 33, reported as "33.0".
                     percentageFreeSpace = 100*totalSpace/(totalSpace+freeSpace);

                    arrayList.add(mount + "#" + percentageFreeSpace+ "#"+"0.0"+"#"+"0.0"+"#"+"0.0"+"#"+"0.0");
                     }

                }
            }
        }
        return arrayList;
    }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }


    public ArrayList getActualResultsOnAix()
    {
        cmdToExec = new String("df -I");
        ArrayList result =  null;
        result = execCommand(cmdToExec);
        return getAcutalResultsOnAix(result);
    }

    public ArrayList getAcutalResultsOnAix(ArrayList result) {
        StringTokenizer st = null;
        int initial = 0,MAX,numTokens = 0;
        long diskSpace, tFreeSpace, diskBy, freeSpace=0,totalSpace=0;
        String dummy = null;
        String temp = null;
        String pid = null,pname = null;
        Object objcol = null;
        Vector col = null;

        String mount = null;




        double percentageFreeSpace=0;
        String usedSpace = null;
        if(result != null) {
            MAX = result.size();
        }
        else {
            return null;
        }

        ArrayList arrayList = new ArrayList();
        try
        {
        for(initial = 0; initial < MAX; initial++) {
            freeSpace=0;
            totalSpace=0;
            temp = (String)result.get(initial);
            if(!temp.startsWith("Filesystem")) {
                st = new StringTokenizer(temp);
                numTokens = st.countTokens();
                // Columns three and four are read as in the Linux parser and column six is the
                // mount point; unlike the Solaris and Linux parsers, /mnt/floppy is not filtered
                // out.
                if(numTokens == 6) {
                    dummy = st.nextToken();
                    st.nextToken();
                    try {
                        totalSpace = Long.parseLong((st.nextToken()).trim());
                    }
                    catch(Exception e) {
                        totalSpace =0;;
                    }
                    try {
                        freeSpace = Long.parseLong((st.nextToken()).trim());
                    }
                    catch(Exception e) {
                        freeSpace =0;;
                    }
                    dummy = st.nextToken();
                    mount = st.nextToken();
                     if((mount.indexOf("cdrom") < 0) &&
                    (mount.indexOf("/dev/fd") < 0) &&
                    (totalSpace + freeSpace != 0)) {
                            // Long arithmetic truncates the percentage as on Linux, so 1 and 2
                            // give 33.0.
                            percentageFreeSpace =100*totalSpace/(totalSpace+freeSpace);



                    usedSpace = mount +"#" + percentageFreeSpace + "#"+"0.0" + "#"+ "0.0"+"#"+"0.0"+"#"+"0.0";
                    arrayList.add(usedSpace);

                     }
                }
            }
        }
        return arrayList;
    }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public ArrayList getActualResultsOnHPUnix()
    {
        cmdToExec = new String("df -k -l");
        ArrayList result =  null;
        result = execCommand(cmdToExec);
        return getActualResultsOnHPUnix(result);
    }

    /**
     * Reads df output in groups of four lines, keeping the first token of three of them, and
     * returns null for null input before any parsing.
     */
    public ArrayList getActualResultsOnHPUnix(ArrayList result) {
        if(result == null) {
            return null;
        }
        StringTokenizer st = null;
        int initial = 0,MAX,numTokens = 0;
        double diskSpace, tFreeSpace, diskBy,dummy1,dummy2;
	int i =0;
        long usedSpace =0,freeSpace =0, totalSpace=0;
        String temp = null;
        String disk = null;
        double usedTSpace = 0;
        double freeTSpace = 0;
        double totalTSpace = 0;
        double percentageFreeSpace= 0;

        String mount = null;
        ArrayList arrayList = new ArrayList();
        Vector vec = new Vector();
        MAX = result.size();
        try
        {
            // Every fourth line is skipped; the first tokens of the other three are kept
            for(initial=0,i=0;initial<MAX;initial ++) {
                if ( i > 2) {
                    i = 0;
                } else {
                    temp = (String)result.get(initial);
                    st = new StringTokenizer(temp);
                    // A blank line has no token, so nextToken throws and the catch below makes the
                    // whole call return null.
                    vec.addElement(st.nextToken().trim());
                    i++;
                }
            }
            i = vec.size();
            // Each stored triple is a name, then the free and the used count as df -k lists them;
            // a trailing incomplete triple is handled by the catch and returns null.
            for(initial = 0;initial<i;initial+=3) {
		      usedSpace =0;freeSpace = 0;
                temp = (String)vec.elementAt(initial);
                // Only names containing cdrom or /dev/fd are filtered here; /mnt/floppy is kept.
                if ( ( temp.indexOf("cdrom") >= 0 ) || (temp.indexOf("/dev/fd") >= 0) ) {
                    continue;
                }
                // Counts that do not parse are taken as 0, and an entry whose two counts sum to 0
                // is left out.
                try {
                    usedSpace =Long.parseLong((String)vec.elementAt(initial+1));
                }catch(Exception e){
                    usedSpace=0;
                }
                try {
                    freeSpace = Long.parseLong((String)vec.elementAt(initial+2));
                }catch(Exception e){
                    freeSpace=0;
                }
                if ( (usedSpace+freeSpace) != 0) {
                    // usedSpace holds the free count and freeSpace the used one, so this is the
                    // used share as on the other platforms; 100 free and 300 used gives 75.0.
                    percentageFreeSpace = 100.0*freeSpace/(freeSpace+usedSpace);
                    // Unlike the long arithmetic of the Linux and AIX parsers, this percentage is
                    // not truncated.
                    arrayList.add(temp + "#" + percentageFreeSpace +"#"+"0.0"+"#"+"0.0"+"#"+"0.0"+"#"+"0.0");
                }
            }
        } catch(Exception e) {e.printStackTrace();return null;}
        return arrayList;
    }

    public static void main( String[] args) {

    }
}
