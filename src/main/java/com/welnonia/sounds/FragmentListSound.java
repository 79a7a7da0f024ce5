/*
 * Shows an interstitial ad and a scrolling list of the sounds in one group. The group comes from
 * the arguments the home fragment sets, picks one of four string arrays, and the array feeds a
 * sound adapter that plays each entry. When the fragment is destroyed it asks the adapter to stop
 * and release its players.
 */
package com.welnonia.sounds;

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
    private RecyclerView recyclerView;
    private String group;
    private List<String> list;
    private SoundAdapter soundAdapter;
    private InterstitialAd interstitialAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list_sound, container, false);
        // khởi tạo quảng cáo
        interstitialAd = new InterstitialAd(getContext());
        interstitialAd.setAdUnitId(getContext().getResources().getString(R.string.interstitial));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        // The listener shows the ad as soon as it has loaded, so it appears over the list each
        // time this view is created.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                interstitialAd.show();
            }
        });
        
        recyclerView = v.findViewById(R.id.recyclerView);
        
        // The arguments must hold a group key; a missing bundle or a null value would throw a
        // NullPointerException here. Any value other than group1 to group3 falls through to
        // group4.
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
            default:
                list = Arrays.asList(getContext().getResources().getStringArray(R.array.group4));
                break;
        }
        
        // The adapter turns each string into an asset name by adding .mp3, so every entry in the
        // array needs a matching file in assets.
        soundAdapter = new SoundAdapter(getContext(), list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(soundAdapter);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the player that is sounding, then releases every player the adapter created, so no
        // sound or poll outlives the list.
        soundAdapter.stopPlayer();
    }
}
