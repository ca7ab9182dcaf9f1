package app.gaming.state;

import androidx.lifecycle.MutableLiveData;

import com.netease.android.cloud.push.data.DataGamesPlaying;

/** The gaming state that the push service fills in; the app registers it as "gaming". */
public final class GamingStateEvent {
    public final MutableLiveData<DataGamesPlaying> playingData = new MutableLiveData<>();
}
