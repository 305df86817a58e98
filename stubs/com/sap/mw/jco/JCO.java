// SKELETON
package com.sap.mw.jco;

public class JCO {
}
