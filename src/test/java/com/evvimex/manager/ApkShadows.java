package com.evvimex.manager;

import android.content.pm.SigningInfo;
import android.os.incremental.IncrementalManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileDescriptor;

/**
 * Test-host shadows (robolectric.properties) that let Robolectric read an APK's signers: they mend
 * the host, not the program.
 */
public final class ApkShadows {
    private ApkShadows() {
    }

    /** Reads every APK by path, the way that Robolectric supports. */
    @Implements(value = IncrementalManager.class, isInAndroidSdk = false)
    public static final class IncrementalFiles {
        @Implementation
        protected static boolean isIncrementalFileFd(FileDescriptor fd) {
            return true;
        }
    }

    /** Keeps the parsed signers, which Robolectric's own SigningInfo shadow drops. */
    @Implements(SigningInfo.class)
    public static final class ParsedSigningInfo {
    }
}
