// SKELETON
package com.sssw.rt.util;

public class AgoUserLoginInfo {
}
