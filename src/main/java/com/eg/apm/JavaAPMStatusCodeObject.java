/*
 * Carries one status-code record in one of two shapes: 404 counts with a redirect flag, or a
 * single error request with its GUID, pattern, status message and an error-redirect flag. Each
 * constructor fills only its own fields, so the others keep Java defaults of null, 0.0 or false;
 * for example, a record built with the 404 constructor returns null from getReqGUID and false from
 * isErrorRedirectRequest. Setters let any field be changed after construction, so either shape can
 * be completed later.
 */
package com.eg.apm;

public class JavaAPMStatusCodeObject {
    private String reqGUID;
    private String patternString;
    private String statusCode;
    private String statusMesage;
    /**
     * The counts are doubles, so they can be passed straight in by callers that work with
     * fractional or aggregated values.
     */
    private double status404Count;
    private double status404RedirectCount;
    private boolean isStatus404Redirect;
    private boolean isErrorRedirectRequest;

    /**
     * For 404 and 404 redirect
     *
     * @param statusCode
     * @param status404Count
     * @param status404RedirectCount
     * @param isStatus404Redirect
     */
    public JavaAPMStatusCodeObject(String statusCode, double status404Count,
                                   double status404RedirectCount, boolean isStatus404Redirect) {
        // reqGUID, patternString and statusMesage stay null with this constructor.
        this.statusCode = statusCode;
        this.status404Count = status404Count;
        this.status404RedirectCount = status404RedirectCount;
        this.isStatus404Redirect = isStatus404Redirect;
    }

    /**
     * For ErrorRequest and ErrorRedirect Request
     *
     * @param reqGUID
     * @param patternString
     * @param statusCode
     * @param statusMesage
     * @param isErrorRedirectRequest
     */
    public JavaAPMStatusCodeObject(String reqGUID, String patternString, String statusCode, String statusMesage, boolean isErrorRedirectRequest) {
        // The two 404 counts stay 0.0 and isStatus404Redirect stays false with this constructor.
        this.reqGUID = reqGUID;
        this.patternString = patternString;
        this.statusCode = statusCode;
        this.statusMesage = statusMesage;
        this.isErrorRedirectRequest = isErrorRedirectRequest;
    }

    /**
     * @return request GUID
     */
    public String getReqGUID() {
        return reqGUID;
    }


    public void setReqGUID(String reqGUID) {
        this.reqGUID = reqGUID;
    }


    /**
     * @return Pattern String
     */
    public String getPatternString() {
        return patternString;
    }

    public void setPatternString(String patternString) {
        this.patternString = patternString;
    }

    /**
     * @return Status Code
     */
    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * @return Status Message
     */
    public String getStatusMesage() {
        return statusMesage;
    }

    public void setStatusMesage(String statusMesage) {
        this.statusMesage = statusMesage;
    }

    /**
     * @return True if request is Error Redirected
     */
    public boolean isErrorRedirectRequest() {
        return isErrorRedirectRequest;
    }

    public void setErrorRedirectRequest(boolean isErrorRedirectRequest) {
        this.isErrorRedirectRequest = isErrorRedirectRequest;
    }

    public double getStatus404Count() {
        return status404Count;
    }

    public void setStatus404Count(double status404Count) {
        this.status404Count = status404Count;
    }

    public double getStatus404RedirectCount() {
        return status404RedirectCount;
    }

    public void setStatus404RedirectCount(double status404RedirectCount) {
        this.status404RedirectCount = status404RedirectCount;
    }

    public boolean isStatus404Redirect() {
        return isStatus404Redirect;
    }

    public void setStatus404Redirect(boolean isStatus404Redirect) {
        this.isStatus404Redirect = isStatus404Redirect;
    }
}//end of class
