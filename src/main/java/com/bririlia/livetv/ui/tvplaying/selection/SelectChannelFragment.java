/*
 * Shows the channel picker as a fragment: a vertical list of the given channels, opened at and
 * focused on the current channel, plus a language panel. All inputs arrive through the constructor
 * and are used in onCreateView. That method binds the ButterKnife fields and builds a
 * SelectChannelAdapter around the channel list. After a 50 ms delay it gives focus to the current
 * row. Channel clicks go straight to the caller's ItemClickListener through the adapter. The
 * language icons report a fixed index to SelectChannelListioner and hide the panel again.
 */
package com.bririlia.livetv.ui.tvplaying.selection;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bririlia.livetv.R;
import com.bririlia.livetv.data.model.TvChannel;

import java.util.List;

public class SelectChannelFragment extends Fragment {
    RecyclerView recyclerView;
    SelectChannelAdapter selectChannelAdapter;
    List<TvChannel> tvChannels;
    SelectChannelAdapter.ItemClickListener itemClickListener;
    /**
     * Zero-based adapter index of the playing channel, used both to scroll the list and to pick
     * the row to focus.
     */
    int currentChannelNumber;
    Unbinder unbinder;

    @BindView(R.id.tvEnglish)
    ImageView tvEnglish;
    @BindView(R.id.tvVietNam)
    ImageView tvVietNam;
    @BindView(R.id.tvJapan)
    ImageView tvJapan;
    @BindView(R.id.tvKorean)
    ImageView tvKorean;
    @BindView(R.id.btnShowLanguage)
    LinearLayout btnShowLanguage;
    @BindView(R.id.view_language)
    LinearLayout view_language;
    SelectChannelListioner selectChannelListioner;

    public SelectChannelFragment(List<TvChannel> tvChannels,
                                 SelectChannelAdapter.ItemClickListener itemClickListener,
                                 int currentChannelNumber,SelectChannelListioner selectChannelListioner) {
        this.tvChannels = tvChannels;
        this.itemClickListener = itemClickListener;
        this.selectChannelListioner = selectChannelListioner;
        this.currentChannelNumber = currentChannelNumber;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_channel, container, false);
        // Binding has to happen first because onViewClicked reads view_language. The Unbinder is
        // kept so onDestroyView can release the bindings.
        unbinder = ButterKnife.bind(this,view);
        recyclerView = view.findViewById(R.id.recycleSelectChannel);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        selectChannelAdapter = new SelectChannelAdapter(tvChannels,itemClickListener);
        recyclerView.setAdapter(selectChannelAdapter);
        // Scrolls before the delayed focus request so the current row is likely laid out when
        // findViewHolderForAdapterPosition runs.
        recyclerView.scrollToPosition(currentChannelNumber);
        Log.d("devlog","current: "+currentChannelNumber);
        // Focus the current channel once the list has laid out its rows
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                RecyclerView.ViewHolder currentHolder = recyclerView.findViewHolderForAdapterPosition(currentChannelNumber);
                Log.d("devlog","current holder : "+currentHolder);
                // The holder is null if the row is still not laid out after 50 ms. In that case
                // focus stays where it was and nothing retries.
                if (currentHolder!=null) {
                    currentHolder.itemView.requestFocus();
                }
            }
        },50);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
        selectChannelAdapter.notifyDataSetChanged();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields and their click listeners; a later onCreateView binds them
        // again.
        unbinder.unbind();
    }

    @OnClick({R.id.tvEnglish, R.id.tvVietNam, R.id.tvJapan, R.id.tvKorean, R.id.btnShowLanguage})
    public void onViewClicked(View view) {
        // Each language icon sends a fixed index (tvEnglish 0, tvVietNam 1, tvJapan 2, tvKorean 3)
        // and then hides the panel, while btnShowLanguage only shows it.
        switch (view.getId()) {
            case R.id.tvEnglish:
                selectChannelListioner.callSelecChannel(0);
                view_language.setVisibility(View.GONE);
                break;
            case R.id.tvVietNam:
                selectChannelListioner.callSelecChannel(1);
                view_language.setVisibility(View.GONE);
                break;
            case R.id.tvJapan:
                selectChannelListioner.callSelecChannel(2);
                view_language.setVisibility(View.GONE);
                break;
            case R.id.tvKorean:
                selectChannelListioner.callSelecChannel(3);
                view_language.setVisibility(View.GONE);
                break;
            case R.id.btnShowLanguage:
                view_language.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Receives the language index from onViewClicked; what that index selects is up to the
     * implementer.
     */
    public interface SelectChannelListioner{
        public void callSelecChannel(int position);
    }
}
