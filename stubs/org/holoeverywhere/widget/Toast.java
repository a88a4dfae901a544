/*
 * Stand-in for HoloEverywhere's Toast: shows a platform Toast.
 */
package org.holoeverywhere.widget;

import android.content.Context;

/**
 * Wraps a platform Toast; resource ids become text, and setGravity and show pass through.
 */
public class Toast {

    public static final int LENGTH_SHORT = android.widget.Toast.LENGTH_SHORT;
    public static final int LENGTH_LONG = android.widget.Toast.LENGTH_LONG;

    private final android.widget.Toast toast;

    private Toast(android.widget.Toast toast) {
        this.toast = toast;
    }

    public static Toast makeText(Context context, CharSequence texto, int duracao) {
        return new Toast(android.widget.Toast.makeText(context, texto, duracao));
    }

    public static Toast makeText(Context context, int texto, int duracao) {
        return makeText(context, context.getResources().getText(texto), duracao);
    }

    public void setGravity(int gravidade, int x, int y) {
        toast.setGravity(gravidade, x, y);
    }

    public void show() {
        toast.show();
    }
}
