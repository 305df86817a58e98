// SKELETON
package fiorano.jms.runtime.admin;

public class MQAdminConnection {
}
