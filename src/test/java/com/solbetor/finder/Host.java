package com.solbetor.finder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Instrumentation;
import android.app.Service;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.screens.InitScreen;
import com.solbetor.finder.screens.home.MainScreen;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Does the host's part for the tests and the start: starts the backend stand-in and points the app at it, launches
 * the launcher screen, and runs the main looper, doing the system's part: it creates each screen that the current one
 * starts, pauses and stops the one under it, resumes it when the top one finishes, hands back results, destroys finished
 * screens, follows the intent flags that bring back a running screen, and starts and stops the services the app starts.
 */
public class Host {
    public final BackendServer backend;
    /** The starts that the app handed to other apps (a share sheet, the dialler, a browser), in the order they came. */
    public final List<Intent> toOtherApps = new ArrayList<>();
    private final List<Screen> screens = new ArrayList<>();
    private final List<Launch> launches = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * This counter is shared by all services, so start ids are unique, increasing, and begin at 1.
     */
    private int startId;
    /** The starts whose tasks queued before them have run (on a device the system creates the screen after them). */
    private int startsDue;
    private final Instrumentation.ActivityMonitor starts = new Instrumentation.ActivityMonitor() {
        @Override
        public Instrumentation.ActivityResult onStartActivity(Intent intent) { // on the thread that starts it
            // Only explicit starts are counted, the same ones startScreens queues as launches.
            // Starts handed to other apps never consume a count.
            if (intent.getComponent() != null) {
                // The count is posted rather than incremented directly. It therefore becomes due
                // only after every main-looper task queued before the start has run.
                new Handler(Looper.getMainLooper()).post(() -> startsDue++);
            }
            // Returning null lets the start go through as usual. The monitor only observes.
            return null;
        }
    };
    private final boolean printing;

    public Host(boolean printing) throws IOException {
        this.printing = printing;
        backend = new BackendServer();
        new GBPreferenceManager(GBApplication.getInstance()).setStoredString("service_base_url", backend.url());
        // The monitor is registered on the shared instrumentation. stop() removes it again, so
        // starts in later tests are not counted here.
        instrumentation().addMonitor(starts);
    }

    private static Instrumentation instrumentation() {
        return ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
    }

    public Activity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(GBApplication.getInstance(), InitScreen.class);
        return start(launcher);
    }

    /**
     * From the launcher to the home screen, answering the first start's notifications question "not now" once the
     * styles, which only the configuration query brings and stores in the background, are in (a user reads first).
     */
    public MainScreen home() throws InterruptedException {
        launch();
        AlertDialog notifications = runUntilDialog(20000);
        runUntil("styles stored", () -> GBApplication.getInstance().getSettings()
                .getRawValueForCurrentId("DrawerMaindrawer_icon") != null, 20000);
        notifications.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        return runUntil(MainScreen.class, 20000);
    }

    /** Runs the app until the current screen is of that class, or fails after timeoutMillis. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T runUntil(Class<T> screen, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            step();
            Activity current = current();
            // A screen that has called finish() but is not yet destroyed is never returned.
            if (screen.isInstance(current) && !current.isFinishing()) {
                return (T) current;
            }
        }
        throw new AssertionError("never reached " + screen.getSimpleName() + "; at " + current());
    }

    /** Runs the app until that holds (e.g. the backend stand-in received a request); fails after timeoutMillis. */
    public void runUntil(String what, BooleanSupplier done, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        // The condition is checked before the first step. If it already holds, the method returns
        // without running the app at all. The timeout is checked only between steps, so one slow
        // step can overrun it.
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("never " + what + "; at " + current());
            }
            step();
        }
    }

    /** Runs the app until a dialog shows, and returns it; fails after timeoutMillis. */
    public AlertDialog runUntilDialog(long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            step();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // The latest dialog may be one that was already dismissed, so only a dialog that is
            // showing counts.
            if (dialog != null && dialog.isShowing()) {
                if (printing) {
                    System.out.println("== dialog on " + current().getClass().getSimpleName() + ": "
                            + visibleTexts(dialog.getWindow().getDecorView()));
                }
                return dialog;
            }
        }
        throw new AssertionError("no dialog showed; at " + current());
    }

    /**
     * Does the system's part once: starts the services that were started, runs what is due on the main looper task by
     * task, creating the screens that were started (the one under a new screen is paused and stopped), then
     * destroys finished screens, handing a result to the screen that asked for it and resuming the one underneath.
     */
    private void step() throws InterruptedException {
        boolean moved = startServices();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Tasks run one at a time so that a started screen can be created between two tasks, at
        // the point a device would create it.
        do { // a started screen is created once the tasks queued before its start have run, as on a device
            moved |= startScreens();
            if (!looper.isIdle()) {
                looper.runOneTask();
            }
            moved |= launchDue();
        } while (!looper.isIdle());
        // Finishing a screen can start or stop services, so services are handled again after the
        // screens.
        moved |= finishScreens() | startServices();
        if (!moved) {
            // The thread sleeps only when nothing moved. That leaves time for background threads,
            // such as backend replies, without slowing a run that is making progress.
            Thread.sleep(20);
        }
    }

    private boolean startScreens() {
        List<IntentForResult> started = new ArrayList<>(); // the platform's latest first: started in the order they came
        for (IntentForResult next; (next = shadowOf(GBApplication.getInstance()).getNextStartedActivityForResult()) != null; ) {
            shadowOf(GBApplication.getInstance()).getNextStartedActivity(); // the same start, kept in a second list
            started.add(0, next);
        }
        // Every start collected here is credited to the screen that is current now, and results
        // later go back to that screen.
        Activity opener = current();
        for (IntentForResult next : started) { // due once the tasks queued before its start have run (created outside them)
            if (next.intent.getComponent() == null) {
                toOtherApps.add(next.intent);
                continue;
            }
            launches.add(new Launch(next, opener));
        }
        return !started.isEmpty();
    }

    private boolean launchDue() {
        boolean launched = false;
        // Launches and due counts are matched in order: each count releases the oldest waiting
        // launch.
        while (!launches.isEmpty() && startsDue > 0) {
            startsDue--;
            Launch launch = launches.remove(0);
            start(launch.start.intent, launch.opener, launch.start.requestCode);
            launched = true;
        }
        return launched;
    }

    /** The user leaves the app: the current screen is paused and stopped. */
    public void leave() {
        Screen top = top();
        top.controller.pause().stop();
        top.resumed = false;
        top.stopped = true;
    }

    /** The user allows, in the system's permission dialog, what the current screen asked for. */
    public void allow() {
        Activity screen = current();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        shadowOf(screen.getApplication()).grantPermissions(asked.requestedPermissions);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]); // each PERMISSION_GRANTED
    }

    public Activity current() {
        // The topmost screen that is neither finishing nor destroyed is current. If every screen
        // is finishing, the last one is returned. With no screens, the result is null.
        for (int i = screens.size() - 1; i >= 0; i--) {
            Activity activity = screens.get(i).controller.get();
            if (!activity.isFinishing() && !screens.get(i).destroyed) {
                return activity;
            }
        }
        return screens.isEmpty() ? null : screens.get(screens.size() - 1).controller.get();
    }

    private Activity start(Intent intent) {
        return start(intent, null, -1);
    }

    /** Starts a screen over the current one, or, by the intent's flags, brings back one that runs already. */
    private Activity start(Intent intent, Activity opener, int requestCode) {
        Screen top = top();
        Screen running = null;
        // The intent must name a component. When several instances of the class run, the topmost
        // one is chosen.
        for (Screen screen : screens) {
            if (!screen.destroyed && !screen.controller.get().isFinishing()
                    && screen.controller.get().getClass().getName().equals(intent.getComponent().getClassName())) {
                running = screen;
            }
        }
        int flags = intent.getFlags();
        if (running != null && (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            // With CLEAR_TOP, every screen above the running one finishes. Without SINGLE_TOP the
            // running one finishes too, and a new instance is created in its place.
            screens.subList(screens.indexOf(running) + 1, screens.size()).forEach(above -> above.controller.get().finish());
            if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) == 0) {
                running.controller.get().finish();
                running = null;
            }
        } else if (running != null && (flags & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) == 0
                && !(running == top && (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0)) {
            running = null;
        }
        if (running != null) {
            if (running != top) {
                pause(top);
                // Moving the screen to the end of the list makes it the one that top() and
                // current() find.
                screens.remove(running);
                screens.add(running);
                show(running);
            }
            running.controller.newIntent(intent);
            // Screens finished by CLEAR_TOP are destroyed right away, before the caller looks at
            // current().
            finishScreens();
            return running.controller.get();
        }
        // As on a device, the old screen is paused before the new one is created. It is stopped
        // only once the new one has resumed.
        pause(top);
        ActivityController<? extends Activity> controller;
        try {
            controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        screens.add(new Screen(controller, intent, opener, requestCode)); // a screen whose creation fails ends with the process too
        // setup() takes the screen through create, start and resume. That is why a new Screen
        // starts out as resumed.
        controller.setup();
        if (printing) {
            System.out.println("== " + controller.get().getClass().getSimpleName() + ": " + visibleTexts(controller.get()));
        }
        if (top != null && !top.stopped) {
            top.controller.stop();
            top.stopped = true;
        }
        return controller.get();
    }

    private boolean finishScreens() {
        boolean finished = false;
        for (int i = screens.size() - 1; i >= 0; i--) {
            Screen screen = screens.get(i);
            if (screen.destroyed || !screen.controller.get().isFinishing()) {
                continue;
            }
            boolean wasTop = screen == top();
            pause(screen);
            // The opener is matched by instance. If it has been destroyed, no result is delivered.
            Screen opener = screens.stream().filter(s -> s.controller.get() == screen.opener && !s.destroyed).findFirst().orElse(null);
            Screen under = null;
            // The last live screen other than this one is the one underneath, which is shown
            // again.
            for (Screen s : screens) {
                if (!s.destroyed && s != screen && !s.controller.get().isFinishing()) {
                    under = s;
                }
            }
            // The order is restart, then result, then resume, as on a device: onActivityResult
            // arrives after onStart and before onResume.
            if (wasTop && under != null && under.stopped) {
                under.controller.restart();
                under.stopped = false;
            }
            // A request code of -1, as given by start(Intent), means that no result was asked for.
            if (screen.requestCode >= 0 && opener != null) {
                ShadowActivity result = shadowOf(screen.controller.get());
                shadowOf(opener.controller.get()).receiveResult(screen.intent, result.getResultCode(), result.getResultIntent());
            }
            if (wasTop && under != null) {
                show(under);
            }
            // A screen that is already stopped is not stopped a second time before it is
            // destroyed.
            if (!screen.stopped) {
                screen.controller.stop();
            }
            screen.controller.destroy();
            screen.destroyed = true;
            finished = true;
        }
        // Destroyed screens are removed only after the loop, so the indices stay valid while it
        // runs.
        screens.removeIf(screen -> screen.destroyed);
        return finished;
    }

    private Screen top() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).destroyed) {
                return screens.get(i);
            }
        }
        return null;
    }

    private static void pause(Screen screen) {
        if (screen != null && screen.resumed) {
            screen.controller.pause();
            screen.resumed = false;
        }
    }

    private static void show(Screen screen) {
        // Both steps are skipped when already done, so showing a screen twice has no further
        // effect.
        if (screen.stopped) {
            screen.controller.restart();
            screen.stopped = false;
        }
        if (!screen.resumed) {
            screen.controller.resume();
            screen.resumed = true;
        }
    }

    /**
     * Destroys each of the app's services that was stopped, then starts (or hands a new start to) each one that was
     * started: a service stopped and started again (a restart) runs anew.
     */
    private boolean startServices() {
        Application app = GBApplication.getInstance();
        boolean moved = false;
        for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; moved = true) {
            ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
            if (service != null) {
                service.destroy();
            }
        }
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            // An implicit service intent is resolved through the package manager. If it resolves
            // to nothing, the component is null and the start is ignored.
            ComponentName component = intent.getComponent() != null ? intent.getComponent()
                    : app.getPackageManager().resolveService(intent, 0) == null ? null
                    : new ComponentName(app, app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
            // Services of other packages are ignored. Only the app's own services are run here.
            if (component == null || !component.getPackageName().equals(app.getPackageName())) {
                continue;
            }
            ServiceController<? extends Service> service = services.get(component.getClassName());
            if (service == null) {
                try {
                    service = Robolectric.buildService(Class.forName(component.getClassName()).asSubclass(Service.class), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                services.put(component.getClassName(), service);
                if (printing) {
                    System.out.println("== service " + component.getShortClassName());
                }
            }
            service.withIntent(intent).startCommand(0, ++startId);
            moved = true;
        }
        for (Iterator<ServiceController<? extends Service>> i = services.values().iterator(); i.hasNext(); ) {
            ServiceController<? extends Service> service = i.next();
            // A service that called stopSelf is destroyed and forgotten, so its next start creates
            // a new one.
            if (shadowOf(service.get()).isStoppedBySelf()) {
                i.remove();
                service.destroy();
                moved = true;
            }
        }
        return moved;
    }

    /** A start waiting for the tasks queued before it. */
    private static final class Launch {
        final IntentForResult start;
        final Activity opener;

        Launch(IntentForResult start, Activity opener) {
            this.start = start;
            this.opener = opener;
        }
    }

    /** A started screen: its controller, the intent that started it, who asked for its result and its state. */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final Activity opener;
        final int requestCode;
        /**
         * setup() leaves a new screen resumed, so this flag starts out true.
         */
        boolean resumed = true;
        boolean stopped;
        boolean destroyed;

        Screen(ActivityController<? extends Activity> controller, Intent intent, Activity opener, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.opener = opener;
            this.requestCode = requestCode;
        }
    }

    /** The shown view under view whose text is that text, or null. */
    public static View find(View view, String text) {
        // A view that is not visible hides its whole subtree, including any visible children.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The text must match in full. Text that only contains the wanted string is not found.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the view showing that text (or its nearest clickable ancestor). */
    public static void tap(Activity screen, String text) {
        View view = Host.find(screen.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no " + text + " in " + Host.visibleTexts(screen));
        }
        // The search climbs to the nearest clickable ancestor. If none is clickable, the view at
        // the top of the chain is clicked.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        if (view instanceof View.OnClickListener) { // a home-grid button takes its taps through its own onClick
            ((View.OnClickListener) view).onClick(view);
        } else {
            view.performClick();
        }
    }

    /** The first view under view (or view itself) of that type, or null. */
    public static <T extends View> T first(View view, Class<T> type) {
        // The search is depth-first, the view itself coming first. Unlike find(), visibility is
        // not checked.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Every view under root (and root itself) of that type, in the order they are laid out. */
    public static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(all(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    /** The styled view under view whose style id is that one, or null. */
    public static View withStyleId(View view, String styleId) {
        if (view instanceof BradeVik.interfaces.StyledIdInterface && styleId.equals(((BradeVik.interfaces.StyledIdInterface) view).getStyleId())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withStyleId(((ViewGroup) view).getChildAt(i), styleId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts a person sees on the screen, in order. */
    public static List<String> visibleTexts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so the list holds only text a person could read.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap refuses a width or height of 0, which a view that was never laid out
        // has. Such a view gives a 1 by 1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The app's process ends: every screen and service is destroyed (the app's statics say it runs no more). */
    public void stop() {
        try {
            // All screens are finished first. finishScreens() then destroys them from the top
            // down.
            screens.forEach(screen -> screen.controller.get().finish());
            finishScreens();
            services.values().forEach(ServiceController::destroy);
        } finally {
            // This runs in finally, so the monitor is removed and the backend stopped even if
            // destroying a screen or service throws.
            instrumentation().removeMonitor(starts);
            backend.stop();
            try { // the process ends: the next test's start is a new one, whose application is the instance
                Field instance = GBApplication.class.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
