/*
 * Supplies fixed colours and drawables for the overridden j_2 hooks. When the application is
 * known, e builds a white rectangle with 6 dp corner radius.
 */
package theme;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.work.j_2;

import app.headset.util.ActivityTracker;
import app.headset.util.DensityUtils;

public final class DarkTheme extends j_2 {
    public DarkTheme()
    {
    }

    @Override
    public final ColorDrawable d()
    {
        return new ColorDrawable(0xff26272b);
    }

    @Override
    public final Drawable e()
    {
        Application application = ActivityTracker.getInstance().application;
        // Without an application there is no context for the dp conversion, so a flat white
        // ColorDrawable is returned instead.
        if (application != null)
        {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(DensityUtils.dpToPx(application, 6F));
            drawable.setColor(0xffffffff);
            return drawable;
        } else
        {
            return new ColorDrawable(0xffffffff);
        }
    }

    @Override
    public final Drawable m()
    {
        // m repeats e's construction and returns a new drawable on each call.
        return e();
    }

    @Override
    public final int o()
    {
        return 0xff0ed4ff;
    }

    @Override
    public final ColorDrawable p()
    {
        // Colour 0 is fully transparent.
        return new ColorDrawable(0);
    }
}
