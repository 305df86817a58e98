// SKELETON
package fiorano.jms.md;

public class TopicMetaData {
}
