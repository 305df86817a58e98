// SKELETON
package com.sssw.rts.adminapi;

public class AgiAdmSession {
}
