/*
 * Sends drill-down detail for the VPC measures. Each of the sixteen Total_*_dd handlers reads one
 * table filled by AWSAmazonVPCTest.computeMeasures, passes each non-null string in one instance's
 * list to addLine, and then calls uploadResults once. The handlers find data only after
 * computeMeasures has run on the same test object; if their table is empty they return before
 * uploading anything. The instance name is taken from info without its first character, while the
 * untouched info is what goes to uploadResults. Exceptions from uploadResults are printed and
 * logged rather than passed to the caller.
 */
package unnamed;

import java.util.ArrayList;

public class AWSAmazonVPCTest_DD extends EgTest_DD {

    /**
     * Overwritten by every handler's upload, so it reflects only the most recent call on this
     * object.
     */
    boolean uploadStatus = false;

    /**
     * enHome goes unchanged to EgTest_DD.
     */
    public AWSAmazonVPCTest_DD(String enHome) {
        super(enHome);
    }

    /**
     * Lists the "vpc" entries that computeMeasures stored in ht_vpc for one instance. The cast
     * below throws ClassCastException for any EgTest that is not an AWSAmazonVPCTest.
     */
    public void Total_vpc_dd(String methodName,
            String measureName,
            String targetHost,
            String reportingName,
            String portNo,
            String siteName,
            String info,
            String msmtHost,
            String msmtTime,
            String state,
            EgTest t) {

        AWSAmazonVPCTest t1 = (AWSAmazonVPCTest) t;

        // Drops the first character of info before trimming, e.g. "_inst1 " becomes "inst1",
        // to match the keys used in computeMeasures. An empty info throws here.
        String iName = info.substring(1, info.length()).trim();
        // An empty table means no VPC data for any instance this cycle, so nothing is uploaded. A
        // non-empty table without this instance still reaches the upload, with no lines added.
        if (t1.ht_vpc.size() <= 0) {
            return;
        }
        ArrayList l_vpc = null;
        l_vpc = (ArrayList) t1.ht_vpc.get(iName);

        // size is read once before the loop. Null entries are skipped, and each element is cast to
        // String, so a list holding another type throws ClassCastException outside the try block.
        if (l_vpc != null && l_vpc.size() > 0) {
            int size = l_vpc.size();
            for (int i = 0; i < size; i++) {
                String s_vpc = (String) l_vpc.get(i);
                if (s_vpc == null) {
                    continue;
                }
                addLine(s_vpc);
            }

        }
        // info is passed with its prefix intact; only the lookup above uses the stripped name.
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
                    info, msmtHost, msmtTime, state);
            if (uploadStatus == true) {
            }
        } catch (Exception e) {
            // Any Exception from uploadResults ends here: its stack trace goes to standard error,
            // a fixed message goes to the error log, and the handler returns normally.
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }

    }

    /**
     * Same flow as Total_vpc_dd, driven by ht_subnet, which holds the "subnet" lists per instance.
     */
    public void Total_subnet_dd(String methodName,
            String measureName,
            String targetHost,
            String reportingName,
            String portNo,
            String siteName,
            String info,
            String msmtHost,
            String msmtTime,
            String state,
            EgTest t) {

        AWSAmazonVPCTest t1 = (AWSAmazonVPCTest) t;

        // Same one-character prefix removal as in every handler; an empty info throws.
        String iName = info.substring(1, info.length()).trim();
        // Stops before uploading when computeMeasures found subnet data for no instance, or when
        // freeTest has run since.
        if (t1.ht_subnet.size() <= 0) {
            return;
        }
        ArrayList l_subnet = null;
        l_subnet = (ArrayList) t1.ht_subnet.get(iName);

        // Example: a list of ["a", null, "b"] adds two lines, "a" then "b", in list order.
        if (l_subnet != null && l_subnet.size() > 0) {
            int size = l_subnet.size();
            for (int i = 0; i < size; i++) {
                String s_vpc = (String) l_subnet.get(i);
                if (s_vpc == null) {
                    continue;
                }
                addLine(s_vpc);
            }

        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
                    info, msmtHost, msmtTime, state);
            if (uploadStatus == true) {
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }

    }

    /**
     * Uploads the "route" lists that ht_route holds for one instance.
     */
    public void Total_route_dd(String methodName,
            String measureName,
            String targetHost,
            String reportingName,
            String portNo,
            String siteName,
            String info,
            String msmtHost,
            String msmtTime,
            String state,
            EgTest t) {

        AWSAmazonVPCTest t1 = (AWSAmazonVPCTest) t;

        // A null info throws NullPointerException here, before any lookup or upload is attempted.
        String iName = info.substring(1, info.length()).trim();
        if (t1.ht_route.size() <= 0) {
            return;
        }
        ArrayList l_route = null;
        l_route = (ArrayList) t1.ht_route.get(iName);

        // A missing or empty list adds no lines, but the upload below still runs.
        if (l_route != null && l_route.size() > 0) {
            int size = l_route.size();
            for (int i = 0; i < size; i++) {
                String s_vpc = (String) l_route.get(i);
                if (s_vpc == null) {
                    continue;
                }
                addLine(s_vpc);
            }

        }
        // The upload happens once per call, whether zero or many lines were added.
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
                    info, msmtHost, msmtTime, state);
            if (uploadStatus == true) {
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }

    }

    /**
     * Uploads the "internetgateway" lists that ht_inetgwy holds for one instance.
     */
    public void Total_inetgway_dd(String methodName,
            String measureName,
            String targetHost,
            String reportingName,
            String portNo,
            String siteName,
            String info,
            String msmtHost,
            String msmtTime,
            String state,
            EgTest t) {

        AWSAmazonVPCTest t1 = (AWSAmazonVPCTest) t;

        String iName = info.substring(1, info.length()).trim();
        // This is a table-level check: it tests whether any instance had internet gateway data,
        // not whether this one did.
        if (t1.ht_inetgwy.size() <= 0) {
            return;
        }
        ArrayList l_inetgwy = null;
        l_inetgwy = (ArrayList) t1.ht_inetgwy.get(iName);

        if (l_inetgwy != null && l_inetgwy.size() > 0) {
            int size = l_inetgwy.size();
            for (int i = 0; i < size; i++) {
                String s_vpc = (String) l_inetgwy.get(i);
                if (s_vpc == null) {
                    continue;
                }
                addLine(s_vpc);
            }

        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
                    info, msmtHost, msmtTime, state);
            if (uploadStatus == true) {
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }

    }

    /**
     * Uploads the "egressinternetgateway" lists that ht_egress holds for one instance.
     */
    public void Total_egress_dd(String methodName,
            String measureName,
            String targetHost,
            String reportingName,
            String portNo,
            String siteName,
            String info,
            String msmtHost,
            String msmtTime,
            String state,
            EgTest t) {

        // The cast comes first, so a wrong test type fails before info is parsed.
        AWSAmazonVPCTest t1 = (AWSAmazonVPCTest) t;

        String iName = info.substring(1, info.length()).trim();
        // Returns with no upload when no instance had an egress internet gateway key in the last
        // computeMeasures run.
        if (t1.ht_egress.size() <= 0) {
            return;
        }
        ArrayList l_egrs = null;
        l_egrs = (ArrayList) t1.ht_egress.get(iName);

        if (l_egrs != null && l_egrs.size() > 0) {
            int size = l_egrs.size();
            for (int i = 0; i < size; i++) {
                String s_egrs = (String) l_egrs.get(i);
                if (s_egrs == null) {
                    continue;
                }
                addLine(s_egrs);
            }

        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
                    info, msmtHost, msmtTime, state);
            if (uploadStatus == true) {
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }

    }

    /**
     * Uploads the "dhcpoptionset" lists that ht_dhcpset holds for one instance.
     */
    public void Total_dhcpoption_dd(String methodName,
            String measureName,
            String targetHost,
            String reportingName,
            String portNo,
            String siteName,
            String info,
            String msmtHost,
            String msmtTime,
            String state,
            EgTest t) {

        AWSAmazonVPCTest t1 = (AWSAmazonVPCTest) t;

        String iName = info.substring(1, info.length()).trim();
        if (t1.ht_dhcpset.size() <= 0) {
            return;
        }
        ArrayList l_dhcp = null;
        // Hashtable.get returns null for an absent instance name, and the check below treats that
        // like an empty list.
        l_dhcp = (ArrayList) t1.ht_dhcpset.get(iName);

        if (l_dhcp != null && l_dhcp.size() > 0) {
            int size = l_dhcp.size();
            for (int i = 0; i < size; i++) {
                String s_egrs = (String) l_dhcp.get(i);
                if (s_egrs == null) {
                    continue;
                }
                addLine(s_egrs);
            }

        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
                    info, msmtHost, msmtTime, state);
            if (uploadStatus == true) {
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }

    }

    /**
     * Uploads the "networkACLs" lists that ht_nwACLs holds for one instance.
     */
    public void Total_nwacls_dd(String methodName,
            String measureName,
            String targetHost,
            String reportingName,
            String portNo,
            String siteName,
            String info,
            String msmtHost,
            String msmtTime,
            String state,
            EgTest t) {

        AWSAmazonVPCTest t1 = (AWSAmazonVPCTest) t;

        String iName = info.substring(1, info.length()).trim();
        if (t1.ht_nwACLs.size() <= 0) {
            return;
        }
        ArrayList l_nwacl = null;
        l_nwacl = (ArrayList) t1.ht_nwACLs.get(iName);

        // Only non-null String elements become lines; their order follows the list built by the
        // service data.
        if (l_nwacl != null && l_nwacl.size() > 0) {
            int size = l_nwacl.size();
            for (int i = 0; i < size; i++) {
                String s_egrs = (String) l_nwacl.get(i);
                if (s_egrs == null) {
                    continue;
                }
                addLine(s_egrs);
            }

        }
        // uploadResults runs whether or not any network ACL lines were added.
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
                    info, msmtHost, msmtTime, state);
            if (uploadStatus == true) {
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }

    }

    /**
     * Uploads the "securitygroups" lists that ht_secGrp holds for one instance.
     */
    public void Total_secgrp_dd(String methodName,
            String measureName,
            String targetHost,
            String reportingName,
            String portNo,
            String siteName,
            String info,
            String msmtHost,
            String msmtTime,
            String state,
            EgTest t) {

        AWSAmazonVPCTest t1 = (AWSAmazonVPCTest) t;

        String iName = info.substring(1, info.length()).trim();
        // An instance whose list was present but empty is stored in the table, so the table passes
        // this check even when no group exists anywhere.
        if (t1.ht_secGrp.size() <= 0) {
            return;
        }
        ArrayList l_secgrp = null;
        l_secgrp = (ArrayList) t1.ht_secGrp.get(iName);

        if (l_secgrp != null && l_secgrp.size() > 0) {
            int size = l_secgrp.size();
            for (int i = 0; i < size; i++) {
                String s_egrs = (String) l_secgrp.get(i);
                if (s_egrs == null) {
                    continue;
                }
                addLine(s_egrs);
            }

        }
        // A failure here is contained by the catch block; lines already passed to addLine are not
        // removed by this method.
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
                    info, msmtHost, msmtTime, state);
            if (uploadStatus == true) {
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }

    }

    /**
     * Uploads the "elasticip" lists that ht_elasticIP holds for one instance.
     */
    public void Total_elasticip_dd(String methodName,
            String measureName,
            String targetHost,
            String reportingName,
            String portNo,
            String siteName,
            String info,
            String msmtHost,
            String msmtTime,
            String state,
            EgTest t) {

        AWSAmazonVPCTest t1 = (AWSAmazonVPCTest) t;

        // Example: info "_i-1 " yields "i-1", the same key computeMeasures used for ht_elasticIP.
        String iName = info.substring(1, info.length()).trim();
        if (t1.ht_elasticIP.size() <= 0) {
            return;
        }
        ArrayList l_elastic = null;
        l_elastic = (ArrayList) t1.ht_elasticIP.get(iName);

        if (l_elastic != null && l_elastic.size() > 0) {
            int size = l_elastic.size();
            for (int i = 0; i < size; i++) {
                String s_egrs = (String) l_elastic.get(i);
                if (s_egrs == null) {
                    continue;
                }
                addLine(s_egrs);
            }

        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
                    info, msmtHost, msmtTime, state);
            if (uploadStatus == true) {
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }

    }

    /**
     * Uploads the "virtualprivategateway" lists that ht_vpGWays holds for one instance.
     */
    public void Total_vpgway_dd(String methodName,
            String measureName,
            String targetHost,
            String reportingName,
            String portNo,
            String siteName,
            String info,
            String msmtHost,
            String msmtTime,
            String state,
            EgTest t) {

        AWSAmazonVPCTest t1 = (AWSAmazonVPCTest) t;

        String iName = info.substring(1, info.length()).trim();
        if (t1.ht_vpGWays.size() <= 0) {
            return;
        }
        ArrayList l_vpgway = null;
        l_vpgway = (ArrayList) t1.ht_vpGWays.get(iName);

        // The list object is the one computeMeasures stored, so its contents are those of the last
        // collection pass.
        if (l_vpgway != null && l_vpgway.size() > 0) {
            int size = l_vpgway.size();
            for (int i = 0; i < size; i++) {
                String s_egrs = (String) l_vpgway.get(i);
                if (s_egrs == null) {
                    continue;
                }
                addLine(s_egrs);
            }

        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
                    info, msmtHost, msmtTime, state);
            if (uploadStatus == true) {
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }

    }

    /**
     * Uploads the "natgateway" lists that ht_natGway holds for one instance.
     */
    public void Total_natgway_dd(String methodName,
            String measureName,
            String targetHost,
            String reportingName,
            String portNo,
            String siteName,
            String info,
            String msmtHost,
            String msmtTime,
            String state,
            EgTest t) {

        AWSAmazonVPCTest t1 = (AWSAmazonVPCTest) t;

        String iName = info.substring(1, info.length()).trim();
        // No NAT gateway data for any instance means no upload at all for this measure.
        if (t1.ht_natGway.size() <= 0) {
            return;
        }
        ArrayList l_natgway = null;
        l_natgway = (ArrayList) t1.ht_natGway.get(iName);

        if (l_natgway != null && l_natgway.size() > 0) {
            int size = l_natgway.size();
            for (int i = 0; i < size; i++) {
                String s_egrs = (String) l_natgway.get(i);
                if (s_egrs == null) {
                    continue;
                }
                addLine(s_egrs);
            }

        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
                    info, msmtHost, msmtTime, state);
            if (uploadStatus == true) {
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }

    }

    /**
     * Uploads the "vpcpeerconnection" lists that ht_peerConn holds for one instance.
     */
    public void Total_peerconn_dd(String methodName,
            String measureName,
            String targetHost,
            String reportingName,
            String portNo,
            String siteName,
            String info,
            String msmtHost,
            String msmtTime,
            String state,
            EgTest t) {

        AWSAmazonVPCTest t1 = (AWSAmazonVPCTest) t;

        String iName = info.substring(1, info.length()).trim();
        if (t1.ht_peerConn.size() <= 0) {
            return;
        }
        ArrayList l_pcon = null;
        l_pcon = (ArrayList) t1.ht_peerConn.get(iName);

        // For a list of three strings, three addLine calls happen before the single upload.
        if (l_pcon != null && l_pcon.size() > 0) {
            int size = l_pcon.size();
            for (int i = 0; i < size; i++) {
                String s_egrs = (String) l_pcon.get(i);
                if (s_egrs == null) {
                    continue;
                }
                addLine(s_egrs);
            }

        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
                    info, msmtHost, msmtTime, state);
            if (uploadStatus == true) {
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }

    }

    /**
     * Uploads the "endpoint" lists that ht_endPt holds for one instance.
     */
    public void Total_endpoint_dd(String methodName,
            String measureName,
            String targetHost,
            String reportingName,
            String portNo,
            String siteName,
            String info,
            String msmtHost,
            String msmtTime,
            String state,
            EgTest t) {

        AWSAmazonVPCTest t1 = (AWSAmazonVPCTest) t;

        String iName = info.substring(1, info.length()).trim();
        // Checks ht_endPt only; ht_epntService is a separate table read by Total_endpointserv_dd.
        if (t1.ht_endPt.size() <= 0) {
            return;
        }
        ArrayList l_pcon = null;
        l_pcon = (ArrayList) t1.ht_endPt.get(iName);

        if (l_pcon != null && l_pcon.size() > 0) {
            int size = l_pcon.size();
            for (int i = 0; i < size; i++) {
                String s_egrs = (String) l_pcon.get(i);
                if (s_egrs == null) {
                    continue;
                }
                addLine(s_egrs);
            }

        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
                    info, msmtHost, msmtTime, state);
            if (uploadStatus == true) {
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }

    }

    /**
     * Uploads the "endpointservice" lists that ht_epntService holds for one instance.
     */
    public void Total_endpointserv_dd(String methodName,
            String measureName,
            String targetHost,
            String reportingName,
            String portNo,
            String siteName,
            String info,
            String msmtHost,
            String msmtTime,
            String state,
            EgTest t) {

        AWSAmazonVPCTest t1 = (AWSAmazonVPCTest) t;

        String iName = info.substring(1, info.length()).trim();
        if (t1.ht_epntService.size() <= 0) {
            return;
        }
        ArrayList l_pcon = null;
        l_pcon = (ArrayList) t1.ht_epntService.get(iName);

        // A null lookup and an empty list lead to the same path: no lines, then the upload.
        if (l_pcon != null && l_pcon.size() > 0) {
            int size = l_pcon.size();
            for (int i = 0; i < size; i++) {
                String s_egrs = (String) l_pcon.get(i);
                if (s_egrs == null) {
                    continue;
                }
                addLine(s_egrs);
            }

        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
                    info, msmtHost, msmtTime, state);
            if (uploadStatus == true) {
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }

    }

    /**
     * Uploads the "customergateways" lists that ht_cusGwys holds for one instance.
     */
    public void Total_cusgway_dd(String methodName,
            String measureName,
            String targetHost,
            String reportingName,
            String portNo,
            String siteName,
            String info,
            String msmtHost,
            String msmtTime,
            String state,
            EgTest t) {

        AWSAmazonVPCTest t1 = (AWSAmazonVPCTest) t;

        String iName = info.substring(1, info.length()).trim();
        // Returns early only when the whole table is empty, e.g. right after freeTest.
        if (t1.ht_cusGwys.size() <= 0) {
            return;
        }
        ArrayList l_pcon = null;
        l_pcon = (ArrayList) t1.ht_cusGwys.get(iName);

        if (l_pcon != null && l_pcon.size() > 0) {
            int size = l_pcon.size();
            for (int i = 0; i < size; i++) {
                String s_egrs = (String) l_pcon.get(i);
                if (s_egrs == null) {
                    continue;
                }
                addLine(s_egrs);
            }

        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
                    info, msmtHost, msmtTime, state);
            if (uploadStatus == true) {
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }

    }

    /**
     * Uploads the "sitetositevpn" lists that ht_sToSite holds for one instance.
     */
    public void Total_sitetosite_dd(String methodName,
            String measureName,
            String targetHost,
            String reportingName,
            String portNo,
            String siteName,
            String info,
            String msmtHost,
            String msmtTime,
            String state,
            EgTest t) {

        AWSAmazonVPCTest t1 = (AWSAmazonVPCTest) t;

        String iName = info.substring(1, info.length()).trim();
        if (t1.ht_sToSite.size() <= 0) {
            return;
        }
        ArrayList l_pcon = null;
        l_pcon = (ArrayList) t1.ht_sToSite.get(iName);

        // Each non-null element is cast to String and added as one line, in list order.
        if (l_pcon != null && l_pcon.size() > 0) {
            int size = l_pcon.size();
            for (int i = 0; i < size; i++) {
                String s_egrs = (String) l_pcon.get(i);
                if (s_egrs == null) {
                    continue;
                }
                addLine(s_egrs);
            }

        }
        // The upload uses the original info, prefix included, and its result is kept only in
        // uploadStatus.
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
                    info, msmtHost, msmtTime, state);
            if (uploadStatus == true) {
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }

    }

}
