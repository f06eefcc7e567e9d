/*
 * Hosts the Flutter engine and answers method calls on one platform channel.
 * configureFlutterEngine registers plugins unless the host fragment's engine came from the host,
 * then binds the channel name to an ActivityCallback for this activity. handleMethodCall routes
 * each method name to a small action, such as sharing a PDF, toggling secure window mode,
 * reporting device facts, opening settings pages or launching a QR scan; the scan keeps its
 * channel result in pendingResult. The install method runs handleInstallCall, which checks the
 * APK's location, package, version and signer digest before installApk starts a PackageInstaller
 * session whose outcome UpdateResultReceiver stores for install_status.
 */
package com.evvimex.manager;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.core.content.FileProvider;
import androidx.core.content.pm.PackageInfoCompat;
import androidx.lifecycle.Lifecycle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.io.FilePathComponents;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import unnamed.ActivityCallback;
import unnamed.ActivityLifecycle;
import unnamed.ByteFormatter;
import unnamed.ChannelCall;
import unnamed.ChannelMessenger;
import unnamed.ChannelResult;
import unnamed.EngineFragment;
import unnamed.EngineHandle;
import unnamed.FlutterHostActivity;
import unnamed.FocusHighlightListener;
import unnamed.FragmentHost;
import unnamed.LifecycleContainer;
import unnamed.PlatformChannel;
import unnamed.PluginRegistrant;
import unnamed.ResultContract;
import unnamed.ResultLauncher;
import unnamed.ResultObserver;
import unnamed.ResultRegistry;
import unnamed.ScanRequest;

/**
 * Hosts the Flutter UI and serves the `com.evvimex.manager/update` channel.
 */
public final class MainActivity extends FlutterHostActivity {
    /**
     * Built in the constructor because registration is only accepted before the activity reaches
     * STARTED; it is tied to the registry key created there.
     */
    public final ResultLauncher barcodeScanner;
    /**
     * Channel result of the scan in progress; while it is non-null, further scan calls are
     * answered with null at once instead of launching a second scan.
     */
    public ChannelResult pendingResult;

    /**
     * Registers the scan launcher with this activity's result registry: reserve a fresh key,
     * attach a ResultObserver to this lifecycle through a per-key container, then keep a launcher
     * built from the same key and contract.
     */
    public MainActivity() {
        ResultContract contract = new ResultContract(3);
        ActivityCallback callback = new ActivityCallback(this);
        ResultRegistry registry = this.resultRegistry;
        // Each registration takes the next value of the shared counter, so keys never repeat, e.g.
        // activity_rq#0 and then activity_rq#1.
        String key = "activity_rq#" + nextRequestCode.getAndIncrement();
        LinkedHashMap containers = registry.lifecycleContainers;
        ActivityLifecycle lifecycle = this.lifecycleRegistry;
        // Registering at or after STARTED throws. A constructor always runs before that state, so
        // this check passes here.
        if (lifecycle.currentState.compareTo(Lifecycle.State.STARTED) >= 0) {
            String message = "LifecycleOwner " + this + " is attempting to register while current state is "
                    + lifecycle.currentState
                    + ". LifecycleOwners must call register before they are STARTED.";
            throw new IllegalStateException(message);
        }
        registry.registerKey(key);
        // Reuses the key's container if one exists, otherwise creates one bound to this lifecycle;
        // the put below stores it either way.
        LifecycleContainer container = (LifecycleContainer) containers.get(key);
        if (container == null) {
            container = new LifecycleContainer(lifecycle);
        }
        ResultObserver observer = new ResultObserver(registry, key, callback, contract);
        // The observer goes both onto the lifecycle and into the container's list, so the
        // container records everything it attached.
        container.lifecycle.addObserver(observer);
        container.observers.add(observer);
        containers.put(key, container);
        this.barcodeScanner = new ResultLauncher(registry, key, contract, 0);
    }

    @Override
    public final void configureFlutterEngine(EngineHandle flutterEngine) {
        // getClass serves only as a null check: a null engine throws NullPointerException here.
        flutterEngine.getClass();
        EngineFragment fragment = flutterFragment;
        if (fragment == null) {
            // When the field is unset, the fragment is looked up by its tag instead.
            FragmentHost host = (FragmentHost) fragmentController.host;
            fragment = (EngineFragment) host.fragmentManager.findFragmentByTag("flutter_fragment");
        }
        // Plugins are registered when there is no fragment, or when its engine was not supplied by
        // the host.
        if (fragment == null || !fragment.delegate.engineFromHost) {
            PluginRegistrant.registerPlugins(flutterEngine);
        }
        // Every call on this channel name goes to an ActivityCallback wrapping this activity.
        new PlatformChannel((ChannelMessenger) flutterEngine.executor.messenger, "com.evvimex.manager/update")
                .setHandler(new ActivityCallback(this));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 33 the system is told not to keep a screenshot of this activity for the recents
        // screen.
        if (Build.VERSION.SDK_INT >= 33) {
            this.setRecentsScreenshotEnabled(false);
        }
        // The layout listener is attached only from API 26, the same level that
        // disableFocusHighlight needs.
        if (Build.VERSION.SDK_INT >= 26) {
            this.getWindow().getDecorView().getViewTreeObserver()
                    .addOnGlobalLayoutListener(new FocusHighlightListener(this));
        }
    }

    /**
     * Turns off the default focus highlight on a view and, depth first, on every descendant, so
     * calling it on the decor view covers the whole tree. Below API 26 it does nothing.
     */
    public static void disableFocusHighlight(View view) {
        if (Build.VERSION.SDK_INT >= 26) {
            if (view.getDefaultFocusHighlightEnabled()) {
                view.setDefaultFocusHighlightEnabled(false);
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                int childCount = group.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = group.getChildAt(i);
                    child.getClass();
                    MainActivity.disableFocusHighlight(child);
                }
            }
        }
    }

    /**
     * Dispatches a channel call by method name. Each case is chosen by the name's hashCode and
     * confirmed with equals, so any other name, or a null one, reaches notImplemented. Most
     * branches answer result at once. scan may instead keep it for later, and install answers
     * inside handleInstallCall. Checked exceptions from file or package calls propagate without an
     * answer.
     */
    public static void handleMethodCall(
            MainActivity activity,
            ChannelCall call,
            ChannelResult result
    ) throws PackageManager.NameNotFoundException, IOException, NoSuchAlgorithmException {
        call.getClass();
        String string = call.method;
        if (string != null) {
            switch (string.hashCode()) {
                case -1581700974: {
                    if (!string.equals("share_pdf")) {
                        break;
                    }
                    // Missing arguments get defaults: no bytes, report.pdf, and empty text, mode
                    // and phone.
                    byte[] pdfBytes = (byte[]) call.argument("bytes");
                    if (pdfBytes == null) {
                        pdfBytes = new byte[0];
                    }
                    String fileName = (String) call.argument("name");
                    if (fileName == null) {
                        fileName = "report.pdf";
                    }
                    String shareText = (String) call.argument("text");
                    if (shareText == null) {
                        shareText = "";
                    }
                    String mode = (String) call.argument("channel");
                    if (mode == null) {
                        mode = "";
                    }
                    String phone = (String) call.argument("phone");
                    if (phone == null) {
                        phone = "";
                    }
                    // Empty bytes end the call with false before any file is touched.
                    if (pdfBytes.length == 0) {
                        result.success(false);
                        return;
                    }
                    // Every file already in the shared directory is deleted first, so only the
                    // newest PDF is kept there. Delete failures are ignored.
                    File outDir = new File(activity.getFilesDir(), "shared");
                    outDir.mkdirs();
                    File[] staleFiles = outDir.listFiles();
                    if (staleFiles != null) {
                        int length2 = staleFiles.length;
                        for (int i = 0; i < length2; i++) {
                            staleFiles[i].delete();
                        }
                    }
                    // Any character that is not a letter, digit, dot, underscore or hyphen becomes
                    // an underscore, e.g. "Q3 report/1.pdf" becomes "Q3_report_1.pdf".
                    Pattern unsafeName = Pattern.compile("[^A-Za-z0-9._-]");
                    unsafeName.getClass();
                    String safeBaseName = unsafeName.matcher(fileName).replaceAll("_");
                    safeBaseName.getClass();
                    // Each replaced character stays one character long, so the name is empty only
                    // when the input was empty; in that case it falls back to report.pdf.
                    if (safeBaseName.length() == 0) {
                        safeBaseName = "report.pdf";
                    }
                    File outFile = new File(outDir, safeBaseName);
                    // The stream is closed on both paths. After a write failure, closeFinally
                    // closes it and the error is rethrown; after success, close runs.
                    FileOutputStream stream = new FileOutputStream(outFile);
                    try {
                        stream.write(pdfBytes);
                    } catch (Throwable e) {
                        CloseableKt.closeFinally(stream, e);
                        throw e;
                    }
                    stream.close();

                    // The content URI comes from the FileProvider whose authority is the package
                    // name plus .updates. getUriForFile throws if that provider does not cover the
                    // file's directory.
                    String authority = activity.getPackageName() + ".updates";
                    Uri contentUri = FileProvider.getUriForFile(activity, authority, outFile);
                    Intent sendIntent = new Intent("android.intent.action.SEND");
                    sendIntent.setType("application/pdf");
                    sendIntent.putExtra("android.intent.extra.STREAM", contentUri);
                    if (shareText.length() > 0) {
                        sendIntent.putExtra("android.intent.extra.TEXT", shareText);
                    }
                    // The read grant lets the receiving app read the content URI.
                    sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    boolean sentDirectly = false;
                    // When mode equals the fixed value and a phone is given, a copy of the send
                    // intent is aimed at one package and given a jid extra of the phone plus the
                    // fixed suffix. Any exception, such as that package being absent, falls back
                    // to the chooser.
                    if (mode.equals("whatsapp") && phone.length() > 0) {
                        try {
                            String packageName = "com.whatsapp";
                            Intent whatsappIntent = new Intent(sendIntent);
                            whatsappIntent.setPackage(packageName);
                            String jidKey = "jid";
                            StringBuilder builder = new StringBuilder().append(phone);
                            String jidValue = builder.append("@s.whatsapp.net").toString();
                            Intent targetedIntent = whatsappIntent.putExtra(jidKey, jidValue);
                            activity.startActivity(targetedIntent);
                            sentDirectly = true;
                        } catch (Exception ignored) {
                        }
                    }
                    if (!sentDirectly) {
                        try {
                            String chooserTitle = null;
                            // A null title leaves the chooser's title to the system. If even the
                            // chooser cannot start, the reply is false instead of true.
                            Intent chooserIntent = Intent.createChooser(sendIntent, chooserTitle);
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(chooserIntent);
                        } catch (Exception e2) {
                            result.success(false);
                            return;
                        }
                    }
                    result.success(true);
                    return;
                }
                case -1268966290: {
                    if (!string.equals("folder")) {
                        break;
                    }
                    // Creates the private updates directory if needed and returns its absolute
                    // path; handleInstallCall only accepts APKs inside this same directory.
                    File updatesDir = new File(activity.getFilesDir(), "updates");
                    updatesDir.mkdirs();
                    String absolutePath = updatesDir.getAbsolutePath();
                    result.success(absolutePath);
                    return;
                }
                case -906273929: {
                    if (!string.equals("secure")) {
                        break;
                    }
                    // Only a Boolean true turns FLAG_SECURE on. Any other value, including a
                    // missing argument or the string "true", clears it. The reply is true either
                    // way.
                    Object on = call.argument("on");
                    Boolean trueVal = Boolean.TRUE;
                    if (Intrinsics.areEqual(on, trueVal)) {
                        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    } else {
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    }
                    result.success(trueVal);
                    return;
                }
                case -775446516: {
                    if (!string.equals("background_restricted")) {
                        break;
                    }
                    boolean restricted = false;
                    // The restriction is read from ActivityManager only on API 28 and above; older
                    // versions always report false.
                    if (Build.VERSION.SDK_INT >= 28) {
                        String serviceName = "activity";
                        Object serviceObj = activity.getSystemService(serviceName);
                        serviceObj.getClass();
                        ActivityManager manager = (ActivityManager) serviceObj;
                        restricted = manager.isBackgroundRestricted();
                    }
                    result.success(restricted);
                    return;
                }
                case -10958665: {
                    if (!string.equals("lock_settings")) {
                        break;
                    }
                    // The actions are tried in order, from the new-password screen to general
                    // settings, and the first that starts wins. Only ActivityNotFoundException
                    // moves on to the next action; if none start, the reply is false.
                    String[] lockActions = new String[]{
                            "android.app.action.SET_NEW_PASSWORD",
                            "android.settings.SECURITY_SETTINGS",
                            "android.settings.SETTINGS"
                    };
                    boolean launched = false;
                    for (Object actionObj : CollectionsKt.listOf(lockActions)) {
                        String action = (String) actionObj;
                        try {
                            Intent actionIntent = new Intent(action);
                            actionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(actionIntent);
                            launched = true;
                            break;
                        } catch (ActivityNotFoundException ignored) {
                            continue;
                        }
                    }
                    result.success(launched);
                    return;
                }
                case 113722: {
                    if (!string.equals("sdk")) {
                        break;
                    }
                    int sdk = Build.VERSION.SDK_INT;
                    result.success(sdk);
                    return;
                }
                case 3524221: {
                    if (!string.equals("scan")) {
                        break;
                    }
                    // A second scan while one is pending gets null at once, and the first scan
                    // keeps its stored result.
                    if (activity.pendingResult != null) {
                        result.success(null);
                        return;
                    }
                    // The result is kept in pendingResult and not answered in this branch.
                    activity.pendingResult = result;
                    ResultLauncher scanner = activity.barcodeScanner;
                    ScanRequest options = new ScanRequest();
                    // Only QR codes are requested. The prompt defaults to empty, and beep and
                    // orientation lock are turned off through extras.
                    List formats = Arrays.asList("QR_CODE");
                    options.formats = formats;
                    String prompt = (String) call.argument("prompt");
                    if (prompt == null) {
                        prompt = "";
                    }
                    options.extras.put("PROMPT_MESSAGE", prompt);
                    options.extras.put("BEEP_ENABLED", Boolean.FALSE);
                    options.extras.put("SCAN_ORIENTATION_LOCKED", Boolean.FALSE);
                    scanner.launch(options);
                    return;
                }
                case 103659588: {
                    if (!string.equals("maker")) {
                        break;
                    }
                    // A null manufacturer is replied as an empty string.
                    String manufacturer = Build.MANUFACTURER;
                    if (manufacturer == null) {
                        manufacturer = "";
                    }
                    result.success(manufacturer);
                    return;
                }
                case 104069929: {
                    if (!string.equals("model")) {
                        break;
                    }
                    // Null or blank parts are dropped and the rest joined with single spaces, e.g.
                    // manufacturer "Acme" and model "X1" give "Acme X1", while a blank model gives
                    // just "Acme". The limit of -1 means no truncation.
                    String[] modelParts = new String[]{Build.MANUFACTURER, Build.MODEL};
                    ArrayList presentParts = new ArrayList<>();
                    for (Object part : CollectionsKt.listOf(modelParts)) {
                        String partString = (String) part;
                        if (partString != null && !StringsKt.isBlank(partString)) {
                            presentParts.add(part);
                        }
                    }
                    String modelName = CollectionsKt.joinToString(
                            presentParts,
                            " ",
                            "",
                            "",
                            -1,
                            "...",
                            null
                    );
                    result.success(modelName);
                    return;
                }
                case 1146446815: {
                    if (!string.equals("channel_settings")) {
                        break;
                    }
                    String channelId = (String) call.argument("channel");
                    if (channelId == null) {
                        channelId = "";
                    }
                    // The settings page for a single channel opens only on API 26 and above, and
                    // only for ids starting with "clarus.". Any other id, or an older API, opens
                    // the app details page. Both paths reply true.
                    if (Build.VERSION.SDK_INT >= 26 && channelId.startsWith("clarus.")) {
                        Intent channelIntent = new Intent("android.settings.CHANNEL_NOTIFICATION_SETTINGS");
                        String extraPackageName = "android.provider.extra.APP_PACKAGE";
                        Intent packageIntent = channelIntent.putExtra(
                                extraPackageName,
                                activity.getPackageName()
                        );
                        String extraChannelId = "android.provider.extra.CHANNEL_ID";
                        packageIntent.putExtra(extraChannelId, channelId);
                        packageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(packageIntent);
                    } else {
                        activity.openAppSettings();
                    }
                    Boolean resultVal = Boolean.TRUE;
                    result.success(resultVal);
                    return;
                }
                case 1231505537: {
                    if (!string.equals("app_settings")) {
                        break;
                    }
                    activity.openAppSettings();
                    Boolean resultVal = Boolean.TRUE;
                    result.success(resultVal);
                    return;
                }
                case 1755460374: {
                    if (!string.equals("install_status")) {
                        break;
                    }
                    // Replies with the last stored install map, or null when no session result has
                    // arrived since the last install call cleared it.
                    Map statusMap = UpdateResultReceiver.installStatus;
                    result.success(statusMap);
                    return;
                }
                case 1957569947: {
                    if (!string.equals("install")) {
                        break;
                    }
                    MainActivity.handleInstallCall(activity, call, result);
                    return;
                }
                default:
                    break;
            }
        }
        result.notImplemented();
    }

    /**
     * Checks a downloaded APK and starts installing it, replying with one of missing, not_ours,
     * not_newer, needs_permission or started. Checks run in this order: location and file type,
     * package name and exact version code, signer digests, newer than installed, install
     * permission. The first check that fails decides the reply.
     */
    private static void handleInstallCall(
            MainActivity activity,
            ChannelCall call,
            ChannelResult result
    ) throws PackageManager.NameNotFoundException, IOException, NoSuchAlgorithmException {
        String pathString = (String) call.argument("path");
        if (pathString == null) {
            pathString = "";
        }
        File file = new File(pathString);

        // version_code accepts any Number from the channel, such as an Integer or a Long. A
        // missing value becomes 0.
        Number versionCodeNum = (Number) call.argument("version_code");
        if (versionCodeNum == null) {
            versionCodeNum = 0;
        }
        long versionCode = versionCodeNum.longValue();

        // The digest is compared only when it is exactly 64 characters long; any other length
        // leaves certMatch false.
        String certHash = (String) call.argument("cert_sha256");
        if (certHash == null) {
            certHash = "";
        }

        File updatesDir = new File(activity.getFilesDir(), "updates");
        updatesDir.mkdirs();
        // Both paths are canonicalized, so symbolic links and .. segments are resolved before
        // comparing, e.g. updates/../x.apk resolves outside and is rejected.
        File canonicalDir = updatesDir.getCanonicalFile();
        File canonicalFile = file.getCanonicalFile();

        // Only files inside the private updates directory are accepted.
        canonicalFile.getClass();
        canonicalDir.getClass();
        // The file counts as inside only when the roots match and the directory's segments are a
        // prefix of the file's. Comparing whole segments means a sibling such as updates2 does not
        // pass as updates.
        FilePathComponents filePath = FilesKt.toComponents(canonicalFile);
        List fileSegments = filePath.getSegments();
        FilePathComponents dirPath = FilesKt.toComponents(canonicalDir);
        List dirSegments = dirPath.getSegments();
        boolean isWithinDir = filePath.getRoot().equals(dirPath.getRoot())
                && fileSegments.size() >= dirSegments.size()
                && fileSegments.subList(0, dirSegments.size()).equals(dirSegments);

        // A path outside the directory, or one that is not a regular file, is reported as missing.
        if (!isWithinDir || !file.isFile()) {
            result.success("missing");
            return;
        }

        PackageInfo packageInfo;
        int sdkInt = Build.VERSION.SDK_INT;
        // API 28+ asks for SigningInfo and older versions for the signatures array; the same
        // version test picks the matching branch below.
        int signingInfoFlag = sdkInt >= 28 ? PackageManager.GET_SIGNING_CERTIFICATES : PackageManager.GET_SIGNATURES;

        // API 33 and above use the PackageInfoFlags overload; older versions pass the int flags
        // directly.
        if (sdkInt >= 33) {
            PackageManager pm = activity.getPackageManager();
            int flags = signingInfoFlag;
            PackageManager.PackageInfoFlags packageInfoFlags = PackageManager.PackageInfoFlags.of(flags);
            String packagePath = file.getPath();
            packageInfo = pm.getPackageArchiveInfo(packagePath, packageInfoFlags);
        } else {
            PackageManager pm = activity.getPackageManager();
            packageInfo = pm.getPackageArchiveInfo(file.getPath(), signingInfoFlag);
        }

        boolean packageMatch = false;
        // packageMatch needs an archive that parses, carries this app's package name and has
        // exactly the requested version code. A different code fails even if it is higher.
        if (packageInfo != null) {
            String apkPackageName = packageInfo.packageName;
            boolean pkgOk = Intrinsics.areEqual(apkPackageName, activity.getPackageName());
            if (pkgOk) {
                long apkVersionCode = sdkInt >= 28
                        ? PackageInfoCompat.getLongVersionCode(packageInfo) : packageInfo.versionCode;
                boolean codeOk = apkVersionCode == versionCode;
                packageMatch = codeOk;
            }
        }

        // Every signer of the APK must match the expected certificate digest.
        boolean certMatch = false;
        if (packageMatch) {
            Signature[] sigArray = null;
            // On API 28+ the APK content signers are checked; a null signingInfo or an empty
            // signer list leaves certMatch false.
            if (sdkInt >= 28) {
                SigningInfo si = packageInfo.signingInfo;
                if (si != null) {
                    sigArray = si.getApkContentsSigners();
                    if (sigArray != null && sigArray.length != 0 && certHash.length() == 64) {
                        boolean allMatch = true;
                        for (Signature sig : sigArray) {
                            byte[] sigBytes = sig.toByteArray();
                            String algo = "SHA-256";
                            byte[] digest = MessageDigest.getInstance(algo).digest(sigBytes);
                            String separator = "";
                            // Each signer certificate is hashed with SHA-256, joined with no
                            // separator through ByteFormatter, and compared with the lowercased
                            // expected value; the first mismatch stops the loop.
                            String hex = ArraysKt.joinToString(digest, separator, "", "", -1, "...", new ByteFormatter(1));
                            String expected = certHash.toLowerCase(Locale.ROOT);
                            expected.getClass();
                            if (!hex.equals(expected)) {
                                allMatch = false;
                                break;
                            }
                        }
                        certMatch = allMatch;
                    }
                }
            } else {
                // Below API 28 the signatures array follows the same rule: it must be non-empty,
                // the hash must be 64 characters, and every signer must match.
                sigArray = packageInfo.signatures;
                if (sigArray != null && sigArray.length != 0 && certHash.length() == 64) {
                    boolean allMatch = true;
                    for (Signature sig : sigArray) {
                        byte[] sigBytes = sig.toByteArray();
                        String algo = "SHA-256";
                        byte[] digest = MessageDigest.getInstance(algo).digest(sigBytes);
                        String separator = "";
                        String hex = ArraysKt.joinToString(digest, separator, "", "", -1, "...", new ByteFormatter(1));
                        String expected = certHash.toLowerCase(Locale.ROOT);
                        expected.getClass();
                        if (!hex.equals(expected)) {
                            allMatch = false;
                            break;
                        }
                    }
                    certMatch = allMatch;
                }
            }
        }

        // A mismatch in package, version code or any signer is reported as not_ours.
        if (!packageMatch || !certMatch) {
            result.success("not_ours");
            return;
        }

        PackageInfo installedInfo;
        PackageManager manager = activity.getPackageManager();
        String pkgName = activity.getPackageName();
        int flagsZero = 0;
        // Flags 0 are enough here because only the version code of the installed app is read.
        installedInfo = manager.getPackageInfo(pkgName, flagsZero);

        long installedCode = sdkInt >= 28
                ? PackageInfoCompat.getLongVersionCode(installedInfo) : installedInfo.versionCode;
        // The APK's code must be strictly greater than the installed one, e.g. installed 12 and
        // requested 12 gives not_newer.
        if (versionCode <= installedCode) {
            result.success("not_newer");
            return;
        }

        // From API 26 the user must allow this app to install packages. Without that, the matching
        // settings page opens and the call ends with needs_permission, so install must be called
        // again afterwards.
        boolean needsInstallPermission = sdkInt >= 26 && !activity.getPackageManager().canRequestPackageInstalls();
        if (needsInstallPermission) {
            String action = "android.settings.MANAGE_UNKNOWN_APP_SOURCES";
            Uri dataUri = Uri.parse("package:" + activity.getPackageName());
            Intent permIntent = new Intent(action, dataUri);
            activity.startActivity(permIntent);
            result.success("needs_permission");
            return;
        }

        Map statusMap = UpdateResultReceiver.installStatus;
        // The old status is cleared first, so install_status reads null until the receiver stores
        // this session's result.
        UpdateResultReceiver.installStatus = null;
        try {
            // If the session install throws, the APK is offered through a VIEW intent on a
            // FileProvider URI with read access granted. The reply is started either way.
            activity.installApk(file);
        } catch (Exception e) {
            String authority = activity.getPackageName() + ".updates";
            Uri uri = FileProvider.getUriForFile(activity, authority, file);
            String action = "android.intent.action.VIEW";
            Intent intent = new Intent(action);
            String mime = "application/vnd.android.package-archive";
            intent.setDataAndType(uri, mime);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(intent);
        }
        result.success("started");
    }

    /**
     * Opens this app's details page in system settings, in a new task; both settings channel
     * methods use it.
     */
    public final void openAppSettings() {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                Uri.parse("package:" + getPackageName()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Installs through a PackageInstaller session: create and open it, copy the file in as
     * base.apk, fsync, then commit with a broadcast PendingIntent aimed at UpdateResultReceiver.
     * The session is closed after success, or through closeFinally before a failure is rethrown.
     */
    public final void installApk(File apk) throws IOException {
        PackageInstaller installer = this.getPackageManager().getPackageInstaller();
        installer.getClass();
        PackageInstaller.SessionParams params =
                new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        String packageName = this.getPackageName();
        params.setAppPackageName(packageName);
        // The declared size is the file length, the same value given to openWrite below.
        long size = apk.length();
        params.setSize(size);
        boolean supportsUserActionSetting = Build.VERSION.SDK_INT >= 31;
        // From API 31, USER_ACTION_REQUIRED makes the system ask the user to confirm.
        if (supportsUserActionSetting) {
            params.setRequireUserAction(PackageInstaller.SessionParams.USER_ACTION_REQUIRED);
        }
        int sessionId = installer.createSession(params);
        PackageInstaller.Session session = installer.openSession(sessionId);
        try {
            FileInputStream input = new FileInputStream(apk);
            try {
                String fileName = "base.apk";
                long fileOffset = 0L;
                long length = apk.length();
                OutputStream output = session.openWrite(fileName, fileOffset, length);
                try {
                    output.getClass();
                    // Copies in 8 KiB chunks until read returns -1. fsync then flushes the written
                    // bytes to storage before the stream is closed.
                    byte[] buffer = new byte[8192];
                    int read = input.read(buffer);
                    while (read >= 0) {
                        output.write(buffer, 0, read);
                        read = input.read(buffer);
                    }
                    session.fsync(output);
                } catch (Throwable e) {
                    CloseableKt.closeFinally(output, e);
                    throw e;
                }
                output.close();
            } catch (Throwable throwable) {
                CloseableKt.closeFinally(input, throwable);
                throw throwable;
            }
            input.close();

            // setPackage keeps the status broadcast within this app.
            Intent intent = new Intent(this, UpdateResultReceiver.class).setPackage(packageName);
            intent.getClass();
            Context context = this;
            // The session id doubles as the request code, so each session gets its own
            // PendingIntent, e.g. session 7 uses request code 7.
            int requestCode = sessionId;
            // FLAG_MUTABLE is required from API 31 because the installer adds its status extras
            // to this intent. FLAG_UPDATE_CURRENT replaces the extras of a matching earlier
            // PendingIntent.
            int baseFlags = Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0;
            int newFlags = PendingIntent.FLAG_UPDATE_CURRENT | baseFlags;
            PendingIntent pending = PendingIntent.getBroadcast(
                    context,
                    requestCode,
                    intent,
                    newFlags
            );
            // commit only hands the session to the system. The install outcome arrives later as a
            // broadcast, not as a return value.
            session.commit(pending.getIntentSender());
        } catch (Throwable throwable) {
            CloseableKt.closeFinally(session, throwable);
            throw throwable;
        }
        session.close();
    }

    public static final int UNSET_CODE = 0;
}
