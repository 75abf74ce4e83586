/*
 * Inflates one gift item layout into a parent group and binds a GiftEntity, or the AnimParams
 * defaults when there is none, to its icon, name, details and badge views. handleClickFlags turns
 * a bit mask into gift actions.
 */
package appwall.view;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import audio.dj.mixer.music.mixer.R;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.display.GiftActivity;
import com.prisario.appwall.model.switcher.AnimParams;

import gift.GiftManager;
import app.prinolia.GiftDetailDialog;
import giftutil.BitUtils;
import app.util.AppUtils;

/**
 * 缓存每个广告子项的数据和View
 */
public final class AnimChildHolder {
  public final ViewGroup parent;
  public final AnimParams animParams;
  public View childView;
  public int childIndex;

  public ImageView iconView;
  public TextView nameView;
  public TextView detailsView;
  public ImageView newBadge;
  public GiftEntity giftEntity;

  public AnimChildHolder(final ViewGroup parent, AnimParams animParams) {
    this.parent = parent;
    this.animParams = animParams;
    // Inflating with the parent as root attaches the layout and returns the parent, so the new
    // view is read back as the last child and its index kept.
    View.inflate(parent.getContext(), animParams.layoutId, parent);
    childIndex = parent.getChildCount() - 1;
    childView = parent.getChildAt(childIndex);
    iconView = childView.findViewById(R.id.appwall_item_image);
    nameView = childView.findViewById(R.id.appwall_item_name);
    detailsView = childView.findViewById(R.id.appwall_item_details);
    newBadge = childView.findViewById(R.id.appwall_item_new);
    if (AppUtils.debugLog)
      Log.e("AnimChildHolder", "createChildView:" + parent.getChildCount());
    // Binding null at construction fills the views with the AnimParams defaults and the
    // placeholder icon.
    bindGift(null);
  }

  /** Bit 1 shows the gift dialog, bit 2 opens the gift wall, bit 4 opens the gift itself. */
  public void handleClickFlags(int clickFlags) {
    Context context = parent.getContext();
    boolean handled = false;
    GiftEntity entity = this.giftEntity;
    // Bit 1 needs an entity; it still counts as handled when the dialog fails, which is only
    // logged, or when there is no context to show it.
    if ((clickFlags & 1) == 1 && entity != null) {
      GiftManager.getInstance().giftList.markOpened(entity, true);
      if (context != null) {
        try {
          GiftDetailDialog.instance = new GiftDetailDialog(context, entity);
          GiftDetailDialog.instance.show();
        } catch (Exception e) {
          AppUtils.logError("GiftDisplayDialog", e);
        }
      }
      handled = true;
    }
    if ((clickFlags & 2) == 2) {
      GiftActivity.open(context);
      handled = true;
    }
    // Like bit 1, bit 4 does nothing without an entity.
    if ((clickFlags & 4) == 4 && entity != null) {
      GiftManager.getInstance().openGift(entity);
      handled = true;
    }
    // The gift wall is the fallback: flags 0, or flags 1 with no entity, open it; flags 3 open
    // both the dialog and the wall.
    if (!handled) {
      GiftActivity.open(context);
    }
  }

  public void bindGift(GiftEntity giftEntity) {
    if (AppUtils.debugLog)
      Log.e(
          "AnimChildHolder",
          "setGiftEntity:"
              + childIndex
              + " title:"
              + ((giftEntity == null) ? "null" : giftEntity.title));
    // Re-binding the same non-null entity is skipped, while null always re-applies the defaults.
    if (giftEntity != null && this.giftEntity == giftEntity) {
      return;
    }
    this.giftEntity = giftEntity;
    if (iconView != null) {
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
        // Slot 0 selects the "new" image and slot 1 the "hot" one; when both are set, "new" wins.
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
