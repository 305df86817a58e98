// SKELETON
package com.sssw.rts.adminclient;

public class AgAdmin {
}
