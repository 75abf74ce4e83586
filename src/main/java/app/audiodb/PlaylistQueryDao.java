/*
 * Singleton DAO holding read-only queries: whether a playlist name is already used, and a grouping
 * of audio rows into folder entries. Both open the shared database, swallow exceptions, and close
 * the cursor and the helper in finally. An error therefore looks like "no match" or an empty list.
 */
package app.audiodb;

import android.annotation.SuppressLint;
import android.database.Cursor;

import com.prisario.mix.data.AudioItemSet;

import java.util.ArrayList;

import app.headset.util.FileUtils;
import app.util.AppUtils;

@SuppressLint("Range")
public final class PlaylistQueryDao extends BaseAudioDao {

    public static PlaylistQueryDao instance;

    public PlaylistQueryDao() {
        // 默认构造函数，初始化时无需额外操作
    }

    public static PlaylistQueryDao getInstance() {
        if (instance == null) {
            synchronized (PlaylistQueryDao.class) {
                if (instance == null) {
                    instance = new PlaylistQueryDao();
                }
            }
        }
        return instance;
    }

    public final boolean playlistExists(String name) {
        Cursor cursor = null;
        try {
            // The name is bound as a ? argument rather than concatenated into the SQL; the count
            // query returns a single row.
            cursor = getDatabase().rawQuery("select count([_id]) from playlist where [name] = ?", new String[]{name});
            // 检查游标是否有数据，并且查询到的计数大于 0
            if (cursor != null && cursor.moveToNext() && cursor.getInt(0) > 0) {
                return true;
            }
        } catch (Exception e) {
        } finally {
            AppUtils.closeCursor(cursor);  // 安全关闭游标
            closeHelper();  // 关闭数据库连接
        }
        return false;
    }

    public final ArrayList<AudioItemSet> getFolders() {
        ArrayList<AudioItemSet> folders = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery("select folder, count(folder) audioCount from audio group by folder", null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    AudioItemSet folderSet = new AudioItemSet();
                    // Every folder set gets the fixed id -4. The full folder value goes into
                    // description, and the name that FileUtils.getFileName derives from it goes
                    // into title.
                    folderSet.setId = -4;
                    folderSet.description = cursor.getString(0);
                    folderSet.title = FileUtils.getFileName(folderSet.description, false);
                    // Number of audio rows sharing this folder value. count(folder) skips NULLs,
                    // so the group of rows with a NULL folder reports 0.
                    folderSet.itemCount = cursor.getInt(1);
                    folders.add(folderSet);
                }
            }
        } catch (Exception e) {
        } finally {
            AppUtils.closeCursor(cursor);
            closeHelper();
        }
        return folders;
    }
}
