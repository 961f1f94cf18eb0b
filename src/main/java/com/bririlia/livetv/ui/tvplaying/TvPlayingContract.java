/*
 * Links the TV playing screen to its presenter: the presenter fetches channels and writes logs,
 * and the view receives the channel list.
 */
package com.bririlia.livetv.ui.tvplaying;

import com.bririlia.livetv.data.model.LogModel;
import com.bririlia.livetv.data.model.TvChannel;

import java.util.List;

public interface TvPlayingContract {

    interface View {
        void onListChanelResponse(List<TvChannel> tvChannels);
    }

    interface Presenter {
        void getListChannel();

        void writeLog(LogModel logModel);
    }
}
