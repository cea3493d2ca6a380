// Stand-in for BGABaseAdapter's BGAViewHolderHelper (cn.bingoogolapple:bga-baseadapter), which no
// Maven registry serves: finds (and caches) the views of one item and sets their text and images.
package cn.bingoogolapple.baseadapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class BGAViewHolderHelper {
    private final View convertView;
    private final SparseArray<View> views = new SparseArray<>();

    public BGAViewHolderHelper(View convertView) {
        this.convertView = convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    /** Sets a string resource as the text of a TextView; 0 clears it. */
    public BGAViewHolderHelper setText(int viewId, int stringResId) {
        TextView view = getView(viewId);
        if (stringResId == 0) view.setText("");
        else view.setText(stringResId);
        return this;
    }

    public BGAViewHolderHelper setImageResource(int viewId, int imageResId) {
        ImageView view = getView(viewId);
        view.setImageResource(imageResId);
        return this;
    }
}
