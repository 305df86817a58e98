package unnamed;

import com.eg.EgUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CiscoHWDetails_cf
    extends EgSnmpGenericTest {

  public CiscoHWDetails_cf(String[] args) {
    super(args);
    this.setMeasureCount(10);
    // The first two arguments must be -host and the host name; otherwise the usage text is printed
    // and the JVM exits with -1.
    if (args.length < 2 || !args[0].equalsIgnoreCase("-host")) {
      System.err.println(
          "Usage: DominoMemTest -host <targetHost> -port <port>-snmpPort <snmpPort> -snmpCommunity <community>");
      System.exit( -1);
    }
    targetHost = new String(args[1]);

    if (args.length > 2) {
      // Remaining options are read in pairs from index 2. An option missing its value prints the
      // usage text and stops parsing, leaving later options unread.
      for (int i = 2; i < args.length; i++) {
        if (args[i].equalsIgnoreCase("-port")) {
          if (++i >= args.length) {
            System.err.println(
                "Usage: DominoMemTest -host <targetHost> -port <port>-snmpPort <snmpPort> -snmpCommunity <community>");
            return;
          }
          portNo = new String(args[i]);
        }
        else if (args[i].equalsIgnoreCase("-snmpPort")) {
          if (++i >= args.length) {
            System.err.println(
                "Usage: DominoMemTest -host <targetHost> -port <port>-snmpPort <snmpPort> -snmpCommunity <community>");
            return;
          }
          snmpPortNo = new String(args[i]);
        }
        else if (args[i].equalsIgnoreCase("-snmpCommunity")) {
          if (++i >= args.length) {
            System.err.println(
                "Usage: DominoMemTest -host <targetHost> -port <port>-snmpPort <snmpPort> -snmpCommunity <community>");
            return;
          }
          community = new String(args[i]);
        }
      }
    }
  }

  public void computeMeasures(Hashtable measureMap) {

    String snmpOID1 = ".1.3.6.1.4.1.9.3.6.1";
    String snmpOID2 = ".1.3.6.1.4.1.9.3.6.2";
    String snmpOID3 = ".1.3.6.1.4.1.9.3.6.3";
    String snmpOID4 = ".1.3.6.1.4.1.9.3.6.4";
    String snmpOID5 = ".1.3.6.1.4.1.9.3.6.5";
    String snmpOID6 = ".1.3.6.1.4.1.9.3.6.6";
    String snmpOID7 = ".1.3.6.1.4.1.9.3.6.12";
    String snmpOID8 = ".1.3.6.1.4.1.9.3.6.12";
    String snmpOID9 = ".1.3.6.1.4.1.9.3.6.11.1.3";
    String snmpOID10 = ".1.3.6.1.4.1.9.3.6.11.1.4";

    // Each entry's position in the list is its measure slot, ten in all to match the measure count
    // set by the constructor.
    initTest();
    ArrayList calationVector = new ArrayList();
    calationVector.add(this.getMeasure(snmpOID1));
    calationVector.add(this.getMeasure(snmpOID2));
    calationVector.add(this.getMeasure(snmpOID3));

    // join the lines and cut off the copyright text
    String tmpValue = this.getMeasure(snmpOID4);
    StringTokenizer tokenizer = new StringTokenizer(tmpValue, "\n");
    String value = "";
    while (tokenizer.hasMoreTokens()) {
      value = value + tokenizer.nextToken().trim();
    }
    if (!"".equals(value)) {
      tmpValue = value;
      int index = tmpValue.indexOf("Copyright");
      if (index != -1) {
        value = tmpValue.substring(0, index);
      }
    }
    calationVector.add(value);

    tmpValue = this.getMeasure(snmpOID5);
    tokenizer = new StringTokenizer(tmpValue, "\n");
    value = "";
    while (tokenizer.hasMoreTokens()) {
      value = value + tokenizer.nextToken().trim();
    }
    if (!"".equals(value)) {
      tmpValue = value;
      int index = tmpValue.indexOf("Copyright");
      if (index != -1) {
        value = tmpValue.substring(0, index);
      }
    }
    calationVector.add(value);
    tmpValue = this.getMeasure(snmpOID6);
    double dvalue;
    try {
      if (!"".equals(tmpValue) && tmpValue != null) {
        // Divides by 1024*1024, so 16777216 is shown as "16.0 MB"; a non-numeric value throws and
        // is recorded as "-".
        dvalue = Double.parseDouble(tmpValue.trim()) / (1024 * 1024);
        calationVector.add(EgUtils.round(dvalue, 2) + " MB");
      }
      else {
        calationVector.add("-");
      }
    }
    catch (Exception e) {
      calationVector.add("-");
    }

    calationVector.add(this.getMeasure(snmpOID7));
    calationVector.add(this.getMeasure(snmpOID8));
    calationVector.add(this.getMeasure(snmpOID9));
    calationVector.add(this.getMeasure(snmpOID10));
    boolean writeToFile = false;
    // Every entry is a String, so the cast holds, and one entry other than - is enough to report
    // the row.
    for (int i = 0; i < calationVector.size(); i++) {
      tmpValue = (String) calationVector.get(i);
      if (!tmpValue.equals("-")) {
        writeToFile = true;
        break;
      }
    }
    if (writeToFile) {
      this.addNewMeasure(calationVector);
    }

  }

  private String getMeasure(String snmpOID) {
    boolean bRes = false;
    String value = "";
    bRes = runSnmpCmdForOid(snmpOID);
    if (bRes) {
      // With several rows only the last row's value is kept. A failed walk, a null value or an
      // empty value yields -.
      for (int i = 0; i < lhs.length; i++) {
        value = rhs[i];
      }
    }
    if (value == null || value.length() == 0) {
      value = "-";
    }
    return value;
  }

  /**
   * Runs one collection with fixed sample options.
   */
  public static void main(String[] args) {
    String[] args2 = {
            "-host", "192.168.10.253", "-port", "161", "-snmpPort", "161", "-snmpCommunity", "<snmp-community>"
    };
    CiscoHWDetails_cf snmptest = new CiscoHWDetails_cf(args2);
    snmptest.executeTest();
  }

}
