// Stand-in that does nothing: an outside hook, called at start-up, that no registry serves and
// whose work can't be had here.
package com.savegame;

import android.content.Context;

public class SavesRestoring {
    public static void DoSmth(Context context) {
    }
}
