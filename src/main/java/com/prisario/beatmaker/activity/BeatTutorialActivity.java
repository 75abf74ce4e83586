/*
 * Shows the lesson list for the project held by FxEffectManager: a header with the project's art
 * and name, a star total, and one row per lesson. initView builds the views, queues a lesson-data
 * download when the manager holds no tutorials, and then calls startLoading. loadInBackground
 * merges saved scores from the tutorial table into the manager's list and gives each lesson a
 * state (0 locked, 1 done, 2 current). onLoadFinished binds that list and sums the stars, and
 * TutorialAdapter and TutorialViewHolder read the state to pick each row's button and click
 * action. requestDownload survives recreation, so the download listener can be rebound after a
 * restore and cleared in onDestroy.
 */
package com.prisario.beatmaker.activity;

import task.TaskRunnable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.dj.mixer.music.mixer.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.prisario.base.activity.BActivity;
import com.prisario.beatmaker.activity.base.BaseBeatActivity;
import com.prisario.beatmaker.entity.Project;
import com.prisario.beatmaker.entity.Tutorial;

import app.media.utils.MediaHelper;
import app.util.AppUtils;
import audio.util.SamplerUploader;
import com.prisario.drumpad.activity.LessonActivity;
import database.DatabaseManager;
import database.ThemeDao;
import app.download.DownloadManagerHolder;
import app.download.FixedKeyDownloadTask;
import app.download.ProgressListener;
import app.download2.DownloadManager;
import event.DataChangedEvent;
import common.IoUtils;
import engine.FxEffectManager;
import manager.TutorialLoadTask;
import scoring.ScoreUtils;
import app.threads.ExecutorPools;
import app.headset.util.DensityUtils;
import util.DrawableFactory;
import app.headset.util.CollectionUtils;
import app.headset.util.SelectorUtils;
import view.EmptyViewHelper;
import app.recycler.SpacingDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself as the ProgressListener for its own lesson download. Of the three callbacks,
 * only onError does any work: it reloads the list once the event carries this project's download
 * key.
 */
public class BeatTutorialActivity extends BaseBeatActivity implements ProgressListener {
    public static final int ZERO = 0;
    public EmptyViewHelper emptyHelper;
    public TextView starsText;
    /**
     * Set when this instance queues the lesson download, or restored from the saved bundle. It
     * decides whether the listener is rebound on restore and cleared in onDestroy.
     */
    public boolean requestDownload;

    @Override
    public final boolean enableToolbar() {
        return true;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_beat_tutorial;
    }

    @Override
    public final void initView(View rootView, Bundle savedInstanceState) {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_back_beat_maker);
        toolbar.setTitle(R.string.lessons);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView album_bg = rootView.findViewById(R.id.album_bg);
        ImageView album = rootView.findViewById(R.id.album);
        TextView title = rootView.findViewById(R.id.title);
        album_bg.setBackground(DrawableFactory.createRoundRect(DensityUtils.dp2px(this, 10), getResources().getColor(R.color.dialog_bg_color)));
        Project project = FxEffectManager.getInstance().getProject();
        Context context = album_bg.getContext();
        // Glide rejects loads for a destroyed activity, so the background image is skipped when
        // the context is a BActivity already flagged destroyed.
        if (!((context instanceof BActivity) && ((BActivity) context).destroyed)) {
            // The file name is joined straight onto getFolder, so the folder string must end with
            // a path separator for icon_bg.webp to resolve.
            RequestBuilder builder = Glide.with(context)
                    .asBitmap()
                    .load(project.getFolder() + "icon_bg.webp")
                    .centerCrop();
            builder.into(album_bg);
        }
        AppUtils.loadImage(album, project.getAlbumPath(), R.drawable.sample_icon_default_b);
        title.setText(project.getName());
        starsText = rootView.findViewById(R.id.stars);

        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerview);
        IoUtils.setPadding(recyclerView, 0, 0, 0, 10);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpacingDecoration(DensityUtils.dp2px(this, 10)));
        recyclerView.setAdapter(adapter = new TutorialAdapter());
        emptyHelper = new EmptyViewHelper(recyclerView, (ViewStub) rootView.findViewById(R.id.layout_list_empty));
        emptyHelper.emptyText = getString(R.string.tutorial_empty);
        // A null bundle means a fresh start, which may queue a download. A restored activity only
        // reattaches to a download it already started.
        if (savedInstanceState == null) {
            if (!AppUtils.isActivityDestroyed(this)) {
                // When the manager already holds tutorials, no download is made and the list comes
                // straight from memory.
                if (FxEffectManager.getInstance().tutorials.isEmpty()) {

                    requestDownload = true;
                    Project project1 = FxEffectManager.getInstance().getProject();
                    FixedKeyDownloadTask request = new FixedKeyDownloadTask();
                    // This key is later compared with the path passed to onError, so a completed
                    // download is recognised only if both sides produce the same string.
                    request.key = ScoreUtils.getDownloadKey(project1);
                    String savePath = project1.getFolder() + "data.json";
                    // Fall back to the save path when the project has no key
                    if (request.key == null) {
                        request.key = savePath;
                    }

                    // The lesson data is fetched from the project's server folder; a project that
                    // lives only on the device has nothing to fetch.
                    request.fallbackKey = project1.getUrl() != null ? request.key : null;
                    request.config = SamplerUploader.getSharedInstance();
                    request.listener = this;
                    request.progress = 269;
                    request.path = "https://updates.example/app/app_update.xml";

                    // Only a request with a fallback key is queued, which means only a project
                    // with a URL is downloaded. requestDownload is already true either way.
                    if (request.fallbackKey != null) {
                        ((DownloadManager) DownloadManagerHolder.getInstance()).enqueue(request);
                    }
                }
            }
        } else {
            // bindListener with this activity as the listener points the pending download's
            // callbacks at the new instance, so onError still reaches a live activity after
            // rotation.
            requestDownload = savedInstanceState.getBoolean(KEY_REQUEST_DOWNLOAD, false);
            if (requestDownload) {
                ((DownloadManager) DownloadManagerHolder.getInstance()).bindListener(ScoreUtils.getDownloadKey(FxEffectManager.getInstance().getProject()), null, this);
            }
        }

        // The list loads at once from whatever tutorials the manager holds. A finished download
        // triggers its own reload in onError, which reports the end of the download.
        emptyHelper.setLoading(true);
        emptyHelper.setLoading(true);
        startLoading();
    }

    private static final String KEY_REQUEST_DOWNLOAD = "REQUEST_DOWNLOAD";

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_REQUEST_DOWNLOAD, requestDownload);
    }

    @Override
    public final Object loadInBackground(Object o) {
        // The manager's own list is updated in place and returned. An empty list is returned
        // untouched, which leads to the empty view and a "0 / 0" total.
        List<Tutorial> list = FxEffectManager.getInstance().tutorials;
        if (!list.isEmpty()) {
            long sampler_id = FxEffectManager.getInstance().getProject().getSamplerId();
            ThemeDao themeDao = DatabaseManager.getThemeDao();
            List<Tutorial> tutorialList = new ArrayList<>();
            Cursor cursor = null;
            try {
                // Saved results are the rows for the current sampler id; each row gives a lesson's
                // t_index and its last and best scores.
                cursor = themeDao.getDatabase().rawQuery("select * from tutorial where s_id = " + sampler_id, null);
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        Tutorial tutorial = new Tutorial();
                        tutorial.setIndex(cursor.getInt(cursor.getColumnIndex("t_index")));
                        tutorial.setLast(cursor.getFloat(cursor.getColumnIndex("last")));
                        tutorial.setBest(cursor.getFloat(cursor.getColumnIndex("best")));
                        tutorialList.add(tutorial);
                    }
                }
            } catch (Exception e) {
                // A failed query leaves the saved results empty
            } finally {
                IoUtils.closeQuietly(cursor);
                // The DAO is closed after every load, whether the query succeeded or not.
                themeDao.close();
            }
            // Saved rows are keyed by lesson index for lookup. The highest saved index marks how
            // far the player has progressed.
            HashMap<Integer, Tutorial> indexMap = new HashMap<>();
            // maxIndex starts at 0, so with no saved rows the lesson with index 0 becomes current
            // and any higher index is locked.
            int maxIndex = 0;
            if (!tutorialList.isEmpty()) {
                for (Tutorial tutorial : tutorialList) {
                    if (maxIndex < tutorial.getIndex()) {
                        maxIndex = tutorial.getIndex();
                    }
                    indexMap.put(tutorial.getIndex(), tutorial);
                }
            }
            // Example: saved rows for indices 0, 1 and 2 give maxIndex 2. Lessons 0 and 1 become
            // state 1, lesson 2 becomes state 2, and lessons 3 and up become state 0. A lesson
            // with no saved row gets last and best reset to 0.
            for (Tutorial tutorial : list) {
                Tutorial sd = indexMap.get(tutorial.getIndex());
                if (sd != null) {
                    tutorial.setLast(sd.getLast());
                    tutorial.setBest(sd.getBest());
                } else {
                    tutorial.setLast(0);
                    tutorial.setBest(0);
                }
                // Lessons before the highest saved one are done, that one is playable, later ones stay locked
                if (tutorial.getIndex() < maxIndex) {
                    tutorial.setState(1);
                } else if (tutorial.getIndex() == maxIndex) {
                    tutorial.setState(2);
                } else {
                    tutorial.setState(0);
                }
            }
        }
        return list;
    }

    @Override
    public final void onLoadFinished(Object o, Object result) {
        emptyHelper.setLoading(false);
        List<Tutorial> list = (List<Tutorial>) result;
        // The adapter holds the very list the manager owns, not a copy, so a later reload updates
        // the same objects.
        adapter.items = list;
        adapter.notifyDataSetChanged();
        if (CollectionUtils.size(adapter.items) == 0) {
            emptyHelper.showEmpty();
        } else {
            emptyHelper.hideEmpty();
        }
        if (!CollectionUtils.isEmpty(list)) {
            // Each lesson can earn three stars, so five lessons give a total of 15.
            int total = list.size() * 3;
            int sum = 0;
            for (Tutorial tutorial : list) {
                // Done lessons always add their stars. The current lesson adds stars only once its
                // best score passes ScoreUtils.isPassed. Locked lessons add nothing.
                if (tutorial.getState() == 1) {
                    sum += ScoreUtils.getStarCount(tutorial.getBest());
                } else if (tutorial.getState() == 2 && ScoreUtils.isPassed(tutorial.getBest())) {
                    sum += ScoreUtils.getStarCount(tutorial.getBest());
                }
            }
            starsText.setText(sum + " / " + total);
        } else {
            starsText.setText("0 / 0");
        }
    }

    /**
     * Created once in initView and refilled by each onLoadFinished.
     */
    public TutorialAdapter adapter;

    public final class TutorialAdapter extends RecyclerView.Adapter {
        public final LayoutInflater inflater;

        public TutorialAdapter() {
            // The inflater is taken from the enclosing activity when the adapter is built.
            inflater = getLayoutInflater();
        }

        public List<Tutorial> items;

        @Override
        public final int getItemCount() {
            // CollectionUtils.size is used so the count is read safely while items is still unset
            // before the first load.
            return CollectionUtils.size(items);
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.activity_beat_tutorial_item, parent, false);
            return new TutorialViewHolder(view);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TutorialViewHolder tutorialViewHolder = (TutorialViewHolder) holder;
            Tutorial tutorial = items.get(position);
            tutorialViewHolder.tutorial = tutorial;

            // The star count from the best score lights the first one, two or three star views
            // through their selected state.
            int score = ScoreUtils.getStarCount(tutorial.getBest());
            tutorialViewHolder.star1.setSelected(score >= 1);
            tutorialViewHolder.star2.setSelected(score >= 2);
            tutorialViewHolder.star3.setSelected(score >= 3);
            // The title comes from the row position, not from the lesson's stored index.
            tutorialViewHolder.title.setText(ScoreUtils.getLessonTitle(BeatTutorialActivity.this, position));
            int state = tutorial.getState();
            TextView play = tutorialViewHolder.play;
            ImageView lock = tutorialViewHolder.lock;
            // Done lessons show an unselected Replay button, the current lesson a selected Play
            // button, and locked lessons only the lock icon.
            if (state == 1) {
                play.setVisibility(View.VISIBLE);
                lock.setVisibility(View.GONE);
                play.setText(R.string.replay);
                play.setSelected(false);
            } else if (tutorial.getState() == 2) {
                play.setVisibility(View.VISIBLE);
                lock.setVisibility(View.GONE);
                play.setText(R.string.play);
                play.setSelected(true);
            } else if (tutorial.getState() == 0) {
                play.setVisibility(View.GONE);
                lock.setVisibility(View.VISIBLE);
            }
        }
    }

    public final class TutorialViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView star1;
        public final ImageView star2;
        public final ImageView star3;
        public final TextView title;
        public final TextView play;
        /**
         * Set on every bind, so onClick always acts on the lesson the row currently shows.
         */
        public Tutorial tutorial;
        public final ImageView lock;

        public TutorialViewHolder(View itemView) {
            super(itemView);
            View startLayout = itemView.findViewById(R.id.star_layout);
            this.star1 = startLayout.findViewById(R.id.star_1);
            this.star2 = startLayout.findViewById(R.id.star_2);
            this.star3 = startLayout.findViewById(R.id.star_3);
            this.title = itemView.findViewById(R.id.title);
            this.play = itemView.findViewById(R.id.play);
            this.lock = itemView.findViewById(R.id.lock);
            int radius = DensityUtils.dp2px(BeatTutorialActivity.this, 100);
            int bgColor = getResources().getColor(R.color.theme_color);
            // The play background is a selector, so its look follows the selected flag that
            // onBindViewHolder sets only for the current lesson.
            play.setBackground(SelectorUtils.createSelector(DrawableFactory.createRoundRect(radius, 0x1AFFFFFF),
                    DrawableFactory.createRoundRect(radius, bgColor)));
            lock.setBackground(DrawableFactory.createRoundRect(radius, 0x1AFFFFFF));
            itemView.setOnClickListener(this);
        }

        @Override
        public final void onClick(View v) {
            // The current lesson opens LessonActivity only after the interstitial callback runs. A
            // done lesson opens it at once. A locked lesson ignores the click. The lesson index
            // travels as KEY_INDEX.
            if (tutorial.getState() == 2) {
                MediaHelper.showInterstitialAd(BeatTutorialActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        int index = tutorial.getIndex();
                        Activity activity = BeatTutorialActivity.this;
                        Intent intent = new Intent(activity, LessonActivity.class);
                        intent.putExtra("KEY_INDEX", index);
                        activity.startActivity(intent);
                    }
                });
            } else if (tutorial.getState() == 1) {
                int index = tutorial.getIndex();
                Activity activity = BeatTutorialActivity.this;
                Intent intent = new Intent(activity, LessonActivity.class);
                intent.putExtra("KEY_INDEX", index);
                activity.startActivity(intent);
            }
        }
    }

    @Override
    public final void onEvent(Object o) {
        super.onEvent(o);
        // A DataChangedEvent reruns the load, so freshly saved scores are read again and the
        // lesson states derived anew.
        if (o instanceof DataChangedEvent) {
            emptyHelper.setLoading(true);
            startLoading();
        }
    }

    /**
     * Progress is not shown, and success is handled in onError.
     */
    @Override
    public final void onProgress(String path, long total, long process) {

    }

    @Override
    public final void onComplete(String path) {

    }

    @Override
    public final void onError(int errorCode, String path) {
        Project project = FxEffectManager.getInstance().getProject();
        String id = ScoreUtils.getDownloadKey(project);
        // Callbacks for other downloads are ignored; only a path equal to this project's download
        // key triggers a reload.
        if (id.equals(path)) {
            FxEffectManager manager = FxEffectManager.getInstance();
            TaskRunnable callback = new TaskRunnable(BeatTutorialActivity.this, 4);
            // Load the tutorials first when the manager has none yet
            if (manager.tutorials.isEmpty()) {
                Project currentProject = manager.getProject();
                // With no tutorials in memory yet, loading runs on the IO pool and the callback is
                // handed to the load task. The return keeps the callback from also running here.
                ExecutorPools.getIoPool().execute(new TutorialLoadTask(manager, this, currentProject, callback, 0));
                return;
            }
            // Tutorials are already present, so the callback runs directly.
            callback.run();
        }
    }

    @Override
    public final void onDestroy() {
        // Passing a null listener for this key detaches the finishing activity from the download
        // manager, so no callback reaches it after destruction.
        if (requestDownload) {
            ((DownloadManager) DownloadManagerHolder.getInstance()).bindListener(ScoreUtils.getDownloadKey(FxEffectManager.getInstance().getProject()), null, null);
        }
        super.onDestroy();
    }
}
