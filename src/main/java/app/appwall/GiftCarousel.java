/*
 * Picks which gift entity a carousel shows and keeps that pick across calls. f either keeps
 * currentEntity while it is still eligible and in the list, or builds a candidate list through a
 * and moves to the entry after currentEntity, returning the pick in a Selection2 with a changed
 * flag. a gathers eligible entities whose icons are cached, trying startIndex first, and can
 * narrow them by keyword through TitleFilter. currentEntity, pendingHide and moveNext are mutable
 * state carried from one call to the next.
 */
package app.appwall;

import androidx.work.p_2;

import app.gift.GiftPrefs;
import app.headset.util.CollectionUtils;
import app.util.AppUtils;

import com.prisario.appwall.GiftEntity;

import common.BitUtils;

import java.util.ArrayList;

public final class GiftCarousel extends p_2 {
   public final String keyword;
   /**
    * When true, isEligible drops the BitUtils.isShowable check and only requires the entity to be
    * uninstalled.
    */
   public final boolean ignoreRules;
   public GiftEntity currentEntity;
   /**
    * Set when the entity at startIndex is eligible but its icon is not cached yet; a later call
    * that finds it cached clears this flag and currentEntity.
    */
   public boolean pendingHide;
   /**
    * When true, f advances even while currentEntity is still eligible; nothing in this class
    * resets it.
    */
   public boolean moveNext;

   public GiftCarousel(String keyword, boolean ignoreRules) {
      this.keyword = keyword;
      this.ignoreRules = ignoreRules;
   }

   @Override
   public final ArrayList a(int startIndex, int limit, ArrayList entities) {
      // A keyword search ignores the configured limit, and a negative limit means no real cap;
      // both become 1000.
      if (this.keyword != null || limit < 0) {
         limit = 1000;
      }

      ArrayList result = new ArrayList();
      // The entity at list index startIndex goes ahead of all others when it is eligible and its
      // icon is cached.
      if (!CollectionUtils.isIndexOutOfBounds(startIndex, entities)) {
         GiftEntity entity = (GiftEntity)entities.get(startIndex);
         if (this.isEligible(entity)) {
            if (entity.iconCached) {
               result.add(entity);
               if (this.pendingHide) {
                  this.pendingHide = false;
                  // f reads currentEntity after calling a, so clearing it here makes that same f
                  // call pick index 0, the start entity that is now cached.
                  this.currentEntity = null;
               }
            } else {
               this.pendingHide = true;
            }
         }
      }

      for (Object item : entities) {
         GiftEntity entity = (GiftEntity)item;
         // Skips the start entity by its position field, not its list index; with limit 2 and a
         // cached start entity, one more entity is added and the loop returns.
         if (entity.position != startIndex && this.isEligible(entity) && entity.iconCached) {
            result.add(entity);
            // Reaching the limit returns at once, before the keyword filter below runs.
            if (result.size() >= limit) {
               return result;
            }
         }
      }

      // TitleFilter.test is true for entries whose title does not match the keyword.
      if (this.keyword != null && !result.isEmpty()) {
         CollectionUtils.removeIf(result, new TitleFilter(this.keyword));
      }

      return result;
   }

   @Override
   public final Object f(ArrayList entities) {
      boolean changed = true;
      GiftEntity candidate = null;
      // Keeps showing the current entity while it is still eligible and present, unless moveNext
      // forces a move to the next one.
      if (!this.moveNext && this.currentEntity != null && this.isEligible(this.currentEntity) && entities.contains(this.currentEntity)) {
         // changed is false because the shown entity stays the same.
         return new Selection2(this.currentEntity, false);
      } else {
         // A carousel show count of zero leaves candidate null, so the pick becomes null and
         // currentEntity is cleared.
         if (GiftPrefs.getShowCount("carousel") != 0) {
            ArrayList sorted = this.a(GiftPrefs.getStartIndex("carousel"), GiftPrefs.getShowLimit("carousel"), entities);

            // With [A, B, C] and current C, (2+1)%3 = 0 picks A; a current entity missing from the
            // list gives indexOf -1, so index 0.
            if (!sorted.isEmpty()) {
               // Move on to the entity after the current one, wrapping around
               candidate = (GiftEntity)sorted.get(this.currentEntity == null ? 0 : (sorted.indexOf(this.currentEntity) + 1) % sorted.size());
            }
         }

         // equalsNullable is used because candidate and currentEntity may each be null.
         if (AppUtils.equalsNullable(candidate, this.currentEntity)) {
            changed = false;
         }

         this.currentEntity = candidate;
         return new Selection2(candidate, changed);
      }
   }

   /**
    * An entity qualifies only if it is not installed and, unless ignoreRules is set, also passes
    * BitUtils.isShowable.
    */
   public final boolean isEligible(GiftEntity entity) {
      return !entity.installed && (this.ignoreRules || BitUtils.isShowable(entity));
   }

   /**
    * Matches titles against a pattern where a leading or trailing '%' is a wildcard: mode 0 exact,
    * 1 prefix, 2 suffix, 3 substring. For example, '%mix' stores mode 2 and text 'mix', which
    * matches 'Remix'.
    */
   public static final class TitleFilter implements CollectionUtils.CollectionPredicate {
      public final int mode;
      public final String text;

      public TitleFilter(String text) {
         boolean startsWith = text.startsWith("%");
         boolean endsWith = text.endsWith("%");
         if (startsWith && endsWith) {
            this.mode = 3;
            text = text.substring(1, text.length() - 1);
         } else if (startsWith) {
            this.mode = 2;
            text = text.substring(1);
         } else if (endsWith) {
            this.mode = 1;
            text = text.substring(0, text.length() - 1);
         } else {
            this.mode = 0;
         }

         this.text = text;
      }

      /**
       * Returns true for a null title or a title that does not match, and false for a match;
       * matching is case-sensitive.
       */
      @Override
      public final boolean test(Object object) {
         String title = ((GiftEntity)object).title;
         if (title != null) {
            String text = this.text;
            int mode = this.mode;
            boolean result;
            if (mode == 0) {
               result = title.equals(text);
            } else if (mode == 1) {
               result = title.startsWith(text);
            } else if (mode == 2) {
               result = title.endsWith(text);
            } else {
               if (mode != 3) {
                  return true;
               }

               result = title.contains(text);
            }

            return !result;
         } else {
            return true;
         }
      }
   }

   /**
    * Result of f: the entity to show, which may be null, and whether it differs from the previous
    * pick.
    */
   public static final class Selection2 {
      public final GiftEntity entity;
      public final boolean changed;

      public Selection2(GiftEntity entity, boolean changed) {
         this.entity = entity;
         this.changed = changed;
      }
   }
}
