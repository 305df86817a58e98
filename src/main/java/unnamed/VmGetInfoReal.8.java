package unnamed;

import java.util.Date;
import java.util.Hashtable;

/**
 * Converts percent-encoded VM names back to readable form and provides a
 * command-line entry point that prints the gathered VM information.
 */
class VmGetInfoReal {
    // data members
    private boolean isDebugEnabled = false;

    /**
     * Kept index-aligned with reserverCharArray: asciiArray[i] decodes to reserverCharArray[i].
     * Adding a code needs the matching character at the same position in both arrays.
     */
    String[] asciiArray = { "%21", "%23", "%24", "%26", "%27", "%28", "%29", "%2A", "%2B", "%2C", "%2F", "%3A", "%3B",
            "%3D", "%3F", "%40", "%5B", "%5D" };
    String[] reserverCharArray = { "!", "#", "$", "&", "\'", "(", ")", "*", "+", ",", "/", ":", ";", "=", "?", "@",
            "[", "]" };

    // cache of already decoded VM names, keyed by the encoded name
    public Hashtable ht_PrevVmNames = new Hashtable();

    public String getVmName(String inputString) {
        String vmNameWithNewChar = "";
        // Null and empty input both give "", never null.
        if (inputString == null || inputString.length() == 0) {
            return "";
        }
        // Names with no '%' skip both the cache and the decoding loop, and are returned as they
        // are.
        if (inputString.indexOf("%") < 0) {
            return inputString;
        }
        // The cache has no size limit and keeps every distinct encoded name that has been decoded.
        String existingvmNameWithRealChar = (String) ht_PrevVmNames.get(inputString);
        // An empty cached value is treated as a miss, so that name is decoded again.
        if (existingvmNameWithRealChar != null && existingvmNameWithRealChar.length() > 0) {
            return existingvmNameWithRealChar;
        }

        long gives = System.currentTimeMillis();
        vmNameWithNewChar = inputString;
        int iLen = asciiArray.length;
        for (int ia = 0; ia < iLen; ia++) {
            String serchedString = asciiArray[ia];
            int indexOf = inputString.indexOf(serchedString);
            // The case is picked from the original input only: if the upper-case form occurs
            // anywhere, a lower-case form of the same code stays encoded. For example "a%2fb%2Fc"
            // becomes "a%2fb/c".
            if (indexOf < 0)
                serchedString = serchedString.toLowerCase();

            // Each code is replaced across the whole running result, so a '%' produced by an
            // earlier code could combine with following text, but none of the listed codes decodes
            // to '%'.
            vmNameWithNewChar = findAndReplaceInfoString(vmNameWithNewChar, serchedString, reserverCharArray[ia]);
        }
        ht_PrevVmNames.put(inputString, vmNameWithNewChar);

        long ends = System.currentTimeMillis();
        if (isDebugEnabled)
            System.out.println("  [VCVmGetInfoReal] getVmName takes " + (ends - gives) + "\tfor vm =" + vmNameWithNewChar);
        return vmNameWithNewChar;
    }

    public static void main(String args[]) {
        String host = "";
        String userName = "";
        String password = "";
        boolean isSsl = false;
        String strVirtualCenterIp = "";
        String strDatacenterName = "";
        String strWebPort = "";

        try {
            if ((args != null) && (args.length > 0)) {
                // An option is read only when a value follows it. A trailing flag with no value is
                // ignored, and unrecognised tokens are skipped.
                for (int ii = 0; ii < args.length; ii++) {
                    if (args[ii].trim().equals("-host")) {
                        ii++;
                        if (ii < args.length) {
                            host = args[ii];
                            continue;
                        }
                    }
                    if (args[ii].trim().equals("-user")) {
                        ii++;
                        if (ii < args.length) {
                            userName = args[ii];
                            continue;
                        }
                    }
                    if (args[ii].trim().equals("-pass")) {
                        ii++;
                        if (ii < args.length) {
                            password = args[ii];
                            // The -pass value is passed to EgCrypt.decrypt before use, rather than
                            // being used as given.
                            password = EgCrypt.decrypt(password);
                            continue;
                        }
                    }
                    if (args[ii].trim().equals("-ssl")) {
                        ii++;
                        if (ii < args.length) {
                            // new Boolean(String) is true only for "true", ignoring case. Any
                            // other text gives false.
                            isSsl = (new Boolean(args[ii])).booleanValue();
                            continue;
                        }
                    }
                    if (args[ii].trim().equals("-vc")) {
                        ii++;
                        if (ii < args.length) {
                            // The value "none", in any case, clears the address to "".
                            if (args[ii] != null && !args[ii].equalsIgnoreCase("none"))
                                strVirtualCenterIp = args[ii];
                            else
                                strVirtualCenterIp = "";
                            continue;
                        }
                    }
                    if (args[ii].trim().equals("-webPort")) {
                        ii++;
                        if (ii < args.length) {
                            // This is the last option checked, so the loop moves on without
                            // needing a continue.
                            strWebPort = args[ii];
                        }
                    }
                }
            }

            System.out.println("Time to start" + (new Date()));
            VmGetInfoReal linuxPro = new VmGetInfoReal(host, userName, password, isSsl, strVirtualCenterIp,
                    strWebPort);
            linuxPro.isDebugEnabled = true;
            int looptimes = 1;
            for (int i = 0; i < looptimes; i++) {
                System.out.println("VmGetInfoReal final  o/p:" + linuxPro.getGuestInfo());
                System.out.println("VmGetInfoReal final  o/p for datastore :" + linuxPro.getDataStoreInfo());
                System.out.println("VmGetInfoReal final  o/p for getDiskInfo :" + linuxPro.getDiskInfo());
                System.out.println("VmGetInfoReal final  o/p for vm refs :" + linuxPro.getVmRefs());
                System.out.println("VmGetInfoReal final  o/p for vm All refs :" + linuxPro.getAllVmRefs());
                System.out.println("VmGetInfoReal final  o/p for vm confDetails :" + linuxPro.getVmConfig());
                System.out.println("VmGetInfoReal final  o/p for vmTemp confDetails :" + linuxPro.getVmTempConfig());

                System.out.println("VmGetInfoReal final  o/p for HostAndVmDetails :" + linuxPro.getHostAndVmDetails());

                System.out.println("VmgetInfoReal final  o/p for Vm Hardware :" + linuxPro.getVmHardware());
                System.out.println("VmGetInfoReal final\t o/p for VmConfigparam :" + linuxPro.getVmConfigParam());
                System.out.println("VmGetInfoReal final\t o/p for VmNetworkDetails :" + linuxPro.getVmNetworkDetails());
                System.out.println("VmGetInfoReal final\t o/p for VmNetDetails :" + linuxPro.getVmNetDetails());

            }
            System.out.println("Time to Finish" + (new Date()));
            System.exit(0);
        } catch (Exception ee) {
            ee.printStackTrace();
            System.out
                    .println("Format should be : java VmGetInfoReal -host <EsxHostIp> -user <rootUser> -pass <rootPass> -ssl <true> -vc <Virtual center Ip> -webPort <default>");
        }
    }

    public String findAndReplaceInfoString(String stringdata, String serchedString, String replacingString) {
        String listString = null;
        StringBuffer modstringdata = new StringBuffer();
        // Matches are replaced left to right without overlap, and the search resumes after each
        // replacement. For example ("a%2Cb%2C", "%2C", ",") gives "a,b,". An empty serchedString
        // would loop forever, because indexOf always finds it at 0.
        while (stringdata.indexOf(serchedString) > -1) {
            listString = stringdata.substring(0, stringdata.indexOf(serchedString));
            listString += replacingString;
            modstringdata.append(listString);
            stringdata = stringdata.substring((stringdata.indexOf(serchedString) + serchedString.length()),
                    stringdata.length());
        }
        // Appends whatever follows the last match. When there is no match at all, this is the
        // whole input.
        if (stringdata.length() > 0)
            modstringdata.append(stringdata);
        return modstringdata.toString();
    }
}
