package unnamed;

import com.eg.snmpgetsubtree;

import java.util.ArrayList;

public class Snmpwalk extends GenericTest {

  // snmp version
  private String snmpVersion = "1";

  // Snmp community
  private String snmpCommunity = "public";

  // snmp port
  private String snmpPort = "161";

  // snmp v3 security name
  private String v3User = "";

  // snmp v3 authentication password
  private String v3AuthPwd = "";

  // snmp v3 authentication protocol
  private String v3AuthProtocol = "";

  // snmp v3 encryption protocol
  private String v3EncryptProtocol = "";

  // snmp v3 encryption password
  private String v3EncryptPwd = "";

  // snmp OID
  private String snmpOID = "";

  // Host IP
  private String hostIP = "";

  // snmp context
  private String context = "none";

  // snmp timeout
  private int timeout = 10;

  // encryption flag
  private boolean encryptionEnabled = false;

  // flag indicating if any parameter is sent
  private boolean argsLengthGTZero = true;

  /*
   * Constructor
   */
  public Snmpwalk(String sArgs[]) {
    super(sArgs);

    // check if parameter length is greater than zero
    if (sArgs.length == 0) {
      System.out.println("No host IP specified.");
      System.out.println("Usage: snmpwalk [options...] <host IP> {<community>} [<objectID>]");
      System.out.println("-h       host IP.");
      System.out.println("-v 1|2|3 specifies snmp version to use.");
      System.out.println("-c       set the community name (v1 or v2c)");
      System.out.println("SNMP Version 3 specific");
      System.out.println("-n       context name (e.g., bridge1).");
      System.out.println("-u       security name (e.g., bert).");
      System.out.println("-at      authentication protocol (MD5|SHA)");
      System.out.println("-A       authentication protocol pass phrase.");
      System.out.println("-pt      privacy protocol (DES|AES).");
      System.out.println("-X       privacy protocol pass phrase");
      System.out.println("General communication options");
      System.out.println("-p      use port P instead of the default port.");
      System.out.println("-t      use timeout instead of default timeout.");
      // Usage was printed; this flag makes getSnmpWalk return before doing anything, but the
      // parameters below are still read.
      argsLengthGTZero = false;
    }

    // set all the command line values
    snmpOID = getValueForParam("oid");
    hostIP = getValueForParam("h");
    snmpVersion = getValueForParam("v");
    snmpPort = getValueForParam("p");
    String time = getValueForParam("t");

    // check if port is provided
    if (snmpPort == null || snmpPort.trim().length() == 0) {
      snmpPort = "161";
    }

    // check if timeout is provided
    if (time == null || time.trim().length() == 0) {
      timeout = 10;
    } else {
      // A non-numeric value makes parseInt throw NumberFormatException, which escapes the
      // constructor since only getSnmpWalk catches exceptions.
      timeout = Integer.parseInt(time);
    }

    // check if version is provided
    if (snmpVersion == null) {
      // Only a missing value falls back to "1"; an empty string is kept and later takes the v3
      // branch, since it equals neither "1" nor "2".
      snmpVersion = "1";
    }

    // check if its version 1 or 2
    if (snmpVersion.equalsIgnoreCase("1") || snmpVersion.equalsIgnoreCase("2")) {
      // Version "2" here means v2c; the community is only read for versions 1 and 2, so v3 runs
      // keep the field's "public" default.
      snmpCommunity = getValueForParam("c");
      if (snmpCommunity == null) {
        // "none" marks a missing community; getSnmpWalk tests for this exact word to warn the
        // user.
        snmpCommunity = "none";
      }
    } else {
      // get the snmp version 3 parameters
      v3User = getValueForParam("u");
      v3AuthPwd = getValueForParam("A");
      v3AuthProtocol = getValueForParam("at");
      v3EncryptProtocol = getValueForParam("pt");
      v3EncryptPwd = getValueForParam("X");
      context = getValueForParam("n");
      // Encryption is turned on only by the literal value "yes", in any case; any other value or a
      // missing one leaves it off.
      String encryptionEnabledString = getValueForParam("ee");
      if (encryptionEnabledString != null && encryptionEnabledString.equalsIgnoreCase("yes")) {
        encryptionEnabled = true;
      }
    }

  }

  /**
   * Performs snmpwalk functionality
   */
  public void getSnmpWalk() {
    try {
      // check if parameters are sent
      if (!argsLengthGTZero) {
        return;
      }
      // check if version is snmp v1 or v2
      if (snmpVersion.equals("1") || snmpVersion.equals("2")) {
        // check if community string is provided
        if (snmpCommunity == null || snmpCommunity.equals("none")) {
          // Only a warning is printed; the walk still runs with "none" as the community.
          System.out.println("Please provide community string");
        }
      } else {
        // check if snmp v3 specific parameters are provided
        if (v3User == null || v3User.trim().length() == 0) {
          System.out.println("Please provide username");
        }
        if (v3AuthPwd == null || v3AuthPwd.trim().length() == 0) {
          System.out.println("Please provide authentication password");
        }
        if (v3AuthProtocol == null || v3AuthProtocol.trim().length() == 0) {
          System.out.println("Please provide authentication protocol");
        }
        if (context == null || context.trim().length() == 0) {
          // A missing context becomes empty so that the "-n" argument below never receives null.
          context = "";
        }
        if (encryptionEnabled) {
          if (v3EncryptProtocol == null || v3EncryptProtocol.trim().length() == 0) {
            System.out.println("Please provide encryption type");
          }
          if (v3EncryptPwd == null || v3EncryptPwd.trim().length() == 0) {
            System.out.println("Please provide encryption password");
            // Of all the checks, only a missing encryption password stops the walk; the other
            // warnings let it continue.
            return;
          }
        }
      }
      // check if oid is provided
      if (snmpOID == null || snmpOID.trim().length() == 0) {
        // With no OID given, the walk starts at .1.3.6.1.2.1.
        snmpOID = ".1.3.6.1.2.1";
      }
      // check if host IP is provided
      if (hostIP == null || hostIP.trim().length() == 0) {
        System.out.println("Please provide host IP");
      }
      String parameters[] = null;

      // check if snmp version 1 or 2
      if (!(snmpVersion.equalsIgnoreCase("1") || snmpVersion.equalsIgnoreCase("2"))) {

        if (!encryptionEnabled) {
          // Argument order matters to snmpgetsubtree: options first, then host and OID, then "-n"
          // with the context, and the transport last; 18 slots exactly fill this layout.
          parameters = new String[18];
          parameters[0] = "-o";
          parameters[1] = "-w";
          parameters[2] = "2";
          parameters[3] = "-v";
          parameters[4] = "3";
          parameters[5] = "-p";
          parameters[6] = snmpPort;
          parameters[7] = "-u";
          parameters[8] = v3User;
          parameters[9] = "-a";
          parameters[10] = v3AuthProtocol;
          parameters[11] = "-A";
          parameters[12] = v3AuthPwd;
          parameters[13] = hostIP;
          parameters[14] = snmpOID;
          parameters[15] = "-n";
          parameters[16] = context;
          parameters[17] = "udp";
        } else {
          // Same layout as above with "-x"/"-X" privacy options inserted before the host, so host,
          // OID, context and transport shift by four slots, giving 22 in total.
          parameters = new String[22];
          parameters[0] = "-o";
          parameters[1] = "-w";
          parameters[2] = "2";
          parameters[3] = "-v";
          parameters[4] = "3";
          parameters[5] = "-p";
          parameters[6] = snmpPort;
          parameters[7] = "-u";
          parameters[8] = v3User;
          parameters[9] = "-a";
          parameters[10] = v3AuthProtocol;
          parameters[11] = "-A";
          parameters[12] = v3AuthPwd;
          parameters[13] = "-x";
          parameters[14] = v3EncryptProtocol;
          parameters[15] = "-X";
          parameters[16] = v3EncryptPwd;
          parameters[17] = hostIP;
          parameters[18] = snmpOID;
          parameters[19] = "-n";
          parameters[20] = context;
          parameters[21] = "udp";
        }

      } else {
        // In the v1/v2 layout "-o" comes without a value and "-v" takes slot 6; the host, OID and
        // "udp" fill slots 7 to 9.
        parameters = new String[10];
        parameters[0] = "-p";
        parameters[1] = snmpPort;
        parameters[2] = "-c";
        parameters[3] = snmpCommunity;
        parameters[4] = "-o";
        parameters[5] = "-v";
        if (snmpVersion.equalsIgnoreCase("1")) {
          parameters[6] = "1";
        } else {
          parameters[6] = "2";
        }
        parameters[7] = hostIP;
        parameters[8] = snmpOID;
        parameters[9] = "udp"; // use UDP packets
      }

      ArrayList al = new ArrayList();
      // check if we have any parameters
      if (parameters != null && parameters.length > 0) {
        // getSubTree may return null; the check below treats that the same as an empty result.
        al = new snmpgetsubtree(parameters, timeout).getSubTree();
      }

      // check if output is returned
      if (al != null && al.size() > 0) {
        // loop through the output and display the result
        for (int i = 0; i < al.size(); i++) {
          // print the output
          String tempStr = (String) al.get(i);
          // skip lines reported by snmpgetsubtree itself
          if (!tempStr.startsWith("snmpgetsubtree")) {
            // Lines starting with "snmpgetsubtree" are skipped, so only walk results are printed.
            System.out.println(tempStr);
          }
        }
      } else {
        System.out.println("No Response !!!");
      }

    } catch (Exception e) {
      // catch the exception
      e.printStackTrace();
    }
  }

  public static void main(String[] args) {

    // create the object
    Snmpwalk snmpWalk = new Snmpwalk(args);

    // invoke the method
    snmpWalk.getSnmpWalk();
  }
}
