/*
 * Collects AWS Certificate Manager certificates from one configured region or from every known
 * region, leaving out regions that match exclusion patterns, and reports two numbers for each
 * certificate. getCertManagerData opens a client for each region, describes each listed
 * certificate and builds a table of region to certificate id to attribute map. computeMeasures
 * walks that table, encodes the status as a code from 0 to 6, counts whole days left until expiry
 * and calls addNewMeasure under "region:certificateId". Under the same name it stores a
 * "~!~"-separated detail string in ht_DDCert_status, which AWSSSLTLSCertTest_DD reads when
 * producing detail lines.
 */
package unnamed;

import com.amazonaws.services.certificatemanager.AWSCertificateManagerClient;
import com.amazonaws.services.certificatemanager.model.CertificateDetail;
import com.amazonaws.services.certificatemanager.model.CertificateSummary;
import com.amazonaws.services.certificatemanager.model.DescribeCertificateRequest;
import com.amazonaws.services.certificatemanager.model.DescribeCertificateResult;
import com.amazonaws.services.certificatemanager.model.ListCertificatesRequest;
import com.amazonaws.services.certificatemanager.model.ListCertificatesResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * @use To Monitor the SSL Certificates created in AWS cloud account.
 */
class AWSSSLTLSCertTest extends AWSEc2CloudBase {
    /**
     * Measure name to detail string; only computeMeasures fills it, so it stays empty until a run
     * finds certificates.
     */
    public Hashtable ht_DDCert_status = new Hashtable();

    /**
     * Reassigned to a new client for each region and disconnected at the end of that region's
     * pass.
     */
    AWSCertificateManagerClient certMgrClient = null;
    /**
     * Created once per getCertManagerData call from cInfo and reused for every region.
     */
    CloudConnection cldConn = null;

    public AWSSSLTLSCertTest(String[] tags) {
        super(tags);
        isNewDynamicInfoTest = true;
    }

    private Hashtable getCertManagerData() {
        try {
            Hashtable listData = new Hashtable();
            String regionName = cInfo.getEc2RegionName();
            ArrayList regions = new ArrayList();
            // The setting "all", in any letter case, expands to the list from CloudConstants; any
            // other value is used as a single region name.
            if (regionName.equalsIgnoreCase("all")) {
                regions = CloudConstants.getAWSRegions();
            } else {
                regions.add(regionName);
            }
            // Returning null here is treated by computeMeasures the same as an empty result.
            if (regions == null || regions.size() == 0) {
                System.out.println(reportingName + " AWSSSLTLSCertTest Here Not have regions " + "");
                return null;
            }
            ArrayList excludeRegion = cInfo.getExcludeRegion();
            int regionsSize = regions.size();
            cldConn = new CloudConnection(cInfo);
            for (int r = 0; r < regionsSize; r++) {
                String region_name = (String) regions.get(r);
                Hashtable certData = new Hashtable();
                boolean regionNameStatus = false;
                // A region is excluded when its lowercased name matches any lowercased exclusion
                // pattern; the first match ends the search.
                if (excludeRegion != null && excludeRegion.size() > 0) {
                    for (int reg = 0; reg < excludeRegion.size(); reg++) {
                        String testReg = (String) excludeRegion.get(reg);
                        if (testReg != null && isPaternMatch(region_name.toLowerCase(), testReg.toLowerCase())) {
                            regionNameStatus = true;
                            break;
                        }
                    }
                }
                if (regionNameStatus || region_name == null || region_name.length() == 0) {
                    continue;
                }
                if (region_name != null) {
                    certMgrClient = cldConn.getAWSCertificateMgrConection(region_name);
                } else {
                    continue;
                }
                // If no client is obtained the region adds nothing, but the disconnect at the end
                // of the loop is still called.
                if (certMgrClient != null) {
                    try {
                        ListCertificatesRequest listCertificate = new ListCertificatesRequest();
                        // A single call with a request that sets no parameters.
                        ListCertificatesResult listCertResult = certMgrClient.listCertificates(listCertificate);
                        ArrayList certDataList = new ArrayList();
                        if (listCertResult != null) {
                            List certSummary = listCertResult.getCertificateSummaryList();
                            if (certSummary == null || certSummary.size() == 0) {
                                // A region with no certificates disconnects here, since this
                                // continue skips the disconnect at the bottom of the loop.
                                cldConn.disconnectWebClient(certMgrClient);
                                continue;
                            }
                            if (certSummary != null) {
                                for (int ce = 0; ce < certSummary.size(); ce++) {
                                    CertificateSummary sv = (CertificateSummary) certSummary.get(ce);
                                    if (sv != null) {
                                        String certArnId = sv.getCertificateArn();

                                        // Each certificate has its own try, so a failed describe
                                        // drops only that certificate and the loop moves on to the
                                        // next.
                                        try {
                                            DescribeCertificateRequest dc = new DescribeCertificateRequest().withCertificateArn(certArnId);
                                            DescribeCertificateResult result = certMgrClient.describeCertificate(dc);
                                            String value = "";
                                            // The key is everything after "certificate/" in the
                                            // ARN, e.g. "...:certificate/abc-123" gives "abc-123";
                                            // an ARN without that marker is stored under the empty
                                            // string.
                                            if (certArnId != null && certArnId.indexOf("certificate/") >= 0) {
                                                value = certArnId.substring((certArnId.indexOf("certificate/") + "certificate/".length()));
                                            }
                                            if (result != null) {
                                                CertificateDetail cType = result.getCertificate();
                                                if (cType != null) {
                                                    Hashtable keyIssuerData = new Hashtable();
                                                    if (cType != null) {
                                                        String cType1 = cType.getType();
                                                        Date cCreate = cType.getCreatedAt();
                                                        List cUsedBy = cType.getInUseBy();
                                                        String iss = cType.getIssuer();
                                                        Date expire = cType.getNotAfter();
                                                        String status = cType.getStatus();
                                                        List sub = cType.getSubjectAlternativeNames();

                                                        // Each attribute is stored only when non-null
                                                        // because Hashtable rejects null values;
                                                        // computeMeasures checks containsKey before reading
                                                        // any of them.
                                                        if (cUsedBy != null) {
                                                            keyIssuerData.put("Cert_UsedBy", cUsedBy);
                                                        }
                                                        if (iss != null) {
                                                            keyIssuerData.put("Cert_Issuer", iss);
                                                        }
                                                        if (cType1 != null) {
                                                            keyIssuerData.put("Cert_Type", cType1);
                                                        }
                                                        if (status != null) {
                                                            keyIssuerData.put("Cert_Status", status);
                                                        }
                                                        if (cCreate != null) {
                                                            keyIssuerData.put("Cert_Create", cCreate);
                                                        }
                                                        if (expire != null) {
                                                            keyIssuerData.put("Expire_Date", expire);
                                                        }
                                                        if (sub != null) {
                                                            // Despite the key, the stored value is the whole
                                                            // list of subject alternative names, which
                                                            // computeMeasures joins into one string.
                                                            keyIssuerData.put("Domain_Count", sub);
                                                        }
                                                    }
                                                    // A certificate with no attributes at all is not
                                                    // stored.
                                                    if (value != null && keyIssuerData != null && keyIssuerData.size() > 0) {
                                                        certData.put(value, keyIssuerData);
                                                    }
                                                }
                                            }
                                        } catch (Exception Ade1) {
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception Ade) {
                    }
                }
                // If listing throws, the exception is swallowed and the region reaches this step
                // with whatever was stored before the failure; a region with no stored
                // certificates is left out of the result.
                if (region_name != null && certData != null && certData.size() > 0) {
                    listData.put(region_name, certData);
                }
                // Reached by every region that is not skipped earlier, including one whose listing
                // threw.
                cldConn.disconnectWebClient(certMgrClient);
            }
            // May be empty when every region was excluded or held no certificates; null comes only
            // from an empty region list or an exception outside the per-region handling.
            return listData;
        } catch (Exception entire) {
            entire.printStackTrace();
        }
        return null;
    }

    public void computeMeasures(Hashtable stats) {
        Hashtable CertManagerData = getCertManagerData();
        // With nothing to report no measures are added and ht_DDCert_status keeps the table from
        // the previous run.
        if (CertManagerData == null || CertManagerData.size() == 0) {
            System.out.println(reportingName + " [AWSSSLTLSCertTest] value : " + CertManagerData);
        } else {
            //creating DD debugging object
            ht_DDCert_status = new Hashtable();
            if (CertManagerData != null && CertManagerData.size() > 0) {
                Enumeration mainHt = CertManagerData.keys();
                while (mainHt.hasMoreElements()) {
                    //getting report
                    String region_name = (String) mainHt.nextElement();
                    Hashtable CertManagerData1 = (Hashtable) CertManagerData.get(region_name);
                    if (CertManagerData1 == null) {
                        continue;
                    }
                    Enumeration CertManagerData11 = CertManagerData1.keys();
                    String certId = "";
                    String metricsName = "";
                    while (CertManagerData11.hasMoreElements()) {
                        certId = (String) CertManagerData11.nextElement();
                        if (region_name != null && !certId.equalsIgnoreCase("")) {
                            // E.g. region "us-east-1" and id "abc-123" give "us-east-1:abc-123",
                            // the key shared by the measure and its detail entry.
                            metricsName = region_name + ":" + certId;
                        }
                        //cleanup measureName name
                        metricsName = metricsName.trim();
                        //cert status
                        double Cert_status = -5.0d;//1
                        // Both numbers stay -5.0 when the certificate has no status or no expiry
                        // date; an unrecognised status also leaves -5.0.
                        double expire_date = -5.0d;//2
                        //additional data
                        String Cert_date = "";
                        String Cert_Issuer = "";
                        String Cert_Create = "";
                        String Cert_Type = "";
                        String DomainNames = "";
                        String usedBy = "";
                        //additional data
                        Hashtable metricsValues = (Hashtable) CertManagerData1.get(certId);
                        if (metricsValues == null || metricsValues.size() == 0) {
                            continue;
                        }
                        if (metricsValues != null && metricsValues.size() > 0) {
                            if (metricsValues.containsKey("Cert_Status")) {
                                String cloudWatchName = (String) metricsValues.get("Cert_Status");
                                if (cloudWatchName != null) {
                                    // Status codes, compared ignoring case: FAILED 0, EXPIRED 1,
                                    // VALIDATION_TIMED_OUT 2, INACTIVE 3, PENDING_VALIDATION 4,
                                    // REVOKED 5, ISSUED 6.
                                    if (cloudWatchName.equalsIgnoreCase("FAILED")) {
                                        Cert_status = 0.0d;
                                    } else if (cloudWatchName.equalsIgnoreCase("EXPIRED")) {
                                        Cert_status = 1.0d;
                                    } else if (cloudWatchName.equalsIgnoreCase("VALIDATION_TIMED_OUT")) {
                                        Cert_status = 2.0d;
                                    } else if (cloudWatchName.equalsIgnoreCase("INACTIVE")) {
                                        Cert_status = 3.0d;
                                    } else if (cloudWatchName.equalsIgnoreCase("PENDING_VALIDATION")) {
                                        Cert_status = 4.0d;
                                    } else if (cloudWatchName.equalsIgnoreCase("REVOKED")) {
                                        Cert_status = 5.0d;
                                    } else if (cloudWatchName.equalsIgnoreCase("ISSUED")) {
                                        Cert_status = 6.0d;
                                    }
                                }
                            }
                            if (metricsValues.containsKey("Cert_Type")) {
                                Cert_Type = (String) metricsValues.get("Cert_Type");
                            }
                            if (metricsValues.containsKey("Cert_Create")) {
                                Date cert_Create = (Date) metricsValues.get("Cert_Create");
                                if (cert_Create != null) {
                                    Cert_Create = cert_Create.toString();
                                }
                            }
                            if (metricsValues.containsKey("Cert_Issuer")) {
                                Cert_Issuer = (String) metricsValues.get("Cert_Issuer");
                            }
                            if (metricsValues.containsKey("Cert_UsedBy")) {
                                // Joins the entries with commas and removes the trailing one, e.g.
                                // ["a", "b"] becomes "a,b"; null entries are skipped.
                                ArrayList usedByList = (ArrayList) metricsValues.get("Cert_UsedBy");
                                if (usedByList != null && usedByList.size() > 0) {
                                    for (int size = 0; size < usedByList.size(); size++) {
                                        String sv = (String) usedByList.get(size);
                                        if (sv != null) {
                                            usedBy = usedBy + sv + ",";
                                        }
                                    }
                                    if (usedBy != null) {
                                        if (usedBy.endsWith(",")) {
                                            usedBy = usedBy.substring(0, usedBy.lastIndexOf(","));
                                        }
                                    }
                                }
                            }
                            if (metricsValues.containsKey("Domain_Count")) {
                                // Same comma joining, applied to the subject alternative names.
                                ArrayList Domain = (ArrayList) metricsValues.get("Domain_Count");
                                if (Domain != null && Domain.size() > 0) {
                                    for (int size = 0; size < Domain.size(); size++) {
                                        String sv = (String) Domain.get(size);
                                        if (sv != null) {
                                            DomainNames = DomainNames + sv + ",";
                                        }
                                    }
                                    if (DomainNames != null) {
                                        if (DomainNames.endsWith(",")) {
                                            DomainNames = DomainNames.substring(0, DomainNames.lastIndexOf(","));
                                        }
                                    }
                                }
                            }
                            if (metricsValues.containsKey("Expire_Date")) {
                                Date cUsedBy = (Date) metricsValues.get("Expire_Date");
                                if (cUsedBy != null) {
                                    long currentTime = System.currentTimeMillis();
                                    long expiry = cUsedBy.getTime();
                                    long expires = expiry - currentTime;
                                    if (expires >= 0) {
                                        // Whole days left by long division with 86,400,000 ms per
                                        // day, which drops the fraction, e.g. 36 hours left gives
                                        // 1.
                                        expire_date = expires / (24 * 60 * 60 * 1000);
                                    }
                                    //handling negative value
                                    if (expire_date < 0) {
                                        // An expiry already in the past leaves expire_date at
                                        // -5.0, so it is reported as 0 days instead.
                                        expire_date = 0d;
                                    }
                                    // Date.toString renders the date in the JVM's default time
                                    // zone.
                                    Cert_date = cUsedBy.toString();
                                }
                            }
                            //this only for displaying purpose
                            if (Cert_date == null || Cert_date.length() == 0) {
                                // Empty fields become "-" so every detail string has six non-empty
                                // parts.
                                Cert_date = "-";
                            }
                            if (Cert_Issuer == null || Cert_Issuer.length() == 0) {
                                Cert_Issuer = "-";
                            }
                            if (Cert_Create == null || Cert_Create.length() == 0) {
                                Cert_Create = "-";
                            }
                            if (Cert_Type == null || Cert_Type.length() == 0) {
                                Cert_Type = "-";
                            }
                            if (usedBy == null || usedBy.length() == 0) {
                                usedBy = "-";
                            }
                            if (DomainNames == null || DomainNames.length() == 0) {
                                DomainNames = "-";
                            }
                            //this only for displaying purpose
                            String ddInfo = Cert_Issuer + "~!~" + Cert_Type + "~!~" + Cert_Create + "~!~" + Cert_date + "~!~" + DomainNames + "~!~" + usedBy;
                            //single values to group DD
                            if (ddInfo != null) {
                                // Parts in order: issuer, type, creation date, expiry date, domain
                                // names, in-use-by, joined by "~!~".
                                ht_DDCert_status.put(metricsName, ddInfo);
                            }
                        }
                        // Status code first, days to expiry second; the list carries no names, so
                        // this order is what identifies each value.
                        ArrayList certDataArray = new ArrayList();
                        certDataArray.add(new Double(Cert_status));
                        certDataArray.add(new Double(expire_date));
                        addNewMeasure(metricsName, certDataArray);
                    }
                }
            }
        }
    }

    public static void main(String[] args) {
        // Runs one measurement with the command-line arguments as tags.
        AWSSSLTLSCertTest sslT = new AWSSSLTLSCertTest(args);
        Hashtable mets = new Hashtable();
        sslT.computeMeasures(mets);
    }
}
