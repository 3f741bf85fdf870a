/*
 * Doublure de la tablette autour de Bel Ami : l'hôte d'une application Android est le système,
 * ici Robolectric, et ce qui manque de l'appareil est tenu par cette classe. Elle lance la
 * doublure de l'API et celle des contacts, démarre MainActivity et joue un script de ce que fait
 * une personne, une étape par ligne (voir README) ; après chaque étape elle imprime l'écran du
 * dessus. Les activités que l'appli lance passent devant, celles qui finissent s'en vont ; les
 * services qu'elle démarre tournent ; les demandes de photo attendent la réponse du script ;
 * chaque étape attend les requêtes et les images en cours ; la tablette rejoint un réseau Wi-Fi
 * quand l'appli active une configuration qui a la bonne clé.
 * Les tests s'en servent aussi pour conduire les écrans.
 *
 * Lancement : mvn -q test -Dtest=Device -Dscript=stubs/exemple.script
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import activities.MainActivity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-land")
public class Device {

    public static final File DATA = new File("stubs/belami-data.json");

    /** Une activité de la pile, avec son état. */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        boolean resumed = true;
        boolean stopped;

        Screen(ActivityController<? extends Activity> controller) {
            this.controller = controller;
        }

        Activity activity() {
            return controller.get();
        }
    }

    /** Une borne Wi-Fi à portée et sa clé. */
    private static class AccessPoint {
        final String ssid;
        final String capabilities;
        final String password;

        AccessPoint(String ssid, String capabilities, String password) {
            this.ssid = ssid;
            this.capabilities = capabilities;
            this.password = password;
        }
    }

    /**
     * Le fournisseur de médias de la tablette, pour la seule chose que le système lui demande ici :
     * enregistrer le fichier d'une demande de photo (MediaStore.scanFile), qui garde son adresse.
     */
    public static class MediaProvider extends ContentProvider {
        /**
         * The call method ignores method and extras and always answers a Bundle holding the file:
         * URI of arg under EXTRA_STREAM. The platform media provider, by contrast, chooses its
         * work by the method name.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * The query, getType, insert, delete and update methods do nothing here: they give back
         * null or 0 and store no row. The system media provider keeps media rows and returns them.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private Application app;
    private BelAmiServer server;
    private final List<Screen> stack = new ArrayList<>();
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private final List<Intent> outside = new ArrayList<>();
    private final List<AccessPoint> accessPoints = new ArrayList<>();
    private Pair<Integer, Boolean> lastEnabledNetwork;
    private Activity pendingActivity;
    private ShadowActivity.IntentForResult pendingRequest;
    private Intent pendingIntent;
    private ShadowActivity.PermissionsRequest answeredPermissions;
    private boolean verbose;

    /** La tablette allumée : l'API et les contacts prêts, son appli photo installée, aucune activité encore. */
    public static Device boot() throws Exception {
        Device device = new Device();
        device.app = RuntimeEnvironment.getApplication();
        IntentFilter still = new IntentFilter(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        still.addCategory(Intent.CATEGORY_DEFAULT);
        device.install(new ComponentName("com.exemple.photo", "com.exemple.photo.Camera"), still);
        device.server = BelAmiServer.start(DATA);
        Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        shadowOf(device.wifiManager()).setScanResults(new ArrayList<ScanResult>());
        return device;
    }

    public void shutdown() {
        server.stop();
    }

    public BelAmiServer server() {
        return server;
    }

    public Application app() {
        return app;
    }

    /** Installe une appli dont l'activité répond au filtre. */
    public void install(ComponentName activity, IntentFilter filter) {
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    // ---- Ce qui est devant

    public Activity launch(Intent intent) {
        open(intent);
        waitNetwork();
        return front();
    }

    public Activity launch(Class<? extends Activity> activity) {
        return launch(new Intent(app, activity));
    }

    public Activity front() {
        return stack.isEmpty() ? null : top().activity();
    }

    /** Les intents partis vers d'autres applis (navigateur, store, mail, appareil photo...). */
    public List<Intent> outside() {
        return outside;
    }

    public Intent lastOutside() {
        return outside.isEmpty() ? null : outside.get(outside.size() - 1);
    }

    public boolean running(Class<? extends Service> service) {
        return services.containsKey(service);
    }

    public String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** La vue d'identifiant (nom de ressource) ou de texte donné, dans le dialogue ou l'écran du dessus. */
    @SuppressWarnings("unchecked")
    public <T extends View> T view(String name) {
        for (View root : roots()) {
            View found = find(root, name);
            if (found != null) {
                return (T) found;
            }
        }
        throw new IllegalArgumentException("Pas de vue « " + name + " » sur " + front().getClass().getSimpleName());
    }

    // ---- Les gestes

    public void tap(String name) {
        view(name).performClick();
        waitNetwork();
    }

    public void longTap(String name) {
        view(name).performLongClick();
        waitNetwork();
    }

    public void type(String name, String text) {
        ((TextView) view(name)).setText(text);
        waitNetwork();
    }

    public void toggle(String name) {
        ((CompoundButton) view(name)).toggle();
        waitNetwork();
    }

    /** Touche la ligne n (depuis 0) d'une liste, d'une grille ou d'une RecyclerView. */
    public void row(String name, int n) {
        View list = view(name);
        if (list instanceof AdapterView) {
            AdapterView<?> adapterView = (AdapterView<?>) list;
            Adapter adapter = adapterView.getAdapter();
            adapterView.performItemClick(adapter.getView(n, null, adapterView), n, adapter.getItemId(n));
        } else {
            RecyclerView recycler = (RecyclerView) list;
            recycler.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            recycler.layout(0, 0, 1000, 2000);
            View child = recycler.getLayoutManager().findViewByPosition(n);
            float x = child.getLeft() + child.getWidth() / 2f;
            float y = child.getTop() + child.getHeight() / 2f;
            long now = SystemClock.uptimeMillis();
            recycler.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            recycler.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
        waitNetwork();
    }

    /** La vue affichée pour la ligne n d'une liste ou d'une grille, pour toucher ce qu'elle contient. */
    public View rowView(String name, int n) {
        AdapterView<?> list = view(name);
        return list.getChildAt(n - list.getFirstVisiblePosition());
    }

    /** Touche la vue d'identifiant (ou de texte) inner dans la ligne n d'une liste ou d'une grille. */
    public void rowTap(String name, int n, String inner) {
        find(rowView(name, n), inner).performClick();
        waitNetwork();
    }

    /** Android détruit et recrée l'écran du dessus (manque de mémoire, rotation), avec son état enregistré. */
    public void recreate() {
        Activity before = front();
        top().controller.recreate();
        if (pendingActivity == before) {
            pendingActivity = front();
        }
        waitNetwork();
    }

    public void back() {
        Activity activity = front();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        waitNetwork();
    }

    public void menu(String item) {
        Activity activity = front();
        shadowOf(activity).clickMenuItem(activity.getResources().getIdentifier(item, "id", activity.getPackageName()));
        waitNetwork();
    }

    // ---- L'appareil photo et la galerie

    /** L'appareil photo rend l'image : elle est écrite là où l'appli l'a demandée (EXTRA_OUTPUT). */
    public void camera(File image) throws IOException {
        Uri output = pendingIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File target = new File(output.getPath());
        target.getParentFile().mkdirs();
        Files.copy(image.toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        answer(Activity.RESULT_OK, new Intent());
    }

    /** La galerie rend l'image choisie, en adresse file:. */
    public void gallery(File image) {
        answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image.getAbsoluteFile())));
    }

    public void cancel() {
        answer(Activity.RESULT_CANCELED, null);
    }

    private void answer(int resultCode, Intent data) {
        Activity activity = pendingActivity;
        ShadowActivity.IntentForResult request = pendingRequest;
        pendingActivity = null;
        pendingRequest = null;
        shadowOf(activity).receiveResult(request.intent, resultCode, data);
        waitNetwork();
    }

    // ---- Le monde autour

    /** Une borne à portée ; la tablette s'y connecte quand l'appli active un réseau avec cette clé. */
    public void addAccessPoint(String ssid, String capabilities, String password) {
        accessPoints.add(new AccessPoint(ssid, capabilities, password));
        List<ScanResult> results = new ArrayList<>();
        for (AccessPoint point : accessPoints) {
            // Every access point is reported with the same fixed signal level, -50, and the same
            // 2.4 GHz frequency, 2412. The BSSIDs end in 10, 11, 12 and so on, in the order the
            // points were added.
            results.add(ShadowScanResult.newInstance(point.ssid, "00:11:22:33:44:" + (10 + results.size()), point.capabilities, -50, 2412));
        }
        shadowOf(wifiManager()).setScanResults(results);
    }

    public void battery(int level, int plugged) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
        waitNetwork();
    }

    public void location(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Only the last known fix is stored, so listeners registered for location updates get no
        // callback. On a device, the GPS pushes each new fix to those listeners.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Laisse passer le temps de la tablette (délais, attente du Wi-Fi). */
    public void advance(int seconds) {
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            follow();
        }
        waitNetwork();
    }

    /**
     * Attend que les requêtes en cours aient répondu et que leurs réponses soient traitées : jusqu'à
     * 150 ms sans rien en cours, car un fil passe le travail à un autre par de courts instants.
     */
    public void waitNetwork() {
        long start = System.currentTimeMillis();
        long lastBusy = start;
        do {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            follow();
            if (requestsRunning()) {
                lastBusy = System.currentTimeMillis();
            }
        } while ((System.currentTimeMillis() - lastBusy < 150 || server.busy(150))
                && System.currentTimeMillis() - start < 15000);
    }

    /**
     * Vrai tant qu'un fil fait le travail réseau de l'appli : requête ou lecture de sa réponse
     * (android-async-http), demande de météo, ou image que Picasso charge ou garde à livrer.
     */
    private static boolean requestsRunning() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() instanceof HandlerThread && thread.getKey().getName().equals("Picasso-Dispatcher")
                    && dispatcherWaiting(((HandlerThread) thread.getKey()).getLooper().getQueue())) {
                return true;
            }
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith("com.loopj.") || frame.getClassName().startsWith("zh.wang.")
                        || frame.getClassName().equals("com.squareup.picasso.BitmapHunter")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Picasso a un message en attente (un lot d'images à livrer, 200 ms après), hors son nettoyage de chaque seconde. */
    private static boolean dispatcherWaiting(MessageQueue queue) {
        synchronized (queue) {
            for (Message m = ReflectionHelpers.getField(queue, "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
                if (m.getTarget() != null && m.getTarget().getClass().getName().equals("com.squareup.picasso.Dispatcher$DispatcherHandler")) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---- Le système : activités, services, Wi-Fi

    private Screen top() {
        return stack.get(stack.size() - 1);
    }

    private void follow() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (!forResult(intent)) {
                open(intent);
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen screen = stack.get(i);
            if (screen.activity().isFinishing()) {
                stack.remove(i);
                if (screen.resumed) {
                    screen.controller.pause();
                }
                if (!screen.stopped) {
                    screen.controller.stop();
                }
                screen.controller.destroy();
                if (!stack.isEmpty() && top().stopped) {
                    top().controller.restart().resume();
                    top().stopped = false;
                    top().resumed = true;
                }
            }
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> service = ownClass(intent, Service.class);
            ServiceController<? extends Service> controller = services.get(service);
            if (controller == null) {
                controller = Robolectric.buildService(service, intent).create();
                services.put(service, controller);
            }
            // Each start is delivered with flags 0 and start id 1. Android instead gives each new
            // start of a running service a new start id, so code that relies on stopSelf(startId)
            // can behave differently here.
            controller.startCommand(0, 1);
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> controller = services.remove(ownClass(intent, Service.class));
            if (controller != null) {
                controller.destroy();
            }
        }
        joinWifi();
        answerPermissions();
    }

    /** La personne accepte les autorisations que l'écran du dessus demande. */
    private void answerPermissions() {
        ShadowActivity.PermissionsRequest request = stack.isEmpty() ? null : shadowOf(front()).getLastRequestedPermission();
        if (request != null && request != answeredPermissions) {
            answeredPermissions = request;
            // Every requested permission is granted, because the result array is all zeros, which
            // is PERMISSION_GRANTED. On a device the person may refuse, but a refusal never
            // happens here.
            shadowOf(app).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            front().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
    }

    /** Une activité de l'appli passe devant ; un intent pour une autre appli est noté. */
    private void open(Intent intent) {
        Class<? extends Activity> activity = ownClass(intent, Activity.class);
        if (activity == null) {
            outside.add(intent);
            if (verbose) {
                System.out.println("  -> hors de l'appli : " + intent);
            }
            return;
        }
        Screen previous = stack.isEmpty() ? null : top();
        if (previous != null && previous.resumed) {
            previous.controller.pause();
            previous.resumed = false;
        }
        Screen existing = null;
        // Only FLAG_ACTIVITY_REORDER_TO_FRONT is looked at. Other flags such as
        // FLAG_ACTIVITY_CLEAR_TOP or FLAG_ACTIVITY_SINGLE_TOP are ignored, and a new instance is
        // pushed, unlike Android's task handling.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0) {
            for (Screen screen : stack) {
                if (screen.activity().getClass() == activity) {
                    existing = screen;
                }
            }
        }
        if (existing != null) {
            stack.remove(existing);
            stack.add(existing);
            existing.controller.newIntent(intent);
            if (existing.stopped) {
                existing.controller.restart();
            }
            existing.controller.resume();
            existing.stopped = false;
            existing.resumed = true;
        } else {
            stack.add(new Screen(Robolectric.buildActivity(activity, intent).setup()));
        }
        if (previous != null && previous != existing && !previous.activity().isFinishing()) {
            previous.controller.stop();
            previous.stopped = true;
        }
    }

    /**
     * Une demande de résultat (photo, galerie) attend la réponse du script. Robolectric note chaque
     * lancement d'activité, avec ou sans résultat, dans une même liste : elle est lue jusqu'à cet
     * intent.
     */
    private boolean forResult(Intent intent) {
        if (stack.isEmpty()) {
            return false;
        }
        ShadowActivity.IntentForResult request;
        while ((request = shadowOf(front()).getNextStartedActivityForResult()) != null) {
            if (request.intent.filterEquals(intent)) {
                if (request.requestCode < 0) {
                    return false;
                }
                pendingActivity = front();
                pendingRequest = request;
                pendingIntent = intent;
                outside.add(intent);
                if (verbose) {
                    System.out.println("  -> demande à une autre appli : " + intent);
                }
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private <T> Class<? extends T> ownClass(Intent intent, Class<T> kind) {
        ComponentName component = intent.getComponent();
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            return null;
        }
        try {
            Class<?> cls = Class.forName(component.getClassName());
            return kind.isAssignableFrom(cls) ? (Class<? extends T>) cls : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private WifiManager wifiManager() {
        return (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Quand l'appli active un réseau enregistré, la tablette s'y connecte si la clé est la bonne.
     * Chaque demande est une nouvelle paire, même quand un réseau rajouté reprend le même numéro.
     */
    private void joinWifi() {
        Pair<Integer, Boolean> enabled = shadowOf(wifiManager()).getLastEnabledNetwork();
        if (enabled == null || enabled == lastEnabledNetwork) {
            return;
        }
        lastEnabledNetwork = enabled;
        WifiConfiguration configuration = shadowOf(wifiManager()).getWifiConfiguration(enabled.first);
        for (AccessPoint point : accessPoints) {
            boolean wpa = point.capabilities.contains("WPA");
            boolean wep = point.capabilities.contains("WEP");
            String key = wpa ? configuration.preSharedKey : wep ? configuration.wepKeys[0] : null;
            boolean rightKey = (!wpa && !wep) || ("\"" + point.password + "\"").equals(key);
            if (configuration.SSID.equals("\"" + point.ssid + "\"") && rightKey) {
                WifiInfo info = ShadowWifiInfo.newInstance();
                shadowOf(info).setSSID(point.ssid);
                shadowOf(info).setNetworkId(enabled.first);
                shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
                // A matching point only sets the connection info; no
                // WifiManager.NETWORK_STATE_CHANGED_ACTION broadcast is sent. A wrong key leaves
                // the earlier connection info in place. Android, by contrast, broadcasts network
                // state changes as it connects.
                shadowOf(wifiManager()).setConnectionInfo(info);
            }
        }
    }

    // ---- Ce que l'on voit

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        List<View> known = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            known.add(dialog.getWindow().getDecorView());
            if (dialog.isShowing()) {
                roots.add(dialog.getWindow().getDecorView());
            }
        }
        for (Screen screen : stack) {
            known.add(screen.activity().getWindow().getDecorView());
        }
        if (!stack.isEmpty()) {
            roots.add(front().getWindow().getDecorView());
        }
        // Les fenêtres posées par un service (la télécommande) par-dessus tout.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (!known.contains(view)) {
                roots.add(view);
            }
        }
        return roots;
    }

    private View find(View view, String name) {
        if (!view.isShown()) {
            return null;
        }
        if (name.equals(idName(view)) || (view instanceof TextView && name.contentEquals(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID || view.getId() == 0) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** L'écran du dessus en texte : activité, textes visibles par identifiant, cases, lignes, dernier toast. */
    public String screen() {
        StringBuilder out = new StringBuilder("== " + (stack.isEmpty() ? "(aucune activité)" : front().getClass().getSimpleName()) + "\n");
        for (View root : roots()) {
            describe(root, out);
        }
        if (toast() != null) {
            out.append("  toast : ").append(toast()).append('\n');
        }
        return out.toString();
    }

    private void describe(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        String name = idName(view);
        if (view instanceof CompoundButton) {
            out.append("  ").append(name).append(" [").append(((CompoundButton) view).isChecked() ? "x" : " ").append("] ")
                    .append(((CompoundButton) view).getText()).append('\n');
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(name == null ? "-" : name).append(" : ").append(((TextView) view).getText()).append('\n');
        } else if (view instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            out.append("  ").append(name).append(" : ").append(count).append(" ligne(s)\n");
            for (int i = 0; i < count; i++) {
                out.append("    ").append(i).append(". ").append(texts(adapter.getView(i, null, (ViewGroup) view))).append('\n');
            }
            return;
        } else if (view instanceof RecyclerView) {
            RecyclerView recycler = (RecyclerView) view;
            int count = recycler.getAdapter() == null ? 0 : recycler.getAdapter().getItemCount();
            out.append("  ").append(name).append(" : ").append(count).append(" ligne(s)\n");
            for (int i = 0; i < recycler.getChildCount(); i++) {
                out.append("    ").append(i).append(". ").append(texts(recycler.getChildAt(i))).append('\n');
            }
            return;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = texts(((ViewGroup) view).getChildAt(i));
                if (!text.isEmpty()) {
                    out.append(out.length() > 0 ? " | " : "").append(text);
                }
            }
        }
        return out.toString();
    }

    public void screenshot(File png) throws IOException {
        View decor = front().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    // ---- Le script

    /** Une étape du script ; voir le README pour la liste. */
    public void step(String line) throws IOException {
        String[] w = line.trim().split("\\s+", 3);
        String rest = line.trim().contains(" ") ? line.trim().substring(w[0].length()).trim() : "";
        switch (w[0]) {
            case "tap": tap(rest); break;
            case "longtap": longTap(rest); break;
            case "type": type(w[1], w.length > 2 ? w[2] : ""); break;
            case "toggle": toggle(rest); break;
            case "row": row(w[1], Integer.parseInt(w[2])); break;
            case "rowtap": {
                String[] p = rest.split("\\s+", 3);
                rowTap(p[0], Integer.parseInt(p[1]), p[2]);
                break;
            }
            case "back": back(); break;
            case "recreate": recreate(); break;
            case "menu": menu(rest); break;
            case "camera": camera(new File(rest)); break;
            case "gallery": gallery(new File(rest)); break;
            case "cancel": cancel(); break;
            case "wifi": {
                String[] p = rest.split("\\s+", 3);
                addAccessPoint(p[0], p[1], p.length > 2 ? p[2] : "");
                break;
            }
            case "battery": battery(Integer.parseInt(w[1]), w.length > 2 && w[2].equals("usb") ? BatteryManager.BATTERY_PLUGGED_USB
                    : w.length > 2 && w[2].equals("ac") ? BatteryManager.BATTERY_PLUGGED_AC : 0); break;
            case "location": location(Double.parseDouble(w[1]), Double.parseDouble(w[2])); break;
            case "wait": advance(rest.isEmpty() ? 1 : Integer.parseInt(rest)); break;
            case "screenshot": screenshot(new File(rest)); break;
            default: throw new IllegalArgumentException("Étape inconnue : " + line);
        }
    }

    @Test
    public void play() throws Exception {
        String script = System.getProperty("script");
        if (script == null || script.isEmpty()) {
            throw new IllegalArgumentException("Donnez le script : -Dscript=<fichier>");
        }
        Device device = boot();
        device.verbose = true;
        try {
            device.launch(MainActivity.class);
            System.out.print(device.screen());
            for (String line : new String(Files.readAllBytes(new File(script).toPath()), StandardCharsets.UTF_8).split("\n")) {
                if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line.trim());
                device.step(line);
                System.out.print(device.screen());
            }
        } finally {
            device.shutdown();
        }
    }
}
