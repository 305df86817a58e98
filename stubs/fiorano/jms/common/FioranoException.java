// SKELETON
package fiorano.jms.common;

public class FioranoException {
}
