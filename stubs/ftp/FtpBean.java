// SKELETON
package ftp;

public class FtpBean {
}
