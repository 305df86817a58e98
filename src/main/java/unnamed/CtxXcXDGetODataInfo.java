package unnamed;

public class CtxXcXDGetODataInfo {
}
