/*
 * Shows the sounds of one group chosen on the home screen. onCreateView reads the "group"
 * argument, picks the matching string-array resource and gives those names to a SoundAdapter in a
 * vertically laid out RecyclerView. It also requests an interstitial ad and shows it from the
 * listener as soon as it loads. onDestroy hands player cleanup to the adapter.
 */
package com.velrevel.sounds;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Arrays;
import java.util.List;

public class FragmentListSound extends Fragment {

    private String group;

    private RecyclerView recyclerView;
    private SoundAdapter soundAdapter;
    private InterstitialAd interstitialAd;

    private List<String> list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_list_sound,container,false);

        interstitialAd = new InterstitialAd(getContext());

        interstitialAd.setAdUnitId(getContext().getResources().getString(R.string.interstitial));
        interstitialAd.loadAd(new AdRequest.Builder().build());

        // The listener is attached after loadAd is called; showing happens only from onAdLoaded,
        // so a failed load shows nothing.
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                interstitialAd.show();
            }
        });

        recyclerView = root.findViewById(R.id.recyclerView);

        // Requires arguments with a "group" string; a null group would make the string switch
        // below throw NullPointerException.
        group = getArguments().getString("group");

        switch (group){
            case "group1":
                list = Arrays.asList(getContext().getResources().getStringArray(R.array.group1));
                break;
            case "group2":
                list = Arrays.asList(getContext().getResources().getStringArray(R.array.group2));
                break;
            case "group3":
                list = Arrays.asList(getContext().getResources().getStringArray(R.array.group3));
                break;
            // Any value other than group1 to group3 falls back to group4, matching FragmentHome's
            // default.
            default:
                list = Arrays.asList(getContext().getResources().getStringArray(R.array.group4));
                break;
        }

        // Names carry no extension; the adapter appends .mp3 to open each asset.
        soundAdapter = new SoundAdapter(getContext(),list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(soundAdapter);

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the player left current in the adapter if it is still playing, and releases every
        // row's player.
        soundAdapter.stopPlayer();
    }
}
