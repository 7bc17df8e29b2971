package com.telronor.bukusekolah;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Drives the app as a user does: starts MainActivity, waits for its background work, taps. */
public class App {
    public static String datapath() {
        return Environment.getExternalStorageDirectory() + "/Android/data/com.telronor.bukusekolah";
    }

    public static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Starts the app with no list kept, answers "ya" and waits until Home lists the curricula. */
    public static MainActivity startWithBookList() {
        MainActivity act = start();
        answer("Daftar belum ada", true);
        waitFor(() -> rows(homeList(act)).size() > 0);
        return act;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    public static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    public static String dialogTitle() {
        AlertDialog dialog = dialog();
        return dialog == null || !dialog.isShowing() ? null : "" + shadowOf(dialog).getTitle();
    }

    public static String dialogText() {
        return texts(shadowOf(dialog()).getView()).get(0);
    }

    /** Waits for the dialog of this title and presses its positive or negative button. */
    public static void answer(String title, boolean positive) {
        waitFor(() -> title.equals(dialogTitle()));
        dialog().getButton(positive ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
    }

    public static ListView homeList(MainActivity act) {
        return (ListView) act.findViewById(R.id.home_listview);
    }

    public static ListView drawerList(MainActivity act) {
        return (ListView) act.findViewById(R.id.draw_left_list_slidermenu);
    }

    /** The texts of each row that the list shows, joined by " | ". */
    public static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; list != null && i < list.getChildCount(); i++)
            rows.add(String.join(" | ", texts(list.getChildAt(i))));
        return rows;
    }

    /** Taps the shown row whose first text is this one. */
    public static void tap(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).get(0).equals(text)) {
                list.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + rows(list));
    }

    /** Waits until the image view's cover has replaced the wait icon. */
    public static void waitForCover(ImageView cover) {
        waitFor(() -> shadowOf(cover.getDrawable()).getCreatedFromResId() != R.drawable.wait_icon);
    }

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }
}
