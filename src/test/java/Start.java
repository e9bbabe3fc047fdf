/*
 * Walks the app's screens in Robolectric: it launches MainActivity, then builds each activity
 * whose start intent Robolectric recorded, printing and picturing each one. Implicit intents,
 * which name no component, are reported by their action and skipped. show dumps a screen by
 * walking its visible view tree through texts and finding the dialogs whose context unwraps to
 * that activity through ownerOf. It then draws the screen and its dialogs into one PNG.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.wellelor.lang.AppTestBase;
import com.wellelor.lang.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (mvn -q test -Dtest=Start): TestApp starts the three server stand-ins, points the app at them and
 * gives bindService(ChatService) a real ChatService; this launches MainActivity, then each screen of the app it opens,
 * and prints what each shows (title, visible texts, open dialogs), saving a PNG of each under target/start/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("AppApi " + hosts().api.baseUrl() + ", SOAP store " + hosts().soap.getBaseUrl()
                + ", chat 127.0.0.1:" + hosts().chat.getPort());
        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        show(screen);
        // Each pass takes the next recorded start intent; the walk ends once none is left.
        for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
            if (next.getComponent() == null) {
                System.out.println("(system screen " + next.getAction() + ")");
                continue;
            }
            // The class is loaded by name and built with the recorded intent, so the screen
            // receives the extras its caller put in.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            idle();
            show(screen);
        }
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        View root = activity.getWindow().getDecorView();
        texts(root, "   ");
        List<View> dialogs = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dialogs from earlier screens stay in ShadowDialog's list, so only those still
            // showing and owned by this activity are listed.
            if (dialog.isShowing() && ownerOf(dialog) == activity) {
                System.out.println("   -- dialog");
                texts(dialog.getWindow().getDecorView(), "      ");
                dialogs.add(dialog.getWindow().getDecorView());
            }
        }
        File png = new File("target/start", activity.getClass().getSimpleName() + ".png");
        try {
            // With w360dp-h640dp at xhdpi (2x), the decor view measures 720 by 1280 pixels. A view
            // of zero size makes createBitmap throw, and the catch turns that into a "no picture"
            // line.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            for (View dialog : dialogs) {
                // Each dialog first dims everything drawn so far with translucent black, so
                // stacked dialogs darken the ones beneath them.
                canvas.drawColor(0x99000000);
                canvas.save();
                // Centers the dialog: a dialog 600 pixels wide on the 720-pixel screen is shifted
                // 60 pixels right.
                canvas.translate((root.getWidth() - dialog.getWidth()) / 2f, (root.getHeight() - dialog.getHeight()) / 2f);
                dialog.draw(canvas);
                canvas.restore();
            }
            png.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   picture: " + png.getPath());
        } catch (Throwable e) {
            System.out.println("   no picture (" + e + ")");
        }
    }

    private static Context ownerOf(Dialog dialog) {
        Context context = dialog.getContext();
        // A dialog's context may be a wrapper around the activity. Unwrapping stops at the first
        // Activity, or at a context that wraps nothing further, which then never matches.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    /** Visible texts in layout order: [field or its hint], (button), plain text. */
    private static void texts(View view, String indent) {
        // A hidden or gone view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Continuation lines of multi-line text get the same indent as the first line.
            String s = text.getText().toString().replace("\n", "\n" + indent);
            // EditText and Button both extend TextView, so the field check comes first. An empty
            // field prints its hint, which prints as null when no hint is set.
            if (view instanceof EditText) {
                System.out.println(indent + "[" + (s.isEmpty() ? text.getHint() : s) + "]");
            } else if (!s.isEmpty()) {
                System.out.println(indent + (view instanceof Button ? "(" + s + ")" : s));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), indent);
            }
        }
    }
}
