/*
 * Plain holder of what the notification shows: flags plus current, next and record audio items,
 * with accessors that fall back to placeholder text.
 */
package app.notification;

import app.util.AppUtils;

import com.prisario.mix.data.AudioItem;

public final class NotificationState {
   public boolean recordingPaused;
   public boolean recording;
   public boolean currentReady;
   public boolean nextReady;
   public boolean hasCurrentAudio;
   public AudioItem currentItem;
   public AudioItem nextItem;
   public AudioItem recordItem;

   /**
    * Returns Unknown when there is no valid current item or its artist is null; the other three
    * accessors follow the same pattern, using Track for titles.
    */
   public final String currentArtist() {
      if (this.hasCurrent()) {
         String artist = this.currentItem.artist;
         if (artist != null) {
            return artist;
         }
      }
      return "Unknown";
   }

   public final String currentTitle() {
      if (this.hasCurrent()) {
         String title = this.currentItem.title;
         if (title != null) {
            return title;
         }
      }
      return "Track";
   }

   public final String nextArtist() {
      if (this.hasNext()) {
         String artist = this.nextItem.artist;
         if (artist != null) {
            return artist;
         }
      }
      return "Unknown";
   }

   public final String nextTitle() {
      if (this.hasNext()) {
         String title = this.nextItem.title;
         if (title != null) {
            return title;
         }
      }
      return "Track";
   }

   /**
    * Validity comes from AppUtils.isValidAudioItem, which both the text accessors and
    * NotificationController rely on.
    */
   public final boolean hasCurrent() {
      return AppUtils.isValidAudioItem(this.currentItem);
   }

   public final boolean hasNext() {
      return AppUtils.isValidAudioItem(this.nextItem);
   }
}
