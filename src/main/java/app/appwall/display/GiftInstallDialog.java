/*
 * Builds the install dialog's content view from the gift's icon, title and formatted details, with
 * a green ripple install button. Every clickable part goes to one handler that first dismisses the
 * detail dialog currently shown, then opens the gift unless the close view was tapped.
 */
package app.appwall.display;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import audio.dj.mixer.music.mixer.R;
import com.prisario.appwall.GiftEntity;
import app.headset.util.DensityUtils;
import app.headset.util.DrawableUtils;
import app.prinolia.GiftDetailDialog;
import text.BitUtils;
import app.util.AppUtils;
import gift.GiftManager;

public final class GiftInstallDialog extends GiftDialogBase implements View.OnClickListener {

    public GiftInstallDialog(Context context, GiftEntity gift) {
        super(context, gift);
    }

    @Override
    public final View createView() {
        Context context = this.context;

        // Inflated with a null parent, so layout parameters on the layout's root are left to
        // whatever later attaches this view.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_appwall_display, null);
        ImageView icon = view.findViewById(R.id.appwall_image);
        AppUtils.loadGiftIcon(icon, gift.iconUrl);

        TextView name = view.findViewById(R.id.appwall_name);
        name.setText(gift.title);

        TextView details = view.findViewById(R.id.appwall_details);
        details.setText(BitUtils.getFormattedText(context, R.drawable.gift_display_rocket_2, gift.details));

        Resources resources = context.getResources();
        TextView install = view.findViewById(R.id.appwall_dialog_install);
        // Passes the install green, a 3 dp size converted to pixels and a translucent white colour
        // with alpha 0x33 to build the button's rounded ripple background.
        Drawable background = DrawableUtils.createRoundRectRipple(resources.getColor(R.color.appwall_color_install_green), DensityUtils.dpToPx(context, 3), 0x33FFFFFF);
        install.setBackground(background);

        install.setOnClickListener(this);
        icon.setOnClickListener(this);
        name.setOnClickListener(this);
        details.setOnClickListener(this);
        View close = view.findViewById(R.id.appwall_dialog_close);
        close.setOnClickListener(this);

        return view;
    }

    @Override
    public final void onClick(View v) {
        GiftDetailDialog dialog = GiftDetailDialog.current;
        if (dialog != null) {
            // The dismiss action runs once and is then cleared, so a later click cannot run it
            // again.
            if (dialog.dismissAction != null) {
                dialog.dismissAction.run();
                dialog.dismissAction = null;
            }
            // If dismiss throws, the exception is printed and current is left set.
            try {
                GiftDetailDialog.current.dismiss();
                GiftDetailDialog.current = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int id = v.getId();
        // The close view only dismisses the detail dialog; every other registered view goes on to
        // open the gift.
        if (id == R.id.appwall_dialog_close) {
            return;
        }

        v.getContext();
        GiftManager.getInstance().openGift(gift);
    }

}
