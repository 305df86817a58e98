package unnamed;

public class PureStorageConnectionThread {
}
