// Stand-in for androidx.databinding:viewbinding (served only outside Maven Central). PermissionX and
// ColorPickerView ship generated view-binding classes that implement this interface.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
