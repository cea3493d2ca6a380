/*
 * Single-method callback interface; onDismiss receives the affected android View.
 */
package app.ui2;

import android.view.View;

public interface DismissListener {
    void onDismiss(View view);
}
