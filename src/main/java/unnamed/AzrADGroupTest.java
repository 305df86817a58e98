/*
 * Turns the directory's group list into one six-value measure row per group, and keeps detail data
 * for each group in four tables keyed by display name. computeMeasures first authenticates and
 * checks for a token. It fetches "groups" and has parseJsonObject flatten each group into a
 * 17-field "~!~" string with its provisioning errors. For each group it then calls the members,
 * memberOf and owners paths and reads the replies with parseMembersJson, parseMemberJson and
 * parseOwnersJson. The tables are rebuilt at the start of every computeMeasures run and again in
 * freeTest, so they only ever hold the latest run.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Hashtable;

public class AzrADGroupTest extends AzureARMTestBase {

    /**
     * Display name mapped to a "~!~" detail string built in computeMeasures; a second group with
     * the same display name replaces the first.
     */
    public Hashtable groupDDHash = new Hashtable();
    /**
     * Display name mapped to the list of "type~!~id~!~displayName" strings read from the group's
     * members reply; only groups with at least one entry get a key.
     */
    public Hashtable memberDDHash = new Hashtable();
    /**
     * Display name mapped to the four-field strings read from the group's memberOf reply; groups
     * with an empty reply get no key.
     */
    public Hashtable memberOfDDHash = new Hashtable();
    /**
     * Display name mapped to the "id~!~displayName~!~mail~!~jobTitle" strings read from the owners
     * reply.
     */
    public Hashtable ownerDDHash = new Hashtable();
    public static ArrayList groupActivityList = new ArrayList();

    public AzrADGroupTest(String args[]) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    /**
     * Swaps all four detail tables for empty ones, so nothing collected by the last
     * computeMeasures run is kept.
     */
    public void freeTest() {
        groupDDHash = new Hashtable();
        memberDDHash = new Hashtable();
        memberOfDDHash = new Hashtable();
        ownerDDHash = new Hashtable();
    }

    public void computeMeasures(Hashtable ht) {
        // The tables are reset before any early return below, so a run that stops at the token or
        // group check leaves them empty rather than stale.
        groupDDHash = new Hashtable();
        memberDDHash = new Hashtable();
        memberOfDDHash = new Hashtable();
        ownerDDHash = new Hashtable();
        try {
            // Authentication has to run first because it fills AzureAccessTokenHashForAAD, which
            // the next check reads by reportingName; with no entry, or a blank token, the run ends
            // without adding any measure.
            getAuthendicationForAAD();

            if (AzureAccessTokenHashForAAD == null || !AzureAccessTokenHashForAAD.containsKey(reportingName)) {
                return;
            }

            String userAccessTokenStr = (String) AzureAccessTokenHashForAAD.get(reportingName);

            if (userAccessTokenStr == null || userAccessTokenStr.trim().length() == 0) {
                return;
            }

            // One call lists all groups; after that each group costs three more calls (members,
            // memberOf, owners), so 10 groups make 31 calls in all.
            String groupOutStr = connectHttpClientAndExecuteCmdForAAD("groups");

            if (groupOutStr == null || groupOutStr.trim().length() == 0) {
                if (isDebugOn) System.out.println("[" + entity + "] groupOutStr is null or empty. So return!");
                return;
            }

            groupOutStr = groupOutStr.trim();
            if (isDebugOn) System.out.println("[" + entity + "] groupOutStr: " + groupOutStr);

            // Each element is a two-item list: the flattened group string and a list of error
            // strings. A parse failure still returns the groups read before it.
            ArrayList groupsList = parseJsonObject(groupOutStr);

            if (groupsList == null || groupsList.size() == 0) {
                ArrayList tmpList = new ArrayList();
                tmpList.add(new Double(0));
                for (int i = 1; i < measureCount; i++) {
                    tmpList.add(new Double(-5));
                }
                return;
            }

            // The error counters below stay at zero and are not read anywhere in this method.
            int gscount = groupsList.size();
            double errorCount = 0;
            double errorsExistsOrNot = 0;
            double errorsRemovedInLast30Days = 0;

            for (int gi = 0; gi < gscount; gi++) {

                // 'errs' has two elements. First element is the group's property string; Second element is a list of errors
                ArrayList errs = (ArrayList) groupsList.get(gi);

                if (errs == null | errs.size() < 2) {
                    continue;
                }

                String groupStr = (String) errs.get(0);
                ArrayList errLst = (ArrayList) errs.get(1);
                if (groupStr == null || groupStr.trim().length() == 0) {
                    continue;
                }

                double createdOnBehalfCount = 0;
                double assignedLicensesCount = 0;
                double groupTypeValue = 0;
                double securityEnabledGroupFlag = 0;
                double dynamicMembershipGroupFlag = 0;
                double assignedPlansCount = 0;

                // The check below needs all 17 fields parseJsonObject writes: id, name, type,
                // classification, created time, description, creation options, mail, mail-enabled,
                // nickname, data location, renewed time, behavior options, provisioning options,
                // security-enabled, visibility and the dynamic flag.
                ArrayList splitList = myTokenizer(groupStr, "~!~");

                if (splitList == null || splitList.size() < 17) {
                    continue;
                }

                String id = (String) splitList.get(0);
                String disName = (String) splitList.get(1);
                String grpTyp = (String) splitList.get(2);
                String cls = (String) splitList.get(3);
                String crdttm = (String) splitList.get(4);
                String desc = (String) splitList.get(5);
                String crOpts = (String) splitList.get(6);
                String mail = (String) splitList.get(7);
                String mailEnbld = (String) splitList.get(8);
                String mlNickName = (String) splitList.get(9);
                String prefDtLoc = (String) splitList.get(10);
                String rnwdTime = (String) splitList.get(11);
                String rsrcBhvrOpts = (String) splitList.get(12);
                String rsoprPrOpsTime = (String) splitList.get(13);
                String secEndbled = (String) splitList.get(14);
                String visibilit = (String) splitList.get(15);
                // Despite its name, index 16 holds the "true"/"false" DynamicMembership flag that
                // parseJsonObject appends last.
                String assigndPlns = (String) splitList.get(16);

                if (id == null || id.trim().length() == 0) {
                    continue;
                }

                id = id.trim();

                // Reorders the fields for the detail table, with display name first and id second.
                // A literal "-" takes the sixth slot, and the group type and creation options are
                // left out.
                String tempStr = disName + "~!~" + id + "~!~" + desc + "~!~" + cls + "~!~" + crdttm + "~!~-~!~" + mail + "~!~" + mailEnbld + "~!~" + mlNickName + "~!~" + prefDtLoc + "~!~" + rnwdTime
                        + "~!~" + rsrcBhvrOpts + "~!~" + rsoprPrOpsTime + "~!~" + secEndbled + "~!~" + visibilit;
                groupDDHash.put(disName, tempStr);
                // Maps the type name chosen by parseJsonObject to a code: office365 is 1,
                // mailEnabledSecurity 2, mailEnabled 3, securityGroup 4. Any other value,
                // including the "-" default, leaves 0.
                if (grpTyp.equalsIgnoreCase("office365")) {
                    groupTypeValue = 1;
                } else if (grpTyp.equalsIgnoreCase("mailEnabledSecurity")) {
                    groupTypeValue = 2;
                } else if (grpTyp.equalsIgnoreCase("mailEnabled")) {
                    groupTypeValue = 3;
                } else if (grpTyp.equalsIgnoreCase("securityGroup")) {
                    groupTypeValue = 4;
                }

                // Index 16 is "true" only when the groupTypes array contained "DynamicMembership",
                // which gives this measure a value of 1.
                if (assigndPlns.equalsIgnoreCase("true")) {
                    dynamicMembershipGroupFlag = 1;
                }

                // The members reply gives the fourth measure, as a count of the parsed entries. An
                // empty reply or an empty parse leaves it at 0 and adds no memberDDHash key.
                String membersStr = connectHttpClientAndExecuteCmdForAAD("groups/" + id + "/members");
                if (membersStr == null || membersStr.trim().length() <= 0) {
                    if (isDebugOn) System.out.println("[" + entity + "] membersStr is null or empty. So group license detail will not provide!");
                } else {
                    membersStr = membersStr.trim();
                    if (isDebugOn) System.out.println("[" + entity + "] membersStr: " + membersStr);

                    ArrayList oList = parseMembersJson(membersStr);

                    if (oList != null && oList.size() > 0) {
                        assignedLicensesCount = oList.size();
                        memberDDHash.put(disName, oList);
                    }
                }

                // The same variable is reused for the memberOf reply. Its entry count becomes the
                // fifth measure, stored in createdOnBehalfCount.
                membersStr = connectHttpClientAndExecuteCmdForAAD("groups/" + id + "/memberOf");
                if (membersStr == null || membersStr.trim().length() <= 0) {
                    if (isDebugOn) System.out.println("[" + entity + "] memberStr is null or empty. So group member will not provide!");
                } else {
                    membersStr = membersStr.trim();
                    if (isDebugOn) System.out.println("[" + entity + "] memberStr: " + membersStr);

                    ArrayList oList = parseMemberJson(membersStr);

                    if (oList != null && oList.size() > 0) {
                        createdOnBehalfCount = oList.size();
                        memberOfDDHash.put(disName, oList);
                    }
                }

                // From the owners reply only a 0/1 flag reaches the output: 1 when at least one
                // owner string was parsed. The owner count itself is not emitted.
                membersStr = connectHttpClientAndExecuteCmdForAAD("groups/" + id + "/owners");
                if (membersStr == null || membersStr.trim().length() <= 0) {
                    if (isDebugOn) System.out.println("[" + entity + "] ownerStr is null or empty. So group owner will not provide!");
                } else {
                    membersStr = membersStr.trim();
                    if (isDebugOn) System.out.println("[" + entity + "] ownerStr: " + membersStr);
                    ArrayList oList = parseOwnersJson(membersStr);
                    if (oList != null && oList.size() > 0) {
                        assignedPlansCount = oList.size();
                        if (assignedPlansCount > 0) {
                            securityEnabledGroupFlag = 1;
                        }
                        ownerDDHash.put(disName, oList);
                    }
                }

                // Row order is fixed: exists (always 1 here), type code, dynamic flag, member
                // count, memberOf count, owner flag. For example, a dynamic Unified mail group
                // with 3 members, 0 memberOf entries and 2 owners gives [1, 1, 1, 3, 0, 1].
                ArrayList outList = new ArrayList();
                outList.add(new Double(1)); // Measure-1: group exists
                outList.add(new Double(groupTypeValue));
                outList.add(new Double(dynamicMembershipGroupFlag));
                outList.add(new Double(assignedLicensesCount));
                outList.add(new Double(createdOnBehalfCount));
                outList.add(new Double(securityEnabledGroupFlag));

                if (isDebugOn) {
                    System.out.println("[AzrADGroupTest] groupName -->" + disName);
                    System.out.println("[AzrADGroupTest] measureList -->" + outList);
                }

                // Measures are keyed by display name, the same key used by the detail tables.
                addNewMeasure(disName, outList);
            }
        } catch (Exception e) {
            // Any exception ends the loop. Groups handled before it have already gone to
            // addNewMeasure; the rest get no row in this run.
            String error = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("Error", entity, error);
        }

    }

    /**
     * Returns 0 for null or blank input, or when both parse attempts fail. On a first failure it
     * swaps the decimal separator and tries again: "1,5" fails, becomes "1.5" and returns 1.5.
     */
    public double getDoubleValueForBill(String value) {
        if (value == null || value.trim().length() == 0) {
            return 0;
        }

        double dval = 0;
        try {
            dval = Double.parseDouble(value);
        } catch (Exception e) {

            // Strings with a comma get commas replaced by dots; strings without one get dots
            // replaced by commas before the second attempt.
            if (value.indexOf(",") >= 0) {
                value = value.replace(',', '.');
                try {
                    dval = Double.parseDouble(value);
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            } else {
                value = value.replace('.', ',');
                try {
                    dval = Double.parseDouble(value);
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
        }

        return dval;
    }

    /**
     * Returns one [flattened string, error list] pair per group object that has an "id". Objects
     * without "id" and null entries are skipped. Any exception, such as a missing key whose get
     * returns null, stops the parse, and the pairs built so far are returned.
     */
    private ArrayList parseJsonObject(String jsonStr) {

        // A null parse or a missing or empty "value" array yields an empty list, which
        // computeMeasures treats as no groups.
        ArrayList outList = new ArrayList();
        try {
            JsonObject jsonObject = getParsedJsonObject(jsonStr);

            if (jsonObject == null) {
                return new ArrayList();
            }

            if (jsonObject.has("value")) {
                JsonArray lstarray = (JsonArray) jsonObject.get("value");

                if (lstarray == null || lstarray.size() == 0) {
                    return new ArrayList();
                }

                int fcount = lstarray.size();
                String disName = "";
                String desc = "";
                String cls = "";
                String cretDtTime = "";
                String mailNkNm = "";
                String crOpts = "";
                String mail = "";
                String mailEnbl = "";
                String mItNickNm = "";
                String prDtLd = "";
                String rnwtime = "";
                String resBhvOps = "";
                String rsoPrOp = "";
                int groupFlg = 0;
                int mailFlg = 0;
                int sgn = 0;
                boolean dynamicMemberFlg = false;
                for (int i = 0; i < fcount; i++) {
                    JsonObject fobject = (JsonObject) lstarray.get(i);
                    if (fobject == null) {
                        continue;
                    }
                    // The option and flag fields are reset for each group, so a value from the
                    // previous group never carries over. The "-" default stays wherever an array
                    // is absent or empty.
                    crOpts = "-";
                    mail = "-";
                    mailEnbl = "-";
                    mItNickNm = "-";
                    prDtLd = "-";
                    rnwtime = "-";
                    resBhvOps = "-";
                    rsoPrOp = "-";
                    String grpTyp = "-";
                    groupFlg = 0;
                    mailFlg = 0;
                    sgn = 0;
                    dynamicMemberFlg = false;

                    if (fobject.has("id")) {
                        // Gson's toString gives the JSON text, quotes included, so each value goes
                        // through replace to drop the quote characters. A JSON null becomes the
                        // text "null" rather than an empty string.
                        String id = (fobject.get("id")).toString();
                        id = replace(id, "\"", "");
                        id = id.trim();
                        disName = (fobject.get("displayName")).toString();
                        disName = replace(disName, "\"", "");
                        disName = disName.trim();
                        cls = (fobject.get("classification")).toString();
                        cls = replace(cls, "\"", "");
                        cls = cls.trim();
                        cretDtTime = (fobject.get("createdDateTime")).toString();
                        cretDtTime = replace(cretDtTime, "\"", "");
                        cretDtTime = cretDtTime.trim();
                        desc = (fobject.get("description")).toString();
                        desc = replace(desc, "\"", "");
                        desc = desc.trim();
                        // "Unified" sets the Unified flag and "DynamicMembership" sets the dynamic
                        // flag. Any other entry is ignored, and blank entries are skipped.
                        JsonArray grpTypArr = (JsonArray) fobject.get("groupTypes");
                        if (grpTypArr != null && grpTypArr.size() > 0) {
                            int cnt = grpTypArr.size();
                            for (int tind = 0; tind < cnt; tind++) {
                                String grp = (grpTypArr.get(tind)).toString();
                                grp = replace(grp, "\"", "");
                                if (grp == null || grp.trim().length() <= 0) {
                                    continue;
                                }
                                grp = grp.trim();
                                if (grp.equalsIgnoreCase("Unified")) {
                                    groupFlg = 1;
                                } else if (grp.equalsIgnoreCase("DynamicMembership")) {
                                    dynamicMemberFlg = true;
                                }
                            }
                        }
                        // A non-empty options array is joined with commas, for example ["A","B"]
                        // gives "A,B". A blank entry is skipped, but the comma logic depends on
                        // the index, so a blank first entry leaves a leading comma.
                        JsonArray gopts = (JsonArray) fobject.get("creationOptions");
                        if (gopts != null && gopts.size() > 0) {
                            crOpts = "";
                            int cnt = gopts.size();
                            for (int pind = 0; pind < cnt; pind++) {
                                String copt = (gopts.get(pind)).toString();
                                copt = replace(copt, "\"", "");
                                if (copt == null || copt.trim().length() == 0) {
                                    continue;
                                }
                                copt = copt.trim();
                                if (pind == 0) {
                                    crOpts = copt;
                                } else {
                                    crOpts = crOpts + "," + copt;
                                }
                            }
                        }
                        mail = (fobject.get("mail")).toString();
                        mail = replace(mail, "\"", "");
                        mail = mail.trim();
                        mailEnbl = (fobject.get("mailEnabled")).toString();
                        mailEnbl = replace(mailEnbl, "\"", "");
                        mailEnbl = mailEnbl.trim();
                        mItNickNm = (fobject.get("mailNickname")).toString();
                        mItNickNm = replace(mItNickNm, "\"", "");
                        mItNickNm = mItNickNm.trim();
                        prDtLd = (fobject.get("preferredDataLocation")).toString();
                        prDtLd = replace(prDtLd, "\"", "");
                        prDtLd = prDtLd.trim();
                        // The proxy addresses are joined into proxAdd the same way as the options,
                        // but proxAdd is not part of the returned string.
                        String proxAdd = "";
                        JsonArray proxArray = (JsonArray) fobject.get("proxyAddresses");
                        if (proxArray != null && proxArray.size() > 0) {
                            int cnt = proxArray.size();
                            for (int ind = 0; ind < cnt; ind++) {
                                String tmpStr = (proxArray.get(ind)).toString();
                                tmpStr = replace(tmpStr, "\"", "");
                                if (tmpStr == null || tmpStr.trim().length() == 0) {
                                    continue;
                                }
                                tmpStr = tmpStr.trim();
                                if (ind == 0) {
                                    proxAdd = tmpStr;
                                } else {
                                    proxAdd = proxAdd + "," + tmpStr;
                                }
                            }
                        }
                        rnwtime = (fobject.get("renewedDateTime")).toString();
                        rnwtime = replace(rnwtime, "\"", "");
                        rnwtime = rnwtime.trim();
                        resBhvOps = (fobject.get("resourceBehaviorOptions")).toString();
                        resBhvOps = replace(resBhvOps, "\"", "");
                        resBhvOps = resBhvOps.trim();
                        rsoPrOp = (fobject.get("resourceProvisioningOptions")).toString();
                        rsoPrOp = replace(rsoPrOp, "\"", "");
                        rsoPrOp = rsoPrOp.trim();
                        String sgnStr = (fobject.get("securityEnabled")).toString();
                        sgnStr = replace(sgnStr, "\"", "");
                        sgnStr = sgnStr.trim();
                        String visibilit = (fobject.get("visibility")).toString();
                        visibilit = replace(visibilit, "\"", "");
                        visibilit = visibilit.trim();

                        JsonArray oreArr = (JsonArray) fobject.get("onPremisesProvisioningErrors");
                        ArrayList olst = new ArrayList();
                        if (oreArr != null && oreArr.size() > 0) {
                            int ocnt = oreArr.size();
                            String ctgry = "";
                            String odateTime = "";
                            String pcErr = "";
                            String valuse = "";
                            for (int ii = 0; ii < ocnt; ii++) {
                                JsonObject oObject = (JsonObject) oreArr.get(ii);
                                // Entries without "category" are skipped. For the others, a
                                // missing date time, propertyCausingError or value throws.
                                if (oObject == null || !oObject.has("category")) {
                                    continue;
                                }
                                ctgry = (oObject.get("category")).toString();
                                ctgry = replace(ctgry, "\"", "");
                                ctgry = ctgry.trim();
                                // Reads "occurredDateTime" and falls back to the "occuredDateTime"
                                // spelling when the first key is absent.
                                odateTime = (oObject.has("occurredDateTime") ? oObject.get("occurredDateTime") : oObject.get("occuredDateTime")).toString();
                                odateTime = replace(odateTime, "\"", "");
                                odateTime = odateTime.trim();
                                pcErr = (oObject.get("propertyCausingError")).toString();
                                pcErr = replace(pcErr, "\"", "");
                                pcErr = pcErr.trim();
                                valuse = (oObject.get("value")).toString();
                                valuse = replace(valuse, "\"", "");
                                valuse = valuse.trim();

                                // Each error becomes "category~!~time~!~property~!~value", in that
                                // order.
                                olst.add(ctgry + "~!~" + odateTime + "~!~" + pcErr + "~!~" + valuse);
                            }
                        }

                        // Only the exact text "true", ignoring case, sets a flag, so "false",
                        // "null" or anything else leaves it 0.
                        if (mailEnbl.equalsIgnoreCase("true")) {
                            mailFlg = 1;
                        }
                        if (sgnStr.equalsIgnoreCase("true")) {
                            sgn = 1;
                        }
                        // Group type from the Unified, mail-enabled and security-enabled flags
                        if (groupFlg != 0 && mailFlg != 0 && sgn == 0) {
                            grpTyp = "office365";
                        } else if (groupFlg != 0 && mailFlg != 0 && sgn != 0) {
                            grpTyp = "office365";
                        } else if (groupFlg == 0 && mailFlg != 0 && sgn != 0) {
                            grpTyp = "mailEnabledSecurity";
                        } else if (groupFlg == 0 && mailFlg != 0 && sgn == 0) {
                            grpTyp = "mailEnabled";
                        } else if (groupFlg == 0 && mailFlg == 0 && sgn != 0) {
                            grpTyp = "securityGroup";
                        }

                        // Field order must match the indexes computeMeasures reads; the boolean
                        // dynamic flag is appended as "true" or "false".
                        String oStr = id + "~!~" + disName + "~!~" + grpTyp + "~!~" + cls + "~!~" + cretDtTime + "~!~" + desc + "~!~" + crOpts + "~!~" + mail + "~!~" + mailEnbl + "~!~" + mItNickNm + "~!~"
                                + prDtLd + "~!~" + rnwtime + "~!~" + resBhvOps + "~!~" + rsoPrOp + "~!~" + sgnStr + "~!~" + visibilit + "~!~" + dynamicMemberFlg;
                        ArrayList tlst = new ArrayList();
                        tlst.add(oStr);
                        tlst.add(olst);
                        outList.add(tlst);
                    }

                }

            }

        } catch (Exception e) {
            String error = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("Error", entity, error);
        }
        if (isDebugOn) System.out.println("[AzrADGroupTest] group details outList--->" + outList);
        return outList;

    }

    /**
     * Each owner becomes "id~!~displayName~!~mail~!~jobTitle". A missing mail or jobTitle is left
     * empty; an owner object that lacks displayName aborts the list.
     */
    private ArrayList parseOwnersJson(String jsonStr) {

        ArrayList outList = new ArrayList();
        try {
            JsonObject jsonObject = getParsedJsonObject(jsonStr);

            if (jsonObject == null) {
                return new ArrayList();
            }

            if (jsonObject.has("value")) {
                JsonArray lstarray = (JsonArray) jsonObject.get("value");

                if (lstarray == null || lstarray.size() == 0) {
                    return new ArrayList();
                }
                int fcount = lstarray.size();
                String id = "";
                String displayName = "";
                String mail = "";
                String jobTitle = "";
                for (int i = 0; i < fcount; i++) {
                    JsonObject fobject = (JsonObject) lstarray.get(i);
                    if (fobject == null) {
                        continue;
                    }
                    mail = "";
                    jobTitle = "";
                    if (fobject.has("id")) {
                        id = (fobject.get("id")).toString();
                        id = replace(id, "\"", "");
                        displayName = (fobject.get("displayName")).toString();
                        displayName = replace(displayName, "\"", "");
                        // Mail and jobTitle may be absent, but id and displayName must be present;
                        // a JSON null mail still comes through as the text "null".
                        mail = fobject.has("mail") ? (fobject.get("mail")).toString() : "";
                        mail = replace(mail, "\"", "");
                        jobTitle = fobject.has("jobTitle") ? (fobject.get("jobTitle")).toString() : "";
                        jobTitle = replace(jobTitle, "\"", "");

                        // Joined in the order id, displayName, mail, jobTitle; computeMeasures
                        // only uses the number of strings.
                        String str = id + "~!~" + displayName + "~!~" + mail + "~!~" + jobTitle;
                        outList.add(str);
                    }

                }

            }

        } catch (Exception e) {
            String error = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("Error", entity, error);
        }
        if (isDebugOn) System.out.println("[AzrADGroupTest] owners ownerList--->" + outList);
        return outList;
    }

    private ArrayList parseMembersJson(String jsonStr) {

        ArrayList outList = new ArrayList();
        try {
            JsonObject jsonObject = getParsedJsonObject(jsonStr);

            if (jsonObject == null) {
                return new ArrayList();
            }

            if (jsonObject.has("value")) {
                JsonArray lstarray = (JsonArray) jsonObject.get("value");

                if (lstarray == null || lstarray.size() == 0) {
                    return new ArrayList();
                }

                int fcount = lstarray.size();
                String type = "";
                String id = "";
                String displayName = "";
                for (int i = 0; i < fcount; i++) {
                    JsonObject fobject = (JsonObject) lstarray.get(i);
                    if (fobject == null) {
                        continue;
                    }

                    if (fobject.has("id")) {
                        // The type check is a substring test, so "#microsoft.graph.user" becomes
                        // "User". Any other type keeps the text after its last dot, so
                        // "#microsoft.graph.device" becomes "device". The administrativeUnit check
                        // runs first.
                        type = (fobject.get("@odata.type")).toString();
                        type = replace(type, "\"", "");
                        if (type.indexOf("microsoft.graph.administrativeUnit") > -1) {
                            type = "AdministrativeUnit";
                        } else if (type.indexOf("microsoft.graph.group") > -1) {
                            type = "Group";
                        } else if (type.indexOf("microsoft.graph.user") > -1) {
                            type = "User";
                        } else if (type.indexOf("microsoft.graph.application") > -1) {
                            type = "Application";
                        } else {
                            type = type.substring(type.lastIndexOf(".") + 1);
                        }
                        id = (fobject.get("id")).toString();
                        id = replace(id, "\"", "");
                        displayName = (fobject.get("displayName")).toString();
                        displayName = replace(displayName, "\"", "");

                        // computeMeasures uses only the count of these strings; the strings
                        // themselves go into memberDDHash.
                        String str = type + "~!~" + id + "~!~" + displayName;
                        outList.add(str);
                    }

                }

            }

        } catch (Exception e) {
            String error = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("Error", entity, error);
        }
        if (isDebugOn) System.out.println("[AzrADGroupTest] members membersList--->" + outList);
        return outList;

    }

    /**
     * Same shape as parseMembersJson but for the memberOf reply: each entry also needs a
     * "description" key and adds it as a fourth field. Any missing key ends the parse, keeping the
     * strings built before it.
     */
    private ArrayList parseMemberJson(String jsonStr) {

        ArrayList outList = new ArrayList();
        try {
            JsonObject jsonObject = getParsedJsonObject(jsonStr);

            if (jsonObject == null) {
                return new ArrayList();
            }

            if (jsonObject.has("value")) {
                JsonArray lstarray = (JsonArray) jsonObject.get("value");

                if (lstarray == null || lstarray.size() == 0) {
                    return new ArrayList();
                }
                int fcount = lstarray.size();
                String type = "";
                String id = "";
                String displayName = "";
                String description = "";
                for (int i = 0; i < fcount; i++) {
                    JsonObject fobject = (JsonObject) lstarray.get(i);
                    if (fobject == null) {
                        continue;
                    }
                    // Cleared for each entry; each one is then set again inside the "id" branch
                    // before it is used.
                    type = "";
                    displayName = "";
                    description = "";

                    if (fobject.has("id")) {
                        type = (fobject.get("@odata.type")).toString();
                        type = replace(type, "\"", "");
                        if (type.indexOf("microsoft.graph.administrativeUnit") > -1) {
                            type = "AdministrativeUnit";
                        } else if (type.indexOf("microsoft.graph.group") > -1) {
                            type = "Group";
                        } else if (type.indexOf("microsoft.graph.user") > -1) {
                            type = "User";
                        } else if (type.indexOf("microsoft.graph.application") > -1) {
                            type = "Application";
                        } else {
                            // Unknown types are cut after the last dot, as in parseMembersJson; a
                            // type with no dot is kept whole, because lastIndexOf returns -1.
                            type = type.substring(type.lastIndexOf(".") + 1);
                        }

                        id = (fobject.get("id")).toString();
                        id = replace(id, "\"", "");
                        displayName = (fobject.get("displayName")).toString();
                        displayName = replace(displayName, "\"", "");
                        description = (fobject.get("description")).toString();
                        description = replace(description, "\"", "");

                        // Joined as type, id, displayName, description; the list's size becomes
                        // the memberOf measure.
                        String str = type + "~!~" + id + "~!~" + displayName + "~!~" + description;
                        outList.add(str);
                    }

                }

            }

        } catch (Exception e) {
            String error = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("Error", entity, error);
        }
        if (isDebugOn) System.out.println("[AzrADGroupTest] outList--->" + outList);
        return outList;

    }

}
