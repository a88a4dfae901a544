/*
 * Stand-in for HoloEverywhere's AlertDialog, of which the app uses only the Builder: the platform
 * AlertDialog.Builder plus setDividerColor, which colours the line under the dialog's title.
 */
package org.holoeverywhere.app;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AlertDialog {

    public static class Builder extends android.app.AlertDialog.Builder {

        private String corDivisor;

        public Builder(Context context) {
            super(context);
        }

        /**
         * Colour as text, e.g. "#ff33b5e5".
         */
        public Builder setDividerColor(String cor) {
            corDivisor = cor;
            return this;
        }

        @Override
        public android.app.AlertDialog show() {
            android.app.AlertDialog dialog = super.show();
            if (corDivisor != null) {
                View divisor = dialog.findViewById(dialog.getContext().getResources()
                        .getIdentifier("titleDivider", "id", "android"));
                if (divisor != null) {
                    divisor.setBackgroundColor(Color.parseColor(corDivisor));
                }
            }
            return dialog;
        }
    }
}
