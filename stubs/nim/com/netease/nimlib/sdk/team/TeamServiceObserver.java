// Stand-in for the NetEase NIM IM SDK (no IM server here): team event registration.
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.List;

public interface TeamServiceObserver {
    void observeTeamRemove(Observer<Team> observer, boolean register);

    void observeTeamUpdate(Observer<List<Team>> observer, boolean register);
}
