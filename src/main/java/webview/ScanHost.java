package webview;

// An activity that scans codes and takes the result of a gallery decode.
public interface ScanHost {
}
