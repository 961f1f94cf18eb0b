/*
 * Pairs the catch-up screen's callbacks with its presenter: the view receives channel and schedule
 * lists, which the presenter may send as null after errors; the presenter fetches lists, writes
 * play logs and supplies dates.
 */
package com.bririlia.livetv.ui.catchup;

import com.bririlia.livetv.data.model.Broadcast;
import com.bririlia.livetv.data.model.LogModel;
import com.bririlia.livetv.data.model.TvChannel;

import java.util.Date;
import java.util.List;

public interface CatchupContract {
    interface View{
        void onListChanelResponse(List<TvChannel> list);
        void onBroadcastScheduleReponse(List<Broadcast> list);
    }
    interface Presenter{
        void getListChannel();
        void writeLog(LogModel mLogModel);
        List<Date> getLast15Days();
        void getBroadcastSchedule(String channelId,String date);
    }
}
