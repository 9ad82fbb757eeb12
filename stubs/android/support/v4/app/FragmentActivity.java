// Stand-in for the support library's FragmentActivity (an AAR that no build here can put on the
// class path): an Activity; the project uses no fragment of it.
package android.support.v4.app;

import android.app.Activity;

/**
 * Unlike the library class, it offers no fragment manager.
 */
public class FragmentActivity extends Activity {
}
