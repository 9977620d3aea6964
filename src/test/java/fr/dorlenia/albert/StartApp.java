package fr.dorlenia.albert;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric, its host here: not a test, and left out of the normal test
 * run (its name matches no test pattern). Run it with: mvn -B -q test -Dtest=StartApp
 * It plays the launcher and the home screen, nothing more.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();

        // The launcher: resolve the MAIN/LAUNCHER activity and start it.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        TextView clock = activity.findViewById(R.id.textview);
        System.out.println("Clock shows:\n" + clock.getText());

        // A finger on the lower part of the screen.
        long now = SystemClock.uptimeMillis();
        clock.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, clock.getWidth() / 2f, clock.getHeight() * 0.8f, 0));
        clock.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, clock.getWidth() / 2f, clock.getHeight() * 0.8f, 0));
        System.out.println("After a touch in the lower part:\n" + clock.getText());

        // The home screen: one widget of each kind, bound and updated.
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        String[] receivers = {"SmallWidgetBroadcastReceiver", "BigWidgetBroadcastReceiver"};
        for (int id = 1; id <= receivers.length; id++) {
            ComponentName provider = new ComponentName(context, "fr.dorlenia.albert.Widget.BroadcastReceivers." + receivers[id - 1]);
            shadowOf(manager).bindAppWidgetId(id, provider);
            Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                    .setComponent(provider)
                    .setData(Uri.parse("widget:" + id))
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id});
            context.sendBroadcast(update);
            shadowOf(Looper.getMainLooper()).idle();

            ImageView view = (ImageView) shadowOf(manager).getViewFor(id);
            Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
            String file = "target/" + receivers[id - 1] + ".png";
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println(receivers[id - 1] + " drew widget " + id + ": " + file);
        }
    }
}
