/*
 * Builds Android AlertDialogs with fixed settings. The confirm and two-button variants all end in
 * createCustomDialog, which applies an optional custom view and makes the dialog ignore taps
 * outside it. Methods named create* return the dialog unshown, while the show* wrappers display it
 * at once. The list and single-choice variants build their own AlertDialog.Builder and show it
 * directly. toStringArray converts an ArrayList into the String[] these list dialogs take.
 */
package app.util;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.view.View;

import com.wellelor.lang.R;

import java.util.ArrayList;

public class DialogUtils {

    public static Dialog createConfirmDialog(final Context context, final String title, final String msg, final OnClickListener listenerPositive, final View view) {
        // Button labels come from the ok and cancel string resources. Cancel has no listener, so
        // pressing it just closes the dialog.
        return DialogUtils.createCustomDialog(context, title, msg, context.getString(R.string.ok), context.getString(R.string.cancel), listenerPositive, null, view);
    }

    public static Dialog createTwoButtonDialog(final Context context, final String title, final String msg, final String positiveButton, final String nagetiveButton, final OnClickListener listenerPositive, final OnClickListener listenerNagetive) {
        return DialogUtils.createCustomDialog(context, title, msg, positiveButton, nagetiveButton, listenerPositive, listenerNagetive, null);
    }

    /**
     * Returns the dialog without showing it, so the caller must call show(). A null button text or
     * listener is passed through to the builder unchanged.
     */
    public static Dialog createCustomDialog(final Context context, final String title, final String msg, final String positiveButton, final String nagetiveButton, final OnClickListener listenerPositive, final OnClickListener listenerNegative, final View view) {
        Builder dialogBuilder = new AlertDialog.Builder(context);
        if (view != null) {
            // When present, the custom view is added along with the title and message, not in
            // place of them.
            dialogBuilder.setView(view);
        }
        Dialog dialog = dialogBuilder.setTitle(title).setMessage(msg).setPositiveButton(positiveButton, listenerPositive).setNegativeButton(nagetiveButton, listenerNegative).create();
        // Tapping outside does not close the dialog, but the back key can still cancel it since
        // cancelable is left at its default.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static void showResIdDialog(final Context context, final int msgId, final int positiveButtonId, final int nagetiveButtonId, final OnClickListener listenerPositive, final OnClickListener listenerNegative) {
        // All three strings are resolved from resource ids, so an invalid id throws
        // Resources.NotFoundException before anything is shown. The dialog has no title.
        Dialog dialog = DialogUtils.createTwoButtonDialog(context, null, context.getString(msgId), context.getString(positiveButtonId), context.getString(nagetiveButtonId), listenerPositive, listenerNegative);
        dialog.show();
    }

    //添加提示对话框
    public static void showTwoButtonDialog(final Context context, final String msg, final String positive, final String nagetive, final OnClickListener listenerPositive, final OnClickListener listenerNegative) {
        Dialog dialog = DialogUtils.createTwoButtonDialog(context, null, msg, positive, nagetive, listenerPositive, listenerNegative);
        dialog.show();
    }

    public static Dialog showMessageDialog(final Context context, final String message, final String okStr, final OnClickListener listenerPositive) {
        // Returns the shown dialog so the caller can dismiss it later. The negative text is null,
        // so only the positive button is set up.
        Dialog dialog = DialogUtils.createTwoButtonDialog(context, null, message, okStr, null, listenerPositive, null);
        dialog.show();
        return dialog;
    }

    //最简单的提示对话框
    public static void showAlert(final Context context, final String message, final String buttonText) {
        Dialog dialog = DialogUtils.createTwoButtonDialog(context, null, message, buttonText, null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // The button closes the dialog itself, so the caller needs no listener.
                arg0.dismiss();
                arg0.cancel();
            }
        }, null);
        dialog.show();
    }

    /**
     * Converts a list of strings to an array.
     */
    public static String[] toStringArray(final ArrayList<String> list) {
        // Copies the elements in order; an empty list gives an empty array and a null list throws
        // NullPointerException.
        String[] ret = new String[list.size()];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = list.get(i);
        }
        return ret;
    }

    /**
     * Shows an Alert with a list of choices.
     */
    public static Dialog showListDialog(final Context context,
                                        final String title, final String[] items,
                                        final DialogInterface.OnClickListener listener) {
        // Tapping an item calls listener with that item's index, and the dialog closes on the tap.
        // The returned dialog is already showing.
        final Builder builder = new AlertDialog.Builder(
                context);
        builder.setTitle(title);
        builder.setItems(items, listener);
        return builder.show();
    }

    public static Dialog showSingleChoiceWithOk(
            final Context context, final String title, final String[] items,
            final int selectedIndex, String okText, final DialogInterface.OnClickListener listener) {
        final Builder builder = new AlertDialog.Builder(
                context);
        builder.setTitle(title);
        // selectedIndex marks the item checked at first, and -1 leaves none checked. listener is
        // called without a null check, so it must be non-null.
        builder.setSingleChoiceItems(items, selectedIndex,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int item) {
                        listener.onClick(dialog, item);
                        // Any tap on a choice closes the dialog at once. The OK button has no
                        // listener and only closes it without reporting a selection.
                        dialog.cancel();
                        dialog.dismiss();
                    }
                }).setPositiveButton(okText, null);
        return builder.show();
    }

    /**
     * Shows an Alert with a list of single choices besides two button.
     */
    public static Dialog showSingleChoiceDialog(
            final Context context, final String title, final String[] items,
            final int initialIndex, final int positiveButton,
            final int negativeButton,
            final DialogInterface.OnClickListener positiveListener,
            final DialogInterface.OnClickListener negativeListener,
            final DialogInterface.OnClickListener listener) {
        // Button labels are string resource ids here, unlike showSingleChoiceWithOk.
        final Builder builder = new AlertDialog.Builder(
                context);
        builder.setTitle(title);
        builder.setSingleChoiceItems(items, initialIndex,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int item) {
                        // Picking any item forwards its index and closes the dialog immediately.
                        // The positive and negative listeners therefore run only when a button is
                        // pressed without tapping an item, and listener must be non-null.
                        listener.onClick(dialog, item);
                        dialog.cancel();
                        dialog.dismiss();
                    }
                }).setPositiveButton(positiveButton, positiveListener)
                .setNegativeButton(negativeButton, negativeListener);
        return builder.show();
    }
}
