package unnamed;

public class DatastoreFileInfo {
}
