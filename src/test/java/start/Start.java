package start;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.RemoteInput;
import android.app.Service;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.Signature;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.FutureTask;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The program's start: launches the manifest's launcher activity under Robolectric, starts the
 * stand-in server and plays the part of Unity's scripts. Each input line
 * {@code <class> <method> [arg ...]} calls that public static method as AndroidJavaClass.CallStatic
 * would, on a thread of its own like Unity's; {@code return <value>} follows, then the main looper
 * and background work run until the replies are in, each UnitySendMessage printed as it comes.
 * The last argument takes the rest of the line (JSON as it is); the others are words or "quoted".
 * The line calls the overload whose parameters each take a word of it: of those, the one with as
 * many parameters as the line has words, else the one whose last parameter takes the fewest, else one
 * whose last parameter is left empty (the line gives nothing for it); the same line always calls
 * the same method. {@code null} is null, {@code activity} the current activity (the application
 * where the parameter is an Application), {@code [a,b]} an array (of numbers for byte[]). A line
 * {@code new <class> [arg ...] : <method> [arg ...]} makes an object and calls its method, as
 * Unity's AndroidJavaObject does.
 *
 * <p>The device's own part: {@code broadcast <action> [key=value ...]} sends a broadcast (as the
 * store sends the install referrer, or a push service a message), {@code grant <permission>} is the
 * user allowing a permission (each request is answered once, as the system's permission screen
 * does, and what was not granted is denied), {@code allow <permission>} the user tapping Allow when
 * the permission screen next asks for it (granted from then on), {@code device <what> <value ...>}
 * sets the device's own state as it reports it: {@code battery <level> <scale>} (the sticky battery
 * broadcast), {@code sim <operator> <name> <country>}, {@code network WIFI|MOBILE|NONE} (connected,
 * the active network; NONE: none; a change sends the connectivity broadcast), {@code locale
 * <language>-<COUNTRY>}, {@code number <line number>}, {@code contact <name> <number>} (a mobile
 * number in the address book that the device's contacts provider serves); {@code tap <title>
 * [<action> [<reply>]]} taps the posted notification with that title (or its action, with a reply
 * for its remote input), {@code home} and {@code return} send the app to the background and bring
 * it back (the running tasks show the game while one of its screens is in front), {@code back}
 * presses the back key on the top window, {@code link <url>} taps a link to the url in the top web
 * view (with none open it says so), {@code press <text>} taps the view that shows the text on the top
 * window (a dialog's button, a check box, say), {@code uncaught <message>} throws an uncaught exception on a thread of the game. The
 * app is installed with a signing certificate and the normal permissions that its manifest asks
 * for; the manifest's providers are created as the application starts; alarms fire when due; the services
 * and the app's activities that are started are created (a finished screen is closed and its
 * result handed to the screen that asked for it); each notification channel created and each
 * posted notification is printed (the notification with its actions), each dialog shown with its
 * title, message and buttons. A web view's page is fetched as its browser engine would:
 * {@code web <url> -> <status>} is printed, a redirect goes to its WebViewClient's shouldOverrideUrlLoading (and is loaded when that declines), a page to
 * onPageFinished, a failure to onReceivedError; a script that hands an element of the page to the
 * view's JavaScript interface calls that interface.
 *
 * <p>Input: the file that -Dstart.input names, else standard input.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Guards recorded between the Recorder's writes, from any thread, and run's reads.
     */
    private static final Object lock = new Object();
    private static final StringBuilder recorded = new StringBuilder();
    /**
     * Written by any thread that prints, read by settle.
     */
    private static volatile long lastOutput;
    private static HandlerThread unityThread;
    private static Activity launcher;
    /**
     * Bottom to top: the launcher is first, top() the last.
     */
    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /**
     * Permission requests, notifications and dialogs already handled, kept by identity so equal
     * objects posted again count as new.
     */
    private static final Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<>());

    @Test
    public void start() throws Exception {
        // An empty or missing property reads standard input.
        String file = System.getProperty("start.input", "");
        BufferedReader in = new BufferedReader(file.isEmpty()
                ? new InputStreamReader(System.in, UTF_8) : new FileReader(file, UTF_8));
        launch();
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped.
            if (!line.isEmpty() && !line.startsWith("#")) {
                run(line);
            }
        }
    }

    /** Starts the stand-in server and the launcher activity; returns the activity. */
    public static Activity launch() throws Exception {
        // Recording starts before anything else prints; record does nothing once standard output
        // is already recorded.
        record();
        server.StandInServer.start();
        // A new launch drops the earlier Unity thread, and any work queued on it.
        if (unityThread != null) {
            unityThread.quit();
        }
        unityThread = new HandlerThread("UnityMain");
        unityThread.start();
        // State from an earlier launch in the same JVM is dropped; each test launches anew.
        screens.clear();
        seen.clear();
        callers.clear();
        services.clear();
        allowed.clear();
        channels.clear();
        Context context = RuntimeEnvironment.getApplication();
        // The signing certificate and permissions are in place before the providers and the
        // launcher start, since those may look at them.
        install(context);
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
        // providers is null when the manifest declares none.
        for (ProviderInfo provider : info.providers == null ? new ProviderInfo[0] : info.providers) {
            try {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
            } catch (ClassNotFoundException e) {
                System.out.println("provider " + provider.name + " is not in the build");
            }
        }
        // Registered under ContactsContract's authority, so the resolver's Phone inserts and
        // queries reach DeviceContacts.
        ProviderInfo contacts = new ProviderInfo();
        contacts.authority = ContactsContract.AUTHORITY;
        Robolectric.buildContentProvider(DeviceContacts.class).create(contacts);
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // open puts the launcher first in screens.
        launcher = open(intent).get();
        settle();
        return launcher;
    }

    /**
     * Framework permissions outside this set are installed as dangerous: they are held only after
     * grant, or allow and a request.
     */
    private static final Set<String> NORMAL_PERMISSIONS = Set.of("android.permission.INTERNET",
            "android.permission.ACCESS_NETWORK_STATE", "android.permission.ACCESS_WIFI_STATE",
            "android.permission.CHANGE_WIFI_STATE", "android.permission.VIBRATE", "android.permission.WAKE_LOCK",
            "android.permission.RECEIVE_BOOT_COMPLETED", "android.permission.FOREGROUND_SERVICE",
            "android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN",
            "android.permission.SCHEDULE_EXACT_ALARM", "android.permission.USE_EXACT_ALARM");

    /** The app as installed: its signing certificate, and the framework permissions it asks for (normal ones granted). */
    private static void install(Context context) throws Exception {
        PackageManager manager = context.getPackageManager();
        PackageInfo installed = shadowOf(manager).getInternalMutablePackageInfo(context.getPackageName());
        // Fixed bytes, so the app sees the same certificate on every run.
        installed.signatures = new Signature[]{new Signature("kingdom-story-release".getBytes(UTF_8))};
        PackageInfo info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
        for (String name : info.requestedPermissions == null ? new String[0] : info.requestedPermissions) {
            // Only framework permissions get a PermissionInfo; the app's own stay as the manifest
            // declares them.
            if (name.startsWith("android.permission.")) {
                PermissionInfo permission = new PermissionInfo();
                permission.name = name;
                permission.packageName = "android";
                permission.protectionLevel = NORMAL_PERMISSIONS.contains(name)
                        ? PermissionInfo.PROTECTION_NORMAL : PermissionInfo.PROTECTION_DANGEROUS;
                shadowOf(manager).addPermissionInfo(permission);
                if (NORMAL_PERMISSIONS.contains(name)) {
                    shadowOf((Application) context).grantPermissions(name);
                }
            }
        }
    }

    /** Runs one input line; returns what it printed. */
    public static String run(String line) throws Exception {
        int mark;
        synchronized (lock) {
            // Everything printed from here on, on any thread, is this line's output.
            mark = recorded.length();
        }
        // At most three words: the command, its first argument, and the rest kept whole (JSON as
        // it is).
        String[] words = line.split("\\s+", 3);
        Application application = RuntimeEnvironment.getApplication();
        if (words[0].equals("grant")) {
            shadowOf(application).grantPermissions(words[1]);
        } else if (words[0].equals("allow")) {
            // Kept until the next permission request that asks for it.
            allowed.add(words[1]);
        } else if (words[0].equals("broadcast")) {
            Intent intent = new Intent(words[1]);
            if (words.length > 2) {
                for (String extra : words[2].split("\\s+")) {
                    String[] pair = extra.split("=", 2);
                    // Every extra is a string; a key without = gets an empty one.
                    intent.putExtra(pair[0], pair.length > 1 ? pair[1] : "");
                }
            }
            application.sendBroadcast(intent);
        } else if (words[0].equals("tap")) {
            // "tap" is 3 characters; quoted trims the space that follows.
            tap(quoted(line.substring(3)));
        } else if (words[0].equals("back")) {
            Dialog dialog = null;
            // The last showing dialog is the topmost, and it gets the key instead of the screen.
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                if (shown.isShowing()) {
                    dialog = shown;
                }
            }
            // A press is a down then an up.
            for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
                if (dialog != null) {
                    dialog.dispatchKeyEvent(key);
                } else {
                    top().dispatchKeyEvent(key);
                }
            }
        } else if (words[0].equals("link")) {
            List<WebView> views = webViews();
            if (views.isEmpty()) {
                System.out.println("no web view is open");
            } else {
                // The last web view is the topmost: webViews lists the screens bottom up, then the
                // dialogs.
                WebView view = views.get(views.size() - 1);
                WebViewClient client = shadowOf(view).getWebViewClient();
                // Handled when the client takes the link; otherwise the view loads it, and browse
                // fetches it on a later turn.
                boolean handled = client != null && client.shouldOverrideUrlLoading(view, request(words[1], false));
                if (!handled) {
                    view.loadUrl(words[1]);
                }
                System.out.println("link " + words[1] + " -> " + (handled ? "handled" : "loaded"));
            }
        } else if (words[0].equals("press")) {
            String text = line.substring(line.indexOf(' ') + 1).trim();
            View root = null;
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                if (shown.isShowing()) {
                    root = shown.getWindow().getDecorView();
                }
            }
            View view = find(root != null ? root : top().getWindow().getDecorView(), text);
            // A view that is disabled counts as not pressed.
            boolean took = view != null && view.isEnabled();
            if (took) {
                view.performClick();
            }
            System.out.println(took ? "pressed " + text : "nothing shows " + text);
        } else if (words[0].equals("new")) {
            // "new " is 4 characters.
            construct(line.substring(4));
        } else if (words[0].equals("device")) {
            device(quoted(line.substring(6)));
        } else if (words[0].equals("home")) {
            // Pausing and stopping the top screen makes showTasks report no task.
            screens.get(screens.size() - 1).pause().stop();
        } else if (words[0].equals("return")) {
            screens.get(screens.size() - 1).restart().resume();
        } else if (words[0].equals("uncaught")) {
            String message = words.length > 1 ? line.substring(line.indexOf(words[1])) : "";
            Thread game = new Thread(() -> {
                throw new RuntimeException(message);
            }, "game");
            game.start();
            long started = System.currentTimeMillis();
            // The device keeps running while the thread dies, so what the crash handler starts (a
            // report sent, say) gets done, for at most the timeout.
            while (game.isAlive() && System.currentTimeMillis() - started < timeout()) {
                step();
            }
        } else {
            // Anything else is a static call: class, method, and the rest for its arguments.
            call(words[0], words.length > 1 ? words[1] : "", words.length > 2 ? words[2] : "");
        }
        // Replies to the line come in before its output is returned.
        settle();
        synchronized (lock) {
            return recorded.substring(mark);
        }
    }

    /** The clickable view that shows the text, under root. */
    private static View find(View root, String text) {
        // Only shown, clickable TextViews match, such as buttons and check boxes; the text must be
        // equal, not contained.
        if (root instanceof TextView && root.isShown() && root.isClickable() && text.equals(String.valueOf(((TextView) root).getText()))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * {@code device <what> <value ...>}: the device's own state as it reports it. {@code battery <level>
     * <scale>} (the sticky battery broadcast), {@code sim <operator> <name> <country>}, {@code network
     * WIFI|MOBILE|NONE} (that network connected and active, the other not; NONE: neither), {@code locale
     * <language>-<COUNTRY>} (applied on the main looper), {@code number <line number>}, {@code contact
     * <name> <number>} (a mobile number added to the device's contacts).
     */
    private static void device(List<String> words) {
        Application application = RuntimeEnvironment.getApplication();
        // An empty line falls through to "no device state".
        String what = words.isEmpty() ? "" : words.get(0);
        TelephonyManager telephony = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
        // Joining the two values checks both are digits at once; "50 100" gives "50100" and
        // passes, while a negative or blank value fails.
        if (what.equals("battery") && words.size() == 3 && (words.get(1) + words.get(2)).matches("\\d+")) {
            application.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra(BatteryManager.EXTRA_LEVEL, Integer.parseInt(words.get(1)))
                    .putExtra(BatteryManager.EXTRA_SCALE, Integer.parseInt(words.get(2))));
        } else if (what.equals("sim") && words.size() == 4) {
            shadowOf(telephony).setSimOperator(words.get(1));
            shadowOf(telephony).setSimOperatorName(words.get(2));
            // The network operator's name follows the SIM's.
            shadowOf(telephony).setNetworkOperatorName(words.get(2));
            shadowOf(telephony).setSimCountryIso(words.get(3));
        } else if (what.equals("number") && words.size() == 2) {
            shadowOf(telephony).setLine1Number(words.get(1));
        } else if (what.equals("network") && words.size() == 2 && words.get(1).matches("(?i)WIFI|MOBILE|NONE")) {
            // -1 stands for NONE throughout connect.
            connect(words.get(1).equalsIgnoreCase("WIFI") ? ConnectivityManager.TYPE_WIFI
                    : words.get(1).equalsIgnoreCase("MOBILE") ? ConnectivityManager.TYPE_MOBILE : -1);
        } else if (what.equals("contact") && words.size() == 3) {
            ContentValues phone = new ContentValues();
            phone.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, words.get(1));
            phone.put(ContactsContract.CommonDataKinds.Phone.NUMBER, words.get(2));
            phone.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
            application.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phone);
        } else if (what.equals("locale") && words.size() == 2) {
            Locale locale = Locale.forLanguageTag(words.get(1));
            // Qualifiers put "r" before the region: "ko-KR" gives "ko-rKR", "ko" gives "ko".
            RuntimeEnvironment.setQualifiers(locale.getLanguage() + (locale.getCountry().isEmpty() ? "" : "-r" + locale.getCountry()));
        } else {
            System.out.println("no device state " + String.join(" ", words));
        }
    }

    /**
     * Connects the network of that type (wifi or mobile) as the active one, and not the other; with
     * -1 neither, and none is active. When that changes the connectivity broadcast is sent (sticky),
     * with the network that changed, as the device sends it.
     */
    private static void connect(int chosen) {
        Application application = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo before = manager.getActiveNetworkInfo();
        // The type of the active network when it is connected, -1 otherwise.
        int was = before != null && before.isConnected() ? before.getType() : -1;
        NetworkInfo changed = null;
        if (chosen < 0) {
            shadowOf(manager).setActiveNetworkInfo(null);
        }
        // Both types are set on each call, so the one not chosen reports disconnected.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            boolean connected = type == chosen;
            NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
            // Sets the name that getTypeName reports, such as "WIFI".
            ReflectionHelpers.setField(info, "mTypeName", ConnectivityManager.getNetworkTypeName(type));
            shadowOf(manager).setNetworkInfo(type, info);
            if (connected) {
                shadowOf(manager).setActiveNetworkInfo(info);
            }
            // The network that changed: the one now connected, or with NONE the one that was
            // connected before.
            if (connected || chosen < 0 && type == was) {
                changed = info;
            }
        }
        // Without a change no broadcast is sent; this is also what keeps changed from being null
        // below.
        if (was == chosen) {
            return;
        }
        Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, changed)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_TYPE, changed.getType());
        if (chosen < 0) {
            intent.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true);
        }
        // Sticky, so a receiver registered later still gets the last state.
        application.sendStickyBroadcast(intent);
    }

    /** The running tasks: the game's, with its top screen, while one of its screens is in front. */
    private static void showTasks() {
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        // While the app is in the background (after home) the list is empty.
        if (!screens.isEmpty() && top().isResumed()) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.baseActivity = screens.get(0).get().getComponentName();
            task.topActivity = top().getComponentName();
            task.numActivities = screens.size();
            tasks.add(task);
        }
        shadowOf(manager).setTasks(tasks);
    }

    /** {@code <class> [arg ...] : <method> [arg ...]}: makes the object, then calls its method. */
    private static void construct(String rest) throws Exception {
        // " : " separates the constructor's arguments from the method and its arguments.
        int colon = rest.indexOf(" : ");
        String[] head = rest.substring(0, colon < 0 ? rest.length() : colon).trim().split("\\s+", 2);
        // Without " : " the object is only made and printed.
        String[] tail = colon < 0 ? new String[]{""} : rest.substring(colon + 3).trim().split("\\s+", 2);
        Class<?> type = Class.forName(head[0]);
        // choose puts the parsed arguments in the first slot.
        Object[] args = new Object[1];
        java.lang.reflect.Constructor<?> constructor = choose(Arrays.asList(type.getConstructors()), head.length > 1 ? head[1] : "", args);
        if (constructor == null) {
            System.out.println("return no constructor of " + head[0] + " takes: " + (head.length > 1 ? head[1] : ""));
            return;
        }
        java.lang.reflect.Constructor<?> chosen = constructor;
        Object[] chosenArgs = (Object[]) args[0];
        // The constructor runs on Unity's thread as well.
        Object[] made = onUnityThread(() -> chosen.newInstance(chosenArgs));
        // made is null after a failure or a timeout, which onUnityThread has printed.
        if (made != null && !tail[0].isEmpty()) {
            invoke(type, made[0], tail[0], tail.length > 1 ? tail[1] : "");
        } else if (made != null) {
            System.out.println("return " + format(made[0]));
        }
    }

    private static void call(String className, String methodName, String rest) throws Exception {
        invoke(Class.forName(className), null, methodName, rest);
    }

    /** Runs the work on Unity's thread while the device runs: its value in an array, or null (printed) when it failed. */
    private static Object[] onUnityThread(java.util.concurrent.Callable<Object> work) throws Exception {
        FutureTask<Object> task = new FutureTask<>(work);
        // This thread keeps running the main looper while it waits, so a call that waits on the
        // main thread does not hang.
        new Handler(unityThread.getLooper()).post(task);
        long started = System.currentTimeMillis();
        while (!task.isDone() && System.currentTimeMillis() - started < timeout()) {
            step();
        }
        // After a timeout the task keeps running on Unity's thread, and later lines queue behind
        // it.
        if (!task.isDone()) {
            System.out.println("return (still running after " + timeout() + " ms)");
            return null;
        }
        try {
            return new Object[]{task.get()};
        } catch (java.util.concurrent.ExecutionException e) {
            // The method's own exception is shown, not the reflection wrapper.
            Throwable cause = e.getCause() instanceof InvocationTargetException ? e.getCause().getCause() : e.getCause();
            System.out.println("return throws " + cause);
            return null;
        }
    }

    private static void invoke(Class<?> type, Object target, String methodName, String rest) throws Exception {
        List<Method> candidates = new ArrayList<>();
        for (Method candidate : type.getMethods()) {
            // Static methods for a class call, instance methods when there is an object.
            if (candidate.getName().equals(methodName) && Modifier.isStatic(candidate.getModifiers()) == (target == null)) {
                candidates.add(candidate);
            }
        }
        Object[] args = new Object[1];
        Method method = choose(candidates, rest, args);
        if (method == null) {
            System.out.println("return no " + (target == null ? "static " : "") + "method " + methodName + " of " + type.getName() + " takes: " + rest);
            return;
        }
        Method chosen = method;
        Object[] chosenArgs = (Object[]) args[0];
        Object[] value = onUnityThread(() -> chosen.invoke(target, chosenArgs));
        if (value != null) {
            // A void method prints "return void".
            System.out.println("return " + (chosen.getReturnType() == void.class ? "void" : format(value[0])));
        }
    }

    /**
     * The overload that the line calls, its arguments put in args[0]; null when none fits. Of those
     * that fit, the one with as many parameters as the line has words, else the fewest words for
     * the last parameter's rest, else one whose last parameter is left empty (the line gives nothing
     * for it); overloads alike in that are taken in the order of their signatures, so a line always
     * calls the same one.
     */
    private static <T extends java.lang.reflect.Executable> T choose(List<T> candidates, String rest, Object[] args) {
        // Words are counted as quoted splits them, quotes and all.
        int words = quoted(rest).size();
        List<T> sorted = new ArrayList<>(candidates);
        // getMethods has no set order; sorting by signature makes the same line choose the same
        // overload on every run.
        sorted.sort(java.util.Comparator.comparing(T::toGenericString));
        T chosen = null;
        int best = Integer.MAX_VALUE;
        for (T candidate : sorted) {
            int count = candidate.getParameterCount();
            // 0 for as many parameters as words; fewer parameters rank by the words left to the
            // last one (3 words: one parameter ranks 2, three rank 0); more parameters than words
            // rank last.
            int rank = count <= words ? words - count : Integer.MAX_VALUE - 1;
            // Parsed only when it would rank better; on a tie the first in sorted order stays.
            Object[] parsed = rank < best ? parse(rest, candidate.getParameterTypes()) : null;
            if (parsed != null) {
                chosen = candidate;
                args[0] = parsed;
                best = rank;
            }
        }
        return chosen;
    }

    /** The arguments for these parameter types, or null when the line does not fit them. */
    private static Object[] parse(String rest, Class<?>[] types) {
        List<String> words = new ArrayList<>();
        String left = rest.trim();
        for (int i = 0; i < types.length; i++) {
            // The last parameter takes the rest of the line; one pair of quotes around all of it
            // is dropped only when no other quote is inside, so "\"a b\"" gives a b.
            if (i == types.length - 1) {
                words.add(left.length() > 1 && left.startsWith("\"") && left.endsWith("\"")
                        && left.indexOf('"', 1) == left.length() - 1 ? left.substring(1, left.length() - 1) : left);
                left = "";
            } else if (left.startsWith("\"")) {
                int end = left.indexOf('"', 1);
                // An unclosed quote does not fit.
                if (end < 0) {
                    return null;
                }
                words.add(left.substring(1, end));
                left = left.substring(end + 1).trim();
            } else {
                String[] split = left.split("\\s+", 2);
                // A parameter before the last one has no word left: only the last may be left
                // empty.
                if (split[0].isEmpty()) {
                    return null;
                }
                words.add(split[0]);
                left = split.length > 1 ? split[1] : "";
            }
        }
        // Text is left over only with no parameters, so a method without parameters fits an empty
        // line alone.
        if (!left.isEmpty()) {
            return null;
        }
        Object[] args = new Object[types.length];
        try {
            for (int i = 0; i < types.length; i++) {
                args[i] = convert(words.get(i), types[i]);
            }
        } catch (IllegalArgumentException e) {
            return null;
        }
        return args;
    }

    private static Object convert(String word, Class<?> type) {
        // "null" is null for reference types only; for a primitive it fails the conversion.
        if (word.equals("null") && !type.isPrimitive()) {
            return null;
        }
        // An Object parameter gets the word as a String, so "activity" stays a word there.
        if (type == String.class || type == CharSequence.class || type == Object.class) {
            return word;
        }
        if (type == int.class || type == Integer.class) {
            return Integer.valueOf(word);
        }
        if (type == long.class || type == Long.class) {
            return Long.valueOf(word);
        }
        if (type == byte.class || type == Byte.class) {
            return Byte.valueOf(word);
        }
        if (type == float.class || type == Float.class) {
            return Float.valueOf(word);
        }
        if (type == double.class || type == Double.class) {
            return Double.valueOf(word);
        }
        if (type == boolean.class || type == Boolean.class) {
            if (!word.equals("true") && !word.equals("false")) {
                throw new IllegalArgumentException(word);
            }
            return Boolean.valueOf(word);
        }
        // Also for Context and other supertypes of Activity: the top screen.
        if (type.isAssignableFrom(Activity.class) && word.equals("activity")) {
            return top();
        }
        if (type.isAssignableFrom(Application.class) && word.equals("activity")) {
            return RuntimeEnvironment.getApplication();
        }
        if (type.isArray() && word.startsWith("[") && word.endsWith("]")) {
            String inner = word.substring(1, word.length() - 1).trim();
            // Items are split at commas and converted one by one; "[]" is an empty array. An array
            // with spaces in it fits only as the last parameter or quoted.
            String[] items = inner.isEmpty() ? new String[0] : inner.split("\\s*,\\s*");
            Object array = java.lang.reflect.Array.newInstance(type.getComponentType(), items.length);
            for (int i = 0; i < items.length; i++) {
                java.lang.reflect.Array.set(array, i, convert(items[i], type.getComponentType()));
            }
            return array;
        }
        throw new IllegalArgumentException(word);
    }

    private static String format(Object value) {
        if (value instanceof Object[]) {
            return Arrays.deepToString((Object[]) value);
        }
        // Primitive arrays print through the Arrays.toString overload for their type.
        if (value != null && value.getClass().isArray()) {
            try {
                return (String) Arrays.class.getMethod("toString", value.getClass()).invoke(null, value);
            } catch (ReflectiveOperationException e) {
                return String.valueOf(value);
            }
        }
        return String.valueOf(value);
    }

    private static long timeout() {
        // 30 s unless start.timeout says otherwise.
        return Long.getLong("start.timeout", 30000);
    }

    /** Runs the main looper and the device's part until nothing has moved for start.quiet ms. */
    private static void settle() throws Exception {
        // Read on each call, so a test can change it between lines.
        long quiet = Long.getLong("start.quiet", 1000);
        long started = System.currentTimeMillis();
        long lastMove = started;
        long window = started;
        long busy = otherThreadsCpu();
        while (System.currentTimeMillis() - started < timeout()) {
            if (step()) {
                lastMove = System.currentTimeMillis();
            }
            long now = System.currentTimeMillis();
            // Other threads' CPU is sampled every 100 ms; more than 10 ms of it in a window counts
            // as moving.
            if (now - window >= 100) {
                // Work on the game's other threads (a login's steps, classes loading) counts as moving.
                long cpu = otherThreadsCpu();
                if (cpu - busy > TimeUnit.MILLISECONDS.toNanos(10)) {
                    lastMove = now;
                }
                busy = cpu;
                window = now;
            }
            // Ends after quiet ms with no move and no output, or at the timeout.
            if (now - Math.max(lastMove, lastOutput) >= quiet) {
                return;
            }
        }
    }

    /** CPU time of the threads but this one (which runs the main looper), in ns. */
    private static long otherThreadsCpu() {
        ThreadMXBean threads = ManagementFactory.getThreadMXBean();
        long self = Thread.currentThread().getId();
        long sum = 0;
        for (long id : threads.getAllThreadIds()) {
            if (id != self) {
                // getThreadCpuTime gives -1 for a thread that has ended or is not measured; those
                // count as 0.
                sum += Math.max(threads.getThreadCpuTime(id), 0);
            }
        }
        return sum;
    }

    /**
     * When the main looper was last advanced: each turn moves it on by the wall-clock time since,
     * so delayed posts run when due.
     */
    private static long clock = System.currentTimeMillis();

    /** One turn of the device: returns whether anything happened. */
    private static boolean step() throws Exception {
        long now = System.currentTimeMillis();
        Looper main = Looper.getMainLooper();
        // Tasks on the main looper alone do not count as moving: a spinner's frames never end.
        shadowOf(main).idleFor(now - clock, TimeUnit.MILLISECONDS);
        clock = now;
        showTasks();
        // Non-short-circuit |, so every part runs on every turn.
        boolean moved = fireAlarms() | openScreens() | closeScreens() | showChannels() | showNotifications() | browse() | startServices() | showDialogs();
        if (!moved) {
            // An idle turn sleeps, so waiting does not spin.
            Thread.sleep(10);
        }
        return moved;
    }

    private static boolean fireAlarms() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) application.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager shadow = shadowOf(alarms);
        boolean fired = false;
        // Copied, since cancel changes the scheduled list.
        for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(shadow.getScheduledAlarms())) {
            // Only alarms with a PendingIntent are fired; alarms with a listener are not.
            if (alarm.getTriggerAtMs() <= System.currentTimeMillis() && alarm.operation != null) {
                // Cancelled first, so the alarm fires once and not again on the next turn.
                alarms.cancel(alarm.operation);
                alarm.operation.send();
                fired = true;
            }
        }
        return fired;
    }

    /** The permissions that the user allows when the permission screen next asks for them. */
    private static final Set<String> allowed = new java.util.HashSet<>();

    /**
     * Answers a permission request as the system's permission screen does, through the framework's
     * result path (which ends the screen's pending request): what was granted before, or what the
     * user allows on the screen (granted from then on), is granted, the rest denied.
     */
    private static void answerPermissions(Intent asked) {
        String[] names = asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // From the top down: the newest screen whose request has not been answered.
        for (int i = screens.size() - 1; i >= 0; i--) {
            Activity activity = screens.get(i).get();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            // Each request is answered once.
            if (request != null && seen.add(request)) {
                int[] results = new int[names.length];
                for (int j = 0; j < results.length; j++) {
                    // An allow is used up by the request that answers it.
                    if (allowed.remove(names[j])) {
                        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names[j]);
                    }
                    results[j] = activity.checkSelfPermission(names[j]);
                }
                // The permission screen's entry is removed, so open never matches it as a screen's
                // caller.
                ShadowActivity.IntentForResult forResult = shadowOf(activity).peekNextStartedActivityForResult();
                if (forResult != null && forResult.intent.filterEquals(asked)) {
                    shadowOf(activity).getNextStartedActivityForResult();
                }
                shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent()
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
                return;
            }
        }
    }

    /** Opens the activities that the app starts: its own are created, others are printed. */
    private static boolean openScreens() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        boolean opened = false;
        for (Intent intent; (intent = shadowOf(application).getNextStartedActivity()) != null; ) {
            opened = true;
            // The permission screen is answered, not opened.
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                answerPermissions(intent);
                continue;
            }
            ComponentName component = intent.getComponent();
            ActivityInfo info = null;
            // Only activities of this package that the manifest declares are created; the rest are
            // printed only.
            if (component != null && component.getPackageName().equals(application.getPackageName())) {
                try {
                    info = application.getPackageManager().getActivityInfo(component, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    info = null;
                }
            }
            System.out.println("activity " + intent.toUri(0));
            if (info != null) {
                open(intent);
            }
        }
        return opened;
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> open(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        // The caller is the topmost screen whose pending for-result intent matches; filterEquals
        // ignores extras.
        for (int i = screens.size() - 1; i >= 0; i--) {
            ShadowActivity caller = shadowOf(screens.get(i).get());
            ShadowActivity.IntentForResult forResult = caller.peekNextStartedActivityForResult();
            if (forResult != null && forResult.intent.filterEquals(intent)) {
                caller.getNextStartedActivityForResult();
                callers.put(controller.get(), new Object[]{screens.get(i).get(), forResult.requestCode});
                // So that getCallingActivity reports the screen that asked.
                shadowOf(controller.get()).setCallingActivity(screens.get(i).get().getComponentName());
                break;
            }
        }
        // setup takes the screen through create, start and resume.
        screens.add(controller.setup());
        return controller;
    }

    /** Closes the screens that finished, and hands their results to the screen below. */
    private static boolean closeScreens() {
        boolean closed = false;
        // Stops before 0, so the launcher is never closed here.
        for (int i = screens.size() - 1; i > 0; i--) {
            ActivityController<? extends Activity> controller = screens.get(i);
            Activity activity = controller.get();
            if (activity.isFinishing()) {
                screens.remove(i);
                controller.pause().stop().destroy();
                Object[] caller = callers.remove(activity);
                if (caller != null) {
                    // The result reaches the screen that asked after the finished one is
                    // destroyed.
                    shadowOf((Activity) caller[0]).callOnActivityResult((Integer) caller[1],
                            shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                }
                System.out.println("closed " + activity.getClass().getName());
                closed = true;
            }
        }
        return closed;
    }

    /** The ids of the notification channels printed. */
    private static final Set<String> channels = new java.util.HashSet<>();

    private static boolean showChannels() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        boolean shown = false;
        for (Object created : shadowOf(manager).getNotificationChannels()) {
            android.app.NotificationChannel channel = (android.app.NotificationChannel) created;
            // Each channel id is printed once.
            if (channels.add(channel.getId())) {
                System.out.println("notification channel " + channel.getId() + ": " + channel.getName());
                shown = true;
            }
        }
        return shown;
    }

    private static boolean showNotifications() {
        Application application = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean shown = false;
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            // By identity: a notification posted again as a new object is printed again.
            if (seen.add(notification)) {
                List<CharSequence> actions = new ArrayList<>();
                for (Notification.Action action : notification.actions == null ? new Notification.Action[0] : notification.actions) {
                    actions.add(action.title);
                }
                System.out.println("notification " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + ": " + notification.extras.getCharSequence(Notification.EXTRA_TEXT) + (actions.isEmpty() ? "" : " " + actions));
                shown = true;
            }
        }
        return shown;
    }

    /**
     * The last URL each view fetched; weak keys let closed views go. The same URL loaded again is
     * not fetched again.
     */
    private static final Map<WebView, String> browsed = new WeakHashMap<>();
    /** The last page each web view fetched, its address and content, for its scripts. */
    private static final Map<WebView, String[]> pages = new WeakHashMap<>();
    /**
     * Matches, say, javascript:window.bridge.take(document.getElementById('code').innerText);
     */
    private static final Pattern BRIDGE_CALL = Pattern.compile("javascript:window\\.(\\w+)\\.(\\w+)\\(document\\."
            + "(?:getElementsByTagName\\('(\\w+)'\\)\\[0\\]|getElementById\\('(\\w+)'\\))\\.inner(Text|HTML)\\);?");

    /** Fetches the page that each shown web view last loaded, once, as its browser engine would. */
    private static boolean browse() {
        boolean moved = false;
        for (WebView view : webViews()) {
            String url = shadowOf(view).getLastLoadedUrl();
            if (url != null && !url.equals(browsed.get(view))) {
                browsed.put(view, url);
                fetch(view, url);
                moved = true;
            }
        }
        return moved;
    }

    /** The web views shown: the screens' from the bottom up, then the dialogs'. */
    private static List<WebView> webViews() {
        // Bottom up, then the dialogs, so the last web view is the topmost.
        List<View> roots = new ArrayList<>();
        for (ActivityController<? extends Activity> screen : screens) {
            if (screen.get().getWindow() != null) {
                roots.add(screen.get().getWindow().getDecorView());
            }
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null) {
                roots.add(dialog.getWindow().getDecorView());
            }
        }
        List<WebView> views = new ArrayList<>();
        for (View root : roots) {
            findWebViews(root, views);
        }
        return views;
    }

    private static void findWebViews(View view, List<WebView> found) {
        if (view instanceof WebView) {
            found.add((WebView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findWebViews(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    private static void fetch(WebView view, String url) {
        WebViewClient client = shadowOf(view).getWebViewClient();
        // A view without a client gets the default client's callbacks.
        if (client == null) {
            client = new WebViewClient();
        }
        // Scripts run against the page kept for the view; nothing is fetched.
        if (url.startsWith("javascript:")) {
            System.out.println("web " + url);
            script(view, url);
            return;
        }
        // Other schemes are not fetched; the page is reported finished at once.
        if (!url.startsWith("http:") && !url.startsWith("https:")) {
            System.out.println("web " + url);
            client.onPageFinished(view, url);
            return;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Redirects are not followed, so each hop goes through shouldOverrideUrlLoading as in
            // a browser.
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(10000);
            int status = connection.getResponseCode();
            String location = connection.getHeaderField("Location");
            // Only a page below 300 is kept for scripts; an error page leaves the earlier one in
            // place.
            if (status < 300) {
                pages.put(view, new String[]{url, new String(connection.getInputStream().readAllBytes(), UTF_8)});
            }
            connection.disconnect();
            System.out.println("web " + url + " -> " + status);
            if (status >= 300 && status < 400 && location != null) {
                String next = URI.create(url).resolve(location).toString();
                if (!client.shouldOverrideUrlLoading(view, request(next, true))) {
                    // loadUrl changes the last loaded URL, which browse fetches on a later turn.
                    view.loadUrl(next);
                }
            } else {
                client.onPageFinished(view, url);
            }
        } catch (IOException e) {
            System.out.println("web " + url + " -> " + e);
            // Any IOException, a refused connection included, is reported as ERROR_HOST_LOOKUP.
            client.onReceivedError(view, request(url, false), new WebResourceError() {
                @Override
                public int getErrorCode() {
                    return WebViewClient.ERROR_HOST_LOOKUP;
                }

                @Override
                public CharSequence getDescription() {
                    return String.valueOf(e.getMessage());
                }
            });
        }
    }

    /**
     * Runs a script that hands an element of the page to a JavaScript interface, as
     * {@code javascript:window.<name>.<method>(document.getElementsByTagName('<tag>')[0].innerText)}
     * (or {@code getElementById('<id>')}, {@code innerHTML}); where the page has no such element the
     * script fails, as in a browser, and the method is not called. The page stays the view's page.
     */
    private static void script(WebView view, String url) {
        Matcher call = BRIDGE_CALL.matcher(url);
        String[] page = pages.get(view);
        if (!call.matches() || page == null) {
            return;
        }
        // The page's address is put back, so the javascript: URL does not replace the page that
        // the view reports.
        ReflectionHelpers.setField(shadowOf(view), "originalUrl", page[0]);
        // The first element with the tag, or the one whose id attribute matches, case-insensitive
        // and across lines.
        Matcher element = Pattern.compile(call.group(3) != null
                ? "<(" + call.group(3) + ")\\b[^>]*>(.*?)</\\1>"
                : "<(\\w+)\\b[^>]*\\bid=[\"']" + call.group(4) + "[\"'][^>]*>(.*?)</\\1>",
                Pattern.DOTALL | Pattern.CASE_INSENSITIVE).matcher(page[1]);
        Object bridge = shadowOf(view).getJavascriptInterface(call.group(1));
        if (!element.find() || bridge == null) {
            return;
        }
        // innerText strips tags and trims; innerHTML is passed as it is.
        String value = call.group(5).equals("Text") ? element.group(2).replaceAll("<[^>]*>", "").trim() : element.group(2);
        try {
            Method method = bridge.getClass().getMethod(call.group(2), String.class);
            // The interface's class need not be public for the call to go through.
            method.setAccessible(true);
            method.invoke(bridge, value);
        } catch (ReflectiveOperationException e) {
            System.out.println("script " + url + " -> " + e);
        }
    }

    private static WebResourceRequest request(String url, boolean redirect) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                // Every request is a GET of the main frame, with no gesture.
                return true;
            }

            @Override
            public boolean isRedirect() {
                return redirect;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    /** The screens opened for a result: the screen that asked, and its request code. */
    private static final Map<Activity, Object[]> callers = new IdentityHashMap<>();
    private static final List<ServiceController<? extends Service>> services = new ArrayList<>();
    /**
     * Start ids count up across all services from 1.
     */
    private static int startId;

    /** Creates the app's services that are started and gives them their start command. */
    private static boolean startServices() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        boolean started = false;
        for (Intent intent; (intent = shadowOf(application).getNextStartedService()) != null; ) {
            started = true;
            ComponentName component = intent.getComponent();
            // An intent without a component is resolved through the package manager.
            if (component == null) {
                ResolveInfo resolved = application.getPackageManager().resolveService(intent, 0);
                component = resolved == null ? null : new ComponentName(resolved.serviceInfo.packageName, resolved.serviceInfo.name);
            }
            // Services of other packages, or that resolve to none, are printed only.
            if (component == null || !component.getPackageName().equals(application.getPackageName())) {
                System.out.println("service " + intent.toUri(0));
                continue;
            }
            ServiceController<? extends Service> controller = null;
            // A service already running gets the new command; it is not created again.
            for (ServiceController<? extends Service> running : services) {
                if (running.get().getClass().getName().equals(component.getClassName())) {
                    controller = running;
                }
            }
            if (controller == null) {
                try {
                    controller = Robolectric.buildService(Class.forName(component.getClassName()).asSubclass(Service.class), intent).create();
                } catch (ClassNotFoundException e) {
                    System.out.println("service " + component.getClassName() + " is not in the build");
                    continue;
                }
                services.add(controller);
            }
            controller.withIntent(intent).startCommand(0, ++startId);
        }
        for (ServiceController<? extends Service> controller : new ArrayList<>(services)) {
            // A service that stopped itself is destroyed and forgotten; a later start creates it
            // anew.
            if (shadowOf(controller.get()).isStoppedBySelf()) {
                services.remove(controller);
                controller.destroy();
                started = true;
            }
        }
        return started;
    }

    /** Taps a posted notification, or one of its actions, with a reply for its remote input. */
    private static void tap(List<String> words) throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification found = null;
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            // When several notifications share the title, the last one listed is tapped.
            if (String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)).equals(words.get(0))) {
                found = notification;
            }
        }
        if (found == null) {
            System.out.println("no notification " + words.get(0));
            return;
        }
        if (words.size() == 1) {
            found.contentIntent.send();
            return;
        }
        for (Notification.Action action : found.actions == null ? new Notification.Action[0] : found.actions) {
            if (String.valueOf(action.title).equals(words.get(1))) {
                Intent fill = new Intent();
                // The reply goes to every remote input of the action.
                if (words.size() > 2 && action.getRemoteInputs() != null) {
                    Bundle results = new Bundle();
                    for (RemoteInput input : action.getRemoteInputs()) {
                        results.putCharSequence(input.getResultKey(), words.get(2));
                    }
                    RemoteInput.addResultsToIntent(action.getRemoteInputs(), fill, results);
                }
                // The fill intent's extras are merged into the action's intent as it is sent.
                action.actionIntent.send(application, 0, fill);
                return;
            }
        }
        System.out.println("no action " + words.get(1));
    }

    /** Prints each dialog as it is shown: its title, message and buttons. */
    private static boolean showDialogs() {
        boolean shown = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Each dialog is printed once, when it first shows.
            if (dialog.isShowing() && seen.add(dialog)) {
                shown = true;
                if (dialog instanceof AlertDialog) {
                    AlertDialog alert = (AlertDialog) dialog;
                    List<CharSequence> buttons = new ArrayList<>();
                    for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                        // Only buttons that are there and visible are listed.
                        if (alert.getButton(which) != null && alert.getButton(which).getVisibility() == View.VISIBLE) {
                            buttons.add(alert.getButton(which).getText());
                        }
                    }
                    ShadowAlertDialog shadow = shadowOf(alert);
                    System.out.println("dialog " + shadow.getTitle() + ": " + shadow.getMessage() + " " + buttons);
                } else {
                    System.out.println("dialog " + dialog.getClass().getName());
                }
            }
        }
        return shown;
    }

    /** The words of a line: bare, or "quoted" with spaces. */
    private static List<String> quoted(String line) {
        List<String> words = new ArrayList<>();
        String left = line.trim();
        while (!left.isEmpty()) {
            // end is 0 or more only for a quoted word with its closing quote; an unclosed quote
            // stays in a bare word.
            int end = left.startsWith("\"") ? left.indexOf('"', 1) : -1;
            if (end > 0) {
                words.add(left.substring(1, end));
                left = left.substring(end + 1).trim();
            } else {
                String[] split = left.split("\\s+", 2);
                words.add(split[0]);
                left = split.length > 1 ? split[1] : "";
            }
        }
        return words;
    }

    private static Activity top() {
        // Needs a launch first: with no screens this throws.
        return screens.get(screens.size() - 1).get();
    }

    /** Copies standard output into the record, and notes when the last line came. */
    private static void record() {
        // Only one Recorder: launching again does not wrap the stream twice and print each line
        // twice.
        if (System.out instanceof Recorder) {
            return;
        }
        System.setOut(new Recorder(System.out));
    }

    private static final class Recorder extends PrintStream {
        Recorder(PrintStream original) {
            // Every write goes on to the earlier stream and into the record, and marks the time of
            // the last output; the stream flushes at each line.
            super(new OutputStream() {
                @Override
                public void write(int b) {
                    // Single bytes go through the array write, so they are recorded too.
                    write(new byte[]{(byte) b}, 0, 1);
                }

                @Override
                public void write(byte[] buffer, int offset, int length) {
                    original.write(buffer, offset, length);
                    synchronized (lock) {
                        recorded.append(new String(buffer, offset, length, UTF_8));
                    }
                    lastOutput = System.currentTimeMillis();
                }
            }, true, UTF_8);
        }
    }
}
