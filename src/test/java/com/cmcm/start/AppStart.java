package com.cmcm.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Picture;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import com.zego.zegoliveroom.ZegoLiveRoom;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part of build/run.sh (not a test): starts the app as a phone does, from the manifest's
 * Application and the launcher intent, on a phone with a back and a front camera, with the
 * permissions the manifest asks for granted (and granted again when the app asks), and follows each
 * activity the app starts; a shown SurfaceView or TextureView gets its surface as a phone's window
 * gives it. It runs the steps of the file in -Dstart.steps (else standard input), one a line, and
 * after each prints the screen and writes a PNG of it to the folder in -Dstart.out: tap NAME,
 * hold NAME MS, touch NAME X Y, type NAME TEXT, back, wait MS, shot FILE, pick FILE (the answer of
 * the gallery or camera that the app opened), camera FILE [MS] (the picture before the cameras),
 * im FROM TARGET TYPE CONTENT, push JSON (a push that
 * the phone's push service delivers), notification TITLE (a tap on it in the shade), taps N NAME
 * (quick taps), drag NAME DX DY (a finger's drag),
 * file FILE (an mp3 or mp4 copied into the phone's media store, see PhoneMedia),
 * stream USER ROOM [stop] (another user's phone publishes, or stops, its stream in the room).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {AppStart.PhoneCamera.class,
        PhoneMedia.Retriever.class, PhoneMedia.Extractor.class, PhoneMedia.Muxer.class})
public class AppStart {
    /** The activities shown, the top last, each with the intent that started it. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Intent> intents = new ArrayList<>();
    private Application app;
    private int toastsSeen;
    /** The text fields of the screen last shown, #1 the first. */
    private final List<EditText> fields = new ArrayList<>();
    private List<String> declared = new ArrayList<>();
    /** The shown views that have their surface, each with its SurfaceTexture (null for a SurfaceView). */
    private final Map<View, SurfaceTexture> surfaces = new HashMap<>();
    /** The gallery or camera intent that the app is waiting on, and the activity that started it. */
    private Intent outside;
    private Activity outsideFor;
    /** The notifications printed, each once. */
    private final Set<Notification> shade = new HashSet<>();

    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppStart.class);
        result.getFailures().forEach(f -> System.out.println("crash: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // the display's frames come as the clock goes (else each frame moved the clock on by one,
        // and a running animation, such as a take's progress, ended at once)
        ShadowChoreographer.setPaused(true);
        // a view's animation runs as its view is drawn, and ends through it (else Robolectric ran it
        // on its own and its view never heard of the end, such as a pulled spinner's refresh)
        ShadowView.setUseRealViewAnimations(true);
        app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        String[] asked = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (asked != null) {
            shadowOf(app).grantPermissions(asked);
            declared = Arrays.asList(asked);
        }
        // a phone's back and front cameras
        for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo camera = new Camera.CameraInfo();
            camera.facing = facing;
            camera.orientation = facing == Camera.CameraInfo.CAMERA_FACING_BACK ? 90 : 270;
            ShadowCamera.addCameraInfo(facing, camera);
        }
        // a phone's gallery and camera app: their intents are answered by the step pick FILE
        ComponentName gallery = new ComponentName("start.outside", "start.outside.Gallery");
        ComponentName camera = new ComponentName("start.outside", "start.outside.Camera");
        shadowOf(pm).addActivityIfNotPresent(gallery);
        shadowOf(pm).addActivityIfNotPresent(camera);
        for (String action : new String[]{Intent.ACTION_PICK, Intent.ACTION_GET_CONTENT}) {
            IntentFilter pick = new IntentFilter(action, "image/*");
            pick.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(pm).addIntentFilterForActivity(gallery, pick);
        }
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(pm).addIntentFilterForActivity(camera, capture);
        PhoneMedia.install();
        File out = new File(System.getProperty("start.out", "target/run"));
        out.mkdirs();
        start(pm.getLaunchIntentForPackage(app.getPackageName()));
        settle(500);
        String stepsFile = System.getProperty("start.steps", "");
        BufferedReader steps = new BufferedReader(stepsFile.isEmpty()
                ? new InputStreamReader(System.in, StandardCharsets.UTF_8) : new FileReader(stepsFile));
        int n = 0;
        show(n, "start", new File(out, "00.png"));
        for (String line; (line = steps.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] w = line.split("\\s+", 2);
            String rest = w.length > 1 ? w[1] : "";
            String note;
            try {
                note = step(w[0], rest);
                settle(w[0].equals("wait") ? Long.parseLong(rest.trim()) : 500);
            } catch (Throwable crash) {
                // as a phone's runtime: the thread's uncaught-exception handler (the app's, once it set
                // one) takes the throw, then the process ends (main prints the crash) once the app's
                // background thread has done what the handler gave it (its report rows)
                Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
                java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
                com.cm.common.util.BackgroundThread.post(done::countDown);
                done.await(10, java.util.concurrent.TimeUnit.SECONDS);
                throw crash;
            }
            n++;
            if (stack.isEmpty()) {
                System.out.println("== " + n + " " + line + "\nthe app closed its last screen");
                return;
            }
            if (note != null) {
                System.out.println(note);
            }
            show(n, line, w[0].equals("shot") ? new File(rest.trim()) : new File(out, String.format("%02d.png", n)));
        }
    }

    /** Runs one step; a line to print when it could not be done as asked. */
    private String step(String verb, String rest) throws Exception {
        switch (verb) {
            case "tap": {
                View v = find(rest.trim());
                return v == null ? "no view " + rest : tap(v);
            }
            case "hold": {
                String[] w = rest.trim().split("\\s+");
                View v = find(w[0]);
                if (v == null || w.length < 2) {
                    return v == null ? "no view " + w[0] : "hold NAME MS";
                }
                long down = SystemClock.uptimeMillis();
                touch(v, .5f, .5f, MotionEvent.ACTION_DOWN, down);
                settle(Long.parseLong(w[1]));
                touch(v, .5f, .5f, MotionEvent.ACTION_UP, down);
                return null;
            }
            case "touch": {
                String[] w = rest.trim().split("\\s+");
                View v = w.length < 3 ? null : find(w[0]);
                if (v == null) {
                    return w.length < 3 ? "touch NAME X Y" : "no view " + w[0];
                }
                long down = SystemClock.uptimeMillis();
                touch(v, Float.parseFloat(w[1]), Float.parseFloat(w[2]), MotionEvent.ACTION_DOWN, down);
                touch(v, Float.parseFloat(w[1]), Float.parseFloat(w[2]), MotionEvent.ACTION_UP, down);
                return null;
            }
            case "taps": {
                String[] w = rest.trim().split("\\s+", 2);
                View v = w.length < 2 || !w[0].matches("\\d+") ? null : find(w[1]);
                if (v == null) {
                    return w.length < 2 || !w[0].matches("\\d+") ? "taps N NAME" : "no view " + w[1];
                }
                for (int i = 0; i < Integer.parseInt(w[0]); i++) {
                    String note = tap(v);
                    if (note != null) {
                        return note;
                    }
                    ShadowLooper.shadowMainLooper().idle();
                }
                return null;
            }
            case "drag": {
                String[] w = rest.trim().split("\\s+");
                View v = w.length < 3 ? null : find(w[0]);
                if (v == null) {
                    return w.length < 3 ? "drag NAME DX DY" : "no view " + w[0];
                }
                drag(v, Float.parseFloat(w[1]), Float.parseFloat(w[2]));
                return null;
            }
            case "pick":
                return pick(new File(rest.trim()));
            case "camera": {
                String[] w = rest.trim().split("\\s+");
                File file = new File(w[0]);
                byte[] bytes = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
                Bitmap picture = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (picture == null) {
                    return "no picture " + w[0];
                }
                Map<String, byte[]> frames = new HashMap<>();
                for (long done = 0, ms = w.length > 1 ? Long.parseLong(w[1]) : 500; done < ms; done += 25) {
                    for (Camera c : new ArrayList<>(PhoneCamera.previewing)) {
                        ShadowCamera shadow = shadowOf(c);
                        if (!shadow.isPreviewing() || shadow.isReleased()) {
                            PhoneCamera.previewing.remove(c);
                            continue;
                        }
                        Camera.Size size = c.getParameters().getPreviewSize();
                        shadow.invokePreviewCallback(frames.computeIfAbsent(size.width + "x" + size.height,
                                k -> frame(picture, size.width, size.height)));
                    }
                    settle(25);
                }
                return null;
            }
            case "file":
                return PhoneMedia.put(app, new File(rest.trim()));
            case "stream": {
                String[] w = rest.trim().split("\\s+");
                if (w.length < 2) {
                    return "stream USER ROOM [stop]";
                }
                return w.length > 2 && w[2].equals("stop")
                        ? ZegoLiveRoom.stopFromOutside(w[1], w[0]) ? null : "no stream of " + w[0] + " in " + w[1]
                        : "(" + w[0] + " publishes " + ZegoLiveRoom.publishFromOutside(w[1], w[0]) + ")";
            }
            case "type": {
                String[] w = rest.split("\\s+", 2);
                int field = w[0].matches("#\\d+") ? Integer.parseInt(w[0].substring(1)) : 0;
                View v = field == 0 ? find(w[0]) : field <= fields.size() ? fields.get(field - 1) : null;
                EditText edit = v == null ? null : editIn(v);
                if (edit == null) {
                    return "no text field " + w[0];
                }
                edit.requestFocus();
                edit.setText(w.length > 1 ? w[1] : "");
                edit.setSelection(edit.length());
                return null;
            }
            case "back": {
                Dialog d = dialog();
                if (d != null) {
                    d.onBackPressed();
                } else {
                    top().onBackPressed();
                }
                return null;
            }
            case "wait":
            case "shot":
                return null;
            case "im": {
                String[] w = rest.split("\\s+", 4);
                if (w.length < 4) {
                    return "im FROM TARGET TYPE CONTENT";
                }
                String me = RongIMClient.getInstance().getCurrentUserId();
                boolean toMe = w[1].equals("me") || w[1].equals(me);
                boolean system = w[1].equals("system");
                boolean group = w[1].startsWith("group:");
                boolean sent = RongIMClient.getInstance().receiveFrom(w[0], system ? Conversation.ConversationType.SYSTEM
                                : group ? Conversation.ConversationType.GROUP : toMe
                                ? Conversation.ConversationType.PRIVATE : Conversation.ConversationType.CHATROOM,
                        toMe || system ? me : group ? w[1].substring(6) : w[1], w[2], w[3].getBytes(StandardCharsets.UTF_8));
                return !sent ? "no IM type " + w[2] : me == null ? "(IM not connected: it waits)" : null;
            }
            case "push":
                return push(rest.trim());
            case "notification":
                return openNotification(rest.trim());
            default:
                return "unknown step " + verb;
        }
    }

    // ---- activities ----

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    private void start(Intent intent) throws Exception {
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            answerPermissions(intent);
            return;
        }
        ComponentName c = intent.getComponent() != null ? intent.getComponent()
                : intent.resolveActivity(app.getPackageManager());
        Class<? extends Activity> type;
        try {
            type = Class.forName(c.getClassName()).asSubclass(Activity.class);
        } catch (NullPointerException | ClassNotFoundException noActivity) {
            if (c != null && c.getPackageName().equals("start.outside")) {
                outside = intent;
                outsideFor = top();
                System.out.println("(" + c.getShortClassName() + " opened for " + intent + ": answer with pick FILE)");
                return;
            }
            System.out.println("(no activity for " + intent + ")");
            return;
        }
        int flags = intent.getFlags();
        boolean clearTop = (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                && stack.stream().anyMatch(s -> s.get().getClass() == type);
        while (!stack.isEmpty() && ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 || clearTop && top().getClass() != type)) {
            intents.remove(stack.size() - 1);
            stack.remove(stack.size() - 1).pause().stop().destroy();
        }
        if (!stack.isEmpty() && top().getClass() == type && (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
            stack.get(stack.size() - 1).pause().newIntent(intent).resume();
            return;
        }
        if (clearTop && !stack.isEmpty()) {
            intents.remove(stack.size() - 1);
            stack.remove(stack.size() - 1).pause().stop().destroy();
        }
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) {
            below.pause();
        }
        stack.add(Robolectric.buildActivity(type, intent).setup());
        intents.add(intent);
        if (below != null) {
            below.stop();
        }
    }

    /**
     * Answers the app's permission request as a user who grants it: what the manifest asks for is
     * granted, the rest refused as a phone refuses it; the answer reaches the asking activity.
     */
    private void answerPermissions(Intent request) {
        String[] asked = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] granted = new int[asked.length];
        for (int i = 0; i < asked.length; i++) {
            granted[i] = declared.contains(asked[i]) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            if (declared.contains(asked[i])) {
                shadowOf(app).grantPermissions(asked[i]);
            }
        }
        shadowOf(top()).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", granted));
    }

    /** The gallery's answer with the picture FILE, or the camera's (the picture written where the app asked). */
    private String pick(File picture) throws Exception {
        if (outside == null || !picture.isFile()) {
            return outside == null ? "no gallery or camera is open" : "no file " + picture;
        }
        Intent answer = null;
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(outside.getAction())) {
            Uri to = outside.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (to != null) {
                try (OutputStream os = app.getContentResolver().openOutputStream(to)) {
                    Files.copy(picture.toPath(), os);
                }
            }
        } else {
            answer = new Intent().setData(Uri.fromFile(picture.getAbsoluteFile()));
        }
        Intent request = outside;
        outside = null;
        shadowOf(outsideFor).receiveResult(request, Activity.RESULT_OK, answer);
        return null;
    }

    /**
     * The phone's cameras (Robolectric's), each that starts its preview kept to be shown the
     * picture of the step camera FILE.
     */
    @Implements(Camera.class)
    public static class PhoneCamera extends ShadowCamera {
        static final Set<Camera> previewing = new LinkedHashSet<>();
        @RealObject
        private Camera camera;

        @Override
        @Implementation
        protected void startPreview() {
            super.startPreview();
            previewing.add(camera);
        }
    }

    /**
     * The picture as a camera's preview frame of width by height (NV21, full-range BT.601): the
     * picture fitted in the middle of a white view.
     */
    private static byte[] frame(Bitmap picture, int width, int height) {
        Bitmap view = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.eraseColor(Color.WHITE);
        Matrix fit = new Matrix();
        fit.setRectToRect(new RectF(0, 0, picture.getWidth(), picture.getHeight()),
                new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
        new Canvas(view).drawBitmap(picture, fit, null);
        int[] px = new int[width * height];
        view.getPixels(px, 0, width, 0, 0, width, height);
        byte[] nv21 = new byte[px.length * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int r = Color.red(px[y * width + x]), g = Color.green(px[y * width + x]), b = Color.blue(px[y * width + x]);
                nv21[y * width + x] = (byte) ((77 * r + 150 * g + 29 * b) >> 8);
                if (x % 2 == 0 && y % 2 == 0) {
                    int vu = px.length + y / 2 * width + x;
                    nv21[vu] = (byte) (((128 * r - 107 * g - 21 * b) >> 8) + 128);
                    nv21[vu + 1] = (byte) (((-43 * r - 85 * g + 128 * b) >> 8) + 128);
                }
            }
        }
        return nv21;
    }

    /** Starts what the app started, and takes finished activities away (their result to the one below). */
    private void follow() throws Exception {
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            start(next);
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                continue;
            }
            boolean wasTop = i == stack.size() - 1;
            ActivityController<? extends Activity> gone = stack.remove(i);
            Intent request = intents.remove(i);
            if (wasTop && !stack.isEmpty()) {
                try {
                    shadowOf(top()).receiveResult(request, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                } catch (RuntimeException notForResult) {
                    // started without a request code
                }
                gone.pause();
                stack.get(stack.size() - 1).restart().resume();
            }
            if (!a.isDestroyed()) {
                gone.stop().destroy();
            }
        }
    }

    /** Lets the app run for ms, the clock going on with it. */
    private void settle(long ms) throws Exception {
        for (long done = 0; done < ms; done += 25) {
            Thread.sleep(25);
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(25));
            follow();
            if (stack.isEmpty()) {
                return;
            }
            surfaces();
            Stream.concat(Stream.of(top().getWindow().getDecorView()), roots().stream()).distinct().forEach(AppStart::frame);
        }
    }

    /**
     * A phone's frame of a shown window (the screen's, a dialog's or a popup's): it is drawn at the
     * clock's time, so each scroll that moves on by itself (a pager settling on its page, a flung
     * scroll view) and each view's animation (a pulled list's spinner going to its place, which
     * then refreshes the list) goes on with it. A layout that the window waits for (a list whose
     * rows changed) runs first, as a phone's frame runs the window's traversal before it draws.
     */
    public static void frame(View root) {
        if (!root.isShown() || !root.isAttachedToWindow()) {
            return;
        }
        if (root.isLayoutRequested()) {
            ReflectionHelpers.callInstanceMethod(root.getParent(), "doTraversal");
        }
        ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
        Picture frame = new Picture();
        root.draw(frame.beginRecording(root.getWidth(), root.getHeight()));
        frame.endRecording();
    }

    /**
     * As a phone's window does: a SurfaceView or TextureView of the top screen that is shown and
     * laid out gets its surface (created, then its size), and loses it once it is no longer shown.
     */
    private void surfaces() {
        Set<View> shown = new HashSet<>();
        roots().forEach(root -> surfaceViews(root, shown));
        for (View v : shown) {
            if (surfaces.containsKey(v)) {
                continue;
            }
            if (v instanceof SurfaceView) {
                surfaces.put(v, null);
                SurfaceHolder holder = ((SurfaceView) v).getHolder();
                for (SurfaceHolder.Callback c : new ArrayList<>(((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks())) {
                    c.surfaceCreated(holder);
                    c.surfaceChanged(holder, PixelFormat.RGBA_8888, v.getWidth(), v.getHeight());
                }
            } else if (((TextureView) v).getSurfaceTextureListener() != null) {
                SurfaceTexture texture = new SurfaceTexture(false);
                surfaces.put(v, texture);
                ((TextureView) v).setSurfaceTexture(texture);
                ((TextureView) v).getSurfaceTextureListener().onSurfaceTextureAvailable(texture, v.getWidth(), v.getHeight());
            }
        }
        for (View v : new ArrayList<>(surfaces.keySet())) {
            if (shown.contains(v)) {
                continue;
            }
            SurfaceTexture texture = surfaces.remove(v);
            if (v instanceof SurfaceView) {
                SurfaceHolder holder = ((SurfaceView) v).getHolder();
                for (SurfaceHolder.Callback c : new ArrayList<>(((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks())) {
                    c.surfaceDestroyed(holder);
                }
            } else if (((TextureView) v).getSurfaceTextureListener() != null
                    && ((TextureView) v).getSurfaceTextureListener().onSurfaceTextureDestroyed(texture)) {
                texture.release();
            }
        }
    }

    private static void surfaceViews(View v, Set<View> into) {
        if (!onScreen(v)) {
            return;
        }
        if (v instanceof SurfaceView || v instanceof TextureView) {
            into.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                surfaceViews(((ViewGroup) v).getChildAt(i), into);
            }
        }
    }

    // ---- the phone's push service and notification shade ----

    /**
     * As the phone's push service delivers a push: the service that the manifest declares for
     * Firebase messaging is started with the push's data (a JSON object, each value as text).
     */
    private String push(String json) throws Exception {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        ResolveInfo declared = app.getPackageManager().resolveService(intent, 0);
        if (declared == null) {
            return "no messaging service in the manifest";
        }
        JSONObject data;
        try {
            data = new JSONObject(json);
        } catch (JSONException notAnObject) {
            return "push JSON (a JSON object)";
        }
        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            intent.putExtra(key, data.getString(key));
        }
        intent.setClassName(app, declared.serviceInfo.name);
        ServiceController<? extends Service> service = Robolectric.buildService(
                Class.forName(declared.serviceInfo.name).asSubclass(Service.class), intent).create().startCommand(0, 1);
        if (shadowOf(service.get()).isStoppedBySelf()) {
            service.destroy();
        }
        return null;
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static String title(Notification n) {
        CharSequence title = n.extras.getCharSequence(Notification.EXTRA_TITLE);
        return title == null ? "" : title.toString();
    }

    /** A tap on the shown notification with that title (else whose title holds it), as in the shade. */
    private String openNotification(String name) throws Exception {
        StatusBarNotification found = null;
        for (int pass = 0; pass < 2 && found == null; pass++) {
            for (StatusBarNotification s : notifications().getActiveNotifications()) {
                if (pass == 0 ? title(s.getNotification()).equals(name) : title(s.getNotification()).contains(name)) {
                    found = s;
                }
            }
        }
        if (found == null || found.getNotification().contentIntent == null) {
            return found == null ? "no notification " + name : "nothing opens " + name;
        }
        found.getNotification().contentIntent.send();
        if ((found.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) {
            notifications().cancel(found.getTag(), found.getId());
        }
        return null;
    }

    // ---- views ----

    private Dialog dialog() {
        Dialog shown = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                shown = d;
            }
        }
        return shown;
    }

    private PopupWindow popup() {
        PopupWindow p = shadowOf(app).getLatestPopupWindow();
        return p != null && p.isShowing() ? p : null;
    }

    /** The windows a tap can reach, the front first. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        if (popup() != null) {
            roots.add(popup().getContentView().getRootView());
        }
        if (dialog() != null) {
            roots.add(dialog().getWindow().getDecorView());
        } else {
            roots.add(top().getWindow().getDecorView());
        }
        return roots;
    }

    private static boolean onScreen(View v) {
        return v.isShown() && v.getGlobalVisibleRect(new Rect());
    }

    /** The shown view with that id name, else that text, else that drawable's name, else whose text holds it. */
    private View find(String name) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        for (int pass = 0; pass < 4; pass++) {
            for (View root : roots()) {
                View v = find(root, name, id, pass);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private View find(View v, String name, int id, int pass) {
        if (!onScreen(v)) {
            return null;
        }
        String text = v instanceof TextView ? ((TextView) v).getText().toString().trim() : "";
        if (pass == 0 ? id != 0 && v.getId() == id : pass == 1 ? text.equals(name)
                : pass == 2 ? name.equals(picture(v)) : text.contains(name)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), name, id, pass);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The name of the drawable resource an image view shows, or null. */
    private String picture(View v) {
        Drawable d = v instanceof ImageView ? ((ImageView) v).getDrawable() : null;
        int res = d == null ? 0 : shadowOf(d).getCreatedFromResId();
        return res <= 0 ? null : app.getResources().getResourceEntryName(res);
    }

    /** The shown text fields, in the screen's order. */
    private static void fields(View v, List<EditText> into) {
        if (v instanceof EditText && onScreen(v)) {
            into.add((EditText) v);
        } else if (v instanceof ViewGroup && onScreen(v)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                fields(((ViewGroup) v).getChildAt(i), into);
            }
        }
    }

    private static EditText editIn(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = editIn(((ViewGroup) v).getChildAt(i));
                if (e != null && e.isShown()) {
                    return e;
                }
            }
        }
        return null;
    }

    /**
     * Clicks the view or its first clickable parent; a list row is clicked as the list's item
     * (a row that is clickable itself takes the click, as a phone's touch gives it); else touches it.
     */
    private static String tap(View v) {
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.getParent() instanceof AdapterView && !p.isClickable()) {
                AdapterView<?> list = (AdapterView<?>) p.getParent();
                int position = list.getPositionForView(p);
                list.performItemClick(p, position, list.getItemIdAtPosition(position));
                return null;
            }
            if (p.isClickable()) {
                if (!p.isEnabled()) {
                    return "not enabled";
                }
                p.performClick();
                return null;
            }
        }
        long now = SystemClock.uptimeMillis();
        touch(v, .5f, .5f, MotionEvent.ACTION_DOWN, now);
        touch(v, .5f, .5f, MotionEvent.ACTION_UP, now);
        return null;
    }

    /**
     * A finger's drag by dx, dy (parts of the width and height) across the list, scroll view or
     * pager that holds the view v (a list also when its rows fit, as a pull on it goes to the list;
     * v itself when none scrolls along the drag), centred on it: it goes down, moves there over a
     * quarter of a second, rests and lifts, so the content follows the finger and is not flung on.
     */
    private void drag(View v, float dx, float dy) throws Exception {
        View on = v;
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (dy != 0 && (p.canScrollVertically(1) || p.canScrollVertically(-1) || p instanceof AbsListView
                    || p instanceof RecyclerView && ((RecyclerView) p).getLayoutManager().canScrollVertically())
                    || dx != 0 && (p.canScrollHorizontally(1) || p.canScrollHorizontally(-1))) {
                on = p;
                break;
            }
        }
        long down = SystemClock.uptimeMillis();
        touch(on, .5f - dx / 2, .5f - dy / 2, MotionEvent.ACTION_DOWN, down);
        for (int i = 1; i <= 10; i++) {
            settle(25);
            touch(on, .5f + dx * (i / 10f - .5f), .5f + dy * (i / 10f - .5f), MotionEvent.ACTION_MOVE, down);
        }
        settle(250);
        touch(on, .5f + dx / 2, .5f + dy / 2, MotionEvent.ACTION_MOVE, down);
        touch(on, .5f + dx / 2, .5f + dy / 2, MotionEvent.ACTION_UP, down);
    }

    /**
     * A touch through the view's window at the point x, y of the view (parts of its width and
     * height, .5 .5 its centre), of a press that went down at the time down.
     */
    private static void touch(View v, float x, float y, int action, long down) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, Math.max(down, SystemClock.uptimeMillis()), action,
                at[0] + v.getWidth() * x, at[1] + v.getHeight() * y, 0));
    }

    // ---- the screen ----

    private void show(int n, String step, File png) throws Exception {
        fields.clear();
        roots().forEach(root -> fields(root, fields));
        System.out.println("== " + n + " " + step);
        System.out.println("activity: " + top().getClass().getName());
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (StatusBarNotification s : notifications().getActiveNotifications()) {
            Notification shown = s.getNotification();
            if (shade.add(shown)) {
                CharSequence text = shown.extras.getCharSequence(Notification.EXTRA_TEXT);
                System.out.println("notification: \"" + title(shown) + "\"" + (text == null ? "" : " \"" + text + "\""));
            }
        }
        if (popup() != null) {
            System.out.println("popup:");
            dump(popup().getContentView().getRootView(), false);
        }
        Dialog d = dialog();
        if (d != null) {
            System.out.println("dialog: " + d.getClass().getName());
            dump(d.getWindow().getDecorView(), false);
        }
        dump(top().getWindow().getDecorView(), false);
        View decor = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (d != null) {
            View dv = d.getWindow().getDecorView();
            int gravity = d.getWindow().getAttributes().gravity & Gravity.VERTICAL_GRAVITY_MASK;
            canvas.drawColor(0x80000000);
            canvas.translate((decor.getWidth() - dv.getWidth()) / 2f, gravity == Gravity.BOTTOM
                    ? decor.getHeight() - dv.getHeight() : gravity == Gravity.TOP ? 0 : (decor.getHeight() - dv.getHeight()) / 2f);
            dv.draw(canvas);
        }
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("png: " + png.getPath());
    }

    /**
     * Each shown text, and each tappable view with an id or a picture: the id name (- for none), a
     * star when a tap reaches it, the text in quotes, the picture's name in angle brackets.
     */
    private void dump(View v, boolean inTappable) {
        if (!onScreen(v)) {
            return;
        }
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                id = app.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException generated) {
                id = "";
            }
        }
        String text = v instanceof TextView ? ((TextView) v).getText().toString().trim().replace('\n', ' ') : "";
        if (v instanceof EditText) {
            CharSequence hint = ((EditText) v).getHint();
            text = "[" + text + "]" + (hint == null ? "" : " (" + hint + ")");
            id = id.isEmpty() && fields.contains(v) ? "#" + (fields.indexOf(v) + 1) : id;
        }
        boolean tappable = inTappable || v.isClickable();
        String picture = tappable ? picture(v) : null;
        if (!text.isEmpty() || picture != null || v.isClickable() && !id.isEmpty()) {
            System.out.println("  " + (id.isEmpty() ? "-" : id) + (tappable ? "*" : "")
                    + (text.isEmpty() ? "" : " \"" + text + "\"") + (picture == null ? "" : " <" + picture + ">"));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), tappable);
            }
        }
    }
}
