package unnamed;

import android.content.pm.PackageInfo;

/**
 * Reads the long version code (API 28 and up).
 */
public final class VersionCodeCompat {
    private VersionCodeCompat() {
    }

    public static long longVersionCode(PackageInfo info) {
        return info.getLongVersionCode();
    }
}
