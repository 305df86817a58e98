// SKELETON
package com.zehon.sftp;

public class SFTPClient {
}
