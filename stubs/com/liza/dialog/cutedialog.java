// Stand-in for the "cutedialog" library (com.liza.dialog), not served: it shows no dialog.
package com.liza.dialog;

import android.app.Activity;

public class cutedialog {

    public static void showDialog(Activity activity) {
    }
}
