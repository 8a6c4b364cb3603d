/*
 * Shows group members by display name with an admin marker and reports row taps to a
 * MemberClickListener. The member list, the current user id and the MemberRepository are held as
 * given. The member whose name value equals the current user id is shown as "You"; for every other
 * member, that value is resolved through the repository. refreshList redraws after the caller
 * changes the shared list.
 */
package com.quaradex.teacherapp.n3.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.chatmodule.roomdb.entity.GroupMember;
import com.quaradex.teacherapp.chatmodule.roomdb.repository.MemberRepository;

import java.util.List;

public class GroupMemberAdapter extends RecyclerView.Adapter<GroupMemberAdapter.GroupMemberViewHolder> {
    private List<GroupMember> members;
    private String currentUserId;
    private MemberRepository userNames;
    private MemberClickListener listener;

    public GroupMemberAdapter(List<GroupMember> members, String currentUserId, MemberRepository userNames, MemberClickListener listener) {
        this.members = members;
        this.currentUserId = currentUserId;
        this.userNames = userNames;
        this.listener = listener;
    }

    @Override
    public GroupMemberViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_group_member_row, viewGroup, false);
        return new GroupMemberViewHolder(v);
    }

    @Override
    public void onBindViewHolder(GroupMemberViewHolder holder, int i) {
        GroupMember member = members.get(i);
        // getName() is compared with a user id, so its value is treated as an id here and passed
        // to resolveUserId for the label.
        if (member.getName().equals(currentUserId)) {
            holder.nameView.setText("You");
        } else {
            holder.nameView.setText(userNames.resolveUserId(member.getName()));
        }
        // Both branches set visibility, so a reused holder never keeps the admin mark of another
        // member.
        if (member.isAdmin()) {
            holder.adminView.setVisibility(View.VISIBLE);
        } else {
            holder.adminView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return members == null ? 0 : members.size();
    }

    /**
     * Redraws every row. Call this after changing, in place, the list given to the constructor,
     * since the adapter holds that same list.
     */
    public void refreshList() {
        notifyDataSetChanged();
    }

    public class GroupMemberViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View rootView;
        private TextView nameView;
        private TextView adminView;

        private GroupMemberViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            nameView = rootView.findViewById(R.id.txtName);
            adminView = rootView.findViewById(R.id.txtAdmin);
            // Each holder gets one listener, set once at creation. The clicked member is looked up
            // from the holder's current position at tap time.
            rootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // NO_POSITION occurs while the holder is being removed or before a pending layout
            // gives it a position. Such taps are dropped.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            listener.onMemberClicked(members.get(position));
        }
    }

    public interface MemberClickListener{
        void onMemberClicked(GroupMember member);
    }
}
