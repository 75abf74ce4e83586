/*
 * Exit-dialog view for a single gift: icon, title and details, plus an optional poster image.
 * Every visible part and the install button open the gift through GiftManager. getView decides on
 * each call whether the poster can be shown from a cached bitmap and hides it otherwise.
 */
package app.exit.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import audio.dj.mixer.music.mixer.R;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.view.SquareImageView;

import app.util.AppUtils;
import gift.GiftManager;

public final class GiftPosterView2 extends ExitDialogView implements View.OnClickListener {
    public final GiftEntity gift;
    public SquareImageView posterView;

    public GiftPosterView2(Activity activity, GiftEntity giftEntity) {
        super(activity);
        this.gift = giftEntity;
    }

    @Override // app.exit.dialog.ExitDialogView
    public final View createView(LayoutInflater layoutInflater) {
        View inflate = layoutInflater.inflate(R.layout.adv_exit_dialog_gift, null);
        this.posterView = (SquareImageView) inflate.findViewById(R.id.appwall_poster);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.appwall_image);
        TextView textView = (TextView) inflate.findViewById(R.id.appwall_name);
        TextView textView2 = (TextView) inflate.findViewById(R.id.appwall_details);
        GiftEntity giftEntity = this.gift;
        AppUtils.loadGiftIcon(imageView, giftEntity.iconUrl);
        textView.setText(giftEntity.title);
        textView2.setText(giftEntity.details);
        // Icon, name, details, the details group and the install button share this listener, so a
        // tap on any of them opens the gift.
        imageView.setOnClickListener(this);
        textView.setOnClickListener(this);
        textView2.setOnClickListener(this);
        inflate.findViewById(R.id.appwall_details_group).setOnClickListener(this);
        inflate.findViewById(R.id.appwall_dialog_install).setOnClickListener(this);
        return inflate;
    }

    @Override // app.exit.dialog.ExitDialogView
    public final View getView(boolean z) {
        // Calling super first makes createView run, so posterView is assigned before it is used.
        View view = super.getView(z);
        boolean shown = false;
        GiftEntity giftEntity = this.gift;
        SquareImageView squareImageView = this.posterView;
        // The poster is shown only when the flag is false, posterUrl is set, posterHidden is false
        // and the cached bitmap has a positive width. Nothing is downloaded here. A shown poster
        // gets ratio 0.569 on the SquareImageView.
        if (!z && giftEntity.posterUrl != null && !giftEntity.posterHidden) {
            Bitmap bitmap = AppUtils.loadCachedBitmap(giftEntity.posterUrl);
            if (bitmap != null && bitmap.getWidth() > 0) {
                squareImageView.setImageBitmap(bitmap);
                squareImageView.setRatio(0.569f);
                squareImageView.setOnClickListener(this);
                shown = true;
            }
        }
        // When any condition fails, the poster is set to GONE so it takes no space.
        if (!shown) {
            this.posterView.setVisibility(View.GONE);
        }
        return view;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        GiftManager.getInstance().openGift(this.gift);
    }
}
