package com.solbetor.finder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.screens.InitScreen;
import com.solbetor.finder.screens.home.MainScreen;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Does the host's part for the tests and the start: starts the backend stand-in and points the app at it, launches
 * the launcher screen, and runs the main looper, creating each screen that the current one starts, as the system would.
 */
public class Host {
    public final BackendServer backend;
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private final boolean printing;

    public Host(boolean printing) throws IOException {
        this.printing = printing;
        backend = new BackendServer();
        new GBPreferenceManager(GBApplication.getInstance()).setStoredString("service_base_url", backend.url());
    }

    public Activity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(GBApplication.getInstance(), InitScreen.class);
        return start(launcher);
    }

    /** From the launcher to the home screen, answering the first start's notifications question "not now". */
    public MainScreen home() throws InterruptedException {
        launch();
        runUntilDialog(20000).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        return runUntil(MainScreen.class, 20000);
    }

    /** Runs the app until the current screen is of that class, or fails after timeoutMillis. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T runUntil(Class<T> screen, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            step();
            Activity current = current();
            if (screen.isInstance(current) && !current.isFinishing()) {
                return (T) current;
            }
        }
        throw new AssertionError("never reached " + screen.getSimpleName() + "; at " + current());
    }

    /** Runs the app until that holds (e.g. the backend stand-in received a request); fails after timeoutMillis. */
    public void runUntil(String what, BooleanSupplier done, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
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

    /** Runs what is due on the main looper, then creates the screen the current one started, if it did. */
    private void step() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> started = new ArrayList<>(); // the platform's latest first: started in the order they came
        for (Intent next; (next = shadowOf(GBApplication.getInstance()).getNextStartedActivity()) != null; ) {
            started.add(0, next);
        }
        started.removeIf(next -> next.getComponent() == null);
        started.forEach(this::start);
        if (started.isEmpty()) {
            Thread.sleep(20);
        }
    }

    /** The user leaves the app: the current screen is paused and stopped. */
    public void leave() {
        for (ActivityController<?> screen : screens) {
            if (screen.get() == current()) {
                screen.pause().stop();
                return;
            }
        }
    }

    public Activity current() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            Activity activity = (Activity) screens.get(i).get();
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return screens.isEmpty() ? null : (Activity) screens.get(screens.size() - 1).get();
    }

    private Activity start(Intent intent) {
        try {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
            screens.add(controller);
            if (printing) {
                System.out.println("== " + screen.getSimpleName() + ": " + visibleTexts(controller.get()));
            }
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The shown view under view whose text is that text, or null. */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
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
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public void stop() {
        backend.stop();
    }
}
