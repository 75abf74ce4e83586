/*
 * Singleton DAO that appends songs to a playlist through the playlist_map table. It skips songs
 * already in the playlist and songs repeated in the input. Everything runs in one transaction:
 * read the playlist's existing a_id values, filter the input, read the current max sort, then
 * insert each new song with sort values that continue from it.
 */
package app.audiodb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.mix.data.AudioItem;
import com.prisario.mix.data.AudioItemSet;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.util.AppUtils;

/**
 * 播放列表数据操作类，负责处理播放列表和歌曲之间的映射关系。
 */
public final class PlaylistMapDao extends BaseAudioDao {

    // 单例实例
    public static PlaylistMapDao instance;

    public PlaylistMapDao() {}

    /**
     * 获取 PlaylistMapDao 的单例实例
     *
     * @return PlaylistMapDao 实例
     */
    public static PlaylistMapDao getInstance() {
        if (instance == null) {
            synchronized (PlaylistMapDao.class) {
                if (instance == null) {
                    instance = new PlaylistMapDao();
                }
            }
        }
        return instance;
    }

    /**
     * 将歌曲插入到指定的歌单中。避免重复插入相同的歌曲。
     *
     * @param playlist 目标歌单，包含歌单ID
     * @param audios 要添加的歌曲列表
     * @return 成功插入的歌曲数量，若操作失败或异常则返回 -1
     */
    public final int addAudiosToPlaylist(AudioItemSet playlist, List<AudioItem> audios) {
        int insertedCount = 0;
        SQLiteDatabase database = null;  // 数据库实例
        Cursor cursor = null;  // 数据游标

        try {
            // 获取数据库实例
            database = getDatabase();
            database.beginTransaction();  // 开启事务

            // 查询当前歌单内已存在的歌曲ID
            HashSet<Long> existingSongIds = new HashSet<>();
            // Collects every a_id already mapped to this playlist, so the filter below can test
            // each item against it.
            cursor = database.rawQuery("select a_id from playlist_map where p_id = " + playlist.playlistId, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    existingSongIds.add(cursor.getLong(0));
                }
            }
            cursor.close();  // 关闭游标

            // 准备需要插入的歌曲列表
            List<AudioItem> songsToInsert = new ArrayList<>();
            for (AudioItem audio : audios) {
                // 过滤掉已经存在的歌曲和重复的歌曲
                if (!existingSongIds.contains(audio.mediaId) && !songsToInsert.contains(audio)) {
                    songsToInsert.add(audio);
                }
            }

            // 如果没有新歌曲需要插入，则直接返回0
            if (songsToInsert.isEmpty()) {
                // The finally block still runs before 0 is returned, and setTransactionSuccessful
                // is never reached on this path, though nothing has been written.
                return 0;
            }

            // 查询当前播放列表中最大的排序值
            cursor = database.rawQuery("select max(sort) from playlist_map where p_id = " + playlist.playlistId, null);
            // The default of 1 applies only if no row is read. For example, a max of 7 gives the
            // sort values 8, 9 and 10 to three new songs.
            int nextSortOrder = 1;
            if (cursor != null && cursor.moveToNext()) {
                nextSortOrder = 1 + cursor.getInt(0);  // 排序值加 1
            }

            // 将歌曲插入到播放列表中
            for (AudioItem audio : songsToInsert) {
                ContentValues values = new ContentValues();
                values.put("p_id", playlist.playlistId);  // 歌单ID
                values.put("a_id", audio.mediaId);  // 歌曲ID
                values.put("sort", nextSortOrder++);  // 排序值

                // 插入数据并更新计数
                if (database.insert("playlist_map", null, values) != -1) {
                    insertedCount++;
                }
            }
            database.setTransactionSuccessful();  // 标记事务成功
        } catch (Exception e) {
            // Any exception yields -1, which is distinct from 0 (nothing new to add); the finally
            // block still releases the cursor, the transaction and the helper.
            return -1;
        } finally {
            AppUtils.closeCursor(cursor);  // 关闭游标
            AppUtils.endTransaction(database);  // 结束事务
            closeHelper();  // 关闭数据库连接
        }
        return insertedCount;  // 返回插入的歌曲数量
    }
}
