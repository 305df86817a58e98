// SKELETON
package com.oracle.ovm.mgr.ws.model;

public class Vm {
}
