/*
 * Binds a GiftEntity, or the AnimParams defaults when it is null, to the icon, name, details and
 * new/hot badge views found directly in an AppWallLayout.
 */
package appwall.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import audio.dj.mixer.music.mixer.R;

import com.prisario.appwall.AppWallLayout;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.model.switcher.AnimParams;

import giftutil.BitUtils;
import app.util.AppUtils;

/**
 * 缓存每个广告子项的数据和View
 */
public final class AppWallItemHolder {
  public final AppWallLayout layout;
  public final AnimParams animParams;
  public ImageView iconView;
  public TextView nameView;
  public TextView detailsView;
  public ImageView newBadge;
  public GiftEntity giftEntity;

  public AppWallItemHolder(final AppWallLayout layout, AnimParams animParams) {
    this.layout = layout;
    this.animParams = animParams;
    // Any of these views may be absent from the layout; each is then left out of binding by the
    // null checks below.
    iconView = layout.findViewById(R.id.appwall_item_image);
    nameView = layout.findViewById(R.id.appwall_item_name);
    detailsView = layout.findViewById(R.id.appwall_item_details);
    newBadge = layout.findViewById(R.id.appwall_item_new);
    // Binding null at construction shows the default name, details and placeholder icon, and hides
    // the badge.
    bindGift(null);
  }

  public void bindGift(GiftEntity giftEntity) {
    // Re-binding the same non-null entity is skipped, but null always re-applies the defaults.
    if (giftEntity != null && this.giftEntity == giftEntity) {
      return;
    }
    this.giftEntity = giftEntity;
    if (iconView != null) {
      // A null URL is passed for the default binding, so only the placeholder shows.
      AppUtils.loadImageWithPlaceholder(
          iconView, (giftEntity == null) ? null : giftEntity.iconUrl, animParams.placeholderId);
    }
    if (nameView != null) {
      nameView.setText((this.giftEntity == null) ? animParams.defaultName : this.giftEntity.title);
    }
    if (detailsView != null) {
      detailsView.setText((this.giftEntity == null) ? animParams.defaultDetails : this.giftEntity.details);
    }
    if (newBadge != null) {
      if (this.giftEntity != null) {
        // Slot 0 shows the "new" image and slot 1 the "hot" one; "new" takes priority when both
        // are true, and neither hides the badge.
        boolean[] result = BitUtils.getBadgeFlags(this.giftEntity);
        if (result[0]) {
          newBadge.setImageResource(R.drawable.new_image);
          newBadge.setVisibility(View.VISIBLE);
        } else if (result[1]) {
          newBadge.setImageResource(R.drawable.appwall_hot);
          newBadge.setVisibility(View.VISIBLE);
        } else {
          newBadge.setVisibility(View.GONE);
        }
      } else {
        newBadge.setVisibility(View.GONE);
      }
    }
  }
}
