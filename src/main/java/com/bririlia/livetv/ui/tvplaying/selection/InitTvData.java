/*
 * Supplies a hard-coded channel list for the selection screen without any network or storage
 * access. getLocalChannel builds a fresh ArrayList on every call and fills it with twelve TVModel
 * entries. Each entry is made from a display name, a logo image URL and an HLS playlist URL. The
 * twelve entries are one block of four channels added three times in the same order. So the list
 * holds duplicates by value, and index i shows the same channel as index i+4 and i+8.
 */
package com.bririlia.livetv.ui.tvplaying.selection;

import android.content.Context;

import com.bririlia.livetv.data.model.TVModel;

import java.util.ArrayList;
import java.util.List;

public class InitTvData {
    /**
     * Kept from the constructor, but getLocalChannel is static and cannot read it, so the list
     * never depends on any instance.
     */
    Context context;

    public InitTvData(Context context) {
        this.context = context;
    }

    /**
     * Static, so callers get the list without creating an InitTvData. Each call returns a new
     * list, so changes one caller makes to it do not show up in later calls.
     */
    public static List<TVModel> getLocalChannel() {
        List<TVModel> list = new ArrayList<>();
        list.add(new TVModel("HTV Thể Thao", "https://static.fptplay.net/static/img/share/channels/icon_channel_vtv1-hd_150173500659.jpg",
                "http://live.cdn.mobifonetv.vn/motv/myhtvcthethao_hls.smil/chunklist_b1200000.m3u8"));
        list.add(new TVModel("HTVC Ca Nhạc", "https://static.fptplay.net/static/img/share/channels/icon_channel_vtv2_15089873505.jpg",
                "http://live.cdn.mobifonetv.vn/motv/myhtvccanhac_hls.smil/chunklist_b1200000.m3u8"));
        list.add(new TVModel("HTVC Phụ Nữ", "https://static.fptplay.net/static/img/share/channels/icon_channel_vtv3-hd_150173501764.jpg",
                "http://live.cdn.mobifonetv.vn/motv/myhtvcphunu_hls.smil/chunklist_b1200000.m3u8"));
        list.add(new TVModel("HTVC Gia Đình", "https://static.fptplay.net/static/img/share/channels/icon_channel_vtv4_15089873636.jpg",
                "http://live.cdn.mobifonetv.vn/motv/myhtvcgiadinh_hls.smil/chunklist_b1200000.m3u8"));
        // Second pass over the same four channels, filling indices 4 to 7.
        list.add(new TVModel("HTV Thể Thao", "https://static.fptplay.net/static/img/share/channels/icon_channel_vtv1-hd_150173500659.jpg",
                "http://live.cdn.mobifonetv.vn/motv/myhtvcthethao_hls.smil/chunklist_b1200000.m3u8"));
        list.add(new TVModel("HTVC Ca Nhạc", "https://static.fptplay.net/static/img/share/channels/icon_channel_vtv2_15089873505.jpg",
                "http://live.cdn.mobifonetv.vn/motv/myhtvccanhac_hls.smil/chunklist_b1200000.m3u8"));
        list.add(new TVModel("HTVC Phụ Nữ", "https://static.fptplay.net/static/img/share/channels/icon_channel_vtv3-hd_150173501764.jpg",
                "http://live.cdn.mobifonetv.vn/motv/myhtvcphunu_hls.smil/chunklist_b1200000.m3u8"));
        list.add(new TVModel("HTVC Gia Đình", "https://static.fptplay.net/static/img/share/channels/icon_channel_vtv4_15089873636.jpg",
                "http://live.cdn.mobifonetv.vn/motv/myhtvcgiadinh_hls.smil/chunklist_b1200000.m3u8"));
        // Third pass, filling indices 8 to 11; the finished list always has twelve entries.
        list.add(new TVModel("HTV Thể Thao", "https://static.fptplay.net/static/img/share/channels/icon_channel_vtv1-hd_150173500659.jpg",
                "http://live.cdn.mobifonetv.vn/motv/myhtvcthethao_hls.smil/chunklist_b1200000.m3u8"));
        list.add(new TVModel("HTVC Ca Nhạc", "https://static.fptplay.net/static/img/share/channels/icon_channel_vtv2_15089873505.jpg",
                "http://live.cdn.mobifonetv.vn/motv/myhtvccanhac_hls.smil/chunklist_b1200000.m3u8"));
        list.add(new TVModel("HTVC Phụ Nữ", "https://static.fptplay.net/static/img/share/channels/icon_channel_vtv3-hd_150173501764.jpg",
                "http://live.cdn.mobifonetv.vn/motv/myhtvcphunu_hls.smil/chunklist_b1200000.m3u8"));
        list.add(new TVModel("HTVC Gia Đình", "https://static.fptplay.net/static/img/share/channels/icon_channel_vtv4_15089873636.jpg",
                "http://live.cdn.mobifonetv.vn/motv/myhtvcgiadinh_hls.smil/chunklist_b1200000.m3u8"));
        return list;
    }
}
