package unnamed;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the scanner is asked for: the barcode formats and extra settings.
 */
public final class ScanRequest {
    public List<String> formats;
    public final Map<String, Object> extras = new LinkedHashMap<>();
}
