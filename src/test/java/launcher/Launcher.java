/*
 * Plays a scripted user against the real app. run() launches the launcher activity under
 * Robolectric, then reads one command per line, performs it, lets work run with settle, and prints
 * the screen with report. The stack and requests deques mirror the back stack: follow pushes
 * activities the app starts, pops finished ones and hands their results back. A permission request
 * waits in prompt until allow or deny answers it. main turns arguments into system properties,
 * then runs run() as a JUnit test so the Robolectric runner sets up the app.
 */
package launcher;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, which plays the phone, and drives it with commands read from
 * standard input (see README). Arguments "key=value" become system properties first, e.g. the
 * cloud address setting.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Launcher {
    /**
     * Arguments are joined and split again on whitespace; a word with no '=', or starting with
     * one, is ignored, and a value keeps every later '='.
     */
    public static void main(String[] args) {
        for (String arg : String.join(" ", args).trim().split("\\s+")) {
            int eq = arg.indexOf('=');
            if (eq > 0) System.setProperty(arg.substring(0, eq), arg.substring(eq + 1));
        }
        // Runs run() through the Robolectric runner; failure traces are printed, and the exit code
        // is 0 only if it passed.
        org.junit.runner.Result result = JUnitCore.runClasses(Launcher.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The activities on screen, the top one last, each with the request code it was started for. */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * Pushed and popped together with stack; -1 marks an activity not started for a result, so
     * follow sends nothing back when it finishes.
     */
    private final Deque<Integer> requests = new ArrayDeque<>();
    /**
     * Last toast text seen. A toast is printed only when its text differs from this, so a new
     * toast repeating the previous text is not printed.
     */
    private String lastToast;
    /** The permission prompt on screen (the request's intent), until it is answered. */
    private Intent prompt;
    /** Setting notifications=off: notifications are off and were refused once, so a rationale is due. */
    private final boolean notificationsOff = "off".equals(System.getProperty("notifications"));

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Applied before the first activity starts, so it already sees notifications off and a
        // rationale due.
        if (notificationsOff) {
            notifications().setNotificationsEnabled(false);
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(android.Manifest.permission.POST_NOTIFICATIONS, true);
        }
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
        // Names the launcher activity explicitly, because start loads the class from the intent's
        // component.
        main.setClassName(app, info.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CameraHost.install();
        start(main, -1);
        settle(300);
        report();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            // At most three words: the command, its first argument and the rest of the line, so
            // text typed into a field may contain spaces.
            String[] w = line.trim().split("\\s+", 3);
            if (w[0].isEmpty() || w[0].startsWith("#")) continue;
            try {
                // A failing command prints its exception and the script goes on; only quit or the
                // end of input stops the loop.
                if (!command(w)) break;
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
            settle(200);
            report();
        }
        while (!stack.isEmpty()) stack.pop().pause().stop().destroy();
    }

    private boolean command(String[] w) throws Exception {
        Activity top = top();
        switch (w[0]) {
            case "quit": return false;
            case "click": find(w[1]).performClick(); break;
            // With no text after the view name, the field is cleared.
            case "type": ((TextView) find(w[1])).setText(w.length > 2 ? w[2] : ""); break;
            case "menu": shadowOf(top).clickMenuItem(id(w[1])); break;
            case "back":
                // An open dialog takes back first, as on the phone.
                if (dialog() != null) dialog().dismiss(); else top.onBackPressed();
                break;
            case "tap": tap(Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
            case "hold": case "drag": {
                // The line was split into three parts only, so the arguments are rejoined and
                // split again: hold x y ms, or drag x1 y1 x2 y2. Too few numbers throw and are
                // printed as an error.
                String[] a = (w[1] + " " + w[2]).split("\\s+");
                if (w[0].equals("hold")) hold(Float.parseFloat(a[0]), Float.parseFloat(a[1]), Long.parseLong(a[2]));
                else drag(Float.parseFloat(a[0]), Float.parseFloat(a[1]), Float.parseFloat(a[2]), Float.parseFloat(a[3]));
                break;
            }
            case "wait": settle(Long.parseLong(w[1])); break;
            case "shot": shot(w[1]); break;
            case "tree": tree(screen(), ""); break;
            // Rejoins the words and cuts the leading "push " (five characters) to leave the
            // key=value pairs; spacing inside the last part is kept.
            case "push": push(w.length > 1 ? String.join(" ", w).substring(5) : ""); break;
            // Writes a PNG of a QR code for the text to the named file, which frame can later show
            // to the camera.
            case "qr": ImageIO.write(CameraHost.qr(w[2]), "png", new File(w[1])); break;
            case "frame": CameraHost.frame(top, ImageIO.read(new File(w[1]))); break;
            case "allow": case "deny": answerPermission(w[0].equals("allow")); break;
            case "network": network(w[1]); break;
            default: System.out.println("unknown command: " + w[0]);
        }
        return true;
    }

    private Activity top() {
        // push adds at the front, so peek is the top activity; with an empty stack this throws,
        // and run prints the exception as an error.
        return stack.peek().get();
    }

    private void start(Intent intent, int requestCode) {
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // setup creates, starts and resumes the activity and makes it visible.
        stack.push(Robolectric.buildActivity(cls, intent).setup());
        requests.push(requestCode);
    }

    /** Lets the main looper and background threads run, then follows started and finished activities. */
    private void settle(long ms) {
        // The deadline is measured on the clock SystemClock reads, which idleFor moves 10 ms per
        // pass, so settle(200) makes about 20 passes. The real 10 ms sleep gives background
        // threads time to post their work.
        long end = SystemClock.uptimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            follow();
            // An interrupt ends settling early, skipping the final idle.
            try { Thread.sleep(10); } catch (InterruptedException e) { return; }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        } while (SystemClock.uptimeMillis() < end);
        // A last idle and follow, so nothing posted in the final pass is left pending.
        shadowOf(Looper.getMainLooper()).idle();
        follow();
    }

    private void follow() {
        // Repeats until a pass changes nothing, because a newly started activity may itself start
        // another or finish at once.
        for (boolean changed = true; changed && !stack.isEmpty(); ) {
            changed = false;
            ShadowActivity shadow = shadowOf(top());
            ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
            // Both queues are read on every pass so they stay in step; the for-result entry wins
            // because it carries the request code.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Robolectric also lists a start for a result among the plain starts.
            if (forResult != null) next = forResult.intent;
            if (next != null) {
                // A permission request becomes the pending prompt, not a screen; the activity
                // below stays on top until allow or deny.
                if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                    prompt = next;
                    System.out.println("asks for permission: " + String.join(", ",
                            shadowOf(top()).getLastRequestedPermission().requestedPermissions) + " (allow / deny)");
                } else if (next.getComponent() == null) {
                    System.out.println("started (nothing handles it): " + next);
                } else {
                    // The covered activity is paused and stopped before the new one is set up
                    // above it.
                    stack.peek().pause().stop();
                    start(next, forResult != null ? forResult.requestCode : -1);
                }
                changed = true;
            } else if (top().isFinishing()) {
                ActivityController<? extends Activity> done = stack.pop();
                int request = requests.pop();
                ShadowActivity finished = shadowOf(done.get());
                done.pause().stop().destroy();
                // The last activity closing ends following; later commands that need an activity
                // then fail as errors.
                if (stack.isEmpty()) {
                    System.out.println("the app has closed");
                    return;
                }
                // Only an activity started for a result reports back: its result code and data,
                // with an intent naming the finished activity.
                if (request >= 0) {
                    shadowOf(top()).receiveResult(new Intent(done.get(), done.get().getClass()),
                            finished.getResultCode(), finished.getResultIntent());
                }
                // The uncovered activity goes through restart, start and resume, as when the user
                // returns to it.
                stack.peek().restart().start().resume();
                changed = true;
            }
        }
    }

    /**
     * The user's answer to the permission prompt; the screen below it pauses and resumes meanwhile,
     * and is the top resumed activity again after it.
     * As on the phone, the answer to POST_NOTIFICATIONS turns the app's notifications on or off, and
     * a refusal makes a rationale due.
     */
    private void answerPermission(boolean allow) {
        // Every requested permission gets the same answer; for example, allow on two permissions
        // gives results [GRANTED, GRANTED] and grants both to the application.
        ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
        // prompt is cleared after each answer, so answering twice without a new request throws.
        if (request == null || prompt == null) throw new IllegalStateException("no permission asked");
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        if (Arrays.asList(request.requestedPermissions).contains(android.Manifest.permission.POST_NOTIFICATIONS)) {
            notifications().setNotificationsEnabled(allow);
            if (!allow) shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .setShouldShowRequestPermissionRationale(android.Manifest.permission.POST_NOTIFICATIONS, true);
        }
        // The activity loses top-resumed state and pauses before the result arrives, then resumes
        // after it, as when the prompt covers the screen.
        stack.peek().topActivityResumed(false).pause();
        // Delivered as the system delivers it, which lets the activity ask again later.
        shadowOf(top()).receiveResult(prompt, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        prompt = null;
        stack.peek().resume().topActivityResumed(true);
    }

    /** The phone's active network: wifi (a LAN), mobile or none. */
    private void network(String kind) {
        // "none" clears the network, "wifi" gives a wifi connection, and any other word gives a
        // mobile one.
        NetworkInfo info = kind.equals("none") ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                kind.equals("wifi") ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
    }

    private void report() {
        // The latest toast's text stays set after the toast is gone; comparing with lastToast
        // keeps it from being printed after every command.
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && ShadowToast.getLatestToast() != null && !toast.equals(lastToast)) {
            System.out.println("toast: " + toast);
        }
        lastToast = toast;
        Dialog dialog = dialog();
        // Lists the dialog's non-empty texts in tree order.
        if (dialog != null) System.out.println("dialog: " + texts(dialog.getWindow().getDecorView()));
        System.out.println(stack.isEmpty() ? "activity: none" : "activity: " + top().getClass().getSimpleName());
        System.out.flush();
    }

    private ShadowNotificationManager notifications() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class));
    }

    /**
     * Delivers a data message the way the push service does: to the service the manifest registers
     * for MESSAGING_EVENT. Values may hold spaces. Prints the notifications it posted.
     */
    private void push(String pairs) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        // Takes the service class from the manifest entry for the messaging event, then builds
        // that service and calls onMessageReceived on it directly.
        String name = app.getPackageManager().resolveService(event, 0).serviceInfo.name;
        RemoteMessage.Builder message = new RemoteMessage.Builder(app.getPackageName() + "@push");
        // Each key is the text up to its first '=', and its value runs until whitespace followed
        // by another key= or the end; for example, "title=Hello there body=x" gives title "Hello
        // there" and body "x".
        Matcher m = Pattern.compile("(\\S+?)=(.*?)(?=\\s+\\S+=|$)").matcher(pairs.trim());
        while (m.find()) message.addData(m.group(1), m.group(2));
        // Notifications present before the message, so only those it adds are printed.
        List<Notification> before = notifications().getAllNotifications();
        ((FirebaseMessagingService) Robolectric.buildService(Class.forName(name).asSubclass(Service.class)).create().get())
                .onMessageReceived(message.build());
        boolean posted = false;
        for (Notification n : notifications().getAllNotifications()) {
            if (!before.contains(n)) {
                posted = true;
                System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        if (!posted) System.out.println("notification: none");
    }

    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog counts, and only while it is showing; an earlier dialog still
        // open under it is not seen.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The view the user sees on top: the showing dialog's, else the activity's. */
    private View screen() {
        Dialog dialog = dialog();
        // Views are looked up in the dialog when one shows, so a view behind it cannot be reached
        // by name.
        return dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    private int id(String name) {
        Application app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        // Looks the name up among the app's ids first, then the platform's; if neither knows it,
        // the id is 0 and find fails.
        return id != 0 ? id : app.getResources().getIdentifier(name, "id", "android");
    }

    private View find(String name) {
        View view = screen().findViewById(id(name));
        if (view == null) throw new IllegalArgumentException("no view " + name);
        return view;
    }

    private void tap(float x, float y) {
        View root = top().getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // Down and up share one position, and the up is stamped 50 ms later without the clock
        // moving, so the pair reads as a short tap. Coordinates are pixels in the activity's
        // window, even when a dialog shows.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A touch held at those pixels: down, the looper and background work run for ms, up. */
    private void hold(float x, float y, long ms) {
        View root = top().getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // settle lets the looper run between down and up, so long-press callbacks posted on down
        // can fire; the up carries the elapsed time.
        settle(ms);
        root.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A touch dragged from one point to another: down, a few moves (20 ms apart), up. */
    private void drag(float x1, float y1, float x2, float y2) {
        View root = top().getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        // Five moves at fifths of the way: from (0,0) to (100,50) they land at (20,10), (40,20),
        // (60,30), (80,40) and (100,50), each after settle(20).
        for (int i = 1; i <= 5; i++) {
            settle(20);
            root.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x2, y2, 0));
    }

    private void shot(String file) throws Exception {
        View root = top().getWindow().getDecorView();
        // Measures and lays out the window again at its current size, so the drawing reflects
        // changes since the last layout.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = dialog();
        if (dialog != null) {
            View d = dialog.getWindow().getDecorView();
            // A dialog has its own window, so its view is drawn over the activity's, centred on
            // the screen.
            canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file + " (" + root.getWidth() + "x" + root.getHeight() + ")");
    }

    private String texts(View view) {
        StringBuilder out = new StringBuilder();
        // Only non-empty texts, each in brackets followed by a space, visiting children
        // depth-first.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append('[').append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    private void tree(View view, String indent) {
        String name = "";
        try {
            // Views with no positive id get no name; an id the resources cannot name falls back to
            // its number.
            if (view.getId() > 0) name = view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            name = String.valueOf(view.getId());
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String shown = view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " (gone)" : " (invisible)";
        System.out.println(indent + view.getClass().getSimpleName() + (name.isEmpty() ? "" : " #" + name) + text + shown);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) tree(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
