package com.bririlia.livetv.tvplaying;

import static org.junit.Assert.assertEquals;

import com.bririlia.livetv.data.model.TVModel;
import com.bririlia.livetv.ui.tvplaying.selection.InitTvData;

import org.junit.Test;

import java.util.List;

public class InitTvDataTest {
    @Test
    public void twelveBuiltInChannelsInAFreshListEachCall() {
        List<TVModel> channels = InitTvData.getLocalChannel();
        assertEquals(12, channels.size());
        channels.clear();
        assertEquals(12, InitTvData.getLocalChannel().size());
    }
}
