package com.mivatix.gonher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Plays Android's part around the app under Robolectric: launches it as the launcher does, starts
 * the activities it asks for (other apps' intents are only kept in {@link #external}), finishes
 * and resumes them, hands results back, and idles the main looper while network calls, AsyncTasks
 * and image loads complete.
 */
final class Device {

    /**
     * Robolectric's runner, except that the stand-in server's classes are shared with the JVM that
     * started it, so a test can stop and restart that one server.
     */
    public static final class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("standin")
                    .build();
        }
    }

    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Activity requester;
        final Intent intent;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Activity requester, Intent intent, int requestCode) {
            this.controller = controller;
            this.requester = requester;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    private final Deque<Screen> screens = new ArrayDeque<>();
    /** Intents for other apps: browser, share, gallery, camera. */
    final List<Intent> external = new ArrayList<>();

    /** A fresh start from the launcher. */
    static Device launch() {
        Device device = new Device();
        Application app = RuntimeEnvironment.getApplication();
        app.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, Tabs.class.getName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        device.settle();
        return device;
    }

    /** A start by a user who has registered before: no Login, and the splash has run out. */
    static Device returning() {
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE)
                .edit().putString("nombre", "Ana").commit();
        Device device = launch();
        device.advance(Duration.ofSeconds(5));
        device.top(Tabs.class);
        return device;
    }

    /** Starts one screen by intent, as another app or a notification would. */
    static Device start(Intent intent) {
        Device device = new Device();
        RuntimeEnvironment.getApplication().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        device.settle();
        return device;
    }

    Activity top() {
        return screens.isEmpty() ? null : screens.peek().controller.get();
    }

    @SuppressWarnings("unchecked")
    <T extends Activity> T top(Class<T> type) {
        await(type.getSimpleName() + " on top", () -> type.isInstance(top()));
        return (T) top();
    }

    /** Runs what is due on the main thread and follows the starts and finishes it causes. */
    void settle() {
        boolean changed = true;
        for (int round = 0; changed && round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            changed = followStarts() | reapFinished();
        }
    }

    /** Lets time pass on the main thread's clock. */
    void advance(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        settle();
    }

    /** Settles until the condition holds while background work and time go on; fails after 20 s. */
    void await(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20_000;
        while (true) {
            settle();
            AssertionError notYet = null;
            try {
                if (condition.getAsBoolean()) {
                    return;
                }
            } catch (AssertionError e) {
                notYet = e;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("waited in vain for: " + what, notYet);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Animations such as a pager's scroll go on as time passes and frames are drawn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawFrame();
        }
    }

    private void drawFrame() {
        View root = top() == null ? null : root();
        if (root != null && root.getWidth() > 0 && root.getHeight() > 0) {
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    private boolean followStarts() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric hands back the latest start first.
        List<Intent> started = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.add(0, intent);
        }
        List<ShadowActivity.IntentForResult> forResult = new ArrayList<>();
        for (ShadowActivity.IntentForResult intent; top() != null
                && (intent = shadowOf(top()).getNextStartedActivityForResult()) != null; ) {
            forResult.add(intent);
        }
        for (Intent next : started) {
            Activity requester = top();
            int requestCode = -1;
            for (ShadowActivity.IntentForResult request : forResult) {
                requestCode = request.intent == next ? request.requestCode : requestCode;
            }
            ComponentName component = next.getComponent();
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                continue; // the system's dialog: see answerPermissions
            }
            if (component == null || !component.getPackageName().equals(app.getPackageName())) {
                external.add(next);
                continue;
            }
            if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                clearTop(component.getClassName());
            }
            if (top() != null) {
                screens.peek().controller.pause().stop();
            }
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
                screens.push(new Screen(Robolectric.buildActivity(type, next), requester, next, requestCode));
                screens.peek().controller.setup();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        return !started.isEmpty();
    }

    /** Standard launch mode: the old instance and everything above it close. */
    private void clearTop(String className) {
        boolean present = false;
        for (Screen screen : screens) {
            present |= screen.controller.get().getClass().getName().equals(className);
        }
        while (present) {
            Screen screen = screens.pop();
            screen.controller.get().finish();
            screen.controller.pause().stop().destroy();
            present = !screen.controller.get().getClass().getName().equals(className);
        }
    }

    private boolean reapFinished() {
        boolean changed = false;
        Iterator<Screen> it = screens.iterator();
        while (it.hasNext()) {
            Screen screen = it.next();
            Activity activity = screen.controller.get();
            if (!activity.isFinishing()) {
                continue;
            }
            boolean wasTop = activity == top();
            it.remove();
            changed = true;
            if (wasTop) {
                screen.controller.pause();
            }
            screen.controller.stop().destroy();
            if (screen.requestCode >= 0) {
                ShadowActivity finished = shadowOf(activity);
                shadowOf(screen.requester).receiveResult(screen.intent, finished.getResultCode(), finished.getResultIntent());
            }
            if (wasTop && !screens.isEmpty()) {
                screens.peek().controller.restart().resume();
            }
            it = screens.iterator();
        }
        return changed;
    }

    /** Taps one of the five tabs of Tabs, counted from 0. */
    void tab(int index) {
        tap(((TabHost) top(Tabs.class).findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(index));
    }

    /** Another app's answer to an intent the top screen started for a result. */
    void answer(Intent request, int resultCode, Intent data) {
        shadowOf(top()).receiveResult(request, resultCode, data);
        settle();
    }

    /** Answers the top screen's last permission request as the system's dialog does. */
    void answerPermissions(boolean grant) {
        Screen screen = screens.peek();
        ShadowActivity.PermissionsRequest request = shadowOf(screen.controller.get()).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        screen.controller.pause();
        screen.controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        screen.controller.resume();
        settle();
    }

    /** Android builds the top screen anew, as when it reclaims a screen that another app covers. */
    void recreate() {
        screens.peek().controller.recreate();
        settle();
    }

    /** The system closes the top screen at once, before anything queued on the main thread runs. */
    void destroy() {
        Screen screen = screens.pop();
        screen.controller.get().finish();
        screen.controller.pause().stop().destroy();
    }

    /** Back, as the system button gives it. */
    void back() {
        top().onBackPressed();
        settle();
    }

    // ---- looking at the screen

    View root() {
        return top().getWindow().getDecorView();
    }

    /** The views under root that are set visible, in drawing order. */
    static List<View> shown(View root) {
        List<View> views = new ArrayList<>();
        collect(root, views);
        return views;
    }

    private static void collect(View view, List<View> views) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        views.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), views);
            }
        }
    }

    /** Whether some of the view lies on the screen, not scrolled or paged away. */
    static boolean onScreen(View view) {
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    /** What a view says: its text, or its hint when empty, or its content description. */
    static String label(View view) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            return text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() == null ? "" : text.getHint().toString();
        }
        return view.getContentDescription() == null ? "" : view.getContentDescription().toString();
    }

    /** Every non-empty label on the top screen. */
    List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View view : shown(root())) {
            String label = label(view);
            if (!label.isEmpty() && onScreen(view) && (view instanceof TextView || view instanceof ImageView)) {
                texts.add(label);
            }
        }
        return texts;
    }

    /** The view of the top screen labelled exactly so; one scrolled away is scrolled to. */
    View view(String label) {
        View found = null;
        for (View view : shown(root())) {
            if (label(view).equals(label) && view.isShown()) {
                if (onScreen(view)) {
                    return view;
                }
                found = found == null ? view : found;
            }
        }
        if (found == null) {
            throw new AssertionError("no \"" + label + "\" on " + top().getClass().getSimpleName() + ": " + texts());
        }
        found.requestRectangleOnScreen(new Rect(0, 0, found.getWidth(), found.getHeight()), true);
        settle();
        return found;
    }

    void tap(String label) {
        tap(view(label));
    }

    /** A tap goes to the view or to the nearest clickable view around it. */
    void tap(View view) {
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    /** The top screen's list: the first one on the screen, else the first one shown empty. */
    ListView list() {
        ListView empty = null;
        for (View view : shown(root())) {
            if (view instanceof ListView && onScreen(view)) {
                return (ListView) view;
            }
            if (view instanceof ListView && view.isShown() && empty == null && ((ListView) view).getCount() == 0) {
                empty = (ListView) view;
            }
        }
        if (empty != null) {
            return empty;
        }
        throw new AssertionError("no list on " + top().getClass().getSimpleName());
    }

    /** The texts of each row of the top screen's list, as its adapter draws them. */
    List<String> rows() {
        ListView list = list();
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (View view : shown(adapter.getView(i, null, list))) {
                if (view instanceof TextView && label(view).length() > 0) {
                    row.append(row.length() > 0 ? " | " : "").append(label(view));
                }
            }
            rows.add(row.toString());
        }
        return rows;
    }

    /** Taps the first row of the top screen's list whose text contains the given text. */
    void tapRow(String text) {
        List<String> rows = rows();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                ListView list = list();
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                settle();
                return;
            }
        }
        throw new AssertionError("no row with \"" + text + "\" in " + rows);
    }
}
