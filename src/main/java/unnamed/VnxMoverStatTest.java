/*
 * Samples six figures for each name in the list under reportingName by running server_sysstat over
 * SSH and scanning its output line by line for keywords. Each matching line yields the number
 * after '=' as returned by getRHS, and a busy percentage is derived from the idle one. The six
 * values are posted once per name, keyed by the name itself, and main repeats computeMeasures
 * every five seconds.
 */
package unnamed;

public class VnxMoverStatTest extends VnxBase {

  public VnxMoverStatTest(String[] args) {
    super(args);
    // Six values are posted per name, in the order the keyword results are added below.
    setMeasureCount(6);
    isNewDynamicInfoTest = true;
  }

  @Override
  public void computeMeasures(java.util.Hashtable params) {
    try {
    setData();

    java.util.ArrayList vals = null;

    java.util.ArrayList luList = (java.util.ArrayList)final_measures.get(reportingName);

    if(debug) { System.out.println("[VnxMoverStatTest] MoverList======>" + luList); }

    int count = 0;
    if (luList != null && luList.size() > 0)
        count=luList.size();

    String key_instance="";

    for (int j = 0; j < count; j++) {

    String lunname = (String) luList.get(j);

    if(debug) { System.out.println("[VnxMoverStatTest] MoverName======>" + lunname); }

    java.util.ArrayList output = null;
    java.util.ArrayList output1 = new java.util.ArrayList();


    String command = "NAS_DB=/nas;export NAS_DB;/nas/bin/server_sysstat " + lunname + " ";
    if(debug) { System.out.println("[VnxMoverStatTest] Command======>" + command ); }

    try {
		output = new EgJavaSSH(controllerIp,sshPort,aluser,alpassword,alencrypt,alkeyfile,EgMainAgent.TIME_OUT_JavaSsh).executeCommand(command); 

	    if(debug) { System.out.println("[VnxMoverStatTest] output======>" + output); }
	} catch(Exception e) {
		System.out.println("["+getClass().getName()+"] Exception ==>" + e);
	}

    // a two-element result holds the standard output and the error output
    if (output != null && output.size() == 2) {
        output1 = (java.util.ArrayList) output.get(1);
        output = (java.util.ArrayList) output.get(0);
    }

    if(debug) { System.out.println("[VnxMoverStatTest] Parsing out======>" + output); }

    if (output == null || output.size() == 0) {
	    logToErrorFile("ERROR", entity, "Command Exeution Error: " + output1);
        continue;
    }

    // All six start at -5 for each name, so a keyword missing from the output is posted as -5.
    double val1=-5;
    double val2=-5;
    double val3=-5;
    double val4=-5;
    double val5=-5;
    double val6=-5;
    double tmpVal=0;


    if(debug) {
    System.out.println("*****************outputStart************");
    for (int k = 0; k < output.size(); k++) {
    String line = (String) output.get(k);
    System.out.println(line);
    }
    System.out.println("*****************outputEnd************");
    }

    for (int k = 0; k < output.size(); k++) {
    String line = (String) output.get(k);

    if(debug) { System.out.println("[VnxMoverStatTest] line=====>" + line ); }

    if (line == null || line.trim().length() == 0) {continue;}

    // Uppercasing makes the keyword tests case-insensitive. Every line is tested against every
    // keyword, and a later matching line overwrites an earlier one.
    String strTemp = line.toUpperCase().trim();
    if(strTemp.indexOf("RUNNABLE")>-1)
	    val1 = Stringtodouble(getRHS(strTemp,"="));
    if(strTemp.indexOf("BLOCKED")>-1)
	    val2 = Stringtodouble(getRHS(strTemp,"="));
    if(strTemp.indexOf("I/J/Z")>-1)
	    val3 = Stringtodouble(getRHS(strTemp,"="));
    // The free figure is divided by 1024 only when positive; for example 4096 becomes 4.
    if(strTemp.indexOf("FREE")>-1){
	    val4 = Stringtodouble(getRHS(strTemp,"="));
	    if (val4 > 0)
		    val4 = val4/1024.0;
    }
    // tmpVal marks that this line carried IDLE, so busy is recomputed right after and the flag is
    // cleared. For example, idle 85 gives busy 15.
    if(strTemp.indexOf("IDLE")>-1){
	    val5 = Stringtodouble(getRHS(strTemp,"="));
	    tmpVal = 1;
    }
    // busy percentage is derived from the idle percentage just read
    if(tmpVal == 1) {tmpVal = 0; val6 = 100.0 - val5;}

    } //k

    vals = new java.util.ArrayList();
    vals.add(new Double(val1));
    vals.add(new Double(val2));
    vals.add(new Double(val3));
    vals.add(new Double(val4));
    vals.add(new Double(val5));
    vals.add(new Double(val6));

    if(debug) {System.out.println("[VnxMoverStatTest]measure=======>" + vals ); }
	// The list is posted even when no keyword matched; all six values are then -5.
	addNewMeasure(lunname, vals);

    }//j

    return;
    } catch (Exception e1) {
	    logToErrorFile("ERROR", entity, "Error: " + e1.toString());
    }
    }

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
     * Repeats computeMeasures every five seconds; an exception such as an interrupted sleep ends
     * main silently.
     */
    public static void main(String args[]) {

       VnxMoverStatTest mcache = new VnxMoverStatTest(args);
    try {

       while(true) {
	       mcache.computeMeasures(new java.util.Hashtable());
	       Thread.sleep(5000);
       }

    } catch (Exception e) { return;}

    } //main


}
