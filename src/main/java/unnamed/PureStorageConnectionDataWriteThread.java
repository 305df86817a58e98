package unnamed;

public class PureStorageConnectionDataWriteThread {
}
