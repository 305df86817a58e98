/*
 * Gathers ten figures per metavolume for each name in the list under reportingName, by running
 * server_stats with the metaVolumes-std set over SSH. Rows of nine or ten tokens and rows of
 * twelve or thirteen tokens are read by two branches. Both fill the same val1 to val10 locals and
 * post them in one fixed order under "name/metavolume". The val locals and firstToken live for one
 * name's output, so values set by one row can reach later rows of that name. main calls
 * computeMeasures every five seconds.
 */
package unnamed;

import java.util.StringTokenizer;

public class VnxMetaVolTest extends VnxBase {

    /**
     * Ten values are posted per metavolume, matching the ten-entry lists built in both branches.
     */
    public VnxMetaVolTest(String[] args) {
        super(args);
        setMeasureCount(10);
	isNewDynamicInfoTest = true;
    }

    @Override
    public void computeMeasures(java.util.Hashtable params) {

    try {

        setData();

        java.util.ArrayList vals = null;

        java.util.ArrayList luList = (java.util.ArrayList)final_measures.get(reportingName);

        if(debug) { System.out.println("[VnxMetaVolTest] MoverList======>" + luList); }

        int count = 0;
        if (luList != null && luList.size() > 0)
            count=luList.size();

        String key = "";
        for (int j = 0; j < count; j++) {

        String lunname = (String) luList.get(j);

        if(debug) { System.out.println("[VnxMetaVolTest] MoverName======>" + lunname); }

        java.util.ArrayList output = null;
        java.util.ArrayList output1 = new java.util.ArrayList();

        String command = "NAS_DB=/nas;export NAS_DB;/nas/bin/server_stats "+lunname+" -m metaVolumes-std -i 5 -c 1 -te no -titles never";
	if(debug) { System.out.println("[VnxMetaVolTest] Command======>" + command ); }

	try {
		// A failure here is only printed; output stays null and the empty-output check below skips
		// this mover.
		output = new EgJavaSSH(controllerIp,sshPort,aluser,alpassword,alencrypt,alkeyfile,EgMainAgent.TIME_OUT_JavaSsh).executeCommand(command); 

		if(debug) { System.out.println("[VnxMetaVolTest] output======>" + output); }
	} catch(Exception e) {
		System.out.println("["+getClass().getName()+"] Exception ==>" + e);
	}

            // a two-element result holds the standard output and the error output
            if (output != null && output.size() == 2) {
                output1 = (java.util.ArrayList) output.get(1);
                output = (java.util.ArrayList) output.get(0);
            }

        if(debug) { System.out.println("[VnxFileSpaceTest] Parsing out======>" + output); }

        // A failed mover is logged and skipped, so the movers after it are still measured in
        // this run.
        if (output == null || output.size() == 0) {
	    logToErrorFile("ERROR", entity, "Command Exeution Error: " + output1);
            continue;
        }

        // Every value starts at -5, the same sentinel Stringtodouble returns. A figure that a row
        // does not supply is posted as -5, unless an earlier row of the same name already set it.
        double val1=-5;
        double val2=-5;
        double val3=-5;
        double val4=-5;
        double val5=-5;
        double val6=-5;
        double val7=-5;
        double val8=-5;
        double val9=-5;
        double val10=-5;
        // firstToken is shared by both branches and is set once per name. Only the first matching
        // row of a name drops one extra leading token.
        boolean firstToken=false;

        if(debug) {
        System.out.println("*****************outputStart************");
        for (int k = 0; k < output.size(); k++) {
        String line = (String) output.get(k);
        System.out.println(line);
        }
        System.out.println("*****************outputEnd************");
        }


        String tempVal = "";
        for (int k = 0; k < output.size(); k++) {
        String line = (String) output.get(k);

        if(debug) { System.out.println("[VnxMetaVolTest] line=====>" + line ); }

        if (line == null || line.trim().length() == 0) {continue;}

        StringTokenizer st2 = new StringTokenizer(line, " ");

        int numTokens = st2.countTokens();
        System.out.println("numtoken======>" + numTokens);
        if(debug) { System.out.println( "[VnxMetaVolTest] count Token===>" + numTokens); }

        // Rows of nine or ten tokens take this branch; the next branch takes only twelve or
        // thirteen.
        if(numTokens>=9 && numTokens<=10){
                System.out.println("inside first token=====>");
                if(firstToken==false){
                   firstToken=true;

                  // skip the leading token of the first data line
                  st2.nextToken();

                }
                // The tokens after the name fill val1 to val8 in column order; this branch reads
                // neither val9 nor val10.
                String NAME = st2.nextToken();
				val1 = Stringtodouble(st2.nextToken());
				val2 = Stringtodouble(st2.nextToken());
                val3 = Stringtodouble(st2.nextToken());
				val4 = Stringtodouble(st2.nextToken());
				val5 = Stringtodouble(st2.nextToken());
                val6 = Stringtodouble(st2.nextToken());
				val7 = Stringtodouble(st2.nextToken());
                val8 = Stringtodouble(st2.nextToken());

                // This branch divides val3 and val7 by 1024 when they are positive, so 3072
                // becomes 3. The wider branch stores them as parsed.
                if (val3 > 0)
                    val3 = val3/1024.0;
                if (val7 > 0)
                    val7 = val7/1024.0;



                // The key joins the listed name with the metavolume column; name n and column mv1
                // give "n/mv1".
                key = lunname + "/" + NAME;

                vals = new java.util.ArrayList();
                // Posted order is val4, val1, val2, val3, val9, val5, val8, val6, val7, val10.
                // Both branches use this order, so each position holds the same figure whatever
                // the row width.
                vals.add(new Double(val4));
                vals.add(new Double(val1));
                vals.add(new Double(val2));
                vals.add(new Double(val3));
                vals.add(new Double(val9));
                vals.add(new Double(val5));
                vals.add(new Double(val8));
                vals.add(new Double(val6));
                vals.add(new Double(val7));
                vals.add(new Double(val10));

                if(debug) {System.out.println("[VnxMetaVolTest]desc=====>" + key + "measures=====>" + vals ); }

                addNewMeasure(key, vals);
            }
            else if(numTokens>=12 && numTokens<=13){
                System.out.println("inside second token=====>");
                if(firstToken==false){
                   firstToken=true;

                  // skip the leading token of the first data line
                  st2.nextToken();

                }
                // The first remaining token is discarded, then comes the name, then ten values.
                // val9 is read fifth, between val4 and val5, and val10 is read last.
                String WRITE = st2.nextToken();
                String NAME = st2.nextToken();
				val1 = Stringtodouble(st2.nextToken());
				val2 = Stringtodouble(st2.nextToken());
                val3 = Stringtodouble(st2.nextToken());
				val4 = Stringtodouble(st2.nextToken());
				val9 = Stringtodouble(st2.nextToken());
                val5 = Stringtodouble(st2.nextToken());
				val6 = Stringtodouble(st2.nextToken());
                val7 = Stringtodouble(st2.nextToken());
                val8 = Stringtodouble(st2.nextToken());
                val10 = Stringtodouble(st2.nextToken());

                key = lunname + "/" + NAME;

                vals = new java.util.ArrayList();
                vals.add(new Double(val4));
                vals.add(new Double(val1));
                vals.add(new Double(val2));
                vals.add(new Double(val3));
                vals.add(new Double(val9));
                vals.add(new Double(val5));
                vals.add(new Double(val8));
                vals.add(new Double(val6));
                vals.add(new Double(val7));
                vals.add(new Double(val10));

                if(debug) {System.out.println("[VnxMetaVolTest]desc=====>" + key + "measures=====>" + vals ); }

                addNewMeasure(key, vals);
            }
        }
        }

        return;
    } catch (Exception e1) {
    	logToErrorFile("ERROR", entity, "Error: " + e1.toString());
    }

    } //computeMeasures

    /**
     * Returns -5 for anything Double.parseDouble rejects, null included.
     */
    private double Stringtodouble(String string)
    {
        double number=-5;
        try {
        number = Double.parseDouble(string);
        } catch (Exception e) {number=-5;}
        return number;
    }

    /**
     * Repeats computeMeasures every five seconds with an empty table. Any exception, including an
     * interrupted sleep, ends main silently.
     */
    public static void main(String args[]) {
            VnxMetaVolTest test = new VnxMetaVolTest(args);
    try {

        while(true) {
            test.computeMeasures(new java.util.Hashtable());
            Thread.sleep(5000);

        }

    } catch (Exception e) { return; }

    } //main


}
