// Stand-in for the support library AlertDialog (a_2) and its Builder (a_3): only the members the app calls.
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class a_2 {
    public static class Params {
        public int c;
        public CharSequence i;
        public DialogInterface.OnClickListener j;
        public CharSequence k;
        public DialogInterface.OnClickListener l;
        public boolean o = true;
    }

    public static class a_3 {
        public final Params a = new Params();
        private final Context context;
        private CharSequence title;
        private CharSequence message;

        public a_3(Context context) {
            this.context = context;
        }

        public a_3 a(CharSequence title) {
            this.title = title;
            return this;
        }

        public a_3 b(CharSequence message) {
            this.message = message;
            return this;
        }

        public AlertDialog a() {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(a.o);
            if (a.c != 0) {
                builder.setIcon(a.c);
            }
            if (a.i != null) {
                builder.setPositiveButton(a.i, a.j);
            }
            if (a.k != null) {
                builder.setNegativeButton(a.k, a.l);
            }
            return builder.create();
        }
    }
}
