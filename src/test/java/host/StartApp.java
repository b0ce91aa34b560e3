package host;

import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.OverScroller;
import android.widget.Scroller;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.customview.widget.ViewDragHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import stubs.firmware.FirmwareServer;
import stubs.signin.GoogleSignInService;
import stubs.motorcycle.Motorcycle;

/**
 * The host's part of starting the app, as Android would: Robolectric creates the manifest's
 * Application and the launcher activity, then every activity that the program itself starts.
 * Each shown screen is printed and drawn to target/screens/NN-Name.png. The inputs a user or the
 * device would give are options (system properties), not code paths of the program:
 *
 * <pre>
 * -Dstart.prefs="PREF_CAN_USE_THIS_APP=true;pref_dev_mode=false"   preferences already set
 * -Dstart.bike="model=FXS;mbbPartNumber=40-08064C;stateOfChargePct=64"  pair the motorcycle stand-in
 *     (its fields, logs as mbbLog=@FILE and bmsLogs=@FILE,@FILE, and ecus=INDEX:PART:REVISION,...
 *     and images=FIRMWARE_FOLDER, see Host.setBikeField)
 * -Dstart.firmware=FOLDER   serve FOLDER with the firmware server stand-in and point the app at it
 * -Dstart.steps="row:rv_model_list:0;click:btn_demo;tab:1;menu:demo_mode;back;wait:500"
 * </pre>
 * Steps: click:ID (a tap, also on a switch; on the first clickable child where the view has no
 * click listener), row:RECYCLER_ID:N (taps the row's first clickable view), tap:TEXT (taps the view
 * showing TEXT, or the icon described by it), text:ID=VALUE (types into a field), seek:ID=N
 * (drags a slider), tab:N (bottom navigation), menu:ID (options menu), back, wait:MS,
 * bike:FIELD=VALUE (changes the motorcycle's state), hangup (the motorcycle drops the link),
 * permissions:grant|deny (answers the last permission request), result:REQUEST:RESULT (a result
 * that another app's screen returns, e.g. result:2:-1), signin:NAME <EMAIL> (the Google sign-in
 * service answers with that account), battery:N (the phone's battery level). IDs are view id
 * names of the app; tap: also taps a button of a dialog that shows. A disabled or hidden view
 * takes no tap, typing or drag. The screen turns when the shown activity asks for it, and files
 * handed to another app are copied to target/sent/.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dstart.steps=...
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private Motorcycle bike;
    private FirmwareServer server;
    private Intent signInRequest;
    private int shot;

    @Test
    public void start() throws Exception {
        Host.setPreferences(System.getProperty("start.prefs", ""));
        String bikeState = System.getProperty("start.bike", "");
        if (!bikeState.isEmpty()) {
            bike = Host.pairBike(bikeState);
        }
        String firmware = System.getProperty("start.firmware", "");
        if (!firmware.isEmpty()) {
            server = new FirmwareServer(new File(firmware));
            server.start();
            Host.setPreferences("PREF_FIRMWARE_SERVER_URL=" + server.getBaseUrl());
        }
        show(Class.forName(launcherActivity()).asSubclass(Activity.class), null);
        followStarts();
        for (String step : System.getProperty("start.steps", "").split(";")) {
            if (!step.trim().isEmpty()) {
                run(step.trim());
                followStarts();
            }
        }
    }

    @After
    public void hangUp() throws Exception {
        if (bike != null) {
            bike.hangUp();
        }
        if (server != null) {
            server.stop();
        }
    }

    private String launcherActivity() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        return RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0).activityInfo.name;
    }

    private Activity current() {
        return screens.peek().get();
    }

    private void run(String step) throws Exception {
        System.out.println("step: " + step);
        String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        Activity activity = current();
        switch (verb) {
            case "click": {
                // The view, or where it has no click listener of its own, its first clickable child.
                View view = view(activity, arg);
                View target = firstClickable(view);
                press(target != null ? target : view, arg);
                break;
            }
            case "text": {
                // Typed into the field, which then loses the focus.
                String[] parts = arg.split("=", 2);
                TextView field = (TextView) view(activity, parts[0]);
                if (!usable(field, parts[0])) {
                    break;
                }
                field.requestFocus();
                field.setText(parts[1]);
                field.clearFocus();
                break;
            }
            case "tap": {
                Dialog dialog = ShadowDialog.getLatestDialog();
                View label = dialog != null && dialog.isShowing()
                        ? withText(dialog.getWindow().getDecorView(), arg)
                        : withText(activity.getWindow().getDecorView(), arg);
                if (label == null) {
                    throw new IllegalArgumentException("no text " + arg + " on " + activity.getClass().getSimpleName());
                }
                while (!label.hasOnClickListeners() && label.getParent() instanceof View) {
                    label = (View) label.getParent();
                }
                press(label, arg);
                break;
            }
            case "seek": {
                // A drag of the slider to VALUE, then letting go.
                String[] parts = arg.split("=", 2);
                SeekBar bar = (SeekBar) view(activity, parts[0]);
                if (!usable(bar, parts[0])) {
                    break;
                }
                SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
                listener.onStartTrackingTouch(bar);
                bar.setProgress(Integer.parseInt(parts[1]));
                listener.onProgressChanged(bar, bar.getProgress(), true);
                listener.onStopTrackingTouch(bar);
                break;
            }
            case "row": {
                String[] parts = arg.split(":");
                RecyclerView list = (RecyclerView) view(activity, parts[0]);
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
                list.layout(0, 0, 1080, 1920);
                View row = list.findViewHolderForAdapterPosition(Integer.parseInt(parts[1])).itemView;
                View target = firstClickable(row);
                press(target != null ? target : row, arg);
                break;
            }
            case "tab":
                find(activity.getWindow().getDecorView(), AHBottomNavigation.class)
                        .setCurrentItem(Integer.parseInt(arg), true);
                break;
            case "menu":
                shadowOf(activity).clickMenuItem(id(arg));
                break;
            case "back":
                activity.onBackPressed();
                break;
            case "wait": {
                // Screens the program starts meanwhile are shown at once, as on a device.
                long end = System.currentTimeMillis() + Long.parseLong(arg);
                while (System.currentTimeMillis() < end) {
                    Host.waitFor(0);
                    followStarts();
                }
                break;
            }
            case "bike":
                Host.setBikeField(bike, arg);
                break;
            case "hangup":
                bike.hangUp();
                break;
            case "permissions": {
                // The user's answer to the app's last permission request: grant or deny.
                PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
                int[] results = new int[request.requestedPermissions.length];
                if (arg.equals("grant")) {
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                } else {
                    java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
                }
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                break;
            }
            case "result": {
                // What a screen of another app or of the system returns: REQUEST_CODE:RESULT_CODE.
                String[] parts = arg.split(":");
                shadowOf(activity).callOnActivityResult(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), null);
                break;
            }
            case "signin": {
                // The Google sign-in service (stand-in) answers the screen's sign-in request with the
                // account NAME <EMAIL>; the result goes to whoever asked, activity or fragment.
                String[] account = arg.split("[<>]");
                shadowOf(activity).receiveResult(signInRequest, Activity.RESULT_OK,
                        GoogleSignInService.signIn(activity, account[0].trim(), account[1].trim()));
                break;
            }
            case "battery":
                // The phone's own battery level, in percent.
                shadowOf((BatteryManager) activity.getSystemService(Context.BATTERY_SERVICE))
                        .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, Integer.parseInt(arg));
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
        Host.waitFor(0);
        draw();
    }

    /** Starts each activity that the program asked Android to start, and closes finished ones. */
    private void followStarts() throws Exception {
        while (true) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                break;
            }
            ComponentName component = next.getComponent();
            if (component != null && component.getClassName().equals(SignInHubActivity.class.getName())) {
                // Google's sign-in screen: its answer is the signin step.
                signInRequest = next;
                System.out.println("sign-in requested");
                continue;
            }
            if (component == null || !component.getPackageName()
                    .equals(RuntimeEnvironment.getApplication().getPackageName())) {
                System.out.println("intent to another app: " + next);
                handOver(next);
                continue;
            }
            show(Class.forName(component.getClassName()).asSubclass(Activity.class), next);
        }
        while (screens.size() > 1 && current().isFinishing()) {
            screens.pop().pause().stop().destroy();
            screens.peek().restart().resume();
            System.out.println("screen: " + current().getClass().getSimpleName() + " (back)");
            draw();
        }
    }

    /** As Android does: the caller is paused, the new screen comes up, then the caller stops. */
    private void show(Class<? extends Activity> type, Intent intent) throws Exception {
        ActivityController<? extends Activity> caller = screens.peek();
        if (caller != null) {
            caller.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        if (caller != null) {
            caller.stop();
            if (caller.get().isFinishing()) {
                screens.remove(caller);
                caller.destroy();
            }
        }
        screens.push(controller);
        Host.waitFor(0);
        System.out.println("screen: " + controller.get().getClass().getSimpleName());
        draw();
    }

    /**
     * Draws the shown screen as a device shows it: turned first where it asks for that, and once
     * the animations running when it begins (a page sliding in, a view fading) have ended, a 16 ms
     * frame at a time. Animators started meanwhile (one on each bike message) don't extend it, and
     * the clock stops at once when the program starts a screen or closes this one, so that the
     * screens are followed before anything else happens.
     */
    private void draw() throws Exception {
        turn();
        Activity activity = current();
        boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        int width = landscape ? 800 : 480;
        int height = landscape ? 480 : 800;
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        long animatorsEnd = SystemClock.uptimeMillis() + animatorsLeft();
        for (int frame = 0; frame < 625; frame++) {
            // Two passes, as a device makes after a size change: views that rebuild their children in
            // onSizeChanged (the bottom navigation) get those laid out in the second.
            for (int pass = 0; pass < 2; pass++) {
                forceLayout(root);
                root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, width, height);
            }
            bitmap.eraseColor(0);
            root.draw(new Canvas(bitmap));
            if (!animating(root) && SystemClock.uptimeMillis() >= animatorsEnd || activity.isFinishing()
                    || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null) {
                break;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * As Android turns the screen: when the shown activity asks for landscape, or for portrait or
     * no orientation (the phone is held upright), and the configuration has the other one, the
     * configuration turns and the activity is created again with it.
     */
    private void turn() throws Exception {
        ActivityController<? extends Activity> controller = screens.peek();
        int asked = controller.get().getRequestedOrientation();
        int wanted;
        if (LANDSCAPE.contains(asked)) {
            wanted = Configuration.ORIENTATION_LANDSCAPE;
        } else if (PORTRAIT.contains(asked)) {
            wanted = Configuration.ORIENTATION_PORTRAIT;
        } else {
            return;
        }
        String side = wanted == Configuration.ORIENTATION_LANDSCAPE ? "land" : "port";
        if (RuntimeEnvironment.getApplication().getResources().getConfiguration().orientation != wanted) {
            RuntimeEnvironment.setQualifiers("+" + side);
            System.out.println("turned: " + side);
        }
        Field shown = Activity.class.getDeclaredField("mCurrentConfig");
        shown.setAccessible(true);
        if (((Configuration) shown.get(controller.get())).orientation != wanted) {
            controller.configurationChange().visible();
            Host.waitFor(0);
            System.out.println("screen: " + current().getClass().getSimpleName() + " (created again, " + side + ")");
        }
    }

    private static final List<Integer> LANDSCAPE = List.of(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE,
            ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
    private static final List<Integer> PORTRAIT = List.of(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED,
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT,
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);

    /** A view animation, or a scroller (a pager's page or the drawer sliding in), that has not ended. */
    private static boolean animating(View view) throws Exception {
        Animation animation = view.getAnimation();
        if (animation != null && !animation.hasEnded() && animation.getRepeatCount() != Animation.INFINITE) {
            return true;
        }
        for (Class<?> type = view.getClass(); type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getName().equals("mScroller") || field.getType() == ViewDragHelper.class) {
                    field.setAccessible(true);
                    Object scroller = field.get(view);
                    if (scroller instanceof Scroller && !((Scroller) scroller).isFinished()
                            || scroller instanceof OverScroller && !((OverScroller) scroller).isFinished()
                            || scroller instanceof ViewDragHelper
                            && ((ViewDragHelper) scroller).getViewDragState() == ViewDragHelper.STATE_SETTLING) {
                        return true;
                    }
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (animating(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * How long the longest running animator of the main thread lasts at most from now (endless ones,
     * as a spinner's, don't count).
     */
    private static long animatorsLeft() throws Exception {
        Object handler = Class.forName("android.animation.AnimationHandler").getMethod("getInstance").invoke(null);
        Field callbacks = handler.getClass().getDeclaredField("mAnimationCallbacks");
        callbacks.setAccessible(true);
        long left = 0;
        for (Object callback : (List<?>) callbacks.get(handler)) {
            if (callback instanceof Animator && ((Animator) callback).getTotalDuration() != Animator.DURATION_INFINITE) {
                long played = callback instanceof ValueAnimator ? ((ValueAnimator) callback).getCurrentPlayTime()
                        : callback instanceof AnimatorSet ? ((AnimatorSet) callback).getCurrentPlayTime() : 0;
                left = Math.max(left, ((Animator) callback).getTotalDuration() - played);
            }
        }
        return left;
    }

    /**
     * What a screen hands to another app: the files it attaches (the e-mail chooser's) are copied
     * to target/sent/ through the app's content provider, as the other app reads them.
     */
    private static void handOver(Intent intent) throws IOException {
        if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        Object stream = intent.getExtras() == null ? null : intent.getExtras().get(Intent.EXTRA_STREAM);
        List<?> files = stream instanceof List ? (List<?>) stream : stream == null ? List.of() : List.of(stream);
        File dir = new File("target/sent");
        dir.mkdirs();
        for (Object file : files) {
            Uri uri = (Uri) file;
            File copy = new File(dir, uri.getLastPathSegment());
            try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
                Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            System.out.println("sent: " + copy.getName() + " (" + copy.length() + " bytes)");
        }
    }

    /** A tap as a finger gives it: a disabled or hidden view takes none. */
    private static void press(View view, String name) {
        if (usable(view, name)) {
            view.performClick();
        }
    }

    private static boolean usable(View view, String name) {
        if (!view.isShown()) {
            System.out.println(name + " is hidden: left untouched");
            return false;
        }
        if (!view.isEnabled()) {
            System.out.println(name + " is disabled: left untouched");
            return false;
        }
        return true;
    }

    private static void forceLayout(View view) {
        view.forceLayout();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                forceLayout(group.getChildAt(i));
            }
        }
    }

    private static int id(String name) {
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
        if (id == 0) {
            throw new IllegalArgumentException("no view id " + name);
        }
        return id;
    }

    private static View view(Activity activity, String name) {
        View view = activity.findViewById(id(name));
        if (view == null) {
            throw new IllegalArgumentException("no view " + name + " on " + activity.getClass().getSimpleName());
        }
        return view;
    }

    private static View withText(View view, String text) {
        // A label, or an icon that describes itself with TEXT (the toolbar's "Open menu").
        if ((view instanceof TextView && text.contentEquals(((TextView) view).getText())
                || !(view instanceof TextView) && text.equals(String.valueOf(view.getContentDescription())))
                && view.getVisibility() == View.VISIBLE) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View firstClickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = firstClickable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
