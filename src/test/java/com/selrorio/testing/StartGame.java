/*
 * Launches the game once and prints a report of what the player faces. The report gives the
 * activity and its title, whether the engine thread started, the whole view tree, any dialog
 * showing, and every engine call recorded so far.
 */
package com.selrorio.testing;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import com.selrorio.engine.SDLActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: `mvn -B -q test -Dtest=StartGame` launches the game as a device would and prints what a
 * player faces. Plain `mvn test` does not pick it up.
 */
public class StartGame extends GameTest {
    @Test
    public void startsTheGame() throws Exception {
        // Sends the game's own log lines to standard output, so they are printed alongside the
        // report.
        ShadowLog.stream = System.out;
        SDLActivity game = start();
        System.out.println("== activity: " + game.getClass().getName() + " \"" + game.getTitle() + "\""
                + (Natives.has("nativeInit[]") ? ", engine thread started" : ", engine thread NOT started"));
        System.out.println("== view tree");
        print(game.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog is named only while it is still showing; a closed or missing one prints "none".
        System.out.println("== dialog: " + (dialog != null && dialog.isShowing() ? dialog : "none"));
        System.out.println("== engine calls: " + Natives.calls);
    }

    /**
     * Walks the tree depth first, indenting two more spaces per level and marking any view not
     * VISIBLE as " hidden".
     */
    private static void print(View view, String indent) {
        System.out.println(indent + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight()
                + (view.getVisibility() == View.VISIBLE ? "" : " hidden"));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }
}
