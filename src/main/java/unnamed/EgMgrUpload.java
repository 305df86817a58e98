package unnamed;

public class EgMgrUpload {
}
