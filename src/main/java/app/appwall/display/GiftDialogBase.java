/*
 * Base for gift dialog content: keeps the context and gift, and builds the view through the
 * subclass's createView on the first getView call, then returns the cached view afterwards.
 */
package app.appwall.display;

import android.content.Context;
import android.view.View;
import com.prisario.appwall.GiftEntity;

public abstract class GiftDialogBase {
    public final Context context;
    public final GiftEntity gift;

    public View view;

    public GiftDialogBase(Context context, GiftEntity gift) {
        super();
        this.context = context;
        this.gift = gift;
    }

    public View getView(boolean useBase) {
        if (view == null) {
            view = createView();
        }
        return view;
    }

    public abstract View createView();
}
