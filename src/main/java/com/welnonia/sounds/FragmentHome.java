/*
 * Shows four group labels and opens the sound list for the one tapped. View creation wires all
 * four labels to one click handler and prepares, without committing, a back-stacked transaction
 * that removes this fragment, along with one list fragment and one bundle. A click writes the
 * chosen group into the bundle, hands it to the list fragment as its arguments and commits the
 * prepared transaction, which puts the list into the frame layout; back then pops that entry and
 * returns here.
 */
package com.welnonia.sounds;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FragmentHome extends Fragment implements View.OnClickListener{
    private TextView group1, group2, group3, group4;
    private FragmentManager manager;
    private FragmentTransaction transaction;
    private Bundle bundle;
    private FragmentListSound fragmentListSound;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        
        group1 = v.findViewById(R.id.text_group1);
        group2 = v.findViewById(R.id.text_group2);
        group3 = v.findViewById(R.id.text_group3);
        group4 = v.findViewById(R.id.text_group4);

        // All four labels share this listener, and onClick tells them apart by view id.
        group1.setOnClickListener(this);
        group2.setOnClickListener(this);
        group3.setOnClickListener(this);
        group4.setOnClickListener(this);

        // thiết lập fragment
        manager = getActivity().getSupportFragmentManager();
        // The transaction is built once and committed by the first click only.
        transaction = manager.beginTransaction()
                .remove(this)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .addToBackStack(null);
        
        // One list fragment and one bundle per view; the first click sets the "group" key.
        fragmentListSound = new FragmentListSound();      
        bundle = new Bundle();
        
        return v;
    }

    @Override
    public void onClick(View v) {
        // A second click before the list shows would commit the transaction again.
        if (fragmentListSound.getArguments() != null) return;
        // Any id other than the first three maps to group4, so the fourth label needs no case of
        // its own.
        switch (v.getId()){
            case R.id.text_group1:
                bundle.putString("group", "group1");
                break;
            case R.id.text_group2:
                bundle.putString("group", "group2");
                break;
            case R.id.text_group3:
                bundle.putString("group", "group3");
                break;
            default:
                bundle.putString("group", "group4");
                break;
        }
        fragmentListSound.setArguments(bundle);
        // Replace is added to the pending remove, so both run in the one commit and go on the back
        // stack together.
        transaction.replace(R.id.framelayout, fragmentListSound).commit();
    }
}
