// Stand-in that does nothing: an outside hook, called at start-up, that no registry serves and
// whose work can't be had here.
package hm.mod.update;

import android.app.Activity;

public class up {
    public static void process(Activity activity) {
    }
}
