/*
 * Samples eight NFS figures for each name in the list under reportingName by running server_stats
 * with the nfs-std set over SSH. Every row of nine or more tokens is parsed into val1 to val8, and
 * later rows overwrite earlier ones. After all rows are read, one list per name is posted under
 * the name itself. main calls computeMeasures every five seconds.
 */
package unnamed;

import java.util.StringTokenizer;

public class VnxNFSStatTest extends VnxBase {

public VnxNFSStatTest(String[] args) {
    super(args);
    // Eight values are posted per name, matching the list built after the parsing loop.
    setMeasureCount(8);
    isNewDynamicInfoTest = true;
}

@Override
public void computeMeasures(java.util.Hashtable params) {

    try {

        setData();

        String s = "";

        java.util.ArrayList luList = (java.util.ArrayList)final_measures.get(reportingName);

        if(debug) { System.out.println("[VnxNFSStatTest] MoverList======>" + luList); }

        int count = 0;
        if (luList != null && luList.size() > 0)
            count=luList.size();

        for (int j = 0; j < count; j++) {

        String lunname = (String) luList.get(j);

        if(debug) { System.out.println("[VnxNFSStatTest] MoverName======>" + lunname); }

        java.util.ArrayList output = null;
        java.util.ArrayList output1 = new java.util.ArrayList();

        String command = "NAS_DB=/nas;export NAS_DB;/nas/bin/server_stats "+lunname+" -monitor nfs-std -i 5 -c 1 -te no -titles never";
        if(debug) { System.out.println("[VnxNFSStatTest] Command======>" + command ); }

        try {
	    output = new EgJavaSSH(controllerIp,sshPort,aluser,alpassword,alencrypt,alkeyfile,EgMainAgent.TIME_OUT_JavaSsh).executeCommand(command);

	    if(debug) { System.out.println("[VnxNFSStatTest] output======>" + output); }
        } catch(Exception e) {
		System.out.println("["+getClass().getName()+"] Exception ==>" + e);
        }

            // a two-element result holds the standard output and the error output
            if (output != null && output.size() == 2) {
                output1 = (java.util.ArrayList) output.get(1);
                output = (java.util.ArrayList) output.get(0);
            }

        if(debug) { System.out.println("[VnxNFSStatTest] Parsing out======>" + output); }

        // Empty output skips this mover; later movers in the list are still sampled this run.
        if (output == null || output.size() == 0) {
		logToErrorFile("ERROR", entity, "Command Exeution Error: " + output1);
                continue;
        }

        // Each value starts at -5 for every name. If no row has nine tokens, the name is still
        // posted with all eight values at -5.
        double val1,val2,val3,val4,val5,val6,val7,val8;
        val1=-5; val2=-5; val3=-5; val4=-5;val5=-5; val6=-5; val7=-5; val8=-5;

        java.util.ArrayList measures = new java.util.ArrayList();
        if(debug) { System.out.println("*****************outputStart************"); }
        for (int k = 0; k < output.size(); k++) {
        String line = (String) output.get(k);
        if(debug) { System.out.println(line); }
        }
        if(debug) { System.out.println("*****************outputEnd************"); }

        String mover_name="";
        for (int k = 0; k < output.size(); k++) {
        String line = (String) output.get(k);
        if(debug) { System.out.println("[VnxNFSStatTest] line=====>" + line ); }
        if (line == null || line.trim().length() == 0) {continue;}

        StringTokenizer st2 = new StringTokenizer(line, " ");
        int numTokens = st2.countTokens();
        if(debug) { System.out.println("[VnxNFSStatTest]tokens======>" + numTokens); }
        // Rows under nine tokens are ignored. In a kept row the first token is discarded, and the
        // next eight fill val1, val2, val4, val6, val3, val5, val7 and val8 in column order;
        // tokens past the ninth stay unread.
        if(numTokens>=9){
                String WRITE = st2.nextToken();
			val1 = Stringtodouble(st2.nextToken());
			val2 = Stringtodouble(st2.nextToken());
                val4 = Stringtodouble(st2.nextToken());
			val6 = Stringtodouble(st2.nextToken());
			val3 = Stringtodouble(st2.nextToken());
                val5 = Stringtodouble(st2.nextToken());
                val7 = Stringtodouble(st2.nextToken());
                val8 = Stringtodouble(st2.nextToken());
                // val6 and val7 are divided by 1024 only when positive, so the -5 sentinel is
                // kept.
                if(val6>0)
				val6=val6/1024.0;
			if(val7>0)
				val7=val7/1024.0;
            }
        }

        // The posted order differs from the column order. For example, the row "t 10 20 30 2048 40
        // 50 1024 60" yields [10, 20, 30, 40, 50, 2, 1, 60].
        measures.add(new Double(val1));
        measures.add(new Double(val2));
        measures.add(new Double(val4));
        measures.add(new Double(val3));
        measures.add(new Double(val5));
        measures.add(new Double(val6));
        measures.add(new Double(val7));
        measures.add(new Double(val8));
        System.out.println("[VnxNFSStatTest]info====>" + lunname + "Measure=====>" + measures);
        addNewMeasure(lunname, measures);

    } //j

    return;
    } catch (Exception e1) {
    	logToErrorFile("ERROR", entity, "Error: " + e1.toString());
    }

    }

    /**
     * Returns -5 for anything Double.parseDouble rejects, null included.
     */
    private double Stringtodouble(String string) {
        double number=-5;
        try {
        number = Double.parseDouble(string);
        } catch (Exception e) {number=-5;}
        return number;
    }

    /**
     * Repeats computeMeasures every five seconds with an empty table until an exception, such as
     * an interrupted sleep, ends main silently.
     */
    public static void main(String args[]) {
       VnxNFSStatTest nfspool = new VnxNFSStatTest(args);
    try {

        while(true) {
            nfspool.computeMeasures(new java.util.Hashtable());
            Thread.sleep(5000);

        } //while

    } catch (Exception e) { return;}

    } //main


}
