/*
 * Lazily created singleton that wraps the application's ContentResolver for MediaStore queries.
 * Its constructor needs ActivityTracker's application to be set. queryBucketPaths reduces a path
 * to a numeric id with AppUtils.pathHash, selects rows of the external Files table whose BUCKET_ID
 * equals that id, and collects their DATA paths. Query failures are printed and swallowed, so the
 * caller always gets a list, possibly empty or partial.
 */
package media;

import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import app.headset.util.ActivityTracker;
import app.util.AppUtils;

import java.util.ArrayList;

public final class MediaQuery {

    static public MediaQuery instance ;
    public static final String TAG = "robin_" + MediaQuery.class.getSimpleName() ;


    /**
     * The Files URI covers rows of every media type, which is why queryBucketPaths queries it
     * rather than the image, video or audio URIs.
     */
    static public final Uri filesUri = MediaStore.Files.getContentUri("external");
    static public final Uri imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    static public final Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    static public final Uri audioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

    public final ContentResolver resolver ;
    public final Application application ;


    public static MediaQuery getInstance() {
        // The outer check skips the lock after creation; the inner one keeps two racing threads
        // from building two instances.
        if (instance == null) {
            synchronized (MediaQuery.class) {
                if (instance == null) {
                    instance = new MediaQuery();
                }
            }
        }

        return instance;
    }


    public MediaQuery() {
        ActivityTracker tracker = ActivityTracker.getInstance() ;

        application = tracker.application ;
        resolver = application.getContentResolver() ;
    }

    /**
     *
     * 查询路径对应的 bucketId 内所有文件的路径
     *
     */
    public ArrayList<String> queryBucketPaths(String path) {

        ArrayList<String> paths = new ArrayList<>() ;

        // The bucket id comes from AppUtils.pathHash alone; a row matches only if its stored
        // BUCKET_ID equals this number.
        long bucketId = AppUtils.pathHash(path) ;

        String[] projection = {
                MediaStore.MediaColumns.DATA,
        } ;

        String selection = MediaStore.MediaColumns.BUCKET_ID + "=?" ;
        // The id is passed as a string argument for the ? placeholder rather than concatenated
        // into the selection.
        String[] selectionArgs = {String.valueOf(bucketId)} ;

        Cursor cursor = null ;
        try {
            cursor = resolver.query(filesUri, projection, selection, selectionArgs, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int pathIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA) ;
                    // DATA is the only projected column; a null value in a row is added to the
                    // list as null.
                    paths.add(cursor.getString(pathIndex)) ;
                }
            }
        }
        catch (Exception e) {
            // Rows read before an exception are kept and returned along with any others.
            e.printStackTrace();
        }
        finally {
            // This runs whether or not the query succeeded; cursor is still null if query threw or
            // returned null.
            AppUtils.closeCursor(cursor) ;
        }

        return paths ;
    }



}
