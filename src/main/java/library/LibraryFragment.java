/*
 * Builds its list entirely in code. onCreateView copies SamplerManager's groups into the groups
 * field, and the adapter reads that field by position. Each row is a plain TextView bound to one
 * group, and the row of the current group is marked selected and given its own text colour. A tap
 * selects the group in SamplerManager and loads a matching beat maker project in FxEffectManager
 * unless it is already loaded. It then returns RESULT_OK with a tutorials flag and finishes the
 * hosting activity.
 */
package library;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.beatmaker.entity.Project;
import com.prisario.drumpad.entity.SamplerGroup;

import java.util.ArrayList;
import java.util.List;

import app.headset.util.DensityUtils;
import engine.FxEffectManager;
import padmanager.SamplerManager;
import util.DrawableFactory;

/**
 * The sampler library of the drum pad and the beat maker: lists the kits on the device, marks the
 * current one, and switches to the kit the user taps before closing the library.
 */
public class LibraryFragment extends Fragment {

    public final List<SamplerGroup> groups = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        int padding = DensityUtils.dpToPx(inflater.getContext(), 8f);
        recyclerView.setPadding(padding, padding, padding, padding);
        // Lets rows scroll through the padding area instead of being cut off at its edge.
        recyclerView.setClipToPadding(false);
        // Clearing first keeps a re-created view from listing each kit twice. The list is a copy,
        // so kits added to SamplerManager later appear only when the view is built again.
        groups.clear();
        groups.addAll(SamplerManager.getInstance().groups);
        recyclerView.setAdapter(new GroupAdapter());
        return recyclerView;
    }

    /**
     * Reads the fragment's groups list directly, so that list must not change without telling the
     * adapter.
     */
    public final class GroupAdapter extends RecyclerView.Adapter<GroupHolder> {

        @Override
        public int getItemCount() {
            return groups.size();
        }

        @NonNull
        @Override
        public GroupHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            int padding = DensityUtils.dpToPx(parent.getContext(), 16f);
            textView.setPadding(padding, padding, padding, padding);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
            textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setBackground(DrawableFactory.createRoundRect(DensityUtils.dpToPx(parent.getContext(), 4f), 0, 0x33FFFFFF));
            return new GroupHolder(textView);
        }

        @Override
        public void onBindViewHolder(@NonNull GroupHolder holder, int position) {
            SamplerGroup group = groups.get(position);
            // The holder keeps its group so the click knows which kit the row stands for; binding
            // a recycled row replaces it.
            holder.group = group;
            holder.textView.setText(group.getName());
            // Compared by identity, so only the very object SamplerManager holds as current is
            // marked.
            boolean current = group == SamplerManager.getInstance().getCurrentGroup();
            holder.textView.setSelected(current);
            holder.textView.setTextColor(current ? 0xFFFF5CA8 : 0xFFFFFFFF);
        }
    }

    public final class GroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView textView;
        public SamplerGroup group;

        public GroupHolder(TextView textView) {
            super(textView);
            this.textView = textView;
            textView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            SamplerManager.getInstance().selectGroup(group);
            // A kit folder that also carries beat data ("data.json") is the beat maker's project
            // too; the beat maker is told whether it has lessons to offer.
            FxEffectManager manager = FxEffectManager.getInstance();
            // The id comes from the hash of the group id and the folder is the kit folder, so the
            // same kit always yields an equal project.
            Project project = new Project(group.getId().hashCode(), group.getName(), group.folder, null);
            // Skipping the load when an equal project is already loaded leaves the engine's state,
            // including its tutorials list, as it was.
            if (!project.equals(manager.getProject())) {
                manager.loadProject(project);
            }
            // The fragment may already be detached when the tap arrives; the kit is still
            // selected, but no result is returned.
            if (getActivity() != null) {
                Intent data = new Intent();
                // Read right after loadProject returns, so the flag reflects whatever the
                // tutorials list holds at that moment.
                data.putExtra("OPEN_TUTORIAL_GUIDE", !manager.tutorials.isEmpty());
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            }
        }
    }
}
