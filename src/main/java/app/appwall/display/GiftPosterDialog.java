/*
 * Gift dialog that shows a poster image with the gift's icon and title, and also holds a plain
 * install dialog for the same gift. getView chooses which of the two views to hand out; each is
 * built lazily and cached by the base class. Clicks follow the install dialog's path: dismiss the
 * current detail dialog, then open the gift unless close was tapped.
 */
package app.appwall.display;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import audio.dj.mixer.music.mixer.R;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.view.SquareImageView;
import app.util.AppUtils;
import app.headset.util.DensityUtils;
import app.headset.util.DrawableUtils;
import app.prinolia.GiftDetailDialog;
import gift.GiftManager;

public final class GiftPosterDialog extends GiftDialogBase implements View.OnClickListener {
    public final Bitmap posterBitmap;
    /**
     * Created in the constructor, so getView(true) can return its view with no further setup.
     */
    public final GiftInstallDialog dialog;

    public GiftPosterDialog(Context context, GiftEntity gift, Bitmap posterBitmap) {
        super(context, gift);
        this.posterBitmap = posterBitmap;
        dialog = new GiftInstallDialog(context, gift);
    }

    @Override
    public final View getView(boolean useBase) {
        // true returns the install dialog's view; false builds or reuses this dialog's own poster
        // view.
        if (useBase) return dialog.getView(true);
        else return super.getView(false);
    }

    @Override
    public final View createView() {
        Context context = this.context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_appwall_image_display, null);
        ImageView icon = view.findViewById(R.id.appwall_image);
        AppUtils.loadGiftIcon(icon, gift.iconUrl);

        TextView name = view.findViewById(R.id.appwall_name);
        name.setText(gift.title);

        Resources resources = context.getResources();
        TextView install = view.findViewById(R.id.appwall_dialog_install);
        Drawable background = DrawableUtils.createRoundRectRipple(resources.getColor(R.color.appwall_color_install_green), DensityUtils.dpToPx(context, 3), 0x33FFFFFF);
        install.setBackground(background);

        SquareImageView poster = view.findViewById(R.id.appwall_poster);
        poster.setImageBitmap(posterBitmap);
        // Height over width sets the poster's aspect, e.g. a bitmap 600 wide and 300 high gives
        // 0.5; a null or zero-width bitmap skips setRatio, which avoids dividing by zero.
        if (posterBitmap != null && posterBitmap.getWidth() > 0)
            poster.setRatio((float) posterBitmap.getHeight() / posterBitmap.getWidth());


        install.setOnClickListener(this);
        poster.setOnClickListener(this);
        icon.setOnClickListener(this);
        name.setOnClickListener(this);

        View close = view.findViewById(R.id.appwall_dialog_close);
        close.setOnClickListener(this);
        view.findViewById(R.id.appwall_details_group).setOnClickListener(this);

        return view;
    }

    @Override
    public final void onClick(View v) {
        // This local shadows the dialog field: it holds the static current detail dialog, not the
        // install dialog.
        GiftDetailDialog dialog = GiftDetailDialog.current;
        if (dialog != null) {
            if (dialog.dismissAction != null) {
                dialog.dismissAction.run();
                dialog.dismissAction = null;
            }
            try {
                GiftDetailDialog.current.dismiss();
                GiftDetailDialog.current = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int id = v.getId();
        if (id == R.id.appwall_dialog_close) {
            return;
        }

        v.getContext();
        GiftManager.getInstance().openGift(gift);
    }

}
