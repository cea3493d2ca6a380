// Stand-in for ParallaxHelper of ParallaxBackLayout (com.github.anzewei:parallaxbacklayout), which no
// Maven registry serves: finds an activity's swipe-back layout, or puts one around its window content.
package com.github.anzewei.parallaxbacklayout;

import android.app.Activity;
import android.view.ViewGroup;

import com.github.anzewei.parallaxbacklayout.widget.ParallaxBackLayout;

public class ParallaxHelper {

    public static ParallaxBackLayout getParallaxBackLayout(Activity activity) {
        return getParallaxBackLayout(activity, false);
    }

    /** The activity's back layout; when it has none, a new one if create is true, else null. */
    public static ParallaxBackLayout getParallaxBackLayout(Activity activity, boolean create) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (decor.getChildCount() > 0 && decor.getChildAt(0) instanceof ParallaxBackLayout) {
            return (ParallaxBackLayout) decor.getChildAt(0);
        }
        if (!create) return null;
        ParallaxBackLayout layout = new ParallaxBackLayout(activity);
        layout.attachTo(activity);
        return layout;
    }
}
