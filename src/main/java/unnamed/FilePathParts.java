package unnamed;

import java.io.File;
import java.util.List;

/**
 * A path split into its root and its name segments.
 */
public final class FilePathParts {
    public final File root;
    public final List<File> segments;

    public FilePathParts(File root, List<File> segments) {
        this.root = root;
        this.segments = segments;
    }
}
