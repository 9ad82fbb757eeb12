// Small replacement for androidx.viewbinding's ViewBinding (an AAR that no registry here serves):
// a binding hands out the root view of the layout it bound.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
