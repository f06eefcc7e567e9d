package unnamed;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers that MainActivity calls: closing after a failure, splitting paths and registering the
 * app's plugins with the engine.
 */
public final class InteropUtils {
    private InteropUtils() {
    }

    /** Closes the resource; a failure to close is added to the cause, if there is one. */
    public static void closeFinally(Closeable closeable, Throwable cause) throws IOException {
        if (closeable == null) {
            return;
        }
        if (cause == null) {
            closeable.close();
            return;
        }
        try {
            closeable.close();
        } catch (Throwable closeFailure) {
            cause.addSuppressed(closeFailure);
        }
    }

    /** The file's root ("" for a relative path) and each of its name segments. */
    public static FilePathParts toComponents(File file) {
        Path path = file.toPath();
        Path root = path.getRoot();
        List<File> segments = new ArrayList<>();
        for (Path name : path) {
            segments.add(new File(name.toString()));
        }
        return new FilePathParts(new File(root == null ? "" : root.toString()), segments);
    }

    /** Registers the app's plugins with the engine: this project holds no Android plugin of its own. */
    public static void registerPlugins(EngineHandle engine) {
        engine.pluginsRegistered = true;
    }
}
