/*
 * Carries one captured exception record, made up of a request GUID, request type, pattern string
 * and a raw list of exception details, all set in the constructor and exposed only through
 * getters.
 */
package com.eg.apm;

import java.util.ArrayList;

/**
 * Store information regarding JavaAPMExceptionObject
 */
public class JavaAPMExceptionObject {
    private String reqGUID;
    private String reqType;
    private String patternString;
    @SuppressWarnings("rawtypes")
    private ArrayList exceptionList;

    @SuppressWarnings("rawtypes")
    public JavaAPMExceptionObject(String reqGUID, String reqType, String patternString, ArrayList exceptionList) {
        this.reqGUID = reqGUID;
        this.reqType = reqType;
        this.patternString = patternString;
        // The list is stored and returned by reference, so changes made by the creator or a reader
        // show up in both places.
        this.exceptionList = exceptionList;
    }

    /**
     * @return request GUID
     */
    public String getReqGUID() {
        return reqGUID;
    }


    /**
     * @return Request Type
     */
    public String getReqType() {
        return reqType;
    }


    /**
     * @return Exception Details
     */
    @SuppressWarnings("rawtypes")
    public ArrayList getExceptionList() {
        return exceptionList;
    }

    /**
     * @return Pattern String
     */
    public String getPatternString() {
        return patternString;
    }
}//end of class
